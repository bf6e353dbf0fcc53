/*
 * Declares one paged query for group-buy themes that also lists their products unless the Boolean
 * flag asks for themes only; the implementation below treats null like false.
 */
package com.calvatro.basics.patchgroupon.business.read.manage;

import com.calvatro.back.CommonInputDTO;
import com.calvatro.basics.patchgroupon.model.dto.input.PatchGrouponThemeAndProductInputDTO;
import com.calvatro.basics.patchgroupon.model.dto.output.PatchGrouponThemeAndProductOutputDTO;
import com.calvatro.page.PageResult;

public interface PatchGrouponThemeAndProductReadManage {
    /**
     * 拼团活动及商品列表
     * @param commonInputDTO 入参
     * @param onlyReadGroupon true列表只显示拼团活动,不显示商品
     * @return
     */
    PageResult<PatchGrouponThemeAndProductOutputDTO> getPatchGrouponThemeList(CommonInputDTO<PatchGrouponThemeAndProductInputDTO> commonInputDTO,Boolean onlyReadGroupon);
}
