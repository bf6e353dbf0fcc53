/*
 * Holds theme relation rows with the example operations, plus a map-driven delete, list and update
 * of relations.
 */
package com.calvatro.basics.dao.promotion;

import com.calvatro.basics.dao.ExampleMapper;
import com.calvatro.basics.promotion.model.po.ActivityThemeRelatePO;
import com.calvatro.basics.promotion.model.po.ActivityThemeRelatePOExample;
import java.util.List;
import java.util.Map;

public interface ActivityThemeRelateDAO extends ExampleMapper<ActivityThemeRelatePO, ActivityThemeRelatePOExample> {
    /**
     * Returns the number of rows the XML delete removed, matching on keys read from the map.
     */
    int deleteActivityThemeRelate(Map<String, Object> params);

    List<ActivityThemeRelatePO> queryActivityThemeRelateThemeList(Map<String, Object> params);

    int updateActivityRetaleInfo(Map<String, Object> params);

}
