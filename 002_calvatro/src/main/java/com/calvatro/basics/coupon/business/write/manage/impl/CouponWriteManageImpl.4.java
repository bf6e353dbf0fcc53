package com.calvatro.basics.coupon.business.write.manage.impl;
import com.google.common.collect.Lists;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.coupon.business.utils.CodeUtil;
import com.calvatro.back.coupon.model.dict.CouponResultCodeDict;
import com.calvatro.basics.common.util.AESPromotionUtil;
import com.calvatro.basics.coupon.business.write.manage.CouponWriteManage;
import com.calvatro.basics.coupon.model.dto.input.MiddlemanForSendCouponsDTO;
import com.calvatro.basics.coupon.model.dto.input.MiddlemanForUpdateCouponUserRuleDTO;
import com.calvatro.basics.coupon.model.dto.input.SendCouponToAUserDTO;
import com.calvatro.basics.coupon.model.dto.input.SendGroupCouponDTO;
import com.calvatro.basics.coupon.model.po.CouponPO;
import com.calvatro.basics.coupon.model.po.CouponThemePO;
import com.calvatro.basics.coupon.model.po.CouponThemePOExample;
import com.calvatro.basics.coupon.model.po.CouponUserPO;
import com.calvatro.basics.coupon.model.po.CouponUserPOExample;
import com.calvatro.basics.coupon.model.po.CouponUserRulePO;
import com.calvatro.basics.coupon.model.po.CouponUserRulePOExample;
import com.calvatro.basics.dao.coupon.CouponThemeDAO;
import com.calvatro.basics.dao.coupon.CouponUserDAO;
import com.calvatro.basics.dao.coupon.CouponUserRuleDAO;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.utils.InputDTOBuilder;
import com.calvatro.basics.utils.SEQUtil;
import com.calvatro.common.utils.datastructure.CollectionUtil;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.common.utils.string.StringUtil;
import com.calvatro.exception.factory.OdyExceptionFactory;
import java.math.BigDecimal;
import java.util.ArrayList;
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
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

@Service("couponWriteManage")
public class CouponWriteManageImpl implements CouponWriteManage {
    private final Logger logger = LogUtils.getLogger(this.getClass());
    @Resource(name = "couponThemeDAO")
    private CouponThemeDAO couponThemeDAO;
    @Resource(name = "couponUserDAO")
    private CouponUserDAO couponUserDAO;
    @Resource(name = "couponUserRuleDAO")
    private CouponUserRuleDAO couponUserRuleDAO;

    //将批量发券入参转换为中间对象，并补全用户手机号
    private List<MiddlemanForSendCouponsDTO> dealInputParm1(List<SendGroupCouponDTO> sendCouponDTO, Long userId) {
        List<Long> userIdList = Lists.newArrayList();
        for (SendGroupCouponDTO sendCouponUserDto : sendCouponDTO) {
            if (null != sendCouponUserDto.getUserId()) {
                userIdList.add(sendCouponUserDto.getUserId());
            }
        }
        Map<Long, String> userIdAndTelPhoneMap = getTelPhoneNum1(userIdList);

        List<MiddlemanForSendCouponsDTO> middleCouponList = new ArrayList<>();
        for (SendGroupCouponDTO sendCouponUserDto : sendCouponDTO) {
            MiddlemanForSendCouponsDTO middleCoupon = new MiddlemanForSendCouponsDTO();
            middleCoupon.setCouponThemeId(sendCouponUserDto.getCouponThemeId());
            middleCoupon.setCouponCount(sendCouponUserDto.getCouponCount());
            middleCoupon.setOrderCode(sendCouponUserDto.getOrderCode());
            if (sendCouponUserDto.getUserId() == null) {
                logger.error(CouponResultCodeDict.SEND_COUPON_TO_A_USER_ERROR.getCode());
                // Entries without a user id are left out of the phone lookup above and rejected
                // here.
                throw OdyExceptionFactory.businessException("050591");
            }
            middleCoupon.setUserId(sendCouponUserDto.getUserId());
            if (null == userIdAndTelPhoneMap.get(sendCouponUserDto.getUserId())) {
                logger.error("获取用户手机号码失败，用户id={}", sendCouponUserDto.getUserId());
                throw OdyExceptionFactory.businessException("050099");
            }
            middleCoupon.setTelPhone(userIdAndTelPhoneMap.get(sendCouponUserDto.getUserId()));
            middleCoupon.setCreateUserId(userId);
            middleCouponList.add(middleCoupon);
        }
        return middleCouponList;
    }

    //校验券活动并为中间对象填充券面额、来源及活动信息
    private List<MiddlemanForSendCouponsDTO> checkCouponTheme1(List<MiddlemanForSendCouponsDTO> middleCouponList) {
        Set<Long> couponThemeIdListAll = new HashSet<>();
        for (MiddlemanForSendCouponsDTO middleCoupon : middleCouponList) {
            couponThemeIdListAll.add(middleCoupon.getCouponThemeId());
        }
        Long companyId = SystemContext.getCompanyId();
        CouponThemePOExample couponThemePoExample = new CouponThemePOExample();
        couponThemePoExample.createCriteria().andIdIn(new ArrayList<>(couponThemeIdListAll)).andCompanyIdEqualTo(companyId);
        List<CouponThemePO> couponThemeList = couponThemeDAO.selectByExample(couponThemePoExample);
        if (couponThemeList == null) {
            throw OdyExceptionFactory.businessException("050234");
        }
        // Ids are de-duplicated first, so this fails when any requested theme does not exist for
        // the current company. Two entries with the same theme still need only one row.
        if (couponThemeIdListAll.size() != couponThemeList.size()) {
            logger.error("没有找到全部couponThemeIdListAll={},只找到部分couponThemeList={}", couponThemeIdListAll, couponThemeList);
            throw OdyExceptionFactory.businessException("050234");
        }

        for (CouponThemePO couponThemePo : couponThemeList) {
            Date now = new Date();
            //仅处理处于活动期内的券活动
            if (!now.before(couponThemePo.getStartTime()) && !now.after(couponThemePo.getEndTime())) {
                List<Date> timeRange = getCouponTimeRange1(couponThemePo);
                // Index 1 of the range is read as the end of coupon validity. A theme whose
                // coupons have already expired is skipped with only a warning.
                if (null != timeRange && timeRange.get(1).before(new Date())) {
                    LogUtils.getLogger(getClass()).warn("优惠券有效期已过,活动ID{}" + couponThemePo.getId());
                    continue;
                }
                BigDecimal couponValue = getCouponValue1(couponThemePo.getId(), couponThemePo.getCouponDiscountType(), companyId);
                // A zero face value is treated as a failed lookup, so a theme can never issue
                // zero-value coupons through this path.
                if (BigDecimal.ZERO.compareTo(couponValue) == 0) {
                    LogUtils.getLogger(getClass()).error("为生券查询券活动面额信息出错couponThemeId={}", couponThemePo.getId());
                    throw OdyExceptionFactory.businessException("050588");
                }
                for (MiddlemanForSendCouponsDTO middleCoupon : middleCouponList) {
                    if (couponThemePo.getId().equals(middleCoupon.getCouponThemeId())) {
                        middleCoupon.setTimeRange(timeRange);
                        middleCoupon.setCouponValue(couponValue);
                        middleCoupon.setSource(couponThemePo.getCouponGiveRule());
                        middleCoupon.setCouponTheme(couponThemePo);
                    }
                }
            }
        }
        return middleCouponList;
    }

    //校验个人限领并占用券活动的生成数量
    private List<MiddlemanForSendCouponsDTO> checkCouponThemeUser1(List<MiddlemanForSendCouponsDTO> middleCouponList) {
        Set<Long> couponThemeIdListAll = new HashSet<>();
        Set<Long> userIdListAll = new HashSet<>();
        for (MiddlemanForSendCouponsDTO middleCoupon : middleCouponList) {
            couponThemeIdListAll.add(middleCoupon.getCouponThemeId());
            userIdListAll.add(middleCoupon.getUserId());
        }
        Long companyId = SystemContext.getCompanyId();
        CouponUserPOExample exampleUser = new CouponUserPOExample();
        exampleUser.createCriteria().andCouponThemeIdIn(new ArrayList<>(couponThemeIdListAll))
                .andUserIdIn(new ArrayList<>(userIdListAll)).andCompanyIdEqualTo(companyId);
        // The result of this query is not used.
        couponUserDAO.selectByExample(exampleUser);

        for (MiddlemanForSendCouponsDTO middleCoupon : middleCouponList) {
            CouponThemePO couponThemePo = middleCoupon.getCouponTheme();
            // The limit check runs before the reservation, so a user already at the limit does not
            // use up theme quota.
            localValidateindividualLimit1(middleCoupon, couponThemePo);
            // The reservation is made per entry. An entry whose count would exceed the theme total
            // gets result <= 0 and stops the whole batch. Reservations from earlier entries are
            // undone only if the caller rolls back the transaction.
            int result = updateDrawedCoupons1(couponThemePo.getId(), middleCoupon.getCouponCount(), companyId, 4);
            if (result <= 0) {
                LogUtils.getLogger(getClass()).warn("券活动id为{}的券活动生成的券已达到上限！！！！！generateAmount={}", couponThemePo.getId(), middleCoupon.getCouponCount());
                throw OdyExceptionFactory.businessException("050594");
            }
            middleCoupon.setGenerateAmount(middleCoupon.getCouponCount());
        }
        return middleCouponList;
    }

    private CouponPO getCouponPoWithOrder1(Integer source, CouponThemePO themePo, Long companyId, Long userId, Long generateBatchId, BigDecimal couponValue, String orderCode) {

        CouponPO po = new CouponPO();
        BeanUtils.copyProperties(themePo, po);
        // Properties copied from the theme include its id. The id, theme id, status and source set
        // after the copy overwrite the copied values.
        po.setId(SEQUtil.getUUID("back-promotion"));
        po.setCouponThemeId(themePo.getId());
        po.setStatus(0);
        po.setSource(source);
        po.setSourceRef(generateBatchId);
        //自动匹配优惠券
        po.setAutoMatch(1);
        if (po.getCouponPrefix() == null) {
            po.setCouponCode(CodeUtil.generateCouponCode());
        } else {
            po.setCouponCode(po.getCouponPrefix() + CodeUtil.generateCouponCode());
        }
        // Before encryption the code is the prefix plus the generated code, or just the generated
        // code when there is no prefix. Only the encrypted form is stored.
        po.setCouponCode(AESPromotionUtil.encrypt(po.getCouponCode()));
        po.setCouponValue(couponValue);
        po.setCompanyId(companyId);
        po.setCreateUserid(userId);

        //增补订单编号
        if (!StringUtil.isBlank(orderCode)) {
            po.setOrderCodeSend(orderCode);
        }
        po.setCreateMerchantId(themePo.getCreateMerchantId());
        return po;
    }

    private void updateBatchCouponUseRule1(List<MiddlemanForSendCouponsDTO> middleCouponList) {
        List<Long> couponThemeIdList = new ArrayList<>();
        List<Long> userIdList = new ArrayList<>();
        Map<String, Integer> ruleCount = new HashMap<>();
        List<MiddlemanForUpdateCouponUserRuleDTO> couponUserRuleList = new ArrayList<>();
        for (MiddlemanForSendCouponsDTO middlemanForSendCouponsDTO : middleCouponList) {
            couponThemeIdList.add(middlemanForSendCouponsDTO.getCouponThemeId());
            userIdList.add(middlemanForSendCouponsDTO.getUserId());
            // The key is "themeId_userId", the same format used for the existing rules below.
            // Changing one without the other breaks the lookup.
            String key = middlemanForSendCouponsDTO.getCouponThemeId() + "_" + middlemanForSendCouponsDTO.getUserId();
            if (ruleCount.get(key) == null) {
                MiddlemanForUpdateCouponUserRuleDTO middlemanForUpdateCouponUserRuleDTO = new MiddlemanForUpdateCouponUserRuleDTO();
                middlemanForUpdateCouponUserRuleDTO.setCouponThemeId(middlemanForSendCouponsDTO.getCouponThemeId());
                middlemanForUpdateCouponUserRuleDTO.setUserId(middlemanForSendCouponsDTO.getUserId());
                middlemanForUpdateCouponUserRuleDTO.setIndividualLimit(middlemanForSendCouponsDTO.getCouponTheme().getIndividualLimit());
                couponUserRuleList.add(middlemanForUpdateCouponUserRuleDTO);
            }
            // The count is the number of request entries per theme and user, not the sum of their
            // coupon counts. Three entries for one pair give 3 even if each asked for 2 coupons.
            ruleCount.put(key, ruleCount.get(key) == null ? 1 : 1 + ruleCount.get(key));
        }

        List<CouponUserRulePO> userRulePoList = null;
        CouponUserRulePOExample example = new CouponUserRulePOExample();
        // The filter uses theme ids and user ids as separate lists, so it can return rules for
        // pairs that were never requested. Those extra rules are never looked up by key.
        example.createCriteria().andThemeIdIn(couponThemeIdList).andUserIdIn(userIdList);
        userRulePoList = couponUserRuleDAO.selectByExample(example);


        Map<String, CouponUserRulePO> couponUserRulePoMap = new HashMap<>();
        if (Collections3.isNotEmpty(userRulePoList)) {
            for (CouponUserRulePO userRulePo : userRulePoList) {
                couponUserRulePoMap.put(userRulePo.getThemeId() + "_" + userRulePo.getUserId(), userRulePo);
            }
        }

        for (MiddlemanForUpdateCouponUserRuleDTO middleCouponUserRule : couponUserRuleList) {
            Integer addCount = ruleCount.get(middleCouponUserRule.getCouponThemeId() + "_" + middleCouponUserRule.getUserId());
            if (addCount == null) {
                logger.error("批量更新发券数量失败couponThemeId={},userId={}", middleCouponUserRule.getCouponThemeId(), middleCouponUserRule.getUserId());
                throw OdyExceptionFactory.businessException("050103");
            }

            CouponUserRulePO couponUserRule = couponUserRulePoMap.get(middleCouponUserRule.getCouponThemeId() + "_" + middleCouponUserRule.getUserId());
            if (null == couponUserRule) {
                CouponUserRulePO couponUserRulePoInsert = getCouponUserRulePo1(middleCouponUserRule.getCouponThemeId(), middleCouponUserRule.getUserId(), middleCouponUserRule.getIndividualLimit());
                // A new rule starts with the batch count and is never checked against its own
                // limit here.
                couponUserRulePoInsert.setDrawedCoupons(ruleCount.get(middleCouponUserRule.getCouponThemeId() + "_" + middleCouponUserRule.getUserId()));
                couponUserRuleDAO.insert(couponUserRulePoInsert);
            } else {
                // A rule already at or above its limit is skipped without error and without an
                // update. An update that changes no row means another writer reached the limit
                // first.
                if (couponUserRule.getDrawedCoupons() < couponUserRule.getUserDrawLimit()) {
                    int count = couponUserRuleDAO.synCouponUserRule(couponUserRule.getId(), addCount, SystemContext.getCompanyId());
                    if (count == 0) { //用户领券数量超限
                        logger.error("用户领券数量超限 couponThemeId={}, userId={}", couponUserRule.getThemeId(), couponUserRule.getUserId());
                        throw OdyExceptionFactory.businessException("050104");
                    }
                }
            }
        }
    }

    //num1非负时取两数中的较小值，否则为0
    private int getCouponCanSendNum1(int num1, int num2) {
        int num = 0;
        // A negative num1 gives 0. Otherwise the result is the smaller value: (5, 3) gives 3, (2,
        // 3) gives 2, (-1, 3) gives 0. A negative num2 with a non-negative num1 is returned as is.
        if (num1 >= 0 && num1 >= num2) {
            num = num2;
        } else if (num1 >= 0 && num1 < num2) {
            num = num1;
        }
        return num;
    }

    //计算该券活动还可发放给用户的张数
    private int getCouponSendCount1(CouponThemePO couponThemePo, Map<Long, List<CouponUserPO>> couponThemeIdCouponUserMap, int couponCount) {
        Integer totalLimit = couponThemePo.getTotalLimit();//发券总上限
        Integer drawedCoupons = couponThemePo.getDrawedCoupons();//已领优惠券数量
        Integer individualLimit = couponThemePo.getIndividualLimit(); //个人限领张数
        List<CouponUserPO> couponUserPoList = couponThemeIdCouponUserMap.get(couponThemePo.getId());
        int couponSize = 0;
        if (!CollectionUtil.isBlank(couponUserPoList)) {
            couponSize = couponUserPoList.size();
        }

        //取剩余总量、个人剩余可领数与请求张数中的较小值
        return getCouponCanSendNum1(couponCount, getCouponCanSendNum1(totalLimit - drawedCoupons, individualLimit - couponSize));
    }

    /**
     * 本地验证该优惠券是否用户已经到达限领张数
     */
    private void localValidateindividualLimit1(MiddlemanForSendCouponsDTO middleCoupon, CouponThemePO couponThemePo) {
        SendCouponToAUserDTO context = new SendCouponToAUserDTO();
        context.setCouponTheme(couponThemePo);
        context.setCouponThemeId(middleCoupon.getCouponThemeId());
        context.setUserId(middleCoupon.getUserId());
        context.setTelPhone(middleCoupon.getTelPhone());
        validateIndividualLimit1(context);
    }

    /**
     * 验证该优惠券发券过程中是否已到达个人领取张数上限
     * 根据userId+手机号+MAC判断个人领取的唯一性
     */
    private boolean validateIndividualLimit1(SendCouponToAUserDTO context) {

        // The company id comes from InputDTOBuilder here, but from SystemContext in the other
        // methods.
        Long companyId = InputDTOBuilder.getCompanyId();
        Set<Long> couponUserIdSet = new HashSet<>();
        //今日领取张数
        int countTodayReceive = 0;
        Date now = new Date();

        //获取领取券表
        CouponUserPOExample exampleUser = new CouponUserPOExample();
        CouponUserPOExample.Criteria criteriaUser = exampleUser.createCriteria();

        //通过券活动和用户userId进行判断
        criteriaUser.andCouponThemeIdEqualTo(context.getCouponThemeId()).andCompanyIdEqualTo(companyId);
        if (context.getUserId() != null) {
            criteriaUser.andUserIdEqualTo(context.getUserId());
            List<CouponUserPO> couponUsers = couponUserDAO.selectByExample(exampleUser);
            if (CollectionUtils.isNotEmpty(couponUsers)) {
                for (CouponUserPO userPo : couponUsers) {
                    // The set holds a record only once, so a record found by user id, phone and
                    // device is counted once for today and once for the total.
                    if (couponUserIdSet.add(userPo.getId()) && DateUtils.isSameDay(now, userPo.getCreateTime())) {
                        countTodayReceive++;
                    }
                }
            }
        }

        //通过券活动和传递的手机号进行判断
        CouponUserPOExample exampleTel = new CouponUserPOExample();
        CouponUserPOExample.Criteria criteriaTel = exampleTel.createCriteria();
        criteriaTel.andCouponThemeIdEqualTo(context.getCouponThemeId()).andCompanyIdEqualTo(companyId);
        if (context.getTelPhone() != null) {
            criteriaTel.andCellNoEqualTo(context.getTelPhone());
            List<CouponUserPO> couponUsers = couponUserDAO.selectByExample(exampleTel);
            if (CollectionUtils.isNotEmpty(couponUsers)) {
                for (CouponUserPO userPo : couponUsers) {
                    if (couponUserIdSet.add(userPo.getId()) && DateUtils.isSameDay(now, userPo.getCreateTime())) {
                        countTodayReceive++;
                    }
                }
            }
        }

        //通过券活动和传递的手机设备号进行判断
        CouponUserPOExample exampleMac = new CouponUserPOExample();
        CouponUserPOExample.Criteria criteriaMac = exampleMac.createCriteria();
        criteriaMac.andCouponThemeIdEqualTo(context.getCouponThemeId()).andCompanyIdEqualTo(companyId);
        // The caller in this class never sets a device MAC, so this branch runs only for other
        // callers that do.
        if (context.getDeviceMac() != null) {
            criteriaMac.andDeviceMacEqualTo(context.getDeviceMac());
            List<CouponUserPO> couponUsers = couponUserDAO.selectByExample(exampleMac);
            if (CollectionUtils.isNotEmpty(couponUsers)) {
                for (CouponUserPO userPo : couponUsers) {
                    if (couponUserIdSet.add(userPo.getId()) && DateUtils.isSameDay(now, userPo.getCreateTime())) {
                        countTodayReceive++;
                    }
                }
            }
        }

        //判断用户今日是否领取超限
        if (context.getCouponTheme().getEveryDayLimit() != null && context.getCouponTheme().getEveryDayLimit() <= countTodayReceive) {
            logger.error("个人每日限领张数达到上限，领券失败");
            throw OdyExceptionFactory.businessException("050093");
        }

        //判断用户是否领取超限
        if (couponUserIdSet.size() >= context.getCouponTheme().getIndividualLimit()) {
            logger.error("个人总限领张数达到上限，领券失败");
            throw OdyExceptionFactory.businessException("050101");
        }

        return true;
    }

}
