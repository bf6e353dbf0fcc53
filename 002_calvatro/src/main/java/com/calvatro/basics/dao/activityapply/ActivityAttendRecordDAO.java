package com.calvatro.basics.dao.activityapply;

import com.calvatro.basics.activityapply.model.po.ActivityAttendRecordPO;
import com.calvatro.basics.activityapply.model.po.ActivityAttendRecordPOExample;
import com.calvatro.basics.dao.ExampleMapper;

/**
 * Table activity_attend_record; custom SQL in mapper/mkt/ActivityAttendRecordDAO.xml.
 */
public interface ActivityAttendRecordDAO extends ExampleMapper<ActivityAttendRecordPO, ActivityAttendRecordPOExample> {}
