/*
 * Works out, for a coupon theme that hands out coupons when an order is shared, which of a user's
 * orders may show a share button, and lists who received coupons from one share.
 * listOrderBtnOptional hands off to queryOrderCanShare. That method takes the first effective
 * theme, its allowed channels from getMktChannels, the order details from the remote order service
 * and existing share records from queryUserHaveShareRecord, then sets canShare per order.
 * queryShareReceivedInfo goes from a share code to its share record, then to the coupons sent from
 * that order, and adds avatars, masked phones, time order and a best-hand flag.
 */
package com.calvatro.basics.common.business.read.manage.impl;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.common.business.read.manage.OrderReadManage;
import com.calvatro.basics.common.constant.PromotionServiceConstant;
import com.calvatro.basics.common.model.facade.order.dto.result.OrderDetailDTO;
import com.calvatro.basics.coupon.business.read.manage.CouponReadManage;
import com.calvatro.basics.coupon.business.read.manage.CouponThemeReadManage;
import com.calvatro.basics.coupon.model.po.CouponPO;
import com.calvatro.basics.coupon.model.po.CouponPOExample;
import com.calvatro.basics.coupon.model.po.CouponThemePO;
import com.calvatro.basics.coupon.model.vo.CouponSharedOutputVO;
import com.calvatro.basics.coupon.model.vo.OrderBtn;
import com.calvatro.basics.coupon.model.vo.UserInfoVO;
import com.calvatro.basics.mkt.business.read.manage.MktShareRecordReadManage;
import com.calvatro.basics.mkt.business.read.manage.MktThemeConfigReadManage;
import com.calvatro.basics.mkt.model.dto.input.MktShareRecordInputDto;
import com.calvatro.basics.mkt.model.po.MktSharedRecordPO;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPO;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPOExample;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;
import com.calvatro.basics.remote.order.OrderReadRemoteService;
import com.calvatro.basics.remote.user.UserRemoteService;
import com.calvatro.basics.utils.BeanMapper;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.user.client.api.DomainContainer;
import com.calvatro.user.client.model.dto.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("orderReadManage")
public class OrderReadManageImpl implements OrderReadManage {

    private static final Logger logger = LogUtils.getLogger(OrderReadManageImpl.class);

    @Autowired
    private CouponThemeReadManage couponThemeReadManage;

    @Autowired
    private OrderReadRemoteService orderReadRemoteService;

    @Autowired
    private MktShareRecordReadManage mktShareRecordReadManage;

    @Autowired
    private CouponReadManage couponReadManage;

    @Autowired
    private UserRemoteService userRemoteService;

    @Autowired
    private MktThemeConfigReadManage mktThemeConfigReadManage;

    /**
     * 1检查下单分享活动是否存在，如不存在，所有订单分享按钮均不显示
     * 2获取订单信息，如订单已全部退货，按钮不显示；
     * 3当前时间大于订单创建时间30天，订单不显示分享按钮；
     * 4检查分享表默认分享活动id是否是当前活动，如不是，分享按钮不显示
     * 5获取订单创建时间，订单不在下单分享活动时间内，分享按钮不显示
     */
    @Override
    public List<OrderBtn> listOrderBtnOptional(List<String> orderCodes, UserInfo user) {
        // The user id is passed on, but the result depends only on the order codes, the current
        // theme, the channel and the order data.
        List<OrderBtn> orderBtns = this.queryOrderCanShare(orderCodes, user.getUserId());
        return orderBtns;
    }

    /**
     * 查询拍手人信息
     */
    @Override
    public PagerResponseVO<CouponSharedOutputVO> queryShareReceivedInfo(String shareCode) {
        PagerResponseVO<CouponSharedOutputVO> outputVo = new PagerResponseVO<>();
        List<CouponSharedOutputVO> outputVoList = new ArrayList<>();

        // 获取分享记录信息
        MktShareRecordInputDto inputDto = new MktShareRecordInputDto();
        inputDto.setShareCode(shareCode);
        // Share type 12 is the same value queryUserHaveShareRecord filters on, so both methods
        // read the same kind of share record.
        inputDto.setShareType(12);
        List<MktSharedRecordPO> sharedRecordPoList = mktShareRecordReadManage.queryShareRecordList(inputDto);
        if (Collections3.isEmpty(sharedRecordPoList)) {
            // A missing record gives null, not an empty page, so callers must null-check; the same
            // holds when no coupons are found below.
            return null;
        }
        // 获取最佳手气序号以及被分享的订单编码
        MktSharedRecordPO mktSharedRecordPo = sharedRecordPoList.get(0);
        Integer optimumNumber = mktSharedRecordPo.getOptimumNumber();
        String entityId = mktSharedRecordPo.getEntityId();
        // 查询拍手人信息
        CouponPOExample couponExample = new CouponPOExample();
        couponExample.createCriteria().andOrderCodeSendEqualTo(entityId);
        List<CouponPO> couponPoList = couponReadManage.queryCouponListByOrderCodeSend(couponExample);
        if (Collections3.isEmpty(couponPoList)) {
            return null;
        }

        // 查询用户头像信息
        List<String> bindTelList = Collections3.extractToList(couponPoList, "bindTel");
        List<UserInfoVO> userByIds = userRemoteService.getUserInfoMapByMobiles(bindTelList, SystemContext.getCompanyId());
        Map<String, UserInfoVO> userInfoVoMap = new HashMap<>();
        if (Collections3.isNotEmpty(userByIds)) {
            userInfoVoMap = Collections3.extractToMap(userByIds, "mobile");
        }

        for (CouponPO coupon : couponPoList) {
            CouponSharedOutputVO outputVO = BeanMapper.map(coupon, CouponSharedOutputVO.class);
            // The unmasked bindTel is still on outputVO here, which is why this lookup comes
            // before the masking step.
            UserInfoVO userInfoVo = userInfoVoMap.get(outputVO.getBindTel());
            if (userInfoVo != null) {
                outputVO.setHeadImage(userInfoVo.getHeadPicUrl());
            }
            String bindTel = outputVO.getBindTel();
            if (StringUtils.isNotBlank(bindTel)) {
                // Keeps the first three and everything from index 7 on, e.g. "13812345678" becomes
                // "138****5678". Any non-blank value shorter than 7 characters makes substring
                // throw.
                bindTel = bindTel.substring(0, 3) + "****" + bindTel.substring(7);
                outputVO.setBindTel(bindTel);
            } else {
                outputVO.setBindTel(null);
            }
            outputVoList.add(outputVO);
        }
        // 根据时间由早到晚进行排序
        Collections.sort(outputVoList, new Comparator<CouponSharedOutputVO>() {

            @Override
            public int compare(CouponSharedOutputVO o1, CouponSharedOutputVO o2) {
                // If either time is null the pair compares as equal. Collections.sort is stable,
                // so such entries keep their relative input order instead of failing.
                if (o1.getCreateTime() != null && o2.getCreateTime() != null) {
                    return o1.getCreateTime().compareTo(o2.getCreateTime());
                }
                return 0;
            }
        });
        // 根据最佳手气序号进行标识
        if (optimumNumber != null && optimumNumber > 0 && optimumNumber <= outputVoList.size()) {
            outputVoList.get(optimumNumber - 1).setBestHand(1);
        }
        outputVo.setListObj(outputVoList);
        // The total is the full list size; every receiver is returned in one page.
        outputVo.setTotal(outputVoList.size());
        return outputVo;
    }


    /**
     * Collects the values of type-13, not-deleted config rows of the theme for the current
     * company. No rows gives an empty list, and then mktChannels.contains fails for every order in
     * queryOrderCanShare.
     */
    private List<String> getMktChannels(Long id) {
        MktThemeConfigPOExample example = new MktThemeConfigPOExample();
        MktThemeConfigPOExample.Criteria criteria = example.createCriteria();
        criteria.andRefThemeEqualTo(id);
        criteria.andTypeEqualTo(13);
        criteria.andIsDeletedEqualTo(0);    //未被删除
        criteria.andCompanyIdEqualTo(SystemContext.getCompanyId());
        List<MktThemeConfigPO> queryMktThemeConfigList = new ArrayList<>();
        List<String> mktChannels = new ArrayList<>();
        queryMktThemeConfigList = mktThemeConfigReadManage.queryMktThemeConfigList(example);
        if (CollectionUtils.isNotEmpty(queryMktThemeConfigList)) {
            mktChannels = queryMktThemeConfigList.stream().map(MktThemeConfigPO::getValue).collect(Collectors.toList());
        }
        return mktChannels;

    }


    /**
     * 查询订单是否可以被分享
     * 如果该订单已经被分享，而又与默认分享不符，直接返回不可分享
     */
    private List<OrderBtn> queryOrderCanShare(List<String> orderCodes, Long userId) {
        // One OrderBtn per distinct code, so duplicate codes collapse into one entry. Buttons
        // start without canShare set, and only the checks below set it to 1 or 0.
        Map<String, OrderBtn> orderBtnMap = Maps.newHashMap();
        ArrayList<OrderBtn> result = Lists.newArrayList();
        for (String ordercode : orderCodes) {
            OrderBtn orderBtn = new OrderBtn();
            orderBtn.setOrderCode(ordercode);
            orderBtnMap.put(ordercode, orderBtn);
        }
        Date nowTime = new Date();
        // 优惠券下单分享的活动
        Map<String, Object> params = new HashMap<>();
        // Selects themes with give rule 12 and status 4 for this company that are effective at
        // nowTime. The same nowTime is used later for the 30-day limit.
        params.put("couponGiveRule", 12);
        params.put("status", 4);
        params.put("companyId", SystemContext.getCompanyId());
        params.put("effectiveTimes", Lists.newArrayList(nowTime));
        List<CouponThemePO> couponThemes = couponThemeReadManage.queryEffectiveCouponThemes(params);
        //如果没有下单分享的优惠券活动
        if (CollectionUtils.isEmpty(couponThemes)) {
            logger.warn("当前没有下单分享券活动,{}", JSON.toJSONString(params));
            // With no theme, every requested order is returned untouched, so no button gets
            // canShare set.
            result.addAll(orderBtnMap.values());
            return result;
        }
        // If several themes are effective, only the first one returned is checked.
        CouponThemePO couponThemePo = couponThemes.get(0);

        //当前获取channel
        String channelCode = DomainContainer.getChannelCode();
        LogUtils.getLogger(this.getClass()).info("当前获取系统渠道：" + channelCode);
        //当前活动限定的渠道
        List<String> mktChannels = getMktChannels(couponThemePo.getId());
        LogUtils.getLogger(this.getClass()).info("当前获取下单分享劵id" + couponThemePo.getId() + "支持渠道：" + JSON.toJSONString(mktChannels));

        // 根据订单查询订单详情
        List<OrderDetailDTO> orderDetailDtoList = orderReadRemoteService.listOrderInfo(orderCodes, null, null, null);
        // No order details also returns every requested order untouched.
        if (Collections3.isEmpty(orderDetailDtoList)) {
            result.addAll(orderBtnMap.values());
            return result;
        }
        // 查询所有订单被分享记录
        Map<String, MktSharedRecordPO> mktSharedRecordPoMap = queryUserHaveShareRecord(orderCodes);

        // In this loop only orders that the order service returned are added to the result, so
        // requested codes it omits are dropped.
        for (OrderDetailDTO orderDetailDTO : orderDetailDtoList) {
            OrderBtn orderBtn = orderBtnMap.get(orderDetailDTO.getOrderCode());
            MktSharedRecordPO mktSharedRecordPo = mktSharedRecordPoMap.get(orderDetailDTO.getOrderCode());
            // An order already shared under a different theme is marked 0 at once, whatever its
            // status or dates.
            if (mktSharedRecordPo != null && !couponThemePo.getId().equals(mktSharedRecordPo.getRefTheme())) {
                orderBtn.setCanShare(0);
                result.add(orderBtn);
                continue;
            }
            // The order must not be fully returned and must have one of the three listed statuses;
            // otherwise canShare stays unset.
            if (!orderDetailDTO.isCompletedReturn() && (PromotionServiceConstant.ORDER_STATUS_NO_SHIP.equals(orderDetailDTO.getOrderStatus()) || PromotionServiceConstant.ORDER_STATUS_SHIP.equals(orderDetailDTO.getOrderStatus()) || PromotionServiceConstant.ORDER_STATUS_EVALUATION.equals(orderDetailDTO.getOrderStatus()))) {
                // The order is shareable until 30 days after its creation time. One created 10
                // days ago passes, one created 31 days ago does not.
                Date expireTime = DateUtils.addDays(orderDetailDTO.getOrderCreateTime(), 30);
                // All four tests must pass for canShare to become 1: within 30 days, created on or
                // after the theme start, created on or before the theme end, and an allowed
                // channel. Both date bounds include their end points.
                if (expireTime.compareTo(nowTime) >= 0 && couponThemePo.getStartTime().compareTo(orderDetailDTO.getOrderCreateTime()) <= 0 &&
                        couponThemePo.getEndTime().compareTo(orderDetailDTO.getOrderCreateTime()) >= 0 && mktChannels.contains(channelCode)) {
                    orderBtn.setCanShare(1);
                }
            }
            result.add(orderBtn);
        }
        return result;
    }


    /**
     * 查询订单是否有被分享记录
     */
    @Override
    public Map<String, MktSharedRecordPO> queryUserHaveShareRecord(List<String> orderCodes) {
        List<MktSharedRecordPO> mktSharedRecordPoList = null;
        MktShareRecordInputDto inputDto = new MktShareRecordInputDto();
        inputDto.setEntityIdList(orderCodes);
        inputDto.setShareType(12);
        mktSharedRecordPoList = mktShareRecordReadManage.queryShareRecordList(inputDto);
        Map<String, MktSharedRecordPO> mktSharedRecordPoMap = Maps.newHashMap();
        if (Collections3.isNotEmpty(mktSharedRecordPoList)) {
            mktSharedRecordPoMap = Collections3.extractToMap(mktSharedRecordPoList, "entityId");
        }
        return mktSharedRecordPoMap;
    }
}
