/*
 * Builds a paged list of the products in one promotion, with display data added.
 * getPromotionAggList loads the promotion and checks that the user may take part. It then fetches
 * the promotion's SKUs and gathers product details, store names, stock and per-product promotion
 * labels from remote services. convertToPromotionAggDTO merges these into one entry per product. A
 * failed eligibility check or an empty SKU list ends the call early with an empty PageResult.
 * Label text comes from getIconText, which formats the last rule of each promotion according to
 * its front promotion type.
 */
package com.calvatro.basics.promotion.business.read.manage.impl;

import com.google.common.collect.Lists;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.CommonInputDTO;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.back.mkt.model.dto.result.MktThemeConfigPlainDto;
import com.calvatro.back.promotion.model.constant.BackPromotionConstant;
import com.calvatro.back.remote.product.MerchantProductRemoteService;
import com.calvatro.back.remote.product.StoreProductRemoteService;
import com.calvatro.basics.coupon.business.read.manage.CouponThemeReadManage;
import com.calvatro.basics.coupon.business.read.manage.impl.PromotionSearchPageManageImpl1;
import com.calvatro.basics.dao.promotion.PromotionDAO;
import com.calvatro.basics.dao.promotion.PromotionRuleDAO;
import com.calvatro.basics.dao.promotion.PromotionSkuDAO;
import com.calvatro.basics.mkt.business.read.manage.MktThemeConfigReadManage;
import com.calvatro.basics.promotion.business.read.manage.PromotionAggManage;
import com.calvatro.basics.promotion.business.utils.FrontPromTogetherDescBuilder;
import com.calvatro.basics.promotion.model.dto.input.MPPromotionInputDTO;
import com.calvatro.basics.promotion.model.dto.input.MPPromotionListInputDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionAggInputDTO;
import com.calvatro.basics.promotion.model.dto.output.MPPromotionListOutputDTO;
import com.calvatro.basics.promotion.model.dto.output.MPPromotionOutputDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionAggDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionRuleDTO;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.po.PromotionRulePO;
import com.calvatro.basics.promotion.model.po.PromotionSkuPO;
import com.calvatro.page.PageResult;
import com.calvatro.soa.InputDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.merchant.response.StoreQueryStoreOrgPageByParamsResponse;
import ody.soa.ouser.response.UUserBlackServiceResponse;
import ody.soa.product.request.StockListMulStoreAvailableStockNumByParamRequest;
import ody.soa.product.request.model.StockListMulStoreAvailableStockNumByParamDTO;
import ody.soa.product.response.MerchantProductListStoreMerchantProductWithCacheResponse;
import ody.soa.product.response.StockListMulStoreAvailableStockNumByParamResponse;
import ody.soa.promotion.request.PromotionConfRequest;
import ody.soa.promotion.response.PromotionConfViewResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 营销活动聚合 实现
 *
 */
@Service("promotionAggManage")
public class PromotionAggManageImpl implements PromotionAggManage {

	private static final Logger logger = LoggerFactory.getLogger(PromotionAggManageImpl.class);

	@Resource
	private PromotionSkuDAO promotionSku;

	@Resource
	private CouponThemeReadManage couponThemeReadManage;

    @Resource
    private StoreProductRemoteService storeProductRemoteService;

    @Resource(name = "mktThemeConfigReadManage")
	protected MktThemeConfigReadManage mktThemeConfigReadManage;

	@Resource
	private PromotionDAO promotionDAO;

	@Resource
	private PromotionRuleDAO promotionRuleDAO;

	@Resource
    private PromotionSearchPageManageImpl1 promotionSearchPageManageImpl1;

	@Resource
	private MerchantProductRemoteService merchantProductRemoteService;

	/**
	 * 包邮
	 */
	private static final String PROMOTION_FREE_POSTATE = "包邮";
	/**
	 * Front promotion type codes matched in getIconText; other types fall back to the promotion's
	 * own icon text.
	 */
	private static final int PROMOTION_FULL_DISCOUNT = 1001; //满金额打X折
	private static final int PROMOTION_FULL_REDUCT_PRICE = 1002;//满金额减X元
	private static final int PROMOTION_FULLNUM_DISCOUNT = 1003;//满件数打X折
	private static final int PROMOTION_FULLNUM_REDUCT_PRICE = 1004;//满件数减X元

	/**
	 * Returns one entry per product in the product service response, so a SKU whose product is
	 * missing from that response does not appear in the page.
	 */
	@Override
	public PageResult<PromotionAggDTO> getPromotionAggList(InputDTO<PromotionAggInputDTO> inputDTO) {
		PromotionAggInputDTO data = inputDTO.getData();
		// 获取活动基本信息
		PromotionPO promotionPO = promotionDAO.selectPromotionById(data);

		// channelCode must not be null, or split throws; a value such as "a,b" becomes [a, b],
		// which validUserPromotion passes to the user-type check.
		List<String> channelCodes = Arrays.asList(data.getChannelCode().split(","));
		data.setChannelCodes(channelCodes);
		// validUserPromotion also rejects a null promotion, so promotionPO is non-null from here
		// on.
		boolean canParticipate = validUserPromotion(data,promotionPO);
		if (!canParticipate){
			return new PageResult<>();
		}

		// 获取活动商品信息
		boolean flag = getPromotionConfigView();
		// The configuration switch is stored on the query input before getPromotionSkuList
		// receives that input.
		data.setMedicalType(flag);
		List<PromotionSkuPO> promotionSkus = promotionSku.getPromotionSkuList(data);
		// The steps below run in this order: rules, ids, count, products, store names,
		// description, stock and labels. storeMap is built with Collectors.toMap, which throws
		// IllegalStateException if the store response repeats a store id.
		if (CollectionUtils.isEmpty(promotionSkus)){
			return new PageResult<>();
		}

		// 获取 规则信息
		List<PromotionRulePO> promotionRules = promotionRuleDAO.selectPromotionRuleByPromotionId(data.getPromotionId());

		// 获取商品mpIds
		List<Long> mpIds = promotionSkus.stream().map(PromotionSkuPO::getMpId).collect(Collectors.toList());
		// 获取门店Id
		List<Long> storeIds = promotionSkus.stream().map(PromotionSkuPO::getStoreMerchantId).collect(Collectors.toList());

		// 获取商品总数
		int mpCount = promotionSku.getPromotionSkuListCountByPromtionId(data);

		// 批量获取商品信息
		List<MerchantProductListStoreMerchantProductWithCacheResponse> productList =
                merchantProductRemoteService.queryProductStoreList(mpIds);

		// 批量获取门店信息
        List<StoreQueryStoreOrgPageByParamsResponse> storeList =storeProductRemoteService.queryStoreOrgPageByParams(storeIds);
		// 获取 <门店ID, 门店名称>
        Map<Long, String> storeMap = storeList.stream().collect(
                Collectors.toMap(StoreQueryStoreOrgPageByParamsResponse::getStoreId,
                        StoreQueryStoreOrgPageByParamsResponse::getStoreName));

		// 获取 活动描述
		String promotionDesc = (String) StringUtils.defaultIfEmpty(promotionPO.getRuleDesc(), getCartDesc(promotionPO,promotionRules));
		// A stored rule description wins, and the rule-built text is used only when the stored one
		// is null or empty. getCartDesc runs in both cases because Java evaluates the argument
		// before defaultIfEmpty is called. The result is written back so that each converted
		// product reads it from promotionPO.
		promotionPO.setRuleDesc(promotionDesc);

		// 批量获取 库存信息
		Map<Long, BigDecimal> stockNumByMpIds = getStockNumByMpIds(mpIds);

		// 获取 活动标签
		Map<Long, List<String>> promotionIconText = getPromotionIconText(mpIds,inputDTO);

		// 组装出参
		List<PromotionAggDTO> collect = productList.stream()
                .map(p -> convertToPromotionAggDTO(p,promotionPO,storeMap,stockNumByMpIds,promotionIconText))
                .collect(Collectors.toList());

		PageResult<PromotionAggDTO> pageResult = new PageResult<>();
		pageResult.setListObj(collect);
		// The total comes from getPromotionSkuListCountByPromtionId, not from the list size, so it
		// can differ from the number of entries in listObj.
		pageResult.setTotal(mpCount);

		return pageResult;
	}

	/**
	 * 组装 营销活动聚合dto
	 * @param dto 商品中心商品
	 * @param promotionPO 活动
	 * @param storeMap 门店
	 * @param stockMap 库存
	 * @param iconListMap 活动标签label
	 * @return
	 */
	private static PromotionAggDTO convertToPromotionAggDTO(MerchantProductListStoreMerchantProductWithCacheResponse dto,
                                                            PromotionPO promotionPO,
                                                            Map<Long, String> storeMap,
                                                            Map<Long, BigDecimal> stockMap,
                                                            Map<Long, List<String>> iconListMap) {
		// The store name is null when the store response has no entry for this product's store.
		String storeName = storeMap.get(dto.getStoreId());
		PromotionAggDTO productDTO = new PromotionAggDTO();
		productDTO.setFrontPromotionType(promotionPO.getFrontPromotionType());
		productDTO.setPromotionId(promotionPO.getId());
		productDTO.setPromotionDesc(promotionPO.getRuleDesc());
		Long mpId = dto.getId();
		productDTO.setMpId(mpId);
        productDTO.setSubTitle(dto.getSubtitle());
		productDTO.setPicUrl(dto.getMainPictureUrl());
		productDTO.setStoreName(storeName);
		productDTO.setStoreId(dto.getStoreId());
		productDTO.setProductName(dto.getChineseName());
		productDTO.setChannelCode(String.valueOf(dto.getChannelCode()));
		productDTO.setPrice(dto.getSalePriceWithTax());
        BigDecimal stockNum = stockMap.get(mpId);
        // A product with no stock entry keeps the DTO's default stock value; longValue drops any
        // fraction, so 12.7 becomes 12.
        if (stockNum != null){
            productDTO.setStockNum(stockNum.longValue());
        }

        List<String> iconList = iconListMap.get(mpId);
        // The free-shipping label is removed from the tags shown; a product with no labels keeps
        // the DTO's default tag list.
        if (CollectionUtils.isNotEmpty(iconList)){
            productDTO.setPromotionIconTexts(
                    iconList.stream()
                            .filter(x -> ! x.equals(PROMOTION_FREE_POSTATE))
							.collect(Collectors.toList()));
        }

        return productDTO;
	}

	/**
	 * 查询活动配置开关
	 * @return
	 */
	private boolean getPromotionConfigView() {
		PromotionConfRequest input = new PromotionConfRequest();
		PromotionConfViewResponse response =SoaSdk.invoke(input);
		// A missing response counts as the switch being on, so the result is true when the service
		// returns nothing or when its flag equals PROMOTION_CONFIG_FLAG.
		return response == null || BackPromotionConstant.PROMOTION_CONFIG_FLAG.equals(response.getFlag());
	}

	/**
	 * 校验用户参与活动资格
	 *
	 * @param data   查询参数
	 * @param po 活动
	 * @return 是否满足
	 */
	private boolean validUserPromotion(PromotionAggInputDTO data, PromotionPO po) {
		Long userId = data.getUserId();
		Long promotionId = data.getPromotionId();
		// The blacklist check runs before the null-promotion check, so a blacklisted user is
		// rejected for any promotion id.
		UUserBlackServiceResponse uUserBlack = couponThemeReadManage.isUUserBlack(userId);
		if (uUserBlack != null &&BackPromotionConstant.IS_BLACK.equals(uUserBlack.getLimitActivity())) {
			logger.info("黑名单用户:{}限制参与活动，返回空列表", userId);
			return false;
		}
		if (po == null) {
			logger.info("活动:{}不存在或者已结束", promotionId);
			return false;
		}

		// 用户类型限制
        Integer userType = mktThemeConfigReadManage.checkUserType(userId, data.getChannelCodes());
		// User-type limits apply only when the theme config map comes back non-empty; an empty map
		// lets every user type through.
		Map<Long, MktThemeConfigPlainDto> configPlainDtoMap = mktThemeConfigReadManage
				.queryMktThemeConfigList(2, Collections.singletonList(promotionId), data.getCompanyId());
		if (Collections3.isNotEmpty(configPlainDtoMap)) {
			MktThemeConfigPlainDto mktThemeConfigPlainDto = configPlainDtoMap.get(promotionId);
			// If the map has no entry for this promotion, the scope set is empty and the user is
			// rejected. For example, a map that holds only other promotions fails every user.
			Set<Integer> userScopes = mktThemeConfigPlainDto == null ? Collections.emptySet() : mktThemeConfigPlainDto.getUserScopes();
			if (! userScopes.contains(userType)) {
				logger.info("用户类型部不满足活动要求，promotion:{},userId:{}", promotionId, userId);
				return false;
			}
		}

		return true;
	}

	/**
	 * 获取活动文案
	 * @param promotion 活动
	 * @param rules 规则
	 * @return 活动文案
	 */
	private String getCartDesc(PromotionPO promotion,List<PromotionRulePO> rules){
        // The builder receives the promotion's type, rules, stacking flag, multi-gift limit and
        // gift type; getFrontPromTogetherDesc3 produces the text from them.
        FrontPromTogetherDescBuilder builder = new FrontPromTogetherDescBuilder();
        builder.setFrontPromotionType(promotion.getFrontPromotionType());
        builder.setPromotionRuleList(rules);
        builder.setIsSuperposition(promotion.getIsSuperposition());
        builder.setGiftLimit4Multy(promotion.getGiftLimit4Multy());
        builder.setGiftType(promotion.getGiftType());
        return builder.getFrontPromTogetherDesc3();
    }

	/**
	 * 批量获取 商品的活动标签label
	 * @param mpIds 商品Ids
	 * @param commonInput 入参
	 * @return 活动label maps
	 */
    public Map<Long, List<String>> getPromotionIconText(List<Long> mpIds,InputDTO<PromotionAggInputDTO> commonInput) {
        CommonInputDTO<MPPromotionListInputDTO> inputDTO = new CommonInputDTO<>();
        MPPromotionListInputDTO mpInputDTO = new MPPromotionListInputDTO();

        List<MPPromotionInputDTO> mpPromotionInputList = new ArrayList<>();
        PromotionAggInputDTO data = commonInput.getData();

        Map<Long, List<String>> iconTextMap = new HashMap<>();
		// Product ids are sent in batches of 20, and each batch makes one batchGetMpPromotionList
		// call; for example, 45 ids give batches of 20, 20 and 5.
		List<List<Long>> splitMpIds = Lists.partition(mpIds, 20);
        for (List<Long> splitMpId : splitMpIds) {
            for (Long mpId : splitMpId) {
                MPPromotionInputDTO dto = new MPPromotionInputDTO();
                dto.setMpId(mpId);
                mpPromotionInputList.add(dto);
            }
            // When the system context has no company id, a fixed fallback id is used.
            Long companyId = (Long) ObjectUtils.defaultIfNull(SystemContext.getCompanyId(), 2915L);
            inputDTO.setCompanyId(companyId);
            mpInputDTO.setMpPromotionListInput(mpPromotionInputList);
            mpInputDTO.setUserId(data.getUserId());
            mpInputDTO.setMpPromotionListInput(mpPromotionInputList);
            mpInputDTO.setStoreId(data.getStoreId());
            mpInputDTO.setChannelCode(data.getChannelCode());
            inputDTO.setData(mpInputDTO);
            MPPromotionListOutputDTO mpPromotionListOutputDTO =
                    promotionSearchPageManageImpl1.batchGetMpPromotionList(inputDTO);
            Map<Long, MPPromotionOutputDTO> mpPromotionMapOutput =
                    mpPromotionListOutputDTO.getMpPromotionMapOutput();
            // Each returned product maps to one label per promotion, in the order of its promotion
            // list; a later batch that returns the same product replaces its entry.
            for (Long mpId : mpPromotionMapOutput.keySet()) {
                MPPromotionOutputDTO mpPromotionOutputDTO = mpPromotionMapOutput.get(mpId);
                List<PromotionDTO> promotionList = mpPromotionOutputDTO.getPromotionList();
                List<String> iconTextList =
                        promotionList.stream()
                                .map(this::getIconText)
                                .collect(Collectors.toList());
                iconTextMap.put(mpId,iconTextList);
            }
        }
        return iconTextMap;
    }

    /**
     * 获取 活动标签
     * @param promotionDTO 活动
     * @return 活动标签
     */
    private String getIconText(PromotionDTO promotionDTO) {
        // A promotion without rules uses its stored icon text unchanged.
        if (CollectionUtils.isEmpty(promotionDTO.getRuleList())){
            return promotionDTO.getIconText();
        }
        List<PromotionRuleDTO> ruleList = promotionDTO.getRuleList();
        // The reduce keeps the last element, so the last rule in the list drives the label; orElse
        // never applies, because the check above excludes an empty list.
        PromotionRuleDTO promotionRuleDTO = ruleList.stream().reduce((first, second) -> second).orElse(ruleList.get(0));
        switch (promotionDTO.getFrontPromotionType()){
            case PROMOTION_FULL_DISCOUNT:
                // The condition is divided by 100 and the content by 10; for example, condition
                // 10000 and content 85 give "满100.0元打8.5折".
                return "满" + promotionRuleDTO.getConditionValue().longValue() / 100.0 + "元打" + promotionRuleDTO.getContentValue().intValue() / 10.0 + "折";
            case PROMOTION_FULL_REDUCT_PRICE:
                // Both values are divided by 100, so condition 20000 and content 3000 give
                // "满200.0减30.0"; "每" is prepended when isSuperposition is true.
                String iconText =  "满" + promotionRuleDTO.getConditionValue().longValue() / 100.0 + "减" + promotionRuleDTO.getContentValue().intValue() / 100.0;
                if (promotionRuleDTO.isSuperposition()){
                    iconText = "每" + iconText;
                }
                return iconText;
            case PROMOTION_FULLNUM_DISCOUNT:
                // Only the content is scaled, divided by 10, so content 80 gives "8.0折".
                return promotionRuleDTO.getConditionValue() + "件" + promotionRuleDTO.getContentValue().intValue() / 10.0 + "折";
            case PROMOTION_FULLNUM_REDUCT_PRICE:
                // The content is divided by 100 for the amount, so 500 gives "减5.0元"; "每" is
                // prepended when isSuperposition is true.
                String conditionText =  "满" + promotionRuleDTO.getConditionValue() + "件减" + promotionRuleDTO.getContentValue().intValue() / 100.0 + "元";
                if (promotionRuleDTO.isSuperposition()){
					conditionText = "每" + conditionText;
                }
				return conditionText;

        }
        // Types not matched above fall back to the stored icon text.
        return promotionDTO.getIconText();
    }

	/**
	 * 批量获取 库存信息
	 * @param mpIds 商品Ids
	 * @return 库存maps
	 */
	public Map<Long, BigDecimal> getStockNumByMpIds(List<Long> mpIds) {
		// Each product id becomes one request item, and the whole list goes in a single remote
		// call rather than in batches.
		List<StockListMulStoreAvailableStockNumByParamDTO> mulStoreAvailableStockNumInDtoList = new ArrayList<>();
		for (Long mpId : mpIds) {
			StockListMulStoreAvailableStockNumByParamDTO mulStoreAvailableStockNumInDTO = new StockListMulStoreAvailableStockNumByParamDTO();
			mulStoreAvailableStockNumInDTO.setItemId(mpId);
			mulStoreAvailableStockNumInDtoList.add(mulStoreAvailableStockNumInDTO);
		}
		List<StockListMulStoreAvailableStockNumByParamResponse> outputDTO = SoaSdk.invoke(new StockListMulStoreAvailableStockNumByParamRequest().setValue(mulStoreAvailableStockNumInDtoList));
		// When an item id repeats, the first stock value is kept. Products absent from the
		// response have no key, and convertToPromotionAggDTO then leaves their stock unset.
		return outputDTO.stream().collect(
				Collectors.toMap(StockListMulStoreAvailableStockNumByParamResponse::getItemId,
						StockListMulStoreAvailableStockNumByParamResponse::getVirtualAvailableStockNum,(o1, o2) -> o1));
	}
}
