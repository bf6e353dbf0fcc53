package com.calvatro.basics.coupon.business.write.manage.impl;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.common.business.utils.Collections3;
import com.calvatro.back.mkt.model.dto.result.MktThemeConfigPlainDto;
import com.calvatro.basics.coupon.business.read.manage.CouponReadManage;
import com.calvatro.basics.coupon.business.write.manage.CouponWriteManage;
import com.calvatro.basics.coupon.model.dict.CouponResultCodeDict;
import com.calvatro.basics.coupon.model.dto.input.MiddlemanForSendCouponsDTO;
import com.calvatro.basics.coupon.model.dto.input.SendCouponToAUserDTO;
import com.calvatro.basics.coupon.model.dto.input.SendGroupCouponDTO;
import com.calvatro.basics.coupon.model.po.CouponLogArchivePO;
import com.calvatro.basics.coupon.model.po.CouponLogArchivePOExample;
import com.calvatro.basics.coupon.model.po.CouponPO;
import com.calvatro.basics.coupon.model.po.CouponThemePO;
import com.calvatro.basics.coupon.model.po.CouponThemePOExample;
import com.calvatro.basics.coupon.model.po.CouponUserPO;
import com.calvatro.basics.coupon.model.po.CouponUserPOExample;
import com.calvatro.basics.coupon.model.vo.SendCouponConfig;
import com.calvatro.basics.dao.coupon.CouponDAO;
import com.calvatro.basics.dao.coupon.CouponLogArchiveDAO;
import com.calvatro.basics.dao.coupon.CouponThemeDAO;
import com.calvatro.basics.dao.coupon.CouponUserDAO;
import com.calvatro.basics.mkt.business.read.manage.MktThemeConfigReadManage;
import com.calvatro.basics.mkt.model.vo.MktFilterConditionVO;
import com.calvatro.basics.remote.user.UserRemoteService;
import com.calvatro.basics.utils.InputDTOBuilder;
import com.calvatro.basics.utils.SEQUtil;
import com.calvatro.common.utils.datastructure.CollectionUtil;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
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
	private CouponThemeDAO couponThemeDaoWrite;

	@Resource
	private CouponLogArchiveDAO couponLogArchiveDaoWrite;

	@Resource
	private CouponDAO couponDAO;

	@Resource
	private CouponUserDAO couponUserDaoWrite;

	@Resource
	private CouponUserDAO couponUserDaoRead;

	@Resource(name = "mktThemeConfigReadManage")
	private MktThemeConfigReadManage mktThemeConfigReadManage;

	@Resource(name = "couponReadManage")
	private CouponReadManage couponReadManage;
	
	@Autowired
	private UserRemoteService userRemoteService;


	private final Logger logger = LogUtils.getLogger(getClass());

	private List<MiddlemanForSendCouponsDTO> checkCouponTheme(List<MiddlemanForSendCouponsDTO> middleCouponList) {
		Set<Long> couponThemeIdListAll = new HashSet<>();
		for (MiddlemanForSendCouponsDTO middleCoupon : middleCouponList) {
			couponThemeIdListAll.add(middleCoupon.getCouponThemeId());
		}

		Long companyId = SystemContext.getCompanyId();
		CouponThemePOExample couponThemePoExample = new CouponThemePOExample();
		couponThemePoExample.createCriteria().andIdIn(new ArrayList<>(couponThemeIdListAll)).andCompanyIdEqualTo(companyId);
		List<CouponThemePO> couponThemeList = null;
		couponThemeList = couponThemeDaoWrite.selectByExample(couponThemePoExample);


		if (couponThemeList == null) {
			throw OdyExceptionFactory.businessException("050036");
		} else if (couponThemeIdListAll.size() != couponThemeList.size()) {
			logger.error("没有找到全部couponThemeIdListAll={},只找到部分couponThemeList={}", couponThemeIdListAll, couponThemeList);
			throw OdyExceptionFactory.businessException("050036");
		}

		for (CouponThemePO couponThemePo : couponThemeList) {
			Date now = new Date();
			// Themes outside their activity window are skipped without an error. Their entries
			// keep a null timeRange and couponTheme, so the later steps that read those fields
			// would fail on them.
			if (now.before(couponThemePo.getStartTime()) || now.after(couponThemePo.getEndTime())) {
				continue;
			}

			List<Date> timeRange = null;
			timeRange = getCouponTimeRange(couponThemePo);
			// A non-null range is read as [start, end]. A coupon whose end date has already passed
			// is skipped in the same way.
			if (null != timeRange && timeRange.get(1).before(new Date())) {// 限时优惠券的话判断有效期
				LogUtils.getLogger(getClass()).warn("优惠券有效期已过,活动ID{}" + couponThemePo.getId());
				continue;
			}

			BigDecimal couponValue = BigDecimal.ZERO;
			couponValue = getCouponValue(couponThemePo.getId(), couponThemePo.getCouponDiscountType(), companyId);
			// A zero face value is treated as a lookup failure and stops the whole send.
			if (BigDecimal.ZERO.compareTo(couponValue) == 0) {
				LogUtils.getLogger(getClass()).error("为生券查询券活动面额信息出错couponThemeId={}", couponThemePo.getId());
				throw OdyExceptionFactory.businessException("050092");
			}

			// The loaded theme data is copied onto every entry for this theme. Several users can
			// share one theme, so one lookup serves all of them.
			for (MiddlemanForSendCouponsDTO middleCoupon : middleCouponList) {
				if (couponThemePo.getId().equals(middleCoupon.getCouponThemeId())) {
					middleCoupon.setTimeRange(timeRange);
					middleCoupon.setCouponValue(couponValue);
					middleCoupon.setSource(couponThemePo.getCouponGiveRule());
					middleCoupon.setCouponTheme(couponThemePo);
				}
			}
		}

		return middleCouponList;
	}

	private List<MiddlemanForSendCouponsDTO> checkCouponThemeUser(List<MiddlemanForSendCouponsDTO> middleCouponList) {
		Set<Long> couponThemeIdListAll = new HashSet<>();
		Set<Long> userIdListAll = new HashSet<>();
		for (MiddlemanForSendCouponsDTO middleCoupon : middleCouponList) {
			couponThemeIdListAll.add(middleCoupon.getCouponThemeId());
			userIdListAll.add(middleCoupon.getUserId());
		}

		Long companyId = SystemContext.getCompanyId();
		CouponUserPOExample exampleUser = new CouponUserPOExample();
		exampleUser.createCriteria()
				.andCouponThemeIdIn(new ArrayList<>(couponThemeIdListAll))
				.andUserIdIn(new ArrayList<>(userIdListAll))
				.andCompanyIdEqualTo(companyId);
		// The result of this query is discarded. The per-entry limit checks below run their own
		// queries.
		couponUserDaoRead.selectByExample(exampleUser);

		for (MiddlemanForSendCouponsDTO middleCoupon : middleCouponList) {
			CouponThemePO couponThemePo = middleCoupon.getCouponTheme();
			localValidateindividualLimit(middleCoupon, couponThemePo);
			int result = 0;
			// Reserves stock for this theme by couponCount. A result of zero or less means the
			// theme cannot cover the request, so the whole send stops here. Reservations already
			// made for earlier entries in this loop are not rolled back by this method.
			result = updateDrawedCoupons(couponThemePo.getId(), middleCoupon.getCouponCount(), companyId, 4);
			if (result <= 0) {
				LogUtils.getLogger(getClass()).warn("券活动id为{}的券活动生成的券已达到上限！！！！！generateAmount={}", couponThemePo.getId(), middleCoupon.getCouponCount());
				throw OdyExceptionFactory.businessException("050100");
			} else {
				middleCoupon.setGenerateAmount(middleCoupon.getCouponCount());
			}
		}

		return middleCouponList;
	}
	private List<CouponThemePO> filterCouponThemeByMerchantIsolation(Set<Long> couponThemeIdListAll,Set<Long> userIdList) {
		List<CouponThemePO> couponThemeList = null;
		Long companyId = SystemContext.getCompanyId();
		Set<Long> merchantIdList = new HashSet<Long>();
		SendCouponConfig sendCouponConfig = couponReadManage.getSendCouponConfig();
		// With merchant isolation, themes are limited to the merchants of the given users. Users
		// with no merchant id add no merchant to the filter.
		if(sendCouponConfig.isMerchantIsolation()){
			for(Long userId : userIdList){
				Long merchantId = userRemoteService.getMerchantIdByUserId(userId, companyId);
				if(merchantId != null){
					merchantIdList.add(merchantId);
				}
			}
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("couponThemeIdList", new ArrayList<>(couponThemeIdListAll));
			params.put("companyId", companyId);
			params.put("merchantIdList", new ArrayList<>(merchantIdList));
			couponThemeList = couponThemeDaoWrite.queryEffectiveCouponThemesByMerchantIsolation(params);
		}else{
			CouponThemePOExample couponThemePoExample = new CouponThemePOExample();
			couponThemePoExample.createCriteria().andIdIn(new ArrayList<>(couponThemeIdListAll)).andCompanyIdEqualTo(companyId);
			couponThemeList = couponThemeDaoWrite.selectByExample(couponThemePoExample);
		}
		
		// An empty result is an error. A partial match is returned as it stands.
		if (CollectionUtil.isBlank(couponThemeList)) {
			LogUtils.getLogger(getClass()).error(CouponResultCodeDict.INVALID_PARAMETER.getCode(), CouponResultCodeDict.INVALID_PARAMETER.getMessage());
			throw OdyExceptionFactory.businessException("050036");
		}
		
		return couponThemeList;
	}

	private void localValidateindividualLimit(MiddlemanForSendCouponsDTO middleCoupon, CouponThemePO couponThemePo) {
		SendCouponToAUserDTO context = new SendCouponToAUserDTO();
		context.setCouponTheme(couponThemePo);
		context.setCouponThemeId(middleCoupon.getCouponThemeId());
		context.setUserId(middleCoupon.getUserId());
		context.setTelPhone(middleCoupon.getTelPhone());

		validateIndividualLimit(context);
	}

	/**
	 * 校验个人是否可以继续领券
	 *
	 * @param context
	 * @return
	 */
	private boolean validateIndividualLimit(SendCouponToAUserDTO context) {
		Long companyId = InputDTOBuilder.getCompanyId();
		Set<Long> couponUserIdSet = new HashSet<>();
		int countTodayReceive = 0;
		final Date now = new Date();

		CouponUserPOExample exampleUser = new CouponUserPOExample();
		CouponUserPOExample.Criteria criteriaUser = exampleUser.createCriteria();
		criteriaUser.andCouponThemeIdEqualTo(context.getCouponThemeId()).andCompanyIdEqualTo(companyId);
		if (context.getUserId() != null) {
			criteriaUser.andUserIdEqualTo(context.getUserId());

			List<CouponUserPO> couponUsers = couponUserDaoRead.selectByExample(exampleUser);
			if (CollectionUtils.isNotEmpty(couponUsers)) {
				for (CouponUserPO userPo : couponUsers) {
					// Records are deduplicated by id across the user, phone and device lookups. A
					// record that matches both the user id and the phone number counts once toward
					// both the total and the daily count.
					if (couponUserIdSet.add(userPo.getId()) && DateUtils.isSameDay(now, userPo.getCreateTime())) {
						countTodayReceive++;
					}
				}
			}
		}


		CouponUserPOExample exampleTel = new CouponUserPOExample();
		CouponUserPOExample.Criteria criteriaTel = exampleTel.createCriteria();
		criteriaTel.andCouponThemeIdEqualTo(context.getCouponThemeId()).andCompanyIdEqualTo(companyId);
		if (context.getTelPhone() != null) {
			criteriaTel.andCellNoEqualTo(context.getTelPhone());

			List<CouponUserPO> couponUsers = couponUserDaoRead.selectByExample(exampleTel);
			if (CollectionUtils.isNotEmpty(couponUsers)) {
				for (CouponUserPO userPo : couponUsers) {
					if (couponUserIdSet.add(userPo.getId()) && DateUtils.isSameDay(now, userPo.getCreateTime())) {
						countTodayReceive++;
					}
				}
			}
		}


		CouponUserPOExample exampleMac = new CouponUserPOExample();
		CouponUserPOExample.Criteria criteriaMac = exampleMac.createCriteria();
		criteriaMac.andCouponThemeIdEqualTo(context.getCouponThemeId()).andCompanyIdEqualTo(companyId);
		// The context built by localValidateindividualLimit never sets deviceMac, so on that path
		// this lookup is skipped.
		if (context.getDeviceMac() != null) {
			criteriaMac.andDeviceMacEqualTo(context.getDeviceMac());

			List<CouponUserPO> couponUsers = couponUserDaoRead.selectByExample(exampleMac);
			if (CollectionUtils.isNotEmpty(couponUsers)) {
				for (CouponUserPO userPo : couponUsers) {
					if (couponUserIdSet.add(userPo.getId()) && DateUtils.isSameDay(now, userPo.getCreateTime())) {
						countTodayReceive++;
					}
				}
			}
		}

		// The daily limit is checked before the total limit. A null everyDayLimit skips the daily
		// check, while individualLimit is unboxed and must not be null. With individualLimit 3 and
		// 3 distinct records already found, the send fails with 050101.
		if (context.getCouponTheme().getEveryDayLimit() != null && context.getCouponTheme().getEveryDayLimit() <= countTodayReceive) {
			logger.error("个人每日限领张数达到上限，领券失败");
			throw OdyExceptionFactory.businessException("050093");
		} else if (couponUserIdSet.size() >= context.getCouponTheme().getIndividualLimit()) {
			logger.error("个人总限领张数达到上限，领券失败");
			throw OdyExceptionFactory.businessException("050101");
		}

		return true;

	}

	/**
	 * Pipeline order matters: already-logged batch entries are dropped first, then member
	 * filtering, then theme loading, then limit checks that reserve stock, and only then the batch
	 * inserts. Each stage relies on fields set by the one before it, such as the couponTheme,
	 * timeRange and generateAmount values.
	 */
	private void sendGroupCouponsToUser(List<SendGroupCouponDTO> sendCouponDTO, Long userId, boolean filterCouponByMember, String batchNo) {
		// 处理批次号，去掉已经领取了的
		sendCouponDTO = checkBatchNo(sendCouponDTO, batchNo);

		if (Collections3.isEmpty(sendCouponDTO)) {
			return;
		}

		// 检查优惠券和会员的匹配情况
		List<MiddlemanForSendCouponsDTO> middleCouponList = checkCouponThemeUserMember(sendCouponDTO, userId, filterCouponByMember);

		// 校验优惠券主题状态,有效期，类型等一系列加载到对象中
		middleCouponList = checkCouponTheme(middleCouponList);

		// 校验发放和领取数量限制
		middleCouponList = checkCouponThemeUser(middleCouponList);


		Long companyId = SystemContext.getCompanyId();
		List<CouponLogArchivePO> couponLogArchivePoList = new ArrayList<>();
		List<CouponPO> couponList = new ArrayList<>();
		List<CouponUserPO> couponUserPoList = new ArrayList<>();
		for (MiddlemanForSendCouponsDTO middleCoupon : middleCouponList) {
			// generateAmount is the count that was reserved in checkCouponThemeUser. One log row,
			// one coupon and one coupon-user link are created for each unit.
			for (int i = 0; i < middleCoupon.getGenerateAmount(); i++) {
				// 日志表
				couponLogArchivePoList.add(convert2LogArchivePo(middleCoupon, userId, batchNo, companyId));
				CouponPO couponPo = getCouponPoWithOrder(middleCoupon.getSource(), middleCoupon.getCouponTheme(), companyId,
						middleCoupon.getCreateUserId(), middleCoupon.getSourceRef(), middleCoupon.getCouponValue(), middleCoupon.getOrderCode());
				couponPo.setStartTime(middleCoupon.getTimeRange().get(0));
				couponPo.setEndTime(middleCoupon.getTimeRange().get(1));
				Long couponId = null;
				// The id is generated here so that the coupon row and its coupon-user link share
				// it before either is inserted.
				couponId = SEQUtil.getUUID("back-promotion");
				couponPo.setId(couponId);
				// 指定用户发券
				couponPo.setBindTime(new Date());
				// Coupons sent to a named user are created already bound, with status 1, the bind
				// time and the phone number set.
				couponPo.setStatus(1);
				couponPo.setBindTel(middleCoupon.getTelPhone());
				couponList.add(couponPo);

				CouponUserPO userPo = getCouponUserPo(middleCoupon.getCouponTheme().getId(), couponId, middleCoupon.getUserId(),
						middleCoupon.getTelPhone(), companyId);
				couponUserPoList.add(userPo);
			}
		}
		//批量插入日志
		couponLogArchiveDaoWrite.batchInsert(couponLogArchivePoList);
		//批量插入优惠券
		couponDAO.batchInsert(couponList);
		//批量插入接收用户和优惠券关系表的数据
		couponUserDaoWrite.batchInsert(couponUserPoList);

		//更新发券里面的配置信息转到优惠券表
		updateBatchCouponUseRule(middleCouponList);
	}



	private List<SendGroupCouponDTO> checkBatchNo(List<SendGroupCouponDTO> sendCouponDTO, String batchNo) {
		// A null batch number turns off the duplicate check and returns the input list unchanged.
		if (batchNo == null) {
			return sendCouponDTO;
		}
		List<Long> couponThemeIdList = Collections3.extractToList(sendCouponDTO, "couponThemeId");
		List<Long> userIdList = Collections3.extractToList(sendCouponDTO, "userId");
		// 是否重复领取
		CouponLogArchivePOExample example = new CouponLogArchivePOExample();
		CouponLogArchivePOExample.Criteria criteria = example.createCriteria();
		// The criteria match the logs written for a send: theme reference, log type 1, a user link
		// and the same batch number. The query covers every combination of the listed themes and
		// users, and the exact pairs are matched in memory below.
		criteria.andRefTypeEqualTo(0);
		criteria.andRefIdIn(couponThemeIdList);
		criteria.andLogTypeEqualTo(1);
		criteria.andLinkTypeEqualTo(0);
		criteria.andLinkObjIn(userIdList);
		criteria.andBatchNoEqualTo(batchNo);
		List<CouponLogArchivePO> couponLogList = null;

			couponLogList = couponLogArchiveDaoWrite.selectByExample(example);

		Map<String, CouponLogArchivePO> batchNoKeyMap = Maps.newHashMap();
		if (Collections3.isNotEmpty(couponLogList)) {
			for (CouponLogArchivePO couponLog : couponLogList) {
				// The key must match the one built below as themeId_userId_batchNo. With theme 12,
				// user 34 and batch "B1", the key is "12_34_B1". Any entry whose key is already
				// logged for this batch is not sent again.
				String batchNoKey = couponLog.getRefId() + "_" + couponLog.getLinkObj() + "_" + couponLog.getBatchNo();
				batchNoKeyMap.put(batchNoKey, couponLog);
			}
		}
		List<SendGroupCouponDTO> result = Lists.newArrayList();
		for (SendGroupCouponDTO sendGroupCouponDTO : sendCouponDTO) {
			String batchNoKey = sendGroupCouponDTO.getCouponThemeId() + "_" + sendGroupCouponDTO.getUserId() + "_" + batchNo;
			if (batchNoKeyMap.get(batchNoKey) == null) {
				result.add(sendGroupCouponDTO);
			}
		}
		return result;

	}

	private List<MiddlemanForSendCouponsDTO> checkCouponThemeUserMember(List<SendGroupCouponDTO> sendCouponDTO, Long userId, boolean filterCouponByMember) {
		List<MiddlemanForSendCouponsDTO> result = new ArrayList<>();
		List<MiddlemanForSendCouponsDTO> middleCouponList = dealInputParm(sendCouponDTO, userId);


		Map<Long, List<MiddlemanForSendCouponsDTO>> userCouponThemeMap = Collections3.partitionByProperty(middleCouponList, "userId");
		// Each user is filtered separately, because the user scope and member condition depend on
		// the user.
		for (Iterator<Map.Entry<Long, List<MiddlemanForSendCouponsDTO>>> it = userCouponThemeMap.entrySet().iterator(); it.hasNext(); ) {
			List<Long> couponThemeIdList = new ArrayList<>();
			Map.Entry<Long, List<MiddlemanForSendCouponsDTO>> entry = it.next();
			Long sendUserId = entry.getKey();
			for (MiddlemanForSendCouponsDTO dto : entry.getValue()) {
				couponThemeIdList.add(dto.getCouponThemeId());
			}

			MktFilterConditionVO mktFilterConditionVO = createFilterConditionVo(sendUserId, null, filterCouponByMember);

			Map<Long, MktThemeConfigPlainDto> toConfigMap = mktThemeConfigReadManage.queryMktThemeConfigList(0, couponThemeIdList, SystemContext.getCompanyId());
			Integer userScope = mktThemeConfigReadManage.getUserScopeType(sendUserId, SystemContext.getCompanyId());
			mktFilterConditionVO.setUserScope(userScope);

			List<Long> resultOfCheck = mktThemeConfigReadManage.filterSkuPromotionIdList(mktFilterConditionVO, toConfigMap);
			// A user with no matching themes is skipped. The request fails only when no user has
			// any match.
			if (Collections3.isEmpty(resultOfCheck)) {
				continue;
			}

			for (MiddlemanForSendCouponsDTO dto : entry.getValue()) {
				if (resultOfCheck.contains(dto.getCouponThemeId())) {
					result.add(dto);
				}
			}
		}


		// If no entry passes the member filter, the send fails with 050098 instead of returning an
		// empty list.
		if (Collections3.isEmpty(result)) {
			logger.error(CouponResultCodeDict.MEMBER_INFO_LIMIT.getCode());
			throw OdyExceptionFactory.businessException("050098");
		}

		return result;
	}


}
