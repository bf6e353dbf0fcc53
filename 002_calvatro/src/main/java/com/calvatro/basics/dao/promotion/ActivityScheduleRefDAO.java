/*
 * Holds ActivityScheduleRefPO rows using only the inherited example operations; it declares
 * nothing of its own.
 */
package com.calvatro.basics.dao.promotion;

import com.calvatro.basics.dao.ExampleMapper;
import com.calvatro.basics.promotion.model.po.ActivityScheduleRefPO;
import com.calvatro.basics.promotion.model.po.ActivityScheduleRefPOExample;

public interface ActivityScheduleRefDAO extends ExampleMapper<ActivityScheduleRefPO, ActivityScheduleRefPOExample> {

}
