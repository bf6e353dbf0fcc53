/*
 * Holds an id and two Integer limits, set and read through getters and setters that do no checks
 * and apply no defaults. The limits are boxed, so an unset limit reads as null. Unboxing it, as in
 * getReceivedUserLimit() > 0, throws NullPointerException.
 */
package com.calvatro.basics.giftpack.model.dto.output;

import java.io.Serializable;

public class GiftPackUserDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private Integer receivedUserLimit;
    private Integer individualUserLimit;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getReceivedUserLimit() {
        return receivedUserLimit;
    }

    public void setReceivedUserLimit(Integer receivedUserLimit) {
        this.receivedUserLimit = receivedUserLimit;
    }

    public Integer getIndividualUserLimit() {
        return individualUserLimit;
    }

    public void setIndividualUserLimit(Integer individualUserLimit) {
        this.individualUserLimit = individualUserLimit;
    }
}
