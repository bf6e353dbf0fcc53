/*
 * Issues coupons to a user who redeems an order-sharing code. receiveCoupons first calls
 * analyticParameters, which resolves the share code to an order, checks the order's status and
 * 30-day age, finds the order's share record and loads the matching coupon theme into the shared
 * SendCouponToAUserDTO context. It then sends one coupon per theme through sendCouponToUser, which
 * runs the inherited and local limit checks before the parent class's proceed creates the coupon.
 * Any failed check throws a business exception, which ends the whole request.
 */
package com.calvatro.basics.coupon.business.write.manage.handle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.common.business.read.manage.OrderReadManage;
import com.calvatro.basics.common.constant.PromotionServiceConstant;
import com.calvatro.basics.common.model.facade.order.dto.result.OrderDetailDTO;
import com.calvatro.basics.common.model.facade.social.dto.ShareCodeOutputDTO;
import com.calvatro.basics.coupon.model.dto.input.SendCouponToAUserDTO;
import com.calvatro.basics.coupon.model.po.CouponPO;
import com.calvatro.basics.coupon.model.po.CouponPOExample;
import com.calvatro.basics.coupon.model.po.CouponThemePO;
import com.calvatro.basics.coupon.model.po.CouponThemePOExample;
import com.calvatro.basics.coupon.model.vo.CouponReceiveRecord;
import com.calvatro.basics.coupon.model.vo.ReceiveCouponsInputVO;
import com.calvatro.basics.mkt.model.po.MktSharedRecordPO;
import com.calvatro.basics.remote.common.SocialRemoteService;
import com.calvatro.basics.remote.order.OrderReadRemoteService;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.soa.OutputDTO;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SubmitOrderShareReceiveCouponsHandle extends DefaultReceiveCouponsHandle{
    @Resource
    private SocialRemoteService shareCodeRemoveService;
    @Autowired
    private OrderReadRemoteService orderReadRemoteService;
    @Autowired
    private OrderReadManage orderReadManage;

    @Override
    public void analyticParameters(ReceiveCouponsInputVO input, SendCouponToAUserDTO context) {
        //手机号&&分享码
        if(StringUtils.isBlank(input.getCellNo()) || StringUtils.isBlank(input.getShareCode())){

            throw OdyExceptionFactory.businessException("050036", new Object[0]);
        }
        // The share code is resolved remotely, and its bizValue is parsed as a JSON string from
        // which the orderCode field is read.
        ShareCodeOutputDTO shareCodeInfo = shareCodeRemoveService.queryShareCodeInfo(input.getShareCode());
        if (null == shareCodeInfo) {
            throw OdyExceptionFactory.businessException("050036", new Object[0]);
        }
        String bizValue = shareCodeInfo.getBizValue();
        JSONObject jsonObject = JSON.parseObject(bizValue);
        // The order is looked up under the share code owner's user id, not the receiver's. Only
        // the first result is used.
        List<OrderDetailDTO> orderList = orderReadRemoteService.listOrderInfo(Lists.newArrayList(jsonObject.getString("orderCode")), shareCodeInfo.getUserId(), null, null);
        if(Collections3.isEmpty(orderList)){
            throw OdyExceptionFactory.businessException("050130", new Object[0]);
        }
        OrderDetailDTO order = orderList.get(0);
        Date nowTime =new Date();
        boolean flag = false;
        if(PromotionServiceConstant.ORDER_STATUS_NO_SHIP.equals(order.getOrderStatus())
            || PromotionServiceConstant.ORDER_STATUS_SHIP.equals(order.getOrderStatus())
            || PromotionServiceConstant.ORDER_STATUS_EVALUATION.equals(order.getOrderStatus())){
            // The window is inclusive. An order passes until exactly 30 days after its creation
            // instant, when compareTo returns 0, and fails a moment later.
            Date expireTime = DateUtils.addDays(order.getOrderCreateTime(), 30);
            if(expireTime.compareTo(nowTime) >= 0){
                flag = true;
            }
        }
        // The same exception code covers both an order status outside the three listed constants
        // and an expired window.
        if(!flag){
            logger.info("当前订单已超过30天有效期,orderDetailDTO:{}",JSON.toJSONString(order));
            throw OdyExceptionFactory.businessException("050142", new Object[0]);
        }
        // The returned map is keyed by order code. The record's refTheme picks the single coupon
        // theme id loaded below.
        Map<String, MktSharedRecordPO> mktSharedRecordPoMap = orderReadManage.queryUserHaveShareRecord(Lists.newArrayList(order.getOrderCode()));
        if(Collections3.isEmpty(mktSharedRecordPoMap)){
            logger.info("查询下单分享券记录为空,orderCode:{}",order.getOrderCode());
            throw OdyExceptionFactory.businessException("050142", new Object[0]);
        }
        List<CouponThemePO> couponThemes = null;
        //当前状态下有效的优惠券主题
        CouponThemePOExample example = new CouponThemePOExample();
        CouponThemePOExample.Criteria criteria = example.createCriteria();
        // Only the theme with that id, status 4 and give rule 12 is accepted. Any other state ends
        // the request with an exception.
        criteria.andStatusEqualTo(4)
            .andIdEqualTo(mktSharedRecordPoMap.get(order.getOrderCode()).getRefTheme());
        criteria.andCouponGiveRuleEqualTo(12);
        couponThemes = couponThemeDaoWrite.selectByExample(example);
        if (CollectionUtils.isEmpty(couponThemes)) {
            logger.info("没有正在进行中的下单分享券活动");
            throw OdyExceptionFactory.businessException("050142", new Object[0]);
        }
        // The context's userId comes from the receiving user's input. The orderCode ties each
        // issued coupon to the shared order for the per-order checks.
        context.setUserId(input.getUserId());
        context.setCouponThemes(couponThemes);
        context.setOrderCode(order.getOrderCode());
    }

    @Override
    public OutputDTO receiveCoupons(ReceiveCouponsInputVO input) {
        OutputDTO output = new OutputDTO();
        SendCouponToAUserDTO context = getContext(input);
        // analyticParameters must run first, because it fills in the user, order code and themes
        // that the loop and each check read.
        this.analyticParameters(input, context);
        int successful = 0;
        CouponPO couponPo =null;
        // Each theme is written into the same context before sending. sendCouponToUser either
        // returns or throws, so successful counts the themes issued. couponPo keeps only the last
        // coupon, which is the one reported back.
        for (CouponThemePO couponTheme : context.getCouponThemes()) {
            context.setCouponThemeId(couponTheme.getId());
            context.setCouponTheme(couponTheme);
            couponPo = sendCouponToUser(context);
            successful++;
        }
        if (successful > 0) {
            output.setCode("0");
            output.setSuccessMsg("领取成功");
            if (null != couponPo) {
                CouponReceiveRecord couponReceiveRecord = new CouponReceiveRecord();
                couponReceiveRecord.setCouponValue(couponPo.getCouponValue());
                couponReceiveRecord.setBindTel(couponPo.getBindTel());
                couponReceiveRecord.setStartTime(couponPo.getStartTime());
                couponReceiveRecord.setEndTime(couponPo.getEndTime());
                couponReceiveRecord.setThemeTitle(couponPo.getThemeTitle());
                output.setData(couponReceiveRecord);
            }
        }
        return output;
    }

    /**
     * 发送优惠券至用户
     */
    private CouponPO sendCouponToUser(SendCouponToAUserDTO context) {
        Long userId = context.getUserId();
        try {
            /**
             * 限量验证
             */
            this.validateReceiveLimit(context);
        } finally {
            // The userId read before validateReceiveLimit is written back afterwards, even if that
            // call throws, so the later checks see the same user.
            context.setUserId(userId);
        }
        //下单分享券不验证是否领取过
        if (context.getCouponTheme().getCouponGiveRule().intValue() != 12) {
            /**
             * 领券后台验证
             */
            this.validateReceiveCouponsLimit(context);
        }
        /**
         * 单用户限 量验证
         */
        this.validateIndividualLimit(context);

        /**
         * 校验分享可以领券人数
         */
        this.validateShareNumLimit(context);

        /**
         * 发券
         */
        CouponPO proceed = super.proceed(context);
        return proceed;

    }

    /**
     * 校验当前订单和优惠券主题领券次数
     */
    private boolean validateReceiveCouponsLimit(SendCouponToAUserDTO context) {
        // Counts earlier receipts of this theme by this user for this order. One or more rejects
        // the request.
        int count = couponUserDaoWrite.receiveCouponsCountBy(context.getCouponThemeId(), context.getUserId(), context.getOrderCode());
        if (count >= 1) {
            throw OdyExceptionFactory.businessException("050143", new Object[0]);
        }
        return true;
    }

    /**
     * 校验分享可以领券人数
     */
    private boolean validateShareNumLimit(SendCouponToAUserDTO context) {

        CouponPOExample example = new CouponPOExample();
        CouponPOExample.Criteria criteria = example.createCriteria();
        criteria.andCouponThemeIdEqualTo(context.getCouponThemeId());
        criteria.andOrderCodeSendEqualTo(context.getOrderCode());
        // Counts the coupons of this theme already sent for this order. With a shareNumLimit of 3,
        // counts 0 to 2 pass, and the next receiver, who sees 3, is rejected. At most
        // shareNumLimit coupons are sent per theme per order.
        int count = couponDaoWrite.countByExample(example);
        if (count >= context.getCouponTheme().getShareNumLimit()) {
            throw OdyExceptionFactory.businessException("050144", new Object[0]);
        }
        return true;
    }
}
