package com.calvatro.basics.coupon.business.write.manage.impl;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.coupon.model.dict.CouponResultCodeDict;
import com.calvatro.back.mkt.model.dto.result.MktThemeConfigPlainDto;
import com.calvatro.basics.common.model.facade.user.dto.UserOutDTO;
import com.calvatro.basics.coupon.business.read.manage.CouponReadManage;
import com.calvatro.basics.coupon.business.write.manage.CouponWriteManage;
import com.calvatro.basics.coupon.model.dto.input.MiddlemanForSendCouponsDTO;
import com.calvatro.basics.coupon.model.dto.input.SendCouponToAUserDTO;
import com.calvatro.basics.coupon.model.po.CouponLogArchivePO;
import com.calvatro.basics.coupon.model.po.CouponPO;
import com.calvatro.basics.coupon.model.po.CouponThemeConfigPO;
import com.calvatro.basics.coupon.model.po.CouponThemeConfigPOExample;
import com.calvatro.basics.coupon.model.po.CouponThemePO;
import com.calvatro.basics.coupon.model.po.CouponThemePOExample;
import com.calvatro.basics.coupon.model.po.CouponUserPO;
import com.calvatro.basics.coupon.model.po.CouponUserPOExample;
import com.calvatro.basics.coupon.model.vo.SendCouponConfig;
import com.calvatro.basics.dao.coupon.CouponDAO;
import com.calvatro.basics.dao.coupon.CouponLogArchiveDAO;
import com.calvatro.basics.dao.coupon.CouponThemeConfigDAO;
import com.calvatro.basics.dao.coupon.CouponThemeDAO;
import com.calvatro.basics.dao.coupon.CouponUserDAO;
import com.calvatro.basics.mkt.business.read.manage.MktThemeConfigReadManage;
import com.calvatro.basics.mkt.model.vo.MktFilterConditionVO;
import com.calvatro.basics.remote.user.UserRemoteService;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.common.utils.datastructure.CollectionUtil;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.user.client.api.DomainContainer;
import com.calvatro.user.client.api.UserContainer;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("couponWriteManage")
public class CouponWriteManageImpl implements CouponWriteManage {

	@Resource
	private CouponDAO couponDAO;

	@Resource(name = "mktThemeConfigReadManage")
	private MktThemeConfigReadManage mktThemeConfigReadManage;

	@Resource(name = "couponReadManage")
	private CouponReadManage couponReadManage;

	@Autowired
	private UserRemoteService userRemoteService;

	private final Logger logger = LogUtils.getLogger(getClass());

	@Resource(name = "couponThemeDAO")
	private CouponThemeDAO couponThemeDAO;

	@Resource(name = "couponUserDAO")
	private CouponUserDAO couponUserDAO;

	@Resource(name = "couponLogArchiveDAO")
	private CouponLogArchiveDAO couponLogArchiveDAO;

	@Resource
	private CouponThemeConfigDAO couponThemeConfigDAO;

	@Override
	public Long sendCouponToUserWithTx(SendCouponToAUserDTO sendCouponDTO,Long companyId) {

		// This is the operator taken from the logged-in context. It may differ from the recipient
		// in sendCouponDTO.
		Long userId = UserContainer.getUserInfo().getUserId();
		logger.info("sendCouponToAUserWithTx入参：sendCouponDTO={}",JSON.toJSONString(sendCouponDTO));

		//空手机号按未指定处理
		Long sendUserId = sendCouponDTO.getUserId();
		// An empty phone is treated as absent. It then cannot satisfy the "user ID or phone" rule
		// and is never used as a claim filter or bound number.
		if(sendCouponDTO.getTelPhone()!=null && sendCouponDTO.getTelPhone().length()==0){
			sendCouponDTO.setTelPhone(null);
		}
		if(sendUserId==null && sendCouponDTO.getTelPhone() == null){
			throw OdyExceptionFactory.businessException("050234");
		}

		//判断用户的会员类型等级是否满足优惠券活动设定的参加活动的用户范围
		boolean sendCoupon = filterUserMemberTypeAndLevel1(companyId,sendUserId,sendCouponDTO.getCouponThemeId(),sendCouponDTO.getPlatformId());
		if (!sendCoupon) {
			logger.error(CouponResultCodeDict.USER_INFO_LIMIT.getMessage());
			throw OdyExceptionFactory.businessException("050088");
		}

		//通过券主题ID获取券主题
		Set<Long> couponThemeId = new HashSet<>();
		Set<Long> userIdList = new HashSet<>();
		couponThemeId.add(sendCouponDTO.getCouponThemeId());
		userIdList.add(sendUserId);
		// The lookup throws 050234 itself when nothing matches, so a result reaching here has at
		// least one theme. Only the first theme is used.
		CouponThemePO themePo = filterCouponThemeByMerchantIsolation1(couponThemeId,userIdList).get(0);
		if (themePo == null) {
			logger.error("couponThemeDAOWrite.selectByPrimaryKey couponThemeId="+sendCouponDTO.getCouponThemeId()+" 返回null");
			throw OdyExceptionFactory.businessException("050234");
		}


		//判断活动日期是否合法
		Date now = new Date();
		if (now.before(themePo.getStartTime())) {
			logger.error(CouponResultCodeDict.COUPON_NOT_START.getMessage());
			throw OdyExceptionFactory.businessException("050089");
		}
		if (now.after(themePo.getEndTime())) {
			logger.error(CouponResultCodeDict.COUPON_END.getMessage());
			throw OdyExceptionFactory.businessException("050090");
		}

		//单个用户领券上限
		Integer individualLimit = themePo.getIndividualLimit();

		//乐观锁（优惠券已领取张数）更新成功，说明可以获得优惠券
		int result = updateDrawedCoupons1(sendCouponDTO.getCouponThemeId(), 1, companyId, 4);
		if (result <= 0) {
			logger.error(CouponResultCodeDict.DREW_COUPONS_EXCEEDS_LIMIT.getMessage());
			throw OdyExceptionFactory.businessException("050091");
		}

		//优惠券面值
		BigDecimal couponValue = getCouponValue1(themePo.getId(), themePo.getCouponDiscountType(), companyId);
		// Zero means no config row matched, or the discount type is not 0, 1 or 2. Such a theme
		// cannot issue a coupon.
		if (couponValue.compareTo(new BigDecimal(0)) == 0) {
			logger.error(CouponResultCodeDict.QUERY_DENOMINATION_FOR_GENERATE_EXCEPTION.getMessage());
			throw OdyExceptionFactory.businessException("050588");
		}

		//获取优惠券起止时间
		List<Date> timeRange = getCouponTimeRange1(themePo);

		//用户ID/手机号/设备mac号 个人每日限领张数/总限领张数
		multyValide1(individualLimit, themePo.getEveryDayLimit(), sendCouponDTO, companyId);

		//创建领取日志
		CouponLogArchivePO archivePo = convert2LogArchivePo1(themePo.getId(), companyId, userId == null ? 0L : userId, 0, 1);
		couponLogArchiveDAO.insert(archivePo);

		//产生优惠券
		CouponPO couponPo = null;
		// This needs the archive ID, so the log row must be inserted first.
		couponPo = getCouponPo1(sendCouponDTO.getSource(), themePo, archivePo.getId(), couponValue);
		couponPo.setStartTime(timeRange.get(0));
		couponPo.setEndTime(timeRange.get(1));
		couponPo.setStatus(1);
		couponPo.setBindTel(sendCouponDTO.getTelPhone());
		couponDAO.insert(couponPo);

		//创建领取记录
		CouponUserPO userPo = getCouponUserPo1(themePo.getId(), couponPo.getId(), sendUserId, sendCouponDTO.getTelPhone(), companyId);
		//附加上所属用户名称
		List<UserOutDTO> userOutDtoList = userRemoteService.getUserByIds(Lists.newArrayList(userPo.getUserId()), SystemContext.getCompanyId());
		// The username is attached only when the lookup returns a user. Otherwise the record is
		// saved without it.
		if(CollectionUtils.isNotEmpty(userOutDtoList)){
			userPo.setUsername(userOutDtoList.get(0).getUsername());
		}
		userPo.setDeviceMac(sendCouponDTO.getDeviceMac());
		couponUserDAO.insert(userPo);

		//更新用户的领券使用规则
		if (sendUserId != null) {
			updateCouponUseRule1(sendCouponDTO.getCouponThemeId(), sendUserId, individualLimit);
		}
		return couponPo.getId();
	}

	/**
	 * 判断当前的用户类型等级是否满足优惠券主题设定的参加活动的用户限制范围
	 * @param companyId
	 * @param sendUserId
	 * @param couponThemeId
	 * @param platFormId
	 * @return 是否满足
	 */
	private boolean filterUserMemberTypeAndLevel1(Long companyId, Long sendUserId,Long couponThemeId,Integer platFormId) {


		List<Long> resultOfCheck = null;
		//获取参与限制范围的基础参数
		MktFilterConditionVO mktFilterConditionVO = createFilterConditionVo1(sendUserId,platFormId,true);
		//获取渠道
		String channelCode = DomainContainer.getChannelCode();
		//获取用户级别
		Integer userScope = mktThemeConfigReadManage.getUserScopeType1(sendUserId, companyId, channelCode);
		mktFilterConditionVO.setUserScope(userScope);
		mktFilterConditionVO.setChannelCode(channelCode);


		// The theme config map is keyed by theme ID and holds only the one theme being sent.
		Map<Long, MktThemeConfigPlainDto> toConfigMap = mktThemeConfigReadManage.queryMktThemeConfigList1(0,Lists.newArrayList(couponThemeId), companyId);
		//判断渠道、会员过滤
		resultOfCheck = mktThemeConfigReadManage.filterSkuPromotionIdList1(mktFilterConditionVO, toConfigMap);
		//过滤后仍有结果，说明用户满足活动范围
		if (Collections3.isNotEmpty(resultOfCheck)) {
			return true;
		}
		return false;
	}

	private MktFilterConditionVO createFilterConditionVo1(Long sendUserId,Integer platformId,boolean filterCouponByMember) {
		MktFilterConditionVO mktFilterConditionVO =  new MktFilterConditionVO();
		mktFilterConditionVO.setCompanyId(SystemContext.getCompanyId());
		mktFilterConditionVO.setUserId(sendUserId);
		// Page config type 1 and the member flag are passed through to the theme filter unchanged.
		mktFilterConditionVO.setPageConfigType(1);
		mktFilterConditionVO.setFilterCouponByMember(filterCouponByMember);
		// Platform is set only when given. Otherwise the filter value object keeps its default.
		if(platformId != null){
			mktFilterConditionVO.setPlatform(platformId);
		}
		return mktFilterConditionVO;
	}

	/**
	 * 按商家隔离过滤券主题
	 * @param couponThemeIdListAll
	 * @param userIdList
	 * @return 券主题列表
	 */
	private List<CouponThemePO> filterCouponThemeByMerchantIsolation1(Set<Long> couponThemeIdListAll,Set<Long> userIdList) {
		List<CouponThemePO> couponThemeList = null;
		Long companyId = SystemContext.getCompanyId();
		Set<Long> merchantIdList = new HashSet<>();
		SendCouponConfig sendCouponConfig = couponReadManage.getSendCouponConfig();
		// With merchant isolation on, themes are limited to the merchants of the given users.
		// Users with no merchant add nothing, so the merchant list may be empty.
		if(sendCouponConfig.isMerchantIsolation()){
			//开启了商家隔离
			//先获取用户个人所属商家
			for (Long userId : userIdList) {
				Long merchantId = userRemoteService.getMerchantIdByUserId(userId, companyId);
				if(merchantId!=null){
					merchantIdList.add(merchantId);
				}
			}
			//筛选
			Map<String,Object> params =new HashMap<>();
			params.put("couponThemeIdList",new ArrayList<>(couponThemeIdListAll));
			params.put("companyId",companyId);
			params.put("merchantIdList",new ArrayList<>(merchantIdList));
			couponThemeList = couponThemeDAO.queryEffectiveCouponThemesByMerchantIsolation(params);
		}else{
			//未开启商家隔离
			CouponThemePOExample couponThemePoExample = new CouponThemePOExample();
			couponThemePoExample.createCriteria()
					.andIdIn(new ArrayList<>(couponThemeIdListAll))
					.andCompanyIdEqualTo(companyId);
			couponThemeList = couponThemeDAO.selectByExample(couponThemePoExample);
		}
		// Both branches share this rule: no matching theme gives 050234.
		if (CollectionUtil.isBlank(couponThemeList)) {
			LogUtils.getLogger(this.getClass()).error(CouponResultCodeDict.INVALID_PARAMETER.getCode(), CouponResultCodeDict.INVALID_PARAMETER.getMessage());
			//券主题信息不存在
			throw OdyExceptionFactory.businessException("050234");
		}
		return couponThemeList;
	}

	/**
	 * 更新优惠券领取数量
	 *
	 * @param id
	 * @param generateAmount
	 * @return 更新行数
	 */
	private int updateDrawedCoupons1(Long id, Integer generateAmount, Long companyId, Integer status) {
		Map<String, Object> params = new HashMap<>();
		params.put("ID", id);
		params.put("generateAmount", generateAmount);
		params.put("status", status);
		params.put("companyId", companyId);
		return couponThemeDAO.updateDrawedCoupons(params);
	}

	/**
	 * 生成优惠券面值
	 *
	 * @param id
	 * @return 面值，未配置时为0
	 */
	private BigDecimal getCouponValue1(Long id, Integer couponDiscountType, Long companyId) {

		BigDecimal couponValue = new BigDecimal(0);
		CouponThemeConfigPOExample themeConfigPoExample = new CouponThemeConfigPOExample();
		CouponThemeConfigPOExample.Criteria criteria = themeConfigPoExample.createCriteria();
		criteria.andCouponThemeIdEqualTo(id);
		// A null company ID leaves the config lookup unrestricted by company.
		if (companyId != null) {
			criteria.andCompanyIdEqualTo(companyId);
		}

		// Each discount type reads its own rule type: 1 reads rule type 4 (ruleVal), 0 reads rule
		// type 5 (ruleAmount), 2 reads rule type 7 (a range from ruleAmount to ruleAmountExt1).
		if (couponDiscountType.intValue() == 1) {
			criteria.andRuleTypeEqualTo(4);
			List<CouponThemeConfigPO> themeConfigPoList = couponThemeConfigDAO
					.selectByExample(themeConfigPoExample);
			if (themeConfigPoList == null || themeConfigPoList.isEmpty()) {
			} else {
				// The rule value is taken as a whole number, so any fraction is dropped from the
				// face value.
				couponValue = new BigDecimal(themeConfigPoList.get(0).getRuleVal().intValue());
			}
		} else if (couponDiscountType.intValue() == 0) {
			criteria.andRuleTypeEqualTo(5);
			List<CouponThemeConfigPO> themeConfigPoList = couponThemeConfigDAO
					.selectByExample(themeConfigPoExample);
			if (themeConfigPoList == null || themeConfigPoList.isEmpty()) {
			} else {
				couponValue = themeConfigPoList.get(0).getRuleAmount();
			}
		} else if (couponDiscountType.intValue() == 2) {
			//生成一个上下范围内随机数
			criteria.andRuleTypeEqualTo(7);
			List<CouponThemeConfigPO> themeConfigPoList = couponThemeConfigDAO
					.selectByExample(themeConfigPoExample);
			if (themeConfigPoList == null || themeConfigPoList.isEmpty()) {
			} else {
				int min = themeConfigPoList.get(0).getRuleAmount().intValue();
				int max = themeConfigPoList.get(0).getRuleAmountExt1().intValue();
				// Math.random() is below 1, so the value falls in [min, max). For example, min 5
				// and max 10 gives 5 to 9, never 10. When min equals max, the result is min.
				int value = min + (int)(Math.random() * (max - min));
				couponValue = new BigDecimal(value);
			}
		}
		return couponValue;
	}

	private List<Date> getCouponTimeRange1(CouponThemePO themePo) {
		List<Date> timeRange = new ArrayList<>();
		Date now = new Date();
		// The bounds are strict, so a request at exactly the start or end instant gets 050096.
		// This check repeats the date check in the caller.
		if (now.before(themePo.getEndTime()) && now.after(themePo.getStartTime())) {
			CouponThemeConfigPOExample configPoExample = new CouponThemeConfigPOExample();
			CouponThemeConfigPOExample.Criteria criteria = configPoExample.createCriteria();
			criteria.andCouponThemeIdEqualTo(themePo.getId());
			//券有效期时间
			if (themePo.getEffdateCalcMethod().intValue() == 1) {
				criteria.andRuleTypeEqualTo(1);
				List<CouponThemeConfigPO> configPoList = couponThemeConfigDAO.selectByExample(configPoExample);
				if (configPoList == null || configPoList.isEmpty()) {
					throw OdyExceptionFactory.businessException("050095");
				}
				CouponThemeConfigPO configPo = configPoList.get(0);
				timeRange.add(configPo.getRuleTimeConfig1());
				timeRange.add(configPo.getRuleTimeConfig2());
			} else if (themePo.getEffdateCalcMethod().intValue() == 2) {
				//券相对领取时间
				criteria.andRuleTypeEqualTo(2);
				List<CouponThemeConfigPO> configPoList = couponThemeConfigDAO.selectByExample(configPoExample);
				if (configPoList == null || configPoList.isEmpty()) {
					throw OdyExceptionFactory.businessException("050095");
				}
				CouponThemeConfigPO configPo = configPoList.get(0);
				int effectDays = configPo.getRuleVal();
				timeRange.add(now);
				Calendar calendar = Calendar.getInstance();
				// The calendar starts at the current moment. For example, 7 effect days issued at
				// 10:00 today ends at 10:00 seven days later.
				calendar.add(Calendar.DATE, effectDays);
				timeRange.add(calendar.getTime());
			}
			return timeRange;
		} else {
			throw OdyExceptionFactory.businessException("050096");
		}
	}

	/**
	 * 从用户ID/手机号/设备mac号 三方面校验，分别进行个人每日限领和总限领检查
	 * @param individualLimit
	 * @param sendCouponDTO
	 */
	private void multyValide1(Integer individualLimit,Integer everyDayLimit, SendCouponToAUserDTO sendCouponDTO, Long companyId) {

		Set<Long> couponUserIdSet = new HashSet<>();
		int countTodayReceive = 0;
		Date now = new Date();
		/*根据userId和优惠券活动主题ID，查询出领取记录*/
		CouponUserPOExample exampleUser = new CouponUserPOExample();
		CouponUserPOExample.Criteria criteriaUser = exampleUser.createCriteria();
		criteriaUser.andCouponThemeIdEqualTo(sendCouponDTO.getCouponThemeId()).andCompanyIdEqualTo(companyId);

		// The query runs only when that key is present. A null user ID, phone or MAC adds no
		// records.
		if(sendCouponDTO.getUserId()!=null) {
			criteriaUser.andUserIdEqualTo(sendCouponDTO.getUserId());
			List<CouponUserPO> userPoList = null;
			userPoList = couponUserDAO.selectByExample(exampleUser);
			if(userPoList!=null && !userPoList.isEmpty()){
				for (CouponUserPO userPo : userPoList) {
					//判断限领
					if(couponUserIdSet.add(userPo.getId())){
						//判断是否当天数据
						if(DateUtils.isSameDay(now,userPo.getCreateTime())){
							countTodayReceive++;
						}

					}
				}
			}
		}

		/*根据手机号和优惠券活动主题ID*/
		CouponUserPOExample exampleTel = new CouponUserPOExample();
		CouponUserPOExample.Criteria criteriaTel = exampleTel.createCriteria();
		criteriaTel.andCouponThemeIdEqualTo(sendCouponDTO.getCouponThemeId()).andCompanyIdEqualTo(companyId);
		if(sendCouponDTO.getTelPhone()!=null) {
			criteriaTel.andCellNoEqualTo(sendCouponDTO.getTelPhone());
			List<CouponUserPO> userTelPoList = couponUserDAO.selectByExample(exampleTel);
			if(userTelPoList!=null && !userTelPoList.isEmpty()){
				for (CouponUserPO userPo : userTelPoList) {
					if(couponUserIdSet.add(userPo.getId())){
						//判断是否当天数据
						if(DateUtils.isSameDay(now,userPo.getCreateTime())){
							countTodayReceive++;
						}
					}
				}
			}
		}

		/*根据设备mac号和优惠券活动主题ID*/
		CouponUserPOExample exampleMac = new CouponUserPOExample();
		CouponUserPOExample.Criteria criteriaMac = exampleMac.createCriteria();
		criteriaMac.andCouponThemeIdEqualTo(sendCouponDTO.getCouponThemeId()).andCompanyIdEqualTo(companyId);
		if(sendCouponDTO.getDeviceMac()!=null) {
			criteriaMac.andDeviceMacEqualTo(sendCouponDTO.getDeviceMac());
			List<CouponUserPO> userMacPoList = couponUserDAO.selectByExample(exampleMac);
			if(userMacPoList!=null && !userMacPoList.isEmpty()){
				for (CouponUserPO userPo : userMacPoList) {
					if(couponUserIdSet.add(userPo.getId())){
						//判断是否当天数据
						if(DateUtils.isSameDay(now,userPo.getCreateTime())){
							countTodayReceive++;
						}
					}
				}
			}
		}

		// Daily limit: only records created on today's calendar day count. With a limit of 2 and 2
		// records from today, the send is rejected. A null daily limit skips this check.
		if(everyDayLimit!=null&&everyDayLimit<=countTodayReceive){
			logger.error("个人每日限领张数达到上限，领券失败");
			throw OdyExceptionFactory.businessException("050093");
		}
		// Total limit: the number of distinct claim records found by user ID, phone or device MAC.
		// Reaching individualLimit rejects the send. For example, with a limit of 3 and 3 records
		// already held, the 4th is refused.
		if (couponUserIdSet.size() >= individualLimit) {
			logger.error("个人总限领张数达到上限，领券失败");
			throw OdyExceptionFactory.businessException("050592");
		}
	}

	/**
	 * Batch-send variant. It records the recipient as the link object and tags the entry with the
	 * batch number.
	 */
	private CouponLogArchivePO convert2LogArchivePo1(MiddlemanForSendCouponsDTO middleCoupon, Long operUserId,
													 String batchNo, Long companyId) {
		CouponLogArchivePO logArchivePo = new CouponLogArchivePO();
		//逻辑关联对象
		logArchivePo.setRefType(0);
		logArchivePo.setRefId(middleCoupon.getCouponThemeId());
		//操作类型
		logArchivePo.setLogType(1);
		//操作人
		logArchivePo.setOperator(operUserId);
		//数据关联对象
		logArchivePo.setLinkType(0);
		logArchivePo.setLinkObj(middleCoupon.getUserId());
		logArchivePo.setCompanyId(companyId);
		logArchivePo.setBatchNo(batchNo);
		return logArchivePo;

	}

	/**
	 * 转换优惠券领取日志数据库对象
	 *
	 * @param id
	 * @param userId
	 * @return 领取日志对象
	 */
	private CouponLogArchivePO convert2LogArchivePo1(Long id, Long companyId, Long userId, int logArchiveRefTypeTheme, int logArchiveTypeReceive) {
		CouponLogArchivePO logArchivePo = new CouponLogArchivePO();
		logArchivePo.setRefId(id);
		//所属公司ID
		logArchivePo.setCompanyId(companyId);
		//领取人
		logArchivePo.setOperator(userId);
		//逻辑关联对象 主题
		logArchivePo.setRefType(logArchiveRefTypeTheme);
		//操作类型 领取
		logArchivePo.setLogType(logArchiveTypeReceive);
		return logArchivePo;
	}

}
