package com.calvatro.back.promotion.business.write.manage.promotion.activity.impl;
import com.google.common.collect.Maps;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.common.business.read.manage.FunctionFilter;
import com.calvatro.back.mkt.factory.SpringBeanHolder;
import com.calvatro.back.promotion.business.write.manage.PromotionMerchantWriteManage;
import com.calvatro.back.promotion.business.write.manage.PromotionScopeRecordLoadAllManage;
import com.calvatro.back.promotion.business.write.manage.PromotionWriteManage;
import com.calvatro.back.promotion.business.write.manage.promotion.activity.PromotionActivityWriteManage;
import com.calvatro.back.promotion.model.constant.BackPromotionConstant;
import com.calvatro.back.remote.common.OmqRemoteService;
import com.calvatro.back.remote.common.SearchRemoteService;
import com.calvatro.back.utils.thread.ThreadPoolManageUtils;
import com.calvatro.basics.common.model.facade.search.dto.MerchantProduct;
import com.calvatro.basics.dao.activityapply.ActivityAttendDAO;
import com.calvatro.basics.dao.activityapply.ActivityAttendRecordMpDAO;
import com.calvatro.basics.dao.promotion.PromotionDAO;
import com.calvatro.basics.dao.promotion.PromotionGiftItemDAO;
import com.calvatro.basics.dao.promotion.PromotionLimitDAO;
import com.calvatro.basics.dao.promotion.PromotionLimitRuleDAO;
import com.calvatro.basics.dao.promotion.PromotionMerchantDAO;
import com.calvatro.basics.dao.promotion.PromotionScopeRecordDAO;
import com.calvatro.basics.dao.promotion.PromotionSingleRuleDAO;
import com.calvatro.basics.dao.promotion.PromotionSkuDAO;
import com.calvatro.basics.mkt.cache.promotion.PromotionCache;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.promotion.model.po.PromotionGiftItemPO;
import com.calvatro.basics.promotion.model.po.PromotionGiftItemPOExample;
import com.calvatro.basics.promotion.model.po.PromotionLimitRulePO;
import com.calvatro.basics.promotion.model.po.PromotionLimitRulePOExample;
import com.calvatro.basics.promotion.model.po.PromotionMerchantPO;
import com.calvatro.basics.promotion.model.po.PromotionMerchantPOExample;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.po.PromotionPOExample;
import com.calvatro.basics.promotion.model.po.PromotionScopeRecordPO;
import com.calvatro.basics.promotion.model.po.PromotionSingleRulePO;
import com.calvatro.basics.promotion.model.po.PromotionSingleRulePOExample;
import com.calvatro.basics.promotion.model.vo.MerchantAddVO;
import com.calvatro.basics.promotion.model.vo.MerchantVO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PromotionActivityVO;
import com.calvatro.basics.promotion.model.vo.PromotionStopVO;
import com.calvatro.basics.promotion.model.vo.SearchProductVO;
import com.calvatro.basics.promotion.model.vo.SelectionProductVO;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.common.context.UserContext;
import com.calvatro.common.utils.datastructure.CollectionUtil;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.user.client.api.UserContainer;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.annotation.Resource;

import ody.soa.search.response.SelectionProductPromotionSelectionSearchResponse;
import ody.soa.util.DeepCopier;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("promotionActivityWriteManage")
public class PromotionActivityWriteImpl implements PromotionActivityWriteManage {

	@Resource(name = "promotionDAO")
	private PromotionDAO promotionDAO;

	@Resource(name = "promotionScopeRecordDAO")
	private PromotionScopeRecordDAO promotionScopeRecordDAO;

	@Resource(name = "promotionSkuDAO")
	private PromotionSkuDAO promotionSkuDAO;

	@Resource(name = "promotionGiftItemDAO")
	private PromotionGiftItemDAO promotionGiftItemDAO;

	@Resource(name = "promotionSingleRuleDAO")
	private PromotionSingleRuleDAO promotionSingleRuleDAO;

	@Resource(name = "promotionLimitRuleDAO")
	private PromotionLimitRuleDAO promotionLimitRuleDAO;

	@Resource(name = "promotionLimitDAO")
	private PromotionLimitDAO promotionLimitDAO;

	@Resource(name = "activityAttendRecordMpDAO")
	private ActivityAttendRecordMpDAO activityAttendRecordMpDAO;

	@Resource(name = "activityAttendDAO")
	private ActivityAttendDAO activityAttendDAO;

	@Resource(name = "promotionWriteManage")
	private PromotionWriteManage promotionWriteManage;

	@Resource
	private OmqRemoteService omqRemoteService;

	@Resource(name = "functionFilter")
	private FunctionFilter functionFilter;

	@Resource(name = "promotionMerchantDAO")
	private PromotionMerchantDAO promotionMerchantDAO;
	@Autowired
	private SearchRemoteService searchRemoteService;

	private Logger log = LogUtils.getLogger( getClass());

	/**
	 * Updates run one row at a time, each by its own condition. Each copy carries only the fields
	 * to change plus the current user and time, and a null or empty list does nothing.
	 */
	private void updateScopeRecordBatch(List<PromotionScopeRecordPO> updateScopeAndSeriesIdPOs,
			PromotionScopeRecordDAO scopeBatchDAO) {
		if (Collections3.isNotEmpty(updateScopeAndSeriesIdPOs)) {
			for (PromotionScopeRecordPO po : updateScopeAndSeriesIdPOs) {
				PromotionScopeRecordPO poForUpdate = new PromotionScopeRecordPO();
				poForUpdate.setUpdateTime(new Date());
				poForUpdate.setUpdateUserid(getCurrentUserId());
				poForUpdate.setId(po.getId());
				poForUpdate.setPromPrice(po.getPromPrice());
				poForUpdate.setCompanyId(po.getCompanyId());
				poForUpdate.setSeriesParentId(po.getSeriesParentId());
				poForUpdate.setPromotionId(po.getPromotionId());
				poForUpdate.setMpId(po.getMpId());
				poForUpdate.setSortIndex(po.getSortIndex());
				scopeBatchDAO.updateScopeRecordByCondition(poForUpdate);
			}

		}
	}

	/**
	 * Resolution order is the logged-in user first, then UserContext. It falls back to 0 when
	 * neither gives an id, so audit fields are never null.
	 */
	private Long getCurrentUserId() {
		if (UserContainer.isLogin()) {
			return UserContainer.getUserInfo().getUserId() == null ? 0L : UserContainer.getUserInfo().getUserId();
		} else if (UserContext.getUserId() == null) {
			LogUtils.getLogger(com.calvatro.back.promotion.business.write.manage.promotion.activity.impl.PromotionActivityWriteImpl.class)
					.info("use default user");
			return 0L;
		} else {
			return UserContext.getUserId();
		}
	}

	@Override
	public boolean stopPromotionActivity(PromotionStopVO promotionStopVO) {
		// Rejects a null VO or a null promotion id with business error 050336.
		String id = promotionStopVO != null && promotionStopVO.getPromotionId() != null
				? promotionStopVO.getPromotionId().toString()
				: null;
		if (id == null) {
			LogUtils.getLogger(getClass()).error("促销活动ID不能为空,promotionId=" + id);
			throw OdyExceptionFactory.businessException("050336", new Object[0]);
		} else {
			boolean result = false;
			result = closePromotion(promotionStopVO.getPromotionId());
			return result;
		}
	}

	@Override
	public boolean copyPromotionActivity(PromotionStopVO promotionCopyVO) {
		if (promotionCopyVO != null && promotionCopyVO.getPromotionId() != null) {
			boolean result = false;
			result = clonePromotion(promotionCopyVO.getPromotionId());
			return result;
		} else {
			LogUtils.getLogger(getClass()).error("促销活动ID不能为空");
			throw OdyExceptionFactory.businessException("050336", new Object[0]);
		}
	}

	@Override
	public boolean deletePromotionActivity(PromotionStopVO promotionStopVO) {
		// No null check is made here, so a null VO throws a NullPointerException. Returns true
		// only when at least one row was deleted.
		PromotionPO promotionPO = new PromotionPO();
		promotionPO.setId(promotionStopVO.getPromotionId());
		int result;
		if ((result = promotionWriteManage.deletePromotionWithTx(promotionPO)) > 0) {
			return true;
		}
		return false;
	}

	@Override
	public boolean addMerchantListWithTx(MerchantAddVO requestVO) {
		// Only merchant-type requests are checked against the user's function permissions. A
		// failed check raises 050337 before anything is written.
		if (BackPromotionConstant.MERCHANT_TYPE_MERCHANT.equals(requestVO.getMerchantType())) {
			List<Long> merchantIdList = Collections3.extractToList(requestVO.getMerchantAddList(), "id");
			if (!this.functionFilter.checkUserFunction(merchantIdList)) {
				throw OdyExceptionFactory.businessException("050337", new Object[0]);
			}
		}

		return addMerchants(requestVO);
	}

	@Override
	public boolean deleteMerchantList(MerchantAddVO requestVO) {
		if (BackPromotionConstant.MERCHANT_TYPE_MERCHANT.equals(requestVO.getMerchantType())) {
			List<Long> merchantIdList = Collections3.extractToList(requestVO.getMerchantAddList(), "id");
			if (!this.functionFilter.checkUserFunction(merchantIdList)) {
				throw OdyExceptionFactory.businessException("050337", new Object[0]);
			}

			// Returns false when a merchant-type request has no merchant ids. Other merchant types
			// go straight on to deletion even with an empty list.
			if (Collections3.isEmpty(merchantIdList)) {
				return false;
			}
		}

		Map<Long, List<Long>> dto = new HashMap<>();
		List<Long> l = new ArrayList<>();

		for (MerchantVO mvo : requestVO.getMerchantAddList()) {
			l.add(mvo.getId());
		}

		dto.put(requestVO.getPromotionId(), l);

		Boolean result = false;
		result = deleteMerchantScopes(dto);
		return result;
	}

	public boolean addMerchants(MerchantAddVO requestVO) {
		List<MerchantVO> merchantAddList = requestVO.getMerchantAddList();
		Long promotionId = requestVO.getPromotionId();
		Integer merchantType = requestVO.getMerchantType();
		Long companyId = SystemContext.getCompanyId();
		PromotionPO promotion = null;
		// The promotion must exist before any merchant can be attached. A missing row fails with
		// business error 050322.
		if ((promotion = this.promotionDAO.selectByPrimaryKey(promotionId)) == null) {
			this.log.error("查询促销promotion表数据失败！ promotionId：" + promotionId);
			throw OdyExceptionFactory.businessException("050322", new Object[0]);
		} else {
			List<Long> merchantIdList = Collections3.extractToList(merchantAddList, "id");
			PromotionMerchantPOExample pmExampleProm = new PromotionMerchantPOExample();
			com.calvatro.basics.promotion.model.po.PromotionMerchantPOExample.Criteria pmCriteriaProm = pmExampleProm
					.createCriteria();
			pmCriteriaProm.andPromotionIdEqualTo(promotionId).andMerchantIdIn(merchantIdList)
					.andCompanyIdEqualTo(companyId).andIsDeletedEqualTo(0);
			if (merchantType != null) {
				pmCriteriaProm.andMerchantTypeEqualTo(merchantType);
			}

			List<PromotionMerchantPO> promMerchantList = null;
			promMerchantList = this.promotionMerchantDAO.selectByExample(pmExampleProm);
			Map<Long, PromotionMerchantPO> merchantId2POMap = Maps.newHashMap();
			if (Collections3.isNotEmpty(promMerchantList)) {
				merchantId2POMap = Collections3.extractToMap(promMerchantList, "merchantId");
			}

			List<PromotionMerchantPO> pmPromList = new ArrayList<>();

			for (MerchantVO bm : merchantAddList) {
				PromotionMerchantPO existPromotionMerchantPO;
				// Merchants that already have an undeleted row for this promotion, company and, if
				// given, merchant type are skipped. Only new merchants are inserted, so repeating
				// the same request adds nothing.
				if ((existPromotionMerchantPO = merchantId2POMap.get(bm.getId())) == null) {
					PromotionMerchantPO pmProm;
					(pmProm = new PromotionMerchantPO()).setCompanyId(companyId);
					pmProm.setMerchantIndicator(2);
					pmProm.setPromotionId(promotionId);
					pmProm.setMerchantId(bm.getId());
					pmProm.setMerchantName(bm.getName());
					pmProm.setCityCode(bm.getCityCode());
					pmProm.setProvinceCode(bm.getProvinceCode());
					pmProm.setRegionName(bm.getRegionName());
					pmProm.setMerchantType(merchantType);
					pmPromList.add(pmProm);
				}
			}

			// An empty insert list still returns true. This happens when every merchant is already
			// linked, and no product load is triggered.
			if (Collections3.isEmpty(pmPromList)) {
				return true;
			} else {
				promotionMerchantDAO.batchInsert(pmPromList);
				// Products are loaded in bulk only when the promotion's selection range is full
				// participation and the rows are merchant-type. Errors from submitting the load
				// are logged and swallowed, so the merchant insert above still stands and true is
				// returned.
				if (PromotionDict.FULL_PARTICIPATION.equals(promotion.getSelectionRange())
						&& BackPromotionConstant.MERCHANT_TYPE_MERCHANT.equals(merchantType)) {
					try {
						this.loadAllMerchantProduct(promotion,
								Collections3.extractToList(pmPromList, "merchantId"));
					} catch (Exception e) {
						OdyExceptionFactory.log(e);
						this.log.error("加载全部商品异常", e);
					}

					return true;
				} else {
					return true;
				}
			}
		}
	}

	@Override
	public Integer loadAllMerchantProduct(PromotionPO promotionPO, List<Long> merchantIds) {
		Long companyId = SystemContext.getCompanyId();
		// Runs on the promotion async pool and returns null at once, so callers never see the
		// count or any failure. The company id is captured here and set again inside the task,
		// because the worker thread does not carry the caller's SystemContext.
		ThreadPoolManageUtils.getPromotionAsyncThreadPool().submit(new Callable() {
			public Integer runLoadAllProducts() {
				try {
					SystemContext.setCompanyId(companyId);
					PromotionScopeRecordLoadAllManage promotionScopeRecordLoadAllManage = (PromotionScopeRecordLoadAllManage) SpringBeanHolder.getBean("promotionScopeRecordLoadAllManage");
					if (Collections3.isEmpty(merchantIds)) {
						return null;
					} else {
						SearchProductVO productVO;
						(productVO = new SearchProductVO()).setPromotionId(promotionPO.getId());
						productVO.setPromType(promotionPO.getPromType());
						productVO.setMerchantType(promotionPO.getMerchantType());
						productVO.setScopeType(BackPromotionConstant.COMMODITY_SEARCH_TYPE_COMMODITY);
						productVO.setMerchantIds(merchantIds);
						productVO.setMpFlag(1);
						PagerRequestVO<SearchProductVO> pagerRequestVO;
						(pagerRequestVO = new PagerRequestVO()).setObj(productVO);
						pagerRequestVO.setCompanyId(companyId.intValue());
						pagerRequestVO.setItemsPerPage(500);
						int currentPage = 1;

						// page through the search results until a page comes back short
						int size;
						do {
							Integer successCount;
							// The success count is read back from the cache on every page and the
							// page size is added to it. Progress therefore keeps adding to
							// whatever count is already cached for this promotion and company, and
							// starts from 0 when nothing is cached.
							if ((successCount = PromotionCache.readSynPromotionScopeRecordSuccessCount(
									promotionPO.getId(), companyId)) == null) {
								successCount = 0;
							}

							size = 0;
							pagerRequestVO.setCurrentPage(currentPage);


							SelectionProductPromotionSelectionSearchResponse searchResponse;
							if ((searchResponse = searchRemoteService.queryOmnichannelSearchProductList(pagerRequestVO)) != null
									&& Collections3.isNotEmpty(searchResponse.getMerchantProducts())) {
								size = searchResponse.getMerchantProducts().size();
								Long totalHit = searchResponse.getTotalHit();
								// The page of merchant products is deep-copied before it is saved,
								// so the save works on its own objects rather than on the remote
								// response's list.
								List<MerchantProduct> copyList = DeepCopier.copy(searchResponse.getMerchantProducts(), MerchantProduct.class);
								promotionScopeRecordLoadAllManage.saveLoadAllScopeRecordWithTx(copyList, promotionPO,
										merchantIds);
								// The total count is overwritten on every page with the search hit
								// total. Integer.parseInt throws once the total exceeds
								// Integer.MAX_VALUE, and that lands in the catch below.
								PromotionCache.writeSynPromotionScopeRecordTotalCount(promotionPO.getId(), companyId,
										Integer.parseInt(totalHit.toString()));
								successCount = successCount + size;
								PromotionCache.writeSynPromotionScopeRecordSuccessCount(promotionPO.getId(),
										companyId, successCount);
							}

							++currentPage;
						} while (size == 500);

						return 1;
					}
				} catch (Exception e) {
					OdyExceptionFactory.log(e);
					LogUtils.getLogger(this.getClass()).error("加载全部商品异常,promotionPO={}，merchantIds={}",
							new Object[]{promotionPO.getId(), merchantIds});
					PromotionMerchantWriteManage promotionMerchantWriteManage2;
					(promotionMerchantWriteManage2 = (PromotionMerchantWriteManage) SpringBeanHolder
							.getBean("promotionMerchantWriteManage")).rollBackInsertMerchantListWithTx(
									promotionPO.getId(), merchantIds);
					return 1;
				}
			}

			@Override
			public Object call() throws Exception {
				return this.runLoadAllProducts();
			}
		});
		return null;
	}

	@Override
	public boolean publishPromotionWithTx(PromotionActivityVO promotionActivityVO) {
		Long promotionId = promotionActivityVO.getId();
		Integer isPublish = promotionActivityVO.getIsPublish();
		PromotionPO record;
		(record = new PromotionPO()).setId(promotionId);
		record.setIsPublish(isPublish);
		int count = 0;
		// The op log is sent only when publishing, that is when isPublish is 1. The update below
		// runs for any value, and only non-null fields are written.
		if (isPublish != null && isPublish.intValue() == 1) {
			this.omqRemoteService.sendOpLog("promotion", "publish", promotionId, "发布秒杀活动",
					promotionActivityVO.getIsPublish(), isPublish);
		}

		return (count = this.promotionDAO.updateByPrimaryKeySelective(record, new PromotionPO.Column[0])) > 0;
	}

	@Override
	public boolean delSelectionProductsWithTx(List<SelectionProductVO> selectionProductVOs) {
		List<Long> promotionIds = Collections3.extractToList(selectionProductVOs, "promotionId");
		List<PromotionPO> promotions = null;
		PromotionPOExample promotionPOExample;
		(promotionPOExample = new PromotionPOExample()).createCriteria().andIdIn(promotionIds);
		// An empty result means none of the given promotion ids exist, and this fails with 050340
		// before anything is deleted.
		if (CollectionUtil.isBlank(promotions = this.promotionDAO.selectByExample(promotionPOExample))) {
			this.log.error("查询promotion数据失败！");
			throw OdyExceptionFactory.businessException("050340", new Object[0]);
		} else {
			Map<Long, PromotionPO> idPromotionMap;
			if (Collections3.isEmpty(idPromotionMap = Collections3.extractToMap(promotions, "id"))) {
				this.log.error("查询promotion数据失败！");
				throw OdyExceptionFactory.businessException("050340", new Object[0]);
			} else {
				int count;
				// When no sku rows were deleted, the op log falls back to the number of requested
				// products, so the log always reports a non-zero count for a non-empty request.
				if ((count = this.removeSelectionProductRules(selectionProductVOs)) == 0) {
					count = selectionProductVOs.size();
				}

				this.omqRemoteService.sendOpLog("promotion_sku", "delete", Long.valueOf(0L), "撤出%个商品",
						Integer.valueOf(count), null);

				for (SelectionProductVO productVO : selectionProductVOs) {
					this.omqRemoteService.sendOpLog("promotion_sku", "delete", productVO.getId(), "撤出商品%",
							productVO.getMpId(), productVO.getMpCode());
				}

				if (Collections3.isNotEmpty(selectionProductVOs)) {
					this.removeSkuCache(promotions, selectionProductVOs);
				}

				return true;
			}
		}
	}

	/**
	 * Each product removal soft-deletes its sku, scope, gift, single-rule and limit-rule rows.
	 * Only sku deletions are counted in the return value.
	 */
	private int removeSelectionProductRules(List<SelectionProductVO> selectionProductVOs) {
		int count = 0;

		for (SelectionProductVO selectionProductVO : selectionProductVOs) {
			count += this.deleteSkuRecords(selectionProductVO);
			this.deleteScopeRecords(selectionProductVO);
			this.deleteGiftItems(selectionProductVO);
			this.deleteSingleRules(selectionProductVO);
			this.deleteLimitRules(selectionProductVO);
		}

		return count;
	}

	private void deleteLimitRules(SelectionProductVO selectionProductVO) {
		PromotionLimitRulePO po = new PromotionLimitRulePO();
		PromotionLimitRulePOExample example = new PromotionLimitRulePOExample();
		po.setIsDeleted(1);
		po.setUpdateTime(new Date());
		// Only limit rules of type 3 whose limitRef is this mpId are soft-deleted. Rules of other
		// limit types for the same promotion stay as they are.
		example.createCriteria().andPromotionIdEqualTo(selectionProductVO.getPromotionId()).andLimitTypeEqualTo(3)
				.andLimitRefEqualTo(selectionProductVO.getMpId()).andIsDeletedEqualTo(0);
		this.promotionLimitRuleDAO.updateByExampleSelective(po, example, new PromotionLimitRulePO.Column[0]);
	}

	private void deleteSingleRules(SelectionProductVO selectionProductVO) {
		PromotionSingleRulePO po = new PromotionSingleRulePO();
		PromotionSingleRulePOExample example = new PromotionSingleRulePOExample();
		PromotionSingleRulePOExample exampleSeries = new PromotionSingleRulePOExample();
		po.setIsDeleted(1);
		po.setUpdateTime(new Date());
		example.createCriteria().andPromotionIdEqualTo(selectionProductVO.getPromotionId())
				.andMpIdEqualTo(selectionProductVO.getMpId()).andIsDeletedEqualTo(0);
		exampleSeries.createCriteria().andPromotionIdEqualTo(selectionProductVO.getPromotionId())
				.andSeriesParentIdEqualTo(selectionProductVO.getMpId()).andIsDeletedEqualTo(0);
		this.promotionSingleRuleDAO.updateByExampleSelective(po, exampleSeries, new PromotionSingleRulePO.Column[0]);
		this.promotionSingleRuleDAO.updateByExampleSelective(po, example, new PromotionSingleRulePO.Column[0]);
	}

	private void deleteGiftItems(SelectionProductVO selectionProductVO) {
		PromotionGiftItemPO po = new PromotionGiftItemPO();
		PromotionGiftItemPOExample example = new PromotionGiftItemPOExample();
		po.setIsDeleted(1);
		po.setUpdateTime(new Date());
		example.createCriteria().andPromotionIdEqualTo(selectionProductVO.getPromotionId())
				.andMasterRefEqualTo(selectionProductVO.getMpId()).andIsDeletedEqualTo(0);
		this.promotionGiftItemDAO.updateByExampleSelective(po, example, new PromotionGiftItemPO.Column[0]);
	}
}
