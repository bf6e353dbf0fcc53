/*
 * Sends coupons of one coupon theme to lists of mobile numbers and records a log row for every
 * number, whether it was sent or rejected; it also sends birthday coupons to given users.
 * sendCoupon splits the input across a thread pool, and each part goes through
 * validateAndSendCoupons. That method first checks format, amount, duplicates and the daily and
 * personal limits, then checks merchant, member type and level, and the counts already received
 * against stored records. Numbers that pass are split into numbers without a user id and
 * registered user ids, and dispatchCouponSend sends each group in batches sized by the theme's
 * remaining stock, which it re-reads after each batch. Sending stores coupons with encrypted codes
 * and coupon-user links, updates the received counters and sends one SMS per link; each part ends
 * by updating the batch record count and status, even when a check throws.
 */
package com.calvatro.back.coupon.business.write.manage.coupon.impl;

import com.google.common.collect.Maps;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.coupon.business.read.manage.coupon.CouponActivityReadManage;
import com.calvatro.back.coupon.business.utils.CodeUtil;
import com.calvatro.back.coupon.business.utils.DateUtil;
import com.calvatro.back.coupon.business.utils.ValidateUtil;
import com.calvatro.back.coupon.business.write.manage.coupon.SendCouponManage;
import com.calvatro.back.coupon.business.write.manage.springbatch.MobilePhone;
import com.calvatro.back.coupon.model.constant.BackCouponConstant;
import com.calvatro.back.coupon.model.constant.CouponSendStatusEnum;
import com.calvatro.basics.coupon.model.dto.input.SendUserDTO;
import com.calvatro.back.mkt.common.business.read.manage.MktFilterRuleManage;
import com.calvatro.back.mkt.factory.SpringBeanHolder;
import com.calvatro.back.osc.OscPageInfoManage;
import com.calvatro.back.promotion.business.utils.ParamInBatchUtils;
import com.calvatro.back.utils.thread.ThreadPoolManageUtils;
import com.calvatro.basics.common.util.AESPromotionUtil;
import com.calvatro.basics.coupon.business.write.manage.CouponWriteManage;
import com.calvatro.basics.coupon.model.po.CouponLogArchivePO;
import com.calvatro.basics.coupon.model.po.CouponPO;
import com.calvatro.basics.coupon.model.po.CouponPOExample;
import com.calvatro.basics.coupon.model.po.CouponUserPO;
import com.calvatro.basics.coupon.model.po.CouponUserRulePO;
import com.calvatro.basics.coupon.model.po.CouponUserRulePOExample;
import com.calvatro.basics.coupon.model.vo.CouponUserCountVO;
import com.calvatro.basics.coupon.model.vo.CouponVO;
import com.calvatro.basics.coupon.model.vo.SendCouponConfig;
import com.calvatro.basics.coupon.model.vo.UserInfoVO;
import com.calvatro.basics.dao.coupon.CouponDAO;
import com.calvatro.basics.dao.coupon.CouponLogArchiveDAO;
import com.calvatro.basics.dao.coupon.CouponThemeDAO;
import com.calvatro.basics.dao.coupon.CouponUserDAO;
import com.calvatro.basics.dao.coupon.CouponUserRuleDAO;
import com.calvatro.basics.promotion.business.utils.PageCallBack;
import com.calvatro.basics.remote.common.SocialRemoteService;
import com.calvatro.basics.remote.user.UserRemoteService;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.utils.InputDTOBuilder;
import com.calvatro.basics.utils.SEQUtil;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.soa.InputDTO;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Registered under the name sendCouponManage. dispatchCouponSend looks this bean up again by that
 * name, so the per-batch send methods are called through the Spring bean rather than through this.
 */
@Service("sendCouponManage")
public class CouponSendManageImpl implements SendCouponManage {
    @Resource(name = "couponWriteManage")
    private CouponWriteManage couponWriteManage;
    @Autowired
    private SocialRemoteService socialRemoteService;

    @Resource(name = "couponDAO")
    private CouponDAO couponDAO;
    @Resource(name = "couponUserDAO")
    private CouponUserDAO couponUserDAO;
    @Resource(name = "couponUserRuleDAO")
    private CouponUserRuleDAO couponUserRuleDAO;
    @Resource(name = "couponActivityReadManage")
    private CouponActivityReadManage couponActivityReadManage;

    @Autowired
    private OscPageInfoManage oscPageInfoManage;

    @Resource(name = "couponThemeDAO")
    private CouponThemeDAO couponThemeDAO;

    @Resource(name = "mktFilterRuleManage")
    private MktFilterRuleManage mktFilterRuleManage;

    @Autowired
    private CouponLogArchiveDAO couponLogArchiveDAO;

    /**
     * Resolves phones to users in checkCouponUserQualification when the caller passes no user info
     * map of its own.
     */
    @Autowired
    private UserRemoteService userRemoteService;
    Logger logger = LogUtils.getLogger(getClass());

    private String currentUserName;

    /**
     * Sorts one chunk of input into sendable and rejected numbers and returns them in a map
     * together with the coupon value and validity dates used later for sending. Elements may be
     * MobilePhone objects or any other objects; for the others, toString becomes the number and
     * the amount is one. Throws a business exception before reading any records if the computed
     * value is zero or if now is outside the theme's start and end time. Each entry lands in at
     * most one list: checks run in a fixed order and the first one that fails decides the list.
     */
    public Map<String, Object> checkCouponPhoneValidity(CouponVO couponVO, List mobilePhones) {

        // 计算金额
        BigDecimal couponValue = calculateCouponValue(couponVO);
        if (couponValue.compareTo(new BigDecimal(0)) == 0) {
            logger.error("券金额计算有误！");
            throw OdyExceptionFactory.businessException("050588",new Object[] {});
        }
        // 活动起始时间，若couponVO已过期则抛异常
        Date startDate = null;
        Date endDate = null;
        Date now = new Date();
        // Coupon validity: method 1 copies the fixed configured dates, and method 2 starts now and
        // ends effDays later, e.g. effDays 7 from the 10th ends on the 17th. Any other method
        // leaves both dates null, and they are returned as null.
        if (now.before(couponVO.getEndTime()) && now.after(couponVO.getStartTime())) {
            if (couponVO.getEffdateCalcMethod() == 1) {
                startDate = couponVO.getStartTimeConfig();
                endDate = couponVO.getEndTimeConfig();
            } else if (couponVO.getEffdateCalcMethod() == 2) {
                int effectDays = couponVO.getEffDays();
                startDate = now;
                endDate = DateUtil.addDays(now, effectDays);
            }
        } else {
            logger.error("券活动已过期！");
            throw OdyExceptionFactory.businessException("050096",new Object[] {});
        }

        // 校验并整合用户输入
        List<MobilePhone> mobilePhoneList = new ArrayList<>();
        for (Object oneObj : mobilePhones) {
            MobilePhone one = null;
            // Compared by exact class name, so only MobilePhone itself keeps its own amount; any
            // other class, a subclass included, is converted through toString with amount one.
            if ("com.calvatro.back.coupon.business.write.manage.springbatch.MobilePhone".equals(oneObj.getClass().getName())) {
                one = (MobilePhone) oneObj;
            } else {
                one = new MobilePhone();
                one.setMobilePhone(oneObj.toString());
                one.setAmount("1");
            }
            mobilePhoneList.add(one);
        }

        //查询发劵记录份数
        List<String> phoneList = Collections3.extractToList(mobilePhoneList, "mobilePhone");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("phoneList", phoneList);
        paramMap.put("themeId", couponVO.getId());
        //查历史表
        List<HashMap> couponsOfUserTotalResult = couponLogArchiveDAO.queryCouponsOfUserCurdate(paramMap);
        Map<String, HashMap> couponsOfUserTotalMap = Collections3.extractToMap(couponsOfUserTotalResult, "phone");
        //查询当天已发数量
        try {
            // Formatting and then parsing with the day-only pattern yields today at midnight. If
            // parsing failed, the exception is only logged and the second query runs without
            // dateParam, so it returns the all-time counts again.
            paramMap.put("dateParam", sdf.parse(sdf.format(new Date())));
        } catch (ParseException e) {
            OdyExceptionFactory.log(e);
        }

        List<HashMap> couponsOfUserResult = couponLogArchiveDAO.queryCouponsOfUserCurdate(paramMap);
        Map<String, HashMap> couponsOfUserMap = Collections3.extractToMap(couponsOfUserResult, "phone");


        List<MobilePhone> trueMobile = new ArrayList<>();
        List<String> existsMobile = new ArrayList<>();
        List<MobilePhone> numberIsNull = new ArrayList<>();
        List<MobilePhone> numberFormatErrorList = new ArrayList<>();
        List<MobilePhone> numberRepeatErrorList = new ArrayList<>();
        List<MobilePhone> couponAmountErrorList = new ArrayList<>();
        List<MobilePhone> couponAmountOverLimitList = new ArrayList<>();
        for (MobilePhone phone : mobilePhoneList) {
            MobilePhone one = phone;
            // A missing or blank amount is sorted into numberIsNull, the list that
            // validateAndSendCoupons logs with the phone-is-null result type.
            if (one.getAmount() == null || "".equals(one.getAmount())) {
                numberIsNull.add(one);
                continue;
            }
            if (!ValidateUtil.isMobile(one.getMobilePhone())) {
                numberFormatErrorList.add(one);
                continue;
            }
            // Zero passes this check, so an amount of "0" can reach trueMobile and later produces
            // no coupons for that number in buildCouponPos.
            if (!ValidateUtil.isInteger(one.getAmount()) || Integer.parseInt(one.getAmount()) < 0) {
                couponAmountErrorList.add(one);
                continue;
            }
            // 每日限领校验
            HashMap couponsOfUser = couponsOfUserMap.get(one.getMobilePhone());
            if (couponsOfUser != null && couponsOfUser.get("num") != null && couponVO.getEveryDayLimit() != null) {
                if (Integer.parseInt(couponsOfUser.get("num").toString()) >= couponVO.getEveryDayLimit() || couponVO.getEveryDayLimit() - Integer.parseInt(couponsOfUser.get("num").toString()) < Integer.parseInt(one.getAmount())) {
                    couponAmountOverLimitList.add(one);
                    continue;
                }
            } else if (one.getAmount() != null && couponVO.getEveryDayLimit() != null && Integer.parseInt(one.getAmount()) > couponVO.getEveryDayLimit()) {
                couponAmountOverLimitList.add(one);
                continue;
            }
            // 个人限领校验
            HashMap couponsOfUserTotal = couponsOfUserTotalMap.get(one.getMobilePhone());
            if (couponsOfUserTotal != null && couponsOfUserTotal.get("num") != null && couponVO.getIndividualLimit() != null) {
                if (Integer.parseInt(couponsOfUserTotal.get("num").toString()) >= couponVO.getIndividualLimit() || couponVO.getIndividualLimit() - Integer.parseInt(couponsOfUserTotal.get("num").toString()) < Integer.parseInt(one.getAmount())) {
                    couponAmountOverLimitList.add(one);
                    continue;
                }
            } else if (couponsOfUser != null && couponsOfUser.get("num") != null && couponVO.getIndividualLimit() != null) {
                if (Integer.parseInt(couponsOfUser.get("num").toString()) >= couponVO.getIndividualLimit() || couponVO.getIndividualLimit() - Integer.parseInt(couponsOfUser.get("num").toString()) < Integer.parseInt(one.getAmount())) {
                    couponAmountOverLimitList.add(one);
                    continue;
                }
            } else if (one.getAmount() != null && couponVO.getIndividualLimit() != null && Integer.parseInt(one.getAmount()) > (couponVO.getIndividualLimit())) {
                couponAmountOverLimitList.add(one);
                continue;
            }
            // Duplicates are caught last, so the first occurrence that passes every check is kept
            // and later copies of the same number go to numberRepeatErrorList. A copy that failed
            // an earlier check does not block a later valid one. existsMobile is a list, so each
            // lookup scans it.
            if (!existsMobile.contains(one.getMobilePhone())) {
                existsMobile.add(one.getMobilePhone());
                trueMobile.add(one);
            } else {
                numberRepeatErrorList.add(one);
            }
        }

        // validateAndSendCoupons reads these keys by name, so renaming a key here needs the same
        // change there.
        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("startDate", startDate);
        resultMap.put("endDate", endDate);
        resultMap.put("trueMobile", trueMobile);
        resultMap.put("couponValue", couponValue);
        resultMap.put("numberFormatErrorList", numberFormatErrorList);
        resultMap.put("couponAmountErrorList", couponAmountErrorList);
        resultMap.put("numberRepeatErrorList", numberRepeatErrorList);
        resultMap.put("numberIsNull", numberIsNull);
        resultMap.put("couponAmountOverLimitList", couponAmountOverLimitList);

        return resultMap;

    }


    /**
     * Second stage for the numbers that passed checkCouponPhoneValidity. User info comes from the
     * given userInfoMap, keeping only numbers found there, or from the user remote service when
     * that map is empty. Users are then removed by merchant and by member type and level, and the
     * rest are split into numbers without a user id and registered user ids. Both groups are
     * filtered by what they already received, and the allowed and rejected lists are returned
     * under fixed keys that validateAndSendCoupons reads.
     */
    public Map<String, Object> checkCouponUserQualification(CouponVO couponVO, List<MobilePhone> trueMobile, Long companyId, Map<String, UserInfoVO> userInfoMap) {
        // Both settings default to "1" when unset, and the member filter below runs only when both
        // equal "1".
        String needTypeConfig = oscPageInfoManage.getValue("COUPON_MEMBER_TYPE_CONFIG", "1");
        String needLevelConfig = oscPageInfoManage.getValue("COUPON_MEMBER_LEVEL_CONFIG", "1");

        Long couponThemeId = couponVO.getId();
        Integer individualLimit = couponVO.getIndividualLimit();

        List<MobilePhone> merchantIsolationList = new ArrayList<>();
        Map<String, UserInfoVO> mobileUserInfoMap = new HashMap<>();
        if (!Collections3.isEmpty(userInfoMap)) {
            for (MobilePhone mobile : trueMobile) {
                UserInfoVO pageUserInfo = userInfoMap.get(mobile.getMobilePhone());
                if (pageUserInfo != null) {
                    mobileUserInfoMap.put(mobile.getMobilePhone(), pageUserInfo);
                }
            }
        } else {
            // Numbers the remote service does not resolve are missing from the result and are
            // later treated as unregistered.
            mobileUserInfoMap = userRemoteService.getUserInfoMapByMobiles(trueMobile);
        }
        // Snapshot taken before any filtering. The later loop uses it to tell numbers with no user
        // at all, which are treated as unregistered, from registered users removed by the merchant
        // or member filters. Those users are in the copy but not in the filtered map, so they are
        // left out of both send lists; they are reported through their own lists.
        Map<String, UserInfoVO> mobileUserInfoMapCopy = new HashMap<>(mobileUserInfoMap);
        /**
         * 商家隔离
         */
        SendCouponConfig sendCouponConfig = couponActivityReadManage.getSendCouponConfig();
        logger.warn("判断发券是否要按商家过滤 :" + sendCouponConfig.isMerchantIsolation());
        if (sendCouponConfig.isMerchantIsolation()) {
            Long createMerchantId = couponVO.getCreateMerchantId();//创建券的商家id;
            Integer themeType = couponVO.getThemeType();//券类型
            logger.warn("券类型 :" + themeType + "  券商家id：" + createMerchantId);
            // Theme type 0 is exempt. Other themes with a creating merchant keep only users whose
            // merchant id equals it, and removed users go to merchantIsolationList. Removal goes
            // through the iterator so the map can shrink while it is walked.
            if (themeType != 0 && createMerchantId != null) //非平台券才限制
            {
                Iterator<Map.Entry<String, UserInfoVO>> iterator = mobileUserInfoMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, UserInfoVO> entry = iterator.next();
                    UserInfoVO userInfoVO = entry.getValue();
                    logger.warn("用户所属商家 :" + userInfoVO.getMerchantId() + "  手机用户与商家id对比结果：" + createMerchantId.equals(userInfoVO.getMerchantId()));
                    if (!createMerchantId.equals(userInfoVO.getMerchantId())) {//非平台的券只能给自己商家下的用户
                        MobilePhone mobilePhoneitem = new MobilePhone();
                        mobilePhoneitem.setMobilePhone(userInfoVO.getTelphone());
                        mobilePhoneitem.setAmount(userInfoVO.getCouponAmount().toString());
                        merchantIsolationList.add(mobilePhoneitem);
                        iterator.remove();
                    }
                }
            }
        }

        // 开启会员类型与等级配置时，过滤不符合会员类型等级的用户
        List<MobilePhone> inconformityUser = new ArrayList<>();
        // A user stays only if the member type is in the theme's member types and the member level
        // is in its member levels; failing either test moves the user to inconformityUser.
        if ("1".equals(needTypeConfig) && "1".equals(needLevelConfig)) {
            Iterator<Map.Entry<String, UserInfoVO>> iterator = mobileUserInfoMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, UserInfoVO> entry = iterator.next();
                UserInfoVO userInfoVO = entry.getValue();
                if (couponVO.getMemberTypes().contains(userInfoVO.getMemberType())) {
                    if (!couponVO.getMemberLevels().contains(userInfoVO.getMemberLevel())) {
                        MobilePhone mobilePhoneitem = new MobilePhone();
                        mobilePhoneitem.setMobilePhone(userInfoVO.getTelphone());
                        mobilePhoneitem.setAmount(userInfoVO.getCouponAmount().toString());
                        inconformityUser.add(mobilePhoneitem);
                        iterator.remove();
                    }
                } else {
                    MobilePhone mobilePhoneitem = new MobilePhone();
                    mobilePhoneitem.setMobilePhone(userInfoVO.getTelphone());
                    mobilePhoneitem.setAmount(userInfoVO.getCouponAmount().toString());
                    inconformityUser.add(mobilePhoneitem);
                    iterator.remove();
                }
            }
        }

        couponVO.getUserTypeLimit();
        couponVO.getUserScopeList();

        List<Long> existedUserList = new ArrayList<>();
        Map<Long, UserInfoVO> existedUserIdUserMap = new HashMap<>();
        List<MobilePhone> userMobileList = new ArrayList<>();
        // Iterates trueMobile rather than the map, so input order and requested amounts are kept.
        // Each registered user gets the requested amount copied onto its UserInfoVO, which later
        // code reads when building coupons and log rows.
        for (MobilePhone mobile : trueMobile) {
            UserInfoVO userInfoVO = mobileUserInfoMap.get(mobile.getMobilePhone());
            UserInfoVO userInfoVoCopy = mobileUserInfoMapCopy.get(mobile.getMobilePhone());
            if (userInfoVoCopy == null || userInfoVoCopy.getUserId() == null) {
                userMobileList.add(mobile);
            } else {
                if (userInfoVO != null && userInfoVO.getUserId() != null) {
                    userInfoVO.setCouponAmount(Integer.parseInt(mobile.getAmount()));
                    existedUserList.add(userInfoVO.getUserId());
                    existedUserIdUserMap.put(userInfoVO.getUserId(), userInfoVO);
                }
            }
        }

        List<MobilePhone> allowedMobiles = new ArrayList<>();
        List<MobilePhone> unallowedMobiles = new ArrayList<>();
        List<Long> allowedUsers = new ArrayList<>();
        List<MobilePhone> unallowedUsers = new ArrayList<>();

        // A null or zero personal limit skips both received-count filters, so every number and
        // user resolved so far is allowed.
        if (isUnlimited(individualLimit)) {
            //券的个人限领策略为不限
            allowedMobiles.addAll(userMobileList);
            allowedUsers.addAll(existedUserList);
        } else {
            //针对未登录用户根据券规则过滤（过滤已发完的）
            Map resultMap = filterMobilesByLimit(userMobileList, couponThemeId, companyId, individualLimit);
            if (resultMap != null && resultMap.size() > 0) {
                unallowedMobiles = (List<MobilePhone>) resultMap.get("unallowedMobiles");
                // filterMobilesByLimit always returns both keys, so these assignments replace the
                // empty defaults.
                allowedMobiles = (List<MobilePhone>) resultMap.get("allowedMobiles");
            }

            // 针对已登录的用户根据券规则进行过滤
            Map resultUsersMap = filterUsersByDrawLimit(existedUserList, couponThemeId, companyId);
            List<Long> unallowedUsersTmp = new ArrayList<>();
            if (resultUsersMap != null && resultUsersMap.size() > 0) {
                unallowedUsersTmp = (List<Long>) resultUsersMap.get("unallowedUsers");
                // Rejected user ids are turned back into phone and amount entries through
                // existedUserIdUserMap so that they can be logged like numbers.
                for (Long userid : unallowedUsersTmp) {
                    MobilePhone mobilePhoneitem = new MobilePhone();
                    mobilePhoneitem.setMobilePhone((existedUserIdUserMap.get(userid)).getTelphone());
                    mobilePhoneitem.setAmount((existedUserIdUserMap.get(userid)).getCouponAmount().toString());
                    unallowedUsers.add(mobilePhoneitem);
                }
                allowedUsers = (List<Long>) resultUsersMap.get("allowedUsers");
            }
        }
        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("allowedMobiles", allowedMobiles);
        resultMap.put("mobileUserInfoMap", mobileUserInfoMap);
        resultMap.put("allowedUsers", allowedUsers);
        resultMap.put("existedUserIdUserMap", existedUserIdUserMap);

        resultMap.put("merchantIsolationList", merchantIsolationList);
        resultMap.put("inconformityUser", inconformityUser);

        resultMap.put("unallowedMobiles", unallowedMobiles);
        resultMap.put("unallowedUsers", unallowedUsers);

        return resultMap;
    }

    // 赠送优惠券，处理未注册用户
    @Override
    public List<MobilePhone> sendCouponForUnregisteredWithTxNew(CouponVO couponVO, Long generateBatchId, Long currentUserId,
                                                                Long companyId, Date startDate, Date endDate, BigDecimal couponValue, List<MobilePhone> allowedMobiles,
                                                                Map<String, UserInfoVO> mobileUserInfoMap, String currentUserName) {
        // When the scope holds only the old-user marker, every number here is logged as
        // nonconforming and nothing is sent, because these numbers had no user id at check time.
        // Otherwise each number gets a UserInfoVO, either the one in mobileUserInfoMap or a new
        // one with only the phone and amount, so that buildCouponUserPos finds an entry for every
        // coupon's bound phone. The list comes back unchanged in every case.
        List<Integer> userScopeList = couponVO.getUserScopeList();
        if (userScopeList != null && userScopeList.contains(BackCouponConstant.USER_TYPE_LIMIT_OLD) && userScopeList.size() == 1) {
            writeSendLogs(companyId, currentUserId, allowedMobiles, generateBatchId, 1, CouponSendStatusEnum.COUPON_LOG_ARCHIVE_RESULT_TYPE_INCONFORMITY_USER.getIndex(), currentUserName);
        } else if (allowedMobiles.size() > 0) {
            List<UserInfoVO> allowedUserInfoVoList = new ArrayList<>();
            for (MobilePhone mobile : allowedMobiles) {
                UserInfoVO userInfoVO = mobileUserInfoMap.get(mobile.getMobilePhone());
                if (userInfoVO != null) {// 极端情况,用户在这期间注册
                    userInfoVO.setCouponAmount(Integer.parseInt(mobile.getAmount()));
                    allowedUserInfoVoList.add(userInfoVO);
                } else {// 没有userid,但是需要生成记录
                    UserInfoVO newUserInfo = new UserInfoVO();
                    newUserInfo.setTelphone(mobile.getMobilePhone());
                    newUserInfo.setCouponAmount(Integer.parseInt(mobile.getAmount()));
                    allowedUserInfoVoList.add(newUserInfo);
                }
            }
            generateCouponBatch(couponVO, generateBatchId, currentUserId, companyId, startDate, endDate, couponValue, allowedMobiles, allowedUserInfoVoList);
            writeSendLogs(companyId, currentUserId, allowedMobiles, generateBatchId, 0, CouponSendStatusEnum.COUPON_LOG_ARCHIVE_RESULT_TYPE_SUCCESS.getIndex(), currentUserName);
        }
        return allowedMobiles;
    }

    // 赠送优惠券，处理已注册用户
    @Override
    public List<MobilePhone> sendCouponForRegisteredWithTxNew(CouponVO couponVO, Long generateBatchId, Long currentUserId,
                                                              Long companyId, Date startDate, Date endDate, BigDecimal couponValue, List<Long> allowedUsers,
                                                              Map<Long, UserInfoVO> existedUserIdUserMap, String currentUserName) {
        // Sends to one batch of registered user ids. The scope filter applies only when the scope
        // list lacks the old or the new marker; with both present, every user is valid. Users
        // found in existedUserIdUserMap get one coupon per requested unit and a success log row.
        // Ids missing from the map get a placeholder with only the user id and no phone, so no
        // coupon is built for them. Rule counts are then updated for all validated users, and
        // users who fail the scope are logged as nonconforming. Returns the numbers that were
        // sent.
        List<Integer> userScopeList = couponVO.getUserScopeList();
        List<MobilePhone> mobiles = new ArrayList<>();
        if (allowedUsers.size() > 0) {
            List<Long> validatedUsers = new ArrayList<>();
            List<Long> unqualifiedUsers = new ArrayList<>();
            // 新老用户范围未全选时，按范围校验已注册用户
            if (userScopeList != null && (!userScopeList.contains(BackCouponConstant.USER_TYPE_LIMIT_OLD) || !userScopeList.contains(BackCouponConstant.USER_TYPE_LIMIT_NEW))) {
                Map resultMap = filterUsersByScope(allowedUsers, userScopeList);
                validatedUsers = (List<Long>) resultMap.get("allow");
                unqualifiedUsers = (List<Long>) resultMap.get("notAllow");
            } else {
                validatedUsers.addAll(allowedUsers);
            }

            List<UserInfoVO> allowedUserInfoVoList = new ArrayList<>();
            for (Long userId : validatedUsers) {
                UserInfoVO userInfoVO = existedUserIdUserMap.get(userId);
                if (userInfoVO != null) {
                    allowedUserInfoVoList.add(userInfoVO);
                    MobilePhone mobilePhone = new MobilePhone();
                    mobilePhone.setAmount(userInfoVO.getCouponAmount().toString());
                    mobilePhone.setMobilePhone(userInfoVO.getTelphone());
                    mobiles.add(mobilePhone);
                } else {
                    UserInfoVO newUserInfo = new UserInfoVO();
                    newUserInfo.setUserId(userId);
                    allowedUserInfoVoList.add(newUserInfo);
                }
            }

            generateCouponBatch(couponVO, generateBatchId, currentUserId, companyId, startDate, endDate, couponValue, mobiles, allowedUserInfoVoList);
            //添加新老用户规则已领取数量
            couponWriteManage.couponUserRuleGenerateBatch1WithTx(couponVO.getId(), validatedUsers, couponVO.getIndividualLimit(), companyId);
            // 记录已领取的记录！
            writeSendLogs(companyId, currentUserId, mobiles, generateBatchId, 0, CouponSendStatusEnum.COUPON_LOG_ARCHIVE_RESULT_TYPE_SUCCESS.getIndex(), currentUserName);
            // Scope rejects are logged after the success rows, under the same batch id but with
            // send status 1.
            List<MobilePhone> banMobiles = new ArrayList<>();
            // 不合格用户记录
            for (Long userId : unqualifiedUsers) {
                UserInfoVO userInfoVO = existedUserIdUserMap.get(userId);
                if (userInfoVO != null) {
                    MobilePhone mobilePhone = new MobilePhone();
                    mobilePhone.setAmount(userInfoVO.getCouponAmount().toString());
                    mobilePhone.setMobilePhone(userInfoVO.getTelphone());
                    banMobiles.add(mobilePhone);
                }
            }
            writeSendLogs(companyId, currentUserId, banMobiles, generateBatchId, 1, CouponSendStatusEnum.COUPON_LOG_ARCHIVE_RESULT_TYPE_INCONFORMITY_USER.getIndex(), currentUserName);
        }
        return mobiles;
    }

    /**
     * Stores coupons for the given numbers, reloads them, links each coupon to its user by bound
     * phone and stores the links. It then adds the link count to the batch's received total and
     * sends the SMS. Every phone in mobiles needs a matching telphone in allowedUserInfoVoList,
     * because buildCouponUserPos reads the user for each coupon directly.
     */
    public void generateCouponBatch(CouponVO couponVO, Long generateBatchId, Long currentUserId, Long companyId, Date startDate, Date endDate, BigDecimal couponValue, List<MobilePhone> mobiles, List<UserInfoVO> allowedUserInfoVoList) {
        List<CouponPO> couponPoList = generateCoupons(couponVO, companyId, currentUserId, generateBatchId, startDate, endDate, couponValue, mobiles);
        List<CouponUserPO> couponUserPoList = buildCouponUserPos(couponVO.getId(), couponPoList, allowedUserInfoVoList, companyId, currentUserId, couponVO.getCouponGiveRule());

        couponWriteManage.couponUserGenerateBatch1WithTx(couponUserPoList);
        //添加优惠券规则已领取总数

        if (couponUserPoList.size() > 0) {
            // Runs only when links exist. The count added is the number of coupons, not users:
            // e.g. two users with amounts 2 and 3 add 5.
            couponWriteManage.couponUserGenerateBatch1WithTx(generateBatchId, couponVO.getId(), couponUserPoList.size(), companyId);
        }
        // SMS goes out only after both the coupons and the links have been written.
        sendCouponSms(couponPoList, couponUserPoList);
    }

    /**
     * Returns at once for an empty list; otherwise the work runs on the import thread pool and
     * this method does not wait for it. Example: 10 numbers on 3 threads give batchNum 3 and
     * slices [0,3), [3,6) and [6,10), where the last slice takes the remainder. Slices are subList
     * views of mobilePhoneObjs, so the caller must not structurally change that list while the
     * tasks run.
     */
    @Override
    /**
     * 赠送优惠券,由于涉及到红包券，金额计算有一定时效性，故尽量缩短计算到赠送的频率
     */
    public void sendCoupon(CouponVO couponVO, Long generateBatchId, List mobilePhoneObjs, Long currentUserId, Long companyId, String currentUserName, Map<String, UserInfoVO> userInfoMap) {
        if (Collections3.isEmpty(mobilePhoneObjs)) {
            return;
        }
        int size = mobilePhoneObjs.size();
        logger.info("本次处理手机号条数共：" + size);
        int threadSize = ThreadPoolManageUtils.getDefaultThreadsNumBySize(size);//线程数
        logger.info("预计生成线程数：" + threadSize);
        int batchNum = size / threadSize;
        for (int i = 0; i < threadSize; i++) {
            logger.info("开启线程发劵===============");
            List currentList;
            if (i == threadSize - 1) {
                currentList = mobilePhoneObjs.subList(i * batchNum, size);
            } else {
                currentList = mobilePhoneObjs.subList(i * batchNum, (i + 1) * batchNum);
            }
            if (Collections3.isEmpty(currentList)) {
                break; //防止切分时发生越界
            }
            ThreadPoolManageUtils.getImportSendCouponsThreadPool().submit(new Runnable() {
                @Override
                public void run() {
                    InputDTO<List> listVos = InputDTOBuilder.build(currentList);
                    // Each slice is handed to ParamInBatchUtils under the data key with a size of
                    // 100. Every callback input is validated and sent separately, and the
                    // callback's return value is not used.
                    ParamInBatchUtils.commonParamInBatch("data", 100, listVos, new PageCallBack() {
                        @Override
                        public List<Integer> doRequest(InputDTO input) {
                            List mobiles = (List) input.getData();
                            validateAndSendCoupons(couponVO, generateBatchId, mobiles, currentUserId, companyId, currentUserName, userInfoMap);
                            return null;
                        }
                    });
                }
            });
        }

    }

    /**
     * Runs both check stages on one chunk, logs each rejected list with send status 1 and its own
     * result type, and dispatches the rest: numbers without a user id first, then registered
     * users. The finally block updates the batch's record count and send status after every chunk,
     * even when a check throws, e.g. for a zero coupon value or an expired theme.
     */
    private void validateAndSendCoupons(CouponVO couponVO, Long generateBatchId, List mobilePhoneObjs, Long currentUserId, Long companyId, String currentUserName, Map<String, UserInfoVO> userInfoMap) {
        try {

            /** 校验券活动的信息部分*/
            boolean hasException = false;
            Map<String, Object> checkCouponPhoneValidityMap = new HashMap<>();
            // The coupon value is computed here for each chunk, so for random-amount themes
            // different chunks can get different values, while all coupons within one chunk share
            // the same value.
            checkCouponPhoneValidityMap = checkCouponPhoneValidity(couponVO, mobilePhoneObjs);

            // step1. 校验手机号格式
            List<MobilePhone> numberFormatErrorList = (List<MobilePhone>) checkCouponPhoneValidityMap.get("numberFormatErrorList");
            writeSendLogs(companyId, currentUserId, numberFormatErrorList, generateBatchId, 1, CouponSendStatusEnum.COUPON_LOG_ARCHIVE_RESULT_TYPE_NUMBER_FORMAT_INCONSISTENCY.getIndex(), currentUserName);

            // step2. 校验发卷份数
            List<MobilePhone> couponAmountErrorList = (List<MobilePhone>) checkCouponPhoneValidityMap.get("couponAmountErrorList");
            writeSendLogs(companyId, currentUserId, couponAmountErrorList, generateBatchId, 1, CouponSendStatusEnum.COUPON_LOG_ARCHIVE_RESULT_TYPE_NOT_POSITIVE_INTEGER.getIndex(), currentUserName);

            // step3. 校验号码是否重复
            List<MobilePhone> numberRepeatErrorList = (List<MobilePhone>) checkCouponPhoneValidityMap.get("numberRepeatErrorList");
            writeSendLogs(companyId, currentUserId, numberRepeatErrorList, generateBatchId, 1, CouponSendStatusEnum.COUPON_LOG_ARCHIVE_RESULT_TYPE_NUMBER_REPEAT.getIndex(), currentUserName);

            // step4. 校验手机号是否为空
            List<MobilePhone> numberIsNull = (List<MobilePhone>) checkCouponPhoneValidityMap.get("numberIsNull");
            writeSendLogs(companyId, currentUserId, numberIsNull, generateBatchId, 1, CouponSendStatusEnum.COUPON_LOG_ARCHIVE_RESULT_TYPE_PHONE_IS_NULL.getIndex(), currentUserName);

            // step5. 记录券中心根据个人×日限制算出剩余可发放份数不够的手机号
            List<MobilePhone> couponAmountOverLimitList = (List<MobilePhone>) checkCouponPhoneValidityMap.get("couponAmountOverLimitList");
            writeSendLogs(companyId, currentUserId, couponAmountOverLimitList, generateBatchId, 1, CouponSendStatusEnum.COUPON_LOG_ARCHIVE_RESULT_TYPE_COUPON_COUNT_OVERLIMIT.getIndex(), currentUserName);

            // 其中包含了该券的一些配置信息
            Date startDate = (Date) checkCouponPhoneValidityMap.get("startDate");
            Date endDate = (Date) checkCouponPhoneValidityMap.get("endDate");

            List<MobilePhone> trueMobile = (List<MobilePhone>) checkCouponPhoneValidityMap.get("trueMobile");
            BigDecimal couponValue = (BigDecimal) checkCouponPhoneValidityMap.get("couponValue");


            // If no number survives the first stage, the user checks and sending are skipped, but
            // the finally block still runs.
            if (trueMobile.isEmpty() || hasException) return;

            /**校验用户参与资格部分*/
            Map<String, Object> checkCouponUserQualificationMap = new HashMap<>();
            checkCouponUserQualificationMap = checkCouponUserQualification(couponVO, trueMobile, companyId, userInfoMap);

            // step1 过滤商家过滤的用户
            List<MobilePhone> merchantIsolationList = (List<MobilePhone>) checkCouponUserQualificationMap.get("merchantIsolationList");
            writeSendLogs(companyId, currentUserId, merchantIsolationList, generateBatchId, 1, CouponSendStatusEnum.COUPON_LOG_ARCHIVE_RESULT_TYPE_MERCHANTISOLATION.getIndex(), currentUserName);

            // step2 过滤不符合会员类型等级限制的用户
            List<MobilePhone> inconformityUser = (List<MobilePhone>) checkCouponUserQualificationMap.get("inconformityUser");
            writeSendLogs(companyId, currentUserId, inconformityUser, generateBatchId, 1, CouponSendStatusEnum.COUPON_LOG_ARCHIVE_RESULT_TYPE_INCONFORMITY_USER.getIndex(), currentUserName);

            // step3 过滤超过领劵份数限制的未登录用户
            List<MobilePhone> unallowedMobiles = (List<MobilePhone>) checkCouponUserQualificationMap.get("unallowedMobiles");
            writeSendLogs(companyId, currentUserId, unallowedMobiles, generateBatchId, 1, CouponSendStatusEnum.COUPON_LOG_ARCHIVE_RESULT_TYPE_UNALLOWED.getIndex(), currentUserName);

            // step4 过滤超过领劵份数限制的已登录用户
            List<MobilePhone> unallowedUsers = (List<MobilePhone>) checkCouponUserQualificationMap.get("unallowedUsers");
            writeSendLogs(companyId, currentUserId, unallowedUsers, generateBatchId, 1, CouponSendStatusEnum.COUPON_LOG_ARCHIVE_RESULT_TYPE_UNALLOWED.getIndex(), currentUserName);

            if (hasException) return;

            // These four entries come from checkCouponUserQualification under fixed keys; phones
            // and user ids are kept apart because the two send paths take different element types.
            List<MobilePhone> allowedMobiles = (List<MobilePhone>) checkCouponUserQualificationMap.get("allowedMobiles");
            Map<String, UserInfoVO> mobileUserInfoMap = (Map<String, UserInfoVO>) checkCouponUserQualificationMap.get("mobileUserInfoMap");

            List<Long> allowedUsers = (List<Long>) checkCouponUserQualificationMap.get("allowedUsers");
            Map<Long, UserInfoVO> existedUserIdUserMap = (Map<Long, UserInfoVO>) checkCouponUserQualificationMap.get("existedUserIdUserMap");
            /**区分未注册用户与已注册用户的发劵逻辑*/

            String sendType = "sendCouponForUnregisteredWithTxNew";
            dispatchCouponSend(sendType, couponVO, generateBatchId, currentUserId, companyId, startDate, endDate, couponValue, allowedMobiles, mobileUserInfoMap, currentUserName);

            sendType = "sendCouponForRegisteredWithTxNew";
            dispatchCouponSend(sendType, couponVO, generateBatchId, currentUserId, companyId, startDate, endDate, couponValue, allowedUsers, existedUserIdUserMap, currentUserName);

        } finally {
            // Runs once for each chunk processed, so with several chunks the count and status of
            // the same batch id are updated several times.
            couponWriteManage.updateSendingRecordCount1WithTx(generateBatchId);
            couponWriteManage.updateSendCouponStatus1WithTx(generateBatchId);
        }
    }

    // 拆分手机号列表发放优惠券
    public void dispatchCouponSend(String sendType, CouponVO couponVO, Long generateBatchId, Long currentUserId, Long companyId, Date startDate, Date endDate, BigDecimal couponValue, List allowedMobiles, Map mobileUserInfoMap, String currentUserName) {
        // 切分发券手机号列表
        Long couponAvailableQuantity = getAvailableCouponQuantity(couponVO.getId(), companyId);
        // Example: with 7 coupons left the batch size is 3, and with 1 left it is 1. When 0 are
        // left the loop below never runs and every mobile is logged as over limit. The quantity is
        // read again after each batch, so the batch size and loop condition follow it.
        int batchNum = couponAvailableQuantity == 1 ? 1 : couponAvailableQuantity.intValue() / 2;

        // Stops when either the list or the stock runs out; a null quantity from the stock query
        // is not handled here.
        while (allowedMobiles.size() > 0 && couponAvailableQuantity > 0) {
            logger.info(sendType + "开始循环发劵，手机号列表长度：" + allowedMobiles.size());
            // The batch is a subList view of the current list, passed to the send method, which
            // only reads it.
            List sendMobileTmp = allowedMobiles.subList(0, allowedMobiles.size() < batchNum ? allowedMobiles.size() : batchNum);
            // Calling through the container bean instead of this lets any Spring proxy around the
            // send methods apply to each batch separately.
            if ("sendCouponForUnregisteredWithTxNew".equals(sendType)) {
                ((SendCouponManage) SpringBeanHolder.getBean("sendCouponManage")).sendCouponForUnregisteredWithTxNew(couponVO, generateBatchId, currentUserId, companyId, startDate, endDate, couponValue, sendMobileTmp, mobileUserInfoMap, currentUserName);
            } else if ("sendCouponForRegisteredWithTxNew".equals(sendType)) {
                ((SendCouponManage) SpringBeanHolder.getBean("sendCouponManage")).sendCouponForRegisteredWithTxNew(couponVO, generateBatchId, currentUserId, companyId, startDate, endDate, couponValue, sendMobileTmp, mobileUserInfoMap, currentUserName);
            }
            // Drops the sent batch by taking the rest of the list as a new view, e.g. 10 entries
            // with batchNum 3 leave 7.
            allowedMobiles = allowedMobiles.subList(allowedMobiles.size() < batchNum ? allowedMobiles.size() : batchNum, allowedMobiles.size());
            couponAvailableQuantity = getAvailableCouponQuantity(couponVO.getId(), companyId);
            batchNum = couponAvailableQuantity == 1 ? 1 : couponAvailableQuantity.intValue() / 2;
        }
        // Whatever remains once the stock reaches zero is logged as over limit with a null user
        // name; lists of user ids are turned into phone entries first.
        if (allowedMobiles.size() > 0) {// 剩余的记入日志
            List<MobilePhone> mobilePhones = toMobilePhones(allowedMobiles, mobileUserInfoMap);
            writeSendLogs(companyId, currentUserId, mobilePhones, generateBatchId, 1, CouponSendStatusEnum.COUPON_LOG_ARCHIVE_RESULT_TYPE_COUPON_COUNT_OVERLIMIT.getIndex(), null);
        }
    }

    /**
     * Turns a leftover list into phone entries for logging. If the first element is a MobilePhone,
     * the whole list is copied as is and returned at once. Long elements are looked up as user ids
     * in the map and kept only if found, and other elements are skipped. A null list or map gives
     * an empty list.
     */
    public List<MobilePhone> toMobilePhones(List allowedMobiles, Map mobileUserInfoMap) {
        List<MobilePhone> mobilePhones = new ArrayList<>();
        if (allowedMobiles == null || mobileUserInfoMap == null) {
            return mobilePhones;
        }
        for (Object allowObj : allowedMobiles) {
            if ("com.calvatro.back.coupon.business.write.manage.springbatch.MobilePhone".equals(allowObj.getClass().getName())) {
                mobilePhones.addAll(allowedMobiles);
                return mobilePhones;
            }
            if ("java.lang.Long".equals(allowObj.getClass().getName())) {
                UserInfoVO userInfoVO = (UserInfoVO) mobileUserInfoMap.get(allowObj);
                if (userInfoVO != null) {
                    MobilePhone mobilePhone = new MobilePhone();
                    mobilePhone.setMobilePhone(userInfoVO.getTelphone());
                    mobilePhone.setAmount(userInfoVO.getCouponAmount().toString());
                    mobilePhones.add(mobilePhone);
                }
            }

        }
        return mobilePhones;
    }


    /**
     * Writes one archive row per element in a single batch call. Each row has a new id, the given
     * status and result type, refId set to the batch id, refType 2, logType 1 and actionType 0.
     * MobilePhone elements log their number and count, String elements log themselves with count
     * 1, and other types get no number or count. A null or empty list writes nothing.
     */
    public void writeSendLogs(Long companyId, Long currentUserId, List mobilePhones, Long generateBatchId, int sendStatus, int resultType, String currentUserName) {
        CouponLogArchivePO couponLogArchivePo;
        if (mobilePhones != null && mobilePhones.size() > 0) {
            List<CouponLogArchivePO> couponPoList = new ArrayList<>();
            for (Object mobilePhoneObj : mobilePhones) {
                couponLogArchivePo = new CouponLogArchivePO();
                couponLogArchivePo.setId(SEQUtil.getUUID("back-promotion"));
                couponLogArchivePo.setSendStatus(sendStatus);
                couponLogArchivePo.setResultType(resultType);
                couponLogArchivePo.setRefId(generateBatchId);
                couponLogArchivePo.setOperator(currentUserId);
                couponLogArchivePo.setRefType(2);
                couponLogArchivePo.setLogType(1);
                couponLogArchivePo.setCreateTime(new Date());
                couponLogArchivePo.setOperateTime(new Date());
                couponLogArchivePo.setCompanyId(companyId);
                couponLogArchivePo.setIsDeleted(0);
                couponLogArchivePo.setCreateUserid(currentUserId);
                couponLogArchivePo.setCreateUsername(currentUserName);
                couponLogArchivePo.setActionType(0);
                if ("com.calvatro.back.coupon.business.write.manage.springbatch.MobilePhone".equals(mobilePhoneObj.getClass().getName())) {
                    MobilePhone mobilePhone = (MobilePhone) mobilePhoneObj;
                    couponLogArchivePo.setReciveNo(mobilePhone.getMobilePhone());
                    // The count is skipped for the not-a-positive-integer and phone-is-null result
                    // types, whose amounts may be blank or non-numeric and would make
                    // Integer.valueOf fail. Otherwise a null amount counts as 1.
                    if (CouponSendStatusEnum.COUPON_LOG_ARCHIVE_RESULT_TYPE_NOT_POSITIVE_INTEGER.getIndex() != resultType &&
                            CouponSendStatusEnum.COUPON_LOG_ARCHIVE_RESULT_TYPE_PHONE_IS_NULL.getIndex() != resultType) {
                        couponLogArchivePo.setCouponCount((mobilePhone.getAmount() == null) ? 1 : Integer.valueOf(mobilePhone.getAmount()));
                    }
                } else if ("java.lang.String".equals(mobilePhoneObj.getClass().getName())) {
                    couponLogArchivePo.setReciveNo(mobilePhoneObj.toString());
                    couponLogArchivePo.setCouponCount(1);
                }
                couponPoList.add(couponLogArchivePo);
            }
            couponWriteManage.batchSendCouponLog1WithTx(couponPoList);
        }
    }

    /**
     * Queries the theme's remaining quantity with status fixed to 4; dispatchCouponSend calls this
     * before each batch to size it.
     */
    public Long getAvailableCouponQuantity(Long couponThemeId, Long companyId) {
        Map<String, Object> params = new HashMap<>();
        params.put("ID", couponThemeId);
        params.put("status", 4);
        params.put("companyId", companyId);
        Long couponAvailableQuantity = couponThemeDAO.queryCouponAvailableQuantity(params);
        return couponAvailableQuantity;
    }


    /**
     * Splits users with the new-customer check when the scope holds a single marker: new-only
     * keeps new customers and old-only keeps the rest. With any other scope list, a user lands in
     * neither result list.
     */
    private Map filterUsersByScope(List<Long> users, List<Integer> userScopeList) {
        Map result = new HashMap();
        List<Long> allow = new ArrayList<Long>();
        List<Long> notAllow = new ArrayList<Long>();

        for (Long userId : users) {
            Boolean newCustomerFlg = null;
            try {
                newCustomerFlg = mktFilterRuleManage.newCustomerCheck(userId);
            } catch (Exception e) {
                OdyExceptionFactory.log(e);
                logger.error("发券新用户验证异常：" + e.getMessage(), e);
            }
            if (userScopeList.contains(BackCouponConstant.USER_TYPE_LIMIT_NEW) && userScopeList.size() == 1) {
                logger.info("新老用户限制为仅限新用户");
                if (!newCustomerFlg) {
                    notAllow.add(userId);
                } else {
                    allow.add(userId);
                }
            } else if (userScopeList.contains(BackCouponConstant.USER_TYPE_LIMIT_OLD) && userScopeList.size() == 1) {
                logger.info("新老用户限制为仅限老用户");
                if (newCustomerFlg) {
                    notAllow.add(userId);
                } else {
                    allow.add(userId);
                }
            } else {
                logger.warn("新老用户限制为" + userScopeList);
            }
        }
        result.put("notAllow", notAllow);
        result.put("allow", allow);
        return result;
    }


    //查询单张券是否不限制每人限领数量
    private boolean isUnlimited(Integer individualLimit) {
        // Null and zero both mean no personal limit, and checkCouponUserQualification then skips
        // both received-count filters.
        return individualLimit == null || individualLimit == 0 ? true : false;
    }

    /**
     * @param mobileList      手机号列表
     * @param couponThemeId   券活动id
     * @param individualLimit 单张券的个人限领数量
     * @return 对已领取用户的查询
     */
    private Map filterMobilesByLimit(List<MobilePhone> mobileList, Long couponThemeId, Long companyId, Integer individualLimit) {
        // Compares only the count already received with the limit, not the amount requested. With
        // a limit of 2, a number that has received 1 passes and one that has received 2 is
        // blocked. Numbers with no count row are allowed, and so is every number when the query
        // returns nothing. Empty input returns two empty lists.
        Map resultMap = new HashMap();
        List<MobilePhone> allowedMobiles = new ArrayList<>();
        List<MobilePhone> unallowedMobiles = new ArrayList<>();
        if (!mobileList.isEmpty()) {
            //已领取数量
            Map<String, Object> params = Maps.newHashMap();
            params.put("couponThemeId", couponThemeId);
            params.put("cellNos", Collections3.extractToList(mobileList, "mobilePhone"));
            params.put("companyId", companyId);
            params.put("isDeleted", 0);
            List<CouponUserCountVO> couponUserCountVoList = couponUserDAO.getCouponUserCount(params);
            if (couponUserCountVoList != null && !couponUserCountVoList.isEmpty()) {

                Integer total;
                Map<String, Integer> mobileCouponCountMap = new HashMap<>();
                for (CouponUserCountVO couponUserCountVO : couponUserCountVoList) {
                    mobileCouponCountMap.put(couponUserCountVO.getCellNo(), couponUserCountVO.getTotal());
                }

                for (MobilePhone mobile : mobileList) {
                    total = mobileCouponCountMap.get(mobile.getMobilePhone());
                    if (total != null && total >= individualLimit) {
                        unallowedMobiles.add(mobile);
                    } else {
                        allowedMobiles.add(mobile);
                    }
                }

            } else {
                allowedMobiles.addAll(mobileList);
            }

        }
        resultMap.put("unallowedMobiles", unallowedMobiles);
        resultMap.put("allowedMobiles", allowedMobiles);
        return resultMap;
    }

    // 对已注册的用户按已领取数量过滤
    private Map filterUsersByDrawLimit(List<Long> userList, Long couponThemeId, Long companyId) {
        // Uses each stored rule row's own draw limit rather than the theme's personal limit: a
        // user is blocked once the drawn coupons reach that row's limit, e.g. 3 drawn of 3. Users
        // without a rule row are allowed, and so is every user when no rows match.
        Map resultMap = new HashMap();
        List<Long> allowedUsers = new ArrayList<>();
        List<Long> unallowedUsers = new ArrayList<>();
        if (!userList.isEmpty()) {
            //已领取数量
            CouponUserRulePOExample couponUserRulePoExample = new CouponUserRulePOExample();
            couponUserRulePoExample.createCriteria().andThemeIdEqualTo(couponThemeId).andUserIdIn(userList).andCompanyIdEqualTo(companyId);
            List<CouponUserRulePO> couponUserRulePoList = null;
            couponUserRulePoList = couponUserRuleDAO.selectByExample(couponUserRulePoExample);
            if (couponUserRulePoList != null && !couponUserRulePoList.isEmpty()) {

                Map<Long, CouponUserRulePO> mobileCouponCountMap = new HashMap<>();
                for (CouponUserRulePO couponUserRulePo : couponUserRulePoList) {
                    mobileCouponCountMap.put(couponUserRulePo.getUserId(), couponUserRulePo);
                }
                CouponUserRulePO couponUserRulePo;
                for (Long userId : userList) {
                    couponUserRulePo = mobileCouponCountMap.get(userId);
                    if (couponUserRulePo != null && couponUserRulePo.getDrawedCoupons() >= couponUserRulePo.getUserDrawLimit()) {
                        unallowedUsers.add(userId);
                    } else {
                        allowedUsers.add(userId);
                    }
                }

            } else {
                allowedUsers.addAll(userList);
            }
        }
        resultMap.put("allowedUsers", allowedUsers);
        resultMap.put("unallowedUsers", unallowedUsers);
        return resultMap;
    }


    /**
     * Value per discount type: 1 uses the discount truncated to an integer, 0 uses the fixed
     * amount, and 2 picks a random whole amount from the minimum up to but excluding the maximum,
     * e.g. 5 and 10 give 5 to 9. When the minimum equals the maximum, type 2 returns the minimum.
     * Any other type leaves zero, which both callers reject with a business exception.
     */
    private BigDecimal calculateCouponValue(CouponVO couponVO) {
        BigDecimal couponValue = new BigDecimal(0);
        Integer couponDiscountType = couponVO.getCouponDiscountType();
        if (couponDiscountType == 1) {// 折扣优惠
            couponValue = new BigDecimal(couponVO.getCouponDiscount().intValue());
        } else if (couponDiscountType == 0) {
            couponValue = couponVO.getCouponAmount();
        } else if (couponDiscountType == 2) {
            int min = couponVO.getCouponAmount().intValue();
            int max = couponVO.getCouponAmountExt().intValue();
            int value = min + (int) (Math.random() * (max - min));
            couponValue = new BigDecimal(value);
        }
        return couponValue;
    }

    /**
     * Builds and stores the coupons, then reads them back by the encrypted codes collected in
     * couponCodeList, limited to the company's rows that are not deleted. Callers therefore work
     * with the stored rows, and buildCouponUserPos relies on their bindTel.
     */
    private List<CouponPO> generateCoupons(CouponVO couponVO, Long companyId, Long currentUserId, Long generateBatchId,
                                           Date startDate, Date endDate, BigDecimal couponValue, List<MobilePhone> mobiles) {
        // step2. 生产优惠券
        List<String> couponCodeList = new ArrayList<>();
        List<CouponPO> couponPoList = buildCouponPos(couponVO, companyId, currentUserId, generateBatchId, startDate, endDate, couponValue, mobiles, couponCodeList);
        couponWriteManage.couponGenerateBatch1WithTx(couponPoList);

        CouponPOExample couponPoExample = new CouponPOExample();
        couponPoExample.createCriteria().andCouponCodeIn(couponCodeList).andIsDeletedEqualTo(0)
                .andCompanyIdEqualTo(companyId);
        List<CouponPO> resultList = couponDAO.selectByExample(couponPoExample);
        return resultList;
    }

    /**
     * Creates one coupon per unit of the amount, e.g. amount 3 gives three coupons bound to that
     * phone and amount 0 gives none. Each code is the theme's prefix, when set, followed by a
     * generated code, and is encrypted before storing. The encrypted form is both saved and added
     * to couponCodeList so generateCoupons can reload the rows. Source falls back to 1 when the
     * theme has no give rule.
     */
    private List<CouponPO> buildCouponPos(CouponVO themePo, Long companyId, Long userId, Long generateBatchId, Date startDate, Date endDate, BigDecimal couponValue, List<MobilePhone> mobiles, List<String> couponCodeList) {
        List<CouponPO> couponPoList = new ArrayList<>();
        for (MobilePhone mobile : mobiles) {
            for (int i = 0; i < Integer.parseInt(mobile.getAmount()); i++) {
                CouponPO po = new CouponPO();
                po.setId(SEQUtil.getUUID());
                po.setCouponThemeId(themePo.getId());
                po.setThemeType(themePo.getThemeType());
                po.setThemeTitle(themePo.getThemeTitle());
                po.setApplicablePlatform(themePo.getApplicablePlatform());
                po.setCouponType(themePo.getCouponType());
                po.setStartTime(startDate);
                po.setEndTime(endDate);
                po.setBindTime(new Date());
                po.setStatus(1);
                po.setCouponPrefix(themePo.getCouponPrefix());
                String couponCode = null;
                if (po.getCouponPrefix() == null) {
                    couponCode = CodeUtil.generateCouponCode();
                } else {
                    couponCode = po.getCouponPrefix() + CodeUtil.generateCouponCode();
                }
                couponCode = AESPromotionUtil.encrypt(couponCode);
                po.setCouponCode(couponCode);
                couponCodeList.add(couponCode);
                po.setCouponValue(couponValue);
                po.setCouponDiscountType(themePo.getCouponDiscountType());
                po.setUseLimit(themePo.getUseLimit());
                po.setOrderUseLimit(themePo.getOrderUseLimit());
                po.setAutoMatch(1);
                if (themePo.getCouponGiveRule() != null) {
                    po.setSource(themePo.getCouponGiveRule());
                } else {
                    po.setSource(1);
                }
                po.setSourceRef(generateBatchId);
                po.setCouponPicUrl(themePo.getCouponPicUrl());
                po.setCompanyId(companyId);
                po.setCreateUserid(userId);
                po.setCreateMerchantId(themePo.getCreateMerchantId());
                po.setBindTel(mobile.getMobilePhone());
                couponPoList.add(po);
            }
        }
        return couponPoList;
    }

    /**
     * Links each stored coupon to the user whose telphone equals the coupon's bound phone.
     * Placeholder users without a phone are never matched. The user id is null for numbers without
     * an account, and such a link then holds only the phone. The source is the theme's give rule
     * as passed, without the fallback used on coupons.
     */
    private List<CouponUserPO> buildCouponUserPos(Long id, List<CouponPO> couponPoList, List<UserInfoVO> userInfoList, Long companyId, Long createUserid, Integer source) {
        List<CouponUserPO> couponUserPoList = new ArrayList<>();
        Map<String, UserInfoVO> userInfoMap = Collections3.extractToMap(userInfoList, "telphone");
        for (CouponPO couponPo : couponPoList) {
            UserInfoVO userInfoVO = userInfoMap.get(couponPo.getBindTel());
            CouponUserPO couponUserPo = new CouponUserPO();
            couponUserPo.setId(SEQUtil.getUUID("back-promotion"));
            couponUserPo.setCouponThemeId(id);
            couponUserPo.setCouponId(couponPo.getId());
            couponUserPo.setStatus(1);
            couponUserPo.setUserId(userInfoVO.getUserId());
            couponUserPo.setCellNo(userInfoVO.getTelphone());
            couponUserPo.setCompanyId(companyId);
            couponUserPo.setCreateUserid(createUserid);
            couponUserPo.setSource(source);
            couponUserPoList.add(couponUserPo);
        }
        return couponUserPoList;
    }

    /**
     * Sends one birthday coupon to each listed user with a valid mobile, using the company from
     * SystemContext and operator id -1. Unlike sendCoupon, it runs in the caller's thread, skips
     * the limit, stock and scope checks, writes no send log rows and does not update the batch
     * status. Invalid numbers are dropped without any record.
     */
    @Override
    public void sendBirthCoupon(CouponVO couponVO, Long generateBatchId, List<SendUserDTO> sendUserDtoList) {
        Long companyId = SystemContext.getCompanyId();
        Long currentUserId = -1L;
        Long couponThemeId = couponVO.getId();

        // 计算金额
        BigDecimal couponValue = calculateCouponValue(couponVO);

        if (couponValue.compareTo(new BigDecimal(0)) == 0) {
            logger.error("券金额计算有误！");
            throw OdyExceptionFactory.businessException("050588",new Object[] {});
        }

        Date startDate = null;
        Date endDate = null;
        // 有效期：当天为1号则为本月，否则为下个月的第一天到最后一天
        Calendar cal = Calendar.getInstance();
        int today = cal.get(Calendar.DAY_OF_MONTH);
        Calendar c = Calendar.getInstance();
        if (today == 1) {
            c.add(Calendar.MONTH, 0);
        } else {
            c.add(Calendar.MONTH, 1);
        }
        c.set(Calendar.DAY_OF_MONTH, 1);
        startDate = c.getTime();
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DATE));
        endDate = c.getTime();

        // 校验并整合用户输入
        List<SendUserDTO> trueUser = new ArrayList<>();
        List<MobilePhone> mobiles = new ArrayList<>();
        for (SendUserDTO dto : sendUserDtoList) {
            SendUserDTO one = dto;
            if (ValidateUtil.isMobile(one.getTelPhone())) {
                trueUser.add(one);
                MobilePhone mobilePhone = new MobilePhone();
                mobilePhone.setMobilePhone(one.getTelPhone());
                mobilePhone.setAmount("1");
                mobiles.add(mobilePhone);
            }
        }
        // When no number is valid, nothing is generated: no coupons, links or counts are written.
        if (trueUser.isEmpty()) return;
        int count = 0;
        // 生产优惠券
        List<CouponPO> couponPoList = generateCoupons(couponVO, companyId, currentUserId, generateBatchId, startDate, endDate, couponValue, mobiles);

        Collections3.extractToList(couponPoList, "id");
        // 优惠券绑定用户记录
        List<UserInfoVO> allowedUserInfoVoList = new ArrayList<>();
        // User info is built from the DTOs so that each valid phone carries its own user id;
        // buildCouponUserPos then matches coupons to users by phone.
        for (SendUserDTO sendUserDTO : trueUser) {
            UserInfoVO userInfo = new UserInfoVO();
            userInfo.setUserId(sendUserDTO.getUserId());
            userInfo.setTelphone(sendUserDTO.getTelPhone());
            allowedUserInfoVoList.add(userInfo);
        }
        List<CouponUserPO> couponUserPoList = buildCouponUserPos(couponThemeId, couponPoList, allowedUserInfoVoList, companyId, currentUserId, couponVO.getCouponGiveRule());
        couponWriteManage.couponUserGenerateBatch1WithTx(couponUserPoList);
        count = count + couponUserPoList.size();
        if (count > 0) {
            couponWriteManage.couponUserGenerateBatch1WithTx(generateBatchId, couponThemeId, count, companyId);
        }

        // 消息推送
        sendCouponSms(couponPoList, couponUserPoList);
    }

    /**
     * Maps each coupon id to its theme title, then sends one SMS per coupon-user link with
     * template code SEND_COUPON, the phone as the user name and the title as the coupon name. A
     * user with three coupons gets three messages.
     */
    private void sendCouponSms(List<CouponPO> couponPoList, List<CouponUserPO> couponUserPoList) {
        Map<Long, String> couponNameMap = new HashMap<>();
        couponPoList.forEach(i -> {
            String s = couponNameMap.put(i.getId(), i.getThemeTitle());
        });

        couponUserPoList.forEach(i -> {
            String couponName = couponNameMap.get(i.getCouponId());
            Map<String, String> vars = new HashMap<>();
            vars.put("{用户名}", i.getCellNo());
            vars.put("{优惠券名称}", couponName);
            socialRemoteService.sendSms(i.getUserId(), i.getCellNo(), "SEND_COUPON", vars);
        });
    }
}
