/*
 * Read-side service for referral codes. It answers shopper queries about owned or usable codes,
 * and serves admin paged lists of activities, codes, use records and rebate records. It also adds
 * referral-code counts to a promotion summary built elsewhere. Most queries follow the same path:
 * a DAO call filtered by the company from SystemContext, then a batch lookup of channel codes from
 * marketing theme config rows (ref type 7, type 13) keyed by theme id, then a per-row conversion
 * into output objects. Private helpers build the display text by filling I18nUtils message
 * templates with BigDecimal values. The class keeps no mutable fields; its fields are injected
 * collaborators and a logger.
 */
package com.calvatro.back.referralCode.business.read.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.back.coupon.business.utils.DateUtil;
import com.calvatro.back.mkt.common.business.read.manage.MktShareInfoReadManage;
import com.calvatro.back.mkt.model.dto.input.MktThemeConfigInputDto;
import com.calvatro.back.mkt.model.dto.output.MktThemeConfigOutputDto;
import com.calvatro.back.mkt.model.dto.result.MktThemeConfigPlainDto;
import com.calvatro.back.osc.OscPageInfoManage;
import com.calvatro.back.referralCode.business.read.ReferralCodeReadManage;
import com.calvatro.back.referralCode.model.constant.ReferralCodeActivityConstant;
import com.calvatro.back.referralCode.model.dto.ReferralCodeRecordInputDTO;
import com.calvatro.basics.common.model.facade.social.dto.ShareCodeOutputDTO;
import com.calvatro.basics.common.model.vo.ShareVO;
import com.calvatro.basics.coupon.model.po.MktShareInfoPO;
import com.calvatro.basics.dao.mkt.MktThemeConfigDAO;
import com.calvatro.basics.dao.referralCode.ReferralCodeRecordDAO;
import com.calvatro.basics.dao.referralCode.ReferralCodeRuleDAO;
import com.calvatro.basics.dao.referralCode.ReferralCodeThemeDAO;
import com.calvatro.basics.dao.referralCode.ReferralCodeUserDAO;
import com.calvatro.basics.mkt.business.read.manage.MktThemeConfigReadManage;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPO;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPOExample;
import com.calvatro.basics.mkt.model.vo.MktFilterConditionVO;
import com.calvatro.basics.promotion.business.utils.Checkouts;
import com.calvatro.basics.promotion.model.dto.input.PromotionViewSummaryStatusDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionViewSummaryTypeDTO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;
import com.calvatro.basics.promotion.model.vo.PromotionSummaryInputVO;
import com.calvatro.basics.promotion.model.vo.PromotionSummaryResultVO;
import com.calvatro.basics.refferralcode.model.dict.ReferralCodeActivityDict;
import com.calvatro.basics.refferralcode.model.dict.ReferralCodeDict;
import com.calvatro.basics.refferralcode.model.dict.ReferralCodeFavorableAndRebateDict;
import com.calvatro.basics.refferralcode.model.dict.ReferralCodeLimitTypeEnum;
import com.calvatro.basics.refferralcode.model.dict.ReferralCodeRuleDict;
import com.calvatro.basics.refferralcode.model.dict.ReferralCodeStatusEnum;
import com.calvatro.basics.refferralcode.model.dto.input.MyReferralCodeInputDTO;
import com.calvatro.basics.refferralcode.model.dto.input.ReferralCodeOrderInputDTO;
import com.calvatro.basics.refferralcode.model.dto.output.ReferralCodeAndRuleAndThemeDTO;
import com.calvatro.basics.refferralcode.model.dto.output.ReferralCodeDetailOutputDTO;
import com.calvatro.basics.refferralcode.model.dto.output.ReferralCodeRebateDTO;
import com.calvatro.basics.refferralcode.model.dto.output.ReferralCodeRuleVO;
import com.calvatro.basics.refferralcode.model.dto.output.ReferralCodeUserOutputDTO;
import com.calvatro.basics.refferralcode.model.po.ReferralCodeRecordPO;
import com.calvatro.basics.refferralcode.model.po.ReferralCodeRecordPOExample;
import com.calvatro.basics.refferralcode.model.po.ReferralCodeRulePO;
import com.calvatro.basics.refferralcode.model.po.ReferralCodeRulePOExample;
import com.calvatro.basics.refferralcode.model.po.ReferralCodeThemePO;
import com.calvatro.basics.refferralcode.model.po.ReferralCodeThemePOExample;
import com.calvatro.basics.refferralcode.model.po.ReferralCodeUserPO;
import com.calvatro.basics.refferralcode.model.po.ReferralCodeUserPOExample;
import com.calvatro.basics.refferralcode.model.vo.ActivityObjectVO;
import com.calvatro.basics.refferralcode.model.vo.PromotionSummaryVO;
import com.calvatro.basics.refferralcode.model.vo.ReferralCodeActivityRequestVO;
import com.calvatro.basics.refferralcode.model.vo.ReferralCodeActivityVO;
import com.calvatro.basics.refferralcode.model.vo.ReferralCodeAndRuleVO;
import com.calvatro.basics.refferralcode.model.vo.ReferralCodeInputVO;
import com.calvatro.basics.refferralcode.model.vo.ReferralCodeRebateListInputVO;
import com.calvatro.basics.refferralcode.model.vo.ReferralCodeRebateRecordListOutputVO;
import com.calvatro.basics.refferralcode.model.vo.ReferralCodeRecordRequestVO;
import com.calvatro.basics.refferralcode.model.vo.ReferralCodeRecordVO;
import com.calvatro.basics.refferralcode.model.vo.ReferralCodeUserRequestVO;
import com.calvatro.basics.refferralcode.model.vo.ReferralCodeUserVO;
import com.calvatro.basics.remote.common.SocialRemoteService;
import com.calvatro.basics.utils.BeanMapper;
import com.calvatro.basics.utils.I18nUtils;
import com.calvatro.common.utils.string.StringUtil;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.page.PageResult;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.soa.InputDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

/**
 * <p>邀请码读入实现类</p>
 *
 */
@Service("referralCodeReadManage")
public class ReferralCodeReadManageImpl implements ReferralCodeReadManage {

    private static final Logger logger = LoggerFactory.getLogger(ReferralCodeReadManageImpl.class);

    @Autowired
    private ReferralCodeThemeDAO referralCodeThemeDAO;

    /**
     * Marketing theme config reader. It is used for channel lookups and for the user-scope
     * filtering that decides which themes a shopper may use.
     */
    @Resource(name = "mktThemeConfigReadManage")
    private MktThemeConfigReadManage mktThemeConfigReadManage;

    @Autowired
    private ReferralCodeUserDAO referralCodeUserDAO;

    @Autowired
    private ReferralCodeRecordDAO referralCodeRecordDAO;

    @Autowired
    private ReferralCodeRuleDAO referralCodeRuleDAO;

    @Autowired
    private MktThemeConfigDAO mktThemeConfigDAO;

    /**
     * Supplies the share title, image and description attached to the activity detail.
     */
    @Autowired
    private MktShareInfoReadManage mktShareInfoReadManage;

    /**
     * Source of the "promTypeList" config value that decides whether getPromotionSummary adds
     * anything.
     */
    @Autowired
    private OscPageInfoManage oscPageInfoManage;

    /**
     * Resolves a share code into its stored reference data in getRefCodeByShareCode1.
     */
    @Resource
    private SocialRemoteService socialRemoteService;

    /**
     * Lists the caller's effective, normally limited codes and marks each as usable or not for the
     * given order amount and channel. Three batch lookups run before the loop (user-scope filter,
     * owner rows per code, channels per theme), so the loop makes no DAO calls. A code is usable
     * only when its condition type is amount-based, orderAmount >= conditionValue, its theme
     * passed the user filter, and its theme's channel list contains channelCode. For example,
     * threshold 100, amount 120, theme allowed, channels [A, B] and channel A give YES.
     */
    @Override
    public List<ReferralCodeDetailOutputDTO> getMyUsableReferralCodeList1(InputDTO<MyReferralCodeInputDTO> inputDTO) {
        MyReferralCodeInputDTO myReferralCodeInputDTO = inputDTO.getData();
        // Must run first. It rejects a null data object, a null userId and a null orderAmount, and
        // the availability test below calls compareTo on orderAmount without its own null check.
        checkParams1(myReferralCodeInputDTO);
		List<ReferralCodeDetailOutputDTO> result = new ArrayList<ReferralCodeDetailOutputDTO>();
		String channelCode = myReferralCodeInputDTO.getChannelCode();
		// 查询用户有效的邀请码及规则
		Map<String,Object> params = new HashMap<String,Object>(4);
		params.put("userId", myReferralCodeInputDTO.getUserId());
		params.put("status", ReferralCodeStatusEnum.EFFECTIVE.getCode());//只查询有效状态的邀请码
		params.put("limitType", ReferralCodeLimitTypeEnum.NORMAL.getCode());//只查询正常状态的邀请码
		params.put("companyId", SystemContext.getCompanyId());
		// The query filters on effective status and normal limit type, so codes that are expired
		// or over a limit never reach the loop.
		List<ReferralCodeAndRuleVO> refCodeRules = referralCodeUserDAO.getReferralCodeAndRuleListByCondition(params);
		if (Collections3.isEmpty(refCodeRules)) {
			return result;
		}
		//过滤邀请码活动可用用户
		List<Long> refThemeIds = Collections3.extractToList(refCodeRules,"themeId");
		// Only theme ids accepted for this user come back. An empty result makes every code below
		// fail the user check.
		List<Long> effectiveIds = filterMktUser1(refThemeIds,myReferralCodeInputDTO.getUserId());
		//批量获取邀请码，返利用户，使用规则
		List<String> referralCodes = Collections3.extractToList(refCodeRules,"referralCode");
		// Stays null when the owner lookup returns nothing. The loop then leaves rebateUserId and
		// useRuleInfo unset until the fallback further down.
		Map<String,ReferralCodeAndRuleAndThemeDTO> referralCodeMap = null;
		Map<String,Object> params2 = new HashMap<String,Object>(4);
		params2.put("referralCodes", referralCodes);
		params2.put("type", ReferralCodeDict.REFERRAL_CODE_USER_TYPE_OWNER);
		params2.put("companyId", SystemContext.getCompanyId());
		// Owner-type rows per code supply the bind user id, which becomes the rebate user, and the
		// activity's use-rule text in two languages.
		List<ReferralCodeAndRuleAndThemeDTO> dtos = referralCodeUserDAO.getUseRuleAndRebateUserIdByCode(params2);
		if(CollectionUtils.isNotEmpty(dtos)){
			referralCodeMap = Collections3.extractToMap(dtos,"referralCode");
		}
		// 查询邀请码可用的渠道
		Map<Long, List<String>> channelCodes = getReferralCodeChannelsMap1(effectiveIds);
		for (ReferralCodeAndRuleVO refCodeRule : refCodeRules) {
			ReferralCodeDetailOutputDTO outputDTO = new ReferralCodeDetailOutputDTO();
			//复制邀请码基本信息
			BeanMapper.copy(refCodeRule, outputDTO);
			//判断购物车金额、用户、渠道是否符合邀请码使用条件
			outputDTO.setIsAvailable(ReferralCodeDict.REFERRAL_CODE_AVAILABLE_NO);
			if (ReferralCodeRuleDict.CONDITION_TYPE_AMOUNT.equals(refCodeRule.getConditionType())
					  && myReferralCodeInputDTO.getOrderAmount().compareTo(refCodeRule.getConditionValue()) >= 0
					  && effectiveIds.contains(refCodeRule.getThemeId())
					  && channelCodes.get(refCodeRule.getThemeId()) != null
					  && channelCodes.get(refCodeRule.getThemeId()).contains(channelCode)) {
				outputDTO.setIsAvailable(ReferralCodeDict.REFERRAL_CODE_AVAILABLE_YES);
			}
			//复制邀请码规则（优惠，返利）
			ReferralCodeRuleVO ruleVO = new ReferralCodeRuleVO();
			BeanMapper.copy(refCodeRule, ruleVO);
			outputDTO.setReferralCodeRuleVO(ruleVO);
			//装载返利人id和使用规则
			if(!Collections3.isEmpty(referralCodeMap)){
				String refCode = refCodeRule.getReferralCode();
				ReferralCodeAndRuleAndThemeDTO codeTheme = referralCodeMap.get(refCode);
				if(codeTheme != null){
					outputDTO.setRebateUserId(codeTheme.getBindUserId());
					// The primary and second-language use-rule texts are combined through
					// I18nUtils.getBilingualismDesc.
					outputDTO.setUseRuleInfo(I18nUtils.getBilingualismDesc(codeTheme.getUseRuleInfo(),codeTheme.getUseRuleLan2Info()));
				}
			}
			//可用渠道
			outputDTO.setChannelCodes(channelCodes.get(refCodeRule.getThemeId()));
			//邀请码使用限制
			outputDTO.setUseRestriction(getReferralCodeUseRestriction1(outputDTO.getShareWithPromotion(), outputDTO.getShareWithCoupon()));
			//优惠内容
			outputDTO.setFavourableContent(generateFavorableContent1(refCodeRule));
			//返利内容
			outputDTO.setRebateContent(generateRebateContent1(refCodeRule));
			// 如果用户未定义使用规则信息，则直接显示优惠内容
			if (StringUtils.isBlank(outputDTO.getUseRuleInfo())) {
				// Fallback to the generated discount text. generateFavorableContent1 can itself
				// return null for condition and content pairs it does not handle.
				outputDTO.setUseRuleInfo(outputDTO.getFavourableContent());
			}
			// 若是邀请码对当前不可用，则添加后续条件提示
			if(ReferralCodeDict.REFERRAL_CODE_AVAILABLE_NO.equals(outputDTO.getIsAvailable())){
				// Only unavailable codes get a reason. A code that fails only because its
				// condition type is not amount-based passes every check in
				// getReferralCodeNotUseReason1, so its reason is null.
				outputDTO.setUnavailableReason(getReferralCodeNotUseReason1(refCodeRule.getConditionValue(),myReferralCodeInputDTO.getOrderAmount(),effectiveIds.contains(refCodeRule.getThemeId()),channelCodes.get(refCodeRule.getThemeId()),channelCode));
			}
			result.add(outputDTO);
		}
		return result;
    }

	/**
	 * Pages through the user's codes of one type, recomputes each code's display status, and moves
	 * rows with status 1 ahead of the rest. When isNeedCount is true the count query runs first,
	 * and a zero count returns a page with total 0 and no list. Without counting, total is left
	 * unset and an empty list query also returns an empty page.
	 */
	@Override
	public PageResult<ReferralCodeDetailOutputDTO> getMyReferralCodeList1(ReferralCodeInputVO inputVO) {
		PageResult<ReferralCodeDetailOutputDTO> pageResult = new PageResult<>();
		// 校验是否传入正确的入参
		checkParams21(inputVO);
		List<ReferralCodeDetailOutputDTO> outputDtoList = new ArrayList<>();
		// 默认查询自己所拥有的邀请码
		Integer type = null;
		// A null type falls back to 1, and the DAO receives it as the "type" filter.
		if (null == inputVO.getType()) {
			type = 1;
		} else {
			type = inputVO.getType();
		}
		Long userId = inputVO.getUserId();
		// A page size of 0 is replaced by 10 before start and limit go into the params, so the DAO
		// does not get a zero limit from this path.
		if (0 == inputVO.getItemsPerPage()) {
			inputVO.setItemsPerPage(10);
		}
		// 获取15天的时限
		Date timeLimit = DateUtils.addDays(new Date(), -15);
		Map<String,Object> params = new HashMap<String, Object>(4);
		params.put("userId",userId);
		params.put("companyId",SystemContext.getCompanyId());
		params.put("type",type);
		params.put("start",inputVO.getStartItem());
		params.put("limit",inputVO.getItemsPerPage());
		params.put("timeLimit" , timeLimit);

		if (inputVO.getIsNeedCount() != null && inputVO.getIsNeedCount()) {
			int count = referralCodeUserDAO.countUserReferralCode(params);
			pageResult.setTotal(count);
			if (count <= 0) {
				return pageResult;
			}
		}

		// 获取用户的邀请码信息及相关信息
		List<ReferralCodeAndRuleAndThemeDTO> dtoList = referralCodeUserDAO.getReferralCodeAndRuleAndThemeByCondition(params);
		if (Collections3.isEmpty(dtoList)) {
			return pageResult;
		}
		List<Long> themeIds = Collections3.extractToList(dtoList,"themeId");
		// 查询可用渠道
		Map<Long, List<String>> channelCodes = getReferralCodeChannelsMap1(themeIds);
		for (ReferralCodeAndRuleAndThemeDTO dto : dtoList) {
			ReferralCodeDetailOutputDTO detailOutputDTO = new ReferralCodeDetailOutputDTO();

			// 校验dto中的状态
			dto.setStatus(checkStatus4ReferralCode1(dto));
			// 复制邀请码基本信息
			BeanMapper.copy(dto, detailOutputDTO);
			// 设置活动可用渠道
			detailOutputDTO.setChannelCodes(channelCodes.get(dto.getThemeId()));
			// 封装页面展示信息
			//优惠类型返回
			detailOutputDTO.setPreferentialType(dto.getContentType());
			//优惠值返回
			detailOutputDTO.setPreferentialValue(dto.getContentValue().stripTrailingZeros().toPlainString());
			//邀请码使用限制
			detailOutputDTO.setUseRestriction(getReferralCodeUseRestriction1(detailOutputDTO.getShareWithPromotion(),detailOutputDTO.getShareWithCoupon()));
			//使用规则信息
			detailOutputDTO.setUseRuleInfo(generateFavorableContent1(dto));
			//返利内容
			detailOutputDTO.setRebateContent(generateRebateContent1(dto));


			outputDtoList.add(detailOutputDTO);
		}

		//按照有效、无效状态排序，有效的在前
		Collections.sort(outputDtoList, new Comparator<ReferralCodeDetailOutputDTO>() {
			@Override
			public int compare(ReferralCodeDetailOutputDTO o1, ReferralCodeDetailOutputDTO o2) {
				// Pairs that are both 1 or both non-1 compare equal, which keeps the original
				// order inside each group.
				if (o1.getStatus().intValue() == 1 && o2.getStatus().intValue() == 1) {
					return 0;
				} else if (o1.getStatus().intValue() == 1 && o2.getStatus().intValue() != 1) {
					return -1;
				} else if (o1.getStatus().intValue() != 1 && o2.getStatus().intValue() == 1) {
					return 1;
				} else {
					return 0;
				}
			}
		});
		pageResult.setListObj(outputDtoList);
		return pageResult;
	}

	/**
	 * 获取邀请码使用限制
	 * @param usePromotion
	 * @param useCoupon
	 * @return
	 */
	private String getReferralCodeUseRestriction1(Integer usePromotion,Integer useCoupon){
    	// Builds the stacking-restriction text from the two share flags. Both flags NO give the
    	// single combined message; exactly one NO gives that flag's message; neither NO gives an
    	// empty string, not null. equals is called on the constants, so a null flag counts as not
    	// NO.
    	StringBuffer sb = new StringBuffer();
		if (ReferralCodeDict.REFERRAL_CODE_USE_PROMOTION_NO.equals(usePromotion)
				    && ReferralCodeDict.REFERRAL_CODE_USE_COUPON_NO.equals(useCoupon)) {//不可和优惠券和促销共享
			sb.append(I18nUtils.getI18n("不可与促销活动、优惠券叠加使用"));
		}else{
			if (ReferralCodeDict.REFERRAL_CODE_USE_PROMOTION_NO.equals(usePromotion)) {//不可和促销共享
				sb.append(I18nUtils.getI18n("不可与促销活动叠加使用"));
			}
			if (ReferralCodeDict.REFERRAL_CODE_USE_COUPON_NO.equals(useCoupon)) {//不可和优惠券共享
				sb.append(I18nUtils.getI18n("不可与优惠券叠加使用"));
			}
		}

		return sb.toString();
	}

	/**
	 * 获取使用邀请码时的错误提示
	 * @param conditionValue
	 * @param orderAmount
	 * @param timeFlag 当前用户是否可用
	 * @param channelCodes
	 * @param channelCode
	 * @return
	 */
	private String getReferralCodeNotUseReason1(BigDecimal conditionValue,BigDecimal orderAmount,Boolean timeFlag,List<String> channelCodes,String channelCode){
		// Checks run in a fixed priority and the first failure wins: channel first, then user
		// eligibility, then amount. A null channel list skips the channel check. Null amounts
		// count as zero. For example, threshold 100 with amount 80 reaches the shortfall message,
		// and threshold 50 with amount 80 returns null.
		if(channelCodes != null && !channelCodes.contains(channelCode)){
			return I18nUtils.getI18n("该优惠码在当前渠道不可用");
		}
		if (!timeFlag) {
			return I18nUtils.getI18n("当前用户不能使用该优惠码");
		}
		if (orderAmount == null) {
			orderAmount = BigDecimal.ZERO;
		}
		if (conditionValue == null) {
			conditionValue = BigDecimal.ZERO;
		}
		if (orderAmount.compareTo(conditionValue) < 0) {
			// The template's %s receives the difference computed by Checkouts.safeSubtract from
			// the threshold and the order amount.
			return String.format(I18nUtils.getI18n("差%s元可用该优惠码"), Checkouts.safeSubtract(conditionValue, orderAmount));
		}
		return null;
	}

	/**
	 * Resolves a share code to the referral code it points at and returns that code's detail for
	 * the given user. The remote record's refId must be a JSON object with a "referralCode" field.
	 * A missing record or a blank refId raises business exceptions, while a code with no matching
	 * row returns null. Only the first DAO row is used.
	 */
	@Override
	public ReferralCodeDetailOutputDTO getRefCodeByShareCode1(ReferralCodeInputVO inputVO) {
		String shareCode = inputVO.getShareCode();
		Long userId = inputVO.getUserId();
		ShareCodeOutputDTO shareCodeOutputDTO = socialRemoteService.queryShareCodeInfo(shareCode);
		if(shareCodeOutputDTO == null){
			throw OdyExceptionFactory.businessException("050182");
		}

		String bizValue = shareCodeOutputDTO.getRefId();
		if(StringUtils.isBlank(bizValue)){
			throw OdyExceptionFactory.businessException("050183");
		}
		// JSON.parseObject throws on a refId that is not JSON. A JSON object without referralCode
		// yields null, which then goes into the query params.
		String referralCode = JSON.parseObject(bizValue).getString("referralCode");
		Map<String,Object> params = new HashMap<String, Object>(4);
		params.put("userId",userId);
		params.put("companyId",SystemContext.getCompanyId());
		params.put("referralCode",referralCode);
		List<ReferralCodeAndRuleAndThemeDTO> dtoList = referralCodeUserDAO.getReferralCodeAndRuleAndThemeByCondition(params);
		if (Collections3.isEmpty(dtoList)) return null;

		ReferralCodeAndRuleAndThemeDTO themeDTO = dtoList.get(0);
		Long themeId = themeDTO.getThemeId();
		//查询可用渠道
		Map<Long, List<String>> channelCodes = getReferralCodeChannelsMap1(Arrays.asList(themeId));
		ReferralCodeDetailOutputDTO detailOutputDTO = BeanMapper.map(themeDTO, ReferralCodeDetailOutputDTO.class);
		detailOutputDTO.setChannelCodes(channelCodes.get(themeId));
		// cellNo is filled explicitly from the row's bindCellNo.
		detailOutputDTO.setCellNo(themeDTO.getBindCellNo());
		//优惠类型返回
		detailOutputDTO.setPreferentialType(themeDTO.getContentType());
		//优惠值返回
		detailOutputDTO.setPreferentialValue(themeDTO.getContentValue().stripTrailingZeros().toPlainString());
		//设置邀请码使用限制
		detailOutputDTO.setUseRestriction(getReferralCodeUseRestriction1(detailOutputDTO.getShareWithPromotion(),detailOutputDTO.getShareWithCoupon()));

		// 优惠码活动的优惠描述规则，优先取用户设置的描述，若用户未设置，则使用系统组建的信息
		String useRuleInfo = I18nUtils.getBilingualismDesc(themeDTO.getUseRuleInfo(),themeDTO.getUseRuleLan2Info());
		// Here the activity's custom text wins over the generated text, the opposite of
		// getMyReferralCodeList1.
		detailOutputDTO.setUseRuleInfo(StringUtils.isBlank(useRuleInfo) ? generateFavorableContent1(themeDTO) : useRuleInfo);
		//返利内容
		detailOutputDTO.setRebateContent(generateRebateContent1(themeDTO));
		return detailOutputDTO;
	}

	/**
	 *  批量查询邀请码活动可用渠道
	 * @return
	 */
	private Map<Long, List<String>> getReferralCodeChannelsMap1(List<Long> themeIds) {
    	// Groups channel codes by theme id from config rows with ref type 7 and type 13 among the
    	// given themes. For example, rows (5,"A"), (5,"B"), (6,"A") give {5:[A,B], 6:[A]}. Themes
    	// without rows are absent rather than mapped to an empty list. An empty query result
    	// yields an empty map, not null, so callers can call get on it directly.
    	Map<Long, List<String>> channelCodes = new HashMap<>();
		MktThemeConfigPOExample example = new MktThemeConfigPOExample();
		example.createCriteria().andRefTypeEqualTo(7)
				.andRefThemeIn(themeIds)
				.andTypeEqualTo(13);
		List<MktThemeConfigPO> mktThemeConfigPoList = mktThemeConfigReadManage.queryMktThemeConfigList(example);
		if (Collections3.isNotEmpty(mktThemeConfigPoList)) {
			for (MktThemeConfigPO mktTheme: mktThemeConfigPoList) {
				// The first row for a theme creates its list and later rows append to it, keeping
				// query order and any duplicate values.
				if (!channelCodes.containsKey(mktTheme.getRefTheme())) {
					List<String> channels = new ArrayList<>();
					channels.add(mktTheme.getValue());
					channelCodes.put(mktTheme.getRefTheme(), channels);
				} else {
					channelCodes.get(mktTheme.getRefTheme()).add(mktTheme.getValue());
				}
			}
		}
		return channelCodes;
	}

    /**
     * Narrows theme ids to those whose user conditions accept this user. It looks up the user's
     * scope type, loads per-theme config through queryMktThemeConfigListByObjectType with the
     * literal arguments 7 and 2, and passes both to filterSkuPromotionIdList. When no config
     * exists at all the result is empty, so every code is treated as unusable for the user rather
     * than unrestricted.
     */
    private List<Long> filterMktUser1(List<Long> themeIds,Long userId){
		List<Long> checkedPromIdList = new ArrayList<Long>();
		Long companyId = SystemContext.getCompanyId();
		Integer userType = mktThemeConfigReadManage.getUserScopeType(userId, companyId);
		
		// 查询用户配置条件
		Map<Long, MktThemeConfigPlainDto> mktThemeConfigMap = mktThemeConfigReadManage.queryMktThemeConfigListByObjectType(7, themeIds, companyId, 2);
		
		if (mktThemeConfigMap.isEmpty()){
				return checkedPromIdList;
		}
		
		MktFilterConditionVO mktFilterConditionVO = new MktFilterConditionVO();
    	mktFilterConditionVO.setCompanyId(companyId);
		mktFilterConditionVO.setUserId(userId);
		mktFilterConditionVO.setSkuPromotionIdList(themeIds);
		mktFilterConditionVO.setUserScope(userType);
		// 过滤用户条件
		checkedPromIdList = mktThemeConfigReadManage.filterSkuPromotionIdList(mktFilterConditionVO, mktThemeConfigMap);
		return checkedPromIdList;
	}

    /**
     * Rejects null input, null userId and null orderAmount with distinct business error codes,
     * checked in that order, so only the first failure is reported.
     */
    private void checkParams1(MyReferralCodeInputDTO myReferralCodeInputDTO) {
        if (null == myReferralCodeInputDTO) {
            throw OdyExceptionFactory.businessException("050172");
        }
		if (null == myReferralCodeInputDTO.getUserId()) {
			throw OdyExceptionFactory.businessException("050169");
		}
		if (null == myReferralCodeInputDTO.getOrderAmount()) {
			throw OdyExceptionFactory.businessException("050170");
		}
    }

	/**
	 * Only a null VO is rejected; userId and paging values are not checked here.
	 */
	private void checkParams21(ReferralCodeInputVO vo) {
		if (vo == null) {
			throw OdyExceptionFactory.businessException("050172");
		}
	}


	/**
	 * 校验邀请码的状态
	 * @param dto
	 * @return
	 */
	private Integer checkStatus4ReferralCode1(ReferralCodeAndRuleAndThemeDTO dto){
		// Derives the display status in priority order: per-user limit reached, then total limit
		// reached, then expiry of a code still stored as effective, else the stored status. For
		// example, limitType TOTAL_OVERLIMIT with an end time already past returns
		// TOTAL_OVERLIMIT, not OUTDATE. endTime must be non-null once the two limit checks pass.
		Date now = new Date();
		//校验是否达到个人使用次数上限
		if (ReferralCodeLimitTypeEnum.INDIVIDUAL_OVERLIMIT.getCode().equals(dto.getLimitType())) {
			return ReferralCodeStatusEnum.INDIVIDUAL_OVERLIMIT.getCode();
		}
		//校验是否达到总体使用次数上限
		if (ReferralCodeLimitTypeEnum.TOTAL_OVERLIMIT.getCode().equals(dto.getLimitType())) {
			return ReferralCodeStatusEnum.TOTAL_OVERLIMIT.getCode();
		}
		// 校验活动是否过期
		if (now.after(dto.getEndTime()) && ReferralCodeStatusEnum.EFFECTIVE.getCode().equals(dto.getStatus())) {
			return ReferralCodeStatusEnum.OUTDATE.getCode();
		}
		return dto.getStatus();
	}

    /**
     * Builds the discount description from the rule's condition and content types. It also accepts
     * ReferralCodeAndRuleAndThemeDTO rows. Only four pairs produce text: amount or count
     * threshold, each with money off or discount; any other pair returns null. For example, amount
     * threshold 100.00 with 20.00 off fills the template with "100" and "20". Condition and
     * content values must be non-null, and a null discount limit becomes an empty string in the
     * discount templates.
     */
    private String generateFavorableContent1(ReferralCodeAndRuleVO dto){
		Integer conditionType = dto.getConditionType();//条件类型
		String conditionValue = dto.getConditionValue().stripTrailingZeros().toPlainString();//条件值
		Integer contentType = dto.getContentType();//优惠内容类型
		String contentValue = dto.getContentValue().stripTrailingZeros().toPlainString();//优惠内容值
		String discountLimit = "";
		if(dto.getDiscountLimit() != null){
			discountLimit = dto.getDiscountLimit().stripTrailingZeros().toPlainString();//折扣上限
		}

		String favorableContent = null;
		
		if(ReferralCodeFavorableAndRebateDict.CONDITIONTYPE_FULLMONEY.getCode().equals(conditionType)){//满金额
			if(ReferralCodeFavorableAndRebateDict.CONTENTTYPE_REDUCEMONEY.getCode().equals(contentType)){//减金额
        		favorableContent = String.format(I18nUtils.getI18n("购买满%s元减%s元"), conditionValue, contentValue);
        	}
        	if(ReferralCodeFavorableAndRebateDict.CONTENTTYPE_DISCOUNT.getCode().equals(contentType)){//打折扣
        		favorableContent = String.format(I18nUtils.getI18n("购买满%s元打%s折，折扣上限%s元"), conditionValue, contentValue, discountLimit);
        	}
		}
		if(ReferralCodeFavorableAndRebateDict.CONDITIONTYPE_FULLCOUNT.getCode().equals(conditionType)){//满件数
			if(ReferralCodeFavorableAndRebateDict.CONTENTTYPE_REDUCEMONEY.getCode().equals(contentType)){//减金额
        		favorableContent = String.format(I18nUtils.getI18n("购买满%s件减%s元"), conditionValue, contentValue);
        	}
        	if(ReferralCodeFavorableAndRebateDict.CONTENTTYPE_DISCOUNT.getCode().equals(contentType)){//打折扣
        		favorableContent = String.format(I18nUtils.getI18n("购买满%s件打%s折，折扣上限%s元"), conditionValue, contentValue, discountLimit);
        	}
		}
    	return favorableContent;
    }

    /**
     * Builds the rebate description. It returns null when rebating is off, when canRebate is
     * neither NO nor YES, or when the type and model pair is not recognised. A null rebate value
     * is logged and treated as zero before the can-rebate check. For example, a percentage of 5.50
     * prints as "5.5"; the "%%" in the template makes String.format emit a literal percent sign.
     */
    private String generateRebateContent1(ReferralCodeAndRuleVO dto){
    	Integer canRebate = dto.getCanRebate();//是否可返利
		Integer rebateType = dto.getRebateType();//返利类型，返现金或返佣积分
		Integer rebateModel = dto.getRebateModel();//返利模式，返固定值或返百分比
		BigDecimal rebateValue = dto.getRebateValue();//返利值
		if(rebateValue == null){
			logger.warn("返利值为空值或未设置");
			rebateValue = BigDecimal.ZERO;
		}
    	
    	if(ReferralCodeFavorableAndRebateDict.CAN_REBATE_NO.getCode().equals(canRebate)){//不返利
    		return null;
    	}
    	String rebateContent = null;
    	String rebateValueStr = rebateValue.stripTrailingZeros().toPlainString();
    	if(ReferralCodeFavorableAndRebateDict.CAN_REABTE_YES.getCode().equals(canRebate)){//可返利
    		if(ReferralCodeFavorableAndRebateDict.REBATE_TYPE_COMMISSION.getCode().equals(rebateType)){//返现金/佣金
    			if(ReferralCodeFavorableAndRebateDict.REBATE_MODEL_PERCENTAGE.getCode().equals(rebateModel)){//返百分比
    				rebateContent = String.format(I18nUtils.getI18n("返还订单支付金额的 %s %%"), rebateValueStr);
    			}
    			if(ReferralCodeFavorableAndRebateDict.REBATE_MODEL_FIXEDVALUE.getCode().equals(rebateModel)){//返固定值
    				rebateContent = String.format(I18nUtils.getI18n("返还 %s元"), rebateValueStr);
    			}
    		}
    		if(ReferralCodeFavorableAndRebateDict.REBATE_TYPE_INTEGRAL.getCode().equals(rebateType)){//返佣积分
    			if(ReferralCodeFavorableAndRebateDict.REBATE_MODEL_PERCENTAGE.getCode().equals(rebateModel)){//返百分比
    				rebateContent = String.format(I18nUtils.getI18n("返还订单支付金额的 %s %%的积分"), rebateValueStr);
    			}
    			if(ReferralCodeFavorableAndRebateDict.REBATE_MODEL_FIXEDVALUE.getCode().equals(rebateModel)){//返固定值
    				// The fixed-points case formats intValue with %d, so 12.7 points display as
    				// 12.
    				rebateContent = String.format(I18nUtils.getI18n("返还 %d积分"), rebateValue.intValue());
    			}
    		}
    	}
    	return rebateContent;
	}

	/** 
	 * <p>获取邀请码的返利信息</p>
	 * @see com.calvatro.back.referralCode.business.read.ReferralCodeReadManage#getReferralCodeRebateInfo1(com.calvatro.soa.InputDTO)
	 * @param inputDto
	 * @return
	 */
	@Override
	public ReferralCodeUserOutputDTO getReferralCodeRebateInfo1(InputDTO<ReferralCodeOrderInputDTO> inputDto){
		// Looks up the commission-type rebate record for one referral code, user and order in the
		// current company. It returns null when there is none, otherwise the record mapped through
		// BeanMapper into the output DTO.
		ReferralCodeOrderInputDTO input = inputDto.getData();
		
		Map<String, Object> param = Maps.newHashMap();
		param.put("companyId", SystemContext.getCompanyId());
		param.put("rebateType", ReferralCodeActivityConstant.REBATE_TYPE_COMMISSION);//返利记录
		param.put("referralCode", input.getReferralCode());
		param.put("userId", input.getUserId());
		param.put("orderCode", input.getOrderCode());
		ReferralCodeRecordVO rcRecordVo = referralCodeUserDAO.getReferralCodeRebateInfo(param);
		return rcRecordVo != null ? BeanMapper.map(rcRecordVo, ReferralCodeUserOutputDTO.class) : null;
	}

	/**
	 * 分页查询邀请码活动列表
	 * @param pagerRequestVO
	 * @return
	 */
	@Override
	public PageResult<ReferralCodeActivityVO> queryReferralCodeActivityList(PagerRequestVO<ReferralCodeActivityRequestVO> pagerRequestVO) {
    	// Pages through activities matching the admin filters, then attaches each activity's
    	// channel codes from one batch config query. A zero count returns an empty page without
    	// setting total.
    	PageResult<ReferralCodeActivityVO> result = new PageResult<>();
    	List<ReferralCodeActivityVO> activityVoList = new ArrayList<>();
    	// 设置查询条件
		ReferralCodeActivityRequestVO requestVO = pagerRequestVO.getObj();
		// A status of null or -1 both mean no status filter; the request object is modified in
		// place.
		if (null == requestVO.getStatus() || requestVO.getStatus() == -1) {
			requestVO.setStatus(null);
		}

		//查询邀请码活动
		//分页查询参数
		int start = (pagerRequestVO.getCurrentPage() - 1) * pagerRequestVO.getItemsPerPage();
		Map<String, Object> params = Maps.newHashMap();
		params.put("name", requestVO.getName());
		params.put("id", requestVO.getId());
		params.put("createMerchantName", requestVO.getCreateMerchantName());
		params.put("channelCode", requestVO.getChannelCode());
		// Time filters must follow the "yyyy-MM-dd HH:mm:ss" pattern. A blank string becomes null,
		// so the DAO sees no bound.
		params.put("startTime", StringUtils.isNotBlank(requestVO.getStartTime())
                    ? DateUtil.parseDate(requestVO.getStartTime(), "yyyy-MM-dd HH:mm:ss")
                    : null);
		params.put("endTime", StringUtils.isNotBlank(requestVO.getEndTime())
                    ? DateUtil.parseDate(requestVO.getEndTime(), "yyyy-MM-dd HH:mm:ss")
                    : null);
		params.put("companyId", SystemContext.getCompanyId());
		params.put("status", requestVO.getStatus());
		params.put("startItem", start < 0 ? 0 : start);
		params.put("pageSize", pagerRequestVO.getItemsPerPage());


		int total = referralCodeThemeDAO.countByCondition(params);
		if (total == 0) {
			return result;
		}

		List<ReferralCodeThemePO> referralCodeThemePoList = referralCodeThemeDAO.listByCondition(params);
		result.setTotal(total);

		if (Collections3.isEmpty(referralCodeThemePoList)) {
			return result;
		}
		// Duplicate ids are dropped before building the IN condition.
		List<Long> activityIds = Collections3.extractToListWithoutDuplication(referralCodeThemePoList, "id");
		//查询活动渠道
		MktThemeConfigPOExample mktEx = new MktThemeConfigPOExample();
		mktEx.createCriteria().andRefTypeEqualTo(7)
				.andRefThemeIn(activityIds)
				.andTypeEqualTo(13);
		// This reads the DAO directly instead of going through getReferralCodeChannelsMap1, and
		// groups whole config rows by refTheme before extracting their values.
		List<MktThemeConfigPO> mktPoList = mktThemeConfigDAO.selectByExample(mktEx);
		Map<Long, List<MktThemeConfigPO>> mktMap = Collections3.partitionByProperty(mktPoList, "refTheme");

		for (ReferralCodeThemePO themePo: referralCodeThemePoList) {
			// The one-argument converter fills no rule fields and takes the create merchant name
			// from the create username.
			ReferralCodeActivityVO activityVO = convertFromPoToVo(themePo);
			// 设置渠道
			activityVO.setChannelCodes(Collections3.extractToListWithoutDuplication(mktMap.get(themePo.getId()), "value"));
			// 添加
			activityVoList.add(activityVO);
		}
    	result.setListObj(activityVoList);

		return result;
	}

	/**
	 * 邀请码活动详细信息
	 * @param requestVO
	 * @return
	 */
	@Override
	public ReferralCodeActivityVO referralCodeActivityDetail(ReferralCodeActivityRequestVO requestVO) {

		// Assembles the full activity: the theme row, its first non-deleted rule, user-scope
		// config for two object types, channel codes and share settings. Config rows are split by
		// object type 1 and 2, and by config type 2, 7 and 8, into scope, member type and member
		// level lists. Rows of type 13 become channel codes whatever their object type. The rule
		// stays null when no rule row exists.
		ReferralCodeThemePO referralCodeTheme = referralCodeThemeDAO.selectByPrimaryKey(requestVO.getId());
			//活动规则
		ReferralCodeRulePO referralCodeRule = null;
		ReferralCodeRulePOExample example = new ReferralCodeRulePOExample();
		ReferralCodeRulePOExample.Criteria criteria1 = example.createCriteria();
		criteria1.andReferralCodeThemeIdEqualTo(requestVO.getId()).andIsDeletedEqualTo(0);
		// The example sets no ordering, so "first" is whatever the DAO returns first.
		List<ReferralCodeRulePO> referralCodeRulePoList = referralCodeRuleDAO.selectByExample(example);
		if (Collections3.isNotEmpty(referralCodeRulePoList)) {
			referralCodeRule = referralCodeRulePoList.get(0);
		}
		// 活动配置（用户范围、渠道）
		MktThemeConfigInputDto mktThemeConfigInputDto = new MktThemeConfigInputDto();
		mktThemeConfigInputDto.setRefType(7);
		mktThemeConfigInputDto.setRefTheme(requestVO.getId());
		mktThemeConfigInputDto.setCompanyId(SystemContext.getCompanyId());
		List<ActivityObjectVO> activityObjectVoList = new ArrayList<>();

		ActivityObjectVO vo1 = new ActivityObjectVO();
		// Object type 1 carries issuer-side scopes and 2 the receiver side, as labelled below.
		// Both objects are always added to the result, with empty lists when no config row
		// matches.
		vo1.setObjectType(Integer.valueOf("1"));

		//发行方用户范围
		List<String> userScopesIssuer = new ArrayList<>();
		List<String> memberTypes1 = new ArrayList<>();
		List<String> memberLevels1 = new ArrayList<>();



		ActivityObjectVO vo2 = new ActivityObjectVO();
		vo2.setObjectType(Integer.valueOf("2"));

		//领取方用户范围
		List<String> userScopesUser= new ArrayList<>();
		List<String>  memberTypes2 = new ArrayList<>();
		List<String>  memberLevels2 =  new ArrayList<>();
		List<MktThemeConfigOutputDto> mktThemeConfigOutputDtoList = mktThemeConfigReadManage.queryMktThemeConfigList1(mktThemeConfigInputDto);
		List<String> channelCodes = Lists.newArrayList();
		for (MktThemeConfigOutputDto mktThemeConfigOutputDto : mktThemeConfigOutputDtoList) {

			// Rows with a null object type skip the scope grouping but can still add a channel
			// code below.
			if (mktThemeConfigOutputDto.getObjectType() != null) {
				if ("1".equals(mktThemeConfigOutputDto.getObjectType().toString())) {
					if (mktThemeConfigOutputDto.getType() == 2) {
						String userScope = mktThemeConfigOutputDto.getValue();
						userScopesIssuer.add(userScope);
					}
					if(mktThemeConfigOutputDto.getType()==7){
						String memberTypeId = mktThemeConfigOutputDto.getValue();
						memberTypes1.add(memberTypeId);
					}
					if(mktThemeConfigOutputDto.getType() == 8){
						String memberLevel = mktThemeConfigOutputDto.getValue();
						memberLevels1.add(memberLevel);
					}
				}
				if ("2".equals(mktThemeConfigOutputDto.getObjectType().toString()) ) {
					if (mktThemeConfigOutputDto.getType() == 2) {
						String userScope = mktThemeConfigOutputDto.getValue();
						userScopesUser.add(userScope);
					}
					if(mktThemeConfigOutputDto.getType()==7){
						String memberTypeId = mktThemeConfigOutputDto.getValue();
						memberTypes2.add(memberTypeId);
					}
					if(mktThemeConfigOutputDto.getType() == 8){
						String memberLevel = mktThemeConfigOutputDto.getValue();
						memberLevels2.add(memberLevel);
					}
				}
			}

			if (Integer.valueOf(13).equals(mktThemeConfigOutputDto.getType())) {
				channelCodes.add(mktThemeConfigOutputDto.getValue());
			}
		}

		ShareVO shareVO = new ShareVO();
		List<MktShareInfoPO> shareInfoPoList=new ArrayList<>();
		// The literal 1 is passed as-is to getShareInfoPoList. Only the first returned row fills
		// shareVO; otherwise shareVO stays empty but non-null.
		shareInfoPoList = mktShareInfoReadManage.getShareInfoPoList(requestVO.getId(), 1);
		if (Collections3.isNotEmpty(shareInfoPoList)) {
			shareVO.setRefType(shareInfoPoList.get(0).getRefType());
			shareVO.setRefThemeId(shareInfoPoList.get(0).getRefTheme());
			shareVO.setShareImgUrl(shareInfoPoList.get(0).getShareImgUrl());
			shareVO.setShareTitle(shareInfoPoList.get(0).getShareTitle());
			shareVO.setShareDesc(shareInfoPoList.get(0).getShareDesc());
		}

		vo1.setUserScopes(userScopesIssuer);
		vo1.setMemberTypes(memberTypes1);
		vo1.setMemberLevels(memberLevels1);
		vo2.setUserScopes(userScopesUser);
		vo2.setMemberTypes(memberTypes2);
		vo2.setMemberLevels(memberLevels2);

		activityObjectVoList.add(vo1);
		activityObjectVoList.add(vo2);

		ReferralCodeActivityVO activityVO = convertFromPoToVo(referralCodeTheme, referralCodeRule);
		activityVO.setActivityObjects(activityObjectVoList);
		activityVO.setChannelCodes(channelCodes);
		activityVO.setShareVO(shareVO);
		return activityVO;
	}

	/**
	 * 分页查询邀请码码列表
	 * @param pagerRequestVO
	 * @return
	 */
	@Override
	public PageResult<ReferralCodeUserVO> queryReferralCodeList(PagerRequestVO<ReferralCodeUserRequestVO> pagerRequestVO) {
    	// Pages through owner codes with admin filters, labels each one as in effect or failed,
    	// and attaches channel codes per theme. The start offset is clamped at 0, as in the
    	// activity list.
    	PageResult<ReferralCodeUserVO> result = new PageResult<>();

		// Spring's Assert.notNull throws IllegalArgumentException with this message when the
		// request object is missing.
		Assert.notNull(pagerRequestVO.getObj(), "入参信息不能为空");
		ReferralCodeUserRequestVO requestVO = pagerRequestVO.getObj();
		int start = (pagerRequestVO.getCurrentPage() - 1) * pagerRequestVO.getItemsPerPage();
		int startItem = start < 0 ? 0 : start;
		int itemsPerPage = pagerRequestVO.getItemsPerPage();
		//查询参数
		Map<String, Object> params = getQueryConditionForMap(requestVO);
		params.put("pageIndex", startItem);
		params.put("pageTotal", itemsPerPage);

		//查询邀请码活动主表id
		List<Long> themeIds =referralCodeThemeDAO.listForLong(new Q("id"));
		if (CollectionUtils.isEmpty(themeIds)) {
			result.setTotal(0);
			result.setListObj(Collections.emptyList());
			return result;
		}
		params.put("themeIds", themeIds);

		//查询个数
		int total = referralCodeUserDAO.countByParams(params);
		if (total == 0) {
			return result;
		}
		//查询列表
		List<ReferralCodeUserPO> referralCodeUserPoList = referralCodeUserDAO.queryRefUserByParams(params);
		// The channel map covers only this page's themes. Rows are converted only when the map is
		// non-empty, while total still comes from the count query.
		Map<Long,List<String>> configMap = getUseChannelCodes(referralCodeUserPoList);
		List<ReferralCodeUserVO> userVoList = new ArrayList<>();

		if (Collections3.isNotEmpty(referralCodeUserPoList) && !Collections3.isEmpty(configMap)) {
			for (ReferralCodeUserPO userPo : referralCodeUserPoList) {
				ReferralCodeUserVO referralCodeUserVO = new ReferralCodeUserVO();
				referralCodeUserVO.setReferralCode(userPo.getReferralCode());
				referralCodeUserVO.setBindUserId(userPo.getBindUserId());
				referralCodeUserVO.setBindCellNo(userPo.getBindCellNo());
				referralCodeUserVO.setReferralCodeThemeId(userPo.getReferralCodeThemeId());
				referralCodeUserVO.setReferralCodeThemeName(userPo.getReferralCodeThemeName());
				//邀请码有效时间设置
				referralCodeUserVO.setStartTime(DateUtil.parseDateToString(userPo.getStartTime(), "yyyy-MM-dd HH:mm:ss"));
				referralCodeUserVO.setEndTime(DateUtil.parseDateToString(userPo.getEndTime(), "yyyy-MM-dd HH:mm:ss"));
				//判断邀请码状态
				if(userPo.getStatus() != null && userPo.getStatus() == 1 && userPo.getStartTime().before(new Date()) && userPo.getEndTime().after(new Date())){
					referralCodeUserVO.setStatusValue(I18nUtils.getI18n("promotion.in_effect"));
				}else{
					referralCodeUserVO.setStatusValue(I18nUtils.getI18n("promotion.failed"));
				}
				//邀请码可用渠道
				referralCodeUserVO.setChannelCodes(configMap.get(referralCodeUserVO.getReferralCodeThemeId()));
				userVoList.add(referralCodeUserVO);
			}
		}

		result.setTotal(total);
		result.setListObj(userVoList);

		return result;
	}
	
	/**
	 * 邀请码使用记录
	 * @param pagerRequestVO
	 * @return
	 */
	@Override
	public PagerResponseVO<ReferralCodeRecordVO> queryReferralCodeUseRecord(PagerRequestVO<ReferralCodeRecordRequestVO> pagerRequestVO) {
		
		// Filters use records by optional referral code, order code and phone, newest use first,
		// and returns one page plus the total. A zero count returns without setting total or list.
		PagerResponseVO<ReferralCodeRecordVO> pagerResponseVO = new PagerResponseVO<>();
		
		ReferralCodeRecordInputDTO inputDTO = new ReferralCodeRecordInputDTO();
		
		if(pagerRequestVO.getObj() != null){
			ReferralCodeRecordRequestVO requestVO = pagerRequestVO.getObj();
			//查询条件
			String referralCode = requestVO.getReferralCode();
			// The referral code is copied even when blank; getQueryConditionOfCodeRecord skips
			// blank values anyway.
			if(referralCode != null){
				inputDTO.setReferralCode(referralCode);
			}
			String orderCode = requestVO.getOrderCode();
			if(!StringUtil.isBlank(orderCode)){
				inputDTO.setOrderCode(orderCode);
			}
			String cellNo = requestVO.getCellNo();
			if(!StringUtil.isBlank(cellNo)){
				inputDTO.setCellNo(cellNo);
			}
		}
		
		// The paging values are set on the DTO before getStartItem is read below.
		inputDTO.setCurrentPage(pagerRequestVO.getCurrentPage());
		inputDTO.setItemsPerPage(pagerRequestVO.getItemsPerPage());
		ReferralCodeRecordPOExample example = new ReferralCodeRecordPOExample();
		getQueryConditionOfCodeRecord(inputDTO, example);

		example.setOffset(inputDTO.getStartItem());
		example.setRows(inputDTO.getItemsPerPage());
		example.setOrderByClause(" use_time desc");

		int total = 0;
		total = referralCodeRecordDAO.countByExample(example);

		if (total == 0) {
			return pagerResponseVO;
		}

		List<ReferralCodeRecordPO> referralCodeRecordPoList = referralCodeRecordDAO.selectByExample(example);
		List<ReferralCodeRecordVO> recordVoList = new ArrayList<ReferralCodeRecordVO>();
		if (Collections3.isNotEmpty(referralCodeRecordPoList)) {
			for(ReferralCodeRecordPO po : referralCodeRecordPoList){
				ReferralCodeRecordVO vo = new ReferralCodeRecordVO();
				vo.setOrderCode(po.getOrderCode());
				vo.setCellNo(po.getCellNo());
				vo.setOrderAmount(po.getOrderAmount());
				vo.setReferralCode(po.getReferralCode());
				vo.setUseTime(DateUtil.parseDateToString(po.getUseTime(),"yyyy-MM-dd HH:mm:ss"));
				recordVoList.add(vo);
			}
		}

		pagerResponseVO.setTotal(total);
		pagerResponseVO.setListObj(recordVoList);
		
		return pagerResponseVO;
	}

	/**
	 * 获取邀请码配置渠道
	 * @param referralCodeUserPoList
	 * @return
	 */
	private Map<Long , List<String>> getUseChannelCodes(List<ReferralCodeUserPO> referralCodeUserPoList) {

    	// Maps theme id to channel codes for the themes on the given page, restricted to the
    	// current company and to non-deleted config rows with ref type 7 and type 13. Returns null
    	// for an empty input list.
    	if (Collections3.isEmpty(referralCodeUserPoList)) return null;

		MktThemeConfigPOExample example = new MktThemeConfigPOExample();
		MktThemeConfigPOExample.Criteria criteria = example.createCriteria();
		criteria.andCompanyIdEqualTo(SystemContext.getCompanyId());
		criteria.andIsDeletedEqualTo(0);
		criteria.andRefTypeEqualTo(7);
		criteria.andTypeEqualTo(13);
		List<Long> themeIds = Collections3.extractToList(referralCodeUserPoList,"referralCodeThemeId");
		criteria.andRefThemeIn(themeIds);

		//获取邀请码配置渠道
		List<MktThemeConfigPO> configPoList = mktThemeConfigReadManage.queryMktThemeConfigList1(example);
		Map<Long, List<MktThemeConfigPO>> mktMap = Collections3.partitionByProperty(configPoList, "refTheme");

		Map<Long, List<String>> configMap = new HashMap<>(10);

		for (Map.Entry<Long, List<MktThemeConfigPO>> entry: mktMap.entrySet()) {
			List<String> channelCodes = Collections3.extractToList(entry.getValue(), "value");
			configMap.put(entry.getKey(), channelCodes);
		}
		return configMap;
	}


	/**
	 * 获取查询条件
	 */
	private void getQueryConditionOfActivity(ReferralCodeActivityRequestVO requestVO, ReferralCodeThemePOExample example, Date startTime, Date endTime) {
		// Builds theme criteria in which a date range selects activities overlapping it: start <=
		// filter end and end > filter start. Status filters match the derived status: EFFECTIVE
		// means stored effective and running now; INEFFECTIVE means stored effective or
		// ineffective with an end in the past; APPROVED means stored effective but not yet
		// started; other values match exactly. Company and not-deleted conditions always apply.
		ReferralCodeThemePOExample.Criteria criteria = example.createCriteria();
		if (requestVO.getId() != null) {
			criteria.andIdEqualTo(requestVO.getId());
		}
		if (StringUtils.isNotBlank(requestVO.getName())) {
			criteria.andNameLike("%" + requestVO.getName().trim() + "%");
		}
		if (StringUtils.isNotBlank(requestVO.getCreateMerchantName())) {
			criteria.andCreateMerchantNameLike("%" + requestVO.getCreateMerchantName().trim() + "%");
		}
		if (StringUtils.isNotBlank(requestVO.getEndTime())) {
			criteria.andStartTimeLessThanOrEqualTo(endTime);
		}
		if (StringUtils.isNotBlank(requestVO.getStartTime())) {
			criteria.andEndTimeGreaterThan(startTime);
		}
		// 处理活动状态
		if (null != requestVO.getStatus()) {
			Date now = new Date();
			if (ReferralCodeActivityDict.REFERRAL_STATUS_EFFECTIVE.equals(requestVO.getStatus())) {
				criteria.andStatusEqualTo(requestVO.getStatus());
				criteria.andStartTimeLessThan(now);
				criteria.andEndTimeGreaterThan(now);
			} else if (ReferralCodeActivityDict.REFERRAL_STATUS_INEFFECTIVE.equals(requestVO.getStatus())) {
				criteria.andStatusIn(Arrays.asList(ReferralCodeActivityDict.REFERRAL_STATUS_INEFFECTIVE, ReferralCodeActivityDict.REFERRAL_STATUS_EFFECTIVE));
				criteria.andEndTimeLessThan(now);
			} else if (ReferralCodeActivityDict.REFERRAL_STATUS_APPROVED.equals(requestVO.getStatus())) {
				criteria.andStatusEqualTo(ReferralCodeActivityDict.REFERRAL_STATUS_EFFECTIVE);
				criteria.andStartTimeGreaterThan(now);
			} else {
				criteria.andStatusEqualTo(requestVO.getStatus());
			}
		}
		// 设置活动所属的公司
		criteria.andCompanyIdEqualTo(SystemContext.getCompanyId());
		criteria.andIsDeletedEqualTo(ReferralCodeActivityDict.IS_DELETED_NO);
	}

	/**
	 * 根据邀请码属性获取查询条件Map
	 */
	private Map<String,Object> getQueryConditionForMap(ReferralCodeUserRequestVO requestVO){
		// Produces the DAO parameter map for the code list. It always holds the not-deleted,
		// company, owner-type and current-time entries. Each filter is added only when non-blank,
		// so an absent key means no condition. Dates use the "yyyy-MM-dd HH:mm:ss" pattern.
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("isDelete", 0);
		params.put("comPanyId", SystemContext.getCompanyId());
		params.put("type", ReferralCodeDict.REFERRAL_CODE_USER_TYPE_OWNER);
		params.put("nowDate",new Date());
		if(!StringUtil.isBlank(requestVO.getReferralCode())){
			params.put("referralCode",requestVO.getReferralCode());
		}
		if(!StringUtil.isBlank(requestVO.getBindCellNo())){
			params.put("bindCellNo",requestVO.getBindCellNo());
		}
		if(!StringUtil.isBlank(requestVO.getStartTime())){
			params.put("startTime",DateUtil.parseDate(requestVO.getStartTime(),"yyyy-MM-dd HH:mm:ss"));
		}
		if(!StringUtil.isBlank(requestVO.getEndTime())){
			params.put("endTime",DateUtil.parseDate(requestVO.getEndTime(),"yyyy-MM-dd HH:mm:ss"));
		}
		if(!StringUtil.isBlank(requestVO.getChannelCode())){
			params.put("channelCode",requestVO.getChannelCode());
		}
		if(requestVO.getStatus() != null){
			params.put("status",requestVO.getStatus());
		}
		return params;
	}

	/**
	 * 获取查询条件
	 */
	private void getQueryConditionOfCode(ReferralCodeUserRequestVO requestVO, ReferralCodeUserPOExample example){
		// Builds owner-code criteria. For any status other than ALL and EFFECTIVE it produces two
		// OR'ed criteria: codes stored with a non-effective status, or codes stored effective
		// whose end time has passed. The second criteria repeats the code, phone and time filters
		// because conditions in one MyBatis criteria do not carry over to one added with or.
		ReferralCodeUserPOExample.Criteria criteria = example.createCriteria();
		criteria.andIsDeletedEqualTo(0);
		//根据邀请码查询
		if (!StringUtil.isBlank(requestVO.getReferralCode())) {
			criteria.andReferralCodeEqualTo(requestVO.getReferralCode());
		}
		//根据绑定手机号查询
		if (!StringUtil.isBlank(requestVO.getBindCellNo())) {
			criteria.andBindCellNoEqualTo(requestVO.getBindCellNo());
		}
		//根据生效时间查询
		if(!StringUtil.isBlank(requestVO.getStartTime())){
			criteria.andStartTimeGreaterThanOrEqualTo(DateUtil.parseDate(requestVO.getStartTime(),"yyyy-MM-dd HH:mm:ss"));
		}
		//根据失效时间查询
		if(!StringUtil.isBlank(requestVO.getEndTime())){
			criteria.andEndTimeLessThanOrEqualTo(DateUtil.parseDate(requestVO.getEndTime(),"yyyy-MM-dd HH:mm:ss"));
		}

		//根据状态查询
		//1.查询所有状态，只需查询完好记录
		//2.查询可用状态，需要查询以下状态的所有记录
		//(1) 邀请码状态有效 、有效、未使用 且 当前时间 > 生效时间 且 当前时间 < 失效时间
		if(requestVO.getStatus() != null && !requestVO.getStatus().equals(ReferralCodeStatusEnum.ALL.getCode())){
			// EFFECTIVE requires start <= now <= end, with both bounds inclusive.
			if(requestVO.getStatus().equals(ReferralCodeStatusEnum.EFFECTIVE.getCode())){
				criteria.andStatusEqualTo(requestVO.getStatus())
						.andStartTimeLessThanOrEqualTo(new Date())
						.andEndTimeGreaterThanOrEqualTo(new Date())
						.andIsDeletedEqualTo(ReferralCodeActivityDict.IS_DELETED_NO);
			}else{
				criteria.andStatusNotEqualTo(ReferralCodeStatusEnum.EFFECTIVE.getCode())
						.andIsDeletedEqualTo(ReferralCodeActivityDict.IS_DELETED_NO);
				//(2) 邀请码状态有效、已过期
				ReferralCodeUserPOExample.Criteria criteria21 = example.createCriteria();
				criteria21.andStatusEqualTo(ReferralCodeStatusEnum.EFFECTIVE.getCode())
						.andEndTimeLessThan(new Date())
						.andIsDeletedEqualTo(ReferralCodeActivityDict.IS_DELETED_NO);

				if(!StringUtil.isBlank(requestVO.getReferralCode())){
					criteria21.andReferralCodeEqualTo(requestVO.getReferralCode());
				}
				//根据绑定手机号查询
				if(!StringUtil.isBlank(requestVO.getBindCellNo())){
					criteria21.andBindCellNoEqualTo(requestVO.getBindCellNo());
				}
				//根据生效时间查询
				if(!StringUtil.isBlank(requestVO.getStartTime())){
					criteria21.andStartTimeGreaterThanOrEqualTo(DateUtil.parseDate(requestVO.getStartTime(),"yyyy-MM-dd HH:mm:ss"));
				}
				//根据失效时间查询
				if(!StringUtil.isBlank(requestVO.getEndTime())){
					criteria21.andEndTimeLessThanOrEqualTo(DateUtil.parseDate(requestVO.getEndTime(),"yyyy-MM-dd HH:mm:ss"));
				}
				example.or(criteria21);
			}
		}else{
			criteria.andIsDeletedEqualTo(ReferralCodeActivityDict.IS_DELETED_NO);
		}
		//设置查询类型为，拥有者
		criteria.andTypeEqualTo(ReferralCodeDict.REFERRAL_CODE_USER_TYPE_OWNER);
	}

	/**
	 * 获取查询条件
	 */
	private void getQueryConditionOfCodeRecord(ReferralCodeRecordInputDTO inputDTO, ReferralCodeRecordPOExample example){
		// Adds an equality condition for each non-blank filter. With no filters the criteria
		// matches every record.
		ReferralCodeRecordPOExample.Criteria criteria = example.createCriteria();

		String referralCode = inputDTO.getReferralCode();
		if(!StringUtil.isBlank(referralCode)){
			criteria.andReferralCodeEqualTo(referralCode);
		}
		String orderCode = inputDTO.getOrderCode();
		if(!StringUtil.isBlank(orderCode)){
			criteria.andOrderCodeEqualTo(orderCode);
		}
		String cellNo = inputDTO.getCellNo();
		if(!StringUtil.isBlank(cellNo)){
			criteria.andCellNoEqualTo(cellNo);
		}
	}

	/**
	 * 邀请码活动PO转VO
	 * @return
	 */
	private ReferralCodeActivityVO convertFromPoToVo(ReferralCodeThemePO referralCodeTheme, ReferralCodeRulePO referralCodeRule) {
		// Copies theme and rule fields into the activity VO and derives the display status. Stored
		// effective but not yet started gives APPROVED; stored effective but past its end gives
		// INEFFECTIVE; anything else keeps the stored status. Both arguments are dereferenced.
		ReferralCodeActivityVO activityVO = new ReferralCodeActivityVO();
		activityVO.setId(referralCodeTheme.getId());
		activityVO.setName(referralCodeTheme.getName());
		activityVO.setStartTime(DateUtil.parseDateToString(referralCodeTheme.getStartTime(), "yyyy-MM-dd HH:mm:ss"));
		activityVO.setEndTime(DateUtil.parseDateToString(referralCodeTheme.getEndTime(), "yyyy-MM-dd HH:mm:ss"));
		// 获取状态，已审核、进行中、已完成
		if (ReferralCodeActivityDict.REFERRAL_STATUS_EFFECTIVE.equals(referralCodeTheme.getStatus()) && referralCodeTheme.getStartTime().after(new Date())) {
			activityVO.setStatus(ReferralCodeActivityDict.REFERRAL_STATUS_APPROVED);
		} else if (ReferralCodeActivityDict.REFERRAL_STATUS_EFFECTIVE.equals(referralCodeTheme.getStatus()) && new Date().after(referralCodeTheme.getEndTime()) ) {
			activityVO.setStatus(ReferralCodeActivityDict.REFERRAL_STATUS_INEFFECTIVE);
		} else {
			activityVO.setStatus(referralCodeTheme.getStatus());
		}
		activityVO.setTotalLimit(referralCodeTheme.getTotalLimit());
		activityVO.setIndividualLimit(referralCodeTheme.getIndividualLimit());
		activityVO.setDescription(referralCodeTheme.getDescription());
		activityVO.setRemark(referralCodeTheme.getRemark());
		activityVO.setPromPlatform(referralCodeTheme.getPromPlatform());
		activityVO.setCreateMerchantId(referralCodeTheme.getCreateMerchantId());
		activityVO.setCreateMerchantName(referralCodeTheme.getCreateMerchantName());
		activityVO.setUseRule(referralCodeTheme.getUseRule());
		activityVO.setUseRuleLan2(referralCodeTheme.getUseRuleLan2());
		activityVO.setCompanyId(referralCodeTheme.getCompanyId());
		activityVO.setShareWithCoupon(referralCodeTheme.getShareWithCoupon());
		activityVO.setShareWithPromotion(referralCodeTheme.getShareWithPromotion());
		activityVO.setConditionType(referralCodeRule.getConditionType());
		activityVO.setConditionValue(referralCodeRule.getConditionValue());
		activityVO.setContentType(referralCodeRule.getContentType());
		activityVO.setContentValue(referralCodeRule.getContentValue());
		activityVO.setCanRebate(referralCodeRule.getCanRebate());
		activityVO.setRebateType(referralCodeRule.getRebateType());
		activityVO.setRebateModel(referralCodeRule.getRebateModel());
		activityVO.setRebateValue(referralCodeRule.getRebateValue());
		activityVO.setCreateTime(DateUtil.parseDateToString(referralCodeTheme.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
		activityVO.setDiscountLimit(referralCodeRule.getDiscountLimit());
		return activityVO;
	}

	/**
	 * Lighter conversion for list rows. It uses the same status derivation as the two-argument
	 * version but leaves the rule fields and limits unset.
	 */
	private ReferralCodeActivityVO convertFromPoToVo(ReferralCodeThemePO theme) {
		ReferralCodeActivityVO activityVO = new ReferralCodeActivityVO();
		activityVO.setId(theme.getId());
		activityVO.setName(theme.getName());
		activityVO.setStartTime(DateUtil.parseDateToString(theme.getStartTime(), "yyyy-MM-dd HH:mm:ss"));
		activityVO.setEndTime(DateUtil.parseDateToString(theme.getEndTime(), "yyyy-MM-dd HH:mm:ss"));
		// 获取状态，已审核、进行中、已完成
		if (ReferralCodeActivityDict.REFERRAL_STATUS_EFFECTIVE.equals(theme.getStatus()) && theme.getStartTime().after(new Date())) {
			activityVO.setStatus(ReferralCodeActivityDict.REFERRAL_STATUS_APPROVED);
		} else if (ReferralCodeActivityDict.REFERRAL_STATUS_EFFECTIVE.equals(theme.getStatus()) && new Date().after(theme.getEndTime()) ) {
			activityVO.setStatus(ReferralCodeActivityDict.REFERRAL_STATUS_INEFFECTIVE);
		} else {
			activityVO.setStatus(theme.getStatus());
		}
		activityVO.setCreateMerchantName(theme.getCreateUsername());
		activityVO.setCreateTime(DateUtil.parseDateToString(theme.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
		activityVO.setCompanyId(theme.getCompanyId());
		activityVO.setRemark(theme.getRemark());
		activityVO.setUseRule(theme.getUseRule());
		return activityVO;
	}

	/**
	 *  查询出活动主表数据（返利记录）
	* @param referralThemeId 	邀请码主表id
	 * @return	List<ReferralCodeThemePO>	邀请码主表数据
	 */
	@Override
	public List<ReferralCodeThemePO> queryEffectiveReferralCodeThemeList(Long referralThemeId) {
		// Returns themes stored as effective whose time window strictly contains now. A null id
		// returns all such themes; a non-null id returns at most that one theme.
		ReferralCodeThemePOExample example = new ReferralCodeThemePOExample();
		Date now = new Date();
		ReferralCodeThemePOExample.Criteria criteria = example.createCriteria();
		criteria.andStatusEqualTo(ReferralCodeActivityDict.REFERRAL_STATUS_EFFECTIVE)
				.andStartTimeLessThan(now)
				.andEndTimeGreaterThan(now);
		if (referralThemeId != null) {
			criteria.andIdEqualTo(referralThemeId);
		}
		return referralCodeThemeDAO.selectByExample(example);
	}

	/**
	 * 查询返利记录
	 * @param input
	 * @return
	 */
	@Override
	public PagerResponseVO<ReferralCodeRebateRecordListOutputVO> queryRebateRecordList(PagerRequestVO<ReferralCodeRebateListInputVO> input) {
		// Counts, then pages, rebate records. The count map and the list map hold the same filter
		// values, with blank strings turned into null by validateString4Null; only the list map
		// carries itemsPerPage and startItem. A zero count is logged and returns a page without
		// total.
		PagerResponseVO<ReferralCodeRebateRecordListOutputVO> pagerResponseVO = new PagerResponseVO<>();
		ReferralCodeRebateListInputVO inputVO = (ReferralCodeRebateListInputVO) input.getObj();

	    Map<String, Object> params = new HashMap<>();
		params.put("referralCodeThemeName", validateString4Null(inputVO.getThemeName()));
		params.put("referralCodeThemeId", inputVO.getThemeId());
		params.put("referralCode", validateString4Null(inputVO.getReferralCode()));
		params.put("orderCode", validateString4Null(inputVO.getOrderCode()));
		params.put("bindCellNo", validateString4Null(inputVO.getRebaterPhoneNumber()));
		params.put("cellNo", validateString4Null(inputVO.getUserPhoneNumber()));
		params.put("useFromTime", inputVO.getUseFromTime());
		params.put("useEndTime", inputVO.getUseEndTime());
		params.put("updateFromTime", inputVO.getUpdateFromTime());
		params.put("updateEndTime", inputVO.getUpdateEndTime());
		params.put("channelCode", inputVO.getChannelCode());

		// 查询返利记录条数
		int totalCount = 0;
		totalCount = referralCodeRecordDAO.getRebateRecordCount(params);

		if (totalCount == 0) {
			logger.info("未查询到返利信息");
			return pagerResponseVO;
		}

		// 添加分页参数
		Map<String, Object> params2 = new HashMap<>();
		params2.put("referralCodeThemeName", validateString4Null(inputVO.getThemeName()));
		params2.put("referralCodeThemeId", inputVO.getThemeId());
		params2.put("referralCode", validateString4Null(inputVO.getReferralCode()));
		params2.put("channelCode", inputVO.getChannelCode());
		params2.put("orderCode", validateString4Null(inputVO.getOrderCode()));
		params2.put("bindCellNo", validateString4Null(inputVO.getRebaterPhoneNumber()));
		params2.put("cellNo", validateString4Null(inputVO.getUserPhoneNumber()));
		params2.put("useFromTime", inputVO.getUseFromTime());
		params2.put("useEndTime", inputVO.getUseEndTime());
		params2.put("updateFromTime", inputVO.getUpdateFromTime());
		params2.put("updateEndTime", inputVO.getUpdateEndTime());
		// 分页参数
		params2.put("itemsPerPage", input.getItemsPerPage());
		params2.put("startItem", input.getStartItem());

		// 查询所有的返利记录
		List<ReferralCodeRebateDTO> referralCodeRebateDtoList = null;
		referralCodeRebateDtoList = referralCodeRecordDAO.getRebateRecordList(params2);

		// 判断返回值是否为 empty
		if (Collections3.isEmpty(referralCodeRebateDtoList)) {
			return pagerResponseVO;
		}

		//封装结果集
		List<ReferralCodeRebateRecordListOutputVO> rebateList = new ArrayList<>();
		for (ReferralCodeRebateDTO rebateDTO: referralCodeRebateDtoList) {
			ReferralCodeRebateRecordListOutputVO outputVO = new ReferralCodeRebateRecordListOutputVO();
			outputVO.setThemeId(rebateDTO.getThemeId());
			outputVO.setThemeName(rebateDTO.getThemeName());
			outputVO.setReferralCode(rebateDTO.getReferralCode());
			outputVO.setOrderCode(rebateDTO.getOrderCode());
			outputVO.setOrderAmount(rebateDTO.getOrderAmount());
			outputVO.setRebaterPhoneNumber(rebateDTO.getRebaterPhoneNumber());
			outputVO.setUserPhoneNumber(rebateDTO.getUserPhoneNumber());
			outputVO.setUseTime(rebateDTO.getUseTime());
			outputVO.setUpdateTime(rebateDTO.getUpdateTime());
			outputVO.setChannelCode(rebateDTO.getChannelCode());
			/**
			 * 返回返利值是元还是积分
			 */
			if (ReferralCodeActivityConstant.REBATE_TYPE_COMMISSION.equals(rebateDTO.getRebateType())) {
				// The BigDecimal is concatenated through toString, so 12.50 shows as "12.50元" with
				// its scale kept.
				outputVO.setRebateValue(rebateDTO.getRebateValue() + "元");
			} else if (ReferralCodeActivityConstant.REBATE_TYPE_POINTS.equals(rebateDTO.getRebateType())) {
				// intValue drops the fraction, so 30.9 points show as "30积分". Any other rebate
				// type leaves the value unset and only logs a warning.
				outputVO.setRebateValue(rebateDTO.getRebateValue().intValue() + "积分");
			} else {
				logger.warn("订单的返利类型值为空或者未发现对应的返利类型, rebateType = {}", rebateDTO.getRebateType());
			}
			// 添加
			rebateList.add(outputVO);
		}
		pagerResponseVO.setListObj(rebateList);
		pagerResponseVO.setTotal(totalCount);

		return pagerResponseVO;
	}


    /**
     * Adds referral-code counts to a promotion summary built elsewhere, but only when the
     * "promTypeList" config contains the referral-code promotion type id; otherwise output is
     * returned untouched. The type count honours the input status. Status is then cleared so the
     * status breakdown covers every status. output is modified in place and also returned.
     */
    public PromotionSummaryResultVO getPromotionSummary(PromotionSummaryResultVO output, PromotionSummaryInputVO inputVO) {
		if (!getPromotionTypeFromOsc().contains(ReferralCodeDict.REFERRAL_CODE_FRONT_PROMOTION_TYPE)) return output;

		PromotionSummaryVO summaryVO = new PromotionSummaryVO();
		BeanMapper.copy(inputVO, summaryVO);

		logger.info("促销概况插件处理前入参={},出参={}", JSON.toJSONString(inputVO),
				JSON.toJSONString(output));

		//促销类型概况
		addReferralCodeTypeToSummary(output,summaryVO);
		//促销状态概况
		summaryVO.setStatus(null);
		addReferralCodeStatusToSummary(output,summaryVO);

        logger.info("促销概况插件处理后入参={},出参={}", JSON.toJSONString(inputVO),
                JSON.toJSONString(output));


        return output;
    }

	/**
	 * 增加邀请码活动数量后的促销类型概况信息
	 * @param output
	 * @param summaryInputVO
	 */
	private void addReferralCodeTypeToSummary(PromotionSummaryResultVO output,PromotionSummaryVO summaryInputVO){
		// Appends the referral-code type and its count to types, typeValues and typesInfo, keeping
		// the two arrays parallel by index. For example, types [1,2] with values [4,6] plus a
		// count of 3 become [1,2,REFERRAL_CODE_FRONT_PROMOTION_TYPE] and [4,6,3].
		// getPromotionSummaryType never returns null, so the append happens even for a count of 0.
		PromotionViewSummaryTypeDTO referralCodeTypeDTO = getPromotionSummaryType(summaryInputVO);
		if (null != referralCodeTypeDTO) {
			// An empty typesInfo map is replaced by a new HashMap before the put.
			if (output.getTypesInfo().isEmpty()) {
				output.setTypesInfo(new HashMap<>());
			}
			output.getTypesInfo().put(referralCodeTypeDTO.getPromType(), referralCodeTypeDTO.getCountValue());

			List<Integer> tempTypes = new ArrayList<>();
			Collections.addAll(tempTypes, output.getTypes());
			tempTypes.add(referralCodeTypeDTO.getPromType());
			List<Integer> tempTypeValues = new ArrayList<>();
			Collections.addAll(tempTypeValues, output.getTypeValues());
			tempTypeValues.add(referralCodeTypeDTO.getCountValue());

			output.setTypes(tempTypes.toArray(new Integer[0]));
			output.setTypeValues(tempTypeValues.toArray(new Integer[tempTypes.size()]));
		}
	}

	/**
	 * 返回增加邀请码状态数量后的全部促销与邀请码状态的概况信息
	 * @param output
	 * @param summaryInputVO
	 */
	private void addReferralCodeStatusToSummary(PromotionSummaryResultVO output,PromotionSummaryVO summaryInputVO){
		// Merges referral-code counts by status into the existing statusInfo, adding to counts
		// already present, then rebuilds the parallel status and statusValues arrays from the map.
		// For example, {1:5} merged with (1,3) and (2,2) gives {1:8, 2:2}, with arrays in the
		// map's iteration order. Nothing changes when the DAO returns no rows.
		List<PromotionViewSummaryStatusDTO> referralCodeStatusDtoList = getPromotionSummaryStatus(summaryInputVO);
		if (Collections3.isNotEmpty(referralCodeStatusDtoList)) {
			Map<Integer, Integer> statusInfo = output.getStatusInfo();
			// A fresh map replaces an empty one, and it is stored back on output at the end.
			if (statusInfo.isEmpty()) {
				statusInfo = new HashMap<>();
			}
			for (PromotionViewSummaryStatusDTO referralCode: referralCodeStatusDtoList) {
				if (statusInfo.get(referralCode.getStatus()) == null) {
					statusInfo.put(referralCode.getStatus(), referralCode.getCountValue());
				} else {
					Integer countValue = statusInfo.get(referralCode.getStatus());
					if(countValue != null){
						countValue = countValue + referralCode.getCountValue();
						statusInfo.put(referralCode.getStatus(), countValue);
					}
				}
			}
			Integer[] status = new Integer[statusInfo.size()];
			Integer[] statusValues = new Integer[statusInfo.size()];
			int i = 0;
			for (Map.Entry<Integer,Integer> entry: statusInfo.entrySet()){
				status[i] = entry.getKey();
				statusValues[i] = entry.getValue();
				i++;
			}
			output.setStatus(status);
			output.setStatusValues(statusValues);
			output.setStatusInfo(statusInfo);
		}
	}

	/**
	 * 查询邀请码的促销类型概况信息
	 * @param inputVO
	 * @return
	 */
	private PromotionViewSummaryTypeDTO getPromotionSummaryType(PromotionSummaryVO inputVO) {
		// Counts themes using the same overlap and derived-status rules as the activity list
		// criteria, plus creation-time bounds; a null bound adds no condition. Always returns a
		// DTO tagged with the referral-code promotion type, even when the count is 0.
		ReferralCodeThemePOExample example = new ReferralCodeThemePOExample();
		//设置查询条件
		ReferralCodeThemePOExample.Criteria criteria = example.createCriteria();
		if (inputVO.getStartTime() != null) {
			criteria.andEndTimeGreaterThanOrEqualTo(inputVO.getStartTime());
		}
		if (inputVO.getEndTime() != null) {
			criteria.andStartTimeLessThanOrEqualTo(inputVO.getEndTime());
		}
		if (inputVO.getCreateStart() != null) {
			criteria.andCreateTimeGreaterThanOrEqualTo(inputVO.getCreateStart());
		}
		if (inputVO.getCreateEnd() != null) {
			criteria.andCreateTimeLessThanOrEqualTo(inputVO.getCreateEnd());
		}
		if (null != inputVO.getStatus()) {
			Date now = new Date();
			if (ReferralCodeActivityDict.REFERRAL_STATUS_EFFECTIVE.equals(inputVO.getStatus())) {
				criteria.andStatusEqualTo(inputVO.getStatus());
				criteria.andStartTimeLessThan(now);
				criteria.andEndTimeGreaterThan(now);
			} else if (ReferralCodeActivityDict.REFERRAL_STATUS_INEFFECTIVE.equals(inputVO.getStatus())) {
				criteria.andStatusIn(Arrays.asList(ReferralCodeActivityDict.REFERRAL_STATUS_INEFFECTIVE, ReferralCodeActivityDict.REFERRAL_STATUS_EFFECTIVE));
				criteria.andEndTimeLessThan(now);
			} else if (ReferralCodeActivityDict.REFERRAL_STATUS_APPROVED.equals(inputVO.getStatus())) {
				criteria.andStatusEqualTo(ReferralCodeActivityDict.REFERRAL_STATUS_EFFECTIVE);
				criteria.andStartTimeGreaterThan(now);
			} else {
				criteria.andStatusEqualTo(inputVO.getStatus());
			}
		}
		int count = 0;
		count = referralCodeThemeDAO.countByExample(example);
		PromotionViewSummaryTypeDTO result = new PromotionViewSummaryTypeDTO();
		result.setPromType(ReferralCodeDict.REFERRAL_CODE_FRONT_PROMOTION_TYPE);
		result.setCountValue(count);
		return result;
	}

	/**
	 * 查询邀请码的状态概况信息
	 * @param inputVO
	 * @return
	 */
	private List<PromotionViewSummaryStatusDTO> getPromotionSummaryStatus(PromotionSummaryVO inputVO) {
		// Status counting is delegated entirely to countStatusSummary with the summary input as
		// its parameter.
		return referralCodeThemeDAO.countStatusSummary(inputVO);
	}

	/**
	 * 通过OSC配置获取支持的促销类型Id
	 * @return
	 */
	private List<Integer> getPromotionTypeFromOsc() {
		// Parses the "promTypeList" value as a JSON array and collects each element's "id" as an
		// int; getIntValue yields 0 for an object without id. Every element must be a JSON object
		// or the cast throws ClassCastException.
		List<Integer> frontPromotionTypeList = new ArrayList<>();
		String promTypeList = oscPageInfoManage.getValue("promTypeList");
		JSONArray array = JSONArray.parseArray(promTypeList);
		for (Object anArray : array) {
			JSONObject obj = (JSONObject) anArray;
			frontPromotionTypeList.add(obj.getIntValue("id"));
		}
		return frontPromotionTypeList;
	}
    
    /** 
     * 空白字符串转为null
     * @param str
     */
    private String validateString4Null(String str){
    	// Null, empty and whitespace-only strings all become null; any other string is returned
    	// unchanged, including its surrounding spaces.
    	return StringUtils.isNotBlank(str) ? str : null;
    }

}
