package com.calvatro.back.promotion.business.write.manage.promotion.activity.impl;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calvatro.back.CommonInputDTO;
import com.calvatro.back.mkt.model.dto.input.MktThemeConfigInputDto;
import com.calvatro.back.osc.OscPageInfoManage;
import com.calvatro.back.promotion.business.write.manage.promotion.activity.PromotionActivityWriteManage;
import com.calvatro.basics.dao.activityapply.ActivityAttendDAO;
import com.calvatro.basics.dao.activityapply.ActivityAttendRecordMpDAO;
import com.calvatro.basics.dao.promotion.ActivityThemeRelateDAO;
import com.calvatro.basics.dao.promotion.PromotionDAO;
import com.calvatro.basics.dao.promotion.PromotionLimitRuleDAO;
import com.calvatro.basics.dao.promotion.PromotionScopeRecordDAO;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.promotion.model.dto.input.ActivityThemeInputDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionInputDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionRuleInputDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionViewDTO;
import com.calvatro.basics.promotion.model.po.ActivityThemeRelatePO;
import com.calvatro.basics.promotion.model.po.PromotionLimitRulePO;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.po.PromotionPOExample;
import com.calvatro.basics.utils.BeanMapper;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.utils.InputDTOBuilder;
import com.calvatro.common.utils.datastructure.CollectionUtil;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("promotionActivityWriteManage")
public class PromotionActivityWriteImpl implements PromotionActivityWriteManage {

	@Resource( name = "promotionDAO" )
	private PromotionDAO               promotionDAO;
	@Resource( name = "promotionScopeRecordDAO" )
	private PromotionScopeRecordDAO    promotionScopeRecordDAO;
	@Resource( name = "promotionLimitRuleDAO" )
	private PromotionLimitRuleDAO      promotionLimitRuleDAO;
	@Resource( name = "activityAttendRecordMpDAO" )
	private ActivityAttendRecordMpDAO  activityAttendRecordMpDAO;
	@Resource( name = "activityAttendDAO" )
	private ActivityAttendDAO          activityAttendDAO;
	@Autowired
	private OscPageInfoManage oscPageInfoManage;

	@Resource
	private ActivityThemeRelateDAO activityThemeRelateDAO;

	private Logger log = LogUtils.getLogger( this.getClass() );

	/**
	 * Rejects a promotion when another one of the same promType and payType, in status 0 to 4 and
	 * the same company, has an overlapping time window that has not yet ended.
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
		// Two time ranges overlap exactly when each starts no later than the other ends; both
		// bounds are inclusive, so a promotion ending at the same instant this one starts counts
		// as a conflict.
		selectCriteria.andStartTimeLessThanOrEqualTo(promotionInputDTO.getEndTime());
		selectCriteria.andEndTimeGreaterThanOrEqualTo(promotionInputDTO.getStartTime());
		// Promotions that have already ended never block a new one, even if their status is still
		// in the listed set.
		selectCriteria.andEndTimeGreaterThanOrEqualTo(new Date());
		// On update the promotion's own row is excluded, otherwise it would always conflict with
		// itself; on create the id is null and every match counts.
		if(promotionInputDTO.getPromotionId() != null) {
			selectCriteria.andIdNotEqualTo(promotionInputDTO.getPromotionId());
		}
		List<PromotionPO> queryPromotionList = null;
		// Any single matching row is enough to reject; only the first one's payType is logged.
		if(CollectionUtils.isNotEmpty(queryPromotionList = promotionDAO.selectByExample(promotionPOExample))){
			LogUtils.getLogger(this.getClass())
				.error("支付优惠设置冲突，payType=" + queryPromotionList.get(0).getPayType());
			throw  OdyExceptionFactory.businessException("050374");
		}
	}

	/**
	 * Returns TRUE when the relations were brought in line with the input and FALSE when the
	 * feature flag is off.
	 */
	private Boolean refreshActivityThemeRelate( CommonInputDTO<ActivityThemeInputDTO> inputVO ) {
		// The whole refresh is skipped unless the page config flag is exactly "1"; any other
		// value, including the empty default, returns FALSE without touching relations.
		String themeShow = oscPageInfoManage.getValue("themeShowFlag", "");
		if(!"1".equals(themeShow)) {
			return Boolean.FALSE;
		}
		Map<Long, List<String>> themeIdAndActivityIdMap = Maps.newHashMap();
		List<PromotionViewDTO> promotionViewList = inputVO.getData().getPromotionList();
		List<Long> themeIdList = inputVO.getData().getThemeIdList();
		List<Long> activityIdList = Collections3.extractToList(promotionViewList, "activityId");

		// With exactly one activity, its existing theme relations are deleted first, so the insert
		// below replaces them and the map stays empty. With several activities nothing is deleted;
		// existing relations are only looked up so they are not inserted twice.
		if (activityIdList.size() == 1) {
			Long activityId = activityIdList.get(0);
			Map<String, Object> deleteParams = new HashMap<>();
			deleteParams.put("activityId", activityId);
			deleteParams.put("companyId", InputDTOBuilder.getCompanyId());
			deleteParams.put("activityType", promotionViewList.get(0).getActivityType());
			activityThemeRelateDAO.deleteActivityThemeRelate(deleteParams);
		} else {
			// The null map here makes buildThemeRelates return every themeId and activity pair,
			// used only as the lookup key list for existing relations.
			List<ActivityThemeRelatePO> themeRelatePOList = buildThemeRelates(themeIdList, promotionViewList, null);
			Map<String, Object> havaRelateParams = new HashMap<>();
			havaRelateParams.put("companyId", InputDTOBuilder.getCompanyId());
			havaRelateParams.put("activityList", themeRelatePOList);
			List<ActivityThemeRelatePO> havaRelateList  = activityThemeRelateDAO.queryActivityThemeRelateThemeList(havaRelateParams);
			if(Collections3.isNotEmpty(havaRelateList)) {
				for (ActivityThemeRelatePO relatePO : havaRelateList) {
					if(themeIdAndActivityIdMap.containsKey(relatePO.getThemeId())) {
						// Keys have the form activityId_activityType, for example activity 88 of
						// type 2 gives "88_2"; buildThemeRelates matches against the same format.
						themeIdAndActivityIdMap.get(relatePO.getThemeId()).add(relatePO.getActivityId() + "_" + relatePO.getActivityType());
					}else {
						List<String> activityIds  = Lists.newArrayList();
						activityIds.add(relatePO.getActivityId() + "_" + relatePO.getActivityType());
						themeIdAndActivityIdMap.put(relatePO.getThemeId(), activityIds);
					}
				}
			}
		}
		List<ActivityThemeRelatePO> themeRelateList =buildThemeRelates(themeIdList, promotionViewList, themeIdAndActivityIdMap);
		// Nothing to insert, for example when themeIdList is empty or every pair is already
		// related; this still counts as success.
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
	 * Builds the cross product of themes and promotions, skipping null entries and, when a map is
	 * given, pairs it already lists. Two themes and three promotions with no existing relations
	 * give six rows.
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
	 * Turns the input into config rows all keyed by refType 2 and the promotion id; the type value
	 * tells which setting a row carries, and each list entry becomes its own row.
	 */
	private List<MktThemeConfigInputDto> buildThemeConfigs( PromotionInputDTO promotionInputDTO, Long promotionId, Long companyId) {

		List<MktThemeConfigInputDto> mktThemeConfigInputDtoList= new ArrayList<MktThemeConfigInputDto>();
		//构建渠道配置
		List<String> channelCodes=promotionInputDTO.getChannelCodes();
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
	 * Returns null for every type except 12 and when no limit rule is given; callers must handle
	 * null.
	 */
	private PromotionLimitRulePO buildLimitRule(PromotionInputDTO promotionInputDTO, Long promotionId, Long companyId) {
		PromotionLimitRulePO promotionLimitRulePO = null;
		if(new Integer(12).equals(promotionInputDTO.getPromType())) {	//周期性活动
			if(promotionInputDTO.getPromotionLimitRule() != null) {
				promotionLimitRulePO = BeanMapper.map(promotionInputDTO.getPromotionLimitRule(), PromotionLimitRulePO.class);
				promotionLimitRulePO.setPromotionId(promotionId);
				promotionLimitRulePO.setCompanyId(companyId);
				// Limit type 1 refers to the promotion itself, so its reference is set to the new
				// promotion id.
				if(new Integer(1).equals(promotionLimitRulePO.getLimitType())) {
					promotionLimitRulePO.setLimitRef(promotionId);
				}
				promotionLimitRulePO.setRuleType(0);
			}
		}
		return promotionLimitRulePO;
	}

	/**
	 * The DAO insert is expected to fill the generated id into the passed object, which is then
	 * returned.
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
		assertNotNull(promotionInputDTO, "参数不能为空");
		assertNotNull(promotionInputDTO.getStartTime(), "促销活动开始时间不能为空");
		assertNotNull(promotionInputDTO.getEndTime(), "促销活动结束时间不能为空");
		assertNotNull(promotionInputDTO.getPromTitle(), "促销活动标题不能为空");
		assertNotNull(promotionInputDTO.getPromType(), "促销类型不能为空");
		// Types 5 and 6 may be saved without rules; all other types require a rule list.
		if(promotionInputDTO.getPromType().intValue() != 5 && promotionInputDTO.getPromType().intValue() != 6) {
			assertNotNull(promotionInputDTO.getPromotionRuleList(), "促销活动规则不能为空");
		}
		// 如果代理商模式或者用户身份包含代理商
		if(promotionInputDTO.getPromType().intValue() == 5 || promotionInputDTO.getPromType().intValue() == 6 || promotionInputDTO.getUserScopeList().contains(3)) {
			assertNotNull(promotionInputDTO.getCommissionId(), "代理商模式id不能为空");
		}
		// Equal start and end times are allowed; only a start strictly after the end is rejected.
		if(promotionInputDTO.getStartTime().after(promotionInputDTO.getEndTime())){
			LogUtils.getLogger(this.getClass())
					.error("促销活动开始时间不能大于结束时间");
			throw OdyExceptionFactory.businessException("050385");
		}
		List<PromotionRuleInputDTO> promotionRuleInputDTOList;
		if(Collections3.isNotEmpty((promotionRuleInputDTOList = promotionInputDTO.getPromotionRuleList()))) {
			for (PromotionRuleInputDTO promotionRuleInputDTO : promotionRuleInputDTOList) {
				// Rule content checks apply only to type 2. Content type 1 is rejected for it, and
				// content types 2 and 3 need both a condition value and a content value.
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
		if (obj == null) {
			LogUtils.getLogger(this.getClass())
					.error(errMsg);
			// Every failed check raises the same error code, with the message telling which field
			// was missing.
			throw OdyExceptionFactory.businessException("050112", errMsg);
		}
	}


}
