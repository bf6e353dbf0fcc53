/*
 * Recomputes the isAvailable flag of virtual-product promotion SKUs that belong to promotions
 * running now and matching fixed status and type codes. executeWithTx loads the promotions, their
 * SKUs, scope records and rules from the write DAOs. It then asks the store-product and
 * merchant-product remote services which store products exist and can be sold. SKUs are grouped by
 * channel and by store, and a SKU is marked available only when every rule of its promotion finds
 * at least conditionValue sellable scope products from the SKU's merchant. Results go back in two
 * bulk updates, promotion update times are touched, and the promotion SKU cache is cleared for the
 * affected mpIds.
 */
package com.calvatro.back.utils.jobtask.manage;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.activityapply.model.constant.ActivityApplyDict;
import com.calvatro.back.remote.product.MerchantProductRemoteService;
import com.calvatro.back.remote.product.StoreProductRemoteService;
import com.calvatro.basics.common.model.facade.product.dto.MerchantProductListByPageOutDTO;
import com.calvatro.basics.common.model.facade.product.dto.StoreProductQueryDTO;
import com.calvatro.basics.dao.promotion.PromotionDAO;
import com.calvatro.basics.dao.promotion.PromotionRuleDAO;
import com.calvatro.basics.dao.promotion.PromotionScopeRecordDAO;
import com.calvatro.basics.dao.promotion.PromotionSkuDAO;
import com.calvatro.basics.mkt.cache.promotion.PromotionCache;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.po.PromotionPOExample;
import com.calvatro.basics.promotion.model.po.PromotionRulePO;
import com.calvatro.basics.promotion.model.po.PromotionRulePOExample;
import com.calvatro.basics.promotion.model.po.PromotionScopeRecordPO;
import com.calvatro.basics.promotion.model.po.PromotionScopeRecordPOExample;
import com.calvatro.basics.promotion.model.po.PromotionSkuPO;
import com.calvatro.basics.promotion.model.po.PromotionSkuPOExample;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.common.utils.log.LogUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 自动检测组合商品和套装商品是否达到可售门槛，达到后在促销商品表中置isAvailable为“是”，未达到则为“否”
 */
@Service("checkPromotionSkuAvailableManage")
public class CheckPromotionSkuAvailableManageImpl implements CheckPromotionSkuAvailableManage, JobTaskExecutor {

    private Logger logger = LogUtils.getLogger(this.getClass());

    @Autowired
    private PromotionSkuDAO promotionSkuDaoWrite;
    @Autowired
    private PromotionDAO promotionDaoWrite;
    @Autowired
    private PromotionScopeRecordDAO promotionScopeRecordDaoWrite;
    @Autowired
    private PromotionRuleDAO promotionRuleDaoWrite;
    @Autowired
    private StoreProductRemoteService storeProductRemoteService;
    @Autowired
    private MerchantProductRemoteService merchantProductRemoteService;
    

    @Override
    public void executeWithTx() {
    	// Read once here; it is passed to the sellable-product query further down.
    	Long companyId = SystemContext.getCompanyId();
    	//获得所有生效的组合商品和套装商品活动
    	List<PromotionPO> effectivePackagePromotions = this.getEffectivePackageProms();
    	// With no running promotions there is nothing to flag, so no table is written.
    	if(Collections3.isEmpty(effectivePackagePromotions)){
    		return;
    	}
    	List<Long> promotionIds = Collections3.extractToList(effectivePackagePromotions, "id");
    	List<PromotionSkuPO> promotionSkus = this.getPromotionSkus(promotionIds);
    	//没有促销商品直接返回
    	if(Collections3.isEmpty(promotionSkus)){
    		return;
    	}
    	//所有促销活动规则范围内的mp集合（适用商品），活动id-范围集合
    	List<PromotionScopeRecordPO> allScopes = this.getPromotionScopes(promotionIds);
    	//没有范围，所有促销商品不可售
    	if(Collections3.isEmpty(allScopes)){
    		// Without any virtual-product scope records every SKU is flagged 0; unlike the later
    		// early exits, this branch returns without touching promotion update times.
    		this.updateSkuAvailable(promotionSkus,0);
    		return;
    	}
    	// Scope records grouped by promotionId, used inside the loop to gather the scopes of each
    	// SKU's promotion.
    	Map<Long, List<PromotionScopeRecordPO>> allPromMps = Collections3.partitionByProperty(allScopes, "promotionId");
    	List<PromotionRulePO> rules = this.getPromotionRules(promotionIds);
    	//没有规则，所有促销商品不可售
    	if(Collections3.isEmpty(rules)){
    		this.updateSkuAvailable(promotionSkus,0);
    		this.updatePromotionUpdateTime(promotionIds);
        	return;
    	}
    	//所有规则范围内的mp集合（适用商品）
    	List<Long> allMmpIds = new ArrayList<>();
    	// Deduplicated with a linear contains check, so this loop is quadratic in the number of
    	// scope records.
    	for(PromotionScopeRecordPO scope:allScopes){
    		if(!allMmpIds.contains(scope.getMpId())){
    			allMmpIds.add(scope.getMpId());
    		}
    	}
    	//所有渠道和店铺（用于查询storeMp表和可售mp表）
    	List<Long> allStoreIds = new ArrayList<>();
    	List<String> allChannelCodes = new ArrayList<>();
    	// The distinct stores and channels of the SKUs narrow the store-product query to the
    	// stores and channels that actually hold promotion SKUs.
    	for(PromotionSkuPO sku : promotionSkus){
    		if(!allStoreIds.contains(sku.getStoreMerchantId())){
    			allStoreIds.add(sku.getStoreMerchantId());
    		}
    		if(!allChannelCodes.contains(sku.getChannelCode())){
    			allChannelCodes.add(sku.getChannelCode());
    		}
    	}
    	//根据所有渠道，所有店铺，所有适用范围内的mp，获取所有货品店铺渠道
    	StoreProductQueryDTO queryDTO = new StoreProductQueryDTO();
    	queryDTO.setChannelCodes(allChannelCodes);
    	queryDTO.setMpIds(allMmpIds);
    	queryDTO.setStoreIds(allStoreIds);
		// Each returned row carries its own id and an mpId; buildMpAndMmpId later maps the row id
		// to that mpId so sellable row ids can be matched against scope mpIds.
		List<MerchantProductListByPageOutDTO> storeMps = storeProductRemoteService.queryStoreProductList(queryDTO);
		//没有有效货品店铺渠道，则所有商品不可售
		if(Collections3.isEmpty(storeMps)){
			this.updateSkuAvailable(promotionSkus,0);
			this.updatePromotionUpdateTime(promotionIds);
			return;
		}
		//所有货品店铺渠道（去重）
		List<Long> allMpIds = new ArrayList<>();
		// These are the row ids (getId), not the mpIds, and they are the ids queryMpCanSale is
		// asked about.
		for(MerchantProductListByPageOutDTO mp : storeMps){
			if(!allMpIds.contains(mp.getId())){
				allMpIds.add(mp.getId());
			}
		}
		//根据所有货品店铺渠道和公司id获取可售商品mp
		List<Long> channelCanSaleIds = merchantProductRemoteService.queryMpCanSale(allMpIds, null, companyId);
		if(Collections3.isEmpty(channelCanSaleIds)){
			this.updateSkuAvailable(promotionSkus,0);
			this.updatePromotionUpdateTime(promotionIds);
			return;
		}
		//循环处理各渠道可售商品
		//【渠道code-促销商品】映射
    	Map<String, List<PromotionSkuPO>> channelSkuMap = Collections3.partitionByProperty(promotionSkus,"channelCode");
    	//【店铺id-促销商品】映射
    	Map<Long, List<PromotionSkuPO>> storeSkuMap = Collections3.partitionByProperty(promotionSkus,"storeMerchantId");
    	//分别收集可售和不可售的促销商品
    	Set<PromotionSkuPO> availableYesList = new HashSet<>();
    	// Sets, so a SKU added more than once is written once; nothing is written until the whole
    	// channel-by-store loop ends.
    	Set<PromotionSkuPO> availableNoList = new HashSet<>();
    	// Every channel is crossed with every store; pairs that share no SKU are skipped below.
    	for(Map.Entry<String, List<PromotionSkuPO>> channelEntry : channelSkuMap.entrySet()){
    		//某个渠道下的所有促销商品
    		List<PromotionSkuPO> channelSkus = channelEntry.getValue();
    		String channelCode = channelEntry.getKey();
    		for(Map.Entry<Long, List<PromotionSkuPO>> storeEntry :  storeSkuMap.entrySet()){
    			//某个渠道下某个店铺的促销商品
        		List<PromotionSkuPO> storeSkus = new ArrayList<>(storeEntry.getValue());
        		Long storeId = storeEntry.getKey();
        		//排除店铺与渠道下没有促销商品，继续下轮循环
        		storeSkus.retainAll(channelSkus);
        		// retainAll ran on a copy, so storeSkuMap is untouched while this list is cut to
        		// the SKUs of this store that are also in this channel, matched by PromotionSkuPO
        		// equality.
        		if(Collections3.isEmpty(storeSkus)){
        			continue;
        		}
        		//当前渠道和店铺下适用范围mp
        		Set<PromotionScopeRecordPO> channalStoreMps = new HashSet<>();
        		// The same scope record reached through several SKUs of one promotion is kept once
        		// in the set.
        		for(PromotionSkuPO sku : storeSkus){
        			List<PromotionScopeRecordPO> currentPromScopes = allPromMps.get(sku.getPromotionId());
        			if(Collections3.isEmpty(currentPromScopes)){
        				continue;
        			}
        			channalStoreMps.addAll(currentPromScopes);
        		}
    			//渠道店铺没有适用范围mp，则不可售
        		if(Collections3.isEmpty(channalStoreMps)){
        			// No scope records for any of these promotions means none of this pair's SKUs
        			// can be sold.
        			availableNoList.addAll(storeSkus);
        			continue;
        		}
				//当前渠道和店铺下适用范围mp
        		Collections3.extractToList(channalStoreMps, "mpId");
        		//ruleId为key，适用范围为value的map
        		Map<Long, List<PromotionScopeRecordPO>> ruleIdScopeMap = Collections3.partitionByProperty(channalStoreMps, "promotionRuleId");
        		//所有过滤渠道下，mpId和mmpId的映射
        		Map<Long, Long> mpIdAndMmpIdMap = this.buildMpAndMmpId(storeMps,storeId,channelCode);
        		//所有可售mmpId
        		List<Long> canSaleMmpIds = this.transferToMmpIds(channelCanSaleIds,mpIdAndMmpIdMap);
        		//渠道下没有可售商品，则所有商品不可售
        		if(Collections3.isEmpty(canSaleMmpIds)){
        			// Example: sellable ids 501 and 502, where only 501 is a store-product row of
        			// this store and channel, with mpId 10, give canSaleMmpIds [10]. If neither
        			// matches, the list is empty and every SKU of the pair is flagged unavailable.
        			availableNoList.addAll(storeSkus);
        			continue;
        		}
        		//判断可售并构建可售结果集合
    			this.checkAndBuildSkuAbailable(ruleIdScopeMap,storeSkus,rules,availableNoList,
    					availableYesList,canSaleMmpIds);
        	}
    	}
		//更新促销商品是否可售字段
		this.updateSkuAvailable(availableYesList,1);
		// Runs after the available update, so a SKU present in both sets ends with 0.
		this.updateSkuAvailable(availableNoList,0);
		// Touches every loaded promotion, including those whose SKUs were all skipped.
		this.updatePromotionUpdateTime(promotionIds);
		//移除相关缓存
		this.removeSkuCache(promotionSkus);
    }

    //由mpId集合，转换成mmpId集合，且去重
	private List<Long> transferToMmpIds(List<Long> channelCanSaleIds, Map<Long, Long> mmpIdAndMpIdMap){
		List<Long> canSaleMmpIds = new ArrayList<>();
		for(Long canSaleMpId : channelCanSaleIds){
    		Long mmpId = mmpIdAndMpIdMap.get(canSaleMpId);
    		// Keeps the order of channelCanSaleIds and drops ids with no map entry, such as rows
    		// of another store or channel; repeated mpIds are added once.
    		if(mmpId != null && !canSaleMmpIds.contains(mmpId)){
    			canSaleMmpIds.add(mmpId);
    		}
    	}
    	return canSaleMmpIds;
	}
    
    //构建mpId和mmpId之间的映射
    private Map<Long, Long> buildMpAndMmpId(List<MerchantProductListByPageOutDTO> storeMps, Long storeId,
			String channelCode) {
		Map<Long, Long> mmpIdAndMpIdMap = new HashMap<>();
		if(Collections3.isNotEmpty(storeMps)){
			for(MerchantProductListByPageOutDTO storeMp : storeMps){
				//过滤渠道和店铺
				if(storeMp.getChannelCode() != null && storeId.equals(storeMp.getStoreId()) && channelCode.equals(storeMp.getChannelCode().toString())){
					mmpIdAndMpIdMap.put(storeMp.getId(), storeMp.getMpId());
				}
			}
		}
		return mmpIdAndMpIdMap;
	}
    
	/**
     * 去除商详缓存
     * @param promotionSkus 参加营销活动的mp
     */
    private void removeSkuCache(List<PromotionSkuPO> promotionSkus) {
    	Set<Long> mpIds = new HashSet<>();
        Set<String> channelCodes = new HashSet<>();
        Set<Long> storeMerchantIds = new HashSet<>();
        for (PromotionSkuPO s : promotionSkus) {
            mpIds.add(s.getMpId());
            channelCodes.add(s.getChannelCode());
            storeMerchantIds.add(s.getStoreMerchantId());
        }
        // Only the distinct mpIds are passed to the cache, together with the current company id.
        PromotionCache.removePromotionSkuCache(new ArrayList<>(mpIds), SystemContext.getCompanyId());
	}

	/**
     * 更新促销活动更新时间
     * @param promotionIds 促销活动id集合
     */
    private void updatePromotionUpdateTime( List<Long> promotionIds) {
		if(Collections3.isEmpty(promotionIds)){
			return;
		}
    	PromotionPOExample example = new PromotionPOExample();
        example.createCriteria().andIdIn(promotionIds);
        PromotionPO record = new PromotionPO();
        record.setUpdateTime(new Date());
        // A selective update with only updateTime set, so the other promotion columns keep their
        // values.
        this.promotionDaoWrite.updateByExampleSelective(record, example, new PromotionPO.Column[0]);
	}

    /**
     * 判断可售并构建可售结果集合
     */
	private void checkAndBuildSkuAbailable(Map<Long, List<PromotionScopeRecordPO>> ruleIdScopeMap,
			List<PromotionSkuPO> skus, List<PromotionRulePO> rules,
			Set<PromotionSkuPO> availableNoList, Set<PromotionSkuPO> availableYesList, List<Long> channelCanSaleIds) {
		//活动规则map： ruleId -> rule
		Map<Long,PromotionRulePO> promRuleIdMap = Collections3.extractToMap(rules, "id");
		//活动ruleId： promId-> ruleIds
		Map<Long,List<Long>> promIdRuleIdsMap = new HashMap<>();
		// Built from all loaded rules, not only those of these SKUs' promotions;
		// getPromAvailableMap reads only the entries for the SKUs' promotions.
		for(PromotionRulePO rule : rules){
			Long promotionId = rule.getPromotionId();
			Long ruleId = rule.getId();
			List<Long> ruleIds = promIdRuleIdsMap.get(promotionId);
			if(ruleIds == null){
				ruleIds = new ArrayList<>();
			}
			ruleIds.add(ruleId);
			promIdRuleIdsMap.put(promotionId, ruleIds);
		}
		// 活动和商品对象之间能否参与的映射promotionId_mpId->isAvailable
		Map<String, Boolean> promIdPlusMpIdAvailableMap = this.getPromAvailableMap(ruleIdScopeMap,promIdRuleIdsMap,
				promRuleIdMap,channelCanSaleIds,skus);
		//根据活动id分层
		Map<Long, List<PromotionSkuPO>> promIdSkuMap = Collections3.partitionByProperty(skus, "promotionId");
		for(Map.Entry<Long, List<PromotionSkuPO>> promSkus : promIdSkuMap.entrySet()){
			//根据规则来判断当前活动，各个商品是否可售
			Long promotionId = promSkus.getKey();
			List<PromotionSkuPO> skuValues = promSkus.getValue();
			for(PromotionSkuPO po : skuValues){
				// Same promotionId_mpId key format as getPromAvailableMap, so promotion 7 with
				// mpId 10 gives 7_10, and SKUs sharing that pair share one verdict.
				String key = po.getPromotionId()+"_"+po.getMpId();
				if(promIdPlusMpIdAvailableMap.get(key)){
					availableYesList.add(po);
				}else{
					availableNoList.add(po);
				}
			}
		}
	}
	
	
	//活动和商品对象之间能否参与的映射promotionId_mpId->isAvailable
	private Map<String, Boolean> getPromAvailableMap(Map<Long, List<PromotionScopeRecordPO>> ruleIdScopeMap,
			Map<Long, List<Long>> promIdRuleIdsMap,Map<Long, PromotionRulePO> promRuleIdMap,
			List<Long> channelCanSaleIds, List<PromotionSkuPO> skus) {
		Map<String, Boolean> result = new HashMap<>();
		// Rule availability is recomputed for each SKU from its merchantId, and every loaded rule
		// is evaluated each time.
		for(PromotionSkuPO sku : skus){
			Long promotionId = sku.getPromotionId();
			String promIdPlusMpId = promotionId+"_"+sku.getMpId();
			//活动下所有规则对于当前商家的可用性 key为ruleId
			Map<Long,Boolean> merchantRuleAvailableMap = this.getRuleAvailableMap(ruleIdScopeMap,
					promRuleIdMap,channelCanSaleIds,sku.getMerchantId());
			List<Long> ruleIds = promIdRuleIdsMap.get(promotionId);
			// Starts true and turns false on an empty rule list or on the first failing rule.
			// Example: rules 3 and 4, with 3 passing and 4 failing, give false, and rules after
			// the break are not checked.
			result.put(promIdPlusMpId, true);
			//活动中无规则，不可参加
        	if(Collections3.isEmpty(ruleIds)){
        		result.put(promIdPlusMpId, false);
        		continue;
        	}
			for(Long ruleId : ruleIds){
				boolean promAvailable = merchantRuleAvailableMap.get(ruleId);
				//判断当前活动是否达到可售规则
				if(!promAvailable){
					result.put(promIdPlusMpId, false);
					break;
				}
			}
		}
		return result;
	}
	
	//活动下所有规则对于当前商家的可用性 key为ruleId
	private Map<Long,Boolean> getRuleAvailableMap(Map<Long, List<PromotionScopeRecordPO>> ruleIdScopeMap,
			Map<Long, PromotionRulePO> promRuleIdMap, List<Long> channelCanSaleIds, Long merchantId) {
		Map<Long,Boolean> ruleAvailableMap = new HashMap<>();
		for(Map.Entry<Long, PromotionRulePO> entry : promRuleIdMap.entrySet()){
			Long ruleId = entry.getKey();
			// Defaults to false, so a rule with no scope records for this merchant stays
			// unavailable even when its conditionValue is 0.
			ruleAvailableMap.put(ruleId, false);
			PromotionRulePO rule = entry.getValue();
			List<PromotionScopeRecordPO> ruleScopesTemp = ruleIdScopeMap.get(ruleId);
			//当前规则适用范围中当前商家的mp
			List<PromotionScopeRecordPO> ruleScopes = this.filterScopeByMerchantId(ruleScopesTemp,merchantId);
			//统计当前规则适用范围中当前商家可售mp数量
			int availableCount = 0;
			if(Collections3.isNotEmpty(ruleScopes)){
				for(PromotionScopeRecordPO scope : ruleScopes){
					if(channelCanSaleIds.contains(scope.getMpId())){
						availableCount ++;
					}
				}
			}
			// Example: merchant scopes with mpIds 10, 11 and 12, a sellable list holding 10 and
			// 12, and conditionValue 2 give a count of 2, so the rule passes; with conditionValue
			// 3 it fails.
			if(Collections3.isNotEmpty(ruleScopes) && availableCount >= rule.getConditionValue()){
				ruleAvailableMap.put(ruleId, true);
			}
		}
		return ruleAvailableMap;
	}
	
	//过滤当前商家的适用范围商品
	private List<PromotionScopeRecordPO> filterScopeByMerchantId(List<PromotionScopeRecordPO> ruleScopesTemp,
			Long merchantId) {
		List<PromotionScopeRecordPO> result = new ArrayList<>();
		if(Collections3.isEmpty(ruleScopesTemp)){
			return result;
		}
		// Groups the rule's scope records by merchantId and keeps only the group for the given
		// merchant.
		Map<Long, List<PromotionScopeRecordPO>> merchantRecords = Collections3.partitionByProperty(ruleScopesTemp, "merchantId");
		result = merchantRecords.get(merchantId);
		return result;
	}

	/**
     * 更新促销商品是否可售
     */
	private void updateSkuAvailable(Collection<PromotionSkuPO> skus,int isAvailable) {
		if(Collections3.isEmpty(skus)){
			return;
		}
		PromotionSkuPOExample example = new PromotionSkuPOExample();
	    // One bulk update over the ids of all given SKUs; only isAvailable is set, to the 1 or 0
	    // the callers pass.
	    example.createCriteria().andIdIn(Collections3.extractToList(skus, "id"));
	    PromotionSkuPO record = new PromotionSkuPO();
	    record.setIsAvailable(isAvailable);
	    this.promotionSkuDaoWrite.updateByExampleSelective(record, example, new PromotionSkuPO.Column[0]);
	}

	/**
     * 获得所有规则
     */
	private List<PromotionRulePO> getPromotionRules(List<Long> promotionIds) {
		PromotionRulePOExample example = new PromotionRulePOExample();
        example.createCriteria().andPromotionIdIn(promotionIds);
        return this.promotionRuleDaoWrite.selectByExample(example);
	}

	/**
     * 获得范围为虚拟商品的范围集合
     */
	private List<PromotionScopeRecordPO> getPromotionScopes(List<Long> promotionIds) {
		PromotionScopeRecordPOExample example = new PromotionScopeRecordPOExample();
        // Only virtual-product scope records are loaded, so scopes of other product types never
        // count toward a rule.
        example.createCriteria().andPromotionIdIn(promotionIds).andTypeOfProductIn(ActivityApplyDict.TYPE_OF_PRODUCT_VIR);
        return this.promotionScopeRecordDaoWrite.selectByExample(example);
	}

	/**
     * 获得所有的促销商品
     */
	private List<PromotionSkuPO> getPromotionSkus(List<Long> promotionIds) {
		PromotionSkuPOExample example = new PromotionSkuPOExample();
		// Uses the same product-type filter as the scope query, so only virtual-product SKUs get
		// their flag recomputed.
		example.createCriteria().andPromotionIdIn(promotionIds).andTypeOfProductIn(ActivityApplyDict.TYPE_OF_PRODUCT_VIR);
        return this.promotionSkuDaoWrite.selectByExample(example);
	}

	/**
     *获得所有生效的组合商品和套装商品活动
     */
   private List<PromotionPO> getEffectivePackageProms() {
        Date now = new Date();
        PromotionPOExample example = new PromotionPOExample();
        // Keeps promotions with status 4 and promType 15 whose start is at or before now and whose
        // end is at or after now; both bounds are inclusive.
        example.createCriteria().andStatusEqualTo(4).andEndTimeGreaterThanOrEqualTo(now).andStartTimeLessThanOrEqualTo(now).andPromTypeEqualTo(15);
        return this.promotionDaoWrite.selectByExample(example);
    }
}
