package com.calvatro.basics.cut.business.read.manage;

import com.calvatro.basics.PageResultVO;
import com.calvatro.basics.cut.model.dto.CutPriceMpDTO;
import com.calvatro.basics.cut.model.po.CutPriceMpPO;
import com.calvatro.basics.cut.model.vo.CutPriceMpInputVO;
import com.calvatro.basics.cut.model.vo.CutPriceMpQueryVO;
import com.calvatro.basics.cut.model.vo.CutPriceSingleOutputVO;
import com.calvatro.basics.promotion.model.vo.ServiceMsgVO;

import java.util.List;
import java.util.Map;

/**
 * Read side for bargain products and the themes they belong to.
 */
public interface CutPriceMpReadManage {


    /**
     * 根据ID获取商品砍价
     *
     * @param cutPriceMpQueryVO
     * @return
     */
    CutPriceMpPO findById(CutPriceMpQueryVO cutPriceMpQueryVO);

    /**
     * 获取砍价商品
     *
     * @param cutPriceMpQueryVO
     * @return
     */
    CutPriceMpPO findByCondition(CutPriceMpQueryVO cutPriceMpQueryVO);

    /**
     * 获取砍价商品
     *
     * @param cutPriceMpQueryVO
     * @return
     */
    CutPriceMpPO findByThemeIdAndMpId(CutPriceMpQueryVO cutPriceMpQueryVO);

    /**
     * 分页获取砍价商品
     *
     * @param inputVO
     * @return
     */
    PageResultVO<CutPriceMpPO> findListByInputVO(CutPriceMpQueryVO inputVO);

    /**
     * 根据商品id，获取砍价商品信息
     *
     * @param cutPriceMpQueryVO
     * @return
     */
    com.calvatro.basics.PageResultVO<CutPriceMpPO> findListByInputVO1(CutPriceMpQueryVO cutPriceMpQueryVO);

    /**
     * 根据商品ID列表获取砍价商品列表
     *
     * @param mpIds
     * @return
     */
    List<CutPriceMpPO> findCutPriceByMpIds(List<Long> mpIds);


    /**
     * 商品详情-获取砍价活动 从缓存中拿
     *
     * @param mpIds
     * @param companyId
     * @return
     */
    List<CutPriceSingleOutputVO> mpDetailCutPriceMpListWithCache(List<Long> mpIds, Long companyId);
    
    /**
     * 根据活动获取砍价商品列表
     * 
     * @param inputVO
     * @param needList
     * @param needTotal
     * @return
     */
    PageResultVO<CutPriceMpDTO> queryCutPriceMpPage(CutPriceMpQueryVO inputVO, boolean needList, boolean needTotal);

    /**
     * Lists the bargain product rows of one theme, optionally narrowed to one product.
     */
    List<CutPriceMpPO> findMpListByThemeId(Long cutPriceThemeId, Long mpId);
    
    /**
     * 根据砍价活动id获取关联了当前商品的所有砍价活动id
     *
     * @param themeIds        砍价活动列表
     * @param cutPriceThemeId 当前的砍价活动
     * @return
     */
    Map<Long, List<Long>> findMpListByActivityIds(List<Long> themeIds, Long cutPriceThemeId);
    
    /**
     *  检查砍价活动商品数据是否准确
     */
	ServiceMsgVO checkCutPriceMpPrice(CutPriceMpInputVO input);
}
