package com.calvatro.basics.coupon.business.write.manage.impl;

import com.alibaba.fastjson.JSON;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.CommonInputDTO;
import com.calvatro.back.coupon.business.utils.CodeUtil;
import com.calvatro.basics.coupon.model.dict.CouponResultCodeDict;
import com.calvatro.basics.coupon.model.dto.input.SendUserDTO;
import com.calvatro.back.utils.AssertUtil;
import com.calvatro.basics.common.model.facade.user.dto.UserOutDTO;
import com.calvatro.basics.common.util.AESPromotionUtil;
import com.calvatro.basics.coupon.business.read.manage.CouponReadManage;
import com.calvatro.basics.coupon.business.write.manage.CouponWriteManage;
import com.calvatro.basics.coupon.business.write.manage.handle.AbstractReceiveCouponsHandle;
import com.calvatro.basics.coupon.business.write.manage.handle.ReceiveCouponsHandleFactory;
import com.calvatro.basics.coupon.model.dict.CouponConstant;
import com.calvatro.basics.coupon.model.dto.input.SendCouponToAUserDTO;
import com.calvatro.basics.coupon.model.dto.input.SendCouponsToAUserDTO;
import com.calvatro.basics.coupon.model.dto.output.MyCouponOutputDTO;
import com.calvatro.basics.coupon.model.po.CouponPO;
import com.calvatro.basics.coupon.model.po.CouponPOExample;
import com.calvatro.basics.coupon.model.po.CouponThemePO;
import com.calvatro.basics.coupon.model.vo.OrderSendCouponVO;
import com.calvatro.basics.coupon.model.vo.PromotionGiftCouponVO;
import com.calvatro.basics.coupon.model.vo.ReceiveCouponsInputVO;
import com.calvatro.basics.coupon.model.vo.ReceiveCouponsPackInputVO;
import com.calvatro.basics.coupon.model.vo.SendCouponConfig;
import com.calvatro.basics.dao.coupon.CouponDAO;
import com.calvatro.basics.dao.coupon.CouponThemeDAO;
import com.calvatro.basics.dao.giftpack.GiftPackRecordReadDAO;
import com.calvatro.basics.giftpack.model.po.GiftPackRecordPO;
import com.calvatro.basics.mkt.cache.coupon.MyCouponCache;
import com.calvatro.basics.promotion.business.read.manage.PromotionReadManage;
import com.calvatro.basics.promotion.business.utils.BeanUtils;
import com.calvatro.basics.promotion.model.po.PromotionGiftItemPO;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.vo.PromotionGiftItemQueryVO;
import com.calvatro.basics.promotion.model.vo.PromotionQueryVO;
import com.calvatro.basics.remote.order.OrderPromRemoteService;
import com.calvatro.basics.remote.user.UserRemoteService;
import com.calvatro.basics.utils.SEQUtil;
import com.calvatro.common.utils.datastructure.CollectionUtil;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.common.utils.string.StringUtil;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.exception.model.OdyBusinessException;
import com.calvatro.soa.OutputDTO;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("couponWriteManage")
public class CouponWriteManageImpl implements CouponWriteManage {

	@Resource
	private CouponThemeDAO couponThemeDaoWrite;
	@Resource
	private CouponDAO couponDAO;

	@Resource(name = "promotionReadManage")
	private PromotionReadManage promotionReadManage;

	@Resource(name = "couponReadManage")
	private CouponReadManage couponReadManage;

	@Resource
	private OrderPromRemoteService orderRemoteService;
	@Autowired
	private UserRemoteService userRemoteService;
	private final Logger logger = LogUtils.getLogger(getClass());
	@Resource
	private GiftPackRecordReadDAO giftPackRecordReadDAO;

	/**
	 * 订单支付、签收或完成时，按订单关联的赠券活动给用户发券
	 */
	@Override
	public void orderSendCouponWithTx(OrderSendCouponVO orderSendCouponVO) {
		String orderCode = orderSendCouponVO.getOrderCode();
		String orderCodeSend = orderSendCouponVO.getParentOrderCode();
		// A parent order code of "0" means there is no parent, so the order's own code is used.
		// Duplicate checks and the coupons' order code then key on the parent when one exists, so
		// split child orders share one send record.
		if("0".equals(orderCodeSend)){
			orderCodeSend = orderCode;
		}

		Integer operate = orderSendCouponVO.getOperate();
		Integer orderStatus = orderSendCouponVO.getOrderStatus();
		Integer orderPaymentStatus = orderSendCouponVO.getOrderPaymentStatus();
		Long companyId = orderSendCouponVO.getCompanyId();
		Long userId = orderSendCouponVO.getUserId();

		Integer orderTiming = -1;
		List<Long> promotionIdList = null;//订单关联的促销活动id
		// Only one timing is chosen per call, and payment is checked first. The values 1, 2 and 3
		// must match the couponSendTiming stored on the promotion. operate and orderPaymentStatus
		// are unboxed here, so a null value throws.
		if (operate==20 && orderPaymentStatus==3){
			orderTiming = 1;//订单支付成功
		}else if (CouponConstant.ORDER_STATUS_SIGN.equals(orderStatus)){
			orderTiming = 2;//订单签收
		}else if (CouponConstant.ORDER_STATUS_COMPLETE.equals(orderStatus)){
			orderTiming = 3;//订单完成
		}else {
			return;//其他情况，不匹配
		}

		//查询订单关联的促销信息
		List<PromotionGiftCouponVO> result = orderRemoteService.getPromotionInfoByOrderCode(orderCode,companyId);

		promotionIdList = com.calvatro.back.common.business.utils.Collections3.extractToList(result, "promotionId");
		Map<Long, PromotionGiftCouponVO> promotionIdOrderMap = com.calvatro.back.common.business.utils.Collections3.extractToMap(result, "promotionId");

		PromotionQueryVO promotionQueryVO = new PromotionQueryVO();
		promotionQueryVO.setCompanyId(companyId);
		promotionQueryVO.setPromotionIdList(promotionIdList);

		List<PromotionPO> promotionList = null;
		promotionList = promotionReadManage.getPromotionListByParams(promotionQueryVO);

		List<Long> validatePromotionList = new ArrayList<>();//保存符合条件的活动id
		for(PromotionPO promotion : promotionList){
			// Only promotions with gift type 2 whose send timing equals this order event are kept.
			if(promotion.getGiftType()!=null&&promotion.getGiftType()==2 && orderTiming.equals(promotion.getCouponSendTiming())){
				validatePromotionList.add(promotion.getId());
			}
		}
		logger.info("validatePromotionList={}",JSON.toJSONString(validatePromotionList));

		List<Long> userIds = new ArrayList<>();
		userIds.add(userId);
		List<UserOutDTO> userList = userRemoteService.getUserByIds(userIds,companyId);
		// The user must exist, because the first match's mobile is copied onto every coupon sent.
		if(CollectionUtil.isBlank(userList)){
			throw OdyExceptionFactory.businessException("050105");
		}
		String mobile = userList.get(0).getMobile();

		//查询对应活动赠送的优惠券,优惠券活动id存在giftRef字段
		for (Long promotionId :validatePromotionList) {
			// Promotions without an entry in the order's promotion info are skipped. For a
			// promotion id that repeats in the result, the map holds only one entry.
			PromotionGiftCouponVO promotionGiftCouponVO = promotionIdOrderMap.get(promotionId);
			if (promotionGiftCouponVO==null){
				continue;
			}
			List<PromotionGiftItemPO> promotionGiftItemsByParams = null;

			//查询该订单是否已按该促销规则发过券
			CouponPOExample example = new CouponPOExample();
			// Idempotency check: any coupon already recorded for this order code and promotion
			// rule means this rule was already applied, so it is never sent twice. The check and
			// the insert are not atomic.
			example.createCriteria()
					.andOrderCodeSendEqualTo(orderCodeSend)
					.andSourceRefEqualTo(promotionGiftCouponVO.getPromotionRuleId())
					.andCompanyIdEqualTo(companyId);
			int count = 0;
			count = couponDAO.countByExample(example);
			if (count !=0){
				LogUtils.getLogger(getClass()).info(orderCodeSend + "已经发过券了！！！！！");
				continue;
			}
			PromotionGiftItemQueryVO promotionGiftItemQueryVO = new PromotionGiftItemQueryVO();
			promotionGiftItemQueryVO.setPromotionId(promotionId);
			promotionGiftItemQueryVO.setPromotionRuleId(promotionGiftCouponVO.getPromotionRuleId());
			promotionGiftItemQueryVO.setCompanyId(companyId);
			promotionGiftItemsByParams = promotionReadManage.getPromotionGiftItemsByParams(promotionGiftItemQueryVO);

			List<Long> couponThemeIdList = com.calvatro.back.common.business.utils.Collections3.extractToList(promotionGiftItemsByParams, "giftRef");

			//调用Service执行发券任务
			CommonInputDTO<SendCouponsToAUserDTO> commonInputDTO = new CommonInputDTO<>();
			SendCouponsToAUserDTO sendCouponsToUserDto = new SendCouponsToAUserDTO();

			sendCouponsToUserDto.setTelPhone(mobile);
			sendCouponsToUserDto.setUserId(userId);
			sendCouponsToUserDto.setCouponThemeIdList(couponThemeIdList);
			sendCouponsToUserDto.setOrderCode(orderCodeSend); //父订单号，无父订单时为订单号
			// Each gift theme is sent promotionTimes times, which is how often the promotion
			// applied to the order.
			sendCouponsToUserDto.setCouponCount(promotionGiftCouponVO.getPromotionTimes());
			sendCouponsToUserDto.setChannelCode(orderSendCouponVO.getSysSource());
			//来源：订单赠券
			sendCouponsToUserDto.setSource(3);
			//来源编码：促销规则id
			sendCouponsToUserDto.setSourceRef(promotionGiftCouponVO.getPromotionRuleId());

			commonInputDTO.setData(sendCouponsToUserDto);
			commonInputDTO.setCompanyId(companyId);
			sendCouponsToUserWithTx(commonInputDTO);
		}
	}


	/**
	 * 根据优惠券主题构建一张优惠券，券码加密保存
	 */
	private CouponPO getCouponPoWithOrder(Integer source, CouponThemePO themePo, Long companyId, Long userId, Long generateBatchId, BigDecimal couponValue, String orderCode) {
		CouponPO po = new CouponPO();
		BeanUtils.copyProperties(themePo, po);
		po.setId(SEQUtil.getUUID("back-promotion"));
		po.setCouponThemeId(themePo.getId());
		po.setStatus(0);
		po.setSource(source);
		// sourceRef holds the generation batch id here, not the promotion rule.
		po.setSourceRef(generateBatchId);
		po.setAutoMatch(1);
		// With a prefix, the code is the prefix followed by the generated code. Only the encrypted
		// form is stored.
		if (po.getCouponPrefix() == null) {
			po.setCouponCode(CodeUtil.generateCouponCode());
		} else {
			po.setCouponCode(po.getCouponPrefix() + CodeUtil.generateCouponCode());
		}
		po.setCouponCode(AESPromotionUtil.encrypt(po.getCouponCode()));
		po.setCouponValue(couponValue);
		po.setCompanyId(companyId);
		po.setCreateUserid(userId);
		if(!StringUtil.isBlank(orderCode)){
			po.setOrderCodeSend(orderCode);
		}
		//取优惠券主体的商家id，写给优惠券本身
		po.setCreateMerchantId(themePo.getCreateMerchantId());
		return po;
	}

	/**
	 * 系统发放已注册优惠券
	 * @param sendUserDTO 数据
	 * @param sendTiming 发放时机
	 * @return 按配置跳过或已发过时为false
	 */
	@Override
	public boolean issueRegisteredCouponsToUserWithTx(SendUserDTO sendUserDTO, int sendTiming){
		// When there is no company in the context, 2915 is used for the lock key and the send. The
		// theme query below still passes the raw context value, which may be null.
		Long companyId = ObjectUtils.defaultIfNull(SystemContext.getCompanyId(), 2915L);
		String telPhone = sendUserDTO.getTelPhone();
		Long userId = sendUserDTO.getUserId();
		Date userCreateTime = sendUserDTO.getUserCreateTime();
		String channelCode = sendUserDTO.getChannelCode();

		SendCouponConfig sendCouponConfig = couponReadManage.getSendCouponConfig();
		// With merchant isolation on, calls with timing 0 are ignored. With it off, calls with
		// timing 1 are ignored. Any other timing value passes in both modes.
		if (sendCouponConfig.isMerchantIsolation()) {
			if (sendTiming == 0){
				return false;
			}
		} else if (sendTiming == 1){
			return false;
		}

		if (!(MyCouponCache.lockSendRegisteredCoupons(userId, companyId, channelCode))){
			logger.error("cannot get SEND_REGISTERED_COUPONS_CACHE_DB_KEY lock, userId={}, companyId={}, channelCode={}", userId, companyId, channelCode);
			return false;
		}
		List<Long> unCouponThemeIdList = new ArrayList<>();
		try{
			Long merchantId = sendUserDTO.getMerchantId();
			Map<String, Object> params = new HashMap<>();
			params.put("couponGiveRule", 2);
			params.put("merchantId", merchantId);
			params.put("channelCode", channelCode);
			params.put("companyId", SystemContext.getCompanyId());
			params.put("userCreateTime", userCreateTime);
			List<CouponThemePO> couponThemePoList = couponThemeDaoWrite.queryEffectiveCouponThemesByConditions(params);

			List<MyCouponOutputDTO> registerCouponList = getRegisterCouponList(userId, companyId, channelCode);
			List<Long> outCouponThemeIdList = com.calvatro.back.common.business.utils.Collections3.extractToList(registerCouponList, "themeId");
			// If the user already holds at least as many distinct registration-source themes as
			// are currently effective, the whole send is skipped. The comparison counts themes and
			// does not match them by id, so an older theme held by the user also counts toward the
			// total.
			if(CollectionUtils.isNotEmpty(outCouponThemeIdList) && outCouponThemeIdList.stream().distinct().count() >= couponThemePoList.size()){
				logger.info("用户{}已经发过{}注册券", userId, channelCode);
				return false;
			}
			if (!CollectionUtil.isBlank(couponThemePoList)) {
				List<Long> couponThemeIdList = couponThemePoList.stream().filter(a -> !outCouponThemeIdList.contains(a.getId())).map(a -> a.getId()).collect(Collectors.toList());
				//只发放能拿到主题锁的优惠券
				couponThemeIdList.forEach(a -> {
					// Each theme gets its own lock, keyed by the theme id in place of the channel
					// code. A theme whose lock is held elsewhere is skipped this time, not
					// retried. Only themes whose lock was actually taken go into
					// unCouponThemeIdList, so the finally block releases exactly those.
					if (MyCouponCache.lockSendRegisteredCoupons(userId, companyId, a.toString())) {
						unCouponThemeIdList.add(a);
					}
				});
				if(!CollectionUtil.isBlank(unCouponThemeIdList)){
				CommonInputDTO<SendCouponsToAUserDTO> inputDTO = new CommonInputDTO<>();
				SendCouponsToAUserDTO sendCouponsToUserDto = new SendCouponsToAUserDTO();

				sendCouponsToUserDto.setTelPhone(telPhone);
				sendCouponsToUserDto.setUserId(userId);
				sendCouponsToUserDto.setCouponThemeIdList(unCouponThemeIdList);
				sendCouponsToUserDto.setOrderCode(null);
				sendCouponsToUserDto.setCouponCount(1);
				//来源：用户注册
				sendCouponsToUserDto.setSource(2);
				sendCouponsToUserDto.setSourceRef(null);
				sendCouponsToUserDto.setFilterCouponByMember(false);
				sendCouponsToUserDto.setChannelCode(channelCode);

				inputDTO.setData(sendCouponsToUserDto);
				inputDTO.setCompanyId(companyId);
				this.sendCouponsToUserWithTx(inputDTO);
				}
			}
		}finally {
			// Both the channel lock and the per-theme locks are released here, including on the
			// early return for already-sent coupons. Per-theme locks are released only after
			// sendCouponsToUserWithTx returns.
			MyCouponCache.unlockSendRegisteredCoupons(userId, companyId, channelCode);
			unCouponThemeIdList.forEach(a -> MyCouponCache.unlockSendRegisteredCoupons(userId, companyId, a.toString()));
		}
		return true;
	}

	private List<MyCouponOutputDTO> getRegisterCouponList(Long userId, Long companyId, String channelCode) {
		return queryUserCouponBySource(userId, companyId, 2, channelCode);
	}

	/**
	 * 查询用户各个来源的优惠券
	 */
	private List<MyCouponOutputDTO> queryUserCouponBySource(Long userId, Long companyId, Integer source, String channelCode){
		Map<String,Object> paramMap = new HashMap<>();
		paramMap.put("companyId", companyId);
		paramMap.put("userId", userId);
		paramMap.put("source", source);
		paramMap.put("channelCode", channelCode);
		List<MyCouponOutputDTO> result = couponDAO.queryUserCouponBySource(paramMap);
		return result;
	}


	@Override
	public OutputDTO receiveCouponWithTx(ReceiveCouponsInputVO input){
		OutputDTO output = new OutputDTO();
		//防止重复领取
		if (!MyCouponCache.lockReceiveCoupons(input.getCouponThemeId(), input.getUserId())){
			logger.info("获取领券锁异常，key = {}","lockReceiveCoupons_"+input.getCouponThemeId() + "_" + input.getUserId());
			output.setCode(CouponResultCodeDict.SYSTEM_BUSY_LIMIT.getCode());
			output.setErrorMessage(CouponResultCodeDict.SYSTEM_BUSY_LIMIT.getMessage());
			return output;
		}
		try{
			//平台id为0时按1处理
			if(input.getPlatformId()!=null && input.getPlatformId().equals(0L)){
				input.setPlatformId(1L);
			}
			// The handler is chosen by input source. The lock is released even if the handler
			// throws.
			AbstractReceiveCouponsHandle handle = ReceiveCouponsHandleFactory.getHandle(input.getSource());
			output = handle.receiveCoupons(input);
		}finally {
			MyCouponCache.unlockReceiveCoupons(input.getCouponThemeId(), input.getUserId());
		}
		return output;
	}

	@Override
	public OutputDTO receiveCouponPackWithTx(ReceiveCouponsPackInputVO input) {
		List<Long> couponThemeIds = new ArrayList<>();
		Map<String,String> errorMap = new HashMap<>();
		//记录失败信息
		String errorMassage = "";
		//校验领取优惠券礼包的参数
		checkGiftPackReceiveParams(input, couponThemeIds);
		OutputDTO output = new OutputDTO();
		AbstractReceiveCouponsHandle handle = ReceiveCouponsHandleFactory.getHandle(input.getSource());
		SendCouponToAUserDTO dto = handle.userInfoExamine(input);
		handle.validateUserInfo(input);
		//防止重复领取
		if (!MyCouponCache.lockReceiveCoupons(input.getCouponThemePackId().toString(), input.getUserId())){
			logger.info("获取领取优惠券礼包锁异常，key = {}","lockReceiveCoupons_"+input.getCouponThemePackId() + "_" + input.getUserId());
			output.setCode(CouponResultCodeDict.SYSTEM_BUSY_LIMIT.getCode());
			output.setErrorMessage(CouponResultCodeDict.SYSTEM_BUSY_LIMIT.getMessage());
			return output;
		}
		try{
			//批量保存领券礼包领取记录
			List<GiftPackRecordPO> giftPacks = new ArrayList<>();
			for(Long couponThemeId:couponThemeIds){
				if(input.getPlatformId()!=null && input.getPlatformId().equals(0L)){
					input.setPlatformId(1L);
				}
				input.setCouponThemeId(couponThemeId.toString());
				try{
					// A business failure on one theme is recorded and the loop continues, so one
					// bad theme does not stop the others. Other exceptions abort the pack.
					output = handle.receiveCoupons(input, dto);
				}catch (OdyBusinessException oe){
					logger.error("优惠券"+input.getCouponThemeId()+"领取异常：",oe);
					errorMap.put(input.getCouponThemeId(),oe.getMessage());
					errorMassage = oe.getMessage();
				}
			}
			//构建领券礼包记录
			GiftPackRecordPO giftPackRecordPO = new GiftPackRecordPO();
			giftPackRecordPO.setUserId(input.getUser().getUserId());
			giftPackRecordPO.setUsername(input.getUser().getUsername());
			giftPackRecordPO.setGiftPackId(Long.valueOf(input.getCouponThemePackId()));
			giftPackRecordPO.setCellNo(input.getUser().getMobile());
			// One record per pack receipt, written even when some themes failed. If the save
			// affects no rows, code 999999 is raised.
			giftPackRecordPO.setNum(1);
			giftPackRecordPO.setCreateTime(new Date());
			giftPackRecordPO.setCreateUserid(input.getUser().getUserId());
			giftPackRecordPO.setCreateUsername(input.getUser().getUsername());
			giftPackRecordPO.setCompanyId(SystemContext.getCompanyId());
			giftPackRecordPO.setIsDeleted(0);
			giftPacks.add(giftPackRecordPO);
			if (CollectionUtils.isNotEmpty(giftPacks)) {
				int res = giftPackRecordReadDAO.batchSaveGiftPackRecords(giftPacks);
				AssertUtil.isTrue(res>0,"999999");
			}
		}catch (OdyBusinessException oe){
			logger.error("领取优惠券礼包异常：",oe);
			throw OdyExceptionFactory.businessException(oe.getCode(), new Object[]{oe.getMessage()});
		}catch(Exception e){
			logger.error("领取优惠券异常Error:{}",e);
			// Non-business errors are rethrown with the last handler result code when one exists,
			// otherwise with operation failure.
			throw OdyExceptionFactory.businessException(output.getCode() != null ? output.getCode() : CouponResultCodeDict.OPERATION_FAILURE.getCode());
		}finally {
			// The unlock uses the pack id object, while the lock used its string form.
			MyCouponCache.unlockReceiveCoupons(input.getCouponThemePackId(), input.getUserId());
		}
		// 当错误个数等于优惠总数的时候，就认为本次是失败的
		if(couponThemeIds.size() == errorMap.size()){
			output.setCode(CouponResultCodeDict.OPERATION_FAILURE.getCode());
			output.setErrorMessage(errorMassage);
		}

		return output;
	}

}
