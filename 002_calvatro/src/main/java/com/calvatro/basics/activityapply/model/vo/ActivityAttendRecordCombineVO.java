package com.calvatro.basics.activityapply.model.vo;

import java.io.Serializable;

public class ActivityAttendRecordCombineVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long activityAttendId;
    private Long merchantId;

    public Long getActivityAttendId() {
        return activityAttendId;
    }

    public void setActivityAttendId(Long activityAttendId) {
        this.activityAttendId = activityAttendId;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }
}
