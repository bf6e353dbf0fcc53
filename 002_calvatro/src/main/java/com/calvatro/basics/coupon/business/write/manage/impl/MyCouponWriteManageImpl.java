/*
 * Handles a user's coupon writes: binding a coupon by its code, linking coupons received by phone
 * to a newly registered user, moving a phone number, cancelling coupons issued by an order,
 * expiring overdue coupons, and building the share text for order-share coupons. Binding by code
 * goes from the coupon row to its theme, then the new/old customer check, the duplicate-link
 * check, the per-theme draw counter, the coupon_user insert and last the coupon update, whose
 * validity dates come from the theme's time config. Share, receive and invalidation work is passed
 * on to the injected CouponWriteManage. The class holds no mutable state of its own beyond its
 * injected DAOs and services.
 */
package com.calvatro.basics.coupon.business.write.manage.impl;

import com.alibaba.fastjson.JSON;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calvatro.application.plugin.annotaion.Plugable;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.CommonInputDTO;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.back.osc.OscPageInfoManage;
import com.calvatro.basics.ShareInfoVO;
import com.calvatro.basics.common.constant.CouponServiceConstant;
import com.calvatro.basics.common.constant.PromotionServiceConstant;
import com.calvatro.basics.common.model.facade.order.dto.result.OrderDetailDTO;
import com.calvatro.basics.common.model.facade.user.dto.UserOutDTO;
import com.calvatro.basics.common.util.AESPromotionUtil;
import com.calvatro.basics.coupon.business.read.manage.CouponReadManage;
import com.calvatro.basics.coupon.business.write.manage.CouponWriteManage;
import com.calvatro.basics.coupon.business.write.manage.MyCouponWriteManage;
import com.calvatro.basics.coupon.model.dto.input.CouponInputDto;
import com.calvatro.basics.coupon.model.dto.input.MyCouponInputDTO;
import com.calvatro.basics.coupon.model.dto.input.SendUserDTO;
import com.calvatro.basics.coupon.model.dto.input.ShareDTO;
import com.calvatro.basics.coupon.model.dto.output.CouponInvalidDTO;
import com.calvatro.basics.coupon.model.po.CouponPO;
import com.calvatro.basics.coupon.model.po.CouponPOExample;
import com.calvatro.basics.coupon.model.po.CouponThemeConfigPO;
import com.calvatro.basics.coupon.model.po.CouponThemeConfigPOExample;
import com.calvatro.basics.coupon.model.po.CouponThemePO;
import com.calvatro.basics.coupon.model.po.CouponThemePOExample;
import com.calvatro.basics.coupon.model.po.CouponUserPO;
import com.calvatro.basics.coupon.model.po.CouponUserPOExample;
import com.calvatro.basics.coupon.model.po.CouponUserRulePO;
import com.calvatro.basics.coupon.model.po.CouponUserRulePOExample;
import com.calvatro.basics.coupon.model.po.MktShareInfoPO;
import com.calvatro.basics.coupon.model.po.MktShareInfoPOExample;
import com.calvatro.basics.coupon.model.vo.CouponInvalidVO;
import com.calvatro.basics.coupon.model.vo.CouponReceiveInputVO;
import com.calvatro.basics.coupon.model.vo.CouponShareInputVO;
import com.calvatro.basics.coupon.model.vo.CouponVO;
import com.calvatro.basics.coupon.model.vo.SendCouponConfig;
import com.calvatro.basics.dao.coupon.CouponDAO;
import com.calvatro.basics.dao.coupon.CouponThemeConfigDAO;
import com.calvatro.basics.dao.coupon.CouponThemeDAO;
import com.calvatro.basics.dao.coupon.CouponUserDAO;
import com.calvatro.basics.dao.coupon.CouponUserRuleDAO;
import com.calvatro.basics.dao.mkt.MktShareInfoDAO;
import com.calvatro.basics.dao.mkt.MktSharedRecordDAO;
import com.calvatro.basics.mkt.business.read.manage.MktUserFilterManage;
import com.calvatro.basics.mkt.model.po.MktSharedRecordPO;
import com.calvatro.basics.mkt.model.po.MktSharedRecordPOExample;
import com.calvatro.basics.promotion.model.dict.CouponStatusEnum;
import com.calvatro.basics.remote.order.OrderReadRemoteService;
import com.calvatro.basics.remote.user.UserRemoteService;
import com.calvatro.basics.utils.InputDTOBuilder;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.soa.InputDTO;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("myCouponWriteManage")
public class MyCouponWriteManageImpl implements MyCouponWriteManage {

    private Logger log = LoggerFactory.getLogger(MyCouponWriteManageImpl.class);

    @Resource
    private CouponDAO couponDAO;
    @Resource
    private CouponThemeDAO couponThemeDAO;
    @Resource
    private CouponThemeConfigDAO couponThemeConfigDAO;
    @Resource
    private CouponUserDAO couponUserDAO;
    @Resource
    private CouponUserRuleDAO couponUserRuleDAO;
    @Autowired
    OscPageInfoManage oscPageInfoManage;
    /**
     * Takes the share, receive-shared and invalidate calls that this class passes on.
     */
    @Resource
    private CouponWriteManage couponWriteManage;
    /**
     * Supplies the send-coupon config read by bindReceivedCouponForNewCustomerWithTx.
     */
    @Resource(name = "couponReadManage")
    private CouponReadManage couponReadManage;
    @Autowired
    private MktSharedRecordDAO mktSharedRecordDAO;
    @Autowired
    private MktShareInfoDAO mktShareInfoDAO;
    @Autowired
    private OrderReadRemoteService orderReadRemoteService;
    /**
     * Answers the customer type that userTypeCheck compares against a theme's new/old user limit.
     */
    @Resource(name = "mktUserFilterManage")
    private MktUserFilterManage mktUserFilterManage;
    /**
     * Used for the username lookup when binding and for the merchant lookup under merchant
     * isolation.
     */
    @Autowired
    private UserRemoteService userRemoteService;

    /**
     * 按优惠券码绑定优惠券
     */
    @Override
    @Plugable
    public void bindCouponWithTx(CommonInputDTO<MyCouponInputDTO> commonInputDTO) {
        MyCouponInputDTO inputDto = commonInputDTO.getData();
        Long companyId = commonInputDTO.getCompanyId();
        Long userId = inputDto.getUserId();
        String cellNo = inputDto.getCellNo();
        // 按优惠券码查询CouponPO 拿到优惠劵ID和优惠券活动ID
        String couponCode = inputDto.getCouponCode();
        // Stored coupon codes are compared in encrypted form, so the plain code the user typed is
        // encrypted before it goes into the equality query.
        couponCode = AESPromotionUtil.encrypt(couponCode); //加密
        CouponPOExample couponPoExample = new CouponPOExample();
        couponPoExample.createCriteria().andCouponCodeEqualTo(couponCode).andCompanyIdEqualTo(companyId);
        List<CouponPO> couponPoRecordList = couponDAO.selectByExample(couponPoExample);

        // If several rows share the code within the company, only the first is used. An empty
        // result leaves this null, which leads to the not-found error.
        CouponPO couponPoRecord = null;
        if (!Collections3.isEmpty(couponPoRecordList)) {
            couponPoRecord = couponPoRecordList.get(0);
        }

        // 判断该优惠券是否存在
        if (couponPoRecord == null) {
            throw OdyExceptionFactory.businessException("050119");//绑定优惠券失败：优惠券不存在
        }
        Long couponId = couponPoRecord.getId();
        //优惠券活动ID
        Long couponThemeId = couponPoRecord.getCouponThemeId();

        // 判断是否优惠券过期 结束时间不为null的情况下才判断优惠券是否过期
        if (couponPoRecord.getEndTime() != null) {
            // The expiry check runs before the status check, so an expired coupon gets the expired
            // error whatever its status. A coupon with a null end time always passes here.
            Date now = new Date();
            if (now.after(couponPoRecord.getEndTime())) {  // 该优惠券已过期
                throw OdyExceptionFactory.businessException("050120");//该优惠券已过期
            }
        }
        // 优惠券状态
        Integer couponStatus = couponPoRecord.getStatus();
        // 只能绑定未下发状态的优惠券
        if (couponStatus.intValue() == CouponServiceConstant.COUPON_INACTIVE.intValue()) {

            //按优惠券活动ID去CouponThemePO中拿到相关信息 查询是否存在该优惠券活动
            CouponThemePOExample couponThemePoExample = new CouponThemePOExample();
            // The theme is matched on both id and company. A coupon whose theme is missing for
            // this company falls through to the invalid-coupon error.
            couponThemePoExample.createCriteria().andIdEqualTo(couponThemeId).andCompanyIdEqualTo(companyId);
            List<CouponThemePO> couponThemePoRecordList = couponThemeDAO.selectByExample(couponThemePoExample);
            if (!Collections3.isEmpty(couponThemePoRecordList)) {
                // Only the first matching theme row is read.
                CouponThemePO couponThemePoRecord = couponThemePoRecordList.get(0);
                // 单用户限制总数又在优惠券活动表
                // 判断新老用户，对于新老用户需要做限制
                Integer userTypeLimit = couponThemePoRecord.getUserTypeLimit();
                //校验新老用户限制
                userTypeCheck(userTypeLimit, userId, companyId);
                // 单用户领取限制
                Integer individualLimit = couponThemePoRecord.getIndividualLimit();

                // 查询该用户是否已绑定此优惠券
                CouponUserPOExample couponUserPoExample = new CouponUserPOExample();
                // Only links with status 1 count as an existing binding. A link in any other
                // status does not stop a new bind of the same coupon by the same user.
                couponUserPoExample.createCriteria().andCouponIdEqualTo(couponId).andUserIdEqualTo(userId).andCompanyIdEqualTo(companyId).andStatusEqualTo(1);
                List<CouponUserPO> couponUserPoRecordList = couponUserDAO.selectByExample(couponUserPoExample);
                if (Collections3.isEmpty(couponUserPoRecordList)) {        // 说明该用户尚未绑定此优惠券
                    // 查询该用户还能领取张数
                    CouponUserRulePOExample couponUserRulePoExample = new CouponUserRulePOExample();
                    // This is the per-user, per-theme counter row that holds how many coupons of
                    // this theme the user has drawn and their limit.
                    couponUserRulePoExample.createCriteria().andUserIdEqualTo(userId).andCompanyIdEqualTo(companyId).andThemeIdEqualTo(couponThemeId);
                    List<CouponUserRulePO> couponUserRulePoRecordList = couponUserRuleDAO.selectByExample(couponUserRulePoExample);

                    if (!Collections3.isEmpty(couponUserRulePoRecordList)) { //查到了 ， 那就添加绑定关系且更新已领取的优惠券张数
                        CouponUserRulePO couponUserRulePoRecord = couponUserRulePoRecordList.get(0);
                        // A null limit or count reads as 0, so a row with no limit refuses every
                        // draw because 0 >= 0. For example, with limit 3 and 3 drawn the bind is
                        // refused; with 2 drawn the count is raised to 3.
                        Integer userDrawLimit = Optional.fromNullable(couponUserRulePoRecord.getUserDrawLimit()).or(0);
                        Integer drawCoupons = Optional.fromNullable(couponUserRulePoRecord.getDrawedCoupons()).or(0);
                        if (drawCoupons >= userDrawLimit) {
                            throw OdyExceptionFactory.businessException("050797");//该用户领取优惠券已达上限
                        }
                        // 更新已领取的优惠券数据
                        CouponUserRulePO couponUserRuleUpdatePo = new CouponUserRulePO();
                        couponUserRuleUpdatePo.setId(couponUserRulePoRecord.getId());
                        couponUserRuleUpdatePo.setDrawedCoupons(drawCoupons + 1);
                        couponUserRuleDAO.updateByPrimaryKeySelective(couponUserRuleUpdatePo);
                    } else {// 没查到 ，说明该用户未领取过此优惠券活动的优惠券 ， 那就需要插入改用该优惠券活动领取的记录
                        // On a first draw in this theme the row starts with the theme's current
                        // individual limit and a count of 1. Later binds compare against this
                        // stored limit, not against the theme.
                        CouponUserRulePO couponUserRuleInsertPo = new CouponUserRulePO();
                        couponUserRuleInsertPo.setUserId(userId);
                        couponUserRuleInsertPo.setCompanyId(companyId);
                        couponUserRuleInsertPo.setThemeId(couponThemeId);
                        couponUserRuleInsertPo.setUserDrawLimit(individualLimit);
                        couponUserRuleInsertPo.setDrawedCoupons(1);
                        couponUserRuleDAO.insert(couponUserRuleInsertPo);
                    }

                    // 向couponuser表中插入一条记录
                    CouponUserPO couponUserInsertPo = new CouponUserPO();
                    couponUserInsertPo.setCompanyId(companyId);
                    couponUserInsertPo.setUserId(userId);
                    // The username is fetched by user id. If the service returns no user, the link
                    // is still inserted, just without a username.
                    List<UserOutDTO> userOutDtoList = userRemoteService.getUserByIds(Lists.newArrayList(userId), SystemContext.getCompanyId());// 先按用户id查下是否存在该用户
                    // 查到用户时记录用户名
                    if (CollectionUtils.isNotEmpty(userOutDtoList)) {
                        couponUserInsertPo.setUsername(userOutDtoList.get(0).getUsername());
                    }

                    // A blank phone leaves the link's cell number unset, but the coupon update
                    // below still sets bindTel to the value as given.
                    if (StringUtils.isNotBlank(cellNo)) {
                        couponUserInsertPo.setCellNo(cellNo);
                    }
                    couponUserInsertPo.setCouponId(couponId);
                    couponUserInsertPo.setCouponThemeId(couponThemeId);

                    // Status 1 is the value the duplicate check above filters on, so once this row
                    // exists a second bind of the same coupon by this user is refused.
                    couponUserInsertPo.setStatus(1); // 状态为1
                    couponUserDAO.insert(couponUserInsertPo);

                    // 更新优惠券表的绑定时间和手机号 最有效日期等信息
                    // 先更新状态，再更新 当前时间为生效时间,将couponpo中的生效时间和生效天数找到,并更新到couponpo中的开始时间和结束时间
                    CouponPO bindingCouponPo = new CouponPO();
                    // The coupon update collects status 1, bind time and phone here. It is written
                    // only after the validity dates are resolved below. If no matching time rule
                    // is found, an error is thrown instead of the write.
                    bindingCouponPo.setId(couponId);
                    bindingCouponPo.setStatus(1);
                    bindingCouponPo.setBindTime(new Date());
                    bindingCouponPo.setBindTel(cellNo);

                    // 获取活动时间矩阵 type效期计算方式1:时间区间;2:相对天数 可获取 生效时间和结束时间
                    Integer effDateCalMethod = couponThemePoRecord.getEffdateCalcMethod();

                    // 根据优惠券活动ID获取'时间配置'实体
                    CouponThemeConfigPOExample themeConfigPoExample = new CouponThemeConfigPOExample();
                    // Unlike the other queries here, the theme config is matched on theme id
                    // alone, without the company.
                    themeConfigPoExample.createCriteria().andCouponThemeIdEqualTo(couponThemeId);
                    List<CouponThemeConfigPO> couponThemeConfigPoList = couponThemeConfigDAO.selectByExample(themeConfigPoExample);

                    Map<Integer, CouponThemeConfigPO> couponThemeConfigPoMap = null;

                    if (!Collections3.isEmpty(couponThemeConfigPoList)) {
                        // 转换成map
                        couponThemeConfigPoMap = Collections3.extractToMap(couponThemeConfigPoList, "ruleType");

                    }

                    // 根据效期计算方式获取优惠券活动规则
                    if (!Collections3.isEmpty(couponThemeConfigPoMap)) {
                        // 根据效期计算方式的ID拿到生效日期和结束日期
                        CouponThemeConfigPO themeConfigPo = couponThemeConfigPoMap.get(effDateCalMethod);
                        // The theme's effDateCalcMethod is used as the ruleType key. If the theme
                        // names a method with no config row, the coupon is rejected as invalid.
                        if (themeConfigPo != null) {
                            // 1:时间区间;2:相对天数
                            Integer ruleType = themeConfigPo.getRuleType();

                            // Rule type 1 copies the fixed window from the two config dates. Rule
                            // type 2 starts now and runs for ruleVal days. Any other rule type
                            // sets no dates, but status, bind time and phone are still written.
                            if (ruleType == 1) {
                                // 时间区间
                                Date ruleTime1 = themeConfigPo.getRuleTimeConfig1();
                                Date ruleTime2 = themeConfigPo.getRuleTimeConfig2();
                                bindingCouponPo.setStartTime(ruleTime1);
                                bindingCouponPo.setEndTime(ruleTime2);
                            } else if (ruleType == 2) {// 相对天数
                                // 当前时间开始 加上相对天数
                                Integer ruleEffDays = themeConfigPo.getRuleVal();
                                // For example, a bind at 10:00 with ruleVal 7 gives a start at
                                // 10:00 today and an end at 10:00 seven days later.
                                // DateUtils.addDays keeps the time of day.
                                Date bindDate = new Date();
                                Date calEndTime = DateUtils.addDays(bindDate, ruleEffDays);

                                bindingCouponPo.setStartTime(bindDate);
                                bindingCouponPo.setEndTime(calEndTime);
                            }
                            // 更新状态
                            couponDAO.updateByPrimaryKeySelective(bindingCouponPo);
                        } else {
                            throw OdyExceptionFactory.businessException("050121");//绑定优惠券失败：无效的优惠券
                        }
                    } else {
                        throw OdyExceptionFactory.businessException("050121");//绑定优惠券失败：无效的优惠券
                    }
                } else {//该用户已绑定此优惠券
                    throw OdyExceptionFactory.businessException("050122");
                }
            } else {
                throw OdyExceptionFactory.businessException("050121");//绑定优惠券失败：无效的优惠券
            }
        } else {
            // Any status other than COUPON_INACTIVE ends here with the same error as a missing
            // theme or time rule, so callers cannot tell these cases apart by the code.
            throw OdyExceptionFactory.businessException("050121");//绑定优惠券失败：无效的优惠券
        }
    }

    @Override
    public void bindReceivedCouponForNewCustomerWithTx(CommonInputDTO<SendUserDTO> commonInputDTO) {
        // Links coupons that were handed out to a phone number before this user existed. The
        // matching and update are done by the DAO statement bindCouponsToNewUser, using the map
        // built below.
        SendUserDTO sendUserDTO = commonInputDTO.getData();
        Long companyId = commonInputDTO.getCompanyId();
        Long userId = sendUserDTO.getUserId();
        String cellNo = sendUserDTO.getTelPhone();
        //获取配置的优惠券配置
        SendCouponConfig sendCouponConfig = couponReadManage.getSendCouponConfig();

        Long merchantId = null;
        // Under merchant isolation the user's registering merchant is looked up first; if none is
        // found the method logs and returns without binding anything. Without isolation,
        // merchantId stays null and is still put into the map.
        if (sendCouponConfig.isMerchantIsolation()) {
            //是商家隔离查询商家id
            merchantId = userRemoteService.getMerchantIdByUserId(userId, companyId);
            if (merchantId == null) {
                log.error("获取用户注册商家为null userId:{},companyId:{}", userId, companyId);
                return;
            }
        }

        // A blank phone, or a missing user or company, skips binding without any error.
        if (StringUtils.isNotBlank(cellNo) && userId != null && companyId != null) {
            //处理已领取优惠券的绑定
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("userId", userId);
            paramMap.put("cellNo", cellNo);
            paramMap.put("companyId", companyId);
            paramMap.put("merchantId", merchantId);
            try {
                // The DAO returns the number of coupons bound, which is logged. Any exception is
                // logged and swallowed, so the caller returns normally even when nothing was
                // bound.
                int num = couponUserDAO.bindCouponsToNewUser(paramMap);
                log.info("成功绑定已领取优惠券 {} 张", num);
            } catch (Exception e) {
                OdyExceptionFactory.log(e);
                log.error("绑定用户已有优惠券失败 userId:{},cellNo:{}", new Object[]{userId, cellNo, e.getMessage()});
            }
        }
    }

    /**
     * 更新优惠券手机号
     */
    @Override
    public void updateTellPhoneWithTx(String fromTellPhone, String toTellPhone, Long userId) {
        // The company id comes from SystemContext rather than a parameter, so the change applies
        // to whichever company the current context carries.
        couponUserDAO.updateTellPhone(fromTellPhone, toTellPhone, userId, SystemContext.getCompanyId());
    }

    /**
     * 新老用户分别校验
     *
     * @param userTypeLimit
     * @param userId
     */
    private void userTypeCheck(Integer userTypeLimit, Long userId, Long companyId) {
        //按用户的下单数判断新老用户
        if (CouponServiceConstant.USER_TYPE_LIMIT_NO.equals(userTypeLimit)) {
            // An unrestricted theme returns before the remote customer-type query, so it costs no
            // order lookup.
            log.info("新老用户限制为不限");
            return;
        }
        // The customer type comes from the user's orders in this company. Only the value 1 counts
        // as a new customer; any other value counts as old.
        Integer customerType = mktUserFilterManage.queryOrdersUnderCustomer(userId, companyId);
        // The order service answers the customer type: 1 for a new customer, 2 for an old one.
        Boolean newCustomerFlg = (customerType == 1);

        // For example, with limit NEW and customer type 2 the flag is false and the new-users-only
        // error is thrown. With limit OLD and customer type 1 the old-users-only error is thrown.
        if (CouponServiceConstant.USER_TYPE_LIMIT_NEW.equals(userTypeLimit)) {
            log.info("新老用户限制为仅限新用户");
            if (!newCustomerFlg) {
                throw OdyExceptionFactory.businessException("050124");//绑定优惠券失败：该优惠券仅限新用户使用
            }
        } else if (CouponServiceConstant.USER_TYPE_LIMIT_OLD.equals(userTypeLimit)) {
            log.info("新老用户限制为仅限老用户");
            if (newCustomerFlg) {
                throw OdyExceptionFactory.businessException("050125");//绑定优惠券失败：该优惠券仅限老用户使用
            }
        } else {//其他取值
            // Any limit value other than the three constants, null included, ends here. This
            // happens after the remote customer-type query has already run.
            log.error("新老用户限制为" + userTypeLimit);
            throw OdyExceptionFactory.businessException("050126");//绑定优惠券失败：新老用户限制设置错误
        }
    }

    /**
     * 给优惠券通过订单号进行回滚
     */
    @Override
    public void invalidCouponWithOrderCodeWithTx(CommonInputDTO<String> commonInputDTO) {
        Long companyId = commonInputDTO.getCompanyId();
        String orderCode = (String) commonInputDTO.getData();
        LogUtils.getLogger(this.getClass()).info("券回滚：companyId=" + companyId + ",orderCode=" + orderCode);
        CouponPOExample example = new CouponPOExample();
        // Every coupon issued by this order code that is in STATUS_USE within the company moves to
        // STATUS_CANCEL in one bulk update. Coupons in other statuses are untouched, and no match
        // at all is a silent no-op.
        example.createCriteria().andOrderCodeSendEqualTo(orderCode).andStatusEqualTo(CouponStatusEnum.STATUS_USE.getStatus()).andCompanyIdEqualTo(companyId);
        // Only the status is set, so the selective update changes only that column on the matched
        // rows.
        CouponPO couponPo = new CouponPO();
        couponPo.setStatus(CouponStatusEnum.STATUS_CANCEL.getStatus());
        couponDAO.updateByExampleSelective(couponPo, example);
    }

    @Override
    public ShareInfoVO shareCouponPluginWithTx(CouponShareInputVO shareInputVO) {
        ShareInfoVO result = new ShareInfoVO();
        // The result is whatever object the delegate returns, which need not be the fresh instance
        // passed in.
        result = couponWriteManage.shareCouponWithTx(shareInputVO, result);
        return result;
    }

    @Override
    public CouponVO receiveSharedCouponPluginWithTx(CouponReceiveInputVO receiveInputVO) {
        CouponVO receivedCouponResult = new CouponVO();
        // Here the delegate's return value is not used; the result is the passed object as the
        // delegate filled it.
        couponWriteManage.receiveSharedCouponWithTx(receiveInputVO, receivedCouponResult);
        return receivedCouponResult;
    }

    /**
     * 根据优惠券id失效已过期的优惠券
     *
     * @description 1.查询出要失效的优惠券id;2.调用invalidCouponWithTx方法失效优惠券；
     */
    @Override
    public CouponInvalidDTO invalidOverdueCouponWithTx(CouponInvalidVO couponInvalidVO) {
        CouponInvalidDTO outputDto = new CouponInvalidDTO();
        List<Long> expiredCouponIdList = Lists.newArrayList();
        List<Long> nonExpiredCouponIdList = Lists.newArrayList();

        // One timestamp is taken for the whole batch, so every coupon is judged against the same
        // moment.
        Long currentTimeMillis = System.currentTimeMillis();
        //按id查询优惠券
        CouponPOExample couponPoExample = new CouponPOExample();
        CouponPOExample.Criteria couponCriteria = couponPoExample.createCriteria();
        couponCriteria.andIdIn(couponInvalidVO.getIdList());

        List<CouponPO> couponPoList = couponDAO.selectByExample(couponPoExample);

        for (CouponPO coupon : couponPoList) {
            // The end time is read before the status tests, so each coupon in the list is expected
            // to have one.
            Long endTime = coupon.getEndTime().getTime();
            // A coupon is expired only if it is not already invalid, not in status 5 or 6, its end
            // time has passed, and it ended less than TIME_RULE ms ago. For example, a coupon that
            // ended 1000 ms ago is expired if 1000 is below TIME_RULE; one that ended longer ago
            // goes to the other list.
            if (!coupon.getStatus().equals(CouponServiceConstant.COUPON_INVALID)
                    && !CouponServiceConstant.COUPON_SHARE_5.equals(coupon.getStatus())
                    && !CouponServiceConstant.COUPON_RECEIVED_6.equals(coupon.getStatus())
                    && endTime < currentTimeMillis
                    && ((currentTimeMillis - endTime) < CouponServiceConstant.TIME_RULE)) {
                //优惠券已过过期时间，且距离过期时间未超过TIME_RULE
                expiredCouponIdList.add(coupon.getId());
            } else {
                // The valid list also holds coupons that are already invalid, in status 5 or 6, or
                // expired for longer than TIME_RULE, that is, every coupon not invalidated in this
                // call.
                nonExpiredCouponIdList.add(coupon.getId());
            }
        }
        //调用失效优惠券的方法
        CouponInputDto couponInputDto = new CouponInputDto();
        // The expired ids are wrapped through InputDTOBuilder and CommonInputDTO for the delegate.
        // The call is made even when the list is empty.
        couponInputDto.setIdList(expiredCouponIdList);    //失效的优惠券确定好后，对其进行失效操作
        InputDTO<CouponInputDto> inputDTO = InputDTOBuilder.build(couponInputDto);
        CommonInputDTO<CouponInputDto> commonInputDTO = CommonInputDTO.commonInputDTO(inputDTO);
        boolean result = couponWriteManage.invalidCouponWithTx(commonInputDTO);
        // When the delegate returns false, both lists stay unset on the output, so the caller gets
        // no ids at all rather than a partial answer.
        if (result) {
            outputDto.setInvalidCouponIdList(expiredCouponIdList);
            outputDto.setValidCouponIdList(nonExpiredCouponIdList);
        }
        return outputDto;
    }

    @Override
    public ShareInfoVO ordersShareCouponWithTx(CommonInputDTO<ShareDTO> shareCouponDTO) {
        ShareDTO shareDTO = shareCouponDTO.getData();
        Date nowTime = new Date();
        Map<String, Object> params = new HashMap<String, Object>();
        // The query selects themes with give rule 12, status 4, this company, and an effective
        // period that contains the current time.
        params.put("couponGiveRule", 12);
        params.put("status", 4);// 营销活动状态
        params.put("companyId", shareCouponDTO.getCompanyId());// 企业id
        params.put("effectiveTimes", Lists.newArrayList(nowTime));
        List<CouponThemePO> couponThemes = couponThemeDAO.queryEffectiveCouponThemes(params);
        if (Collections3.isEmpty(couponThemes)) {
            LogUtils.getLogger(this.getClass()).warn("没有正在进行中的下单分享券活动");
            throw OdyExceptionFactory.businessException("050129");
        }
        // When several themes qualify, only the first returned is used.
        CouponThemePO couponThemePo = couponThemes.get(0);

        // Orders are listed by order code and the sharing user's id. An order that belongs to
        // another user returns nothing and ends in the not-shareable error.
        List<OrderDetailDTO> orderDetailDtoList = orderReadRemoteService.listOrderInfo(Lists.newArrayList(shareDTO.getOrderCode()), shareDTO.getUserId(), null, null);
        boolean flag = false; //校验订单下单时间
        if (Collections3.isNotEmpty(orderDetailDtoList)) {
            for (OrderDetailDTO orderDetailDTO : orderDetailDtoList) {
                // An order qualifies only in one of the three listed statuses, if it was created
                // no more than 30 days ago, and if its creation time lies within the theme's start
                // and end, both inclusive. For example, an order created on day 1 can be shared
                // until day 31. The flag is set if any returned order qualifies.
                if (PromotionServiceConstant.ORDER_STATUS_NO_SHIP.equals(orderDetailDTO.getOrderStatus()) || PromotionServiceConstant.ORDER_STATUS_SHIP.equals(orderDetailDTO.getOrderStatus()) || PromotionServiceConstant.ORDER_STATUS_EVALUATION.equals(orderDetailDTO.getOrderStatus())) {
                    Date expireTime = DateUtils.addDays(orderDetailDTO.getOrderCreateTime(), 30);
                    if (expireTime.compareTo(nowTime) >= 0 && couponThemePo.getStartTime().compareTo(orderDetailDTO.getOrderCreateTime()) <= 0 && couponThemePo.getEndTime().compareTo(orderDetailDTO.getOrderCreateTime()) >= 0) {
                        flag = true;
                    } else {
                        LogUtils.getLogger(this.getClass()).info("订单下单时间不在活动范围内,{}", JSON.toJSONString(shareCouponDTO));
                    }
                }
            }
        } else {
            LogUtils.getLogger(this.getClass()).info("查询订单信息为空,{}", JSON.toJSONString(shareCouponDTO));
        }
        if (!flag) {
            LogUtils.getLogger(this.getClass()).error("当前订单不支持分享,{}", JSON.toJSONString(shareCouponDTO));
            throw OdyExceptionFactory.businessException("050130");
        }

        // 判断是否为拼手气券，查询配置，有优惠券面值配置，即为拼手气券
        CouponThemeConfigPOExample configPoExample = new CouponThemeConfigPOExample();
        configPoExample.createCriteria().andCouponThemeIdEqualTo(couponThemePo.getId());
        List<CouponThemeConfigPO> couponThemeConfigPoList = couponThemeConfigDAO.selectByExample(configPoExample);
        // 0 marks a normal coupon and 1 a lucky-draw coupon. It becomes 1 as soon as any config
        // row of the theme has rule type 7.
        Integer faceValueType = 0;
        if (couponThemeConfigPoList != null && !couponThemeConfigPoList.isEmpty()) {
            for (CouponThemeConfigPO configPo : couponThemeConfigPoList) {
                if (configPo.getRuleType() == 7) {
                    faceValueType = 1;
                    break;
                }
            }
        }
        // 查询分享记录是否存在
        MktSharedRecordPOExample example = new MktSharedRecordPOExample();
        // The share record is looked up by share code alone. An existing record is reused, so the
        // optimum number is fixed on the first share and repeat calls with the same code show the
        // same number.
        example.createCriteria().andShareCodeEqualTo(shareDTO.getShareCode());
        MktSharedRecordPO mktSharedRecordPo = new MktSharedRecordPO();
        List<MktSharedRecordPO> mktSharedRecordPoList = mktSharedRecordDAO.selectByExample(example);
        if (Collections3.isEmpty(mktSharedRecordPoList)) {
            //不存在 插入分享记录
            Integer optimalNum = 0;
            // A random optimum number is drawn only for lucky-draw coupons; normal coupons store
            // 0.
            if (1 == faceValueType) {
                // 拼手气券-最佳手气
                optimalNum = generateOptimalNum(couponThemePo.getShareNumLimit());
            }

            mktSharedRecordPo.setOptimumNumber(optimalNum);//最佳手气
            mktSharedRecordPo.setRefTheme(couponThemePo.getId());
            mktSharedRecordPo.setUserId(shareDTO.getUserId());
            // Reference type 0 is the same value getOrderCouponShareInfo uses to find this theme's
            // share texts.
            mktSharedRecordPo.setRefType(0); //优惠券分享记录
            mktSharedRecordPo.setShareType(12);
            mktSharedRecordPo.setShareCode(shareDTO.getShareCode());
            mktSharedRecordPo.setEntityId(shareDTO.getOrderCode());
            mktSharedRecordPo.setCompanyId(shareCouponDTO.getCompanyId());
            mktSharedRecordDAO.insertSelective(mktSharedRecordPo);
        } else {
            mktSharedRecordPo = mktSharedRecordPoList.get(0);
        }

        // For a reused record, the optimum number is the one stored on that row, not a new draw.
        ShareInfoVO shareInfoVO = getOrderCouponShareInfo(couponThemePo, mktSharedRecordPo.getOptimumNumber(), faceValueType);

        return shareInfoVO;
    }

    /**
     * 拼手气券-生成最佳手气分享
     */
    private Integer generateOptimalNum(Integer limit) {
        // Math.random() lies in [0, 1), so the product truncated and plus one gives a number from
        // 1 to limit. For example, with limit 5 a draw of 0.99 gives 4 + 1 = 5 and a draw of 0.0
        // gives 1. A limit of 0 always gives 1.
        Integer optimalNum = 1 + (int) (Math.random() * limit);
        return optimalNum;
    }

    /**
     * 获取分享领取信息
     *
     * @param couponThemePo
     * @param faceValueType 劵类型，是否拼手气
     * @return
     */
    private ShareInfoVO getOrderCouponShareInfo(CouponThemePO couponThemePo, Integer optimalNum, Integer faceValueType) {
        ShareInfoVO shareInfoVO = new ShareInfoVO();
        MktShareInfoPOExample mktShareInfoPoExample = new MktShareInfoPOExample();
        // Share texts are looked up by theme id with reference type 0, and only the first row is
        // used.
        mktShareInfoPoExample.createCriteria().andRefThemeEqualTo(couponThemePo.getId()).andRefTypeEqualTo(0);
        List<MktShareInfoPO> mktShareInfoPoList = mktShareInfoDAO.selectByExample(mktShareInfoPoExample);
        // The default picture comes from the page config key and is used whenever no image is
        // configured.
        String defaultSharePic = oscPageInfoManage.getValue("DEFAULT_SHARE_PIC");
        if (Collections3.isNotEmpty(mktShareInfoPoList)) {
            MktShareInfoPO mktShareInfoPo = mktShareInfoPoList.get(0);
            // A blank configured description falls back to the theme title, and a blank image
            // falls back to the default picture.
            shareInfoVO.setContent(StringUtils.isBlank(mktShareInfoPo.getShareDesc()) ? couponThemePo.getThemeTitle() : mktShareInfoPo.getShareDesc());
            shareInfoVO.setSharePicUrl(StringUtils.isBlank(mktShareInfoPo.getShareImgUrl()) ? defaultSharePic : mktShareInfoPo.getShareImgUrl());
            String title = "";
            // A blank configured title is replaced by the generated title. For a lucky-draw coupon
            // a configured title has {X} and {x} replaced by the optimum number, so "Be number
            // {X}" with 3 becomes "Be number 3". For a normal coupon the configured title is kept
            // as written, placeholders included.
            if (StringUtils.isBlank(mktShareInfoPo.getShareTitle())) {
                title = getOrderShareCouponShareTitle(faceValueType, optimalNum, couponThemePo.getThemeTitle());
            } else {
                if (1 == faceValueType) {
                    // 拼手气劵
                    title = mktShareInfoPo.getShareTitle().replace("{X}", String.valueOf(optimalNum)).replace("{x}", String.valueOf(optimalNum));
                } else {
                    // 普通券
                    title = mktShareInfoPo.getShareTitle();
                }
            }
            shareInfoVO.setTitle(title);
        } else {
            // With no share config row at all, the generated title, the theme title as content and
            // the default picture are used.
            shareInfoVO.setTitle(getOrderShareCouponShareTitle(faceValueType, optimalNum, couponThemePo.getThemeTitle()));
            shareInfoVO.setContent(couponThemePo.getThemeTitle());
            shareInfoVO.setSharePicUrl(defaultSharePic);
        }
        return shareInfoVO;
    }

    /**
     * For a lucky-draw coupon, the optimum number is passed as a string under the key optimalNum,
     * matching the ${optimalNum} placeholder in the fixed template given to
     * ShareInfoVO.transLateTitle. Any other face value type returns the theme title unchanged.
     */
    private String getOrderShareCouponShareTitle(Integer faceValueType, Integer optimalNum, String themeTitle) {
        String title = "";
        if (1 == faceValueType) {
            Map map = Maps.newHashMap();
            map.put("optimalNum", String.valueOf(optimalNum));
            title = ShareInfoVO.transLateTitle(map, "拼手气，第${optimalNum}个领取的人得大红包");
        } else {
            title = themeTitle;
        }
        return title;
    }


}
