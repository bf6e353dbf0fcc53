package com.calvatro.basics.coupon.business.write.manage.impl;
import com.google.common.collect.Lists;
import com.calvatro.application.common.po.BasePO;
import com.calvatro.back.CommonInputDTO;
import com.calvatro.back.coupon.business.utils.CodeUtil;
import com.calvatro.back.mkt.model.dto.input.MktThemeConfigInputDto;
import com.calvatro.back.mkt.selection.business.write.manage.MktThemeConfigWriteManage;
import com.calvatro.basics.common.util.AESPromotionUtil;
import com.calvatro.basics.coupon.business.write.manage.CouponWriteManage;
import com.calvatro.basics.coupon.model.dict.CouponConstant;
import com.calvatro.basics.coupon.model.dto.input.CouponThemeChangeStatusInputDto;
import com.calvatro.basics.coupon.model.dto.input.CouponThemeInputDto;
import com.calvatro.basics.coupon.model.dto.input.SendCouponsToAUserDTO;
import com.calvatro.basics.coupon.model.dto.input.SendGroupCouponDTO;
import com.calvatro.basics.coupon.model.po.AlipayAppletPO;
import com.calvatro.basics.coupon.model.po.CouponPO;
import com.calvatro.basics.coupon.model.po.CouponPOExample;
import com.calvatro.basics.coupon.model.po.CouponThemeConfigPO;
import com.calvatro.basics.coupon.model.po.CouponThemeConfigPOExample;
import com.calvatro.basics.coupon.model.po.CouponThemePO;
import com.calvatro.basics.coupon.model.po.CouponUserPO;
import com.calvatro.basics.coupon.model.po.CouponUserPOExample;
import com.calvatro.basics.coupon.model.vo.AlipayAppletVO;
import com.calvatro.basics.coupon.model.vo.CouponUserVO;
import com.calvatro.basics.dao.coupon.CouponDAO;
import com.calvatro.basics.dao.coupon.CouponLogHoldDAO;
import com.calvatro.basics.dao.coupon.CouponThemeConfigDAO;
import com.calvatro.basics.dao.coupon.CouponThemeDAO;
import com.calvatro.basics.dao.coupon.CouponUserDAO;
import com.calvatro.basics.dao.mkt.MktUseRuleDAO;
import com.calvatro.basics.mkt.model.po.MktUseRulePO;
import com.calvatro.basics.mkt.model.po.MktUseRulePOExample;
import com.calvatro.basics.promotion.model.dict.PromotionType;
import com.calvatro.basics.utils.SEQUtil;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.curator.shaded.com.google.common.base.Functions;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

@Service("couponWriteManage")
public class CouponWriteManageImpl implements CouponWriteManage {

	@Resource
	private CouponThemeDAO couponThemeDaoWrite;

	@Resource
	private CouponThemeConfigDAO couponThemeConfigDaoWrite;

	@Resource
	private CouponLogHoldDAO couponLogHoldDaoWrite;

	@Resource
	private CouponDAO couponDAO;

	@Resource(name = "mktThemeConfigWriteManage")
	private MktThemeConfigWriteManage mktThemeConfigWriteManage;

	@Resource
	private MktUseRuleDAO mktUseRuleDaoWrite;

	@Resource(name = "couponUserDAO")
	private CouponUserDAO couponUserDAO;



	/**
	 * 查询用户领取的优惠券记录及解密后的券码
	 */
	@Override
	public List<CouponUserVO> getUserCouponCodeInfo1(SendCouponsToAUserDTO sendCouponsToAUserDTO) {
		// A non-empty per-user send list takes precedence. Only when it is null or empty are the
		// single userId and the theme id list used instead.
		List<SendGroupCouponDTO> sendCouponList = sendCouponsToAUserDTO.getSendCouponList();
		List<CouponUserVO> returnList = new ArrayList<>();
		List<Long> couponThemeIds = new ArrayList<>();
		List<Long> userIds = new ArrayList<>();
		if (CollectionUtils.isNotEmpty(sendCouponList)) {
			couponThemeIds = sendCouponList.stream().map(SendGroupCouponDTO::getCouponThemeId)
					.collect(Collectors.toList());
			userIds = sendCouponList.stream().map(SendGroupCouponDTO::getUserId).collect(Collectors.toList());
		} else {
			Long userId = sendCouponsToAUserDTO.getUserId();
			userIds.add(userId);
			couponThemeIds = sendCouponsToAUserDTO.getCouponThemeIdList();
		}
		CouponUserPOExample couponUserPOExample = new CouponUserPOExample();
		// Both filters are independent IN lists, so every user is matched against every theme. For
		// example, pairs (u1,t1) and (u2,t2) also match rows for (u1,t2) and (u2,t1).
		couponUserPOExample.createCriteria().andUserIdIn(userIds).andCouponThemeIdIn(couponThemeIds);
		List<CouponUserPO> selectByExample = couponUserDAO.selectByExample(couponUserPOExample);

		List<Long> couponIds = selectByExample.stream().map(CouponUserPO::getCouponId).collect(Collectors.toList());
		CouponPOExample couponPOExample = new CouponPOExample();
		couponPOExample.createCriteria().andIdIn(couponIds);
		List<CouponPO> CouponList = couponDAO.selectByExample(couponPOExample);
		// Collectors.toMap throws IllegalStateException if two coupons share an id. Every coupon
		// id from the user rows is expected to be found here, because the loop below dereferences
		// the lookup result.
		Map<Long, CouponPO> couponCollect = CouponList.stream()
				.collect(Collectors.toMap(BasePO::getId, Functions.identity()));


		for (CouponUserPO item : selectByExample) {
			CouponUserVO couponUserVO = new CouponUserVO();
			BeanUtils.copyProperties(item, couponUserVO);
			CouponPO couponPO = couponCollect.get(item.getCouponId());
			String couponCode = couponPO.getCouponCode();
			// Codes are stored encrypted (see getCouponPo), so they are decrypted before being
			// returned to the caller.
			String decrypt = AESPromotionUtil.decrypt(couponCode);
			couponUserVO.setCouponCode(decrypt);
			returnList.add(couponUserVO);
		}
		return returnList;
	}


	@Override
	public void sendCouponsToUser1WithTx(SendCouponsToAUserDTO sendCouponsDTO, Long userId) {
		// Both extra flags default to false for this overload.
		this.sendCouponsToUser1WithTx(sendCouponsDTO, userId, false, false);
	}


	/**
	 * 生成优惠券活动
	 */
	@Override
	public Long saveCouponThemeWithTx(CommonInputDTO<CouponThemeInputDto> commonInputDTO) {

		CouponThemeInputDto couponThemeInputDto = commonInputDTO.getData();
		Long companyId = commonInputDTO.getCompanyId();
		Long createUserId = commonInputDTO.getUserid();
		Long couponThemeId = 0L;
		// 创建优惠券主题
		CouponThemePO couponTheme = new CouponThemePO();
		com.calvatro.basics.promotion.business.utils.BeanUtils.copyProperties(couponThemeInputDto, couponTheme);

		// A theme created without a status starts at 0.
		if (couponTheme.getStatus() == null) {
			couponTheme.setStatus(0);
		}

		couponTheme.setCompanyId(companyId);
		couponTheme.setCreateUserid(createUserId);
		couponTheme.setCreateMerchantId(couponThemeInputDto.getCreateMerchantId());
		couponTheme.setDrawedCoupons(0);
		couponTheme.setRefBindType(-1);
		couponTheme.setRefBindTheme(CouponConstant.REF_BIND_THEME_NO);
		couponTheme.setPromType(PromotionType.BENEFIT_COUPON.getType());
		// The front promotion type defaults to 6001. Coupon type 1 maps to 6002, type 2 to 6003,
		// and any other type keeps 6001.
		couponTheme.setFrontPromotionType(6001);
		if (couponTheme.getCouponType() != null) {
			if (couponTheme.getCouponType().intValue() == 1) {
				couponTheme.setFrontPromotionType(6002);
			}
			if (couponTheme.getCouponType().intValue() == 2) {
				couponTheme.setFrontPromotionType(6003);
			}
		}
		// Validation runs before the insert, so a time conflict leaves no theme row behind.
		validateCouponActivityTimes(couponTheme);
		couponTheme.setIsDeleted(0);
		// The insert is expected to populate the generated id on couponTheme; configs are written
		// only when that id is positive.
		couponThemeDaoWrite.insert(couponTheme);
		couponThemeId = couponTheme.getId();

		if (couponThemeId > 0) {
			insertConfigs(couponThemeInputDto, companyId, createUserId, couponThemeId);
		} else {
			LogUtils.getLogger(getClass()).error(
					com.calvatro.basics.coupon.model.dict.CouponResultCodeDict.INSERT_COUPON_ACTIVITY_ERROR.getCode());
			throw OdyExceptionFactory.businessException("050080");
		}
		return couponThemeId;
	}

	/**
	 * This only applies to give rule 12. It rejects a theme whose time window overlaps another
	 * rule-12 theme in status 0, 1, 2 or 4. It either returns true or throws 050081.
	 */
	private boolean validateCouponActivityTimes(CouponThemePO couponTheme) {
		if ( new Integer(12).equals(couponTheme.getCouponGiveRule())) {

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("couponGiveRule", 12);
			params.put("statuses", Lists.newArrayList(0, 1, 2, 4));
			params.put("startTime", couponTheme.getStartTime());
			params.put("endTime", couponTheme.getEndTime());

			List<CouponThemePO> couponThemes = this.couponThemeDaoWrite.queryEffectiveCouponThemesByActivityTimes(params);

			// A new theme (null id) conflicts with any match. An existing theme is allowed only
			// when the first match is itself, so editing a theme does not clash with its own
			// stored row.
			if (CollectionUtils.isNotEmpty(couponThemes)&&(null == couponTheme.getId()|| !couponTheme.getId().equals(couponThemes.get(0).getId()))) {
				throw OdyExceptionFactory.businessException("050081");
			}
		}
		return true;
	}


	/**
	 * 新增优惠券配置数据
	 */
	private void insertConfigs(CouponThemeInputDto couponThemeInputDto, Long companyId, Long createUserId, Long couponThemeId) {

		// The theme id is not known at conversion time, so it is set on each config just before
		// insert.
		List<CouponThemeConfigPO> themeConfigPoList = convertToCouponThemeConfigPo(couponThemeInputDto, companyId, createUserId);

		for (CouponThemeConfigPO couponThemeConfigPo : themeConfigPoList) {
			couponThemeConfigPo.setCouponThemeId(couponThemeId);
			couponThemeConfigDaoWrite.insert(couponThemeConfigPo);
		}
		List<MktThemeConfigInputDto> mktThemeConfigInputDtoList = convertMktThemeConfig(couponThemeInputDto, couponThemeId, companyId);
		// No call is made when the input has no platform, user-scope, member or payment
		// restrictions.
		if (!mktThemeConfigInputDtoList.isEmpty()) {
			mktThemeConfigWriteManage.insertMktThemeConfig(mktThemeConfigInputDtoList, createUserId);
		}
	}

	/**
	 * 将配置数据转换成营销主题配置
	 */
	private List<MktThemeConfigInputDto> convertMktThemeConfig(CouponThemeInputDto couponThemeInputDto, Long couponThemeId, Long companyId) {
		// Each selected value becomes its own row with refType 0 and a type code: 1 platform, 2
		// user scope, 7 member type, 8 member level, 12 payment type. Values are stored as
		// strings.
		List<MktThemeConfigInputDto> mktThemeConfigInputDtoList = new ArrayList<>();
		// 限制适用平台
		List<Integer> applicablePlatformList = couponThemeInputDto.getApplicablePlatformList();
		if (com.calvatro.back.common.business.utils.Collections3.isNotEmpty(applicablePlatformList)) {
			for (Integer applicablePlatform : applicablePlatformList) {
				MktThemeConfigInputDto inputDto = new MktThemeConfigInputDto();
				inputDto.setRefType(0);
				inputDto.setRefTheme(couponThemeId);
				inputDto.setType(1);
				inputDto.setValue(applicablePlatform.toString());
				inputDto.setCompanyId(companyId);
				mktThemeConfigInputDtoList.add(inputDto);
			}
		}
		// 限制用户群体
		List<Integer> userScopeList = couponThemeInputDto.getUserScopeList();
		if (com.calvatro.back.common.business.utils.Collections3.isNotEmpty(userScopeList)) {
			for (Integer userScope : userScopeList) {
				MktThemeConfigInputDto inputDto = new MktThemeConfigInputDto();
				inputDto.setRefType(0);
				inputDto.setRefTheme(couponThemeId);
				inputDto.setType(2);
				inputDto.setValue(userScope.toString());
				inputDto.setCompanyId(companyId);
				mktThemeConfigInputDtoList.add(inputDto);
			}
		}

		// 限制会员类型
		List<String> memberTypeList = couponThemeInputDto.getMemberTypes();
		if (com.calvatro.back.common.business.utils.Collections3.isNotEmpty(memberTypeList)) {
			for (String memberType : memberTypeList) {
				MktThemeConfigInputDto inputDto = new MktThemeConfigInputDto();
				inputDto.setRefType(0);
				inputDto.setRefTheme(couponThemeId);
				inputDto.setType(7);
				inputDto.setValue(memberType);
				inputDto.setCompanyId(companyId);
				mktThemeConfigInputDtoList.add(inputDto);
			}
		}
		// 限制会员级别
		List<String> memberLevelList = couponThemeInputDto.getMemberLevels();
		if (com.calvatro.back.common.business.utils.Collections3.isNotEmpty(memberLevelList)) {
			for (String memberLevel : memberLevelList) {
				MktThemeConfigInputDto inputDto = new MktThemeConfigInputDto();
				inputDto.setRefType(0);
				inputDto.setRefTheme(couponThemeId);
				inputDto.setType(8);
				inputDto.setValue(memberLevel);
				inputDto.setCompanyId(companyId);
				mktThemeConfigInputDtoList.add(inputDto);
			}
		}
		// 限制支付方式
		List<Integer> paymentTypesList = couponThemeInputDto.getPaymentTypes();
		if (com.calvatro.back.common.business.utils.Collections3.isNotEmpty(paymentTypesList)) {
			for (Integer paymentType : paymentTypesList) {
				MktThemeConfigInputDto inputDto = new MktThemeConfigInputDto();
				inputDto.setRefType(0);
				inputDto.setRefTheme(couponThemeId);
				inputDto.setType(12);
				inputDto.setValue(paymentType.toString());
				inputDto.setCompanyId(companyId);
				mktThemeConfigInputDtoList.add(inputDto);
			}
		}
		return mktThemeConfigInputDtoList;
	}

	@Override
	public boolean updateCouponActivityWithTx(CommonInputDTO<CouponThemeInputDto> commonInputDTO) {

		CouponThemeInputDto inputDto = commonInputDTO.getData();
		Long companyId = commonInputDTO.getCompanyId();
		Long userId = commonInputDTO.getUserid();
		Long couponThemeId = inputDto.getId();
		CouponThemePO themePo = null;
		themePo = couponThemeDaoWrite.selectByPrimaryKey(couponThemeId);
		if (themePo != null) {
			// Only themes in status 0 or 3 may be edited; any other status throws 050083. A
			// missing theme throws 050082 with its id.
			if (themePo.getStatus().intValue() == 0
					|| themePo.getStatus().intValue() == 3) {
				//释放旧平台绑定的券单
				Integer originalPlatformId = themePo.getThemeType();
				Integer currentPlatformId = inputDto.getThemeType();
				// When the platform (themeType) changes, the use rules of types 2 to 5 bound to
				// this theme are soft-deleted by setting isDeleted to 1. A theme with no stored
				// platform skips this step.
				if(null!=originalPlatformId&&!originalPlatformId.equals(currentPlatformId)){
					MktUseRulePO record = new MktUseRulePO();
					record.setIsDeleted(1);
					MktUseRulePOExample example = new MktUseRulePOExample();
					List<Integer> list= Arrays.asList(2,3,4,5);
					example.createCriteria().andThemeRefEqualTo(couponThemeId).andRefTypeEqualTo(0).andRuleTypeIn(list);
					mktUseRuleDaoWrite.updateByExampleSelective(record,example);
				}
				CouponThemePO newPo = new CouponThemePO();
				com.calvatro.basics.promotion.business.utils.BeanUtils.copyProperties(inputDto, newPo);

				// Editing a status-3 theme moves it back to 0, and a log-hold entry records the 3
				// to 0 change.
				if (themePo.getStatus().intValue() == 3) {
					newPo.setStatus(0);
				}
				newPo.setUpdateUserid(userId);
				// Unlike creation, coupon types other than 1 and 2 keep whatever front type was
				// copied from the input. Only a null coupon type resets it to 6001.
				if (newPo.getCouponType() != null) {
					if (newPo.getCouponType().intValue() == 1) {
						newPo.setFrontPromotionType(6002);
					}
					if (newPo.getCouponType().intValue() == 2) {
						newPo.setFrontPromotionType(6003);
					}
				} else {
					newPo.setFrontPromotionType(6001);
				}

				// Validation runs with the input id set, so the theme's own stored window is not
				// treated as a conflict.
				validateCouponActivityTimes(newPo);

				// This is a selective update, so null fields in the input leave the stored columns
				// unchanged.
				couponThemeDaoWrite.updateByPrimaryKeySelective(newPo);

				if (themePo.getStatus().intValue() == 3) {
					// 更新日志
					newPo.setStatus(0);
					CouponThemeChangeStatusInputDto changeStatusInputDto = new CouponThemeChangeStatusInputDto(
							themePo.getId(), 0, 4);
					changeStatusInputDto.setSource(themePo.getStatus());

					couponLogHoldDaoWrite.insert(convert2LogHoldPo(changeStatusInputDto, companyId, userId));
				}
				// 更新优惠券主题配置表 先删除再 insert
				deleteConfigs(couponThemeId, companyId);
				insertConfigs(inputDto, companyId, userId, couponThemeId);
				return true;
			} else {
				throw OdyExceptionFactory.businessException("050083");
			}
		} else {
			throw OdyExceptionFactory.businessException("050082", couponThemeId);
		}
	}

	/**
	 * The map keys, including the uppercase "ID", must match the parameter names the
	 * updateDrawedCoupons mapper reads.
	 */
	private int updateDrawedCoupons(Long id, Integer generateAmount, Long companyId, Integer status) {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ID", id);
		params.put("generateAmount", generateAmount);
		params.put("status", status);
		params.put("companyId", companyId);
		return couponThemeDaoWrite.updateDrawedCoupons(params);
	}

	/**
	 * couponDiscountType must be non-null. Type 1 reads ruleVal from rule 4, truncated to an
	 * integer. Type 0 reads ruleAmount from rule 5. Type 2 picks a random value from rule 7. Any
	 * other type, or a missing config row, yields 0.
	 */
	private BigDecimal getCouponValue(Long id, Integer couponDiscountType, Long companyId) {

		BigDecimal couponValue = new BigDecimal(0);

		CouponThemeConfigPOExample themeConfigPoExample = new CouponThemeConfigPOExample();
		CouponThemeConfigPOExample.Criteria criteria = themeConfigPoExample.createCriteria();
		criteria.andCouponThemeIdEqualTo(id);
		if (companyId != null) {
			criteria.andCompanyIdEqualTo(companyId);
		}
		List<CouponThemeConfigPO> themeConfigPoList = null;
		if (couponDiscountType.intValue() == 1) {
			criteria.andRuleTypeEqualTo(4);
			themeConfigPoList = couponThemeConfigDaoWrite.selectByExample(themeConfigPoExample);
			if (themeConfigPoList != null && !themeConfigPoList.isEmpty()) {
				couponValue = new BigDecimal(themeConfigPoList.get(0).getRuleVal().intValue());
			}
		}

		else if (couponDiscountType.intValue() == 0) {
			criteria.andRuleTypeEqualTo(5);
			themeConfigPoList = couponThemeConfigDaoWrite.selectByExample(themeConfigPoExample);
			if (themeConfigPoList != null && !themeConfigPoList.isEmpty()) {
				couponValue = themeConfigPoList.get(0).getRuleAmount();
			}
		}

		// 区间红包：在最小值与最大值之间随机取值
		else if (couponDiscountType.intValue() == 2) {
			criteria.andRuleTypeEqualTo(7);
			themeConfigPoList = couponThemeConfigDaoWrite.selectByExample(themeConfigPoExample);
			if (themeConfigPoList != null && !themeConfigPoList.isEmpty()) {
				int min = themeConfigPoList.get(0).getRuleAmount().intValue();
				int max = themeConfigPoList.get(0).getRuleAmountExt1().intValue();
				// The result is in [min, max), so max itself is never drawn. For example, min 5
				// and max 10 give 5 to 9, and min equal to max always gives min.
				int value = min + (int) (Math.random() * ((max - min)));
				couponValue = new BigDecimal(value);
			}

		}
		return couponValue;
	}

	private CouponPO getCouponPo(Integer source, CouponThemePO themePo, Long generateBatchId, BigDecimal couponValue) {
		CouponPO po = new CouponPO();
		com.calvatro.basics.promotion.business.utils.BeanUtils.copyProperties(themePo, po);
		// The id comes from the sequence utility rather than a database key, so it is already
		// known before insert.
		po.setId(SEQUtil.getUUID("back-promotion"));
		po.setCouponThemeId(themePo.getId());
		po.setStatus(0);
		po.setSource(source);
		po.setSourceRef(generateBatchId);
		po.setAutoMatch(1);
		if (po.getCouponPrefix() == null) {
			po.setCouponCode(CodeUtil.generateCouponCode());
		} else {
			// The prefix is part of the plaintext, so it is also covered by the encryption on the
			// next line.
			po.setCouponCode(po.getCouponPrefix() + CodeUtil.generateCouponCode());
		}
		// Only the encrypted form is stored. Readers must decrypt it, as getUserCouponCodeInfo1
		// does.
		po.setCouponCode(AESPromotionUtil.encrypt(po.getCouponCode()));
		po.setCouponValue(couponValue);
		po.setBindTime(new Date());
		po.setCreateMerchantId(themePo.getCreateMerchantId());
		return po;
	}

	@Override
	public int updateDrawedCouponsWithNewTx(Long id, Integer generateAmount, Long companyId, Integer status) {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ID", id);
		params.put("generateAmount", generateAmount);
		params.put("status", status);
		params.put("companyId", companyId);
		return couponThemeDaoWrite.updateDrawedCoupons(params);
	}

	@Override
	public int writeActivityIds(AlipayAppletVO alipayAppletVO) {
		Integer result = 0;

		// 查询所有首页展示
		List<AlipayAppletPO> idList = couponDAO.selectHomePageActivityId();
		if (idList.size() > 0) {
			result = this.couponThemeDaoWrite.batchAlipayUpdate(idList);
		}

		List<AlipayAppletPO> list = new ArrayList<>();
		// Both id lists must be non-null. Blank entries are skipped, but sort keeps the original
		// index, so gaps can appear: ["a","","b"] gives sorts 0 and 2.
		for (int i = 0; i < alipayAppletVO.getIdList().size(); i++) {
			String item = alipayAppletVO.getIdList().get(i);

			if (!StringUtils.isEmpty(item)) {
				AlipayAppletPO po = new AlipayAppletPO();

				po.setActivityId(item);
				po.setActivityType(1);
				po.setSort(i);
				po.setIsDeleted(0);
				list.add(po);
			}
		}
		for (int i = 0; i < alipayAppletVO.getSingIdList().size(); i++) {
			String item = alipayAppletVO.getSingIdList().get(i);

			if (!StringUtils.isEmpty(item)) {
				AlipayAppletPO po = new AlipayAppletPO();

				po.setActivityId(item);
				// Type 1 marks entries from idList and type 2 entries from singIdList. Each list
				// numbers its sort from 0 on its own.
				po.setActivityType(2);
				po.setSort(i);
				po.setIsDeleted(0);
				list.add(po);
			}
		}

		if (list.size() > 0) {
			result = this.couponThemeDaoWrite.batchAlipayInsert(list);
		}
		// Returns the insert count when anything was inserted, otherwise the count from the
		// earlier update, or 0 if neither ran.
		return result;
	}

}
