/*
 * Holds ActivityThemePO rows using only the inherited example operations, declaring no methods of
 * its own.
 */
package com.calvatro.basics.dao.promotion;

import com.calvatro.basics.dao.ExampleMapper;
import com.calvatro.basics.promotion.model.po.ActivityThemePO;
import com.calvatro.basics.promotion.model.po.ActivityThemePOExample;

public interface ActivityThemeDAO extends ExampleMapper<ActivityThemePO, ActivityThemePOExample> {

}
