/*
 * Read-side contract for bargain price-cut activities and the products taking part in them. It
 * offers lookup of one theme, either by a bare id returning an input VO or by a query VO returning
 * the stored PO. It also offers paged listing of themes and of their products through the pager
 * request and response types. A separate paged search over query VOs returns a PageResultVO. Other
 * methods return an unpaged list of child products or of themes with selected fields.
 */
package com.calvatro.back.cut.business.read.manage;

import com.calvatro.back.CommonInputDTO;
import com.calvatro.basics.PageResultVO;
import com.calvatro.basics.cut.model.dto.CutPriceInputDTO;
import com.calvatro.basics.cut.model.dto.CutPriceOutputDTO;
import com.calvatro.basics.cut.model.po.CutPriceThemePO;
import com.calvatro.basics.cut.model.vo.CutPriceMpInputVO;
import com.calvatro.basics.cut.model.vo.CutPriceThemeInputVO;
import com.calvatro.basics.cut.model.vo.CutPriceThemeQueryVO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;
import com.calvatro.page.PageResult;

import java.util.List;

public interface CutPriceThemeReadManage {

    /**
     * 通过id查询砍价活动详情
     *
     * @param id
     * @return
     */
    CutPriceThemeInputVO findById(Long id);

    /**
     * 查询砍价活动列表
     *
     * @param pagerRequestVO
     * @return
     */
    PagerResponseVO<CutPriceThemeInputVO> queryCutPriceList(PagerRequestVO<CutPriceThemeInputVO> pagerRequestVO);

    /**
     * 查询砍价商品列表
     *
     * @param pagerRequestVO
     * @return
     */
    PagerResponseVO<CutPriceMpInputVO> queryCutPriceMpList(PagerRequestVO<CutPriceMpInputVO> pagerRequestVO);

    /**
     * 查询子商品信息
     *
     * @param cutPriceMpInputVO 入参信息
     * @return 集合
     */
    List<CutPriceMpInputVO> queryCutPriceMpChildList(CutPriceMpInputVO cutPriceMpInputVO);

    /**
     * 根据主键查询单笔信息
     *
     * @param cutPriceThemeQueryVO
     * @return
     */
    CutPriceThemePO findById(CutPriceThemeQueryVO cutPriceThemeQueryVO);

    /**
     * 分页查询
     *
     * @param cutPriceThemeQueryVO
     * @return
     */
    PageResultVO<CutPriceThemePO> findListByInputVO(CutPriceThemeQueryVO cutPriceThemeQueryVO);

    /**
     * 按查询条件查部分字段
     *
     * @param cutPriceThemeQueryVO
     * @return
     */
    List<CutPriceThemePO> findList(CutPriceThemeQueryVO cutPriceThemeQueryVO);

    /**
     * Paged theme search that takes its criteria wrapped in a CommonInputDTO and returns output
     * DTOs in a PageResult, unlike the VO-based queries above.
     */
    PageResult<CutPriceOutputDTO> queryCutPriceThemeInfos(CommonInputDTO<CutPriceInputDTO> cutPriceInputDTO);
}
