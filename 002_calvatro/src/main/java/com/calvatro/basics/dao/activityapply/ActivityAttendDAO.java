package com.calvatro.basics.dao.activityapply;

import com.calvatro.basics.activityapply.model.po.ActivityAttendPO;
import com.calvatro.basics.activityapply.model.po.ActivityAttendPOExample;
import com.calvatro.basics.dao.ExampleMapper;
import java.util.List;
import java.util.Map;

/**
 * Table activity_attend; custom SQL in mapper/mkt/ActivityAttendDAO.xml.
 */
public interface ActivityAttendDAO extends ExampleMapper<ActivityAttendPO, ActivityAttendPOExample> {
    /**
     * Map keys must match the names read in ActivityAttendDAO.xml.
     */
    int getPlatformApplyActivityCount(Map<String, Object> params);

    List<ActivityAttendPO> getPlatformApplyActivityList(Map<String, Object> params);

    /** Selective update by id; an empty column list means the non-null fields. */
    default int updateByPrimaryKeySelective(ActivityAttendPO record, ActivityAttendPO.Column... selective) {
        // Column arguments are not passed on; the one-argument overload decides which fields are
        // written.
        return updateByPrimaryKeySelective(record);
    }
}
