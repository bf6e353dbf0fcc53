/*
 * Holds ActivityScheduleMpPO rows with the example operations and a map-filtered count query. It
 * adds selective-update overloads that take a column list and hand the record and example to the
 * two-argument forms.
 */
package com.calvatro.basics.dao.promotion;

import com.calvatro.basics.dao.ExampleMapper;
import com.calvatro.basics.promotion.model.po.ActivityScheduleMpPO;
import com.calvatro.basics.promotion.model.po.ActivityScheduleMpPOExample;
import com.calvatro.basics.promotion.model.vo.ActivityScheduleMpCountVO;
import java.util.List;
import java.util.Map;

public interface ActivityScheduleMpDAO extends ExampleMapper<ActivityScheduleMpPO, ActivityScheduleMpPOExample> {
    /**
     * Returns a list of count view objects, not a single total.
     */
    List<ActivityScheduleMpCountVO> queryActivityScheduleMpCount(Map<String, Object> params);

    default int updateByExampleSelective(ActivityScheduleMpPO record, ActivityScheduleMpPOExample example, ActivityScheduleMpPO.Column... columns) {
        return updateByExampleSelective(record, example);
    }

    default int updateByPrimaryKeySelective(ActivityScheduleMpPO record, ActivityScheduleMpPO.Column... columns) {
        return updateByPrimaryKeySelective(record);
    }

}
