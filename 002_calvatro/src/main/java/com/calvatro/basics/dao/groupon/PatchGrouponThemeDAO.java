/*
 * Holds patch groupon theme rows. Besides the example operations, it has a batch price update and
 * several query families, each pairing a count with a list over the same input, either a map or a
 * DTO. The theme-and-product list comes in two statements over the same input.
 */
package com.calvatro.basics.dao.groupon;

import com.calvatro.basics.dao.ExampleMapper;
import com.calvatro.basics.patchgroupon.model.dto.input.PatchGrouponInputDTO;
import com.calvatro.basics.patchgroupon.model.dto.input.PatchGrouponThemeAndProductInputDTO;
import com.calvatro.basics.patchgroupon.model.dto.output.PatchGrouponThemeAndProductOutputDTO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponThemePO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponThemePOExample;
import java.util.List;
import java.util.Map;

/** MyBatis mapper of PatchGrouponThemePO; custom SQL in mapper/groupon/PatchGrouponThemeDAO.xml. */
public interface PatchGrouponThemeDAO extends ExampleMapper<PatchGrouponThemePO, PatchGrouponThemePOExample> {
    int batchUpdateGrouponThemePrice(Map<String, Object> params);

    /**
     * Returns Integer, not int, so a null result from the statement reaches the caller as null
     * instead of failing in MyBatis.
     */
    Integer countPatchGrouponThemeList(Map<String, Object> params);

    /**
     * Takes the theme-and-product input but runs a separate count from
     * getPatchGrouponThemeAndProductCount.
     */
    int getPatchGrouponCount(PatchGrouponThemeAndProductInputDTO query);

    int getPatchGrouponThemeAndProductCount(PatchGrouponThemeAndProductInputDTO query);

    List<PatchGrouponThemeAndProductOutputDTO> getPatchGrouponThemeAndProductList(PatchGrouponThemeAndProductInputDTO query);

    List<PatchGrouponThemeAndProductOutputDTO> getPatchGrouponThemeAndProductListWithOutLimit(PatchGrouponThemeAndProductInputDTO query);

    List<PatchGrouponThemePO> getPatchGrouponThemeList(PatchGrouponInputDTO query);

    List<PatchGrouponThemePO> queryPatchGrouponThemeList(Map<String, Object> params);

    Integer queryPatchGrouponThemeListCount(PatchGrouponInputDTO query);
}
