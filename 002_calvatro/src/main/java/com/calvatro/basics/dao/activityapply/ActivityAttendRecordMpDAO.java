/*
 * Adds five statements to the shared ExampleMapper ones for ActivityAttendRecordMpPO. Four take a
 * parameter map, whose keys must match the names their SQL reads, and one takes a PO.
 */
package com.calvatro.basics.dao.activityapply;

import com.calvatro.basics.activityapply.model.po.ActivityAttendRecordMpPO;
import com.calvatro.basics.activityapply.model.po.ActivityAttendRecordMpPOExample;
import com.calvatro.basics.activityapply.model.vo.ActivityAttendRecordMpVO;
import com.calvatro.basics.common.model.vo.ResultCountVo;
import com.calvatro.basics.dao.ExampleMapper;
import java.util.List;
import java.util.Map;

/**
 * Table activity_attend_record_mp; custom SQL in mapper/mkt/ActivityAttendRecordMpDAO.xml.
 */
public interface ActivityAttendRecordMpDAO extends ExampleMapper<ActivityAttendRecordMpPO, ActivityAttendRecordMpPOExample> {
    /**
     * Returns ActivityAttendRecordMpVO rows rather than the PO type, so the shared select methods
     * cannot serve here.
     */
    List<ActivityAttendRecordMpVO> selectMpsByRecordIds(Map<String, Object> params);

    /**
     * Grouped counts come back as ResultCountVo rows, one row per group the SQL produces.
     */
    List<ResultCountVo> getMpCountsByActivityIdAndStatus(Map<String, Object> params);

    List<ResultCountVo> getMpCountsByActivityAttendRecordIdAndStatus(Map<String, Object> params);

    /**
     * Returns the number of rows the update changed, as MyBatis reports for an int update method.
     */
    int updateByProperty(Map<String, Object> params);

    int updateByActivityAttendIdAndMpId(ActivityAttendRecordMpPO record);
}
