package com.calvatro.back.promotion.business.write.manage.promotion.activity.impl;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.mkt.cache.POSCache;
import com.calvatro.back.mkt.selection.business.write.manage.MktThemeConfigWriteManage;
import com.calvatro.back.promotion.business.read.manage.promotion.activity.PromotionActivityReadManage;
import com.calvatro.back.promotion.business.write.manage.promotion.activity.PromotionActivityWriteManage;
import com.calvatro.back.remote.common.OmqRemoteService;
import com.calvatro.basics.activityapply.model.po.ActivityAttendPO;
import com.calvatro.basics.activityapply.model.po.ActivityAttendPOExample;
import com.calvatro.basics.common.model.constant.OpLogConstant;
import com.calvatro.basics.dao.activityapply.ActivityAttendDAO;
import com.calvatro.basics.dao.activityapply.ActivityAttendRecordMpDAO;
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
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import org.apache.commons.lang3.time.DateUtils;
import org.springframework.stereotype.Service;

@Service(value = "promotionActivityWriteManage")
public class PromotionActivityWriteImpl implements PromotionActivityWriteManage {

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

    @Resource(name = "activityAttendRecordMpDAO")
    private ActivityAttendRecordMpDAO activityAttendRecordMpDAO;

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

	@Resource(name = "promotionActivityReadManage")
	private PromotionActivityReadManage promotionActivityReadManage;

	@Resource(name = "promotionMerchantDAO")
	private PromotionMerchantDAO promotionMerchantDAO;

	@Resource
	private PromotionExtDAO promotionExtDAO;

	@Resource
	private ActivityScheduleRefDAO activityScheduleRefDAO;

	/**
	 * This soft-deletes merchant links, scope records and schedule MP links for a promotion, with
	 * no company filter. The MP links are matched on refThemeId only, whatever their refType.
	 */
	private void deletePromotionRelations(Long promotionId){
		PromotionMerchantPOExample promMerchantExample = new PromotionMerchantPOExample();
		promMerchantExample.createCriteria().andPromotionIdEqualTo(promotionId);
		PromotionMerchantPO updatePromMerchantPO = new PromotionMerchantPO();
		updatePromMerchantPO.setIsDeleted(1);
		promotionMerchantDAO.updateByExampleSelective(updatePromMerchantPO,promMerchantExample, new PromotionMerchantPO.Column[0]);

		PromotionScopeRecordPOExample scopeRecordExample = new PromotionScopeRecordPOExample();
		scopeRecordExample.createCriteria().andPromotionIdEqualTo(promotionId);
		PromotionScopeRecordPO updateScopeRecordPO = new PromotionScopeRecordPO();
		updateScopeRecordPO.setIsDeleted(1);
		promotionScopeRecordDAO.updateByExampleSelective(updateScopeRecordPO, scopeRecordExample, new PromotionScopeRecordPO.Column[0]);

		ActivityScheduleMpPOExample scheduleMpPOExample = new ActivityScheduleMpPOExample();
		scheduleMpPOExample.createCriteria().andRefThemeIdEqualTo(promotionId);
		ActivityScheduleMpPO updateScheduleMpPO = new ActivityScheduleMpPO();
		updateScheduleMpPO.setIsDeleted(1);
		activityScheduleMpDAO.updateByExampleSelective(updateScheduleMpPO, scheduleMpPOExample, new ActivityScheduleMpPO.Column[0]);
	}

	/**
	 * This reconciles the refType 1 schedules of a promotion with the input list. DTOs without an
	 * id are inserted, DTOs whose times differ are updated, and stored ids that are absent from
	 * the input are soft-deleted along with their MP links. A null schedule list in the input
	 * throws an exception.
	 */
	private void syncActivitySchedules(PromotionInputDTO input) {
		ActivitySchedulePOExample example = new ActivitySchedulePOExample();
		example.createCriteria().andRefTypeEqualTo(1).andRefThemeIdEqualTo(input.getPromotionId());
		List<ActivitySchedulePO> activitySchedulePOList = activityScheduleDAO.selectByExample(example);
		List<Long> oldActivityScheduleIdList = Collections3.extractToList(activitySchedulePOList, "id");
		Map<Long, ActivitySchedulePO> idActivitySchedulePOMap = Collections3.extractToMap(activitySchedulePOList, "id");
		List<ActivityScheduleDTO> newActivityScheduleList = input.getActivityScheduleList();
		List<Long> newActivityScheduleIdList = Collections3.extractToList(newActivityScheduleList, "id");
		List<Long> activityScheduleIdListForDel = new ArrayList<Long>();
		List<ActivityScheduleDTO> activityScheduleListForAdd = new ArrayList<ActivityScheduleDTO>();
		List<ActivityScheduleDTO> activityScheduleListForUpdate = new ArrayList<ActivityScheduleDTO>();
		for(ActivityScheduleDTO activityScheduleDTO : newActivityScheduleList) {
			Long id = activityScheduleDTO.getId();
			if(id == null) {
				activityScheduleListForAdd.add(activityScheduleDTO);
			} else if(isScheduleChanged(idActivitySchedulePOMap, activityScheduleDTO).booleanValue()) {
				activityScheduleListForUpdate.add(activityScheduleDTO);
			}
		}

		for(Long oldId : oldActivityScheduleIdList) {
			if(!newActivityScheduleIdList.contains(oldId)) {
				activityScheduleIdListForDel.add(oldId);
			}
		}

		// The MP links are soft-deleted before their schedules, and both are scoped to the same id
		// list.
		if(Collections3.isNotEmpty(activityScheduleIdListForDel)) {
			ActivityScheduleMpPOExample mpPOExample;
			(mpPOExample = new ActivityScheduleMpPOExample()).createCriteria().andRefTypeEqualTo(1).andRefThemeIdEqualTo(input.getPromotionId()).andActivityScheduleIdIn(activityScheduleIdListForDel);
			ActivityScheduleMpPO mpRecord;
			(mpRecord = new ActivityScheduleMpPO()).setIsDeleted(1);
			this.activityScheduleMpDAO.updateByExampleSelective(mpRecord, mpPOExample, new ActivityScheduleMpPO.Column[0]);
			ActivitySchedulePOExample asExample;
			(asExample = new ActivitySchedulePOExample()).createCriteria().andIdIn(activityScheduleIdListForDel);
			ActivitySchedulePO record;
			(record = new ActivitySchedulePO()).setIsDeleted(1);
			this.activityScheduleDAO.updateByExampleSelective(record, asExample, new ActivitySchedulePO.Column[0]);
		}

		if(Collections3.isNotEmpty(activityScheduleListForAdd)) {
			List<ActivitySchedulePO> recordList = BeanMapper.mapList(activityScheduleListForAdd, ActivitySchedulePO.class);
			Iterator iterator = recordList.iterator();

			while(iterator.hasNext()) {
				ActivitySchedulePO po = (ActivitySchedulePO)iterator.next();
				// The ids are cleared so batchInsert assigns new ones. Only DTOs with a null id
				// reach this point.
				po.setId((Long)null);
			}

			this.activityScheduleDAO.batchInsert(recordList);
		}

		if(Collections3.isNotEmpty(activityScheduleListForUpdate)) {
			List<ActivitySchedulePO> recordList = new ArrayList<ActivitySchedulePO>();

			// Only the start and end times are written, and they are written one row at a time by
			// id. recordList is filled but never read.
			for(ActivityScheduleDTO activityScheduleDTO : activityScheduleListForUpdate) {
				ActivitySchedulePOExample asExample;
				(asExample = new ActivitySchedulePOExample()).createCriteria().andIdEqualTo(activityScheduleDTO.getId());
				ActivitySchedulePO record;
				(record = new ActivitySchedulePO()).setStartTime(activityScheduleDTO.getStartTime());
				record.setEndTime(activityScheduleDTO.getEndTime());
				recordList.add(record);
				this.activityScheduleDAO.updateByExampleSelective(record, asExample, new ActivitySchedulePO.Column[0]);
			}
		}

	}

	/**
	 * This soft-deletes the single rules, limit rules and scope records of a promotion within the
	 * current company. An empty or null merchant list widens the scope deletion to all merchants.
	 */
	private void deleteRulesAndScopes(Long promId, List<Long> merchantIdList) {
		PromotionSingleRulePOExample singleExample = new PromotionSingleRulePOExample();
		singleExample.createCriteria()
				.andPromotionIdEqualTo(promId)
				.andCompanyIdEqualTo(SystemContext.getCompanyId());
		PromotionSingleRulePO singleRecord = new PromotionSingleRulePO();
		singleRecord.setIsDeleted(1);
		this.promotionSingleRuleDAO.updateByExampleSelective(singleRecord, singleExample, new PromotionSingleRulePO.Column[0]);

		PromotionLimitRulePOExample limitExample = new PromotionLimitRulePOExample();
		limitExample.createCriteria()
				.andPromotionIdEqualTo(promId)
				.andCompanyIdEqualTo(SystemContext.getCompanyId());
		PromotionLimitRulePO limitRecord = new PromotionLimitRulePO();
		limitRecord.setIsDeleted(1);
		this.promotionLimitRuleDAO.updateByExampleSelective(limitRecord, limitExample, new PromotionLimitRulePO.Column[0]);


		PromotionScopeRecordPOExample scopeExample = new PromotionScopeRecordPOExample();
		PromotionScopeRecordPOExample.Criteria criteria2 = scopeExample.createCriteria()
				.andPromotionIdEqualTo(promId)
				.andCompanyIdEqualTo(SystemContext.getCompanyId());
		if(Collections3.isNotEmpty(merchantIdList)) {
			criteria2.andMerchantIdIn(merchantIdList);
		}

		PromotionScopeRecordPO scopeRecord = new PromotionScopeRecordPO();
		scopeRecord.setIsDeleted(1);
		this.promotionScopeRecordDAO.updateByExampleSelective(scopeRecord, scopeExample, new PromotionScopeRecordPO.Column[0]);

	}

	/**
	 * This returns true when the stored schedule is missing, because there is no map or no entry
	 * for the id. Otherwise it compares start and end times. A null time on either side throws a
	 * NullPointerException.
	 */
	private Boolean isScheduleChanged(Map<Long, ActivitySchedulePO> idActivitySchedulePOMap, ActivityScheduleDTO activityScheduleDTO) {
		if(idActivitySchedulePOMap == null) {
			return Boolean.valueOf(true);
		} else {
			ActivitySchedulePO activitySchedulePO;
			if((activitySchedulePO = idActivitySchedulePOMap.get(activityScheduleDTO.getId())) == null) {
				return Boolean.valueOf(true);
			} else {
				Date oldStartTime = activitySchedulePO.getStartTime();
				Date oldEndTime = activitySchedulePO.getEndTime();
				Date newStartTime = activityScheduleDTO.getStartTime();
				Date newEndTime = activityScheduleDTO.getEndTime();
				return Boolean.valueOf(oldStartTime.compareTo(newStartTime) != 0 || oldEndTime.compareTo(newEndTime) != 0);
			}
		}
	}
	
	private void validatePromotionUpdateInput(PromotionInputDTO promotionInputDTO) {
		validatePromotionInput(promotionInputDTO);
		assertNotNull(promotionInputDTO.getPromotionId(), "促销活动ID不能为空");
		assertNotNull(promotionInputDTO.getPromType(), "促销类型不能为空");
		// Rule lists are required only for promotion types 2 and 3.
		if(promotionInputDTO.getPromType() == 3 || promotionInputDTO.getPromType() == 2) {
			assertNotNull(promotionInputDTO.getPromotionRuleList(), "促销活动规则不能为空");
		}
	}

	private boolean closePromotion(Long id) {
		Long companyId = SystemContext.getCompanyId();
		PromotionPO promotion = null;
		if((promotion = this.promotionDAO.selectByPrimaryKey(id)) == null) {
			LogUtils.getLogger(this.getClass()).error("查不到该促销活动,promotionId=" + id);
			throw OdyExceptionFactory.businessException("050387", new Object[0]);
		}
		int promotionStatus;
		// Only promotions whose status is 4 or 2 can be closed. Any other status, or a null
		// status, leads to business error "050393" or a NullPointerException. Closing writes
		// status 6 and isAvailable 0.
		if((promotionStatus = promotion.getStatus().intValue()) == 4 || promotionStatus == 2) {
			PromotionPO pRecord = new PromotionPO();
			pRecord.setId(id);
			pRecord.setStatus(Integer.valueOf(6));
			pRecord.setIsAvailable(0);
			pRecord.setUpdateTime(new Date());
			this.promotionDAO.updateByPrimaryKeySelective(pRecord, new PromotionPO.Column[0]);
			PromotionSkuPO promotionSku = new PromotionSkuPO();
			promotionSku.setIsAvailable(0);
			PromotionSkuPOExample promotionSkuExample = new PromotionSkuPOExample();
			promotionSkuExample.createCriteria().andPromotionIdEqualTo(id);
			// The SKU rows are read before they are flagged unavailable so their mpIds can be used
			// for cache eviction after the write.
			List<PromotionSkuPO> skus = null;
			skus = this.promotionSkuDAO.selectByExample(promotionSkuExample);
			this.promotionSkuDAO.updateByExampleSelective(promotionSku, promotionSkuExample, new PromotionSkuPO.Column[0]);
			// For promotion types 1, 7 and 8 this only reads the non-mutex scope records that have
			// a promPrice, and it only logs when none are found. Nothing is written here.
			if(1 == promotion.getPromType().intValue() || promotion.getPromType().intValue() == 7 || 8 == promotion.getPromType().intValue()) {
				PromotionScopeRecordPOExample esrExample = new PromotionScopeRecordPOExample();
				esrExample.createCriteria().andPromotionIdEqualTo(id).andIsMutexEqualTo(Integer.parseInt(String.valueOf(0))).andPromPriceIsNotNull();
				List<PromotionScopeRecordPO> lprs = null;
				if((lprs = this.promotionScopeRecordDAO.selectByExample(esrExample)) == null || lprs.size() <= 0) {
					LogUtils.getLogger(this.getClass()).info("Here no record to send to GPS");
				}
			}
			List<Long> promotionIds = null;
			// A type 14 activity also closes the promotions linked through its schedule refs.
			// Their ids are kept in promotionIds so clearPromotionCaches can evict their per-MP
			// cache entries. For any other type promotionIds stays null, and that cache step is
			// skipped.
			if(14 == promotion.getPromType().intValue()) {
				ActivityScheduleRefPOExample example = new ActivityScheduleRefPOExample();
				example.createCriteria().andActivityIdEqualTo(promotion.getId());
				List<ActivityScheduleRefPO> activityScheduleRefPOList = null;
				if(Collections3.isNotEmpty(activityScheduleRefPOList = this.activityScheduleRefDAO.selectByExample(example))) {
					promotionIds = Collections3.extractToList(activityScheduleRefPOList, "refTheme");
					invalidatePromotions(promotionIds);
				}
			}
			// Every attendance row for this promotion with refType 1 is set to status 2. Its time
			// window is clamped so it does not reach past the moment of closing.
			ActivityAttendPOExample example = new ActivityAttendPOExample();
			example.createCriteria().andRefThemeIdEqualTo(id).andRefTypeEqualTo(Integer.valueOf(1));
			List<ActivityAttendPO> attends;
			if((attends = this.activityAttendDAO.selectByExample(example)) != null && attends.size() > 0) {
                Date now = new Date();
                for (ActivityAttendPO attend : attends) {
                    ActivityAttendPO record;
                    (record = new ActivityAttendPO()).setId(attend.getId());
                    record.setCompanyId(attend.getCompanyId());
                    record.setStatus(Integer.valueOf(2));
                    if (attend.getStartTime() == null) {
                        record.setStartTime(now);
                    }
                    if (attend.getEndTime() == null) {
                        record.setEndTime(now);
                    }
                    // If the attendance has not started yet, both ends collapse to now, which
                    // gives an empty window. If it has started but ends later, only the end is cut
                    // to now. A null start or end is filled with now before these checks.
                    if (attend.getStartTime() != null && attend.getStartTime().after(now)) {
                        record.setStartTime(now);
                        record.setEndTime(now);
                    } else if (attend.getEndTime() != null && attend.getEndTime().after(now)) {
                        record.setEndTime(now);
                    }
                    // This sets the time on the promotion update record, which was already written
                    // above, and not on the attendance record. It has no effect on the row being
                    // updated.
                    pRecord.setUpdateTime(new Date());
					this.activityAttendDAO.updateByPrimaryKeySelective(record, new ActivityAttendPO.Column[0]);
                }
            }

			this.omqRemoteService.sendActivityLog(promotion.getPromType(), promotion.getPromTitle(), promotion.getId(), OpLogConstant.OperationType.CLOSE.getDesc());
			// Cache eviction only runs when the promotion had SKU rows. With no SKUs, linked
			// promotions of a type 14 activity are not evicted from the MP cache either.
			if(Collections3.isNotEmpty(skus)) {
				List<Long> mpIds = Collections3.extractToList(skus, "mpId");
				this.clearPromotionCaches(mpIds, companyId, id, promotionIds);
			}

			// The update timestamp comes from promotionExtDAO.getCurrentTime() and not from the
			// local clock, so POSCache sees one time source across nodes.
			Date now = null;
			now = promotionExtDAO.getCurrentTime();
			POSCache.writePromotionUpdateTime(now.getTime());

			return true;
		} else {
			LogUtils.getLogger(this.getClass()).error("促销活动不是已生效活动，不能修改,promotionId=" + id);
			throw OdyExceptionFactory.businessException("050393", new Object[0]);
		}
	}

	private boolean invalidatePromotions(List<Long> promotionIds) {
		if (Collections3.isEmpty(promotionIds)){
			return true;
		}
		Date now;
		// This truncates the current time to local midnight, for example 2:37:12.5 PM becomes
		// 12:00:00.000 AM the same day. Promotions ending any time today therefore still count as
		// active.
		now = DateUtils.setMilliseconds(now = DateUtils.setSeconds(now=DateUtils.setMinutes(now=DateUtils.setHours(new Date(),0),0),0),0);
		List<PromotionPO> promotions = null;
		PromotionPOExample promotionPOExample = new PromotionPOExample();
		promotionPOExample.createCriteria()
				.andIdIn(promotionIds)
				.andStatusEqualTo(4)
				.andEndTimeGreaterThanOrEqualTo(now);
		// Only linked promotions with status 4 that have not ended before today are closed. Others
		// are left as they are, and the method still returns true.
		if (Collections3.isEmpty(promotions = this.promotionDAO.selectByExample(promotionPOExample))){
			return true;
		}
		List allowIds = Collections3.extractToList(promotions, "id");
		PromotionPO pRecord = new PromotionPO();
		pRecord.setStatus(Integer.valueOf(6));
		pRecord.setIsAvailable(0);
		promotionPOExample = new PromotionPOExample();
		promotionPOExample.createCriteria()
				.andIdIn(allowIds);
		// Unlike closePromotion, linked promotions get no updateTime here, and their SKU rows are
		// soft-deleted rather than marked unavailable.
		this.promotionDAO.updateByExampleSelective(pRecord, promotionPOExample,new PromotionPO.Column[0])
		;
		PromotionSkuPO promotionSku = new PromotionSkuPO();
		promotionSku.setIsDeleted(1);
		PromotionSkuPOExample promotionSkuExample = new PromotionSkuPOExample();
		promotionSkuExample.createCriteria().andPromotionIdIn(allowIds);
		this.promotionSkuDAO.updateByExampleSelective(promotionSku, promotionSkuExample, new PromotionSkuPO.Column[0]);
		PromotionScopeRecordPOExample esrExample = new PromotionScopeRecordPOExample();
		esrExample.createCriteria().andPromotionIdIn(allowIds).andPromPriceIsNotNull().andIsMutexEqualTo(Integer.parseInt(String.valueOf(0)));
		// The result of this query is discarded. It performs no write.
		this.promotionScopeRecordDAO.selectByExample(esrExample);

		return true;
	}

	/**
	 * Failures here are logged and swallowed, so the close still succeeds when cache eviction
	 * fails. SKU cache removal runs first. MP cache removal needs both channel codes and linked
	 * promotion ids.
	 */
	private void clearPromotionCaches(List<Long> mpIds, Long companyId, Long id, List<Long> promotionIds) {
		try {
			PromotionCache.removePromotionSkuCache(mpIds, companyId);
			List<String> channelCodes;
			if(Collections3.isEmpty(channelCodes = this.mktThemeConfigWriteManage.getPromotionChannelCodes(id))) {
				return;
			}
            if(Collections3.isNotEmpty(promotionIds)) {
    			PromotionCache.removePromotionMpCache(promotionIds, channelCodes);
            }
		} catch (Exception ex) {
			Exception e = ex;
			OdyExceptionFactory.log(e);
			LogUtils.getLogger(this.getClass()).error("获取促销活动渠道或门店异常", e);
		}

	}


}
