/*
 * Holds a gift pack's id, type, status code and time window. changeStatus compares the stored
 * status and endTime with the clock at call time, so status reflects expiry only after that call.
 */
package com.calvatro.basics.giftpack.model.dto;

import com.calvatro.basics.giftpack.model.constant.GiftPackStautsEnum;
import java.io.Serializable;
import java.util.Date;

public class GiftPackDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer packType;
    private Long id;
    private Integer status;
    private Date endTime;
    private Date startTime;

    public Integer getPackType() {
        return packType;
    }

    public void setPackType(Integer packType) {
        this.packType = packType;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }


    /** An open pack (NONE_START) whose end time has passed is shown as ENDED. */
    public void changeStatus() {
        // status is checked for null first because comparing an Integer with an int unboxes it,
        // which throws NullPointerException on null. A STARTED pack keeps status 1 even after
        // endTime.
        if (status != null && status == GiftPackStautsEnum.NONE_START.getIndex() && endTime != null
                && endTime.before(new Date())) {
            // A pack with status 0 and an endTime one second ago becomes 2. Calling again changes
            // nothing, because 2 no longer matches.
            status = GiftPackStautsEnum.ENDED.getIndex();
        }
    }
}
