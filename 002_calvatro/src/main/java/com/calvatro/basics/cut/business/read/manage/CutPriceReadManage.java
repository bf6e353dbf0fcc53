/*
 * Declares the read-only queries over cut-price goods, instances and records. Five of them wrap
 * their result in ApiResponse, carrying paged results in a PageResultVO and single values in an
 * Entity. The two goods-page queries return a bare PageResultVO.
 */
package com.calvatro.basics.cut.business.read.manage;

import com.calvatro.basics.ApiResponse;
import com.calvatro.basics.BaseVO;
import com.calvatro.basics.Entity;
import com.calvatro.basics.PageResultVO;
import com.calvatro.basics.cut.model.dto.CutPriceInstDTO;
import com.calvatro.basics.cut.model.dto.CutPriceMpDTO;
import com.calvatro.basics.cut.model.dto.CutPriceMpInfoDTO;
import com.calvatro.basics.cut.model.po.CutPriceRecordPO;
import com.calvatro.basics.cut.model.vo.CutPriceInstQueryVO;
import com.calvatro.basics.cut.model.vo.CutPriceMpInfoQueryVO;
import com.calvatro.basics.cut.model.vo.CutPriceMpQueryVO;
import com.calvatro.basics.cut.model.vo.CutPriceRecordQueryVO;

public interface CutPriceReadManage {

    ApiResponse<PageResultVO<CutPriceMpDTO>> findMpPageByVO(CutPriceMpQueryVO inputVO);

    /**
     * Returns a single goods detail wrapped in Entity rather than a page, and takes uniqueId as
     * its own argument next to the query object.
     */
    ApiResponse<Entity<CutPriceMpInfoDTO>> findMpInfoByVO(CutPriceMpInfoQueryVO inputVO, Long uniqueId);

    ApiResponse<PageResultVO<CutPriceInstDTO>> findInstPageByVO(CutPriceInstQueryVO inputVO);

    /**
     * Unlike the other paged queries, its page holds CutPriceRecordPO persistence objects rather
     * than DTOs.
     */
    ApiResponse<PageResultVO<CutPriceRecordPO>> findRecordPageByVO(CutPriceRecordQueryVO inputVO);

    /**
     * Takes only a plain BaseVO, so no cut-price filter reaches it; the rule comes back as one
     * String inside Entity.
     */
    ApiResponse<Entity<String>> getCutPriceRule(BaseVO inputVO);
    
    /**
     * 根据活动获取砍价商品列表
     * @param inputVO
     * @return
     */
    PageResultVO<CutPriceMpDTO> findBaseCutPriceMpPage(CutPriceMpQueryVO inputVO);
    
    /**
     * 根据活动获取砍价商品+最新实例列表
     * @param inputVO
     * @return
     */
    PageResultVO<CutPriceMpDTO> findCutPriceMpPage(CutPriceMpQueryVO inputVO);
}
