/*
 * Serves back-office reads for promotion product selection: a search of the product library for
 * products a promotion may pick, paged lists of products already in a promotion's scope, and paged
 * lists of promotions that conflict with a scope record. queryOmnichannelProductList narrows the
 * request to allowed merchants, channels and stores, calls the remote product search, then flags
 * products already chosen. Both selection-list methods copy request fields into a
 * PromotionScopeInputDTO and call queryScopeRecords. That method builds a filtered, paged query
 * through buildScopeRecordExample and adds limit rules, applied counts, agent rules and gift
 * limits to each record. The company id from SystemContext scopes several queries, and the class
 * keeps no state beyond its injected collaborators.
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.jsoup.helper.StringUtil;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 全渠道促销活动实现.
 */
@Service("promotionChannelReadManage")
public class OmnichannelPromotionChannelReadManage implements PromotionChannelReadManage {

    /**
     * Supplies the ids of products already chosen for an activity; these drive the chosen flag on
     * search results.
     */
    @Resource(name = "promotionActivityReadManage")
    private PromotionActivityReadManage promotionActivityReadManage;

    @Resource(name = "promotionDAO")
    private PromotionDAO promotionDao;

    @Resource(name = "promotionMerchantDAO")
    private PromotionMerchantDAO promotionMerchantDao;

    @Resource(name = "promotionScopeRecordDAO")
    private PromotionScopeRecordDAO promotionScopeRecordDao;

    @Resource(name = "promotionSingleRuleDAO")
    private PromotionSingleRuleDAO promotionSingleRuleDao;

    @Resource(name = "promotionLimitRuleDAO")
    private PromotionLimitRuleDAO promotionLimitRuleDao;

    @Resource(name = "promotionMutexDAO")
    private PromotionMutexDAO promotionMutexDao;

    /**
     * Lists the merchants selected for a promotion; resolveMerchantIds uses it for promotion types
     * below 2000.
     */
    @Resource(name = "promotionMerchantReadManage")
    private PromotionMerchantReadManage promotionMerchantReadManage;

    @Resource(name = "mktUseRuleDAO")
    private MktUseRuleDAO mktUseRuleDao;

    /**
     * Gives the merchants and stores the current user has function rights for; these bound both
     * the merchant and the store filters of a product search.
     */
    @Resource(name = "functionFilter")
    private FunctionFilter functionFilter;
    
    /**
     * Supplies the theme configuration rows whose "value" property becomes the channel codes that
     * limit a product search.
     */
    @Autowired
    private MktThemeConfigReadManage mktThemeConfigReadManage;
    
    /**
     * Runs the product-library search that queryOmnichannelProductList delegates to.
     */
    @Autowired
    private PromotionOmnichannelRemoteService promotionOmnichannelRemoteService;

	/**
	 * Supplies per-product applied counts that queryScopeRecords copies onto each scope record.
	 */
	@Resource
	private SocialRemoteService socialRemoteService;
	

	/**
	 * 查询商品
	 */
    @Plugable
	@Override
	public Object queryOmnichannelProductList(PagerRequestVO<SearchProductVO> pagerRequestVO){
		
		// Steps are ordered: the promotion type is fixed first, then merchants, then channels and
		// stores, and only then the remote search, because each filter reads fields that the
		// earlier steps set on searchProductVO. Either empty intersection (merchants or stores)
		// returns an empty PagerResponseVO without calling the remote search.
		SearchProductVO searchProductVO = null;		

		if ((searchProductVO = pagerRequestVO.getObj()) == null) {
			LogUtils.getLogger(getClass()).info("参数错误！");
			// A missing search object yields a bare Object, not a pager response, so callers must
			// not assume the return type.
			return new Object();
		}
		//促销选品活动
		List<Long> selectedMerchantProductIdList = promotionActivityReadManage.findAllActivityProductCode(searchProductVO.getPromotionId(), searchProductVO.getPromType(),searchProductVO.getActivityScheduleId());

		// A failure while loading the promotion is only logged, and the search goes on with the
		// promType and merchantType from the request.
		try {
			PromotionPO promPO = null;
			// Only a null promType or one below 2000 loads the promotion row. A null promType is
			// then replaced as well, because Integer.valueOf(-1).equals(null) is false. Example:
			// promType 1 becomes the row's frontPromotionType, while -1 is kept.
			if((searchProductVO.getPromType() == null || searchProductVO.getPromType() < 2000) && (promPO = promotionDao.selectByPrimaryKey(searchProductVO.getPromotionId())) != null) {
				searchProductVO.setMerchantType(promPO.getMerchantType());
				if(!Integer.valueOf(-1).equals(searchProductVO.getPromType())) {
					//promType为-1时沿用传入值，其他从促销活动主档中取
					searchProductVO.setPromType(promPO.getFrontPromotionType());
				}
			}
		} catch (Exception e) {
			OdyExceptionFactory.log(e);
			LogUtils.getLogger(getClass()).error(e.getMessage() + "设置选品类型出错", e);
		}
		
		//调用商品库接口所需参数，
		if (BackPromotionConstant.COMMODITY_SEARCH_TYPE_PRODUCT.equals(searchProductVO.getSearchType())) {
			//商品
			searchProductVO.setScopeType(BackPromotionConstant.COMMODITY_SEARCH_TYPE_PRODUCT);
		} else if (BackPromotionConstant.COMMODITY_SEARCH_TYPE_COMMODITY.equals(searchProductVO.getSearchType())) {
			//标准品
			searchProductVO.setScopeType(BackPromotionConstant.COMMODITY_SEARCH_TYPE_COMMODITY);
		}

		// resolveMerchantIds never returns an empty list; it throws instead. A caller's merchant
		// list can only narrow the result. Example: allowed [1,2,3] and requested [2,4] leave [2].
		List<Long> merchantIds = resolveMerchantIds(searchProductVO.getPromType(), searchProductVO.getPromotionId());
		if (Collections3.isNotEmpty(searchProductVO.getMerchantIds())){
			merchantIds.retainAll(searchProductVO.getMerchantIds());
		}
		// An intersection with no common id ends the search with an empty page rather than
		// searching without a merchant filter.
		if (Collections3.isEmpty(merchantIds)) {
			return new PagerResponseVO();
		}
		// The narrowed list and the updated search object are written back, because the remote
		// call reads pagerRequestVO, not the local variable.
		searchProductVO.setMerchantIds(merchantIds);
		pagerRequestVO.setObj(searchProductVO);
		// Only the types listed here get channel and store limits. A null promType is not in the
		// list, so such searches skip both limits.
		List<Integer> promTypeList = Arrays.asList(10000, 5001, 3001, 2000,
		2000, 2001, 2002, -2);
		//调用商品库接口所需参数，促销活动主档&专题控制频道
		if (promTypeList.contains(searchProductVO.getPromType())) {
			Integer promType = searchProductVO.getPromType();
			// Type 10000 takes its channels straight from the caller's selection, and no theme
			// lookup is made.
			if (10000 == promType.intValue()) {
				if (null != searchProductVO.getChannelSelecteds()) {
					//渠道CODE
					List<String> channelCodes = Arrays.asList(searchProductVO.getChannelSelecteds());
					searchProductVO.setChannelCodes(channelCodes);
				}
			} else if (-2 != promType.intValue()) {//查询商家配置，限制能选品的频道
				// The theme reference type follows the promotion type: 5001 gives 4, 3001 gives 5
				// and 2000 gives 3. Types 2001 and 2002 reach the query with no reference type
				// set.
				MktThemeConfigInputDto mktThemeConfigInputDto = new MktThemeConfigInputDto();
				if (5001 == promType.intValue()) {
					mktThemeConfigInputDto.setRefType(4);
				}
				if(3001 == promType.intValue()){
					mktThemeConfigInputDto.setRefType(5);
				}
				if(2000 == promType.intValue()){
					mktThemeConfigInputDto.setRefType(3);
				}
				mktThemeConfigInputDto.setRefTheme(searchProductVO.getPromotionId());
				mktThemeConfigInputDto.setCompanyId(SystemContext.getCompanyId());
				mktThemeConfigInputDto.setRefTheme(searchProductVO.getPromotionId());
				List<MktThemeConfigOutputDto> configList = mktThemeConfigReadManage.queryMktThemeConfigList1(mktThemeConfigInputDto);
				// Channel codes are the "value" property of each config row. If no row is found,
				// the caller's channel codes are left unchanged.
				List<String> channelCodes = Collections3.extractToList(configList, "value");
				if( Collections3.isNotEmpty(channelCodes) ){
					searchProductVO.setChannelCodes(channelCodes);
				}
			}
			// 查询当前用户有权限的门店
			List<Long> storeIds = functionFilter.getHasFunctionStore();
			// Stores are narrowed the same way as merchants: the user's permitted stores
			// intersected with the requested ones. Type -2 skips the channel lookup but still
			// takes this store filter.
			if(Collections3.isNotEmpty(searchProductVO.getStoreIds())){
				storeIds.retainAll(searchProductVO.getStoreIds());
			}
			if (Collections3.isEmpty(storeIds)){
				return new PagerResponseVO();
			}
			searchProductVO.setStoreIds(storeIds);
			// The mpFlag value 3 is set only for the listed types, after the stores have been
			// fixed.
			searchProductVO.setMpFlag(3);
		}
		// promType is checked for null first, because unboxing a null Integer in the comparison
		// would throw.
		if(searchProductVO.getPromType()!=null&&6000 == searchProductVO.getPromType()) {//组合购
			searchProductVO.setCombineType(true);
		}

		//调用商品库，查询商家下商品
		PagerResponseVO<SearchProductVO> pagerResponseVO = promotionOmnichannelRemoteService.queryOmnichannelProductList(pagerRequestVO);

		//翻译已选
		List<SearchProductVO> resultList = pagerResponseVO.getListObj();
		// Rows are changed in place in the remote response. A row is flagged chosen only when its
		// mpId is in the list fetched for this promotion and schedule before the search.
		if( Collections3.isNotEmpty(resultList) ){
			for(SearchProductVO productVO : resultList){
				if(selectedMerchantProductIdList.contains(productVO.getMpId())) {
					productVO.setMarkChoosed(true);
				}else {
					productVO.setMarkChoosed(false);
				}
				// 请求的范围类型为4时，结果同样置为4
				SearchProductVO obj = pagerRequestVO.getObj();
				if(Integer.valueOf(4).equals(obj.getScopeType())) {
					productVO.setScopeType(4);
				}
			}
		}
		// The remote response is returned as is, apart from the chosen flags and scope types set
		// above.
		return pagerResponseVO;
	}

	/**
	 * Picks where merchant ids come from by promotion type. Coupon promotions use their use-rule
	 * rows, types below 2000 (other than -2) use the merchants selected for the promotion, and
	 * everything else, including a null type, uses the user's permitted merchants.
	 */
	private List<Long> resolveMerchantIds(Integer promType, Long promotionId) {
		List<Long> merchantIds = new ArrayList<Long>();
		if (BackPromotionConstant.PROMOTION_TYPE_COUPON.equals(promType)) {
			MktUseRulePOExample example = new MktUseRulePOExample();

			// Only live rows of rule type 1 for this theme and company count; each row's limitRef
			// is taken as a merchant id.
			example.createCriteria().andThemeRefEqualTo(promotionId).andRuleTypeEqualTo(1)
					.andIsDeletedEqualTo(0).andCompanyIdEqualTo(SystemContext.getCompanyId());
			// A database error is logged and leaves the list empty, so it ends in the business
			// exception below rather than propagating.
			try {
				List<MktUseRulePO> mktUseRulePoList = mktUseRuleDao.selectByExample(example);
				if (Collections3.isNotEmpty(mktUseRulePoList)) {
					merchantIds = Collections3.extractToList(mktUseRulePoList, "limitRef");
				}
			} catch (Exception e) {
				OdyExceptionFactory.log(e);
			}
		} else if (promType != null && promType < 2000 && promType != -2) {
			PromotionMerchantRequestVO input = new PromotionMerchantRequestVO();
			input.setPromotionId(promotionId);
			// Only selections of the merchant type constant are read, so selections of other
			// merchant types are ignored here.
			input.setMerchantType(BackPromotionConstant.MERCHANT_TYPE_MERCHANT);

			PageResult<PromotionMerchantPO> merchantResult = promotionMerchantReadManage.listSelectedPromotionMerchant(input);
			List<PromotionMerchantPO> merchantPoList = merchantResult.getListObj();
			if (Collections3.isNotEmpty(merchantPoList)) {
				merchantIds = Collections3.extractToList(merchantPoList, "merchantId");
			}
		} else {
			// A null promType also lands here, since the coupon check uses equals and the branch
			// above requires a non-null type.
			merchantIds = functionFilter.getHasFunctionMerchant();
		}
		// An empty list is turned into a business exception, so callers can rely on a non-empty
		// result.
		if (Collections3.isEmpty(merchantIds)) {
			LogUtils.getLogger(OmnichannelPromotionChannelReadManage.class).info("未查询到已选择的商家！");
			throw OdyExceptionFactory.businessException("050303");
		}
		return merchantIds;
	}


	/**
	 * Converts the selection request into a scope query and maps the paged DTOs to
	 * SelectionProductVOs. This variant supports name, category, brand and sort-order filters and
	 * always hides scope type 5.
	 */
	@Override
	public PagerResponseVO<SelectionProductVO> querySelectionList(PagerRequestVO<SelectionProductRequestVO> pagerRequestVO) {
		PromotionScopeInputDTO promotionScopeInputDTO = new PromotionScopeInputDTO();
		if (pagerRequestVO.getObj() != null) {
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
			// Scope type 5 is always excluded here. A request with scopeType 5 therefore matches
			// nothing, because equality and exclusion are both applied.
			promotionScopeInputDTO.setExcludeScopeTypes(Lists.newArrayList(Integer.valueOf(5)));
			promotionScopeInputDTO.setCategoryIds(selectionProductRequestVO.getCategoryIds());
			promotionScopeInputDTO.setBrandIds(selectionProductRequestVO.getBrandIds());
			promotionScopeInputDTO.setBarcode(selectionProductRequestVO.getBarcode());
			promotionScopeInputDTO.setMerchantIdList(selectionProductRequestVO.getMerchantIdList());
		}
		// Paging is copied even when the request object is null, unlike
		// querySelectionListByProductId.
		promotionScopeInputDTO.setCurrentPage(pagerRequestVO.getCurrentPage());
		promotionScopeInputDTO.setItemsPerPage(pagerRequestVO.getItemsPerPage());
		PagerResponseVO<PromotionScopeResultDTO> dtoResponseVO = queryScopeRecords(promotionScopeInputDTO);
		List<PromotionScopeResultDTO> result = dtoResponseVO.getListObj();
		int total = dtoResponseVO.getTotal();
		List<SelectionProductVO> list = new ArrayList<>();
		if (Collections3.isNotEmpty(result)) {
			// Agent lists are paired by index, so list.get(i) must correspond to result.get(i)
			// from the mapped copy.
			list = ObjectMapper.transferObjectList(result, SelectionProductVO.class);
			for (int i = 0; i < result.size(); i++) {
				List<CommissonRuleDTO> dtos = result.get(i).getAgentList();
				List<CommissonRuleVO> vos = new ArrayList<>();
				// When a record has no agent rules, the VO keeps whatever agent list the object
				// mapper produced.
				if (Collections3.isNotEmpty(dtos)) {
					for(CommissonRuleDTO commissonRuleDTO : dtos){
						CommissonRuleVO vo = new CommissonRuleVO();
						BeanMapper.copy(commissonRuleDTO, vo);
						vos.add(vo);
					}
					list.get(i).setAgentList(vos);
				}
			}
		}
		PagerResponseVO<SelectionProductVO> response = new PagerResponseVO<>();
		response.setListObj(list);
		response.setTotal(total);
		return response;
	}


	/**
	 * Same flow as querySelectionList, but filters by product ids and a set of availability
	 * values, and neither sorts by index nor hides scope type 5.
	 */
	@Override
	public PagerResponseVO<SelectionProductVO> querySelectionListByProductId(PagerRequestVO<SelectionProductRequestVO> pagerRequestVO) {
		PromotionScopeInputDTO promotionScopeInputDTO = new PromotionScopeInputDTO();
		if (pagerRequestVO.getObj() != null) {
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
			// Paging is set only inside the null check, so a null request object leaves the DTO's
			// default page fields and hence no paging.
			promotionScopeInputDTO.setCurrentPage(pagerRequestVO.getCurrentPage());
			promotionScopeInputDTO.setItemsPerPage(pagerRequestVO.getItemsPerPage());
		}
		PagerResponseVO<PromotionScopeResultDTO> dtoResponseVO = queryScopeRecords(promotionScopeInputDTO);
		List<PromotionScopeResultDTO> result = dtoResponseVO.getListObj();
		int total = dtoResponseVO.getTotal();
		List<SelectionProductVO> list = new ArrayList<>();
		if (Collections3.isNotEmpty(result)) {
			list = ObjectMapper.transferObjectList(result, SelectionProductVO.class);
			for (int i = 0; i < result.size(); i++) {
				List<CommissonRuleDTO> dtos = result.get(i).getAgentList();
				List<CommissonRuleVO> vos = new ArrayList<>();
				if (Collections3.isNotEmpty(dtos)) {
					for(CommissonRuleDTO commissonRuleDTO : dtos){
						CommissonRuleVO vo = new CommissonRuleVO();
						BeanMapper.copy(commissonRuleDTO, vo);
						vos.add(vo);
					}
					list.get(i).setAgentList(vos);
				}
			}
		}
		PagerResponseVO<SelectionProductVO> response = new PagerResponseVO<>();
		response.setListObj(list);
		response.setTotal(total);
		return response;
	}

	/**
	 * Lists the promotions that conflict with one scope record or activity schedule. It counts
	 * first, then loads one page of mutex rows, then fills in title, times and type from live
	 * promotion rows of the current company.
	 */
	@Override
	public PagerResponseVO<PromotionMutexOutputVO> queryMutexPromotionList(PagerRequestVO<PromotionMutexInputVO> pagerRequestVO) {
		PagerResponseVO<PromotionMutexOutputVO> pagerResponseVO = new PagerResponseVO<PromotionMutexOutputVO>();
		Long companyId = SystemContext.getCompanyId();
		List<PromotionMutexOutputVO> results = new ArrayList<PromotionMutexOutputVO>();
		// Offset comes from the one-based page number. Example: page 3 with 20 per page starts at
		// 40.
		Integer startIndex = (pagerRequestVO.getCurrentPage() - 1) * pagerRequestVO.getItemsPerPage();
		Integer itemsPerPage = pagerRequestVO.getItemsPerPage();
		PromotionMutexInputVO pm;
		//验证参数
		if ((pm = pagerRequestVO.getObj()) == null || pm.getScopeId() == null) {
			// A missing request or scope id returns an empty response, with no total set and no
			// list.
			return pagerResponseVO;
		}
		//获取设置的互斥规则数
		Map<String,Object> params = new HashMap<String,Object>();
		// Type 14 looks up by activity schedule id; every other type, including null, looks up by
		// scope record id.
		if(Integer.valueOf(14).equals(pm.getPromType())) {
			params.put("activityScheduleId",pm.getScopeId());
		}else {
			params.put("scopeRecordId",pm.getScopeId());
		}
		params.put("companyId",companyId);
		params.put("isDeleted",0);
		params.put("startIndex",startIndex);
		params.put("itemsPerPage",itemsPerPage);
		int count = 0;
		// The count short-circuits an empty result and is returned later as the total.
		if((count = promotionMutexDao.queryMutexRecordCount(params).intValue()) == 0) {
			return pagerResponseVO;
		}
		List<PromotionMutexPO> promotionMutexPoList;
		// An empty page despite a non-zero count still returns without a total.
		if (Collections3.isEmpty(promotionMutexPoList = promotionMutexDao.queryMutexRecordList(params))) {
			return pagerResponseVO;
		}
		for(PromotionMutexPO po : promotionMutexPoList) {
			PromotionMutexOutputVO vo = new PromotionMutexOutputVO();
			vo.setPromotionId(po.getPromotionId());
			// Store ids are stored as one semicolon-separated string. Example: "12;34" becomes
			// [12, 34]. A part that is not a number makes Long.parseLong throw.
			if(!StringUtil.isBlank(po.getStoreMerchantIds())) {
				String[] storeMerchantIdsArr;
				storeMerchantIdsArr = po.getStoreMerchantIds().split(";");
				List<Long> storeMerchantIds = new ArrayList<Long>();
				for(String storeMerchantId : storeMerchantIdsArr) {
					storeMerchantIds.add(Long.parseLong(storeMerchantId));
				}
				vo.setStoreIds(storeMerchantIds);
			}
			// Channel codes use the same separator but stay strings.
			if(!StringUtil.isBlank(po.getChannelCodes())) {
				String[] channelCodesArr;
				List<String> cs = Arrays.asList(channelCodesArr = po.getChannelCodes().split(";"));
				vo.setChannelCodes(cs);
			}
			results.add(vo);
		}
		List<Long> promotionIds = Collections3.extractToList(promotionMutexPoList,"promotionId");
		PromotionPOExample promotionExample = new PromotionPOExample();
		// Promotions are loaded in one query for all ids on the page, limited to live rows of the
		// current company.
		promotionExample.createCriteria().andIdIn(promotionIds).andIsDeletedEqualTo(0).andCompanyIdEqualTo(companyId);
		List<PromotionPO> promotionPoList;
		// If none of the referenced promotions is found, the whole call fails with a business
		// exception, not an empty page.
		if(Collections3.isEmpty(promotionPoList = promotionDao.selectByExample(promotionExample)) ) {
			throw OdyExceptionFactory.businessException("050485");
		}
		// The map is keyed by promotion id, so each output row is filled by lookup rather than by
		// position.
		Map<Long,PromotionPO> promotionPoMap = Collections3.extractToMap(promotionPoList, "id");
		for(PromotionMutexOutputVO vo : results) {
			// A promotion deleted or in another company is absent from the map while others exist,
			// and its record is then left without promotion details.
			PromotionPO tempPo = promotionPoMap.get(vo.getPromotionId());
			if (tempPo == null) {
				continue;
			}
			vo.setPromTitle(tempPo.getPromTitle());
			vo.setStartTime(tempPo.getStartTime());
			vo.setEndTime(tempPo.getEndTime());
			vo.setPromType(tempPo.getPromType());
		}
		// The total is the mutex count from the first query, not the size of this page.
		pagerResponseVO.setTotal(count);
		pagerResponseVO.setListObj(results);
		return pagerResponseVO;

	}

	/**
	 * Loads one page of scope records for a promotion plus the total matching count. Each record
	 * is then enriched from data fetched once for the whole page: product limit rules (when
	 * includeRules is set), applied counts, agent rules grouped by product (when includeAgents is
	 * set) and gift limits.
	 */
	public PagerResponseVO<PromotionScopeResultDTO> queryScopeRecords(PromotionScopeInputDTO inputDTO) {
		PagerResponseVO<PromotionScopeResultDTO> response = new PagerResponseVO<PromotionScopeResultDTO>();
		List<PromotionScopeResultDTO> psResultDtoList = new ArrayList<PromotionScopeResultDTO>();
		List<PromotionScopeRecordPO> promotionScopeRrdList;
		Long promotionId = inputDTO.getPromotionId();
		Long companyId = SystemContext.getCompanyId();
		int total = 0;
		PromotionPO promotion;
		// A missing promotion raises a business exception before any scope query runs.
		if ((promotion = promotionDao.selectByPrimaryKey(promotionId)) == null) {
			LogUtils.getLogger(getClass()).error("促销活动不存在");
			throw OdyExceptionFactory.businessException("050429");
		}
		PromotionScopeRecordPOExample psExample = this.buildScopeRecordExample(inputDTO, promotionId);
		// The same example drives both the count and the page query. A zero count returns with
		// total 0 and no list set.
		if ((total = promotionScopeRecordDao.countByExample(psExample)) == 0) {
			return response;
		}
		//赠品限量规则, 按limitRef索引
		Map<Long, PromotionLimitRulePO> mpIdGiftLimitMap = new HashMap<Long, PromotionLimitRulePO>();
		// Gift limits apply only to promotions of type 4 with content type 5; they are rule-type 1
		// limit rules keyed by limitRef.
		if (promotion.getPromType().intValue() == 4 && promotion.getContentType().intValue() == 5) {
			PromotionLimitRulePOExample limitRulePoExample = new PromotionLimitRulePOExample();
			PromotionLimitRulePOExample.Criteria criteria = limitRulePoExample.createCriteria();
			criteria.andPromotionIdEqualTo(promotionId).andRuleTypeEqualTo(1);
			List<PromotionLimitRulePO> limitRulePoList = promotionLimitRuleDao.selectByExample(limitRulePoExample);
			mpIdGiftLimitMap = Collections3.extractToMap(limitRulePoList, "limitRef");
		}

		promotionScopeRrdList = promotionScopeRecordDao.selectByExample(psExample);
		// Product ids come only from the current page, so the rule and agent lookups below cover
		// just those records.
		List<Long> resultMpIds = Collections3.extractToList(promotionScopeRrdList, "mpId");
		//商品限量规则
		Map<Long, PromotionLimitRulePO> limitRuleMap = null;
		List<PromotionLimitRulePO> limitRules;
		// Limit rules are fetched only when includeRules is set and are keyed by limitRef, which
		// holds the product id.
		if (inputDTO.isIncludeRules() && Collections3.isNotEmpty(
				limitRules = this.queryLimitRules(promotionId,
						BackPromotionConstant.PROMOTION_LIMIT_RULE_TYPE_MERCHANT_PRODUCT,
						resultMpIds))) {
			//按商品id索引
			limitRuleMap = Collections3.extractToMap(limitRules, "limitRef");
		}

		// Applied counts are fetched for every call, whatever the include flags; a product with no
		// entry keeps its copied value.
		Map<Long, Integer> appliedNumMap = socialRemoteService.getAppliedNum(promotionId);

		Map<Long, List<PromotionSingleRulePO>> singleRuleMap = null;
		List<PromotionSingleRulePO> rules;
		List<CommissonRuleDTO> agentList;
		if (inputDTO.isIncludeAgents()) {
			PromotionSingleRulePOExample singleExample = new PromotionSingleRulePOExample();
			// Agent rules are limited to this promotion, the page's products and the current
			// company; each product may have several, hence the grouping into lists.
			singleExample.createCriteria().andPromotionIdEqualTo(promotionId).andMpIdIn(resultMpIds).andCompanyIdEqualTo(companyId);
			List<PromotionSingleRulePO> singleRules;
			if (Collections3.isNotEmpty(singleRules = promotionSingleRuleDao.selectByExample(singleExample))) {
				singleRuleMap = Collections3.partitionByProperty(singleRules, "mpId");
			}
		}
		for (PromotionScopeRecordPO psRecord : promotionScopeRrdList) {
			PromotionScopeResultDTO psItem = new PromotionScopeResultDTO();
			PromotionLimitRulePO promLimitRule;
			// Record fields are copied first, so the rule-derived fields set below take precedence
			// over any same-named fields on the record.
			BeanMapper.copy(psRecord, psItem);
			Long mpId = psRecord.getMpId();
			if (inputDTO.isIncludeRules()) {
				if (!Collections3.isEmpty(limitRuleMap)) {
					if ((promLimitRule = limitRuleMap.get(mpId)) != null) {
						psItem.setTotalLimit(promLimitRule.getTotalLimit());
						psItem.setIndividualLimit(promLimitRule.getIndividualLimit());
						psItem.setChannelMerchantLimit(promLimitRule.getChannelMerchantLimit());
						psItem.setChannelStoreLimit(promLimitRule.getChannelStoreLimit());
						psItem.setChannelIndividualLimit(promLimitRule.getChannelIndividualLimit());
						psItem.setOrderLimit(promLimitRule.getOrderLimit());
					}
				}
			}

			if(MapUtils.isNotEmpty(appliedNumMap) && null!= appliedNumMap.get(mpId)){
				psItem.setAppliedNum(appliedNumMap.get(mpId));
			}

			if (inputDTO.isIncludeAgents()) {
				if (!Collections3.isEmpty(singleRuleMap)) {
					if (Collections3.isNotEmpty(rules = singleRuleMap.get(mpId))) {
						agentList = new ArrayList<>();
						for (PromotionSingleRulePO rule : rules) {
							CommissonRuleDTO agent = new CommissonRuleDTO();
							// A null content value is skipped, not converted. Otherwise longValue
							// is used, which may drop a fractional part.
							if (rule.getContentValue() != null) {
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
			}
			//赠品限量
			PromotionLimitRulePO promotionLimitRulePo;
			// The gift total limit is set only when the same type 4 and content type 5 test passes
			// as when the map was built.
			if (promotion.getPromType().intValue() == 4 && promotion.getContentType().intValue() == 5) {
				if (!Collections3.isEmpty(mpIdGiftLimitMap)) {
					if ((promotionLimitRulePo = mpIdGiftLimitMap.get(mpId)) != null) {
						psItem.setGiftTotalLimit(promotionLimitRulePo.getTotalLimit());
					}
				}
			}

			psResultDtoList.add(psItem);
		}
		// The total counts all matching records, while the list holds one page.
		response.setTotal(total);
		response.setListObj(psResultDtoList);
		return response;
	}

	/**
	 * Builds the scope-record criteria. Promotion id and the not-deleted flag are always applied,
	 * and every other filter only when its input is non-null or non-empty, so all filters combine
	 * with AND.
	 */
	private PromotionScopeRecordPOExample buildScopeRecordExample(PromotionScopeInputDTO inputDTO, Long promotionId) {
		PromotionScopeRecordPOExample psExample = new PromotionScopeRecordPOExample();
		psExample.setOrderByClause(" create_time desc");
		if (inputDTO.getSortByIndex() != null && inputDTO.getSortByIndex().booleanValue() == true) {

			// Index sorting replaces the default newest-first order; ties are broken by lower
			// promotion price, then by newest.
			psExample.setOrderByClause(" sort_index desc, prom_price asc, create_time desc");
		}
		PromotionScopeRecordPOExample.Criteria c = psExample.createCriteria();
		c.andPromotionIdEqualTo(promotionId);
		c.andIsDeletedEqualTo(0);
		if (Collections3.isNotEmpty(inputDTO.getExcludeScopeTypes())) {
			c.andScopeTypeNotIn(inputDTO.getExcludeScopeTypes());
		}

		if (inputDTO.getMerchantId() != null) {
			c.andMerchantIdEqualTo(inputDTO.getMerchantId());
		}

		if (StringUtils.isNotEmpty(inputDTO.getMpCode())) {
			c.andMpCodeEqualTo(inputDTO.getMpCode());
		}
		if (inputDTO.getMpCodeList() != null && inputDTO.getMpCodeList().isEmpty() != true) {
			c.andMpCodeIn(inputDTO.getMpCodeList());
		}

		if (StringUtils.isNotEmpty(inputDTO.getMpName())) {
			// Name filters are substring matches. Example: "tea" becomes "%tea%".
			c.andMpNameLike("%" + inputDTO.getMpName() + "%");
		}

		if (StringUtils.isNotEmpty(inputDTO.getMerchantName())) {
			c.andMerchantNameLike("%" + inputDTO.getMerchantName() + "%");
		}
		if (Collections3.isNotEmpty(inputDTO.getTypeOfProducts())) {
			c.andTypeOfProductIn(inputDTO.getTypeOfProducts());
		}

		// A single mpId is matched against the series parent id, so it returns the records grouped
		// under that parent.
		if (inputDTO.getMpId() != null) {
			c.andSeriesParentIdEqualTo(inputDTO.getMpId());
		}
		if (inputDTO.getIsAvailable() != null) {
			c.andIsAvailableEqualTo(inputDTO.getIsAvailable());
		}

		if (inputDTO.getMpIds() != null && inputDTO.getMpIds().isEmpty() != true) {
			c.andSeriesParentIdIn(inputDTO.getMpIds());
		}
		if (inputDTO.getExcludeStatus() != null) {
			c.andStatusNotEqualTo(inputDTO.getExcludeStatus());
		}
		// Paging applies only when both page number and page size are non-zero. Example: page 0
		// returns every matching row.
		if (inputDTO.getCurrentPage() != 0 && inputDTO.getItemsPerPage() != 0) {
			psExample.setOffset(inputDTO.getStartItem());
			psExample.setRows(inputDTO.getItemsPerPage());
		}
		// A list containing -1 means "any non-zero mutex value" and ignores the other entries.
		// Example: [-1, 0] still returns only rows where isMutex is not 0.
		if (Collections3.isNotEmpty(inputDTO.getIsMutexList())){
			if(inputDTO.getIsMutexList().contains(-1)) {
				c.andIsMutexNotIn(Arrays.asList(0));
			}else {
				c.andIsMutexIn(inputDTO.getIsMutexList());
			}
		}
		if(inputDTO.getIsMutex() != null) {
			//选品列表查询是否互斥，-1查询有互斥的,0表示查询无互斥的
			if(inputDTO.getIsMutex() == -1) {
				c.andIsMutexNotEqualTo(0);
			}else {
				c.andIsMutexEqualTo(inputDTO.getIsMutex());
			}
		}
		if (inputDTO.getPromotionRuleId() != null) {
			c.andPromotionRuleIdEqualTo(inputDTO.getPromotionRuleId());
		}
		// The exact scope type filter is added on top of any excluded scope types, so a type in
		// both sets matches no rows.
		if(inputDTO.getScopeType() != null){
			c.andScopeTypeEqualTo(inputDTO.getScopeType());
		}
		if(Collections3.isNotEmpty(inputDTO.getCategoryIds())){
			c.andCategoryIdIn(inputDTO.getCategoryIds());
		}
		if (StringUtils.isNotEmpty(inputDTO.getBarcode())) {
			c.andBarcodeEqualTo(inputDTO.getBarcode());
		}
		if (Collections3.isNotEmpty(inputDTO.getMerchantIdList())) {
			c.andMerchantIdIn(inputDTO.getMerchantIdList());
		}
		if (Collections3.isNotEmpty(inputDTO.getProductIds())) {
			c.andProductIdIn(inputDTO.getProductIds());
		}
		if (Collections3.isNotEmpty(inputDTO.getIsAvailables())) {
			c.andIsAvailableIn(inputDTO.getIsAvailables());
		}
		return psExample;
	}

	/**
	 * Fetches the limit rules of one promotion whose limitRef is in the given ids. The
	 * MERCHANT_PRODUCE limit type is always included alongside the requested type.
	 */
	private List<PromotionLimitRulePO> queryLimitRules(Long promId, Integer limitType, List<Long> limitRefs) {
		PromotionLimitRulePOExample promLimitRuleExample = new PromotionLimitRulePOExample();
		List<Integer> limitTypeList = new ArrayList<>();
		limitTypeList.add(BackPromotionConstant.PROMOTION_LIMIT_RULE_TYPE_MERCHANT_PRODUCE);
		limitTypeList.add(limitType);
		promLimitRuleExample.createCriteria().andPromotionIdEqualTo(promId).andLimitRefIn(limitRefs).andLimitTypeIn(limitTypeList);
		return promotionLimitRuleDao.selectByExample(promLimitRuleExample);
	}

}
