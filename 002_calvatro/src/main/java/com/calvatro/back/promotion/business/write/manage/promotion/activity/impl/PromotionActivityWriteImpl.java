/*
 * Implements the back-office write side of promotion activities. A caller's PromotionActivityVO is
 * turned into a PromotionInputDTO by convertToPromotionInputDTO and checked by
 * validatePromotionInput. insertPromotion or updatePromotion then stores it together with its
 * rules, limit rules, flash-sale schedules, theme relations and marketing config rows. Other entry
 * points edit an existing promotion's product selection (scope records with their single, limit,
 * gift and mutex rows), its merchants, its schedule products and its status, or close and clone
 * it. Rows are removed by setting isDeleted instead of being deleted, the company comes from
 * SystemContext and the user from UserContainer or UserContext, and promotion caches are cleared
 * after several of these writes.
 */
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
import com.google.common.collect.Lists;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.promotion.business.utils.ParamInBatchUtils;
import com.calvatro.basics.cut.model.po.CutPriceMpPO;
import com.calvatro.basics.cut.model.po.CutPriceMpPOExample;
import com.calvatro.basics.promotion.business.utils.PageCallBack;
import com.calvatro.basics.promotion.model.po.PromotionGiftItemPO;
import com.calvatro.basics.promotion.model.po.PromotionGiftItemPOExample;
import com.calvatro.basics.promotion.model.po.PromotionLimitRulePO;
import com.calvatro.basics.promotion.model.po.PromotionLimitRulePOExample;
import com.calvatro.basics.promotion.model.po.PromotionMutexPO;
import com.calvatro.basics.promotion.model.po.PromotionMutexPOExample;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.po.PromotionScopeRecordPO;
import com.calvatro.basics.promotion.model.po.PromotionScopeRecordPOExample;
import com.calvatro.basics.promotion.model.po.PromotionSingleRulePO;
import com.calvatro.basics.promotion.model.po.PromotionSingleRulePOExample;
import com.calvatro.basics.promotion.model.vo.SelectionProductRequestVO;
import com.calvatro.basics.utils.InputDTOBuilder;
import com.calvatro.soa.InputDTO;
import java.util.HashMap;
import java.util.Map;
import com.alibaba.fastjson.JSON;
import com.calvatro.basics.promotion.model.vo.CommissonRuleVO;
import com.calvatro.basics.promotion.model.vo.SelectionProductVO;
import java.util.Arrays;
import java.util.Date;
import org.springframework.beans.BeanUtils;
import com.google.common.collect.Maps;
import com.calvatro.back.mkt.factory.SpringBeanHolder;
import com.calvatro.back.promotion.business.write.manage.PromotionScopeRecordLoadAllManage;
import com.calvatro.back.promotion.model.constant.BackPromotionConstant;
import com.calvatro.back.utils.thread.ThreadPoolManageUtils;
import com.calvatro.basics.common.model.facade.search.dto.MerchantProduct;
import com.calvatro.basics.mkt.cache.promotion.PromotionCache;
import com.calvatro.basics.promotion.model.po.PromotionMerchantPO;
import com.calvatro.basics.promotion.model.po.PromotionMerchantPOExample;
import com.calvatro.basics.promotion.model.po.PromotionPOExample;
import com.calvatro.basics.selection.model.vo.MerchantAddVO;
import com.calvatro.basics.selection.model.vo.MerchantVO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PromotionStopVO;
import com.calvatro.basics.promotion.model.vo.SearchProductVO;
import com.calvatro.common.context.UserContext;
import com.calvatro.user.client.api.UserContainer;
import java.util.concurrent.Callable;
import ody.soa.search.response.SelectionProductPromotionSelectionSearchResponse;
import ody.soa.util.DeepCopier;
import com.calvatro.basics.activityapply.model.po.ActivityAttendPO;
import com.calvatro.basics.activityapply.model.po.ActivityAttendPOExample;
import com.calvatro.basics.activityapply.model.po.ActivityAttendRecordMpPO;
import com.calvatro.basics.activityapply.model.po.ActivityAttendRecordMpPOExample;
import com.calvatro.basics.common.model.facade.product.dto.MerchantProductListByPageOutDTO;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPO;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPOExample;
import com.calvatro.basics.promotion.model.po.ActivityScheduleMpPO;
import com.calvatro.basics.promotion.model.po.PromotionLimitPO;
import com.calvatro.basics.promotion.model.po.PromotionLimitPOExample;
import com.calvatro.basics.promotion.model.po.PromotionSkuPO;
import com.calvatro.basics.promotion.model.po.PromotionSkuPOExample;
import com.calvatro.basics.promotion.model.vo.ActivityScheduleMpSaveVO;
import com.calvatro.basics.promotion.model.vo.PromotionMutexMpVO;
import com.calvatro.basics.utils.BeanMapper;
import com.calvatro.basics.promotion.model.dict.PromotionResultCodeDict;
import com.calvatro.basics.promotion.model.dto.input.PromotionStatusInputDTO;
import com.calvatro.basics.promotion.model.exception.PromotionManageException;
import com.calvatro.basics.promotion.model.po.ActivityScheduleMpPOExample;
import com.calvatro.basics.promotion.model.po.ActivitySchedulePO;
import com.calvatro.basics.promotion.model.po.ActivitySchedulePOExample;
import com.calvatro.basics.promotion.model.vo.ActivityScheduleMpVO;
import com.calvatro.basics.promotion.model.vo.PromotionActivityRequestVO;
import com.calvatro.user.client.api.EmployeeContainer;
import com.calvatro.back.CommonInputDTO;
import com.calvatro.back.mkt.model.dto.input.MktThemeConfigInputDto;
import com.calvatro.basics.promotion.model.dict.PromotionType;
import com.calvatro.basics.promotion.model.dto.input.ActivityThemeInputDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionViewDTO;
import com.calvatro.basics.promotion.model.po.PromotionRulePO;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.time.DateUtils;
import com.calvatro.basics.promotion.model.po.ActivityThemeRelatePO;
import com.calvatro.basics.promotion.model.po.PromotionRulePOExample;
import com.calvatro.back.mkt.cache.POSCache;
import com.calvatro.basics.promotion.model.po.ActivityScheduleRefPO;
import com.calvatro.basics.promotion.model.po.ActivityScheduleRefPOExample;
import java.util.Iterator;
import com.calvatro.back.mkt.model.exception.MktManageException;
import com.calvatro.basics.utils.I18nUtils;

/**
 * Promotion Activity Write
 */
@Service("promotionActivityWriteManage")
public class PromotionActivityWriteImpl implements PromotionActivityWriteManage {

	/**
	 * Saves newly selected products together with their single rules and, optionally, gifts, after
	 * saveSelection4Commodity has filtered out products already present.
	 */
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

	/**
	 * Mapper source for updatePriceAndLimitWithTx, which takes its promotion, scope, single-rule
	 * and limit-rule mappers from this batch session instead of using the injected DAOs.
	 */
	@Resource(name = "sqlSessionBatch")
	private SqlSession sqlSession;

	/**
	 * Runs custom statements: promotion lists by creating merchant, priority lookups, scope
	 * deletion by merchant, and reading the database clock.
	 */
	@Resource
	private PromotionExtDAO promotionExtDAO;

	/**
	 * Supplies settings read as strings: themeShowFlag gates theme relation writes, and two keys
	 * decide whether member type and member level config rows are built.
	 */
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
	 * Builds the input DTO from the view object and returns it. It also writes two defaults back
	 * into activityVO (condition type 1 for type 12, and ACTIVITY_PLATFORM_0 when the platform
	 * type is null), so the caller sees those changes. Blank start or end dates raise 050376 or
	 * 050377 before any parsing. Each favourable entry becomes one PromotionRuleInputDTO; the
	 * rules are sorted by condition value, largest first, and numbered from level 1. Type 12 may
	 * add a limit rule and type 14 must carry schedules. The rule list on the result is never
	 * null, even when it is empty.
	 */
	private static PromotionInputDTO convertToPromotionInputDTO(PromotionActivityVO activityVO) {

		PromotionInputDTO promotionInputDTO = new PromotionInputDTO();

		//推广计划id
		promotionInputDTO.setThemeId(activityVO.getTopicId());

		// The id is copied only for an existing activity. On create it stays null, which the
		// overlap and pay-type conflict checks read as having no row of its own to exclude.
		if (activityVO.getId() != null) {
			promotionInputDTO.setPromotionId(activityVO.getId());
		}
		// Start and end are mandatory text fields. Both are checked before parsing, so a blank
		// value fails with its own code instead of failing inside the date parser.
		if(StringUtils.isBlank(activityVO.getFromDate())){
			throw OdyExceptionFactory.businessException("050376");
		}
		if(StringUtils.isBlank(activityVO.getEndDate())){
			throw OdyExceptionFactory.businessException("050377");
		}
		// Both ends use the full second-precision pattern. The three optional presale and delivery
		// times below use the same pattern and are parsed only when non-blank.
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
			// The condition type is written onto the view object, not the DTO. It reaches the DTO
			// through setConditionType further down, and it also becomes the starting condition
			// type of every rule built in the loop.
			activityVO.setConditionType(1);
		}
		//如果没有设置活动平台类型，则默认为全部
		if(activityVO.getActivityPlatformType() == null){
			// This default must come before the platform check further down, which unboxes the
			// value with intValue.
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

		// This first assignment is always replaced by the activityNumType branch later in the
		// method, so the stored limit depends on that branch.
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
		// Giving type, order type and order date type are copied only for platform type 1. For any
		// other platform they stay unset on the DTO.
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
			// A missing flag is stored as 0 instead of null, so later readers of isSeckill get a
			// number.
			promotionInputDTO.setIsSeckill(0);
		}
		//预热时间
		if(null != activityVO.getSchPreheatingTime()){
			promotionInputDTO.setSchPreheatingTime(activityVO.getSchPreheatingTime());
		}
		// A non-zero number type means the count applies: type 1 with activityNum 5 stores 5. A
		// type of 0 stores 0 and a null type stores null, replacing the value set earlier.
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

		// Each entry carries a condition value, a content value, an optional content cap and, for
		// an edit, the id of the stored rule.
		List<PromotionActivityVO.FavourableVO> favourableVOs = activityVO.getFavourableList();

		// Rules come from the favourable list only when a promotion type is present. Each entry
		// produces exactly one rule, whichever branch it takes.
		if (activityVO.getPromotionType() != null && Collections3.isNotEmpty(favourableVOs)) {

			for (PromotionActivityVO.FavourableVO favor : favourableVOs) {

				PromotionRuleInputDTO promotionRule;

				promotionRule = new PromotionRuleInputDTO();

				// Every rule starts from the activity-wide method and condition type; the branches
				// below only override or add to these.
				promotionRule.setContentType(activityVO.getPromotionMethod());

				promotionRule.setConditionType(activityVO.getConditionType());

				Integer contentValue = favor.getFavourableContent();

				Long conditionValue = favor.getFavourableCondition();

				BigDecimal contentValueLimit = favor.getFavourableContentLimit();

				// Branch by promotion type. Types 1, 7 and 8 copy nothing from the entry, so their
				// rules keep only method and condition type. Types 2 and 12 force condition type
				// 1, types 3, 9, 10, 13 and 17 default it to 2, and types 4 and 18 copy values
				// without touching it.
				Long id = favor.getId();

				//满件打折
				if (1 == activityVO.getPromotionType() || 8 == activityVO.getPromotionType() || 7 == activityVO.getPromotionType()) {

				}

				//满金额打折 和预售
				else if (2 == activityVO.getPromotionType() || new Integer(12).equals(activityVO.getPromotionType())) {

					// Types 2 and 12 always use condition type 1 here, overriding whatever the
					// activity carried. The value, cap and id are copied only when present.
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

					// The rule already holds the activity's condition type, so 2 is used only when
					// the activity left it null.
					if (promotionRule.getConditionType() == null){
						promotionRule.setConditionType(2);
					}

					if (conditionValue != null) {
						promotionRule.setConditionValue(conditionValue);
					}

					if (contentValue != null) {
						promotionRule.setContentValue(contentValue);
					}

					// For type 9 the content value becomes the activity's free-shipping value,
					// replacing the entry's content value set just above.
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

					// Type 4 copies the condition value, content value and id as given, and keeps
					// the activity's condition type.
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

					// Type 18 is handled the same way as type 4.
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
				// The rule is added even when no branch matched. An unlisted type therefore still
				// yields one rule per entry, carrying only method and condition type.
				promotionRuleList.add(promotionRule);
			}
		}

		// With no favourable entries, only types 4 and 11 get a rule, and it is a single generated
		// one. Every other type leaves the list empty.
		if (activityVO.getPromotionType() != null && Collections3.isEmpty(favourableVOs)) {

			if (4 == activityVO.getPromotionType()) {

				PromotionRuleInputDTO promotionRule;

				promotionRule = new PromotionRuleInputDTO();

				promotionRule.setContentType(activityVO.getPromotionMethod());
				promotionRule.setConditionType(activityVO.getConditionType());
				// Method 5 fixes condition value and content value to 1. Other methods leave both
				// null on the generated rule.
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
				// Type 11 always gets content value 1 and no condition value.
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
				// A missing condition value on either side counts as a tie, so such a rule
				// compares equal to any other.
				if (o1.getConditionValue() == null || o2.getConditionValue() == null) {
					return 0;
				}
				// The reversed comparison gives descending order: values 100, 300, 200 sort to
				// 300, 200, 100.
				return o2.getConditionValue().compareTo(o1.getConditionValue());
			}
		});

		// Levels follow the sorted order, so the rule with the largest condition value gets level
		// 1. In the example above, 300 becomes level 1, 200 level 2 and 100 level 3.
		int level = 1;

		for(PromotionRuleInputDTO dto : promotionRuleList){

			PromotionRuleInputDTO sortedRule = dto;

			sortedRule.setLevel(level++);
		}

		promotionInputDTO.setPromotionRuleList(promotionRuleList);

		//活动限制规则
		PromotionLimitRuleVO promLimitRule;

		// Only type 12 with a limit rule on the view object gets one, and it is always stored with
		// limit type 1. buildLimitRule later points its limitRef at the promotion id.
		if (new Integer(12).equals(activityVO.getPromotionType()) && (promLimitRule = activityVO.getPromLimitRule()) != null) {

			PromotionLimitRuleInputDTO promotionLimitRule;

			promotionLimitRule = new PromotionLimitRuleInputDTO();

			promotionLimitRule.setLimitType(1);

			promotionLimitRule.setTotalLimit(promLimitRule.getTotalLimit());

			promotionLimitRule.setIndividualLimit(promLimitRule.getIndividualLimit());

			promotionLimitRule.setTotalLimitAmount(promLimitRule.getTotalLimitAmount());

			promotionInputDTO.setPromotionLimitRule(promotionLimitRule);
		}

		// Type 14 must carry at least one schedule, or 050383 is thrown. Each schedule is copied
		// with ref type 1.
		if (activityVO.getPromotionType() != null && activityVO.getPromotionType().intValue() == 14) {

			List<ActivityScheduleDTO> activityScheduleDTOList = new ArrayList<>(); //活动场次

			List<ActivityScheduleVO> activityScheduleVOList;
			if(CollectionUtil.isBlank(activityScheduleVOList = activityVO.getActivityScheduleList())){
                 throw OdyExceptionFactory.businessException("050383");
            }
			for (ActivityScheduleVO activityScheduleVO : activityScheduleVOList) {

				ActivityScheduleDTO activityScheduleDTO = new ActivityScheduleDTO();

				activityScheduleDTO.setId(activityScheduleVO.getId());

				// Start and end use the HH:mm pattern, so only the time of day is taken from the
				// input.
				activityScheduleDTO.setStartTime(DateUtil.parseDate(activityScheduleVO.getStartTime(), "HH:mm"));

				activityScheduleDTO.setEndTime(DateUtil.parseDate(activityScheduleVO.getEndTime(), "HH:mm"));

				activityScheduleDTO.setRefType(1);

				// On create the activity id is null here. insertPromotion sets refThemeId to the
				// newly generated id before inserting the schedules.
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
		// All creation goes through addPromotionActivityNew, which sets the channel, checks
		// rights, converts, validates and inserts.
		return addPromotionActivityNew(activityVO);
	}

	/**
	 *某些场景下直接修改促销活动信息时调用,次方法会强制将该活动状态置为待提交
	 */
	@Override
	@Plugable
	public boolean updatePromotionActivity(PromotionActivityVO activityVO) {
		// The steps run in a fixed order: rights check, conversion, update validation, then
		// updatePromotion, which either returns true or throws. After a successful edit, an
		// activity not in status 0 is moved back to 0 through updateActivityStatus. That move is
		// accepted only from status 3 and throws otherwise. The edit log is sent whatever the
		// result.
		checkActivityTypeAuth(activityVO.getActivityType());

		PromotionInputDTO promotionInputDTO = this.convertToPromotionInputDTO(activityVO);

		this.validatePromotionUpdateInput(promotionInputDTO);

		boolean flag;

		// Example: status 3 (returned) with a successful update becomes 0. Status 0 is left as it
		// is, so no status update is made.
		if((flag = this.updatePromotion(promotionInputDTO)) && !(0 == activityVO.getActivityStatus().intValue())){
			activityVO.setActivityStatus(0);
			this.updateActivityStatus(activityVO);
		}
		omqRemoteService.sendActivityLog(activityVO.getPromotionType(), activityVO.getPromTitle(), activityVO.getId(), OpLogConstant.OperationType.EDIT.getDesc());
		return flag;

	}

	/**
	 * 修改促销活动&报名新 / 活动修改
	 */
	@Override
	@Plugable
	public boolean updatePromotionActivityNew(PromotionActivityVO activityVO) {
		// Same behaviour as updatePromotionActivity, exposed as a separate entry point.
		return updatePromotionActivity(activityVO);
	}

	@Override
	@Plugable
	public boolean verifyActivityNotPass(PromotionActivityVO activityVO) {
		// Status 3 is requested here. updatePromotionStatus accepts it only when the stored status
		// is 1, and otherwise throws 050014.
		activityVO.setActivityStatus(3);
		return updateActivityStatus(activityVO);
	}

    /**
     * Adds products to a promotion's selection. With checkExistMps the input is first reduced to
     * products not already selected, and an empty result returns false. The promotion is taken
     * from the first item's activityId and scope records are built remotely. Rows already stored
     * for the same promotion and mpIds are filtered out, and the remainder is saved with single
     * rules in one call. True is returned even when nothing was left to insert.
     */
    @Override
    @Plugable
    public boolean saveSelection4Commodity(List<SelectionProductRequestVO> selectionProductList, boolean checkExistMps, boolean needInsertGifts) {
        List<SelectionProductRequestVO> newList=null;
        if(checkExistMps) {
            newList = getNoExistList(selectionProductList);
        }else{
            newList=selectionProductList;
        }
        if (Collections3.isEmpty(newList)) return false;
        // All items are assumed to belong to one promotion; only the first item's activityId is
        // used for lookups and saving.
        Long promotionId=newList.get(0).getActivityId();
        // Fails with 050325 when the promotion row is missing, before anything is built.
        PromotionPO promotion=loadPromotion(promotionId);
        List<PromotionScopeRecordPO> result = promotionActivityRemoteService.buildPromotionScopeRecordPo(newList, Collections3.extractToList(newList,"id"));
        List<Long> mpIds=Collections3.extractToList(result,"mpId");
        PromotionScopeRecordPOExample psrExample=new PromotionScopeRecordPOExample();
        psrExample.createCriteria().andPromotionIdEqualTo(promotionId).andMpIdIn(mpIds);
        List<PromotionScopeRecordPO> pcrs = null;

        // Existing scope rows for the built mpIds are fetched so that repeatabilityCheck can drop
        // those already present.
        pcrs=promotionScopeRecordDAO.selectByExample(psrExample);
        // 过滤掉已存在的选品记录
        List<PromotionScopeRecordPO> insertScopeRecords=PromotionActivityRemoteService.repeatabilityCheck(result,pcrs,promotion);
        // Single rules are built from the whole filtered input list, not only from the scope rows
        // that survived the duplicate check.
        List<PromotionSingleRulePO> promotionSingleRulePOs = promotionActivityRemoteService.buildPromotionSingleRulePo(newList);
        if(Collections3.isNotEmpty(insertScopeRecords)) {
            channelWriteManage.saveSelectionProductWithTx(promotion,newList,insertScopeRecords, promotionSingleRulePOs, needInsertGifts);
        }
        return true;
    }

    /**
     * Loads a promotion by primary key or throws 050325. Used where a missing promotion must stop
     * the write.
     */
    private PromotionPO loadPromotion(Long promotionId)
    {
        PromotionPO promotion=null;
        if((promotion= promotionDAO.selectByPrimaryKey(promotionId))==null)
        {
            throw OdyExceptionFactory.businessException("050325");
        }
        return promotion;
    }

    /**
     * Writes nothing. It returns true only when at least one input product is not yet selected for
     * its promotion, and false for empty input or when every product is already present.
     */
    @Override
    @Plugable
    public boolean saveSelection4Product(List<SelectionProductRequestVO> selectionProductList) {
        List<SelectionProductRequestVO> newList;
        if (Collections3.isEmpty(newList=getNoExistList(selectionProductList))) {
            return false;
        }
        return true;
    }

    /**
     * Returns the input products whose mpId is not already selected for the promotion of the first
     * item. Type 3001 compares against non-deleted cut-price rows of that theme. Every other type
     * compares against scope records fetched in chunks of up to 500 mpIds. When nothing matches,
     * or the input is null or empty, the input list itself is returned, not a copy.
     */
    @Override
    public List<SelectionProductRequestVO> getNoExistList(List<SelectionProductRequestVO> selectionProductList) {
        List<SelectionProductRequestVO> newList=new ArrayList<>();
        if (Collections3.isNotEmpty(selectionProductList)) {
            List<Long> mpIds = Collections3.extractToList(selectionProductList, "id");
            Long promotionId = selectionProductList.get(0).getActivityId();
            Integer promotionType=selectionProductList.get(0).getPromotionType();
            List<Long> existMpIds = Lists.newArrayList();
            if(promotionType!=null&&promotionType.intValue()==3001){
                // 商品不重复校验
                CutPriceMpPOExample cutPriceMpPOExample = new CutPriceMpPOExample();
                CutPriceMpPOExample.Criteria cutPriceMpCriteria = cutPriceMpPOExample.createCriteria();
                cutPriceMpCriteria.andIsDeletedEqualTo(0);
                cutPriceMpCriteria.andRefThemeIdEqualTo(promotionId);
                // This query is not limited to the input mpIds. It loads every non-deleted
                // cut-price row of the theme, and the matching is done in memory below.
                List<CutPriceMpPO> cutPriceMpPOs = cutPriceMpDAO.selectByExample(cutPriceMpPOExample);
                if (Collections3.isNotEmpty(cutPriceMpPOs)){
                    existMpIds= Collections3.extractToList(cutPriceMpPOs,"mpId");
                }
            }else{
                InputDTO<List<Long>> mpIdsInput = InputDTOBuilder.build(mpIds);
                // The mpId list is handed to ParamInBatchUtils with chunk size 500 under the key
                // data. Each callback call queries this promotion's scope records for the mpIds it
                // receives.
                List<PromotionScopeRecordPO> pos = ParamInBatchUtils.commonParamInBatch("data", 500, mpIdsInput, new PageCallBack() {
                    @Override
                    public List<PromotionScopeRecordPO> doRequest(InputDTO input) {
                        List<Long> mpIds = (List<Long>) input.getData();
                        PromotionScopeRecordPOExample example = new PromotionScopeRecordPOExample();
                        example.createCriteria().andPromotionIdEqualTo(promotionId).andMpIdIn(mpIds);
                        return promotionScopeRecordDAO.selectByExample(example);
                    }
                });
                if (Collections3.isNotEmpty(pos)) {
                    existMpIds = Collections3.extractToList(pos, "mpId");
                }
            }
            // Example: input mpIds 1, 2 and 3 with 2 already selected returns a new list holding
            // the items for 1 and 3, in input order.
            if (Collections3.isNotEmpty(existMpIds)) {

                for (SelectionProductRequestVO vo : selectionProductList) {
                    if(!existMpIds.contains(vo.getId())){
                        newList.add(vo);
                    }
                }
            }else{
                // No existing product was found, so the caller gets back the same list object it
                // passed in.
                newList=selectionProductList;
            }
        }else{
            newList=selectionProductList;
        }
        return newList;
    }
    
    /**
     * Removes selected products, identified by scope-record ids, from a promotion. It loads the
     * records, the promotion and any series children, and refuses when the promotion is past its
     * editable states. It then marks the scope rows deleted and soft-deletes the matching parent
     * links, gift items (content type 5 only), single rules, type-3 limit rules and mutex rows.
     * The promotion comes from the first loaded record, so all ids are expected to share one
     * promotion.
     */
    @Override
    @Plugable
    public boolean deleteSelectionWithTx(SelectionProductRequestVO selectionProductRequestVO) {
        List<Long> scopeIds;
        // An empty id list fails with 050326 before any query runs.
        if (Collections3.isEmpty(scopeIds = selectionProductRequestVO.getIds())) {
            LogUtils.getLogger(getClass()).error("删除选品为空");
            throw OdyExceptionFactory.businessException("050326");
        }
        Long companyId = SystemContext.getCompanyId();
        PromotionScopeRecordPOExample psrExample = new PromotionScopeRecordPOExample();
        PromotionScopeRecordPOExample.Criteria psrCriteria = psrExample.createCriteria();
        psrCriteria.andIdIn(scopeIds);
        List<PromotionScopeRecordPO> promotionScopeRecordList = null;
        Map<Long, PromotionScopeRecordPO> scopeIdMap = null;
        PromotionPO promotion = null;
        Long promotionId = null;
        List<Long> childScopeIds = Lists.newArrayList();
        List<Long> mpIds = null;
        // When no scope record exists for the given ids, 050327 is thrown.
        if (Collections3.isEmpty(promotionScopeRecordList = promotionScopeRecordDAO.selectByExample(psrExample))) {
            LogUtils.getLogger(getClass()).error("查询选品表为空");
            throw OdyExceptionFactory.businessException("050327");
        }
        mpIds = Collections3.extractToList(promotionScopeRecordList, "mpId");
        // allMpIds starts as a copy, so adding the children's mpIds below leaves mpIds unchanged.
        // mpIds is the parent-only list used for the parent-link update.
        List<Long> allMpIds =new  ArrayList<>(mpIds);
        scopeIdMap = Collections3.extractToMap(promotionScopeRecordList, "id");
        promotionId = promotionScopeRecordList.get(0).getPromotionId();
        if ((promotion = promotionDAO.selectByPrimaryKey(promotionId)) == null) {
            LogUtils.getLogger(getClass()).error("查询促销活动为空");
            throw OdyExceptionFactory.businessException("050328");
        }
        // 查询系列子品记录
        PromotionScopeRecordPOExample psrExampleChild = new PromotionScopeRecordPOExample();
        // Children are scope rows of the same promotion whose seriesParentId is one of the
        // selected mpIds. Their ids and mpIds are deleted together with the parents.
        psrExampleChild.createCriteria().andPromotionIdEqualTo(promotionId).andSeriesParentIdIn(mpIds);
        List<PromotionScopeRecordPO> childs;
        if (Collections3.isNotEmpty(childs = promotionScopeRecordDAO.selectByExample(psrExampleChild))) {
            childScopeIds.addAll(Collections3.extractToList(childs, "id"));
        }
        if (Collections3.isNotEmpty(childs)) {
            allMpIds.addAll(Collections3.extractToList(childs, "mpId"));
        }

        // 判断能否删除
        for (Long scopeId : scopeIds) {
            PromotionScopeRecordPO record = scopeIdMap.get(scopeId);
            // Deletion is allowed in status 0 or 3, and in status 4 only for a record whose
            // isAvailable is not 1. Example: status 4 with isAvailable 0 passes, while status 4
            // with isAvailable 1, or status 1, throws 050330. Any refusal stops the method before
            // anything is written.
            int promotionStatus = promotion.getStatus().intValue();
            if (promotionStatus != 0
                    && promotionStatus != 3
                    && (promotionStatus != 4
                    || (record.getIsAvailable() != null
                    && record.getIsAvailable().intValue() == 1))) {
                LogUtils.getLogger(getClass()).error("促销活动已提交审核，不能修改选品特价,recordId=" + scopeId + ",companyId=" + companyId);
                throw OdyExceptionFactory.businessException("050330");
            }
        }

        // A full-participation promotion marks removed rows with 2 instead of 1, so they stay
        // distinguishable from ordinary deletions.
        int isDelete = 1;
        if (PromotionDict.FULL_PARTICIPATION.equals(promotion.getSelectionRange())) {
            //全部商品参与时标记为2
            isDelete = 2;
        }
        PromotionScopeRecordPO psrRecord = new PromotionScopeRecordPO();
        psrRecord.setIsDeleted(isDelete);
        PromotionScopeRecordPOExample psrArllExample = new PromotionScopeRecordPOExample();
        // Only rows still active (isDeleted 0) of the current company are marked, covering both
        // the requested products and their series children.
        psrArllExample.createCriteria().andPromotionIdEqualTo(promotionId).andMpIdIn(allMpIds)
                .andIsDeletedEqualTo(0).andCompanyIdEqualTo(companyId);// 选品
        promotionScopeRecordDAO.updateByExampleSelective(psrRecord, psrArllExample);

        // 处理父品关联
        Map<String, Object> params = new HashMap<>();
        params.put("promotionId",promotionId);
        params.put("companyId", SystemContext.getCompanyId());
        params.put("updateUserid", getCurrentUserId());
        // The parent-id query and deletion run mapper-defined statements keyed by promotion,
        // company and updating user. The second statement also receives the parent mpIds and the
        // same deletion marker.
        promotionScopeRecordDAO.queryDeleteMpParentIds(params);

        Map<String, Object> params2 = new HashMap<>();
        params2.put("companyId", SystemContext.getCompanyId());
        params2.put("updateUserid", getCurrentUserId());
        params2.put("promotionId", promotionId);
        params2.put("isDeleted", isDelete);
        params2.put("mpIds", mpIds);
        promotionScopeRecordDAO.deleteMpParentIds(params2);

        // Gift rows are removed only for content type 5, matched by master reference against
        // parents and children alike.
        if(promotion.getContentType().intValue()==5){
            //删除为当前赠品的数据
            PromotionGiftItemPOExample giftItemPOExample=new PromotionGiftItemPOExample();
            giftItemPOExample.createCriteria().andPromotionIdEqualTo(promotionId)
                    .andMasterRefIn(allMpIds)
                    .andIsDeletedEqualTo(0)
                    .andCompanyIdEqualTo(companyId);
            PromotionGiftItemPO giftItemPO = new PromotionGiftItemPO();
            giftItemPO.setIsDeleted(1);
            promotionGiftItemDAO.updateByExampleSelective(giftItemPO, giftItemPOExample);
        }
        //删除单品规则
        PromotionSingleRulePOExample singleExample = new PromotionSingleRulePOExample();
        // Single rules and type-3 limit rules are soft-deleted for the same product set, again
        // limited to active rows of the current company.
        singleExample.createCriteria().andPromotionIdEqualTo(promotionId)
                .andMpIdIn(allMpIds)
                .andIsDeletedEqualTo(0)
                .andCompanyIdEqualTo(companyId);
        PromotionSingleRulePO rule = new PromotionSingleRulePO();
        rule.setIsDeleted(1);
        promotionSingleRuleDAO.updateByExampleSelective(rule, singleExample);
        //删除限次规则
        PromotionLimitRulePOExample limitExample=new PromotionLimitRulePOExample();
        limitExample.createCriteria().andPromotionIdEqualTo(promotionId)
                .andLimitRefIn(allMpIds)
                .andLimitTypeEqualTo(3)
                .andIsDeletedEqualTo(0)
                .andCompanyIdEqualTo(companyId);
        PromotionLimitRulePO limitPO =new PromotionLimitRulePO();
        limitPO.setIsDeleted(1);
        promotionLimitRuleDAO.updateByExampleSelective(limitPO,limitExample);
        //删除互斥的信息
        PromotionMutexPO mutexPO=new PromotionMutexPO();
        mutexPO.setIsDeleted(1);
        PromotionMutexPOExample mutexExample = new PromotionMutexPOExample();
        List<Long> scopeIdsAll = new ArrayList<>();
        scopeIdsAll.addAll(scopeIds);
        scopeIdsAll.addAll(childScopeIds);
        // This matches mutex rows by their scope-record id, both requested and child, rather
        // than by promotion or product.
        mutexExample.createCriteria().andPromotionScopeRecordIdIn(scopeIdsAll);
        // Returns true once all updates have run; the numbers of updated rows are not checked.
        promotionMutexDAO.updateByExampleSelective(mutexPO, mutexExample);
        return true;
    }


    /**
     * Saves per-product prices, purchase limits and commission values for one promotion. Each item
     * yields a limit rule, inserted when the product has none and otherwise applied to every
     * existing rule of that product. Content types 20 and 22 also set scope prices, and items with
     * agents set single rules. Series parents are kept at the cheapest child price or the best
     * child commission. All rows are collected first and written at the end through mappers of the
     * batch session.
     */
    @Override
    @Plugable
    public boolean updatePriceAndLimitWithTx(List<SelectionProductVO> voList) {
        Long companyId = SystemContext.getCompanyId();
        // The list must be non-empty; the promotion id of the first item is used for every item.
        Long promotionId = voList.get(0).getPromotionId();

        // These mappers come from the batch session, and the reads below (promotion, scope and
        // child queries) go through the same session as the writes.
        PromotionSingleRuleDAO singleBatchDAO = sqlSession.getMapper(PromotionSingleRuleDAO.class);
        PromotionLimitRuleDAO limitRuleBatchDAO = sqlSession.getMapper(PromotionLimitRuleDAO.class);
        PromotionScopeRecordDAO scopeBatchDAO = sqlSession.getMapper(PromotionScopeRecordDAO.class);
        PromotionDAO promotionBatchDAO = sqlSession.getMapper(PromotionDAO.class);

        //查询促销活动
        PromotionPO promotion = null;
        // A missing promotion fails with 050325 before anything is collected.
        if((promotion = promotionBatchDAO.selectByPrimaryKey(promotionId)) == null){
            throw OdyExceptionFactory.businessException("050325");
        }

        //要更新的scope
        List<PromotionScopeRecordPO> updateScopeAndSeriesIdPOs = new ArrayList<>();
        //要更新的单品计佣
        List<PromotionSingleRulePO> updateSingleAndSeriesIdPOs = new ArrayList<>();

        //获取所有的商品的mpId
        List<Long> mpIds = Collections3.extractToList(voList, "mpId");

        //准备要插入的限购数据
        List<PromotionLimitRulePO> batchInsertLimitRules = new ArrayList<>();
        //限购规则更新
        List<PromotionLimitRulePO> batchUpdateLimitRules = new ArrayList<>();
        //查询所有相关限购规则
        PromotionLimitRulePOExample promLimitRuleExample = new PromotionLimitRulePOExample();
        PromotionLimitRulePOExample.Criteria psrCriteria = promLimitRuleExample.createCriteria();
        psrCriteria.andPromotionIdEqualTo(promotionId);
        psrCriteria.andLimitRefIn(mpIds);
        psrCriteria.andIsDeletedEqualTo(0);
        List<PromotionLimitRulePO> plr = null;
        //查询后Map结构的限购规则
        Map<Long, List<PromotionLimitRulePO>> mpIdToLimit = null;
        // Existing active limit rules of these products are grouped by limitRef, which holds the
        // mpId. The map stays null when there are none.
        if (Collections3.isNotEmpty(plr = limitRuleBatchDAO.selectByExample(promLimitRuleExample))) {
            mpIdToLimit = Collections3.partitionByProperty(plr, "limitRef");
        }
        for (SelectionProductVO sp : voList) {
            Long seriesParentId = null;
            Long currentMpId = null;
            //sku，获取seriesParentId
            if (sp.getTypeOfProduct().intValue() == 2) {
                PromotionScopeRecordPO singlePo = scopeBatchDAO.selectByPrimaryKey(sp.getId());
                if (singlePo == null) {
                    LogUtils.getLogger(this.getClass()).error("查询促销选品为空, scopenId={}", JSON.toJSONString(sp.getId()));
                    throw OdyExceptionFactory.businessException("050333");
                }
                currentMpId = singlePo.getMpId();
                seriesParentId = singlePo.getSeriesParentId();
            }

            //生成限购规则
            PromotionLimitRulePO promLimitRule = new PromotionLimitRulePO();
            //根据促销类型决定限购的ruleType
            promLimitRule.setRuleType(0);
            // Rule type 1 is used for promotion type 4, and 0 for every other type.
            if (promotion.getPromType().intValue() == 4) {
                promLimitRule.setRuleType(1);
            }
            promLimitRule.setPromotionId(promotionId);
            promLimitRule.setChannelIndividualLimit(sp.getChannelIndividualLimit());
            promLimitRule.setChannelMerchantLimit(sp.getChannelMerchantLimit());
            promLimitRule.setChannelStoreLimit(sp.getChannelStoreLimit());
            promLimitRule.setTotalLimit(sp.getTotalLimit());
            promLimitRule.setIndividualLimit(sp.getIndividualLimit());
            promLimitRule.setIsAvailable(sp.getIsAvailable());
            promLimitRule.setOrderLimit(sp.getOrderLimit());
            promLimitRule.setProductId(sp.getProductId());
            // Availability defaults to 1 when the item does not give one.
            if (promLimitRule.getIsAvailable() == null) {
                promLimitRule.setIsAvailable(1);
            }

            //查找该mpId已有的限购规则
            List<PromotionLimitRulePO> plrs = null;
            if (!Collections3.isEmpty(mpIdToLimit)) {
                plrs = mpIdToLimit.get(sp.getMpId());
            }
            //如果记录不存在
            if (Collections3.isEmpty(plrs)) {
                // For a new rule, promotion type 15 uses limit type 5 when scope type is 4 and 3
                // otherwise, and links the item's promotion rule. Every other type uses limit type
                // 3. limitRef and company are set only for inserts.
                if (15 == promotion.getPromType().intValue()) {
                    if (Integer.valueOf(4).equals(promotion.getScopeType())) {
                        promLimitRule.setLimitType(5);
                    } else {
                        promLimitRule.setLimitType(3);
                    }
                    promLimitRule.setPromotionRuleId(sp.getPromotionRuleId());
                } else {
                    promLimitRule.setLimitType(3);
                }
                promLimitRule.setLimitRef(sp.getMpId());
                promLimitRule.setCompanyId(companyId);
                batchInsertLimitRules.add(promLimitRule);
            } else {   //否则，更新已有记录
                // A single existing rule is updated by its id. With several, each gets its own
                // copy of the same values, so all rules of the product end up equal.
                if (plrs.size() == 1) {
                    promLimitRule.setId(plrs.get(0).getId());
                    batchUpdateLimitRules.add(promLimitRule);
                } else {
                    for (PromotionLimitRulePO promotionLimitRulePO : plrs) {
                        PromotionLimitRulePO temp = new PromotionLimitRulePO();
                        BeanUtils.copyProperties(promLimitRule, temp);
                        temp.setId(promotionLimitRulePO.getId());
                        batchUpdateLimitRules.add(temp);
                    }
                }
            }

            // Prices are written only when the item's content type is 20 or 22. Other content
            // types change only limits and commissions.
            if (Arrays.asList(new Integer[]{20, 22}).contains(sp.getContentType())) {
                //设置价格
                PromotionScopeRecordPO promScopeRecd = new PromotionScopeRecordPO();
                promScopeRecd.setPromotionId(promotionId);
                promScopeRecd.setId(sp.getId());
                promScopeRecd.setPromPrice(sp.getPromPrice());
                updateScopeAndSeriesIdPOs.add(promScopeRecd);

                //childList
                List<SelectionProductVO> childList;
                // An explicit child list takes precedence: each child's price is written, and the
                // type-3 and type-2 parent handling below is skipped.
                if (Collections3.isNotEmpty(childList = sp.getChildMpList())) {
                    for (SelectionProductVO selectionProductVO : childList) {
                        PromotionScopeRecordPO promScopeChild = new PromotionScopeRecordPO();
                        promScopeChild.setPromotionId(promotionId);
                        // Each child price row is keyed by the child's own mpId.
                        promScopeChild.setMpId(selectionProductVO.getMpId());
                        promScopeChild.setPromPrice(selectionProductVO.getPromPrice());
                        updateScopeAndSeriesIdPOs.add(promScopeChild);
                    }
                } else if (sp.getTypeOfProduct().intValue() == 3) {
                    // A series parent without a child list queues one row carrying only
                    // seriesParentId and price. The update statement therefore identifies its
                    // targets through the parent mpId instead of a row id.
                    PromotionScopeRecordPO promScopeChild = new PromotionScopeRecordPO();
                    promScopeChild.setPromotionId(promotionId);
                    promScopeChild.setSeriesParentId(sp.getMpId());
                    promScopeChild.setPromPrice(sp.getPromPrice());
                    updateScopeAndSeriesIdPOs.add(promScopeChild);
                } else if (sp.getTypeOfProduct().intValue() == 2 && sp.getPromPrice() != null && seriesParentId != null) {
                    // A priced series child triggers a recomputation of the parent's price. The
                    // other priced children of the same parent are read cheapest first, leaving
                    // this child out.
                    PromotionScopeRecordPOExample queryChildMp = new PromotionScopeRecordPOExample();
                    queryChildMp.createCriteria().andPromotionIdEqualTo(promotionId).andSeriesParentIdEqualTo(seriesParentId).andPromPriceIsNotNull().andIdNotEqualTo(sp.getId());
                    queryChildMp.setOrderByClause("prom_price asc");
                    PromotionScopeRecordPO promParent = new PromotionScopeRecordPO();
                    promParent.setPromotionId(promotionId);
                    promParent.setMpId(seriesParentId);
                    List<PromotionScopeRecordPO> childPos = scopeBatchDAO.selectByExample(queryChildMp);
                    //存在子商品，取出价格最低的一个商品
                    BigDecimal minPrice = null;
                    // Example: other children at 80 and 90 and this child at 60 give minPrice 80,
                    // which is greater than 60, so the parent gets 60. With another child at 50
                    // the parent is not updated.
                    if (Collections3.isNotEmpty(childPos)) {
                        minPrice = childPos.get(0).getPromPrice();
                    } else if (sp.getPromPrice() != null) {   //不存在其它子商品促销价，父商品采用本商品的促销价
                        // When no other child has a price, the parent simply takes this child's
                        // price.
                        promParent.setPromPrice(sp.getPromPrice());
                        updateScopeAndSeriesIdPOs.add(promParent);
                    }

                    //其它子商品最低促销价大于本商品的促销价，父商品采用本商品的促销价
                    if (minPrice != null && sp.getPromPrice() != null && minPrice.compareTo(sp.getPromPrice()) > 0) {
                        // Only a strictly lower price moves the parent; an equal price leaves it
                        // untouched.
                        promParent.setPromPrice(sp.getPromPrice());
                        updateScopeAndSeriesIdPOs.add(promParent);
                    }
                }
            }

            //设置代理计佣
            if (Collections3.isNotEmpty(sp.getAgentList())) {
                //更新父商品的计佣信息
                PromotionSingleRulePO singleRule = new PromotionSingleRulePO();
                // Commission is written only for items with a non-empty agent list, and the first
                // agent entry is the default source of values.
                singleRule.setPromotionId(promotionId);
                CommissonRuleVO dto = sp.getAgentList().get(0);
                CommissonRuleVO ruleVO = sp.getBatchConfig();
                // When a batch configuration is present, it supplies the parent's values instead
                // of the first agent entry.
                if (null != ruleVO) {
                    singleRule.setMpId(sp.getMpId());
                    // Content value is stored as an int, so any fractional part of the commission
                    // value is dropped by intValue.
                    if(ruleVO.getContentValue()!=null) singleRule.setContentValue(ruleVO.getContentValue().intValue());
                    singleRule.setBookNum(ruleVO.getBookNum());
                    singleRule.setPresellTotalPrice(ruleVO.getPresellTotalPrice());
                    singleRule.setPresellDownPrice(ruleVO.getPresellDownPrice());
                    singleRule.setPresellOffsetPrice(ruleVO.getPresellOffsetPrice());
                } else {
                    singleRule.setMpId(sp.getMpId());
                    if(dto.getContentValue()!=null) singleRule.setContentValue(dto.getContentValue().intValue());
                    singleRule.setBookNum(dto.getBookNum());
                    singleRule.setPresellTotalPrice(dto.getPresellTotalPrice());
                    singleRule.setPresellDownPrice(dto.getPresellDownPrice());
                    singleRule.setPresellOffsetPrice(dto.getPresellOffsetPrice());
                }
                // The single rule type mirrors the promotion's scope type.
                singleRule.setType(promotion.getScopeType());
                singleRule.setProductId(sp.getProductId());
                updateSingleAndSeriesIdPOs.add(singleRule);

                List<SelectionProductVO> childList = null;

                //更新子商品的计佣信息
                if (Collections3.isNotEmpty(childList = sp.getChildMpList())) {
                    for (SelectionProductVO childVO : childList) {
                        // Children without their own agent list get no single-rule row.
                        if (!Collections3.isNotEmpty(childVO.getAgentList())) {
                            continue;
                        }
                        CommissonRuleVO childRule = childVO.getAgentList().get(0);
                        PromotionSingleRulePO singleRuleChild = new PromotionSingleRulePO();
                        singleRuleChild.setPromotionId(promotionId);
                        singleRuleChild.setMpId(sp.getMpId());
                        singleRuleChild.setType(promotion.getScopeType());
                        singleRuleChild.setProductId(sp.getProductId());
                        if (childRule.getContentValue() != null) {
                            singleRuleChild.setContentValue(childRule.getContentValue().intValue());
                        }
                        singleRuleChild.setBookNum(childRule.getBookNum());
                        singleRuleChild.setPresellTotalPrice(childRule.getPresellTotalPrice());
                        singleRuleChild.setPresellDownPrice(childRule.getPresellDownPrice());
                        singleRuleChild.setPresellOffsetPrice(childRule.getPresellOffsetPrice());
                        updateSingleAndSeriesIdPOs.add(singleRuleChild);

                    }
                } else if (sp.getTypeOfProduct().intValue() == 3) {
                    // A series parent without a child list gets one row keyed by seriesParentId.
                    // Its content value always comes from the first agent entry, while booking and
                    // presale amounts come from the batch configuration when one is present.
                    PromotionSingleRulePO singleRuleChild = new PromotionSingleRulePO();
                    singleRuleChild.setPromotionId(promotionId);
                    singleRuleChild.setSeriesParentId(sp.getMpId());
                    singleRuleChild.setType(promotion.getScopeType());
                    singleRuleChild.setProductId(sp.getProductId());
                    if (dto.getContentValue() != null) {
                        singleRuleChild.setContentValue(dto.getContentValue().intValue());
                    }
                    if (null != ruleVO) {
                        singleRuleChild.setBookNum(ruleVO.getBookNum());
                        singleRuleChild.setPresellTotalPrice(ruleVO.getPresellTotalPrice());
                        singleRuleChild.setPresellDownPrice(ruleVO.getPresellDownPrice());
                        singleRuleChild.setPresellOffsetPrice(ruleVO.getPresellOffsetPrice());
                    } else {
                        singleRuleChild.setBookNum(dto.getBookNum());
                        singleRuleChild.setPresellTotalPrice(dto.getPresellTotalPrice());
                        singleRuleChild.setPresellDownPrice(dto.getPresellDownPrice());
                        singleRuleChild.setPresellOffsetPrice(dto.getPresellOffsetPrice());
                    }
                    updateSingleAndSeriesIdPOs.add(singleRuleChild);

                } else if (sp.getTypeOfProduct().intValue() == 2 && (dto.getContentValue() != null || dto.getPresellTotalPrice() != null) && seriesParentId != null) {
                    //再去查找其中是否有值最小的作为父商品的计佣规则
                    Integer contentType = promotion.getContentType();
                    // Only content types 2, 3 and 17 pass a value up to the series parent; for any
                    // other type the item is finished here.
                    PromotionSingleRulePOExample queryChildMp = new PromotionSingleRulePOExample();

                    //只有内容类型2、3、17需要同步父商品的计佣规则
                    if (contentType.intValue() != 2 && contentType.intValue() != 3 && contentType.intValue() != 17) {
                        continue;
                    }
                    // The query order picks the sibling used for comparison: type 2 takes the
                    // smallest content value, type 3 the largest, and type 17 the smallest presale
                    // total. The current mpId is excluded so its old value does not count.
                    if (contentType.intValue() == 2) {
                        queryChildMp.createCriteria().andPromotionIdEqualTo(promotionId).andSeriesParentIdEqualTo(seriesParentId).andContentValueIsNotNull().andMpIdNotEqualTo(currentMpId);
                        queryChildMp.setOrderByClause(" content_value asc");
                    } else if (contentType.intValue() == 3) {
                        queryChildMp.createCriteria().andPromotionIdEqualTo(promotionId).andSeriesParentIdEqualTo(seriesParentId).andContentValueIsNotNull().andMpIdNotEqualTo(currentMpId);
                        queryChildMp.setOrderByClause(" content_value desc");
                    } else if (contentType.intValue() == 17) {
                        queryChildMp.createCriteria().andPromotionIdEqualTo(promotionId).andSeriesParentIdEqualTo(seriesParentId).andPresellTotalPriceIsNotNull().andMpIdNotEqualTo(currentMpId);
                        queryChildMp.setOrderByClause(" presell_total_price asc");
                    }
                    PromotionSingleRulePO promParent = new PromotionSingleRulePO();
                    promParent.setPromotionId(promotionId);
                    promParent.setMpId(seriesParentId);
                    //查询出还存在其它规格的计佣规则
                    List<PromotionSingleRulePO> childPos = singleBatchDAO.selectByExample(queryChildMp);


                    Integer contentValue = null;
                    BigDecimal preSellPrice = null;
                    PromotionSingleRulePO child = null;
                    // When siblings are found, the first row of the ordered query is the one
                    // compared. Its content value is used for types 2 and 3, and its presale total
                    // for type 17.
                    if (Collections3.isNotEmpty(childPos)) {
                        child = childPos.get(0);
                        if (contentType.intValue() == 2 || contentType.intValue() == 3) {
                            contentValue = child.getContentValue();
                        } else {
                            preSellPrice = child.getPresellTotalPrice();
                        }
                    } else {   //其它子商品没有计佣规则，父商品取本商品的
                        // When no sibling has a value, the parent copies this item. For type 17
                        // the content value stays null, because contentValue is still null in this
                        // branch.
                        promParent.setContentValue(dto.getContentValue() != null && contentType.intValue() != 17 ? Integer.valueOf(dto.getContentValue().intValue()) : contentValue);
                        promParent.setPresellTotalPrice(dto.getPresellTotalPrice());
                        promParent.setBookNum(dto.getBookNum());
                        promParent.setPresellDownPrice(dto.getPresellDownPrice());
                        promParent.setPresellOffsetPrice(dto.getPresellOffsetPrice());
                        updateSingleAndSeriesIdPOs.add(promParent);
                    }

                    //判断谁是最小的
                    if (Collections3.isNotEmpty(childPos)) {
                        if (contentType.intValue() == 17) {
                            // Type 17 trace. Sibling 90 with this item at 100 sets the parent to
                            // the sibling's presale fields. Sibling 100 with item 100, or an item
                            // without a total, leaves the parent untouched. Sibling 110 with item
                            // 100 sets the parent to this item's fields. The parent thus holds the
                            // lower presale total.
                            if (preSellPrice != null && (dto.getPresellTotalPrice() == null || preSellPrice.compareTo(dto.getPresellTotalPrice()) <= 0)) {
                                //子商品总金额小，父商品取子商品的最小值
                                if (preSellPrice != null && (dto.getPresellTotalPrice() == null || preSellPrice.compareTo(dto.getPresellTotalPrice()) >= 0)) {
                                    continue;
                                }
                                promParent.setPresellTotalPrice(child.getPresellTotalPrice());
                                promParent.setBookNum(child.getBookNum());
                                promParent.setPresellDownPrice(child.getPresellDownPrice());
                                promParent.setPresellOffsetPrice(child.getPresellOffsetPrice());
                                updateSingleAndSeriesIdPOs.add(promParent);
                            } else {
                                promParent.setPresellTotalPrice(dto.getPresellTotalPrice());
                                promParent.setBookNum(dto.getBookNum());
                                promParent.setPresellDownPrice(dto.getPresellDownPrice());
                                promParent.setPresellOffsetPrice(dto.getPresellOffsetPrice());
                                updateSingleAndSeriesIdPOs.add(promParent);
                            }
                        } else {
                            // Types 2 and 3 trace. When the sibling is smaller than the item, type
                            // 2 takes the sibling's value and type 3 the item's. When the sibling
                            // is larger, type 2 takes the item's value and type 3 the sibling's.
                            // Equal values, or an item without a value, change nothing. The parent
                            // thus holds the minimum for type 2 and the maximum for type 3.
                            if (contentValue != null && (dto.getContentValue() == null || contentValue.compareTo(dto.getContentValue().intValue()) <= 0)) {
                                //其它子商品的值更小
                                if (contentValue != null && (dto.getContentValue() == null || contentValue.compareTo(dto.getContentValue().intValue()) >= 0)) {
                                    continue;
                                }
                                if (contentType.intValue() == 2) {
                                    promParent.setContentValue(contentValue);
                                } else {
                                    promParent.setContentValue(dto.getContentValue().intValue());
                                }
                                updateSingleAndSeriesIdPOs.add(promParent);
                            } else {
                                //本商品的值更小
                                if (contentType.intValue() == 2) {
                                    promParent.setContentValue(dto.getContentValue().intValue());
                                } else {
                                    promParent.setContentValue(contentValue);
                                }
                                updateSingleAndSeriesIdPOs.add(promParent);
                            }
                        }
                    }

                }
            }
        }

        //批量落库
        //限购批量插入
        if (Collections3.isNotEmpty(batchInsertLimitRules)) {
            // New limit rules go in through one batch insert. Updates of limit rules, single rules
            // and scope rows follow in that order, one statement per row.
            limitRuleBatchDAO.batchInsert(batchInsertLimitRules);
        }
        //限购批量更改
        updateLimitRules(batchUpdateLimitRules, limitRuleBatchDAO);

        //单品计佣批量更新
        updateSingleRules(updateSingleAndSeriesIdPOs, singleBatchDAO);

        //scope批量更新
        updateScopeRecordBatch(updateScopeAndSeriesIdPOs, scopeBatchDAO);


        // Always true; failures show up only as exceptions.
        return true;
    }

    /**
     * Each queued single rule is copied into a fresh record holding only the fields below plus the
     * update time and current user. The record is passed to updateSingleRuleByCondition, whose
     * statement decides which of these fields select rows and which are written.
     */
    private void updateSingleRules(List<PromotionSingleRulePO> updateSingleAndSeriesIdPOs, PromotionSingleRuleDAO singleBatchDAO) {
        if(Collections3.isNotEmpty(updateSingleAndSeriesIdPOs)){
            for (PromotionSingleRulePO po : updateSingleAndSeriesIdPOs) {
                PromotionSingleRulePO poForUpdate = new PromotionSingleRulePO();
                poForUpdate.setUpdateTime(new Date());
                poForUpdate.setUpdateUserid(getCurrentUserId());
                poForUpdate.setCompanyId(po.getCompanyId());
                poForUpdate.setSeriesParentId(po.getSeriesParentId());
                poForUpdate.setPromotionId(po.getPromotionId());
                poForUpdate.setMpId(po.getMpId());
                poForUpdate.setSeriesParentId(po.getSeriesParentId());
                poForUpdate.setContentValue(po.getContentValue());
                poForUpdate.setBookNum(po.getBookNum());
                poForUpdate.setPresellDownPrice(po.getPresellDownPrice());
                poForUpdate.setPresellOffsetPrice(po.getPresellOffsetPrice());
                poForUpdate.setPresellTotalPrice(po.getPresellTotalPrice());
                poForUpdate.setType(po.getType());
                poForUpdate.setProductId(po.getProductId());
                singleBatchDAO.updateSingleRuleByCondition(poForUpdate);
            }
        }
    }

    /**
     * Limit rules follow the same pattern: a fresh record with the id, limits, product id, update
     * time and user is passed to updateLimitRuleByCondition one row at a time.
     */
    private void updateLimitRules(List<PromotionLimitRulePO> batchUpdateLimitRules, PromotionLimitRuleDAO limitRuleBatchDAO){
        if(Collections3.isNotEmpty(batchUpdateLimitRules)){
            for (PromotionLimitRulePO po : batchUpdateLimitRules) {
                PromotionLimitRulePO poForUpdate = new PromotionLimitRulePO();
                poForUpdate.setUpdateTime(new Date());
                poForUpdate.setUpdateUserid(getCurrentUserId());
                poForUpdate.setCompanyId(po.getCompanyId());
                poForUpdate.setPromotionId(po.getPromotionId());
                poForUpdate.setId(po.getId());
                poForUpdate.setIndividualLimit(po.getIndividualLimit());
                poForUpdate.setTotalLimit(po.getTotalLimit());
                poForUpdate.setOrderLimit(po.getOrderLimit());
                poForUpdate.setChannelStoreLimit(po.getChannelStoreLimit());
                poForUpdate.setChannelMerchantLimit(po.getChannelMerchantLimit());
                poForUpdate.setChannelIndividualLimit(po.getChannelIndividualLimit());
                poForUpdate.setProductId(po.getProductId());
                limitRuleBatchDAO.updateLimitRuleByCondition(poForUpdate);
            }
        }

    }

	/**
	 * Scope updates are copied field by field and sent through updateScopeRecordByCondition.
	 * Queued rows keyed by id, by mpId or by seriesParentId all reach the same statement.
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
	 * Resolves the acting user. It returns a logged-in user's id (0 when that id is null),
	 * otherwise the id in UserContext, otherwise 0 with an info log.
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
		// A null view object and a null promotion id both end in 050336. Otherwise the promotion
		// is closed and the result of closePromotion is returned.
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
		// Only the id is set. The result is true when deletePromotionWithTx reports at least one
		// affected row.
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
		// For merchant-type entries the current user must hold function rights over every listed
		// merchant id, or 050337 is thrown. Other merchant types skip the check.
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

			// An empty merchant list returns false only for merchant type; other types continue
			// with whatever list was given.
			if (Collections3.isEmpty(merchantIdList)) {
				return false;
			}
		}

		// The deletion helper takes a map from promotion id to merchant ids. Here the map always
		// has a single entry.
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

	/**
	 * Adds merchants to a promotion and returns true. Merchants already linked and active for the
	 * same promotion, company and (if given) type are skipped, and the rest are batch-inserted.
	 * For a full-participation promotion with merchant type merchant, the new merchants' products
	 * are then loaded in the background. A failure while starting that load is logged and does not
	 * change the result.
	 */
	public boolean addMerchants(MerchantAddVO requestVO) {
		List<MerchantVO> merchantAddList = requestVO.getMerchantAddList();
		Long promotionId = requestVO.getPromotionId();
		Integer merchantType = requestVO.getMerchantType();
		Long companyId = SystemContext.getCompanyId();
		PromotionPO promotion = null;
		// A missing promotion fails with 050322 before the merchant table is read.
		if ((promotion = this.promotionDAO.selectByPrimaryKey(promotionId)) == null) {
			this.log.error("查询促销promotion表数据失败！ promotionId：" + promotionId);
			throw OdyExceptionFactory.businessException("050322", new Object[0]);
		} else {
			List<Long> merchantIdList = Collections3.extractToList(merchantAddList, "id");
			PromotionMerchantPOExample pmExampleProm = new PromotionMerchantPOExample();
			com.calvatro.basics.promotion.model.po.PromotionMerchantPOExample.Criteria pmCriteriaProm = pmExampleProm
					.createCriteria();
			// Existing links are matched on promotion, merchant ids, company and active state,
			// plus merchant type when one is given.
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
				// Existence is checked only against stored rows, so an id repeated in the request
				// is inserted once per occurrence.
				if ((existPromotionMerchantPO = merchantId2POMap.get(bm.getId())) == null) {
					PromotionMerchantPO pmProm;
					(pmProm = new PromotionMerchantPO()).setCompanyId(companyId);
					// New links are marked with merchant indicator 2 and carry the request's
					// merchant type and region fields.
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

			// When every merchant was already linked, nothing is written and true is returned.
			if (Collections3.isEmpty(pmPromList)) {
				return true;
			} else {
				promotionMerchantDAO.batchInsert(pmPromList);
				if (PromotionDict.FULL_PARTICIPATION.equals(promotion.getSelectionRange())
						&& BackPromotionConstant.MERCHANT_TYPE_MERCHANT.equals(merchantType)) {
					// Errors here are logged only. The merchants stay inserted and true is
					// returned.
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
		// The company id is read on the calling thread and set again inside the task, so code
		// running in the task reads the caller's company from SystemContext.
		Long companyId = SystemContext.getCompanyId();
		ThreadPoolManageUtils.getPromotionAsyncThreadPool().submit(new Callable() {
			public Integer runLoadAllProducts() {
				try {
					SystemContext.setCompanyId(companyId);
					// The bean is fetched from the Spring holder inside the task instead of being
					// injected.
					PromotionScopeRecordLoadAllManage promotionScopeRecordLoadAllManage = (PromotionScopeRecordLoadAllManage) SpringBeanHolder.getBean("promotionScopeRecordLoadAllManage");
					// An empty merchant list ends the task with null without searching.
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
						// The page size of 500 is also the loop's stop test: a full page means
						// another page may follow.
						pagerRequestVO.setItemsPerPage(500);
						int currentPage = 1;

						// page through the search results until a page comes back short
						int size;
						// Example: 1200 hits return pages of 500, 500 and 200. The short third
						// page ends the loop with the success counter at 1200. With exactly 1000
						// hits, a third, empty page is fetched and ends the loop with size 0.
						do {
							Integer successCount;
							// Progress is read from the cache on each page and defaults to 0, so
							// the counter continues from whatever value the cache already holds
							// for this promotion and company.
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
								// The page is deep-copied before saving, so the save works on its
								// own MerchantProduct objects.
								List<MerchantProduct> copyList = DeepCopier.copy(searchResponse.getMerchantProducts(), MerchantProduct.class);
								promotionScopeRecordLoadAllManage.saveLoadAllScopeRecordWithTx(copyList, promotionPO,
										merchantIds);
								// The total is rewritten on every non-empty page. The success
								// count grows by the page size after the page has been saved.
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
					// Any failure rolls back the merchants inserted for this load, and the task
					// still returns 1.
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
				// The count is the number of sku rows marked deleted. When there were none, the
				// number of items is logged instead.
				if ((count = this.removeSelectionProductRules(selectionProductVOs)) == 0) {
					count = selectionProductVOs.size();
				}

				// One summary log is sent, then one log per removed product with its mpId and
				// code.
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
	 * Runs the five soft-delete helpers for each item in a fixed order, and sums only the sku row
	 * counts.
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

	/**
	 * Only product-level limit rules (limit type 3) whose limitRef is the item's mpId are marked
	 * deleted.
	 */
	private void deleteLimitRules(SelectionProductVO selectionProductVO) {
		PromotionLimitRulePO po = new PromotionLimitRulePO();
		PromotionLimitRulePOExample example = new PromotionLimitRulePOExample();
		po.setIsDeleted(1);
		po.setUpdateTime(new Date());
		example.createCriteria().andPromotionIdEqualTo(selectionProductVO.getPromotionId()).andLimitTypeEqualTo(3)
				.andLimitRefEqualTo(selectionProductVO.getMpId()).andIsDeletedEqualTo(0);
		this.promotionLimitRuleDAO.updateByExampleSelective(po, example, new PromotionLimitRulePO.Column[0]);
	}

	/**
	 * Series children (seriesParentId equal to the item's mpId) are marked first, then the item's
	 * own row, both only while still active.
	 */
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

	/**
	 * Gift rows are matched by master reference to the item's mpId.
	 */
	private void deleteGiftItems(SelectionProductVO selectionProductVO) {
		PromotionGiftItemPO po = new PromotionGiftItemPO();
		PromotionGiftItemPOExample example = new PromotionGiftItemPOExample();
		po.setIsDeleted(1);
		po.setUpdateTime(new Date());
		example.createCriteria().andPromotionIdEqualTo(selectionProductVO.getPromotionId())
				.andMasterRefEqualTo(selectionProductVO.getMpId()).andIsDeletedEqualTo(0);
		this.promotionGiftItemDAO.updateByExampleSelective(po, example, new PromotionGiftItemPO.Column[0]);
	}


    /**
     * 同时删除促销关联MP对应的促销子条件
     */
    private void deleteScopeRecords(SelectionProductVO selectionProductVO) {
        // Series children and the item's own scope rows are both marked deleted with a fresh
        // update time.
        PromotionScopeRecordPO po = new PromotionScopeRecordPO();
        PromotionScopeRecordPOExample example = new PromotionScopeRecordPOExample();
        //加上[销售系列组合]
        PromotionScopeRecordPOExample exampleSeries = new PromotionScopeRecordPOExample();
        po.setIsDeleted(1);
        po.setUpdateTime(new Date());
        example.createCriteria().andPromotionIdEqualTo(selectionProductVO.getPromotionId()).andMpIdEqualTo(selectionProductVO.getMpId()).andIsDeletedEqualTo(0);
        exampleSeries.createCriteria().andPromotionIdEqualTo(selectionProductVO.getPromotionId()).andSeriesParentIdEqualTo(selectionProductVO.getMpId()).andIsDeletedEqualTo(0);
        promotionScopeRecordDAO.updateByExampleSelective(po, exampleSeries);
        promotionScopeRecordDAO.updateByExampleSelective(po, example);
    }

    /**
     * Returns how many sku rows were marked deleted across the series-child and own-product
     * queries. The sku table names the product column mmpId.
     */
    private int deleteSkuRecords(SelectionProductVO selectionProductVO) {
        int count = 0;
        PromotionSkuPO po = new PromotionSkuPO();
        PromotionSkuPOExample example = new PromotionSkuPOExample();
        //加上[销售系列组合]
        PromotionSkuPOExample exampleSeries = new PromotionSkuPOExample();

        po.setIsDeleted(1);
        po.setUpdateTime(new Date());
        example.createCriteria().andPromotionIdEqualTo(selectionProductVO.getPromotionId()).andMmpIdEqualTo(selectionProductVO.getMpId()).andIsDeletedEqualTo(0);
        exampleSeries.createCriteria().andPromotionIdEqualTo(selectionProductVO.getPromotionId()).andSeriesParentIdEqualTo(selectionProductVO.getMpId()).andIsDeletedEqualTo(0);
        count += promotionSkuDAO.updateByExampleSelective(po, exampleSeries);
        count += promotionSkuDAO.updateByExampleSelective(po, example);

        return count;
    }


    /**
     * Clears sku caches per promotion for the removed mpIds. This happens only when at least one
     * of the promotions has channel configurations; otherwise the method returns without touching
     * the cache.
     */
    private void removeSkuCache(List<PromotionPO> promotionPOs, List<SelectionProductVO> selectionProductVOs) {
        Long companyId = SystemContext.getCompanyId();
        Map<Long, List<MktThemeConfigPO>> promChannels = queryPromotionThemeConfigs(promotionPOs, companyId);
        if (Collections3.isEmpty(promChannels) || Collections3.isEmpty(selectionProductVOs)) {
            return;
        }
        // Items are grouped by promotion, so each group's mpIds go to the cache in one call.
        Map<Long, List<SelectionProductVO>> promMpMap = Collections3.partitionByProperty(selectionProductVOs, "promotionId");
        for (Map.Entry<Long, List<SelectionProductVO>> entry : promMpMap.entrySet()) {
            List<SelectionProductVO> prods = entry.getValue();
            List<MktThemeConfigPO> mkts = promChannels.get(entry.getKey());
            List<Long> mpIds = Collections3.extractToList(prods, "mpId");
            PromotionCache.removePromotionSkuCache(mpIds, companyId);
        }
    }

    /**
     * Loads the channel-code config rows (ref type 2, type 13, as written by buildThemeConfigs)
     * for the given promotions and groups them by promotion id. Returns null when none exist.
     */
    private Map<Long, List<MktThemeConfigPO>> queryPromotionThemeConfigs(List<PromotionPO> promotions, Long companyId) {
        List<Long> promotionIds = Collections3.extractToList(promotions, "id");
        MktThemeConfigPOExample mktThemeConfigExample = new MktThemeConfigPOExample();
        MktThemeConfigPOExample.Criteria criteria = mktThemeConfigExample.createCriteria();
        criteria.andRefTypeEqualTo(2).andRefThemeIn(promotionIds).andCompanyIdEqualTo(companyId).andTypeEqualTo(13);
        List<MktThemeConfigPO> mtcList = mktThemeConfigReadManage.queryMktThemeConfigList1(mktThemeConfigExample);
        if (Collections3.isNotEmpty(mtcList)) {
            return Collections3.partitionByProperty(mtcList, "refTheme");
        } else {
            return null;
        }
    }


    /**
     * Removes products from a promotion's selection and clears their cached data. The promotion
     * comes from the first item and must exist, and its update time is touched first. Scope rows
     * of the items and of their series children are marked deleted (2 for full participation).
     * Then the sku, gift, limit and limit-rule rows of all those mpIds are soft-deleted, and
     * single-rule rows for some types, each followed by the matching cache removal. The
     * registration records come last.
     */
    @Override
    @Plugable
    public void deleteMpBatchWithTx(List<SelectionProductVO> vos) {
        // An empty or null list returns without any write.
        if (Collections3.isEmpty(vos)) {
            return;
        }
        Long promotionId = vos.get(0).getPromotionId();
        if (promotionId == null) {
            throw OdyExceptionFactory.businessException("050341");
        }
        PromotionPO po = promotionDAO.selectByPrimaryKey(promotionId);
        if (po == null) {
            throw OdyExceptionFactory.businessException("050343");
        }
        // The promotion row is rewritten with a new update time before the item lists are checked,
        // so 050345 and 050346 are raised after this write.
        po.setUpdateTime(new Date());
        promotionDAO.updateByPrimaryKeySelective(po);

        List<Long> mpIds = Collections3.extractToList(vos, "mpId");
        if (Collections3.isEmpty(mpIds)) {
            throw OdyExceptionFactory.businessException("050345");
        }
        List<Long> promotionScopeRecordIds = Collections3.extractToList(vos, "id");
        if (Collections3.isEmpty(promotionScopeRecordIds)) {
            throw OdyExceptionFactory.businessException("050346");
        }
        PromotionScopeRecordPOExample promotionScopeRecordExample = new PromotionScopeRecordPOExample();
        promotionScopeRecordExample.createCriteria().andIdIn(promotionScopeRecordIds);
        PromotionScopeRecordPOExample promotionScopeRecordExampleChild = new PromotionScopeRecordPOExample();
        promotionScopeRecordExampleChild.createCriteria().andPromotionIdEqualTo(promotionId).andSeriesParentIdIn(mpIds);

        List<PromotionScopeRecordPO> promotionScopeRecords = null;
        List<PromotionScopeRecordPO> promotionScopeRecordChilds = null;
        promotionScopeRecords = promotionScopeRecordDAO.selectByExample(promotionScopeRecordExample);
        promotionScopeRecordChilds = promotionScopeRecordDAO.selectByExample(promotionScopeRecordExampleChild);
        // mpIdsForRemove gathers the mpIds of the requested scope rows and of their children;
        // every later delete and cache removal uses it.
        List<Long> mpIdsForRemove = Lists.newArrayList();
        if (Collections3.isNotEmpty(promotionScopeRecords)) {
            mpIdsForRemove.addAll(Collections3.extractToList(promotionScopeRecords, "mpId"));
        }
        if (Collections3.isNotEmpty(promotionScopeRecordChilds)) {
            mpIdsForRemove.addAll(Collections3.extractToList(promotionScopeRecordChilds, "mpId"));
        }
        Integer isDelete = 1;
        if (PromotionDict.FULL_PARTICIPATION.equals(po.getSelectionRange())) {
            isDelete = 2;//全部参加 并且要移除少量商品 为2   去除黑名单
        }
        PromotionScopeRecordPO promotionScopeRecord = new PromotionScopeRecordPO();
        promotionScopeRecord.setIsDeleted(isDelete);
        promotionScopeRecordDAO.updateByExampleSelective(promotionScopeRecord, promotionScopeRecordExample);
        promotionScopeRecordDAO.updateByExampleSelective(promotionScopeRecord, promotionScopeRecordExampleChild);
        PromotionCache.removePromotionScopeRecordCache(promotionId, mpIdsForRemove);
        PromotionSkuPOExample promotionSkuExample = new PromotionSkuPOExample();
        promotionSkuExample.createCriteria().andPromotionIdEqualTo(promotionId).andMmpIdIn(mpIdsForRemove);
        PromotionSkuPO promotionSku = new PromotionSkuPO();
        promotionSku.setIsDeleted(1);
        List<Long> skus = Lists.newArrayList();
        List<PromotionSkuPO> skuPOList;
        // Sku rows are read before they are marked deleted, so their mpId values can be passed to
        // the cache removal.
        if (Collections3.isNotEmpty(skuPOList = promotionSkuDAO.selectByExample(promotionSkuExample))) {
            skus = Collections3.extractToList(skuPOList, "mpId");
        }
        promotionSkuDAO.updateByExampleSelective(promotionSku, promotionSkuExample);
        // Channel codes and store merchants are fetched once and used by the single-rule and limit
        // cache removals below.
        List<String> channelCodes = mktThemeConfigWriteManage.getPromotionChannelCodes(promotionId);
        List<Long> storeMerchantIds = promotionMerchantWriteManage.queryPromotionMerchantList(promotionId, BackPromotionConstant.PROMOTION_MERCHANT_MERCHANT_TYPE_STORE);

        PromotionCache.removePromotionSkuCache(skus, SystemContext.getCompanyId());


        PromotionGiftItemPOExample promotionGiftItemExample = new PromotionGiftItemPOExample();
        promotionGiftItemExample.createCriteria().andPromotionIdEqualTo(promotionId).andMasterRefIn(mpIdsForRemove);
        PromotionGiftItemPO promotionGiftItem = new PromotionGiftItemPO();
        promotionGiftItem.setIsDeleted(1);
        promotionGiftItemDAO.updateByExampleSelective(promotionGiftItem, promotionGiftItemExample);
        PromotionCache.removePromotionGiftItemCache(Lists.newArrayList(promotionId), SystemContext.getCompanyId());

        // Single rules are removed only for type 1 with a content type other than 1, and for type
        // 13.
        if ((po.getPromType() == 1 && po.getContentType() != 1) || po.getPromType() == 13) {
            PromotionSingleRulePOExample promotionSingleRuleExample = new PromotionSingleRulePOExample();
            promotionSingleRuleExample.createCriteria().andPromotionIdEqualTo(promotionId).andMpIdIn(mpIdsForRemove);
            PromotionSingleRulePO promotionSingleRule = new PromotionSingleRulePO();
            promotionSingleRule.setIsDeleted(1);
            promotionSingleRuleDAO.updateByExampleSelective(promotionSingleRule, promotionSingleRuleExample);
            PromotionCache.removePromotionSingleRuleCache(skus, SystemContext.getCompanyId(), promotionId, channelCodes);
        }


        PromotionLimitPOExample promotionLimitExample = new PromotionLimitPOExample();
        promotionLimitExample.createCriteria().andPromotionIdEqualTo(promotionId).andLimitRefIn(mpIdsForRemove);
        PromotionLimitPO promotionLimitPo = new PromotionLimitPO();
        promotionLimitPo.setIsDeleted(1);
        promotionLimitDAO.updateByExampleSelective(promotionLimitPo, promotionLimitExample);
        PromotionCache.removePromotionLimitCache(promotionId, SystemContext.getCompanyId(), channelCodes, storeMerchantIds);


        // Unlike deleteSelectionWithTx, this removes limit rules whatever their limit type.
        PromotionLimitRulePOExample promotionLimitRuleExample = new PromotionLimitRulePOExample();
        promotionLimitRuleExample.createCriteria().andPromotionIdEqualTo(promotionId).andLimitRefIn(mpIdsForRemove);
        PromotionLimitRulePO promotionLimitRulePo = new PromotionLimitRulePO();
        promotionLimitRulePo.setIsDeleted(1);
        promotionLimitRuleDAO.updateByExampleSelective(promotionLimitRulePo, promotionLimitRuleExample);
        PromotionCache.removePromotionLimitRuleCache(promotionId, mpIdsForRemove);

        // 活动报名商品删除
        ActivityAttendPOExample activityAttendExample = new ActivityAttendPOExample();
        // Registration records are linked through activity-attend rows with ref type 1 for this
        // promotion. Their per-product records for the removed mpIds are marked deleted.
        activityAttendExample.createCriteria().andRefThemeIdEqualTo(promotionId).andRefTypeEqualTo(1);
        List<Long> activityIds = null;
        List<ActivityAttendPO> activityList;
        if (Collections3.isNotEmpty(activityList = activityAttendDAO.selectByExample(activityAttendExample))) {
            activityIds = Collections3.extractToList(activityList, "id");
        }

        if (Collections3.isNotEmpty(activityIds)) {
            ActivityAttendRecordMpPOExample activityAttendRecordMpPOExample = new ActivityAttendRecordMpPOExample();
            activityAttendRecordMpPOExample.createCriteria().andActivityAttendIdIn(activityIds).andMpIdIn(mpIdsForRemove);
            ActivityAttendRecordMpPO activityAttendRecordMpPO = new ActivityAttendRecordMpPO();
            activityAttendRecordMpPO.setIsDeleted(1);
            activityAttendRecordMpDAO.updateByExampleSelective(activityAttendRecordMpPO, activityAttendRecordMpPOExample);
        }

        // Flash-sale promotions also drop their product cache.
        if(po.getIsSeckill()==1){
            PromotionCache.removePromotionMpCache(promotionId);
        }
    }


    /**
     * Adds products to one or all schedules of a theme. buildActivityScheduleMps spreads the
     * requested products over the schedules and drops those already present; if nothing remains,
     * true is returned without further checks. Series products are expanded with one copy per
     * child from the product service. Everything is batch-inserted, and seckill mutex handling
     * then runs on the parent records only.
     */
    @Override
    public boolean saveActivityScheduleMpWithTx(ActivityScheduleMpSaveVO activityScheduleMpSaveVO) {
        List<ActivityScheduleMpPO> activityScheduleMpPOList = buildActivityScheduleMps(activityScheduleMpSaveVO);
        if (Collections3.isEmpty(activityScheduleMpPOList)) {
            return true;
        }
        // The copy is taken before children are appended, so mutex handling sees only the
        // requested products.
        List<ActivityScheduleMpPO> parents = new ArrayList<>(activityScheduleMpPOList);
        Long promotionId = activityScheduleMpSaveVO.getRefThemeId();
        // The theme id is checked only after buildActivityScheduleMps, and only when it produced
        // records.
        if (null == promotionId) {
            throw OdyExceptionFactory.businessException("050355");
        }
        PromotionPO promotionPO = promotionDAO.selectByPrimaryKey(promotionId);
        if (null == promotionPO) {
            throw OdyExceptionFactory.businessException("050356");
        }
        List<Long> mpIds = Collections3.extractToList(activityScheduleMpPOList, "mpId");
        if (Collections3.isEmpty(mpIds)) {
            throw OdyExceptionFactory.businessException("050357");
        }
        // Child products are fetched for all parent mpIds at once and grouped by their parentId.
        List<MerchantProductListByPageOutDTO> seriesList = merchantProductRemoteService.getSubMerchantProductInfo(mpIds, PromotionDict.DATA_TYPE_MERCHANT_MP);
        Map<Long, List<MerchantProductListByPageOutDTO>> seriesMap = new HashMap<>();
        if (Collections3.isNotEmpty(seriesList)) {
            seriesMap = Collections3.partitionByProperty(seriesList, "parentId");
        }
        Map<Long, ActivityScheduleMpPO> mpIdMap = Collections3.extractToMap(activityScheduleMpPOList, "mpId");
        if (!Collections3.isEmpty(seriesMap)) {
            for (Long mpId : mpIds) {
                List<MerchantProductListByPageOutDTO> childMpIds;
                ActivityScheduleMpPO parentMp;
                // Children are added only for parents in this batch for which the product service
                // returned children.
                if (Collections3.isNotEmpty(childMpIds = seriesMap.get(mpId)) && (parentMp = mpIdMap.get(mpId)) != null) {
                    for (MerchantProductListByPageOutDTO child : childMpIds) {
                        ActivityScheduleMpPO childMp = new ActivityScheduleMpPO();
                        // A child copy inherits every field of the parent record, including its
                        // schedule and limits. It then takes the child's own id, barcode, code and
                        // name, type 2, and the parent's mpId as seriesParentId.
                        BeanMapper.copy(parentMp, childMp);
                        childMp.setId(null);
                        childMp.setMpId(child.getId());
                        childMp.setBarcode(child.getBarcode());
                        childMp.setMpCode(child.getCode());
                        childMp.setMpName(child.getChineseName());
                        childMp.setTypeOfProduct(2);
                        childMp.setSeriesParentId(mpId);
                        activityScheduleMpPOList.add(childMp);
                    }
                }
            }
        }
        // Parents and children go in through one batch insert before mutex handling.
        activityScheduleMpDAO.batchInsert(activityScheduleMpPOList);
        /**处理秒杀排斥***/
        promotionMutexManage.dealSeckillKillMutexWithTx(promotionPO, parents);
        return true;
    }

    /**
     * 构造排斥
     */
    private List<PromotionMutexPO> buildMutexRecords(PromotionMutexMpVO vo, Long scopeId, List<Long> scheduleMpIds, List<PromotionMutexPO> mutexPOList) {
        List<PromotionMutexPO> recordList = Lists.newArrayList();
        if (scopeId != null) {
            if (Collections3.isEmpty(mutexPOList)) {
                PromotionMutexPO po = new PromotionMutexPO();
                po.setPromotionScopeRecordId(scopeId);
                po.setPromotionId(vo.getPromotionId());
                recordList.add(po);
            }
            return recordList;
        }
        if (Collections3.isEmpty(mutexPOList)) {
            mutexPOList = new ArrayList<>();
        }
        Map<Long, PromotionMutexPO> mutexPOMap = Collections3.extractToMap(mutexPOList, "activityScheduleMpId");
        for (Long scheduleMpId : scheduleMpIds) {
            if (mutexPOMap.get(scheduleMpId) == null) {
                PromotionMutexPO po = new PromotionMutexPO();
                po.setActivityScheduleMpId(scheduleMpId);
                po.setPromotionId(vo.getPromotionId());
                recordList.add(po);
            }
        }
        return recordList;
    }

    /**
     * 将时段商品列表均分给符合条件的时段
     *
     * @param activityScheduleMpSaveVO 含时段商品列表等信息
     * @return 时段商品列表
     */
    private List<ActivityScheduleMpPO> buildActivityScheduleMps(ActivityScheduleMpSaveVO activityScheduleMpSaveVO) {
        // Resolves the target schedules, then delegates the split to distributeMpsToSchedules. An
        // empty product list fails with 050359. Schedule id -1 selects every schedule of the theme
        // and fails with 050361 when there are none.
        Long activityScheduleId = activityScheduleMpSaveVO.getActivityScheduleId();
        Integer refType = activityScheduleMpSaveVO.getRefType();
        Long refThemeId = activityScheduleMpSaveVO.getRefThemeId();
        List<ActivityScheduleMpVO> mpList = activityScheduleMpSaveVO.getMpList();

        if (CollectionUtil.isBlank(mpList)) {
            log.error("选择商品列表为空！");
            throw OdyExceptionFactory.businessException("050359");
        }

        List<Long> activityScheduleIdList = new ArrayList<>();

        // 此时activityScheduleId为-1，表示全选，查询出所有已经在该专区中的时段
        if (activityScheduleId == -1L) {
            // Selects every schedule with the save's ref type and theme id.
            ActivitySchedulePOExample activitySchedulePOExample = new ActivitySchedulePOExample();
            activitySchedulePOExample.createCriteria().andRefTypeEqualTo(refType).andRefThemeIdEqualTo(refThemeId);
            List<ActivitySchedulePO> activitySchedulePOs;

            if (CollectionUtil.isBlank(activitySchedulePOs = activityScheduleDAO.selectByExample(activitySchedulePOExample))) {
                log.error("没有时段数据！ refType={}, refThemeId={}", refType, refThemeId);
                throw OdyExceptionFactory.businessException("050361");
            }

            activityScheduleIdList = Collections3.extractToList(activitySchedulePOs, "id");
        } else {
            // Any other id is used as the single target schedule without checking that it exists.
            activityScheduleIdList.add(activityScheduleId);
        }

        return distributeMpsToSchedules(activityScheduleMpSaveVO, mpList, activityScheduleIdList);
    }

    /**
     * 将时段商品列表生成到指定时段列表中
     *
     * @param activityScheduleMpSaveVO 含时段商品列表等信息
     * @param mpList                   时段商品列表
     * @param activityScheduleIdList   时段ID列表
     * @return 时段商品列表
     */
    private List<ActivityScheduleMpPO> distributeMpsToSchedules(ActivityScheduleMpSaveVO activityScheduleMpSaveVO, List<ActivityScheduleMpVO> mpList, List<Long> activityScheduleIdList) {
        // Splits mpList into consecutive slices, one per schedule, and turns each product not yet
        // in its schedule into a new record. The schedule list is never empty when it comes from
        // its one caller, so the divisor below is never zero.
        List<ActivityScheduleMpPO> result = new ArrayList<>();
        Integer contentValue = activityScheduleMpSaveVO.getContentValue();
        Integer individualLimit = activityScheduleMpSaveVO.getIndividualLimit();
        Integer totalLimit = activityScheduleMpSaveVO.getTotalLimit();
        ActivityScheduleMpPOExample activityScheduleMpPOExample;
        (activityScheduleMpPOExample = new ActivityScheduleMpPOExample()).createCriteria().andRefTypeEqualTo(activityScheduleMpSaveVO.getRefType()).andRefThemeIdEqualTo(activityScheduleMpSaveVO.getRefThemeId());
        List<ActivityScheduleMpPO> list = null;
        // All existing schedule products of the theme are loaded once and grouped by schedule id,
        // to detect duplicates per schedule.
        list = activityScheduleMpDAO.selectByExample(activityScheduleMpPOExample);
        Map<Long, List<ActivityScheduleMpPO>> activityScheduleIdMpMap = new HashMap<>();

        if (!CollectionUtil.isBlank(list)) {
            activityScheduleIdMpMap = Collections3.partitionByProperty(list, "activityScheduleId");
        }

        int mpListSize = mpList.size();
        int scheduleSize = activityScheduleIdList.size();
        // Example: 7 products over 3 schedules give average 2 and remainder 1, so the slices are
        // [0,3), [3,5) and [5,7). The first remainder schedules each take one extra product.
        int average = mpListSize / scheduleSize;
        int remainder = mpListSize % scheduleSize;
        int mpCountStart = 0;
        int mpCountEnd = 0;
        Date now = new Date();

        for (int i = 0; i < activityScheduleIdList.size(); i++) {
            Long activityScheduleId = activityScheduleIdList.get(i);
            List<ActivityScheduleMpPO> activityScheduleMpPOs = activityScheduleIdMpMap.get(activityScheduleId);
            List<Long> mpIdList = new ArrayList<>();  // 已经添加到时段中的商品

            if (!CollectionUtil.isBlank(activityScheduleMpPOs)) {
                mpIdList = Collections3.extractToList(activityScheduleMpPOs, "mpId");
            }

            mpCountEnd = mpCountStart + average;

            if (remainder != 0 && i < remainder) {
                mpCountEnd++;
            }

            // subList is a view of mpList. The slices do not overlap and together cover every
            // product exactly once.
            List<ActivityScheduleMpVO> mpVOList = mpList.subList(mpCountStart, mpCountEnd);

            for (ActivityScheduleMpVO activityScheduleMpVO : mpVOList) {
                // 筛选出未添加到时段中的商品
                if (!mpIdList.contains(activityScheduleMpVO.getMpId())) {
                    ActivityScheduleMpPO record;
                    (record = BeanMapper.map(activityScheduleMpVO, ActivityScheduleMpPO.class)).setId(null);
                    // Per-product values win. A null content value, individual limit or total
                    // limit falls back to the value given for the whole save.
                    record.setContentValue(activityScheduleMpVO.getContentValue() == null ? contentValue : activityScheduleMpVO.getContentValue());  // 商品的售价=商品在各自其所属时段的售价
                    record.setIndividualLimit(activityScheduleMpVO.getIndividualLimit() == null ? individualLimit : activityScheduleMpVO.getIndividualLimit());// 商品的限购数量=商品在各自其所属时段的限购数量
                    record.setTotalLimit(activityScheduleMpVO.getTotalLimit() == null ? totalLimit : activityScheduleMpVO.getTotalLimit());  // 商品的活动库存=商品在各自其所属时段的活动库存
                    record.setActivityScheduleId(activityScheduleId);
                    record.setUpdateTime(now);
                    // New records start in status 0 with a shared update time and no id, so the
                    // database assigns ids on insert.
                    record.setStatus(0); // 默认未审核
                    record.setBarcode(activityScheduleMpVO.getBarcode());
                    result.add(record);
                }
            }

            // The next slice starts where this one ended, even if all of its products were skipped
            // as duplicates.
            mpCountStart = mpCountEnd;
        }

        return result;
    }

    /**
     * 更新会场时段商品
     *
     * @param activityScheduleMpSaveVO 更新的时段商品信息对象
     * @param idList                   更新的时段商品ID集合
     * @return boolean
     */
    @Override
    public boolean updateActivityScheduleMpWithTx(ActivityScheduleMpSaveVO activityScheduleMpSaveVO, List<Long> idList) {
        // Applies the given price, channel limits, show index and order limit to the rows in
        // idList. The update writes only non-null fields, so fields left null keep their stored
        // values. For a series child (type 2), the parent's price is lowered first when needed.
        // Children of the listed mpIds in the same schedule receive the new price when one is
        // given.
        Integer contentValue = activityScheduleMpSaveVO.getContentValue();
        Integer channelIndividualLimit = activityScheduleMpSaveVO.getChannelIndividualLimit();
        Integer channelMerchantLimit = activityScheduleMpSaveVO.getChannelMerchantLimit();
        Integer channelStoreLimit = activityScheduleMpSaveVO.getChannelStoreLimit();
        Integer showIndex = activityScheduleMpSaveVO.getShowIndex();
        Integer orderLimit = activityScheduleMpSaveVO.getOrderLimit();
        Long activityScheduleId = activityScheduleMpSaveVO.getActivityScheduleId();
        Integer typeOfProduct = activityScheduleMpSaveVO.getTypeOfProduct();
        Long seriesParentId = activityScheduleMpSaveVO.getSeriesParentId();

        List<ActivityScheduleMpVO> vos = activityScheduleMpSaveVO.getMpList();
        List<Long> mpIds = Collections3.extractToList(vos, "mpId");

        ActivityScheduleMpPO record;
        (record = new ActivityScheduleMpPO()).setContentValue(contentValue);
        record.setChannelIndividualLimit(channelIndividualLimit);
        record.setChannelMerchantLimit(channelMerchantLimit);
        record.setChannelStoreLimit(channelStoreLimit);
        record.setShowIndex(showIndex);
        record.setOrderLimit(orderLimit);
        ActivityScheduleMpPOExample activityScheduleMpPOExample;
        (activityScheduleMpPOExample = new ActivityScheduleMpPOExample()).createCriteria().andIdIn(idList);

        //商品为系列组合商品,售价修改,同步修改其明细商品的售价
        if (null != typeOfProduct && Integer.valueOf(2).equals(typeOfProduct)) {//1.普通商品   2. 系列组合商品
            // This runs before the row update below, so the sibling scan in
            // syncSeriesParentContentValue still sees the old stored price of the edited child.
            syncSeriesParentContentValue(contentValue, activityScheduleId, seriesParentId);
        }

        // 同时修改系列商品相关信息
        ActivityScheduleMpPOExample activityScheduleChildMpPOExample;
        (activityScheduleChildMpPOExample = new ActivityScheduleMpPOExample()).createCriteria().andSeriesParentIdIn(mpIds).andActivityScheduleIdEqualTo(activityScheduleId);
        ActivityScheduleMpPO childRecord;
        (childRecord = new ActivityScheduleMpPO()).setContentValue(contentValue);

        // Selective update: only the non-null fields of record are written to the rows in idList.
        activityScheduleMpDAO.updateByExampleSelective(record, activityScheduleMpPOExample);

        // Child prices follow only when a price was given; the other fields are not copied to
        // children.
        if (contentValue != null) {
            activityScheduleMpDAO.updateByExampleSelective(childRecord, activityScheduleChildMpPOExample);
        }

        return true;
    }

    /**
     * 售价低于所有明细商品的最低售价时，同步更新系列父商品的售价
     */
    public void syncSeriesParentContentValue(Integer contentValue, Long activityScheduleId, Long seriesParentId) {
        // Lowers a series parent's price to contentValue when that value is below every child
        // price in the schedule, or when no child has a price. Example: children at 50 and 70 with
        // a new price of 40 set the parent to 40, while a new price of 60 leaves it unchanged.
        // With no child rows at all, nothing is done.
        ActivityScheduleMpPOExample example;
        (example = new ActivityScheduleMpPOExample()).createCriteria().andActivityScheduleIdEqualTo(activityScheduleId).andSeriesParentIdEqualTo(seriesParentId);
        List<ActivityScheduleMpPO> childs;

        if (Collections3.isNotEmpty(childs = activityScheduleMpDAO.selectByExample(example))) {
            // -1 marks that no child price has been seen yet.
            Integer minPrice = -1;

            for (ActivityScheduleMpPO po : childs) {
                ActivityScheduleMpPO activityScheduleMpPO;
                Integer contentValueChild;

                if ((contentValueChild = (activityScheduleMpPO = po).getContentValue()) != null) {
                    // The first non-null child price starts the minimum, and later ones replace it
                    // only when smaller.
                    if (minPrice == -1) {
                        minPrice = contentValueChild;
                    }

                    if (contentValueChild.compareTo(minPrice) < 0 && minPrice != -1) {
                        minPrice = contentValueChild;
                    }
                }
            }

            // A null new price never updates the parent.
            if (contentValue != null && (minPrice == -1 || minPrice.compareTo(contentValue) > 0)) {
                ActivityScheduleMpPOExample parentExample;
                (parentExample = new ActivityScheduleMpPOExample()).createCriteria().andActivityScheduleIdEqualTo(activityScheduleId).andMpIdEqualTo(seriesParentId);
                ActivityScheduleMpPO parentRecord;
                (parentRecord = new ActivityScheduleMpPO()).setContentValue(contentValue);
                activityScheduleMpDAO.updateByExampleSelective(parentRecord, parentExample);
            }
        }
    }

    /**
     * 删除时段商品
     *
     * @param activityScheduleMpSaveVO 删除时段商品信息
     * @return boolean
     */
    @Override
    public boolean delActivityScheduleMpWithTx(ActivityScheduleMpSaveVO activityScheduleMpSaveVO) {
        List<ActivityScheduleMpVO> mpList;
        Long activityScheduleId;

        // A null or empty product list, or a missing schedule id, fails with 050363.
        if (CollectionUtil.isBlank(mpList = activityScheduleMpSaveVO.getMpList()) || null == (activityScheduleId = activityScheduleMpSaveVO.getActivityScheduleId())) {
            log.error("商品列表为空！");
            throw OdyExceptionFactory.businessException("050363");
        }

        // Rows are marked deleted by their own ids; the mpIds select the series children to remove
        // with them.
        List<Long> idList = Collections3.extractToList(mpList, "id");
        List<Long> mpIdList = Collections3.extractToList(mpList, "mpId");
        ActivityScheduleMpPO record;
        (record = new ActivityScheduleMpPO()).setIsDeleted(1);
        ActivityScheduleMpPOExample activityScheduleMpPOExample;
        (activityScheduleMpPOExample = new ActivityScheduleMpPOExample()).createCriteria().andIdIn(idList);
        activityScheduleMpDAO.updateByExampleSelective(record, activityScheduleMpPOExample);
        // 同时删除系列商品相关信息
        updateChildScheduleMps(activityScheduleId, mpIdList, record);
        return true;
    }

    /**
     * 删除时段商品
     *
     * @param themeId            专区id
     * @param activityScheduleId 活动时段id
     * @param mpIds              商品id
     * @return boolean
     */
    @Override
    public boolean delActivityScheduleMpWithTx(Long themeId, Long activityScheduleId, List<Long> mpIds) {
        // Marks the listed products of one schedule deleted, optionally limited to one theme, and
        // then their series children in that schedule. A null schedule or empty mpIds fail with
        // 050365.
        if (activityScheduleId == null || CollectionUtil.isBlank(mpIds)) {
            log.error("参数不能为空, activityScheduleId={}, mpIds={}", activityScheduleId, JSON.toJSONString(mpIds));
            throw OdyExceptionFactory.businessException("050365");
        }

        ActivityScheduleMpPO record;
        (record = new ActivityScheduleMpPO()).setIsDeleted(1);
        ActivityScheduleMpPOExample activityScheduleMpPOExample;
        ActivityScheduleMpPOExample.Criteria criteria;
        (criteria = (activityScheduleMpPOExample = new ActivityScheduleMpPOExample()).createCriteria()).andActivityScheduleIdEqualTo(activityScheduleId).andMpIdIn(mpIds);

        // The theme filter applies only to the parent rows; the child deletion below is limited by
        // schedule only.
        if (themeId != null) {
            criteria.andRefThemeIdEqualTo(themeId);
        }

        activityScheduleMpDAO.updateByExampleSelective(record, activityScheduleMpPOExample);
        // 同时删除系列商品相关信息
        updateChildScheduleMps(activityScheduleId, mpIds, record);
        return true;
    }

    /**
     * 删除系列商品信息
     */
    public void updateChildScheduleMps(Long activityScheduleId, List<Long> mpIds, ActivityScheduleMpPO record) {
        // 同时删除系列商品相关信息
        ActivityScheduleMpPOExample activityScheduleChildMpPOExample;
        (activityScheduleChildMpPOExample = new ActivityScheduleMpPOExample()).createCriteria()
                .andActivityScheduleIdEqualTo(activityScheduleId).andSeriesParentIdIn(mpIds);
        // The caller's record is reused, so its isDeleted value of 1 is what the children receive.
        activityScheduleMpDAO.updateByExampleSelective(record, activityScheduleChildMpPOExample);
    }

    /**
     * Creates a promotion from the view object and returns its new id. The activity channel is set
     * from the caller's platform and rights are checked. The object is then converted and
     * validated, insertPromotion writes it with all related rows, and a create log is sent.
     */
    @Plugable
    @Override
    public Long addPromotionActivityNew(PromotionActivityVO activityVO) {
        //根据不同的套餐平台插入不同的渠道id
        Integer promPlatform = EmployeeContainer.getDomainInfo().getPlatformId();
        // A missing platform id counts as platform 1. Platform 1 sets channel 0, platform 2 sets
        // channel 11, and any other platform keeps the channel already on the view object.
        if (promPlatform == null){
            promPlatform = 1;
        }
        if (promPlatform.equals(1)) {
            activityVO.setActivityChannel(0);
        } else if (promPlatform.equals(2)) {
            activityVO.setActivityChannel(11);
        }

        //1. 是否有管理活动功能权限
        checkActivityTypeAuth(activityVO.getActivityType());

        // Conversion also writes defaults back into activityVO, so the create log below sees the
        // adjusted object.
        PromotionInputDTO promotionInputDTO = convertToPromotionInputDTO(activityVO);
        validatePromotionInput(promotionInputDTO);

        Long promotionId = insertPromotion(promotionInputDTO);

        //添加操作日志
        omqRemoteService.sendActivityLog(activityVO.getPromotionType(), activityVO.getPromTitle(), promotionId, OpLogConstant.OperationType.CREATE.getDesc());
        return promotionId;
    }

    /**
     * 检查运营功能权限
     */
    private void checkActivityTypeAuth(Integer activityType) {
        // Only sign-up activities need the function code checked here, and for other types the
        // remote check is not called. A user without the code gets 050366.
        boolean authFlag;

        if (PromotionDict.ACTIVITY_TYPE_SIGN_UP.equals(activityType) && !(authFlag = userExtRemoteService.queryIsHasFunctionCode("30520401"))) {
            throw OdyExceptionFactory.businessException("050366");
        }
    }

    @Override
    public boolean checkMerchantId(Long promotionId) {
        // Always returns true; the promotion id is not looked at.
        return true;
    }

    @Override
    @Plugable
    public boolean verifyActivityNotPassNew(PromotionActivityVO vo) {
        // Delegates to verifyActivityNotPass.
        return verifyActivityNotPass(vo);
    }

    /**
     * Copies the id, status and remark from the view object into updatePromotionStatus and returns
     * true. Invalid transitions show up as exceptions.
     */
    private boolean updateActivityStatus(PromotionActivityVO promotionActivityVO) {
        PromotionStatusInputDTO promotionStatusInputDTO = new PromotionStatusInputDTO();
        PromotionActivityRequestVO vo;
        (vo = new PromotionActivityRequestVO()).setId(promotionActivityVO.getId());

        promotionStatusInputDTO.setPromotionId(promotionActivityVO.getId());
        promotionStatusInputDTO.setStatus(promotionActivityVO.getActivityStatus());
        promotionStatusInputDTO.setRemark(promotionActivityVO.getRemark());
        updatePromotionStatus(promotionStatusInputDTO);
        return true;
    }

    /**
     * Moves a promotion to a new status under fixed rules: to 1 only from 0 or 3, to 3 only from
     * 1, and to 0 only from 3. Any other target fails with 050123, and a disallowed move with
     * 050014. The update is conditioned on the status read here, so if another writer changed it
     * in between, no row matches and 050370 is thrown. Only a move to 3 sends an audit log.
     */
    private void updatePromotionStatus(PromotionStatusInputDTO promotionStatusInputDTO) {
        Long promotionId = promotionStatusInputDTO.getPromotionId();
        Integer inputStatus = promotionStatusInputDTO.getStatus();
        String remark = promotionStatusInputDTO.getRemark();
        Long companyId = SystemContext.getCompanyId();
        PromotionPOExample example;
        PromotionPOExample.Criteria criteria;
        (criteria = (example = new PromotionPOExample()).createCriteria()).andIsAvailableEqualTo(1);
        // The promotion must be available (isAvailable 1) and belong to the current company, else
        // 050369.
        criteria.andIdEqualTo(promotionId);
        criteria.andCompanyIdEqualTo(companyId);
        List<PromotionPO> list;

        if ((list = promotionDAO.selectByExample(example)) == null || list.isEmpty()) {
            LogUtils.getLogger(this.getClass()).error("查不到促销活动,id={},companyId={}", promotionId, companyId);
            throw OdyExceptionFactory.businessException("050369");
        }

        PromotionPO oldPromotion = list.get(0);
        PromotionManageException canNotUpdateToInputStatusEx = new PromotionManageException(PromotionResultCodeDict.CAN_NOT_UPDATE_TO_INPUT_STATUS.getCode(), PromotionResultCodeDict.CAN_NOT_UPDATE_TO_INPUT_STATUS.getMessage());

        if (inputStatus == 1) {  //审核中,修改强依赖原状态
            if ((oldPromotion.getStatus() != 0) && (oldPromotion.getStatus() != 3)) {
                LogUtils.getLogger(this.getClass()).error(canNotUpdateToInputStatusEx.getMessage() + ",id={},inputStatus={}",
                        promotionId, inputStatus);
                throw OdyExceptionFactory.businessException(canNotUpdateToInputStatusEx, "050014");
            }
        } else if (inputStatus == 3) { //审核通过,修改强依赖原状态
            if (oldPromotion.getStatus() != 1) {
                LogUtils.getLogger(this.getClass()).error(canNotUpdateToInputStatusEx.getMessage() + ",id={},inputStatus={}",
                        promotionId, inputStatus);
                throw OdyExceptionFactory.businessException(canNotUpdateToInputStatusEx, "050014");
            }
        } else if (inputStatus != 0) {  //非暂存
            LogUtils.getLogger(this.getClass()).error(PromotionResultCodeDict.UNKHOWN_STATUS.getMessage() + ",id={},inputStatus={}",
                    promotionId, inputStatus);
            throw OdyExceptionFactory.businessException("050123");
        } else { //暂存,修改强依赖原状态
            if (oldPromotion.getStatus() != 3) {
                LogUtils.getLogger(this.getClass()).error(canNotUpdateToInputStatusEx.getMessage() + ",id={},inputStatus={}",
                        promotionId, inputStatus);
                throw OdyExceptionFactory.businessException(canNotUpdateToInputStatusEx, "050014");
            }
        }

        PromotionPO newPromotion;
        (newPromotion = new PromotionPO()).setStatus(inputStatus);
        newPromotion.setUpdateUserid(UserContainer.getUserInfo().getUserId());
        newPromotion.setRemark(remark);
        newPromotion.setUpdateTime(new Date());
        PromotionPOExample newExample;
        PromotionPOExample.Criteria newCriteria;
        (newCriteria = (newExample = new PromotionPOExample()).createCriteria()).andIdEqualTo(promotionId);
        newCriteria.andCompanyIdEqualTo(companyId);
        // Matching on the old status makes the write conditional: it applies only if the status is
        // still the one checked above.
        newCriteria.andStatusEqualTo(oldPromotion.getStatus());
        int count;

        if ((count = promotionDAO.updateByExampleSelective(newPromotion, newExample)) == 0) {
            LogUtils.getLogger(this.getClass()).error("促销活动更新条数为0,id={},inputStatus={}", promotionId, inputStatus);
            throw OdyExceptionFactory.businessException("050370");
        }

        String type = null;

        if (inputStatus == 3) { //审核通过
            type = OpLogConstant.OperationType.AUDIT.getDesc();
        }

        if (type != null) {
            omqRemoteService.sendActivityLog(oldPromotion.getPromType(), oldPromotion.getPromTitle(), oldPromotion.getId(), type);
        }
    }

    /**
     * Inserts the promotion and its dependents and returns the new id. The order is: time conflict
     * check, promotion row defaults, front type, type-12 conflict check, insert. After that come
     * theme relations, generated or sorted rules, type-14 schedules, marketing configs and the
     * type-12 limit rule, all keyed by the id the insert produced.
     */
    private Long insertPromotion(PromotionInputDTO promotionInputDTO) {
        Long promotionId = null;
        Long companyId = SystemContext.getCompanyId();
        Long userId = UserContainer.getUserInfo().getUserId();
        // 检查活动时间冲突
        checkActivityTimeConflict(promotionInputDTO);

        // The record starts as a copy of the DTO. The lines below force available 1, status 0,
        // schedule status 0 and version 0 regardless of the input.
        PromotionPO pRecord = new PromotionPO();
        BeanMapper.copy(promotionInputDTO, pRecord);
        pRecord.setIsAvailable(1);
        pRecord.setStatus(0);
        pRecord.setScheduleStatus(0);
        pRecord.setVersionNo(0);
        pRecord.setCompanyId(companyId);
        pRecord.setCreateUserid(userId);
        pRecord.setCreateUsername(UserContainer.getUserInfo().getUsername());


        // A null limit type stores limit rule type 1; otherwise the input value is used.
        if(null == promotionInputDTO.getLimitType()) {
            pRecord.setLimitRuleType(1);
        }else {
            pRecord.setLimitRuleType(promotionInputDTO.getLimitType());
        }

        //设置活动选品范围
        pRecord.setSelectionRange(promotionInputDTO.getSelectionRange());

        // Sets frontPromotionType from the promotion type, content type and condition type; see
        // assignFrontPromotionType.
        assignFrontPromotionType(pRecord, promotionInputDTO);

        pRecord.setRuleDescLan2(promotionInputDTO.getRuleDescLan2());
        // Content types 4, 5 and 14 store the gift rule. Rule 2 sets isSuperposition 1, rule 1
        // sets 0, and any other rule keeps the copied value. These promotions are also marked as
        // not seckill.
        if(pRecord.getContentType().intValue() == 4 || pRecord.getContentType().intValue() == 5 || pRecord.getContentType().intValue() == 14 ) {
            pRecord.setGiftRule(promotionInputDTO.getPromotionGiftRule());
            if(promotionInputDTO.getPromotionGiftRule().intValue()==2){
                pRecord.setIsSuperposition(1);
            }else  if(promotionInputDTO.getPromotionGiftRule().intValue()==1){
                pRecord.setIsSuperposition(0);
            }
            pRecord.setIsSeckill(0);//默认普通活动
        }
        List<PromotionRulePO> prRecords = null;
        // Rules are mapped to persistence objects now, but they are inserted only after the
        // promotion row exists.
        if(Collections3.isNotEmpty(promotionInputDTO.getPromotionRuleList())) {
            prRecords = BeanMapper.mapList(promotionInputDTO.getPromotionRuleList(), PromotionRulePO.class);
        }
        //类型12的活动入库前先做冲突检查
        if(new Integer(12).equals(pRecord.getPromType())){
            // Type 12 checks for a conflicting promotion with the same pay type before the insert;
            // see checkPromotionConflict.
            checkPromotionConflict(promotionInputDTO, companyId);
        }

        promotionDAO.insert(pRecord);
        // The id is read back from the record after the insert, and every dependent row uses it.
        promotionId = pRecord.getId();

        // Theme relations are written only when theme ids were given. The activity type passed
        // along is the promotion type.
        if(Collections3.isNotEmpty(promotionInputDTO.getThemeIdList())  && promotionId>0){
            //关联主题
            ActivityThemeInputDTO activityTheme = new ActivityThemeInputDTO();
            List<PromotionViewDTO> viewDTOList = Lists.newArrayList();
            PromotionViewDTO viewDTO = new PromotionViewDTO();
            viewDTO.setActivityId(promotionId);
            viewDTO.setPromType(promotionInputDTO.getPromType());
            viewDTO.setActivityType(promotionInputDTO.getPromType());
            viewDTOList.add(viewDTO);
            activityTheme.setThemeIdList(promotionInputDTO.getThemeIdList());
            activityTheme.setPromotionList(viewDTOList);
            InputDTO<ActivityThemeInputDTO> inputDTO = InputDTOBuilder.build(activityTheme);
			CommonInputDTO<ActivityThemeInputDTO> commonInputDTO = null;
            commonInputDTO = CommonInputDTO.commonInputDTO(inputDTO);
            refreshActivityThemeRelate(commonInputDTO);
        }

        // Type 15 always gets two generated rules with condition type 4 and content value 1, at
        // levels 1 and 0, independent of the converted rules.
        if(promotionInputDTO.getPromType() == 15){
            List<PromotionRulePO> promotionRlePos = new ArrayList<PromotionRulePO>();
            PromotionRulePO newPromotionRule = new PromotionRulePO();
            newPromotionRule.setPromotionId(promotionId);
            newPromotionRule.setConditionType(4);
            newPromotionRule.setContentType(promotionInputDTO.getContentType());
            newPromotionRule.setLevel(1);
            newPromotionRule.setContentValue(1);
            newPromotionRule.setCompanyId(companyId);
            newPromotionRule.setCreateUserid(userId);
            promotionRlePos.add(newPromotionRule);

            PromotionRulePO newPromotionRuleMain = new PromotionRulePO();
            newPromotionRuleMain.setPromotionId(promotionId);
            newPromotionRuleMain.setConditionType(4);
            newPromotionRuleMain.setContentType(promotionInputDTO.getContentType());
            newPromotionRuleMain.setContentValue(1);
            newPromotionRuleMain.setCompanyId(companyId);
            newPromotionRuleMain.setCreateUserid(userId);
            newPromotionRuleMain.setLevel(0);
            promotionRlePos.add(newPromotionRuleMain);

            promotionRuleDAO.batchInsert(promotionRlePos);

        }

        // Types 1, 5, 6 and 7 store no rules from the input at all.
        List<Integer> promTypes = Arrays.asList(1, 5, 6, 7);
        if(!promTypes.contains(promotionInputDTO.getPromType())) {
            // Type 4 with content type 4, and type 11, store one generated rule with content value
            // 1 and gift show type 2 instead of the converted list. Content type 5 also sets
            // condition value 1.
            if((promotionInputDTO.getPromType().intValue() == 4 && pRecord.getContentType().intValue() == 4)||promotionInputDTO.getPromType().intValue()==11) {

                // 生成一条默认的赠送规则，contentValue固定为1

                PromotionRulePO newPromotionRule = new PromotionRulePO();
                newPromotionRule.setPromotionId(promotionId);
                newPromotionRule.setConditionType(promotionInputDTO.getConditionType());
                newPromotionRule.setContentType(promotionInputDTO.getContentType());
                if(promotionInputDTO.getContentType()==5){
                    newPromotionRule.setConditionValue(new Long(1));
                }
                newPromotionRule.setGiftShowType(2);
                newPromotionRule.setLevel(1);
                newPromotionRule.setContentValue(1);
                newPromotionRule.setCompanyId(companyId);
                newPromotionRule.setCreateUserid(userId);
                promotionRuleDAO.insert(newPromotionRule);
            }else if(Collections3.isNotEmpty(prRecords)) {
                // Time-based rules (condition type 3) and type 17 sort ascending; everything else
                // sorts descending. Ascending order is needed for time rules, so each level's
                // window starts where the previous one ended.
                if (Integer.valueOf(3).equals(promotionInputDTO.getConditionType()) || Integer.valueOf(17).equals(promotionInputDTO.getPromType())) {
                    //时间规则或类型17的活动，按condition_value升序排列
                    Collections.sort(prRecords, new Comparator() {
                        public int compareByConditionValue(PromotionRulePO o1, PromotionRulePO o2) {
                            if (o1.getConditionValue()!=null&&o2.getConditionValue()!=null) {
                                return o1.getConditionValue().compareTo(o2.getConditionValue());
                            }
                            return 0;
                        }

                        @Override
                        public int compare(Object o, Object o1) {
                            return compareByConditionValue((PromotionRulePO) o, (PromotionRulePO) o1);
                        }
                    });
                } else {
                    //其他情况按照condition_value降序对折扣规则排序
                    Collections.sort(prRecords, new Comparator() {
                        public int compareByConditionValue(PromotionRulePO o1, PromotionRulePO o2) {
                            if (o1.getConditionValue() != null && o2.getConditionValue() != null) {
                                return o2.getConditionValue().compareTo(o1.getConditionValue());
                            }
                            return 0;
                        }

                        @Override
                        public int compare(Object o, Object o1) {
                            return compareByConditionValue((PromotionRulePO) o, (PromotionRulePO) o1);
                        }
                    });
                }
                //时间规则中每级规则的起始时间，依次衔接上一级的结束时间
                Date conditionStartTime = promotionInputDTO.getStartTime();
                // Levels are renumbered from 1 in the new order, replacing those set during
                // conversion.
                int level = 1;
                for (int i = 0; i < prRecords.size(); i++) {
                    PromotionRulePO prRecord = prRecords.get(i);
                    prRecord.setPromotionId(promotionId);
                    prRecord.setCompanyId(companyId);
                    prRecord.setLevel(level++);
                    //判断是否是时间规则
                    if (Integer.valueOf(3).equals(promotionInputDTO.getConditionType())) {
                        // Each time rule starts where the previous one ended, while its end is
                        // always measured from the promotion start. Example with start S and rules
                        // of 1 and 3 days: level 1 runs from S to S+1 day, and level 2 from S+1
                        // day to S+3 days.
                        prRecord.setConditionStartTime(conditionStartTime);
                        // 按条件单位（天/小时）计算规则结束时间
                        if (PromotionDict.PROMOTION_RULE_CONDITION_TYPE_UNIT_DAY.equals(prRecord.getConditionValueUnit())) {
                            prRecord.setConditionEndTime(DateUtils.addDays(promotionInputDTO.getStartTime(),prRecord.getConditionValue().intValue() ) );
                        } else if (PromotionDict.PROMOTION_RULE_CONDITION_TYPE_UNIT_HOUR.equals(prRecord.getConditionValueUnit())) {
                            prRecord.setConditionEndTime(DateUtils.addHours(promotionInputDTO.getStartTime(),prRecord.getConditionValue().intValue()));
                        }
                        //判断计算后的时间规则 结束时间有么有超过活动结束时间 如有超过，则取活动结束时间
                        if (prRecord.getConditionEndTime().after(promotionInputDTO.getEndTime())) {
                            // An end past the promotion end is clipped to the promotion end, so
                            // the last window never outlasts the promotion.
                            prRecord.setConditionEndTime(promotionInputDTO.getEndTime());
                        }
                        //前台促销类型为1007时
                        if (Integer.valueOf(1007).equals(pRecord.getFrontPromotionType())) {
                            // Rules of front type 1007 are shown with gift show type 2.
                            prRecord.setGiftShowType(2);
                        }
                        conditionStartTime = prRecord.getConditionEndTime();
                    }
                    // Rules are inserted one at a time, in sorted order.
                    promotionRuleDAO.insert(prRecord);
                }
            }
        }
        //处理当为限时秒杀的时候
        if(promotionInputDTO.getPromType()==14){
            // Schedules converted for type 14 are stored with the new promotion id as their theme
            // and without ids of their own.
            List<ActivityScheduleDTO> activityScheduleList = promotionInputDTO.getActivityScheduleList();
            List<ActivitySchedulePO> recordList = new ArrayList<>();
            if(!CollectionUtil.isBlank(activityScheduleList)){
                for (ActivityScheduleDTO activityScheduleDTO : activityScheduleList) {
                    ActivitySchedulePO po = BeanMapper.map(activityScheduleDTO, ActivitySchedulePO.class);
                    po.setRefThemeId(promotionId);
                    po.setId(null);
                    recordList.add(po);
                }
            }
            activityScheduleDAO.batchInsert(recordList);
        }
        //创建主题活动配置关系
        List<MktThemeConfigInputDto> mktThemeConfigInputDtoList = buildThemeConfigs(promotionInputDTO,promotionId,companyId);
        // Marketing config rows are inserted only when buildThemeConfigs produced any.
        if (!mktThemeConfigInputDtoList.isEmpty()){
            mktThemeConfigWriteManage.insertMktThemeConfig(mktThemeConfigInputDtoList, userId);
        }

        //类型12的活动添加限制规则
        if (new Integer(12).equals(promotionInputDTO.getPromType()) ){
                // Type 12 stores its limit rule, if the input had one, after the promotion exists,
                // since limitRef may need the new id.
                PromotionLimitRulePO promLimitRule = buildLimitRule(promotionInputDTO, promotionId, companyId);
                if (promLimitRule!=null){
                    //限制规则入库
                    insertWithTx(promLimitRule);
                }
        }

        return promotionId;
    }

    /**
     * 检查限时秒杀的活动时间是否存在冲突
     * @param promotionInputDTO
     */
    private void checkActivityTimeConflict(PromotionInputDTO promotionInputDTO) {

        // Checks flash-sale (type 14) time overlaps for merchants other than type 3. Any of the
        // merchant's type-14 promotions in status 5 or 6 whose dates overlap the new dates fails
        // with 050373.
        boolean isTimeRepeat = false;
        //只针对限时秒杀，商家类型为3的不检查
        if(promotionInputDTO.getPromType().compareTo(14) == 0 && !Integer.valueOf(3).equals(promotionInputDTO.getMerchantType())){
            //只匹配状态为5、6的活动
            List<Integer> statusList = new ArrayList<>();
            statusList.add(5);
            statusList.add(6);
            isTimeRepeat = hasTimeOverlap(promotionInputDTO,14,statusList);
            if(isTimeRepeat){
                LogUtils.getLogger(getClass()).error("活动时间冲突，请更改活动时间");
                throw OdyExceptionFactory.businessException("050373");
            }
        }
    }

    /**
     * 判断 某个活动类型在一定时间内，同一个商家是否存在多条活动
     * @param promotionInputDTO  输入的活动数据
     * @param promType  活动类型
     * @param statusList 状态集合
     * @return true 该时间内某商家已经存在某类型活动
     */
    private boolean hasTimeOverlap(PromotionInputDTO promotionInputDTO , Integer promType,List<Integer> statusList) {

        // 获取该商家指定类型、状态的活动
        List<PromotionPO> listPromotion = listPromotionsByMerchant(promotionInputDTO.getCreateMerchantId(), promType, statusList);
        // Scans the merchant's promotions of the given type and statuses, and returns true on the
        // first one, other than the promotion itself, whose dates overlap.
        if (CollectionUtils.isNotEmpty(listPromotion)) {
            for (PromotionPO promotionPO : listPromotion) {
                //判断活动时间是否冲突
                if(!promotionPO.getId().equals(promotionInputDTO.getPromotionId())){
                    // Touching ranges count as overlapping. An existing promotion ending at the
                    // exact instant the new one starts is not before it, so it is a conflict.
                    if (!(promotionPO.getEndTime().before(promotionInputDTO.getStartTime()) || promotionPO.getStartTime().after(promotionInputDTO.getEndTime()))) {
                        //冲突
                        return true;
                    }
                }
            }
        }
        return false;

    }

    /**
     * 查询活动信息
     * @param createMerchantId
     * @param statusList
     * @param promType
     * @return
     */
    private List<PromotionPO> listPromotionsByMerchant(Long createMerchantId, Integer promType, List<Integer> statusList) {
        // Builds the parameter map read by the mapper statement: merchant, type and status list.
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("createMerchantId",createMerchantId);
        paramMap.put("promType",promType);
        paramMap.put("statusList",statusList);
        return promotionExtDAO.queryPromotionListByCreateMerchantId(paramMap);
    }

    /**
     * 分配前台促销类型
     *
     * @param pRecord 待入库的促销活动
     * @param promotionInputDTO 输入的活动数据
     * @return 传入的促销活动
     */
    private PromotionPO assignFrontPromotionType(PromotionPO pRecord, PromotionInputDTO promotionInputDTO) {
        // Derives the front-end promotion type from the promotion type, the content type and, for
        // some types, the condition type, and returns the same record. A null record or promotion
        // type returns it unchanged. Combinations not covered keep whatever front type the record
        // already has.
        if(pRecord == null || pRecord.getPromType() == null) {
            return pRecord;
        }
        if(pRecord.getPromType().intValue() == PromotionType.SINGLE.getType()) {//单品促销
            if(pRecord.getContentType() != null) {
                if(pRecord.getContentType().intValue() == 1) {
                    pRecord.setFrontPromotionType(1);//打折
                }else if(pRecord.getContentType().intValue() == 2) {
                    pRecord.setFrontPromotionType(7);//减价
                }else if(pRecord.getContentType().intValue() == 3) {
                    pRecord.setFrontPromotionType(8);//特价
                }
            }
        }else if(pRecord.getPromType().intValue() == PromotionType.FULL_QUOTA.getType()) {//满额促销
            if(pRecord.getContentType() != null) {
                if(pRecord.getContentType().intValue() == 2) {
                    pRecord.setFrontPromotionType(1001);//满减
                }else if(pRecord.getContentType().intValue() == 3) {
                    pRecord.setFrontPromotionType(1002);//满折
                }
            }
        }else if(Integer.valueOf(1027).equals(pRecord.getFrontPromotionType())){
            // Front types 1027 to 1030 already on the record are kept only when its promotion type
            // did not match an earlier branch, since the chain stops at the first match.
            pRecord.setFrontPromotionType(1027);
        }else if(pRecord.getPromType().intValue() == PromotionType.FULL_NUM.getType()) {//满件促销
            if(pRecord.getContentType() != null) {
                if(pRecord.getContentType().intValue() == 2) {
                    pRecord.setFrontPromotionType(1003);//减
                }else if(pRecord.getContentType().intValue() == 3) {
                    pRecord.setFrontPromotionType(1004);//折
                }
            }
        }else if(pRecord.getPromType().intValue() == PromotionType.GIFT.getType()) {//赠送促销
            if(pRecord.getContentType() != null) {
                if(pRecord.getContentType().intValue() == 4) {
                    if(promotionInputDTO.getConditionType() != null) {
                        if(promotionInputDTO.getConditionType().intValue() == 1) {
                            pRecord.setFrontPromotionType(1005);//满件赠
                        }else if(promotionInputDTO.getConditionType().intValue() == 2){
                            pRecord.setFrontPromotionType(1006);//满额赠
                        }
                    }
                }else if(pRecord.getContentType().intValue() == 5) {
                    pRecord.setFrontPromotionType(1007);
                }
            }
        }else if(pRecord.getPromType().intValue() == PromotionType.PROXY_RECRUIT.getType()) {//代言招募活动
            if(pRecord.getContentType() != null && pRecord.getContentType().intValue() == 6) {
                if(pRecord.getContentType().intValue() == 6) {
                    if(promotionInputDTO.getConditionType() != null) {
                        if(promotionInputDTO.getConditionType().intValue() == 1) {
                            pRecord.setFrontPromotionType(1008);
                        }else if(promotionInputDTO.getConditionType().intValue() == 2){
                            pRecord.setFrontPromotionType(1009);
                        }
                    }
                }
            }
        }else if(pRecord.getPromType().intValue() == PromotionType.PROXY_UPGRADE.getType()) {//代言升级活动
            if(pRecord.getContentType() != null && pRecord.getContentType().intValue() == 6) {
                if(pRecord.getContentType().intValue() == 6) {
                    if(promotionInputDTO.getConditionType() != null) {
                        if(promotionInputDTO.getConditionType().intValue() == 1) {
                            pRecord.setFrontPromotionType(1010);
                        }else if(promotionInputDTO.getConditionType().intValue() == 2){
                            pRecord.setFrontPromotionType(1011);
                        }
                    }
                }
            }
        }else if(pRecord.getPromType().intValue() == PromotionType.SECKILL.getType()){//限时秒杀
            pRecord.setFrontPromotionType(1012);
        }else if(Integer.valueOf(1028).equals(pRecord.getFrontPromotionType())) {
            pRecord.setFrontPromotionType(1028);
        }else if(Integer.valueOf(1029).equals(pRecord.getFrontPromotionType())) {
            pRecord.setFrontPromotionType(1029);
        }else if(Integer.valueOf(1030).equals(pRecord.getFrontPromotionType())) {
            pRecord.setFrontPromotionType(1030);
        }else if(pRecord.getPromType().intValue() == PromotionType.FLASH_PURCHASE.getType()){
            pRecord.setFrontPromotionType(1013);
        }else if(pRecord.getPromType().intValue() == PromotionType.FREE_DELIVERY.getType()){//包邮
            if(promotionInputDTO.getConditionType() != null) {
                if(promotionInputDTO.getConditionType().intValue() == 1){
                    pRecord.setFrontPromotionType(1014);
                }else if(promotionInputDTO.getConditionType().intValue() == 2){
                    pRecord.setFrontPromotionType(1015);
                }
            }
        }else if(pRecord.getPromType().intValue() == PromotionType.COMBINATION.getType()) {
            if(promotionInputDTO.getConditionType() != null) {
                // For combinations the test is on condition type, but the choice is made on the
                // input content type: 12 gives 1016 and 13 gives 1017.
                if(promotionInputDTO.getContentType() == 12) {
                    pRecord.setFrontPromotionType(1016);
                }else if(promotionInputDTO.getContentType() == 13){
                    pRecord.setFrontPromotionType(1017);
                }
            }
        }else if(pRecord.getPromType().intValue() == PromotionType.EXCHANGE_PURCHASE.getType()) {
            if(promotionInputDTO.getConditionType() != null) {
                if(promotionInputDTO.getConditionType().intValue() == 1){
                    pRecord.setFrontPromotionType(1018);
                }else if(promotionInputDTO.getConditionType().intValue() == 2){
                    pRecord.setFrontPromotionType(1019);
                }
            }
        }else if(pRecord.getPromType().intValue() == PromotionType.PAY_DISCOUNT.getType()){
            if(pRecord.getContentType() != null) {
                if(pRecord.getContentType().intValue() == 15) {
                    pRecord.setFrontPromotionType(1020);
                }else if(pRecord.getContentType().intValue() == 16){
                    pRecord.setFrontPromotionType(1021);
                }
            }
        }else if(pRecord.getPromType().intValue() == PromotionType.PRE_SALE.getType()){//预售活动
            if(pRecord.getContentType() != null) {
                if(pRecord.getContentType().intValue() == 17) {
                    pRecord.setFrontPromotionType(1022);
                }else if(pRecord.getContentType().intValue() == 19){
                    pRecord.setFrontPromotionType(1024);
                }
            }
        }else if(pRecord.getPromType().intValue() == PromotionType.PANIC_BUY.getType()){//抢购
            pRecord.setFrontPromotionType(1023);
        }else if(pRecord.getPromType().intValue() == PromotionType.PACKAGE_BUY.getType()){
            pRecord.setFrontPromotionType(1025);
        }else if(pRecord.getPromType().intValue() == PromotionType.TRIAL.getType()){
            if(pRecord.getContentType()!=null&&pRecord.getContentType().intValue() == 21){
                pRecord.setFrontPromotionType(1026);
            }
        }else if (pRecord.getPromType().intValue() == PromotionType.CROWDFUNDING.getType()){
            pRecord.setFrontPromotionType(1031);
        }else if (pRecord.getPromType().intValue() == PromotionType.X_OFFER_BUY.getType()){
            if (pRecord.getContentType()!=null){
                if (pRecord.getContentType() == 25){
                    pRecord.setFrontPromotionType(1033);
                }else if (pRecord.getContentType() == 24){
                    pRecord.setFrontPromotionType(1032);
                }else if (pRecord.getContentType() == 2){
                    pRecord.setFrontPromotionType(1034);
                }
            }
        }
        return pRecord;
    }

	/**
	 * Rejects a promotion whose pay type is already used by another promotion of the same type and
	 * company, in status 0 to 4, that overlaps its dates and has not ended yet. On update the
	 * promotion's own row is excluded. Any match fails with 050374.
	 */
	private void checkPromotionConflict(PromotionInputDTO promotionInputDTO, Long companyId) {
		PromotionPOExample promotionPOExample = new PromotionPOExample();
		PromotionPOExample.Criteria selectCriteria = promotionPOExample.createCriteria();
		selectCriteria.andPromTypeEqualTo(promotionInputDTO.getPromType());
		selectCriteria.andPayTypeEqualTo(promotionInputDTO.getPayType());
		List<Integer> statusList  = Lists.newArrayList();
		statusList.add(Integer.valueOf(0));
		statusList.add(Integer.valueOf(1));
		statusList.add(Integer.valueOf(2));
		statusList.add(Integer.valueOf(3));
		statusList.add(Integer.valueOf(4));
		selectCriteria.andStatusIn(statusList);
		selectCriteria.andCompanyIdEqualTo(companyId);
		// Inclusive overlap test: the existing start is not after the new end, and the existing
		// end is not before the new start.
		selectCriteria.andStartTimeLessThanOrEqualTo(promotionInputDTO.getEndTime());
		selectCriteria.andEndTimeGreaterThanOrEqualTo(promotionInputDTO.getStartTime());
		selectCriteria.andEndTimeGreaterThanOrEqualTo(new Date());
		if(promotionInputDTO.getPromotionId() != null) {
			selectCriteria.andIdNotEqualTo(promotionInputDTO.getPromotionId());
		}
		List<PromotionPO> queryPromotionList = null;
		if(CollectionUtils.isNotEmpty(queryPromotionList = promotionDAO.selectByExample(promotionPOExample))){
			LogUtils.getLogger(this.getClass())
				.error("支付优惠设置冲突，payType=" + queryPromotionList.get(0).getPayType());
			throw  OdyExceptionFactory.businessException("050374");
		}
	}

	/**
	 * Links an activity to themes, but only when the themeShowFlag setting is 1; otherwise it
	 * returns FALSE without writing. For a single activity, its existing relations are deleted and
	 * all pairs are reinserted. For several, existing pairs are looked up and skipped. Returns
	 * TRUE when nothing new is needed or after the batch insert.
	 */
	private Boolean refreshActivityThemeRelate( CommonInputDTO<ActivityThemeInputDTO> inputVO ) {
		String themeShow = oscPageInfoManage.getValue("themeShowFlag", "");
		if(!"1".equals(themeShow)) {
			return Boolean.FALSE;
		}
		Map<Long, List<String>> themeIdAndActivityIdMap = Maps.newHashMap();
		List<PromotionViewDTO> promotionViewList = inputVO.getData().getPromotionList();
		List<Long> themeIdList = inputVO.getData().getThemeIdList();
		List<Long> activityIdList = Collections3.extractToList(promotionViewList, "activityId");

		// Both callers in this class pass exactly one activity, so they take this path: delete its
		// relations for this activity type, then rebuild them.
		if (activityIdList.size() == 1) {
			Long activityId = activityIdList.get(0);
			Map<String, Object> deleteParams = new HashMap<>();
			deleteParams.put("activityId", activityId);
			deleteParams.put("companyId", InputDTOBuilder.getCompanyId());
			deleteParams.put("activityType", promotionViewList.get(0).getActivityType());
			activityThemeRelateDAO.deleteActivityThemeRelate(deleteParams);
		} else {
			List<ActivityThemeRelatePO> themeRelatePOList = buildThemeRelates(themeIdList, promotionViewList, null);
			Map<String, Object> havaRelateParams = new HashMap<>();
			havaRelateParams.put("companyId", InputDTOBuilder.getCompanyId());
			havaRelateParams.put("activityList", themeRelatePOList);
			List<ActivityThemeRelatePO> havaRelateList  = activityThemeRelateDAO.queryActivityThemeRelateThemeList(havaRelateParams);
			if(Collections3.isNotEmpty(havaRelateList)) {
				for (ActivityThemeRelatePO relatePO : havaRelateList) {
					if(themeIdAndActivityIdMap.containsKey(relatePO.getThemeId())) {
						// Existing pairs are keyed by theme id, with values in the form
						// activityId_activityType, the same form buildThemeRelates tests.
						themeIdAndActivityIdMap.get(relatePO.getThemeId()).add(relatePO.getActivityId() + "_" + relatePO.getActivityType());
					}else {
						List<String> activityIds  = Lists.newArrayList();
						activityIds.add(relatePO.getActivityId() + "_" + relatePO.getActivityType());
						themeIdAndActivityIdMap.put(relatePO.getThemeId(), activityIds);
					}
				}
			}
		}
		// In the single-activity path the map is empty, so every theme-activity pair is inserted.
		List<ActivityThemeRelatePO> themeRelateList =buildThemeRelates(themeIdList, promotionViewList, themeIdAndActivityIdMap);
		if(Collections3.isEmpty(themeRelateList)){
			return Boolean.TRUE;
		}
		Map<String, Object> params = new HashMap<>();
		params.put("companyId", InputDTOBuilder.getCompanyId());
		params.put("activityList", themeRelateList);
		activityThemeRelateDAO.batchInsert(themeRelateList);
		return true;
	}

	/**
	 * Creates one relation per non-null theme id and non-null activity, skipping pairs recorded in
	 * the map. A null map skips nothing, and empty theme ids give an empty list.
	 */
	private List<ActivityThemeRelatePO> buildThemeRelates(List<Long> themeIdList, List<PromotionViewDTO> promotionList,
		Map<Long, List<String>> themeIdAndActivityIdMap) {
		List<ActivityThemeRelatePO> themeRelateList = Lists.newArrayList();
		if(Collections3.isEmpty(themeIdList)){
			return themeRelateList;
		}
		for(Long themeId :themeIdList ) {
			if(null == themeId) {
				continue;
			}
			for(PromotionViewDTO promotion : promotionList ) {
				if(null == promotion) {
					continue;
				}
				if(null != themeIdAndActivityIdMap && themeIdAndActivityIdMap.containsKey(themeId) && themeIdAndActivityIdMap.get(themeId).contains(promotion.getActivityId() + "_" + promotion.getActivityType())){
					// 已关联
					continue;
				}
				ActivityThemeRelatePO relatePO = new ActivityThemeRelatePO();
				relatePO.setThemeId(themeId);
				relatePO.setActivityId(promotion.getActivityId());
				relatePO.setActivityType(promotion.getActivityType());
				relatePO.setCreateTime(new Date());
				relatePO.setCompanyId(InputDTOBuilder.getCompanyId());
				themeRelateList.add(relatePO);
			}
		}
		return themeRelateList;
	}

	/**
	 * Builds the marketing config rows of a promotion, all with ref type 2 and the promotion id as
	 * refTheme. The type number tells which setting the value holds, as labelled at each block.
	 * Lists become one row per value. Member type and member level rows depend on settings read
	 * from oscPageInfoManage.
	 */
	private List<MktThemeConfigInputDto> buildThemeConfigs( PromotionInputDTO promotionInputDTO, Long promotionId, Long companyId) {

		List<MktThemeConfigInputDto> mktThemeConfigInputDtoList= new ArrayList<MktThemeConfigInputDto>();
		//构建渠道配置
		List<String> channelCodes=promotionInputDTO.getChannelCodes();
		// Channel codes become type-13 rows; these are the rows later read back as the promotion's
		// channels.
		if(promotionInputDTO.getChannelCodes() != null && promotionInputDTO.getChannelCodes().size()>0){
			for(String channelCode:channelCodes){
				MktThemeConfigInputDto inputDto=new MktThemeConfigInputDto();
				inputDto.setRefType(2);
				inputDto.setRefTheme(promotionId);
				inputDto.setType(13);
				inputDto.setValue(channelCode);
				inputDto.setCompanyId(companyId);
				mktThemeConfigInputDtoList.add(inputDto);
			}
		}

		//构建预热期天数配置
		if(promotionInputDTO.getPromType()!= null && promotionInputDTO.getPromType().equals(14) &&
				promotionInputDTO.getSchPreheatingTime() != null) {
			// Type 14 with a preheating time gets one type-17 row.
			MktThemeConfigInputDto inputDto=new MktThemeConfigInputDto();
			inputDto.setRefType(2);
			inputDto.setRefTheme(promotionId);//活动ID
			inputDto.setType(17);
			inputDto.setValue(promotionInputDTO.getSchPreheatingTime());
			inputDto.setCompanyId(companyId);
			mktThemeConfigInputDtoList.add(inputDto);
		}


		//构建平台配置
		if(promotionInputDTO.getPromType().intValue() != 5 && promotionInputDTO.getPromType().intValue()!=6) {
			// Platform rows are built for every type except 5 and 6, and for those types the
			// applicable platform list must be non-null.
			List<Integer> applicablePlatformList=promotionInputDTO.getApplicablePlatformList();
			for(Integer applicablePlatform:applicablePlatformList){
				MktThemeConfigInputDto inputDto=new MktThemeConfigInputDto();
				inputDto.setRefType(2);
				inputDto.setRefTheme(promotionId);
				inputDto.setType(1);
				inputDto.setValue(applicablePlatform.toString());
				inputDto.setCompanyId(companyId);
				mktThemeConfigInputDtoList.add(inputDto);
			}
		}
		//构建会员卡配置
		List<String> memberCardThemeList = promotionInputDTO.getMemberCardThemeList();
		if(!CollectionUtil.isBlank(memberCardThemeList)) {
			for(String memberCardTheme:memberCardThemeList){
				MktThemeConfigInputDto inputDto=new MktThemeConfigInputDto();
				inputDto.setRefType(2);
				inputDto.setRefTheme(promotionId);
				inputDto.setType(11);
				inputDto.setValue(memberCardTheme);
				inputDto.setCompanyId(companyId);
				mktThemeConfigInputDtoList.add(inputDto);
			}
		}
		//构建用户身份配置
		if(promotionInputDTO.getPromType().intValue() != 6) {
			// User scope rows are built for every type except 6, and the list must then be
			// non-null.
			List<Integer> userScopeList=promotionInputDTO.getUserScopeList();
			for(Integer userScope:userScopeList){
				MktThemeConfigInputDto inputDto=new MktThemeConfigInputDto();
				inputDto.setRefType(2);
				inputDto.setRefTheme(promotionId);
				inputDto.setType(2);
				inputDto.setValue(userScope.toString());
				inputDto.setCompanyId(companyId);
				mktThemeConfigInputDtoList.add(inputDto);
			}
		}
		//构建时间周期配置
		if(new Integer(12).equals(promotionInputDTO.getPromType())) {	//周期性活动
			List<Integer> cycleTimeWeekList = promotionInputDTO.getCycleTimeWeekList();
			// 周期性活动没有设置周期时间默认为周一至周日(1..7)
			if(CollectionUtils.isEmpty(cycleTimeWeekList)) {
				// Example: a type-12 promotion without weekdays gets seven type-3 rows with values
				// 1 to 7.
				cycleTimeWeekList = Lists.newArrayList();
				cycleTimeWeekList.add(new Integer(1));
				cycleTimeWeekList.add(new Integer(2));
				cycleTimeWeekList.add(new Integer(3));
				cycleTimeWeekList.add(new Integer(4));
				cycleTimeWeekList.add(new Integer(5));
				cycleTimeWeekList.add(new Integer(6));
				cycleTimeWeekList.add(new Integer(7));
			}
			for(Integer cycleTimeWeek : cycleTimeWeekList){
				MktThemeConfigInputDto inputDto=new MktThemeConfigInputDto();
				inputDto.setRefType(2);
				inputDto.setRefTheme(promotionId);
				inputDto.setType(3);
				inputDto.setValue(cycleTimeWeek.toString());
				inputDto.setCompanyId(companyId);
				mktThemeConfigInputDtoList.add(inputDto);
			}
		}

		// 构建包邮配置
		if(PromotionDict.FREE_SHIPPING_PROMOTION_TYPES.contains(promotionInputDTO.getPromType()) &&
				promotionInputDTO.getFreeShipping() != null){
			// Free shipping is stored only for types in FREE_SHIPPING_PROMOTION_TYPES and only
			// when the value is non-null.
			log.info("free shipping config:{} for promotion {}", promotionInputDTO.getFreeShipping(), promotionId);
			MktThemeConfigInputDto inputDto=new MktThemeConfigInputDto();
			inputDto.setRefType(2);
			inputDto.setRefTheme(promotionId);
			inputDto.setType(4);
			inputDto.setValue(String.valueOf(promotionInputDTO.getFreeShipping()));
			inputDto.setCompanyId(companyId);
			mktThemeConfigInputDtoList.add(inputDto);
		}

		// 构建结算方式配置
		List<Integer> checkoutModeList = promotionInputDTO.getCheckoutModeList();
		// Checkout mode rows exist only for type 13.
		if(Integer.valueOf(13).equals(promotionInputDTO.getPromType()) && CollectionUtils.isNotEmpty(checkoutModeList)) {
			for(Integer checkoutMode : checkoutModeList) {
				MktThemeConfigInputDto inputDto = new MktThemeConfigInputDto();
				inputDto.setRefType(2);
				inputDto.setRefTheme(promotionId);
				inputDto.setType(6);
				inputDto.setValue(checkoutMode.toString());
				inputDto.setCompanyId(companyId);
				mktThemeConfigInputDtoList.add(inputDto);
			}
		}

		//构建是否需要会员类型配置
		String needMemberTypeConfig = oscPageInfoManage.getValue("COUPON_MEMBER_TYPE_CONFIG");
		// Member type rows are written only when COUPON_MEMBER_TYPE_CONFIG reads exactly 1; any
		// other value, including null, skips them. Member levels below follow the same rule with
		// their own key.
		boolean isNeedMemberType = Boolean.FALSE;
		if("1".equals(needMemberTypeConfig)){
			isNeedMemberType = Boolean.TRUE;
		}
		if(isNeedMemberType){
			List<String> memberTypeList = promotionInputDTO.getMemberTypes();
			if(CollectionUtils.isNotEmpty(memberTypeList)) {
				for(String memberType : memberTypeList){
					MktThemeConfigInputDto inputDto = new MktThemeConfigInputDto();
					inputDto.setRefType(2);
					inputDto.setRefTheme(promotionId);
					inputDto.setType(7);
					inputDto.setValue(memberType);
					inputDto.setCompanyId(companyId);
					mktThemeConfigInputDtoList.add(inputDto);
				}
			}
		}

		//构建是否需要会员等级配置
		String needMemberLevelConfig = oscPageInfoManage.getValue("COUPON_MEMBER_LEVEL_CONFIG");
		boolean isNeedMemberLevel = Boolean.FALSE;
		if("1".equals(needMemberLevelConfig)){
			isNeedMemberLevel = Boolean.TRUE;
		}
		if(isNeedMemberLevel){
			List<String> memberLevelList = promotionInputDTO.getMemberLevels();
			if(CollectionUtils.isNotEmpty(memberLevelList)) {
				for(String memberLevel : memberLevelList){
					MktThemeConfigInputDto inputDto = new MktThemeConfigInputDto();
					inputDto.setRefType(2);
					inputDto.setRefTheme(promotionId);
					inputDto.setType(8);
					inputDto.setValue(memberLevel);
					inputDto.setCompanyId(companyId);
					mktThemeConfigInputDtoList.add(inputDto);
				}
			}
		}

		// 构建超限可用配置
		if(promotionInputDTO.getOverlimitType() != null){
			// An overlimit type of any value produces a type-10 row.
			log.info("overlimit config:{} for promotion {}", promotionInputDTO.getOverlimitType(), promotionId);
			MktThemeConfigInputDto inputDto=new MktThemeConfigInputDto();
			inputDto.setRefType(2);
			inputDto.setRefTheme(promotionId);
			inputDto.setType(10);
			inputDto.setValue(String.valueOf(promotionInputDTO.getOverlimitType()));
			inputDto.setCompanyId(companyId);
			mktThemeConfigInputDtoList.add(inputDto);
		}

		return mktThemeConfigInputDtoList;
	}

	/**
	 * Returns the type-12 limit rule mapped from the input, with promotion and company set and
	 * rule type 0. Returns null for other types or when the input has no rule. Limit type 1 points
	 * limitRef at the promotion itself.
	 */
	private PromotionLimitRulePO buildLimitRule(PromotionInputDTO promotionInputDTO, Long promotionId, Long companyId) {
		PromotionLimitRulePO promotionLimitRulePO = null;
		if(new Integer(12).equals(promotionInputDTO.getPromType())) {	//周期性活动
			if(promotionInputDTO.getPromotionLimitRule() != null) {
				promotionLimitRulePO = BeanMapper.map(promotionInputDTO.getPromotionLimitRule(), PromotionLimitRulePO.class);
				promotionLimitRulePO.setPromotionId(promotionId);
				promotionLimitRulePO.setCompanyId(companyId);
				if(new Integer(1).equals(promotionLimitRulePO.getLimitType())) {
					promotionLimitRulePO.setLimitRef(promotionId);
				}
				promotionLimitRulePO.setRuleType(0);
			}
		}
		return promotionLimitRulePO;
	}

	/**
	 * Inserts one limit rule and returns the id filled in by the insert.
	 */
	public Long insertWithTx(PromotionLimitRulePO promLimitRule) {
		promotionLimitRuleDAO.insert(promLimitRule);
		return promLimitRule.getId();
	}

	/**
	 * 校验参数
	 * @param promotionInputDTO
	 */
	private void validatePromotionInput(PromotionInputDTO promotionInputDTO) {
		// Null checks raise 050112 carrying the message. Rules are required for types other than 5
		// and 6. Conversion always sets a rule list, possibly empty, so input from
		// convertToPromotionInputDTO passes that check.
		assertNotNull(promotionInputDTO, "参数不能为空");
		assertNotNull(promotionInputDTO.getStartTime(), "促销活动开始时间不能为空");
		assertNotNull(promotionInputDTO.getEndTime(), "促销活动结束时间不能为空");
		assertNotNull(promotionInputDTO.getPromTitle(), "促销活动标题不能为空");
		assertNotNull(promotionInputDTO.getPromType(), "促销类型不能为空");
		if(promotionInputDTO.getPromType().intValue() != 5 && promotionInputDTO.getPromType().intValue() != 6) {
			assertNotNull(promotionInputDTO.getPromotionRuleList(), "促销活动规则不能为空");
		}
		// 如果代理商模式或者用户身份包含代理商
		if(promotionInputDTO.getPromType().intValue() == 5 || promotionInputDTO.getPromType().intValue() == 6 || promotionInputDTO.getUserScopeList().contains(3)) {
			// Types 5 and 6, and any user scope containing 3, require a commission id. The user
			// scope list must be non-null here.
			assertNotNull(promotionInputDTO.getCommissionId(), "代理商模式id不能为空");
		}
		// A start after the end fails with 050385; equal times pass.
		if(promotionInputDTO.getStartTime().after(promotionInputDTO.getEndTime())){
			LogUtils.getLogger(this.getClass())
					.error("促销活动开始时间不能大于结束时间");
			throw OdyExceptionFactory.businessException("050385");
		}
		List<PromotionRuleInputDTO> promotionRuleInputDTOList;
		if(Collections3.isNotEmpty((promotionRuleInputDTOList = promotionInputDTO.getPromotionRuleList()))) {
			for (PromotionRuleInputDTO promotionRuleInputDTO : promotionRuleInputDTOList) {
				// Per-rule checks apply only to type 2. Each rule needs content and condition
				// types, content type 1 is rejected with 050386, and content types 2 and 3 need
				// both condition and content values.
				if (promotionInputDTO.getPromType().intValue() == 2) {
					assertNotNull(promotionRuleInputDTO.getContentType(), "促销规则方式不能为空");
					//校验只有在满额促销的时候才校验满额类型
					if (promotionInputDTO.getPromType().intValue() == 2) {
						assertNotNull(promotionRuleInputDTO.getConditionType(), "满额促销的满额类型不能为空");
						if (promotionRuleInputDTO.getContentType().intValue() == 1) {
							LogUtils.getLogger(this.getClass())
									.error("满额促销不能选特价");
							throw OdyExceptionFactory.businessException("050386");
						}
					}
					if (promotionRuleInputDTO.getContentType().intValue() == 2
							|| promotionRuleInputDTO.getContentType().intValue() == 3) {
						assertNotNull(promotionRuleInputDTO.getConditionValue(), "折扣或折价的优惠条件不能为空");
						assertNotNull(promotionRuleInputDTO.getContentValue(), "折扣或折价的优惠内容不能为空");
					}
				}
			}
		}
	}

	/**
	 * 判断传入参数不为空
	 * @param obj
	 * @param errMsg
	 */
	private void assertNotNull(Object obj, String errMsg) {
		// Logs the message and throws 050112 carrying it when obj is null.
		if (obj == null) {
			LogUtils.getLogger(this.getClass())
					.error(errMsg);
			throw OdyExceptionFactory.businessException("050112", errMsg);
		}
	}

    /**
     * 更新促销活动
     **/
    public boolean updatePromotion(PromotionInputDTO promotionInputDTO) {
        // Updates an existing promotion and its dependents, and returns TRUE or throws. Conflict
        // checks run first, then the stored row is loaded. A change of activity type, merchant
        // type, selection range or channels soft-deletes its merchants, scope rows and schedule
        // products, and only status 0 or 3 may be edited. Rules are replaced per type and configs
        // and schedules synced; rules and scopes are cleared on a content type or channel change.
        // The promotion row itself is written last.
        Long companyId = SystemContext.getCompanyId();
        //校验活动时间冲突
        checkActivityTimeConflict(promotionInputDTO);
        //校验与其他赠品活动是否存在冲突
        if (new Integer(12).equals(promotionInputDTO.getPromType())) {
            checkPromotionConflict(promotionInputDTO, companyId);
        }
        PromotionPOExample pExample = new PromotionPOExample();
        PromotionPOExample.Criteria pCriteria = pExample.createCriteria();
        pCriteria.andIdEqualTo(promotionInputDTO.getPromotionId());
        pCriteria.andCompanyIdEqualTo(companyId);
        List<PromotionPO> promotionList = null;
        // The promotion must exist for the current company, else 050387.
        if (((promotionList = promotionDAO.selectByExample(pExample)) == null) || (promotionList.isEmpty())) {
            LogUtils.getLogger(getClass()).error("查不到该促销活动,promotionId=" + promotionInputDTO.getPromotionId() + ",companyId=" + companyId);
            throw OdyExceptionFactory.businessException("050387");
        }

        PromotionPO promotion = promotionList.get(0);
        List<MktThemeConfigPO> mktThemeConfigList = Lists.newArrayList();
        MktThemeConfigPOExample pThemeExample = new MktThemeConfigPOExample();
        MktThemeConfigPOExample.Criteria pThemeCriteria = pThemeExample.createCriteria();
        pThemeCriteria.andRefThemeEqualTo(promotion.getId());
        pThemeCriteria.andRefTypeEqualTo(2);
        pThemeCriteria.andTypeEqualTo(13);
        pThemeCriteria.andCompanyIdEqualTo(promotion.getCompanyId());
        pThemeCriteria.andIsDeletedEqualTo(0);
        // The stored channel codes are the active type-13 config rows of this promotion.
        mktThemeConfigList = mktThemeConfigReadManage.queryMktThemeConfigList1(pThemeExample);
        boolean channelCodesChanages = false;
        List<String> channelCodeByInput = promotionInputDTO.getChannelCodes();
        if (Collections3.isNotEmpty(mktThemeConfigList) && Collections3.isNotEmpty(channelCodeByInput)) {
            List<String> channelCodesByQuery = Collections3.extractToList(mktThemeConfigList, "value");
            // channelCodesChanages is true only when the stored channel codes and the input codes
            // hold the same set of values, so despite its name it means "unchanged". Duplicates
            // are ignored by the two containsAll checks. It stays false when only one list is
            // empty, and then the relation cleanup below always runs.
            channelCodesChanages = channelCodesByQuery.containsAll(channelCodeByInput) && channelCodeByInput.containsAll(channelCodesByQuery);
        } else if (Collections3.isEmpty(mktThemeConfigList) && Collections3.isEmpty(channelCodeByInput)) {
            // Both sides empty counts as unchanged.
            channelCodesChanages = true;
        }
        //促销类型、匹配类型、组合类型、渠道改变时删除分会场
        if ((promotion.getActivityType() != null && promotionInputDTO.getActivityType() != null && promotion.getActivityType().intValue() != promotionInputDTO.getActivityType().intValue())
                || (promotion.getMerchantType() != null && promotionInputDTO.getMerchantType() != null && promotion.getMerchantType().intValue() != promotionInputDTO.getMerchantType().intValue())
                || (promotion.getSelectionRange() != null && promotionInputDTO.getSelectionRange() != null && promotion.getSelectionRange().intValue() != promotionInputDTO.getSelectionRange().intValue())
                || !channelCodesChanages) {
            // Relations are removed when one of these attributes differs with both sides non-null,
            // or when the channels differ.
            deletePromotionRelations(promotionInputDTO.getPromotionId());
        }


        // The status check comes after the relation cleanup above. A promotion in any status other
        // than 0 or 3 fails with 050388.
        int promotionStatus = promotion.getStatus().intValue();
        if (promotionStatus != 0 && promotionStatus != 3) {
            LogUtils.getLogger(getClass()).error("促销活动已提交审核，不能修改,promotionId=" + promotionInputDTO.getPromotionId() + ",companyId=" + companyId);
            throw OdyExceptionFactory.businessException("050388");
        }

        PromotionPO pRecord = new PromotionPO();
        BeanMapper.copy(promotionInputDTO, pRecord);
        if (pRecord.getContentType().intValue() == 4 || pRecord.getContentType().intValue() == 5 || pRecord.getContentType().intValue() == 14) {
            pRecord.setGiftRule(promotionInputDTO.getPromotionGiftRule());
            if (promotionInputDTO.getPromotionGiftRule().intValue() == 2) {
                pRecord.setIsSuperposition(1);
            } else if (promotionInputDTO.getPromotionGiftRule().intValue() == 1) {
                pRecord.setIsSuperposition(0);
            }
        }
        assignFrontPromotionType(pRecord, promotionInputDTO);
        pRecord.setRuleDescLan2(promotionInputDTO.getRuleDescLan2());

        //处理不同促销类型的规则更新
        List<Integer> promTypes = Arrays.asList(new Integer[]{1, 5, 6, 7, 15});
        List<Integer> frontPromotionTypes = Arrays.asList(new Integer[]{1028, 1029, 1030});
        // Rules are left alone for types 1, 5, 6, 7 and 15, and for front types 1028 to 1030.
        if (!promTypes.contains(promotionInputDTO.getPromType()) && !frontPromotionTypes.contains(promotionInputDTO.getFrontPromotionType())) {
            // Types other than 4 and 11 replace their rules wholesale with the input list. Types 4
            // and 11 are handled in the else branch.
            if (promotionInputDTO.getPromType().intValue() != 4 && promotionInputDTO.getPromType().intValue() != 11) {
                List<PromotionRulePO> prRecords = null;
                if (Collections3.isNotEmpty(promotionInputDTO.getPromotionRuleList())) {
                    prRecords = BeanMapper.mapList(promotionInputDTO.getPromotionRuleList(), PromotionRulePO.class);
                }
                if (Collections3.isNotEmpty(prRecords)) {
                    // Rules sort descending by condition value unless they are time-based or the
                    // type is 17, matching insertPromotion.
                    if (!Integer.valueOf(3).equals(promotionInputDTO.getConditionType()) && !Integer.valueOf(17).equals(promotionInputDTO.getPromType())) {
                        Collections.sort(prRecords, new Comparator() {
                            @Override
                            public int compare(Object o1, Object o2) {
                                return compareByConditionValue((PromotionRulePO) o1, (PromotionRulePO) o2);
                            }

                            //按条件值降序排列
                            private int compareByConditionValue(PromotionRulePO o1, PromotionRulePO o2) {
                                if (o1.getConditionValue() != null && o2.getConditionValue() != null) {
                                    return o2.getConditionValue().compareTo(o1.getConditionValue());
                                } else {
                                    return 0;
                                }
                            }
                        });
                    } else {
                        Collections.sort(prRecords, new Comparator() {
                            @Override
                            public int compare(Object o1, Object o2) {
                                return compareByConditionValue((PromotionRulePO) o1, (PromotionRulePO) o2);
                            }

                            //按条件值升序排列
                            private int compareByConditionValue(PromotionRulePO o1, PromotionRulePO o2) {
                                if (o1.getConditionValue() != null && o2.getConditionValue() != null) {
                                    return o1.getConditionValue().compareTo(o2.getConditionValue());
                                } else {
                                    return 0;
                                }
                            }
                        });
                    }
                    //清除原有规则
                    PromotionRulePO delRecord = new PromotionRulePO();
                    // Old rules are marked deleted only when the input has rules; with an empty
                    // input the stored rules stay active.
                    delRecord.setIsDeleted(1);
                    delRecord.setUpdateTime(new Date());
                    PromotionRulePOExample delExample = new PromotionRulePOExample();
                    delExample.createCriteria().andPromotionIdEqualTo(promotionInputDTO.getPromotionId()).andCompanyIdEqualTo(companyId);
                    promotionRuleDAO.updateByExampleSelective(delRecord, delExample);
                    Date conditionStartTime = promotionInputDTO.getStartTime();
                    int level = 1;
                    for (int i = 0; i < prRecords.size(); i++) {
                        PromotionRulePO prRecord = prRecords.get(i);
                        // Ids are cleared so each rule is inserted as a new row.
                        prRecord.setId(null);
                        prRecord.setLevel(level++);
                        prRecord.setPromotionId(promotionInputDTO.getPromotionId());
                        prRecord.setCompanyId(companyId);
                        //按时间段划分的规则依次计算各级的起止时间
                        if (Integer.valueOf(3).equals(promotionInputDTO.getConditionType())) {
                            // Time windows are computed as in insertPromotion: starts are chained,
                            // and ends are measured from the promotion start and clipped to its
                            // end.
                            prRecord.setConditionStartTime(conditionStartTime);
                            if (PromotionDict.PROMOTION_RULE_CONDITION_TYPE_UNIT_DAY.equals(prRecord.getConditionValueUnit())) {
                                prRecord.setConditionEndTime(DateUtils.addDays(promotionInputDTO.getStartTime(), prRecord.getConditionValue().intValue()));
                            } else if (PromotionDict.PROMOTION_RULE_CONDITION_TYPE_UNIT_HOUR.equals(prRecord.getConditionValueUnit())) {
                                prRecord.setConditionEndTime(DateUtils.addHours(promotionInputDTO.getStartTime(), prRecord.getConditionValue().intValue()));
                            }
                            if (prRecord.getConditionEndTime().after(promotionInputDTO.getEndTime())) {
                                prRecord.setConditionEndTime(promotionInputDTO.getEndTime());
                            }
                            conditionStartTime = prRecord.getConditionEndTime();
                        }
                        promotionRuleDAO.insert(prRecord);
                    }
                }
                PromotionLimitRulePO promotionLimitRule;
                // For the type-12 limit, the new values overwrite the active limit rules of the
                // promotion. When no row was updated, the rule is inserted instead.
                if (new Integer(12).equals(promotionInputDTO.getPromType())
                        && (promotionLimitRule = buildLimitRule(promotionInputDTO, promotion.getId(), companyId)) != null) {
                    PromotionLimitRulePOExample promotionLimitRuleExample = new PromotionLimitRulePOExample();
                    promotionLimitRuleExample.createCriteria().andPromotionIdEqualTo(promotion.getId()).andCompanyIdEqualTo(companyId).andIsDeletedEqualTo(0);
                    int resultCount = promotionLimitRuleDAO.updateByExampleSelective(promotionLimitRule, promotionLimitRuleExample);
                    if (resultCount <= 0) {
                        insertWithTx(promotionLimitRule);
                    }
                }
            } else {
                PromotionRulePOExample ruleExample = new PromotionRulePOExample();
                PromotionRulePOExample.Criteria ruleCriteria = ruleExample.createCriteria();
                ruleCriteria.andPromotionIdEqualTo(promotionInputDTO.getPromotionId());
                List<PromotionRulePO> rules = new ArrayList<PromotionRulePO>();
                // The first stored rule's condition type is taken as the promotion's current
                // condition type for the comparison below.
                rules = promotionRuleDAO.selectByExample(ruleExample);
                Integer conditionType = null;
                if (Collections3.isNotEmpty(rules)) {
                    conditionType = rules.get(0).getConditionType();
                }
                boolean resetFlg = false;
                List<PromotionRuleInputDTO> promotionRuleList = promotionInputDTO.getPromotionRuleList();
                if (null == promotionRuleList) {
                    promotionRuleList = new ArrayList<PromotionRuleInputDTO>();
                }
                // Type 4 resets when the gift type, content type, gift rule or condition type
                // changed, or when the number of stored rules differs from the input count.
                // Example: two stored rules and three input rules force a reset.
                if (promotionInputDTO.getPromType().intValue() == 4) {
                    //基本促销信息及规则均要清空
                    if (!promotion.getGiftType().equals(promotionInputDTO.getGiftType()) || !promotion.getContentType().equals(promotionInputDTO.getContentType()) || !promotion.getGiftRule().equals(promotionInputDTO.getPromotionGiftRule()) || !promotionInputDTO.getConditionType().equals(conditionType) || rules.size() != promotionRuleList.size()) {
                        resetFlg = true;
                    }
                } else if (promotionInputDTO.getPromType().intValue() == 11) {
                    // Type 11 resets only on a condition type change.
                    if (!promotionInputDTO.getConditionType().equals(conditionType)) {
                        resetFlg = true;
                    }
                }
                if (resetFlg) {
                    //清除活动范围记录
                    if (promotionInputDTO.getContentType().intValue() == 5 || promotion.getContentType().intValue() == 5) {
                        // Scope rows are cleared only when content type 5 is involved before or
                        // after the edit.
                        PromotionScopeRecordPO promotionScopeRecord = new PromotionScopeRecordPO();
                        promotionScopeRecord.setIsDeleted(1);
                        PromotionScopeRecordPOExample promotionScopeRecordPOExample = new PromotionScopeRecordPOExample();
                        promotionScopeRecordPOExample.createCriteria().andPromotionIdEqualTo(promotion.getId()).andCompanyIdEqualTo(companyId).andIsDeletedEqualTo(0);
                        promotionScopeRecordDAO.updateByExampleSelective(promotionScopeRecord, promotionScopeRecordPOExample);
                    }
                    //清除限制规则
                    PromotionLimitRulePO promotionLimitRule = new PromotionLimitRulePO();
                    // On reset, the limit rules, gift items and rules of the promotion are all
                    // cleared.
                    promotionLimitRule.setIsDeleted(1);
                    PromotionLimitRulePOExample promotionLimitRuleExample = new PromotionLimitRulePOExample();
                    promotionLimitRuleExample.createCriteria().andPromotionIdEqualTo(promotion.getId()).andCompanyIdEqualTo(companyId).andIsDeletedEqualTo(0);
                    promotionLimitRuleDAO.updateByExampleSelective(promotionLimitRule, promotionLimitRuleExample);
                    //清除赠品信息
                    PromotionGiftItemPO promotionGiftItem = new PromotionGiftItemPO();
                    promotionGiftItem.setIsDeleted(1);
                    PromotionGiftItemPOExample promotionGiftItemExample = new PromotionGiftItemPOExample();
                    promotionGiftItemExample.createCriteria().andPromotionIdEqualTo(promotion.getId()).andCompanyIdEqualTo(companyId).andIsDeletedEqualTo(0);
                    promotionGiftItemDAO.updateByExampleSelective(promotionGiftItem, promotionGiftItemExample);
                    //清除促销规则
                    PromotionRulePO promotionRule = new PromotionRulePO();
                    promotionRule.setIsDeleted(1);
                    PromotionRulePOExample promotionRuleExample = new PromotionRulePOExample();
                    promotionRuleExample.createCriteria().andPromotionIdEqualTo(promotion.getId()).andCompanyIdEqualTo(companyId).andIsDeletedEqualTo(0);
                    promotionRuleDAO.updateByExampleSelective(promotionRule, promotionRuleExample);

                    //填充活动规则详情
                    if (Integer.valueOf(1007).equals(pRecord.getFrontPromotionType())) {
                        // Front type 1007 reinserts the input rules in descending order, with gift
                        // show type 2 and fresh levels. Other front types get one generated rule
                        // with content value 1.
                        List<PromotionRulePO> promotionRuleInputList = null;
                        if (Collections3.isNotEmpty(promotionRuleList)) {
                            promotionRuleInputList = BeanMapper.mapList(promotionRuleList, PromotionRulePO.class);
                        }
                        if (Collections3.isNotEmpty(promotionRuleInputList)) {
                            Collections.sort(promotionRuleInputList, new Comparator() {
                                @Override
                                public int compare(Object o1, Object o2) {
                                    return compareByConditionValue((PromotionRulePO) o1, (PromotionRulePO) o2);
                                }

                                //按条件值降序排列
                                private int compareByConditionValue(PromotionRulePO o1, PromotionRulePO o2) {
                                    if (o1.getConditionValue() != null && o2.getConditionValue() != null) {
                                        return o2.getConditionValue().compareTo(o1.getConditionValue());
                                    } else {
                                        return 0;
                                    }
                                }
                            });
                            int level = 1;
                            for (int i = 0; i < promotionRuleInputList.size(); i++) {
                                PromotionRulePO promotionRuleInput = promotionRuleInputList.get(i);
                                promotionRuleInput.setPromotionId(promotion.getId());
                                promotionRuleInput.setCompanyId(companyId);
                                promotionRuleInput.setGiftShowType(2);
                                promotionRuleInput.setLevel(level++);
                                promotionRuleInput.setId(null);
                            }
                            promotionRuleDAO.batchInsert(promotionRuleInputList);
                        }
                    } else {
                        //填充基本促销信息
                        PromotionRulePO newPromotionRule = new PromotionRulePO();
                        newPromotionRule.setPromotionId(promotion.getId());
                        newPromotionRule.setConditionType(promotionInputDTO.getConditionType());
                        newPromotionRule.setContentType(promotionInputDTO.getContentType());
                        newPromotionRule.setLevel(1);
                        newPromotionRule.setGiftShowType(2);
                        newPromotionRule.setContentValue(1);
                        newPromotionRule.setCompanyId(companyId);
                        newPromotionRule.setCreateUserid(UserContainer.getUserInfo().getUserId());
                        promotionRuleDAO.insert(newPromotionRule);
                    }
                } else {//未变更，修改规则内容
                    // Without a reset, only front type 1007 rewrites its rules; any failure there
                    // is rethrown as 050371.
                    if (Integer.valueOf(1007).equals(pRecord.getFrontPromotionType())) {
                        try {
                            PromotionRulePO promotionRule = new PromotionRulePO();
                            promotionRule.setIsDeleted(1);
                            PromotionRulePOExample promotionRuleExample = new PromotionRulePOExample();
                            promotionRuleExample.createCriteria().andPromotionIdEqualTo(promotion.getId()).andCompanyIdEqualTo(companyId).andIsDeletedEqualTo(0);
                            promotionRuleDAO.updateByExampleSelective(promotionRule, promotionRuleExample);

                            List<PromotionRulePO> promotionRuleInputList = null;
                            if (Collections3.isNotEmpty(promotionInputDTO.getPromotionRuleList())) {
                                promotionRuleInputList = BeanMapper.mapList(promotionInputDTO.getPromotionRuleList(), PromotionRulePO.class);
                            }
                            if (Collections3.isNotEmpty(promotionRuleInputList)) {
                                Collections.sort(promotionRuleInputList, new Comparator() {
                                    @Override
                                    public int compare(Object o1, Object o2) {
                                        return compareByConditionValue((PromotionRulePO) o1, (PromotionRulePO) o2);
                                    }

                                    //按条件值降序排列
                                    private int compareByConditionValue(PromotionRulePO o1, PromotionRulePO o2) {
                                        if (o1.getConditionValue() != null && o2.getConditionValue() != null) {
                                            return o2.getConditionValue().compareTo(o1.getConditionValue());
                                        } else {
                                            return 0;
                                        }
                                    }
                                });
                                int level = 1;
                                for (int i = 0; i < promotionRuleInputList.size(); i++) {
                                    PromotionRulePO promotionRuleInput = promotionRuleInputList.get(i);
                                    promotionRuleInput.setId(null);
                                    promotionRuleInput.setPromotionId(promotion.getId());
                                    promotionRuleInput.setCompanyId(companyId);
                                    promotionRuleInput.setGiftShowType(2);
                                    promotionRuleInput.setLevel(level++);
                                }
                                promotionRuleDAO.batchInsert(promotionRuleInputList);
                            }
                        } catch (Exception e) {
                            OdyExceptionFactory.log(e);
                            LogUtils.getLogger(getClass()).error("促销修改促销规则异常,promotionId=" + promotionInputDTO.getPromotionId() + ",companyId=" + companyId, e);
                            throw OdyExceptionFactory.businessException(e, "050371");
                        }
                    }
                }
            }
        }

        // Config rows are rebuilt from the input and passed to insertMktThemeConfig with the
        // current user.
        List<MktThemeConfigInputDto> mktThemeConfigInputDtoList = buildThemeConfigs(promotionInputDTO, promotionInputDTO.getPromotionId(), companyId);
        if (!mktThemeConfigInputDtoList.isEmpty()) {
            mktThemeConfigWriteManage.insertMktThemeConfig(mktThemeConfigInputDtoList, UserContainer.getUserInfo().getUserId());
        }

        // Type 14 schedules are synced against the stored ones; see syncActivitySchedules.
        if (promotionInputDTO.getPromType().intValue() == 14) {
            syncActivitySchedules(promotionInputDTO);
        }

        //内容类型或渠道发生变更时清除原有规则与范围
        if ((!promotion.getContentType().equals(promotionInputDTO.getContentType()) && (promotion.getPromType().intValue() == 1 || promotion.getPromType().intValue() == 7)) || !channelCodesChanages) {
            // A content type change for types 1 and 7, or a channel change, clears single rules,
            // limit rules and scope rows. Scope rows are cleared only for the listed merchants
            // when a merchant list is given.
            deleteRulesAndScopes(promotionInputDTO.getPromotionId(), promotionInputDTO.getMerchantIdList());
        }
        // The promotion row is written last, matched by id and company, with only the non-null
        // fields of the copied record.
        promotionDAO.updateByExampleSelective(pRecord, pExample);

        // Theme relations are refreshed only when the copied record carries a positive id.
        if (pRecord.getId() != null && pRecord.getId() > 0) { //修改活动与主题关联
            ActivityThemeInputDTO activityTheme = new ActivityThemeInputDTO();
            List<PromotionViewDTO> viewDTOList = Lists.newArrayList();
            PromotionViewDTO viewDTO = new PromotionViewDTO();
            viewDTO.setActivityId(pRecord.getId());
            viewDTO.setPromType(promotionInputDTO.getPromType());
            viewDTO.setActivityType(promotionInputDTO.getPromType());
            viewDTOList.add(viewDTO);
            activityTheme.setThemeIdList(promotionInputDTO.getThemeIdList());
            activityTheme.setPromotionList(viewDTOList);
            InputDTO<ActivityThemeInputDTO> inputDTO = InputDTOBuilder.build(activityTheme);
            CommonInputDTO<ActivityThemeInputDTO> commonInputDTO = null;
            commonInputDTO = CommonInputDTO.commonInputDTO(inputDTO);
            refreshActivityThemeRelate(commonInputDTO);
        }
        // Type 13 copies the final presale window and delivery time onto every single rule of the
        // promotion.
        if (promotionInputDTO.getPromType().intValue() == 13) {
            PromotionSingleRulePOExample singleExample = new PromotionSingleRulePOExample();
            singleExample.createCriteria().andPromotionIdEqualTo(promotionInputDTO.getPromotionId()).andCompanyIdEqualTo(companyId);
            PromotionSingleRulePO singleRecord = new PromotionSingleRulePO();
            singleRecord.setPresellFinalStartTime(promotionInputDTO.getPresellFinalStartTime());
            singleRecord.setPresellFinalEndTime(promotionInputDTO.getPresellFinalEndTime());
            singleRecord.setDeliveryTime(promotionInputDTO.getDeliveryTime());
            promotionSingleRuleDAO.updateByExampleSelective(singleRecord, singleExample);
        }
        return Boolean.TRUE;
    }

	/**
	 * Marks every merchant link, scope record and schedule product of the promotion deleted.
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
	 * Compares the input schedules with the stored ones of the promotion (ref type 1). Input
	 * without an id is added, input with a changed or unknown id is updated, and stored ids
	 * missing from the input are deleted together with their schedule products. Example: stored 1
	 * and 2, with input 2 carrying new times plus one without an id, deletes 1, updates 2 and adds
	 * one.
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
				// isScheduleChanged treats an id not among the stored schedules as changed, so
				// such an input is sent to the update below.
				activityScheduleListForUpdate.add(activityScheduleDTO);
			}
		}

		for(Long oldId : oldActivityScheduleIdList) {
			if(!newActivityScheduleIdList.contains(oldId)) {
				activityScheduleIdListForDel.add(oldId);
			}
		}

		// Schedule products of deleted schedules are marked first, then the schedules themselves.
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

			// Ids are cleared so the database assigns new ones.
			while(iterator.hasNext()) {
				ActivitySchedulePO po = (ActivitySchedulePO)iterator.next();
				po.setId((Long)null);
			}

			this.activityScheduleDAO.batchInsert(recordList);
		}

		if(Collections3.isNotEmpty(activityScheduleListForUpdate)) {
			List<ActivitySchedulePO> recordList = new ArrayList<ActivitySchedulePO>();

			for(ActivityScheduleDTO activityScheduleDTO : activityScheduleListForUpdate) {
				ActivitySchedulePOExample asExample;
				(asExample = new ActivitySchedulePOExample()).createCriteria().andIdEqualTo(activityScheduleDTO.getId());
				ActivitySchedulePO record;
				(record = new ActivitySchedulePO()).setStartTime(activityScheduleDTO.getStartTime());
				record.setEndTime(activityScheduleDTO.getEndTime());
				recordList.add(record);
				// Only start and end times are updated, one statement per schedule.
				this.activityScheduleDAO.updateByExampleSelective(record, asExample, new ActivitySchedulePO.Column[0]);
			}
		}

	}

	/**
	 * Soft-deletes all single and limit rules of the promotion in the current company, and its
	 * scope records. The scope records are limited to the given merchants when the list is
	 * non-empty.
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
	 * True when there is no stored map or no stored schedule with this id. Otherwise true only if
	 * the start or end time differs.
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
	
	/**
	 * Runs the create checks, then requires a promotion id, and a rule list for types 2 and 3.
	 */
	private void validatePromotionUpdateInput(PromotionInputDTO promotionInputDTO) {
		validatePromotionInput(promotionInputDTO);
		assertNotNull(promotionInputDTO.getPromotionId(), "促销活动ID不能为空");
		assertNotNull(promotionInputDTO.getPromType(), "促销类型不能为空");
		if(promotionInputDTO.getPromType() == 3 || promotionInputDTO.getPromType() == 2) {
			assertNotNull(promotionInputDTO.getPromotionRuleList(), "促销活动规则不能为空");
		}
	}

	/**
	 * Closes an active promotion; only status 4 or 2 may be closed, else 050393. The promotion
	 * becomes status 6 and unavailable, and its sku rows unavailable. For type 14, the promotions
	 * linked through schedule refs are invalidated. Open registrations are set to status 2 and
	 * ended now. Then a close log is sent, caches are cleared and the POS update time is written
	 * from the database clock.
	 */
	private boolean closePromotion(Long id) {
		Long companyId = SystemContext.getCompanyId();
		PromotionPO promotion = null;
		if((promotion = this.promotionDAO.selectByPrimaryKey(id)) == null) {
			LogUtils.getLogger(this.getClass()).error("查不到该促销活动,promotionId=" + id);
			throw OdyExceptionFactory.businessException("050387", new Object[0]);
		}
		int promotionStatus;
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
			List<PromotionSkuPO> skus = null;
			// Sku rows are read before the update, so their mpIds can drive the cache removal.
			skus = this.promotionSkuDAO.selectByExample(promotionSkuExample);
			this.promotionSkuDAO.updateByExampleSelective(promotionSku, promotionSkuExample, new PromotionSkuPO.Column[0]);
			if(1 == promotion.getPromType().intValue() || promotion.getPromType().intValue() == 7 || 8 == promotion.getPromType().intValue()) {
				PromotionScopeRecordPOExample esrExample = new PromotionScopeRecordPOExample();
				esrExample.createCriteria().andPromotionIdEqualTo(id).andIsMutexEqualTo(Integer.parseInt(String.valueOf(0))).andPromPriceIsNotNull();
				List<PromotionScopeRecordPO> lprs = null;
				if((lprs = this.promotionScopeRecordDAO.selectByExample(esrExample)) == null || lprs.size() <= 0) {
					LogUtils.getLogger(this.getClass()).info("Here no record to send to GPS");
				}
			}
			List<Long> promotionIds = null;
			// For type 14, schedule refs pointing at this activity give the refTheme ids of other
			// promotions, which invalidatePromotions also closes.
			if(14 == promotion.getPromType().intValue()) {
				ActivityScheduleRefPOExample example = new ActivityScheduleRefPOExample();
				example.createCriteria().andActivityIdEqualTo(promotion.getId());
				List<ActivityScheduleRefPO> activityScheduleRefPOList = null;
				if(Collections3.isNotEmpty(activityScheduleRefPOList = this.activityScheduleRefDAO.selectByExample(example))) {
					promotionIds = Collections3.extractToList(activityScheduleRefPOList, "refTheme");
					invalidatePromotions(promotionIds);
				}
			}
			ActivityAttendPOExample example = new ActivityAttendPOExample();
			example.createCriteria().andRefThemeIdEqualTo(id).andRefTypeEqualTo(Integer.valueOf(1));
			List<ActivityAttendPO> attends;
			if((attends = this.activityAttendDAO.selectByExample(example)) != null && attends.size() > 0) {
                Date now = new Date();
                for (ActivityAttendPO attend : attends) {
                    ActivityAttendPO record;
                    (record = new ActivityAttendPO()).setId(attend.getId());
                    record.setCompanyId(attend.getCompanyId());
                    // Each registration gets status 2 and its times clamped to now. One not yet
                    // started gets start and end now, a running one gets end now, one already over
                    // keeps its times, and missing times are filled with now.
                    record.setStatus(Integer.valueOf(2));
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
					this.activityAttendDAO.updateByPrimaryKeySelective(record, new ActivityAttendPO.Column[0]);
                }
            }

			this.omqRemoteService.sendActivityLog(promotion.getPromType(), promotion.getPromTitle(), promotion.getId(), OpLogConstant.OperationType.CLOSE.getDesc());
			// Caches are cleared only when the promotion had sku rows.
			if(Collections3.isNotEmpty(skus)) {
				List<Long> mpIds = Collections3.extractToList(skus, "mpId");
				this.clearPromotionCaches(mpIds, companyId, id, promotionIds);
			}

			Date now = null;
			// The update time comes from the database clock, not the server's.
			now = promotionExtDAO.getCurrentTime();
			POSCache.writePromotionUpdateTime(now.getTime());

			return true;
		} else {
			LogUtils.getLogger(this.getClass()).error("促销活动不是已生效活动，不能修改,promotionId=" + id);
			throw OdyExceptionFactory.businessException("050393", new Object[0]);
		}
	}

	/**
	 * Closes the given promotions that are in status 4 and end today or later: they get status 6,
	 * become unavailable, and their sku rows are marked deleted. Empty input or no match returns
	 * true without writing.
	 */
	private boolean invalidatePromotions(List<Long> promotionIds) {
		if (Collections3.isEmpty(promotionIds)){
			return true;
		}
		Date now;
		// Computes today's midnight in the JVM's time zone by setting hours, minutes, seconds and
		// milliseconds to zero.
		now = DateUtils.setMilliseconds(now = DateUtils.setSeconds(now=DateUtils.setMinutes(now=DateUtils.setHours(new Date(),0),0),0),0);
		List<PromotionPO> promotions = null;
		PromotionPOExample promotionPOExample = new PromotionPOExample();
		promotionPOExample.createCriteria()
				.andIdIn(promotionIds)
				.andStatusEqualTo(4)
				.andEndTimeGreaterThanOrEqualTo(now);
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
		this.promotionDAO.updateByExampleSelective(pRecord, promotionPOExample,new PromotionPO.Column[0])
		;
		PromotionSkuPO promotionSku = new PromotionSkuPO();
		promotionSku.setIsDeleted(1);
		PromotionSkuPOExample promotionSkuExample = new PromotionSkuPOExample();
		promotionSkuExample.createCriteria().andPromotionIdIn(allowIds);
		this.promotionSkuDAO.updateByExampleSelective(promotionSku, promotionSkuExample, new PromotionSkuPO.Column[0]);
		PromotionScopeRecordPOExample esrExample = new PromotionScopeRecordPOExample();
		esrExample.createCriteria().andPromotionIdIn(allowIds).andPromPriceIsNotNull().andIsMutexEqualTo(Integer.parseInt(String.valueOf(0)));
		this.promotionScopeRecordDAO.selectByExample(esrExample);

		return true;
	}

	/**
	 * Removes the sku cache for the mpIds. When the promotion has channels and linked promotion
	 * ids are given, it also removes their product cache. Any exception is logged and swallowed,
	 * so closing still completes.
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

	@Override
	public boolean clonePromotion(Long id) {
		Long companyId = SystemContext.getCompanyId();
		PromotionPO promotion = null;
		if ((promotion = promotionDAO.selectByPrimaryKey(id)) == null) {
			LogUtils.getLogger(getClass()).error("查不到该促销活动,promotionId=" + id);
			throw OdyExceptionFactory.businessException("050387");
		}
		
		PromotionMerchantPOExample mes = new PromotionMerchantPOExample();
        mes.createCriteria().andPromotionIdEqualTo(id).andIsDeletedEqualTo(0)
                    .andCompanyIdEqualTo(companyId);
		List<PromotionMerchantPO> pmls = null;
		pmls = promotionMerchantDAO.selectByExample(mes);
		PromotionRulePOExample prExample = new PromotionRulePOExample();
		prExample.createCriteria().andPromotionIdEqualTo(id).andIsDeletedEqualTo(0)
				.andCompanyIdEqualTo(companyId);
		List<PromotionRulePO> prls = null;
		prls = promotionRuleDAO.selectByExample(prExample);

		PromotionScopeRecordPOExample promotionScopeRecordExample = new PromotionScopeRecordPOExample();
		promotionScopeRecordExample.createCriteria().andPromotionIdEqualTo(id).andIsDeletedEqualTo(0)
					.andCompanyIdEqualTo(companyId);
		List<PromotionScopeRecordPO> psrls = null;
		psrls = promotionScopeRecordDAO.selectByExample(promotionScopeRecordExample);
		
		PromotionGiftItemPOExample promotionGiftItemExample = new PromotionGiftItemPOExample();
		// Only gift rows whose channel code equals the fixed value in this filter are copied.
		promotionGiftItemExample.createCriteria().andPromotionIdEqualTo(id).andIsDeletedEqualTo(0)
                    .andCompanyIdEqualTo(companyId).andChannelCodeEqualTo("-1");
		List<PromotionGiftItemPO> pgtls = null;
		pgtls = promotionGiftItemDAO.selectByExample(promotionGiftItemExample);
		
		PromotionLimitRulePOExample promLimitRuleExample = new PromotionLimitRulePOExample();
		promLimitRuleExample.createCriteria().andPromotionIdEqualTo(id).andIsDeletedEqualTo(0)
					.andCompanyIdEqualTo(companyId);
		List<PromotionLimitRulePO> plrls = null;
		// Type 17 promotions copy no limit rules.
		if(!Integer.valueOf(17).equals(promotion.getPromType())) {
			plrls = promotionLimitRuleDAO.selectByExample(promLimitRuleExample);
		}
		PromotionSingleRulePOExample promotionSingleRuleExample = new PromotionSingleRulePOExample();
		promotionSingleRuleExample.createCriteria().andPromotionIdEqualTo(id)
					.andCompanyIdEqualTo(companyId);
		List<PromotionSingleRulePO> psrList = null;
		psrList = promotionSingleRuleDAO.selectByExample(promotionSingleRuleExample);
		
		MktThemeConfigPOExample mktThemeConfigExample = new MktThemeConfigPOExample();
		mktThemeConfigExample.createCriteria().andRefTypeEqualTo(2).andRefThemeEqualTo(id)
		.andCompanyIdEqualTo(companyId);
		List<MktThemeConfigPO> mtcList = null;
		mtcList = mktThemeConfigReadManage.queryMktThemeConfigList1(mktThemeConfigExample);
		
		
		Long newPromotionId = null;
		
		// The title gets a localized copy suffix. The copy starts in status 0 and available, with
		// the current user as creator and no remark.
		String copyPromTitle = promotion.getPromTitle() + " - " + I18nUtils.getI18n("复制");
		promotion.setPromTitle(copyPromTitle);
		promotion.setId(null);
		promotion.setCreateTime(new Date());
		promotion.setStatus(0);
		// 设置为复制的活动为打开状态
		promotion.setIsAvailable(1);
		promotion.setCreateUsername(UserContainer.getUserInfo().getUsername());
		promotion.setCreateUserid(UserContainer.getUserInfo().getUserId());
		Integer priority = null;
		Integer maxPriority = promotionExtDAO.selectMaxPriority();
		// The copy takes the next free priority after the current maximum. -1 means none was found
		// and fails with 050404.
		if ((priority = findAvailablePriority(maxPriority)).intValue() == -1) {
			throw OdyExceptionFactory.businessException("050404");
		}
		promotion.setPriority(priority);
		promotion.setRemark(null);
		promotionDAO.insert(promotion);
		newPromotionId= promotion.getId();
		// 插入促销商家
		try{
			if (Collections3.isNotEmpty(pmls)) {
				for (PromotionMerchantPO po : pmls) {
					PromotionMerchantPO pm = po;
					pm.setId(null);
					pm.setPromotionId(newPromotionId);
					pm.setCreateTime(new Date());
					pm.setCreateUserid(UserContainer.getUserInfo().getUserId());
                    pm.setCreateUsername(UserContainer.getUserInfo().getUsername());
                    promotionMerchantDAO.insert(pm);
				}
			}
		}catch(Exception e){
			OdyExceptionFactory.log(e);
			LogUtils.getLogger(getClass()).error("插入促销商家出错,promotionId=" + id,e);
			throw OdyExceptionFactory.businessException(e,"050405");
		}
		// Maps each old rule id to its new rule id, filled in as each rule is inserted.
		Map<Long,Long> promotionRuleIdMap = new HashMap<Long,Long>();
		// 插入代理商升级
		try{
			if (Collections3.isNotEmpty(prls)) {
				for (PromotionRulePO po : prls) {
					PromotionRulePO pr = po;
					Long promotionRuleId = pr.getId();
					pr.setId(null);
					pr.setPromotionId(newPromotionId);
					pr.setCreateTime(new Date());
					promotionRuleDAO.insert(pr);
					promotionRuleIdMap.put(promotionRuleId, pr.getId());
				}
			}
		}catch(Exception e){
			OdyExceptionFactory.log(e);
			LogUtils.getLogger(getClass()).error("插入促销代理商升级出错,promotionId=" + id,e);
			throw OdyExceptionFactory.businessException(e,"050406");
		}
		// 插入选品
		try{
			if (Collections3.isNotEmpty(psrls)) {
				for (PromotionScopeRecordPO psr : psrls) {
					// 自营可见不复制
					if(Integer.valueOf(4).equals(promotion.getScopeType()) && 
				           Integer.valueOf(3).equals(promotion.getMerchantType()) && Integer.valueOf(1).equals(psr.getScopeType())) {	
							continue;
						}
					psr.setId(null);
					psr.setPromotionId(newPromotionId);
					// The rule link is remapped; a scope record whose rule was not copied ends up
					// with a null rule id.
					psr.setPromotionRuleId(promotionRuleIdMap.get(psr.getPromotionRuleId()));
					psr.setCreateTime(new Date());
					psr.setCreateUserid(UserContainer.getUserInfo().getUserId());
                    psr.setCreateUsername(UserContainer.getUserInfo().getUsername());
                    psr.setIsAvailable(1);
                    psr.setIsUplimit(1);
                    // Copied records are available with isUplimit 1. isMutex keeps 4 and becomes 0
                    // otherwise, and a null sort index becomes 0.
                    psr.setIsMutex(!Integer.valueOf(4).equals(psr.getIsMutex())?0:psr.getIsMutex().intValue());
					if(psr.getSortIndex()==null) {
						psr.setSortIndex(0);
					}
					promotionScopeRecordDAO.insert(psr);
				}
			}
		}catch(Exception e){
			OdyExceptionFactory.log(e);
			LogUtils.getLogger(getClass()).error("插入促销选品出错,promotionId=" + id,e);
			throw OdyExceptionFactory.businessException(e,"050407");
		}
		//插入赠品
		try{
			if (Collections3.isNotEmpty(pgtls)) {
				for (PromotionGiftItemPO po : pgtls) {
					PromotionGiftItemPO pgt = po;
					Long promotionRuleId = pgt.getPromotionRuleId();
					Long newPromotionRuleId = null;
					if (promotionRuleId != null) {						
						// Gift rows keep their old rule id when it has no mapping.
						if ((newPromotionRuleId = promotionRuleIdMap.get(promotionRuleId)) != null) {
							pgt.setPromotionRuleId(newPromotionRuleId);
						}
					}
					pgt.setId(null);
					pgt.setPromotionId(newPromotionId);
					pgt.setCreateTime(new Date());
					pgt.setCreateUserid(UserContainer.getUserInfo().getUserId());
                    pgt.setCreateUsername(UserContainer.getUserInfo().getUsername());
                    promotionGiftItemDAO.insert(pgt);
				}
			}
		}catch(Exception e){
			OdyExceptionFactory.log(e);
			LogUtils.getLogger(getClass()).error("插入促销赠品出错,promotionId=" + id,e);
			throw OdyExceptionFactory.businessException(e,"050408");
		}

		//插入限制信息
		try{
			if (Collections3.isNotEmpty(plrls)) {
				for (PromotionLimitRulePO plr : plrls) {
					// 代理商限制不复制
					if(Integer.valueOf(4).equals(promotion.getScopeType()) && 
			           Integer.valueOf(3).equals(promotion.getMerchantType()) && Integer.valueOf(3).equals(plr.getLimitType())) {	
						// Limit rules of type 3 are not copied for scope type 4 with merchant type
						// 3.
						continue;
					}
					Long promotionRuleId = plr.getPromotionRuleId();
					Long newPromotionRuleId = null;
					if (promotionRuleId != null) {
						if ((newPromotionRuleId = promotionRuleIdMap.get(promotionRuleId)) != null) {
							plr.setPromotionRuleId(newPromotionRuleId);
						}
					}
					if(Integer.valueOf(1).equals(plr.getLimitType())) {
						// Limit type 1 points at the promotion itself, so it is re-pointed to the
						// copy.
						plr.setLimitRef(newPromotionId);
					}
					plr.setId(null);
					plr.setPromotionId(newPromotionId);
					plr.setCreateTime(new Date());
					plr.setCreateUserid(UserContainer.getUserInfo().getUserId());
                    plr.setCreateUsername(UserContainer.getUserInfo().getUsername());
                    promotionLimitRuleDAO.insert(plr);
				}
			}
		}catch(Exception e){
			OdyExceptionFactory.log(e);
			LogUtils.getLogger(getClass()).error("插入促销限制出错,promotionId=" + id,e);
			throw OdyExceptionFactory.businessException(e,"050409");
		}
		
		try{
			if (Collections3.isNotEmpty(psrList)) {
				for (PromotionSingleRulePO po : psrList) {
					PromotionSingleRulePO psr = po;
					psr.setId(null);
					psr.setPromotionId(newPromotionId);
					psr.setCreateTime(new Date());
					psr.setCreateUserid(UserContainer.getUserInfo().getUserId());
                    psr.setCreateUsername(UserContainer.getUserInfo().getUsername());
                    promotionSingleRuleDAO.insert(psr);
				}
			}
		}catch(Exception e){
			OdyExceptionFactory.log(e);
			LogUtils.getLogger(getClass()).error("插入促销代理商规则出错,promotionId=" + id,e);
			throw OdyExceptionFactory.businessException(e,"050410");
		}
		
		try{
			if(Collections3.isNotEmpty(mtcList)) {
				for(MktThemeConfigPO po : mtcList) {
					MktThemeConfigPO mkc = po;
					mkc.setId(null);
					mkc.setRefTheme(newPromotionId);
					mkc.setCreateTime(new Date());
					mkc.setCreateUserid(UserContainer.getUserInfo().getUserId());
					mkc.setCreateUsername(UserContainer.getUserInfo().getUsername());
				}
				// Configs are re-pointed to the copy and inserted in one batch. Only
				// MktManageException is converted to 050411.
				mktThemeConfigWriteManage.addMktThemeConfigBatch(mtcList);
			}
		} catch (MktManageException e) {
			LogUtils.getLogger(getClass()).error("插入促销促销用户对象和平台限制出错,promotionId=" + id,e);
			throw OdyExceptionFactory.businessException(e,"050411");
		}
		
		// 插入操作日志
		omqRemoteService.sendActivityLog(promotion.getPromType(),promotion.getPromTitle(),newPromotionId, OpLogConstant.OperationType.CLONE.getDesc());
		return true;
	}
	
	// 获取可用的优先级
	private Integer findAvailablePriority(Integer maxPriority) {
		// Finds a free priority in the hundred-wide band holding maxPriority. A null maximum gives
		// 1, and a multiple of 100 gives the next number. Otherwise the band from per*100 to
		// (per+1)*100 is queried: no used value gives per*100+1, else the lowest unused value.
		// Example: maximum 250 with 201, 202 and 250 used gives 203. When every value in the band
		// is used, -1 is returned.
		if (maxPriority == null) {
			return 1;
		}
		if (maxPriority % 100 == 0) {
			return maxPriority + 1;
		} else {
			int per = maxPriority / 100;
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("minPriority", per * 100);
			map.put("maxPriority", (per + 1) * 100);
			List<Integer> priList = promotionExtDAO.selectMinPriorityByMap(map);
			if (Collections3.isEmpty(priList)) {
				return per * 100 + 1;
			} else {
				for (int i = per * 100 + 1; i <= (per + 1) * 100; i++) {
					if (!priList.contains(i)) {
						return i;
					}
				}
				findAvailablePriority((per + 1) * 100  + 1);
			}
		}
		return -1;
	}

	/**
	 * Removes merchants from a promotion; only the first map entry is used. The mapper-level scope
	 * delete runs first. Then active scope records and schedule products of those merchants in the
	 * current company are marked deleted. Returns FALSE only for an empty map.
	 */
	private Boolean deleteMerchantScopes(Map<Long, List<Long>> pmMap) {
        if (Collections3.isEmpty(pmMap)) {
            return Boolean.FALSE;
        }
        Long companyId = SystemContext.getCompanyId();

        List<Long> merchantIds = null;
		Long promotionId = null;
        for (java.util.Map.Entry<Long, List<Long>> m : pmMap.entrySet()) {
            merchantIds = m.getValue();
            promotionId = m.getKey();
            break;
        }
        this.deleteMerchantScope(merchantIds, promotionId, SystemContext.getCompanyId());

        PromotionScopeRecordPOExample limitExample = new PromotionScopeRecordPOExample();
        limitExample.createCriteria().andPromotionIdEqualTo(promotionId).andMerchantIdIn(merchantIds)
                .andIsDeletedEqualTo(0)
                .andCompanyIdEqualTo(companyId);
        PromotionScopeRecordPO limitRecord = new PromotionScopeRecordPO();
        limitRecord.setIsDeleted(1);
        promotionScopeRecordDAO.updateByExampleSelective(limitRecord, limitExample);
        
        //删除商家对应的时间段
        ActivityScheduleMpPOExample asMpExample = new ActivityScheduleMpPOExample();
        asMpExample.createCriteria().andRefThemeIdEqualTo(promotionId).andMerchantIdIn(merchantIds)
        .andIsDeletedEqualTo(0)
        .andCompanyIdEqualTo(companyId);
        ActivityScheduleMpPO asMpRecord = new ActivityScheduleMpPO();
        asMpRecord.setIsDeleted(1);
        activityScheduleMpDAO.updateByExampleSelective(asMpRecord, asMpExample);

        return Boolean.TRUE;
    }
	
    /**
     * Passes merchant ids, promotion and company to the scope delete statement of the ext DAO.
     */
    private void deleteMerchantScope(List<Long> merchantIds, Long promotionId, Long companyId){
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("merchantIdList",merchantIds);
        map.put("promotionId",promotionId);
        map.put("companyId", companyId);
        promotionExtDAO.deleteScopeByMerchantANndProm(map);
	}
}
