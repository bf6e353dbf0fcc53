package com.calvatro.back.promotion.business.write.manage.promotion.activity.impl;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.mkt.cache.POSCache;
import com.calvatro.back.mkt.selection.business.write.manage.MktThemeConfigWriteManage;
import com.calvatro.back.promotion.business.write.manage.promotion.activity.PromotionActivityWriteManage;
import com.calvatro.back.remote.common.OmqRemoteService;
import com.calvatro.basics.activityapply.model.po.ActivityAttendPO;
import com.calvatro.basics.activityapply.model.po.ActivityAttendPOExample;
import com.calvatro.basics.common.model.constant.OpLogConstant;
import com.calvatro.basics.dao.activityapply.ActivityAttendDAO;
import com.calvatro.basics.dao.promotion.ActivityScheduleDAO;
import com.calvatro.basics.dao.promotion.ActivityScheduleMpDAO;
import com.calvatro.basics.dao.promotion.ActivityScheduleRefDAO;
import com.calvatro.basics.dao.promotion.PromotionDAO;
import com.calvatro.basics.dao.promotion.PromotionExtDAO;
import com.calvatro.basics.dao.promotion.PromotionLimitRuleDAO;
import com.calvatro.basics.dao.promotion.PromotionMerchantDAO;
import com.calvatro.basics.dao.promotion.PromotionScopeRecordDAO;
import com.calvatro.basics.dao.promotion.PromotionSingleRuleDAO;
import com.calvatro.basics.dao.promotion.PromotionSkuDAO;
import com.calvatro.basics.mkt.cache.promotion.PromotionCache;
import com.calvatro.basics.promotion.model.dto.input.ActivityScheduleDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionInputDTO;
import com.calvatro.basics.promotion.model.po.ActivityScheduleMpPO;
import com.calvatro.basics.promotion.model.po.ActivityScheduleMpPOExample;
import com.calvatro.basics.promotion.model.po.ActivitySchedulePO;
import com.calvatro.basics.promotion.model.po.ActivitySchedulePOExample;
import com.calvatro.basics.promotion.model.po.ActivityScheduleRefPO;
import com.calvatro.basics.promotion.model.po.ActivityScheduleRefPOExample;
import com.calvatro.basics.promotion.model.po.PromotionLimitRulePO;
import com.calvatro.basics.promotion.model.po.PromotionLimitRulePOExample;
import com.calvatro.basics.promotion.model.po.PromotionMerchantPO;
import com.calvatro.basics.promotion.model.po.PromotionMerchantPOExample;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.po.PromotionPOExample;
import com.calvatro.basics.promotion.model.po.PromotionScopeRecordPO;
import com.calvatro.basics.promotion.model.po.PromotionScopeRecordPOExample;
import com.calvatro.basics.promotion.model.po.PromotionSingleRulePO;
import com.calvatro.basics.promotion.model.po.PromotionSingleRulePOExample;
import com.calvatro.basics.promotion.model.po.PromotionSkuPO;
import com.calvatro.basics.promotion.model.po.PromotionSkuPOExample;
import com.calvatro.basics.utils.BeanMapper;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.utils.SEQUtil;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import org.apache.commons.lang3.time.DateUtils;
import org.springframework.stereotype.Service;

@Service("promotionActivityWriteManage")
public class PromotionActivityWriteManageImpl implements PromotionActivityWriteManage {
	@Resource(name = "promotionDAO")
	private PromotionDAO promotionDAO;
	@Resource(name = "promotionScopeRecordDAO")
	private PromotionScopeRecordDAO promotionScopeRecordDAO;
	@Resource(name = "promotionSkuDAO")
	private PromotionSkuDAO promotionSkuDAO;
	@Resource(name = "promotionSingleRuleDAO")
	private PromotionSingleRuleDAO promotionSingleRuleDAO;
	@Resource(name = "promotionLimitRuleDAO")
	private PromotionLimitRuleDAO promotionLimitRuleDAO;
	@Resource(name = "activityAttendDAO")
	private ActivityAttendDAO activityAttendDAO;
	@Resource(name = "activityScheduleDAO")
	private ActivityScheduleDAO activityScheduleDAO;
	@Resource(name = "activityScheduleMpDAO")
	private ActivityScheduleMpDAO activityScheduleMpDAO;
	@Resource
	private OmqRemoteService omqRemoteService;
	@Resource(name = "mktThemeConfigWriteManage")
	private MktThemeConfigWriteManage mktThemeConfigWriteManage;
	@Resource(name = "promotionMerchantDAO")
	private PromotionMerchantDAO promotionMerchantDAO;
	@Resource
	private PromotionExtDAO promotionExtDAO;
	@Resource
	private ActivityScheduleRefDAO activityScheduleRefDAOWrite;

	/**
	 * Soft-deletes every merchant, scope record and schedule-mp row of the promotion, with no
	 * company filter.
	 */
	private void resetMerchantsAndSelections(Long promotionId) {
		PromotionMerchantPOExample promMerchantExample = new PromotionMerchantPOExample();
		promMerchantExample.createCriteria().andPromotionIdEqualTo(promotionId);
		PromotionMerchantPO updatePromMerchantPO = new PromotionMerchantPO();
		updatePromMerchantPO.setIsDeleted(1);
		promotionMerchantDAO.updateByExampleSelective(updatePromMerchantPO, promMerchantExample);
		PromotionScopeRecordPOExample scopeRecordExample = new PromotionScopeRecordPOExample();
		scopeRecordExample.createCriteria().andPromotionIdEqualTo(promotionId);
		PromotionScopeRecordPO updateScopeRecordPO = new PromotionScopeRecordPO();
		updateScopeRecordPO.setIsDeleted(1);
		promotionScopeRecordDAO.updateByExampleSelective(updateScopeRecordPO, scopeRecordExample);
		ActivityScheduleMpPOExample scheduleMpPOExample = new ActivityScheduleMpPOExample();
		scheduleMpPOExample.createCriteria().andRefThemeIdEqualTo(promotionId);
		ActivityScheduleMpPO updateScheduleMpPO = new ActivityScheduleMpPO();
		updateScheduleMpPO.setIsDeleted(1);
		activityScheduleMpDAO.updateByExampleSelective(updateScheduleMpPO, scheduleMpPOExample);
	}
	/**
	 * Syncs the promotion's schedules with the input list. Entries without an id are inserted,
	 * stored ids missing from the input are soft-deleted, and entries whose times changed are
	 * updated.
	 */
	private void operateActivitySchedule(PromotionInputDTO promotionInputDTO) {
		ActivitySchedulePOExample example = new ActivitySchedulePOExample();
		// Schedules belong to a promotion through ref type 1 and its id as ref theme.
		example.createCriteria().andRefTypeEqualTo(1).andRefThemeIdEqualTo(promotionInputDTO.getPromotionId());
		List<ActivitySchedulePO> activitySchedulePOList = null;
		activitySchedulePOList = activityScheduleDAO.selectByExample(example);
		List<Long> oldActivityScheduleIdList = Collections3.extractToList(activitySchedulePOList, "id");
		Map<Long, ActivitySchedulePO> idActivitySchedulePOMap = Collections3.extractToMap(activitySchedulePOList, "id");
		List<ActivityScheduleDTO> newActivityScheduleList = promotionInputDTO.getActivityScheduleList();
		List<Long> newActivityScheduleIdList = Collections3.extractToList(newActivityScheduleList, "id");
		List<Long> activityScheduleIdListForDel = new ArrayList<>();
		List<ActivityScheduleDTO> activityScheduleListForAdd = new ArrayList<>();
		List<ActivityScheduleDTO> activityScheduleListForUpdate = new ArrayList<>();
		for (ActivityScheduleDTO activityScheduleDTO : newActivityScheduleList) {
			Long id = activityScheduleDTO.getId();
			if (id == null) {
				activityScheduleListForAdd.add(activityScheduleDTO);
			} else {
				// Only schedules whose start or end time differ from the stored row are queued for
				// update. An id with no stored match is also queued.
				if(checkSingleActivitySchedule(idActivitySchedulePOMap,activityScheduleDTO)){
					activityScheduleListForUpdate.add(activityScheduleDTO);
				}
			}
		}
		// Stored schedule ids absent from the incoming list are deleted. For example, stored {10,
		// 11, 12} with incoming ids {11, null} deletes 10 and 12, adds one new schedule, and
		// updates 11 only if its times changed.
		for (Long oldId : oldActivityScheduleIdList) {
			if (!newActivityScheduleIdList.contains(oldId)) {
				activityScheduleIdListForDel.add(oldId);
			}
		}

		// The schedule-mp rows of the removed schedules are soft-deleted before the schedules
		// themselves. They are matched by ref type 1, this promotion and the removed schedule ids.
		if (Collections3.isNotEmpty(activityScheduleIdListForDel)) {
			ActivityScheduleMpPOExample mpPOExample = new ActivityScheduleMpPOExample();
			mpPOExample.createCriteria().andRefTypeEqualTo(1).andRefThemeIdEqualTo(promotionInputDTO.getPromotionId())
					.andActivityScheduleIdIn(activityScheduleIdListForDel);
			ActivityScheduleMpPO mpRecord = new ActivityScheduleMpPO();
			mpRecord.setIsDeleted(1);
			activityScheduleMpDAO.updateByExampleSelective(mpRecord, mpPOExample);
			ActivitySchedulePOExample asExample = new ActivitySchedulePOExample();
			asExample.createCriteria().andIdIn(activityScheduleIdListForDel);
			ActivitySchedulePO record = new ActivitySchedulePO();
			record.setIsDeleted(1);
			activityScheduleDAO.updateByExampleSelective(record, asExample);
		}

		if (Collections3.isNotEmpty(activityScheduleListForAdd)) {
			List<ActivitySchedulePO> recordList = BeanMapper.mapList(activityScheduleListForAdd, ActivitySchedulePO.class);
			// New rows get a generated id, isDeleted 0 and the current company, whatever the DTO
			// carried.
			for (ActivitySchedulePO po : recordList) {
				po.setId(SEQUtil.getUUID());
				po.setIsDeleted(0);
				po.setCompanyId(SystemContext.getCompanyId());
			}
			activityScheduleDAO.batchInsert(recordList);
		}
		if (Collections3.isNotEmpty(activityScheduleListForUpdate)) {
			List<ActivitySchedulePO> recordList = new ArrayList<>();
			// Only start and end time are written. The update is selective, so all other stored
			// columns are kept.
			for (ActivityScheduleDTO activityScheduleDTO : activityScheduleListForUpdate) {
				ActivitySchedulePOExample asExample = new ActivitySchedulePOExample();
				asExample.createCriteria().andIdEqualTo(activityScheduleDTO.getId());
				ActivitySchedulePO record = new ActivitySchedulePO();
				record.setStartTime(activityScheduleDTO.getStartTime());
				record.setEndTime(activityScheduleDTO.getEndTime());
				recordList.add(record);
				activityScheduleDAO.updateByExampleSelective(record, asExample);
			}

		}
	}
	/**
	 * Soft-deletes the promotion's single and limit rules in the current company. Scope records
	 * are narrowed to the given merchants only when the list is non-empty. A null or empty list
	 * soft-deletes all scope records of the promotion in the company.
	 */
	private void deleteScopeInfo(Long promotionId, List<Long> merchantIds) {
		PromotionSingleRulePOExample singleExample = new PromotionSingleRulePOExample();
		singleExample.createCriteria().andPromotionIdEqualTo(promotionId)
				.andCompanyIdEqualTo(SystemContext.getCompanyId());
		PromotionSingleRulePO singleRecord = new PromotionSingleRulePO();
		singleRecord.setIsDeleted(1);
		promotionSingleRuleDAO.updateByExampleSelective(singleRecord, singleExample);

		PromotionLimitRulePOExample limitExample = new PromotionLimitRulePOExample();
		limitExample.createCriteria().andPromotionIdEqualTo(promotionId)
				.andCompanyIdEqualTo(SystemContext.getCompanyId());
		PromotionLimitRulePO limitRecord = new PromotionLimitRulePO();
		limitRecord.setIsDeleted(1);
		promotionLimitRuleDAO.updateByExampleSelective(limitRecord, limitExample);

		PromotionScopeRecordPOExample scopeExample = new PromotionScopeRecordPOExample();
		PromotionScopeRecordPOExample.Criteria criteria2 = scopeExample.createCriteria()
				.andPromotionIdEqualTo(promotionId)
				.andCompanyIdEqualTo(SystemContext.getCompanyId());
		if (Collections3.isNotEmpty(merchantIds)) {
			criteria2.andMerchantIdIn(merchantIds);
		}
		PromotionScopeRecordPO scopeRecord = new PromotionScopeRecordPO();
		scopeRecord.setIsDeleted(1);
		promotionScopeRecordDAO.updateByExampleSelective(scopeRecord, scopeExample);
	}
	/**
	 * Returns true when the schedule must be written. That is when there is no stored map, no
	 * stored row for the id, or either time differs. Date.compareTo compares instants to the
	 * millisecond, so equal instants count as unchanged.
	 */
	private Boolean checkSingleActivitySchedule(Map<Long, ActivitySchedulePO> idActivitySchedulePOMap,ActivityScheduleDTO activityScheduleDTO) {
		if(idActivitySchedulePOMap==null){
			return true;
		}
		ActivitySchedulePO activitySchedulePO = idActivitySchedulePOMap.get(activityScheduleDTO.getId());
		if(activitySchedulePO==null){
			return true;
		}
		Date oldStartTime = activitySchedulePO.getStartTime();
		Date  oldEndTime  = activitySchedulePO.getEndTime();
		Date  newStartTime = activityScheduleDTO.getStartTime();
		Date  newEndTime = activityScheduleDTO.getEndTime();
		if(oldStartTime.compareTo(newStartTime)==0&&oldEndTime.compareTo(newEndTime)==0){
			return false;
		}
		return true;
	}
	/**
	 * Runs the shared input checks first, then requires the promotion id and type. A rule list is
	 * required only for types 2 and 3.
	 */
	private void validateUpdatePromotionInput(PromotionInputDTO promotionInputDTO) {
		validatePromotionInput(promotionInputDTO);
		validateIsNull(promotionInputDTO.getPromotionId(), "促销活动ID不能为空");
		validateIsNull(promotionInputDTO.getPromType(), "促销类型不能为空");
		if (promotionInputDTO.getPromType().intValue() == 3
				|| promotionInputDTO.getPromType().intValue() == 2) {
			validateIsNull(promotionInputDTO.getPromotionRuleList(), "促销活动规则不能为空");
		}
	}

	/**
	 * Stops one promotion. Only status 4 or 2 may be stopped, and an unknown id throws. The
	 * promotion gets status 6 and isAvailable 0, then its SKUs are made unavailable, linked
	 * promotions are stopped for type 14, attendances are closed, a close log is sent and caches
	 * are cleared.
	 */
	private boolean stopPromotionWithTx(Long id) {
		Long companyId = SystemContext.getCompanyId();
		PromotionPO promotion = null;
		promotion = promotionDAO.selectByPrimaryKey(id);

		if (promotion == null) {
			LogUtils.getLogger(getClass()).error("查不到该促销活动,promotionId=" + id);
			throw OdyExceptionFactory.businessException("050387", new Object[0]);
		}
		int promotionStatus = promotion.getStatus().intValue();
		if ((promotionStatus != 4) && (promotionStatus != 2)) {
			LogUtils.getLogger(getClass()).error("促销活动不是已生效活动，不能修改,promotionId=" + id);
			throw OdyExceptionFactory.businessException("050393", new Object[0]);
		}
		PromotionPO pRecord = new PromotionPO();
		pRecord.setId(id);
		pRecord.setStatus(6);
		pRecord.setIsAvailable(0);
		pRecord.setUpdateTime(new Date());

		this.promotionDAO.updateByPrimaryKeySelective(pRecord);
		PromotionSkuPO promotionSku = new PromotionSkuPO();
		promotionSku.setIsAvailable(0);
		PromotionSkuPOExample promotionSkuExample = new PromotionSkuPOExample();
		promotionSkuExample.createCriteria().andPromotionIdEqualTo(id);
		// The SKUs are read before they are marked unavailable, so their mp ids remain available
		// for cache removal at the end.
		List<PromotionSkuPO> skus = null;
		skus = promotionSkuDAO.selectByExample(promotionSkuExample);
		promotionSkuDAO.updateByExampleSelective(promotionSku, promotionSkuExample);
		if ((1 == promotion.getPromType().intValue())
				|| (promotion.getPromType().intValue() == 7)
				|| (8 == promotion.getPromType().intValue())) {
			PromotionScopeRecordPOExample esrExample = new PromotionScopeRecordPOExample();
			esrExample.createCriteria().andPromotionIdEqualTo(id)
					.andIsMutexEqualTo(Integer.parseInt(String.valueOf(0)))
					.andPromPriceIsNotNull();
			List<PromotionScopeRecordPO> lprs = null;
			lprs = promotionScopeRecordDAO.selectByExample(esrExample);
			if ((lprs == null) || (lprs.size() <= 0)) {
				LogUtils.getLogger(getClass()).info("Here no record to send to GPS");
			}
		}
		List<Long> promotionIds = null;
		// For type 14, the promotions referenced through schedule refs ("refTheme") are stopped as
		// well. Their ids are also used for the mp cache removal below.
		if (14 == promotion.getPromType().intValue()) {
			ActivityScheduleRefPOExample example = new ActivityScheduleRefPOExample();
			example.createCriteria().andActivityIdEqualTo(promotion.getId());
			List<ActivityScheduleRefPO> activityScheduleRefPOList = null;
			activityScheduleRefPOList = activityScheduleRefDAOWrite.selectByExample(example);
			if (Collections3.isNotEmpty(activityScheduleRefPOList)) {
				promotionIds = Collections3.extractToList(activityScheduleRefPOList, "refTheme");
				this.stopPromotions(promotionIds);
			}
		}
		ActivityAttendPOExample example = new ActivityAttendPOExample();
		example.createCriteria().andRefThemeIdEqualTo(id).andRefTypeEqualTo(1);
		List<ActivityAttendPO> attends = activityAttendDAO.selectByExample(example);
		if ((attends != null) && (attends.size() > 0)) {
			Date now = new Date();
			// Each attendance is marked status 2 and its window is cut to now. A missing start or
			// end becomes now. A start in the future sets both start and end to now; otherwise an
			// end in the future becomes now. For example, with now at 10:00, 12:00–18:00 becomes
			// 10:00–10:00 and 08:00–18:00 becomes 08:00–10:00.
			for (ActivityAttendPO attend : attends) {
				ActivityAttendPO record = new ActivityAttendPO();
				record.setId(attend.getId());
				record.setCompanyId(attend.getCompanyId());
				record.setStatus(2);
				if (attend.getStartTime() == null) {
					record.setStartTime(now);
				}
				if (attend.getEndTime() == null) {
					record.setEndTime(now);
				}
				if (attend.getStartTime() != null && attend.getStartTime().after(now)) {
					record.setStartTime(now);
					record.setEndTime(now);
				} else if (attend.getEndTime() != null && attend.getEndTime().after(now)) {
					record.setEndTime(now);
				}
				pRecord.setUpdateTime(new Date());
				activityAttendDAO.updateByPrimaryKeySelective(record);
			}
		}
		omqRemoteService.sendActivityLog(promotion.getPromType(), promotion.getPromTitle(), promotion.getId(), OpLogConstant.OperationType.CLOSE.getDesc());
		// Caches are cleared only when the promotion had SKUs. promotionIds stays null unless this
		// is a type 14 promotion with refs.
		if (Collections3.isNotEmpty(skus)) {
			List<Long> mpIds = Collections3.extractToList(skus, "mpId");
			removePromotionCache(mpIds, companyId, id, promotionIds);
		}
		Date now = null;
		// The POS update time comes from the database clock, not the local one.
		now = this.promotionExtDAO.getCurrentTime();
		POSCache.writePromotionUpdateTime(Long.valueOf(now.getTime()).longValue());
		return true;
	}

	/**
	 * Linked promotions are stopped only if they have status 4 and have not ended before midnight
	 * today. Their SKUs are soft-deleted, while the stopped promotion's own SKUs are only marked
	 * unavailable. A null or empty id list, or no matching promotion, returns true with nothing
	 * written.
	 */
	private boolean stopPromotions(List<Long> promotionIds) {
		if (Collections3.isEmpty(promotionIds)) {
			return true;
		}
		// only promotions still in effect from the start of today onwards are stopped
		Date now = DateUtils.setHours(new Date(), 0);
		now = DateUtils.setMinutes(now, 0);
		now = DateUtils.setSeconds(now, 0);
		now = DateUtils.setMilliseconds(now, 0);
		List<PromotionPO> promotions = null;
		PromotionPOExample promotionPOExample = new PromotionPOExample();
		promotionPOExample.createCriteria().andIdIn(promotionIds).andStatusEqualTo(4)
				.andEndTimeGreaterThanOrEqualTo(now);
		promotions = promotionDAO.selectByExample(promotionPOExample);
		if (Collections3.isEmpty(promotions)) {
			return true;
		}
		List allowIds = Collections3.extractToList(promotions, "id");
		PromotionPO pRecord = new PromotionPO();
		pRecord.setStatus(6);
		pRecord.setIsAvailable(0);

		promotionPOExample = new PromotionPOExample();
		promotionPOExample.createCriteria().andIdIn(allowIds);
		promotionDAO.updateByExampleSelective(pRecord, promotionPOExample);

		PromotionSkuPO promotionSku = new PromotionSkuPO();
		promotionSku.setIsDeleted(1);
		PromotionSkuPOExample promotionSkuExample = new PromotionSkuPOExample();
		promotionSkuExample.createCriteria().andPromotionIdIn(allowIds);
		promotionSkuDAO.updateByExampleSelective(promotionSku, promotionSkuExample);

		PromotionScopeRecordPOExample esrExample = new PromotionScopeRecordPOExample();
		esrExample.createCriteria().andPromotionIdIn(allowIds).andPromPriceIsNotNull()
				.andIsMutexEqualTo(Integer.parseInt(String.valueOf(0)));
		promotionScopeRecordDAO.selectByExample(esrExample);

		return true;
	}

	/**
	 * Removes the SKU cache of the given mp ids first. The mp cache of the linked promotions is
	 * removed only when the promotion has channel codes and linked ids are given.
	 */
	private void removePromotionCache(List<Long> mpIds, Long companyId, Long id, List<Long> promotionIds) {
		try {
			PromotionCache.removePromotionSkuCache(mpIds, companyId);
			List<String> channelCodes = this.mktThemeConfigWriteManage.getPromotionChannelCodes(id);
			if (Collections3.isEmpty(channelCodes)) {
				return;
			}
			if (Collections3.isNotEmpty(promotionIds)) {
				PromotionCache.removePromotionMpCache(promotionIds, channelCodes);
			}
		} catch (Exception e) {
			OdyExceptionFactory.log(e);
			LogUtils.getLogger(getClass()).error("获取促销活动渠道或门店异常", e);
		}
	}

}
