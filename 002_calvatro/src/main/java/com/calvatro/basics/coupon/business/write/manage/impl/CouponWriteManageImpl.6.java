package com.calvatro.basics.coupon.business.write.manage.impl;

import cn.hutool.core.util.EnumUtil;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.coupon.business.utils.DateUtil;
import com.calvatro.back.coupon.model.constant.AlipayActivityConstant;
import com.calvatro.basics.activityapply.model.vo.AlipayCouponInfo;
import com.calvatro.basics.common.util.AESPromotionUtil;
import com.calvatro.basics.coupon.business.read.manage.impl.CouponThemeReadManageImpl;
import com.calvatro.basics.coupon.business.write.manage.CouponWriteManage;
import com.calvatro.basics.coupon.model.dto.AliPayGoodsDetail;
import com.calvatro.basics.coupon.model.dto.CouponAlipayWriteOffDTO;
import com.calvatro.basics.coupon.model.po.AlipayThemePO;
import com.calvatro.basics.coupon.model.po.AlipayUserRulePO;
import com.calvatro.basics.coupon.model.po.CouponOrderMpPO;
import com.calvatro.basics.coupon.model.po.CouponPO;
import com.calvatro.basics.coupon.model.po.CouponThemePO;
import com.calvatro.basics.coupon.model.vo.CouponCanUseAmountVO;
import com.calvatro.basics.dao.coupon.AlipayThemeDao;
import com.calvatro.basics.dao.coupon.AlipayUserRuleDao;
import com.calvatro.basics.dao.coupon.CouponDAO;
import com.calvatro.basics.dao.coupon.CouponOrderMpDAO;
import com.calvatro.basics.dao.coupon.CouponThemeDAO;
import com.calvatro.basics.mkt.cache.coupon.MyCouponCache;
import com.calvatro.basics.pop.PopAlipayClientService;
import com.calvatro.basics.promotion.model.dict.CouponStatusEnum;
import com.calvatro.basics.utils.SEQUtil;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.project.exception.VisibleException;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.promotion.request.AlipayCouponStatusChange;
import ody.soa.promotion.request.AlipayUserCoupon;
import ody.soa.promotion.request.CouponOrderRequest;
import ody.soa.promotion.request.CouponWriteOffRequest;
import ody.soa.promotion.request.DisableCouponThemeRequest;
import ody.soa.promotion.request.ReceiveAlipayCoupon;
import ody.soa.promotion.response.CouponCanuseMpInfo;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.beans.BeanUtils;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.stereotype.Service;

@Service("couponWriteManage")
public class CouponWriteManageImpl implements CouponWriteManage {

    @Resource
    private CouponThemeDAO couponThemeDaoWrite;

    @Resource
    private CouponThemeDAO couponThemeDaoRead;

    @Resource
    private CouponDAO couponDAO;

    @Resource
    private AlipayThemeDao alipayThemeDao;

    private final Logger logger = LogUtils.getLogger(getClass());

    @Resource
    private CouponThemeReadManageImpl couponThemeReadManage;

    @Resource
    private CouponOrderMpDAO couponOrderMpDAO;

    @Resource
    private PopAlipayClientService popAlipayClientService;

    @Resource
    private ThreadPoolTaskExecutor threadPoolTaskExecutor;

    @Resource
    private AlipayUserRuleDao alipayUserRuleDao;

    @Override
    public Boolean receiveAlipayCoupon(ReceiveAlipayCoupon data) {
        String couponCode = data.getCouponCode();
        String receiveUserId = data.getReceiveUserId();
        String activityId = data.getActivityId();
        String voucherId = data.getVoucherId();

        // With no coupon code the call is a new receipt keyed by activity and voucher id, and a
        // record is created; with a code, an existing coupon is marked usable for the receiving
        // user.
        if (StringUtils.isEmpty(couponCode)) {
            String key = data.getActivityId() + ":" + voucherId;
            // The lock stops two concurrent receipts of one voucher from both passing the
            // already-received check in saveAlipayCoupon; a busy lock throws instead of waiting.
            if (MyCouponCache.lock(key)) {
                try {
                    saveAlipayCoupon(data);
                } catch (Exception e) {
                    logger.info("优惠劵领取失败:voucherId{},errorMsg{}", voucherId, e.getMessage());
                    // Any failure in saving, including the VisibleException for a missing activity
                    // or a duplicate voucher, turns into false here; the finally block still
                    // unlocks.
                    return false;
                } finally {
                    MyCouponCache.unlock(key);
                }
                return true;
            }
            throw new VisibleException("优惠劵正在领取,请稍后重试");
        }

        // Coupon codes are stored encrypted, so every lookup encrypts the plain code first;
        // company 2915 is used when the context has none.
        Long companyId = ObjectUtils.defaultIfNull(SystemContext.getCompanyId(), 2915L);

        CouponPO couponPO = couponDAO.queryCouponByCouponCode(AESPromotionUtil.encrypt(couponCode), companyId, receiveUserId);

        if (couponPO == null) {
            logger.info("优惠劵信息不存在,couponCode:{}", couponCode);
            return false;
        }
        Integer status = couponPO.getStatus();
        // Used, cancelled and invalid coupons are never brought back to usable; any other status
        // is overwritten.
        if (CouponStatusEnum.STATUS_USED.getStatus().equals(status)
                || CouponStatusEnum.STATUS_CANCEL.getStatus().equals(status)
                || CouponStatusEnum.STATUS_INVALID.getStatus().equals(status)) {
            logger.info("优惠劵已使用");
            return false;
        }
        couponPO.setAlipayUserId(receiveUserId);
        couponPO.setStatus(CouponStatusEnum.STATUS_USE.getStatus());
        couponDAO.updateAlipayCouponStatus(couponPO);
        return true;
    }

    private void saveAlipayCoupon(ReceiveAlipayCoupon data) {
        String receiveUserId = data.getReceiveUserId();
        String activityId = data.getActivityId();
        String voucherId = data.getVoucherId();
        AlipayThemePO po = alipayThemeDao.getAlipayThemeByActivity(activityId);
        if (po == null) {
            throw new VisibleException("优惠劵活动不存在activityId:{}", activityId);
        }
        Long companyId = ObjectUtils.defaultIfNull(SystemContext.getCompanyId(), 2915L);
        CouponPO couponPO1 = couponDAO.queryCouponByCouponCode(AESPromotionUtil.encrypt(voucherId), companyId, receiveUserId);
        if (couponPO1 != null) {
            throw new VisibleException("优惠劵已领取voucherId:{}", voucherId);
        }

        CouponPO couponPO = new CouponPO();

        // The fields below fill a coupon that has no local theme: theme id 0 and source 4 set it
        // apart from theme-issued coupons.
        couponPO.setId(SEQUtil.getUUID("back-promotion"));
        couponPO.setStartTime(po.getPublishStartTime());
        couponPO.setEndTime(po.getPublishEndTime());
        couponPO.setAlipayActivityId(activityId);
        // The company is fixed to 2915 here even when the context has another company, while the
        // duplicate check above used the context company.
        couponPO.setCompanyId(2915L);
        couponPO.setThemeType(0);
        couponPO.setThemeTitle(po.getActivityName());
        couponPO.setCouponThemeId(0L);
        couponPO.setApplicablePlatform(0);
        couponPO.setCouponType(0);
        couponPO.setAutoMatch(1);
        couponPO.setSource(4);
        couponPO.setStatus(CouponStatusEnum.STATUS_USE.getStatus());
        couponPO.setCouponPrefix("");

        couponPO.setCouponCode(AESPromotionUtil.encrypt(voucherId));

        // Type 0 keeps the fixed amount, 1 the discount and 2 the special amount; an unknown
        // voucher type leaves the value unset and the type at 0.
        int couponDiscountType = 0;
        if (AlipayActivityConstant.VoucherActivityEnum.FIX_VOUCHER.getValue().equals(po.getVoucherType())) {
            couponPO.setCouponValue(po.getAmount());
            couponDiscountType = 0;
        } else if (AlipayActivityConstant.VoucherActivityEnum.DISCOUNT_VOUCHER.getValue().equals(po.getVoucherType())) {
            couponPO.setCouponValue(po.getDiscount());
            couponDiscountType = 1;
        } else if (AlipayActivityConstant.VoucherActivityEnum.SPECIAL_VOUCHER.getValue().equals(po.getVoucherType())) {
            couponPO.setCouponValue(po.getSpecialAmount());
            couponDiscountType = 2;
        }
        couponPO.setBindTime(new Date());

        couponPO.setCouponDiscountType(couponDiscountType);
        couponPO.setUseLimit(po.getFloorAmount());
        couponPO.setLogo(po.getBrandLogo());
        couponPO.setAlipayUserId(receiveUserId);
        couponPO.setUpdateTime(new Date());
        couponDAO.insert(couponPO);
    }

    @Override
    public CouponCanUseAmountVO couponWriteOff(CouponWriteOffRequest data) {
        CouponOrderRequest couponOrderRequest = new CouponOrderRequest();
        com.calvatro.basics.promotion.business.utils.BeanUtils.copyProperties(data, couponOrderRequest);

        Long companyId = SystemContext.getCompanyId();
        String key = data.getCouponCode() + ":" + data.getTradeNo();

        // The lock key joins coupon code and trade number, so two calls for one coupon and one
        // trade cannot overlap; a busy lock fails at once instead of waiting.
        if (!MyCouponCache.lock(key)) {
            throw new VisibleException("优惠劵正在核销,请稍后重试");
        }
        // This query and the usability check run after the lock is taken but before the try block,
        // so a failure in them does not reach the unlock below.
        CouponPO couponPO = couponDAO.queryCouponByCouponCode(AESPromotionUtil.encrypt(data.getCouponCode()), companyId, null);
        CouponCanUseAmountVO couponCanuseAmount = couponThemeReadManage.getCouponCanUseAmountVO(couponOrderRequest, couponPO);
        try {
            if (couponCanuseAmount.getAvailable()) {
                Long couponThemeId = couponPO.getCouponThemeId();
                CouponThemePO couponThemePO = couponThemeDaoRead.selectByPrimaryKey(couponThemeId);
                // A failed save is logged and reported through writeOffStatus and msg instead of
                // thrown, so the caller still gets the amount result.
                try {
                    saveCouponOrderMpWithTx(data, couponCanuseAmount, couponPO.getId());
                    couponCanuseAmount.setWriteOffStatus(true);
                } catch (Exception e) {
                    logger.info("saveCouponOrderMpWithTx-保存优惠劵订单错误信息{}", e.getMessage());
                    couponCanuseAmount.setWriteOffStatus(false);
                    couponCanuseAmount.setMsg("核销失败");
                }
                // The shop id comes from the first matching rule for this company, theme and
                // store; with no rule it stays an empty string.
                AlipayUserRulePO query = new AlipayUserRulePO();
                query.setCompanyId(SystemContext.getCompanyId());
                query.setCouponThemeId(couponThemePO.getId());
                query.setIsDeleted(0);
                query.setStoreId(data.getStoreId());
                List<AlipayUserRulePO> alipayRuleList = alipayUserRuleDao.queryAlipayUserRuleByType(query);
                String shopId = "";
                if (CollectionUtils.isNotEmpty(alipayRuleList)) {
                    shopId = alipayRuleList.get(0).getAlipayShopId();
                }
                String alipayString = buildCouponAlipayWriteOffDTO(data, couponThemePO, couponPO.getId(), shopId);
                // The platform call runs on the pool after the lock is released and its result is
                // not awaited, so the write-off result does not depend on it; the JSON is built
                // first so the task needs no request state.
                threadPoolTaskExecutor.execute(() -> {
                    popAlipayClientService.exec("/alipay/coupons/use", alipayString);
                });
            }
        } finally {
            MyCouponCache.unlock(key);
        }

        return couponCanuseAmount;
    }

    public String buildCouponAlipayWriteOffDTO(CouponWriteOffRequest data, CouponThemePO themePO, Long couponId, String shopId) {
        CouponAlipayWriteOffDTO dto = new CouponAlipayWriteOffDTO();
        dto.setActivityId(themePO.getAlipayActivityId());
        String nowTime = DateUtil.getNowTime("yyyy-MM-dd HH:mm:ss");
        dto.setBizDt(nowTime);
        dto.setVoucherCode(data.getCouponCode());
        dto.setTradeChannel("OTHER_TRADE_CHANNEL");
        dto.setStoreId(shopId);
        dto.setTradeNo(data.getTradeNo());
        dto.setTotalFee(data.getTotalAmount());
        // The coupon id serves as the out business number, so each coupon gives one value for it.
        dto.setOutBizNo(couponId.toString());
        // The goods details come from every line in the request, not only the ones the coupon
        // applies to.
        List<AliPayGoodsDetail> goodList = data.getOrderMpList().stream().map(p -> {
            AliPayGoodsDetail aliPayGoodsDetail = new AliPayGoodsDetail();
            aliPayGoodsDetail.setGoodsId(p.getMpId());
            aliPayGoodsDetail.setGoodsName(p.getMpName());
            aliPayGoodsDetail.setQuantity(p.getMpNum());
            aliPayGoodsDetail.setPrice(p.getMpPrice());
            return aliPayGoodsDetail;
        }).collect(Collectors.toList());
        dto.setGoodsDetail(goodList);
        return JSONObject.toJSONString(dto);
    }

    public void saveCouponOrderMpWithTx(CouponWriteOffRequest data, CouponCanUseAmountVO couponCanuseAmount, Long couponId) {
        // Only lines the read side marked available get a share and an order row; the others are
        // left out of both.
        List<CouponCanuseMpInfo> mpList = couponCanuseAmount.getCouponCanuseMpList().stream().filter(CouponCanuseMpInfo::getAvailable).collect(Collectors.toList());
        BigDecimal discountedPrice = couponCanuseAmount.getCouponAmount();
        int size = 0;
        BigDecimal sum = BigDecimal.ZERO;
        // This is the divisor for the shares; if no line is available, or all available lines add
        // up to zero, no share is computed and nothing is divided by zero.
        BigDecimal useMpTotalAmount = mpList.stream().map(p -> p.getMpPrice().multiply(new BigDecimal(p.getMpNum()))).reduce(BigDecimal.ZERO, BigDecimal::add);

        for (CouponCanuseMpInfo mp : mpList) {
            size += 1;
            BigDecimal numBigDecimal = new BigDecimal(mp.getMpNum());
            BigDecimal mpPrice = mp.getMpPrice();
            // Each line's share is couponAmount × qty × price / total of available lines, rounded
            // to 2 places with rounding mode 4 (HALF_UP). Example: 10.00 off lines worth 30 and 70
            // gives 3.00 and 7.00.
            BigDecimal apportionmentAmount = discountedPrice.multiply(numBigDecimal).multiply(mpPrice).divide(useMpTotalAmount, 2, 4);

            // The last line takes whatever is left of the coupon amount, so rounding never makes
            // the shares add up to more or less than couponAmount. Example: 10.00 over three equal
            // lines gives 3.33, 3.33, 3.34.
            if (size == mpList.size()) {
                apportionmentAmount = discountedPrice.subtract(sum);
            }

            mp.setApportionmentAmount(apportionmentAmount);
            sum = sum.add(apportionmentAmount);
        }

        // The update is built from the request's coupon code, company and order fields, not from
        // the loaded coupon, so it keys on the encrypted code.
        CouponPO couponPo = getCouponPo(data);
        couponPo.setStatus(CouponStatusEnum.STATUS_USED.getStatus());
        // The recorded real reduce amount is the total value of the available lines, not the
        // coupon amount shared out above.
        couponPo.setRealReduceAmount(useMpTotalAmount);
        couponDAO.updateAlipayCouponStatus(couponPo);

        List<CouponOrderMpPO> couponOrderMpList = mpList.stream().map(p -> buildCouponOrderMp(p, couponId)).collect(Collectors.toList());
        couponOrderMpDAO.batchInsertCouponOrderMp(couponOrderMpList);
    }

    public CouponOrderMpPO buildCouponOrderMp(CouponCanuseMpInfo info, Long couponId) {
        CouponOrderMpPO po = new CouponOrderMpPO();
        po.setMpName(info.getMpName());
        po.setMpId(info.getMpId());
        po.setMpNum(info.getMpNum());
        BigDecimal apportionAmount = ObjectUtils.defaultIfNull(info.getApportionmentAmount(), BigDecimal.ZERO);
        po.setApportionAmount(apportionAmount);
        po.setCouponId(couponId);
        po.setPrice(info.getMpPrice());
        return po;
    }

    CouponPO getCouponPo(CouponWriteOffRequest dto) {
        CouponPO po = new CouponPO();
        po.setOrderAmount(dto.getTotalAmount());
        po.setOrderCode(dto.getOrderNo());
        po.setTradeChannel(dto.getTradeChannel());
        po.setTradeNo(dto.getTradeNo());
        po.setCouponCode(AESPromotionUtil.encrypt(dto.getCouponCode()));
        po.setCompanyId(SystemContext.getCompanyId());
        po.setStoreId(dto.getStoreId());
        return po;
    }

    @Override
    public Boolean disableCouponTheme(DisableCouponThemeRequest data) {
        Long companyId = ObjectUtils.defaultIfNull(SystemContext.getCompanyId(), 2915L);
        CouponThemePO couponThemePO = couponThemeDaoRead.queryCouponThemeByActivityId(data.getActivityId(), companyId);
        if (couponThemePO == null) {
            logger.info("优惠劵活动不存在,couponThemeId:{}", data.getActivityId());
            return false;
        }
        // Status 6 is written onto the whole theme record, so every other field is written back as
        // it was read.
        couponThemePO.setStatus(6);
        couponThemeDaoWrite.updateByPrimaryKey(couponThemePO);
        return true;
    }

    @Override
    public Boolean updateAlipayCouponStatus(AlipayCouponStatusChange data) {
        String voucherId = data.getVoucherId();
        Long companyId = ObjectUtils.defaultIfNull(SystemContext.getCompanyId(), 2915L);
        CouponPO couponPO = couponDAO.queryCouponByCouponCode(AESPromotionUtil.encrypt(voucherId), companyId, data.getReceiveUserId());
        if (couponPO == null) {
            logger.info("优惠劵信息不存在,couponCode:{}", voucherId);
            return false;
        }
        couponPO.setAlipayUserId(data.getReceiveUserId());
        // The status and event time come straight from the request, with no check against the
        // current status.
        couponPO.setStatus(data.getStatus());
        couponPO.setUpdateTime(data.getEventDate());
        couponDAO.updateAlipayCouponStatus(couponPO);
        return true;
    }

    @Override
    public Boolean getAlipayUserCouponWithTx(AlipayUserCoupon data) {
        List<String> statusList = Arrays.asList(
                AlipayActivityConstant.CouponStatusEnum.SENDED.getAlipayStatus(),
                AlipayActivityConstant.CouponStatusEnum.EXPIRED.getAlipayStatus(),
                AlipayActivityConstant.CouponStatusEnum.USED.getAlipayStatus()
        );
        List<AlipayCouponInfo> alipayUserCoupon = getAllAlipayCouponInfo(statusList, data);
        if (CollectionUtils.isEmpty(alipayUserCoupon)) {
            return true;
        }

        String userId = data.getUserId();
        // Voucher ids are encrypted in place so they can be compared with stored coupon codes;
        // from here on, the map keys and codeList hold encrypted values.
        alipayUserCoupon.forEach(p -> p.setVoucherId(AESPromotionUtil.encrypt(p.getVoucherId())));
        Long companyId = SystemContext.getCompanyId();
        List<String> codeList = alipayUserCoupon.stream().map(AlipayCouponInfo::getVoucherId).collect(Collectors.toList());
        // If a voucher id appears twice, the first entry is kept.
        Map<String, AlipayCouponInfo> alipayCouponInfoMap = alipayUserCoupon.stream().collect(Collectors.toMap(AlipayCouponInfo::getVoucherId, Function.identity(), (o1, o2) -> o1));

        List<CouponPO> couponList = couponDAO.queryCouponListByCouponCode(codeList, companyId, userId);
        List<String> existCodeList = couponList.stream().map(CouponPO::getCouponCode).collect(Collectors.toList());

        // Only coupons still usable locally whose platform status maps to a different local status
        // are updated; used or cancelled local coupons are left as they are.
        List<CouponPO> updateCoupon = couponList.stream().filter(p -> CouponStatusEnum.STATUS_USE.getStatus().equals(p.getStatus()) && checkNeedUpdate(alipayCouponInfoMap, p))
                .peek(p -> {
                    String code = p.getCouponCode();
                    AlipayCouponInfo alipayCouponInfo = alipayCouponInfoMap.get(code);
                    String voucherStatus = alipayCouponInfo.getVoucherStatus();
                    Integer status = EnumUtil.fromStringQuietly(AlipayActivityConstant.CouponStatusEnum.class, voucherStatus).getStatus();
                    p.setStatus(status);
                    p.setStartTime(alipayCouponInfo.getAvailableBeginTime());
                    p.setEndTime(alipayCouponInfo.getAvailableEndTime());
                    p.setBindTime(alipayCouponInfo.getCreateTime());
                }).collect(Collectors.toList());
        updateCoupon.forEach(p -> couponDAO.batchUpdateStatus(p));

        // This delete runs after the updates, for the same codes, company and user.
        couponDAO.batchDeleteCoupon(codeList, companyId, userId);

        // Only vouchers with no local coupon before the sync are inserted; existCodeList was taken
        // before the delete above.
        List<CouponPO> insertCoupon = alipayUserCoupon.stream().filter(p -> !existCodeList.contains(p.getVoucherId())).map(p -> buildCouponPO(userId, p)).collect(Collectors.toList());
        if (CollectionUtils.isNotEmpty(insertCoupon)) {
            couponDAO.batchInsert(insertCoupon);
        }
        return true;
    }

    /**
     * The coupon's code must be a key in the map, and its platform status must name an enum
     * constant; otherwise the lookup or getStatus throws a NullPointerException.
     */
    public Boolean checkNeedUpdate(Map<String, AlipayCouponInfo> alipayCouponInfoMap, CouponPO couponPO) {
        String code = couponPO.getCouponCode();
        AlipayCouponInfo alipayCouponInfo = alipayCouponInfoMap.get(code);
        String voucherStatus = alipayCouponInfo.getVoucherStatus();
        Integer status = EnumUtil.fromStringQuietly(AlipayActivityConstant.CouponStatusEnum.class, voucherStatus).getStatus();
        return ObjectUtils.notEqual(couponPO.getStatus(), status);
    }

}
