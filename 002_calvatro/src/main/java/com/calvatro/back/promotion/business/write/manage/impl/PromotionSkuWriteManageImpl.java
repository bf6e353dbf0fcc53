/*
 * Turns a promotion's scope records into per-store, per-channel promotion SKU rows and
 * batch-inserts them through PromotionSkuDAO. The general path pages scope records 999 at a time.
 * buildPreParams drops scope/channel/store combinations found in the mutex key set and collects
 * query filters. buildPromotionSkuPoList then fetches matching store products remotely and pairs
 * each with its scope record through buildPromotionSkuPo. For promotion type 9 with
 * PART_NO_PARTICIPATION, products are paged straight from the remote listing minus mpIds returned
 * by promotionDAO; the package variant reads scope-1 records in one call without mutex checks, and
 * both entry points report written mpIds back through PromotionContext.
 */
package com.calvatro.back.promotion.business.write.manage.impl;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.promotion.business.write.manage.PromotionMutexManage;
import com.calvatro.back.promotion.business.write.manage.PromotionScopeRecordWriteManage;
import com.calvatro.back.promotion.business.write.manage.PromotionSkuWriteManage;
import com.calvatro.back.remote.product.StoreProductRemoteService;
import com.calvatro.basics.common.model.facade.product.dto.MerchantProductListByPageOutDTO;
import com.calvatro.basics.common.model.facade.product.dto.StoreProductQueryDTO;
import com.calvatro.basics.dao.promotion.PromotionDAO;
import com.calvatro.basics.dao.promotion.PromotionMerchantDAO;
import com.calvatro.basics.dao.promotion.PromotionSkuDAO;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.promotion.model.dto.PromotionContext;
import com.calvatro.basics.promotion.model.po.PromotionScopeRecordPO;
import com.calvatro.basics.promotion.model.po.PromotionSkuPO;
import com.calvatro.basics.promotion.model.vo.PromotionScopeRecordAndPromotionVO;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.utils.SEQUtil;
import com.calvatro.exception.factory.OdyExceptionFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.product.request.MerchantProductListMerchantProductByPageRequest;
import ody.soa.product.response.MerchantProductListMerchantProductByPageResponse;
import ody.soa.util.DeepCopier;
import ody.soa.util.PageResponse;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 促销SKU写操作层，只考虑写操作，不考虑读操作
 */
@Service("promotionSkuWriteManage")
public class PromotionSkuWriteManageImpl implements PromotionSkuWriteManage {

	/**
	 * Page size for the scope-record queries in extracted; a page shorter than this is taken as
	 * the last one.
	 */
	public static final Long QUERY_SCOPE_RECORD_PER_PAGE_COUNT = 999L;

	@Resource(name = "promotionSkuDAO")
	private PromotionSkuDAO promotionSkuDAO;

	@Resource(name = "promotionMutexManage")
	private PromotionMutexManage promotionMutexManage;

	@Resource(name = "promotionScopeRecordWriteManage")
	private PromotionScopeRecordWriteManage promotionScopeRecordWriteManage;

	@Autowired
	private StoreProductRemoteService storeProductRemoteService;

	@Resource(name = "promotionDAO")
	private PromotionDAO promotionDAO;

	@Resource(name = "promotionMerchantDAO")
	private PromotionMerchantDAO promotionMerchantDAO;
	@Override
	public void copyToSkuWhenEffectiveWithTx(PromotionContext promotionContext) {
		// An empty channel or store list is rejected with a business exception carrying the
		// promotion id before any query runs; buildPreParams and the remote queries iterate over
		// both lists.
		if (Collections3.isEmpty(promotionContext.getChannelCodes())) {
			throw OdyExceptionFactory.businessException("050445",promotionContext.getPromotion().getId());
		}
		if (Collections3.isEmpty(promotionContext.getStoreMerchantIds())) {
			throw OdyExceptionFactory.businessException("050446",promotionContext.getPromotion().getId());
		}

		Long promotionId = promotionContext.getPromotion().getId();
		// 一批一批的获取促销货品
		List<PromotionScopeRecordPO> promotionScopeRecordList = null;
		// Page index handed to extracted by value, so the increments made there never come back to
		// this method.
		int n = 0;
		// Gathers mpIds of inserted rows across every page; a set, so an mpId written for several
		// stores or channels is reported once.
		HashSet<Long> mpIdSet = Sets.newHashSet();
		//部分参与&&部分是赠品,是新写的方案不需要再写入mmp了
		if (promotionContext.getPromotion().getPromType() == 9) {
			// This combination returns before writing any rows and leaves the context's mpIds as
			// they were.
			if (promotionContext.getPromotion().getSelectionRange() == PromotionDict.PART_PARTICIPATION && promotionContext.getPromotion().getSelectionProduct() == PromotionDict.PART_YES_PRODUCT) {
				// 部分参与部分是赠品，不走此逻辑
				return;
			}
			//查询是商品是否被单品设置为不参与的
			if (promotionContext.getPromotion().getSelectionRange() == PromotionDict.PART_NO_PARTICIPATION) {
				List<Long> isScorpMpList = new ArrayList<>();
				HashMap<String, Object> paramsMap = new HashMap<>();
				paramsMap.put("promType", 9);
				paramsMap.put("selectionRangeList", Arrays.asList(PromotionDict.PART_NO_PARTICIPATION, PromotionDict.PART_PARTICIPATION));
				paramsMap.put("promotionId", promotionId);
				paramsMap.put("promotionFlag", 1);
				// The mpIds returned here are excluded from the insert below; with no result the
				// exclusion list stays empty and every listed product is written.
				List<PromotionScopeRecordAndPromotionVO> promotionScopOne = promotionDAO.queryPromotionList(paramsMap);
				if (CollectionUtils.isNotEmpty(promotionScopOne)) {
					isScorpMpList = promotionScopOne.stream().map(PromotionScopeRecordAndPromotionVO::getMpId).collect(Collectors.toList());
				}
				//部分参与 && 不是部分是赠品
				//分页查询，不采取全部查询的形式。
				int itwPage = 500;
				int currentPage = 1;
				// The condition reduces to itwPage > 0, so paging continues until a page comes
				// back empty; for 1,200 products the pages hold 500, 500 and 200, and a fourth,
				// empty request ends the loop.
				while (itwPage == 500 || itwPage > 0) {
					List<PromotionSkuPO> promotionSkuPoRecordList = new ArrayList<>();
					MerchantProductListMerchantProductByPageRequest inputDto1 = new MerchantProductListMerchantProductByPageRequest();
					inputDto1.setCurrentPage(currentPage);
					inputDto1.setItemsPerPage(500);
					inputDto1.setPageSize(500);
					inputDto1.setPageNum(currentPage);
					inputDto1.setStatus(2);
					inputDto1.setCanSale(1);
					inputDto1.setTypeList(Arrays.asList(37, 38));
					inputDto1.setDataType(PromotionDict.DATA_TYPE_STORE_MP);
					inputDto1.setMerchantIds(promotionContext.getMerchantIds());
					inputDto1.setStoreIds(promotionContext.getStoreMerchantIds());
					// itwPage is taken from the copied list's size, so the next loop test depends
					// on this page's product count.
					PageResponse<MerchantProductListMerchantProductByPageResponse> invoke = SoaSdk.invoke(inputDto1);
					List<MerchantProductListByPageOutDTO> merchantProductListByPageOutDTOS = DeepCopier.copy(invoke.getList(), MerchantProductListByPageOutDTO.class);
					itwPage = merchantProductListByPageOutDTOS.size();
					currentPage++;
					if (CollectionUtils.isNotEmpty(merchantProductListByPageOutDTOS)) {
						// 过滤已经在参与活动的mp
						List<Long> finalIsScorpMpList = isScorpMpList;
						// The extra local is needed because isScorpMpList is reassigned above and
						// a lambda may only capture an effectively final variable.
						List<MerchantProductListByPageOutDTO> merchantProductListByPageOutDTOList = merchantProductListByPageOutDTOS.stream().filter(x -> !finalIsScorpMpList.contains(x.getId())).collect(Collectors.toList());
						if (CollectionUtils.isNotEmpty(merchantProductListByPageOutDTOList)) {
							for (MerchantProductListByPageOutDTO merchantProductListByPageOutDTO : merchantProductListByPageOutDTOList) {
								PromotionSkuPO promotionSkuPO = new PromotionSkuPO();
								promotionSkuPO.setPromotionId(promotionId);
								// This path takes the company id from SystemContext, as
								// buildPromotionSkuPo does.
								promotionSkuPO.setCompanyId(SystemContext.getCompanyId());
								promotionSkuPO.setCreateTime(new Date());
								promotionSkuPO.setIsDeleted(0);
								promotionSkuPO.setIsAvailable(1);
								promotionSkuPO.setChannelCode(merchantProductListByPageOutDTO.getChannelCode());
								promotionSkuPO.setMerchantId(merchantProductListByPageOutDTO.getMerchantId());
								promotionSkuPO.setMedicalType(merchantProductListByPageOutDTO.getMedicalType());
								promotionSkuPO.setMmpId(merchantProductListByPageOutDTO.getMpId());
								promotionSkuPO.setMpId(merchantProductListByPageOutDTO.getId());
								promotionSkuPO.setStoreMerchantId(merchantProductListByPageOutDTO.getStoreId());
								promotionSkuPO.setTypeOfProduct(merchantProductListByPageOutDTO.getTypeOfProduct());
								// Unlike buildPromotionSkuPo, this path assigns the row id itself
								// from SEQUtil; no mutex check is applied here.
								promotionSkuPO.setId(SEQUtil.getUUID("back-promotion"));
								promotionSkuPO.setSynStatus(0);
								promotionSkuPoRecordList.add(promotionSkuPO);
							}
							if (Collections3.isNotEmpty(promotionSkuPoRecordList)) {
								// Each page is inserted as soon as it is built, so rows reach the
								// DAO in batches of at most 500.
								batchSaveSkuPoRecords(promotionSkuPoRecordList);
								List<Long> mpIds = Collections3.extractToList(promotionSkuPoRecordList, "mpId");
								mpIdSet.addAll(mpIds);
							}
						}
					}
				}
				// Returning here keeps the scope-record path below from also running for this
				// selection range.
				promotionContext.setMpIds(Lists.newArrayList(mpIdSet));
				return;
			}
			// Other type-9 selection ranges fall through to the same scope-record path as every
			// other promotion type.
			extracted(promotionContext, promotionId, n, mpIdSet);
		} else {
			extracted(promotionContext, promotionId, n, mpIdSet);
		}
		// Overwrites whatever buildPreParams left in the context, since it clears and refills that
		// list for each page; the context ends holding every inserted mpId from all pages.
		promotionContext.setMpIds(Lists.newArrayList(mpIdSet));
	}

	/**
	 * Reads scope records page by page, builds SKU rows that pass the mutex filter for each page,
	 * inserts them and adds their mpIds to the caller's set.
	 */
	private void extracted(PromotionContext promotionContext, Long promotionId, int n, HashSet<Long> mpIdSet) {
		List<PromotionScopeRecordPO> promotionScopeRecordList;
		// Offsets run n*999 with n incremented after use; for 1,500 records, offset 0 returns 999
		// and the loop continues, then offset 999 returns 501 and the size check ends it.
		do {
			// 根据促销id获取生效范围记录列表，分批次查询，每批获取999个
			promotionScopeRecordList = promotionScopeRecordWriteManage.queryPromotionScopeRecordPo(promotionId, promotionContext.getAppendMpIds(),
					(n++) * QUERY_SCOPE_RECORD_PER_PAGE_COUNT, QUERY_SCOPE_RECORD_PER_PAGE_COUNT);
			// Also covers an exact multiple of the page size: with 1,998 records the third request
			// returns nothing and breaks here.
			if (Collections3.isEmpty(promotionScopeRecordList)) {
				break;
			}


			StoreProductQueryDTO skuProcessParam = new StoreProductQueryDTO();
			skuProcessParam.setType(null);

			// 获取要处理的mpId列表
			Map<Long, PromotionScopeRecordPO> mpScopeRecordPoMap = Collections3.extractToMap(promotionScopeRecordList, "mpId");

			// 过滤互斥信息,这次需要去除掉那些之前活动已经配置好的同样的选择的商品，再次创建活动的时候
			Set<String> storeAndMpAndChannelList = buildPreParams(promotionScopeRecordList, promotionContext, skuProcessParam);

			// checkMutex is true, so only products whose store, mp and channel key survived
			// buildPreParams become rows.
			List<PromotionSkuPO> promotionSkuPoRecordList = buildPromotionSkuPoList(skuProcessParam, mpScopeRecordPoMap, storeAndMpAndChannelList, true);

			if (Collections3.isNotEmpty(promotionSkuPoRecordList)) {
				// 批量插入并且把成功插入的货品添加进来
				batchSaveSkuPoRecords(promotionSkuPoRecordList);
				// 获取所有的mpId
				List<Long> mpIds = Collections3.extractToList(promotionSkuPoRecordList, "mpId");
				mpIdSet.addAll(mpIds);
			}
			// 如果得到的结果数目小于每页查询数，则认为已经是最后一页查询数据
		} while (QUERY_SCOPE_RECORD_PER_PAGE_COUNT <= promotionScopeRecordList.size());
	}

	/**
	 * 获取适用范围中的货品，不区分全部、部分参与
	 */
	@Override
	public void copyToSkuWhenEffectiveForPackageWithTx(PromotionContext promotionContext) {
		// Same validation as the single-SKU path, with the same error codes.
		if (Collections3.isEmpty(promotionContext.getChannelCodes())) {
			throw OdyExceptionFactory.businessException("050445",promotionContext.getPromotion().getId());
		}
		if (Collections3.isEmpty(promotionContext.getStoreMerchantIds())) {
			throw OdyExceptionFactory.businessException("050446",promotionContext.getPromotion().getId());
		}

		Long promotionId = promotionContext.getPromotion().getId();
		// 获取货品组合，每个组合可能有多个货品
		List<PromotionScopeRecordPO> promotionScopeRecordList = null;
		// 根据促销id获取生效范围记录列表，这个仅仅是组合不是单个货品
		promotionScopeRecordList = promotionScopeRecordWriteManage.queryPromotionScopeRecordPoByScope(promotionId, 1);
		// No scope-1 records means no rows are written and the context's mpIds are left untouched.
		if (Collections3.isEmpty(promotionScopeRecordList)) {
			return;
		}

		// 获取要处理的mpId列表
		List<Long> mpIdList = Collections3.extractToList(promotionScopeRecordList, "mpId");

		StoreProductQueryDTO skuProcessParam = new StoreProductQueryDTO();

		// 组合优惠子品也是用同一张表处理！
		skuProcessParam.setType(null);
		// The filters are the full context lists, and with no mutex key set every returned product
		// for these mpIds becomes a row.
		skuProcessParam.setChannelCodes(promotionContext.getChannelCodes());
		skuProcessParam.setMpIds(mpIdList);
		skuProcessParam.setStoreIds(promotionContext.getStoreMerchantIds());

		Map<Long, PromotionScopeRecordPO> promScopeRecordPoMap = Collections3.extractToMap(promotionScopeRecordList, "mpId");

		// 构建促销sku记录，不检测互斥信息
		List<PromotionSkuPO> promotionSkuPoRecordList = buildPromotionSkuPoList(skuProcessParam, promScopeRecordPoMap, null, false);

		if (Collections3.isNotEmpty(promotionSkuPoRecordList)) {
			// Appends to the context's existing mpIds instead of replacing them, one entry per
			// row, so an mpId sold in several stores or channels appears more than once.
			promotionContext.getMpIds().addAll(Collections3.extractToList(promotionSkuPoRecordList, "mpId"));
			// 批量插入并且把成功插入的货品添加进来
			batchSaveSkuPoRecords(promotionSkuPoRecordList);
		}
	}

	/**
	 * 批量插入促销sku记录
	 * 
	 * @param promotionSkuPoRecordList
	 */
	private void batchSaveSkuPoRecords(List<PromotionSkuPO> promotionSkuPoRecordList) {
		// The whole list goes to the DAO in one call; any splitting is up to the caller.
		promotionSkuDAO.batchInsert(promotionSkuPoRecordList);
	}

	/**
	 * 生成SKU促销记录
	 * 
	 * @param promotionScopeRecord
	 * @param storeProduct
	 * @return
	 */
	private PromotionSkuPO buildPromotionSkuPo(PromotionScopeRecordPO promotionScopeRecord, MerchantProductListByPageOutDTO storeProduct) {
		// Identity fields come from the scope record and location fields from the store product;
		// the row id is not set here. The product's mpId is stored as mmpId and its id as mpId.
		PromotionSkuPO promotionSku = new PromotionSkuPO();
		promotionSku.setPromotionId(promotionScopeRecord.getPromotionId());
		// 来自中台的mpId
		promotionSku.setMmpId(storeProduct.getMpId());
		// 来自商家端的mpId
		promotionSku.setMpId(storeProduct.getId());
		promotionSku.setMerchantId(promotionScopeRecord.getMerchantId());
		promotionSku.setChannelCode(String.valueOf(storeProduct.getChannelCode()));
		promotionSku.setTypeOfProduct(promotionScopeRecord.getTypeOfProduct());
		promotionSku.setSeriesParentId(promotionScopeRecord.getSeriesParentId());
		promotionSku.setPromotionRuleId(promotionScopeRecord.getPromotionRuleId());
		promotionSku.setProductId(promotionScopeRecord.getProductId());
		promotionSku.setStoreMerchantId(storeProduct.getStoreId());
		promotionSku.setSynStatus(0);
		promotionSku.setIsDeleted(0);
		promotionSku.setIsAvailable(1);
		promotionSku.setCreateTime(new Date());
		promotionSku.setCompanyId(SystemContext.getCompanyId());
		promotionSku.setMedicalType(storeProduct.getMedicalType());
		return promotionSku;
	}

	/**
	 * Collects the mpIds, stores and channels allowed for one page of scope records and returns
	 * their store+mp+channel keys. As a side effect it clears the context's mpIds and refills them
	 * with each surviving mpId.
	 */
	private Set<String> buildPreParams(List<PromotionScopeRecordPO> promotionScopeRecordList, PromotionContext promotionContext,
			StoreProductQueryDTO skuProcessParam) {
		// 获取适用范围idList
		List<Long> promotionScopeRecordIdList = Collections3.extractToList(promotionScopeRecordList, "id");
		// 检测是不是有互斥掉的sku
		Set<String> mutexKeySet = promotionMutexManage.getMutexKeyByPsrIdList(promotionScopeRecordIdList);

		Set<String> storeAndMpAndChannelList = new HashSet<>();
		Set<Long> mpIds = Sets.newHashSet();
		Set<Long> storeIds = Sets.newHashSet();
		Set<String> channelCodes = Sets.newHashSet();
		promotionContext.getMpIds().clear();
		for (PromotionScopeRecordPO promotionScopeRecordPo : promotionScopeRecordList) {
			for (String promotionChannelCode : promotionContext.getChannelCodes()) {
				for (Long promotionStoreId : promotionContext.getStoreMerchantIds()) {
					// Mutex keys join scope record id, channel and store with semicolons; record
					// 7, channel "A", store 12 gives "7;A;12".
					String mutexStoreKey = promotionScopeRecordPo.getId() + ";" + promotionChannelCode + ";" + promotionStoreId;
					if (!mutexKeySet.contains(mutexStoreKey)) {
						mpIds.add(promotionScopeRecordPo.getMpId());
						channelCodes.add(promotionChannelCode);
						storeIds.add(promotionStoreId);
						// 过滤后的，通过关联id获取货品入参
						StringBuilder sb = new StringBuilder();
						sb.append(promotionStoreId).append(promotionScopeRecordPo.getMpId()).append(promotionChannelCode);
						storeAndMpAndChannelList.add(sb.toString());
						// 记录合法的mpId
						promotionContext.getMpIds().add(promotionScopeRecordPo.getMpId());
					}
				}
			}
		}
		// The three filters are independent unions, so the remote query can return a combination
		// that was excluded; the returned key set removes those later. If mp 1 survives only in
		// store A and mp 2 only in store B, mp 1 in store B is still fetched and then dropped.
		skuProcessParam.setMpIds(Lists.newArrayList(mpIds));
		skuProcessParam.setStoreIds(Lists.newArrayList(storeIds));
		skuProcessParam.setChannelCodes(Lists.newArrayList(channelCodes));
		return storeAndMpAndChannelList;
	}

	/**
	 * Builds one row per fetched store product whose id matches a scope record's mpId; with
	 * checkMutex set, a product is kept only if its key is in storeAndMpAndChannelList.
	 */
	private List<PromotionSkuPO> buildPromotionSkuPoList(StoreProductQueryDTO skuProcessParam, Map<Long, PromotionScopeRecordPO> promScopeRecordPoMap,
			Set<String> storeAndMpAndChannelList, boolean checkMutex) {
		List<PromotionSkuPO> promotionSkuPoList = Lists.newArrayList();
		Map<Long, List<MerchantProductListByPageOutDTO>> spMap = queryStoreProducts(skuProcessParam);
		// An empty remote result gives an empty, non-null list, which callers test before
		// inserting.
		if (Collections3.isEmpty(spMap)) {
			return promotionSkuPoList;
		}

		PromotionSkuPO promotionSkuPo = null;
		for (Map.Entry<Long, PromotionScopeRecordPO> entry : promScopeRecordPoMap.entrySet()) {
			// Scope records are keyed by mpId and store products by their own id, so the two must
			// hold the same value for a match.
			List<MerchantProductListByPageOutDTO> storeProducts = spMap.get(entry.getKey());
			if (Collections3.isEmpty(storeProducts)) {
				continue;
			}
			for (MerchantProductListByPageOutDTO storeProduct : storeProducts) {
				if (checkMutex) {
					StringBuilder sb = new StringBuilder();
					sb.append(storeProduct.getStoreId()).append(storeProduct.getId()).append(storeProduct.getChannelCode());
					// With checkMutex true and a null key set, every product is skipped and the
					// result is empty.
					if (storeAndMpAndChannelList == null || !storeAndMpAndChannelList.contains(sb.toString())) {
						continue;
					}
				}
				promotionSkuPo = buildPromotionSkuPo(entry.getValue(), storeProduct);
				promotionSkuPoList.add(promotionSkuPo);
			}
		}
		return promotionSkuPoList;
	}

	/**
	 * Groups the remotely fetched store products by id, so each mpId maps to its copies across
	 * stores and channels.
	 */
	private Map<Long, List<MerchantProductListByPageOutDTO>> queryStoreProducts(StoreProductQueryDTO skuProcessParam) {
		// 获取过滤后的货品
		List<MerchantProductListByPageOutDTO> spList = storeProductRemoteService.queryStoreProductListFromStoreMpId(skuProcessParam);
		// 根据mpId汇总货品sku
		return Collections3.partitionByProperty(spList, "id");
	}
}
