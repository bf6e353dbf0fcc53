/*
 * Declares the main read-side promotion queries: promotion lookups by id or criteria, store-wide
 * and product promotion views, seckill product and session queries, limit rules and limit records,
 * scope records, SKUs, gift items, payment types and open-platform incremental listings. Many
 * methods end in WithCache and take plain id lists plus companyId. Others take CommonInputDTO,
 * InputDTO, PagerRequestVO or a query VO or DTO. Paged results come back as PageResult, and batch
 * lookups return lists or maps keyed by Long id. The interface holds no state, and it declares no
 * call order between its methods.
 */
package com.calvatro.basics.promotion.business.read.manage;

import com.calvatro.basics.promotion.model.vo.PromotionVO;
import com.calvatro.back.CommonInputDTO;
import com.calvatro.back.mkt.model.dto.result.MktThemeConfigPlainDto;
import com.calvatro.basics.promotion.model.dto.input.MPPromotionInputDTO;
import com.calvatro.basics.promotion.model.dto.input.OpenApiPromotionInputDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionInfoInputDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionInputDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionSkuInputDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionViewDTO;
import com.calvatro.basics.promotion.model.dto.output.CommodityInfoOutputDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionLimitOutputDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionViewQueryDTO;
import com.calvatro.basics.promotion.model.dto.output.SecondKillTimeListOutputDTO;
import com.calvatro.basics.promotion.model.dto.result.IncrementPromotionOutputDTO;
import com.calvatro.basics.promotion.model.dto.result.PromotionResultDTO;
import com.calvatro.basics.promotion.model.po.PromotionGiftItemPO;
import com.calvatro.basics.promotion.model.po.PromotionLimitPO;
import com.calvatro.basics.promotion.model.po.PromotionLimitRulePO;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.po.PromotionRulePO;
import com.calvatro.basics.promotion.model.po.PromotionScopeRecordPO;
import com.calvatro.basics.promotion.model.po.ext.PromotionSkuPOExt;
import com.calvatro.basics.promotion.model.vo.CommodityInfoInputVo;
import com.calvatro.basics.promotion.model.vo.MerchantPromotionInputVO;
import com.calvatro.basics.promotion.model.vo.MerchantPromotionOutputVO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PromotionGiftItemQueryVO;
import com.calvatro.basics.promotion.model.vo.PromotionInfoInputVO;
import com.calvatro.basics.promotion.model.vo.PromotionInfoVO;
import com.calvatro.basics.promotion.model.vo.PromotionMpLimitVO;
import com.calvatro.basics.promotion.model.vo.PromotionPMVO;
import com.calvatro.basics.promotion.model.vo.PromotionQueryVO;
import com.calvatro.basics.promotion.model.vo.PromotionRuleAndLimitVo;
import com.calvatro.basics.promotion.model.vo.PromotionSummaryInputVO;
import com.calvatro.basics.promotion.model.vo.PromotionSummaryResultVO;
import com.calvatro.basics.promotion.model.vo.PromotionViewInputVo;
import com.calvatro.basics.promotion.model.vo.QueryPromotionLimitInfoVO;
import com.calvatro.basics.promotion.model.vo.SecondKillInputVO;
import com.calvatro.basics.promotion.model.vo.SecondKillTimeVO;
import com.calvatro.basics.promotion.model.vo.SinglePromotionRuleVO;
import com.calvatro.page.PageResult;
import com.calvatro.soa.InputDTO;

import java.util.List;
import java.util.Map;

/**
 * Two names are overloaded: queryPromotionViewList and queryPromotionViewListNew each take either
 * PagerRequestVO<PromotionViewInputVo> or PromotionViewQueryDTO, and Java picks the overload by
 * the static argument type, so a bare null argument needs a cast to compile. PromotionViewQueryDTO
 * is also what queryPromotionViewListMigrate takes, so one DTO reaches three view queries.
 * Likewise, getMpChildIdToVirMpIdByPromotionScopeRecord and getAvailableMpIdByPromotionScopeRecord
 * take the same promotion id and id lists but return a List<Long> versus a Map<String,Long>, so
 * choose by the shape the caller needs.
 */
public interface PromotionReadManage {

    /** 查询时段内所有满赠促销 */
    PromotionSummaryResultVO getPromotionSummary(PromotionSummaryInputVO inputVO);

    /**
     * 查询店铺的全场促销
     *
     * @param promotionViewInputDTO
     * @return
     */
    PageResult<PromotionViewDTO> queryPromotionViewList(PagerRequestVO<PromotionViewInputVo> promotionViewInputDTO);

    /**
     * 根据id查询促销活动
     *
     * @param promId
     * @return
     */
    PromotionPO queryPromotionById(Long promId);

    /**
     * 查询店铺的全场促销
     *
     * @param promotionViewInputDTO
     * @return
     */
    PageResult<PromotionViewDTO> queryPromotionViewListNew(PagerRequestVO<PromotionViewInputVo> promotionViewInputDTO);

    /**
     * 查询店铺的全场促销(迁移促销服务后转请求促销服务)
     * @param promotionViewInputVo
     * @return
     */
    PageResult<PromotionViewDTO> queryPromotionViewListMigrate(PromotionViewQueryDTO promotionViewInputVo);

    /**
     * 获取商品促销计算明细
     *
     * @param commonInputDTO
     * @return
     */
    PromotionResultDTO getPromotionDetails(CommonInputDTO<PromotionInputDTO> commonInputDTO);

    /** 根据id查询活动编码 */
    PromotionPO getPromotionLimitScope(Long promotionId);
    
    /** 根据id集合查询活动编码 */
    List<PromotionPO> getPromotionLimitScopeList(List<Long> promotionIds);

    /**
     * 查询促销支持的支付方式
     *
     * @param commonInputDTO
     * @return
     */
    Map<Long, List<Integer>> getPromotionPayTypeListByPromotionIds(CommonInputDTO<List<Long>> commonInputDTO);

    /** 根据预览秒杀活动，查询商品列表 */
    PageResult<PromotionPMVO> getSecondKillProductList(SecondKillInputVO input);
    /**
     * 根据来源类型和来源id查询活动列表
     *
     * @param promotionQueryVO
     * @return
     */
    List<PromotionPO> getPromotionListByParams(PromotionQueryVO promotionQueryVO);

    /**
     * 根据查询条件查询促销赠品列表
     *
     * @param promotionGiftItemQueryVO
     * @return
     */
    List<PromotionGiftItemPO> getPromotionGiftItemsByParams(PromotionGiftItemQueryVO promotionGiftItemQueryVO);
    /**
     * 功能描述: 根据活动信息后台报名
     *
     * @Param: commonInputDTO
     * @Return: {@link PromotionResultDTO}
     */
    PageResult<PromotionResultDTO> getPromotionInfoList(CommonInputDTO<PromotionInfoInputDTO> commonInputDTO);

    /** 根据预览秒杀活动，查询商品列表 */
    PageResult<PromotionPMVO> querySecondKillList(SecondKillInputVO input);

    /** 查询秒杀会话信息 */
    SecondKillTimeListOutputDTO querySecondKillTimeListOutput(SecondKillTimeVO secondKillVO);

    /** 根据促销活动编码查询促销规则 */
    List<PromotionRulePO> getPromotionRuleByPromotionIdsWithCache(List<Long> promotionIds,Long companyId);

    /**
     * 根据促销活动编码查询活动细节
     * @param promotionIds
     * @param companyId
     * @return {@link PromotionPO}
     */
    List<PromotionPO> getPromotionDetailByPromotionIdsWithCache(List<Long> promotionIds,Long companyId);

    /**
     * 查询有效活动
     * @param promotionIds
     * @return
     */
    List<PromotionPO> getEffectivePromotionsByPromotionIdsWithCache(List<Long> promotionIds, Long companyId);


    /** 根据促销活动和类型查询限购规则 */
    List<PromotionLimitRulePO> getPromotionLimitRuleWithCache(List<PromotionRuleAndLimitVo> promotionRuleAndLimits);

    /**查询商品促销*/
    PageResult<PromotionViewDTO> queryPromotionViewList(PromotionViewQueryDTO promotionViewInputVo);

    /**
     * Takes PromotionInputDTO bare, whereas getPromotionDetails takes the same DTO wrapped in
     * CommonInputDTO; the two also return different shapes, a page of PromotionPO entities here
     * against a single PromotionResultDTO there. The queryMerchantPromotionList declared next
     * pages MerchantPromotionOutputVO for a MerchantPromotionInputVO, the same input type that
     * PromotionCMSPageReadManage.queryStorePromotionIconList takes to return a plain list.
     */
    PageResult<PromotionPO> getPromotionPage(PromotionInputDTO inputDTO);

    //店铺页面接口
	PageResult<MerchantPromotionOutputVO> queryMerchantPromotionList(MerchantPromotionInputVO mppVO);

	/**
	 * 功能描述: 根据活动范围记录表找到正确的可用商品ID（虚拟商品 -->子商品,子商品-->子商品,子商品-->虚拟）
	 *
	 * @Param: [promotionIds, ids]  商品ID集合 或者 组合套装ID集合
	 * @Return: {@link Long}  返回新组装的商品ID集合
	 */
	List<Long> getMpChildIdToVirMpIdByPromotionScopeRecord(List<Long> promotionIds, List<Long> ids);

	/**
	 * 功能描述: 根据活动范围记录表找到正确的可用商品ID（虚拟商品 -->子商品,子商品-->子商品,子商品-->虚拟）
	 *
	 * @Param: [promotionIds, ids]  商品ID集合 或者 组合套装ID集合
	 * @Return: {@link Long}  返回新组装的商品ID集合
	 */
	Map<String,Long> getAvailableMpIdByPromotionScopeRecord(List<Long> promotionIds, List<Long> ids);


	/**
	 * 根据限购表队赚与查询限购信息
	 * @param vo
	 * @return
	 */
	List<PromotionLimitOutputDTO> queryPromotionLimitInfo(QueryPromotionLimitInfoVO vo);

    /**
     * 根据活动编码查询活动范围记录实体集合
     * @param promotionIds
     * @param storeId
     * @param companyId 企业ID
     * @return
     */
    List<PromotionScopeRecordPO> getPromotionScopeRecordByPromotionIdsWithCache(List<Long> promotionIds, Long storeId,Long companyId);


    /**
     * 根据活动范围编码查询活动范围记录实体集合
     * @param promotionScopeCodes
     * @return
     */
    List<PromotionScopeRecordPO> getPromotionScopeRecordByPromotionIdWithCache(List<String> promotionScopeCodes);

	/**
	 * 根据promotionId集合, 组序类型集合 查询promotionInfo集合
	 * @param promotionIds
	 * @param groupTypes
	 * @param input
	 * @return
	 */
	List<PromotionInfoVO> queryPromotionInfo(List<Long> promotionIds, List<Integer> groupTypes, PromotionInfoInputVO input);

    /**
     * 查询促销商品SKU
     * @param promotionSkuInputDTO
     * @param companyId
     * @return
     */
    List<PromotionSkuPOExt> getPromotionSkuWithCache(PromotionSkuInputDTO promotionSkuInputDTO, Integer promotionType, Long companyId);

    /**
     * 活动,商品促销规则关联查询
     * @param promotionIds
     * @param promotionType
     * @return
     */
    List<SinglePromotionRuleVO> getPromotionSingleRuleWithCache(List<String> promotionIds, Integer promotionType, Long companyId, String userId);


    /**
     * 开放平台活动查询
     * @param openApiPromotionDTO
     * @return
     */
    IncrementPromotionOutputDTO getIncrementPromotionList(OpenApiPromotionInputDTO openApiPromotionDTO);

    /**
     * 促销赠品
     * @param promotionIds
     * @param companyId
     * @return
     */
    List<PromotionGiftItemPO> getPromotionGiftItemListWithCache(List<String> promotionIds, Long companyId,String userId, int promotionType);

    /**
     * Unlike getPromotionGiftItemListWithCache above, which takes promotion ids as strings
     * together with userId and a promotion type, this takes Long promotion ids and only companyId.
     * Both return PromotionGiftItemPO lists, so a caller switching between them must convert the
     * id list type. A third source of the same type is getPromotionGiftItemsByParams, filtered by
     * a query VO.
     */
    List<PromotionGiftItemPO> getGiftCouponByPromIdsWithCache(List<Long> promotionIds, Long companyId);

    /**
     * 查询店铺的全场促销id为null
     *
     * @param promotionViewInputDTO
     * @return
     */
    PageResult<PromotionViewDTO> queryPromotionViewListNew(PromotionViewQueryDTO promotionViewInputDTO);

    /**
     * 查询众筹活动
     * @param mpPromotionInputDTOS
     * @param productList
     * @param themeConfigMap
     * @return
     */
    List<SinglePromotionRuleVO> getCrowdFundingPromotion(List<MPPromotionInputDTO> mpPromotionInputDTOS, List<PromotionSkuPOExt> productList, Map<Long, MktThemeConfigPlainDto> themeConfigMap);

    /**促销限购查询*/
    List<PromotionLimitPO> getPromotionLimitList(List<Long> promotionRuleIds, Long shopId, List<PromotionMpLimitVO> promotionMpLimitVO, String userId);

	/**
	 * 分页查询活动商品
	 * @param inputDTO
	 * @return
	 */
	PageResult<CommodityInfoOutputDTO> getPromotionCommodityInfo(InputDTO<CommodityInfoInputVo> inputDTO);

    /**
     * Takes promotion ids, a gift item list supplied by the caller and userId as a Long, and
     * returns a PromotionGiftItemPO list. getPromotionGiftItemListWithCache,
     * getPromotionSingleRuleWithCache and getPromotionLimitList take userId as a String, so the
     * same user id must be passed in the type each call expects.
     */
    List<PromotionGiftItemPO> getPromotionGiftItemPos(List<Long> promotionIdList, List<PromotionGiftItemPO> promotionGiftItemList, Long userId);

    /**
     * Takes a PromotionVO list and returns a PromotionVO list. The signature does not say whether
     * the result is the same list or a new one, so callers should read the returned list rather
     * than the one they passed.
     */
    List<PromotionVO> checkJudgingProductAvailability(List<PromotionVO> promotions);
}
