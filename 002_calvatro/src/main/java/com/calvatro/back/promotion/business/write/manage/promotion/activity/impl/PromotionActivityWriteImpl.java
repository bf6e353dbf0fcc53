package com.calvatro.back.promotion.business.write.manage.promotion.activity.impl;
import com.calvatro.application.plugin.annotaion.Plugable;
import com.calvatro.back.common.business.read.manage.FunctionFilter;
import com.calvatro.back.coupon.business.utils.DateUtil;
import com.calvatro.back.mkt.selection.business.write.manage.MktThemeConfigWriteManage;
import com.calvatro.back.osc.OscPageInfoManage;
import com.calvatro.back.promotion.business.read.manage.promotion.activity.ActivityThemeReadManage;
import com.calvatro.back.promotion.business.read.manage.promotion.activity.PromotionActivityReadManage;
import com.calvatro.back.promotion.business.write.manage.PromotionMerchantWriteManage;
import com.calvatro.back.promotion.business.write.manage.PromotionMutexManage;
import com.calvatro.back.promotion.business.write.manage.PromotionWriteManage;
import com.calvatro.back.promotion.business.write.manage.promotion.activity.PromotionActivityWriteManage;
import com.calvatro.back.promotion.business.write.manage.promotion.activity.PromotionChannelWriteManage;
import com.calvatro.back.remote.common.OmqRemoteService;
import com.calvatro.back.remote.common.SearchRemoteService;
import com.calvatro.back.remote.product.MerchantProductRemoteService;
import com.calvatro.back.remote.prom.PromotionActivityRemoteService;
import com.calvatro.back.remote.user.UserExtRemoteService;
import com.calvatro.basics.common.model.constant.OpLogConstant;
import com.calvatro.basics.dao.activityapply.ActivityAttendDAO;
import com.calvatro.basics.dao.activityapply.ActivityAttendRecordMpDAO;
import com.calvatro.basics.dao.cutprice.CutPriceMpDAO;
import com.calvatro.basics.dao.promotion.ActivityScheduleDAO;
import com.calvatro.basics.dao.promotion.ActivityScheduleMpDAO;
import com.calvatro.basics.dao.promotion.ActivityScheduleRefDAO;
import com.calvatro.basics.dao.promotion.ActivityThemeDAO;
import com.calvatro.basics.dao.promotion.ActivityThemeRelateDAO;
import com.calvatro.basics.dao.promotion.PromotionDAO;
import com.calvatro.basics.dao.promotion.PromotionExtDAO;
import com.calvatro.basics.dao.promotion.PromotionGiftItemDAO;
import com.calvatro.basics.dao.promotion.PromotionLimitDAO;
import com.calvatro.basics.dao.promotion.PromotionLimitRuleDAO;
import com.calvatro.basics.dao.promotion.PromotionMerchantDAO;
import com.calvatro.basics.dao.promotion.PromotionMutexDAO;
import com.calvatro.basics.dao.promotion.PromotionRuleDAO;
import com.calvatro.basics.dao.promotion.PromotionScopeRecordDAO;
import com.calvatro.basics.dao.promotion.PromotionSingleRuleDAO;
import com.calvatro.basics.dao.promotion.PromotionSkuDAO;
import com.calvatro.basics.mkt.business.read.manage.MktThemeConfigReadManage;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.promotion.model.dto.input.ActivityScheduleDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionInputDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionLimitRuleInputDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionRuleInputDTO;
import com.calvatro.basics.promotion.model.vo.ActivityScheduleVO;
import com.calvatro.basics.promotion.model.vo.PromotionActivityVO;
import com.calvatro.basics.promotion.model.vo.PromotionLimitRuleVO;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.common.utils.datastructure.CollectionUtil;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.annotation.Resource;
import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.session.SqlSession;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Promotion Activity Write
 */
@Service("promotionActivityWriteManage")
public class PromotionActivityWriteImpl implements PromotionActivityWriteManage {

	@Resource(name = "promotionChannelWriteManage")
	private PromotionChannelWriteManage channelWriteManage;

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

	@Resource(name = "activityScheduleDAO")
	private ActivityScheduleDAO activityScheduleDAO;

	@Resource(name = "activityScheduleMpDAO")
	private ActivityScheduleMpDAO activityScheduleMpDAO;

	@Resource(name = "promotionWriteManage")
	private PromotionWriteManage promotionWriteManage;

	@Resource(name ="promotionMutexDAO")
	private PromotionMutexDAO promotionMutexDAO;

	@Resource
	private OmqRemoteService omqRemoteService;

	@Resource(name = "mktThemeConfigReadManage")
	private MktThemeConfigReadManage mktThemeConfigReadManage;

	@Resource(name = "mktThemeConfigWriteManage")
	private MktThemeConfigWriteManage mktThemeConfigWriteManage;

	@Resource(name = "promotionMerchantWriteManage")
	private PromotionMerchantWriteManage promotionMerchantWriteManage;

	@Resource(name = "functionFilter")
	private FunctionFilter functionFilter;

	@Resource(name = "promotionMutexManage")
	private PromotionMutexManage promotionMutexManage;

	@Resource(name = "promotionActivityReadManage")
	private PromotionActivityReadManage promotionActivityReadManage;

	@Resource(name = "promotionMerchantDAO")
	private PromotionMerchantDAO promotionMerchantDAO;

	@Resource(name = "sqlSessionBatch")
	private SqlSession sqlSession;

	@Resource
	private PromotionExtDAO promotionExtDAO;

	@Autowired
	private OscPageInfoManage oscPageInfoManage;

	@Resource
	private ActivityThemeDAO activityThemeDAO;

	@Resource
	private ActivityThemeRelateDAO activityThemeRelateDAO;

	@Resource
	private PromotionRuleDAO promotionRuleDAO;

	@Autowired
	private ActivityThemeReadManage activityThemeReadManage;

	@Resource
	private ActivityScheduleRefDAO activityScheduleRefDAO;

	@Autowired
	private UserExtRemoteService userExtRemoteService;

	@Autowired
	private SearchRemoteService searchRemoteService;

	@Resource
	private CutPriceMpDAO cutPriceMpDAO;

	@Autowired
	private MerchantProductRemoteService merchantProductRemoteService;

	@Autowired
	private PromotionActivityRemoteService promotionActivityRemoteService;

	private Logger log = LogUtils.getLogger(this.getClass());

	private static final int BATCH_SIZE = 10;

	private static final Integer PAGE_SIZE = 1000000;

	/**
	 * Builds the persistence input from the VO and also changes the VO itself. Presale (type 12)
	 * gets condition type 1, and a missing platform type is set to ACTIVITY_PLATFORM_0. Callers
	 * see those changes after the call. It throws business errors if the start or end date is
	 * blank, if type 14 has no schedules, or if the type 4 promotion method is null. All full
	 * timestamps use the pattern yyyy-MM-dd HH:mm:ss.
	 */
	private static PromotionInputDTO convertToPromotionInputDTO(PromotionActivityVO activityVO) {

		PromotionInputDTO promotionInputDTO = new PromotionInputDTO();

		//推广计划id
		promotionInputDTO.setThemeId(activityVO.getTopicId());

		// A null id leaves promotionId unset, which is the case for a new activity.
		if (activityVO.getId() != null) {
			promotionInputDTO.setPromotionId(activityVO.getId());
		}
		if(StringUtils.isBlank(activityVO.getFromDate())){
			throw OdyExceptionFactory.businessException("050376");
		}
		if(StringUtils.isBlank(activityVO.getEndDate())){
			throw OdyExceptionFactory.businessException("050377");
		}
		promotionInputDTO.setStartTime(DateUtil.parseDate(activityVO.getFromDate(), "yyyy-MM-dd HH:mm:ss"));
		promotionInputDTO.setEndTime(DateUtil.parseDate(activityVO.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
		//预售最终成团开始时间
		if(!StringUtils.isBlank(activityVO.getPreSellStartTime())){
			promotionInputDTO.setPresellFinalStartTime(DateUtil.parseDate(activityVO.getPreSellStartTime(), "yyyy-MM-dd HH:mm:ss"));
		}
		//预售最终成团结束时间
		if(!StringUtils.isBlank(activityVO.getPreSellEndTime())){
			promotionInputDTO.setPresellFinalEndTime(DateUtil.parseDate(activityVO.getPreSellEndTime(), "yyyy-MM-dd HH:mm:ss"));
		}
		//预售商品的配送开始时间
		if(!StringUtils.isBlank(activityVO.getDeliveryTimeString())){
			promotionInputDTO.setDeliveryTime(DateUtil.parseDate(activityVO.getDeliveryTimeString(),"yyyy-MM-dd HH:mm:ss"));
		}
		//预售活动都定义为满件打折
		if(new Integer(12).equals(activityVO.getPromotionType())){
			activityVO.setConditionType(1);
		}
		//如果没有设置活动平台类型，则默认为全部
		if(activityVO.getActivityPlatformType() == null){
			activityVO.setActivityPlatformType(PromotionDict.ACTIVITY_PLATFORM_0);
		}
		//促销针对所属商家
		promotionInputDTO.setCreateMerchantId(activityVO.getCreateMerchantId());

		promotionInputDTO.setCreateMerchantName(activityVO.getCreateMerchantName());

		promotionInputDTO.setMerchantType(activityVO.getMerchantType());

		promotionInputDTO.setActivityType(activityVO.getActivityType());

		promotionInputDTO.setCanReturnPremoney(activityVO.getCanReturnPremoney());

		promotionInputDTO.setMerchantIdList(activityVO.getMerchantIdList());
		//针对的平台
		promotionInputDTO.setPromPlatform(activityVO.getActivityChannel());

		promotionInputDTO.setPromTitle(activityVO.getPromTitle());

		promotionInputDTO.setPromType(activityVO.getPromotionType());

		promotionInputDTO.setUserScope(activityVO.getActivityUser());

		promotionInputDTO.setLimitType(activityVO.getLimitType());

		promotionInputDTO.setContentType(activityVO.getPromotionMethod());

		promotionInputDTO.setPayType(activityVO.getPayType());

		promotionInputDTO.setJoinTimesLimit(activityVO.getActivityNum());

		promotionInputDTO.setConditionType(activityVO.getConditionType());

		promotionInputDTO.setPriority(activityVO.getPriority());

		promotionInputDTO.setDescription(activityVO.getDescription());

		promotionInputDTO.setRemark(activityVO.getRemark());

		promotionInputDTO.setPromotionGiftRule(activityVO.getPromotionGiftRule());

		promotionInputDTO.setCommissionId(activityVO.getCommissionId());

		promotionInputDTO.setUserScopeList(activityVO.getUserScopeList());

		promotionInputDTO.setApplicablePlatformList(activityVO.getApplicablePlatformList());

		promotionInputDTO.setCycleTimeWeekList(activityVO.getCycleTimeWeekList());

		promotionInputDTO.setCheckoutModeList(activityVO.getCheckoutModeList());

		promotionInputDTO.setCommissionSign(activityVO.getCommissionSign());

		promotionInputDTO.setCanUseCoupon(activityVO.getCanUseCoupon());

		promotionInputDTO.setGiftType(activityVO.getGiftType());

		promotionInputDTO.setIsSuperposition(activityVO.getIsSuperposition());

		promotionInputDTO.setGiftLimit4Multy(activityVO.getGiftLimit4Multy());

		promotionInputDTO.setPromLabel(activityVO.getPromLabel());

		promotionInputDTO.setFreeShipping(activityVO.getFreeShipping());

		promotionInputDTO.setRuleDesc(activityVO.getRuleDesc());

		promotionInputDTO.setRuleDescLan2(activityVO.getRuleDescLan2());

		promotionInputDTO.setThemeIdList(activityVO.getThemeIdList());

		promotionInputDTO.setMemberCardThemeList(activityVO.getMemberCardThemeList());

		promotionInputDTO.setIsExclusion(activityVO.getIsExclusion());
		//是否组合优惠
		promotionInputDTO.setCombinedOffer(activityVO.getCombinedOffer());
		//主活动类型的前台ID
		promotionInputDTO.setFrontPromotionType(activityVO.getFrontPormotionType());

		promotionInputDTO.setOverlimitType(activityVO.getOverlimitType());

		promotionInputDTO.setScopeType(activityVO.getScopeType());

		promotionInputDTO.setChannelCodes(activityVO.getChannelCodes());

		promotionInputDTO.setSelectionRange(activityVO.getSelectionRange());

		promotionInputDTO.setActivityPlatformType(activityVO.getActivityPlatformType());
		// getActivityPlatformType() cannot be null here because it was defaulted to
		// ACTIVITY_PLATFORM_0 earlier. The giving and order fields are copied only for
		// ACTIVITY_PLATFORM_1 and stay unset otherwise.
		if(activityVO.getActivityPlatformType().intValue() == PromotionDict.ACTIVITY_PLATFORM_1.intValue()){
			//等VIP会员赠
			promotionInputDTO.setGivingType(activityVO.getGivingType());
			//单次赠，周期性赠
			promotionInputDTO.setOrderType(activityVO.getOrderType());
			//自然年，自然月，自然周
			promotionInputDTO.setOrderDateType(activityVO.getOrderDateType());
		}
		//定向推广 会员类型
		if(Collections3.isNotEmpty(activityVO.getMemberTypes())){
			promotionInputDTO.setMemberTypes(activityVO.getMemberTypes());
		}
		//定向推广 会员等级
		if(Collections3.isNotEmpty(activityVO.getMemberLevels())){
			promotionInputDTO.setMemberLevels(activityVO.getMemberLevels());
		}
		//是否秒杀，未设置时默认为否
		if(activityVO.getIsSeckill() != null){
			promotionInputDTO.setIsSeckill(activityVO.getIsSeckill());
		}else {
			promotionInputDTO.setIsSeckill(0);
		}
		//预热时间
		if(null != activityVO.getSchPreheatingTime()){
			promotionInputDTO.setSchPreheatingTime(activityVO.getSchPreheatingTime());
		}
		// This overrides the join limit set from getActivityNum() above. When the number type is
		// null or 0, the limit becomes that type value itself (null or 0). Only a non-zero type
		// keeps getActivityNum() as the limit.
		if(activityVO.getActivityNumType()!=null && !activityVO.getActivityNumType().equals(0)){
			promotionInputDTO.setJoinTimesLimit(activityVO.getActivityNum());
		}else{
			promotionInputDTO.setJoinTimesLimit(activityVO.getActivityNumType());
		}
		promotionInputDTO.setJoinType(activityVO.getParticipatMethod());
		//预售价方式
		promotionInputDTO.setPresellPriceMode(activityVO.getPresellPriceMode());
		//构造促销规则
		List<PromotionRuleInputDTO> promotionRuleList = new ArrayList<>();

		List<PromotionActivityVO.FavourableVO> favourableVOs = activityVO.getFavourableList();

		if (activityVO.getPromotionType() != null && Collections3.isNotEmpty(favourableVOs)) {

			for (PromotionActivityVO.FavourableVO favor : favourableVOs) {

				PromotionRuleInputDTO promotionRule;

				promotionRule = new PromotionRuleInputDTO();

				promotionRule.setContentType(activityVO.getPromotionMethod());

				promotionRule.setConditionType(activityVO.getConditionType());

				Integer contentValue = favor.getFavourableContent();

				Long conditionValue = favor.getFavourableCondition();

				BigDecimal contentValueLimit = favor.getFavourableContentLimit();

				Long id = favor.getId();

				//满件打折
				if (1 == activityVO.getPromotionType() || 8 == activityVO.getPromotionType() || 7 == activityVO.getPromotionType()) {

				}

				//满金额打折 和预售
				else if (2 == activityVO.getPromotionType() || new Integer(12).equals(activityVO.getPromotionType())) {

					// Amount discount and presale always use condition type 1, whatever the
					// activity's own condition type is.
					promotionRule.setConditionType(1);

					if (conditionValue != null) {
						promotionRule.setConditionValue(conditionValue);
					}

					if (contentValue != null) {
						promotionRule.setContentValue(contentValue);
					}

					if (contentValueLimit != null) {
						promotionRule.setContentValueLimit(contentValueLimit);
					}

					if (id != null) {
						promotionRule.setId(id);
					}

				}

				//满件减现金 ,满金额减现金 ,满件送赠品(多赠品,根据规则阶层数量),多赠品规则赠品送完等默认赠送

				else if (3 == activityVO.getPromotionType() || 10 == activityVO.getPromotionType() || 9 == activityVO.getPromotionType()|| 13 == activityVO.getPromotionType()||17 == activityVO.getPromotionType()) {

					// This is null only when the activity itself has no condition type, so 2 acts
					// as the default for these types.
					if (promotionRule.getConditionType() == null){
						promotionRule.setConditionType(2);
					}

					if (conditionValue != null) {
						promotionRule.setConditionValue(conditionValue);
					}

					if (contentValue != null) {
						promotionRule.setContentValue(contentValue);
					}

					// For type 9, the content value comes from the activity's free-shipping
					// setting and replaces the value from the favourable entry.
					if (9 == activityVO.getPromotionType()){
						promotionRule.setContentValue(activityVO.getFreeShipping());
					}

					//条件值得单位
					promotionRule.setConditionValueUnit(favor.getConditionValueUnit());

					if (id != null) {
						promotionRule.setId(id);
					}

				}
				//满N元即可享受X元可 折后不包邮 和 特殊配置规则
				else if (4 == activityVO.getPromotionType()) {

					if (conditionValue != null) {
						promotionRule.setConditionValue(conditionValue);
					}

					if (contentValue != null) {
						promotionRule.setContentValue(contentValue);
					}

					if (id != null) {
						promotionRule.setId(id);
					}
				}
				//新人专享
				else if (18 == activityVO.getPromotionType()) {

					if (conditionValue != null) {
						promotionRule.setConditionValue(conditionValue);
					}

					if (contentValue != null) {
						promotionRule.setContentValue(contentValue);
					}

					if (id != null) {
						promotionRule.setId(id);
					}
				}
				// Every favourable entry adds one rule, even for a type not matched above. Such a
				// rule has only the content type and condition type set.
				promotionRuleList.add(promotionRule);
			}
		}

		// With no favourable entries, only types 4 and 11 get a single default rule. Every other
		// type ends with an empty rule list.
		if (activityVO.getPromotionType() != null && Collections3.isEmpty(favourableVOs)) {

			if (4 == activityVO.getPromotionType()) {

				PromotionRuleInputDTO promotionRule;

				promotionRule = new PromotionRuleInputDTO();

				promotionRule.setContentType(activityVO.getPromotionMethod());
				promotionRule.setConditionType(activityVO.getConditionType());
				// Method 5 under type 4 gets a fixed rule with condition value 1 and content value
				// 1. The promotion method must be non-null here.
				if (activityVO.getPromotionMethod().intValue() == 5){
					promotionRule.setConditionValue(1L);
					promotionRule.setContentValue(1);
				}
				promotionRuleList.add(promotionRule);
			} else if (11 == activityVO.getPromotionType()) {

				//特殊配置（跨店满减）
				PromotionRuleInputDTO promotionRule;

				promotionRule = new PromotionRuleInputDTO();
				promotionRule.setContentType(activityVO.getPromotionMethod());
				promotionRule.setConditionType(activityVO.getConditionType());
				// The cross-store rule always gets content value 1 and no condition value.
				promotionRule.setContentValue(1);

				promotionRuleList.add(promotionRule);
			}
		}

		//按条件值降序排序
		Collections.sort(promotionRuleList, new Comparator() {
			@Override
			public int compare(Object o, Object o1) {
				return compareByConditionValue((PromotionRuleInputDTO) o, (PromotionRuleInputDTO) o1);
			}

			public int compareByConditionValue(PromotionRuleInputDTO o1, PromotionRuleInputDTO o2) {
				if (o1.getConditionValue() == null || o2.getConditionValue() == null) {
					return 0;
				}
				return o2.getConditionValue().compareTo(o1.getConditionValue());
			}
		});

		// Levels follow the sorted order and start at 1. For example, condition values 300, 100,
		// 200 become level 1 = 300, level 2 = 200, level 3 = 100.
		int level = 1;

		for(PromotionRuleInputDTO dto : promotionRuleList){

			PromotionRuleInputDTO sortedRule = dto;

			sortedRule.setLevel(level++);
		}

		promotionInputDTO.setPromotionRuleList(promotionRuleList);

		//活动限制规则
		PromotionLimitRuleVO promLimitRule;

		// A limit rule is built only for presale (type 12) when the VO carries one. Its limit type
		// is always 1.
		if (new Integer(12).equals(activityVO.getPromotionType()) && (promLimitRule = activityVO.getPromLimitRule()) != null) {

			PromotionLimitRuleInputDTO promotionLimitRule;

			promotionLimitRule = new PromotionLimitRuleInputDTO();

			promotionLimitRule.setLimitType(1);

			promotionLimitRule.setTotalLimit(promLimitRule.getTotalLimit());

			promotionLimitRule.setIndividualLimit(promLimitRule.getIndividualLimit());

			promotionLimitRule.setTotalLimitAmount(promLimitRule.getTotalLimitAmount());

			promotionInputDTO.setPromotionLimitRule(promotionLimitRule);
		}

		if (activityVO.getPromotionType() != null && activityVO.getPromotionType().intValue() == 14) {

			List<ActivityScheduleDTO> activityScheduleDTOList = new ArrayList<>(); //活动场次

			List<ActivityScheduleVO> activityScheduleVOList;
			// Type 14 needs at least one schedule. An empty or missing list is rejected before any
			// schedule is built.
			if(CollectionUtil.isBlank(activityScheduleVOList = activityVO.getActivityScheduleList())){
                 throw OdyExceptionFactory.businessException("050383");
            }
			for (ActivityScheduleVO activityScheduleVO : activityScheduleVOList) {

				ActivityScheduleDTO activityScheduleDTO = new ActivityScheduleDTO();

				activityScheduleDTO.setId(activityScheduleVO.getId());

				// Schedule times hold only hour and minute, for example "09:30", so the date part
				// comes from the parser's default.
				activityScheduleDTO.setStartTime(DateUtil.parseDate(activityScheduleVO.getStartTime(), "HH:mm"));

				activityScheduleDTO.setEndTime(DateUtil.parseDate(activityScheduleVO.getEndTime(), "HH:mm"));

				activityScheduleDTO.setRefType(1);

				// This links the schedule to the activity id, which is null when the activity has
				// no id yet.
				activityScheduleDTO.setRefThemeId(activityVO.getId());

				activityScheduleDTOList.add(activityScheduleDTO);
			}
			promotionInputDTO.setActivityScheduleList(activityScheduleDTOList);
		}
		return promotionInputDTO;
	}

	@Override
	@Plugable
	public Long addPromotionActivity(PromotionActivityVO activityVO) {
		// Adding always goes through addPromotionActivityNew.
		return addPromotionActivityNew(activityVO);
	}

	/**
	 *某些场景下直接修改促销活动信息时调用,次方法会强制将该活动状态置为待提交
	 */
	@Override
	@Plugable
	public boolean updatePromotionActivity(PromotionActivityVO activityVO) {
		// The activity type permission is checked before any conversion, so a rejected type never
		// changes the VO.
		checkActivityTypeAuth(activityVO.getActivityType());

		PromotionInputDTO promotionInputDTO = this.convertToPromotionInputDTO(activityVO);

		// Validation runs on the converted input, after defaults such as the presale condition
		// type have been applied.
		this.validatePromotionInput2(promotionInputDTO);

		boolean flag;

		// Only a successful update on an activity not already in status 0 is reset to 0 and
		// written back. getActivityStatus() must be non-null here, or intValue() throws.
		if((flag = this.updatePromotion(promotionInputDTO)) && !(0 == activityVO.getActivityStatus().intValue())){
			activityVO.setActivityStatus(0);
			this.updateActivityStatus(activityVO);
		}
		// The edit log message is sent whether or not the update succeeded, so a failed update
		// still leaves an EDIT entry.
		omqRemoteService.sendActivityLog(activityVO.getPromotionType(), activityVO.getPromTitle(), activityVO.getId(), OpLogConstant.OperationType.EDIT.getDesc());
		return flag;

	}

	/**
	 * 修改促销活动&报名新 / 活动修改
	 */
	@Override
	@Plugable
	public boolean updatePromotionActivityNew(PromotionActivityVO activityVO) {
		// This has the same behaviour as updatePromotionActivity, including the status reset and
		// the log message.
		return updatePromotionActivity(activityVO);
	}

	@Override
	@Plugable
	public boolean verifyActivityNotPass(PromotionActivityVO activityVO) {
		// Sets status 3 on the VO and saves it. The caller's VO keeps status 3 even if the save
		// fails.
		activityVO.setActivityStatus(3);
		return updateActivityStatus(activityVO);
	}
}
