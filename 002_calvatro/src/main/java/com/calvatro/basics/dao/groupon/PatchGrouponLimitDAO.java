/*
 * Holds patch groupon limit rows through the inherited example operations, plus one map-driven
 * update of product limits.
 */
package com.calvatro.basics.dao.groupon;

import com.calvatro.basics.dao.ExampleMapper;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponLimitPO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponLimitPOExample;
import java.util.List;
import java.util.Map;

/** MyBatis mapper of PatchGrouponLimitPO; custom SQL in mapper/groupon/PatchGrouponLimitDAO.xml. */
public interface PatchGrouponLimitDAO extends ExampleMapper<PatchGrouponLimitPO, PatchGrouponLimitPOExample> {
    /**
     * Returns the number of rows the XML update changed, with its values read from the map.
     */
    int updatePatchGrouponLimit4ProductLimit(Map<String, Object> params);
}
