package com.calvatro.basics.coupon.business.write.manage.impl;
import com.google.common.collect.Lists;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.basics.coupon.business.write.manage.CouponWriteManage;
import com.calvatro.basics.coupon.model.dto.input.MiddlemanForSendCouponsDTO;
import com.calvatro.basics.coupon.model.dto.input.MiddlemanForUpdateCouponUserRuleDTO;
import com.calvatro.basics.coupon.model.dto.input.SendCouponsToAUserDTO;
import com.calvatro.basics.coupon.model.dto.input.SendGroupCouponDTO;
import com.calvatro.basics.coupon.model.po.CouponPO;
import com.calvatro.basics.coupon.model.po.CouponPOExample;
import com.calvatro.basics.coupon.model.po.CouponThemePO;
import com.calvatro.basics.coupon.model.po.CouponUserPO;
import com.calvatro.basics.coupon.model.po.CouponUserPOExample;
import com.calvatro.basics.coupon.model.po.CouponUserRulePO;
import com.calvatro.basics.coupon.model.po.CouponUserRulePOExample;
import com.calvatro.basics.dao.coupon.CouponDAO;
import com.calvatro.basics.dao.coupon.CouponLogArchiveDAO;
import com.calvatro.basics.dao.coupon.CouponUserDAO;
import com.calvatro.basics.dao.coupon.CouponUserRuleDAO;
import com.calvatro.basics.mkt.model.vo.MktFilterConditionVO;
import com.calvatro.common.utils.datastructure.CollectionUtil;
import com.calvatro.common.utils.log.LogUtils;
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
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.stereotype.Service;

@Service("couponWriteManage")
public class CouponWriteManageImpl implements CouponWriteManage {

    @Resource
    private CouponLogArchiveDAO couponLogArchiveDaoWrite;

    @Resource
    private CouponDAO couponDAO;

    @Resource
    private CouponUserDAO couponUserDaoWrite;

    @Resource
    private CouponUserDAO couponUserDaoRead;

    @Resource
    private CouponUserRuleDAO couponUserRuleDaoWrite;

    private final Logger logger = LogUtils.getLogger(getClass());

    /**
     * The platform is set only when one is given; otherwise the field keeps the value object's
     * default.
     */
    private MktFilterConditionVO createFilterConditionVo(Long sendUserId,Integer platformId,boolean filterCouponByMember) {
        MktFilterConditionVO mktFilterConditionVO = new MktFilterConditionVO();
        mktFilterConditionVO.setCompanyId(SystemContext.getCompanyId());
        mktFilterConditionVO.setUserId(sendUserId);
        mktFilterConditionVO.setPageConfigType(1);
        mktFilterConditionVO.setFilterCouponByMember(filterCouponByMember);
        if (platformId != null) {
            mktFilterConditionVO.setPlatform(platformId);
        }
        return mktFilterConditionVO;
    }

    /**
     * Builds one send entry per input item. Phone numbers are fetched in a single lookup for all
     * non-null user ids before the entries are built.
     */
    private List<MiddlemanForSendCouponsDTO> dealInputParm(List<SendGroupCouponDTO> sendCouponDTO, Long userId) {
        //获取用户对应的电话
        List<Long> userIdList = Lists.newArrayList();
        for (SendGroupCouponDTO sendCouponsToUserDto : sendCouponDTO) {
            if(null != sendCouponsToUserDto.getUserId()) {
                userIdList.add(sendCouponsToUserDto.getUserId());
            }
        }
        Map<Long, String> userIdAndTelPhoneMap = this.getTelPhoneNum(userIdList);
        //数据组装
        List<MiddlemanForSendCouponsDTO> middleCouponList = new ArrayList<>();
        for (SendGroupCouponDTO sendCouponsToUserDto : sendCouponDTO) {
            MiddlemanForSendCouponsDTO middleCoupon = new MiddlemanForSendCouponsDTO();
            middleCoupon.setCouponThemeId(sendCouponsToUserDto.getCouponThemeId());
            middleCoupon.setCouponCount(sendCouponsToUserDto.getCouponCount());
            middleCoupon.setOrderCode(sendCouponsToUserDto.getOrderCode());

            // A null user id or a user with no phone number fails the whole batch with an
            // exception, so no partial list is returned.
            if (sendCouponsToUserDto.getUserId() == null) {
                logger.error(com.calvatro.basics.coupon.model.dict.CouponResultCodeDict.SEND_COUPON_TO_A_USER_ERROR.getCode());
                throw OdyExceptionFactory.businessException("050102");
            }
            middleCoupon.setUserId(sendCouponsToUserDto.getUserId());
            if(null == userIdAndTelPhoneMap.get(sendCouponsToUserDto.getUserId())){
                logger.error("获取用户手机号码失败，用户id={}",sendCouponsToUserDto.getUserId());
                throw OdyExceptionFactory.businessException("050099");
            }

            middleCoupon.setTelPhone(userIdAndTelPhoneMap.get(sendCouponsToUserDto.getUserId()));
            middleCoupon.setCreateUserId(userId);
            middleCouponList.add(middleCoupon);
        }
        return middleCouponList;
    }

    /**
     * Issues coupons of each listed theme to one user. Themes outside their activity window,
     * themes whose coupon validity has already ended, and themes with nothing left to send are
     * skipped rather than failing the whole call.
     */
    private void sendCouponsToUserOriginal(Long companyId, Long userId, SendCouponsToAUserDTO sendCouponsDto, Long sendUserId, String telPhone, String orderCode,
                                           List<Long> couponThemeIdList) {
        /*如果已经为该订单生成过优惠券,则不再生成*/
        if(StringUtils.isNotEmpty(orderCode)){
            CouponPOExample  example = new CouponPOExample();
            example.createCriteria().andOrderCodeSendEqualTo(orderCode).andCompanyIdEqualTo(companyId);
            int  count = 0;
            count = couponDAO.countByExample(example);
            if(count != 0){
                LogUtils.getLogger(this.getClass()).info(orderCode+"已经发过券了！！！！！");
                return;
            }
        }
        /*处理用户领取当前活动优惠券情况*/
        CouponUserPOExample exampleUser = new CouponUserPOExample();
        // The user's existing coupons are read once and grouped by theme id; getCouponSendCount
        // uses the group size as the number already held.
        exampleUser.createCriteria().andCouponThemeIdIn(couponThemeIdList).andUserIdEqualTo(sendUserId);
        List<CouponUserPO> userPoList = couponUserDaoRead.selectByExample(exampleUser);
        Map<Long, List<CouponUserPO>> couponThemeIdCouponUserMap = new HashMap<>();
        if (userPoList != null) {
            couponThemeIdCouponUserMap = com.calvatro.back.common.business.utils.Collections3.partitionByProperty(userPoList, "couponThemeId");
        }
        /*获取couponTheme数据*/
        Set<Long> userIdList = new HashSet<>();
        userIdList.add(sendUserId);
        List<CouponThemePO> couponThemeList = this.filterCouponThemeByMerchantIsolation(new HashSet<>(couponThemeIdList), userIdList);
        if (couponThemeList == null) {
            throw OdyExceptionFactory.businessException("050036");
        }
        Integer couponCount = sendCouponsDto.getCouponCount();
        for (CouponThemePO couponThemePo : couponThemeList) {
            //校验活动是否在有效期内
            Date now = new Date();
            if (now.before(couponThemePo.getStartTime()) || now.after(couponThemePo.getEndTime())) {
                continue;
            }
            List<Date> timeRange = this.getCouponTimeRange(couponThemePo);
            if (timeRange.get(1).before(new Date())) {
                LogUtils.getLogger(this.getClass()).info("优惠券有效期已过,活动ID:{}", couponThemePo.getId());
                continue;
            }
            int generateAmount = this.getCouponSendCount(couponThemePo, couponThemeIdCouponUserMap, couponCount);
            if (generateAmount <= 0) {
                LogUtils.getLogger(this.getClass()).warn("订单号："+orderCode+"已经没有可发的券或者用户领券已超限已经！！！！！");
                continue;
            }
            //已发券数累计
            int result = this.updateDrawedCoupons(couponThemePo.getId(), generateAmount, companyId, 4);
            if (result <= 0) {
                LogUtils.getLogger(this.getClass()).warn("券活动id为{}的券活动生成的券已达到上限！！！！！generateAmount={}, orderCode={}", couponThemePo.getId(), generateAmount, orderCode);
                // When several themes are sent together, a theme at its limit is skipped. When it
                // is the only theme, the whole send fails.
                if(couponThemeList.size() > 1) {
                    continue;
                }
                throw OdyExceptionFactory.businessException("050100");
            }
            //获取优惠券面值
            BigDecimal couponValue = this.getCouponValue(couponThemePo.getId(), couponThemePo.getCouponDiscountType(), companyId);
            // A zero face value stops the send with an error, and this check runs after the drawn
            // total was already raised.
            if (BigDecimal.ZERO.compareTo(couponValue) == 0) {
                throw OdyExceptionFactory.businessException("050092");
            }
            //优惠券生成
            for (int i = 0; i < generateAmount; i++) {
                //优惠券发送记录
                couponLogArchiveDaoWrite.insert(this.convert2LogArchivePo(couponThemePo.getId(), companyId, userId == null ? 0L : userId,
                        0, 1));
                //插入优惠券
                CouponPO couponPo = this.getCouponPoWithOrder(sendCouponsDto.getSource(), couponThemePo, companyId, userId,
                        sendCouponsDto.getSourceRef(), couponValue, orderCode);
                couponPo.setStartTime(timeRange.get(0));
                couponPo.setEndTime(timeRange.get(1));
                couponPo.setBindTime(new Date());
                couponPo.setIsDeleted(0);
                couponPo.setStatus(1);
                couponPo.setCreateMerchantId(couponThemePo.getCreateMerchantId());
                couponPo.setBindTel(telPhone);
                couponDAO.insert(couponPo);
                //将用户优惠券关联插入表
                CouponUserPO userPo = this.getCouponUserPo(couponThemePo.getId(), couponPo.getId(), sendCouponsDto.getUserId(), telPhone, companyId);
                couponUserDaoWrite.insert(userPo);

                //更新用户领取当前活动优惠券情况table
                this.updateCouponUseRule(couponThemePo.getId(), sendUserId, couponThemePo.getIndividualLimit());
            }
        }
    }

    /**
     * Adds the number of coupons sent to each user's per-theme rule in one pass. Entries are keyed
     * "themeId_userId", so repeated pairs count once toward the row and add to its total. For
     * example, three entries for theme 7 and user 9 give key "7_9" with a count of 3.
     */
    private void updateBatchCouponUseRule(List<MiddlemanForSendCouponsDTO> middleCouponList) {
        List<Long> couponThemeIdList = new ArrayList<>();
        List<Long> userIdList = new ArrayList<>();
        //key=couponThemeId_userId value=数量 计算要更新的次数
        Map<String, Integer> ruleCount = new HashMap<>();
        //处理每一个用户的单个券信息 同样一个用户 同样一个CouponThemeId 这里只用处理一个
        List<MiddlemanForUpdateCouponUserRuleDTO> couponUserRuleList = new ArrayList<>();
        for (MiddlemanForSendCouponsDTO middlemanForSendCouponsDTO : middleCouponList) {
            couponThemeIdList.add(middlemanForSendCouponsDTO.getCouponThemeId());
            userIdList.add(middlemanForSendCouponsDTO.getUserId());
            String key = middlemanForSendCouponsDTO.getCouponThemeId()+"_"+middlemanForSendCouponsDTO.getUserId();
            if(ruleCount.get(key) == null) {
                MiddlemanForUpdateCouponUserRuleDTO middlemanForUpdateCouponUserRuleDTO = new MiddlemanForUpdateCouponUserRuleDTO();
                middlemanForUpdateCouponUserRuleDTO.setCouponThemeId(middlemanForSendCouponsDTO.getCouponThemeId());
                middlemanForUpdateCouponUserRuleDTO.setUserId(middlemanForSendCouponsDTO.getUserId());
                middlemanForUpdateCouponUserRuleDTO.setIndividualLimit(middlemanForSendCouponsDTO.getCouponTheme().getIndividualLimit());
                couponUserRuleList.add(middlemanForUpdateCouponUserRuleDTO);
            }
            ruleCount.put(key, ruleCount.get(key)==null?1:1+ruleCount.get(key));
        }
        CouponUserRulePOExample example = new CouponUserRulePOExample();
        // The IN query on both lists can return rows for theme and user pairs that were not sent;
        // the key map below keeps only the pairs that were.
        example.createCriteria().andThemeIdIn(couponThemeIdList).andUserIdIn(userIdList);
        List<CouponUserRulePO> userRulePoList = couponUserRuleDaoWrite.selectByExample(example);
        Map<String, CouponUserRulePO> couponUserRulePoMap = new HashMap<>();
        if(com.calvatro.back.common.business.utils.Collections3.isNotEmpty(userRulePoList)) {
            for (CouponUserRulePO userRulePo : userRulePoList) {
                couponUserRulePoMap.put(userRulePo.getThemeId()+"_"+userRulePo.getUserId(), userRulePo);
            }
        }

        for (MiddlemanForUpdateCouponUserRuleDTO middleCouponUserRule : couponUserRuleList) {
            Integer addCount = ruleCount.get(middleCouponUserRule.getCouponThemeId()+"_"+middleCouponUserRule.getUserId());
            if(addCount == null) {
                logger.error("批量更新发券数量失败couponThemeId={},userId={}",middleCouponUserRule.getCouponThemeId(),middleCouponUserRule.getUserId());
                throw OdyExceptionFactory.businessException("050103");
            }
            CouponUserRulePO couponUserRule = couponUserRulePoMap.get(middleCouponUserRule.getCouponThemeId() +"_"+ middleCouponUserRule.getUserId());
            // A missing rule row is inserted with the summed count as its drawn total.
            if (null == couponUserRule) {
                CouponUserRulePO couponUserRulePo4Insert = this.getCouponUserRulePo(middleCouponUserRule.getCouponThemeId(), middleCouponUserRule.getUserId(),
                        middleCouponUserRule.getIndividualLimit());
                couponUserRulePo4Insert.setDrawedCoupons(ruleCount.get(middleCouponUserRule.getCouponThemeId() +"_"+ middleCouponUserRule.getUserId()));
                couponUserRuleDaoWrite.insert(couponUserRulePo4Insert);
            } else {
                //更新用户领券数量，未更新到记录视为超限
                if (couponUserRule.getDrawedCoupons() < couponUserRule.getUserDrawLimit()) {
                    int count = couponUserRuleDaoWrite.synCouponUserRule(couponUserRule.getId(), addCount, SystemContext.getCompanyId());
                    if(count == 0) {
                        logger.error("用户领券数量超限 couponThemeId={}, userId={}", couponUserRule.getThemeId(), couponUserRule.getUserId());
                        throw OdyExceptionFactory.businessException("050104");
                    }
                }
            }
        }
    }

    /**
     * Single-coupon form of the batch rule update. It creates the row with 1 drawn, or adds 1 to
     * the first matching row.
     */
    private void updateCouponUseRule(Long couponThemeId, Long userId, Integer individualLimit) {
        List<CouponUserRulePO> userRulePoList = null;
        CouponUserRulePOExample example = new CouponUserRulePOExample();
        example.createCriteria().andThemeIdEqualTo(couponThemeId).andUserIdEqualTo(userId);
        userRulePoList = couponUserRuleDaoWrite.selectByExample(example);
        if (CollectionUtil.isBlank(userRulePoList)) {
            CouponUserRulePO couponUserRulePo4Insert = this.getCouponUserRulePo(couponThemeId, userId, individualLimit);
            couponUserRulePo4Insert.setDrawedCoupons(1);
            couponUserRuleDaoWrite.insert(couponUserRulePo4Insert);
        } else {
            //更新用户领券数量，未更新到记录视为超限
            CouponUserRulePO couponUserRulePo = userRulePoList.get(0);
            // At or above the limit, nothing is written and no error is raised.
            if (couponUserRulePo.getDrawedCoupons() < couponUserRulePo.getUserDrawLimit()) {
                int count = couponUserRuleDaoWrite.synCouponUserRule(couponUserRulePo.getId(), 1, SystemContext.getCompanyId());
                if(count == 0) {
                    logger.error("用户领券数量超限 couponThemeId={}, userId={}", couponThemeId, userId);
                    throw OdyExceptionFactory.businessException("050104");
                }
            }
        }
    }



    /**
     * Number of coupons to issue for one theme: the least of the requested count, the theme's
     * remaining total and the user's remaining personal quota. For example, totalLimit 100 with 98
     * drawn leaves 2, and individualLimit 5 with 1 coupon already held leaves 4. The inner call
     * gives 2, and a request for 3 is cut to 2.
     */
    private int getCouponSendCount(CouponThemePO couponThemePo,
                                      Map<Long, List<CouponUserPO>> couponThemeIdCouponUserMap,
                                      int couponCount) {
        Integer totalLimit = couponThemePo.getTotalLimit();
        Integer drawedCoupons = couponThemePo.getDrawedCoupons();
        Integer individualLimit = couponThemePo.getIndividualLimit();
        List<CouponUserPO> couponUserPoList = couponThemeIdCouponUserMap.get(couponThemePo.getId());
        int couponSize = 0;
        if (CollectionUtil.isBlank(couponUserPoList)) {
            couponSize = 0;
        } else {
            couponSize = couponUserPoList.size();
        }
        // The inner call caps by theme and user limits first, so a negative remainder becomes 0 or
        // passes through as a negative value before the requested count is applied.
        return getCouponCanSendNum(couponCount, getCouponCanSendNum(totalLimit - drawedCoupons, individualLimit - couponSize));
    }

    /**
     * Returns the smaller of the two counts, but only when num1 is not negative; a negative num1
     * gives 0. A negative num2 is passed through unchanged when num1 is not negative. For example,
     * (5,3) gives 3, (2,3) gives 2, (-1,3) gives 0 and (5,-2) gives -2, so callers treat any
     * result at or below zero as nothing to send.
     */
    private int getCouponCanSendNum(int num1, int num2) {
        int num = 0;
        if (num1 >= 0 && num1 >= num2) {
            num = num2;
        } else if (num1 >= 0) {
            num = num1;
        }
        return num;
    }


}
