package com.calvatro.basics.common.model.facade.user.dto;

import java.io.Serializable;

/**
 * A signed-in user as kept in the session cache.
 */
public class UserCache implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Only the id is cached. Any other user data has to be looked up by it.
     */
    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
