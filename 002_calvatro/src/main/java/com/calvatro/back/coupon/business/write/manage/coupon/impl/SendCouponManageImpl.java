/*
 * Issues coupons of one coupon theme to lists of mobile numbers and writes an archive log row for
 * every outcome under the send batch id. sendCoupon slices the list across pool threads. Each
 * piece runs sendCouponForSingle, which screens format, amount, duplicates and per-phone limits,
 * logs the rejects, prunes the DTO's mobile list and then calls doSendCoupon. doSendCoupon splits
 * the survivors into unregistered mobiles and registered user ids by merchant, member and limit
 * rules, and sendCouponStrategy issues them in chunks sized from the theme's remaining stock.
 * Results pass between these steps in string-keyed maps, and sendBirthCoupon is a separate
 * one-coupon-per-user path.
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
import com.calvatro.back.mkt.factory.SpringBeanFactory;
import com.calvatro.back.osc.OscPageInfoManage;
import com.calvatro.back.promotion.business.common.constant.OscConstant;
import com.calvatro.back.promotion.business.utils.ParamInBatchUtils;
import com.calvatro.back.utils.thread.ThreadPoolManageUtils;
import com.calvatro.basics.common.util.AESPromotionUtil;
import com.calvatro.basics.coupon.business.write.manage.CouponWriteManage;
import com.calvatro.basics.coupon.model.dict.CouponConstant;
import com.calvatro.basics.coupon.model.dto.input.DoSendCouponDTO;
import com.calvatro.basics.coupon.model.dto.input.SendCouponMobile;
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
import com.calvatro.basics.mkt.business.read.manage.MktThemeConfigReadManage;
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
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 优惠券发放
 */
@Service("sendCouponManage")
public class SendCouponManageImpl implements SendCouponManage {

    /**
     * Every write in this class goes through this bean: coupon and coupon-user inserts, per-user
     * draw rules, archive log rows, and the batch's record count and send status updates.
     */
    @Resource(name = "couponWriteManage")
    private CouponWriteManage couponWriteManage;

    /**
     * Used only by sendSms, to send one templated message per coupon-user row.
     */
    @Autowired
    private SocialRemoteService socialRemoteService;

    /**
     * Read only in createCoupons, to load back the coupons just inserted, using their encrypted
     * codes.
     */
    @Resource(name = "couponDAO")
    private CouponDAO couponDAO;

    /**
     * Supplies per-cell-number coupon totals for the theme, which getAllowedMobiles compares with
     * the individual limit.
     */
    @Resource(name = "couponUserDAO")
    private CouponUserDAO couponUserDAO;

    /**
     * Supplies each registered user's draw rule row for the theme; getAllowedUsers compares the
     * drawn count with that row's own draw limit.
     */
    @Resource(name = "couponUserRuleDAO")
    private CouponUserRuleDAO couponUserRuleDAO;

    /**
     * Provides the SendCouponConfig whose merchant-isolation flag decides whether users of another
     * merchant are filtered out.
     */
    @Resource(name = "couponActivityReadManage")
    private CouponActivityReadManage couponActivityReadManage;

    /**
     * Queried for the member type and member level switches, and only when the coupon's source
     * equals OscConstant.Four.
     */
    @Autowired
    private OscPageInfoManage oscPageInfoManage;

    /**
     * Answers the theme's remaining available quantity, which both sizes and stops the chunked
     * sending in sendCouponStrategy.
     */
    @Resource(name = "couponThemeDAO")
    private CouponThemeDAO couponThemeDAO;

    @Resource(name = "mktFilterRuleManage")
    private MktFilterRuleManage mktFilterRuleManage;

    /**
     * Counts coupons already logged per phone for the theme; checkCouponPhoneValidity queries it
     * once without a date and once with today's date.
     */
    @Autowired
    private CouponLogArchiveDAO couponLogArchiveDAO;

    /**
     * Resolves mobiles to user records when the caller passes no prebuilt user map.
     */
    @Autowired
    private UserRemoteService userRemoteService;

    /**
     * Its checkUserType result is compared with 1 and 2 in checkUserTypeLimit to accept or reject
     * a user for a single-scope theme.
     */
    @Autowired
    private MktThemeConfigReadManage mktThemeConfigReadManage;

    Logger logger = LogUtils.getLogger(getClass());

    /**
     * 保存发券当前用户名称
     */
    private String currentUserName;

    /**
     * Screens raw phone entries for one theme and computes the coupon value and validity window
     * used for sending. It throws before any screening when the value check fails or the current
     * time is outside the theme's period. Each entry lands in exactly one bucket, tested in order:
     * empty amount, bad phone format, amount not a non-negative integer, daily or total limit
     * exceeded, repeated phone. Survivors go to trueMobile. All buckets plus startDate, endDate
     * and couponValue are returned under fixed string keys that callers read back.
     */
    public Map<String ,Object> checkCouponPhoneValidity(CouponVO couponVO, List mobilePhones  ){
        //1.有效间检验
        //1.1.计算优惠券金额
        BigDecimal couponValue = getCouponValue(couponVO);
        //1.2.检验优惠券金额计算是否有误
        checkCouponValue(couponVO, couponValue);

        //1.3.优惠券失效处理
        Date now = new Date();
        Date startDate = null;
        Date endDate = null;
        // Both bounds are exclusive, so a send at exactly the start or end instant is rejected
        // too; the exception is thrown before any phone is examined or logged.
        if(!(now.before(couponVO.getEndTime()) && now.after(couponVO.getStartTime()))){
            logger.error("券活动已过期！");
            throw OdyExceptionFactory.businessException("050096");
        }

        // 优惠券有效期计算方式，1：生效期配置，2：生效天数配置
        if (couponVO.getEffdateCalcMethod() == 1) {
            // Calculation method 1 copies the theme's configured window; method 2 starts now and
            // ends effDays later through DateUtil.addDays. Any other method value leaves both
            // dates null, and they are returned as null.
            startDate = couponVO.getStartTimeConfig();
            endDate = couponVO.getEndTimeConfig();
        } else if (couponVO.getEffdateCalcMethod() == 2) {
            int effectDays = couponVO.getEffDays();
            startDate = now;
            endDate = DateUtil.addDays(now, effectDays);
        }

        //2.手机号检验，去除格式错误的、正负数量错误的、重复的手机号
        List<MobilePhone> mobilePhoneList = new ArrayList<MobilePhone>();
        // Only objects whose runtime class is exactly MobilePhone are used as they are, because
        // class names are compared rather than using instanceof; anything else, a subclass
        // included, becomes a MobilePhone whose number is its toString() and whose amount is "1".
        for (Object oneObj : mobilePhones) {
            MobilePhone one = null;
            if(MobilePhone.class.getName().equals(oneObj.getClass().getName())){
                one=(MobilePhone)oneObj;
            }else{
                one=new MobilePhone();
                one.setMobilePhone(oneObj.toString());
                one.setAmount("1");
            }
            mobilePhoneList.add(one);
        }
        List<String> phoneList = Collections3.extractToList(mobilePhoneList, "mobilePhone");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        //用户已发券总量
        Map<String,Object> paramMap = new HashMap<>();
        paramMap.put("phoneList",phoneList);
        paramMap.put("themeId",couponVO.getId());
        // The same parameter map is queried twice: this call runs before dateParam is added and
        // feeds the total-limit check, and the second call, with dateParam set, feeds the daily
        // check. Rows are keyed by their "phone" value and read through "num"; a phone without a
        // row counts as nothing issued yet.
        List<HashMap> couponsOfUserTotalResult = couponLogArchiveDAO.queryCouponsOfUserCurdate(paramMap);
        //对用户优惠券发送总量集合转map
        Map<String,HashMap> couponsOfUserTotalMap = Collections3.extractToMap(couponsOfUserTotalResult, "phone");

        try {
            // Formatting and then parsing with yyyy-MM-dd drops the time of day, so a send at
            // 15:42 queries from midnight of the same day. If parsing fails, the error is only
            // logged, dateParam stays unset, and the second query runs with the same parameters as
            // the first.
            paramMap.put("dateParam",sdf.parse(sdf.format(new Date())));
        } catch (ParseException e) {
            OdyExceptionFactory.log(e);
        }

        List<HashMap> couponsOfUserResult = couponLogArchiveDAO.queryCouponsOfUserCurdate(paramMap);
        //对用户当天优惠券发送量集合转map
        Map<String,HashMap> couponsOfUserMap = Collections3.extractToMap(couponsOfUserResult, "phone");

        List<MobilePhone> trueMobile = new ArrayList<MobilePhone>();
        // Holds phone strings of entries already accepted. Only an entry that passed every earlier
        // check is compared against it, so a rejected first occurrence does not turn a later valid
        // one into a repeat. The first valid occurrence is kept, and later ones go to
        // numberRepeatErrorList.
        List existsMobile = new ArrayList<>();
        List<MobilePhone> numberIsNull = new ArrayList<MobilePhone>();
        List<MobilePhone> numberFormatErrorList = new ArrayList<MobilePhone>();
        List<MobilePhone> numberRepeatErrorList = new ArrayList<MobilePhone>();
        List<MobilePhone> couponAmountErrorList = new ArrayList<>();
        List<MobilePhone> couponAmountOverLimitList = new ArrayList<>();
        for (MobilePhone one : mobilePhoneList) {
            // Checks run in a fixed order and each failure ends with continue, so an entry is
            // counted only under its first failing check. An amount of null or "" is caught here,
            // before the phone is even validated.
            if (one.getAmount() == null || "".equals(one.getAmount())) {
                numberIsNull.add(one);
                continue;
            }
            if (!ValidateUtil.isMobile(one.getMobilePhone())) {
                numberFormatErrorList.add(one);
                continue;
            }
            //对发券数量校验
            if(!ValidateUtil.isInteger(one.getAmount())||Integer.parseInt(one.getAmount())<0){
                // isInteger is evaluated first and || short-circuits, so parseInt only runs on
                // strings it accepts. Zero is not rejected, because only negative amounts fail, so
                // an entry with amount "0" can reach trueMobile.
                couponAmountErrorList.add(one);
                continue;
            }else {
                //检验该用户当天发送次数是否超过每天上限数
                Map couponsOfUser = couponsOfUserMap.get(one.getMobilePhone());
                // This branch handles a phone with no count for today, or a theme without a daily
                // limit. In that case only the requested amount is compared with the limit, and a
                // null limit lets every amount through. For example, a daily limit of 3 rejects an
                // amount of 4 and accepts 3.
                if(couponsOfUser == null || couponsOfUser.get("num") == null || couponVO.getEveryDayLimit() == null){
                    //对每天每人发送数量进行判断，只需要判断上下限界限
                    if(one.getAmount() != null && couponVO.getEveryDayLimit() != null && Integer.parseInt(one.getAmount()) > couponVO.getEveryDayLimit()){
                        couponAmountOverLimitList.add(one);
                        continue;
                    }
                }else{
                    //判断该用户当天发送是否超
                    if(Integer.parseInt(couponsOfUser.get("num").toString()) >= couponVO.getEveryDayLimit() || (couponVO.getEveryDayLimit() - Integer.parseInt(couponsOfUser.get("num").toString()) < Integer.parseInt(one.getAmount()))){
                        couponAmountOverLimitList.add(one);
                        continue;
                    }
                }
                //检验该用户发送次数是否超过总发放上限数
                Map couponsOfUserTotal = couponsOfUserTotalMap.get(one.getMobilePhone());
                // With no total count or no individual limit, today's count is checked against the
                // individual limit when both exist. Otherwise only the amount is compared with the
                // limit, and a null limit accepts any amount. For example, individual limit 5 and
                // amount 6 with no counts is rejected.
                if(couponsOfUserTotal == null || couponsOfUserTotal.get("num") == null || couponVO.getIndividualLimit() == null){
                    //判断是否超过限领
                    if(couponsOfUser != null && couponsOfUser.get("num") != null && couponVO.getIndividualLimit() != null){
                        if(Integer.parseInt(couponsOfUser.get("num").toString()) >= couponVO.getIndividualLimit() || (couponVO.getIndividualLimit() - Integer.parseInt(couponsOfUser.get("num").toString()) < Integer.parseInt(one.getAmount()))){
                            couponAmountOverLimitList.add(one);
                            continue;
                        }
                    }else{
                        //对每个用户发送数量进行判断，只需要判断上下限界限
                        if(one.getAmount() != null && couponVO.getIndividualLimit() != null && Integer.parseInt(one.getAmount()) > couponVO.getIndividualLimit()){
                            couponAmountOverLimitList.add(one);
                            continue;
                        }
                    }
                }else{
                    //判断该用户发送总量是否超
                    if(Integer.parseInt(couponsOfUserTotal.get("num").toString()) >= couponVO.getIndividualLimit() || (couponVO.getIndividualLimit() - Integer.parseInt(couponsOfUserTotal.get("num").toString()) < Integer.parseInt(one.getAmount()))){
                        couponAmountOverLimitList.add(one);
                        continue;
                    }
                }
            } // end 优惠券发送每日限领总量限领

            if (!existsMobile.contains(one.getMobilePhone())) {
                existsMobile.add(one.getMobilePhone());
                trueMobile.add(one);
            } else {
                numberRepeatErrorList.add(one);
            }
        }

        // Callers read this map by key. sendCouponForSingle logs each rejection list under its own
        // result type, while doSendCoupon reads only couponValue, startDate and endDate.
        Map<String ,Object> resultMap = new HashMap<>();
        resultMap.put("startDate",startDate);
        resultMap.put("endDate",endDate);
        resultMap.put("trueMobile",trueMobile);
        resultMap.put("couponValue",couponValue);
        resultMap.put("numberFormatErrorList",numberFormatErrorList); //电话格式不一致错误
        resultMap.put("couponAmountErrorList",couponAmountErrorList); //不是正整数错误
        resultMap.put("numberRepeatErrorList",numberRepeatErrorList); //电话重复错误
        resultMap.put("numberIsNull",numberIsNull);
        resultMap.put("couponAmountOverLimitList",couponAmountOverLimitList);

        return resultMap;
    }

    /**
     * Decides which screened entries may receive coupons. User records come from the caller's map
     * when it is non-empty, otherwise from a remote lookup by mobile. Users of another merchant
     * are removed and returned in their own list, and so are users outside the theme's member
     * types or levels when both member switches are on. The remaining entries split into
     * unregistered mobiles and registered user ids, and each group is checked against the
     * individual limit unless that limit is null or 0. Every list and both user maps are returned
     * under fixed keys.
     */
    public Map<String,Object> checkCouponUserQualification(
            CouponVO couponVO,
            List<MobilePhone> trueMobile,
            Long companyId,
            Map<String, UserInfoVO> userInfoMap){
        // Both switches default to "0", so the member type and level filter runs only when the
        // coupon source equals OscConstant.Four and both configured values read back as "1".
        String needTypeConfig = "0";
        String needLevelConfig = "0";
        if (couponVO.getSource() != null && OscConstant.Four.equals(couponVO.getSource())) {
            needTypeConfig = oscPageInfoManage
                    .getValue("COUPON_MEMBER_TYPE_CONFIG", "1");
            needLevelConfig = oscPageInfoManage
                    .getValue("COUPON_MEMBER_LEVEL_CONFIG", "1");
        }
        Long couponThemeId = couponVO.getId();
        Integer individualLimit = couponVO.getIndividualLimit();
        List<MobilePhone> merchantIsolationList = new ArrayList<MobilePhone>();
        Map<String, UserInfoVO> mobileUserInfoMap = new HashMap<String, UserInfoVO>();
        // Only this page's users are taken from a caller-supplied user map, and entries are removed
        // from that page map below. Otherwise the users are looked up by mobile.
        if(!Collections3.isEmpty(userInfoMap)) {
            for (MobilePhone mobile : trueMobile) {
                UserInfoVO pageUserInfo = userInfoMap.get(mobile.getMobilePhone());
                if (pageUserInfo != null) {
                    mobileUserInfoMap.put(mobile.getMobilePhone(), pageUserInfo);
                }
            }
        } else {
            // The remote result replaces the empty map created above, so the copy and both filters
            // below work on the map this call returns.
            mobileUserInfoMap = userRemoteService.getUserInfoMapByMobiles(trueMobile);
        }
        //过滤前的用户信息备份，用于区分已注册与未注册的手机号
        Map<String, UserInfoVO> mobileUserInfoMapCopy = new HashMap<String, UserInfoVO>(mobileUserInfoMap);
        //3.1商家隔离 start
        SendCouponConfig sendCouponConfig = couponActivityReadManage.getSendCouponConfig();
        logger.warn("判断发券是否要按商家过滤 :"+sendCouponConfig.isMerchantIsolation());
        if (sendCouponConfig.isMerchantIsolation()) {
            Long createMerchantId = couponVO.getCreateMerchantId();//优惠券创建的商家id
            Integer themeType = couponVO.getThemeType();//优惠券类型
            logger.warn("券类型 :" + themeType + "  券商家id：" + createMerchantId);

            // 券类型不为0且有创建商家时才会检验商家
            if (themeType != 0 && createMerchantId != null) {
                // Only themes whose type is not 0 and that have a creating merchant are filtered.
                // Entries are removed through the iterator, as required while walking the entry
                // set; removing from the map directly during the loop would break the iteration.
                Iterator<Map.Entry<String, UserInfoVO>> iterator = mobileUserInfoMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, UserInfoVO> entry = iterator.next();
                    UserInfoVO userInfoVO = entry.getValue();
                    logger.warn("用户所属商家 :" + userInfoVO.getMerchantId() + "  手机用户与商家id对比结果：" + (createMerchantId.equals(userInfoVO.getMerchantId())));
                    if (!createMerchantId.equals(userInfoVO.getMerchantId())) {
                        // The logged amount comes from the user record's couponAmount, not from
                        // the input entry, because only the map entry is at hand here.
                        MobilePhone mobilePhoneitem = new MobilePhone();
                        mobilePhoneitem.setMobilePhone(userInfoVO.getTelphone());
                        mobilePhoneitem.setAmount(userInfoVO.getCouponAmount().toString());
                        merchantIsolationList.add(mobilePhoneitem);
                        // A removed user still has its userId in mobileUserInfoMapCopy, so the
                        // split below counts it neither as unregistered nor as registered, and it
                        // is sent nothing.
                        iterator.remove();
                    }
                }
            }
        }
        //3.1商家隔离 end

        //3.2校验用户是否配置的会员类型/等级 start
        //3.2.1用户不符合会员类型数据list
        List<MobilePhone> inconformityUser = new ArrayList<MobilePhone>();
        // A user stays only when its member type is in memberTypes and its member level is in
        // memberLevels. Failing either check moves it to inconformityUser and removes it from the
        // map, with the same effect on the split below as the merchant filter.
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
        Integer userTypeLimit = couponVO.getUserTypeLimit();
        List<Integer> userScopeList = couponVO.getUserScopeList();

        //3.2.2进行限领/新老客判断
        //3.2.3.1将已注册的用户保存至lsit
        List<Long> existedUserList = new ArrayList<>();
        //3.2.3.2将已注册的用户保存至map
        Map<Long, UserInfoVO> existedUserIdUserMap = new HashMap<Long, UserInfoVO>();
        //3.2.3.3将未注册的手机号保存至list
        List<MobilePhone> userMobileList = new ArrayList<MobilePhone>();
        //分情况封装数据
        UserInfoVO userInfoVO, userInfoVoCopy;
        // The unfiltered copy decides whether a phone is registered, while the filtered map
        // decides whether a registered user is still eligible. A phone unknown to the lookup, or
        // known without a userId, goes to userMobileList even if a filter above dropped it. A
        // registered user dropped by a filter is skipped.
        for (MobilePhone mobile : trueMobile) {
            userInfoVO = mobileUserInfoMap.get(mobile.getMobilePhone());
            //按过滤前的用户信息判断手机号是否已注册
            userInfoVoCopy = mobileUserInfoMapCopy.get(mobile.getMobilePhone());
            if (userInfoVoCopy == null || userInfoVoCopy.getUserId() == null) {
                userMobileList.add(mobile);
            } else if (userInfoVO != null && userInfoVO.getUserId() != null) {
                // The requested amount is written onto the shared user record here; the sending
                // methods and the unallowed-user list below read it back through getCouponAmount.
                userInfoVO.setCouponAmount(Integer.parseInt(mobile.getAmount()));
                existedUserList.add(userInfoVO.getUserId());
                existedUserIdUserMap.put(userInfoVO.getUserId(), userInfoVO);
            }
        }
        List<MobilePhone> allowedMobiles = new ArrayList<MobilePhone>();
        List<MobilePhone> unallowedMobiles = new ArrayList<MobilePhone>();
        List<Long> allowedUsers = new ArrayList<Long>();
        List<MobilePhone> unallowedUsers = new ArrayList<MobilePhone>();

        // A null or 0 individual limit skips both limit queries and admits every unregistered
        // mobile and every registered user.
        if (hasNoLimit(individualLimit)) {
            // 无限领，不验证
            allowedMobiles.addAll(userMobileList);
            allowedUsers.addAll(existedUserList);
        } else {
            // 限领，验证
            //3.2.4未注册的手机号是否满足发券限制条件
            Map resultMap = getAllowedMobiles(userMobileList, couponThemeId, companyId, individualLimit);
            if (resultMap != null && resultMap.size() > 0) {
                unallowedMobiles = (List<MobilePhone>) resultMap.get("unallowedMobiles");
                allowedMobiles = (List<MobilePhone>) resultMap.get("allowedMobiles");
            }

            //3.2.5已注册的用户是否满足发券限制条件
            Map resultUsersMap = getAllowedUsers(existedUserList, couponThemeId, companyId);
            List<Long> unallowedUsersTmp = new ArrayList<>();
            if (resultUsersMap != null && resultUsersMap.size() > 0) {
                unallowedUsersTmp = (List<Long>) resultUsersMap.get("unallowedUsers");
                // Every rejected id came from existedUserList, so it is present in
                // existedUserIdUserMap and carries the couponAmount set above.
                for(Long userid : unallowedUsersTmp){
                    MobilePhone mobilePhoneitem = new MobilePhone();
                    mobilePhoneitem.setMobilePhone(existedUserIdUserMap.get(userid).getTelphone());
                    mobilePhoneitem.setAmount(existedUserIdUserMap.get(userid).getCouponAmount().toString());
                    unallowedUsers.add(mobilePhoneitem);
                }

                allowedUsers = (List<Long>) resultUsersMap.get("allowedUsers");
            }
        }
        Map<String ,Object> resultMap = new HashMap<String ,Object>();
        resultMap.put("allowedMobiles",allowedMobiles); //允许发送电话的集合
        resultMap.put("mobileUserInfoMap",mobileUserInfoMap);
        resultMap.put("allowedUsers",allowedUsers); //允许发送的用户集合
        resultMap.put("existedUserIdUserMap",existedUserIdUserMap);
        resultMap.put("merchantIsolationList",merchantIsolationList); //商家隔离/不允许发送的电话集合
        resultMap.put("inconformityUser",inconformityUser); //不符合会员类型的用户集合
        resultMap.put("unallowedMobiles",unallowedMobiles);
        resultMap.put("unallowedUsers",unallowedUsers); //不允许发送的用户
        return resultMap;
    }

	/**
	 * Issues one chunk of coupons to unregistered mobiles. When the theme's user scope is exactly
	 * the old-user value alone, the chunk is only logged as inconforming users and nothing is
	 * created. Otherwise each mobile gets a user record, taken from mobileUserInfoMap or built
	 * with just the phone and amount. Coupons are then created and linked, and the chunk is logged
	 * as success. The input list is returned in both cases, and an empty list writes nothing.
	 */
	@Override
	public List<MobilePhone> sendCouponForUnregisteredWithTxNew(CouponVO couponVO, Long generateBatchId, Long currentUserId, Long companyId, Date startDate, Date endDate, BigDecimal couponValue, List<MobilePhone> allowedMobiles, Map<String, UserInfoVO> mobileUserInfoMap, String currentUserName) {
		//3.3 未注册用户发券 -- start

		List<Integer> userScopeList = couponVO.getUserScopeList();
		if(userScopeList != null && userScopeList.contains(BackCouponConstant.USER_TYPE_LIMIT_OLD)&&userScopeList.size()==1){ //仅限老用户未注册
			batchSendCouponLog(companyId,currentUserId,allowedMobiles,generateBatchId,1,CouponSendStatusEnum.COUPON_LOG_ARCHIVE_RESULT_TYPE_INCONFORMITY_USER.getIndex(),currentUserName);
        } else if(allowedMobiles.size()>0){
            List<UserInfoVO> allowedUserInfoVoList = new ArrayList<UserInfoVO>();
            for (MobilePhone mobile : allowedMobiles) {
                UserInfoVO userInfoVO = mobileUserInfoMap.get(mobile.getMobilePhone());
                if (userInfoVO != null) {
                    // This overwrites couponAmount on the record held in mobileUserInfoMap, so
                    // later readers of that map see the amount of this send.
                    userInfoVO.setCouponAmount(Integer.parseInt(mobile.getAmount()));
                    allowedUserInfoVoList.add(userInfoVO);
                } else {
                    // A fresh record has no userId, so the coupon-user rows built from it hold the
                    // cell number with a null user id.
                    UserInfoVO newUserInfo = new UserInfoVO();
                    newUserInfo.setTelphone(mobile.getMobilePhone());
                    newUserInfo.setCouponAmount(Integer.parseInt(mobile.getAmount()));
                    allowedUserInfoVoList.add(newUserInfo);
                }
            }//批量发券
            this.batchSendCouponWithTx(couponVO, generateBatchId, currentUserId, companyId, startDate, endDate, couponValue,
                    allowedMobiles, allowedUserInfoVoList);
            //成功发送记录写上
            this.batchSendCouponLog(companyId,currentUserId,allowedMobiles,generateBatchId,0, CouponSendStatusEnum.COUPON_LOG_ARCHIVE_RESULT_TYPE_SUCCESS.getIndex() ,currentUserName);
        }
		//3.3 未注册用户发券结束
        return allowedMobiles;
    }

	/**
	 * Issues one chunk of coupons to registered users given as ids. Unless the scope list is null
	 * or holds both the old and new values, each user is checked by checkUserTypeLimit. Only
	 * validated users found in existedUserIdUserMap get coupons, since coupons are created per
	 * entry in the mobiles list, yet every validated id is passed to the per-user rule update.
	 * Sent phones are logged as success and rejected users as inconforming. Returns the phones
	 * that were sent to; an empty input list returns an empty list.
	 */
	@Override
	public List<MobilePhone> sendCouponForRegisteredWithTxNew(CouponVO couponVO, Long generateBatchId, Long currentUserId,
															  Long companyId, Date startDate, Date endDate, BigDecimal couponValue, List<Long> allowedUsers,
															  Map<Long, UserInfoVO> existedUserIdUserMap,String currentUserName) {
		//5.4 已注册的用户发券 -- start
		List<Integer> userScopeList = couponVO.getUserScopeList();
		List<MobilePhone> mobiles = new ArrayList<MobilePhone>();
		if (allowedUsers.size() > 0) {
			List<Long> validatedUsers = new ArrayList<Long>();
			List<Long> unqualifiedUsers = new ArrayList<Long>();
			//同时包含新老客户自动验证通过
			if(userScopeList != null && (!(userScopeList.contains(BackCouponConstant.USER_TYPE_LIMIT_OLD) && userScopeList.contains(BackCouponConstant.USER_TYPE_LIMIT_NEW)))){
            	// The result keys are "allow" and "notAllow". A scope list that is neither exactly
            	// new-only nor exactly old-only puts users in neither list, so they are neither
            	// sent to nor logged here.
            	Map resultMap = checkUserTypeLimit(allowedUsers,userScopeList,couponVO);
				validatedUsers = (List<Long>) resultMap.get("allow");
				unqualifiedUsers = (List<Long>) resultMap.get("notAllow");
			}else{
				validatedUsers.addAll(allowedUsers);
			}
			List<UserInfoVO> allowedUserInfoVoList = new ArrayList<UserInfoVO>();
			for(Long userId: validatedUsers){
				UserInfoVO userInfoVO = existedUserIdUserMap.get(userId);
				if(userInfoVO != null){
					allowedUserInfoVoList.add(userInfoVO);
					MobilePhone mobilePhone = new MobilePhone();
					mobilePhone.setAmount(userInfoVO.getCouponAmount().toString());
					mobilePhone.setMobilePhone(userInfoVO.getTelphone());
					mobiles.add(mobilePhone);
				}else{
					// A validated id missing from the map gets a bare record holding only the user
					// id and no MobilePhone, so no coupon is created for it, although it is still
					// passed to the rule update.
					UserInfoVO newUserInfo = new UserInfoVO();
					newUserInfo.setUserId(userId);
					allowedUserInfoVoList.add(newUserInfo);
				}
			}
			// 3.2 批量发券 已注册用户
			batchSendCouponWithTx(couponVO, generateBatchId, currentUserId,
					companyId, startDate, endDate, couponValue, mobiles,
					allowedUserInfoVoList);
			// 3.3 更新当前用户可领取的优惠券数量
			couponWriteManage.couponUserRuleGenerateBatch1WithTx(couponVO.getId(), validatedUsers, couponVO.getIndividualLimit(),companyId);
			// Success rows are built from mobiles, so they cover only users whose records were
			// found; each amount comes from the record's couponAmount.
			batchSendCouponLog(companyId,currentUserId,mobiles,generateBatchId,0, CouponSendStatusEnum.COUPON_LOG_ARCHIVE_RESULT_TYPE_SUCCESS.getIndex(),currentUserName);
			//已注册用户不符合要求插入日志
			List<MobilePhone> banMobiles = new ArrayList<MobilePhone>();
			// Unqualified users are logged with send status 1; an id without a record in the map
			// is skipped and leaves no log row.
			for(Long userId: unqualifiedUsers){
				UserInfoVO userInfoVO = existedUserIdUserMap.get(userId);
				if(userInfoVO != null){
					MobilePhone mobilePhone = new MobilePhone();
					mobilePhone.setAmount(userInfoVO.getCouponAmount().toString());
					mobilePhone.setMobilePhone(userInfoVO.getTelphone());
					banMobiles.add(mobilePhone);
				}
			}
			batchSendCouponLog(companyId,currentUserId,banMobiles,generateBatchId,1, CouponSendStatusEnum.COUPON_LOG_ARCHIVE_RESULT_TYPE_INCONFORMITY_USER.getIndex(),currentUserName);
		}

		return mobiles;
	}

    /**
     * Creates the coupons for a chunk, links each coupon to a user and records the issued count on
     * the batch. createCoupons inserts one coupon per unit of each entry's amount and returns the
     * rows read back. getCouponUserPo then builds one coupon-user row per coupon, matched through
     * the coupon's bound phone. The second couponUserGenerateBatch1WithTx overload receives the
     * number of those rows, so entries with amounts 2 and 3 give 5.
     */
    public void batchSendCouponWithTx(CouponVO couponVO, Long generateBatchId, Long currentUserId, Long companyId,
                                      Date startDate, Date endDate, BigDecimal couponValue, List<MobilePhone> mobiles,
                                      List<UserInfoVO> allowedUserInfoVoList) {
        // 创建Coupon
        List<CouponPO> couponPoList = createCoupons(couponVO, companyId, currentUserId, generateBatchId,
                startDate, endDate, couponValue, mobiles);

        List<CouponUserPO> couponUserPoList = getCouponUserPo(couponVO.getId(), couponPoList, allowedUserInfoVoList,
                companyId, currentUserId, couponVO.getCouponGiveRule());
        couponWriteManage.couponUserGenerateBatch1WithTx(couponUserPoList);

        // The count update is skipped when no coupon-user rows were built, that is when no coupon
        // was read back.
        if (couponUserPoList.size() > 0) {
            // 更新活动已发放数量
            couponWriteManage.couponUserGenerateBatch1WithTx(generateBatchId, couponVO.getId(), couponUserPoList.size(), companyId);
        }
    }

    /**
     * Returns as soon as the work is queued; sending happens on the import pool's threads. The
     * list is cut into threadSize slices of size / threadSize entries, with the last slice taking
     * the remainder, so 10 entries on 3 threads give slices of 3, 3 and 4. The slices are subList
     * views of the caller's list, so that list must not change structurally until the tasks have
     * read it. Each task passes its slice to ParamInBatchUtils.commonParamInBatch, whose callback
     * runs sendCouponForSingle on each piece it hands over.
     */
    @Override
    public void sendCoupon(final CouponVO couponVO, final Long generateBatchId, List mobilePhoneObjs,
                           final Long currentUserId, final Long companyId, final String currentUserName,final
                           Map<String, UserInfoVO> userInfoMap) {
        if (Collections3.isEmpty(mobilePhoneObjs)) {
            return;
        }

        final int size = mobilePhoneObjs.size();
        logger.info("本次处理手机号条数共："+size);
        final int threadSize = ThreadPoolManageUtils.getDefaultThreadsNumBySize(size);
        logger.info("预计生成线程数："+threadSize);
        final int batchNum = size / threadSize;
        for (int i = 0; i < threadSize; i++) {
            logger.info("开启线程发劵===============");
            final List currentList = (i == threadSize - 1 ?
                    mobilePhoneObjs.subList(i * batchNum, size) : mobilePhoneObjs.subList(i * batchNum, (i + 1) * batchNum));
            // An empty slice ends the loop, so no task is submitted for it or for any slice after
            // it.
            if (Collections3.isEmpty(currentList)) {
                break;
            }

            ThreadPoolManageUtils.getImportSendCouponsThreadPool().submit(new Runnable() {
                @Override
                public void run() {
                    InputDTO<List> listVos = InputDTOBuilder.build(currentList);

                    ParamInBatchUtils.commonParamInBatch("data",100  , listVos, new PageCallBack() {
                        @Override
                        public List<Integer> doRequest(InputDTO input) {
                            //来进行每一批的具体处理逻辑
                            List<MobilePhone> mobObjs = (List<MobilePhone>) input.getData();
                            sendCouponForSingle(couponVO,generateBatchId,
                                    mobObjs, currentUserId, companyId, currentUserName, userInfoMap);

                            // The callback returns null; what happened to each piece is recorded
                            // only in the archive log rows and batch updates written by
                            // sendCouponForSingle.
                            return null;
                        }
                    });

                }
            });

        }
    }

    /**
     * Sends to the entries of a DTO that sendCouponForSingle has already screened. The phone check
     * is rerun only for the coupon value and validity window, and it throws before anything is
     * sent if the theme is out of its period or the value is invalid. The qualification lists are
     * logged, then unregistered mobiles and registered users are sent through sendCouponStrategy,
     * in that order. The finally block updates the batch's record count and send status whether
     * sending finished or threw.
     */
    @Override
    public void doSendCoupon(DoSendCouponDTO doSendCouponDto){
        Long companyId = doSendCouponDto.getCompanyId();
        Long generateBatchId = doSendCouponDto.getGenerateBatchId();
        try {
            CouponVO couponVO = doSendCouponDto.getCouponVO();

            List<MobilePhone> mobilePhones = new ArrayList<>();
            MobilePhone phone = null;
            List<SendCouponMobile> trueMobiles = doSendCouponDto.getTrueMobiles();
            // Conversion keeps the DTO's phone and amount strings unchanged; the qualification
            // check below works on these MobilePhone objects.
            for (SendCouponMobile mobile : trueMobiles) {
                phone = new MobilePhone(mobile.getMobilePhone(), mobile.getAmount());
                mobilePhones.add(phone);
            }
            Long currentUserId = doSendCouponDto.getCurrentUserId();
            String currentUserName = doSendCouponDto.getCurrentUserName();
            // The DTO's SendCouponMobile list is passed directly. Only couponValue, startDate and
            // endDate are read from this result, because phone screening was already done in
            // sendCouponForSingle.
            Map<String,Object> checkCouponPhoneValidityMap = checkCouponPhoneValidity(doSendCouponDto.getCouponVO() ,
                    doSendCouponDto.getTrueMobiles());
            //电话号码中部分后台不允许发券的
            Map<String,Object> checkCouponUserQualificationMap = checkCouponUserQualification(doSendCouponDto.getCouponVO() ,mobilePhones ,
                    doSendCouponDto.getCompanyId() , doSendCouponDto.getUserInfoMap());

            // Each rejection list is logged with send status 1 and its own result type, except
            // that unallowedMobiles and unallowedUsers share one result type. Empty lists write
            // nothing.
            List<MobilePhone> merchantIsolationList = (List<MobilePhone>) checkCouponUserQualificationMap.get("merchantIsolationList");
            batchSendCouponLog(companyId, currentUserId, merchantIsolationList, generateBatchId, 1, CouponSendStatusEnum.COUPON_LOG_ARCHIVE_RESULT_TYPE_MERCHANTISOLATION.getIndex(), currentUserName);

            List<MobilePhone> inconformityUser = (List<MobilePhone>) checkCouponUserQualificationMap.get("inconformityUser");
            batchSendCouponLog(companyId, currentUserId, inconformityUser, generateBatchId, 1, CouponSendStatusEnum.COUPON_LOG_ARCHIVE_RESULT_TYPE_INCONFORMITY_USER.getIndex(), currentUserName);

            List<MobilePhone> unallowedMobiles = (List<MobilePhone>) checkCouponUserQualificationMap.get("unallowedMobiles");
            batchSendCouponLog(companyId, currentUserId, unallowedMobiles, generateBatchId, 1, CouponSendStatusEnum.COUPON_LOG_ARCHIVE_RESULT_TYPE_UNALLOWED.getIndex(), currentUserName);

            List<MobilePhone> unallowedUsers = (List<MobilePhone>) checkCouponUserQualificationMap.get("unallowedUsers");
            batchSendCouponLog(companyId, currentUserId, unallowedUsers, generateBatchId, 1, CouponSendStatusEnum.COUPON_LOG_ARCHIVE_RESULT_TYPE_UNALLOWED.getIndex(), currentUserName);

            List<MobilePhone> allowedMobiles = (List<MobilePhone>) checkCouponUserQualificationMap.get("allowedMobiles");
            Map<String,UserInfoVO> mobileUserInfoMap = (Map<String,UserInfoVO>) checkCouponUserQualificationMap.get("mobileUserInfoMap");

            List<Long> allowedUsers = (List<Long>) checkCouponUserQualificationMap.get("allowedUsers");
            Map<Long, UserInfoVO> existedUserIdUserMap = (Map<Long, UserInfoVO>) checkCouponUserQualificationMap.get("existedUserIdUserMap");

            BigDecimal couponValue = (BigDecimal) checkCouponPhoneValidityMap.get("couponValue");
            Date startDate = (Date) checkCouponPhoneValidityMap.get("startDate");
            Date endDate = (Date) checkCouponPhoneValidityMap.get("endDate");
            logger.info("校验发券手机号码或用户资格通过");
            // Unregistered mobiles go first and use up stock before registered users are tried;
            // whatever the stock cannot cover is logged as over the limit inside
            // sendCouponStrategy.
            sendCouponStrategy("sendCouponForUnregisteredWithTxNew",couponVO, generateBatchId, currentUserId, companyId, startDate, endDate, couponValue, allowedMobiles, mobileUserInfoMap, currentUserName);
            //已注册的用户发券
            sendCouponStrategy("sendCouponForRegisteredWithTxNew", couponVO, generateBatchId, currentUserId, companyId, startDate, endDate, couponValue, allowedUsers, existedUserIdUserMap, currentUserName);
        }finally{
            // Runs even after an exception, so the batch's record count and status are refreshed
            // for every page, including one that failed partway.
            couponWriteManage.updateSendingRecordCount1WithTx(generateBatchId);
            couponWriteManage.updateSendCouponStatus1WithTx(generateBatchId);
        }
    }

    /**
     * 单个发券,多线程调用
     *
     * @param couponVO
     * @param generateBatchId
     * @param mobilePhoneObjs
     */
    private void sendCouponForSingle(CouponVO couponVO, Long generateBatchId,  List mobilePhoneObjs,
                                     Long currentUserId, Long companyId,  String currentUserName,
                                     Map<String, UserInfoVO> userInfoMap) {
        // Rewraps a page from the thread pool into a DTO. Entries that are not exactly MobilePhone
        // become numbers from toString() with amount "1", matching the rule in
        // checkCouponPhoneValidity.
        DoSendCouponDTO doSendCouponDto = new DoSendCouponDTO();
        List<SendCouponMobile> trueMobiles = new ArrayList<>();
        for (Object oneObj : mobilePhoneObjs) {
            MobilePhone moble = MobilePhone.class.getName().equals(oneObj.getClass().getName()) ? (MobilePhone) oneObj : new MobilePhone(oneObj.toString(), "1");
            SendCouponMobile sendCouponMobile = new SendCouponMobile(moble.getMobilePhone(), moble.getAmount());
            trueMobiles.add(sendCouponMobile);
        }
        doSendCouponDto.setCouponVO(couponVO);
        doSendCouponDto.setGenerateBatchId(generateBatchId);
        doSendCouponDto.setTrueMobiles(trueMobiles);
        doSendCouponDto.setCurrentUserId(currentUserId);
        doSendCouponDto.setCompanyId(companyId);
        doSendCouponDto.setCurrentUserName(currentUserName);
        doSendCouponDto.setUserInfoMap(userInfoMap);
        sendCouponForSingle(doSendCouponDto);
    }

    /**
     * Screens one page, logs each rejection list, narrows the DTO to the entries that passed and
     * then hands it to doSendCoupon. The batch's record count and status are updated in the
     * finally block before sending, and again by doSendCoupon. An exception from screening
     * propagates after that update, and nothing is sent. An empty result sets hasException and
     * returns without sending. The DTO passed in is changed, because its trueMobiles list is
     * replaced.
     */
    @Override
    public void sendCouponForSingle(DoSendCouponDTO doSendCouponDto){
        Long companyId = doSendCouponDto.getCompanyId();
        Long generateBatchId = doSendCouponDto.getGenerateBatchId();
        boolean hasException = false;
        try {
            List<MobilePhone> mobilePhones = new ArrayList<>();
            MobilePhone phone = null;
            List<SendCouponMobile> trueMobiles = doSendCouponDto.getTrueMobiles();
            for (SendCouponMobile mobile : trueMobiles) {
                phone = new MobilePhone(mobile.getMobilePhone(), mobile.getAmount());
                mobilePhones.add(phone);
            }
            Long currentUserId = doSendCouponDto.getCurrentUserId();
            String currentUserName = doSendCouponDto.getCurrentUserName();
            // An exception here, such as a theme outside its period, leaves the page without log
            // rows; only the batch updates in the finally block run.
            Map<String,Object> checkCouponPhoneValidityMap = checkCouponPhoneValidity(doSendCouponDto.getCouponVO() ,mobilePhones);
            List<MobilePhone> numberFormatErrorList = (List<MobilePhone>) checkCouponPhoneValidityMap.get("numberFormatErrorList");
            batchSendCouponLog(companyId, currentUserId, numberFormatErrorList, generateBatchId, 1, CouponSendStatusEnum.COUPON_LOG_ARCHIVE_RESULT_TYPE_NUMBER_FORMAT_INCONSISTENCY.getIndex(), currentUserName);
            List<MobilePhone> couponAmountErrorList = (List<MobilePhone>) checkCouponPhoneValidityMap.get("couponAmountErrorList");
            batchSendCouponLog(companyId, currentUserId, couponAmountErrorList, generateBatchId, 1,CouponSendStatusEnum.COUPON_LOG_ARCHIVE_RESULT_TYPE_NOT_POSITIVE_INTEGER.getIndex() , currentUserName);
            List<MobilePhone> numberRepeatErrorList = (List<MobilePhone>) checkCouponPhoneValidityMap.get("numberRepeatErrorList");
            batchSendCouponLog(companyId, currentUserId, numberRepeatErrorList, generateBatchId, 1, CouponSendStatusEnum.COUPON_LOG_ARCHIVE_RESULT_TYPE_NUMBER_REPEAT.getIndex(), currentUserName);
            List<MobilePhone> numberIsNull = (List<MobilePhone>) checkCouponPhoneValidityMap.get("numberIsNull");
            batchSendCouponLog(companyId, currentUserId, numberIsNull, generateBatchId, 1, CouponSendStatusEnum.COUPON_LOG_ARCHIVE_RESULT_TYPE_PHONE_IS_NULL.getIndex(), currentUserName);
            List<MobilePhone> couponAmountOverLimitList = (List<MobilePhone>) checkCouponPhoneValidityMap.get("couponAmountOverLimitList");
            batchSendCouponLog(companyId, currentUserId, couponAmountOverLimitList, generateBatchId, 1, CouponSendStatusEnum.COUPON_LOG_ARCHIVE_RESULT_TYPE_COUPON_COUNT_OVERLIMIT.getIndex(), currentUserName);

            // The lists are merged only after all five were logged, so each was recorded under its
            // own result type; the merge appends into numberFormatErrorList itself. Repeats are
            // not merged in, so a repeated phone stays eligible through its valid entry.
            numberFormatErrorList.addAll(couponAmountErrorList);
            numberFormatErrorList.addAll(numberIsNull);
            numberFormatErrorList.addAll(couponAmountOverLimitList);
            List<String> collect = numberFormatErrorList.stream().map(MobilePhone::getMobilePhone).collect(Collectors.toList());
            //去重
            Set<SendCouponMobile> set = new TreeSet<SendCouponMobile>(new Comparator<SendCouponMobile>() {
                @Override
                public int compare(SendCouponMobile o1, SendCouponMobile o2) {
                    //比较的逻辑
                    return o1.getMobilePhone().compareTo(o2.getMobilePhone());
                }
            });
            // The TreeSet compares phone strings only, so for a repeated phone the first entry
            // added is kept and later ones are dropped; the resulting list is sorted by phone.
            set.addAll(doSendCouponDto.getTrueMobiles());
            List<SendCouponMobile> sendCouponMobiles = new ArrayList<>(set);
            doSendCouponDto.setTrueMobiles(sendCouponMobiles);
            // Removal is by phone string, so a phone with any rejected entry is removed
            // completely, even if another of its entries passed. setTrueMobiles was given a new
            // ArrayList, so removeIf works on a mutable list.
            doSendCouponDto.getTrueMobiles().removeIf(next -> collect.contains(next.getMobilePhone()));

            //通过校验数据为空需要给出提示，达不到下一个逻辑
            if(CollectionUtils.isEmpty(doSendCouponDto.getTrueMobiles())){
                logger.info("发送优惠劵手机号为空{}",doSendCouponDto);
                // No entry survived, so the flag skips doSendCoupon after the batch updates; here
                // it marks an empty page rather than a thrown exception.
                hasException = true;
            }
        }finally{
            couponWriteManage.updateSendingRecordCount1WithTx(generateBatchId);
            couponWriteManage.updateSendCouponStatus1WithTx(generateBatchId);
        }
        if(hasException){
            return;
        }

        // 状态更新之后再进入发券流程
        doSendCoupon(doSendCouponDto);
    }

    /**
     * Sends allowed entries chunk by chunk while both entries and stock remain, and logs the
     * leftovers as over the limit. sendType picks the unregistered or the registered method, and
     * the list holds MobilePhone or Long elements to match. The bean is fetched from
     * SpringBeanFactory instead of calling this, so any Spring proxy on the bean applies to every
     * chunk.
     */
    public void sendCouponStrategy(String sendType, CouponVO couponVO, Long generateBatchId, Long currentUserId, Long companyId, Date startDate, Date endDate, BigDecimal couponValue, List allowedMobiles, Map mobileUserInfoMap, String currentUserName) {
		Long couponAvailableQuantity = getCouponAvailableQuantity(couponVO.getId(), companyId);
        // Each chunk sent is half the stock that is still available when the loop starts, or 1 if
        // exactly one coupon is left. For example, 10 available gives chunks of 5. The stock is
        // read again after each chunk, so the chunk size and loop condition follow it. With 0
        // available the loop is skipped and every entry is logged as over the limit.
        int batchNum = couponAvailableQuantity.intValue() == 1 ? 1 : couponAvailableQuantity.intValue() / 2;
        while (allowedMobiles.size() > 0 && couponAvailableQuantity > 0) {
            logger.info(sendType+"开始循环发劵，手机号列表长度："+allowedMobiles.size()+"券信息:"+couponVO);
            int flag = 0;
            List sendMobileTmp = allowedMobiles.subList(0, allowedMobiles.size() < batchNum ? allowedMobiles.size() : batchNum);
            // An unrecognised sendType sends nothing, but the chunk is still cut off the list
            // below, so those entries are neither sent nor logged.
            if ("sendCouponForUnregisteredWithTxNew".equals(sendType)) {
                SendCouponManage sendCouponManage = (SendCouponManage) SpringBeanFactory.getBean("sendCouponManage");
                sendCouponManage.sendCouponForUnregisteredWithTxNew(couponVO, generateBatchId, currentUserId, companyId, startDate, endDate, couponValue, sendMobileTmp, mobileUserInfoMap, currentUserName);
            } else if("sendCouponForRegisteredWithTxNew".equals(sendType)){
                SendCouponManage sendCouponManage = (SendCouponManage) SpringBeanFactory.getBean("sendCouponManage");
                sendCouponManage.sendCouponForRegisteredWithTxNew(couponVO, generateBatchId, currentUserId, companyId, startDate, endDate, couponValue, sendMobileTmp, mobileUserInfoMap, currentUserName);
            }
            // The remainder is a subList view of the previous view, so the caller's list is never
            // copied or modified here.
            allowedMobiles = allowedMobiles.subList(allowedMobiles.size() < batchNum ? allowedMobiles.size() : batchNum, allowedMobiles.size());
            couponAvailableQuantity = getCouponAvailableQuantity(couponVO.getId(), companyId);
            batchNum = couponAvailableQuantity.intValue() == 1 ? 1 : couponAvailableQuantity.intValue() / 2;
        }
        // Entries left when stock reaches 0 are converted to MobilePhone rows and logged with send
        // status 1 as over the limit; the operator name is passed as null for these rows.
        if (allowedMobiles.size() > 0 ) {
            //没有足量的优惠劵发放
            List<MobilePhone> mobilePhones = convert2MobilePhoneList(allowedMobiles, mobileUserInfoMap);
            batchSendCouponLog(companyId,currentUserId,mobilePhones,generateBatchId,1, CouponSendStatusEnum.COUPON_LOG_ARCHIVE_RESULT_TYPE_COUPON_COUNT_OVERLIMIT.getIndex(),null);
        }
    }

    /**
     * Meeting an element whose class is exactly MobilePhone appends the whole input list and
     * returns at once. Long elements met before that are looked up as user ids, and an id with no
     * record is skipped, as is an element of any other type. A null list or map gives an empty
     * list.
     */
    public List<MobilePhone> convert2MobilePhoneList(List allowedMobiles, Map mobileUserInfoMap) {
        List<MobilePhone> mobilePhones = new ArrayList<>();
        if (allowedMobiles != null && mobileUserInfoMap != null){
            for (Object allowObj : allowedMobiles) {
                if(MobilePhone.class.getName().equals(allowObj.getClass().getName())){
                    mobilePhones.addAll(allowedMobiles);
                    return mobilePhones;
                } else if (Long.class.getName().equals(allowObj.getClass().getName())) {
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
        return mobilePhones;
    }

    /**
     * Writes one archive log row per element of mobilePhones, all tied to generateBatchId, in a
     * single couponWriteManage call; a null or empty list writes nothing. Each row gets a new id
     * and fixed reference, log and action types. A MobilePhone element supplies its number and
     * amount, with a null amount counted as 1, and a String element is the number with count 1.
     * Any other element gives a row without number or count. Callers pass send status 0 for sent
     * entries and 1 for rejected ones.
     */
    public void batchSendCouponLog(Long companyId, Long currentUserId, List mobilePhones, Long generateBatchId, int sendStatus, int resultType,String currentUserName) {
        if (mobilePhones == null || mobilePhones.size() <= 0) {
            return;
        }
        List<CouponLogArchivePO> couponPoList = new ArrayList<CouponLogArchivePO>();
        for (Object mobilePhoneObj : mobilePhones) {
            CouponLogArchivePO couponLogArchivePo = new CouponLogArchivePO();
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
            //判断入参类型
            if(MobilePhone.class.getName().equals(mobilePhoneObj.getClass().getName())){
                MobilePhone mobilePhone=(MobilePhone)mobilePhoneObj;
                couponLogArchivePo.setReciveNo(mobilePhone.getMobilePhone());
                // For the not-positive-integer and null-phone result types the coupon count is
                // left unset, because those entries were rejected for an empty or invalid amount.
                if(CouponSendStatusEnum.COUPON_LOG_ARCHIVE_RESULT_TYPE_NOT_POSITIVE_INTEGER.getIndex()
						!= resultType && CouponSendStatusEnum.COUPON_LOG_ARCHIVE_RESULT_TYPE_PHONE_IS_NULL.getIndex()!=resultType){
					couponLogArchivePo.setCouponCount(Integer.valueOf(mobilePhone.getAmount() == null? "1" : mobilePhone.getAmount())); //优惠券数量
				}
            }else if(String.class.getName().equals(mobilePhoneObj.getClass().getName())){
                couponLogArchivePo.setReciveNo(mobilePhoneObj.toString());
                couponLogArchivePo.setCouponCount(1); //优惠券数量
            }
            couponPoList.add(couponLogArchivePo);
        }
        couponWriteManage.batchSendCouponLog1WithTx(couponPoList);
    }

    /**
     * Filters the theme by id, company and the status value 4 passed to the query, and returns the
     * DAO's quantity unchanged.
     */
    public Long getCouponAvailableQuantity(Long couponThemeId, Long companyId) {
        Map<String, Object> params = new HashMap<>();
        params.put("ID", couponThemeId);
        params.put("status", 4);
        params.put("companyId", companyId);
        Long couponAvailableQuantity = couponThemeDAO.queryCouponAvailableQuantity(params);
        return couponAvailableQuantity;
    }

    /**
     * 校验用户创建优惠券时选择的新老客户限制，返回满足条件的用户集合
     * @param users 待验证的用户集合
     * @param userScopeList 创建优惠券时选择的新老客限制
     * @param couponVO 优惠券券信息 包含 新老客/券类型
     * @return
     */
    private Map checkUserTypeLimit(List<Long> users,List<Integer> userScopeList,CouponVO couponVO){
        // Fills "allow" and "notAllow"; a user lands in one of them only when the scope list is
        // exactly new-only or exactly old-only.
        Map result = new HashMap();
        List<Long> allow = new ArrayList<>();
        List<Long> notAllow = new ArrayList<>();

        // userScope lives outside the loop, so when checkUserType throws, the error is logged and
        // the user is judged on the previous user's value, or on 0 for the first user.
        Integer userScope = new Integer(0);
        for(Long userId : users){
            //远程调用新用户验证，用于判断用户类型是否符合优惠券要求
            Boolean newCustomerFlg = null;
            try{
                userScope = mktThemeConfigReadManage.checkUserType(userId,couponVO.getReceiveChannelCodes());
            }catch (Exception e){
                OdyExceptionFactory.log(e);
                logger.error("发券新用户验证异常："+e.getMessage(),e);
            }
            // Only-new rejects a user whose checkUserType value is 2 and accepts any other value;
            // only-old rejects a value of 1 and accepts any other value, 0 included.
            if (userScopeList.contains(BackCouponConstant.USER_TYPE_LIMIT_NEW) && userScopeList.size() == 1){
                logger.info("新老用户限制为仅限新用户");
                //仅限新用户
                if(userScope == 2){
                    notAllow.add(userId);
                    continue;
                }else{
                    allow.add(userId);
                    continue;
                }
            }else if(userScopeList.contains(BackCouponConstant.USER_TYPE_LIMIT_OLD) && userScopeList.size() == 1){
                //仅限老用户
                logger.info("新老用户限制为仅限老用户");
                if(userScope == 1){
                    notAllow.add(userId);
                    continue;
                }else {
                    allow.add(userId);
                    continue;
                }
            }else{
                // Any other scope list, such as a single value that is neither of the two, only
                // logs a warning and leaves the user in neither list.
                logger.warn("新老用户限制为"+userScopeList);
            }
        }
        result.put("notAllow",notAllow);
        result.put("allow",allow);
        return result;
    }


    /**
     * Treats both null and 0 as no per-user limit.
     */
    private boolean hasNoLimit(Integer individualLimit) {
        return individualLimit == null || individualLimit == 0;
    }

    /**
     * Splits unregistered mobiles by the coupons already held per cell number for this theme and
     * company. A mobile is rejected when its total already reaches individualLimit, for example
     * limit 3 and total 3. The requested amount is not added, so total 2 with amount 5 still
     * passes. A mobile without a count row, or an empty query result, is allowed, and an empty
     * input list skips the query and returns two empty lists.
     */
    private Map getAllowedMobiles(List<MobilePhone> mobileList, Long couponThemeId, Long companyId, Integer individualLimit) {
        Map resultMap = new HashMap();
        List<MobilePhone> allowedMobiles = new ArrayList<MobilePhone>();
        List<MobilePhone> unallowedMobiles = new ArrayList<MobilePhone>();

        if (!mobileList.isEmpty()) {
            Map<String, Object> params = Maps.newHashMap();
            params.put("couponThemeId", couponThemeId);
            params.put("cellNos", Collections3.extractToList(mobileList, "mobilePhone"));
            //多租户customerID
            params.put("companyId",companyId);
            //u加上删除标识
            params.put("isDeleted",0);
            List< CouponUserCountVO > couponUserCountVoList = couponUserDAO.getCouponUserCount(params);
            if (couponUserCountVoList != null && !couponUserCountVoList.isEmpty()) {

                Map<String, Integer> mobileCouponCountMap = new HashMap<String, Integer>();
                for (CouponUserCountVO couponUserCountVO : couponUserCountVoList) {
                    mobileCouponCountMap.put(couponUserCountVO.getCellNo(), couponUserCountVO.getTotal());
                }
                for (MobilePhone mobile : mobileList) {
                    Integer total = mobileCouponCountMap.get(mobile.getMobilePhone());
                    // individualLimit is non-null here, because the only caller skips this method
                    // when hasNoLimit is true.
                    if (total != null && total.intValue() >= individualLimit.intValue()) {
                        unallowedMobiles.add(mobile);
                        continue;
                    }
                    allowedMobiles.add(mobile);
                }
            } else {
                allowedMobiles.addAll(mobileList);
            }
        }
        resultMap.put("unallowedMobiles", unallowedMobiles);
        resultMap.put("allowedMobiles", allowedMobiles);
        return resultMap;
    }

    /**
     * Splits registered users by their rule row for this theme and company. A user whose drawn
     * coupons have reached the row's own draw limit, for example 2 drawn of 2, is rejected, and a
     * user without a row is allowed. An empty input list skips the query and returns two empty
     * lists.
     */
    private Map getAllowedUsers(List<Long> userList, Long couponThemeId, Long companyId) {
        Map resultMap = new HashMap();
        List<Long> allowedUsers = new ArrayList<Long>();
        List<Long> unallowedUsers = new ArrayList<Long>();

        if (!userList.isEmpty()) {
            CouponUserRulePOExample couponUserRulePoExample = new CouponUserRulePOExample();
            //多租户验证
            couponUserRulePoExample.createCriteria().andThemeIdEqualTo(couponThemeId).andUserIdIn(userList).andCompanyIdEqualTo(companyId);
            List<CouponUserRulePO> couponUserRulePoList = null;
            couponUserRulePoList = couponUserRuleDAO.selectByExample(couponUserRulePoExample);
            if (couponUserRulePoList != null && !couponUserRulePoList.isEmpty()) {
                Map<Long, CouponUserRulePO> mobileCouponCountMap = new HashMap<Long, CouponUserRulePO>();
                for (CouponUserRulePO couponUserRulePo : couponUserRulePoList) {
                    mobileCouponCountMap.put(couponUserRulePo.getUserId(), couponUserRulePo);
                }
                for (Long userId : userList) {
                    CouponUserRulePO couponUserRulePo = mobileCouponCountMap.get(userId);
                    if (couponUserRulePo != null && couponUserRulePo.getDrawedCoupons().intValue() >= couponUserRulePo.getUserDrawLimit().intValue()) {
                        unallowedUsers.add(userId);
                        continue;
                    }
                    allowedUsers.add(userId);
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
     * Computes one value per call, shared by every coupon created from it. Discount type 1 uses
     * the discount truncated to an int, and type 0 the fixed amount. Type 2 draws a random whole
     * number from min up to but excluding max, so 5 and 10 give 5 through 9, and equal bounds give
     * exactly min. Any other type leaves 0, which checkCouponValue then rejects. Each page and
     * each call of doSendCoupon draws its own random value.
     */
    private BigDecimal getCouponValue(CouponVO couponVO) {
        BigDecimal couponValue = new BigDecimal(0);
        Integer couponDiscountType = couponVO.getCouponDiscountType();
        if (couponDiscountType == 1) { //1: 折扣 0: 抵销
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
     * 创建Coupon
     *
     * @param currentUserId
     * @param generateBatchId
     * @param couponValue
     */
    private List<CouponPO> createCoupons(CouponVO couponVO, Long companyId, Long currentUserId, Long generateBatchId,
                                         Date startDate, Date endDate, BigDecimal couponValue, List<MobilePhone> mobiles) {

        // Codes are collected while the rows are built, so the inserted coupons can be read back
        // by code. Later steps use these re-read rows, limited to undeleted rows of the company,
        // not the objects built here.
        List<String> couponCodeList = new ArrayList<String>();
        List<CouponPO> couponPoList = getCouponPo(couponVO, companyId, currentUserId, generateBatchId, startDate, endDate,
                couponValue, mobiles, couponCodeList);
        couponWriteManage.couponGenerateBatch1WithTx(couponPoList);
        //查询插入的数据

        CouponPOExample couponPoExample = new CouponPOExample();
        couponPoExample.createCriteria().andCouponCodeIn(couponCodeList).andIsDeletedEqualTo(0) .andCompanyIdEqualTo(companyId);
        List<CouponPO> resultList = this.couponDAO.selectByExample(couponPoExample);
        return resultList;
    }

    /**
     * Builds one coupon per unit of each entry's amount, so amounts 2 and 1 give three coupons and
     * "0" gives none; every amount must parse as an int. All coupons share the window, the value
     * and the batch id as source reference. Each is bound to its entry's phone, which
     * getCouponUserPo later uses to find the owner.
     */
    private List<CouponPO> getCouponPo(CouponVO themePo, Long companyId, Long userId, Long generateBatchId, Date startDate, Date endDate,
                                       BigDecimal couponValue, List<MobilePhone> mobiles, List<String> couponCodeList) {
        List<CouponPO> couponPoList = new ArrayList<CouponPO>();
        for (MobilePhone mobile : mobiles) {
            for (int i = 0; i < Integer.parseInt(mobile.getAmount()); i++) {
                CouponPO po = new CouponPO();
                po.setId(SEQUtil.getUUID("back-promotion"));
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
                // The optional prefix is prepended before encryption, and only the encrypted code
                // is stored and added to couponCodeList, so lookups by code must use the encrypted
                // form.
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
                // The theme's give rule becomes the coupon source, falling back to 1 when the
                // theme has none; the same give rule is passed as the coupon-user source.
                if (themePo.getCouponGiveRule() != null) {
                    po.setSource(themePo.getCouponGiveRule());
                } else {
                    po.setSource(1);
                }
                //限定订单号范围
                if (StringUtils.isNotBlank(themePo.getOrderNo())) {
                    po.setOrderCode(themePo.getOrderNo());
                }
                po.setSourceRef(generateBatchId);
                po.setCouponPicUrl(themePo.getCouponPicUrl());
                po.setCompanyId(companyId);
                po.setCreateUserid(userId);
                po.setCreateMerchantId(themePo.getCreateMerchantId());
                po.setBindTel(mobile.getMobilePhone()); //添加用户可绑定的手机号，出现手机号和当前用户中的手机号不一致时 验证失败
                couponPoList.add(po);
            }
        }
        return couponPoList;
    }

    /**
     * 按绑定手机号为券生成用户领券记录
     *
     * @param id
     * @param couponPoList
     * @param userInfoList
     * @return
     */
    private List<CouponUserPO> getCouponUserPo(Long id, List<CouponPO> couponPoList, List<UserInfoVO> userInfoList, Long companyId, Long createUserid, Integer source) {
        // Each coupon's bound phone must match a telphone in userInfoList, because the looked-up
        // record is used without a null check. The user id, which is null for unregistered
        // mobiles, and the cell number are copied from that record.
        List<CouponUserPO> couponUserPoList = new ArrayList<CouponUserPO>();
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
     * Issues one coupon of the theme to each user in the list whose phone passes the mobile format
     * check, as system operator -1 in the context's company. Only the coupon value is checked: no
     * period, duplicate, limit, stock or qualification check runs, and no archive log rows are
     * written. Coupons are created by phone and linked back to users through that same phone.
     * Returns without writing when no phone is valid.
     */
    @Override
    public void sendBirthCoupon(CouponVO couponVO, Long generateBatchId, List<SendUserDTO> sendUserDtoList) {
        Long companyId = SystemContext.getCompanyId();
        Long currentUserId = -1L; // 系统发券
        Long couponThemeId = couponVO.getId();
        BigDecimal couponValue = getCouponValue(couponVO);
        checkCouponValue(couponVO, couponValue);

        // 优惠券有效期为当月（当天为1号）或下月的1日~最后一天
        Date startDate = null;
        Date endDate = null;
        Calendar cal = Calendar.getInstance();
        int today = cal.get(Calendar.DAY_OF_MONTH);
        Calendar c = Calendar.getInstance();
        // Run on the 1st, the window covers the current month; on any other day it covers the
        // whole next month, so from the 15th it spans the next month's first to last day. Only the
        // month and day change, so both ends keep the current time of day.
        if (today == 1) { // 当天为1号
            c.add(Calendar.MONTH, 0);
        } else {
            c.add(Calendar.MONTH, 1);
        }
        c.set(Calendar.DAY_OF_MONTH, 1);
        startDate = c.getTime();
        // getActualMaximum is read after the month is set, so the end day is 28 or 29 in February
        // and 30 or 31 in other months.
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        endDate = c.getTime();

        // 获取用户信息
        List<SendUserDTO> trueUser = new ArrayList<>();
        List<MobilePhone> mobiles = new ArrayList<>();
        for (SendUserDTO one : sendUserDtoList) {
            if(ValidateUtil.isMobile(one.getTelPhone())){
                trueUser.add(one);
                MobilePhone mobilePhone = new MobilePhone();
                mobilePhone.setMobilePhone(one.getTelPhone());
                mobilePhone.setAmount("1");
                mobiles.add(mobilePhone); // 实际创建coupon是通过手机号
            }
        }

        if(trueUser.isEmpty()){
            return;
        }

        int count = 0;
        // 创建Coupon
        List<CouponPO> couponPoList = createCoupons(couponVO, companyId, currentUserId, generateBatchId,
                startDate, endDate, couponValue, mobiles);
        List<String> idList = Collections3.extractToList(couponPoList, "id");
        List<UserInfoVO> allowedUserInfoVoList =  new ArrayList<UserInfoVO>();
        for(SendUserDTO sendUserDTO:trueUser){
            UserInfoVO userInfo = new UserInfoVO();
            userInfo.setUserId(sendUserDTO.getUserId());
            userInfo.setTelphone(sendUserDTO.getTelPhone());
            allowedUserInfoVoList.add(userInfo);
        }
        List<CouponUserPO> couponUserPoList = getCouponUserPo(couponThemeId, couponPoList, allowedUserInfoVoList, companyId, currentUserId, couponVO.getCouponGiveRule());
        couponWriteManage.couponUserGenerateBatch1WithTx(couponUserPoList);
        // count equals the number of coupon-user rows, one per valid user, and is added to the
        // batch's issued count only when it is positive.
        count = count + couponUserPoList.size();

        if (count > 0) {
            couponWriteManage.couponUserGenerateBatch1WithTx(generateBatchId, couponThemeId, count, companyId);
        }
    }
    /**
     * For a non-commodity theme of discount type 1, a value of 0 is allowed and only a negative
     * value is rejected. For every other combination the value must be strictly positive, so a
     * fixed amount of 0 throws. Both checks log and then throw the same business exception.
     */
    private void checkCouponValue(CouponVO couponVO, BigDecimal couponValue) {
        Integer couponDeductionType = couponVO.getCouponDeductionType();
        Integer couponDiscountType = couponVO.getCouponDiscountType();
        // 非商品券且为折扣类型时，金额可以为0
        if (!couponDeductionType.equals(CouponConstant.COUPON_DEDUCTION_TYPE_COMMODITY_COUPON)
                && couponDiscountType == 1) {
            // 判断是否小于0
            if (couponValue.compareTo(BigDecimal.ZERO) < 0) {
                logger.error("券金额计算有误！");
                throw OdyExceptionFactory.businessException("050588");
            }
        } else {
            // 判断是否大于0
            if (couponValue.compareTo(BigDecimal.ZERO) <= 0) {
                logger.error("券金额计算有误！");
                throw OdyExceptionFactory.businessException("050588");
            }
        }
    }

    /**
     * Maps each coupon id to its theme title, then sends one SMS per coupon-user row with the
     * "SEND_COUPON" template, filling the user-name variable with the row's cell number.
     */
    private void sendSms(List<CouponPO> couponPoList, List<CouponUserPO> couponUserPoList) {
        Map<Long, String> couponNameMap = new HashMap<>();
        couponPoList.forEach(i -> couponNameMap.put(i.getId(), i.getThemeTitle()));

        couponUserPoList.forEach(i -> {
            String couponName = couponNameMap.get(i.getCouponId());
            Map<String, String> vars = new HashMap<>();
            vars.put("{用户名}", i.getCellNo());
            vars.put("{优惠券名称}", couponName);
            socialRemoteService.sendSms(i.getUserId(), i.getCellNo(), "SEND_COUPON", vars);
        });
    }
}
