package com.calvatro.basics.patchgroupon.business.read.manage;

import com.calvatro.back.CommonInputDTO;
import com.calvatro.basics.patchgroupon.model.dto.input.PatchGrouponInstInputDTO;
import com.calvatro.basics.patchgroupon.model.dto.result.PatchGrouponInstResultDTO;
import com.calvatro.basics.patchgroupon.model.vo.GrouponInstInputVO;
import com.calvatro.basics.patchgroupon.model.vo.GrouponInstOutputVO;
import com.calvatro.basics.patchgroupon.model.vo.GrouponSummaryOutputVO;
import com.calvatro.basics.patchgroupon.model.vo.PatchGrouponInfoInputVO;
import com.calvatro.page.PageResult;

/**
 * 拼团实例查询
 *
 */
public interface PatchGrouponInstReadManage {

    /**
     *        查询推荐拼团列表
     */
    PageResult<GrouponSummaryOutputVO> queryPatchGrouponRecommendList(GrouponInstInputVO inputVO);

    /**
     * 查询当前拼团商品相关信息
     */
    GrouponInstOutputVO getGrouponInstanceInfoById(PatchGrouponInfoInputVO inputVO, Long grouponId);

    /**
     * 根据拼团实例id查询订单列表
     */
    PageResult<PatchGrouponInstResultDTO> queryGrouponOrderList(CommonInputDTO<PatchGrouponInstInputDTO> commonInputDTO);
}
