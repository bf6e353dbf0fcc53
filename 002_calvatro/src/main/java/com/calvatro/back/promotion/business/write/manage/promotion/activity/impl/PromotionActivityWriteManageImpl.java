package com.calvatro.back.promotion.business.write.manage.promotion.activity.impl;

import com.calvatro.application.plugin.annotaion.Plugable;
import com.calvatro.back.common.business.read.manage.FunctionFilter;
import com.calvatro.back.coupon.business.utils.DateUtil;
import com.calvatro.back.mkt.selection.business.write.manage.MktThemeConfigWriteManage;
import com.calvatro.back.osc.OscPageInfoManage;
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
import com.calvatro.basics.dao.activityapply.ActivityAttendDAO;
import com.calvatro.basics.dao.activityapply.ActivityAttendRecordMpDAO;
import com.calvatro.basics.dao.cutprice.CutPriceMpDAO;
import com.calvatro.basics.dao.promotion.ActivityScheduleDAO;
import com.calvatro.basics.dao.promotion.ActivityScheduleMpDAO;
import com.calvatro.basics.dao.promotion.ActivityScheduleRefDAO;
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

@Service("promotionActivityWriteManage")
public class PromotionActivityWriteManageImpl implements PromotionActivityWriteManage {

	@Resource(name = "promotionChannelWriteManage")
	private PromotionChannelWriteManage promotionChannelWriteManage;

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
	@Resource(name = "promotionMutexDAO")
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
	private SqlSession sqlSessionBatch;
	@Resource
	private PromotionExtDAO promotionExtDAO;
	@Autowired
	private OscPageInfoManage oscPageInfoManage;
	@Resource
	private ActivityThemeRelateDAO activityThemeRelateDAO;
	@Resource
	private PromotionRuleDAO promotionRuleDAOWrite;
	@Resource
	private ActivityScheduleRefDAO activityScheduleRefDAOWrite;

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

	/**
	 * 提取PromotionActivity, 解析页面参数
	 */
	private static PromotionInputDTO convertFromPromotionActivityVO(PromotionActivityVO activityVO) {

		// This builds a new DTO, but it also writes conditionType and activityPlatformType back
		// into the given VO. Callers see those changes after it returns.
		PromotionInputDTO promotionInputDTO = new PromotionInputDTO();
		promotionInputDTO.setThemeId(activityVO.getTopicId());

		// The promotion id is set only when the VO already has one, so a new activity leaves it
		// unset.
		if (activityVO.getId() != null) {
			promotionInputDTO.setPromotionId(activityVO.getId());
		}
		// Both the start date and the end date are required before any parsing happens. The
		// optional presell and delivery times below are parsed only when they are present.
		if(StringUtils.isBlank(activityVO.getFromDate())) {
			throw OdyExceptionFactory.businessException("050376");
		}
		if(StringUtils.isBlank(activityVO.getEndDate())) {
			throw OdyExceptionFactory.businessException("050377");
		}
		promotionInputDTO.setStartTime(DateUtil.parseDate(activityVO.getFromDate(), "yyyy-MM-dd HH:mm:ss"));
		promotionInputDTO.setEndTime(DateUtil.parseDate(activityVO.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
		if (!StringUtils.isBlank(activityVO.getPreSellStartTime())){
			promotionInputDTO.setPresellFinalStartTime(DateUtil.parseDate(activityVO.getPreSellStartTime(), "yyyy-MM-dd HH:mm:ss"));
		}
		if (!StringUtils.isBlank(activityVO.getPreSellEndTime())){
			promotionInputDTO.setPresellFinalEndTime(DateUtil.parseDate(activityVO.getPreSellEndTime(), "yyyy-MM-dd HH:mm:ss"));
		}
		if (!StringUtils.isBlank(activityVO.getDeliveryTimeString())){
			promotionInputDTO.setDeliveryTime(DateUtil.parseDate(activityVO.getDeliveryTimeString(), "yyyy-MM-dd HH:mm:ss"));
		}
		// This changes the caller's VO, not just the DTO. For type 12 the condition type is forced
		// to 1 before it is copied at 194 and into every rule at 269, so this step must stay ahead
		// of both.
		if(new Integer(12).equals(activityVO.getPromotionType())) {
			activityVO.setConditionType(1);
		}
		// 活动场景为空的时候默认为ACTIVITY_PLATFORM_0
		if(activityVO.getActivityPlatformType() == null) {
			activityVO.setActivityPlatformType(PromotionDict.ACTIVITY_PLATFORM_0);
		}

		promotionInputDTO.setCreateMerchantId(activityVO.getCreateMerchantId());
		promotionInputDTO.setCreateMerchantName(activityVO.getCreateMerchantName());
		promotionInputDTO.setMerchantType(activityVO.getMerchantType());
		promotionInputDTO.setActivityType(activityVO.getActivityType());
		promotionInputDTO.setCanReturnPremoney(activityVO.getCanReturnPremoney());
		promotionInputDTO.setMerchantIdList(activityVO.getMerchantIdList());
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
		promotionInputDTO.setAllocationType(activityVO.getAllocationType());
		promotionInputDTO.setPlatformValue(activityVO.getPlatformValue());
		promotionInputDTO.setRuleDescLan2(activityVO.getRuleDescLan2());
		promotionInputDTO.setThemeIdList(activityVO.getThemeIdList());
		promotionInputDTO.setMemberCardThemeList(activityVO.getMemberCardThemeList());
		promotionInputDTO.setIsExclusion(activityVO.getIsExclusion());
		promotionInputDTO.setCombinedOffer(activityVO.getCombinedOffer());
		promotionInputDTO.setFrontPromotionType(activityVO.getFrontPormotionType());
		promotionInputDTO.setOverlimitType(activityVO.getOverlimitType());
		promotionInputDTO.setScopeType(activityVO.getScopeType());
		promotionInputDTO.setChannelCodes(activityVO.getChannelCodes());
		promotionInputDTO.setSelectionRange(activityVO.getSelectionRange());
		promotionInputDTO.setActivityPlatformType(activityVO.getActivityPlatformType());
		promotionInputDTO.setInternalTypes(activityVO.getInternalTypes());
		promotionInputDTO.setTerminalIds(activityVO.getTerminalIds());
		promotionInputDTO.setPromPicture(activityVO.getPromPicture());
		// This line relies on the null default set at 177. Without that default, intValue() here
		// would throw for a page that leaves the platform type unset. Giving type, order type and
		// order date type are copied only for platform 1; for any other platform they stay unset
		// on the DTO.
		if(activityVO.getActivityPlatformType().intValue() == PromotionDict.ACTIVITY_PLATFORM_1.intValue()) {
			promotionInputDTO.setGivingType(activityVO.getGivingType());
			promotionInputDTO.setOrderType(activityVO.getOrderType());
			promotionInputDTO.setOrderDateType(activityVO.getOrderDateType());
		}
		// Member types and levels are copied only when they are non-empty. An empty list leaves
		// the DTO field untouched.
		if(Collections3.isNotEmpty(activityVO.getMemberTypes())) {
			promotionInputDTO.setMemberTypes(activityVO.getMemberTypes());
		}
		if(Collections3.isNotEmpty(activityVO.getMemberLevels())) {
		   promotionInputDTO.setMemberLevels(activityVO.getMemberLevels());
		}
		// When the page sends no seckill flag, the flag is stored as 0.
		if(activityVO.getIsSeckill() != null) {
			promotionInputDTO.setIsSeckill(activityVO.getIsSeckill());
		}else{
			promotionInputDTO.setIsSeckill(0);
		}
		if (null != activityVO.getSchPreheatingTime()) {
			promotionInputDTO.setSchPreheatingTime(activityVO.getSchPreheatingTime());
		}

		//活动数量
		if (activityVO.getActivityNumType() != null && !activityVO.getActivityNumType().equals(0)){
			promotionInputDTO.setJoinTimesLimit(activityVO.getActivityNum());
		}else {
			promotionInputDTO.setJoinTimesLimit(activityVO.getActivityNumType());
		}
		//参与方式
		promotionInputDTO.setJoinType(activityVO.getParticipatMethod());
		// 预售价格
		promotionInputDTO.setPresellPriceMode(activityVO.getPresellPriceMode());
		List<PromotionRuleInputDTO> promotionRuleList = new ArrayList();
		List<PromotionActivityVO.FavourableVO> favourableVOs = activityVO.getFavourableList();
		// A rule is added for every row of every type. For types that match no branch below, such
		// as 1, 7 and 8, the rule keeps only the content type and the condition type.
		if (activityVO.getPromotionType() != null && Collections3.isNotEmpty(favourableVOs)) {

			// 获取页面规则

			for (PromotionActivityVO.FavourableVO favor : favourableVOs) {

				PromotionRuleInputDTO promotionRule = new PromotionRuleInputDTO();

				promotionRule.setContentType(activityVO.getPromotionMethod());
				promotionRule.setConditionType(activityVO.getConditionType());

				final Integer contentValue = favor.getFavourableContent();
				final Long conditionValue = favor.getFavourableCondition();
				final BigDecimal contentValueLimit = favor.getFavourableContentLimit();
				final Long id = favor.getId();

				// 类型1、8、7只保留内容类型与条件类型
				if ((1 == activityVO.getPromotionType().intValue())
						|| (8 == activityVO.getPromotionType().intValue())) {

				} else if ((7 == activityVO.getPromotionType().intValue())) {

				}
				else if ((2 == activityVO.getPromotionType().intValue())
						|| new Integer(12).equals(activityVO.getPromotionType())) {

					// Types 2 and 12 always use condition type 1 per rule, whatever the VO
					// carries.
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

					// The row id is carried over so that an existing rule can be matched; a new
					// row leaves it unset.
					if (id != null) {
						promotionRule.setId(id);
					}

				}

				else if ((3 == activityVO.getPromotionType().intValue())
						|| (10 == activityVO.getPromotionType().intValue())
						|| (9 == activityVO.getPromotionType().intValue()) || (13 == activityVO.getPromotionType().intValue()) ||
						(17 == activityVO.getPromotionType().intValue())) {

					// The condition type is still null here only if the VO's condition type was
					// null at 269. An explicit value from the page is kept, and 2 is only a
					// fallback.
					if (promotionRule.getConditionType() == null) {
						promotionRule.setConditionType(2);
					}

					if (conditionValue != null) {
						promotionRule.setConditionValue(conditionValue);
					}

					if (contentValue != null) {
						promotionRule.setContentValue(contentValue);
					}

					// 类型9的内容值取自包邮设置
					if ((9 == activityVO.getPromotionType().intValue())) {
						// For type 9 the free-shipping setting replaces any content value the page
						// row supplied.
						promotionRule.setContentValue(activityVO.getFreeShipping());
					}

					// The unit is always copied from the row for these types, even when it is
					// null.
					promotionRule.setConditionValueUnit(favor.getConditionValueUnit());

					if (id != null) {
						promotionRule.setId(id);
					}

				}
				else if (4 == activityVO.getPromotionType().intValue()) {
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
				else if (18 == activityVO.getPromotionType().intValue()) {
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

				promotionRuleList.add(promotionRule);
			}
		}
		// Default rules are generated only when the page sends no rows, and only for types 4 and
		// 11. Any other type with no rows ends up with an empty rule list.
		if (activityVO.getPromotionType() != null && Collections3.isEmpty(favourableVOs)) {

			// 页面无规则时生成默认规则

			if (4 == activityVO.getPromotionType().intValue()) {

				final PromotionRuleInputDTO promotionRule = new PromotionRuleInputDTO();

				promotionRule.setContentType(activityVO.getPromotionMethod());
				promotionRule.setConditionType(activityVO.getConditionType());

				// For type 4 with no rows, promotionMethod must be non-null, because intValue() is
				// called on it. Method 5 gets a rule with condition 1 and content 1; any other
				// method gets a rule with no values.
				if (activityVO.getPromotionMethod().intValue() == 5) {
					promotionRule.setConditionValue(Long.valueOf("1"));
					promotionRule.setContentValue(1);
				}

				promotionRuleList.add(promotionRule);
			} else if (11 == activityVO.getPromotionType().intValue()) {

				final PromotionRuleInputDTO promotionRule = new PromotionRuleInputDTO();

				promotionRule.setContentType(activityVO.getPromotionMethod());
				promotionRule.setConditionType(activityVO.getConditionType());
				promotionRule.setContentValue(1);

				promotionRuleList.add(promotionRule);
			}

		}

		// 按条件值降序排列后依次设置级别
		Collections.sort(promotionRuleList, new Comparator<PromotionRuleInputDTO>() {
			@Override
			public int compare(PromotionRuleInputDTO o1, PromotionRuleInputDTO o2) {

				if (o1.getConditionValue() != null && o2.getConditionValue() != null) {
					return o2.getConditionValue().compareTo(o1.getConditionValue());
				}

				return 0;
			}
		});

		// Levels are consecutive and start at 1, following the sorted order. Rules that share a
		// condition value still get distinct levels.
		int level = 1;
		for (PromotionRuleInputDTO sortedRule : promotionRuleList) {
			sortedRule.setLevel(level++);
		}

		promotionInputDTO.setPromotionRuleList(promotionRuleList);

		// A limit rule is built only for type 12, and only when the page supplies one. Its limit
		// type is always 1.
		if (new Integer(12).equals(activityVO.getPromotionType())) {

			PromotionLimitRuleVO promLimitRule = activityVO.getPromLimitRule();
			if (promLimitRule != null) {
				PromotionLimitRuleInputDTO promotionLimitRule = new PromotionLimitRuleInputDTO();
				promotionLimitRule.setLimitType(1);
				promotionLimitRule.setTotalLimit(promLimitRule.getTotalLimit());
				promotionLimitRule.setIndividualLimit(promLimitRule.getIndividualLimit());
				promotionLimitRule.setTotalLimitAmount(promLimitRule.getTotalLimitAmount());
				promotionInputDTO.setPromotionLimitRule(promotionLimitRule);
			}
		}

		// 类型14需要场次列表
        if (activityVO.getPromotionType() != null && activityVO.getPromotionType() == 14) {

            List<ActivityScheduleDTO> activityScheduleDTOList = new ArrayList<>();

            List<ActivityScheduleVO> activityScheduleVOList = activityVO.getActivityScheduleList();

            // Type 14 needs at least one schedule; an empty or missing list is rejected with
            // 050383.
            if (CollectionUtil.isBlank(activityScheduleVOList)) {
                throw OdyExceptionFactory.businessException("050383");
            }

            for (ActivityScheduleVO activityScheduleVO : activityScheduleVOList) {
				ActivityScheduleDTO activityScheduleDTO = new ActivityScheduleDTO();
				activityScheduleDTO.setId(activityScheduleVO.getId());
				// Schedule times are parsed as hour and minute only, so they carry no date part.
				// The theme reference is the activity id, which is null when the activity is new.
				activityScheduleDTO.setStartTime(DateUtil.parseDate(activityScheduleVO.getStartTime(), "HH:mm"));
				activityScheduleDTO.setEndTime(DateUtil.parseDate(activityScheduleVO.getEndTime(), "HH:mm"));
				activityScheduleDTO.setRefType(1);
				//活动ID
				activityScheduleDTO.setRefThemeId(activityVO.getId());
				activityScheduleDTOList.add(activityScheduleDTO);
            }
            promotionInputDTO.setActivityScheduleList(activityScheduleDTOList);
        }

		return promotionInputDTO;
	}


	/**
	 * This public entry point does no conversion of its own and hands the VO straight to
	 * addPromotionActivityNew.
	 */
	@Override
	@Plugable
	public Long addPromotionActivity(PromotionActivityVO activityVO) {
		return addPromotionActivityNew(activityVO);
	}

}
