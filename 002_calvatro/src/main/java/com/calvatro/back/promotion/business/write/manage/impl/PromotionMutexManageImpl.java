/*
 * Finds other live promotions and group-buy activities that compete for the same products as a
 * promotion, flags the conflicting promotion scope records or seckill schedule records, and keeps
 * one conflict row per record and conflicting promotion. getMutexVO gathers the promotion's
 * channels, merchants and stores, getPromTypeAndContentTypeByPromotion picks the front promotion
 * types that can clash, and queryPromotionChannelMutexList plus checkGrouponMutex collect the
 * conflicts. build*UpdatePoList then sets a status of 5 or 6 per record, build*ChildRecordPoList
 * copies it to child products, and buildMutexPoList merges channels, stores and merchants into
 * ";"-terminated strings on the conflict rows. dealPromotionMutexBatchesWithTx pages through scope
 * records 500 at a time while holding a cache flag, and asynchronousDealMutex runs that on a
 * thread pool. The getMutexKey methods expand stored rows into "recordId;channel;store" keys.
 */
package com.calvatro.back.promotion.business.write.manage.impl;

import com.google.common.base.Objects;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.calvatro.application.plugin.annotaion.Plugable;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.mkt.factory.SpringBeanFactory;
import com.calvatro.back.osc.OscPageInfoManage;
import com.calvatro.back.promotion.business.common.callback.PromotionMutexCallback;
import com.calvatro.back.promotion.business.utils.StringUtil;
import com.calvatro.back.promotion.business.write.manage.PromotionMutexManage;
import com.calvatro.back.promotion.business.write.manage.PromotionScopeRecordWriteManage;
import com.calvatro.back.promotion.model.constant.BackPromotionConstant;
import com.calvatro.back.remote.product.StoreProductRemoteService;
import com.calvatro.back.utils.thread.ThreadPoolManageUtils;
import com.calvatro.basics.common.model.facade.product.dto.MerchantProductListByPageOutDTO;
import com.calvatro.basics.common.model.facade.product.dto.StoreProductQueryDTO;
import com.calvatro.basics.dao.groupon.PatchGrouponMpDAO;
import com.calvatro.basics.dao.mkt.MktUseRuleDAO;
import com.calvatro.basics.dao.promotion.ActivityScheduleMpDAO;
import com.calvatro.basics.dao.promotion.PromotionDAO;
import com.calvatro.basics.dao.promotion.PromotionMerchantDAO;
import com.calvatro.basics.dao.promotion.PromotionMutexDAO;
import com.calvatro.basics.dao.promotion.PromotionScopeRecordDAO;
import com.calvatro.basics.mkt.business.read.manage.MktThemeConfigReadManage;
import com.calvatro.basics.mkt.cache.promotion.PromotionCache;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPO;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPOExample;
import com.calvatro.basics.mkt.model.po.MktUseRulePO;
import com.calvatro.basics.mkt.model.po.MktUseRulePOExample;
import com.calvatro.basics.patchgroupon.model.vo.PatchGrouponMutexMpVO;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.promotion.model.po.ActivityScheduleMpPO;
import com.calvatro.basics.promotion.model.po.ActivityScheduleMpPOExample;
import com.calvatro.basics.promotion.model.po.PromotionMerchantPO;
import com.calvatro.basics.promotion.model.po.PromotionMerchantPOExample;
import com.calvatro.basics.promotion.model.po.PromotionMutexPO;
import com.calvatro.basics.promotion.model.po.PromotionMutexPOExample;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.po.PromotionScopeRecordPO;
import com.calvatro.basics.promotion.model.po.PromotionScopeRecordPOExample;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;
import com.calvatro.basics.promotion.model.vo.PromotionMutexInuptVO;
import com.calvatro.basics.promotion.model.vo.PromotionMutexMpVO;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.utils.SEQUtil;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Registered under the same name that asynchronousDealMutex passes to SpringBeanFactory.getBean,
 * so renaming the bean breaks that lookup.
 */
@Service("promotionMutexManage")
public class PromotionMutexManageImpl implements PromotionMutexManage {


	@Resource(name = "promotionDAO")
	private PromotionDAO promotionDAO;
	@Resource(name = "promotionMutexDAO")
	private PromotionMutexDAO promotionMutexDAO;

    @Resource(name = "mktThemeConfigReadManage")
    private MktThemeConfigReadManage mktThemeConfigReadManage;
    
    @Resource(name = "promotionMerchantDAO")
    private PromotionMerchantDAO promotionMerchantDAO;
    
    @Resource(name = "promotionScopeRecordDAO")
    private PromotionScopeRecordDAO promotionScopeRecordDAO;

	@Resource(name = "activityScheduleMpDAO")
	private ActivityScheduleMpDAO activityScheduleMpDAO;
	@Resource(name = "mktUseRuleDAO")
	private MktUseRuleDAO mktUseRuleDAO;


	@Resource(name = "patchGrouponMpDAO")
	private PatchGrouponMpDAO patchGrouponMpDAO;


	@Autowired
	private StoreProductRemoteService storeProductRemoteService;

	@Autowired
	private OscPageInfoManage oscPageInfoManage;
	
	@Autowired
	private PromotionScopeRecordWriteManage promotionScopeRecordWriteManage;
    
	/**
	 * Joins every id or code in the stored conflict strings and in the keys built by the
	 * getMutexKey methods. It is also passed as the split pattern to
	 * StringUtil.getSetByStringRegex, where ";" is not a regex metacharacter and so matches
	 * itself.
	 */
	public static final String MUTEX_SPLIT_REGEX = ";";


	/**
	 * Turns the input VO into a parameter map for the DAO query. An empty frontPromotionType list
	 * returns a new empty list without touching the database, even though the map has already been
	 * built.
	 */
	@SuppressWarnings("all")
	@Override
	@Plugable
	public List<PromotionMutexMpVO> queryPromotionChannelMutexList(PromotionMutexInuptVO mutextVO,List<Integer> frontPromotionType) {
		PromotionPO promotion = mutextVO.getPromotion();
		Integer type = mutextVO.getType();
		Long companyId = promotion.getCompanyId();
		List<Long> mpIds = mutextVO.getMpIds();
		List<String> channelCodes = mutextVO.getChannelCodes();
		List<Long> storeMerchantIds = mutextVO.getStoreMerchantIds();
		Map paramMap = new HashMap();
		paramMap.put("companyId", companyId);
		paramMap.put("promotionId", promotion.getId());
		paramMap.put("startTime", promotion.getStartTime());
		paramMap.put("endTime", promotion.getEndTime());
		// The fixed status value 4 is sent on every query, the same as in
		// queryPromotionChannelMutexPage.
		paramMap.put("status", 4);
		// The key is added only when type is set, so the query sees no type key at all rather than
		// a null. getMutexVO always sets type to null, so the write paths never filter by it.
		if (type != null) {
			paramMap.put("type", type);
		}
		paramMap.put("mpIds", mpIds);
		paramMap.put("frontPromotionType", frontPromotionType);
		paramMap.put("channelCodes", channelCodes);
		paramMap.put("storeMerchantIds", storeMerchantIds);
		if(Collections3.isEmpty(frontPromotionType)) {
			return new ArrayList<>();
		}
		return promotionDAO.queryPromotionChannelMutexList(paramMap);
	}
	
	/**
	 * Paged lookup. Channels must exist or business exception 050450 is thrown. When activity
	 * attend record ids are given, the stores are narrowed to the limitRef values of use rules
	 * with refType 9 that point at those ids.
	 */
	@SuppressWarnings("all")
	@Override
	@Plugable
	public PagerResponseVO<PromotionMutexMpVO> queryPromotionChannelMutexPage(PromotionPO promotion,Long companyId,Integer startIndex,Integer itemsPerPage,List<Long> mpIds,Integer type,List<Long> activityAttendRecordIds) {
		List<String> channelCodes = getPromotionChannels(promotion, companyId);
		if(Collections3.isEmpty(channelCodes)) {
			throw OdyExceptionFactory.businessException("050450");
		}
		List<Long> storeMerchantIds = Lists.newArrayList();
		// If attend ids were given but no use rule yields a store id, the call fails with 050451
		// instead of falling back to searching all stores.
		if (Collections3.isNotEmpty(activityAttendRecordIds)){
			MktUseRulePOExample example=new MktUseRulePOExample();
			example.createCriteria().andRefTypeEqualTo(9).andThemeRefIn(activityAttendRecordIds).andCompanyIdEqualTo(companyId);
			List<MktUseRulePO> mktUseRulePoList = mktUseRuleDAO.selectByExample(example);
			if (Collections3.isNotEmpty(mktUseRulePoList)){
				storeMerchantIds = Collections3.extractToList(mktUseRulePoList,"limitRef");
			}
			if (Collections3.isEmpty(storeMerchantIds)) {
				throw OdyExceptionFactory.businessException("050451");
			}
		}


		Map paramMap = new HashMap();
		paramMap.put("companyId", companyId);
		paramMap.put("promotionId", promotion.getId());
		paramMap.put("startTime", promotion.getStartTime());
		paramMap.put("endTime", promotion.getEndTime());
		paramMap.put("status", 4);
		// Unlike the list method, type is put even when null.
		paramMap.put("type", type);
		paramMap.put("mpIds", mpIds);
		List<Integer> frontPromotionType = getPromTypeAndContentTypeByPromotion(promotion);
		paramMap.put("frontPromotionType", frontPromotionType);
		paramMap.put("channelCodes", channelCodes);

		paramMap.put("startIndex", startIndex);
		paramMap.put("itemsPerPage", itemsPerPage);
		// The store key is present only when attend ids were given. Otherwise the query is not
		// limited by store.
		if (Collections3.isNotEmpty(activityAttendRecordIds)){
			paramMap.put("storeMerchantIds", storeMerchantIds);
		}

		PagerResponseVO<PromotionMutexMpVO> result = new PagerResponseVO();
		//没有可互斥的前台促销类型时返回空结果
		if(Collections3.isEmpty(frontPromotionType)) {
			return result;
		}
		// Counting first lets a zero count return an empty result without fetching rows. In both
		// early returns, total and listObj stay unset on the response.
		int count = promotionDAO.queryPromotionChannelMutexCount(paramMap);
		if (count == 0) {
			return result;
		}

		List<PromotionMutexMpVO> list= promotionDAO.queryPromotionChannelMutexList(paramMap);
		result.setTotal(count);
		result.setListObj(list);
		return result;
	}
	/**
	 * 根据促销类型和内容类型计算与之互斥的前台促销类型
	 */
	private List<Integer>  getPromTypeAndContentTypeByPromotion(PromotionPO promotion){
		// Reads the promTypeList page setting. The flag becomes true only when "14" occurs
		// somewhere after the first character of that value.
		String promTypeArr = oscPageInfoManage.getValue("promTypeList");
		boolean isRushingByTrue  = false;
		if (StringUtils.isNotBlank(promTypeArr) && promTypeArr.indexOf("14") > 0) {
			isRushingByTrue  = true;
		}
		List<Integer> result = new ArrayList<>();
		// Both values are unboxed by the == comparisons below, so a null promType or contentType
		// throws NullPointerException.
		Integer promType = promotion.getPromType();
		Integer contentType = promotion.getContentType();
		// Branches are tested in order and the first match wins. Example: promType 2 and
		// contentType 5 take the third branch, giving 9 codes from getFirst and 5 from getThird,
		// and the tail adds 1012, for 15 codes in all.
		if(promType == 1 && (contentType == 2 || contentType == 3)){
			getFirst(result, isRushingByTrue);
			getFourth(result);
		}else if(promType == 4 || promType == 11){
			result.add(promotion.getFrontPromotionType());
			result.add(1006);
			result.add(1005);
			result.add(1007);
		}else if(promType == 2 || promType == 3 || (promType == 10 && contentType == 13)){
			getFirst(result,isRushingByTrue);
			getThird(result);
		}else{
			// contentType 1 collects the first, third and fourth groups but skips getSecond.
			if(contentType == 1 || promType == 7 || promType == 8 || promType == 14 || contentType == 12 || promType == 13
					|| promType == 18){
				getFirst(result, isRushingByTrue);
				if(contentType != 1) {
					getSecond(result, null);
				}
				getThird(result);
				getFourth(result);
			}else if(contentType == 11 || promType == 9){
				result.add(promotion.getFrontPromotionType());
				result.add(1014);
				result.add(1015);
				
			}
		}
		// contentType 11 or promType 9 are the only cases that omit 1012.
		if(contentType != 11 && promType != 9){
			result.add(1012);
		}
		return result;
	}
	/**
	 * Appends without removing duplicates. A code already present in the list would appear twice.
	 */
	private void getThird(List<Integer> result) {
		result.add(1001);
		result.add(1002);
		result.add(1003);
		result.add(1004);
		result.add(1017);
	}
	/**
	 * removeAll acts on the whole list, so an excluded code added earlier by another helper would
	 * also be removed. The only call passes null, so nothing is removed.
	 */
	private void getSecond(List<Integer> result, List<Integer> excludeList) {
		result.add(1005);
		result.add(1006);
		result.add(1007);
		result.add(1018);
		result.add(1019);
		if(Collections3.isNotEmpty(excludeList)){
			result.removeAll(excludeList);
		}
	}
	private void getFourth(List<Integer> result) {
		result.add(7);
		result.add(8);
	}
	/**
	 * Appends the nine codes of the first group in a fixed order.
	 */
	private void getFirst(List<Integer> result, boolean isRushingByTrue) {
		result.add(1);
		result.add(1013);

		result.add(1023);
		result.add(1016);
		result.add(1022);
		result.add(1024);
		result.add(1032);
		result.add(1033);
		result.add(1034);
	}

	/**
	 * An empty record list ends here unless promType is 9 or the selection range is partial
	 * participation. In those cases processing goes on with the empty list.
	 */
	@Override
	public void dealPromotionMutexWithTx(PromotionPO promotion,List<PromotionScopeRecordPO> promotionScopeRecordPoList) {
		//全部商品参加的时候,promotionScopeRecordPoList可能为空
		if(Collections3.isEmpty(promotionScopeRecordPoList) &&
				promotion.getPromType()!=9 && promotion.getSelectionRange() != PromotionDict.PART_PARTICIPATION) {
			return;
		}
		// getMutexVO can throw 050450, 050453 or 050451 before any conflict query runs.
		List<Long> mpIds = Collections3.extractToList(promotionScopeRecordPoList, "mpId");
		PromotionMutexInuptVO mutextVO = getMutexVO(promotion,mpIds);
		// promType 9 is handed entirely to the scope record write manager, with the prepared mutex
		// input, and skips everything below.
		if (promotion.getPromType() ==9){
			promotionScopeRecordWriteManage.extractedPromotionMutexWithTx(promotion, promotionScopeRecordPoList,
					mutextVO);
			return;
		}
		List<Integer> frontPromotionType = getPromTypeAndContentTypeByPromotion(promotion);
		List<PromotionMutexMpVO> resList = queryPromotionChannelMutexList(mutextVO,frontPromotionType);

		//检查是否有开团返类型在进行
		if(promotion.getContentType() != 11 && promotion.getPromType() !=9){
			resList = checkGrouponMutex(promotion, mutextVO, resList);
		}

		if(Collections3.isEmpty(resList)) {
			return;
		}
		List<Long> storeMerchantIds = mutextVO.getStoreMerchantIds();
		List<String> channelCodes = mutextVO.getChannelCodes();

		// Keys are the mpIds of the queried products, so each record can find its conflicts by
		// product.
		Map<Long, List<PromotionMutexMpVO>> currentMpIdMutexMap = Collections3.partitionByProperty(resList, "mpId");
		// Only records that have conflicts and are not already at status 6 come back.
		List<PromotionScopeRecordPO> updatePoList = buildUpdatePoList(promotion, promotionScopeRecordPoList, storeMerchantIds, channelCodes, currentMpIdMutexMap);
		if(Collections3.isEmpty(updatePoList)) {
			return;
		}
		//建立子母商品关系
		updatePoList = buildChildRecordPoList(updatePoList, promotion.getId());

		// Children have been appended to updatePoList by buildChildRecordPoList, so their ids are
		// included in the lookup of existing conflict rows below.
		List<PromotionMutexPO> insertMutexs = new ArrayList<>();
		List<PromotionMutexPO> updateMutexs = new ArrayList<>();
		//查询原有互斥关系
		PromotionMutexPOExample mutexPoExample = new PromotionMutexPOExample();
		// Existing conflict rows are looked up by scope record id so that they can be merged
		// instead of duplicated.
		mutexPoExample.createCriteria().andPromotionScopeRecordIdIn(Collections3.extractToList(updatePoList, "id"));
		List<PromotionMutexPO> existMutexRecords = promotionMutexDAO.selectByExample(mutexPoExample);
		Map<Long, List<PromotionMutexPO>> scopeMutexMap = new HashMap<>();
		if(Collections3.isNotEmpty(existMutexRecords)){
			scopeMutexMap = Collections3.partitionByProperty(existMutexRecords, "promotionScopeRecordId");
		}
		for (PromotionScopeRecordPO record : updatePoList) {
			List<PromotionMutexMpVO> currentRecordMutexs = null;
			// Child products (typeOfProduct 2) were not part of the conflict query, so they reuse
			// the conflicts found for their parent through seriesParentId.
			if (Integer.valueOf(2).equals(record.getTypeOfProduct())) {
				currentRecordMutexs = currentMpIdMutexMap.get(record.getSeriesParentId());
			}else {
					currentRecordMutexs = currentMpIdMutexMap.get(record.getMpId());
			}
			if (Collections3.isEmpty(currentRecordMutexs)) {
				continue;
			}
			Long recordId = record.getId();
			List<PromotionMutexPO> existRecordMutexs = scopeMutexMap.get(recordId);
			if(existRecordMutexs==null){
				existRecordMutexs = new ArrayList<>();
			}
			// Indexes existing rows by conflicting promotion id. A hit turns the new row into an
			// update of that pair instead of an insert.
			Map<Long, PromotionMutexPO> existPromMutexMap = Collections3.extractToMap(existRecordMutexs, "promotionId");
			// One conflict row is produced per pair of record and conflicting promotion, whatever
			// the number of channel or store entries that promotion has.
			Map<Long, List<PromotionMutexMpVO>> currentPromMutexMap = Collections3.partitionByProperty(currentRecordMutexs, "promotionId");
			for (Map.Entry<Long, List<PromotionMutexMpVO>> entry : currentPromMutexMap.entrySet()) {
				PromotionMutexPO mutexPo = new PromotionMutexPO();
				Long mutexPromotionId = entry.getKey();
				mutexPo.setPromotionId(mutexPromotionId);
				mutexPo.setPromotionScopeRecordId(recordId);
				PromotionMutexPO promotionMutexPo = existPromMutexMap.get(mutexPromotionId);
				if(promotionMutexPo==null){
					buildMutexPoList(insertMutexs, entry.getValue(), mutexPo, null);
					continue;
				}
				buildMutexPoList(updateMutexs, entry.getValue(), mutexPo, promotionMutexPo);
			}
		}
		if(Collections3.isNotEmpty(insertMutexs)){
			promotionMutexDAO.batchInsert(insertMutexs);
		}
		if(Collections3.isNotEmpty(updateMutexs)){
			// Each update matches on conflicting promotion id and scope record id, so the merged
			// strings replace only that pair's row.
			for(PromotionMutexPO record:updateMutexs){
				PromotionMutexPOExample example = new PromotionMutexPOExample();
				PromotionMutexPOExample.Criteria c = example.createCriteria();
				c.andPromotionIdEqualTo(record.getPromotionId());
				if(record.getPromotionScopeRecordId()!=null){
					c.andPromotionScopeRecordIdEqualTo(record.getPromotionScopeRecordId());
				}
				promotionMutexDAO.updateByExampleSelective(record, example);
			}
			
		}

		// Writes the new isMutex and update time to every flagged record, children included, one
		// statement per record.
		for (PromotionScopeRecordPO updatePo : updatePoList) {
			promotionScopeRecordDAO.updateByPrimaryKeySelective(updatePo);
		}
	}

	/**
	 * patchGroupon 特殊处理下
	 * @param promotion
	 * @param mutextVO
	 * @param resList
	 */
	private List<PromotionMutexMpVO> checkGrouponMutex(PromotionPO promotion, PromotionMutexInuptVO mutextVO, List<PromotionMutexMpVO> resList) {
		// Asks the store product service for store products that match the promotion's mpIds,
		// channels and stores. The ids it returns are then used to look for group-buy activities
		// overlapping the promotion's time window. resList is changed in place and returned.
		List<String> channelCodes = mutextVO.getChannelCodes();

		StoreProductQueryDTO queryDTO = new StoreProductQueryDTO();
		queryDTO.setChannelCodes(channelCodes);
		queryDTO.setMpIds(mutextVO.getMpIds());
		queryDTO.setStoreIds(mutextVO.getStoreMerchantIds());
		List<MerchantProductListByPageOutDTO> storeMps= storeProductRemoteService.queryStoreProductListFromStoreMpId(queryDTO);
		if(Collections3.isEmpty(storeMps)){
			return resList;
		}
		List<Long> mpIds = storeMps.stream().map(MerchantProductListByPageOutDTO::getId).collect(Collectors.toList());
		// If two store products share an id, the first is kept, so toMap never fails on
		// duplicates.
		Map<Long,MerchantProductListByPageOutDTO> storeMpMap = storeMps.stream().collect(Collectors.toMap(MerchantProductListByPageOutDTO::getId,a->a,(k1,k2)->k1));

		Map paramMap = new HashMap();
		Long companyId = promotion.getCompanyId();
		paramMap.put("companyId", companyId);
		paramMap.put("startTime", promotion.getStartTime());
		paramMap.put("endTime", promotion.getEndTime());
		paramMap.put("mpIds", mpIds);
		paramMap.put("channelCodes", channelCodes);

		List<PatchGrouponMutexMpVO> grouponResList= patchGrouponMpDAO.queryGrouponChannelMutexList(paramMap);

		if(Collections3.isEmpty(grouponResList)){
			return resList;
		}
		// A group-buy hit is skipped when the same mpId already has any promotion conflict. The
		// match is on mpId only, not on channel or store.
		if(Collections3.isNotEmpty(resList)){
			Map<Long,PromotionMutexMpVO> resListMap = resList.stream().collect(Collectors.toMap(PromotionMutexMpVO::getMpId,a->a,(k1,k2)->k1));
			for (PatchGrouponMutexMpVO patchGrouponMutexMpVO : grouponResList) {
				PromotionMutexMpVO promotionMutexMpVO = resListMap.get(patchGrouponMutexMpVO.getMpId());
				if (promotionMutexMpVO != null){
					continue;
				}
			   addMutexList(resList,patchGrouponMutexMpVO,storeMpMap);
		   }
		}else {
            for (PatchGrouponMutexMpVO patchGrouponMutexMpVO : grouponResList) {
                addMutexList(resList,patchGrouponMutexMpVO,storeMpMap);
            }
        }

		return resList;
	}

    /**
     * Builds a conflict entry from a group-buy hit: grouponId stands in as the promotion id, the
     * platform type and groupon type are fixed at 0, and the merchant, store and channel come from
     * the matching store product. The channel code is made a String by concatenation with "", so a
     * null channel code becomes the text "null".
     */
    private void addMutexList(List<PromotionMutexMpVO> resList, PatchGrouponMutexMpVO patchGrouponMutexMpVO,Map<Long,MerchantProductListByPageOutDTO> storeMpMap) {
        PromotionMutexMpVO promotionMutexMp = new PromotionMutexMpVO();
        promotionMutexMp.setPromotionId(patchGrouponMutexMpVO.getGrouponId());
        MerchantProductListByPageOutDTO merchantProductListByPageOutDTO = storeMpMap.get(patchGrouponMutexMpVO.getMpId());

        promotionMutexMp.setMpId(merchantProductListByPageOutDTO.getId());
        promotionMutexMp.setActivityPlatformType(0);
        promotionMutexMp.setMerchantId(merchantProductListByPageOutDTO.getMerchantId());
        promotionMutexMp.setStoreMerchantId(merchantProductListByPageOutDTO.getStoreId());
        promotionMutexMp.setChannelCode(merchantProductListByPageOutDTO.getChannelCode() + "");
        promotionMutexMp.setGrouponType(0);

        resList.add(promotionMutexMp);
    }
	
	

	/**
	 * Follows the same flow as dealPromotionMutexWithTx but for seckill schedule records. The
	 * status is written to status instead of isMutex, conflict rows link through
	 * activityScheduleMpId, and there is no promType 9 delegation and no platform pairing filter.
	 */
	@Override
	public void dealSeckillKillMutexWithTx(PromotionPO promotion,List<ActivityScheduleMpPO> activityScheduleMpPoList) {

		if (Collections3.isEmpty(activityScheduleMpPoList))
			return;

		List<Long> mpIds = Collections3.extractToList(activityScheduleMpPoList, "mpId");
		PromotionMutexInuptVO mutextVO = getMutexVO(promotion,mpIds);
		List<Integer> frontPromotionType = getPromTypeAndContentTypeByPromotion(promotion);
		List<PromotionMutexMpVO> resList = queryPromotionChannelMutexList(mutextVO,frontPromotionType);

		//检查是否有开团返类型在进行
		if(promotion.getContentType() != 11 && promotion.getPromType() !=9 ){
			resList = checkGrouponMutex(promotion, mutextVO, resList);
		}

		if(Collections3.isEmpty(resList)) {
			return;
		}
		List<Long> storeMerchantIds = mutextVO.getStoreMerchantIds();
		List<String> channelCodes = mutextVO.getChannelCodes();

		Map<Long, List<PromotionMutexMpVO>> currentMpIdMutexMap = Collections3.partitionByProperty(resList, "mpId");
		List<ActivityScheduleMpPO> updatePoList = buildSeckillUpdatePoList(activityScheduleMpPoList, storeMerchantIds, channelCodes, currentMpIdMutexMap);
		if(Collections3.isEmpty(updatePoList)) {
			return;
		}
		updatePoList = buildSeckillChildRecordPoList(updatePoList, promotion.getId());

		List<PromotionMutexPO> insertMutexs = new ArrayList<>();
		List<PromotionMutexPO> updateMutexs = new ArrayList<>();
		//查询原有互斥关系
		PromotionMutexPOExample mutexPoExample = new PromotionMutexPOExample();
		// Only rows not marked deleted count as existing, so a deleted row for the same pair leads
		// to a new insert.
		mutexPoExample.createCriteria().andActivityScheduleMpIdIn(Collections3.extractToList(updatePoList, "id")).andIsDeletedEqualTo(0);
		List<PromotionMutexPO> existMutexRecords = promotionMutexDAO.selectByExample(mutexPoExample);
		Map<Long, List<PromotionMutexPO>> scopeMutexMap = new HashMap<>();
		if(Collections3.isNotEmpty(existMutexRecords)){
			scopeMutexMap = Collections3.partitionByProperty(existMutexRecords, "activityScheduleMpId");
		}
		for (ActivityScheduleMpPO record : updatePoList) {
			List<PromotionMutexMpVO> currentRecordMutexs = null;
			// Children reuse their parent's conflicts, exactly as in the scope record path.
			if (Integer.valueOf(2).equals(record.getTypeOfProduct())) {
				currentRecordMutexs = currentMpIdMutexMap.get(record.getSeriesParentId());
			}else {
				currentRecordMutexs = currentMpIdMutexMap.get(record.getMpId());
			}
			if (Collections3.isEmpty(currentRecordMutexs)) {
				continue;
			}
			Long recordId = record.getId();
			List<PromotionMutexPO> existRecordMutexs = scopeMutexMap.get(recordId);
			if(existRecordMutexs==null){
				existRecordMutexs = new ArrayList<>();
			}
			Map<Long, PromotionMutexPO> existPromMutexMap = Collections3.extractToMap(existRecordMutexs, "promotionId");
			Map<Long, List<PromotionMutexMpVO>> currentPromMutexMap = Collections3.partitionByProperty(currentRecordMutexs, "promotionId");
			for (Map.Entry<Long, List<PromotionMutexMpVO>> entry : currentPromMutexMap.entrySet()) {
				PromotionMutexPO mutexPo = new PromotionMutexPO();
				Long mutexPromotionId = entry.getKey();
				mutexPo.setPromotionId(mutexPromotionId);
				mutexPo.setActivityScheduleMpId(recordId);
				PromotionMutexPO promotionMutexPo = existPromMutexMap.get(mutexPromotionId);
				if(promotionMutexPo==null){
					buildMutexPoList(insertMutexs, entry.getValue(), mutexPo, null);
					continue;
				}
				buildMutexPoList(updateMutexs, entry.getValue(), mutexPo, promotionMutexPo);
			}
		}
		if(Collections3.isNotEmpty(insertMutexs)){
			promotionMutexDAO.batchInsert(insertMutexs);
		}
		if(Collections3.isNotEmpty(updateMutexs)){
			for(PromotionMutexPO updatePo : updateMutexs){
				PromotionMutexPOExample example = new PromotionMutexPOExample();
				PromotionMutexPOExample.Criteria c = example.createCriteria();
				c.andPromotionIdEqualTo(updatePo.getPromotionId());
				// Matches on the conflicting promotion id and the schedule record id, so only that
				// pair's row is updated.
				if(updatePo.getActivityScheduleMpId()!=null){
					c.andActivityScheduleMpIdEqualTo(updatePo.getActivityScheduleMpId());
				}
				promotionMutexDAO.updateByExampleSelective(updatePo, example);
			}

		}

		// Each schedule record, children included, gets its new status and update time.
		for (ActivityScheduleMpPO updatePo : updatePoList){
			activityScheduleMpDAO.updateByPrimaryKeySelective(updatePo);
		}
	}

	/**
	 * 把子商品也加入待更新的秒杀商品列表
	 * @param updatePoList
	 * @param promotionId
	 * @return
	 */
	private List<ActivityScheduleMpPO> buildSeckillChildRecordPoList(List<ActivityScheduleMpPO> updatePoList, Long promotionId) {
		// Children are records of the same theme whose seriesParentId is one of the flagged mpIds.
		// A child whose parent was not flagged is not in parentPo and is skipped.
		List<Long> mpIds = Collections3.extractToList(updatePoList, "mpId");
		ActivityScheduleMpPOExample childExample = new ActivityScheduleMpPOExample();
		childExample.createCriteria().andRefThemeIdEqualTo(promotionId).andSeriesParentIdIn(mpIds);

		List<ActivityScheduleMpPO> childs = activityScheduleMpDAO.selectByExample(childExample);
		if (Collections3.isNotEmpty(childs)) {
			Map<Long, ActivityScheduleMpPO> parentPo = Collections3.extractToMap(updatePoList, "mpId");
			for (ActivityScheduleMpPO child : childs) {
				ActivityScheduleMpPO parent = parentPo.get(child.getSeriesParentId());
				if (parent != null) {
					ActivityScheduleMpPO currentMutexChild = new ActivityScheduleMpPO();
					currentMutexChild.setId(child.getId());
					currentMutexChild.setMpId(child.getMpId());
					// The child takes the parent's status and timestamp, so parent and child
					// always end up with the same outcome.
					currentMutexChild.setStatus(parent.getStatus());
					currentMutexChild.setUpdateTime(parent.getUpdateTime());
					currentMutexChild.setTypeOfProduct(2);
					currentMutexChild.setSeriesParentId(child.getSeriesParentId());

					updatePoList.add(currentMutexChild);
				}
			}
		}

		return updatePoList;
	}

	/**
	 * Decides a status for each record that has conflicts: 6 when the conflicts cover every
	 * promotion store and every channel, otherwise 5. Example: the promotion uses stores [10, 11]
	 * and the conflicts list only store 10, so containsAll fails and the status is 5.
	 */
	private List<ActivityScheduleMpPO> buildSeckillUpdatePoList(List<ActivityScheduleMpPO> activityScheduleMpPoList,
															 List<Long> storeMerchantIds, List<String> channelCodes,
															 Map<Long, List<PromotionMutexMpVO>> currentMpIdMutexMap) {

		List<ActivityScheduleMpPO> updatePoList = new ArrayList<>();
		Date now = new Date();
		for (ActivityScheduleMpPO scope : activityScheduleMpPoList) {
			List<PromotionMutexMpVO> mutexs = currentMpIdMutexMap.get(scope.getMpId());
			// Records without conflicts are left out, so their status is never written.
			if(Collections3.isEmpty(mutexs)) {
				continue;
			}
			List<Long> mutexStoreMerchantIds = Collections3.extractToList(mutexs, "storeMerchantId");
			List<String> mutexChannelCodes = Collections3.extractToList(mutexs, "channelCode");

			// A record already at 6 is skipped, which means a 6 is never lowered to 5 here.
			Integer mutexStatus = 6;
			if(mutexStatus.equals(scope.getStatus())) {
				continue;
			}
			//部分商户参加,列表参与商户，门店，渠道至少需要完全包含才行
			if(Collections3.isNotEmpty(storeMerchantIds) && !mutexStoreMerchantIds.containsAll(storeMerchantIds)) {
				mutexStatus = 5;
			}
			//部分渠道参加，列表参与商户，门店，渠道至少需要完全包含才行
			if(Collections3.isNotEmpty(channelCodes) && !mutexChannelCodes.containsAll(channelCodes)) {
				mutexStatus = 5;
			}
			ActivityScheduleMpPO updatePo = new ActivityScheduleMpPO();
			updatePo.setId(scope.getId());
			updatePo.setMpId(scope.getMpId());
			updatePo.setStatus(mutexStatus);
			updatePo.setUpdateTime(now);
			updatePoList.add(updatePo);
		}
		return updatePoList;
	}
	/**
	 * 把子商品也加入待更新的促销范围记录列表
	 * @param updatePoList
	 * @param promotionId
	 * @return
	 */
	private List<PromotionScopeRecordPO> buildChildRecordPoList(List<PromotionScopeRecordPO> updatePoList, Long promotionId) {
		// Adds child products of the flagged parents. Each child copies its parent's isMutex and
		// update time and is marked typeOfProduct 2, so its conflicts are looked up by
		// seriesParentId later.
		List<Long> mpIds = Collections3.extractToList(updatePoList, "mpId");
		PromotionScopeRecordPOExample childExample = new PromotionScopeRecordPOExample();
		childExample.createCriteria().andPromotionIdEqualTo(promotionId).andSeriesParentIdIn(mpIds);

		List<PromotionScopeRecordPO> childs = promotionScopeRecordDAO.selectByExample(childExample);
		if (Collections3.isNotEmpty(childs)) {
			// Built from updatePoList, so only children of parents that have conflicts are added.
			Map<Long, PromotionScopeRecordPO> parentPo = Collections3.extractToMap(updatePoList, "mpId");
			for (PromotionScopeRecordPO child : childs) {
				PromotionScopeRecordPO parent = parentPo.get(child.getSeriesParentId());
				if (parent != null) {
					PromotionScopeRecordPO currentMutexChild = new PromotionScopeRecordPO();
					currentMutexChild.setId(child.getId());
					currentMutexChild.setMpId(child.getMpId());
					currentMutexChild.setIsMutex(parent.getIsMutex());
					currentMutexChild.setUpdateTime(parent.getUpdateTime());
					currentMutexChild.setTypeOfProduct(2);
					currentMutexChild.setSeriesParentId(child.getSeriesParentId());

					updatePoList.add(currentMutexChild);
				}
			}
		}

		return updatePoList;
	}

	/**
	 * Collects what every conflict query needs: channels, merchant ids and store ids. It fails
	 * with 050450 when there are no channels, with 050453 when there are no merchant rows or none
	 * of merchant type, and with 050451 when none are of store type. A promotion therefore needs
	 * at least one merchant and one store.
	 */
	private PromotionMutexInuptVO getMutexVO(PromotionPO oldPromotion,List<Long> mpIds) {
		PromotionMutexInuptVO mutextVO = new PromotionMutexInuptVO();
		mutextVO.setPromotion(oldPromotion);
		mutextVO.setType(null);
		mutextVO.setMpIds(mpIds);
		
		Long companyId = oldPromotion.getCompanyId();
		List<String> channelCodes = getPromotionChannels(oldPromotion, companyId);
		if(Collections3.isEmpty(channelCodes)) {
			throw OdyExceptionFactory.businessException("050450");
		}
		mutextVO.setChannelCodes(channelCodes);
		List<PromotionMerchantPO> pos = getPromotionMerchants(oldPromotion, companyId);
		if(Collections3.isEmpty(pos)) {
			throw OdyExceptionFactory.businessException("050453");
		}
		List<Long> merchantIds = new ArrayList<>();
		List<Long> storeMerchantIds = new ArrayList<>();
		// Rows of any other merchant type fall into neither list and are ignored.
		for(PromotionMerchantPO po : pos) {
			if(BackPromotionConstant.MERCHANT_TYPE_MERCHANT.equals(po.getMerchantType())) {
				merchantIds.add(po.getMerchantId());
			}
			if(BackPromotionConstant.MERCHANT_TYPE_STORE.equals(po.getMerchantType())) {
				storeMerchantIds.add(po.getMerchantId());
			}
		}
		if(Collections3.isEmpty(merchantIds)) {
			throw OdyExceptionFactory.businessException("050453");
		}
		if(Collections3.isEmpty(storeMerchantIds)) {
			throw OdyExceptionFactory.businessException("050451");
		}
		mutextVO.setMerchantIds(merchantIds);
		mutextVO.setStoreMerchantIds(storeMerchantIds);
		return mutextVO;
	}
	/**
	 * Channel codes are the values of theme config rows with refType 2, type 13 and the promotion
	 * id as theme. It returns null rather than an empty list when there are none, and callers test
	 * it with Collections3.isEmpty.
	 */
	private List<String> getPromotionChannels(PromotionPO promotion, Long companyId) {
		MktThemeConfigPOExample mktThemeConfigExample = new MktThemeConfigPOExample();
		mktThemeConfigExample.createCriteria().andRefTypeEqualTo(2).andRefThemeEqualTo(promotion.getId()).andCompanyIdEqualTo(companyId).andTypeEqualTo(13);
		List<MktThemeConfigPO> mtcList = null;
		mtcList = mktThemeConfigReadManage.queryMktThemeConfigList1(mktThemeConfigExample);
		if(Collections3.isNotEmpty(mtcList)) {
			return Collections3.extractToList(mtcList, "value");
		}
		return null;
	}
	
	private List<PromotionMerchantPO> getPromotionMerchants(PromotionPO promotion, Long companyId) {
		PromotionMerchantPOExample merchantExample = new PromotionMerchantPOExample();
		// Only merchant rows not marked deleted count.
		merchantExample.createCriteria().andPromotionIdEqualTo(promotion.getId()).andCompanyIdEqualTo(companyId).andIsDeletedEqualTo(0);
		return promotionMerchantDAO.selectByExample(merchantExample);
	}
	

	
	/**
	 * Same status rule as buildSeckillUpdatePoList, plus a platform filter. When the promotion is
	 * on ACTIVITY_PLATFORM_1, a record is only considered if at least one conflict has the same
	 * pair of activity platform type and order type.
	 */
	private List<PromotionScopeRecordPO> buildUpdatePoList(PromotionPO promotion, List<PromotionScopeRecordPO> promotionScopeRecordPoList,
			List<Long> storeMerchantIds, List<String> channelCodes, Map<Long, List<PromotionMutexMpVO>> currentMpIdMutexMap) {
		// Pair relies on equals and hashCode, so a conflict with an equal platform and order type
		// finds this key in pairMap.
		Pair pair = Pair.of(promotion.getActivityPlatformType(),promotion.getOrderType());
		List<PromotionScopeRecordPO> updatePoList = new ArrayList<>();
		Date now = new Date();
		for (PromotionScopeRecordPO scope : promotionScopeRecordPoList) {
			List<PromotionMutexMpVO> mutexs = currentMpIdMutexMap.get(scope.getMpId());

			if(Collections3.isEmpty(mutexs)) {
				continue;
			}
			// Later conflicts overwrite earlier ones with the same pair. Only whether a key exists
			// matters.
			Map<Pair,PromotionMutexMpVO> pairMap = Maps.newHashMap();
			for (PromotionMutexMpVO mutex : mutexs) {
				pairMap.put(Pair.of(mutex.getActivityPlatformType(),mutex.getOrderType()),mutex);
			}
			//一期的商品参加只处理同一期的互斥校验
			if(Objects.equal(PromotionDict.ACTIVITY_PLATFORM_1.intValue(),promotion.getActivityPlatformType()) &&  pairMap.get(pair)==null){
				continue;
			}
			List<Long> mutexStoreMerchantIds = Collections3.extractToList(mutexs, "storeMerchantId");
			List<String> mutexChannelCodes = Collections3.extractToList(mutexs, "channelCode");

			Integer mutexStatus = 6;
			// A scope record already at 6 is skipped, so it is never downgraded.
			if(mutexStatus.equals(scope.getIsMutex())) {
				continue;
			}
			//部分商户参加,列表参与商户，门店，渠道至少需要完全包含才行
			if(Collections3.isNotEmpty(storeMerchantIds) && !mutexStoreMerchantIds.containsAll(storeMerchantIds)) {
				mutexStatus = 5;
			}
			//部分渠道参加，列表参与商户，门店，渠道至少需要完全包含才行
			if(Collections3.isNotEmpty(channelCodes) && !mutexChannelCodes.containsAll(channelCodes)) {
				mutexStatus = 5;
			}
			PromotionScopeRecordPO updatePo = new PromotionScopeRecordPO();
			updatePo.setId(scope.getId());
			updatePo.setMpId(scope.getMpId());
			updatePo.setIsMutex(mutexStatus);
			updatePo.setUpdateTime(now);
			updatePoList.add(updatePo);
		}
		return updatePoList;
	}

	/**
	 * Merges conflict entries into a row's ";"-terminated strings without adding duplicates.
	 * Example: an existing channelCodes value of "A;B;" merged with entries for B and C gives
	 * "A;B;C;", because adding B to the parsed set returns false. New rows start from empty
	 * strings.
	 */
	private void buildMutexPoList(List<PromotionMutexPO> mutexs, List<PromotionMutexMpVO> values,
			PromotionMutexPO mutexPo,PromotionMutexPO promotionMutexPo) {

		if (promotionMutexPo == null) {
			promotionMutexPo = new PromotionMutexPO();
		}
		Set<String> mutexMerchantIds = StringUtil.getSetByStringRegex(promotionMutexPo.getMerchantIds(), MUTEX_SPLIT_REGEX);
		Set<String> mutexStoreMerchantIds = StringUtil.getSetByStringRegex(promotionMutexPo.getStoreMerchantIds(), MUTEX_SPLIT_REGEX);
		Set<String> mutexChannelCodes = StringUtil.getSetByStringRegex(promotionMutexPo.getChannelCodes(), MUTEX_SPLIT_REGEX);

		// The builders start from the stored text, so new values are appended after what is
		// already there and the earlier order is kept.
		StringBuilder mutexIds = new StringBuilder(promotionMutexPo.getMerchantIds() == null ? "" : promotionMutexPo.getMerchantIds());
		StringBuilder mutexSmIds = new StringBuilder(promotionMutexPo.getStoreMerchantIds() == null ? "" : promotionMutexPo.getStoreMerchantIds());
		StringBuilder mutexCodes = new StringBuilder(promotionMutexPo.getChannelCodes() == null ? "" : promotionMutexPo.getChannelCodes());

		for (PromotionMutexMpVO mutexMpVO : values) {
			if (StringUtils.isNotBlank(mutexMpVO.getChannelCode())) {
				if (mutexChannelCodes.add(mutexMpVO.getChannelCode())) {
					mutexCodes.append(mutexMpVO.getChannelCode()).append(MUTEX_SPLIT_REGEX);
				}
			}
			if (mutexMpVO.getStoreMerchantId() != null) {
				if (mutexStoreMerchantIds.add(mutexMpVO.getStoreMerchantId().toString())) {
					mutexSmIds.append(mutexMpVO.getStoreMerchantId().toString()).append(MUTEX_SPLIT_REGEX);
				}

			}
			if (mutexMpVO.getMerchantId() != null) {
				if (mutexMerchantIds.add(mutexMpVO.getMerchantId().toString())) {
					mutexIds.append(mutexMpVO.getMerchantId().toString()).append(MUTEX_SPLIT_REGEX);
				}

			}
			// Overwritten on each pass, so the groupon type of the last entry wins.
			mutexPo.setGrouponType(mutexMpVO.getGrouponType());
		}
		mutexPo.setChannelCodes(mutexCodes.toString());
		mutexPo.setMerchantIds(mutexIds.toString());
		mutexPo.setStoreMerchantIds(mutexSmIds.toString());

		// A new id and createTime are set on every call, whether the row is an insert or an
		// update.
		mutexPo.setId(SEQUtil.getUUID("back-promotion"));
		mutexPo.setIsDeleted(0);
		mutexPo.setIsAvailable(1);
		mutexPo.setCreateTime(new Date());
		// The company comes from the thread's SystemContext, which is why the asynchronous path
		// sets it on the worker thread before processing.
		mutexPo.setCompanyId(SystemContext.getCompanyId());

		mutexs.add(mutexPo);
	}
	
	
	/**
	 * Expands each conflict row into one key per channel and store pair, in the form
	 * recordId;channel;store. Example: record 7 with channels A and B and store 10 gives "7;A;10"
	 * and "7;B;10". A row with no channels or no stores adds nothing.
	 */
	@Override
    public Set<String> getMutexKeyByPsrIdList(List<Long> promotionScopeRecordIdList) {
	    
        Set<String> mutexKeySet = Sets.newHashSet();
        
        // Returns null for empty input, which the check below turns into an empty set.
        List<PromotionMutexPO> promotionMutexList = queryPromotionMutexPoList(promotionScopeRecordIdList);
        
        if(Collections3.isEmpty(promotionMutexList)) {
            return mutexKeySet;
        }
        
        for(PromotionMutexPO promotionMutexPo : promotionMutexList) {
            // Null strings become "" before splitting.
            String channelCodesStr = promotionMutexPo.getChannelCodes()==null?"":promotionMutexPo.getChannelCodes();
            Set<String> mutexChannelCodes = StringUtil.getSetByStringRegex(channelCodesStr, MUTEX_SPLIT_REGEX);
            
            String storeMerchantIdsStr = promotionMutexPo.getStoreMerchantIds()==null?"":promotionMutexPo.getStoreMerchantIds();
            Set<String> mutexStoreMerchantIds = StringUtil.getSetByStringRegex(storeMerchantIdsStr, MUTEX_SPLIT_REGEX);
            
            for(String channelCode : mutexChannelCodes) {
                for(String storeMerchantId : mutexStoreMerchantIds) {
                    String key = promotionMutexPo.getPromotionScopeRecordId() + MUTEX_SPLIT_REGEX + channelCode + MUTEX_SPLIT_REGEX + storeMerchantId;
                    mutexKeySet.add(key);
                }
            }
        }
        
        return mutexKeySet;
    }
	
	/**
	 * Builds the same keys from activityScheduleMpId. Unlike the scope record version, empty input
	 * returns null instead of an empty set, and deleted rows are excluded.
	 */
	@Override
    public Set<String> getMutexKeyByAsmIdList(List<Long> activityScheduleMpIds) {

        if (Collections3.isEmpty(activityScheduleMpIds))
            return null;

        Set<String> mutexKeySet = Sets.newHashSet();
        
        PromotionMutexPOExample example = new PromotionMutexPOExample();
        example.createCriteria().andActivityScheduleMpIdIn(activityScheduleMpIds).andIsDeletedEqualTo(0);
        List<PromotionMutexPO> promotionMutexList = promotionMutexDAO.selectByExample(example);

        if (Collections3.isEmpty(promotionMutexList)) {
            return mutexKeySet;
        }

        for (PromotionMutexPO promotionMutexPo : promotionMutexList) {
            String channelCodesStr = promotionMutexPo.getChannelCodes() == null ? "" : promotionMutexPo.getChannelCodes();
            Set<String> mutexChannelCodes = StringUtil.getSetByStringRegex(channelCodesStr, MUTEX_SPLIT_REGEX);

            String storeMerchantIdsStr = promotionMutexPo.getStoreMerchantIds() == null ?
                    "" : promotionMutexPo.getStoreMerchantIds();
            Set<String> mutexStoreMerchantIds = StringUtil.getSetByStringRegex(storeMerchantIdsStr, MUTEX_SPLIT_REGEX);

            for (String channelCode : mutexChannelCodes) {
                for (String storeMerchantId : mutexStoreMerchantIds) {
                    String key = promotionMutexPo.getActivityScheduleMpId() + MUTEX_SPLIT_REGEX + channelCode + MUTEX_SPLIT_REGEX + storeMerchantId;
                    mutexKeySet.add(key);
                }
            }
        }

        return mutexKeySet;
    }
	
	
	/**
	 * Handles one promotion's scope records page by page under a per-promotion cache flag. If the
	 * flag cannot be set, it waits 2 seconds and tries again with no limit on attempts. Once set,
	 * the flag is cleared in finally however the paging ends.
	 */
	@Override
	public void dealPromotionMutexBatchesWithTx(PromotionPO promotionPo, PromotionMutexCallback afterCallback) {
	    
        Long promotionId = promotionPo.getId();
        Long companyId = SystemContext.getCompanyId();
        
         while(true) {
             // 设置缓存
             boolean result = PromotionCache.setPromotionSubmitVerifyActivityCache(promotionId, companyId);
             
             if(result) {
                 
                 int currentPage = 1;
                 int pageSize = 500;
                 
                 PromotionScopeRecordPOExample example = new PromotionScopeRecordPOExample();
                 example.createCriteria().andPromotionIdEqualTo(promotionId).andCompanyIdEqualTo(companyId).andIsDeletedEqualTo(0);
                 
                 try {
                     while(true) {
                         example.setRows(pageSize);
                         // Example: page 3 with a page size of 500 gives offset 1000.
                         example.setOffset( (currentPage - 1) * pageSize );
                         
                         List<PromotionScopeRecordPO> scopeRecordPoList = promotionScopeRecordDAO.selectByExample(example);
                         
                         // This return also runs the finally block, so the flag is removed. For
                         // promType 9 or partial participation, an empty page is passed on
                         // instead, with a size of 0.
                         if(Collections3.isEmpty(scopeRecordPoList) && promotionPo.getPromType()!=9 && promotionPo.getSelectionRange() != PromotionDict.PART_PARTICIPATION) {
                             return;
                         }
                         
                         // An exception on any page is caught below, so the pages after it are not
                         // processed.
                         dealPromotionMutexWithTx(promotionPo, scopeRecordPoList);
                         
                         if (afterCallback != null) {
                              // Runs after each page with that page's records, for example to keep
                              // a progress count.
                              afterCallback.callback(scopeRecordPoList);
                          }
                         
                         int size = scopeRecordPoList.size();
                         
                         // A full page means more may follow. Example: 1200 records give pages of
                         // 500, 500 and 200, and the short page ends the loop. With exactly 1000
                         // records, a third, empty page is read.
                         if(size == pageSize) {
                             currentPage ++;
                         }else {
                             break;
                         }
                     }
                     
                 } catch (Exception e) {
                     OdyExceptionFactory.log(e);
                     LogUtils.getLogger(this.getClass()).error("异步互斥处理异常：" + e.getMessage(),e);
                 } finally {
                     PromotionCache.removePromotionSubmitVerifyActivityCache(promotionId, companyId);
                 }
                 
                 break;
             }
             
             try {
                 // An interruption is only logged and the loop keeps retrying.
                 Thread.sleep(2000);
            } catch (InterruptedException e) {
                OdyExceptionFactory.log(e);
            }
         }
    }
	
	/**
	 * Only full-participation promotions are processed, and the work runs on the promotion thread
	 * pool. The returned future is not kept, so failures show only in the logs.
	 */
	@Override
    public void asynchronousDealMutex(final Long promotionId) {
        
        PromotionPO promotionPo = promotionDAO.selectByPrimaryKey(promotionId);
        if(!PromotionDict.FULL_PARTICIPATION.equals(promotionPo.getSelectionRange())) {
            return;
        }
        
        // Captured on the calling thread, because the pool thread has no company in its
        // SystemContext.
        final Long companyId = SystemContext.getCompanyId();
        
        ThreadPoolManageUtils.getPromotionAsyncThreadPool().submit(new Callable<Integer>() {

            @Override
            public Integer call() {
                
                try {
                    
                    // Must run before any work, because buildMutexPoList reads the company from
                    // SystemContext.
                    SystemContext.setCompanyId(companyId);
                    
                    // Fetched from the container by bean name instead of calling this object
                    // directly.
                    PromotionMutexManage promotionMutexManage = (PromotionMutexManage)SpringBeanFactory.getBean("promotionMutexManage");
                    
                    // Stores the total record count in the cache next to the running processed
                    // count below.
                    Integer totalCount = promotionScopeRecordDAO.queryScopeRecordTotalCount(promotionId, companyId);
                    PromotionCache.writePromotionScopeCountCache(promotionId, companyId, totalCount);
                    
                    promotionMutexManage.dealPromotionMutexBatchesWithTx(promotionPo, new PromotionMutexCallback() {

                        @Override
                        public void callback(List<PromotionScopeRecordPO> scopeRecordPoList) {
                            
                            // Reads, adds and writes back the processed count. Example: a cached
                            // 500 plus a page of 500 stores 1000. A missing value counts as 0.
                            Integer dealCount = PromotionCache.readDealPromotionScopeCountCache(promotionId, companyId);
                            
                            if(dealCount == null) {
                                dealCount = 0;
                            }
                            
                            int size = scopeRecordPoList.size();
                            dealCount = dealCount + size;
                            
                            PromotionCache.writeDealPromotionScopeCountCache(promotionId, companyId, dealCount);
                        }
                    });
                    
                } catch (Exception e) {
                    OdyExceptionFactory.log(e);
                    LogUtils.getLogger(this.getClass()).error("下一步异步互斥处理异常："+e.getMessage(), e);
                }
                
                return 0;
            }
            
        });
    }
	
	/**
	 * Returns null for empty input without querying. Rows are not filtered by the deleted flag.
	 */
	private List<PromotionMutexPO> queryPromotionMutexPoList(List<Long> promotionScopeRecordIdList) {
	    
	    if(Collections3.isEmpty(promotionScopeRecordIdList)) {
	        return null;
	    }
	    
	    PromotionMutexPOExample example = new PromotionMutexPOExample();
        example.createCriteria().andPromotionScopeRecordIdIn(promotionScopeRecordIdList);
	    
        return promotionMutexDAO.selectByExample(example);
	}
}
