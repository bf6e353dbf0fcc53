package com.calvatro.back.groupon.business.read.manage.groupon;

import com.github.pagehelper.PageInfo;
import com.calvatro.basics.patchgroupon.model.vo.GrouponSelectionVO;
import com.calvatro.basics.patchgroupon.model.vo.PatchGrouponMutexVO;
import com.calvatro.basics.patchgroupon.model.vo.PatchGrouponStockLmtQueryVO;
import com.calvatro.basics.patchgroupon.model.vo.PatchGrouponThemeDetailVO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;
import com.calvatro.basics.selection.model.vo.ImageViewVO;

import java.util.List;
import java.util.Map;

/**
 * @description 拼团主题读 manage
 */
public interface PatchGrouponThemeReadManage {
    /**
     * 根据sku 信息批量获取 图片信息
     * @param query
     * @return
     */
    List<ImageViewVO> queryImages(ImageViewVO query);


    /**
     * 查询 已选商品
     * @param queryVO
     * @return
     */
    PagerResponseVO<GrouponSelectionVO> querySelectedMpListBatch(PagerRequestVO<PatchGrouponStockLmtQueryVO> queryVO);

    /**
     * 查询 互斥商品
     * @param queryVO
     * @return
     */
    PageInfo<PatchGrouponMutexVO> queryMetuxMpListBatch(PagerRequestVO<PatchGrouponMutexVO> queryVO);


    /**
     * 根据活动id 查询各活动的商品id
     * @param activityIds
     * @param companyId
     * @return
     */
    Map<Long, List<Long>> findMpListByActivityIds(List<Long> activityIds,Long companyId);


    /**
     * 根据id 查询团购信息
     * @param themeId
     * @return
     */
    PatchGrouponThemeDetailVO queryPatchGrouponThemeDetailById(Long themeId);




    /**
     * 根据团购id 校验
     * @param grouponId
     * @return
     */
    boolean checkGrouponValue(Long grouponId);

    /**
     * 拼团子活动查询
     *
     * @param vo
     * @return
     */
    List<GrouponSelectionVO> queryPatchGrouponMpChildList(PatchGrouponStockLmtQueryVO vo);
}
