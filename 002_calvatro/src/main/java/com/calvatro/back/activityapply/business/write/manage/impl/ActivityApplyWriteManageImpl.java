/*
 * Manages merchant sign-ups ("attends") to a promotion, a group-buy theme or a cut-price theme,
 * and the audit of the products each merchant signs up. `addApplyActivityWithTx` and
 * `updateApplyActivityWithTx` create or edit the attend row, check the referenced activity, and
 * reset its brand, category and merchant selection limits. `setAttendMpWithTx` is the central
 * path. It validates the request and loads the attend, then branches on its `refType`. At status 3
 * it writes the approved products into that activity's own tables. For every status it then
 * updates the attend's product records and checks that the affected row count matches. The
 * remaining methods handle narrower status moves, batched price edits, commission refs and a
 * background refresh of group-buy prices. All of them read the company from `SystemContext` and
 * the acting user from the user containers.
 */
package com.calvatro.back.activityapply.business.write.manage.impl;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.activityapply.business.write.manage.ActivityApplyWriteManage;
import com.calvatro.back.groupon.business.write.manage.groupon.PatchGrouponThemeWriteManage;
import com.calvatro.back.groupon.model.constant.PatchGrouponConstant;
import com.calvatro.back.mkt.model.dict.MktConstant;
import com.calvatro.back.mkt.model.dto.input.MktThemeConfigInputDto;
import com.calvatro.back.mkt.model.dto.output.MktThemeConfigOutputDto;
import com.calvatro.back.mkt.selection.business.read.manage.MktActivityImagesReadManage;
import com.calvatro.back.mkt.selection.business.write.manage.MktActivityImagesWriteManage;
import com.calvatro.back.mkt.selection.business.write.manage.MktUseRuleWriteManage;
import com.calvatro.back.promotion.business.read.manage.promotion.PromotionViewReadManage;
import com.calvatro.back.promotion.model.constant.BackPromotionConstant;
import com.calvatro.back.remote.common.OmqRemoteService;
import com.calvatro.back.remote.merchant.MerchantRemoteService;
import com.calvatro.back.remote.product.MerchantProductRemoteService;
import com.calvatro.back.remote.product.StoreProductRemoteService;
import com.calvatro.back.selection.business.write.manage.selection.SelectionWriteManage;
import com.calvatro.back.utils.thread.ThreadPoolManageUtils;
import com.calvatro.basics.activityapply.model.po.ActivityAttendPO;
import com.calvatro.basics.activityapply.model.po.ActivityAttendPOExample;
import com.calvatro.basics.activityapply.model.po.ActivityAttendRecordMpPO;
import com.calvatro.basics.activityapply.model.po.ActivityAttendRecordMpPOExample;
import com.calvatro.basics.activityapply.model.po.ActivityAttendRecordPO;
import com.calvatro.basics.activityapply.model.po.ActivityAttendRecordPOExample;
import com.calvatro.basics.activityapply.model.vo.ActivityApplyRequestVO;
import com.calvatro.basics.activityapply.model.vo.ActivityAttendMpAuditRequestVO;
import com.calvatro.basics.activityapply.model.vo.ActivityAttendRecordMpVO;
import com.calvatro.basics.activityapply.model.vo.CommissionRuleDetail;
import com.calvatro.basics.activityapply.model.vo.CommissionRuleLayer;
import com.calvatro.basics.common.model.facade.agent.dict.CommissionDimensionEnum;
import com.calvatro.basics.common.model.facade.agent.dto.CommissionDimensionRuleDTO;
import com.calvatro.basics.common.model.facade.agent.dto.DimensionRuleValueDTO;
import com.calvatro.basics.common.model.facade.product.dto.MerchantProductListByPageOutDTO;
import com.calvatro.basics.common.model.facade.product.dto.ProductBaseDTO;
import com.calvatro.basics.common.model.facade.product.dto.StoreProductQueryDTO;
import com.calvatro.basics.cut.model.po.CutPriceMpPO;
import com.calvatro.basics.cut.model.po.CutPriceThemePO;
import com.calvatro.basics.dao.activityapply.ActivityAttendDAO;
import com.calvatro.basics.dao.activityapply.ActivityAttendRecordDAO;
import com.calvatro.basics.dao.activityapply.ActivityAttendRecordMpDAO;
import com.calvatro.basics.dao.cutprice.CutPriceMpDAO;
import com.calvatro.basics.dao.cutprice.CutPriceThemeDAO;
import com.calvatro.basics.dao.groupon.PatchGrouponMpDAO;
import com.calvatro.basics.dao.groupon.PatchGrouponStockLmtDAO;
import com.calvatro.basics.dao.groupon.PatchGrouponThemeDAO;
import com.calvatro.basics.dao.mkt.MktUseRuleDAO;
import com.calvatro.basics.dao.promotion.PromotionDAO;
import com.calvatro.basics.dao.promotion.PromotionLimitDAO;
import com.calvatro.basics.dao.promotion.PromotionLimitRuleDAO;
import com.calvatro.basics.dao.promotion.PromotionMerchantDAO;
import com.calvatro.basics.dao.promotion.PromotionScopeRecordDAO;
import com.calvatro.basics.dao.promotion.PromotionSingleRuleDAO;
import com.calvatro.basics.dao.promotion.PromotionSkuDAO;
import com.calvatro.basics.mkt.business.read.manage.MktThemeConfigReadManage;
import com.calvatro.basics.mkt.cache.promotion.PromotionCache;
import com.calvatro.basics.mkt.model.po.MktUseRulePO;
import com.calvatro.basics.mkt.model.po.MktUseRulePOExample;
import com.calvatro.basics.mkt.model.vo.MktSelectionAddVO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponMpPO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponMpPOExample;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponStockLmtPO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponThemePO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponThemePOExample;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.promotion.model.po.PromotionLimitPO;
import com.calvatro.basics.promotion.model.po.PromotionLimitRulePO;
import com.calvatro.basics.promotion.model.po.PromotionLimitRulePOExample;
import com.calvatro.basics.promotion.model.po.PromotionMerchantPO;
import com.calvatro.basics.promotion.model.po.PromotionMerchantPOExample;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.po.PromotionScopeRecordPO;
import com.calvatro.basics.promotion.model.po.PromotionSingleRulePO;
import com.calvatro.basics.promotion.model.po.PromotionSkuPO;
import com.calvatro.basics.promotion.model.po.PromotionViewPO;
import com.calvatro.basics.selection.model.vo.ImageViewVO;
import com.calvatro.basics.selection.model.vo.SelectionLimitUpdateVO;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.common.context.UserContext;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.basics.promotion.business.utils.BeanUtils;
import com.calvatro.soa.InputDTO;
import com.calvatro.user.client.api.EmployeeContainer;
import com.calvatro.user.client.api.UserContainer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.ibatis.session.SqlSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Registered under the bean name `activityApplyWriteManage`, so other beans that inject by that
 * name resolve to this implementation.
 */
@Service("activityApplyWriteManage")
public class ActivityApplyWriteManageImpl implements ActivityApplyWriteManage {
	private static final Logger logger = LoggerFactory.getLogger(ActivityApplyWriteManage.class);
	
	@Resource(name="activityAttendRecordMpDAO")
	private ActivityAttendRecordMpDAO activityAttendRecordMpDAO;
	@Resource(name="activityAttendDAO")
	private ActivityAttendDAO activityAttendDAO;
	@Resource(name="mktUseRuleWriteManage")
	private MktUseRuleWriteManage mktUseRuleWriteManage;
	@Resource(name="mktUseRuleDAO")
	private MktUseRuleDAO mktUseRuleDAO;
	@Resource(name="activityAttendRecordDAO")
	private ActivityAttendRecordDAO activityAttendRecordDAO;
	@Resource(name="selectionWriteManage")
	private SelectionWriteManage selectionWriteManage;
	@Resource(name="patchGrouponThemeDAO")
	private PatchGrouponThemeDAO patchGrouponThemeDAO;
	@Resource(name="patchGrouponStockLmtDAO")
	private PatchGrouponStockLmtDAO patchGrouponStockLmtDAO;
	@Resource(name="patchGrouponMpDAO")
	private PatchGrouponMpDAO patchGrouponMpDAO;
	@Resource(name="promotionDAO")
	private PromotionDAO promotionDAO;
	@Resource(name="promotionScopeRecordDAO")
	private PromotionScopeRecordDAO promotionScopeRecordDAO;
	@Resource(name="promotionSkuDAO")
	private PromotionSkuDAO promotionSkuDAO;
	@Resource(name="promotionLimitRuleDAO")
	private PromotionLimitRuleDAO promotionLimitRuleDAO;
	@Resource(name="promotionSingleRuleDAO")
	private PromotionSingleRuleDAO promotionSingleRuleDAO;
	@Resource(name="cutPriceThemeDAO")
	private CutPriceThemeDAO cutPriceThemeDAO;
	@Resource(name="promotionMerchantDAO")
	private PromotionMerchantDAO promotionMerchantDAO;
	@Resource
	private OmqRemoteService omqRemoteService;
	@Resource(name = "mktActivityImagesReadManage")
    private MktActivityImagesReadManage mktActivityImagesReadManage;
	@Resource(name = "mktActivityImagesWriteManage")
	private MktActivityImagesWriteManage mktActivityImagesWriteManage;
	@Resource(name = "promotionLimitDAO")
	private PromotionLimitDAO promotionLimitDAO;
	@Resource(name = "patchGrouponThemeWriteManage")
	private PatchGrouponThemeWriteManage patchGrouponThemeWriteManage;
	@Resource(name = "mktThemeConfigReadManage")
    private MktThemeConfigReadManage mktThemeConfigReadManage;
    @Autowired
	private PromotionViewReadManage promotionViewReadManage;
    @Resource(name="merchantRemoteService")
    private MerchantRemoteService merchantRemoteService;
	/**
	 * Used only by `batchUpdateActivityProperty`, which gets its record mapper from this session
	 * instead of using the injected `activityAttendRecordMpDAO`.
	 */
	@Resource(name="sqlSessionBatch")
	private SqlSession sqlSessionBatch;
	@Autowired
	private CutPriceMpDAO cutPriceMpDAO;
	@Autowired
	private StoreProductRemoteService storeProductRemoteService;
	@Autowired
	private MerchantProductRemoteService merchantProductRemoteService;


	 private final static Integer PATCH_GROUPON_STOCK_TYPE = 1;
	 /**
	  * Written as the limit type of every group-buy stock row and group-buy product row built in
	  * `insertGrouponTheme`, for parent and child products alike.
	  */
	 private final static Integer PATCH_GROUPON_STOCK_LIMIT_TYPE = 1;

	 /**
	  * Checks the request, then lets `updateRecordMpStatus` move only the records whose current
	  * status matches the requested transition. The method returns true whenever it returns; every
	  * failure surfaces as a business exception.
	  */
	 @Override
	 public boolean auditAttendMpWithTx(ActivityAttendMpAuditRequestVO activityVO) {
		 this.checkParams(activityVO);
		 Long companyId = SystemContext.getCompanyId();
		 this.updateRecordMpStatus(activityVO,companyId);
		 return true;
	 }


	 @SuppressWarnings("unchecked")
	 @Override
	 public boolean setAttendMpWithTx(ActivityAttendMpAuditRequestVO activityVO) {
		 checkParams(activityVO);
		 Long companyId = SystemContext.getCompanyId();
		 Long activityAttendId = activityVO.getActivityAttendId();
		 ActivityAttendPO activity = activityAttendDAO.selectByPrimaryKey(activityAttendId);
		 if(activity == null){
			 throw OdyExceptionFactory.businessException("050494");
		 }
		 Integer type = activity.getRefType();
		 Long refId = activity.getRefThemeId();
		 List<ActivityAttendRecordMpVO> mpList = activityVO.getMpDetailList();
		 // These request product ids serve two purposes. At status 3 they are the parents used to
		 // look up stored child records, and for promotions they are the product ids sent to the
		 // store-product query.
		 List<Long> seriesMpIds = Collections3.extractToList(mpList, "mpId");
		 Integer status = activityVO.getStatus();
		 List<ActivityAttendRecordMpPO> updateMps = new ArrayList<>();
		 List<ActivityAttendRecordMpPO> updateNotSelectedMps = new ArrayList<>();
		 /**================start 加入对子供商品的支持 ============*/
		 List<ActivityAttendRecordMpPO> allChildMpList = null;
		 Map<Long,List<ActivityAttendRecordMpPO>> seriesParentMap = null;
		 List<Long> seriesMpIdList = null;
		 // Only status 3 loads child records. These are rows of the same attend whose
		 // `seriesParentId` is one of the request products. Example: request products 10 and 20,
		 // with stored children 11 and 12 under parent 10. This gives `seriesMpIdList` = [11, 12]
		 // and `seriesParentMap` = {10: [11, 12]}. Product 20 has no entry.
		 if(status==3) {
			 ActivityAttendRecordMpPOExample example = new ActivityAttendRecordMpPOExample();
			 example.createCriteria().andActivityAttendIdEqualTo(activityAttendId).andSeriesParentIdIn(seriesMpIds);
			 allChildMpList = activityAttendRecordMpDAO.selectByExample(example);
			 if(Collections3.isNotEmpty(allChildMpList)) {
				 seriesMpIdList =  allChildMpList.stream().map(e->e.getMpId()).collect(Collectors.toList());
				 seriesParentMap = Collections3.partitionByProperty(allChildMpList, "seriesParentId");
			 }
		 }

		 /**================end ============*/

		 List<Long> cacheMpIds = new ArrayList<>();
		 // Filled only in the promotion branch, where every scope, limit and SKU loop iterates
		 // over it.
		 List<String> channelCodes = null;
		 // Reference type 1 is the promotion path. The promotion must exist, be in status 4 and
		 // have at least one channel configured, otherwise the whole audit aborts before any
		 // record is built.
		 if(type == 1){
			 PromotionPO promotion = promotionDAO.selectByPrimaryKey(refId);
			 if(promotion == null){
				 throw OdyExceptionFactory.businessException("050495");
			 }
			 if(promotion.getStatus().intValue() != 4){
				 throw OdyExceptionFactory.businessException("050496");
			 }
			 // The channel codes come from the `value` field of the theme config rows with type 13
			 // and ref type 2 for this promotion. An empty result throws before any product is
			 // processed.
			 MktThemeConfigInputDto mktThemeConfigInputDto = new MktThemeConfigInputDto();
			 mktThemeConfigInputDto.setType(13);
			 mktThemeConfigInputDto.setRefTheme(promotion.getId());
			 mktThemeConfigInputDto.setRefType(2);
			 mktThemeConfigInputDto.setCompanyId(companyId);
			 List<MktThemeConfigOutputDto> channelList = mktThemeConfigReadManage.queryMktThemeConfigList1(mktThemeConfigInputDto);
			 if(Collections3.isEmpty(channelList)){
				 throw OdyExceptionFactory.businessException("050497");
			 }
			 channelCodes = Collections3.extractToList(channelList, "value");
			 List<PromotionScopeRecordPO> scopes = new ArrayList<>(); // PromotionScopeRecordPO
			 List<PromotionSingleRulePO> singleRules = new ArrayList<>(); // PromotionSingleRulePO
             List<PromotionLimitRulePO> limitRules = new ArrayList<>(); // PromotionLimitRulePO 平锁
             List<PromotionLimitPO> promLimits = new ArrayList<>(); // PromotionLimitPO 限量 是需要关联PromotionLimitRulePO:ruleRef
             List<PromotionSkuPO> skus = new ArrayList<>(); // PromotionSkuPO
			 // The merchants of the audited products restrict the store lookup. That lookup also
			 // inserts the promotion-merchant links, and it runs for every status, not only 3.
			 List<Long> auditMerchantIds = Collections3.extractToList(mpList, "merchantId");
			 /**===========================start 拼接促销关联商户门店,提供给商品查询条件使用=========================================*/
			 List<Long> storeIds = getJoinMerchantStoreByAttend(activity.getId(), promotion.getId(), auditMerchantIds);
			 /**===========================end=========================================*/

			 /**===========================start 构建查询促销活动商品条件对象 商品渠道关联用=========================================*/
			 StoreProductQueryDTO inputDto = new StoreProductQueryDTO();
			 // The query covers the request products plus their stored children, so children also
			 // receive SKUs. Because `addAll` goes through `getMpIds()`, it appends to the list
			 // set just before it.
			 inputDto.setChannelCodes(channelCodes);
			 inputDto.setMpIds(seriesMpIds);
			 if(CollectionUtils.isNotEmpty(seriesMpIdList)) {
				 inputDto.getMpIds().addAll(seriesMpIdList);
			 }
			 inputDto.setStoreIds(storeIds);
			 /**===========================end=========================================*/
			 List<MerchantProductListByPageOutDTO> storeProductList = storeProductRemoteService.queryStoreProductList(inputDto);
			 // Keyed by merchant product id, each entry holds that product's store-level products.
			 // When the remote query returns nothing, the map stays empty and no SKU is built.
			 Map<Long,List<MerchantProductListByPageOutDTO>> storeProductMap = new HashMap<>();
			 if(Collections3.isNotEmpty(storeProductList)){
				 storeProductMap = Collections3.partitionByProperty(storeProductList, "mpId");
			 }
			 //loop 1
			 for(ActivityAttendRecordMpVO mpVo: mpList){

				 // At status 3 the promotion rows are built in two passes per request product:
				 // first the stored children, then the parent itself.
				 if(status == 3){
					 /**================start 加入对子供商品的支持 ============*/
					 List<ActivityAttendRecordMpPO> currentChildList  = null;
					 if(!Collections3.isEmpty(seriesParentMap)) {
						 currentChildList = seriesParentMap.get(mpVo.getMpId());
					 }
					 // A product of type 3 with no stored children is skipped for the rest of the
					 // loop. It gets no promotion rows and no `recordMp`, so it is neither updated
					 // nor counted in the final row check.
					 if(Collections3.isEmpty(currentChildList)&&mpVo.getTypeOfProduct()==3) continue;
					 if(Collections3.isNotEmpty(currentChildList)) {
						 for(ActivityAttendRecordMpPO child: currentChildList) {
							 PromotionScopeRecordPO scope = new PromotionScopeRecordPO();
							 if(promotion.getContentType() == 1
									 || promotion.getContentType() == 9){
								 if(child.getContentValue()==null || child.getContentValue() <= 0){
									 throw OdyExceptionFactory.businessException("050498",child.getMpName());
								 }
								 // A child's content value is stored as an integer in hundredths,
								 // so it is scaled back to money with two decimals. Example: 1999
								 // becomes 19.99. A missing or non-positive value has already
								 // thrown.
								 scope.setPromPrice(new BigDecimal(child.getContentValue().intValue()).divide(new BigDecimal(100)).setScale(2,BigDecimal.ROUND_HALF_UP));
							 }
							 scope.setPromotionId(promotion.getId());
							 scope.setScopeGroupId(1);
							 scope.setScopeType(1);
							 scope.setLimitRuleType(1); // 平锁标识为1
							 scope.setMpId(child.getMpId());
							 scope.setMpCode(child.getMpCode());
							 scope.setMpName(child.getMpName());
							 scope.setProductId(child.getProductId());
							 scope.setCategoryId(child.getCategoryId());
							 scope.setCategoryName(child.getCategoryName());
							 scope.setMerchantId(mpVo.getMerchantId());
							 scope.setMerchantName(mpVo.getMerchantName());
							 scope.setIsMutex(0);
							 scope.setIsUplimit(1);
							 scope.setCompanyId(companyId);
							 scope.setStatus(1);
							 scope.setLockStatus(0);
							 scope.setTypeOfProduct(child.getTypeOfProduct());
							 scope.setSeriesParentId(child.getSeriesParentId());
							 scopes.add(scope);
							 // For promotion types 1 and 7, the child's integer content value is
							 // copied unchanged into the single rule. Unlike the parent, there is
							 // no ×10 or ×100 conversion, because the stored value is already
							 // scaled.
							 if(promotion.getPromType() == 1
									 ||promotion.getPromType() == 7){
								 if(child.getContentValue()==null || child.getContentValue() <= 0){
									 throw OdyExceptionFactory.businessException("050499", mpVo.getName());
								 }
								 PromotionSingleRulePO single = new PromotionSingleRulePO();
								 single.setCompanyId(companyId);
								 single.setPromotionId(promotion.getId());
								 single.setMpId(child.getMpId());
								 single.setProductId(child.getProductId());
								 single.setAgentLevelId(BackPromotionConstant.AGENT_NOT);
								 single.setContentValue(child.getContentValue());
								 single.setTypeOfProduct(child.getTypeOfProduct());
								 single.setSeriesParentId(child.getSeriesParentId());
								 singleRules.add(single);
							 }else if(promotion.getPromType() == 13){
								 if(child.getPresellTotalPrice()==null||child.getPresellTotalPrice().compareTo(BigDecimal.ZERO)<=0){
									 throw OdyExceptionFactory.businessException("050499", child.getMpName());
								 }
								 if(child.getPresellTotalPrice()==null||child.getPresellDownPrice().compareTo(BigDecimal.ZERO)<=0){
									 throw OdyExceptionFactory.businessException("050499",child.getMpName());
								 }
								 if(child.getPresellTotalPrice()==null||child.getPresellOffsetPrice().compareTo(BigDecimal.ZERO)<=0){
									 throw OdyExceptionFactory.businessException("050499",child.getMpName());
								 }
								 PromotionSingleRulePO single = new PromotionSingleRulePO();
								 single.setCompanyId(companyId);
								 single.setPromotionId(promotion.getId());
								 single.setMpId(child.getMpId());
								 single.setProductId(child.getProductId());
								 single.setAgentLevelId(BackPromotionConstant.AGENT_NOT);
								 single.setPresellTotalPrice(child.getPresellTotalPrice());
								 single.setPresellDownPrice(child.getPresellDownPrice());
								 single.setPresellOffsetPrice(child.getPresellOffsetPrice());
								 single.setPresellFinalStartTime(promotion.getPresellFinalStartTime());
								 single.setPresellFinalEndTime(promotion.getPresellFinalEndTime());
								 single.setDeliveryTime(promotion.getDeliveryTime());
								 single.setBookNum(child.getBookNum());
								 single.setTypeOfProduct(child.getTypeOfProduct());
								 single.setSeriesParentId(child.getSeriesParentId());
								 singleRules.add(single);
							 }
							 // 按渠道和门店商品创建sku
							 for(String channelCode: channelCodes){
								 List<MerchantProductListByPageOutDTO> storeProducts = storeProductMap.get(child.getMpId());
								 if(Collections3.isEmpty(storeProducts)){
									 break;
								 }
								 for(MerchantProductListByPageOutDTO storeProduct: storeProducts){
									 PromotionSkuPO sku = new PromotionSkuPO();
									 sku.setCompanyId(companyId);
									 // The SKU's `mpId` is the store-level product id, while
									 // `mmpId` keeps the merchant product id. The cache is cleared
									 // later by the store-level ids.
									 sku.setMpId(storeProduct.getId());
									 sku.setMmpId(storeProduct.getMpId());
									 sku.setChannelCode(channelCode);
									 sku.setMerchantId(child.getMerchantId());
									 sku.setStoreMerchantId(storeProduct.getStoreId());
									 sku.setProductId(child.getProductId());
									 sku.setPromotionId(promotion.getId());
									 sku.setSynStatus(0);
									 sku.setTypeOfProduct(child.getTypeOfProduct());
									 sku.setSeriesParentId(child.getSeriesParentId());
									 skus.add(sku);
								 }
							 }
						 }
					 }
					 /**================end ============*/
					 PromotionScopeRecordPO scope = new PromotionScopeRecordPO();
					 if(promotion.getContentType() == 1
							 || promotion.getContentType() == 9){
						 // The parent's content value is already a money amount, so it becomes the
						 // promotion price unscaled. The child path, by contrast, divides its
						 // stored integer by 100.
						 if(mpVo.getContentValue()==null || mpVo.getContentValue().compareTo(BigDecimal.ZERO) <= 0){
							 throw OdyExceptionFactory.businessException("050498",mpVo.getName());
						 }
						 scope.setPromPrice(mpVo.getContentValue());
					 }
					 scope.setPromotionId(promotion.getId());
					 scope.setScopeGroupId(1);
					 scope.setScopeType(1);
					 scope.setLimitRuleType(1); // 平锁标识为1
					 scope.setMpId(mpVo.getMpId());
					 scope.setProductId(mpVo.getProductId());
					 scope.setMpCode(mpVo.getCode());
					 scope.setMpName(mpVo.getName());
					 scope.setCategoryId(mpVo.getCategoryId());
					 scope.setCategoryName(mpVo.getCategoryName());
					 scope.setMerchantId(mpVo.getMerchantId());
					 scope.setMerchantName(mpVo.getMerchantName());
					 scope.setIsMutex(0);
					 scope.setIsUplimit(1);
					 scope.setCompanyId(companyId);
					 scope.setStatus(1);
					 scope.setTypeOfProduct(mpVo.getTypeOfProduct());
					 scope.setSeriesParentId(mpVo.getSeriesParentId());
					 scope.setLockStatus(0);
					 scopes.add(scope);
					 if(promotion.getPromType() == 1
							 || promotion.getPromType() == 7){
						 // A limit rule is saved only if a positive channel-merchant limit or
						 // channel-individual limit is given. An explicit zero or negative value
						 // throws. A null value just leaves that limit unset.
						 PromotionLimitRulePO rule = new PromotionLimitRulePO();
						 rule.setIsDeleted(0);
						 boolean canSaveLimitRuleFalg = false;
						 if(mpVo.getChannelMerchantLimit() != null && mpVo.getChannelMerchantLimit()<=0){
							 throw OdyExceptionFactory.businessException("050500", mpVo.getName());
						 }
						 // The merchant-level limit is also stored per channel as a
						 // `PromotionLimitPO`. Such a row cannot carry its `ruleRef` yet, because
						 // the matching rule has no id until it has been inserted further below.
						 if(mpVo.getChannelMerchantLimit() != null && mpVo.getChannelMerchantLimit()>0){
							 canSaveLimitRuleFalg = true;
							 rule.setChannelMerchantLimit(mpVo.getChannelMerchantLimit());
							 if(Collections3.isNotEmpty(channelCodes)){
								 for(String channelCode: channelCodes){
									 PromotionLimitPO limitPo = new PromotionLimitPO();
									 limitPo.setPromotionId(promotion.getId());
									 limitPo.setCompanyId(companyId);
									 limitPo.setChannelMerchantLimit(mpVo.getChannelMerchantLimit()); // 商品总量,商品维度渠道限量
									 limitPo.setMerchantId(mpVo.getMerchantId()); // 商家Id
									 limitPo.setChannelCode(channelCode);
									 limitPo.setStoreMerchantId(PromotionDict.DEFAULT_STORE_ID); // 默认门店, 不存具体的门店
									 limitPo.setChannelMerchantSaleCount(0); // 商品维度渠道售量,初始化0
									 limitPo.setRuleType(0);
									 limitPo.setLimitType(3);
									 limitPo.setLimitRef(mpVo.getMpId()); // 商品资料id
									 promLimits.add(limitPo);
								 }
							 }
						 }
						 if(mpVo.getChannelIndividualLimit() != null && mpVo.getChannelIndividualLimit()<=0){
							 throw OdyExceptionFactory.businessException("050501", mpVo.getName());
						 }
						 if(mpVo.getChannelIndividualLimit() != null && mpVo.getChannelIndividualLimit()>0){
							 canSaveLimitRuleFalg = true;
							 rule.setChannelIndividualLimit(mpVo.getChannelIndividualLimit());
						 }
						 if(canSaveLimitRuleFalg){
							 rule.setPromotionId(promotion.getId());
							 rule.setCompanyId(companyId);
							 rule.setLimitType(3);
							 rule.setLimitRef(mpVo.getMpId());
							 rule.setRuleType(0);
							 limitRules.add(rule);
						 }
						 if(mpVo.getContentValue()==null || mpVo.getContentValue().compareTo(BigDecimal.ZERO) <= 0){
							 throw OdyExceptionFactory.businessException("050499", mpVo.getName());
						 }
						 PromotionSingleRulePO single = new PromotionSingleRulePO();
						 single.setCompanyId(companyId);
						 single.setPromotionId(promotion.getId());
						 single.setMpId(mpVo.getMpId());
						 single.setProductId(mpVo.getProductId());
						 single.setTypeOfProduct(mpVo.getTypeOfProduct());
						 single.setSeriesParentId(mpVo.getSeriesParentId());
						 single.setAgentLevelId(BackPromotionConstant.AGENT_NOT);
						 // The price is converted to an integer before it is stored. Content type
						 // 2 multiplies by 10, so 8.5 becomes 85. Types 1 and 3 multiply by 100,
						 // so 19.99 becomes 1999. `intValue` truncates, so 19.995 gives 1999. Any
						 // other content type leaves the rule's content value null.
						 if(promotion.getContentType() == 2){ // 折扣
							 single.setContentValue(mpVo.getContentValue().multiply(BigDecimal.TEN).intValue());
						 }else if(promotion.getContentType() == 3
								 || promotion.getContentType() == 1){
							 // 放入 活动价格
							 single.setContentValue(mpVo.getContentValue().multiply(new BigDecimal(100)).intValue());
						 }
						 singleRules.add(single);
					 }else if(promotion.getPromType() == 13){
						 // Presale products keep only an individual limit, stored as a limit rule
						 // of type 3 on this product. A non-positive value throws here.
						 if(mpVo.getIndividualLimit()!=null && mpVo.getIndividualLimit()<=0){
							 throw OdyExceptionFactory.businessException("050502", mpVo.getName());
						 }
						 if(mpVo.getIndividualLimit()!=null && mpVo.getIndividualLimit()>0){
							 PromotionLimitRulePO rule = new PromotionLimitRulePO();
							 rule.setIsDeleted(0);
							 rule.setPromotionId(promotion.getId());
							 rule.setCompanyId(companyId);
							 rule.setLimitType(3);
							 rule.setLimitRef(mpVo.getMpId());
							 rule.setIndividualLimit(mpVo.getIndividualLimit());
							 rule.setRuleType(0);
							 limitRules.add(rule);
						 }
						 if(mpVo.getPresellTotalPrice()==null||mpVo.getPresellTotalPrice().compareTo(BigDecimal.ZERO)<=0){
							 throw OdyExceptionFactory.businessException("050499", mpVo.getName());
						 }
						 if(mpVo.getPresellTotalPrice()==null||mpVo.getPresellDownPrice().compareTo(BigDecimal.ZERO)<=0){
							 throw OdyExceptionFactory.businessException("050499", mpVo.getName());
						 }
						 if(mpVo.getPresellTotalPrice()==null||mpVo.getPresellOffsetPrice().compareTo(BigDecimal.ZERO)<=0){
							 throw OdyExceptionFactory.businessException("050499", mpVo.getName());
						 }
						 PromotionSingleRulePO single = new PromotionSingleRulePO();
						 single.setCompanyId(companyId);
						 single.setPromotionId(promotion.getId());
						 single.setMpId(mpVo.getMpId());
						 single.setProductId(mpVo.getProductId());
						 single.setAgentLevelId(BackPromotionConstant.AGENT_NOT);
						 single.setPresellTotalPrice(mpVo.getPresellTotalPrice());
						 single.setPresellDownPrice(mpVo.getPresellDownPrice());
						 single.setPresellOffsetPrice(mpVo.getPresellOffsetPrice());
						 single.setPresellFinalStartTime(promotion.getPresellFinalStartTime());
						 single.setPresellFinalEndTime(promotion.getPresellFinalEndTime());
						 single.setDeliveryTime(promotion.getDeliveryTime());
						 single.setBookNum(mpVo.getBookNum());
						 single.setTypeOfProduct(mpVo.getTypeOfProduct());
						 single.setSeriesParentId(mpVo.getSeriesParentId());
						 singleRules.add(single);
					 }
					 // Same per-channel, per-store SKU construction as for the children, but
					 // attributed to the parent's merchant and product.
					 for(String channelCode: channelCodes){
						 List<MerchantProductListByPageOutDTO> storeProducts = storeProductMap.get(mpVo.getMpId());
						 if(Collections3.isEmpty(storeProducts)){
							 break;
						 }
						 for(MerchantProductListByPageOutDTO storeProduct: storeProducts){
							 PromotionSkuPO sku = new PromotionSkuPO();
							 sku.setCompanyId(companyId);
							 sku.setMpId(storeProduct.getId());
							 sku.setMmpId(storeProduct.getMpId());
							 sku.setChannelCode(channelCode);
							 sku.setMerchantId(mpVo.getMerchantId());
							 sku.setStoreMerchantId(storeProduct.getStoreId());
							 sku.setProductId(mpVo.getProductId());
							 sku.setPromotionId(promotion.getId());
							 sku.setSynStatus(0);
							 sku.setTypeOfProduct(mpVo.getTypeOfProduct());
							 sku.setSeriesParentId(mpVo.getSeriesParentId());
							 skus.add(sku);
						 }
					 }
				 }
				 // Every processed request product yields one record update carrying the new
				 // status, whatever the status is. Price fields are added only for statuses 2, -1
				 // and 4.
				 ActivityAttendRecordMpPO recordMp = new ActivityAttendRecordMpPO();
				 recordMp.setStatus(status);
				 recordMp.setMpId(mpVo.getMpId());
				 recordMp.setMpCode(mpVo.getCode());
				 //控制价格判断
				 if(status == 2
						 || status == -1
						 || status == 4){
					 if(promotion.getPromType() == 1
							 || promotion.getPromType() == 7){
						 if(mpVo.getContentValue() == null || mpVo.getContentValue().compareTo(BigDecimal.ZERO)<=0){
							 throw OdyExceptionFactory.businessException("050499", mpVo.getName());
						 }
						 // Unlike the single rule, every content type other than 2 is scaled by
						 // 100 here. Stock is taken only when the promotion's seckill flag is 1.
						 if(promotion.getContentType() == 2){ // 折扣
							 recordMp.setContentValue(mpVo.getContentValue().multiply(BigDecimal.TEN).intValue());
						 }else{
							 recordMp.setContentValue(mpVo.getContentValue().multiply(new BigDecimal(100)).intValue());
						 }
						 if(promotion.getIsSeckill()!=null && promotion.getIsSeckill()==1){
							 recordMp.setStock(mpVo.getStockLimit());
						 }
						 recordMp.setIndividualLimit(mpVo.getIndividualLimit()); // 个人限量
					 }else if(promotion.getPromType() == 13){
						 if(mpVo.getPresellTotalPrice()==null||mpVo.getPresellTotalPrice().compareTo(BigDecimal.ZERO)<=0){
							 throw OdyExceptionFactory.businessException("050499", mpVo.getName());
						 }
						 if(mpVo.getPresellTotalPrice()==null||mpVo.getPresellDownPrice().compareTo(BigDecimal.ZERO)<=0){
							 throw OdyExceptionFactory.businessException("050499", mpVo.getName());
						 }
						 if(mpVo.getPresellTotalPrice()==null||mpVo.getPresellOffsetPrice().compareTo(BigDecimal.ZERO)<=0){
							 throw OdyExceptionFactory.businessException("050499", mpVo.getName());
						 }
						 recordMp.setPresellTotalPrice(mpVo.getPresellTotalPrice());
						 recordMp.setPresellDownPrice(mpVo.getPresellDownPrice());
						 recordMp.setPresellOffsetPrice(mpVo.getPresellOffsetPrice());
						 recordMp.setIndividualLimit(mpVo.getIndividualLimit()); // 个人限量
						 recordMp.setBookNum(mpVo.getBookNum());
					 }
				 }
				 updateMps.add(recordMp);
				 /**================start 加入对子供商品的支持 ============*/
				 if(Collections3.isNotEmpty(mpVo.getChildMpList())){
					 for(ActivityAttendRecordMpVO vo: mpVo.getChildMpList()){
						 ActivityAttendRecordMpPO record = new ActivityAttendRecordMpPO();
						 record.setStatus(status);
						 record.setMpId(vo.getMpId());
						 record.setMpId(vo.getMpId());
						 record.setMpCode(vo.getCode());
						 if(status == 2
								 || status == -1
								 || status == 4){
							 if(promotion.getPromType() == 1
									 || promotion.getPromType() == 7){
								 if(vo.getContentValue() == null || vo.getContentValue().compareTo(BigDecimal.ZERO)<=0){
									 throw OdyExceptionFactory.businessException("050499", mpVo.getName());
								 }
								 if(promotion.getContentType() == 2){ // 折扣
									 record.setContentValue(vo.getContentValue().multiply(BigDecimal.TEN).intValue());
								 }else{
									 record.setContentValue(vo.getContentValue().multiply(new BigDecimal(100)).intValue());
								 }
							 }else if(promotion.getPromType() == 13){
								 if(vo.getPresellTotalPrice()==null||vo.getPresellTotalPrice().compareTo(BigDecimal.ZERO)<=0){
									 throw OdyExceptionFactory.businessException("050499", vo.getName());
								 }
								 if(vo.getPresellTotalPrice()==null||vo.getPresellDownPrice().compareTo(BigDecimal.ZERO)<=0){
									 throw OdyExceptionFactory.businessException("050499", vo.getName());
								 }
								 if(vo.getPresellTotalPrice()==null||vo.getPresellOffsetPrice().compareTo(BigDecimal.ZERO)<=0){
									 throw OdyExceptionFactory.businessException("050499", vo.getName());
								 }
								 record.setPresellTotalPrice(vo.getPresellTotalPrice());
								 record.setPresellDownPrice(vo.getPresellDownPrice());
								 record.setPresellOffsetPrice(vo.getPresellOffsetPrice());
								 record.setBookNum(vo.getBookNum());
							 }
						 }
						 updateMps.add(record);
					 }
				 }else{
					 // This entry is keyed by `seriesParentId` rather than `mpId`, so the later
					 // updates reach all children of the parent.
					 ActivityAttendRecordMpPO mpPo = new ActivityAttendRecordMpPO();
					 mpPo.setSeriesParentId(recordMp.getMpId());
					 mpPo.setPresellTotalPrice(recordMp.getPresellTotalPrice());
					 mpPo.setPresellDownPrice(recordMp.getPresellDownPrice());
					 mpPo.setPresellOffsetPrice(recordMp.getPresellOffsetPrice());
					 mpPo.setBookNum(recordMp.getBookNum());
					 mpPo.setContentValue(recordMp.getContentValue());
					 mpPo.setStatus(recordMp.getStatus());
					 updateNotSelectedMps.add(mpPo);
				 }
				 /**================end ============*/
			 }

			 // The insert order matters. Scopes and limit rules go in first. The per-channel
			 // limits are linked afterwards by reading back the inserted rules to get their
			 // generated ids.
			 if(status == 3){
				 promotionScopeRecordDAO.batchInsert(scopes);
				 if(Collections3.isNotEmpty(limitRules)){
					 promotionLimitRuleDAO.batchInsert(limitRules);
				 }
				 if(Collections3.isNotEmpty(singleRules)){
					 promotionSingleRuleDAO.batchInsert(singleRules);
				 }
				 if(Collections3.isNotEmpty(promLimits)){
					 PromotionLimitRulePOExample example = new PromotionLimitRulePOExample();
					 // Each limit takes the id of the first re-read rule with the same `limitRef`,
					 // which is the product id. If no rule is found at all, the limits are not
					 // inserted.
					 example.createCriteria().andPromotionIdEqualTo(promotion.getId()).andLimitRefIn(Collections3.extractToList(promLimits,"limitRef"));
					 List<PromotionLimitRulePO> limits = promotionLimitRuleDAO.selectByExample(example);
					 if(Collections3.isNotEmpty(limits)){
						 for(PromotionLimitPO promotionLimitPo:promLimits){
							 for(PromotionLimitRulePO promotionLimitRulePo:limits){
								 if(promotionLimitPo.getLimitRef().equals(promotionLimitRulePo.getLimitRef())){
									 promotionLimitPo.setRuleRef(promotionLimitRulePo.getId());
									 break;
								 }
							 }
						 }
						 promotionLimitDAO.batchInsert(promLimits);
					 }
				 }
				 if(Collections3.isNotEmpty(skus)){
					 promotionSkuDAO.batchInsert(skus);
					 // The distinct store-level product ids of the new SKUs are kept so that their
					 // promotion SKU cache is cleared at the end of the method.
					 cacheMpIds = Collections3.extractToList(skus, "mpId");
					 cacheMpIds = Collections3.getUniqueList(cacheMpIds);
				 }
				 //清除缓存
				 if(promotion.getIsSeckill() != null && promotion.getIsSeckill() == 1){
					 PromotionCache.removePromotionMpCache(promotion.getId());
				 }
			 }
		 }else if(type == 2){
			 PatchGrouponThemePO theme = patchGrouponThemeDAO.selectByPrimaryKey(refId);
			 if(theme == null){
				 throw OdyExceptionFactory.businessException("050503");
			 }
			 if(theme.getStatus().intValue() != 4 && theme.getStatus().intValue() != 2){
				 throw OdyExceptionFactory.businessException("050504");
			 }
			 // The loaded theme becomes a template: its id is cleared so that inserts create new
			 // theme rows tied to this attend. For types 0 and 1, `refParentGroupId` keeps the
			 // source id, and type 2 reuses `oldThemeId` directly.
			 Long oldThemeId = theme.getId();
			 theme.setId(null);
			 theme.setActivityAttendId(activityAttendId);
			 theme.setCanCreateActivity(PatchGrouponConstant.CAN_NOT_CREATE_ACTIVITY);
			 /**================ 拼购商品共用主题逻辑start ============**/
			 Map<Long,Long> selectedSeriesThemeMap = new HashMap<>();
			 Map<Long,Long> newActivitySeriesMps = new HashMap<>();
			 /**================ end ============**/
             Long id = null;

			 /**================start 查找本次报名已生成的主题,已有同系列或同商家主题则不再插入主题 ============*/
			 if (status == 3) {
				 // For theme type 0, the products already inserted for this attend are mapped from
				 // series id to theme id. Products of the same series can then share one theme.
				 // Example: an existing product 11 of series 10 in theme 500 gives {10: 500}. A
				 // new request product of series 10 then joins theme 500.
				 if (0 == theme.getType().intValue()) {
					 theme.setRefParentGroupId(oldThemeId);
					 PatchGrouponThemePOExample example = new PatchGrouponThemePOExample();
					 example.createCriteria().andActivityAttendIdEqualTo(activityAttendId);
					 List<PatchGrouponThemePO> themsList = patchGrouponThemeDAO.selectByExample(example);
					 List<PatchGrouponMpPO> grouponMpList = new ArrayList<>();
					 if (Collections3.isNotEmpty(themsList)) {
						 List<Long> themeIds = Collections3.extractToList(themsList, "id");
						 PatchGrouponMpPOExample mpExample = new PatchGrouponMpPOExample();
						 mpExample.createCriteria().andRefPatchGrouponThemeIn(themeIds);
						 grouponMpList = patchGrouponMpDAO.selectByExample(mpExample);
					 }
					 Map<Long,Long> hasInActivity = new HashMap<>();
					 Map<Long,PatchGrouponMpPO> grouponMpMap = new HashMap<>();
					 if (Collections3.isNotEmpty(grouponMpList)) {
						 List<Long> mpIds = Collections3.extractToList(grouponMpList, "mpId");
						 hasInActivity = getSeriesIdByMpIdList(mpIds);
						 grouponMpMap = Collections3.extractToMap(grouponMpList, "mpId");
					 }
					 if (!Collections3.isEmpty(hasInActivity)) {
						 for (Map.Entry<Long, Long> entry : hasInActivity.entrySet()) {
							 if (entry.getValue() != null) {
								 Long mpId = entry.getKey();
								 if (grouponMpMap != null && grouponMpMap.get(mpId) != null) {
									 selectedSeriesThemeMap.put(entry.getValue(), grouponMpMap.get(mpId).getRefPatchGrouponTheme());
								 }
							 }
						 }
					 }
					 List<Long> newMpIds = Collections3.extractToList(mpList, "mpId");
					 newActivitySeriesMps = getSeriesIdByMpIdList(newMpIds);
				 } else if (1 == theme.getType().intValue()) {
					 theme.setRefParentGroupId(oldThemeId);
					 PatchGrouponThemePOExample example = new PatchGrouponThemePOExample();
					 example.createCriteria().andActivityAttendIdEqualTo(activityAttendId);
					 List<PatchGrouponThemePO> themsList = patchGrouponThemeDAO.selectByExample(example);
					 if (Collections3.isNotEmpty(themsList)) {
						 List<Long> themeIds = Collections3.extractToList(themsList, "id");
						 Long merchantId = activityVO.getMerchantId();
						 PatchGrouponMpPOExample mpExample = new PatchGrouponMpPOExample();
						 mpExample.createCriteria().andRefPatchGrouponThemeIn(themeIds).andMerchantIdEqualTo(merchantId);
						 List<PatchGrouponMpPO> mps = patchGrouponMpDAO.selectByExample(mpExample);
						 if (Collections3.isNotEmpty(mps)) {
							 id = mps.get(0).getRefPatchGrouponTheme();
						 }
					 }
				 }
			 }

			 /**================end ==========================================*/
			 //loop 2
			 for(ActivityAttendRecordMpVO mpVo: mpList){
				 if(status == 3){
					 /**================start 加入对子供商品的支持 ============*/
					 List<ActivityAttendRecordMpPO> currentChildList  = null;
					 if(!Collections3.isEmpty(seriesParentMap)) {
						 currentChildList = seriesParentMap.get(mpVo.getMpId());
					 }
					 if(Collections3.isEmpty(currentChildList)&&mpVo.getTypeOfProduct()==3) continue;
					 /**================end ============*/
					 id = insertGrouponTheme(mpVo, theme, mpVo.getMerchantId(), activityVO.getMerchantName(), companyId,
					 selectedSeriesThemeMap,newActivitySeriesMps,id,currentChildList,activityVO.getActivityAttendRecordId(),oldThemeId);
				 }

				 ActivityAttendRecordMpPO recordMp = new ActivityAttendRecordMpPO();
				 recordMp.setStatus(activityVO.getStatus());
				 recordMp.setMpId(mpVo.getMpId());
				 recordMp.setMpCode(mpVo.getCode());
				 //控制价格判断
				 if(status == 2
						 || status == -1
						 || status == 4){
					 // Group-buy records need a positive price, stored ×100. Example: 9.90 becomes
					 // 990. The stock limit is copied without a check here, but at status 3
					 // `insertGrouponTheme` rejects a missing or non-positive one.
					 if(mpVo.getContentValue()==null || mpVo.getContentValue().compareTo(BigDecimal.ZERO)<=0){
						 throw OdyExceptionFactory.businessException("050505", mpVo.getName());
					 }
					 // 放入 拼团价格
					 recordMp.setContentValue(mpVo.getContentValue().multiply(new BigDecimal(100)).intValue());
					 recordMp.setStock(mpVo.getStockLimit());
				 }
				 updateMps.add(recordMp);
				 /**================start 加入对子供商品的支持 ============*/
				 if(Collections3.isNotEmpty(mpVo.getChildMpList())){
					 for(ActivityAttendRecordMpVO vo: mpVo.getChildMpList()){
						 ActivityAttendRecordMpPO record = new ActivityAttendRecordMpPO();
						 record.setStatus(status);
						 record.setMpId(vo.getMpId());
						 record.setMpCode(vo.getCode());
						 // Child records get an explicit null stock, so only the parent row
						 // carries a stock figure.
						 record.setStock(null);
						 if(status == 2
								 || status == -1
								 || status == 4){
							 if(vo.getContentValue()==null || vo.getContentValue().compareTo(BigDecimal.ZERO)<=0){
								 throw OdyExceptionFactory.businessException("050505", vo.getName());
							 }
							 // 放入 拼团价格
							 record.setContentValue(vo.getContentValue().multiply(new BigDecimal(100)).intValue());
						 }
						 updateMps.add(record);
					 }
				 }else{
					 ActivityAttendRecordMpPO mpPo = new ActivityAttendRecordMpPO();
					 mpPo.setContentValue(recordMp.getContentValue());
					 mpPo.setSeriesParentId(recordMp.getMpId());
					 mpPo.setStatus(recordMp.getStatus());
					 updateNotSelectedMps.add(mpPo);
				 }
				 /**================end ============*/
			 }

		 }else if(type == 3){
			 // Reference type 3 is the cut-price path. The theme must exist and be in status 4.
			 CutPriceThemePO theme = cutPriceThemeDAO.selectByPrimaryKey(refId);
			 if(theme == null){
				 throw OdyExceptionFactory.businessException("050506");
			 }
			 if(theme.getStatus().intValue() != 4){
				 throw OdyExceptionFactory.businessException("050507");
			 }
			 List<Long> mpIds = Collections3.extractToList(mpList, "mpId");
			 Map<Long,ProductBaseDTO> baseInfoMap = null;
			 boolean hasProcess = false;
			 //loop 3
			 for(ActivityAttendRecordMpVO mpVo: mpList){
				 if(status == 3){
					 /**================start 加入对子供商品的支持 ============*/
					 List<ActivityAttendRecordMpPO> currentChildList  = null;
					 if(!Collections3.isEmpty(seriesParentMap)) {
						 currentChildList = seriesParentMap.get(mpVo.getMpId());
					 }
					 if(Collections3.isEmpty(currentChildList)&&mpVo.getTypeOfProduct()==3) continue;

					 // Product base data is fetched once, on the first product that reaches
					 // insertion, for every request product. An empty result aborts the audit. If
					 // every product is skipped or the status is not 3, the remote call is never
					 // made.
					 if(!hasProcess){
						 List<ProductBaseDTO> baseInfoList = merchantProductRemoteService.getMpWithMainPic(mpIds,companyId,null);
						 if(baseInfoList==null||baseInfoList.isEmpty()){
							 throw OdyExceptionFactory.businessException("050508");
						 }
						 baseInfoMap = Collections3.extractToMap(baseInfoList, "id");
						 hasProcess = true;
					 }
					 Long seriesId = null;
					 // The series id is the product's merchant series id, or null if the remote
					 // result does not contain that product.
					 if(baseInfoMap!=null&&baseInfoMap.get(mpVo.getMpId())!=null){
						 ProductBaseDTO baseInfo = baseInfoMap.get(mpVo.getMpId());
						 seriesId = baseInfo.getMerchantSeriesId();
					 }
					 insertCutPriceMp(mpVo, theme, mpVo.getMerchantId(), activityVO.getMerchantName(), seriesId, companyId,currentChildList);
					 /**================end ============*/
				 }
				 ActivityAttendRecordMpPO recordMp = new ActivityAttendRecordMpPO();
				 recordMp.setStatus(activityVO.getStatus());
				 recordMp.setMpId(mpVo.getMpId());
				 recordMp.setMpCode(mpVo.getCode());
				 //控制价格判断
				 if(status == 2
						 || status == -1
						 || status == 4){

					 if(mpVo.getStartPrice()==null || mpVo.getStartPrice().compareTo(BigDecimal.ZERO)<=0){
						 throw OdyExceptionFactory.businessException("050509", mpVo.getName());
					 }
					 if(mpVo.getEndPrice()==null||mpVo.getEndPrice().compareTo(BigDecimal.ZERO)<=0){
						 throw OdyExceptionFactory.businessException("050510", mpVo.getName());
					 }
					 // The start price must be strictly above the end price. For example, 100 to
					 // 20 passes, while 20 to 20 or 20 to 100 throws. The stock defaults to 0 when
					 // none is given.
					 if(mpVo.getStartPrice().compareTo(mpVo.getEndPrice())<=0){
						 throw OdyExceptionFactory.businessException("050511", mpVo.getName());
					 }
					 recordMp.setStartPrice(mpVo.getStartPrice());
					 recordMp.setEndPrice(mpVo.getEndPrice());
					 recordMp.setIndividualLimit(mpVo.getIndividualLimit()); // 个人限量
					 recordMp.setStock(mpVo.getStockLimit()==null?0:mpVo.getStockLimit());
				 }
				 updateMps.add(recordMp);
				 /**================start 加入对子供商品的支持 ============*/
				 if(Collections3.isNotEmpty(mpVo.getChildMpList())){
					 for(ActivityAttendRecordMpVO vo: mpVo.getChildMpList()){
						 ActivityAttendRecordMpPO record = new ActivityAttendRecordMpPO();
						 record.setStatus(status);
						 record.setMpId(vo.getMpId());
						 record.setMpId(vo.getMpId());
						 record.setMpCode(vo.getCode());
						 if(status == 2
								 || status == -1
								 || status == 4){
							 //控制价格判断
							 if(vo.getStartPrice()==null||vo.getStartPrice().compareTo(BigDecimal.ZERO)<=0){
								 throw OdyExceptionFactory.businessException("050509", vo.getName());
							 }
							 if(vo.getEndPrice()==null || vo.getEndPrice().compareTo(BigDecimal.ZERO)<=0){
								 throw OdyExceptionFactory.businessException("050510", vo.getName());
							 }
							 if(vo.getStartPrice().compareTo(vo.getEndPrice())<=0){
								 throw OdyExceptionFactory.businessException("050511", vo.getName());
							 }
							 record.setStartPrice(vo.getStartPrice());
							 record.setEndPrice(vo.getEndPrice());
						 }
						 updateMps.add(record);
					 }
				 }else{
					 ActivityAttendRecordMpPO mpPo = new ActivityAttendRecordMpPO();
					 mpPo.setSeriesParentId(recordMp.getMpId());
					 mpPo.setStartPrice(recordMp.getStartPrice());
					 mpPo.setEndPrice(recordMp.getEndPrice());
					 mpPo.setStatus(recordMp.getStatus());
					 updateNotSelectedMps.add(mpPo);
				 }
				 /**================end ============*/
			 }
		 }

		 // At status 3, one summary operation log with the product count is sent, then one log per
		 // record update. The records built here have no id set.
		 if(status == 3){
			 omqRemoteService.sendOpLog("activity_attend_record_mp", "update", 0L, "财务审核通过%个商品", updateMps.size(),null);
			 for(ActivityAttendRecordMpPO recordMp: updateMps){
				 omqRemoteService.sendOpLog("activity_attend_record_mp", "update", recordMp.getId(), "报名商品财务审核通过", recordMp.getMpId(), recordMp.getMpCode());
			 }
		 }

		 // 更新报名商品状态, 审核通过时只更新状态为1、2的记录
		 ActivityAttendRecordMpPO updateValue = new ActivityAttendRecordMpPO();
		 updateValue.setUpdateTime(new Date());
		 updateValue.setUpdateUserid(this.getUserId());
		 updateValue.setStatus(status);
		 ActivityAttendRecordMpPOExample recordMpPoExample = new ActivityAttendRecordMpPOExample();
		 ActivityAttendRecordMpPOExample.Criteria c = recordMpPoExample.createCriteria();
		 // Children reached through their parent are updated first. At status 3 only rows
		 // currently in status 1 or 2 change, so rows already moved on are left alone. This update
		 // is not counted.
		 if(Collections3.isNotEmpty(updateNotSelectedMps)){
			 List<Long> updateParentIds = Collections3.extractToList(updateNotSelectedMps, "seriesParentId");
			 c.andActivityAttendIdEqualTo(activityAttendId).andSeriesParentIdIn(updateParentIds);
			 if(status == 3){
				 c.andStatusIn(Arrays.asList(1, 2));
			 }
			 activityAttendRecordMpDAO.updateByExampleSelective(updateValue, recordMpPoExample);
		 }
		 List<Long> updateMpIds = Collections3.extractToList(updateMps, "mpId");
		 recordMpPoExample = new ActivityAttendRecordMpPOExample();
		 c = recordMpPoExample.createCriteria();
		 // The direct update must touch exactly one row per entry of `updateMps`. Example: three
		 // products are sent, but one was already approved elsewhere. At status 3 only two rows
		 // match, so the count is 2 against 3 and the call throws. The same happens if a product
		 // id appears twice in the request.
		 c.andActivityAttendIdEqualTo(activityAttendId).andMpIdIn(updateMpIds).andIsDeletedEqualTo(0);
		 if(status == 3){
			 c.andStatusIn(Arrays.asList(1, 2));
		 }
		 int count = activityAttendRecordMpDAO.updateByExampleSelective(updateValue, recordMpPoExample);
		 if(count != updateMps.size()){
			 logger.error("您操作的商品列表状态已经发生改变，请重新查询后再进行操作！activityAttendId=" +
					 activityAttendId + ",countParent=" + count + ",updateMps.size()="+updateMps.size());
			 throw OdyExceptionFactory.businessException("050512");
		 }
		 // Submit, reject and -1 also save each product's checked values, and a parent's values on
		 // the children that follow it.
		 if(status == 2 || status == -1 || status == 4){
			 // Each record is written with its full field set, selected by attend and product id.
			 // Each by-parent entry is then written to the rows carrying that `seriesParentId`.
			 for(ActivityAttendRecordMpPO recordMp: updateMps){
				 recordMpPoExample = new ActivityAttendRecordMpPOExample();
				 recordMpPoExample.createCriteria().andActivityAttendIdEqualTo(activityAttendId).andMpIdEqualTo(recordMp.getMpId()).andIsDeletedEqualTo(0);
				 activityAttendRecordMpDAO.updateByExampleSelective(recordMp, recordMpPoExample);
			 }
			 for(ActivityAttendRecordMpPO mpPo: updateNotSelectedMps){
				 recordMpPoExample = new ActivityAttendRecordMpPOExample();
				 recordMpPoExample.createCriteria().andActivityAttendIdEqualTo(activityAttendId).andSeriesParentIdEqualTo(mpPo.getSeriesParentId());
				 activityAttendRecordMpDAO.updateByExampleSelective(mpPo, recordMpPoExample);
			 }
		 }

		 //清除促销缓存
		 if(Collections3.isNotEmpty(cacheMpIds)){
			 PromotionCache.removePromotionSkuCache(cacheMpIds, companyId);
		 }
		 return true;
	 }


	/**
	 * Returns the store ids chosen by the audited merchants for this attend, and records both the
	 * merchants and those stores as participants of the promotion. Example: two records of
	 * merchant 7 choosing stores 1 and 2, and store 2 again, return [1, 2, 2]. The list is not
	 * de-duplicated.
	 */
	public List<Long> getJoinMerchantStoreByAttend(Long activityAttendId, Long promotionId, List<Long> auditMerchantIds) {
		// 1、先找到该档期下商家列表,（多个档期总和,记得过滤出本次审核的商家范围）
		List<Long> storeIdList = Lists.newArrayList();
		List<PromotionMerchantPO> merchantPoList = Lists.newArrayList();
		ActivityAttendRecordPOExample example = new ActivityAttendRecordPOExample();
		// Only the attend's records of the current company belonging to the audited merchants are
		// used. Finding none aborts the whole audit.
		example.createCriteria().andActivityAttendIdEqualTo(activityAttendId)
				.andCompanyIdEqualTo(SystemContext.getCompanyId()).andMerchantIdIn(auditMerchantIds);
		List<ActivityAttendRecordPO> aarp = activityAttendRecordDAO.selectByExample(example);
		if (Collections3.isEmpty(aarp)) {
			throw OdyExceptionFactory.businessException("050513");
		}
		List<Long> activityAttendRecordIds = Collections3.extractToList(aarp, "id");
		List<Long> merchantIds = Collections3.extractToList(aarp, "merchantId");
		// 保存促销关联商户
		buildPromotionMerchantInfo(merchantIds, PromotionDict.PROMOTION_MERCHANT_MERCHANT_TYPE_MERCHANT, merchantPoList, promotionId);
		// 2、一个商家可能选择多个档期,每个档期可能只选择一个门店，也可能多个门店，找到选择的档期
		MktUseRulePOExample useRuleExample = new MktUseRulePOExample();
		// A record's stores are its use rules with ref type 9 and the store rule type, with the
		// record id as `themeRef` and the store id in `limitRef`. No such rules at all throws. A
		// record without rules is skipped.
		useRuleExample.createCriteria().andRefTypeEqualTo(9)
										.andRuleTypeEqualTo(MktConstant.RULE_TYPE_STORE)
										.andThemeRefIn(activityAttendRecordIds);
		List<MktUseRulePO> mktUseRulePoList = mktUseRuleDAO.selectByExample(useRuleExample);
		if (Collections3.isEmpty(mktUseRulePoList)) {
			throw OdyExceptionFactory.businessException("050514");
		}
		Map<Long, List<MktUseRulePO>> themeRef = Collections3.partitionByProperty(mktUseRulePoList, "themeRef");
		// 3、准备数据
		for (Long recordId : activityAttendRecordIds) {
			List<MktUseRulePO> rulePoList = themeRef.get(recordId);
			if (Collections3.isEmpty(rulePoList)) {
				continue;
			}
			List<Long> storeIds = Collections3.extractToList(rulePoList, "limitRef");
			buildPromotionMerchantInfo(storeIds, PromotionDict.PROMOTION_MERCHANT_MERCHANT_TYPE_STORE, merchantPoList, promotionId);
			storeIdList.addAll(storeIds);
		}
		// 4、入库促销活动和商户关联表
		if (Collections3.isNotEmpty(merchantPoList)) {
			insertPromotionMerchantList(merchantPoList, promotionId);
		}
		return storeIdList;
	}

	/**
	 * Inserts only the links whose id is not yet stored, non-deleted, for this promotion and
	 * company. Merchant and store ids are compared in the same `merchantId` column. Duplicates
	 * inside `merchantPoList` itself are not filtered, because only stored rows are checked.
	 */
	public void insertPromotionMerchantList(List<PromotionMerchantPO> merchantPoList, Long promotionId) {
		List<Long> merchantIdList = Collections3.extractToList(merchantPoList, "merchantId");
		PromotionMerchantPOExample pmExampleProm = new PromotionMerchantPOExample();
		PromotionMerchantPOExample.Criteria pmCriteriaProm = pmExampleProm.createCriteria();
		pmCriteriaProm.andPromotionIdEqualTo(promotionId).andMerchantIdIn(merchantIdList)
				.andCompanyIdEqualTo(SystemContext.getCompanyId())
				.andIsDeletedEqualTo(0);
		List<PromotionMerchantPO> promMerchantList = promotionMerchantDAO.selectByExample(pmExampleProm);
		Map<Long, PromotionMerchantPO> merchantId2PoMap = Maps.newHashMap();
		if (Collections3.isNotEmpty(promMerchantList)) {
			merchantId2PoMap = Collections3.extractToMap(promMerchantList, "merchantId");
		}
		List<PromotionMerchantPO> pmPromList = new ArrayList<>();
		for (PromotionMerchantPO bm : merchantPoList) {
			PromotionMerchantPO existPromotionMerchantPo = merchantId2PoMap.get(bm.getMerchantId());
			if (existPromotionMerchantPo == null) {
				pmPromList.add(bm);
			}
		}
		if (Collections3.isNotEmpty(pmPromList)) {
			promotionMerchantDAO.batchInsert(pmPromList);
		}
	}


		/**
		 * Appends one link per id to the caller's list, with the given merchant type and indicator
		 * 2, without touching the database. A null or empty id list adds nothing.
		 */
		public void buildPromotionMerchantInfo(List<Long> merchantOrStoreIds, Integer merchantType, List<PromotionMerchantPO> merchantPoList, Long promotionId) {
		Long companyId = SystemContext.getCompanyId();
		if (Collections3.isEmpty(merchantOrStoreIds)) {
			return;
		}
		for (Long merOrStorId : merchantOrStoreIds) {
			PromotionMerchantPO pm = new PromotionMerchantPO();
			pm.setPromotionId(promotionId);
			pm.setCompanyId(companyId);
			pm.setMerchantId(merOrStorId);
			pm.setMerchantType(merchantType);
			pm.setMerchantIndicator(2);
			merchantPoList.add(pm);
		}
	}


	/**
	 * For group-buy attends only, it sets each theme's activity price to the minimum group-buy
	 * price of its products, restricted to the request's merchant. The work runs on a thread pool
	 * after the method returns, so callers cannot see the result or its failures.
	 */
	@SuppressWarnings("unused")
	@Override
	 public  void updatePatchGrouponPriceWithTx(ActivityAttendMpAuditRequestVO activityVO){
		 Long activityAttendId = activityVO.getActivityAttendId();
		 ActivityAttendPO activity = activityAttendDAO.selectByPrimaryKey(activityAttendId);
		 if(activity == null){
			 throw OdyExceptionFactory.businessException("050494");
		 }
		 Integer type = activity.getRefType();
		 if(type == 2){
			 final Long companyId = SystemContext.getCompanyId();
			 final Long merchantId = activityVO.getMerchantId();
			 PatchGrouponThemePOExample example = new PatchGrouponThemePOExample();
			 example.createCriteria().andActivityAttendIdEqualTo(activityAttendId).andCompanyIdEqualTo(companyId);
			 final List<PatchGrouponThemePO> themsList = patchGrouponThemeDAO.selectByExample(example);
			 if(Collections3.isNotEmpty(themsList)){
				 final List<Long> themeIds = Collections3.extractToList(themsList, "id");
				 // The company id is captured before submitting and set again inside the task,
				 // because the task runs on a pool thread. Exceptions inside the task are only
				 // logged.
				 ThreadPoolManageUtils.getPatchGrouponPriceThreadPool().submit(
						 () -> {
							 try {
								 SystemContext.setCompanyId(companyId);
								 logger.info("updatePatchGrouponPrice by activityId:"+activityAttendId);
								 Map<String, Object> paramMap = Maps.newHashMap();
								 paramMap.put("companyId", companyId);
								 paramMap.put("themeIds", themeIds);
								 paramMap.put("productTypeList", PatchGrouponConstant.TYPE_OF_PRODUCT_VIR);
								 paramMap.put("merchantId", merchantId);
								 List<PatchGrouponMpPO> grouponMpPoList = patchGrouponMpDAO.queryPatchGrouponMPMinxPriceByThemeId(paramMap);
								 if (Collections3.isNotEmpty(grouponMpPoList)) {
									 // Themes are matched to the minimum-price rows through
									 // `refPatchGrouponTheme`. A theme with no row keeps its
									 // current activity price, but the whole list is still written
									 // back.
									 Map<Long, PatchGrouponMpPO> minPriceMp = Collections3.extractToMap(grouponMpPoList, "refPatchGrouponTheme");
									 for (PatchGrouponThemePO themePo : themsList) {
										 if (!Collections3.isEmpty(minPriceMp)) {
											 if (minPriceMp != null && minPriceMp.get(themePo.getId()) != null) {
												 themePo.setActivityPrice(minPriceMp.get(themePo.getId()).getGrouponPrice());
											 }
										 }
									 }
									  patchGrouponThemeWriteManage.updatePatchGrouponPriceWithTx(themsList);
								 }
							 } catch (Exception e) {
								 OdyExceptionFactory.log(e);
							 }
						 });
			 }
		 }


	 }




	/**
	 * Maps each product id to its series id: the remote parent id when it is positive, otherwise
	 * the product's own id. Example: 11 with parent 10 maps to 10, and 20 with parent 0 maps to
	 * 20. Ids missing from the remote result map to null, and an empty result gives an empty map.
	 */
	private Map<Long, Long> getSeriesIdByMpIdList(List<Long> mpIds) {
		Map<Long, Long> mpIdToSeriesId = new HashMap<>();
		List<MerchantProductListByPageOutDTO> seriesProductList = merchantProductRemoteService.queryProductBaseList(mpIds);
		if (Collections3.isNotEmpty(seriesProductList)) {
			for (Long mpId : mpIds) {
				mpIdToSeriesId.put(mpId, null);
				for (MerchantProductListByPageOutDTO mp : seriesProductList) {
					if (mpId.equals(mp.getMpId())) {
						if (mp.getParentId() != null && mp.getParentId() > 0) {
							mpIdToSeriesId.put(mpId, mp.getParentId());
							break;
						}
						mpIdToSeriesId.put(mpId, mpId);
						break;
					}
				}
			}
		}
		return mpIdToSeriesId;
	}



	/**
	 * Inserts the cut-price rows of one product and its stored children in a single batch. The
	 * parent must have a product type, a sale price and a merchant price, and it carries prices,
	 * limits and series. Children carry only their stored start and end prices, and are not
	 * validated here.
	 */
	private void insertCutPriceMp(ActivityAttendRecordMpVO mpVo, CutPriceThemePO theme,  Long merchantId,String merchantName, Long seriesId, Long companyId, List<ActivityAttendRecordMpPO> currentChildList) {
		if (mpVo.getTypeOfProduct() == null || mpVo.getSalePrice() == null || mpVo.getMerchantProductPrice() == null) {
			LogUtils.getLogger(this.getClass()).error("商品类型、价格不能为空");
			throw OdyExceptionFactory.businessException("050515");
		}
		List<CutPriceMpPO> mpList = new ArrayList<>();
		CutPriceMpPO mp = new CutPriceMpPO();
		mp.setMpId(mpVo.getMpId());
		mp.setMpCode(mpVo.getCode());
		mp.setMpName(mpVo.getName());
		mp.setMerchantId(merchantId);
		mp.setMerchantName(merchantName);
		mp.setRefThemeId(theme.getId());
		mp.setCompanyId(companyId);
		mp.setStartTime(theme.getStartTime());
		mp.setEndTime(theme.getEndTime());
		mp.setTypeOfProduct(mpVo.getTypeOfProduct());
		mp.setSeriesParentId(mpVo.getSeriesParentId());
		// Products of type 2 are hidden in the series view (0). Every other type is shown (1).
		if (mp.getTypeOfProduct() != null && mp.getTypeOfProduct() != 2) {
			mp.setSeriesShow(1);
		}else {
			mp.setSeriesShow(0);
		}
		mp.setSeriesId(seriesId);
		mp.setMpPrice(mpVo.getMerchantProductPrice());
		mp.setSalePrice(mpVo.getSalePrice());
		mp.setStartPrice(mpVo.getStartPrice());
		mp.setEndPrice(mpVo.getEndPrice());
		mp.setIndividualLimit(mpVo.getIndividualLimit());
		if (mp.getIsAvailable() == null) {
			mp.setIsAvailable(1);
		}
		// 未限量(空或0)时不设置销售上限
		mp.setSaleLimit((mpVo.getStockLimit() == null || mpVo.getStockLimit() == 0) ? null:mpVo.getStockLimit());
		mp.setSaleCount(0);
		mpList.add(mp);
		if(Collections3.isNotEmpty(currentChildList)) {
			for(ActivityAttendRecordMpPO child:currentChildList) {
				CutPriceMpPO mp2 = new CutPriceMpPO();
				mp2.setMpId(child.getMpId());

				mp2.setMpCode(child.getMpCode());
				mp2.setMpName(child.getMpName());
				mp2.setMerchantId(merchantId);
				mp2.setMerchantName(merchantName);
				mp2.setRefThemeId(theme.getId());
				mp2.setCompanyId(companyId);
				mp2.setStartTime(theme.getStartTime());
				mp2.setEndTime(theme.getEndTime());
				mp2.setTypeOfProduct(child.getTypeOfProduct());
				mp2.setSeriesParentId(child.getSeriesParentId());
				if (mp2.getTypeOfProduct() != null && mp2.getTypeOfProduct() != 2) {
					mp2.setSeriesShow(1);
				} else {
					mp2.setSeriesShow(0);
				}

				mp2.setStartPrice(child.getStartPrice());
				mp2.setEndPrice(child.getEndPrice());
				mp2.setSaleCount(0);
				mpList.add(mp2);
			}
		}
		cutPriceMpDAO.batchInsert(mpList);
	}


	/**
	 * Resolves the group-buy theme for one product, inserting it when needed, and then inserts its
	 * stock-limit and product rows plus those of its stored children. The `theme` template and
	 * `selectedSeriesThemeMap` are shared across calls, so each call sees the themes inserted by
	 * the previous ones. The stock limit must be positive and the price must be positive,
	 * otherwise it throws.
	 */
	private Long insertGrouponTheme(ActivityAttendRecordMpVO mpVo, PatchGrouponThemePO theme, Long merchantId, String merchantName, Long companyId,
			Map<Long, Long> selectedSeriesThemeMap, Map<Long, Long> newActivitySeriesMps, Long themeId,
			List<ActivityAttendRecordMpPO> currentChildList,Long recordId,Long oldThemeId) {
		Long id = null;
		/**================ 拼购商品共用主题逻辑start ============*/
		if (0 == theme.getType().intValue()) {
			 // Type 0 reuses a theme per series. Example: products A and B of series S. With an
			 // empty map, A inserts T1 and registers S→T1, and B then finds S→T1. A product whose
			 // series is unknown always gets its own theme, which is never registered.
			 if (Collections3.isEmpty(selectedSeriesThemeMap)) {
                theme.setProductName(mpVo.getName());
                theme.setProductCode(mpVo.getCode());
                theme.setActivityPrice(mpVo.getContentValue());
                patchGrouponThemeDAO.insert(theme);
                id = theme.getId();
                if (!Collections3.isEmpty(newActivitySeriesMps) && newActivitySeriesMps.get(mpVo.getMpId()) != null) {
                    selectedSeriesThemeMap.put(newActivitySeriesMps.get(mpVo.getMpId()), id);
                }
            } else {
                if (!Collections3.isEmpty(newActivitySeriesMps)) {
                    Long seriesId = newActivitySeriesMps.get(mpVo.getMpId());
                    if (seriesId != null) {
                        if (selectedSeriesThemeMap.get(seriesId) != null) {
                            id = selectedSeriesThemeMap.get(seriesId);
                        } else {
                            theme.setProductName(mpVo.getName());
                            theme.setProductCode(mpVo.getCode());
                            theme.setActivityPrice(mpVo.getContentValue());
                            patchGrouponThemeDAO.insert(theme);
                            id = theme.getId();
                            selectedSeriesThemeMap.put(seriesId, id);
                        }
                    } else {
                        theme.setProductName(mpVo.getName());
                        theme.setProductCode(mpVo.getCode());
                        theme.setActivityPrice(mpVo.getContentValue());
                        patchGrouponThemeDAO.insert(theme);
                        id = theme.getId();
                    }
                } else {
                    theme.setProductName(mpVo.getName());
                    theme.setProductCode(mpVo.getCode());
                    theme.setActivityPrice(mpVo.getContentValue());
                    patchGrouponThemeDAO.insert(theme);
                    id = theme.getId();
                }
            }
		}else if (1 == theme.getType().intValue()) {
            // Type 1 inserts at most one theme per merchant across the loop: once `themeId` is
            // set, it is returned and passed back in.
            if (themeId != null) {
                id = themeId;
            } else {
                theme.setProductName(mpVo.getName());
                theme.setProductCode(mpVo.getCode());
                theme.setActivityPrice(mpVo.getContentValue());
                patchGrouponThemeDAO.insert(theme);
                id = theme.getId();
                themeId = id;
            }
            // The first image stored with ref type 4 for the attend record is re-saved with ref
            // type 3 against the theme. This happens for every product, including when the theme
            // is reused.
            ImageViewVO image = new ImageViewVO();
            image.setRefTheme(recordId);
            image.setRefType(4);
            List<ImageViewVO> voList = mktActivityImagesReadManage.queryImages(image);
            if(Collections3.isNotEmpty(voList)) {
            	ImageViewVO view = voList.get(0);
            	view.setRefType(3);
            	view.setRefTheme(id);
            	mktActivityImagesWriteManage.saveImagesWithTx(Arrays.asList(view));
            }
        } else if (2 == theme.getType().intValue()) {
            // Type 2 inserts no theme: every product is attached to the source theme.
            id = oldThemeId;
            themeId = id;
        }
		/**================end ============*/
        if ((mpVo.getStockLimit() != null) && (mpVo.getStockLimit() > 0)) {
        	if (mpVo.getContentValue() != null && mpVo.getContentValue().compareTo(BigDecimal.ZERO)>0) {
        		List<PatchGrouponStockLmtPO> stockList = new ArrayList<>();
        		List<PatchGrouponMpPO> stockMpList = new ArrayList<>();
        		PatchGrouponStockLmtPO stock = new PatchGrouponStockLmtPO();
        		stock.setCompanyId(companyId);
        		stock.setRefPatchGrouponTheme(id);
        		stock.setRuleType(theme.getStockType());
        		stock.setStockLimit(mpVo.getStockLimit());
        		stock.setGrouponPrice(mpVo.getContentValue());
        		stock.setMerchantId(merchantId);
        		stock.setMerchantProductId(mpVo.getMpId());
        		stock.setMerchantName(merchantName);
        		stock.setMerchantProductName(mpVo.getName());
        		stock.setLimitType(PATCH_GROUPON_STOCK_LIMIT_TYPE);
				/**================start 增加seriesParentId字段给商品组件查询时使用 ================*/
				stock.setTypeOfProduct(mpVo.getTypeOfProduct());
				stock.setSeriesParentId(mpVo.getSeriesParentId());
				/**================end ================*/
        		stockList.add(stock);
        		PatchGrouponMpPO mp = new PatchGrouponMpPO();
        		mp.setMerchantId(merchantId);
        		mp.setCompanyId(companyId);
        		mp.setMpId(mpVo.getMpId());
        		mp.setRefPatchGrouponTheme(id);
        		mp.setGrouponPrice(mpVo.getContentValue());
        		mp.setTotalLimit(mpVo.getStockLimit());
        		mp.setSelledItems(0);
        		mp.setLimitType(PATCH_GROUPON_STOCK_LIMIT_TYPE);
        		mp.setRuleType(theme.getStockType());
				/**================start 增加seriesParentId字段给商品组件查询时使用 ================*/
				mp.setTypeOfProduct(mpVo.getTypeOfProduct());
				mp.setSeriesParentId(mpVo.getSeriesParentId());
				/**================end ================*/
				stockMpList.add(mp);
				if(Collections3.isNotEmpty(currentChildList)) {
					for(ActivityAttendRecordMpPO child:currentChildList) {
						PatchGrouponStockLmtPO childStock = new PatchGrouponStockLmtPO();
						childStock.setCompanyId(companyId);
						childStock.setRefPatchGrouponTheme(id);
						childStock.setRuleType(theme.getStockType());
						// The child's price is stored in hundredths and divided back. Example:
						// 2500 becomes 25.00. The child rows have no stock or total limit of their
						// own.
						childStock.setGrouponPrice(new BigDecimal(child.getContentValue().intValue()).divide(new BigDecimal(100)).setScale(2,BigDecimal.ROUND_HALF_UP));
						childStock.setMerchantId(merchantId);
						childStock.setMerchantProductId(child.getMpId());
						childStock.setMerchantName(merchantName);
						childStock.setMerchantProductName(child.getMpName());
						childStock.setLimitType(PATCH_GROUPON_STOCK_LIMIT_TYPE);
						childStock.setTypeOfProduct(child.getTypeOfProduct());
						childStock.setSeriesParentId(child.getSeriesParentId());
						stockList.add(childStock);
						
						PatchGrouponMpPO mp2 = new PatchGrouponMpPO();
						mp2.setMerchantId(merchantId);
						mp2.setCompanyId(companyId);
						mp2.setMpId(child.getMpId());
						mp2.setRefPatchGrouponTheme(id);
						mp2.setGrouponPrice(new BigDecimal(child.getContentValue().intValue()).divide(new BigDecimal(100)).setScale(2,BigDecimal.ROUND_HALF_UP));
						mp2.setSelledItems(0);
						mp2.setLimitType(PATCH_GROUPON_STOCK_LIMIT_TYPE);
						mp2.setRuleType(theme.getStockType());
						
						mp2.setTypeOfProduct(child.getTypeOfProduct());
						mp2.setSeriesParentId(child.getSeriesParentId());
						stockMpList.add(mp2);
					}
				}
        		if (Collections3.isNotEmpty(stockList)) {
        			patchGrouponStockLmtDAO.batchInsert(stockList);
				}
        		if (Collections3.isNotEmpty(stockMpList)) {
        			patchGrouponMpDAO.batchInsert(stockMpList); 
				}
			}else {
				throw OdyExceptionFactory.businessException("050505", mpVo.getName());
			}
		}else {
			throw OdyExceptionFactory.businessException("050516", mpVo.getName());
		}
        return themeId;
	}


	/**
	 * Moves records between fixed states. Request status 2 or 0 changes only rows currently in 1,
	 * and request status 4 changes only rows in 2. Any other request status does nothing. The
	 * remark is stored with the new status. Rows in another state are skipped without any count
	 * check.
	 */
	private void updateRecordMpStatus(ActivityAttendMpAuditRequestVO activityVO, Long companyId) {
		List<ActivityAttendRecordMpVO> mpList = activityVO.getMpDetailList();
		List<Long> mpIds = Collections3.extractToList(mpList, "mpId");
		Integer status = null;
		if(activityVO.getStatus() == 2){
			status = 1;
		}else if(activityVO.getStatus() == 0){
			status = 1;
		}else if(activityVO.getStatus() == 4){
			status = 2;
		}
		if(status == null){
			return;
		}
		ActivityAttendRecordMpPOExample updateExample  = new ActivityAttendRecordMpPOExample();
		updateExample.createCriteria().andCompanyIdEqualTo(companyId).andActivityAttendIdEqualTo(activityVO.getActivityAttendId())
				.andMpIdIn(mpIds).andStatusEqualTo(status);

		ActivityAttendRecordMpPO recordMp = new ActivityAttendRecordMpPO();
		recordMp.setStatus(activityVO.getStatus());
		recordMp.setRemark(activityVO.getRemark());
		activityAttendRecordMpDAO.updateByExampleSelective(recordMp, updateExample);
	}

	/**
	 * The attend id, the status and a non-empty product list are all required. Each missing part
	 * raises its own business error.
	 */
	private void checkParams(ActivityAttendMpAuditRequestVO activityVO) {
		if(activityVO == null){
			throw OdyExceptionFactory.businessException("050058");
		}
		if(activityVO.getActivityAttendId() == null){
			throw OdyExceptionFactory.businessException("050308");
		}
		if(activityVO.getStatus() == null){
			throw OdyExceptionFactory.businessException("050309");
		}
		if(Collections3.isEmpty(activityVO.getMpDetailList())){
			throw OdyExceptionFactory.businessException("050310");
		}
	}

	/**
	 * Creates one attend per company, theme and reference type, and returns its id. A second
	 * attend for the same pair throws. The domain platform picks the promotion platform: null or 1
	 * gives 0, 2 gives 11, and any other value keeps the caller's. For group-buys, the theme is
	 * linked back to the new attend.
	 */
	@Override
	public Long addApplyActivityWithTx(ActivityApplyRequestVO activityVO) {
		//提交审核，检查必要的参数
		checkApplyActivityUpdate(activityVO);
		Integer promPlatform = EmployeeContainer.getDomainInfo().getPlatformId();
		if(promPlatform == null){
			promPlatform = 1;
		}
		if(promPlatform.equals(1)){
			activityVO.setPromPlatform(0);
		}else if(promPlatform.equals(2)){
			activityVO.setPromPlatform(11);
		}
		Long companyId = SystemContext.getCompanyId();
		//查找是否已经添加同一活动
		ActivityAttendPOExample example = new ActivityAttendPOExample();
		example.createCriteria().andCompanyIdEqualTo(companyId)
				.andRefThemeIdEqualTo(activityVO.getRefThemeId())
				.andRefTypeEqualTo(activityVO.getRefType());
		List<ActivityAttendPO> existed = activityAttendDAO.selectByExample(example);
		if(Collections3.isNotEmpty(existed)){
			throw OdyExceptionFactory.businessException("050518");
		}
		//查询对应的档期活动的活动状态和时间
		checkStatusAndDate(activityVO);
		ActivityAttendPO attend = new ActivityAttendPO();
		BeanUtils.copyProperties(activityVO, attend);
		attend.setCompanyId(companyId);
		attend.setCreateUsername(UserContainer.getUserInfo().getUsername());
		attend.setCreateUserid(UserContainer.getUserInfo().getUserId());
		activityAttendDAO.insert(attend);
		if(activityVO.getRefType() == 2){
			PatchGrouponThemePO record = new PatchGrouponThemePO();
			record.setId(activityVO.getRefThemeId());
			record.setActivityAttendId(attend.getId());
			patchGrouponThemeDAO.updateByPrimaryKeySelective(record);
		}
		//初始化selection
		SelectionLimitUpdateVO limit = new SelectionLimitUpdateVO();
		limit.setThemeRef(attend.getId());
		limit.setRefType(4);
		// A selection limit of ref type 4 is initialised for the new attend, before the brand,
		// category and merchant limits are written against it.
		selectionWriteManage.initSelectionLimitWithTx(limit);
		addBrandAndCategoryLimit(activityVO,attend.getId());
		return attend.getId();
	}

	/**
	 * The referenced activity must exist and be in status 4, which for group-buys can also be 2.
	 * The attend's end time may not be after the activity's end: the promotion end time, the
	 * group-buy effective end date or the cut-price end time. Other reference types pass
	 * unchecked.
	 */
	private void checkStatusAndDate(ActivityApplyRequestVO activityVO) {
		if(activityVO.getRefType() == 1){
			PromotionPO promotion = promotionDAO.selectByPrimaryKey(activityVO.getRefThemeId());
			if(promotion == null){
				throw OdyExceptionFactory.businessException("050519");
			}
			if(promotion.getStatus().intValue() != 4){
				throw OdyExceptionFactory.businessException("050520");
			}
			if(activityVO.getEndTime().after(promotion.getEndTime())) {
				throw OdyExceptionFactory.businessException("050521");
			}
		}else if(activityVO.getRefType() == 2){
			PatchGrouponThemePO groupon = patchGrouponThemeDAO.selectByPrimaryKey(activityVO.getRefThemeId());
			if(groupon == null){
				throw OdyExceptionFactory.businessException("050519");
			}
			if(!(groupon.getStatus().intValue() == 4 || groupon.getStatus().intValue() == 2)){
				throw OdyExceptionFactory.businessException("050520");
			}
			if(activityVO.getEndTime().after(groupon.getEffEndDate())) {
				throw OdyExceptionFactory.businessException("050521");
			}
		}else if(activityVO.getRefType() == 3){
			CutPriceThemePO cutPrice = cutPriceThemeDAO.selectByPrimaryKey(activityVO.getRefThemeId());
			if(cutPrice == null){
				throw OdyExceptionFactory.businessException("050519");
			}
			if(cutPrice.getStatus().intValue() != 4){
				throw OdyExceptionFactory.businessException("050520");
			}
			if(activityVO.getEndTime().after(cutPrice.getEndTime())) {
				throw OdyExceptionFactory.businessException("050521");
			}
		}
	}

	/**
	 * Each of the three selection lists is rewritten the same way. The old rules of that type are
	 * deleted first, then the list is saved only when it is non-empty. An empty or null list
	 * therefore clears the rules of that type.
	 */
	private void addBrandAndCategoryLimit(ActivityApplyRequestVO activityVO,Long id) {
		//添加品牌
		MktSelectionAddVO addVo = new MktSelectionAddVO();
		addVo.setRefType(4);
		addVo.setSelectionList(activityVO.getBrandList());
		addVo.setThemeRef(id);
		addVo.setRuleType(3);
		mktUseRuleWriteManage.delSelectionWithTx(addVo);
		if(Collections3.isNotEmpty(activityVO.getBrandList())){
			mktUseRuleWriteManage.saveSelectionLimitWithTx(addVo);
		}
		//添加分类：
		MktSelectionAddVO adddelVo = new MktSelectionAddVO();
		adddelVo.setRefType(4);
		adddelVo.setSelectionList(activityVO.getCategoryList());
		adddelVo.setThemeRef(id);
		adddelVo.setRuleType(2);
		mktUseRuleWriteManage.delSelectionWithTx(adddelVo);
		if(Collections3.isNotEmpty(activityVO.getCategoryList())){
			mktUseRuleWriteManage.saveSelectionLimitWithTx(adddelVo);
		}
		//参与商家列表
		MktSelectionAddVO addMerchantVo = new MktSelectionAddVO();
		addMerchantVo.setRefType(4);
		addMerchantVo.setSelectionList(activityVO.getMerchantList());
		addMerchantVo.setThemeRef(id);
		addMerchantVo.setRuleType(1);
		mktUseRuleWriteManage.delSelectionWithTx(addMerchantVo);
		if(Collections3.isNotEmpty(activityVO.getMerchantList())){
			mktUseRuleWriteManage.saveSelectionLimitWithTx(addMerchantVo);
		}
	}

	/**
	 * An attend can be edited only before it starts: `now` must be strictly before the stored
	 * start time. The copied fields are then applied with a selective update, and the three
	 * selection lists are fully rewritten.
	 */
	@Override
	public void updateApplyActivityWithTx(ActivityApplyRequestVO activityVO) {
		//更新提交审核  检查必要的参数
		checkApplyActivityUpdate(activityVO);
		if(activityVO.getId() == null){
			throw OdyExceptionFactory.businessException("050522");
		}
		Long id = activityVO.getId();
		ActivityAttendPO activity = activityAttendDAO.selectByPrimaryKey(id);
		if(activity == null){
			throw OdyExceptionFactory.businessException("050523");
		}
		Date now = new Date();
		if(!(now.before(activity.getStartTime()))){
			throw OdyExceptionFactory.businessException("050524");
		}
		//查询对应的档期活动的活动状态和时间
		checkStatusAndDate(activityVO);
		ActivityAttendPO newActivity = new ActivityAttendPO();
		BeanUtils.copyProperties(activityVO, newActivity);
		activityAttendDAO.updateByPrimaryKeySelective(newActivity);
		addBrandAndCategoryLimit(activityVO,id);
	}

	private void checkApplyActivityUpdate(ActivityApplyRequestVO activityVO) {
		if(activityVO == null){
			throw OdyExceptionFactory.businessException("050058");
		}
		if(activityVO.getRefThemeId() == null){
			throw OdyExceptionFactory.businessException("050525");
		}
		if(activityVO.getRefType() == null){
			throw OdyExceptionFactory.businessException("050526");
		}
		// Both times are required because `checkStatusAndDate` compares the end time against the
		// activity's end.
		if(activityVO.getStartTime() == null || activityVO.getEndTime() == null){
			throw OdyExceptionFactory.businessException("050527");
		}
	}

	/**
	 * Builds a commission dimension rule for the promotion. Each ref `themeId;mpId` has the
	 * children of that product added, then every ref is prefixed with the front promotion type.
	 * Example: ref "88;10" with child 11 and type 5 gives "5;88;10" and "5;88;11".
	 */
	@Override
	public void saveCommissionRuleWithTx(CommissionRuleDetail rule) {
		Long attendId = rule.getActivityAttendId();
		if(rule.getCommissionRule() == null){
			throw OdyExceptionFactory.businessException("050058");
		}
		if(Collections3.isEmpty(rule.getRefIds())){
			throw OdyExceptionFactory.businessException("050058");
		}
		if(Collections3.isEmpty(rule.getCommissionParams())){
			throw OdyExceptionFactory.businessException("050058");
		}
		if(rule.getRefThemeId() == null){
			throw OdyExceptionFactory.businessException("050528");
		}
		if(attendId == null){
			throw OdyExceptionFactory.businessException("050522");
		}

		InputDTO<List<CommissionDimensionRuleDTO>> inputDTO = new InputDTO<>();
		List<CommissionDimensionRuleDTO> dtoList = new ArrayList<>();
		CommissionDimensionRuleDTO dto = new CommissionDimensionRuleDTO();
		dto.setCommissionId(rule.getCommissionId());
		List<DimensionRuleValueDTO> ruleVlaues = new ArrayList<>();
		// 获取加价率规则明细，插入分销规则明细
		for (CommissionRuleLayer layer : rule.getCommissionParams()) {
			DimensionRuleValueDTO ruleValue = new DimensionRuleValueDTO();
			ruleValue.setLevel(layer.getLevel());
			ruleValue.setRuleValue(layer.getRuleValue());
			ruleVlaues.add(ruleValue);
		}
		/**================ 调整获取当前选中商品及其组合组件商品到分销维度活动商品中start ============*/
		List<Long> mpIds = new ArrayList<>();
		List<String> refIds = rule.getRefIds(); // 分销维度上选中的活动商品列表
		// 找到选中的活动商品里面，有几个主商品且为组合组件的商品
		for(String refId : refIds) {
			// Only two-part refs are expanded. `parseLong` throws on a non-numeric product id.
			// Refs with any other number of parts are kept as they are, but still get the prefix.
			String[] acttivityMpIds = refId.split(";");
			if(acttivityMpIds.length == 2) {
				Long seriesParentId = Long.parseLong(acttivityMpIds[1]);
				mpIds.add(seriesParentId);
			}
		}

		ActivityAttendRecordMpPOExample example = new ActivityAttendRecordMpPOExample();
		example.createCriteria().andActivityAttendIdEqualTo(attendId).andSeriesParentIdIn(mpIds);
		List<ActivityAttendRecordMpPO> mps = activityAttendRecordMpDAO.selectByExample(example);
		// 把刚查到的活动商品里面的组合组件商品添加进去提交的分销维度商品列表里面
		if(Collections3.isNotEmpty(mps)) {
			for(ActivityAttendRecordMpPO activityAttendRecordMpPo : mps) {
				// The children are appended directly to the list taken from the request. The child
				// refs use `refThemeId` as their first part, whatever the first part of the parent
				// ref was.
				refIds.add(rule.getRefThemeId()+";"+ activityAttendRecordMpPo.getMpId());
			}
		}
		/**================end ============**/

		// 获取促销类型
		Long refThemeId = rule.getRefThemeId(); // 活动主题id
		PromotionViewPO viewPo = null;
		viewPo = promotionViewReadManage.queryPromotionViewById(refThemeId, null);
		if (viewPo == null) {
			throw OdyExceptionFactory.businessException("050529");
		}
		Integer frontPromotionType = viewPo.getFrontPromotionType();
		if (null == frontPromotionType) {
			LogUtils.getLogger(ActivityApplyWriteManageImpl.class).error("促销类型为空异常");
			throw OdyExceptionFactory.businessException("050530");
		}
		// 在refId前拼接促销类型
		List<String> newRefIds = new ArrayList<>();
		for (String string : refIds) {
			StringBuffer s = new StringBuffer(string);
			s.insert(0, frontPromotionType+";");
			newRefIds.add(s.toString());
		}

		dto.setCommissionParams(ruleVlaues);
		dto.setReferIds(newRefIds);//拼接三段式
		dto.setCommissionRule(rule.getCommissionRule());
		dto.setCommissionType(CommissionDimensionEnum.Promotion.getNumber());
		dtoList.add(dto);
		inputDTO.setData(dtoList);
	}

	/**
	 * Sorts the given list in place by descending product id, then runs the batched updates.
	 * Example: [5, 9, 7] becomes [9, 7, 5]. A null product id compares equal to everything. An
	 * empty or null list returns 0 without any update.
	 */
	@Override
	public Integer updateActivityAttendRecordMpInfoWithTx(final List<ActivityAttendRecordMpPO> updateList, final Long companyId) {
		Integer count = 0;
		if(Collections3.isEmpty(updateList)){
			return 0;
		}
		// 按mpId倒序排序
		Collections.sort(updateList,new Comparator<ActivityAttendRecordMpPO>(){

			@Override
			public int compare(ActivityAttendRecordMpPO o1, ActivityAttendRecordMpPO o2) {
				if(o1.getMpId()==null||o2.getMpId()==null){
					return 0;
				}
				if(o1.getMpId()<o2.getMpId()){
					return 1;
				}else if(o1.getMpId().equals(o2.getMpId())){
					return 0;
				}else{
					return -1;
				}
			}
		});
		batchUpdateActivityProperty(updateList,companyId);
		return count;
	}

	/**
	 * Every update uses the first element's attend id, so the list must belong to a single attend.
	 * Before the first row, one extra update is issued with product id -100 for that attend.
	 */
	private void batchUpdateActivityProperty(List<ActivityAttendRecordMpPO> updateList, Long companyId){
		ActivityAttendRecordMpDAO activityAttendRecordMpBatchDAO = (ActivityAttendRecordMpDAO) sqlSessionBatch.getMapper(ActivityAttendRecordMpDAO.class);
		int index = 0 ;
		for(ActivityAttendRecordMpPO recordMp: updateList){
			if(index == 0){
				ActivityAttendRecordMpPO mp = new ActivityAttendRecordMpPO();
				mp.setMpId(-100L);
				mp.setActivityAttendId(updateList.get(0).getActivityAttendId());
				activityAttendRecordMpBatchDAO.updateByActivityAttendIdAndMpId(mp);
			}
			index++;
			ActivityAttendRecordMpPO mpPo = new ActivityAttendRecordMpPO();
			mpPo.setUpdateTime(new Date());
			// Each record writes its status, prices, presale fields and channel limits to the row
			// with the same attend and product id, stamped with the current time and user.
			mpPo.setStatus(recordMp.getStatus());
			mpPo.setMpId(recordMp.getMpId());
			mpPo.setPresellTotalPrice(recordMp.getPresellTotalPrice());
			mpPo.setPresellDownPrice(recordMp.getPresellDownPrice());
			mpPo.setPresellOffsetPrice(recordMp.getPresellOffsetPrice());
			mpPo.setBookNum(recordMp.getBookNum());
			mpPo.setContentValue(recordMp.getContentValue());
			mpPo.setStartPrice(recordMp.getStartPrice());
			mpPo.setEndPrice(recordMp.getEndPrice());
			mpPo.setChannelMerchantLimit(recordMp.getChannelMerchantLimit());
			mpPo.setChannelIndividualLimit(recordMp.getChannelIndividualLimit());
			mpPo.setActivityAttendId(updateList.get(0).getActivityAttendId());
			mpPo.setUpdateUserid( this.getUserId());
			activityAttendRecordMpBatchDAO.updateByActivityAttendIdAndMpId(mpPo);
		}

		// The parent's prices are then copied to its children through `seriesParentId`, using the
		// same mapper call. The status and channel limits are not copied to them.
		List<ActivityAttendRecordMpPO> updateChildMps = new ArrayList<>();
		for(ActivityAttendRecordMpPO recordMp: updateList){
			ActivityAttendRecordMpPO mpPo = new ActivityAttendRecordMpPO();
			mpPo.setSeriesParentId(recordMp.getMpId());
			mpPo.setPresellTotalPrice(recordMp.getPresellTotalPrice());
			mpPo.setPresellDownPrice(recordMp.getPresellDownPrice());
			mpPo.setPresellOffsetPrice(recordMp.getPresellOffsetPrice());
			mpPo.setBookNum(recordMp.getBookNum());
			mpPo.setContentValue(recordMp.getContentValue());
			mpPo.setStartPrice(recordMp.getStartPrice());
			mpPo.setEndPrice(recordMp.getEndPrice());
			updateChildMps.add(mpPo);
		}

		for(ActivityAttendRecordMpPO activityAttendRecordMpPo : updateChildMps) {
			activityAttendRecordMpPo.setUpdateTime(new Date());
			activityAttendRecordMpPo.setUpdateUserid(this.getUserId());
			activityAttendRecordMpPo.setActivityAttendId(updateList.get(0).getActivityAttendId());
			activityAttendRecordMpBatchDAO.updateByActivityAttendIdAndMpId(activityAttendRecordMpPo);
		}
	}

	/**
	 * Takes the logged-in user's id, then the `UserContext` id. When neither is available, or the
	 * logged-in user has no id, it falls back to 0.
	 */
	private Long getUserId(){
		if (UserContainer.isLogin()) {
			return UserContainer.getUserInfo().getUserId() == null ? 0l:UserContainer.getUserInfo().getUserId();
		}else{
			if (UserContext.getUserId() == null) {
				LogUtils.getLogger(ActivityApplyWriteManageImpl.class).info("use default user");
				return 0l;
			}else{
				return UserContext.getUserId();
			}
		}
	}

}
