package com.calvatro.basics.activityapply.model.vo;

import java.io.Serializable;

public class ActivityAttendCombineVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private ActivityAttendRecordCombineVO attendRecord;

    public ActivityAttendRecordCombineVO getAttendRecord() {
        return attendRecord;
    }

    public void setAttendRecord(ActivityAttendRecordCombineVO attendRecord) {
        this.attendRecord = attendRecord;
    }
}
