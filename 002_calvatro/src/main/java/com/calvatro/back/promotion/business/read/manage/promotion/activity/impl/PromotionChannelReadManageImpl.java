/*
 * Serves the read side of promotion product selection: a paged search for candidate products, the
 * products already recorded in a promotion's scope, and the promotions marked as mutually
 * exclusive with a scope record. queryOmnichannelProductList fills in the caller's search object
 * in place (promotion type, scope type, merchant ids, channel codes, store ids). It then passes
 * the object to the omnichannel remote service and flags the rows already chosen.
 * querySelectionList and querySelectionListByProductId copy request fields into a
 * PromotionScopeInputDTO and delegate to getPromotionScopeRecordList. That method builds its
 * filter through setQueryCondition and attaches limit rules, applied counts and agent rules to
 * each row by mpId.
 */
package com.calvatro.back.promotion.business.read.manage.promotion.activity.impl;

import com.google.common.collect.Lists;
import com.calvatro.application.plugin.annotaion.Plugable;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.common.business.read.manage.FunctionFilter;
import com.calvatro.back.coupon.business.utils.ObjectMapper;
import com.calvatro.back.mkt.model.dto.input.MktThemeConfigInputDto;
import com.calvatro.back.mkt.model.dto.output.MktThemeConfigOutputDto;
import com.calvatro.back.promotion.business.read.manage.promotion.PromotionMerchantReadManage;
import com.calvatro.back.promotion.business.read.manage.promotion.activity.PromotionActivityReadManage;
import com.calvatro.back.promotion.business.read.manage.promotion.activity.PromotionChannelReadManage;
import com.calvatro.back.promotion.model.constant.BackPromotionConstant;
import com.calvatro.back.remote.prom.PromotionOmnichannelRemoteService;
import com.calvatro.basics.dao.groupon.PatchGrouponThemeDAO;
import com.calvatro.basics.dao.mkt.MktUseRuleDAO;
import com.calvatro.basics.dao.promotion.PromotionDAO;
import com.calvatro.basics.dao.promotion.PromotionLimitRuleDAO;
import com.calvatro.basics.dao.promotion.PromotionMerchantDAO;
import com.calvatro.basics.dao.promotion.PromotionMutexDAO;
import com.calvatro.basics.dao.promotion.PromotionScopeRecordDAO;
import com.calvatro.basics.dao.promotion.PromotionSingleRuleDAO;
import com.calvatro.basics.mkt.business.read.manage.MktThemeConfigReadManage;
import com.calvatro.basics.mkt.model.po.MktUseRulePO;
import com.calvatro.basics.mkt.model.po.MktUseRulePOExample;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponThemePO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponThemePOExample;
import com.calvatro.basics.promotion.model.dict.PromotionType;
import com.calvatro.basics.promotion.model.dto.input.CommissonRuleDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionScopeInputDTO;
import com.calvatro.basics.promotion.model.dto.result.PromotionScopeResultDTO;
import com.calvatro.basics.promotion.model.po.PromotionLimitRulePO;
import com.calvatro.basics.promotion.model.po.PromotionLimitRulePOExample;
import com.calvatro.basics.promotion.model.po.PromotionMerchantPO;
import com.calvatro.basics.promotion.model.po.PromotionMutexPO;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.po.PromotionPOExample;
import com.calvatro.basics.promotion.model.po.PromotionScopeRecordPO;
import com.calvatro.basics.promotion.model.po.PromotionScopeRecordPOExample;
import com.calvatro.basics.promotion.model.po.PromotionSingleRulePO;
import com.calvatro.basics.promotion.model.po.PromotionSingleRulePOExample;
import com.calvatro.basics.promotion.model.vo.CommissonRuleVO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;
import com.calvatro.basics.promotion.model.vo.PromotionMerchantRequestVO;
import com.calvatro.basics.promotion.model.vo.PromotionMutexInputVO;
import com.calvatro.basics.promotion.model.vo.PromotionMutexOutputVO;
import com.calvatro.basics.promotion.model.vo.SearchProductVO;
import com.calvatro.basics.promotion.model.vo.SelectionProductRequestVO;
import com.calvatro.basics.promotion.model.vo.SelectionProductVO;
import com.calvatro.basics.remote.common.SocialRemoteService;
import com.calvatro.basics.utils.BeanMapper;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.page.PageResult;
import com.calvatro.user.client.api.EmployeeContainer;
import com.calvatro.user.client.api.UserContainer;
import com.calvatro.user.client.model.dto.AuthStoreDTO;
import com.calvatro.user.client.model.dto.StoreInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.merchant.request.StoreQueryStoreInfoByStoreIdsRequest;
import ody.soa.merchant.response.StoreQueryStoreInfoByStoreIdsResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.jsoup.helper.StringUtil;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("promotionChannelReadManage")
public class PromotionChannelReadManageImpl implements PromotionChannelReadManage {

	/**
	 * Supplies the mpIds already chosen for a promotion, which queryOmnichannelProductList uses to
	 * set markChoosed on each remote search row.
	 */
	@Resource(name = "promotionActivityReadManage")
	private PromotionActivityReadManage promotionActivityReadManage;

	@Resource(name = "promotionDAO")
	private PromotionDAO promotionDAO;

	@Resource(name = "promotionMerchantDAO")
	private PromotionMerchantDAO promotionMerchantDAO;

	@Resource(name = "promotionScopeRecordDAO")
	private PromotionScopeRecordDAO promotionScopeRecordDAO;

	@Resource(name = "promotionSingleRuleDAO")
	private PromotionSingleRuleDAO promotionSingleRuleDAO;

	@Resource(name = "promotionLimitRuleDAO")
	private PromotionLimitRuleDAO promotionLimitRuleDAO;

	@Resource(name = "promotionMutexDAO")
	private PromotionMutexDAO promotionMutexDAO;

	@Resource(name = "promotionMerchantReadManage")
	private PromotionMerchantReadManage promotionMerchantReadManage;

	@Resource(name = "mktUseRuleDAO")
	private MktUseRuleDAO mktUseRuleDAO;

	@Resource(name = "functionFilter")
	private FunctionFilter functionFilter;

	@Autowired
	private MktThemeConfigReadManage mktThemeConfigReadManage;

	@Autowired
	private PromotionOmnichannelRemoteService promotionOmnichannelRemoteService;

	@Resource
	private SocialRemoteService socialRemoteService;

	@Autowired
    private PatchGrouponThemeDAO patchGrouponThemeDAO;

	/**
	 * 获取活动可选商品
	 */
	@Override
	@Plugable
	public Object queryOmnichannelProductList(PagerRequestVO<SearchProductVO> pagerRequestVO) {
		// The search object is changed in place and written back into the same request further
		// down, so the remote search sees every value filled in here. A missing object returns a
		// bare Object rather than an empty PagerResponseVO.
		SearchProductVO searchProductVO = pagerRequestVO.getObj();
		if (searchProductVO == null) {
			LogUtils.getLogger(this.getClass()).info("参数错误！");
			return new Object();
		}
		// 根据活动ID查询已选商品信息
		List<Long> selectedMerchantProductIdList = promotionActivityReadManage.findAllActivityProductCode(searchProductVO.getPromotionId(), searchProductVO.getPromType(),searchProductVO.getActivityScheduleId());
		// Any failure while reading the promotion row is logged and swallowed, so the search
		// continues with whatever promType the caller sent.
		try {
			// Only a null type or a type below 2000 is resolved from the promotion row.
			// merchantType is always copied from the row. The row's front promotion type wins, and
			// the stored promType is used only when the front type is null. A request type of -1
			// stays -1. Example: request null, row front type 7 → promType 7; row front type null,
			// promType 3 → 3.
			if(searchProductVO.getPromType()==null || searchProductVO.getPromType()<2000){
				PromotionPO promotionPo = promotionDAO.selectByPrimaryKey(searchProductVO.getPromotionId());
				if(promotionPo !=null){
					searchProductVO.setMerchantType(promotionPo.getMerchantType());
					if (!Integer.valueOf(-1).equals(searchProductVO.getPromType())) {
						searchProductVO.setPromType(promotionPo.getFrontPromotionType());
						if(searchProductVO.getPromType() == null){
							searchProductVO.setPromType(promotionPo.getPromType());
						}
					}
				}
			}
		} catch (Exception e) {
			OdyExceptionFactory.log(e);
			LogUtils.getLogger(getClass()).error(e.getMessage()+"设置选品类型出错",e);
		}

		// searchType is copied into scopeType only when it equals one of the two search-type
		// constants. Any other searchType leaves the caller's scopeType as it was.
		if(BackPromotionConstant.COMMODITY_SEARCH_TYPE_PRODUCT.equals(searchProductVO.getSearchType())){
			searchProductVO.setScopeType(BackPromotionConstant.COMMODITY_SEARCH_TYPE_PRODUCT);
		}else if(BackPromotionConstant.COMMODITY_SEARCH_TYPE_COMMODITY.equals(searchProductVO.getSearchType())){
			searchProductVO.setScopeType(BackPromotionConstant.COMMODITY_SEARCH_TYPE_COMMODITY);
		}

		// Every type except 26 is narrowed to the promotion's merchants intersected with the
		// caller's. Example: promotion merchants [3,5,9] and caller [5,7] give [5].
		// getPromotionMerchantIds throws when it finds none, so the empty check below only fires
		// when the caller's filter removes every id. In that case an empty page is returned
		// without calling the remote service.
		if(26 != searchProductVO.getPromType()){
			List<Long> merchantIds = getPromotionMerchantIds(searchProductVO.getPromType(), searchProductVO.getPromotionId());
			if(Collections3.isNotEmpty(searchProductVO.getMerchantIds())){
				merchantIds.retainAll(searchProductVO.getMerchantIds());
			}
			if(Collections3.isEmpty(merchantIds)) return new PagerResponseVO<SearchProductVO>();
			searchProductVO.setMerchantIds(merchantIds);
		}

		pagerRequestVO.setObj(searchProductVO);

		// Types in this list get channel and store scoping plus mpFlag 3; all other types go to
		// the remote search with only the merchant filter. The literals autobox to Integer, so
		// contains matches the Integer promType by equals. 2000 appears twice, which does not
		// change the result of contains.
		List<?> list = Arrays.asList(
				10000,
				5001,
				3001,
				2000,
				2000,
				2001,
				2002,
				-2,
				6000,
				1,
				7,
				8,
				1023,
				1001,
				1002,
				1003,
				1004,
				1014,
				1015,
				1005,
				1006,
				PromotionType.GIFT.getType()
		);
		if (list.contains(searchProductVO.getPromType())){
			Integer promType = searchProductVO.getPromType();
			// Type 10000 takes channel codes from the caller's selected-channel array, -2 sets no
			// channel codes here, and every other listed type reads them from the marketing theme
			// config.
			if(10000 == promType){
                if(null != searchProductVO.getChannelSelecteds()){
                    List<String> channelCodes = Arrays.asList(searchProductVO.getChannelSelecteds());
                    searchProductVO.setChannelCodes(channelCodes);
                }
            } else if(-2 != promType){
				MktThemeConfigInputDto mktThemeConfigInputDto = new MktThemeConfigInputDto();

				// refType is chosen from promType: 5001 → 4, 3001 → 5, 2000 → 3. The other listed
				// types leave refType unset, so their config query carries only the theme id and
				// company id.
				if(5001 == promType){//主题活动
					mktThemeConfigInputDto.setRefType(4);
				}
				if(3001 == promType){//抽奖活动
					mktThemeConfigInputDto.setRefType(5);
				}
				if(2000 == promType){//优惠券
					mktThemeConfigInputDto.setRefType(3);
				}
				mktThemeConfigInputDto.setRefTheme(searchProductVO.getPromotionId());
				mktThemeConfigInputDto.setCompanyId(SystemContext.getCompanyId());
				mktThemeConfigInputDto.setRefTheme(searchProductVO.getPromotionId());
				List<MktThemeConfigOutputDto> mktThemeConfigOutputDtos = mktThemeConfigReadManage.queryMktThemeConfigList1(mktThemeConfigInputDto);
				// Channel codes are the value property of each config row. When the config returns
				// nothing, any channel codes the caller already set are kept.
				List<String> channelCodes = Collections3.extractToList(mktThemeConfigOutputDtos, "value");
				if(Collections3.isNotEmpty(channelCodes)){
					searchProductVO.setChannelCodes(channelCodes);
				}
			}
            // With isStoreIdFilter 1, the promotion's own store list is used as it is, even if it
            // is empty. Otherwise an empty promotion list falls back to the current user's
            // authorised active stores, and if that is also empty an empty page is returned.
            List<Long> storeIds = new ArrayList<>();
            //营销选品门店优先使用自己的选品门店
            if(searchProductVO.getIsStoreIdFilter() == 1){
                storeIds = getPromotionStoreIdsIds(searchProductVO.getPromType(),searchProductVO.getPromotionId());
            } else {
                storeIds = getPromotionStoreIdsIds(searchProductVO.getPromType(), searchProductVO.getPromotionId());
                if(CollectionUtils.isEmpty(storeIds)){
                    storeIds = getFunctionStoreIds();
                }
                if(Collections3.isEmpty(storeIds)){
                    return new PagerResponseVO<SearchProductVO>();
                }
            }
			// Store ids sent by the caller narrow the list by intersection, in the same way as the
			// merchant ids above.
			if(Collections3.isNotEmpty(searchProductVO.getStoreIds())){
				storeIds.retainAll(searchProductVO.getStoreIds());
			}
			searchProductVO.setStoreIds(storeIds);
			searchProductVO.setMpFlag(3);
		}

		//渠道商品数据
		searchProductVO.setCombineType(false);
		// The whole request goes to the remote service, including the pagination fields and the
		// enriched search object.
		PagerResponseVO<SearchProductVO> obj=promotionOmnichannelRemoteService.queryOmnichannelProductList(pagerRequestVO);
		List<SearchProductVO> searchProductVolist=obj.getListObj();
		if (Collections3.isNotEmpty(searchProductVolist)) {
			for(SearchProductVO vo : searchProductVolist) {
				// mpId is a Long, so contains on the List<Long> of selected ids matches by value;
				// rows not in the list are explicitly set to false.
				if (selectedMerchantProductIdList.contains(vo.getMpId())) {
					vo.setMarkChoosed(true);
				}else{
					vo.setMarkChoosed(false);
				}
				// Scope type 4 on the request is copied onto every returned row; other scope types
				// leave the rows' own value untouched.
				if (Integer.valueOf(4).equals(pagerRequestVO.getObj().getScopeType())) {
					vo.setScopeType(4);
				}
			}
			// The remote response object is returned as it is in both branches; the loop above
			// only adjusts its rows.
			return obj;
		}else {
			return obj;
		}
	}

	/**
	 * Builds the fallback store list from the current user's authorised stores, then keeps only
	 * the ids that the SOA store query returns for status "1". Example: authorised [11,12,13] with
	 * only 11 and 13 returned → [11,13]. Missing store info, an empty authorisation list or an
	 * empty response all yield an empty list.
	 */
	private List<Long> getFunctionStoreIds() {
        Long userId = UserContainer.getUserInfo().getUserId();
        StoreInfo storeInfo = EmployeeContainer.getStoreInfo(userId);
        if (storeInfo == null || CollectionUtils.isEmpty(storeInfo.getAuthStoreList())) {
            return new ArrayList<>();
        }
        List<Long> storeIds = storeInfo.getAuthStoreList().stream().map(AuthStoreDTO::getStoreId).collect(Collectors.toList());
        StoreQueryStoreInfoByStoreIdsRequest request = new StoreQueryStoreInfoByStoreIdsRequest();
        request.setStoreStatus("1");
        request.setStoreIds(storeIds);
        List<StoreQueryStoreInfoByStoreIdsResponse> responseList = SoaSdk.invoke(request);
        if (CollectionUtils.isEmpty(responseList)) {
            return new ArrayList<>();
        }
        return responseList.stream().map(StoreQueryStoreInfoByStoreIdsResponse::getStoreId).collect(Collectors.toList());
    }

	/**
	 * The merchant ids come from one of three sources, checked in order. For the coupon type they
	 * are the limitRef of undeleted company rules with ruleType 1. For a non-null type below 2000
	 * other than -2 they are the promotion's selected merchants of MERCHANT_TYPE_MERCHANT. For any
	 * other type, including null, they are the merchants returned by the function filter.
	 */
	private List<Long> getPromotionMerchantIds(Integer promType, Long promotionId){
		List<Long> merchantIds = new ArrayList<>();

		if(BackPromotionConstant.PROMOTION_TYPE_COUPON.equals(promType)){
			MktUseRulePOExample example = new MktUseRulePOExample();
			example.createCriteria().andThemeRefEqualTo(promotionId).andRuleTypeEqualTo(1)
					.andIsDeletedEqualTo(0).andCompanyIdEqualTo(SystemContext.getCompanyId());

			try{
				List<MktUseRulePO> mktUseRulePoList = mktUseRuleDAO.selectByExample(example);
				if(Collections3.isNotEmpty(mktUseRulePoList)){
					merchantIds = Collections3.extractToList(mktUseRulePoList, "limitRef");
				}
			}catch(Exception e){
				// A failed coupon rule query is only logged; the list stays empty and the check
				// below then throws.
				OdyExceptionFactory.log(e);
			}
		}
		else if(promType != null && promType<2000 && promType != -2){
			PromotionMerchantRequestVO input = new PromotionMerchantRequestVO();
			input.setPromotionId(promotionId);
			input.setMerchantType(BackPromotionConstant.MERCHANT_TYPE_MERCHANT);

			PageResult<PromotionMerchantPO> merchantResult = promotionMerchantReadManage.listSelectedPromotionMerchant(input);
			List<PromotionMerchantPO> merchantPoList = merchantResult.getListObj();
			if(Collections3.isNotEmpty(merchantPoList)){
				merchantIds = Collections3.extractToList(merchantPoList, "merchantId");
			}
		}else {
			merchantIds = functionFilter.getHasFunctionMerchant();
		}

		// The ids are sorted in ascending order before the empty check. An empty result is logged
		// and raised as a business exception, so callers never receive an empty list.
		Collections.sort(merchantIds);
		if(Collections3.isEmpty(merchantIds)){
			LogUtils.getLogger(PromotionChannelReadManageImpl.class).info("未查询到已选择的商家！");
			throw OdyExceptionFactory.businessException("050303");
		}
		return merchantIds;
	}
	/**
	 * Coupon promotions take store ids from the limitRef of undeleted company rules with ruleType
	 * 6. Other promotions take this promotion's entry from getMerchantIdsByPromotionIds called
	 * with type 2. The result is whatever the map holds for promotionId, so a map without that key
	 * gives no list from that branch.
	 */
	private List<Long> getPromotionStoreIdsIds(Integer promType, Long promotionId){
        List<Long> storeIdsIds = new ArrayList<>();
        if(BackPromotionConstant.PROMOTION_TYPE_COUPON.equals(promType)){
            MktUseRulePOExample example = new MktUseRulePOExample();
            example.createCriteria().andThemeRefEqualTo(promotionId).andRuleTypeEqualTo(6)
                    .andIsDeletedEqualTo(0).andCompanyIdEqualTo(SystemContext.getCompanyId());
            try{
                List<MktUseRulePO> mktUseRulePoList = mktUseRuleDAO.selectByExample(example);
                if(Collections3.isNotEmpty(mktUseRulePoList)){
                    storeIdsIds = Collections3.extractToList(mktUseRulePoList, "limitRef");
                }
            }catch(Exception e){
                OdyExceptionFactory.log(e);
            }
        }else{

            Map<Long, List<Long>> merchantIdsByPromotionIds = promotionMerchantReadManage.getMerchantIdsByPromotionIds(Arrays.asList(promotionId), 2);
            if (MapUtils.isNotEmpty(merchantIdsByPromotionIds)) {
                storeIdsIds =  merchantIdsByPromotionIds.get(promotionId);
            }
        }
        return storeIdsIds;
    }

	@Override
	public PagerResponseVO<SelectionProductVO> querySelectionList(PagerRequestVO<SelectionProductRequestVO> pagerRequestVO) {
		// With no request object, only the paging fields are set, and the lookup then runs with a
		// null promotion id.
		PromotionScopeInputDTO promotionScopeInputDTO = new PromotionScopeInputDTO();
		if(pagerRequestVO.getObj() != null){
			SelectionProductRequestVO selectionProductRequestVO = pagerRequestVO.getObj();
			promotionScopeInputDTO.setPromotionId(selectionProductRequestVO.getActivityId());
			promotionScopeInputDTO.setMpCode(selectionProductRequestVO.getMpCode());
			promotionScopeInputDTO.setMpName(selectionProductRequestVO.getMpName());
			promotionScopeInputDTO.setMerchantId(selectionProductRequestVO.getMerchantId());
			promotionScopeInputDTO.setMerchantName(selectionProductRequestVO.getMerchantName());
			promotionScopeInputDTO.setTypeOfProducts(selectionProductRequestVO.getTypeOfProducts());
			promotionScopeInputDTO.setMpId(selectionProductRequestVO.getMpId());
			promotionScopeInputDTO.setIsAvailable(selectionProductRequestVO.getIsAvailable());
			promotionScopeInputDTO.setSortByIndex(selectionProductRequestVO.getSortByIndex());
			promotionScopeInputDTO.setPromotionRuleId(selectionProductRequestVO.getPromotionRuleId());
			promotionScopeInputDTO.setScopeType(selectionProductRequestVO.getScopeType());
			promotionScopeInputDTO.setIsMutexList(selectionProductRequestVO.getIsMutexList());
			promotionScopeInputDTO.setIsMutex(selectionProductRequestVO.getIsMutex());
			// Scope type 5 is always excluded from this listing; querySelectionListByProductId
			// does not apply that exclusion.
			promotionScopeInputDTO.setExcludeScopeTypes(Lists.newArrayList(5));
			promotionScopeInputDTO.setCategoryIds(selectionProductRequestVO.getCategoryIds());
			promotionScopeInputDTO.setBrandIds(selectionProductRequestVO.getBrandIds());
			promotionScopeInputDTO.setBarcode(selectionProductRequestVO.getBarcode());
			promotionScopeInputDTO.setMerchantIdList(selectionProductRequestVO.getMerchantIdList());
		}
		// Paging is copied even when the request object is null; querySelectionListByProductId
		// sets paging only inside its null check.
		promotionScopeInputDTO.setCurrentPage(pagerRequestVO.getCurrentPage());
		promotionScopeInputDTO.setItemsPerPage(pagerRequestVO.getItemsPerPage());

		PagerResponseVO<PromotionScopeResultDTO> pagerResponseVO = this.getPromotionScopeRecordList(promotionScopeInputDTO);
		List<PromotionScopeResultDTO> result =  pagerResponseVO.getListObj();
		int total = pagerResponseVO.getTotal();
		List<SelectionProductVO> list = new ArrayList<SelectionProductVO>();
		if(Collections3.isNotEmpty(result)){
			list = ObjectMapper.transferObjectList(result,SelectionProductVO.class);
			// Agent lists are paired by index, so this relies on transferObjectList returning one
			// VO per DTO in the same order. Rows with no agent rules keep whatever agentList the
			// mapping produced.
			for (int i=0;i<result.size();i++){
				List<CommissonRuleDTO> dtos = result.get(i).getAgentList();
				List<CommissonRuleVO> vos = new ArrayList<CommissonRuleVO>();
				if(Collections3.isNotEmpty(dtos)){
					for ( CommissonRuleDTO commissonRuleDTO:dtos) {
						CommissonRuleVO vo = new CommissonRuleVO();
						BeanMapper.copy(commissonRuleDTO,vo);
						vos.add(vo);
					}
					list.get(i).setAgentList(vos);
				}
			}

		}
		PagerResponseVO<SelectionProductVO> response = new PagerResponseVO<SelectionProductVO>();
		response.setListObj(list);
		response.setTotal(total);
		return response;
	}

	/**
	 * Shares the flow of querySelectionList but filters on productIds, isAvailables and storeId.
	 * It has no category, brand, sort or scope-type exclusion, and paging is set only when the
	 * request object is present.
	 */
	@Override
	public PagerResponseVO<SelectionProductVO> querySelectionListByProductId(PagerRequestVO<SelectionProductRequestVO> pagerRequestVO) {
		PromotionScopeInputDTO promotionScopeInputDTO = new PromotionScopeInputDTO();
		if(pagerRequestVO.getObj() != null){
			SelectionProductRequestVO selectionProductRequestVO = pagerRequestVO.getObj();
			promotionScopeInputDTO.setPromotionId(selectionProductRequestVO.getActivityId());
			promotionScopeInputDTO.setPromotionRuleId(selectionProductRequestVO.getPromotionRuleId());
			promotionScopeInputDTO.setMpCode(selectionProductRequestVO.getMpCode());
			promotionScopeInputDTO.setMpName(selectionProductRequestVO.getMpName());
			promotionScopeInputDTO.setBarcode(selectionProductRequestVO.getBarcode());
			promotionScopeInputDTO.setMerchantId(selectionProductRequestVO.getMerchantId());
			promotionScopeInputDTO.setMerchantIdList(selectionProductRequestVO.getMerchantIdList());
			promotionScopeInputDTO.setTypeOfProducts(selectionProductRequestVO.getTypeOfProducts());
			promotionScopeInputDTO.setIsAvailable(selectionProductRequestVO.getIsAvailable());
			promotionScopeInputDTO.setScopeType(selectionProductRequestVO.getScopeType());
			promotionScopeInputDTO.setIsMutexList(selectionProductRequestVO.getIsMutexList());
			promotionScopeInputDTO.setIsMutex(selectionProductRequestVO.getIsMutex());
			promotionScopeInputDTO.setProductIds(selectionProductRequestVO.getProductIds());
			promotionScopeInputDTO.setIsAvailables(selectionProductRequestVO.getIsAvailables());
			promotionScopeInputDTO.setCurrentPage(pagerRequestVO.getCurrentPage());
			promotionScopeInputDTO.setItemsPerPage(pagerRequestVO.getItemsPerPage());
			promotionScopeInputDTO.setStoreId(selectionProductRequestVO.getStoreId());

		}
		// Total is the full match count from getPromotionScopeRecordList, not the size of this
		// page.
		PagerResponseVO<PromotionScopeResultDTO> pagerResponseVO = this.getPromotionScopeRecordList(promotionScopeInputDTO);
		List<PromotionScopeResultDTO> result =  pagerResponseVO.getListObj();
		int total = pagerResponseVO.getTotal();
		List<SelectionProductVO> list = new ArrayList<SelectionProductVO>();
		if(Collections3.isNotEmpty(result)){
			list = ObjectMapper.transferObjectList(result,SelectionProductVO.class);
			for (int i=0;i<result.size();i++){
				List<CommissonRuleDTO> dtos = result.get(i).getAgentList();
				List<CommissonRuleVO> vos = new ArrayList<CommissonRuleVO>();
				if(Collections3.isNotEmpty(dtos)){
					for ( CommissonRuleDTO commissonRuleDTO:dtos) {
						CommissonRuleVO vo = new CommissonRuleVO();
						BeanMapper.copy(commissonRuleDTO,vo);
						vos.add(vo);
					}
					list.get(i).setAgentList(vos);
				}
			}

		}
		PagerResponseVO<SelectionProductVO> response = new PagerResponseVO<SelectionProductVO>();
		response.setListObj(list);
		response.setTotal(total);
		return response;
	}


	@Override
	public PagerResponseVO<PromotionMutexOutputVO> queryMutexPromotionList(PagerRequestVO<PromotionMutexInputVO> pagerRequestVO) {
		PagerResponseVO<PromotionMutexOutputVO> pagerResponseVO = new PagerResponseVO<PromotionMutexOutputVO>();
		Long companyId = SystemContext.getCompanyId();
		List<PromotionMutexOutputVO> results = new ArrayList<PromotionMutexOutputVO>();
		// Page numbers are 1-based: page 3 with 20 items per page gives startIndex 40.
		Integer startIndex = (pagerRequestVO.getCurrentPage() - 1) * pagerRequestVO.getItemsPerPage();
		Integer itemsPerPage = pagerRequestVO.getItemsPerPage();
		PromotionMutexInputVO pm = pagerRequestVO.getObj();
		// A missing input or scopeId returns an empty response and runs no query.
		if(pm == null || pm.getScopeId() == null){
			return pagerResponseVO;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		// Type 14 looks up exclusion rows by activityScheduleId; every other type uses
		// scopeRecordId, with the same scopeId value.
		if(Integer.valueOf(14).equals(pm.getPromType())){
			params.put("activityScheduleId",pm.getScopeId());
		}else{
			params.put("scopeRecordId", pm.getScopeId());
		}
		params.put("companyId", companyId);
		params.put("isDeleted", 0);
		params.put("startIndex", startIndex);
		params.put("itemsPerPage", itemsPerPage);
		int count = 0;
		count = promotionMutexDAO.queryMutexRecordCount(params);
		// A zero count returns early, before the page query runs.
		if(count == 0){
			return pagerResponseVO;
		}
		List<PromotionMutexPO> promotionMutexPoList = promotionMutexDAO.queryMutexRecordList(params);
		if(Collections3.isEmpty(promotionMutexPoList)){
			return pagerResponseVO;
		}
		List<Long> promotionIds = new ArrayList<Long>();
		//拼团类型活动
		List<Long> grouponIds = new ArrayList<Long>();
		for(PromotionMutexPO po : promotionMutexPoList){
			PromotionMutexOutputVO vo = new PromotionMutexOutputVO();
			vo.setPromotionId(po.getPromotionId());
			// Store ids are stored as a semicolon-separated string and each piece goes through
			// Long.parseLong, so a non-numeric piece throws NumberFormatException. Example: "4;9"
			// → [4,9].
			if(!StringUtil.isBlank(po.getStoreMerchantIds())){
				String[] storeMerchantIdsArr = po.getStoreMerchantIds().split(";");
				List<Long> storeMerchantIds = new ArrayList<Long>();
				for(String str : storeMerchantIdsArr){
					storeMerchantIds.add(Long.parseLong(str));
				}
				vo.setStoreIds(storeMerchantIds);
			}
			if(!StringUtil.isBlank(po.getChannelCodes())){
				String[] channelCodesArr = po.getChannelCodes().split(";");
				List<String> channelCodes = Arrays.asList(channelCodesArr);
				vo.setChannelCodes(channelCodes);
			}
			results.add(vo);
			// grouponType 1 sends the id to the promotion table lookup; every other value sends it
			// to the groupon theme table.
			if (po.getGrouponType().equals(1)) {
				promotionIds.add(po.getPromotionId());
			}else {
				grouponIds.add(po.getPromotionId());
			}
		}
		List<PromotionPO> promotionPoList = new ArrayList<PromotionPO>();
		List<PatchGrouponThemePO> patchGrouponThemePOList = new ArrayList<PatchGrouponThemePO>();
		if(CollectionUtils.isNotEmpty(promotionIds)){
			PromotionPOExample example = new PromotionPOExample();
			example.createCriteria().andIdIn(promotionIds).andIsDeletedEqualTo(0).andCompanyIdEqualTo(companyId);
			promotionPoList = this.promotionDAO.selectByExample(example);
		}
		if(CollectionUtils.isNotEmpty(grouponIds)){
			PatchGrouponThemePOExample example = new PatchGrouponThemePOExample();
			example.createCriteria().andIdIn(grouponIds).andIsDeletedEqualTo(0).andCompanyIdEqualTo(companyId);
			patchGrouponThemePOList = this.patchGrouponThemeDAO.selectByExample(example);
		}
		// A business exception is thrown only when both lookups come back empty. If just one finds
		// rows, the unmatched results keep only their promotionId, store ids and channel codes.
		if(Collections3.isEmpty(promotionPoList) && Collections3.isEmpty(patchGrouponThemePOList)){
			throw OdyExceptionFactory.businessException("050485");
		}
		Map<Long, PromotionPO> promotionPoMap = new HashMap<Long, PromotionPO>();
		//拼团活动
		Map<Long, PatchGrouponThemePO> patchGrouponThemePOMap = new HashMap<Long, PatchGrouponThemePO>();
		if(Collections3.isNotEmpty(promotionPoList)){
			promotionPoMap = Collections3.extractToMap(promotionPoList, "id");
		}
		if(Collections3.isNotEmpty(patchGrouponThemePOList)){
			patchGrouponThemePOMap = Collections3.extractToMap(patchGrouponThemePOList, "id");
		}
		// The groupon theme map is applied second, so an id found in both maps takes the groupon
		// title, dates and type.
		for(PromotionMutexOutputVO vo : results){
			if(promotionPoMap != null && !promotionPoMap.isEmpty()){
				PromotionPO tempPo = promotionPoMap.get(vo.getPromotionId());
				if(null != tempPo){
					vo.setPromTitle(tempPo.getPromTitle());
					vo.setStartTime(tempPo.getStartTime());
					vo.setEndTime(tempPo.getEndTime());
					vo.setPromType(tempPo.getPromType());
				}
			}
			if(patchGrouponThemePOMap != null && !patchGrouponThemePOMap.isEmpty()){
				PatchGrouponThemePO patchGrouponThemePO = patchGrouponThemePOMap.get(vo.getPromotionId());
				if(null != patchGrouponThemePO){
					vo.setPromTitle(patchGrouponThemePO.getActivityTitle());
					vo.setStartTime(patchGrouponThemePO.getEffStartDate());
					vo.setEndTime(patchGrouponThemePO.getEffEndDate());
					vo.setPromType(patchGrouponThemePO.getPromType());
				}
			}
		}
		// Total is the count queried above, not the number of rows on this page.
		pagerResponseVO.setTotal(count);
		pagerResponseVO.setListObj(results);
		return pagerResponseVO;
	}

	/**
	 * 获取限品信息
	 * @param inputDTO
     * @return
     */
	public PagerResponseVO<PromotionScopeResultDTO> getPromotionScopeRecordList(PromotionScopeInputDTO inputDTO){
		// The promotion must exist, otherwise a business exception is thrown. The count uses the
		// same example as the page query. A zero count returns an empty response before any rule
		// or remote lookup.
		PagerResponseVO<PromotionScopeResultDTO> response = new PagerResponseVO<PromotionScopeResultDTO>();
		List<PromotionScopeResultDTO> psResultDtoList = new ArrayList<PromotionScopeResultDTO>();

		Long promotionId = inputDTO.getPromotionId();
		Long companyId = SystemContext.getCompanyId();
		int total = 0;

		/* 1.校验促销活动是否存在 */
		PromotionPO promotion = promotionDAO.selectByPrimaryKey(promotionId);
		if(promotion == null){
			LogUtils.getLogger(this.getClass()).error("促销活动不存在");
			throw OdyExceptionFactory.businessException("050429");
		}

		/*按条件查询数据时，计算查询的总数*/
		PromotionScopeRecordPOExample psExample = setQueryCondition(inputDTO, promotionId);
		total = promotionScopeRecordDAO.countByExample(psExample);
		if(total == 0){
			return response;
		}

		//将所获取的满赠商品限制保存到Map中
		Map<Long,PromotionLimitRulePO> mpIdGiftLimitMap = new HashMap<Long,PromotionLimitRulePO>();
		/**
		 * 判断如果是满赠活动
		 * */
		if(promotion.getPromType().intValue() == 4 && promotion.getContentType().intValue() == 5 ){
			// Only a promotion with promType 4 and contentType 5 loads its undeleted ruleType 1
			// limit rules. They are keyed by limitRef and later matched by mpId to set
			// giftTotalLimit.
			PromotionLimitRulePOExample limitRulePoExample = new PromotionLimitRulePOExample();
			limitRulePoExample.createCriteria().andPromotionIdEqualTo(promotionId)
					.andRuleTypeEqualTo(1)
					.andIsDeletedEqualTo(0);
			List<PromotionLimitRulePO> limitRulePoList = this.promotionLimitRuleDAO.selectByExample(limitRulePoExample);
			//将满赠的查询限制结果新增至map中。
			mpIdGiftLimitMap = Collections3.extractToMap(limitRulePoList, "limitRef");
		}

		/*查询返回促销活动产品列表，
		 * 获取N件商品的MpId符合页面输入条件的记录*/
		List<PromotionScopeRecordPO> promotionScopeRrdList = promotionScopeRecordDAO.selectByExample(psExample);
		/*从所有符合条件的促销产品中提取出MpId*/
		List<Long> resultMpIds = Collections3.extractToList(promotionScopeRrdList, "mpId");

		/*
		 * 批量查询选品的商品级限制信息
		 * 填充相应字段
		 * */
		Map<Long,PromotionLimitRulePO> limitRuleMap = null;
		// Limit rules are fetched only for the mpIds on the current page. The helper adds the
		// MERCHANT_PRODUCE type to the requested MERCHANT_PRODUCT type.
		if(inputDTO.isIncludeRules()){
			List<PromotionLimitRulePO> limitRules = getPromLimitRulesByPromAndLimitRefs(promotionId, BackPromotionConstant.PROMOTION_LIMIT_RULE_TYPE_MERCHANT_PRODUCT, resultMpIds);
			if(Collections3.isNotEmpty(limitRules)){
				limitRuleMap = Collections3.extractToMap(limitRules, "limitRef");
			}
		}

		//获取分销活动已抢份数
		Map<Long, Integer> appliedNumMap = socialRemoteService.getAppliedNum(promotionId);
		/*批量查询分销规则*/
		Map<Long,List<PromotionSingleRulePO>> singleRuleMap = null;
		// Agent rules are grouped by mpId, so one product can carry several agent entries, one per
		// rule row.
		if(inputDTO.isIncludeAgents()){
			PromotionSingleRulePOExample singleExample = new PromotionSingleRulePOExample();
			singleExample.createCriteria().andPromotionIdEqualTo(promotionId).andMpIdIn(resultMpIds).andCompanyIdEqualTo(companyId).andIsDeletedEqualTo(0);
			List<PromotionSingleRulePO> singleRules = promotionSingleRuleDAO.selectByExample(singleExample);
			if(Collections3.isNotEmpty(singleRules)){
				singleRuleMap = Collections3.partitionByProperty(singleRules, "mpId");
			}
		}

		/*初始化商品数据Dto*/
		for(PromotionScopeRecordPO psRecord : promotionScopeRrdList){
			PromotionScopeResultDTO psItem = new PromotionScopeResultDTO();
			BeanMapper.copy(psRecord, psItem);
			Long mpId = psRecord.getMpId();

			/*
			 * 设置商品级的总限制、单人限制、商家渠道限制信息
			 * */
			if(inputDTO.isIncludeRules() && !Collections3.isEmpty(limitRuleMap)){
				PromotionLimitRulePO promLimitRule = limitRuleMap.get(mpId);
				if(promLimitRule != null) {
					psItem.setTotalLimit(promLimitRule.getTotalLimit());
					psItem.setIndividualLimit(promLimitRule.getIndividualLimit());
					psItem.setChannelMerchantLimit(promLimitRule.getChannelMerchantLimit());
					psItem.setChannelStoreLimit(promLimitRule.getChannelStoreLimit());
					psItem.setChannelIndividualLimit(promLimitRule.getChannelIndividualLimit());
					psItem.setOrderLimit(promLimitRule.getOrderLimit());
				}
			}
			// appliedNumMap is fetched for the whole promotion whatever the page holds; products
			// without an entry keep their copied appliedNum.
			if (MapUtils.isNotEmpty(appliedNumMap) && null != appliedNumMap.get(mpId)) {
				psItem.setAppliedNum(appliedNumMap.get(mpId));
			}

			/*设置代理级的商品促销价格、返利规则*/
			if(inputDTO.isIncludeAgents() && !Collections3.isEmpty(singleRuleMap)){
				List<PromotionSingleRulePO> rules = singleRuleMap.get(mpId);
				if(Collections3.isNotEmpty(rules)){
					List<CommissonRuleDTO> agentList = new ArrayList<CommissonRuleDTO>();
					for(PromotionSingleRulePO rule : rules){
						CommissonRuleDTO agent = new CommissonRuleDTO();
						// A null contentValue leaves the agent's value unset; otherwise it is
						// narrowed with longValue().
						if(rule.getContentValue() != null) {
							agent.setContentValue(rule.getContentValue().longValue());
						}
						agent.setTargetAgentId(rule.getAgentLevelId());
						agent.setPresellTotalPrice(rule.getPresellTotalPrice());
						agent.setPresellDownPrice(rule.getPresellDownPrice());
						agent.setPresellOffsetPrice(rule.getPresellOffsetPrice());
						agent.setBookNum(rule.getBookNum());
						agentList.add(agent);
					}
					psItem.setAgentList(agentList);
				}
			}
			/*设置满赠限制数量*/
			if(promotion.getPromType() == 4 && promotion.getContentType() == 5 && !Collections3.isEmpty(mpIdGiftLimitMap)){
				PromotionLimitRulePO promotionLimitRulePo = mpIdGiftLimitMap.get(mpId);
				if(promotionLimitRulePo != null){
					psItem.setGiftTotalLimit(promotionLimitRulePo.getTotalLimit());
				}
			}
			psResultDtoList.add(psItem);
		}
		// Total is the count of all matching records, while the list holds only the current page.
		response.setTotal(total);
		response.setListObj(psResultDtoList);
		return response;
	}


	/**
	 * 设置查询条件
	 * @param inputDTO
     * @param promotionId
     * @return
     */
	private PromotionScopeRecordPOExample setQueryCondition(PromotionScopeInputDTO inputDTO, Long promotionId) {
		// Results default to newest first. sortByIndex true replaces that with sort_index
		// descending, then prom_price ascending, then create_time descending.
		PromotionScopeRecordPOExample psExample = new PromotionScopeRecordPOExample();
		psExample.setOrderByClause(" create_time desc");
		if(inputDTO.getSortByIndex() != null && inputDTO.getSortByIndex() == true){
			psExample.setOrderByClause(" sort_index desc, prom_price asc, create_time desc");
		}

		/*添加查询条件*/
		PromotionScopeRecordPOExample.Criteria c = psExample.createCriteria();
		// Every query is bound to the promotion and to undeleted rows; each optional field below
		// adds one more AND condition only when it is set.
		c.andPromotionIdEqualTo(promotionId);
		c.andIsDeletedEqualTo(0);

		if(Collections3.isNotEmpty(inputDTO.getExcludeScopeTypes())) {
			c.andScopeTypeNotIn(inputDTO.getExcludeScopeTypes());
		}
		if (inputDTO.getMerchantId() != null) {
			c.andMerchantIdEqualTo(inputDTO.getMerchantId());
		}
		if (StringUtils.isNotEmpty(inputDTO.getMpCode())) {
			c.andMpCodeEqualTo(inputDTO.getMpCode());
		}
		if (inputDTO.getMpCodeList() != null && !inputDTO.getMpCodeList().isEmpty()) {
			c.andMpCodeIn(inputDTO.getMpCodeList());
		}
		if (StringUtils.isNotEmpty(inputDTO.getMpName())) {
			// Name filters are substring matches, so "tea" matches "green tea bag".
			c.andMpNameLike("%"+inputDTO.getMpName()+"%");
		}
		if (StringUtils.isNotEmpty(inputDTO.getMerchantName())) {
			c.andMerchantNameLike("%"+inputDTO.getMerchantName()+"%");
		}
		if (Collections3.isNotEmpty(inputDTO.getTypeOfProducts())) {
			c.andTypeOfProductIn(inputDTO.getTypeOfProducts());
		}
		// mpId is matched against series_parent_id, not against an mp id column, and mpIds does
		// the same as a list.
		if (inputDTO.getMpId() != null) {
			c.andSeriesParentIdEqualTo(inputDTO.getMpId());
		}
		if (inputDTO.getIsAvailable() != null) {
			c.andIsAvailableEqualTo(inputDTO.getIsAvailable());
		}
        if (inputDTO.getMpIds() != null && !inputDTO.getMpIds().isEmpty()) {
            c.andSeriesParentIdIn(inputDTO.getMpIds());
        }
		if (inputDTO.getExcludeStatus() != null) {
			c.andStatusNotEqualTo(inputDTO.getExcludeStatus());
		}
		// Offset and row limit apply only when currentPage and itemsPerPage are both non-zero;
		// otherwise every match is returned.
		if (inputDTO.getCurrentPage() != 0 && inputDTO.getItemsPerPage() != 0) {
			psExample.setOffset(inputDTO.getStartItem());
			psExample.setRows(inputDTO.getItemsPerPage());
		}

		if(Collections3.isNotEmpty(inputDTO.getIsMutexList())){
			// A -1 anywhere in isMutexList means "is_mutex not 0" and the other values are
			// ignored. Example: [-1,2] → is_mutex not in (0); [1,2] → is_mutex in (1,2).
			if(inputDTO.getIsMutexList().contains(-1)){
				c.andIsMutexNotIn(Arrays.asList(0));
			}
			else{
				c.andIsMutexIn(inputDTO.getIsMutexList());
			}
		}
		// isMutex follows the same -1 rule, and it is ANDed with any isMutexList condition above.
		if(inputDTO.getIsMutex() != null){
			if(inputDTO.getIsMutex()==-1){
				c.andIsMutexNotEqualTo(0);
			}
			else{
				c.andIsMutexEqualTo(inputDTO.getIsMutex());
			}
		}
		if(inputDTO.getPromotionRuleId() != null){
			c.andPromotionRuleIdEqualTo(inputDTO.getPromotionRuleId());
		}
		if(inputDTO.getScopeType() != null){
			c.andScopeTypeEqualTo(inputDTO.getScopeType());
		}
		if(Collections3.isNotEmpty(inputDTO.getCategoryIds())){
			c.andCategoryIdIn(inputDTO.getCategoryIds());
		}
		//增加条码查询
		if(StringUtils.isNotEmpty(inputDTO.getBarcode())){
			c.andBarcodeEqualTo(inputDTO.getBarcode());
		}
		if(Collections3.isNotEmpty(inputDTO.getMerchantIdList())){
			c.andMerchantIdIn(inputDTO.getMerchantIdList());
		}
		if(Collections3.isNotEmpty(inputDTO.getProductIds())){
			c.andProductIdIn(inputDTO.getProductIds());
		}
		if(Collections3.isNotEmpty(inputDTO.getIsAvailables())){
			c.andIsAvailableIn(inputDTO.getIsAvailables());
		}
		if(inputDTO.getStoreId() != null){
			c.andStoreEqualTo(inputDTO.getStoreId());
		}
		return psExample;
	}

	/**
	 * 根据促销活动ID、限制条件reference，以及限制条件类型 查询限制条件
	 */
	private List<PromotionLimitRulePO> getPromLimitRulesByPromAndLimitRefs(Long promId, Integer limitType, List<Long> limitRefs){
		// Limit rules match the promotion, the given limitRefs, and either MERCHANT_PRODUCE or the
		// passed type. Both types always go into the IN list.
		PromotionLimitRulePOExample promLimitRuleExample = new PromotionLimitRulePOExample();
		List<Integer> limitTypeList = new ArrayList<>();
		limitTypeList.add(BackPromotionConstant.PROMOTION_LIMIT_RULE_TYPE_MERCHANT_PRODUCE);
		limitTypeList.add(limitType);
		promLimitRuleExample.createCriteria().andPromotionIdEqualTo(promId).andLimitRefIn(limitRefs).andLimitTypeIn(limitTypeList);
		return promotionLimitRuleDAO.selectByExample(promLimitRuleExample);
	}
}
