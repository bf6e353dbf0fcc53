/*
 * Holds activity schedule rows with the example operations, adding selective-update overloads that
 * take a column list and pass record and example on to the two-argument forms.
 */
package com.calvatro.basics.dao.promotion;

import com.calvatro.basics.dao.ExampleMapper;
import com.calvatro.basics.promotion.model.po.ActivitySchedulePO;
import com.calvatro.basics.promotion.model.po.ActivitySchedulePOExample;

public interface ActivityScheduleDAO extends ExampleMapper<ActivitySchedulePO, ActivitySchedulePOExample> {
    default int updateByExampleSelective(ActivitySchedulePO record, ActivitySchedulePOExample example, ActivitySchedulePO.Column... columns) {
        return updateByExampleSelective(record, example);
    }

    default int updateByPrimaryKeySelective(ActivitySchedulePO record, ActivitySchedulePO.Column... columns) {
        return updateByPrimaryKeySelective(record);
    }

}
