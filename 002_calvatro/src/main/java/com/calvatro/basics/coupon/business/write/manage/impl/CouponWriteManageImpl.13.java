package com.calvatro.basics.coupon.business.write.manage.impl;
import com.google.common.collect.Maps;
import com.calvatro.application.plugin.annotaion.Plugable;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.osc.OscPageInfoManage;
import com.calvatro.back.promotion.business.constants.PromotionKey;
import com.calvatro.back.utils.AssertUtil;
import com.calvatro.basics.ShareInfoVO;
import com.calvatro.basics.common.model.facade.cms.dict.CmsPageConfigEnum;
import com.calvatro.basics.common.model.facade.user.dict.DomainTypeEnum;
import com.calvatro.basics.common.util.AESPromotionUtil;
import com.calvatro.basics.common.util.ChannelUtils;
import com.calvatro.basics.common.util.LinkUtils;
import com.calvatro.basics.coupon.business.read.manage.MyCouponReadManage;
import com.calvatro.basics.coupon.business.write.manage.CouponWriteManage;
import com.calvatro.basics.coupon.model.dict.CouponConstant;
import com.calvatro.basics.coupon.model.po.CouponPO;
import com.calvatro.basics.coupon.model.po.CouponPOExample;
import com.calvatro.basics.coupon.model.po.CouponThemeConfigPO;
import com.calvatro.basics.coupon.model.po.CouponThemeConfigPOExample;
import com.calvatro.basics.coupon.model.po.CouponThemePO;
import com.calvatro.basics.coupon.model.po.CouponUserPO;
import com.calvatro.basics.coupon.model.po.CouponUserPOExample;
import com.calvatro.basics.coupon.model.po.GiftPackCouponThemePO;
import com.calvatro.basics.coupon.model.vo.CouponReceiveInputVO;
import com.calvatro.basics.coupon.model.vo.CouponShareInputVO;
import com.calvatro.basics.coupon.model.vo.CouponVO;
import com.calvatro.basics.coupon.model.vo.ReceiveCouponsPackInputVO;
import com.calvatro.basics.coupon.model.vo.UserInfoVO;
import com.calvatro.basics.dao.coupon.CouponDAO;
import com.calvatro.basics.dao.coupon.CouponThemeConfigDAO;
import com.calvatro.basics.dao.coupon.CouponThemeDAO;
import com.calvatro.basics.dao.coupon.CouponUserDAO;
import com.calvatro.basics.dao.giftpack.GiftPackCouponThemeDAO;
import com.calvatro.basics.dao.giftpack.GiftPackReadDAO;
import com.calvatro.basics.dao.giftpack.GiftPackRecordReadDAO;
import com.calvatro.basics.giftpack.model.constant.GiftPackStautsEnum;
import com.calvatro.basics.giftpack.model.dto.GiftPackInfoDTO;
import com.calvatro.basics.giftpack.model.vo.GiftPackVO;
import com.calvatro.basics.remote.user.UserRemoteService;
import com.calvatro.basics.utils.BeanMapper;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.utils.I18nUtils;
import com.calvatro.cache.RedisCacheProxy;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.global.utils.BaseRSAUtils;
import com.calvatro.soa.OutputDTO;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import ody.soa.util.CommonConstant;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("couponWriteManage")
public class CouponWriteManageImpl implements CouponWriteManage{
	
	@Resource
	private CouponThemeDAO couponThemeDaoRead;

	@Resource
	private CouponDAO couponDAO;

	@Resource
	private CouponUserDAO couponUserDaoWrite;

    @Resource
	private CouponUserDAO couponUserDaoRead;

	@Resource
	private CouponThemeConfigDAO couponThemeConfigDaoRead;

	@Autowired
	private OscPageInfoManage oscPageInfoManage;

	@Resource(name = "myCouponReadManage")
	private MyCouponReadManage myCouponReadManage;

	@Autowired
	private UserRemoteService userRemoteService;

	private final Logger logger = LogUtils.getLogger(getClass());

	@Resource
	private GiftPackCouponThemeDAO giftPackCouponThemeDAO;

	@Resource
	private GiftPackReadDAO giftPackReadDAO;

	@Resource
	private GiftPackRecordReadDAO giftPackRecordReadDAO;

	@Resource
	private RedisCacheProxy redisCacheProxy;


	//礼包优惠券领取校验
	private void checkGiftPackReceiveParams(ReceiveCouponsPackInputVO inputVO,List<Long> couponThemeIds){
		AssertUtil.notNull(inputVO.getCouponThemePackId(),"133084");

		StringBuilder builder = new StringBuilder(PromotionKey.GIFT_PACK_KEY.toString()).append(inputVO.getCouponThemePackId());
		GiftPackInfoDTO packInfoDTO = new GiftPackInfoDTO();
		// The pack's basic info and its theme list share one hash key; the cache is read first and
		// the DAO result is written back on a miss, so a later pack change is only seen once this
		// key expires or is cleared.
		Object giftPackList = redisCacheProxy.hGet(builder.toString(),PromotionKey.BASIC.toString());
		if(giftPackList!=null){
			GiftPackVO giftPackVO = (GiftPackVO)giftPackList;
			com.calvatro.soa.BeanUtils.copyProperties(giftPackVO,packInfoDTO);
		}else{
			packInfoDTO = giftPackReadDAO.getGiftPackInfoById(Long.valueOf(inputVO.getCouponThemePackId()));
			GiftPackVO giftPackVO = new GiftPackVO();
			com.calvatro.soa.BeanUtils.copyProperties(packInfoDTO,giftPackVO);
			redisCacheProxy.hSet(builder.toString(),PromotionKey.BASIC.toString(),giftPackVO);
		}
		// This check runs after the cache write-back, so a pack that is absent from the DAO is
		// still copied into the cache before the request fails.
		AssertUtil.notNull(packInfoDTO,"133098");
		//礼包的生效时间和状态校验
		Date now = new Date();
		AssertUtil.isTrue(now.after(packInfoDTO.getStartTime()),"133072");
		AssertUtil.isTrue(now.before(packInfoDTO.getEndTime()),"133071");
		// Only a pack whose status equals NONE_START can be received, on top of the start and end
		// time window checked above.
		AssertUtil.isTrue(packInfoDTO.getStatus() == GiftPackStautsEnum.NONE_START.getIndex(),"133097");
		List<GiftPackCouponThemePO> giftPackCouponThemes = new ArrayList<>();

		Object giftPackCouponThemeList = redisCacheProxy.hGet(builder.toString(),PromotionKey.PARTICULARS.toString());
		if(giftPackCouponThemeList!=null){
			 // The cached entry is trusted to hold a list of GiftPackCouponThemePO; the cast is
			 // unchecked, so a different element type fails only when an element is read.
			 giftPackCouponThemes = (List<GiftPackCouponThemePO>) giftPackCouponThemeList;
		}else{
			giftPackCouponThemes = giftPackCouponThemeDAO.queryGiftPackCouponThemeByGiftPackId(Long.valueOf(inputVO.getCouponThemePackId()));
			redisCacheProxy.hSet(builder.toString(),PromotionKey.PARTICULARS.toString(),giftPackCouponThemes);
			// Expiry of 24*60*60 = 86400 seconds is set only when the theme list misses the cache,
			// and it covers the whole hash key, including the basic entry stored just above.
			redisCacheProxy.expire(builder.toString(),24*60*60);
		}
		if(CollectionUtils.isEmpty(giftPackCouponThemes)){
			throw OdyExceptionFactory.businessException("133098");
		}
		//校验当前领取的礼包是否超过可领取的情况
		int giftPackRecordsCount = giftPackRecordReadDAO.countByGiftPackIdAndUserId(Long.valueOf(inputVO.getCouponThemePackId()),inputVO.getUser().getUserId());
		// The counts include the claim being made now, so with an individual limit of 2 and 2
		// existing records, 2+1 > 2 rejects the claim.
		if((giftPackRecordsCount+1)> packInfoDTO.getIndividualLimit()){
			throw OdyExceptionFactory.businessException("133070");
		}
		int giftPackCount = giftPackRecordReadDAO.countByGiftPackId(Long.valueOf(inputVO.getCouponThemePackId()));
		if((giftPackCount+1) > packInfoDTO.getUseLimit()){
			throw OdyExceptionFactory.businessException("133069");
		}
		// Each theme id is added once per unit of num, so a theme with num 3 contributes three
		// entries and yields three coupons; a num of 0 or less adds nothing.
		for(GiftPackCouponThemePO item : giftPackCouponThemes){
			for(int i=0;i<item.getNum();i++){
				couponThemeIds.add(item.getThemeId());
			}
		}
	}



	/**
	 * 分享优惠券
	 * 		生成分享码和分享链接
	 */
	@Plugable
	@Override
	public ShareInfoVO shareCouponWithTx(CouponShareInputVO shareInputVO,ShareInfoVO infoVO) {

		String publicKey = oscPageInfoManage.getValue("common.RSAPublishKey");
		//公钥不存在
		if(StringUtils.isBlank(publicKey)){
			logger.error("未找到密钥");
			throw OdyExceptionFactory.businessException("050106");
		}
		String couponIdStr = null;
		// If encryption throws, the error is only logged and the share code stays null; the link
		// below then carries the text "null".
		try {
			couponIdStr = BaseRSAUtils.encryptByPublicKey(shareInputVO.getCouponId().toString().getBytes(StandardCharsets.UTF_8), publicKey);
		} catch (Exception e) {
			OdyExceptionFactory.log(e);
		}

		shareInputVO.setShareCode(couponIdStr);
		//优惠券赠送
		if(CouponConstant.COUPON_SHARE_TYPE_LOCAL_1.equals(shareInputVO.getType())) {
			CouponUserPOExample couponUserPoExample = new CouponUserPOExample();
			CouponUserPOExample.Criteria criteria = couponUserPoExample.createCriteria();
			criteria.andUserIdEqualTo(shareInputVO.getUserId());
			criteria.andCouponIdEqualTo(shareInputVO.getCouponId());
			List<CouponUserPO> couponUserPoList = couponUserDaoRead.selectByExample(couponUserPoExample);
			//根据couponId和userId查询用户优惠券信息存在
			if(com.calvatro.back.common.business.utils.Collections3.isEmpty(couponUserPoList)){
				logger.error("根据couponId和userId查询用户优惠券信息为空couponId={},userId={}",shareInputVO.getCouponId(),shareInputVO.getUserId());
				throw OdyExceptionFactory.businessException("050107");
			}

			CouponPOExample couponPoExample = new CouponPOExample();
			CouponPOExample.Criteria couponCriteria = couponPoExample.createCriteria();
			couponCriteria.andIdEqualTo(shareInputVO.getCouponId());

			CouponPO couponPo = null;
			couponPo = couponDAO.selectByPrimaryKey(shareInputVO.getCouponId());

			//判断优惠券是否是未使用或者分享中状态
			if(1 != couponPo.getStatus() && 5 != couponPo.getStatus()){
				logger.error("当前状态的优惠券不能进行分享，status={},couponId={}", couponPo.getStatus(), couponPo.getId());
				throw OdyExceptionFactory.businessException("050108");
			}
			if(com.calvatro.basics.common.util.CommonConstant.INTEGER_TRUE.equals(shareInputVO.getNeedUpdateStatus())){
				//如果是未使用状态那么把他更改成分享中状态
				if(1 == couponPo.getStatus()){
					couponPo.setStatus(5);
					couponDAO.updateByPrimaryKeySelective(couponPo);
				}
			}

			String linkUrl = generateShareLinkUrl(shareInputVO);
			infoVO.setLinkUrl(linkUrl);
			infoVO.setContent(oscPageInfoManage.getValue("share.coupon.content"));
			infoVO.setSharePicUrl(oscPageInfoManage.getValue("share.coupon.url"));
			infoVO.setTitle(oscPageInfoManage.getValue("share.coupon.title"));
		}
		return infoVO;
	}

	private String generateShareLinkUrl(CouponShareInputVO shareInputVO){
		Map<String,String> shareParam= Maps.newHashMap();
		shareParam.put("couponShareCode",String.valueOf(shareInputVO.getShareCode()));
		shareParam.put("type",String.valueOf(shareInputVO.getType()));
		shareParam.put("u",String.valueOf(shareInputVO.getUserId()));
		String code = CmsPageConfigEnum.COUPON_SHARE.getServiceName();
		Integer platform = CmsPageConfigEnum.COUPON_SHARE.getPlatform();
		String shareLinkUrl = LinkUtils.getUrl(shareParam,code, Boolean.TRUE,ChannelUtils.getChannelCode(),DomainTypeEnum.getByType(platform));
		return shareLinkUrl;

	}

	/**
	 * 领取他人分享的优惠券
	 * 				完成优惠券领取功能
	 * @param receiveInputVO
	 */
	@Plugable
	@Override
	public CouponVO receiveSharedCouponWithTx(CouponReceiveInputVO receiveInputVO,CouponVO receivedCouponResult) {
		String privateKey = oscPageInfoManage.getValue("common.RSAPrivateKey");
		if(StringUtils.isBlank(privateKey)){
			logger.error("未找到密钥");
			throw OdyExceptionFactory.businessException("050106");
		}
		String couponNoStr = null;
		try {
			couponNoStr = BaseRSAUtils.decryptByPrivateKey(receiveInputVO.getCardNo(),privateKey);
		} catch (Exception e) {
			OdyExceptionFactory.log(e);
		}
		//优惠券分享券号解密异常
		if(StringUtils.isBlank(couponNoStr)){
			logger.error("优惠券分享券号解密异常couponNoStr==null,shareCode={},mobile={}",receiveInputVO.getShareCode(),receiveInputVO.getCellNo());
			throw OdyExceptionFactory.businessException("050106");
		}
		Long couponId =null;
		// The decrypted text must be a decimal coupon id, or Long.valueOf throws
		// NumberFormatException.
		couponId = Long.valueOf(couponNoStr);
		receiveInputVO.setCardNo(couponNoStr);
		receiveInputVO.setCouponId(couponId);
		// Only share type COUPON_SHARE_TYPE_LOCAL_1 is received here; for any other type the
		// decoded id is still written into the input VO before null is returned.
		if(!CouponConstant.COUPON_SHARE_TYPE_LOCAL_1.equals(receiveInputVO.getType())) {
			return null;
		}
		//分享的优惠券不存在
		CouponPO sharedCouponPo = couponDAO.selectByPrimaryKey(couponId);
		if(sharedCouponPo == null){
			logger.error("分享的优惠券不存在，couponId:{}", receiveInputVO.getCouponId());
			throw OdyExceptionFactory.businessException("050110");
		}
		if(new Date().compareTo(sharedCouponPo.getEndTime())>0){
			logger.error("优惠券已过期，couponId:{}，endTime:{}", receiveInputVO.getCouponId(),sharedCouponPo.getEndTime());
			throw OdyExceptionFactory.businessException("050111");
		}
		CouponThemePO couponThemePo = couponThemeDaoRead.selectByPrimaryKey(sharedCouponPo.getCouponThemeId());
		if (null == couponThemePo){
			logger.error("分享的优惠券不存在，couponId:{}", receiveInputVO.getCouponId());
			throw OdyExceptionFactory.businessException("050110");
		}

		Long userId = null;

		/**
		 * 自动注册
		 */
		//按手机号查询
		List<UserInfoVO> userInfos = userRemoteService.getUserInfoMapByMobiles(Collections.singletonList(receiveInputVO.getCellNo()), SystemContext.getCompanyId());
		//网站注册
		if(com.calvatro.back.common.business.utils.Collections3.isEmpty(userInfos)){

			// A mobile with no matching user is registered on the spot, so the receiver always has
			// a user id from here on.
			UserInfoVO userInfo = userRemoteService.userRegister(receiveInputVO.getCellNo(), SystemContext.getCompanyId(), receiveInputVO.getPlatformId());
			userId = userInfo.getUserId();
		}else{
			userId = userInfos.get(0).getUserId();
		}


		//新老用户校验
		OutputDTO outputDTO = receiveLimitCheck(0,userId, sharedCouponPo.getCouponThemeId(),null,SystemContext.getCompanyId());
		if(!outputDTO.getCode().equals("0")){
			logger.error("新老用户校验失败,userId={},couponId={}",userId,couponId);
			throw OdyExceptionFactory.businessException(outputDTO.getCode(), outputDTO.getErrorMessage());
		}
		//优惠券配置校验
		validateReceiverIndividualLimit(couponThemePo,userId, receiveInputVO.getCellNo());

		CouponUserPOExample couponUserPoExample = new CouponUserPOExample();
		CouponUserPOExample.Criteria couponUserCriteria = couponUserPoExample.createCriteria();
		couponUserCriteria.andCellNoEqualTo(receiveInputVO.getCellNo());
		couponUserCriteria.andCouponIdEqualTo(couponId);
		//本人分享的优惠券信息
		List<CouponUserPO> couponUserPoList = couponUserDaoRead.selectByExample(couponUserPoExample);
		// A coupon-user row with this mobile and coupon id means the receiver is the sharer, and
		// the claim is refused.
		if(com.calvatro.back.common.business.utils.Collections3.isNotEmpty(couponUserPoList)){
			logger.error("本人不能领取本人分享的优惠券信息,mobile={},couponId={}",receiveInputVO.getCellNo(),couponId);
			throw OdyExceptionFactory.businessException("050113");
		}
		//只能领取分享中／未使用的优惠券，其他状态校验失败
		if(sharedCouponPo.getStatus() != 5 && sharedCouponPo.getStatus() != 1){
			logger.error("分享的优惠券状态异常，couponId:{}，status:{}", receiveInputVO.getCouponId(),sharedCouponPo.getStatus());
			throw OdyExceptionFactory.businessException("050114");
		}

		//更新原优惠券记录状态
		sharedCouponPo.setStatus(6);
		couponDAO.updateByPrimaryKeySelective(sharedCouponPo);

		//插入新优惠券内容
		sharedCouponPo.setId(null);
		sharedCouponPo.setStatus(1);
		sharedCouponPo.setBindTel(receiveInputVO.getCellNo());
        couponDAO.insert(sharedCouponPo);
        Long newCouponId = sharedCouponPo.getId();
		//优惠券-用户 信息
		CouponUserPO bindCouponPo = new CouponUserPO();
		// userId has been set on both branches above, so the customerId fallback only matters if
		// registration returns a null id.
		if(userId!=null){
			bindCouponPo.setUserId(userId);
		}else if(receiveInputVO.getCustomerId()!=null){
			bindCouponPo.setUserId(receiveInputVO.getCustomerId());
		}
		bindCouponPo.setCouponThemeId(sharedCouponPo.getCouponThemeId());
		bindCouponPo.setCouponId(newCouponId);
		bindCouponPo.setStatus(1);
		bindCouponPo.setCellNo(receiveInputVO.getCellNo());
		bindCouponPo.setSource(5);
        couponUserDaoWrite.insert(bindCouponPo);

		BeanMapper.copy(sharedCouponPo,receivedCouponResult);
		// For discount type 1 the stored value is divided by 100 and rounded half up to two
		// decimals, so 850 becomes 8.50.
		if(Integer.valueOf(1).equals(sharedCouponPo.getCouponDiscountType())){
			if(receivedCouponResult.getCouponValue() != null){
				BigDecimal couponValue = receivedCouponResult.getCouponValue();
				couponValue = couponValue.divide(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP);
				receivedCouponResult.setCouponValue(couponValue);
			}
		}
		// This is the id of the newly inserted coupon, not the one that was shared.
		receivedCouponResult.setCouponId(sharedCouponPo.getId());
		receivedCouponResult.setOwner(receiveInputVO.getCellNo());
		receivedCouponResult.setMoneyRule(getCouponMoneyRule(sharedCouponPo));
		receivedCouponResult.setCouponCode(AESPromotionUtil.decrypt(receivedCouponResult.getCouponCode()));
		receivedCouponResult.setThemeTitle(I18nUtils.getBilingualismDesc(couponThemePo.getThemeTitle(),couponThemePo.getThemeTitleLan2()));
		return receivedCouponResult;
	}

	//获取优惠券规则描述：使用限制 + 优惠金额 + 使用上限
	private String getCouponMoneyRule(CouponPO couponPo){
		Long couponThemeId = couponPo.getCouponThemeId();
		CouponThemePO themePo = null;
		themePo = couponThemeDaoRead.selectByPrimaryKey(couponThemeId);
		if(themePo == null){
			// A missing theme gives an empty rule text instead of an error.
			return "";
		}
		BigDecimal useLimit = couponPo.getUseLimit();
		BigDecimal couponAmount = couponPo.getCouponValue();
		// The upper limit defaults to 0.00 and is replaced only for discount type 1 when a config
		// row with rule type 4 exists; if several exist, the first is used.
		BigDecimal useUpLimit = new BigDecimal("0.00");
		if(Integer.valueOf(1).equals(themePo.getCouponDiscountType())){
			CouponThemeConfigPOExample example = new CouponThemeConfigPOExample();
			example.createCriteria().andCouponThemeIdEqualTo(couponThemeId).andRuleTypeEqualTo(4);
			List<CouponThemeConfigPO> poList = couponThemeConfigDaoRead.selectByExample(example);
			CouponThemeConfigPO po = com.calvatro.back.common.business.utils.Collections3.isEmpty(poList)?null:poList.get(0);
			if(po != null){
				useUpLimit = po.getRuleAmount();
			}
		}
		String moneyRule = myCouponReadManage.getMoneyRule4Coupon(themePo.getCouponDiscountType(),useLimit,couponAmount,useUpLimit);
		return moneyRule;
	}



}
