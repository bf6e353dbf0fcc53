package com.calvatro.back.promotion.business.write.manage.promotion.activity.impl;
import com.google.common.collect.Lists;
import com.calvatro.back.mkt.model.dto.input.MktThemeConfigInputDto;
import com.calvatro.back.osc.OscPageInfoManage;
import com.calvatro.back.promotion.business.write.manage.promotion.activity.PromotionActivityWriteManage;
import com.calvatro.basics.dao.promotion.PromotionLimitRuleDAO;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.promotion.model.dto.input.PromotionInputDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionRuleInputDTO;
import com.calvatro.basics.promotion.model.po.PromotionLimitRulePO;
import com.calvatro.basics.utils.BeanMapper;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.common.utils.datastructure.CollectionUtil;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("promotionActivityWriteManage")
public class PromotionActivityWriteManageImpl implements PromotionActivityWriteManage{
	
	@Resource(name="promotionLimitRuleDAO")
	private PromotionLimitRuleDAO promotionLimitRuleDAO;
	// osc的配置
	@Autowired
	private OscPageInfoManage oscPageInfoManage;
	
	
	private Logger log = LogUtils.getLogger(getClass());

	/**
	 * Builds one config row per selected option. Every row shares refType 2, the promotion id and
	 * the company id, and the type code tells the options apart. Rows follow the order of the
	 * sections below. The result may be empty, and the method throws if the allocation share is
	 * out of range.
	 */
	private List<MktThemeConfigInputDto> convertMktThemeConfig(PromotionInputDTO promotionInputDTO, Long promotionId, Long companyId) {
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
			// For every type except 6, userScopeList must be non-null, because the loop has no
			// null check.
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
					// When the allocation type is 1, platformValue must be non-null and between 0
					// and 100 inclusive. compareTo returning 1 means "greater than", so exactly 0
					// and exactly 100 both pass.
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
					// The merchant share is the remainder of 100. For example, a platformValue of
					// 30 stores "30" under type 31 and "70" under type 32.
					merchantTypeDto.setValue(String.valueOf(BigDecimal.valueOf(100).subtract(promotionInputDTO.getPlatformValue())));
					merchantTypeDto.setCompanyId(companyId);
					mktThemeConfigInputDtoList.add(merchantTypeDto);
				}

				if (promotionInputDTO.getAllocationType().intValue() == 0) {
					// For allocation type 0, platformValue must be non-null and not negative, but
					// it has no upper bound. Only the platform row (type 31) is written, with no
					// merchant row.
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
		// Only the exact string "1" enables member-type rows. A null or any other value from the
		// OSC setting skips them.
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
		// Same rule as the member-type switch: only "1" enables member-level rows.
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

	/**
	 * Returns null unless promType is 12 and a limit rule is present, so callers must handle null.
	 */
	private PromotionLimitRulePO convertPromotionLimitRulePO(PromotionInputDTO promotionInputDTO, Long promotionId, Long companyId) {
		PromotionLimitRulePO promotionLimitRulePO = null;
		//限制规则
		if (new Integer(12).equals(promotionInputDTO.getPromType())
				&& promotionInputDTO.getPromotionLimitRule() != null) {
			promotionLimitRulePO = BeanMapper.map(promotionInputDTO.getPromotionLimitRule(), PromotionLimitRulePO.class);
			promotionLimitRulePO.setPromotionId(promotionId);
			promotionLimitRulePO.setCompanyId(companyId);
			// Limit type 1 points limitRef at this promotion itself. Other limit types keep the
			// limitRef mapped from the input.
			if (new Integer(1).equals(promotionLimitRulePO.getLimitType())) {
				promotionLimitRulePO.setLimitRef(promotionId);
			}
			// The rule type is always set to 0, overriding anything mapped from the input.
			promotionLimitRulePO.setRuleType(0);
		}
		return promotionLimitRulePO;
	}

	/**
	 * Returns the id held by the passed PO after insert, so the caller gets an id only if insert
	 * filled it in.
	 */
	public Long insertWithTx(PromotionLimitRulePO promLimitRule) {
		promotionLimitRuleDAO.insert(promLimitRule);
		return promLimitRule.getId();
	}
	

	/**
	 * The order matters. promType is checked for null before any intValue() call below, and the
	 * start and end times are checked before they are compared.
	 */
	private void validatePromotionInput(PromotionInputDTO promotionInputDTO) {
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
			// For every type except 5 and 6, the rule list must be present, though it may still be
			// empty.
			this.validateIsNull(promotionInputDTO.getPromotionRuleList(), "促销活动规则不能为空");
		}
		if (promotionInputDTO.getPromType().intValue() == 5 
				|| promotionInputDTO.getPromType().intValue() == 6 
				|| promotionInputDTO.getUserScopeList().contains(3)) {
			this.validateIsNull(promotionInputDTO.getCommissionId(), "代理商模式id不能为空");
		}
		
		// A start time equal to the end time is accepted. Only a start strictly after the end is
		// rejected.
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
	
	/**
	 * Every null check fails with the same code 050112, and the message carries the reason.
	 */
	private void validateIsNull(Object obj, String errMsg) {
		if (obj == null) {
			LogUtils.getLogger(getClass()).error(errMsg);
			throw OdyExceptionFactory.businessException("050112", errMsg);
		}
	}

}
