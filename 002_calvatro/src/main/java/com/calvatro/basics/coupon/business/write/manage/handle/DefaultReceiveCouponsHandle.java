/*
 * Issues one coupon of a coupon theme to a user. The input becomes a mutable SendCouponToAUserDTO
 * context, and every step reads and fills that context in a fixed order. The single path resolves
 * the user, decrypts the theme id, loads and time-checks the theme, checks the quota for give rule
 * 18, checks the theme's audience config, registers the phone if no user exists, then runs
 * proceed. Proceed bumps the theme's drawn count, enforces per-user limits, then writes the
 * archive log, the coupon, the coupon-user link and the per-user rule row. The pack path takes a
 * plain theme id, reads member data that validateUserInfo stored on its input, and skips
 * registration.
 */
package com.calvatro.basics.coupon.business.write.manage.handle;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.back.coupon.business.utils.CodeUtil;
import com.calvatro.back.mkt.model.dto.result.MktThemeConfigPlainDto;
import com.calvatro.back.osc.OscPageInfoManage;
import com.calvatro.basics.common.model.facade.user.dto.MemberInfoOutputDTO;
import com.calvatro.basics.common.model.facade.user.dto.UserIdentityInfoOutputDTO;
import com.calvatro.basics.common.model.facade.user.dto.UserInfoOutputDTO;
import com.calvatro.basics.common.model.facade.user.dto.UserOutDTO;
import com.calvatro.basics.common.util.AESPromotionUtil;
import com.calvatro.basics.coupon.business.read.manage.CouponReadManage;
import com.calvatro.basics.coupon.model.dict.CouponConstant;
import com.calvatro.basics.coupon.model.dict.CouponResultCodeDict;
import com.calvatro.basics.coupon.model.dto.input.SendCouponToAUserDTO;
import com.calvatro.basics.coupon.model.po.CouponLogArchivePO;
import com.calvatro.basics.coupon.model.po.CouponPO;
import com.calvatro.basics.coupon.model.po.CouponPOExample;
import com.calvatro.basics.coupon.model.po.CouponThemeConfigPO;
import com.calvatro.basics.coupon.model.po.CouponThemeConfigPOExample;
import com.calvatro.basics.coupon.model.po.CouponThemePO;
import com.calvatro.basics.coupon.model.po.CouponUserPO;
import com.calvatro.basics.coupon.model.po.CouponUserPOExample;
import com.calvatro.basics.coupon.model.po.CouponUserRulePO;
import com.calvatro.basics.coupon.model.po.CouponUserRulePOExample;
import com.calvatro.basics.coupon.model.vo.ReceiveCouponsInputVO;
import com.calvatro.basics.coupon.model.vo.ReceiveCouponsPackInputVO;
import com.calvatro.basics.coupon.model.vo.SendCouponConfig;
import com.calvatro.basics.coupon.model.vo.UserInfoVO;
import com.calvatro.basics.dao.coupon.CouponDAO;
import com.calvatro.basics.dao.coupon.CouponLogArchiveDAO;
import com.calvatro.basics.dao.coupon.CouponThemeConfigDAO;
import com.calvatro.basics.dao.coupon.CouponThemeDAO;
import com.calvatro.basics.dao.coupon.CouponUserDAO;
import com.calvatro.basics.dao.coupon.CouponUserRuleDAO;
import com.calvatro.basics.dao.mkt.MktSharedRecordDAO;
import com.calvatro.basics.internalpurchase.business.read.manage.InternalPurchaseMemberReadManage;
import com.calvatro.basics.mkt.business.read.manage.MktThemeConfigReadManage;
import com.calvatro.basics.mkt.model.po.MktSharedRecordPO;
import com.calvatro.basics.mkt.model.po.MktSharedRecordPOExample;
import com.calvatro.basics.promotion.business.utils.BeanUtils;
import com.calvatro.basics.promotion.model.vo.CrmUserVO;
import com.calvatro.basics.remote.user.UserRemoteService;
import com.calvatro.basics.utils.BeanMapper;
import com.calvatro.basics.utils.InputDTOBuilder;
import com.calvatro.basics.utils.SEQUtil;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.global.utils.BaseRSAUtils;
import com.calvatro.project.exception.VisibleException;
import com.calvatro.soa.OutputDTO;
import com.calvatro.user.client.api.DomainContainer;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.annotation.Resource;

import ody.soa.crm.request.InterestGetUserReceiveAuthorityIntRequest;
import ody.soa.crm.response.GetMemberDetailResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 默认领券模板方法
 *
 */
@Service
public class DefaultReceiveCouponsHandle implements AbstractReceiveCouponsHandle {

    /**
     * Built from getClass(), so a subclass logs under its own class name.
     */
    protected Logger logger = LogUtils.getLogger(getClass());

    /**
     * Used both to read themes, by key and through the merchant-isolation query, and to increment
     * their drawn count.
     */
    @Resource
    protected CouponThemeDAO couponThemeDaoWrite;

    @Resource
    protected CouponLogArchiveDAO couponLogArchiveDaoWrite;

    @Resource
    protected CouponThemeConfigDAO couponThemeConfigDaoWrite;

    @Resource
    protected CouponDAO couponDaoWrite;

    /**
     * The write DAO only inserts the coupon-user row; the read DAO below serves the per-user limit
     * queries in validateIndividualLimit.
     */
    @Resource
    protected CouponUserDAO couponUserDaoWrite;

    @Resource
    protected CouponUserDAO couponUserDaoRead;

    @Autowired
    private UserRemoteService userRemoteService;

    /**
     * Holds one row per theme and user that counts coupons drawn against userDrawLimit; see
     * updateCouponUseRules.
     */
    @Resource
    protected CouponUserRuleDAO couponUserRuleDaoWrite;

    /**
     * Provides the audience config per theme and the user type used by both limit checks.
     */
    @Resource(name = "mktThemeConfigReadManage")
    protected MktThemeConfigReadManage mktThemeConfigReadManage;

    /**
     * Supplies the send-coupon config whose merchant-isolation switch picks the theme lookup.
     */
    @Resource(name = "couponReadManage")
    private CouponReadManage couponReadManage;

    /**
     * Page configuration: the RSA private key and the member-type and member-level switches.
     */
    @Autowired
    protected OscPageInfoManage oscPageInfoManage;

    /**
     * Supplies the best-hand position for split red-packet coupons in generateBestHands.
     */
    @Autowired
    private MktSharedRecordDAO mktSharedRecordDao;

    /**
     * Gives the member label id that validateReceiveLimit checks against the theme's
     * internal-purchase set.
     */
    @Resource
    private InternalPurchaseMemberReadManage internalPurchaseMemberReadManage;

    /**
     * Resolves the receiving user in one of two ways. When both phone and SMS code are present,
     * the code is verified remotely, and a failure throws 050133. The first user registered with
     * that mobile in the company is then taken. If none exists the result stays 0, which
     * registerIfAbsent later treats as not registered. Without phone and code, the caller's own
     * user id must be positive, otherwise 050036 is thrown.
     */
    public Long getUserId(ReceiveCouponsInputVO input) {
        Long userId = 0L;
        if(StringUtils.isNotBlank(input.getCellNo()) && StringUtils.isNotBlank(input.getVerifyCode())) {
            // 校验短信验证码
            if(!userRemoteService.verifyCode(input.getCellNo(), input.getVerifyCode(), input.getCaptchasType())) {
                throw OdyExceptionFactory.businessException("050133");
            } else {
                List<UserInfoVO> users = userRemoteService.getUserInfoMapByMobiles(Lists.newArrayList(input.getCellNo()), InputDTOBuilder.getCompanyId());
                if(CollectionUtils.isNotEmpty(users)) {
                    // Only the first match is used if several users share the mobile.
                    userId = users.get(0).getUserId();
                }
            }
        } else {
            if(input.getUserId() <= 0L) {
                throw OdyExceptionFactory.businessException("050036");
            }
            userId = input.getUserId();
        }

        return userId;
    }

    /**
     * Decrypts the RSA-encrypted theme id sent by the client, using the private key held in page
     * configuration. A decryption failure is logged and swallowed, leaving the id null, which is
     * reported as 050036. NumberUtils.toLong turns a non-numeric plaintext into 0 instead of
     * throwing, so that case reaches the caller as theme id 0.
     */
    public Long decryptCouponThemeId(String couponThemeIdStr) {
        Long couponThemeId = null;
        String key = oscPageInfoManage.getValue("common.RSAPrivateKey");
        try {
            couponThemeId = NumberUtils.toLong(BaseRSAUtils.decryptByPrivateKey(couponThemeIdStr,key));
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
        }
        if (couponThemeId == null) {
            throw OdyExceptionFactory.businessException("050036");
        }
        return couponThemeId;
    }


    /**
     * First context-filling step of the single path. It resolves the user, decrypts the theme id
     * and loads the theme, then stores all three on the context for later steps. The send-coupon
     * config decides whether the theme must also be visible to the user's merchant. Either lookup
     * throws if the theme is missing or outside its start and end time, so later steps can rely on
     * a non-null, active theme.
     */
    @Override
    public void analyticParameters(ReceiveCouponsInputVO input, SendCouponToAUserDTO context) {
        Long userId = getUserId(input);
        Long couponThemeId = decryptCouponThemeId(input.getCouponThemeId());
        // This placeholder is replaced on both branches below.
        CouponThemePO couponTheme = new CouponThemePO();
        SendCouponConfig sendCouponConfig = couponReadManage.getSendCouponConfig();
        if (sendCouponConfig.isMerchantIsolation()) {
            couponTheme = getCouponThemeByMerchantIsolation(couponThemeId,userId);
        }else {
            couponTheme = getCouponTheme(couponThemeId);
        }
        context.setUserId(userId);
        context.setCouponThemeId(couponThemeId);
        context.setCouponTheme(couponTheme);
    }

    /**
     * Pack variant of analyticParameters. It is identical except that the theme id arrives as
     * plain digits rather than RSA ciphertext, so Long.valueOf throws NumberFormatException on
     * anything non-numeric instead of raising a business error.
     */
    public void analyticParametersPack(ReceiveCouponsInputVO input, SendCouponToAUserDTO context) {
        Long userId = getUserId(input);
        Long couponThemeId =Long.valueOf(input.getCouponThemeId());
        CouponThemePO couponTheme = new CouponThemePO();
        SendCouponConfig sendCouponConfig = couponReadManage.getSendCouponConfig();
        if (sendCouponConfig.isMerchantIsolation()) {
            couponTheme = getCouponThemeByMerchantIsolation(couponThemeId,userId);
        }else {
            couponTheme = getCouponTheme(couponThemeId);
        }
        context.setUserId(userId);
        context.setCouponThemeId(couponThemeId);
        context.setCouponTheme(couponTheme);
    }

    /**
     * Loads the theme through the merchant-isolation query, passing the theme id, the company and
     * the merchant of the user. When the user has no merchant, the merchant list is sent empty. No
     * rows throws 050134. The first row is then checked against its time window: a time before
     * startTime throws 050089 and one after endTime throws 050090, while a time equal to either
     * bound passes.
     */
    public CouponThemePO getCouponThemeByMerchantIsolation(Long couponThemeId,Long userId) {
        CouponThemePO couponTheme = null;
        List<Long> merchantIdList = new ArrayList<>();
        List<Long> couponThemeIdListAll = new ArrayList<>();
        Long companyId = SystemContext.getCompanyId();
        Long merchantId = userRemoteService.getMerchantIdByUserId(userId, companyId);
        if (merchantId != null) {
            merchantIdList.add(merchantId);
        }
        couponThemeIdListAll.add(couponThemeId);
        Map<String, Object> params = new HashMap<>();
        params.put("couponThemeIdList", couponThemeIdListAll);
        params.put("companyId",companyId);
        params.put("merchantIdList",merchantIdList);
        List<CouponThemePO> couponThemePoList = couponThemeDaoWrite.queryEffectiveCouponThemesByMerchantIsolation(params);
        if(CollectionUtils.isEmpty(couponThemePoList)){
            throw OdyExceptionFactory.businessException("050134");
        }
        couponTheme = couponThemePoList.get(0);
        if (null == couponTheme) {
            logger.error("couponThemeDAOWrite.selectByPrimaryKey couponThemeId=" + couponThemeId + " 返回null");
            throw OdyExceptionFactory.businessException("050036");
        }

        Date now = new Date();
        if (now.before(couponTheme.getStartTime())) {
            throw OdyExceptionFactory.businessException("050089");
        }
        if (now.after(couponTheme.getEndTime())) {
            throw OdyExceptionFactory.businessException("050090");
        }
        return couponTheme;

    }

    /**
     * Loads the theme by primary key. A DAO exception is logged and swallowed, so a database error
     * and a missing row both surface as 050036. The same start and end checks as the
     * merchant-isolation lookup follow, with equal times accepted.
     */
    public CouponThemePO getCouponTheme(Long couponThemeId) {

        CouponThemePO couponTheme = null;
        try {
            couponTheme = couponThemeDaoWrite.selectByPrimaryKey(couponThemeId);
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            logger.error("couponThemeDAOWrite.selectByPrimaryKey couponThemeId=" + couponThemeId, e);
        }
        if (null == couponTheme) {
            logger.error("couponThemeDAOWrite.selectByPrimaryKey couponThemeId=" + couponThemeId + " 返回null");
            throw OdyExceptionFactory.businessException("050036");
        }
        Date now = new Date();
        if (now.before(couponTheme.getStartTime())) {
            throw OdyExceptionFactory.businessException("050089");
        }
        if (now.after(couponTheme.getEndTime())) {
            throw OdyExceptionFactory.businessException("050090");
        }
        return couponTheme;
    }

    /**
     * Checks that the user, platform and channel match the theme's audience config. If the config
     * service returns no entries at all, every check is skipped and the method returns true.
     * Failures throw rather than return false, so a normal return is always true. The member-type
     * and member-level checks run only when their page setting parses to
     * CouponConstant.COUPON_PAGE_CONFIG; a non-numeric setting makes Integer.valueOf throw.
     */
    @Override
    public boolean validateReceiveLimit(SendCouponToAUserDTO context) {
        String needTypeConfig = oscPageInfoManage.getValue("COUPON_MEMBER_TYPE_CONFIG", "1");// 是否校验会员类型
        String needLevelConfig = oscPageInfoManage.getValue("COUPON_MEMBER_LEVEL_CONFIG", "1");// 是否校验会员等级
        Long companyId = InputDTOBuilder.getCompanyId();
        // 优惠券记录
        Map<Long, MktThemeConfigPlainDto> toConfigMap = mktThemeConfigReadManage.queryMktThemeConfigList(0, Lists.newArrayList(context.getCouponThemeId()), companyId);
        if (MapUtils.isNotEmpty(toConfigMap)) {
            MktThemeConfigPlainDto mktThemeConfigPlainDto = toConfigMap.get(context.getCouponThemeId());
            // A theme absent from a non-empty map gets empty sets, so the checks below can only
            // reject or pass through, never match.
            Set<Integer> platforms = mktThemeConfigPlainDto == null ? Collections.emptySet() : mktThemeConfigPlainDto.getPlatforms();
            Set<Integer> userScopes = mktThemeConfigPlainDto == null ? Collections.emptySet() : mktThemeConfigPlainDto.getUserScopes();
            Set<String> memberTypes = mktThemeConfigPlainDto == null ? Collections.emptySet() : mktThemeConfigPlainDto.getMemberTypes();
            Set<String> memberLevels = mktThemeConfigPlainDto == null ? Collections.emptySet() : mktThemeConfigPlainDto.getMemberLevels();
            Set<String> channelCodes = mktThemeConfigPlainDto == null ? Collections.emptySet() : mktThemeConfigPlainDto.getChannelCodes();
            Set<String> internalPurchases = mktThemeConfigPlainDto == null ? Collections.emptySet() : mktThemeConfigPlainDto.getInternalPurchases();

            Long purchaseId = null;
            // In the logged-in branch, purchase label, member type, member level and user type are
            // gathered first and checked afterwards. The else branch, for a null user id, only
            // requires scope 1 to be allowed.
            if (context.getUserId() != null) {
                // The member label id serves as the internal-purchase identity checked at the end
                // of the method.
                GetMemberDetailResponse memberDetail = internalPurchaseMemberReadManage.getMemberDetail(context.getUserId(), context.getChannelCode());
                purchaseId = memberDetail != null ? memberDetail.getMemberLabelId() : null;

                String memberType = null;
                String memberLevel = null;

                String channelCode = context.getChannelCode();
                List<String> channelCodeList = new ArrayList<>();
                channelCodeList.add(channelCode);

                //获取用户类型
                Integer userType = mktThemeConfigReadManage.checkUserType(context.getUserId(),channelCodeList);

                UserIdentityInfoOutputDTO outputDtoData = userRemoteService.getUserInfoByUserId(context.getUserId(), channelCode);
                // When the identity service returns no member info, the CRM user type is fetched
                // and adapted into a MemberInfoOutputDTO. The numeric level id is turned into a
                // string so it compares with the string set of allowed levels, and the DTO from
                // the remote call is changed in place.
                if (outputDtoData != null && outputDtoData.getMemberInfo()==null){
                    CrmUserVO post = userRemoteService.getUserType(context.getUserId(), channelCode);
                    LogUtils.getLogger(this.getClass()).info("会员类型信息："+ JSON.toJSONString(post));
                    if(post != null){
                        MemberInfoOutputDTO memberInfoOutputDTO  = new  MemberInfoOutputDTO();
                        memberInfoOutputDTO.setMemberType(post.getMemberType());
                        memberInfoOutputDTO.setMemberLevelCode(post.getMemberLevelId() == null?null:post.getMemberLevelId().toString());
                        outputDtoData.setMemberInfo(memberInfoOutputDTO);
                    }
                }
                if (outputDtoData != null){
                    MemberInfoOutputDTO user = outputDtoData.getMemberInfo();
                    if (user != null){
                        memberLevel = user.getMemberLevelCode();
                        memberType = user.getMemberType() == null ? null : user.getMemberType().toString();
                    }
                    // A missing phone on the context is filled from the user's profile here, so
                    // buildCouponUser and the phone-based limit query later see it.
                    if (StringUtils.isEmpty(context.getTelPhone())){
                        UserInfoOutputDTO userInfo = outputDtoData.getUserInfo();
                        if (userInfo!=null){
                            context.setTelPhone(userInfo.getMobile());
                        }
                    }
                }
                // A user type outside the allowed scopes is rejected only for types 1 and 2, each
                // with its own code; any other value passes. Example: scopes {1} and type 2 throws
                // 050136.
                if (!userScopes.contains(userType)){
                    if (userType == 1) {
                        throw OdyExceptionFactory.businessException("050135");
                    } else if (userType == 2) {
                        throw OdyExceptionFactory.businessException("050136");
                    }
                }
                // The test uses the string form of memberType, matching the string set from the
                // theme config.
                if (Integer.valueOf(needTypeConfig).equals(CouponConstant.COUPON_PAGE_CONFIG)){
                    if (!memberTypes.contains(memberType)) {
                        throw OdyExceptionFactory.businessException("050137");
                    }
                }
                //优惠券会员等级
                if (Integer.valueOf(needLevelConfig).equals(CouponConstant.COUPON_PAGE_CONFIG)){
                    if (!memberLevels.contains(memberLevel)){
                        throw OdyExceptionFactory.businessException("050115");
                    }
                }
            }else{
                // Without a user id, only scope 1 is accepted; if it is absent, 050135 is thrown.
                if(!userScopes.contains(1)){
                    throw OdyExceptionFactory.businessException("050135");
                }
            }
            // 校验平台ID
            if ((context.getPlatformId() != null) && (!platforms.contains(context.getPlatformId()))){
                throw OdyExceptionFactory.businessException("050138");
            }
            // 校验渠道编码
            if (context.getChannelCode() != null &&  (!channelCodes.contains(context.getChannelCode()))) {
                throw OdyExceptionFactory.businessException("051777");
            }
            // Applies only to a user with a member label and a theme whose give rule and deduction
            // type equal the reception-voucher and commodity-coupon constants. The label id, as a
            // string, must be in the theme's set, and an empty set rejects every such user. The
            // message reaches the caller through VisibleException.
            if (purchaseId != null && context.getCouponTheme().getCouponGiveRule().equals(CouponConstant.COUPON_GIVE_RULE_RECEPTION_VOUCHERS)
                    && context.getCouponTheme().getCouponDeductionType().equals(CouponConstant.COUPON_DEDUCTION_TYPE_COMMODITY_COUPON)) {
                Set<String> canUsedInternalPurchases = mktThemeConfigPlainDto.getInternalPurchases();
                if (Collections3.isEmpty(canUsedInternalPurchases) || !canUsedInternalPurchases.contains(purchaseId.toString())) {
                    throw new VisibleException("优惠券内购身份不可用");
                }
            }
        }

        return true;
    }

    /**
     * Gathers member data for the pack path once and stores it on the pack input: user type,
     * member type, member level, and a userScopes flag saying whether a user id was present.
     * validateReceiveLimitPack reads these fields instead of calling remote services, so this must
     * run on the same input before it. Unlike validateReceiveLimit, it neither fills a missing
     * phone nor fetches the internal-purchase label.
     */
    @Override
    public void validateUserInfo(ReceiveCouponsPackInputVO input) {
        if(input.getUserId() !=null){
            String memberType = null;
            String memberLevel = null;
            // Replaced by checkUserType's result whenever this branch runs.
            Integer userType = 0;
            //获取用户类型
            String channelCode = input.getChannelCode();
            List<String> channelCodeList = new ArrayList<>();
            channelCodeList.add(channelCode);
            userType = mktThemeConfigReadManage.checkUserType(input.getUserId(),channelCodeList);

            UserIdentityInfoOutputDTO outputDtoData = userRemoteService.getUserInfoByUserId(input.getUserId(), channelCode);
            if (outputDtoData.getMemberInfo()==null){
                CrmUserVO post = userRemoteService.getUserType(input.getUserId(), channelCode);
                LogUtils.getLogger(this.getClass()).info("会员类型信息："+ JSON.toJSONString(post));
                if(post != null){
                    MemberInfoOutputDTO memberInfoOutputDTO  = new  MemberInfoOutputDTO();
                    memberInfoOutputDTO.setMemberType(post.getMemberType());
                    memberInfoOutputDTO.setMemberLevelCode(post.getMemberLevelId() == null?null:post.getMemberLevelId().toString());
                    outputDtoData.setMemberInfo(memberInfoOutputDTO);
                }
            }
            if (outputDtoData != null){
                MemberInfoOutputDTO user = outputDtoData.getMemberInfo();
                if (user != null){
                    memberLevel = user.getMemberLevelCode();
                    memberType = user.getMemberType() == null ? null : user.getMemberType().toString();
                }
            }
            input.setMemberType(memberType);
            input.setMemberLevel(memberLevel);
            input.setUserType(userType);
            input.setUserScopes(true);
        }else{
            input.setUserScopes(false);
        }
    }

    /**
     * Runs the same audience checks as validateReceiveLimit, but user type, member type and member
     * level come from fields that validateUserInfo set on the input. The branch is chosen by that
     * input's userScopes flag instead of the context's user id. There is no internal-purchase
     * check on this path, and an empty config map skips everything and returns true.
     */
    public boolean validateReceiveLimitPack(SendCouponToAUserDTO context,ReceiveCouponsPackInputVO input) {
        String needTypeConfig = oscPageInfoManage.getValue("COUPON_MEMBER_TYPE_CONFIG", "1");// 是否校验会员类型
        String needLevelConfig = oscPageInfoManage.getValue("COUPON_MEMBER_LEVEL_CONFIG", "1");// 是否校验会员等级
        Long companyId = InputDTOBuilder.getCompanyId();
        // 优惠券记录
        Map<Long, MktThemeConfigPlainDto> toConfigMap = mktThemeConfigReadManage.queryMktThemeConfigList(0, Lists.newArrayList(context.getCouponThemeId()), companyId);
        if (MapUtils.isNotEmpty(toConfigMap)) {
            MktThemeConfigPlainDto mktThemeConfigPlainDto = toConfigMap.get(context.getCouponThemeId());
            Set<Integer> platforms = mktThemeConfigPlainDto == null ? Collections.emptySet() : mktThemeConfigPlainDto.getPlatforms();
            Set<Integer> userScopes = mktThemeConfigPlainDto == null ? Collections.emptySet() : mktThemeConfigPlainDto.getUserScopes();
            Set<String> memberTypes = mktThemeConfigPlainDto == null ? Collections.emptySet() : mktThemeConfigPlainDto.getMemberTypes();
            Set<String> memberLevels = mktThemeConfigPlainDto == null ? Collections.emptySet() : mktThemeConfigPlainDto.getMemberLevels();
            Set<String> channelCodes = mktThemeConfigPlainDto == null ? Collections.emptySet() : mktThemeConfigPlainDto.getChannelCodes();

            // The flag set by validateUserInfo replaces the user-id test of the single path.
            if (input.getUserScopes()){
                if (!userScopes.contains(input.getUserType())){
                    // Same rule as the single path: only user types 1 and 2 are rejected, each
                    // with its own code.
                    if (input.getUserType() == 1) {
                        throw OdyExceptionFactory.businessException("050135");
                    } else if (input.getUserType() == 2) {
                        throw OdyExceptionFactory.businessException("050136");
                    }
                }
                if (Integer.valueOf(needTypeConfig).equals(CouponConstant.COUPON_PAGE_CONFIG)){
                    if (!memberTypes.contains(input.getMemberType())) {
                        throw OdyExceptionFactory.businessException("050137");
                    }
                }
                //优惠券会员等级
                if (Integer.valueOf(needLevelConfig).equals(CouponConstant.COUPON_PAGE_CONFIG)){
                    if (!memberLevels.contains(input.getMemberLevel())){
                        throw OdyExceptionFactory.businessException("050115");
                    }
                }
            }else{
                if(!userScopes.contains(1)){
                    throw OdyExceptionFactory.businessException("050135");
                }
            }
            // 校验平台ID
            if ((context.getPlatformId() != null) && (!platforms.contains(context.getPlatformId()))){
                throw OdyExceptionFactory.businessException("050138");
            }
            // 校验渠道编码
            if (context.getChannelCode() != null &&  (!channelCodes.contains(context.getChannelCode()))) {
                throw OdyExceptionFactory.businessException("051777");
            }
        }

        return true;
    }

    /**
     * Registers the context's phone as a new user when the resolved user id is not positive, such
     * as the 0 that getUserId returns for an unknown mobile. The new id is written back so proceed
     * stores coupons under it. A null, id-less or non-positive result throws 050139. Returns null
     * when the user already existed.
     */
    @Override
    public UserInfoVO registerIfAbsent(SendCouponToAUserDTO context) {

        UserInfoVO user = null;
        if(context.getUserId() <= 0L) {

            // A present platform id is widened to Long for the registration call.
            user = userRemoteService.userRegister(context.getTelPhone(), InputDTOBuilder.getCompanyId(), null != context.getPlatformId() ? Long.valueOf((long)context.getPlatformId().intValue()) : null);
            if(null == user || null == user.getUserId() || user.getUserId() <= 0L) {
                throw OdyExceptionFactory.businessException("050139");
            }
            context.setUserId(user.getUserId());
        }
        return user;
    }

    //检查权益券
    private void checkInteresCoupon(ReceiveCouponsInputVO input, SendCouponToAUserDTO context) {

        // Applies only to themes with give rule 18. It asks the user service how many coupons this
        // user may receive for the theme, passing group id and ut from the input. A negative
        // answer throws 050140. Otherwise the number, possibly null, is stored on the context,
        // where validateIndividualLimit uses it as the cap and for the remaining-count message. A
        // missing theme or id simply returns.
        CouponThemePO couponTheme = context.getCouponTheme();
        Long couponThemeId = context.getCouponThemeId();
        context.getUserId();
        logger.info("检查是否是权益优惠券，及用户是否有资格领取："+couponThemeId);
        if (couponTheme == null || couponThemeId == null) {
            logger.info("优惠券信息为空");
            return;
        }
        Integer couponGiveRule = couponTheme.getCouponGiveRule(); // 领券类型
        logger.info("检查是否是权益优惠券，卷领取类型："+couponGiveRule);
        if(18 != couponGiveRule)return;
        InterestGetUserReceiveAuthorityIntRequest userReceiveCouponDTO = new InterestGetUserReceiveAuthorityIntRequest();
        userReceiveCouponDTO.setUserId(context.getUserId());
        userReceiveCouponDTO.setCouponId(couponThemeId.toString());
        userReceiveCouponDTO.setGroupId(input.getGroupId());
        userReceiveCouponDTO.setUt(input.getUt());
        // The returned number is the most coupons this user may receive for the theme.
        Integer num = userRemoteService.getUserReceiveAuthorityInt(userReceiveCouponDTO); // 最多领取券数量
        if(null != num && num < 0){
            throw OdyExceptionFactory.businessException("050140");
        }
        context.setNum(num);
    }

    /**
     * Single-coupon entry point, where order matters. The theme must be on the context before the
     * give-rule-18 and audience checks read it. Those checks run before any user is created.
     * Registration comes before proceed so the coupon rows carry the user's id. The success
     * message returned is the one validateIndividualLimit leaves on the context.
     */
    @Override
    public OutputDTO receiveCoupons(ReceiveCouponsInputVO input) {

        OutputDTO output = new OutputDTO();
        // Failures surface as exceptions, so this method only ever sets the code to 0.
        output.setCode("0");

        // 上下文
        SendCouponToAUserDTO context = this.getContext(input);
        // 优惠券与用户参数解析
        this.analyticParameters(input, context);
        // 部分券不能直接领取,进行校验
        this.checkInteresCoupon(input,context);
        // 外部调用的业务规则校验
        this.validateReceiveLimit(context);
        // 用户注册判断
        this.registerIfAbsent(context);
        // 业务流程
        this.proceed(context);

        // 结果清洗
        output.setSuccessMsg(context.getSuccessMsg());
        return output;
    }

    /**
     * Builds the pack path's context by copying the pack input into a single-coupon input. Only
     * the fields set by getContext are filled; the theme is resolved later by the pack
     * receiveCoupons.
     */
    @Override
    public SendCouponToAUserDTO userInfoExamine(ReceiveCouponsPackInputVO input) {
        ReceiveCouponsInputVO receInput = new ReceiveCouponsInputVO();
        BeanMapper.copy(input,receInput);
        SendCouponToAUserDTO context = this.getContext(receInput);
        return context;
    }

    /**
     * Pack entry point, taking a context built by userInfoExamine. It skips registration, so the
     * context's user id must already identify a user. It returns a fixed success message rather
     * than the one validateIndividualLimit builds.
     */
    @Override
    public OutputDTO receiveCoupons(ReceiveCouponsPackInputVO input,SendCouponToAUserDTO context) {

        OutputDTO output = new OutputDTO();
        output.setCode("0");
        output.setSuccessMsg("领取成功");
        ReceiveCouponsInputVO receInput = new ReceiveCouponsInputVO();
        // The copy is needed because analyticParametersPack and checkInteresCoupon take the
        // single-coupon input type.
        BeanMapper.copy(input,receInput);
        // 优惠券与用户参数解析
        this.analyticParametersPack(receInput, context);
        // 部分券不能直接领取,进行校验
        this.checkInteresCoupon(receInput,context);
        // 外部调用的业务规则校验
        this.validateReceiveLimitPack(context,input);
        // 业务流程
        this.proceed(context);
        return output;
    }

    /**
     * Seeds the context with the identity fields the caller supplied. A missing channel code falls
     * back to the one from DomainContainer. platformId is narrowed to int and set only when
     * non-null.
     */
    public SendCouponToAUserDTO getContext(ReceiveCouponsInputVO input) {

        SendCouponToAUserDTO context = new SendCouponToAUserDTO();
        context.setUserId(input.getUserId());
        context.setTelPhone(input.getCellNo());
        context.setDeviceMac(input.getDeviceInd());
        context.setSource(input.getSource());
        context.setRedeemCode(input.getRedeemCode());
        context.setChannelCode(input.getChannelCode() != null ? input.getChannelCode(): DomainContainer.getChannelCode());
        if (null != input.getPlatformId())context.setPlatformId(input.getPlatformId().intValue());
        return context;
    }

    /**
     * 优惠券领取数加一
     * @param context
     */
    @Override
    public boolean updateDrewCoupons(SendCouponToAUserDTO context) {

        // Increments the theme's drawn count by one through the DAO, passing status 4. Zero or
        // fewer affected rows means the theme row took no update, which throws 050091. Inside
        // proceed this runs before the per-user limit check.
        int updateCount = this.updateDrawedCoupons(context.getCouponThemeId(), 1, InputDTOBuilder.getCompanyId(), 4);
        if(updateCount <= 0) {
            throw OdyExceptionFactory.businessException("050091");
        }
        return true;
    }

    /**
     * 校验用户领取优惠券
     * @param context
     */
    @Override
    public boolean validateIndividualLimit(SendCouponToAUserDTO context) {

        // Counts the user's earlier coupons of this theme by three keys: user id, phone and
        // device. Each query is scoped to theme and company and skipped when its key is null.
        // Coupon-user ids go into one set, so a row matched by several keys counts once, and a row
        // counts toward today only when first seen and created on the same calendar day. The
        // current claim is not stored yet, so both counts exclude it. After the limit checks, the
        // method puts a success message on the context.
        Long companyId = InputDTOBuilder.getCompanyId();

        Set<Long> couponUserIdSet = new HashSet<Long>();
        // 已领的优惠券id集合
        int countTodayReceive = 0;// 个人当天领取数量
        Date now = new Date();
        CouponUserPOExample exampleUser = new CouponUserPOExample();
        CouponUserPOExample.Criteria criteriaUser = exampleUser.createCriteria();
        criteriaUser.andCouponThemeIdEqualTo(context.getCouponThemeId()).andCompanyIdEqualTo(companyId);
        if (context.getUserId() != null) {
            criteriaUser.andUserIdEqualTo(context.getUserId());
            List<CouponUserPO> couponUsers = couponUserDaoRead.selectByExample(exampleUser);
            if (CollectionUtils.isNotEmpty(couponUsers)) {
                for (CouponUserPO userPo : couponUsers) {
                    // 已领的优惠券id集合去重
                    if (couponUserIdSet.add(userPo.getId())) {
                        // 判断是否是在当天领取数量
                        if (DateUtils.isSameDay(now, userPo.getCreateTime())) {
                            countTodayReceive++;
                        }
                    }
                }
            }
        }
        // 根据联系方式校验用户领取情况
        CouponUserPOExample exampleTel = new CouponUserPOExample();
        CouponUserPOExample.Criteria criteriaTel = exampleTel.createCriteria();
        criteriaTel.andCouponThemeIdEqualTo(context.getCouponThemeId()).andCompanyIdEqualTo(companyId);
        if (context.getTelPhone() != null) {
            criteriaTel.andCellNoEqualTo(context.getTelPhone());
            List<CouponUserPO> couponUsers = couponUserDaoRead.selectByExample(exampleTel);
            if (CollectionUtils.isNotEmpty(couponUsers)) {
                for (CouponUserPO userPo : couponUsers) {
                    // 已领的优惠券id集合去重
                    if (couponUserIdSet.add(userPo.getId())) {
                        // 判断是否是在当天领取数量
                        if (DateUtils.isSameDay(now, userPo.getCreateTime())) {
                            countTodayReceive++;
                        }
                    }
                }
            }
        }
        // 根据device_mac校验用户领取情况
        CouponUserPOExample exampleMac = new CouponUserPOExample();
        CouponUserPOExample.Criteria criteriaMac = exampleMac.createCriteria();
        criteriaMac.andCouponThemeIdEqualTo(context.getCouponThemeId()).andCompanyIdEqualTo(companyId);
        if (context.getDeviceMac() != null) {
            criteriaMac.andDeviceMacEqualTo(context.getDeviceMac());
            List<CouponUserPO> couponUsers = couponUserDaoRead.selectByExample(exampleMac);
            if (CollectionUtils.isNotEmpty(couponUsers)) {
                for (CouponUserPO userPo : couponUsers) {
                    // 已领的优惠券id集合去重
                    if (couponUserIdSet.add(userPo.getId())) {
                        // 判断是否是在当天领取数量
                        if (DateUtils.isSameDay(now, userPo.getCreateTime())) {
                            countTodayReceive++;
                        }
                    }
                }
            }
        }

        // Daily limit: a claim is rejected when today's count already reaches it. With limit 2,
        // two claims today throw 050112 while one passes. A null daily limit skips this check.
        if (context.getCouponTheme().getEveryDayLimit() != null
                && context.getCouponTheme().getEveryDayLimit() <= countTodayReceive) {
            logger.error("个人每日限领张数达到上限，领券失败");
            String message = MessageFormat.format(CouponResultCodeDict.USER_COUPON_EXCEED_EVERYDAY_LIMIT_EXCEPTION_S.getMessage(), context.getCouponTheme().getEveryDayLimit().toString());
            throw OdyExceptionFactory.businessException("050112", message);
        }

        // Total limit per user: the distinct rows across all three keys must stay below
        // individualLimit. Limit 3 allows a claim after 2 rows and rejects one after 3.
        if (couponUserIdSet.size() >= context.getCouponTheme().getIndividualLimit()) {
            logger.error("个人总限领张数达到上限，领券失败");
            String message = MessageFormat.format(CouponResultCodeDict.USER_RECEIVE_COUPONS_EXCEEDS_LIMIT_S.getMessage(), context.getCouponTheme().getIndividualLimit().toString());
            throw OdyExceptionFactory.businessException("050112", message);
        }
        // 判断优惠券剩余量
        StringBuilder successMsg = new StringBuilder();
        // Remaining stock before this claim, taken from the theme loaded at the start of the
        // request rather than the row just incremented. A value of 1 means this claim takes the
        // last coupon. Example: total 100 with 40 drawn gives 60.
        Integer sumSurplus = context.getCouponTheme().getTotalLimit() - context.getCouponTheme().getDrawedCoupons();
        Integer drawedCoupons = couponUserIdSet.size();
        // 是否是权益优惠券
        boolean isInterests = Objects.equals(context.getCouponTheme().getCouponGiveRule()+"","18");
        Integer num =  context.getNum();
        isInterests = isInterests && (null != num);
        // The set size is never null, so this always becomes the user's count including this
        // claim: 2 earlier rows give 3.
        drawedCoupons = drawedCoupons = null==drawedCoupons?0:drawedCoupons+1;
        // With a quota, a claim is rejected when the count including it exceeds the quota. Quota 3
        // with 3 earlier rows gives 4, which is greater than 3 and throws.
        if(isInterests && drawedCoupons > num){
            logger.error("每张权益券限领张数达到上限，领券失败");
            String message = MessageFormat.format(CouponResultCodeDict.USER_RECEIVE_COUPONS_EXCEEDS_LIMIT_S.getMessage(), num);
            throw OdyExceptionFactory.businessException("050112", message);
        }
        // The sold-out wording is used when this claim takes the last coupon or exactly uses up
        // the quota; otherwise a remaining-count message follows. Example: quota 3 with 1 earlier
        // row gives count 2, so the message says 2 received and 1 left today.
        if(sumSurplus != 1 && !(isInterests && drawedCoupons.intValue() == num.intValue())){
            if(isInterests){
                successMsg = successMsg.append("已领").append(drawedCoupons).append("张，今日还可以领").append(num-drawedCoupons).append("张");
            }else{
                // For other themes, the daily limit drives the message. Without a daily limit, the
                // individual limit is used and the 今日 wording is dropped, but the count compared
                // is still today's.
                Integer limit = context.getCouponTheme().getEveryDayLimit();
                String msg = "今日";
                if(null == limit){
                    msg = "";
                    limit = context.getCouponTheme().getIndividualLimit();
                }
                // A limit of 1, or a claim that reaches the limit, gives the plain success text.
                if(limit == 1 || limit == countTodayReceive+1){
                    successMsg = successMsg.append("领取成功");
                }else{
                    // The number left after this claim is the smaller of the user's headroom and
                    // the stock, minus one. Example: daily limit 5, 1 claim today and stock 60
                    // give headroom 4, and 60 - 4 is not negative, so 4 is kept and the text says
                    // 2 received, 3 more today. With stock 2, 2 - 4 < 0 picks 2 and the text says
                    // 1 more.
                    Integer thisSurplus = limit - countTodayReceive;
                    Integer resInteger = sumSurplus - thisSurplus < 0 ? sumSurplus : thisSurplus;
                    successMsg = successMsg.append("已领").append(countTodayReceive+1).append("张，").append(msg).append("还可以领").append(resInteger-1).append("张");
                }
            }
        }else{
            successMsg = successMsg.append("领取成功！该券已抢光");
        }
        context.setSuccessMsg(successMsg.toString());
        return true;
    }

    /**
     * 成功领取之后的业务处理
     * @param context 业务上下文
     * @return 处理完成之后的coupon
     */
    @Override
    public CouponPO proceed(SendCouponToAUserDTO context) {

        // 优惠券领取数加一
        this.updateDrewCoupons(context);

        // 校验是否超出领取上限
        this.validateIndividualLimit(context);
        // 保存coupon_log_archive表
        CouponLogArchivePO logArchivePo = this.buildLogArchive(context);
        // By now proceed has incremented the theme's drawn count and passed the per-user checks,
        // so a limit failure is thrown after the increment. The archive row is inserted first
        // because the coupon is built with the archive object's id after insert as its source
        // reference.
        couponLogArchiveDaoWrite.insert(logArchivePo);

        // 发放优惠券
        CouponPO couponPo = this.buildCoupon(context, logArchivePo.getId());
        // buildCoupon assigns the coupon id before insert, so it is available for the coupon-user
        // row below.
        couponDaoWrite.insert(couponPo);

        // 保存优惠券用户领取关系
        couponUserDaoWrite.insert(this.buildCouponUser(context, couponPo.getId()));

        // 更新用户领取优惠券规则表
        this.updateCouponUseRules(context);

        return couponPo;
    }

    /**
     * Keeps the rule row for this theme and user in step with the claim. With no row yet, one is
     * inserted with one drawn coupon and the theme's individual limit as its cap. With a row, its
     * count is raised by one through synCouponUserRule only while it is below its cap. At or above
     * the cap nothing changes and the method still returns true. An update touching zero rows
     * throws 050101.
     */
    @Override
    public boolean updateCouponUseRules(SendCouponToAUserDTO context) {

        // 保存或更新优惠券用户领取规则
        CouponUserRulePOExample example = new CouponUserRulePOExample();
        example.createCriteria().andThemeIdEqualTo(context.getCouponThemeId()).andUserIdEqualTo(context.getUserId());
        List<CouponUserRulePO> couponUserRules = couponUserRuleDaoWrite.selectByExample(example);
        if (CollectionUtils.isEmpty(couponUserRules)) {
            CouponUserRulePO couponUserRule =
                    this.buildCouponUserRule(context.getCouponThemeId(), context.getUserId(), context.getCouponTheme().getIndividualLimit());
            couponUserRuleDaoWrite.insert(couponUserRule);
        } else {
            // Only the first matching row is considered.
            CouponUserRulePO couponUserRule = couponUserRules.get(0);
            if (couponUserRule.getDrawedCoupons() < couponUserRule.getUserDrawLimit()) {
                int count = couponUserRuleDaoWrite.synCouponUserRule(
                        couponUserRule.getId(),
                        1,
                        SystemContext.getCompanyId());
                if (count == 0) {
                    logger.error("查询coupon_user_rule表异常 couponThemeId={}, userId={}", context.getCouponThemeId(), context.getUserId());
                    throw OdyExceptionFactory.businessException("050101");
                }
            }
        }
        return true;
    }

    /**
     * Builds the archive log for this issue. It refers to the theme id with fixed ref type 0 and
     * log type 1, and stores a missing operator as 0.
     */
    protected CouponLogArchivePO buildLogArchive(SendCouponToAUserDTO context) {

        CouponLogArchivePO log = new CouponLogArchivePO();
        log.setRefId(context.getCouponThemeId());
        log.setCompanyId(InputDTOBuilder.getCompanyId());
        log.setOperator(null == context.getOperator() ? 0L : context.getOperator().longValue());
        log.setRefType(0);
        log.setLogType(1);
        log.setIsDeleted(0);
        return log;
    }

    /**
     * Turns the theme into a coupon. Properties are copied from the theme, the theme id is kept as
     * couponThemeId, and the source and source reference come from the context and the archive
     * row. The phone and order code on the context are bound to the coupon, with status 1 and bind
     * and create times set to now.
     */
    protected CouponPO buildCoupon(SendCouponToAUserDTO context, Long sourceRef) {

        CouponThemePO couponTheme = context.getCouponTheme();
        CouponPO coupon = new CouponPO();

        BeanUtils.copyProperties(couponTheme, coupon);
        // Replaces whatever id the property copy left with a new one from the sequence generator.
        coupon.setId(SEQUtil.getUUID("back-promotion"));
        coupon.setCouponThemeId(couponTheme.getId());
        coupon.setSource(context.getSource());
        coupon.setSourceRef(sourceRef);
        coupon.setAutoMatch(1);

        // 生成优惠券号码
        coupon.setCouponCode((null == coupon.getCouponPrefix() ? "" : coupon.getCouponPrefix()) + CodeUtil.generateCouponCode());
        coupon.setCouponCode(AESPromotionUtil.encrypt(coupon.getCouponCode()));

        // 设置优惠券的金额/折扣 getCouponValue
        coupon.setCouponValue(this.getCouponValue(context));

        // set startTime and endTime
        List<Date> timeRanges = this.getCouponTimeRanges(couponTheme);
        // Index 0 is the start and index 1 the end, in the order getCouponTimeRanges adds them.
        coupon.setStartTime(timeRanges.get(0));
        coupon.setEndTime(timeRanges.get(1));

        // set status
        coupon.setStatus(1);
        coupon.setOrderCodeSend(context.getOrderCode());
        coupon.setBindTime(new Date());
        coupon.setCreateMerchantId(couponTheme.getCreateMerchantId());
        coupon.setBindTel(context.getTelPhone());
        coupon.setCreateTime(new Date());
        return coupon;
    }

    // 设置优惠券的金额/折扣 getCouponValue
    protected BigDecimal getCouponValue(SendCouponToAUserDTO context) {

        // Reads the coupon's value from the theme's non-deleted config rows for the company; the
        // rule type depends on the discount type. Type 0 takes the fixed amount of rule type 5.
        // Type 1 takes rule type 4's ruleVal as the discount. Type 7 draws a random whole amount.
        // Any other type, or no matching row, leaves the value at zero.
        CouponThemePO couponTheme = context.getCouponTheme();
        BigDecimal couponValue = BigDecimal.ZERO;
        CouponThemeConfigPOExample example = new CouponThemeConfigPOExample();
        CouponThemeConfigPOExample.Criteria criteria = example.createCriteria();
        criteria.andCouponThemeIdEqualTo(couponTheme.getId()).andCompanyIdEqualTo(InputDTOBuilder.getCompanyId())
                .andIsDeletedEqualTo(0);

        switch (couponTheme.getCouponDiscountType()) {
            case 0: // 满减/N元优惠券
                // Give rule 12 also admits red-packet rule type 7 besides fixed-amount type 5 and
                // uses whichever row the query returns first; a type 7 row draws a split amount
                // via generateBestHands.
                if(12 == couponTheme.getCouponGiveRule()){
                    criteria.andRuleTypeIn(Lists.newArrayList(5, 7));
                    List<CouponThemeConfigPO> themeConfigs = couponThemeConfigDaoWrite.selectByExample(example);
                    if (CollectionUtils.isNotEmpty(themeConfigs)) {
                        CouponThemeConfigPO couponThemeConfigPo = themeConfigs.get(0);
                        if(5 == couponThemeConfigPo.getRuleType()){
                            couponValue = couponThemeConfigPo.getRuleAmount();
                        }else if(7 == couponThemeConfigPo.getRuleType()){
                            couponValue = generateBestHands(context, couponThemeConfigPo);
                        }
                    }
                    break;
                }
                criteria.andRuleTypeEqualTo(5);
                List<CouponThemeConfigPO> themeConfigs = couponThemeConfigDaoWrite.selectByExample(example);
                if (CollectionUtils.isNotEmpty(themeConfigs)) {
                    couponValue = themeConfigs.get(0).getRuleAmount();
                }
                break;

            case 1: // 折扣券
                criteria.andRuleTypeEqualTo(4);
                List<CouponThemeConfigPO> themeConfigs2 = couponThemeConfigDaoWrite.selectByExample(example);
                if (CollectionUtils.isNotEmpty(themeConfigs2)) {
                    // The discount comes from the integer ruleVal, not from ruleAmount.
                    couponValue = new BigDecimal(themeConfigs2.get(0).getRuleVal());
                }
                break;
            case 7: // 随机红包区间
                criteria.andRuleTypeEqualTo(7);
                List<CouponThemeConfigPO> themeConfigs3 = couponThemeConfigDaoWrite.selectByExample(example);
                if (CollectionUtils.isNotEmpty(themeConfigs3)) {
                    int min = themeConfigs3.get(0).getRuleAmount().intValue();
                    int max = themeConfigs3.get(0).getRuleAmountExt1().intValue();
                    // Both bounds are truncated to whole numbers first. Math.random() is below 1
                    // and the cast truncates, so min 5 and max 10 give 5 to 9, and equal bounds
                    // give min.
                    int value = min + (int)(Math.random()*(max - min));
                    couponValue = new BigDecimal(value);
                }
        }
        return couponValue;
    }

    // set startTime and endTime
    protected List<Date> getCouponTimeRanges(CouponThemePO couponTheme) {

        // Computes the coupon's validity from the theme's config rows, filtered only by theme id
        // and rule type. Method 1 uses the two fixed times of rule type 1. Method 2 runs from now
        // for the ruleVal days of rule type 2. A missing row throws 050095, and any other method
        // adds no dates.
        List<Date> timeRanges = new ArrayList<>();
        Date now = new Date();
        CouponThemeConfigPOExample configPoExample = new CouponThemeConfigPOExample();
        CouponThemeConfigPOExample.Criteria criteria = configPoExample.createCriteria();
        criteria.andCouponThemeIdEqualTo(couponTheme.getId());
        if (couponTheme.getEffdateCalcMethod() == 1) {
            criteria.andRuleTypeEqualTo(1);
            List<CouponThemeConfigPO> themeConfigs = couponThemeConfigDaoWrite.selectByExample(configPoExample);
            if(CollectionUtils.isNotEmpty(themeConfigs)) {
                CouponThemeConfigPO config = themeConfigs.get(0);
                timeRanges.add(config.getRuleTimeConfig1());
                timeRanges.add(config.getRuleTimeConfig2());
            }else {
                throw OdyExceptionFactory.businessException("050095");
            }

        } else if (couponTheme.getEffdateCalcMethod() == 2) {
            criteria.andRuleTypeEqualTo(2);
            List<CouponThemeConfigPO> themeConfigs = couponThemeConfigDaoWrite.selectByExample(configPoExample);
            if(CollectionUtils.isNotEmpty(themeConfigs)) {
                CouponThemeConfigPO config = themeConfigs.get(0);
                Calendar calendar = Calendar.getInstance();
                // Adds whole days to the current time and keeps its time of day: 7 days from 10:00
                // ends at 10:00 seven days later.
                calendar.add(Calendar.DATE, config.getRuleVal());
                timeRanges.add(now);
                timeRanges.add(calendar.getTime());
            }else {
                throw OdyExceptionFactory.businessException("050095");
            }
        }
        return timeRanges;
    }

    /**
     * Links the issued coupon to the user with status 1. The username comes from the user service,
     * queried by the context's user id within the current company. The phone comes from the
     * context, or from that user's mobile when the context has none and the lookup returns a user.
     */
    protected CouponUserPO buildCouponUser(SendCouponToAUserDTO context, Long couponId) {

        CouponUserPO couponUser = new CouponUserPO();
        couponUser.setCouponThemeId(context.getCouponThemeId());
        couponUser.setCouponId(couponId);
        couponUser.setStatus(1);
        couponUser.setUserId(context.getUserId());
        couponUser.setCellNo(context.getTelPhone());
        List<UserOutDTO> userOutDtoList = userRemoteService.getUserByIds(Lists.newArrayList(context.getUserId()), SystemContext.getCompanyId());
        if (CollectionUtils.isNotEmpty(userOutDtoList)) {
            couponUser.setUsername(userOutDtoList.get(0).getUsername());
            if (StringUtils.isEmpty(couponUser.getCellNo())) {
                couponUser.setCellNo(userOutDtoList.get(0).getMobile());
            }

        }
        couponUser.setDeviceMac(context.getDeviceMac());
        couponUser.setCompanyId(InputDTOBuilder.getCompanyId());
        couponUser.setIsDeleted(0);
        couponUser.setCreateTime(new Date());
        return couponUser;
    }

    /**
     * Rule row for a user's first claim on the theme. The drawn count starts at 1 because the row
     * is created for the coupon just issued, and the cap is the theme's individual limit.
     */
    protected CouponUserRulePO buildCouponUserRule(Long couponThemeId, Long userId, Integer individual) {

        CouponUserRulePO couponUserRule = new CouponUserRulePO();
        couponUserRule.setThemeId(couponThemeId);
        couponUserRule.setUserId(userId);
        couponUserRule.setUserDrawLimit(individual);
        couponUserRule.setLastDrawTime(new Date());
        couponUserRule.setDrawedCoupons(1);
        couponUserRule.setCompanyId(SystemContext.getCompanyId());
        couponUserRule.setIsDeleted(0);
        return couponUserRule;
    }

    /**
     * Packs the arguments into the map the DAO update reads, under the keys ID, generateAmount,
     * status and companyId, and returns the affected row count.
     */
    private int updateDrawedCoupons(Long id, Integer generateAmount, Long companyId, Integer status) {

        Map<String, Object> params = new HashMap<>();
        params.put("ID", id);
        params.put("generateAmount", generateAmount);
        params.put("status", status);
        params.put("companyId", companyId);

        return couponThemeDaoWrite.updateDrawedCoupons(params);
    }

    /**
     * 拆红包规则：以最小面额与最大面额的中间值分界，
     * 手气最佳的那一次在【中间值, 最大面额】区间取随机金额，其余在【最小面额, 中间值】区间取随机金额
     */
    private BigDecimal generateBestHands(SendCouponToAUserDTO context, CouponThemeConfigPO couponThemeConfigPo) {
        //获取手气最佳的序号
        Integer optimumNumber = 0 ;
        // Draws a split red-packet amount tied to the context's order code. The best-hand position
        // comes from the shared record for that order and theme, or 0 if there is none.
        // recordCount is how many coupons with source 12 were already issued for them; the current
        // coupon is not inserted yet, so the nth claim sees n - 1. Only the claim whose position
        // matches draws from the upper half, and with position 0 none ever does.
        MktSharedRecordPOExample mktSharedRecordPoExample = new MktSharedRecordPOExample();
        mktSharedRecordPoExample.createCriteria().andEntityIdEqualTo(context.getOrderCode()).andRefThemeEqualTo(
                context.getCouponTheme().getId()).andRefTypeEqualTo(0);
        List<MktSharedRecordPO> mktSharedRecordPoList = mktSharedRecordDao.selectByExample(mktSharedRecordPoExample);
        if (Collections3.isNotEmpty(mktSharedRecordPoList)){
            MktSharedRecordPO mktSharedRecordPo = mktSharedRecordPoList.get(0);
            optimumNumber = mktSharedRecordPo.getOptimumNumber();
        }
        //获取已领红包数
        CouponPOExample example = new CouponPOExample();
        CouponPOExample.Criteria criteria1 = example.createCriteria();
        criteria1.andCouponThemeIdEqualTo(context.getCouponTheme().getId());
        criteria1.andOrderCodeSendEqualTo(context.getOrderCode());
        criteria1.andSourceEqualTo(12);
        int recordCount = couponDaoWrite.countByExample(example);

        //产生红包金额
        BigDecimal couponValue = null ;
        // The midpoint of the two configured amounts is rounded half-up to one decimal. Min 1 and
        // max 10 give 5.5, so the best hand gets 5.5 to 10 and the others 1 to 5.5.
        BigDecimal two = new BigDecimal("2");
        BigDecimal intermediateValue = couponThemeConfigPo.getRuleAmount().add(couponThemeConfigPo
                .getRuleAmountExt1()).divide(two, 1, BigDecimal.ROUND_HALF_UP);
        // Example: position 3 with 2 earlier coupons means this is the third claim, the best hand.
        if (optimumNumber - 1 == recordCount){
            couponValue = generateRandomCouponValue(intermediateValue ,couponThemeConfigPo.getRuleAmountExt1());
        }else {
            couponValue = generateRandomCouponValue(couponThemeConfigPo.getRuleAmount(),
                    intermediateValue);
        }
        return couponValue;
    }

    /**
     * Returns a uniform amount between min and max, rounded half-up to one decimal. Min 1, max 5.5
     * and a random 0.5 give 1 + 2.25 = 3.25, which rounds to 3.3. Rounding can yield max itself
     * even though Math.random() stays below 1.
     */
    private BigDecimal generateRandomCouponValue(BigDecimal min, BigDecimal max) {
        return min.add(new BigDecimal(Math.random()).multiply(max.subtract(min))).setScale(1 ,
                 BigDecimal.ROUND_HALF_UP);
    }

}
