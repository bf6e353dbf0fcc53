/*
 * Spring service for the write side of promotion activities: creating, editing, status changes,
 * stopping, copying and deleting promotions, and maintaining their selected products, purchase
 * limits, single-item rules, merchants, time slots and theme links. Page input
 * (PromotionActivityVO) is turned into a PromotionInputDTO by convertFromPromotionActivityVO,
 * validated, and then written by createPromotionWithTx or updatePromotionWithTx, which fan out
 * into the rule, schedule, theme-config and limit-rule tables. Rows are mostly retired by
 * selective updates that set isDeleted to 1, or to 2 for scope records of full-participation
 * promotions. Many paths then clear PromotionCache entries and send operation logs through
 * omqRemoteService. The company id is read from SystemContext on each call, and the async merchant
 * product load copies it into its worker thread.
 */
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
import com.google.common.collect.Lists;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.promotion.business.utils.ParamInBatchUtils;
import com.calvatro.basics.common.model.constant.OpLogConstant;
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
import java.util.function.Function;
import java.util.stream.Collectors;
import org.apache.commons.collections.CollectionUtils;
import com.alibaba.fastjson.JSON;
import com.calvatro.basics.promotion.model.vo.CommissonRuleVO;
import com.calvatro.basics.promotion.model.vo.SelectionProductVO;
import java.util.Arrays;
import java.util.Date;
import org.springframework.beans.BeanUtils;
import com.google.common.collect.Maps;
import com.calvatro.back.mkt.factory.SpringBeanFactory;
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
import com.calvatro.basics.utils.BeanMapper;
import com.calvatro.basics.utils.SEQUtil;
import com.calvatro.basics.promotion.model.po.ActivityScheduleMpPOExample;
import com.calvatro.basics.promotion.model.po.ActivitySchedulePO;
import com.calvatro.basics.promotion.model.po.ActivitySchedulePOExample;
import com.calvatro.basics.promotion.model.vo.ActivityScheduleMpVO;
import com.calvatro.basics.promotion.model.vo.PromotionMutexMpVO;
import com.calvatro.user.client.api.EmployeeContainer;
import com.calvatro.back.CommonInputDTO;
import com.calvatro.back.mkt.model.dto.input.MktThemeConfigInputDto;
import com.calvatro.basics.promotion.model.dict.PromotionResultCodeDict;
import com.calvatro.basics.promotion.model.dto.input.ActivityThemeInputDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionStatusInputDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionViewDTO;
import com.calvatro.basics.promotion.model.exception.PromotionManageException;
import com.calvatro.basics.promotion.model.po.PromotionRulePO;
import com.calvatro.basics.promotion.model.vo.PromotionActivityRequestVO;
import org.apache.commons.lang3.time.DateUtils;
import com.calvatro.basics.promotion.model.dict.PromotionType;
import com.calvatro.basics.promotion.model.po.ActivityThemeRelatePO;
import com.calvatro.basics.promotion.model.po.PromotionRulePOExample;
import com.calvatro.back.mkt.cache.POSCache;
import com.calvatro.basics.promotion.model.po.ActivityScheduleRefPO;
import com.calvatro.basics.promotion.model.po.ActivityScheduleRefPOExample;
import com.calvatro.back.mkt.model.exception.MktManageException;
import com.calvatro.basics.utils.I18nUtils;
import java.util.Iterator;

/**
 * Registered under the bean name promotionActivityWriteManage; some methods also fetch other beans
 * by name at runtime through SpringBeanFactory instead of using injected fields.
 */
@Service("promotionActivityWriteManage")
public class PromotionActivityWriteManageImpl implements PromotionActivityWriteManage {

	/**
	 * Receives the already prepared scope records, single rules and the gift flag from
	 * saveSelection4Commodity and does the actual save through saveSelectionProductWithTx.
	 */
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
	/**
	 * Only used by deletePromotionActivity, which hands it a record carrying just the promotion
	 * id.
	 */
	@Resource(name = "promotionWriteManage")
	private PromotionWriteManage promotionWriteManage;
	@Resource(name = "promotionMutexDAO")
	private PromotionMutexDAO promotionMutexDAO;
    /**
     * Sends the activity and operation logs after create, edit, audit, stop, copy, publish and
     * product withdrawal.
     */
    @Resource
    private OmqRemoteService omqRemoteService;
	@Resource(name = "mktThemeConfigReadManage")
	private MktThemeConfigReadManage mktThemeConfigReadManage;
	@Resource(name = "mktThemeConfigWriteManage")
	private MktThemeConfigWriteManage mktThemeConfigWriteManage;
	@Resource(name = "promotionMerchantWriteManage")
	private PromotionMerchantWriteManage promotionMerchantWriteManage;
	/**
	 * Checks the acting user's function rights on a list of merchant ids before merchants are
	 * added to or removed from a promotion.
	 */
	@Resource(name = "functionFilter")
	private FunctionFilter functionFilter;
	/**
	 * Called once after time-slot products are saved, with only the parent products, to handle
	 * mutual exclusion for seckill promotions.
	 */
	@Resource(name = "promotionMutexManage")
	private PromotionMutexManage promotionMutexManage;
	@Resource(name = "promotionActivityReadManage")
	private PromotionActivityReadManage promotionActivityReadManage;
	@Resource(name = "promotionMerchantDAO")
	private PromotionMerchantDAO promotionMerchantDAO;
	/**
	 * Separate SqlSession injected by name; updatePriceAndLimitWithTx obtains every mapper it uses
	 * from this session instead of using the DAO fields above.
	 */
	@Resource(name = "sqlSessionBatch")
	private SqlSession sqlSessionBatch;
	@Resource
	private PromotionExtDAO promotionExtDAO;
	/**
	 * Source of page configuration switches: themeShowFlag for theme linking and
	 * COUPON_MEMBER_TYPE_CONFIG / COUPON_MEMBER_LEVEL_CONFIG for member settings; each is compared
	 * with the string "1".
	 */
	@Autowired
	private OscPageInfoManage oscPageInfoManage;
	@Resource
	private ActivityThemeRelateDAO activityThemeRelateDAO;
	/**
	 * The rule DAO used for every promotion rule read, insert and logical delete in this class.
	 */
	@Resource
	private PromotionRuleDAO promotionRuleDAOWrite;
	/**
	 * Used only when stopping a type-14 promotion, to find the promotions linked to it through
	 * schedule references.
	 */
	@Resource
	private ActivityScheduleRefDAO activityScheduleRefDAOWrite;

	/**
	 * Answers whether the current user holds a given function code; used by the sign-up activity
	 * check.
	 */
	@Autowired
	private UserExtRemoteService userExtRemoteService;

	/**
	 * Paged product search used by the background full-merchant load.
	 */
	@Autowired
	private SearchRemoteService searchRemoteService;

	/**
	 * Looked up by getNoExistList for type 3001 requests, where existing products come from the
	 * cut-price table instead of scope records.
	 */
	@Resource
	private CutPriceMpDAO cutPriceMpDAO;

    /**
     * Supplies the series children of parent products when time-slot products are saved.
     */
    @Autowired
    private MerchantProductRemoteService merchantProductRemoteService;

	/**
	 * Builds scope records and single-rule records from selection requests for
	 * saveSelection4Commodity.
	 */
	@Autowired
	private PromotionActivityRemoteService promotionActivityRemoteService;

    private Logger log = LogUtils.getLogger(this.getClass());

	/**
	 * 提取PromotionActivity, 解析页面参数
	 */
	private static PromotionInputDTO convertFromPromotionActivityVO(PromotionActivityVO activityVO) {

		// Builds the PromotionInputDTO from the page VO. It also writes into the VO itself: type
		// 12 forces conditionType 1 and a null platform type becomes ACTIVITY_PLATFORM_0, and both
		// values are read back later in this method. Rules come from favourableList, shaped per
		// promotion type, or are synthesised for types 4 and 11 when the list is empty; they are
		// then given levels by condition value. Types 12 and 14 additionally get a limit rule and
		// a schedule list.
		PromotionInputDTO promotionInputDTO = new PromotionInputDTO();
		promotionInputDTO.setThemeId(activityVO.getTopicId());

		// Set only for edits. When it stays null (create), the later conflict checks exclude no
		// existing promotion; when set, they skip the promotion being edited.
		if (activityVO.getId() != null) {
			promotionInputDTO.setPromotionId(activityVO.getId());
		}
		// Both period bounds are mandatory; a blank value is rejected with a business error before
		// any parsing happens.
		if(StringUtils.isBlank(activityVO.getFromDate())) {
			throw OdyExceptionFactory.businessException("050376");
		}
		if(StringUtils.isBlank(activityVO.getEndDate())) {
			throw OdyExceptionFactory.businessException("050377");
		}
		// The period strings must use the full date-time pattern with seconds; the optional
		// presell and delivery times below use the same pattern.
		promotionInputDTO.setStartTime(DateUtil.parseDate(activityVO.getFromDate(), "yyyy-MM-dd HH:mm:ss"));
		promotionInputDTO.setEndTime(DateUtil.parseDate(activityVO.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
		// Presell final start/end and delivery time are optional; updatePromotionWithTx later
		// pushes them to every single rule of a type-13 promotion.
		if (!StringUtils.isBlank(activityVO.getPreSellStartTime())){
			promotionInputDTO.setPresellFinalStartTime(DateUtil.parseDate(activityVO.getPreSellStartTime(), "yyyy-MM-dd HH:mm:ss"));
		}
		if (!StringUtils.isBlank(activityVO.getPreSellEndTime())){
			promotionInputDTO.setPresellFinalEndTime(DateUtil.parseDate(activityVO.getPreSellEndTime(), "yyyy-MM-dd HH:mm:ss"));
		}
		if (!StringUtils.isBlank(activityVO.getDeliveryTimeString())){
			promotionInputDTO.setDeliveryTime(DateUtil.parseDate(activityVO.getDeliveryTimeString(), "yyyy-MM-dd HH:mm:ss"));
		}
		// Type 12 always uses condition type 1. It is written back into the VO so that both the
		// DTO copy and each rule's starting condition type below pick it up.
		if(new Integer(12).equals(activityVO.getPromotionType())) {
			activityVO.setConditionType(1);
		}
		// 活动场景为空的时候默认为ACTIVITY_PLATFORM_0
		if(activityVO.getActivityPlatformType() == null) {
			// Written into the VO because the platform comparison further down unboxes this value
			// and needs it non-null.
			activityVO.setActivityPlatformType(PromotionDict.ACTIVITY_PLATFORM_0);
		}

		// Plain field copy. Several names differ between the two types: activityChannel becomes
		// promPlatform, activityUser becomes userScope, promotionMethod becomes contentType,
		// activityNum becomes joinTimesLimit and frontPormotionType becomes frontPromotionType.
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
		// This joinTimesLimit is provisional; the activityNumType check further down overwrites
		// it.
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
		// Giving type, order type and order-date type are only carried for ACTIVITY_PLATFORM_1;
		// for other platforms they stay unset on the DTO.
		if(activityVO.getActivityPlatformType().intValue() == PromotionDict.ACTIVITY_PLATFORM_1.intValue()) {
			promotionInputDTO.setGivingType(activityVO.getGivingType());
			promotionInputDTO.setOrderType(activityVO.getOrderType());
			promotionInputDTO.setOrderDateType(activityVO.getOrderDateType());
		}
		if(Collections3.isNotEmpty(activityVO.getMemberTypes())) {
			promotionInputDTO.setMemberTypes(activityVO.getMemberTypes());
		}
		if(Collections3.isNotEmpty(activityVO.getMemberLevels())) {
		   promotionInputDTO.setMemberLevels(activityVO.getMemberLevels());
		}
		// isSeckill defaults to 0 so later code never sees null for it.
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
		// Page rules are only built when a promotion type is present. Each rule starts with the
		// VO's content and condition type, and the branches below copy condition value, content
		// value, content limit and id depending on the type. Types 1, 7 and 8 keep only the two
		// types; a type matched by no branch also yields a rule carrying only those two fields.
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

					// Types 2 and 12 force condition type 1 whatever the page says, and are the
					// only ones that also carry the BigDecimal content value limit.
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

				else if ((3 == activityVO.getPromotionType().intValue())
						|| (10 == activityVO.getPromotionType().intValue())
						|| (9 == activityVO.getPromotionType().intValue()) || (13 == activityVO.getPromotionType().intValue()) ||
						(17 == activityVO.getPromotionType().intValue())) {

					// Condition type 2 is only a default for a VO that sent none; the condition
					// value unit is copied only for this group of types.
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
						promotionRule.setContentValue(activityVO.getFreeShipping());
					}

					promotionRule.setConditionValueUnit(favor.getConditionValueUnit());

					if (id != null) {
						promotionRule.setId(id);
					}

				}
				else if (4 == activityVO.getPromotionType().intValue()) {
					// Types 4 and 18 copy values and id but keep the VO's condition type as is,
					// unlike the branches above.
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

				// Every favourable entry yields exactly one rule, even when its type matched no
				// branch, so the list has as many rules as entries.
				promotionRuleList.add(promotionRule);
			}
		}
		// Only types 4 and 11 get a synthetic rule when the page sends none; other types end with
		// an empty, but non-null, rule list.
		if (activityVO.getPromotionType() != null && Collections3.isEmpty(favourableVOs)) {

			// 页面无规则时生成默认规则

			if (4 == activityVO.getPromotionType().intValue()) {

				final PromotionRuleInputDTO promotionRule = new PromotionRuleInputDTO();

				promotionRule.setContentType(activityVO.getPromotionMethod());
				promotionRule.setConditionType(activityVO.getConditionType());

				// Type 4 requires promotionMethod here because it is unboxed; method 5 gets
				// condition value 1 and content value 1, other methods get neither.
				if (activityVO.getPromotionMethod().intValue() == 5) {
					promotionRule.setConditionValue(Long.valueOf("1"));
					promotionRule.setContentValue(1);
				}

				promotionRuleList.add(promotionRule);
			} else if (11 == activityVO.getPromotionType().intValue()) {

				final PromotionRuleInputDTO promotionRule = new PromotionRuleInputDTO();

				promotionRule.setContentType(activityVO.getPromotionMethod());
				promotionRule.setConditionType(activityVO.getConditionType());
				// Type 11 gets content value 1 and no condition value.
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

		// Levels follow the sorted order starting at 1. Example: condition values 100, 300, 200
		// sort to 300, 200, 100 and receive levels 1, 2, 3, so level 1 is the highest threshold.
		int level = 1;
		for (PromotionRuleInputDTO sortedRule : promotionRuleList) {
			sortedRule.setLevel(level++);
		}

		promotionInputDTO.setPromotionRuleList(promotionRuleList);

		// Type 12 turns the page limit rule into one with limitType 1; convertPromotionLimitRulePO
		// later points such a rule's limitRef at the promotion id.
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

            if (CollectionUtil.isBlank(activityScheduleVOList)) {
                throw OdyExceptionFactory.businessException("050383");
            }

            for (ActivityScheduleVO activityScheduleVO : activityScheduleVOList) {
				ActivityScheduleDTO activityScheduleDTO = new ActivityScheduleDTO();
				activityScheduleDTO.setId(activityScheduleVO.getId());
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
	 * Create entry point; all work is done by addPromotionActivityNew.
	 */
	@Override
	@Plugable
	public Long addPromotionActivity(PromotionActivityVO activityVO) {
		return addPromotionActivityNew(activityVO);
	}

    /**
     * Edit flow: type-9 overlap check, sign-up permission check, conversion, validation, then
     * updatePromotionWithTx, which either returns true or throws. A successful edit of a promotion
     * whose VO status is not 0 is then moved back to status 0, except type 26.
     * updatePromotionStatusWithTx only accepts a move to 0 when the stored status is 3. The edit
     * log is sent last. promotionType and activityStatus are unboxed, so both must be set.
     */
    @Plugable
    @Override
    public boolean updatePromotionActivity(PromotionActivityVO activityVO) {
        if (activityVO.getPromotionType() == 9) {
            checkTime(activityVO);
        }

        checkSignFunction(activityVO.getActivityType());

        PromotionInputDTO promotionInputDTO = PromotionActivityWriteManageImpl.convertFromPromotionActivityVO(activityVO);

        validateUpdatePromotionInput(promotionInputDTO);

        boolean flag = updatePromotionWithTx(promotionInputDTO);

        // 编辑成功后状态改回草稿
        if (flag && 0 != activityVO.getActivityStatus() && activityVO.getPromotionType() != 26) {
            activityVO.setActivityStatus(0);
            this.updateActivityStatus(activityVO);
        }
        // 记录操作日志
        omqRemoteService.sendActivityLog(activityVO.getPromotionType(), activityVO.getPromTitle(), activityVO.getId(), OpLogConstant.OperationType.EDIT.getDesc());
        return flag;
    }

    /**
     * Alias of updatePromotionActivity with identical behaviour.
     */
    @Plugable
    @Override
    public boolean updatePromotionActivityNew(PromotionActivityVO activityVO) {
        return updatePromotionActivity(activityVO);
    }


    /**
     * Marks the activity as not passed by requesting status 3; updatePromotionStatusWithTx only
     * allows that from stored status 1 and sends an audit log. The VO's activityStatus is changed
     * in place.
     */
    @Plugable
    @Override
    public boolean verifyActivityNotPass(PromotionActivityVO activityVO) {
        activityVO.setActivityStatus(3);
        return this.updateActivityStatus(activityVO);
    }

    /**
     * Adds selected products to one promotion. With checkExistMps, getNoExistList first drops
     * products already selected and may update mutex scope records as a side effect. Scope records
     * are built by the remote service, compared with live records for the same mp ids, and only
     * new ones are saved together with single rules and, optionally, gifts. Returns false only
     * when no product was left to process; true does not guarantee that rows were inserted.
     */
    @Plugable
    @Override
    public boolean saveSelection4Commodity(List<SelectionProductRequestVO> selectionProductList, boolean checkExistMps, boolean needInsertGifts) {

        List<SelectionProductRequestVO> newList = null;

        if (checkExistMps) {
            newList = this.getNoExistList(selectionProductList);
        } else {
            newList = selectionProductList;
        }

        if (Collections3.isEmpty(newList))
            return false;

        // All entries are assumed to belong to the first entry's activity; queryPromotionActivity
        // throws when that promotion does not exist.
        Long promotionId = newList.get(0).getActivityId();

        //查询营销活动实体
        PromotionPO promotion = queryPromotionActivity(promotionId);

        List<PromotionScopeRecordPO> promotionScopeRecordPOs = promotionActivityRemoteService.buildPromotionScopeRecordPo(newList, Collections3.extractToList(newList, "id"));

        List<Long> mpIds = Collections3.extractToList(promotionScopeRecordPOs, "mpId");

        // Live (isDeleted 0) scope records of this promotion for the candidate mp ids, used by
        // repeatabilityCheck to keep only records not yet stored.
        PromotionScopeRecordPOExample psrExample = new PromotionScopeRecordPOExample();
        psrExample.createCriteria()
                .andPromotionIdEqualTo(promotionId)
                .andMpIdIn(mpIds)
                .andIsDeletedEqualTo(0);

        List<PromotionScopeRecordPO> pcrs = null;

        pcrs = promotionScopeRecordDAO.selectByExample(psrExample);

        // 与已有选品记录比对，得到需要新增的选品记录
        List<PromotionScopeRecordPO> insertScopeRecords = PromotionActivityRemoteService.repeatabilityCheck(promotionScopeRecordPOs, pcrs,promotion);
        List<PromotionSingleRulePO> promotionSingleRulePOs = promotionActivityRemoteService.buildPromotionSingleRulePo(newList);
        // Single rules are built for the whole list but are only saved when at least one scope
        // record is new.
        if (Collections3.isNotEmpty(insertScopeRecords))
            promotionChannelWriteManage.saveSelectionProductWithTx(promotion, newList, insertScopeRecords, promotionSingleRulePOs, needInsertGifts);

        return true;
    }

    /**
     * Loads by primary key and turns a missing promotion into a business error, so callers never
     * receive null.
     */
    private PromotionPO queryPromotionActivity(Long promotionId) {
        PromotionPO promotion = null;
        promotion = promotionDAO.selectByPrimaryKey(promotionId);
        if (promotion == null)
            throw OdyExceptionFactory.businessException("050325");
        return promotion;
    }

    /**
     * Persists nothing itself; it runs getNoExistList, which can update mutex scope records, and
     * reports whether any product was not yet selected.
     */
    @Plugable
    @Override
    public boolean saveSelection4Product(List<SelectionProductRequestVO> selectionProductList) {
        List<SelectionProductRequestVO> newList = this.getNoExistList(selectionProductList);
        if (Collections3.isEmpty(newList))
            return false;
        return true;
    }

    @Override
    public List<SelectionProductRequestVO> getNoExistList(List<SelectionProductRequestVO> selectionProductList) {
        List<SelectionProductRequestVO> newList = new ArrayList<>();
        if (Collections3.isNotEmpty(selectionProductList)) {
            // The request's id field holds the product (mp) id, compared here with mpId on scope
            // records; the promotion id and type come from the first entry only.
            List<Long> mpIds = Collections3.extractToList(selectionProductList, "id");
            Long promotionId = selectionProductList.get(0).getActivityId();
            PromotionPO promotion = promotionDAO.selectByPrimaryKey(promotionId);
            Integer promotionType = selectionProductList.get(0).getPromotionType();
            List<Long> existMpIds = Lists.newArrayList();
            List<PromotionScopeRecordPO> promotionScopeRecordPOList = new ArrayList<>();
            if (promotionType != null && promotionType == 3001) {
                // 类型3001：从砍价商品表查询已存在的商品
                CutPriceMpPOExample cutPriceMpPOExample = new CutPriceMpPOExample();
                CutPriceMpPOExample.Criteria cutPriceMpCriteria = cutPriceMpPOExample.createCriteria();
                cutPriceMpCriteria.andIsDeletedEqualTo(0);
                cutPriceMpCriteria.andRefThemeIdEqualTo(promotionId);
                List<CutPriceMpPO> cutPriceMpPOs = cutPriceMpDAO.selectByExample(cutPriceMpPOExample);
                if (Collections3.isNotEmpty(cutPriceMpPOs)) {
                    existMpIds = Collections3.extractToList(cutPriceMpPOs, "mpId");
                }
            } else {
                InputDTO<List<Long>> mpIdsInput = InputDTOBuilder.build(mpIds);

                // The helper is given the field name "data", a size of 500 and a callback that
                // reads a list of mp ids from the InputDTO and queries live scope records of this
                // promotion for them.
                List<PromotionScopeRecordPO> pos = ParamInBatchUtils.commonParamInBatch("data", 500, mpIdsInput, new PageCallBack() {
                    @Override
                    public List<PromotionScopeRecordPO> doRequest(InputDTO inputDTO) {
                        List<Long> mpIds = (List<Long>) inputDTO.getData();
                        PromotionScopeRecordPOExample example = new PromotionScopeRecordPOExample();
                        example.createCriteria().andPromotionIdEqualTo(promotionId).andMpIdIn(mpIds).andIsDeletedEqualTo(0);
                        return promotionScopeRecordDAO.selectByExample(example);
                    }
                });
                if (Collections3.isNotEmpty(pos)) {
                    existMpIds = Collections3.extractToList(pos, "mpId");
                    // Mutex candidates are only kept for a type-9 promotion in selection_range_3;
                    // for others the list stays empty and the scope update below is skipped.
                    if (promotion != null && promotion.getPromType() == 9 && promotion.getSelectionRange() == PromotionDict.selection_range_3) {
                        promotionScopeRecordPOList.addAll(pos);
                    }
                }
            }
            if (Collections3.isNotEmpty(existMpIds)) {
                // Keeps only records flagged mutex (isMutex not 0); the map by mpId keeps the
                // first record when an mp id occurs twice.
                promotionScopeRecordPOList = promotionScopeRecordPOList.stream().filter(x -> x.getIsMutex() != 0).collect(Collectors.toList());
                Map<Long, PromotionScopeRecordPO> mpIdList = new HashMap<>();
                List<Long> scopIds = new ArrayList<>();
                if (CollectionUtils.isNotEmpty(promotionScopeRecordPOList)) {
                    mpIdList = promotionScopeRecordPOList.stream().collect(Collectors.toMap(x -> x.getMpId(), Function.identity(), (k1, k2) -> k1));
                }
                // Walks the original request: entries already present are dropped, and for
                // products with a kept mutex record its scope record id is collected for the two
                // updates below.
                for (SelectionProductRequestVO vo : selectionProductList) {
                    if (!existMpIds.contains(vo.getId())) {
                        newList.add(vo);
                    }
                    if (mpIdList != null && !mpIdList.isEmpty() && mpIdList.get(vo.getId()) != null) {
                        scopIds.add(mpIdList.get(vo.getId()).getId());
                    }
                }
                if (CollectionUtils.isNotEmpty(scopIds)) {
                    promotionScopeRecordDAO.updateScopeRecordByIdList(scopIds);
                    promotionScopeRecordDAO.updateScopeRecordMutexByScopIdList(scopIds);
                }
            } else {
                // Nothing was found, so the request list itself is returned rather than a copy.
                newList = selectionProductList;
            }
        } else {
            newList = selectionProductList;
        }
        return newList;
    }

    /**
     * Removes selected products, given as scope record ids, from one promotion together with their
     * series children and dependent rows. The promotion is the one of the first record found.
     * Except for type 26, every record requires status 0 or 3, or status 4 with the record not
     * available (isAvailable not 1). Scope rows are flagged 1, or 2 for full participation; gifts
     * (content type 5), single rules, per-product limit rules (limitType 3) and mutex rows are
     * flagged 1.
     */
    @Plugable
    @Override
    public boolean deleteSelectionWithTx(SelectionProductRequestVO selectionProductRequestVO) {

        List<Long> scopeIds = selectionProductRequestVO.getIds();

        if (Collections3.isEmpty(scopeIds)) {
            LogUtils.getLogger(getClass()).error("删除选品为空");
            throw OdyExceptionFactory.businessException("050326");
        }

        // The company id restricts the flagging updates below but not the initial lookup by scope
        // id.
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
        promotionScopeRecordList = promotionScopeRecordDAO.selectByExample(psrExample);

        if (Collections3.isEmpty(promotionScopeRecordList)) {
            LogUtils.getLogger(getClass()).error("查询选品表为空");
            throw OdyExceptionFactory.businessException("050327");
        }
        // mpIds holds only the requested parents; allMpIds also receives the series children found
        // next, and most cascades below work on allMpIds.
        mpIds = Collections3.extractToList(promotionScopeRecordList, "mpId");
        List<Long> allMpIds = new ArrayList<>(mpIds);
        scopeIdMap = Collections3.extractToMap(promotionScopeRecordList, "id");
        promotionId = promotionScopeRecordList.get(0).getPromotionId();

        promotion = promotionDAO.selectByPrimaryKey(promotionId);
        if (promotion == null) {
            LogUtils.getLogger(getClass()).error("查询促销活动为空");
            throw OdyExceptionFactory.businessException("050328");
        }
        // 查找系列商品
        PromotionScopeRecordPOExample psrExampleChild = new PromotionScopeRecordPOExample();
        // Children are scope records of the same promotion whose seriesParentId is one of the
        // requested mp ids, found whatever their isDeleted value.
        psrExampleChild.createCriteria()
                .andPromotionIdEqualTo(promotionId)
                .andSeriesParentIdIn(mpIds);
        List<PromotionScopeRecordPO> childs = promotionScopeRecordDAO.selectByExample(psrExampleChild);
        if (Collections3.isNotEmpty(childs)) {
            childScopeIds.addAll(Collections3.extractToList(childs, "id"));
        }
        if (Collections3.isNotEmpty(childs))
            allMpIds.addAll(Collections3.extractToList(childs, "mpId"));
        // 类型26的活动不校验活动状态
        if (26 != promotion.getPromType()) {
            for (Long promotionScopeRecordId : scopeIds) {
                PromotionScopeRecordPO promotionScopeRecord = scopeIdMap.get(promotionScopeRecordId);
                int promotionStatus = promotion.getStatus();
                // 进入审核流程之前的状态才能修改选品特价
                if (promotionStatus != 0 && promotionStatus != 3) {
                    if (promotionStatus != 4 || promotionScopeRecord.getIsAvailable() != null && promotionScopeRecord.getIsAvailable() == 1) {
                        LogUtils.getLogger(getClass()).error("促销活动已提交审核，不能修改选品特价,recordId=" + promotionScopeRecordId + ",companyId=" + companyId);
                        throw OdyExceptionFactory.businessException("050330");
                    }
                }
            }

        }

        // isDeleted 2 marks removal from a full-participation promotion and 1 any other removal;
        // deleteMpBatchWithTx follows the same convention.
        int isDelete = 1;//营销选品标志位
        if (PromotionDict.FULL_PARTICIPATION.equals(promotion.getSelectionRange())) {//全品参加
            isDelete = 2;
        }

        PromotionScopeRecordPO psrRecord = new PromotionScopeRecordPO();
        psrRecord.setIsDeleted(isDelete);// 逻辑删除标志位

        // Only live rows of this company and promotion, for parents and children together, are
        // flagged.
        PromotionScopeRecordPOExample psrArllExample = new PromotionScopeRecordPOExample();
        psrArllExample.createCriteria()
                .andPromotionIdEqualTo(promotionId)
                .andMpIdIn(allMpIds)
                .andIsDeletedEqualTo(0)
                .andCompanyIdEqualTo(companyId);

        promotionScopeRecordDAO.updateByExampleSelective(psrRecord, psrArllExample);
        // Two scope mapper calls keyed by promotion, company and updating user; the second also
        // receives the parent mp ids and the isDeleted value chosen above, the first receives no
        // ids.
        Map<String, Object> params = new HashMap<>();
        params.put("promotionId", promotionId);
        params.put("companyId", SystemContext.getCompanyId());
        params.put("updateUserid", this.getUserId());
        promotionScopeRecordDAO.queryDeleteMpParentIds(params);

        Map<String, Object> params2 = new HashMap<>();
        params2.put("companyId", SystemContext.getCompanyId());
        params2.put("updateUserid", this.getUserId());
        params2.put("promotionId", promotionId);
        params2.put("isDeleted", isDelete);
        params2.put("mpIds", mpIds);
        promotionScopeRecordDAO.deleteMpParentIds(params2);


        // 赠品级联删除
        if (promotion.getContentType() == 5) {
            // Gifts are linked to their main product through masterRef; only content type 5
            // promotions cascade them.
            PromotionGiftItemPOExample giftItemPOExample = new PromotionGiftItemPOExample();
            giftItemPOExample.createCriteria()
                    .andPromotionIdEqualTo(promotionId)
                    .andMasterRefIn(allMpIds)
                    .andIsDeletedEqualTo(0)
                    .andCompanyIdEqualTo(companyId);

            PromotionGiftItemPO giftItemPO = new PromotionGiftItemPO();
            giftItemPO.setIsDeleted(1);

            promotionGiftItemDAO.updateByExampleSelective(giftItemPO, giftItemPOExample);
        }

        // 单品规则级联删除
        PromotionSingleRulePOExample singleExample = new PromotionSingleRulePOExample();
        singleExample.createCriteria()
                .andPromotionIdEqualTo(promotionId)
                .andMpIdIn(allMpIds)
                .andIsDeletedEqualTo(0)
                .andCompanyIdEqualTo(companyId);

        PromotionSingleRulePO rule = new PromotionSingleRulePO();
        rule.setIsDeleted(1);

        promotionSingleRuleDAO.updateByExampleSelective(rule, singleExample);

        // Only per-product limit rules (limitType 3, limitRef holding the mp id) are removed;
        // promotion-level limits stay untouched.
        PromotionLimitRulePOExample limitExample = new PromotionLimitRulePOExample();
        limitExample.createCriteria()
                .andPromotionIdEqualTo(promotionId)
                .andLimitRefIn(allMpIds)
                .andLimitTypeEqualTo(3)
                .andIsDeletedEqualTo(0)
                .andCompanyIdEqualTo(companyId);
        PromotionLimitRulePO limitPO = new PromotionLimitRulePO();
        limitPO.setIsDeleted(1);
        promotionLimitRuleDAO.updateByExampleSelective(limitPO, limitExample);
        // 连带删除子商品的互斥规则
        PromotionMutexPO mutexPO = new PromotionMutexPO();
        mutexPO.setIsDeleted(1);
        PromotionMutexPOExample ex = new PromotionMutexPOExample();
        List<Long> scopeIdsAll = new ArrayList<>();
        scopeIdsAll.addAll(scopeIds);
        scopeIdsAll.addAll(childScopeIds);
        // Mutex rows are matched by their scope record id, both the requested parents and the
        // children found above.
        ex.createCriteria().andPromotionScopeRecordIdIn(scopeIdsAll);
        promotionMutexDAO.updateByExampleSelective(mutexPO, ex);
        return true;
    }

    /**
     * Saves per-product promotion price, purchase limits and single-rule values for products of
     * one promotion, taken from the first entry. The loop only queues records; everything is
     * written at the end: new limit rules by batch insert, then limit-rule, single-rule and
     * scope-record condition updates. For series children (typeOfProduct 2) the parent's value is
     * recomputed from its siblings, and for series parents (3) without an explicit child list the
     * value is queued against the parent's mp id as seriesParentId.
     */
    @Override
    @Plugable
    public boolean updatePriceAndLimitWithTx(List<SelectionProductVO> voList) {
        Long companyId =  SystemContext.getCompanyId();
        Long promotionId = voList.get(0).getPromotionId();
        // All mappers, including the one used to read the promotion, come from the same session,
        // so reads and queued writes share it.
        PromotionSingleRuleDAO singleBatchDAO = sqlSessionBatch.getMapper(PromotionSingleRuleDAO.class);
        PromotionLimitRuleDAO limitRuleBatchDAO = sqlSessionBatch.getMapper(PromotionLimitRuleDAO.class);
        PromotionScopeRecordDAO scopeBatchDAO = sqlSessionBatch.getMapper(PromotionScopeRecordDAO.class);
        PromotionDAO promotionBatchDAO = sqlSessionBatch.getMapper(PromotionDAO.class);
        PromotionPO promotion = null;
        promotion=promotionBatchDAO.selectByPrimaryKey(promotionId);
        if (promotion == null) {
            throw OdyExceptionFactory.businessException("050325");
        }

        //需要更新促销价的选品记录
        List<PromotionScopeRecordPO> updateScopeAndSeriesIdPOs = new ArrayList<>();

        //需要更新的单独规则记录
        List<PromotionSingleRulePO> updateSingleAndSeriesIdPOs = new ArrayList<>();

        //选品的mpId列表
        List<Long> mpIds = Collections3.extractToList(voList, "mpId");
        //批量新增的限购列表
        List<PromotionLimitRulePO> batchInsertLimitRules = new ArrayList<>();
        //批量更新的限购列表
        List<PromotionLimitRulePO> batchUpdateLimitRules = new ArrayList<>();
        //去重、修改
        PromotionLimitRulePOExample promLimitRuleExample = new PromotionLimitRulePOExample();
        // Existing live limit rules for these mp ids, of any limit type, grouped by limitRef; each
        // product then either updates them or gets a new rule.
        PromotionLimitRulePOExample.Criteria psrCriteria = promLimitRuleExample.createCriteria();
        psrCriteria.andPromotionIdEqualTo(promotionId);
        psrCriteria.andLimitRefIn(mpIds);
        psrCriteria.andIsDeletedEqualTo(0);
        List<PromotionLimitRulePO> plr = null;
        Map<Long, List<PromotionLimitRulePO>> mpIdToLimit = null;
        plr = limitRuleBatchDAO.selectByExample(promLimitRuleExample);
        if (Collections3.isNotEmpty(plr)) {
            mpIdToLimit = Collections3.partitionByProperty(plr, "limitRef");
        }
        for (SelectionProductVO sp : voList) {
            Long seriesParentId = null;
            Long currentMpId = null;             //修改mpId对应的价格
            // For a series child the stored scope record supplies its own mp id and its parent's;
            // a missing record aborts the call before anything is written.
            if (sp.getTypeOfProduct().intValue() == 2) {
                PromotionScopeRecordPO singlePo = scopeBatchDAO.selectByPrimaryKey(sp.getId());
                if (singlePo == null) {
                    LogUtils.getLogger(getClass()).error("查询促销选品为空, scopenId={}", JSON.toJSONString(sp.getId()));
                    throw OdyExceptionFactory.businessException("050333");
                }
                currentMpId = singlePo.getMpId();
                seriesParentId = singlePo.getSeriesParentId();
            }
            // This record is the template for both the insert and the update path; ruleType is 1
            // only for promotion type 4, otherwise 0.
            PromotionLimitRulePO promLimitRule = new PromotionLimitRulePO();
            promLimitRule.setRuleType(0);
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
            // isAvailable defaults to 1 when the page sends none.
            if (promLimitRule.getIsAvailable() == null) {
                promLimitRule.setIsAvailable(1);
            }
            List<PromotionLimitRulePO> plrs = null;
            if (!Collections3.isEmpty(mpIdToLimit)) {
                plrs = mpIdToLimit.get(sp.getMpId());
            }

            // No live rule: a new one is queued. Type 15 uses limitType 5 when scopeType is 4,
            // else 3, and links the rule to the page's promotionRuleId; all other types use 3.
            // limitRef is always the mp id.
            if (Collections3.isEmpty(plrs)) {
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
                promLimitRule.setIsDeleted(0);
                batchInsertLimitRules.add(promLimitRule);
            } else if (plrs.size() == 1) {
                promLimitRule.setId(plrs.get(0).getId());
                promLimitRule.setCompanyId(companyId);
                promLimitRule.setIsDeleted(0);
                batchUpdateLimitRules.add(promLimitRule);
            } else {
                for (PromotionLimitRulePO promotionLimitRulePO : plrs) {
                    PromotionLimitRulePO temp = new PromotionLimitRulePO();
                    BeanUtils.copyProperties(promLimitRule, temp);
                    temp.setId(promotionLimitRulePO.getId());
                    temp.setIsDeleted(0);
                    temp.setCompanyId(companyId);
                    batchUpdateLimitRules.add(temp);
                }
            }
            //指定内容类型时更新促销价
            List<Integer> priceTypes = Arrays.asList(20, 22);
            // Prices are only written for content types 20 and 22. The record itself is matched by
            // id; explicit children are queued by mp id, and a series parent without a list is
            // queued by seriesParentId.
            if (priceTypes.contains(sp.getContentType())) {
                PromotionScopeRecordPO promScopeRecd = new PromotionScopeRecordPO();
                promScopeRecd.setPromotionId(promotionId);
                promScopeRecd.setId(sp.getId());
                promScopeRecd.setPromPrice(sp.getPromPrice());
                promScopeRecd.setIsDeleted(0);
                promScopeRecd.setCompanyId(companyId);
                //更新当前选品记录
                updateScopeAndSeriesIdPOs.add(promScopeRecd);
                //如果子商品，修改
                List<SelectionProductVO> childList = sp.getChildMpList();
                if (Collections3.isNotEmpty(childList)) {
                    for (SelectionProductVO selectionProductVO : childList) {
                        PromotionScopeRecordPO promScopeChild = new PromotionScopeRecordPO();
                        promScopeChild.setPromotionId(promotionId);
                        promScopeChild.setMpId(selectionProductVO.getMpId());
                        promScopeChild.setPromPrice(selectionProductVO.getPromPrice());
                        promScopeChild.setIsDeleted(0);
                        promScopeChild.setCompanyId(companyId);
                        updateScopeAndSeriesIdPOs.add(promScopeChild);
                    }
                } else {
                    //如果系列品的话，按主品更新子品价格
                    if (sp.getTypeOfProduct().intValue() == 3) {
                        PromotionScopeRecordPO promScopeChild = new PromotionScopeRecordPO();
                        promScopeChild.setPromotionId(promotionId);
                        promScopeChild.setSeriesParentId(sp.getMpId());
                        promScopeChild.setPromPrice(sp.getPromPrice());
                        promScopeChild.setIsDeleted(0);
                        promScopeChild.setCompanyId(companyId);
                        updateScopeAndSeriesIdPOs.add(promScopeChild);
                    } else {
                        // A priced series child keeps the parent at the lowest sibling price.
                        // Siblings with a price, excluding this record, are read cheapest first.
                        // With none, the parent takes this child's price; otherwise it is lowered
                        // only when the cheapest sibling is dearer. Example: siblings 80 and 90,
                        // new price 70 gives the parent 70; new price 85 leaves it.
                        if (sp.getTypeOfProduct().intValue() == 2 && sp.getPromPrice() !=
                                null && seriesParentId != null) {
                            //找到同系列子品最低的价格，没有的话，设置本身价格
                            PromotionScopeRecordPOExample queryChildMp = new PromotionScopeRecordPOExample();
                            queryChildMp.createCriteria().andPromotionIdEqualTo(promotionId)
                                    .andSeriesParentIdEqualTo(seriesParentId)
                                    .andPromPriceIsNotNull().andIdNotEqualTo(sp.getId());

                            queryChildMp.setOrderByClause("prom_price asc");
                            PromotionScopeRecordPO promParent = new PromotionScopeRecordPO();
                            promParent.setPromotionId(promotionId);
                            promParent.setMpId(seriesParentId);
                            promParent.setIsDeleted(0);
                            promParent.setCompanyId(companyId);
                            List<PromotionScopeRecordPO> childPos = scopeBatchDAO.selectByExample(queryChildMp);
                            BigDecimal minPrice = null;
                            if (Collections3.isNotEmpty(childPos)) {
                                //默认取最小的价格第一条
                                minPrice = childPos.get(0).getPromPrice();
                            } else {
                                if(sp.getPromPrice()!=null){
                                    promParent.setPromPrice(sp.getPromPrice());
                                    updateScopeAndSeriesIdPOs.add(promParent);
                                }
                            }
                            if (minPrice != null && sp.getPromPrice() != null &&
                                    minPrice.compareTo(sp.getPromPrice()) > 0) {
                                promParent.setPromPrice(sp.getPromPrice());
                                updateScopeAndSeriesIdPOs.add(promParent);
                            }
                        }
                    }
                }
            }
            // Single rules are only queued when the product has agent entries; values come from
            // batchConfig when present, otherwise from the first agent entry.
            if (Collections3.isNotEmpty(sp.getAgentList())) {
                PromotionSingleRulePO singleRule = new PromotionSingleRulePO();
                singleRule.setPromotionId(promotionId);
                CommissonRuleVO dto = sp.getAgentList().get(0);
                CommissonRuleVO ruleVO = sp.getBatchConfig();
                if (null != ruleVO) {
                    singleRule.setMpId(sp.getMpId());
                    if (ruleVO.getContentValue() != null) {
                        singleRule.setContentValue(ruleVO.getContentValue().intValue());
                    }
                    singleRule.setBookNum(ruleVO.getBookNum());
                    singleRule.setPresellTotalPrice(ruleVO.getPresellTotalPrice());
                    singleRule.setPresellDownPrice(ruleVO.getPresellDownPrice());
                    singleRule.setPresellOffsetPrice(ruleVO.getPresellOffsetPrice());
                } else {
                    singleRule.setMpId(sp.getMpId());
                    if (dto.getContentValue() != null) {
                        singleRule.setContentValue(dto.getContentValue().intValue());
                    }
                    singleRule.setBookNum(dto.getBookNum());
                    singleRule.setPresellTotalPrice(dto.getPresellTotalPrice());
                    singleRule.setPresellDownPrice(dto.getPresellDownPrice());
                    singleRule.setPresellOffsetPrice(dto.getPresellOffsetPrice());
                }

                singleRule.setType(promotion.getScopeType());
                singleRule.setProductId(sp.getProductId());
                singleRule.setIsDeleted(0);
                singleRule.setCompanyId(SystemContext.getCompanyId());
                //每个mp分别建立自己的更新记录
                updateSingleAndSeriesIdPOs.add(singleRule);

                //检测子mp管理
                List<SelectionProductVO> childList = sp.getChildMpList();
                // One extra single-rule record is queued per explicit child that has agent
                // entries, valued from that child's first entry; children without entries are
                // skipped.
                if (Collections3.isNotEmpty(childList)) {
                    for (SelectionProductVO child : childList) {
                        if (Collections3.isEmpty(child.getAgentList())) {
                            continue;
                        }
                        CommissonRuleVO vo = child.getAgentList().get(0);
                        PromotionSingleRulePO singleRuleChild = new PromotionSingleRulePO();
                        singleRuleChild.setPromotionId(promotionId);
                        singleRuleChild.setMpId(sp.getMpId());
                        singleRuleChild.setType(promotion.getScopeType());
                        singleRuleChild.setProductId(sp.getProductId());
                        if (vo.getContentValue() != null) {
                            singleRuleChild.setContentValue(vo.getContentValue().intValue());
                        }
                        singleRuleChild.setBookNum(vo.getBookNum());
                        singleRuleChild.setPresellTotalPrice(vo.getPresellTotalPrice());
                        singleRuleChild.setPresellDownPrice(vo.getPresellDownPrice());
                        singleRuleChild.setPresellOffsetPrice(vo.getPresellOffsetPrice());
                        singleRuleChild.setIsDeleted(0);
                        singleRuleChild.setCompanyId(SystemContext.getCompanyId());
                        updateSingleAndSeriesIdPOs.add(singleRuleChild);
                    }
                } else {
                    // Series parent with no explicit children: one record keyed by seriesParentId
                    // carries the content value from the first agent entry and presell values from
                    // batchConfig or, without it, from that entry.
                    if (sp.getTypeOfProduct().intValue() == 3) {
                        PromotionSingleRulePO singleRuleChild = new PromotionSingleRulePO();
                        singleRuleChild.setPromotionId(promotionId);
                        singleRuleChild.setSeriesParentId(sp.getMpId());
                        singleRuleChild.setType(promotion.getScopeType());
                        singleRuleChild.setProductId(sp.getProductId());
                        singleRuleChild.setIsDeleted(0);
                        singleRuleChild.setCompanyId(SystemContext.getCompanyId());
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
                    } else {
                        // A series child with a content value or presell total recomputes its
                        // parent by content type: 2 reads siblings ascending by content value, 3
                        // descending, 17 ascending by presell total. Any other content type ends
                        // this product's processing through continue. The sibling query excludes
                        // this child's mp id.
                        if (sp.getTypeOfProduct().intValue() == 2 && (dto.getContentValue() != null || dto.getPresellTotalPrice() != null) && seriesParentId != null) {
                            Integer contentType = promotion.getContentType();
                            PromotionSingleRulePOExample queryChildMp = new PromotionSingleRulePOExample();
                            if (contentType.intValue() == 3 ||
                                    contentType.intValue() == 2 ||
                                    contentType.intValue() == 17) {
                                if (contentType.intValue() == 2) {
                                    queryChildMp.createCriteria().andPromotionIdEqualTo(promotionId)
                                            .andSeriesParentIdEqualTo(seriesParentId)
                                            .andContentValueIsNotNull()
                                            .andMpIdNotEqualTo(currentMpId);
                                    queryChildMp.setOrderByClause(" content_value asc");
                                } else {
                                    if (contentType.intValue() == 3) {
                                        queryChildMp.createCriteria().andPromotionIdEqualTo(promotionId)
                                                .andSeriesParentIdEqualTo(seriesParentId)
                                                .andContentValueIsNotNull()
                                                .andMpIdNotEqualTo(currentMpId);
                                        queryChildMp.setOrderByClause(" content_value desc");
                                    } else {
                                        if (contentType.intValue() == 17) {
                                            queryChildMp.createCriteria().andPromotionIdEqualTo(promotionId)
                                                    .andSeriesParentIdEqualTo(seriesParentId)
                                                    .andPresellTotalPriceIsNotNull()
                                                    .andMpIdNotEqualTo(currentMpId);
                                            queryChildMp.setOrderByClause(" presell_total_price asc");
                                        }
                                    }
                                }
                            } else {
                                continue;
                            }
                            PromotionSingleRulePO promParent = new PromotionSingleRulePO();
                            promParent.setPromotionId(promotionId);
                            promParent.setMpId(seriesParentId);
                            promParent.setIsDeleted(0);
                            promParent.setCompanyId(SystemContext.getCompanyId());


                            List<PromotionSingleRulePO> childPos = singleBatchDAO.selectByExample(queryChildMp);
                            Integer contentValue = null;
                            BigDecimal preSellPrice = null;
                            PromotionSingleRulePO child = null;
                            if (Collections3.isNotEmpty(childPos)) {
                                //默认取排序后的第一条
                                child =  childPos.get(0);
                                if (contentType.intValue() == 3 || contentType.intValue() == 2) {
                                    contentValue = child.getContentValue();
                                } else {
                                    preSellPrice = child.getPresellTotalPrice();
                                }
                            } else {
                                // No sibling has a value: the parent copies this child's values,
                                // with the content value left null for content type 17.
                                promParent.setContentValue(contentType.intValue() != 17 && dto.getContentValue() != null ? Integer.valueOf(dto.getContentValue().intValue()) : null);
                                promParent.setPresellTotalPrice(dto.getPresellTotalPrice());
                                promParent.setBookNum(dto.getBookNum());
                                promParent.setPresellDownPrice(dto.getPresellDownPrice());
                                promParent.setPresellOffsetPrice(dto.getPresellOffsetPrice());

                                updateSingleAndSeriesIdPOs.add(promParent);
                            }
                            // Content type 17: the parent gets the lower of the cheapest sibling
                            // presell total and this child's, copying the four presell fields from
                            // whichever wins; equal values or a null page value change nothing.
                            // Example: cheapest sibling 100, child 120 gives the sibling's 100;
                            // child 90 gives 90.
                            if (Collections3.isNotEmpty(childPos)) {
                                if (contentType.intValue() == 17) {
                                    if (preSellPrice != null && (dto.getPresellTotalPrice() == null || preSellPrice.compareTo(dto.getPresellTotalPrice()) <= 0)) {
                                        if (preSellPrice != null && (dto.getPresellTotalPrice() == null || preSellPrice.compareTo(dto.getPresellTotalPrice()) >= 0)) {
                                            //无需更新
                                        } else {
                                            promParent.setPresellTotalPrice(child.getPresellTotalPrice());
                                            promParent.setBookNum(child.getBookNum());
                                            promParent.setPresellDownPrice(child.getPresellDownPrice());
                                            promParent.setPresellOffsetPrice(child.getPresellOffsetPrice());
                                            updateSingleAndSeriesIdPOs.add(promParent);
                                        }
                                    } else {
                                        promParent.setPresellTotalPrice(dto.getPresellTotalPrice());
                                        promParent.setBookNum(dto.getBookNum());
                                        promParent.setPresellDownPrice(dto.getPresellDownPrice());
                                        promParent.setPresellOffsetPrice(dto.getPresellOffsetPrice());
                                        updateSingleAndSeriesIdPOs.add(promParent);
                                    }
                                } else {
                                    // Content types 2 and 3: contentValue is the sibling minimum
                                    // for 2 and maximum for 3. The parent then takes the minimum
                                    // of sibling and child for 2 and the maximum for 3; equal
                                    // values or a null page value leave it. Example for 3: sibling
                                    // max 30, child 20 gives 30; child 40 gives 40.
                                    if (contentValue != null && (dto.getContentValue() == null || contentValue.compareTo(dto.getContentValue().intValue()) <= 0)) {
                                        if (contentValue != null && (dto.getContentValue() == null || contentValue.compareTo(dto.getContentValue().intValue()) >= 0)) {
                                            //无需更新
                                        } else {
                                            if (contentType.intValue() == 2) {
                                                promParent.setContentValue(contentValue);
                                            } else {
                                                promParent.setContentValue(dto.getContentValue().intValue());
                                            }
                                            updateSingleAndSeriesIdPOs.add(promParent);
                                        }
                                    } else {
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
            }
        }
        // Writes run only after the loop, in this order: limit inserts, limit updates, single-rule
        // updates, scope-record updates.
        if (Collections3.isNotEmpty(batchInsertLimitRules)) {
            limitRuleBatchDAO.batchInsert(batchInsertLimitRules);
        }
        batchUpdateLimitRule(batchUpdateLimitRules, limitRuleBatchDAO);
        batchUpdateSingleRule(updateSingleAndSeriesIdPOs, singleBatchDAO);
        batchUpdateSocpeRecord(updateScopeAndSeriesIdPOs, scopeBatchDAO);
        return true;
    }
    /**
     * For each queued record, a fresh record with the current time and user, company, promotion,
     * mp id, series parent, the value fields, type and product id goes to one condition update;
     * isDeleted is not passed on.
     */
    private void batchUpdateSingleRule(List<PromotionSingleRulePO> updateSingleAndSeriesIdPOs, PromotionSingleRuleDAO singleBatchDAO) {
        if(Collections3.isNotEmpty(updateSingleAndSeriesIdPOs)){
            for(PromotionSingleRulePO po: updateSingleAndSeriesIdPOs){
                PromotionSingleRulePO poForUpdate = new PromotionSingleRulePO();
                poForUpdate.setUpdateTime(new Date());
                poForUpdate.setUpdateUserid(getUserId());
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
     * 批量更新活动限购
     */
    private void batchUpdateLimitRule(List<PromotionLimitRulePO> batchUpdateLimitRules, PromotionLimitRuleDAO limitRuleBatchDAO) {
        // Each queued rule is rebuilt with only id, company, promotion, product and the six limit
        // fields, with isDeleted forced to 0 and time and user stamped; ruleType, limitType,
        // limitRef and isAvailable from the template are not passed on.
        if (Collections3.isNotEmpty(batchUpdateLimitRules)) {
            for (PromotionLimitRulePO po : batchUpdateLimitRules) {
                PromotionLimitRulePO poForUpdate = new PromotionLimitRulePO();
                poForUpdate.setUpdateTime(new Date());
                poForUpdate.setUpdateUserid(this.getUserId());
                poForUpdate.setCompanyId(po.getCompanyId());
                poForUpdate.setIsDeleted(0);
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
     * 批量更新商品范围记录表
     */
    private void batchUpdateSocpeRecord(List<PromotionScopeRecordPO> updateScopeAndSeriesIdPOs, PromotionScopeRecordDAO scopeBatchDAO) {
        // One condition update per queued record carrying id, mp id, series parent, promotion,
        // company, price and sort index, with isDeleted 0; records queued by mp id or series
        // parent have a null id.
        if (Collections3.isNotEmpty(updateScopeAndSeriesIdPOs)) {
            for (PromotionScopeRecordPO po : updateScopeAndSeriesIdPOs) {
                PromotionScopeRecordPO poForUpdate = new PromotionScopeRecordPO();
                poForUpdate.setUpdateTime(new Date());
                poForUpdate.setUpdateUserid(this.getUserId());
                poForUpdate.setId(po.getId());
                poForUpdate.setPromPrice(po.getPromPrice());
                poForUpdate.setCompanyId(po.getCompanyId());
                poForUpdate.setSeriesParentId(po.getSeriesParentId());
                poForUpdate.setPromotionId(po.getPromotionId());
                poForUpdate.setMpId(po.getMpId());
                poForUpdate.setIsDeleted(0);
                poForUpdate.setSortIndex(po.getSortIndex());
                scopeBatchDAO.updateScopeRecordByCondition(poForUpdate);
            }
        }
    }

    /**
     * Resolves the acting user: the logged-in user's id (0 when that id is null), otherwise
     * UserContext's id, or 0 with an info log when that is null too. Never returns null.
     */
    private Long getUserId() {
        Long userId = 0l;
        if (UserContainer.isLogin()) {
            userId = UserContainer.getUserInfo().getUserId()==null?0l:UserContainer.getUserInfo().getUserId().longValue();
        } else {
            if (UserContext.getUserId() == null) {
                LogUtils.getLogger(PromotionActivityWriteManageImpl.class).info("use default user");
            } else {
                userId = UserContext.getUserId();
            }
        }
        return userId;
    }

    @Override
    public boolean stopPromotionActivity(PromotionStopVO promotionStopVO) {
        // A null VO or a null promotion id is rejected before stopPromotionWithTx runs; that
        // method returns true or throws.
        String id = promotionStopVO != null && promotionStopVO.getPromotionId() != null ? promotionStopVO.getPromotionId().toString() : null;
        if (id == null) {
            LogUtils.getLogger(getClass()).error("\u4fc3\u9500\u6d3b\u52a8ID\u4e0d\u80fd\u4e3a\u7a7a,promotionId=" + id);
            throw OdyExceptionFactory.businessException("050336");
        }
        boolean result = false;
        result = stopPromotionWithTx(promotionStopVO.getPromotionId());
        return result;
    }

    @Override
    public boolean copyPromotionActivity(PromotionStopVO promotionCopyVO) {
        // Same guard as stopping; copyPromotionWithTx returns true or throws.
        if (promotionCopyVO == null || promotionCopyVO.getPromotionId() == null) {
            LogUtils.getLogger(getClass()).error("\u4fc3\u9500\u6d3b\u52a8ID\u4e0d\u80fd\u4e3a\u7a7a");
            throw OdyExceptionFactory.businessException("050336");
        }
        boolean result = false;
        result = copyPromotionWithTx(promotionCopyVO.getPromotionId());
        return result;
    }

    @Override
    public boolean deletePromotionActivity(PromotionStopVO promotionStopVO) {
        // Only the id is passed on; the result is true when the delete reports at least one
        // affected row.
        PromotionPO promotionPO = new PromotionPO();
        promotionPO.setId(promotionStopVO.getPromotionId());
        int result = promotionWriteManage.deletePromotionWithTx(promotionPO);
        if (result > 0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean addMerchantListWithTx(MerchantAddVO requestVO, Long userId) {
        /**
         * 商户权限过滤
         */
        if (BackPromotionConstant.MERCHANT_TYPE_MERCHANT.equals(requestVO.getMerchantType())) {
            List<Long> merchantIdList = Collections3.extractToList(requestVO.getMerchantAddList(), "id");
            if (!functionFilter.checkUserFunction(merchantIdList, userId)) {
                throw OdyExceptionFactory.businessException("050337");
            }
        }

        return this.addMerchantList(requestVO);
    }

    @Override
    public boolean deleteMerchantList(MerchantAddVO requestVO) {
        /** 商户权限过滤 */
        if (BackPromotionConstant.MERCHANT_TYPE_MERCHANT.equals(requestVO.getMerchantType())) {
            List<Long> merchantIdList = Collections3.extractToList(requestVO.getMerchantAddList(), "id");
            if (!functionFilter.checkUserFunction(merchantIdList,null)) {
                throw OdyExceptionFactory.businessException("050337");
            }
            if(Collections3.isEmpty(merchantIdList)){
                return false;
            }
        }
        // The map always holds one entry: the request's promotion id and the ids of its merchant
        // list.
        Map<Long, List<Long>> dto = new HashMap<>();
        List<Long> l = new ArrayList<>();
        for (MerchantVO mvo : requestVO.getMerchantAddList()) {
            l.add(mvo.getId());
        }
        dto.put(requestVO.getPromotionId(), l);
        Boolean result = false;
        result = this.deleteMerchantListWithTx(dto);
        return result;
    }

    public boolean addMerchantList(MerchantAddVO requestVO) {
        // Adds merchants to a promotion, skipping ones already linked by a live row of the same
        // company, promotion and, when given, merchant type. New rows get merchantIndicator 2 and
        // are batch inserted. For full-participation promotions of merchant type
        // MERCHANT_TYPE_MERCHANT, the products of the newly inserted merchants are then loaded in
        // the background; an error while submitting that load is logged and not propagated.
        List<MerchantVO> merchantAddList = requestVO.getMerchantAddList();
        Long promotionId = requestVO.getPromotionId();
        Integer merchantType = requestVO.getMerchantType();
        // Falls back to a fixed company id when SystemContext has none.
        Long companyId = SystemContext.getCompanyId() != null ? SystemContext.getCompanyId().longValue() : 2915L;

        PromotionPO promotion = promotionDAO.selectByPrimaryKey(promotionId);
        if (promotion == null) {
            log.error("\u67e5\u8be2\u4fc3\u9500promotion\u8868\u6570\u636e\u5931\u8d25\uff01 promotionId\uff1a" + promotionId);
            throw OdyExceptionFactory.businessException("050322");
        }

        List<Long> merchantIdList = Collections3.extractToList(merchantAddList, "id");
        //查询已保存的促销商家
        PromotionMerchantPOExample pmExampleProm = new PromotionMerchantPOExample();
        PromotionMerchantPOExample.Criteria pmCriteriaProm = pmExampleProm.createCriteria();
        pmCriteriaProm.andPromotionIdEqualTo(promotionId).andCompanyIdEqualTo(companyId)
                      .andIsDeletedEqualTo(0);
        if (merchantType != null) {
            pmCriteriaProm.andMerchantTypeEqualTo(merchantType);
        }
        pmCriteriaProm.andMerchantIdIn(merchantIdList);
        List<PromotionMerchantPO> promMerchantList = promotionMerchantDAO.selectByExample(pmExampleProm);

        //已保存的促销商家id
        Map<Long,PromotionMerchantPO> merchantId2POMap = Maps.newHashMap();
        if(Collections3.isNotEmpty(promMerchantList)){
            merchantId2POMap = Collections3.extractToMap(promMerchantList,"merchantId");
        }

        List<PromotionMerchantPO> pmPromList = new ArrayList<>();
        for (MerchantVO bm : merchantAddList) {
            PromotionMerchantPO existPromotionMerchantPO = merchantId2POMap.get(bm.getId());
            if(existPromotionMerchantPO == null){
                PromotionMerchantPO pmProm = new PromotionMerchantPO();
                pmProm.setCompanyId(companyId);
                pmProm.setMerchantIndicator(2);
                pmProm.setPromotionId(promotionId);
                pmProm.setMerchantId(bm.getId());
                pmProm.setMerchantName(bm.getName());
                pmProm.setCityCode(bm.getCityCode());
                pmProm.setProvinceCode(bm.getProvinceCode());
                pmProm.setRegionName(bm.getRegionName());
                pmProm.setMerchantType(merchantType);
                pmProm.setIsDeleted(0);
                pmProm.setCreateTime(new Date());
                pmPromList.add(pmProm);
            }
        }

        if (Collections3.isEmpty(pmPromList)) {//没有需要新增的商家时，直接返回
            return Boolean.TRUE;
        }

        promotionMerchantDAO.batchInsert(pmPromList);

        //加载商家商品
        if (PromotionDict.FULL_PARTICIPATION.equals(promotion.getSelectionRange()) && BackPromotionConstant.MERCHANT_TYPE_MERCHANT.equals(merchantType)) {
            try {
                this.loadAllMerchantProduct(promotion, Collections3.extractToList(pmPromList, "merchantId"));
            } catch (Exception e) {
                OdyExceptionFactory.log(e);
                log.error("\u52a0\u8f7d\u5168\u90e8\u5546\u54c1\u5f02\u5e38", e);
            }
            return Boolean.TRUE;
        }
        return Boolean.TRUE;
    }

    @Override
    public Integer loadAllMerchantProduct(final PromotionPO promotionPO, final List<Long> merchantIds) {
        final Long companyId = SystemContext.getCompanyId();
        ThreadPoolManageUtils.getPromotionAsyncThreadPool().submit(new Callable<Integer>() {
            @Override
            public Integer call() {
                try {
                    SystemContext.setCompanyId(companyId);
                    PromotionScopeRecordLoadAllManage promotionScopeRecordLoadAllManage = (PromotionScopeRecordLoadAllManage) SpringBeanFactory
                            .getBean("promotionScopeRecordLoadAllManage");
                    if (Collections3.isEmpty(merchantIds)) { //没有商家时，直接返回
                        return null;
                    }

                    SearchProductVO productVO = new SearchProductVO();
                    productVO.setPromotionId(promotionPO.getId());
                    productVO.setPromType(promotionPO.getPromType());
                    productVO.setMerchantType(promotionPO.getMerchantType());
                    productVO.setScopeType(BackPromotionConstant.COMMODITY_SEARCH_TYPE_COMMODITY);
                    productVO.setMerchantIds(merchantIds);
                    productVO.setMpFlag(1);
                    PagerRequestVO<SearchProductVO> pagerRequestVO = new PagerRequestVO<>();
                    pagerRequestVO.setObj(productVO);
                    pagerRequestVO.setCompanyId(companyId.intValue());
                    pagerRequestVO.setItemsPerPage(500);
                    int currentPage = 1;
                    int size;

                    // The loop ends at the first page with fewer than 500 products, including an
                    // empty or null response. Example: 1230 hits are read as 500, 500 and 230,
                    // stopping after page 3; exactly 1000 hits needs a fourth, empty page.
                    do {
                        //查询缓存中已同步的商品数量
                        Integer successCount = PromotionCache.readSynPromotionScopeRecordSuccessCount(promotionPO.getId(), companyId);
                        if (successCount == null) {
                            successCount = 0;
                        }
                        size = 0;
                        pagerRequestVO.setCurrentPage(currentPage);
                        SelectionProductPromotionSelectionSearchResponse searchResponse = searchRemoteService.queryOmnichannelSearchProductList(pagerRequestVO);
                        if (searchResponse != null && Collections3.isNotEmpty(searchResponse.getMerchantProducts())) {
                            size = searchResponse.getMerchantProducts().size();
                            Long totalHit = searchResponse.getTotalHit();
                            // The search items are deep-copied into MerchantProduct instances, the
                            // type the save method takes.
                            List<MerchantProduct> copyList = DeepCopier.copy(searchResponse.getMerchantProducts(),MerchantProduct.class);
                            promotionScopeRecordLoadAllManage.saveLoadAllScopeRecordWithTx(copyList, promotionPO, merchantIds);
                            // totalHit is converted through its string form to an int, and the
                            // total is rewritten on every page.
                            PromotionCache.writeSynPromotionScopeRecordTotalCount(promotionPO.getId(), companyId, Integer.parseInt(totalHit.toString()));
                            successCount += size;
                            PromotionCache.writeSynPromotionScopeRecordSuccessCount(promotionPO.getId(), companyId, successCount);
                        }
                        currentPage++;
                    } while (size == 500);

                } catch (Exception e) {
                    OdyExceptionFactory.log(e);
                    LogUtils.getLogger(getClass()).error("\u52a0\u8f7d\u5168\u90e8\u5546\u54c1\u5f02\u5e38,promotionPO={}\uff0cmerchantIds={}", promotionPO.getId(), merchantIds);
                    //加入商家失败进行异常数据回滚
                    PromotionMerchantWriteManage promotionMerchantWriteManage2 = (PromotionMerchantWriteManage) SpringBeanFactory
                            .getBean("promotionMerchantWriteManage");
                    promotionMerchantWriteManage2.rollBackInsertMerchantListWithTx(promotionPO.getId(), merchantIds);
                }
                return 1;
            }
        });
        return null;
    }

    @Override
    public boolean updateMainPictureCustomWithTx(List<SelectionProductVO> voList) {
        // All items use the first item's promotion id; each record is updated by primary key
        // selectively, so a null custom field keeps its stored value.
        Long promotionId = voList.get(0).getPromotionId();
        voList.forEach(item -> {
            PromotionScopeRecordPO recordPO = new PromotionScopeRecordPO();
            recordPO.setId(item.getId());
            recordPO.setPromotionId(promotionId);
            recordPO.setCustomOne(item.getCustomOne());
            recordPO.setCustomTwo(item.getCustomTwo());
            recordPO.setCustomThree(item.getCustomThree());
            recordPO.setCustomFour(item.getCustomFour());
            promotionScopeRecordDAO.updateByPrimaryKeySelective(recordPO);
        });
        return true;
    }

    @Override
    public boolean publishPromotionWithTx(PromotionActivityVO promotionActivityVO) {
        // Sets only isPublish on the promotion by id. The operation log is sent only when
        // publishing (1) and before the update, so it is sent even if no row matches. Returns
        // whether a row was updated.
        Long promotionId = promotionActivityVO.getId();
        Integer isPublish = promotionActivityVO.getIsPublish();

        PromotionPO record = new PromotionPO();
        record.setId(promotionId);
        record.setIsPublish(isPublish);
        int count = 0;
        if(isPublish!=null&&isPublish==1){
            omqRemoteService.sendOpLog("promotion", "publish", promotionId, "\u53d1\u5e03\u79d2\u6740\u6d3b\u52a8", promotionActivityVO.getIsPublish(),isPublish);
        }

        count = promotionDAO.updateByPrimaryKeySelective(record);
        return count > 0;
    }

    @Override
    public boolean delSelectionProductsWithTx(List<SelectionProductVO> selectionProductVOs) {
        // Withdraws products from one or more promotions; at least one referenced promotion must
        // exist. Per item, promotion SKUs, scope records, gifts, single rules and per-product
        // limit rules are flagged deleted, for the product and for series children whose
        // seriesParentId is its mp id. A summary log and one log per item are sent, then SKU
        // caches are cleared.
        List<Long> promotionIds = Collections3.extractToList(selectionProductVOs, "promotionId");
        List<PromotionPO> promotions = null;
        PromotionPOExample promotionPOExample = new PromotionPOExample();
        promotionPOExample.createCriteria().andIdIn(promotionIds);
        promotions = promotionDAO.selectByExample(promotionPOExample);
        if(CollectionUtil.isBlank(promotions)){
            log.error("\u67e5\u8be2promotion\u6570\u636e\u5931\u8d25\uff01");
            throw OdyExceptionFactory.businessException("050340");
        }

        // Promotions keyed by id; this map is only checked for emptiness here.
        Map<Long,PromotionPO> idPromotionMap = Collections3.extractToMap(promotions,"id");
        if(Collections3.isEmpty(idPromotionMap)){
            log.error("\u67e5\u8be2promotion\u6570\u636e\u5931\u8d25\uff01");
            throw OdyExceptionFactory.businessException("050340");
        }

        // 批量删除
        int count = this.batchDeletePromotionProducts(selectionProductVOs);

        if(count == 0){//未删除到商品时，按传入数量记录日志
            count = selectionProductVOs.size();
        }

        omqRemoteService.sendOpLog("promotion_sku","delete",0l, "\u64a4\u51fa%\u4e2a\u5546\u54c1", count,null);

        for(SelectionProductVO productVO : selectionProductVOs){
            omqRemoteService.sendOpLog("promotion_sku","delete",productVO.getId(), "\u64a4\u51fa\u5546\u54c1%", productVO.getMpId(),productVO.getMpCode());
        }

        // Cache removal only happens when the promotions have channel configs; see
        // removeSkuCacheByPromIdsAndMpIds.
        if (Collections3.isNotEmpty(selectionProductVOs)) {
            this.removeSkuCacheByPromIdsAndMpIds(promotions,selectionProductVOs);
        }
        return true;
    }

    private int batchDeletePromotionProducts(List<SelectionProductVO> selectionProductVOs) {
        // Runs the five per-item deletes in order; only the SKU updates add to the result, so it
        // is the number of promotion SKU rows flagged, children plus main.
        int count = 0;
        for(SelectionProductVO selectionProductVO : selectionProductVOs){
            count += this.deleteSku(selectionProductVO);
            this.deleteScope(selectionProductVO);
            this.deleteGift(selectionProductVO);
            this.deleteSingle(selectionProductVO);
            this.deleteLimitRule(selectionProductVO);
        }
        return count;
    }

    private void deleteLimitRule(SelectionProductVO selectionProductVO) {
        // Flags live per-product limit rules (limitType 3, limitRef equal to the mp id) of this
        // promotion; series children's limit rules are not touched here.
        PromotionLimitRulePO po = new PromotionLimitRulePO();
        PromotionLimitRulePOExample example = new PromotionLimitRulePOExample();
        po.setIsDeleted(1);
        po.setUpdateTime(new Date());
        example.createCriteria().andPromotionIdEqualTo(selectionProductVO.getPromotionId())
                .andLimitTypeEqualTo(3)
                .andLimitRefEqualTo(selectionProductVO.getMpId())
                .andIsDeletedEqualTo(0);
        promotionLimitRuleDAO.updateByExampleSelective(po,example);

    }

    private void deleteSingle(SelectionProductVO selectionProductVO) {
        // Flags live single rules of the series children first, then those of the product itself,
        // with the same record.
        PromotionSingleRulePO po = new PromotionSingleRulePO();
        PromotionSingleRulePOExample example = new PromotionSingleRulePOExample();
        //子SKU查询条件
        PromotionSingleRulePOExample exampleSeries = new PromotionSingleRulePOExample();
        po.setIsDeleted(1);
        po.setUpdateTime(new Date());
        example.createCriteria().andPromotionIdEqualTo(selectionProductVO.getPromotionId()).andMpIdEqualTo(selectionProductVO.getMpId()).andIsDeletedEqualTo(0);
        //子SKU逻辑删除
        exampleSeries.createCriteria().andPromotionIdEqualTo(selectionProductVO.getPromotionId()).andSeriesParentIdEqualTo(selectionProductVO.getMpId()).andIsDeletedEqualTo(0);
        promotionSingleRuleDAO.updateByExampleSelective(po, exampleSeries);

        //主SKU逻辑删除
        promotionSingleRuleDAO.updateByExampleSelective(po, example);
    }

    private void deleteGift(SelectionProductVO selectionProductVO) {
        // Flags live gift items whose masterRef is this mp id.
        PromotionGiftItemPO po = new PromotionGiftItemPO();
        PromotionGiftItemPOExample example = new PromotionGiftItemPOExample();
        po.setIsDeleted(1);
        po.setUpdateTime(new Date());
        example.createCriteria().andPromotionIdEqualTo(selectionProductVO.getPromotionId()).andMasterRefEqualTo(selectionProductVO.getMpId()).andIsDeletedEqualTo(0);
        promotionGiftItemDAO.updateByExampleSelective(po, example);
    }

    private void deleteScope(SelectionProductVO selectionProductVO) {
        // Scope records are flagged with 1 even for full-participation promotions, unlike
        // deleteSelectionWithTx and deleteMpBatchWithTx, which use 2 there.
        PromotionScopeRecordPO po = new PromotionScopeRecordPO();
        PromotionScopeRecordPOExample example = new PromotionScopeRecordPOExample();
        //子SPU查询条件
        PromotionScopeRecordPOExample exampleSeries = new PromotionScopeRecordPOExample();
        po.setIsDeleted(1);
        po.setUpdateTime(new Date());
        example.createCriteria().andPromotionIdEqualTo(selectionProductVO.getPromotionId()).andMpIdEqualTo(selectionProductVO.getMpId()).andIsDeletedEqualTo(0);
        //子SPU逻辑删除
        exampleSeries.createCriteria().andPromotionIdEqualTo(selectionProductVO.getPromotionId()).andSeriesParentIdEqualTo(selectionProductVO.getMpId()).andIsDeletedEqualTo(0);
        promotionScopeRecordDAO.updateByExampleSelective(po, exampleSeries);

        //主SPU逻辑删除
        promotionScopeRecordDAO.updateByExampleSelective(po, example);
    }

    private int deleteSku(SelectionProductVO selectionProductVO) {
        // Main SKU rows are matched by mmpId and child rows by seriesParentId; the returned count
        // is the sum of both updates.
        int count = 0;
        PromotionSkuPO po = new PromotionSkuPO();
        PromotionSkuPOExample example = new PromotionSkuPOExample();
        //子SKU查询条件
        PromotionSkuPOExample exampleSeries = new PromotionSkuPOExample();
        po.setIsDeleted(1);
        po.setUpdateTime(new Date());
        example.createCriteria().andPromotionIdEqualTo(selectionProductVO.getPromotionId()).andMmpIdEqualTo(selectionProductVO.getMpId()).andIsDeletedEqualTo(0);
        //子SKU逻辑删除
        exampleSeries.createCriteria().andPromotionIdEqualTo(selectionProductVO.getPromotionId()).andSeriesParentIdEqualTo(selectionProductVO.getMpId()).andIsDeletedEqualTo(0);
        count += promotionSkuDAO.updateByExampleSelective(po, exampleSeries);
        //主SKU逻辑删除
        count += promotionSkuDAO.updateByExampleSelective(po, example);
        return count;
    }


    private void removeSkuCacheByPromIdsAndMpIds(List<PromotionPO> promotionPOs, List<SelectionProductVO> selectionProductVOs) {
        // Clears the SKU cache for the withdrawn mp ids, grouped by promotion. When none of the
        // promotions has a channel config, nothing is cleared.
        Long companyId = SystemContext.getCompanyId();
        Map<Long, List<MktThemeConfigPO>> promChannels = getPromotionChannels(promotionPOs, companyId);
        if (Collections3.isEmpty(promChannels) || Collections3.isEmpty(selectionProductVOs)) {
            return;
        }

        Map<Long, List<SelectionProductVO>> promMpMap = Collections3.partitionByProperty(selectionProductVOs, "promotionId");
        for (Map.Entry<Long, List<SelectionProductVO>> entry : promMpMap.entrySet()) {
            List<SelectionProductVO> prods = entry.getValue();
            List<MktThemeConfigPO> mkts = promChannels.get(entry.getKey());
            List<Long> mpIds = Collections3.extractToList(prods, "mpId");
            PromotionCache.removePromotionSkuCache(mpIds, companyId);
        }
    }

    private Map<Long, List<MktThemeConfigPO>> getPromotionChannels(List<PromotionPO> promotions, Long companyId) {
        // Loads channel-code configs (refType 2, type 13, as written by convertMktThemeConfig) of
        // the current company grouped by refTheme; returns null, not an empty map, when there are
        // none.
        List<Long> promotionIds = Collections3.extractToList(promotions, "id");
        MktThemeConfigPOExample mktThemeConfigExample = new MktThemeConfigPOExample();
        mktThemeConfigExample.createCriteria().andRefTypeEqualTo(2)
                .andRefThemeIn(promotionIds).andCompanyIdEqualTo(companyId).andTypeEqualTo(13);
        List<MktThemeConfigPO> mtcList = mktThemeConfigReadManage.queryMktThemeConfigList1(mktThemeConfigExample);
        if (Collections3.isNotEmpty(mtcList)) {
            return Collections3.partitionByProperty(mtcList, "refTheme");
        } else {
            return null;
        }
    }


    /**
     * 全场参与或者单品/组合优惠，更换参与商品后清理的缓存信息,活动背板清理mp缓存
     */
    @Override
    @Plugable
    public void deleteMpBatchWithTx(List<SelectionProductVO> vos) {
        // All items must share the first item's promotion id. The promotion's update time is
        // bumped first. Scope records are matched by id and their series children by
        // seriesParentId; the mp ids of both drive every later cascade: SKUs, gifts, single rules
        // (type 1 with content type not 1, or type 13), limits, limit rules and attend records,
        // each followed by its cache removal.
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

        //更新更新时间
        po.setUpdateTime(new Date());
        // The whole loaded record is written back selectively, with only updateTime changed.
        promotionDAO.updateByPrimaryKeySelective(po);

        // Both mp ids and scope record ids are required; an empty extraction fails with its own
        // business error.
        List<Long> mpIds = Collections3.extractToList(vos, "mpId");
        if (Collections3.isEmpty(mpIds)) {
            throw OdyExceptionFactory.businessException("050345");
        }
        List<Long> promotionScopeRecordIds = Collections3.extractToList(vos, "id");
        if (Collections3.isEmpty(promotionScopeRecordIds)) {
            throw OdyExceptionFactory.businessException("050346");
        }

        //删除关联记录
        PromotionScopeRecordPOExample promotionScopeRecordExample = new PromotionScopeRecordPOExample();
        promotionScopeRecordExample.createCriteria().andIdIn(promotionScopeRecordIds);
        //子SPU查询条件
        PromotionScopeRecordPOExample promotionScopeRecordExampleChild = new PromotionScopeRecordPOExample();
        promotionScopeRecordExampleChild.createCriteria().andPromotionIdEqualTo(promotionId).andSeriesParentIdIn(mpIds);

        List<PromotionScopeRecordPO> promotionScopeRecords = null;
        List<PromotionScopeRecordPO> promotionScopeRecordChilds = null;
        // Children are found by seriesParentId within the promotion regardless of isDeleted, and
        // their mp ids join the removal list.
        promotionScopeRecords = promotionScopeRecordDAO.selectByExample(promotionScopeRecordExample);
        promotionScopeRecordChilds = promotionScopeRecordDAO.selectByExample(promotionScopeRecordExampleChild);
        List<Long> mpIdsForRemove = Lists.newArrayList();
        if (Collections3.isNotEmpty(promotionScopeRecords)) {
            mpIdsForRemove.addAll(Collections3.extractToList(promotionScopeRecords, "mpId"));
        }
        if (Collections3.isNotEmpty(promotionScopeRecordChilds)) {
            mpIdsForRemove.addAll(Collections3.extractToList(promotionScopeRecordChilds, "mpId"));
        }
        //全场参与的优惠删除标记为2
        Integer isDelete = 1;
        if (PromotionDict.FULL_PARTICIPATION.equals(po.getSelectionRange())) {
            isDelete = 2;
        }
        PromotionScopeRecordPO promotionScopeRecord = new PromotionScopeRecordPO();
        promotionScopeRecord.setIsDeleted(isDelete);
        // Parents and children are flagged with the same isDeleted value, then the scope-record
        // cache is cleared for all of their mp ids.
        promotionScopeRecordDAO.updateByExampleSelective(promotionScopeRecord, promotionScopeRecordExample);
        promotionScopeRecordDAO.updateByExampleSelective(promotionScopeRecord, promotionScopeRecordExampleChild);
        //更新缓存
        PromotionCache.removePromotionScopeRecordCache(promotionId, mpIdsForRemove);

        //优惠sku
        PromotionSkuPOExample skuExample = new PromotionSkuPOExample();
        // SKUs match when either mpId or mmpId is in the list; their mp ids are read before
        // flagging so the SKU and single-rule caches can be cleared afterwards.
        skuExample.createCriteria().andPromotionIdEqualTo(promotionId).andMpIdOrMmpIdIn(mpIdsForRemove);
        PromotionSkuPO skuPO = new PromotionSkuPO();
        skuPO.setIsDeleted(1);
        List<Long> skus = Lists.newArrayList();
        List<PromotionSkuPO> skuPOList = promotionSkuDAO.selectByExample(skuExample);
        if (Collections3.isNotEmpty(skuPOList)) {
            skus = Collections3.extractToList(skuPOList, "mpId");
        }
        promotionSkuDAO.updateByExampleSelective(skuPO, skuExample);
        //sku缓存
        List<String> channelCodes = mktThemeConfigWriteManage.getPromotionChannelCodes(promotionId);
        List<Long> storeMerchantIds = promotionMerchantWriteManage.queryPromotionMerchantList(promotionId, BackPromotionConstant.PROMOTION_MERCHANT_MERCHANT_TYPE_STORE);
        PromotionCache.removePromotionSkuCache(skus, SystemContext.getCompanyId());

        //买赠的赠品删除
        PromotionGiftItemPOExample giftExample = new PromotionGiftItemPOExample();
        giftExample.createCriteria().andPromotionIdEqualTo(promotionId).andMasterRefIn(mpIdsForRemove);
        PromotionGiftItemPO giftPO = new PromotionGiftItemPO();
        giftPO.setIsDeleted(1);
        promotionGiftItemDAO.updateByExampleSelective(giftPO, giftExample);
        //买赠缓存
        PromotionCache.removePromotionGiftItemCache(Lists.newArrayList(promotionId), SystemContext.getCompanyId());

        if ((po.getPromType().intValue() == 1 && po.getContentType().intValue() != 1)
                || po.getPromType().intValue() == 13) {
            //单品优惠
            PromotionSingleRulePOExample singleExample = new PromotionSingleRulePOExample();
            // Single rules are only flagged for type 1 with a content type other than 1, or type
            // 13; other types keep them.
            singleExample.createCriteria().andPromotionIdEqualTo(promotionId).andMpIdIn(mpIdsForRemove);
            PromotionSingleRulePO singlePo = new PromotionSingleRulePO();
            singlePo.setIsDeleted(1);
            promotionSingleRuleDAO.updateByExampleSelective(singlePo, singleExample);
            //单品优惠缓存
            PromotionCache.removePromotionSingleRuleCache(skus, SystemContext.getCompanyId(), promotionId, channelCodes);
        }

        //商品限购信息
        PromotionLimitPOExample promotionLimitExample = new PromotionLimitPOExample();
        // Limits and limit rules are matched by limitRef against the removal list, regardless of
        // limit type.
        promotionLimitExample.createCriteria().andPromotionIdEqualTo(promotionId).andLimitRefIn(mpIdsForRemove);
        PromotionLimitPO promotionLimitPo = new PromotionLimitPO();
        promotionLimitPo.setIsDeleted(1);
        promotionLimitDAO.updateByExampleSelective(promotionLimitPo, promotionLimitExample);
        //商品限购信息缓存
        PromotionCache.removePromotionLimitCache(promotionId, SystemContext.getCompanyId(), channelCodes, storeMerchantIds);

        //限购规则
        PromotionLimitRulePOExample limitExample = new PromotionLimitRulePOExample();
        limitExample.createCriteria().andPromotionIdEqualTo(promotionId).andLimitRefIn(mpIdsForRemove);
        PromotionLimitRulePO limitPo = new PromotionLimitRulePO();
        limitPo.setIsDeleted(1);
        promotionLimitRuleDAO.updateByExampleSelective(limitPo, limitExample);
        //限购规则缓存
        PromotionCache.removePromotionLimitRuleCache(promotionId, mpIdsForRemove);

        //活动报名的商品记录
        ActivityAttendPOExample activityExample = new ActivityAttendPOExample();
        // Attend records of refType 1 for this promotion; their per-product rows are only flagged
        // when at least one attend record exists.
        activityExample.createCriteria().andRefThemeIdEqualTo(promotionId).andRefTypeEqualTo(1);
        List<Long> activityIds = null;
        List<ActivityAttendPO> activityList = activityAttendDAO.selectByExample(activityExample);
        if (Collections3.isNotEmpty(activityList)) {
            activityIds = Collections3.extractToList(activityList, "id");
        }
        if (Collections3.isNotEmpty(activityIds)) {
            ActivityAttendRecordMpPOExample recordMpExample = new ActivityAttendRecordMpPOExample();
            recordMpExample.createCriteria().andActivityAttendIdIn(activityIds).andMpIdIn(mpIdsForRemove);
            ActivityAttendRecordMpPO mpRecord = new ActivityAttendRecordMpPO();
            mpRecord.setIsDeleted(1);
            activityAttendRecordMpDAO.updateByExampleSelective(mpRecord, recordMpExample);
        }

        //秒杀，活动背板
        if (po.getIsSeckill() == 1) {
            PromotionCache.removePromotionMpCache(promotionId);
        }

    }


    /**
     * 活动背板保存
     */
    @Override
    public boolean saveActivityScheduleMpWithTx(ActivityScheduleMpSaveVO activityScheduleMpSaveVO) {
        // Adds products to time slots. getActivityScheduleMpPOList spreads the page products over
        // the slots and drops ones already in their slot; if nothing is left it returns true
        // without writing. The promotion must exist. Series children of each parent are fetched
        // remotely and added as copies of the parent's record. After the batch insert only the
        // parents go to the seckill mutex handling.
        List<ActivityScheduleMpPO> activityScheduleMpPOList = getActivityScheduleMpPOList(activityScheduleMpSaveVO);
        if (Collections3.isEmpty(activityScheduleMpPOList)) {
            return true;
        }

        // Snapshot of the parents taken before children are appended to the same list, so mutex
        // handling sees only the page's products.
        List<ActivityScheduleMpPO> parents = new ArrayList<>(activityScheduleMpPOList);

        //子商品
        Long promotionId = activityScheduleMpSaveVO.getRefThemeId();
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

        //查询系列子商品
        List<MerchantProductListByPageOutDTO> seriesList = merchantProductRemoteService.getSubMerchantProductInfo(mpIds, PromotionDict.DATA_TYPE_MERCHANT_MP);
        Map<Long, List<MerchantProductListByPageOutDTO>> seriesMap = new HashMap<>();
        if (Collections3.isNotEmpty(seriesList)) {
            seriesMap = Collections3.partitionByProperty(seriesList, "parentId");
        }
        Map<Long, ActivityScheduleMpPO> mpIdMap = Collections3.extractToMap(activityScheduleMpPOList, "mpId");
        // Children copy every field of the parent record, including its slot and limits, before
        // their own id, mp fields, typeOfProduct 2, seriesParentId and company are set.
        if (!Collections3.isEmpty(seriesMap)) {
            for (Long mpId : mpIds) {
                List<MerchantProductListByPageOutDTO> childMpIds = seriesMap.get(mpId);
                if (Collections3.isNotEmpty(childMpIds)) {
                    ActivityScheduleMpPO parentMp = mpIdMap.get(mpId);
                    if (parentMp == null) {
                        continue;
                    }
                    for (MerchantProductListByPageOutDTO child : childMpIds) {
                        ActivityScheduleMpPO childMp = new ActivityScheduleMpPO();
                        BeanMapper.copy(parentMp, childMp);
                        childMp.setId(SEQUtil.getUUID());
                        childMp.setMpId(child.getId());
                        childMp.setBarcode(child.getBarcode());
                        childMp.setMpCode(child.getCode());
                        childMp.setMpName(child.getChineseName());
                        childMp.setTypeOfProduct(2);
                        childMp.setSeriesParentId(mpId);
                        childMp.setIsDeleted(0);
                        childMp.setCompanyId(SystemContext.getCompanyId());
                        activityScheduleMpPOList.add(childMp);
                    }
                }
            }
        }
        activityScheduleMpDAO.batchInsert(activityScheduleMpPOList);
        //秒杀活动与互斥活动互斥
        promotionMutexManage.dealSeckillKillMutexWithTx(promotionPO, parents);

        return true;
    }


    private List<PromotionMutexPO> convertVO2PO(PromotionMutexMpVO vo, Long scopeId, List<Long> scheduleMpIds, List<PromotionMutexPO> mutexPOList) {
        // Builds mutex rows to add. With a scope id it returns a single row for that scope record,
        // and only when no mutex rows exist yet. Otherwise it returns one row per schedule product
        // id that has no mutex row keyed by activityScheduleMpId.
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



    private List<ActivityScheduleMpPO> getActivityScheduleMpPOList(ActivityScheduleMpSaveVO activityScheduleMpSaveVO) {
        // Resolves the target slots: activityScheduleId -1 means every slot of the given refType
        // and refThemeId, of which at least one must exist; any other value means that single
        // slot. The id is unboxed and must be set. The product list must not be empty.
        Long activityScheduleId = activityScheduleMpSaveVO.getActivityScheduleId();
        Integer refType = activityScheduleMpSaveVO.getRefType();
        Long refThemeId = activityScheduleMpSaveVO.getRefThemeId();

        List<ActivityScheduleMpVO> mpList = activityScheduleMpSaveVO.getMpList();
        if (CollectionUtil.isBlank(mpList)) {
            log.error("选择商品列表为空！");
            throw OdyExceptionFactory.businessException("050359");
        }

        List<Long> activityScheduleIdList = new ArrayList<Long>();
        if (activityScheduleId == -1L) {
            ActivitySchedulePOExample activitySchedulePOExample = new ActivitySchedulePOExample();
            activitySchedulePOExample.createCriteria().andRefTypeEqualTo(refType).andRefThemeIdEqualTo(refThemeId);

            List<ActivitySchedulePO> activitySchedulePOs = null;
            activitySchedulePOs = activityScheduleDAO.selectByExample(activitySchedulePOExample);
            if (CollectionUtil.isBlank(activitySchedulePOs)) {
                log.error("没有时段数据！ refType={}, refThemeId={}", refType, refThemeId);
                throw OdyExceptionFactory.businessException("050361");
            }

            activityScheduleIdList = Collections3.extractToList(activitySchedulePOs, "id");
        } else {
            activityScheduleIdList.add(activityScheduleId);
        }

        // 将商品列表进行拆分
        List<ActivityScheduleMpPO> result = splitActivityScheduleMp(activityScheduleMpSaveVO, mpList, activityScheduleIdList);

        return result;
    }

    private List<ActivityScheduleMpPO> splitActivityScheduleMp(ActivityScheduleMpSaveVO activityScheduleMpSaveVO, List<ActivityScheduleMpVO> mpList, List<Long> activityScheduleIdList) {
        // Deals the products out in contiguous blocks, earlier slots taking one extra while the
        // remainder lasts. Example: 7 products over 3 slots gives average 2 and remainder 1, so
        // slot 0 gets products 0-2, slot 1 gets 3-4 and slot 2 gets 5-6. With 2 products and 3
        // slots the last slot gets none. A product already live in its assigned slot is skipped,
        // not moved elsewhere.
        List<ActivityScheduleMpPO> result = new ArrayList<ActivityScheduleMpPO>();

        Integer contentValue = activityScheduleMpSaveVO.getContentValue();
        Integer individualLimit = activityScheduleMpSaveVO.getIndividualLimit();
        Integer totalLimit = activityScheduleMpSaveVO.getTotalLimit();

        // 获取已有商品记录
        ActivityScheduleMpPOExample activityScheduleMpPOExample = new ActivityScheduleMpPOExample();
        // Existing live rows for the same refType and refThemeId, grouped by slot, used for the
        // skip check.
        activityScheduleMpPOExample.createCriteria().andRefTypeEqualTo(activityScheduleMpSaveVO.getRefType()).andRefThemeIdEqualTo(activityScheduleMpSaveVO.getRefThemeId()).andIsDeletedEqualTo(0);

        List<ActivityScheduleMpPO> list = null;
        list = activityScheduleMpDAO.selectByExample(activityScheduleMpPOExample);

        Map<Long, List<ActivityScheduleMpPO>> activityScheduleIdMpMap = new HashMap<Long, List<ActivityScheduleMpPO>>();
        if (!CollectionUtil.isBlank(list)) {
            activityScheduleIdMpMap = Collections3.partitionByProperty(list, "activityScheduleId");
        }

        int mpListSize = mpList.size();
        int scheduleSize = activityScheduleIdList.size();
        int average = mpListSize / scheduleSize;
        int remainder = mpListSize % scheduleSize;

        int mpCountStart = 0;
        int mpCountEnd = 0;

        Date now = new Date();
        for (int i = 0; i < activityScheduleIdList.size(); ++i) {
            Long activityScheduleId = activityScheduleIdList.get(i);

            List<ActivityScheduleMpPO> activityScheduleMpPOs = activityScheduleIdMpMap.get(activityScheduleId);
            List<Long> mpIdList = new ArrayList<Long>();
            if (!CollectionUtil.isBlank(activityScheduleMpPOs)) {
                mpIdList = Collections3.extractToList(activityScheduleMpPOs, "mpId");
            }

            mpCountEnd = mpCountStart + average;
            if (remainder != 0 && i < remainder) {
                mpCountEnd++;
            }

            List<ActivityScheduleMpVO> mpVOList = mpList.subList(mpCountStart, mpCountEnd);

            for (ActivityScheduleMpVO activityScheduleMpVO : mpVOList) {
                if (mpIdList.contains(activityScheduleMpVO.getMpId())) {
                    continue;
                }

                // BeanMapper copies the page fields; the lines below then set id, values, slot,
                // status and company. Content value and limits fall back to the request-level
                // values when the product has none.
                ActivityScheduleMpPO record = BeanMapper.map(activityScheduleMpVO, ActivityScheduleMpPO.class);

                record.setId(SEQUtil.getUUID());
                record.setContentValue((activityScheduleMpVO.getContentValue() == null ? contentValue : activityScheduleMpVO.getContentValue()));
                record.setIndividualLimit((activityScheduleMpVO.getIndividualLimit() == null ? individualLimit : activityScheduleMpVO.getIndividualLimit()));
                record.setTotalLimit((activityScheduleMpVO.getTotalLimit() == null ? totalLimit : activityScheduleMpVO.getTotalLimit()));
                record.setActivityScheduleId(activityScheduleId);
                record.setUpdateTime(now);
                record.setIsDeleted(0);
                record.setStatus(0);
                record.setCompanyId(SystemContext.getCompanyId());
                record.setBarcode(activityScheduleMpVO.getBarcode());

                result.add(record);
            }

            mpCountStart = mpCountEnd;
        }
        return result;
    }

    @Override
    public boolean updateActivityScheduleMpWithTx(ActivityScheduleMpSaveVO activityScheduleMpSaveVO, List<Long> idList) {

        // Updates content value, channel limits, show index and order limit on the rows in idList,
        // and copies only the content value to children of the page's mp ids in the same slot. For
        // a series child (typeOfProduct 2) the parent may first be lowered by updateParent. Both
        // updates are selective, so null values are not written.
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
        ActivityScheduleMpPO record = new ActivityScheduleMpPO();
        record.setContentValue(contentValue);

        record.setChannelIndividualLimit(channelIndividualLimit);
        record.setChannelMerchantLimit(channelMerchantLimit);
        record.setChannelStoreLimit(channelStoreLimit);
        record.setShowIndex(showIndex);
        record.setOrderLimit(orderLimit);

        ActivityScheduleMpPOExample activityScheduleMpPOExample = new ActivityScheduleMpPOExample();
        activityScheduleMpPOExample.createCriteria().andIdIn(idList);

        if (null != typeOfProduct && Integer.valueOf(2).equals(typeOfProduct)) {
            updateParent(contentValue, activityScheduleId, seriesParentId);
        }
        ActivityScheduleMpPOExample activityScheduleChildMpPOExample = new ActivityScheduleMpPOExample();
        activityScheduleChildMpPOExample.createCriteria().andSeriesParentIdIn(mpIds).andActivityScheduleIdEqualTo(activityScheduleId);
        ActivityScheduleMpPO childRecord = new ActivityScheduleMpPO();
        childRecord.setContentValue(contentValue);

        activityScheduleMpDAO.updateByExampleSelective(record, activityScheduleMpPOExample);
        activityScheduleMpDAO.updateByExampleSelective(childRecord, activityScheduleChildMpPOExample);


        return true;
    }

    public void updateParent(Integer contentValue, Long activityScheduleId, Long seriesParentId) {
        // 新价格低于子商品最低价时更新父商品价格
        ActivityScheduleMpPOExample example = new ActivityScheduleMpPOExample();
        example.createCriteria().andActivityScheduleIdEqualTo(activityScheduleId).andSeriesParentIdEqualTo(seriesParentId);
        List<ActivityScheduleMpPO> childs = activityScheduleMpDAO.selectByExample(example);
        if (Collections3.isNotEmpty(childs)) {
            Integer minPrice = -1;
            for (ActivityScheduleMpPO activityScheduleMpPO : childs) {
                Integer contentValueChild = activityScheduleMpPO.getContentValue();
                if (contentValueChild != null) {
                    if (minPrice == -1) {
                        minPrice = contentValueChild;
                    }
                    if (contentValueChild.compareTo(minPrice) < 0 && minPrice != -1) {
                        minPrice = contentValueChild;
                    }
                }
            }
            if (contentValue != null && (minPrice == -1 || minPrice.compareTo(contentValue) > 0)) {
                ActivityScheduleMpPOExample parentExample = new ActivityScheduleMpPOExample();
                parentExample.createCriteria().andActivityScheduleIdEqualTo(activityScheduleId).andMpIdEqualTo(seriesParentId);
                ActivityScheduleMpPO parentRecord = new ActivityScheduleMpPO();
                parentRecord.setContentValue(contentValue);
                activityScheduleMpDAO.updateByExampleSelective(parentRecord, parentExample);
            }


        }
    }

    @Override
    public boolean delActivityScheduleMpWithTx(ActivityScheduleMpSaveVO activityScheduleMpSaveVO) {
        // Flags the given schedule rows by id, then every row in the same slot whose
        // seriesParentId is one of their mp ids. Both the list and the slot id are required;
        // otherwise it logs and throws.
        List<ActivityScheduleMpVO> mpList = activityScheduleMpSaveVO.getMpList();
        Long activityScheduleId = activityScheduleMpSaveVO.getActivityScheduleId();

        if (!CollectionUtil.isBlank(mpList) && null != activityScheduleId) {
            List<Long> idList = Collections3.extractToList(mpList, "id");
            List<Long> mpIdList = Collections3.extractToList(mpList, "mpId");
            ActivityScheduleMpPO record = new ActivityScheduleMpPO();
            record.setIsDeleted(1);

            ActivityScheduleMpPOExample activityScheduleMpPOExample = new ActivityScheduleMpPOExample();
            activityScheduleMpPOExample.createCriteria().andIdIn(idList);
            activityScheduleMpDAO.updateByExampleSelective(record, activityScheduleMpPOExample);

            deleteScheduleChildMps(activityScheduleId, mpIdList, record);

            return true;
        }
        log.error("商品列表为空！");
        throw OdyExceptionFactory.businessException("050363");
    }

    @Override
    public boolean delActivityScheduleMpWithTx(Long themeId, Long activityScheduleId, List<Long> mpIds) {
        // Like the VO variant but matches parents by slot and mp id, optionally narrowed to one
        // theme; children are matched by slot and seriesParentId only, without the theme filter.
        if (activityScheduleId != null && !CollectionUtil.isBlank(mpIds)) {
            ActivityScheduleMpPO record = new ActivityScheduleMpPO();
            record.setIsDeleted(1);

            ActivityScheduleMpPOExample activityScheduleMpPOExample = new ActivityScheduleMpPOExample();
            ActivityScheduleMpPOExample.Criteria criteria = activityScheduleMpPOExample.createCriteria();
            criteria.andActivityScheduleIdEqualTo(activityScheduleId).andMpIdIn(mpIds);
            if (themeId != null) {
                criteria.andRefThemeIdEqualTo(themeId);
            }
            activityScheduleMpDAO.updateByExampleSelective(record, activityScheduleMpPOExample);

            deleteScheduleChildMps(activityScheduleId, mpIds, record);
            return true;
        }
        log.error("参数不能为空, activityScheduleId={}, mpIds={}", activityScheduleId, JSON.toJSONString(mpIds));
        throw OdyExceptionFactory.businessException("050365");
    }

    public void deleteScheduleChildMps(Long activityScheduleId, List<Long> mpIds, ActivityScheduleMpPO record) {
        // 删除所有父商品关联的子商品
        ActivityScheduleMpPOExample activityScheduleChildMpPOExample = new ActivityScheduleMpPOExample();
        activityScheduleChildMpPOExample.createCriteria().andActivityScheduleIdEqualTo(activityScheduleId).andSeriesParentIdIn(mpIds);
        activityScheduleMpDAO.updateByExampleSelective(record, activityScheduleChildMpPOExample);
    }


    /**
     * 添加促销活动
     */
    @Override
    @Plugable
    public Long addPromotionActivityNew(PromotionActivityVO activityVO) {
        // Create flow. The current domain's platform id (default 1) overrides the page channel: 1
        // gives activityChannel 0, 2 gives 11, other ids keep the page value, which becomes
        // promPlatform. Then the sign-up check, the type-9 overlap check, conversion, validation
        // and insert run in that order, and a create log with the new id is sent.
        Integer promPlatform = EmployeeContainer.getDomainInfo().getPlatformId();
        if(promPlatform == null){
            promPlatform = 1;
        }
        if(promPlatform.equals(1)){
            activityVO.setActivityChannel(0);
        }
        else if(promPlatform.equals(2)){
            activityVO.setActivityChannel(11);
        }
        //报名活动校验
        checkSignFunction(activityVO.getActivityType());
        //多个活动时间不能重叠
        if(activityVO.getPromotionType() == 9){
            checkTime(activityVO);
        }
        PromotionInputDTO promotionInputDto = convertFromPromotionActivityVO(activityVO);
        validatePromotionInput(promotionInputDto);
        Long promotionId = createPromotionWithTx(promotionInputDto);
        omqRemoteService.sendActivityLog(activityVO.getPromotionType(), activityVO.getPromTitle(), promotionId, OpLogConstant.OperationType.CREATE.getDesc());
        return promotionId;
    }

    private void checkTime(PromotionActivityVO activityVO) {

        // Overlap guard for type-9 promotions. Candidates are live type-9 promotions in status 2
        // or 4, plus live type-9 promotions of SELECTION_RANGE_1 in any status except 5 and 6, so
        // one promotion can appear twice. The page dates are parsed here with the pattern
        // yyyy-MM-dd.
        PromotionPOExample example = new PromotionPOExample();
        PromotionPOExample.Criteria criteria = example.createCriteria();
        List<Integer> statusList = new ArrayList<>();
        statusList.add(2);
        statusList.add(4);
        List<PromotionPO> promotionPOS = new ArrayList<>();
        criteria.andStatusIn(statusList).andIsDeletedEqualTo(0).andPromTypeEqualTo(9);
        promotionPOS = promotionDAO.selectByExample(example);
        PromotionPOExample poExample = new PromotionPOExample();
        PromotionPOExample.Criteria exampleCriteria = poExample.createCriteria();
        exampleCriteria.andIsDeletedEqualTo(0).andSelectionRangeEqualTo(PromotionDict.SELECTION_RANGE_1).andStatusNotIn(Arrays.asList(new Integer[]{5, 6})).andPromTypeEqualTo(9);
        List<PromotionPO> promotionPOList = promotionDAO.selectByExample(poExample);
        promotionPOS.addAll(promotionPOList);

        if (Collections3.isNotEmpty(promotionPOS)) {
            Date fromDate = DateUtil.parseDate(activityVO.getFromDate(), "yyyy-MM-dd");
            Date endDate = DateUtil.parseDate(activityVO.getEndDate(), "yyyy-MM-dd");

            for (PromotionPO po : promotionPOS) {
                // The five flags together mean the two ranges intersect with inclusive bounds: the
                // new start lies in the old range, the new end does, or the new range encloses the
                // old one. Example: old days 10-20, new 15-25 matches on the start; new 5-25
                // matches by timeThree.
                boolean startTimeOne = fromDate.after(po.getStartTime()) || fromDate.compareTo(po.getStartTime()) == 0;
                boolean startTimeTwo = fromDate.before(po.getEndTime()) || fromDate.compareTo(po.getEndTime()) == 0;
                boolean endTimeOne = endDate.after(po.getStartTime()) || endDate.compareTo(po.getStartTime()) == 0;
                boolean endTimeTwo = endDate.before(po.getEndTime()) || endDate.compareTo(po.getEndTime()) == 0;
                boolean timeThree = fromDate.before(po.getStartTime()) && endDate.after(po.getEndTime());
                boolean timeFour = fromDate.compareTo(po.getStartTime()) == 0 && endDate.after(po.getEndTime());
                boolean timeFive = fromDate.before(po.getStartTime()) && endDate.compareTo(po.getEndTime()) == 0;
                // A SELECTION_RANGE_1 request may not overlap any candidate except the promotion
                // being edited; a request of another range only conflicts with SELECTION_RANGE_1
                // candidates.
                if (activityVO.getSelectionRange() == PromotionDict.SELECTION_RANGE_1) {
                    if ((startTimeOne && startTimeTwo)
                            || (endTimeOne && endTimeTwo)
                            || timeThree
                            || timeFour
                            || timeFive) {
                        if ((activityVO.getId() == null)||(activityVO.getId() != null && !activityVO.getId().equals(po.getId()))) {
                            throw OdyExceptionFactory.businessException("050373");
                        }
                    }
                }else {
                    if (((startTimeOne && startTimeTwo) || (endTimeOne && endTimeTwo) || timeThree || timeFour || timeFive) && (po.getSelectionRange() == PromotionDict.SELECTION_RANGE_1)) {
                        throw OdyExceptionFactory.businessException("050373");
                    }
                }
            }
        }
    }

    //报名活动校验
    private void checkSignFunction(Integer activityType) {
        // Only sign-up activities are checked; the user must hold the fixed function code asked of
        // userExtRemoteService, otherwise a business error is raised.
        if(PromotionDict.ACTIVITY_TYPE_SIGN_UP.equals(activityType)){
            boolean authFlag = userExtRemoteService.queryIsHasFunctionCode("30520401");
            if(!authFlag){
                throw OdyExceptionFactory.businessException("050366");
            }
        }
    }

    @Override
    public boolean checkMerchantId(Long promotionId){
        return true;
    }

    @Override
    @Plugable
    public boolean verifyActivityNotPassNew(PromotionActivityVO vo){
        // Alias of verifyActivityNotPass.
        return verifyActivityNotPass(vo);
    }


    private boolean updateActivityStatus(PromotionActivityVO promotionActivityVO) {
        // Copies id, the VO's activityStatus and remark into a status DTO and applies it; returns
        // true because the status update throws on any refusal.
        PromotionStatusInputDTO promotionStatusInputDTO = new PromotionStatusInputDTO();
        PromotionActivityRequestVO vo = new PromotionActivityRequestVO();
        vo.setId(promotionActivityVO.getId());
        promotionStatusInputDTO.setPromotionId(promotionActivityVO.getId());
        promotionStatusInputDTO.setStatus(promotionActivityVO.getActivityStatus());
        promotionStatusInputDTO.setRemark(promotionActivityVO.getRemark());
        updatePromotionStatusWithTx(promotionStatusInputDTO);

        return true;
    }

    private void updatePromotionStatusWithTx(PromotionStatusInputDTO promotionStatusInputDTO) {
        // Allowed transitions: to 1 from 0 or 3, to 3 from 1, to 0 from 3; any other target is an
        // unknown-status error. The promotion must be available (isAvailable 1) and belong to the
        // current company. inputStatus is unboxed and must be set.
        Long promotionId = promotionStatusInputDTO.getPromotionId();
        Integer inputStatus = promotionStatusInputDTO.getStatus();
        String remark = promotionStatusInputDTO.getRemark(); // 原因
        //判断并获id所对应的促销的状态,必须是[待提交:0 | 拒绝:3]才能更新为待审核
        Long companyId = SystemContext.getCompanyId();  // 商家id
        PromotionPOExample example = new PromotionPOExample();  // 查询设置的实体类
        PromotionPOExample.Criteria criteria = example.createCriteria();  // 构造查询条件
        criteria.andIsAvailableEqualTo(1);
        criteria.andIdEqualTo(promotionId);
        criteria.andCompanyIdEqualTo(companyId);
        List<PromotionPO> list = promotionDAO.selectByExample(example);  // 查询对象
        if (list == null || list.isEmpty()) {
            //查不到促销活动,抛异常
            LogUtils.getLogger(getClass()).error("查不到促销活动,id={},companyId={}", promotionId, companyId);
            throw OdyExceptionFactory.businessException("050369");
        }
        PromotionPO oldPromotion = list.get(0);  // 修改前的对象,获取状态
        PromotionManageException canNotUpdateToInputStatusEx = new PromotionManageException(PromotionResultCodeDict.CAN_NOT_UPDATE_TO_INPUT_STATUS.getCode(), PromotionResultCodeDict.CAN_NOT_UPDATE_TO_INPUT_STATUS.getMessage());
        if (inputStatus == 1) {  // 1 提交
            if (oldPromotion.getStatus() != 0 && oldPromotion.getStatus() != 3) {
                LogUtils.getLogger(getClass()).error(canNotUpdateToInputStatusEx.getMessage() + ",id={},inputStatus={}", promotionId, inputStatus);
                throw OdyExceptionFactory.businessException(canNotUpdateToInputStatusEx, "050014");
            }
        } else if (inputStatus == 3) {
            if (oldPromotion.getStatus() != 1) {
                LogUtils.getLogger(getClass()).error(canNotUpdateToInputStatusEx.getMessage() + ",id={},inputStatus={}", promotionId, inputStatus);
                throw OdyExceptionFactory.businessException(canNotUpdateToInputStatusEx, "050014");
            }
        } else if (inputStatus == 0) {
            if (oldPromotion.getStatus() != 3) {
                LogUtils.getLogger(getClass()).error(canNotUpdateToInputStatusEx.getMessage() + ",id={},inputStatus={}", promotionId, inputStatus);
                throw OdyExceptionFactory.businessException(canNotUpdateToInputStatusEx, "050014");
            }
        } else {
            LogUtils.getLogger(getClass()).error(PromotionResultCodeDict.UNKHOWN_STATUS.getMessage() + ",id={},inputStatus={}", promotionId, inputStatus);
            throw OdyExceptionFactory.businessException("050123");
        }



        //更新
        PromotionPO newPromotion = new PromotionPO();  // 记录日志 修改后的对象
        newPromotion.setStatus(inputStatus);
        newPromotion.setUpdateUserid(UserContainer.getUserInfo().getUserId());
        newPromotion.setRemark(remark);
        newPromotion.setUpdateTime(new Date());
        PromotionPOExample newExample = new PromotionPOExample();  // 查询设置的实体类
        PromotionPOExample.Criteria newCriteria = newExample.createCriteria();  // 构造查询条件
        newCriteria.andIdEqualTo(promotionId);
        newCriteria.andCompanyIdEqualTo(companyId);
        // The update also matches the status read above, so if the status changed in between no
        // row matches and a business error is raised.
        newCriteria.andStatusEqualTo(oldPromotion.getStatus());
        int count = promotionDAO.updateByExampleSelective(newPromotion, newExample, new PromotionPO.Column[0]);  // 记录修改的数量
        if (count == 0) {
            LogUtils.getLogger(getClass()).error("促销活动更新条数为0,id={},inputStatus={}", promotionId, inputStatus);
            throw OdyExceptionFactory.businessException("050370");
        }
        // 记录日志
        String type = null;
        // Only a move to status 3 is logged, as an audit operation.
        if (inputStatus == 3) {
            type = OpLogConstant.OperationType.AUDIT.getDesc();
        }
        if (type != null) {
            omqRemoteService.sendActivityLog(oldPromotion.getPromType(), oldPromotion.getPromTitle(), oldPromotion.getId(), type);
        }
    }


    private Long createPromotionWithTx(PromotionInputDTO promotionInputDTO) {
        // Inserts a new promotion and its dependent rows. The record starts available with status
        // 0 (4 for type 26), scheduleStatus 0 and version 0, stamped with company, user and server
        // ip, and limitRuleType defaults to 1. Type 14 is first checked for time overlap and type
        // 12 for payment-type conflict. The generated id is then used for theme links, rules,
        // type-14 slots, theme config rows and, for type 12, a limit rule.
        Long promotionId = null;
        Long companyId = SystemContext.getCompanyId();  // 商家id
        Long userId = UserContainer.getUserInfo().getUserId();
        validateRushBuyPromotionTimeRepeat(promotionInputDTO);  // 校验 秒杀 时间重复或冲突
        PromotionPO pRecord = new PromotionPO();
        // BeanMapper copies same-named DTO fields, including frontPromotionType, which
        // processPromotionType may then replace.
        BeanMapper.copy(promotionInputDTO, pRecord);
        pRecord.setIsAvailable(1);
        pRecord.setStatus(0);
        pRecord.setScheduleStatus(0);
        pRecord.setVersionNo(0);  // 版本号
        pRecord.setCompanyId(companyId);
        pRecord.setCreateUserid(userId);
        pRecord.setIsDeleted(0);
        pRecord.setCreateTime(new Date());
        pRecord.setServerIp(UserContext.getServerIp());
        pRecord.setCreateUsername(UserContainer.getUserInfo().getUsername());
        pRecord.setIsDeleted(0);
        // 设置 规则时间类型
        if (null == promotionInputDTO.getLimitType()) {
            pRecord.setLimitRuleType(1);
        } else {
            pRecord.setLimitRuleType(promotionInputDTO.getLimitType());
        }
        // 设置 保存 范围
        pRecord.setSelectionRange(promotionInputDTO.getSelectionRange());
        processPromotionType(pRecord, promotionInputDTO); // 处理活动类型
        // 活动规则描述(第二语言)
        pRecord.setRuleDescLan2(promotionInputDTO.getRuleDescLan2());
        // 赠品类的内容类型：按赠送规则设置是否叠加，且不参与秒杀
        if (pRecord.getContentType() == 4 || pRecord.getContentType() == 5 || pRecord.getContentType() == 14) {
            pRecord.setGiftRule(promotionInputDTO.getPromotionGiftRule());
            if (promotionInputDTO.getPromotionGiftRule() == 2) {  //累计赠送   是否叠加  也为  1  是
                pRecord.setIsSuperposition(1);
            } else if (promotionInputDTO.getPromotionGiftRule() == 1){  //整单赠送
                pRecord.setIsSuperposition(0);  //  是否叠加   为  0  否
            }
            //如果是商品赠送的时候秒杀设置为0
            pRecord.setIsSeckill(0);
        }
        List<PromotionRulePO> prRecords = null;
        if (Collections3.isNotEmpty(promotionInputDTO.getPromotionRuleList())) {
            prRecords = BeanMapper.mapList(promotionInputDTO.getPromotionRuleList(), PromotionRulePO.class);  // 层级
        }

        if (new Integer(12).equals(pRecord.getPromType())) {
            // 支付优惠的时间类型同一个商家同一时间内只能有一种
            checkPaymentPromotionConflict(promotionInputDTO, companyId);
        }

        //类型26的促销活动默认为活动中
        if (new Integer(26).equals(pRecord.getPromType())){
            pRecord.setStatus(4);
        }
        promotionDAO.insert(pRecord);
        // The code relies on the insert writing the generated id back into pRecord.
        promotionId = pRecord.getId();
        //创建活动时候关联主题
        if (Collections3.isNotEmpty(promotionInputDTO.getThemeIdList()) && promotionId > 0) {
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
            batchsetActivityThemeRelateWithTx(commonInputDTO);
        }

        // Type 15 gets two fixed rules with condition type 4 and content value 1, at level 1 and
        // level 0. Since 15 is not in the excluded list below, page rules of a type-15 promotion
        // can still be inserted there too.
        if (promotionInputDTO.getPromType().intValue() == 15) {
            List<PromotionRulePO> promotionRlePos = new ArrayList();
            PromotionRulePO newPromotionRule = new PromotionRulePO();
            newPromotionRule.setPromotionId(promotionId);
            newPromotionRule.setConditionType(4);
            newPromotionRule.setContentType(promotionInputDTO.getContentType());
            newPromotionRule.setLevel(1);
            newPromotionRule.setContentValue(1);
            newPromotionRule.setCompanyId(companyId);
            newPromotionRule.setCreateUserid(userId);
            newPromotionRule.setIsDeleted(0);
            promotionRlePos.add(newPromotionRule);
            PromotionRulePO newPromotionRuleMain = new PromotionRulePO();
            newPromotionRuleMain.setPromotionId(promotionId);
            newPromotionRuleMain.setConditionType(4);
            newPromotionRuleMain.setContentType(promotionInputDTO.getContentType());
            newPromotionRuleMain.setContentValue(1);
            newPromotionRuleMain.setCompanyId(companyId);
            newPromotionRuleMain.setCreateUserid(userId);
            newPromotionRuleMain.setLevel(0);
            newPromotionRuleMain.setIsDeleted(0);
            promotionRlePos.add(newPromotionRuleMain);
            promotionRuleDAOWrite.batchInsert(promotionRlePos);

        }

        List<Integer> promTypes = Arrays.asList(1, 5, 6, 7);

        // Types 1, 5, 6 and 7 get no rules here. Type 4 with content type 4, and type 11, get one
        // default rule (level 1, content value 1, giftShowType 2, condition value 1 for content
        // type 5) and ignore the converted rules; any other type inserts the page rules.
        if(!promTypes.contains(promotionInputDTO.getPromType())){
            if ((promotionInputDTO.getPromType().intValue() == 4 && pRecord.getContentType().intValue() == 4) || promotionInputDTO.getPromType().intValue() == 11) {
                PromotionRulePO newPromotionRule = new PromotionRulePO();
                newPromotionRule.setPromotionId(promotionId);
                newPromotionRule.setConditionType(promotionInputDTO.getConditionType());
                newPromotionRule.setContentType(promotionInputDTO.getContentType());
                if(promotionInputDTO.getContentType() == 5){
                    newPromotionRule.setConditionValue(1l);
                }
                newPromotionRule.setGiftShowType(2);
                newPromotionRule.setLevel(1);
                newPromotionRule.setContentValue(1);
                newPromotionRule.setCompanyId(companyId);
                newPromotionRule.setCreateUserid(userId);
                newPromotionRule.setIsDeleted(0);
                promotionRuleDAOWrite.insert(newPromotionRule);
            } else if (Collections3.isNotEmpty(prRecords)) {
                // Condition type 3 or type 17 orders rules by ascending condition value,
                // everything else descending, and the levels follow that order.
                if (Integer.valueOf(3).equals(promotionInputDTO.getConditionType()) || Integer.valueOf(17).equals(promotionInputDTO.getPromType())) {
                    Collections.sort(prRecords, new Comparator<PromotionRulePO>() {
                        @Override
                        public int compare(PromotionRulePO o1, PromotionRulePO o2) {
                            if (o1.getConditionValue() != null && o2.getConditionValue() != null)
                                return o1.getConditionValue().compareTo(o2.getConditionValue());
                            else return 0;
                        }
                    });
                } else {
                    Collections.sort(prRecords, new Comparator<PromotionRulePO>() {
                        @Override
                        public int compare(PromotionRulePO o1, PromotionRulePO o2) {
                            if (o1.getConditionValue() != null && o2.getConditionValue() != null)
                                return o2.getConditionValue().compareTo(o1.getConditionValue());
                            else return 0;
                        }
                    });
                }
                Date conditionStartTime = promotionInputDTO.getStartTime();
                int level = 1;
                for (int i = 0; i < prRecords.size(); i++) {
                    PromotionRulePO prRecord = prRecords.get(i);
                    prRecord.setPromotionId(promotionId);
                    prRecord.setCompanyId(companyId);
                    prRecord.setIsDeleted(0);
                    prRecord.setLevel(level++);
                    if (Integer.valueOf(3).equals(promotionInputDTO.getConditionType())) {   // 只有连续签到的活动下，阶梯条件使用 条件时间范围
                        prRecord.setConditionStartTime(conditionStartTime);  // 跟上一条规则的结束日期对应上
                        // Each rule's window runs from the previous rule's end to the promotion
                        // start plus its own condition value in days or hours, capped at the
                        // promotion end. Example: values 3 and 7 days give windows start..start+3
                        // and start+3..start+7. The unit must be day or hour, because the end time
                        // is compared next.
                        if (PromotionDict.PROMOTION_RULE_CONDITION_TYPE_UNIT_DAY.equals(prRecord.getConditionValueUnit())) {  // 天
                            prRecord.setConditionEndTime(DateUtils.addDays(promotionInputDTO.getStartTime(),Integer.valueOf(prRecord.getConditionValue().intValue())));  // 改变日期
                        } else if (PromotionDict.PROMOTION_RULE_CONDITION_TYPE_UNIT_HOUR.equals(prRecord.getConditionValueUnit())) {
                            prRecord.setConditionEndTime(DateUtils.addHours(promotionInputDTO.getStartTime(), Integer.valueOf(prRecord.getConditionValue().intValue())));
                        }
                        if (prRecord.getConditionEndTime().after(promotionInputDTO.getEndTime())) {  // 当后面的时间超过了活动的结束时间，则使用活动结束时间替换
                            prRecord.setConditionEndTime(promotionInputDTO.getEndTime());
                        }
                        if(Integer.valueOf(1007).equals(pRecord.getFrontPromotionType())){
                            prRecord.setGiftShowType(2);
                        }
                        conditionStartTime = prRecord.getConditionEndTime();
                    }
                    promotionRuleDAOWrite.insert(prRecord);
                }
            }
        }
        // 保存 秒杀活动 排期数据
        if(promotionInputDTO.getPromType().intValue() == 14){  // 像 正常创建的 秒杀活动、定时抢购、特价抢购 等
            // Slots get fresh SEQUtil ids, isDeleted 0 and the new promotion id as refThemeId.
            List<ActivityScheduleDTO> activityScheduleList = promotionInputDTO.getActivityScheduleList();
            List<ActivitySchedulePO> recordList = new ArrayList<>();
            if(!CollectionUtil.isBlank(activityScheduleList)) {
                for(ActivityScheduleDTO activityScheduleDTO : activityScheduleList){
                    ActivitySchedulePO po = BeanMapper.map(activityScheduleDTO, ActivitySchedulePO.class);
                    po.setRefThemeId(promotionId);
                    po.setId(SEQUtil.getUUID());
                    po.setIsDeleted(0);
                    recordList.add(po);
                }
            }
            // 批量插入 排期数据
            activityScheduleDAO.batchInsert(recordList);
        }

        // 保存 主题配置 规则 数据
        List<MktThemeConfigInputDto> mktThemeConfigInputDtoList = convertMktThemeConfig(promotionInputDTO, promotionId, companyId);
        if(!mktThemeConfigInputDtoList.isEmpty()){
            mktThemeConfigWriteManage.insertMktThemeConfig(mktThemeConfigInputDtoList, userId);
        }

        // 保存 限额数据
        if(new Integer(12).equals(promotionInputDTO.getPromType())) {  // 支付优惠
            PromotionLimitRulePO promLimitRule = convertPromotionLimitRulePO(promotionInputDTO, promotionId, companyId);
            if(promLimitRule != null){
                insertWithTx(promLimitRule);
            }
        }


        return promotionId;
    }

    private void validateRushBuyPromotionTimeRepeat(PromotionInputDTO promotionInputDTO) {
        // Only type 14 with a merchant type other than 3 is checked, against promotions found by
        // creating merchant, type 14, statuses 5 and 6 and the channel codes.
        if (promotionInputDTO.getPromType().compareTo(Integer.valueOf(14)) == 0) {
            if (!Integer.valueOf(3).equals(promotionInputDTO.getMerchantType())) {
                List<Integer> statusList = new ArrayList<>();
                statusList.add(new Integer(5));
                statusList.add(new Integer(6));
                boolean isTimeRepeat = validatePromotionActivityTimeRepeat(promotionInputDTO, 14, statusList);
                if (isTimeRepeat) {
                    LogUtils.getLogger(getClass()).error("活动时间冲突，请更改活动时间");
                    throw OdyExceptionFactory.businessException("050373");
                }
            }
        }
    }

    /**
     * 此方法为同一个渠道下不能创建同样一段时间的活动
     */
    private boolean validatePromotionActivityTimeRepeat(PromotionInputDTO promotionInputDTO, Integer promType, List<Integer> statusList) {
        // Two ranges overlap unless one ends before the other starts, bounds inclusive; the
        // promotion being edited is skipped by id. Example: existing 10:00-12:00 and new
        // 12:00-14:00 overlap because the existing end is not before the new start.
        List<PromotionPO> listPromotion = getPromotionListByCreateMerchantId(promotionInputDTO.getCreateMerchantId(), promType, statusList, promotionInputDTO.getChannelCodes());
        if (CollectionUtils.isNotEmpty(listPromotion)) {
            for (PromotionPO promotionPO : listPromotion) {
                if (!promotionPO.getId().equals(promotionInputDTO.getPromotionId())) {
                    if (!promotionPO.getEndTime().before(promotionInputDTO.getStartTime()) && !promotionPO.getStartTime().after(promotionInputDTO.getEndTime())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    //根据渠道编码查询已创建的活动
    private List<PromotionPO> getPromotionListByCreateMerchantId(Long createMerchantId, Integer promType, List<Integer> statusList, List<String> channelCodes) {
        // Passes the four filters as a parameter map to the ext DAO query.
        Map<String,Object> paramMap = new HashMap();
        paramMap.put("createMerchantId",createMerchantId);
        paramMap.put("promType",promType);
        paramMap.put("statusList",statusList);
        paramMap.put("channelCodes",channelCodes);
        return promotionExtDAO.queryPromotionListByCreateMerchantId(paramMap);
    }

    /**
     * 封装支持前台获取promotionType的数值
     */
    private PromotionPO processPromotionType(PromotionPO pRecord,PromotionInputDTO promotionInputDTO){
        // Derives frontPromotionType from promType and contentType, or for some types
        // conditionType, and returns the same record. A matched type without a suitable content or
        // condition value keeps the frontPromotionType BeanMapper copied. The 1027-1030 checks
        // only keep an incoming value of that kind and are reached only when promType matched no
        // earlier branch. Example: SINGLE with content type 2 gives 7; FULL_QUOTA with 3 gives
        // 1002.
        if(pRecord != null && pRecord.getPromType() != null){
            if(pRecord.getPromType() == PromotionType.SINGLE.getType()){
                // 单品促销
                if(pRecord.getContentType() != null){
                    if(pRecord.getContentType() == 1){
                        pRecord.setFrontPromotionType(1); // 一口价
                    } else if(pRecord.getContentType() == 2){
                        pRecord.setFrontPromotionType(7); // 打折
                    } else if(pRecord.getContentType() == 3){
                        pRecord.setFrontPromotionType(8);
                    }
                }
            } else if(pRecord.getPromType() == PromotionType.FULL_QUOTA.getType()){
                // 满额
                if(pRecord.getContentType() != null){
                    if(pRecord.getContentType() == 2){//额度打折
                        pRecord.setFrontPromotionType(1001);
                    } else if(pRecord.getContentType() == 3){ // 额度减价
                        pRecord.setFrontPromotionType(1002);
                    }
                }
            }else if(Integer.valueOf(1027).equals(pRecord.getFrontPromotionType())){//全额加价购
                pRecord.setFrontPromotionType(1027);
            }else if(pRecord.getPromType() == PromotionType.FULL_NUM.getType()){
                // 满件
                if(pRecord.getContentType() != null){
                    if(pRecord.getContentType() == 2){//按件打折
                        pRecord.setFrontPromotionType(1003);
                    } else if(pRecord.getContentType() == 3){ // 按件减价
                        pRecord.setFrontPromotionType(1004);
                    }
                }
            } else if(pRecord.getPromType() == PromotionType.GIFT.getType()){
                // 赠品
                if(pRecord.getContentType() != null){
                    if(pRecord.getContentType() == 4){//按款
                        if(promotionInputDTO.getConditionType() != null){
                            if(promotionInputDTO.getConditionType() == 1){//累计金额
                                pRecord.setFrontPromotionType(1005);
                            } else if(promotionInputDTO.getConditionType() == 2){//累计件数
                                pRecord.setFrontPromotionType(1006);
                            }
                        }
                    } else if(pRecord.getContentType() == 5){//按件
                        pRecord.setFrontPromotionType(1007);
                    }
                }
            } else if(pRecord.getPromType() == PromotionType.PROXY_RECRUIT.getType()){
                // 代理招募
                if(pRecord.getContentType() != null && pRecord.getContentType() == 6){
                    if(pRecord.getContentType() == 6){//按款
                        if(promotionInputDTO.getConditionType() != null){
                            if(promotionInputDTO.getConditionType() == 1){//累计金额
                                pRecord.setFrontPromotionType(1008);
                            } else if(promotionInputDTO.getConditionType() == 2){//累计件数
                                pRecord.setFrontPromotionType(1009);
                            }
                        }
                    }
                }
            } else if(pRecord.getPromType() == PromotionType.PROXY_UPGRADE.getType()){
                // 代理升级
                if(pRecord.getContentType() != null && pRecord.getContentType() == 6){
                    if(pRecord.getContentType() == 6){//按款
                        if(promotionInputDTO.getConditionType() != null){
                            if(promotionInputDTO.getConditionType() == 1){//累计金额
                                pRecord.setFrontPromotionType(1010);
                            } else if(promotionInputDTO.getConditionType() == 2){//累计件数
                                pRecord.setFrontPromotionType(1011);
                            }
                        }
                    }
                }
            } else if(pRecord.getPromType() == PromotionType.SECKILL.getType()){
                // 秒杀
                pRecord.setFrontPromotionType(1012);
            }else if(Integer.valueOf(1028).equals(pRecord.getFrontPromotionType())){//多人拼购
                pRecord.setFrontPromotionType(1028);
            }
            else if(Integer.valueOf(1029).equals(pRecord.getFrontPromotionType())){//多人拼购
                pRecord.setFrontPromotionType(1029);
            }
            else if(Integer.valueOf(1030).equals(pRecord.getFrontPromotionType())){//付定金多人拼购
                pRecord.setFrontPromotionType(1030);
            }
            else if(pRecord.getPromType() == PromotionType.FLASH_PURCHASE.getType()){
                // 一元购
                pRecord.setFrontPromotionType(1013);
            }else if(pRecord.getPromType() == PromotionType.FREE_DELIVERY.getType()){
                // 包邮
                if(promotionInputDTO.getConditionType() != null){
                    if(promotionInputDTO.getConditionType() == 1){//累计金额
                        pRecord.setFrontPromotionType(1014);
                    } else if(promotionInputDTO.getConditionType() == 2){//累计件数
                        pRecord.setFrontPromotionType(1015);
                    }
                }
            }else if(pRecord.getPromType() == PromotionType.COMBINATION.getType()){
                // 组合
                if(promotionInputDTO.getConditionType() != null){
                    if(promotionInputDTO.getContentType() == 12){//组合优惠
                        pRecord.setFrontPromotionType(1016);
                    } else if(promotionInputDTO.getContentType() == 13){//组合价
                        pRecord.setFrontPromotionType(1017);
                    }
                }
            }
            else if(pRecord.getPromType() == PromotionType.EXCHANGE_PURCHASE.getType()){
                // 换购
                if(promotionInputDTO.getConditionType() != null){
                    if(promotionInputDTO.getConditionType() == 1){//两件
                        pRecord.setFrontPromotionType(1018);
                    } else if(promotionInputDTO.getConditionType() == 2){//三件
                        pRecord.setFrontPromotionType(1019);
                    }
                }
            }
            else if(pRecord.getPromType() == PromotionType.PAY_DISCOUNT.getType()){
                // 支付优惠
                if(pRecord.getContentType() != null){
                    if(pRecord.getContentType() == 15){ // 支付金额立减
                        pRecord.setFrontPromotionType(1020);
                    } else if(pRecord.getContentType() == 16){
                        pRecord.setFrontPromotionType(1021);
                    }
                }
            } else if(pRecord.getPromType() == PromotionType.PRE_SALE.getType()){
                // 预售/定金预售
                if(pRecord.getContentType() != null){
                    if(pRecord.getContentType() == 17){
                        pRecord.setFrontPromotionType(1022);
                    }else if(pRecord.getContentType() == 19){ //处理定金预售金额立减
                        pRecord.setFrontPromotionType(1024);
                    }
                }
            } else if(pRecord.getPromType() == PromotionType.PANIC_BUY.getType()){
                // 抢购
                pRecord.setFrontPromotionType(1023);
            } else if(pRecord.getPromType() == PromotionType.PACKAGE_BUY.getType()){
                // 打包
                pRecord.setFrontPromotionType(1025);
            } else if(pRecord.getPromType() == PromotionType.TRIAL.getType()){
                // 免费试用
                if(pRecord.getContentType() != null && pRecord.getContentType() == 21){
                    pRecord.setFrontPromotionType(1026);
                }
            } else if(pRecord.getPromType() == PromotionType.CROWDFUNDING.getType()){
                // 众筹
                pRecord.setFrontPromotionType(1031);
            } else if(pRecord.getPromType() == PromotionType.X_OFFER_BUY.getType()){
                if(pRecord.getContentType() != null){
                    if(pRecord.getContentType() == 25){//N元N件
                        pRecord.setFrontPromotionType(1033);
                    }else if(pRecord.getContentType() == 24){//加价购
                        pRecord.setFrontPromotionType(1032);
                    } else if (pRecord.getContentType()==2){//X件Y折
                        pRecord.setFrontPromotionType(1034);
                    }
                }
            }
        }
        return pRecord;
    }

    /**
     * 支付优惠不能出现冲突
     */
    private void checkPaymentPromotionConflict(PromotionInputDTO promotionInputDTO,Long companyId){
        // Rejects the promotion when another one of the same type and payType in the company, in
        // status 0 to 4, overlaps its period with inclusive bounds and has not ended yet; the
        // promotion being edited is excluded by id.
        PromotionPOExample example = new PromotionPOExample();
        PromotionPOExample.Criteria criteria = example.createCriteria();
        criteria.andPromTypeEqualTo(promotionInputDTO.getPromType());
        criteria.andPayTypeEqualTo(promotionInputDTO.getPayType());
        List<Integer> statusList = Lists.newArrayList();
        statusList.add(0);
        statusList.add(1);
        statusList.add(2);
        statusList.add(3);
        statusList.add(4);
        criteria.andStatusIn(statusList);
        criteria.andCompanyIdEqualTo(companyId);
        criteria.andStartTimeLessThanOrEqualTo(promotionInputDTO.getEndTime());
        criteria.andEndTimeGreaterThanOrEqualTo(promotionInputDTO.getStartTime());
        criteria.andEndTimeGreaterThanOrEqualTo(new Date());
        if(promotionInputDTO.getPromotionId() != null){
            criteria.andIdNotEqualTo(promotionInputDTO.getPromotionId());
        }
        List<PromotionPO> queryPromotionList = null;

        queryPromotionList = promotionDAO.selectByExample(example);

        if(CollectionUtils.isNotEmpty(queryPromotionList)){
            LogUtils.getLogger(getClass()).error("支付优惠设置冲突，payType=" + queryPromotionList.get(0).getPayType());
            throw OdyExceptionFactory.businessException("050374");
        }

    }

    private Boolean batchsetActivityThemeRelateWithTx(CommonInputDTO<ActivityThemeInputDTO> inputVO){
		
		/*
		 * 1、获取页面配置信息，themeShowFlag：1--打开；
		 * 2、开关不打开时，则什么都不需要操作，直接返回false
		 * 3、如果选择的活动只有一个，删除该活动已有的主题关联关系
		 * 4、否则查询当前已保存的关联关系
		 * 5、构造新增的活动主题关联关系，已存在的关联关系不再重复新增
		 * 6、批量新增活动主题关联关系
		 */
		// 1
		String themeShow = oscPageInfoManage.getValue("themeShowFlag", "");
		if(!"1".equals(themeShow)){
			return false;
		}
		Map<Long,List<String>> themeIdAndActivityIdMap = Maps.newHashMap();			// 某一个Theme下相关联的活动Id的Map 
		List<PromotionViewDTO> promotionViewList = inputVO.getData().getPromotionList();
		List<Long> themeIdList = inputVO.getData().getThemeIdList();
		List<Long> activityIdList = Collections3.extractToList(promotionViewList, "activityId");
		// 3
		if(activityIdList.size() == 1){
			Long activityId = activityIdList.get(0);
			Map<String,Object> deleteParams = new HashMap<String,Object>();	// 删除参数
			deleteParams.put("activityId", activityId);
			deleteParams.put("companyId", InputDTOBuilder.getCompanyId());
			deleteParams.put("activityType", promotionViewList.get(0).getActivityType());
			activityThemeRelateDAO.deleteActivityThemeRelate(deleteParams);
		} else {
			List<ActivityThemeRelatePO> themeRelatePOList = buildActivityRelateInfo(themeIdList, promotionViewList,null);
			Map<String,Object> havaRelateParams = new HashMap<String,Object>();		// 查询已存在的关联参数
			havaRelateParams.put("companyId", InputDTOBuilder.getCompanyId());
			havaRelateParams.put("activityList", themeRelatePOList);		// 入参中的某几个themeId对应的ActivityId信息
			List<ActivityThemeRelatePO> havaRelateList = activityThemeRelateDAO.queryActivityThemeRelateThemeList(havaRelateParams);
			if (Collections3.isNotEmpty(havaRelateList)) {
				for (ActivityThemeRelatePO relatePO : havaRelateList) {
					if (themeIdAndActivityIdMap.containsKey(relatePO.getThemeId())) {
						// Existing pairs are recorded per theme as activityId_activityType
						// strings, the form buildActivityRelateInfo checks against.
						themeIdAndActivityIdMap.get(relatePO.getThemeId()).add(relatePO.getActivityId() + "_" + relatePO.getActivityType());
					} else {
						List<String> activityIds = Lists.newArrayList();
						activityIds.add(relatePO.getActivityId() + "_" + relatePO.getActivityType());
						themeIdAndActivityIdMap.put(relatePO.getThemeId(),activityIds);
					}
				}
			}
		}
		List<ActivityThemeRelatePO> themeRelateList = buildActivityRelateInfo(
				themeIdList, promotionViewList, themeIdAndActivityIdMap);
		if (Collections3.isEmpty(themeRelateList)) {
			return true;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("companyId", InputDTOBuilder.getCompanyId());
		params.put("activityList", themeRelateList);
		activityThemeRelateDAO.batchInsert(themeRelateList);
		return true;
	}
    
    private List<ActivityThemeRelatePO> buildActivityRelateInfo(List<Long> themeIdList,
			List<PromotionViewDTO> promotionList,
			Map<Long, List<String>> themeIdAndActivityIdMap) {
		// Cross product of themes and activities, skipping null themes, null activities and pairs
		// already in the map; a null map means none exist. Example: themes 1 and 2 with activities
		// A and B, theme 1 already linked to A, gives (1,B), (2,A) and (2,B).
		List<ActivityThemeRelatePO> themeRelateList = Lists.newArrayList();
		if (Collections3.isEmpty(themeIdList)) {
			return themeRelateList;
		}
		// 遍历关联主题
		for (Long themeId : themeIdList) {
			if(null == themeId){
				continue;
			}
			// 遍历关联活动
			for (PromotionViewDTO promotion : promotionList) {
				if (null == promotion
						|| (null != themeIdAndActivityIdMap &&
								themeIdAndActivityIdMap.containsKey(themeId) &&
								themeIdAndActivityIdMap
										.get(themeId)
										.contains(
												promotion.getActivityId()
														+ "_"
														+ promotion
																.getActivityType()))) {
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

	private List<MktThemeConfigInputDto> convertMktThemeConfig(PromotionInputDTO promotionInputDTO, Long promotionId, Long companyId) {
		// Turns DTO settings into config rows with refType 2 and refTheme set to the promotion id;
		// the type code tells what the value holds: 13 channel code, 17 schPreheatingTime (type 14
		// only), 1 applicable platform (not types 5 and 6), 11 member card theme, 2 user scope
		// (not type 6), 3 weekday (type 12), 4 free shipping, 30-32 allocation, 6 checkout mode
		// (type 13), 7 and 8 member type and level, 10 overlimit, 33 internal type, 34 terminal.
		List<MktThemeConfigInputDto> mktThemeConfigInputDtoList = new ArrayList<MktThemeConfigInputDto>();
		// 渠道
		if(promotionInputDTO.getChannelCodes()!= null && promotionInputDTO.getChannelCodes().size() > 0){
			List<String> channelCodes = promotionInputDTO.getChannelCodes();	
			for(String  channelCode : channelCodes){
				MktThemeConfigInputDto inputDto = new MktThemeConfigInputDto();
				inputDto.setRefType(2);
				inputDto.setRefTheme(promotionId);
				inputDto.setType(13);
				inputDto.setValue(channelCode);
				inputDto.setCompanyId(companyId);
				mktThemeConfigInputDtoList.add(inputDto);
			}
		}
		// 预热时间
		if(promotionInputDTO.getPromType() != null && promotionInputDTO.getPromType().equals(14) && promotionInputDTO.getSchPreheatingTime() != null){
			MktThemeConfigInputDto inputDto = new MktThemeConfigInputDto();
			inputDto.setRefType(2);
			inputDto.setRefTheme(promotionId);
			inputDto.setType(17);
			inputDto.setValue(promotionInputDTO.getSchPreheatingTime());
			inputDto.setCompanyId(companyId);
			mktThemeConfigInputDtoList.add(inputDto);
		}

		//适用端
		if( promotionInputDTO.getPromType().intValue() != 5
				&& promotionInputDTO.getPromType().intValue() != 6 ){
			// applicablePlatformList is iterated without a null check, so it must be set for these
			// types; userScopeList below has the same requirement.
			List<Integer> applicablePlatformList = promotionInputDTO.getApplicablePlatformList();	
			for(Integer applicablePlatform : applicablePlatformList){
				MktThemeConfigInputDto inputDto = new MktThemeConfigInputDto();
				inputDto.setRefType(2);
				inputDto.setRefTheme(promotionId);
				inputDto.setType(1);	
				inputDto.setValue(applicablePlatform.toString());
				inputDto.setCompanyId(companyId);
				mktThemeConfigInputDtoList.add(inputDto);
			}		
		}
		// 会员卡
		List<String> memberCardThemeList = promotionInputDTO.getMemberCardThemeList();
		if(!CollectionUtil.isBlank(memberCardThemeList)) {
			for(String memberCardTheme : memberCardThemeList) {
				MktThemeConfigInputDto inputDto = new MktThemeConfigInputDto();
				inputDto.setRefType(2);
				inputDto.setRefTheme(promotionId);
				inputDto.setType(11);	
				inputDto.setValue(memberCardTheme);
				inputDto.setCompanyId(companyId);
				mktThemeConfigInputDtoList.add(inputDto);
			}
		}
		// 适用会员
		if( promotionInputDTO.getPromType().intValue() != 6 ){
			List<Integer> userScopeList = promotionInputDTO.getUserScopeList();	
			for(Integer userScope : userScopeList){
				MktThemeConfigInputDto inputDto = new MktThemeConfigInputDto();
				inputDto.setRefType(2);
				inputDto.setRefTheme(promotionId);
				inputDto.setType(2);
				inputDto.setValue(userScope.toString());
				inputDto.setCompanyId(companyId);
				mktThemeConfigInputDtoList.add(inputDto);
			}		
		}
		// 周期时间，未选时默认一周七天
		if(new Integer(12).equals(promotionInputDTO.getPromType())){
			List<Integer> cycleTimeWeekList = promotionInputDTO.getCycleTimeWeekList();
			if(CollectionUtils.isEmpty(cycleTimeWeekList)){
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
				MktThemeConfigInputDto inputDto = new MktThemeConfigInputDto();
				inputDto.setRefType(2);
				inputDto.setRefTheme(promotionId);
				inputDto.setType(3);
				inputDto.setValue(cycleTimeWeek.toString());
				inputDto.setCompanyId(companyId);
				mktThemeConfigInputDtoList.add(inputDto);
			}		
		}

		//包邮及分摊方式配置
		if (PromotionDict.FREE_SHIPPING_PROMOTION_TYPES.contains(promotionInputDTO.getPromType())) {
			//包邮配置
			if(promotionInputDTO.getFreeShipping() != null){
				log.info("free shipping config:{} for promotion {}", promotionInputDTO.getFreeShipping(), promotionId);
				MktThemeConfigInputDto inputDto = new MktThemeConfigInputDto();
				inputDto.setRefType(2);
				inputDto.setRefTheme(promotionId);
				inputDto.setType(4);
				inputDto.setValue(String.valueOf(promotionInputDTO.getFreeShipping()));
				inputDto.setCompanyId(companyId);
				mktThemeConfigInputDtoList.add(inputDto);
			}

			//分摊方式
			if (promotionInputDTO.getAllocationType() != null) {
				log.info("allocation type config:{} for promotion {}", promotionInputDTO.getAllocationType(), promotionId);
				MktThemeConfigInputDto allocationTypeDto = new MktThemeConfigInputDto();
				allocationTypeDto.setRefType(2);
				allocationTypeDto.setRefTheme(promotionId);
				allocationTypeDto.setType(30);
				allocationTypeDto.setValue(String.valueOf(promotionInputDTO.getAllocationType()));
				allocationTypeDto.setCompanyId(companyId);
				mktThemeConfigInputDtoList.add(allocationTypeDto);

				if (promotionInputDTO.getAllocationType().intValue() == 1) {
					// Allocation type 1 splits by percentage: the platform share must be within
					// 0-100 and the merchant row gets 100 minus it, e.g. platform 30 gives
					// merchant 70. Type 0 only requires a non-negative platform value and writes
					// no merchant row. platformValue must be set for either type.
					if (BigDecimal.ZERO.compareTo(promotionInputDTO.getPlatformValue()) == 1 || promotionInputDTO.getPlatformValue().compareTo(BigDecimal.valueOf(100)) == 1) {
						//平台承担百分比在0~100之间
						throw OdyExceptionFactory.businessException("546567");
					}
					MktThemeConfigInputDto platformTypeDto = new MktThemeConfigInputDto();
					platformTypeDto.setRefType(2);
					platformTypeDto.setRefTheme(promotionId);
					platformTypeDto.setType(31);
					platformTypeDto.setValue(String.valueOf(promotionInputDTO.getPlatformValue()));
					platformTypeDto.setCompanyId(companyId);
					mktThemeConfigInputDtoList.add(platformTypeDto);
					MktThemeConfigInputDto merchantTypeDto = new MktThemeConfigInputDto();
					merchantTypeDto.setRefType(2);
					merchantTypeDto.setRefTheme(promotionId);
					merchantTypeDto.setType(32);
					merchantTypeDto.setValue(String.valueOf(BigDecimal.valueOf(100).subtract(promotionInputDTO.getPlatformValue())));
					merchantTypeDto.setCompanyId(companyId);
					mktThemeConfigInputDtoList.add(merchantTypeDto);
				}

				if (promotionInputDTO.getAllocationType().intValue() == 0) {
					if (BigDecimal.ZERO.compareTo(promotionInputDTO.getPlatformValue()) == 1) {
						//平台承担值不能小于0
						throw OdyExceptionFactory.businessException("869531");
					}

					MktThemeConfigInputDto platformTypeDto = new MktThemeConfigInputDto();
					platformTypeDto.setRefType(2);
					platformTypeDto.setRefTheme(promotionId);
					platformTypeDto.setType(31);
					platformTypeDto.setValue(String.valueOf(promotionInputDTO.getPlatformValue()));
					platformTypeDto.setCompanyId(companyId);
					mktThemeConfigInputDtoList.add(platformTypeDto);
				}
			}
		}

		//下单方式
		if(Integer.valueOf(13).equals(promotionInputDTO.getPromType())){
			List<Integer> checkoutModeList = promotionInputDTO.getCheckoutModeList();
			if(CollectionUtils.isNotEmpty(checkoutModeList)){
				for(Integer checkoutMode:checkoutModeList){
					MktThemeConfigInputDto inputDto = new MktThemeConfigInputDto();
					inputDto.setRefType(2);
					inputDto.setRefTheme(promotionId);
					inputDto.setType(6);
					inputDto.setValue(checkoutMode.toString());
					inputDto.setCompanyId(companyId);
					mktThemeConfigInputDtoList.add(inputDto);
				}
			}
		}


		// 统一控制会员类型和等级
		String needMemberTypeConfig = oscPageInfoManage.getValue("COUPON_MEMBER_TYPE_CONFIG");
		// Member types and levels are only stored when their page switches are "1"; otherwise the
		// DTO lists are ignored.
		boolean isNeedMemberType = "1".equals(needMemberTypeConfig) ? Boolean.TRUE : Boolean.FALSE;
		if (isNeedMemberType) {
			List<String> memberTypeList = promotionInputDTO.getMemberTypes();
			if (CollectionUtils.isNotEmpty(memberTypeList)) {
				for (String memberType : memberTypeList) {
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

		String needMemberLevelConfig = oscPageInfoManage.getValue("COUPON_MEMBER_LEVEL_CONFIG");
		boolean isNeedMemberLevel =  "1".equals(needMemberLevelConfig) ? Boolean.TRUE : Boolean.FALSE;
		if (isNeedMemberLevel) {
			List<String> memberLevelList = promotionInputDTO.getMemberLevels();
			if (CollectionUtils.isNotEmpty(memberLevelList)) {
				for (String memberLevel : memberLevelList) {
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

		//超出限制
		if(promotionInputDTO.getOverlimitType() != null){
			log.info("overlimit config:{} for promotion {}", promotionInputDTO.getOverlimitType(), promotionId);
			MktThemeConfigInputDto inputDto = new MktThemeConfigInputDto();
			inputDto.setRefType(2);
			inputDto.setRefTheme(promotionId);
			inputDto.setType(10);
			inputDto.setValue(String.valueOf(promotionInputDTO.getOverlimitType()));
			inputDto.setCompanyId(companyId);
			mktThemeConfigInputDtoList.add(inputDto);
		}

		//内部类型
		List<String> internalTypes = promotionInputDTO.getInternalTypes();
		if(CollectionUtils.isNotEmpty(internalTypes)){
			for(String internalType:internalTypes){
				MktThemeConfigInputDto inputDto = new MktThemeConfigInputDto();
				inputDto.setRefType(2);
				inputDto.setRefTheme(promotionId);
				inputDto.setType(33);
				inputDto.setValue(internalType);
				inputDto.setCompanyId(companyId);
				mktThemeConfigInputDtoList.add(inputDto);
			}
		}

		//促销终端
		List<String> terminalIds = promotionInputDTO.getTerminalIds();
		if(CollectionUtils.isNotEmpty(terminalIds)){
			for(String terminal:terminalIds){
				MktThemeConfigInputDto inputDto = new MktThemeConfigInputDto();
				inputDto.setRefType(2);
				inputDto.setRefTheme(promotionId);
				inputDto.setType(34);
				inputDto.setValue(terminal);
				inputDto.setCompanyId(companyId);
				mktThemeConfigInputDtoList.add(inputDto);
			}
		}

		return mktThemeConfigInputDtoList;
	}

	private PromotionLimitRulePO convertPromotionLimitRulePO(PromotionInputDTO promotionInputDTO, Long promotionId, Long companyId) {
		// Returns null unless type 12 carries a limit rule. The mapped rule gets promotion and
		// company ids and ruleType 0, and for limitType 1 its limitRef becomes the promotion id.
		PromotionLimitRulePO promotionLimitRulePO = null;
		//限制规则
		if (new Integer(12).equals(promotionInputDTO.getPromType())
				&& promotionInputDTO.getPromotionLimitRule() != null) {
			promotionLimitRulePO = BeanMapper.map(promotionInputDTO.getPromotionLimitRule(), PromotionLimitRulePO.class);
			promotionLimitRulePO.setPromotionId(promotionId);
			promotionLimitRulePO.setCompanyId(companyId);
			if (new Integer(1).equals(promotionLimitRulePO.getLimitType())) {
				promotionLimitRulePO.setLimitRef(promotionId);
			}
			promotionLimitRulePO.setRuleType(0);
		}
		return promotionLimitRulePO;
	}

	public Long insertWithTx(PromotionLimitRulePO promLimitRule) {
		// Inserts and returns the id the DAO writes back into the record.
		promotionLimitRuleDAO.insert(promLimitRule);
		return promLimitRule.getId();
	}
	

	private void validatePromotionInput(PromotionInputDTO promotionInputDTO) {
		// Null checks through validateIsNull, each with its own message. The rule list must be
		// non-null except for types 5 and 6; commissionId is required for types 5 and 6 or when
		// user scope contains 3, so userScopeList must be set for other types. The start must not
		// be after the end. For type 2 each rule needs content and condition type, may not use
		// content type 1, and content types 2 and 3 need condition and content values.
		this.validateIsNull(promotionInputDTO, "参数不能为空");
		// 促销活动有效期间
		this.validateIsNull(promotionInputDTO.getStartTime(), "促销活动开始时间不能为空");
		this.validateIsNull(promotionInputDTO.getEndTime(), "促销活动结束时间不能为空");
		// 促销活动标题  
		this.validateIsNull(promotionInputDTO.getPromTitle(), "促销活动标题不能为空");
		// 促销方式
		this.validateIsNull(promotionInputDTO.getPromType(), "促销类型不能为空");
		// 促销规则必填
		if (promotionInputDTO.getPromType().intValue() != 5 
				&& promotionInputDTO.getPromType().intValue() != 6) {
			this.validateIsNull(promotionInputDTO.getPromotionRuleList(), "促销活动规则不能为空");
		}
		if (promotionInputDTO.getPromType().intValue() == 5 
				|| promotionInputDTO.getPromType().intValue() == 6 
				|| promotionInputDTO.getUserScopeList().contains(3)) {
			this.validateIsNull(promotionInputDTO.getCommissionId(), "代理商模式id不能为空");
		}
		
		if (promotionInputDTO.getStartTime().after(promotionInputDTO.getEndTime())) {
			LogUtils.getLogger(getClass()).error("促销活动开始时间不能大于结束时间");
			throw OdyExceptionFactory.businessException("050385");
		}

		List<PromotionRuleInputDTO> promotionRuleInputDTOList = promotionInputDTO.getPromotionRuleList();
		if (Collections3.isNotEmpty(promotionRuleInputDTOList)) {
			for (PromotionRuleInputDTO promotionRuleInputDTO : promotionRuleInputDTOList) {
				// 优惠方式必填
				if (promotionInputDTO.getPromType().intValue() == 2) {
					this.validateIsNull(promotionRuleInputDTO.getContentType(), "促销规则方式不能为空");
					if (promotionInputDTO.getPromType().intValue() == 2) {
						this.validateIsNull(promotionRuleInputDTO.getConditionType(), "满额促销的满额类型不能为空");
						// 满额促销不能选特价
						if (promotionRuleInputDTO.getContentType().intValue() == 1) {
							LogUtils.getLogger(getClass()).error("满额促销不能选特价");
							throw OdyExceptionFactory.businessException("050386");
						}
					}
					// 折扣或者折价
					if (promotionRuleInputDTO.getContentType().intValue() == 2
							|| promotionRuleInputDTO.getContentType().intValue() == 3) {
						// 优惠条件数量
						this.validateIsNull(promotionRuleInputDTO.getConditionValue(), "折扣或折价的优惠条件不能为空");
						// 优惠内容数值
						this.validateIsNull(promotionRuleInputDTO.getContentValue(), "折扣或折价的优惠内容不能为空");
					}

				}
			}
		}

	}
	
	private void validateIsNull(Object obj, String errMsg) {
		// Logs errMsg and throws a business exception carrying it; empty strings and empty lists
		// pass.
		if (obj == null) {
			LogUtils.getLogger(getClass()).error(errMsg);
			throw OdyExceptionFactory.businessException("050112", errMsg);
		}
	}

    /**
     * Applies an edit to an existing promotion of the current company. Order: conflict checks,
     * load, channel comparison and possible merchant/selection reset, status check, type-dependent
     * rule rewrite, theme config insert, type-14 slot sync, possible scope cleanup, the promotion
     * row update, theme links and, for type 13, presell times on single rules. Returns true, or
     * throws when the promotion is not found.
     */
    public boolean updatePromotionWithTx(PromotionInputDTO promotionInputDTO) {
        Long companyId = SystemContext.getCompanyId();
        this.validateRushBuyPromotionTimeRepeat(promotionInputDTO);
        if (new Integer(12).equals(promotionInputDTO.getPromType())) {
            checkPaymentPromotionConflict(promotionInputDTO, companyId);
        }
        PromotionPOExample pExample = new PromotionPOExample();
        PromotionPOExample.Criteria pCriteria = pExample.createCriteria();
        pCriteria.andIdEqualTo(promotionInputDTO.getPromotionId());
        pCriteria.andCompanyIdEqualTo(companyId);
        List<PromotionPO> promotionList = null;
        promotionList  = promotionDAO.selectByExample(pExample);
        if (promotionList != null && !promotionList.isEmpty()) {
            PromotionPO promotion = promotionList.get(0);
            List<MktThemeConfigPO> mktThemeConfigList = Lists.newArrayList();
            // Currently stored channel codes (live type-13 configs) of the promotion, compared
            // below with the input's channel list as sets.
            MktThemeConfigPOExample configPOExample = new MktThemeConfigPOExample();
            MktThemeConfigPOExample.Criteria configCriteria = configPOExample.createCriteria();
            configCriteria.andRefThemeEqualTo(promotion.getId());
            configCriteria.andRefTypeEqualTo(2);
            configCriteria.andTypeEqualTo(13);
            configCriteria.andCompanyIdEqualTo(promotion.getCompanyId());
            configCriteria.andIsDeletedEqualTo(0);
            mktThemeConfigList = this.mktThemeConfigReadManage.queryMktThemeConfigList1(configPOExample);
            // true only when the stored channel codes and the input channel codes are the same set
            boolean channelCodesChanages = false;
            List<String> channelCodeByInput = promotionInputDTO.getChannelCodes();
            // If only one of the stored and input channel lists is empty, channelCodesChanages
            // stays false; if both are empty it is true. False triggers both the
            // merchant/selection reset and the scope deletion further down.
            if (Collections3.isNotEmpty(mktThemeConfigList) && Collections3.isNotEmpty(channelCodeByInput)) {
                List<String> channelCodesByQuery = Collections3.extractToList(mktThemeConfigList, "value");
                channelCodesChanages = channelCodesByQuery.containsAll(channelCodeByInput) && channelCodeByInput.containsAll(channelCodesByQuery);
            } else if (Collections3.isEmpty(mktThemeConfigList) && Collections3.isEmpty(channelCodeByInput)) {
                channelCodesChanages = true;
            }
            // A changed activity type, merchant type or selection range (only when both sides are
            // set), or a changed channel set, flags every merchant, scope record and schedule
            // product of the promotion.
            if ((promotion.getActivityType() != null && promotionInputDTO.getActivityType() != null && promotion.getActivityType().intValue() != promotionInputDTO.getActivityType().intValue())
                    || ((promotion.getMerchantType() != null && promotionInputDTO.getMerchantType() != null && promotion.getMerchantType().intValue() != promotionInputDTO.getMerchantType().intValue()))
                    || (promotion.getSelectionRange() != null && promotionInputDTO.getSelectionRange() != null && promotion.getSelectionRange().intValue() != promotionInputDTO.getSelectionRange().intValue())
                    || !channelCodesChanages) {
                this.resetMerchantsAndSelections(promotionInputDTO.getPromotionId());
            }

            // The status check runs after the reset above; types other than 26 may only be edited
            // in status 0 or 3.
            int promotionStatus = promotion.getStatus().intValue();
            //待提交状态，促销信息可以进行修改
            if (promotion.getPromType() != 26 &&
                    !(promotionStatus == 0 || promotionStatus == 3)) {
                LogUtils.getLogger(this.getClass()).error("促销活动已提交审核，不能修改,promotionId="
                        + promotionInputDTO.getPromotionId() + ",companyId=" + companyId);
                throw OdyExceptionFactory.businessException("050388");
            }

            // pRecord is a full DTO copy written selectively at the end, so fields left null in
            // the input keep their stored values.
            PromotionPO pRecord = new PromotionPO();
            BeanMapper.copy(promotionInputDTO, pRecord);

            // Gift content types recompute isSuperposition from the gift rule the same way as on
            // create.
            if (pRecord.getContentType().intValue() == 4 ||
                    pRecord.getContentType().intValue() == 5
                    || pRecord.getContentType().intValue() == 14) {
                pRecord.setGiftRule(promotionInputDTO.getPromotionGiftRule());
                if (promotionInputDTO.getPromotionGiftRule() == 2) {
                    pRecord.setIsSuperposition(1);
                } else if (promotionInputDTO.getPromotionGiftRule() == 1) {
                    pRecord.setIsSuperposition(0);
                }
            }
            this.processPromotionType(pRecord, promotionInputDTO);
            pRecord.setRuleDescLan2(promotionInputDTO.getRuleDescLan2());
            // Rules are rewritten only for types outside 1, 5, 6, 7 and 15 and front types
            // 1028-1030. Types 4 and 11 use the reset branch further down. Other types flag all
            // existing rules and insert the input rules again with fresh ids and levels, but only
            // when the input has rules.
            List<Integer> promTypes = Arrays.asList(1, 5, 6, 7, 15);
            List<Integer> frontPromotionTypes = Arrays.asList(1028, 1029, 1030);
            if (!promTypes.contains(promotionInputDTO.getPromType()) && !frontPromotionTypes.contains(promotionInputDTO.getFrontPromotionType())) {
                if (promotionInputDTO.getPromType() != 4 && promotionInputDTO.getPromType() != 11) {
                    List<PromotionRulePO> prRecords = null;
                    if (Collections3.isNotEmpty(promotionInputDTO.getPromotionRuleList())) {
                        prRecords = BeanMapper.mapList(promotionInputDTO.getPromotionRuleList(), PromotionRulePO.class);
                    }
                    if (Collections3.isNotEmpty(prRecords)) {
                        // Sort direction matches creation: ascending for condition type 3 or type
                        // 17, descending otherwise.
                        if (!Integer.valueOf(3).equals(promotionInputDTO.getConditionType()) && !Integer.valueOf(17).equals(promotionInputDTO.getPromType())) {
                            Collections.sort(prRecords, new Comparator<PromotionRulePO>() {
                                @Override
                                public int compare(PromotionRulePO o1, PromotionRulePO o2) {
                                    if (o1.getConditionValue() == null || o2.getConditionValue() == null) {
                                        return 0;
                                    }
                                    return o2.getConditionValue().compareTo(o1.getConditionValue());
                                }
                            });
                        } else {
                            Collections.sort(prRecords, new Comparator<PromotionRulePO>() {
                                @Override
                                public int compare(PromotionRulePO o1, PromotionRulePO o2) {
                                    if (o1.getConditionValue() == null || o2.getConditionValue() == null) {
                                        return 0;
                                    }
                                    return o1.getConditionValue().compareTo(o2.getConditionValue());
                                }
                            });
                        }
                        PromotionRulePO delRecord = new PromotionRulePO();
                        delRecord.setIsDeleted(1);
                        delRecord.setUpdateTime(new Date());
                        PromotionRulePOExample delExample = new PromotionRulePOExample();
                        delExample.createCriteria().andPromotionIdEqualTo(promotionInputDTO.getPromotionId()).andCompanyIdEqualTo(companyId);
                        promotionRuleDAOWrite.updateByExampleSelective(delRecord, delExample);
                        Date conditionStartTime = promotionInputDTO.getStartTime();
                        int level = 1;
                        for (int i = 0; i < prRecords.size(); i++) {
                            PromotionRulePO prRecord = prRecords.get(i);
                            // Ids are cleared so each rule is inserted as a new row instead of
                            // reviving a flagged one.
                            prRecord.setId(null);
                            prRecord.setLevel(level++);
                            prRecord.setPromotionId(promotionInputDTO.getPromotionId());
                            prRecord.setCompanyId(companyId);
                            prRecord.setIsDeleted(0);
                            if (Integer.valueOf(3).equals(promotionInputDTO.getConditionType())) {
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
                            promotionRuleDAOWrite.insert(prRecord);
                        }
                    }
                    // Type 12 updates the live limit rules of the promotion with the new values
                    // and inserts one when no row was updated.
                    if (new Integer(12).equals(promotionInputDTO.getPromType())) {//支付限价促销更新/新增限购信息
                        PromotionLimitRulePO promotionLimitRule = this.convertPromotionLimitRulePO(promotionInputDTO, promotion.getId(), companyId);
                        if (promotionLimitRule != null) {
                            PromotionLimitRulePOExample promotionLimitRuleExample = new PromotionLimitRulePOExample();
                            promotionLimitRuleExample.createCriteria().andPromotionIdEqualTo(promotion.getId()).
                                    andCompanyIdEqualTo(companyId).andIsDeletedEqualTo(0);
                            int resultCount = this.promotionLimitRuleDAO.updateByExampleSelective(promotionLimitRule, promotionLimitRuleExample);
                            if (resultCount <= 0) {
                                this.insertWithTx(promotionLimitRule);
                            }
                        }
                    }
                } else {
                    //优惠券，赠品修改时需要全部删除重新增加
                    PromotionRulePOExample ruleExample = new PromotionRulePOExample();
                    // The first live rule's condition type stands for the stored one. Type 4
                    // resets when gift type, content type, gift rule, condition type or rule count
                    // change; type 11 only when the condition type changes. The stored giftType,
                    // contentType and giftRule and the input conditionType must be non-null here.
                    ruleExample.createCriteria().andIsDeletedEqualTo(0).andPromotionIdEqualTo(promotionInputDTO.getPromotionId());
                    List<PromotionRulePO> rules = new ArrayList<>();
                    rules = promotionRuleDAOWrite.selectByExample(ruleExample);
                    Integer conditionType = null;
                    if (Collections3.isNotEmpty(rules)) {
                        conditionType = rules.get(0).getConditionType();
                    }
                    boolean resetFlg = false;
                    List<PromotionRuleInputDTO> promotionRuleList = promotionInputDTO.getPromotionRuleList();
                    if (promotionRuleList == null) {
                        promotionRuleList = new ArrayList<>();
                    }
                    if (promotionInputDTO.getPromType() == 4) {
                        if (!promotion.getGiftType().equals(promotionInputDTO.getGiftType())
                                || !promotion.getContentType().equals(promotionInputDTO.getContentType())
                                || !promotion.getGiftRule().equals(promotionInputDTO.getPromotionGiftRule())
                                || !promotionInputDTO.getConditionType().equals(conditionType)
                                || rules.size() != promotionRuleList.size()) {
                            resetFlg = true;
                        }
                    } else if (promotionInputDTO.getPromType() == 11) {
                        if (!promotionInputDTO.getConditionType().equals(conditionType)) {
                            resetFlg = true;
                        }
                    }
                    if (resetFlg) {

                        // Switching into or out of content type 5 also flags all live scope
                        // records of the promotion.
                        if ((promotionInputDTO.getContentType() == 5
                                || promotion.getContentType() == 5) && !promotionInputDTO.getContentType().equals(promotion.getContentType())) {

                            PromotionScopeRecordPO promotionScopeRecord = new PromotionScopeRecordPO();
                            promotionScopeRecord.setIsDeleted(1);
                            PromotionScopeRecordPOExample promotionScopeRecordPOExample = new PromotionScopeRecordPOExample();
                            promotionScopeRecordPOExample.createCriteria().andPromotionIdEqualTo(promotion.getId()).andCompanyIdEqualTo(companyId).andIsDeletedEqualTo(0);
                            promotionScopeRecordDAO.updateByExampleSelective(promotionScopeRecord, promotionScopeRecordPOExample);
                        }
                        // A reset flags live limit rules, gift items and rules, then writes new
                        // rules: the input rules for front type 1007, otherwise one default rule
                        // with content value 1 and giftShowType 2.
                        PromotionLimitRulePO promotionLimitRule = new PromotionLimitRulePO();
                        promotionLimitRule.setIsDeleted(1);
                        PromotionLimitRulePOExample promotionLimitRuleExample = new PromotionLimitRulePOExample();
                        promotionLimitRuleExample.createCriteria().andPromotionIdEqualTo(promotion.getId()).
                                andCompanyIdEqualTo(companyId).andIsDeletedEqualTo(0);
                        promotionLimitRuleDAO.updateByExampleSelective(promotionLimitRule, promotionLimitRuleExample);

                        PromotionGiftItemPO promotionGiftItem = new PromotionGiftItemPO();
                        promotionGiftItem.setIsDeleted(1);
                        PromotionGiftItemPOExample promotionGiftItemExample = new PromotionGiftItemPOExample();
                        promotionGiftItemExample.createCriteria().andPromotionIdEqualTo(promotion.getId()).andCompanyIdEqualTo(companyId).andIsDeletedEqualTo(0);
                        promotionGiftItemDAO.updateByExampleSelective(promotionGiftItem, promotionGiftItemExample);
                        PromotionRulePO promotionRule = new PromotionRulePO();
                        promotionRule.setIsDeleted(1);
                        PromotionRulePOExample promotionRuleExample = new PromotionRulePOExample();
                        promotionRuleExample.createCriteria().andPromotionIdEqualTo(promotion.getId()).andCompanyIdEqualTo(companyId).andIsDeletedEqualTo(0);
                        promotionRuleDAOWrite.updateByExampleSelective(promotionRule, promotionRuleExample);
                        if (Integer.valueOf(1007).equals(pRecord.getFrontPromotionType())) {
                            List<PromotionRulePO> promotionRuleInputList = null;
                            if (Collections3.isNotEmpty(promotionRuleList)) {
                                promotionRuleInputList = BeanMapper.mapList(promotionRuleList, PromotionRulePO.class);
                            }
                            if (Collections3.isNotEmpty(promotionRuleInputList)) {
                                Collections.sort(promotionRuleInputList, new Comparator<PromotionRulePO>() {
                                    @Override
                                    public int compare(PromotionRulePO o1, PromotionRulePO o2) {
                                        if (o1.getConditionValue() == null || o2.getConditionValue() == null) {
                                            return 0;
                                        }
                                        return o2.getConditionValue().compareTo(o1.getConditionValue());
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
                                    promotionRuleInput.setIsDeleted(0);
                                }
                                promotionRuleDAOWrite.batchInsert(promotionRuleInputList);
                            }
                        } else {
                            PromotionRulePO newPromotionRule = new PromotionRulePO();
                            newPromotionRule.setPromotionId(promotion.getId());
                            newPromotionRule.setConditionType(promotionInputDTO.getConditionType());
                            newPromotionRule.setContentType(promotionInputDTO.getContentType());
                            newPromotionRule.setLevel(1);
                            newPromotionRule.setGiftShowType(2);
                            newPromotionRule.setContentValue(1);
                            newPromotionRule.setCompanyId(companyId);
                            newPromotionRule.setCreateUserid(UserContainer.getUserInfo().getUserId());
                            newPromotionRule.setIsDeleted(0);
                            promotionRuleDAOWrite.insert(newPromotionRule);
                        }
                    } else {
                        // Without a reset, front type 1007 still replaces its rules with the input
                        // ones; other types keep their rules. Failures here are logged and
                        // rethrown as a business error with the cause attached.
                        if (Integer.valueOf(1007).equals(pRecord.getFrontPromotionType())) {
                            try {
                                PromotionRulePO promotionRule = new PromotionRulePO();
                                promotionRule.setIsDeleted(1);
                                PromotionRulePOExample promotionRuleExample = new PromotionRulePOExample();
                                promotionRuleExample.createCriteria().andPromotionIdEqualTo(promotion.getId()).andCompanyIdEqualTo(companyId).andIsDeletedEqualTo(0);
                                promotionRuleDAOWrite.updateByExampleSelective(promotionRule, promotionRuleExample);
                                List<PromotionRulePO> promotionRuleInputList = null;
                                if (Collections3.isNotEmpty(promotionInputDTO.getPromotionRuleList())) {
                                    promotionRuleInputList = BeanMapper.mapList(promotionInputDTO.getPromotionRuleList(), PromotionRulePO.class);
                                }

                                if (Collections3.isNotEmpty(promotionRuleInputList)) {
                                    Collections.sort(promotionRuleInputList, new Comparator<PromotionRulePO>() {
                                        @Override
                                        public int compare(PromotionRulePO o1, PromotionRulePO o2) {
                                            if (o1.getConditionValue() == null || o2.getConditionValue() == null) {
                                                return 0;
                                            }
                                            return o2.getConditionValue().compareTo(o1.getConditionValue());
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
                                        promotionRuleInput.setIsDeleted(0);
                                    }
                                    promotionRuleDAOWrite.batchInsert(promotionRuleInputList);
                                }
                            } catch (Exception e) {
                                OdyExceptionFactory.log(e);
                                LogUtils.getLogger(this.getClass()).error("促销修改促销规则异常,promotionId="
                                        + promotionInputDTO.getPromotionId() + ",companyId=" + companyId, e);
                                throw OdyExceptionFactory.businessException(e, "050371");
                            }
                        }
                    }
                }
            }
            // Theme config rows are rebuilt from the input and passed to insertMktThemeConfig, as
            // on create.
            List<MktThemeConfigInputDto> mktThemeConfigInputDtoList = convertMktThemeConfig(promotionInputDTO, promotionInputDTO.getPromotionId(), companyId);
            if (!mktThemeConfigInputDtoList.isEmpty()) {
                this.mktThemeConfigWriteManage.insertMktThemeConfig(mktThemeConfigInputDtoList, UserContainer.getUserInfo().getUserId());
            }


            if (promotionInputDTO.getPromType() == 14) {
                this.operateActivitySchedule(promotionInputDTO);
            }
            //一般促销（1）和返券促销（7）支持选品设置
            //判断是否修改提供方或者范围类性，若有修改则需删除选品设置记录
            if (!promotion.getContentType().equals(promotionInputDTO.getContentType())
                    && (promotion.getPromType() == 1 || promotion.getPromType() == 7)
                    || !channelCodesChanages) {
                this.deleteScopeInfo(promotionInputDTO.getPromotionId(), promotionInputDTO.getMerchantIdList());
            }

            promotionDAO.updateByExampleSelective(pRecord, pExample);
            // Theme links are refreshed only when the copied record has a positive id.
            if (pRecord.getId() != null && pRecord.getId() > 0) {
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
                CommonInputDTO<ActivityThemeInputDTO> commonInputDTO1 = null;
                commonInputDTO1 = CommonInputDTO.commonInputDTO(inputDTO);
                this.batchsetActivityThemeRelateWithTx(commonInputDTO1);
            }

            // Type 13 pushes presell final start/end and delivery time to every single rule of the
            // promotion; null values leave the stored ones, since the update is selective.
            if (promotionInputDTO.getPromType() == 13) {
                PromotionSingleRulePOExample singleExample = new PromotionSingleRulePOExample();
                singleExample.createCriteria().andPromotionIdEqualTo(promotionInputDTO.getPromotionId()).andCompanyIdEqualTo(companyId);
                PromotionSingleRulePO singleRecord = new PromotionSingleRulePO();
                singleRecord.setPresellFinalStartTime(promotionInputDTO.getPresellFinalStartTime());
                singleRecord.setPresellFinalEndTime(promotionInputDTO.getPresellFinalEndTime());
                singleRecord.setDeliveryTime(promotionInputDTO.getDeliveryTime());
                promotionSingleRuleDAO.updateByExampleSelective(singleRecord, singleExample);
            }
            return true;
        } else {
            LogUtils.getLogger(this.getClass()).error("查不到该促销活动,promotionId="
                    + promotionInputDTO.getPromotionId() + ",companyId=" + companyId);
            throw OdyExceptionFactory.businessException("050387");
        }
    }

	private void resetMerchantsAndSelections(Long promotionId) {
		// Flags every merchant, scope record and schedule product of the promotion, whatever their
		// company or current isDeleted value.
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
	private void operateActivitySchedule(PromotionInputDTO promotionInputDTO) {
		// Syncs type-14 slots with the input: entries without id are inserted, entries with an id
		// are updated only when their times differ from the stored slot or the slot was not found,
		// and stored slots missing from the input are flagged together with their products. Stored
		// slots are read by refType 1 and promotion id without an isDeleted filter. The input list
		// is non-empty because conversion rejects type 14 without slots.
		ActivitySchedulePOExample example = new ActivitySchedulePOExample();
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
				if(checkSingleActivitySchedule(idActivitySchedulePOMap,activityScheduleDTO)){
					activityScheduleListForUpdate.add(activityScheduleDTO);
				}
			}
		}
		for (Long oldId : oldActivityScheduleIdList) {
			if (!newActivityScheduleIdList.contains(oldId)) {
				activityScheduleIdListForDel.add(oldId);
			}
		}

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

		// New slots get fresh SEQUtil ids, isDeleted 0 and the current company; their refThemeId
		// and refType come from the DTO.
		if (Collections3.isNotEmpty(activityScheduleListForAdd)) {
			List<ActivitySchedulePO> recordList = BeanMapper.mapList(activityScheduleListForAdd, ActivitySchedulePO.class);
			for (ActivitySchedulePO po : recordList) {
				po.setId(SEQUtil.getUUID());
				po.setIsDeleted(0);
				po.setCompanyId(SystemContext.getCompanyId());
			}
			activityScheduleDAO.batchInsert(recordList);
		}
		if (Collections3.isNotEmpty(activityScheduleListForUpdate)) {
			List<ActivitySchedulePO> recordList = new ArrayList<>();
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
	private void deleteScopeInfo(Long promotionId, List<Long> merchantIds) {
		// Flags all single rules and limit rules of the promotion in the current company, and its
		// scope records, limited to the given merchants when that list is non-empty.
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
	private Boolean checkSingleActivitySchedule(Map<Long, ActivitySchedulePO> idActivitySchedulePOMap,ActivityScheduleDTO activityScheduleDTO) {
		// Returns false only when the stored slot exists and both its start and end equal the
		// input; a missing map or slot counts as changed.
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
	private void validateUpdatePromotionInput(PromotionInputDTO promotionInputDTO) {
		// Runs the create validation, then requires the promotion id; types 2 and 3 also check
		// that a rule list is present.
		validatePromotionInput(promotionInputDTO);
		validateIsNull(promotionInputDTO.getPromotionId(), "促销活动ID不能为空");
		validateIsNull(promotionInputDTO.getPromType(), "促销类型不能为空");
		if (promotionInputDTO.getPromType().intValue() == 3
				|| promotionInputDTO.getPromType().intValue() == 2) {
			validateIsNull(promotionInputDTO.getPromotionRuleList(), "促销活动规则不能为空");
		}
	}

	private boolean stopPromotionWithTx(Long id) {
		// Stops a promotion that is in status 4 or 2: it becomes status 6 and unavailable. Its
		// SKUs are made unavailable, promotions linked to a type-14 activity through schedule refs
		// are stopped too, refType-1 attend records get status 2 with open times cut to now, a
		// close log is sent, caches for the SKUs' mp ids are cleared, and the POS promotion update
		// time is written.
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
		List<PromotionSkuPO> skus = null;
		// SKUs are read before the update so their mp ids are still available for cache removal at
		// the end.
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
			for (ActivityAttendPO attend : attends) {
				ActivityAttendPO record = new ActivityAttendPO();
				record.setId(attend.getId());
				record.setCompanyId(attend.getCompanyId());
				record.setStatus(2);
				// A missing start or end becomes now; an attend that has not started yet is
				// collapsed to now-now, and one still running ends now. Example: a running attend
				// with its end in the future keeps its start and gets end = now.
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
		if (Collections3.isNotEmpty(skus)) {
			List<Long> mpIds = Collections3.extractToList(skus, "mpId");
			removePromotionCache(mpIds, companyId, id, promotionIds);
		}
		Date now = null;
		// The timestamp comes from the database clock through the ext DAO rather than from the
		// JVM.
		now = this.promotionExtDAO.getCurrentTime();
		POSCache.writePromotionUpdateTime(Long.valueOf(now.getTime()).longValue());
		return true;
	}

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
		// The qualifying ids are stopped as status 6 and unavailable, and their SKUs are flagged
		// deleted (isDeleted 1), whereas stopPromotionWithTx only makes the stopped promotion's
		// SKUs unavailable.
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

	private void removePromotionCache(List<Long> mpIds, Long companyId, Long id, List<Long> promotionIds) {
		// The SKU cache is cleared first; the mp cache of linked promotions needs channel codes
		// and is skipped when there are none. Failures are logged and not propagated to the
		// caller.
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
	
	

    @Override
    public boolean copyPromotionWithTx(Long id) {

        // Copies a promotion with its merchants, rules, scope records, gift items (channel code
        // "-1"), limit rules (not for type 17), single rules and theme configs. The copy gets a
        // suffixed title, status 0, available, the current user as creator, a fresh priority and
        // no remark. Old rule ids are mapped to new ones so scope, gift and limit rows point at
        // the copied rules. Each stage turns a failure into its own business error.
        Long companyId = SystemContext.getCompanyId();

        PromotionPO promotion = null;
        promotion = promotionDAO.selectByPrimaryKey(id);
        if (promotion == null) {
            LogUtils.getLogger(getClass()).error("查不到该促销活动,promotionId=" + id);
            throw OdyExceptionFactory.businessException("050387");
        }

        //取出商家
        PromotionMerchantPOExample mes = new PromotionMerchantPOExample();
        mes.createCriteria().andPromotionIdEqualTo(id).andIsDeletedEqualTo(0).andCompanyIdEqualTo(companyId);
        List<PromotionMerchantPO> pmls = null;
        pmls = promotionMerchantDAO.selectByExample(mes);

        //取出规则
        PromotionRulePOExample prExample = new PromotionRulePOExample();
        prExample.createCriteria().andPromotionIdEqualTo(id).andIsDeletedEqualTo(0).andCompanyIdEqualTo(companyId);
        List<PromotionRulePO> prls = null;
        prls = promotionRuleDAOWrite.selectByExample(prExample);

        //取出选品
        PromotionScopeRecordPOExample promotionScopeRecordExample = new PromotionScopeRecordPOExample();
        promotionScopeRecordExample.createCriteria().andPromotionIdEqualTo(id).andIsDeletedEqualTo(0).andCompanyIdEqualTo(companyId);
        List<PromotionScopeRecordPO> psrls = null;
        psrls = promotionScopeRecordDAO.selectByExample(promotionScopeRecordExample);

        //取出赠品
        PromotionGiftItemPOExample promotionGiftItemExample = new PromotionGiftItemPOExample();
        promotionGiftItemExample.createCriteria().andPromotionIdEqualTo(id).andIsDeletedEqualTo(0).andCompanyIdEqualTo(companyId).andChannelCodeEqualTo("-1");
        List<PromotionGiftItemPO> pgtls = null;
        pgtls = promotionGiftItemDAO.selectByExample(promotionGiftItemExample);

        //取出促销限制
        PromotionLimitRulePOExample promLimitRuleExample = new PromotionLimitRulePOExample();
        promLimitRuleExample.createCriteria().andPromotionIdEqualTo(id).andIsDeletedEqualTo(0).andCompanyIdEqualTo(companyId);
        List<PromotionLimitRulePO> plrls = null;
        if (!Integer.valueOf(17).equals(promotion.getPromType())) {
            plrls = promotionLimitRuleDAO.selectByExample(promLimitRuleExample);
        }

        //取出代理商规则
        PromotionSingleRulePOExample promotionSingleRuleExample = new PromotionSingleRulePOExample();
        promotionSingleRuleExample.createCriteria().andPromotionIdEqualTo(id).andCompanyIdEqualTo(companyId);
        List<PromotionSingleRulePO> psrList = null;
        psrList = promotionSingleRuleDAO.selectByExample(promotionSingleRuleExample);

        //取出主题关联
        MktThemeConfigPOExample mktThemeConfigExample = new MktThemeConfigPOExample();
        mktThemeConfigExample.createCriteria().andRefTypeEqualTo(2)
                .andRefThemeEqualTo(id).andCompanyIdEqualTo(companyId);
        List<MktThemeConfigPO> mtcList = null;
        mtcList = mktThemeConfigReadManage.queryMktThemeConfigList1(mktThemeConfigExample);

        Long newPromotionId = null;
        //插入促销活动
        String copyPromTitle = promotion.getPromTitle() + " - " + I18nUtils.getI18n("\u590d\u5236");
        promotion.setPromTitle(copyPromTitle);
        // The loaded entity itself becomes the new row: clearing its id makes the insert create a
        // record, and later reads of promotion see the copy's values.
        promotion.setId(null);
        promotion.setCreateTime(new Date());
        promotion.setStatus(0);
        promotion.setIsAvailable(1);
        promotion.setCreateUsername(UserContainer.getUserInfo().getUsername());
        promotion.setCreateUserid(UserContainer.getUserInfo().getUserId());

        Integer maxPriority = promotionExtDAO.selectMaxPriority();
        Integer priority = calculatePriority(maxPriority);
        // -1 means calculatePriority found no free priority.
        if (priority == -1) {
            throw OdyExceptionFactory.businessException("050404");
        }
        promotion.setPriority(priority);

        promotion.setRemark(null);

        promotionDAO.insert(promotion);
        newPromotionId = promotion.getId();


        //插入促销商家
        try {
            if (Collections3.isNotEmpty(pmls)) {
                for (PromotionMerchantPO pm : pmls) {
                    pm.setId(null);
                    pm.setPromotionId(newPromotionId);
                    pm.setCreateTime(new Date());
                    pm.setCreateUserid(UserContainer.getUserInfo().getUserId());
                    pm.setCreateUsername(UserContainer.getUserInfo().getUsername());
                    promotionMerchantDAO.insert(pm);
                }
            }
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            LogUtils.getLogger(getClass()).error("插入促销商家出错,promotionId=" + id, e);
            throw OdyExceptionFactory.businessException(e, "050405");
        }

        Map<Long, Long> promotionRuleIdMap = new HashMap<Long, Long>();
        //插入促销代理商升级
        try {
            if (Collections3.isNotEmpty(prls)) {
                for (PromotionRulePO pr : prls) {
                    Long promotionRuleId = pr.getId();
                    pr.setId(null);
                    pr.setPromotionId(newPromotionId);
                    pr.setCreateTime(new Date());
                    promotionRuleDAOWrite.insert(pr);
                    // The insert writes the new id back, which is recorded against the old rule id
                    // for remapping.
                    promotionRuleIdMap.put(promotionRuleId, pr.getId());
                }
            }
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            LogUtils.getLogger(getClass()).error("插入促销代理商升级出错,promotionId=" + id, e);
            throw OdyExceptionFactory.businessException(e, "050406");
        }

        //插入 促销选品
        try {
            if (Collections3.isNotEmpty(psrls)) {
                for (PromotionScopeRecordPO psr : psrls) {

                    //排除部分选品到单品 这时候的促销选品数据不用复制
                    if ((promotion.getPromType() == 9 && promotion.getSelectionRange() == 3 && psr.getIsMutex() != 0)
                            || (Integer.valueOf(4).equals(promotion.getScopeType()) && Integer.valueOf(3).equals(promotion.getMerchantType()) && Integer.valueOf(1).equals(psr.getScopeType()))) {
                        continue;
                    }

                    psr.setId(null);
                    psr.setPromotionId(newPromotionId);
                    psr.setPromotionRuleId(promotionRuleIdMap.get(psr.getPromotionRuleId()));
                    psr.setCreateTime(new Date());
                    psr.setCreateUserid(UserContainer.getUserInfo().getUserId());
                    psr.setCreateUsername(UserContainer.getUserInfo().getUsername());
                    psr.setIsAvailable(1);
                    psr.setIsUplimit(1);
                    //设置排他范围
                    psr.setIsMutex(!Integer.valueOf(4).equals(psr.getIsMutex()) ? 0 : psr.getIsMutex());

                    if (psr.getSortIndex() == null) {
                        psr.setSortIndex(0);
                    }
                    promotionScopeRecordDAO.insert(psr);

                }
            }
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            LogUtils.getLogger(getClass()).error("插入促销选品出错,promotionId=" + id, e);
            throw OdyExceptionFactory.businessException(e, "050407");
        }

        //插入赠品
        try {
            if (Collections3.isNotEmpty(pgtls)) {
                for (PromotionGiftItemPO pgt : pgtls) {
                    Long promotionRuleId = pgt.getPromotionRuleId();
                    if (promotionRuleId != null) {
                        Long newPromotionRuleId = promotionRuleIdMap.get(promotionRuleId);
                        if (newPromotionRuleId != null) {
                            pgt.setPromotionRuleId(newPromotionRuleId);
                        }
                    }
                    pgt.setId(null);//避免主键重复插入错误
                    pgt.setPromotionId(newPromotionId);
                    pgt.setCreateTime(new Date());
                    pgt.setCreateUserid(UserContainer.getUserInfo().getUserId());
                    pgt.setCreateUsername(UserContainer.getUserInfo().getUsername());
                    promotionGiftItemDAO.insert(pgt);
                }
            }
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            LogUtils.getLogger(getClass()).error("插入促销赠品出错,promotionId=" + id, e);
            throw OdyExceptionFactory.businessException(e, "050408");
        }

        //插入促销限制
        try {
            if (Collections3.isNotEmpty(plrls)) {
                for (PromotionLimitRulePO plr : plrls) {
                    //排除部分商家到商品 不复制这种促销活动的限制规则
                    if (Integer.valueOf(4).equals(promotion.getScopeType()) && Integer.valueOf(3).equals(promotion.getMerchantType()) && Integer.valueOf(3).equals(plr.getLimitType())) {
                        continue;
                    }

                    Long promotionRuleId = plr.getPromotionRuleId();
                    if (promotionRuleId != null) {
                        Long newPromotionRuleId = promotionRuleIdMap.get(promotionRuleId);
                        if (newPromotionRuleId != null) {
                            plr.setPromotionRuleId(newPromotionRuleId);
                        }
                    }
                    if (Integer.valueOf(1).equals(plr.getLimitType())) {
                        //指定商品使用该促销的限制 必须换成新的promId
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
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            LogUtils.getLogger(getClass()).error("插入促销限制出错,promotionId=" + id, e);
            throw OdyExceptionFactory.businessException(e, "050409");
        }

        //插入代理商规则
        try {
            if (Collections3.isNotEmpty(psrList)) {
                // Single rules were read without an isDeleted filter, so deleted ones are copied
                // as well.
                for (PromotionSingleRulePO psr : psrList) {
                    psr.setId(null);
                    psr.setPromotionId(newPromotionId);
                    psr.setCreateTime(new Date());
                    psr.setCreateUserid(UserContainer.getUserInfo().getUserId());
                    psr.setCreateUsername(UserContainer.getUserInfo().getUsername());
                    promotionSingleRuleDAO.insert(psr);
                }
            }
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            LogUtils.getLogger(getClass()).error("插入促销代理商规则出错,promotionId=" + id, e);
            throw OdyExceptionFactory.businessException(e, "050410");
        }

        //插入促销用户对象和平台限制
        try {
            // Theme configs, also read without an isDeleted filter, are copied in one batch call;
            // only MktManageException is translated into a business error here.
            if (Collections3.isNotEmpty(mtcList)) {

                for (MktThemeConfigPO mkc : mtcList) {
                    mkc.setId(null);
                    mkc.setRefTheme(newPromotionId);
                    mkc.setCreateTime(new Date());
                    mkc.setCreateUserid(UserContainer.getUserInfo().getUserId());
                    mkc.setCreateUsername(UserContainer.getUserInfo().getUsername());
                }
                mktThemeConfigWriteManage.addMktThemeConfigBatch(mtcList);
            }

        } catch (MktManageException e) {
            LogUtils.getLogger(getClass()).error("插入促销促销用户对象和平台限制出错,promotionId=" + id, e);
            throw OdyExceptionFactory.businessException(e, "050411");
        }

        omqRemoteService.sendActivityLog(promotion.getPromType(), promotion.getPromTitle(), newPromotionId, OpLogConstant.OperationType.CLONE.getDesc());
        return true;

    }
    
    private Integer calculatePriority(Integer maxPriority) {
        // Finds a free priority in the hundred-block of the current maximum. null gives 1 and a
        // multiple of 100 gives max + 1. Otherwise it loads the priorities the DAO returns for the
        // block and returns the lowest value from per*100+1 that is absent, or per*100+1 when none
        // are returned. Example: max 257 with 201, 202, 203, 205 and 257 taken returns 204. A
        // fully taken block returns -1.
        if (maxPriority == null) {
            return 1;
        }

        if (maxPriority % 100 == 0) {
            return maxPriority + 1;
        } else {
            int per = maxPriority / 100;
            //取出maxPriority所在百段内已确定的优先级
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("minPriority", per * 100);
            map.put("maxPriority", ((per + 1) * 100));
            List<Integer> priList = promotionExtDAO.selectMinPriorityByMap(map);
            if (Collections3.isEmpty(priList)) {
                //如果数据库没查到  说明该段全是不确定优先级 那么返回该段的第一个优先级
                return per * 100 + 1;
            }
            for (int i = per * 100 + 1; i <= (per + 1) * 100; i++) {
                if (!priList.contains(i)) {
                    return i;
                }
            }
            //如果到了这一步说明该百段的优先级全是确定的 那么递归到下一个百段找优先级

            calculatePriority((per + 1) * 100 + 1);
            //返回-1表示未找到可用优先级
            return -1;
        }
    }
    
    private Boolean deleteMerchantListWithTx(Map<Long, List<Long>> pmMap) {
        //pmMap为空 返回false
        if (Collections3.isEmpty(pmMap)) {
            return Boolean.FALSE;
        }
        Long companyId = SystemContext.getCompanyId();
        List<Long> merchantIds = null;
        Long promotionId = null;
        //只取第一个条目
        Iterator iterator = pmMap.entrySet().iterator();
        if (iterator.hasNext()) {
            Map.Entry<Long, List<Long>> m = (Map.Entry) iterator.next();
            merchantIds = m.getValue();
            promotionId = m.getKey();
        }

        //删除商家
        deletePromotionMerchantBatch(merchantIds, promotionId, SystemContext.getCompanyId());
        //删除商家对应的选品记录
        PromotionScopeRecordPOExample limitExample = new PromotionScopeRecordPOExample();
        limitExample.createCriteria().andPromotionIdEqualTo(promotionId).andMerchantIdIn(merchantIds).andIsDeletedEqualTo(0).andCompanyIdEqualTo(companyId);
        PromotionScopeRecordPO limitRecord = new PromotionScopeRecordPO();
        limitRecord.setIsDeleted(1);
        promotionScopeRecordDAO.updateByExampleSelective(limitRecord, limitExample);

        //删除与商家有关联的排期
        ActivityScheduleMpPOExample asMpExample = new ActivityScheduleMpPOExample();
        asMpExample.createCriteria().andRefThemeIdEqualTo(promotionId).andMerchantIdIn(merchantIds).andIsDeletedEqualTo(0).andCompanyIdEqualTo(companyId);
        ActivityScheduleMpPO asMpRecord = new ActivityScheduleMpPO();
        asMpRecord.setIsDeleted(1);
        activityScheduleMpDAO.updateByExampleSelective(asMpRecord, asMpExample);

        return Boolean.TRUE;
    }
    
    private void deletePromotionMerchantBatch(List<Long> merchantIds, Long promotionId, Long companyId) {

        // Passes merchant ids, promotion id and company id as a map to the ext DAO delete.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("merchantIdList", merchantIds);
        map.put("promotionId", promotionId);
        map.put("companyId", companyId);
        promotionExtDAO.deleteScopeByMerchantANndProm(map);
    }

}
