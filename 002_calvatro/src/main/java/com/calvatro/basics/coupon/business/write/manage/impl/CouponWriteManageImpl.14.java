package com.calvatro.basics.coupon.business.write.manage.impl;
import com.calvatro.application.plugin.annotaion.Plugable;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.CommonInputDTO;
import com.calvatro.back.mkt.model.dto.result.MktThemeConfigPlainDto;
import com.calvatro.back.osc.OscPageInfoManage;
import com.calvatro.basics.common.model.facade.user.dto.MemberInfoOutputDTO;
import com.calvatro.basics.common.model.facade.user.dto.UserIdentityInfoOutputDTO;
import com.calvatro.basics.common.util.AESPromotionUtil;
import com.calvatro.basics.coupon.business.write.manage.CouponWriteManage;
import com.calvatro.basics.coupon.business.write.manage.handle.DefaultReceiveCouponsHandle;
import com.calvatro.basics.coupon.business.write.manage.handle.mktshare.AbstractMarketingShareHandle;
import com.calvatro.basics.coupon.business.write.manage.handle.mktshare.MarketingShareHandleFactory;
import com.calvatro.basics.coupon.model.dict.CouponConstant;
import com.calvatro.basics.coupon.model.dto.input.CouponReturnInputDto;
import com.calvatro.basics.coupon.model.dto.input.CouponSuccessDTO;
import com.calvatro.basics.coupon.model.dto.input.SendCouponToAUserDTO;
import com.calvatro.basics.coupon.model.dto.input.SendCouponsToAUserDTO;
import com.calvatro.basics.coupon.model.dto.input.SendUserSuccessDTO;
import com.calvatro.basics.coupon.model.po.CouponPO;
import com.calvatro.basics.coupon.model.po.CouponPOExample;
import com.calvatro.basics.coupon.model.po.CouponThemePO;
import com.calvatro.basics.coupon.model.po.CouponThemePOExample;
import com.calvatro.basics.coupon.model.po.CouponUserPOExample;
import com.calvatro.basics.coupon.model.po.CouponUserRulePO;
import com.calvatro.basics.coupon.model.po.CouponUserRulePOExample;
import com.calvatro.basics.coupon.model.vo.MarketingShareInputVO;
import com.calvatro.basics.coupon.model.vo.MarketingShareOutputVO;
import com.calvatro.basics.dao.coupon.CouponDAO;
import com.calvatro.basics.dao.coupon.CouponLogArchiveDAO;
import com.calvatro.basics.dao.coupon.CouponThemeDAO;
import com.calvatro.basics.dao.coupon.CouponUserDAO;
import com.calvatro.basics.dao.coupon.CouponUserRuleDAO;
import com.calvatro.basics.mkt.business.read.manage.MktThemeConfigReadManage;
import com.calvatro.basics.promotion.model.dict.CouponStatusEnum;
import com.calvatro.basics.remote.user.UserRemoteService;
import com.calvatro.common.utils.datastructure.CollectionUtil;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.common.utils.string.StringUtil;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.soa.OutputDTO;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("couponWriteManage")
public class CouponWriteManageImpl implements CouponWriteManage {

    @Resource
    private CouponThemeDAO couponThemeDaoRead;

    @Resource
    private CouponLogArchiveDAO couponLogArchiveDaoWrite;

    @Resource
    private CouponDAO couponDAO;

    @Resource
    private CouponUserDAO couponUserDaoWrite;

    @Resource
    private CouponUserRuleDAO couponUserRuleDaoWrite;

    @Autowired
    private OscPageInfoManage oscPageInfoManage;

    @Resource(name = "mktThemeConfigReadManage")
    private MktThemeConfigReadManage mktThemeConfigReadManage;

    @Resource(name = "defaultReceiveCouponsHandle")
    private DefaultReceiveCouponsHandle defaultReceiveCouponsHandle;

    @Autowired
    private UserRemoteService userRemoteService;

    private final Logger logger = LogUtils.getLogger(this.getClass());

    public OutputDTO receiveLimitCheck(Integer refType, Long userId, Long refThemeId, Integer platformId, Long companyId) {
        logger.info("receiveLimitCheck refType={} userId={} refThemeId={} platformId={"
                , refType, userId, refThemeId, platformId, companyId);

        //查询会员层级配置信息
        String needTypeConfig = oscPageInfoManage.getValue("COUPON_MEMBER_TYPE_CONFIG", "1");
        String needLevelConfig = oscPageInfoManage.getValue("COUPON_MEMBER_LEVEL_CONFIG", "1");

        OutputDTO result = new OutputDTO();
        Map<Long, MktThemeConfigPlainDto> configPlainDtoMap = Collections.emptyMap();

        //获取配置
        configPlainDtoMap = mktThemeConfigReadManage.queryMktThemeConfigList(refType,
                Collections.singletonList(refThemeId), companyId);
        // Without a theme config for this refThemeId, no user or platform checks run and the
        // result code is "0".
        if (!com.calvatro.back.common.business.utils.Collections3.isEmpty(configPlainDtoMap)) {
            //如果存在配置校验用户，否则不校验
            MktThemeConfigPlainDto mktThemeConfigPlainDto = configPlainDtoMap.get(refThemeId);
            // A missing entry for this theme is treated as empty sets, so any check that follows
            // rejects the user.
            Set<Integer> platforms = mktThemeConfigPlainDto == null ? Collections.emptySet() : mktThemeConfigPlainDto.getPlatforms();
            Set<Integer> userScopes = mktThemeConfigPlainDto == null ? Collections.emptySet() : mktThemeConfigPlainDto.getUserScopes();
            Set<String> memberTypes = mktThemeConfigPlainDto == null ? Collections.emptySet() : mktThemeConfigPlainDto.getMemberTypes();
            Set<String> memberLevels = mktThemeConfigPlainDto == null ? Collections.emptySet() : mktThemeConfigPlainDto.getMemberLevels();

            if (userId != null) {
                String memberType = null;
                String memberLevel = null;
                Integer userType = mktThemeConfigReadManage.getUserScopeType(userId, companyId);

                /**校验会员等级、类型、是否新老用户*/
                //存在配置校验用户等级、类型、是否新老客
                UserIdentityInfoOutputDTO outputDtoData = userRemoteService.getUserInfoByUserId(userId, "");

                // When the remote lookup returns no member info, memberType and memberLevel stay
                // null, so the type and level checks only pass if the configured sets contain
                // null.
                if (outputDtoData != null) {
                    MemberInfoOutputDTO user = outputDtoData.getMemberInfo();
                    if (user != null) {
                        memberLevel = user.getMemberLevelCode();
                        memberType = user.getMemberType() == null ? null : user.getMemberType().toString();
                    }
                }

                //不属于可以领券人群
                if (!userScopes.contains(userType)) {
                    // Type 1 is rejected as a new user and type 2 as an old user. Any other type
                    // outside the allowed scopes falls through to the member checks.
                    if (userType == 1) {
                        logger.info("新用户不能领取该券");
                        result.setCode("050135");
                        result.setErrorMessage("新用户不能领取该券");
                        return result;
                    }
                    if (userType == 2) {
                        logger.info("老用户不能领取该券");
                        result.setCode("050136");
                        result.setErrorMessage("老用户不能领取该券");
                        return result;
                    }
                }


                //不属于范围内，不存在
                if (Integer.valueOf(needTypeConfig).equals(CouponConstant.COUPON_PAGE_CONFIG)) {
                    if (!memberTypes.contains(memberType)) {
                        logger.info("您的会员类型不符合活动要求，不能领取哦");
                        result.setCode("050137");
                        result.setErrorMessage("您的会员类型不符合活动要求，不能领取哦");
                        return result;
                    }
                }

                if (Integer.valueOf(needLevelConfig).equals(CouponConstant.COUPON_PAGE_CONFIG)) {
                    if (!memberLevels.contains(memberLevel)) {
                        logger.info("您的会员等级不符合活动要求，不能领取哦");
                        result.setCode("050115");
                        result.setErrorMessage("您的会员等级不符合活动要求，不能领取哦");
                        return result;
                    }
                }
            } else {
                //属于可以领券人群
                if (!userScopes.contains(1)) {
                    logger.info("新用户不能领取该券");
                    result.setCode("050135");
                    result.setErrorMessage("新用户不能领取该券");
                    return result;
                }
            }
            // The platform check is skipped when platformId is null, so only a known platform can
            // be rejected.
            if (platformId != null) {
                if (!platforms.contains(platformId)) {
                    logger.info("该平台不能领取该券");
                    result.setCode("050138");
                    result.setErrorMessage("该平台不能领取该券");
                    return result;
                }
            }

        }

        // "0" marks that every applicable check passed.
        result.setCode("0");
        return result;
    }

    /**
     * This builds a single-user context so the default receive handle applies its per-user limit.
     * Any exception it throws propagates to the caller.
     */
    private void validateReceiverIndividualLimit(CouponThemePO couponThemePo, Long receiveUserId, String cellNo) {
        SendCouponToAUserDTO context = new SendCouponToAUserDTO();
        context.setCouponTheme(couponThemePo);
        context.setCouponThemeId(couponThemePo.getId());
        context.setUserId(receiveUserId);
        context.setTelPhone(cellNo);
        defaultReceiveCouponsHandle.validateIndividualLimit(context);
    }

    /**
     * This chain always ends by throwing business error 050116.
     */
    private void throwsMessage() {
        throwMessage2();
    }

    private void throwMessage2() {
        message();
    }

    private void message() {
        throw OdyExceptionFactory.businessException("050116");
    }

    @Override
    public MarketingShareOutputVO shareByTypeWithTx(MarketingShareInputVO inputVO) {

        // The handle is chosen by the share type in the input.
        AbstractMarketingShareHandle handle = MarketingShareHandleFactory.getHandle(inputVO.getMarketingShareType());
        return handle.marketingShare(inputVO);
    }

    @Override
    @Plugable
    public void orderSendCoupon(CommonInputDTO<SendCouponsToAUserDTO> commonInputDTO) {
        // Order-triggered sending reuses the same path as direct sending to a user.
        this.sendCouponsToUserWithTx(commonInputDTO);
    }

    @Override
    public void returnSingleCouponByCouponCodeWithTx (String couponCode) {
        Long companyId = SystemContext.getCompanyId();
        logger.info("returnSingleCouponByCouponCodeWithTx：couponCode={}", couponCode);
        Date now = new Date();
        // Coupon codes are matched in encrypted form, so the plain code is encrypted before the
        // query. The error log below prints the encrypted value.
        couponCode = AESPromotionUtil.encrypt(couponCode);
        //查询优惠券
        CouponPOExample example = new CouponPOExample();
        // Only status 2 coupons inside their validity window, inclusive at both ends, can be
        // returned.
        example.createCriteria().andCouponCodeEqualTo(couponCode).andCompanyIdEqualTo(companyId).andStatusEqualTo(2)
                .andStartTimeLessThanOrEqualTo(now).andEndTimeGreaterThanOrEqualTo(now);
        List<CouponPO> couponList = couponDAO.selectByExample(example);
        if (CollectionUtil.isBlank(couponList)) {
            LogUtils.getLogger(this.getClass()).error("根据券号没有查询到可用优惠券：couponCode = " + couponCode);
            throw OdyExceptionFactory.businessException("050117"); //没有查询到可用优惠券
        }
        //调用退券
        CommonInputDTO<CouponReturnInputDto> commonInputDTO = new CommonInputDTO<>();
        commonInputDTO.setCompanyId(companyId);
        CouponReturnInputDto couponReturnInputDto = new CouponReturnInputDto();
        List<String> couponCodeList = new ArrayList<>();
        couponCodeList.add(couponCode);
        couponReturnInputDto.setCouponCodeList(couponCodeList);
        commonInputDTO.setData(couponReturnInputDto);
        // The list holds the encrypted code, the same form used for the lookup above.
        this.returnCouponWithTx(commonInputDTO);
    }

    @Override
    public Long usedCouponByCouponCodeWithTx (String couponCode, String orderCode) {
        logger.info("usedCouponByCouponCodeWithTx：couponCode={},orderCode={}", couponCode, orderCode);
        Long companyId = SystemContext.getCompanyId();
        Date now = new Date();
        couponCode = AESPromotionUtil.encrypt(couponCode);
        //查询优惠券
        CouponPOExample example = new CouponPOExample();
        // Only status 0 or 1 coupons inside their validity window, inclusive at both ends, can be
        // marked used.
        example.createCriteria().andCouponCodeEqualTo(couponCode).andCompanyIdEqualTo(companyId).andStatusIn(Arrays.asList(0, 1))
                .andStartTimeLessThanOrEqualTo(now).andEndTimeGreaterThanOrEqualTo(now);
        List<CouponPO> couponList = couponDAO.selectByExample(example);
        if (CollectionUtil.isBlank(couponList)) {
            LogUtils.getLogger(this.getClass()).error("根据券号没有查询到可用优惠券：couponCode = " + couponCode);
            throw OdyExceptionFactory.businessException("050117"); //没有查询到可用优惠券
        }
        // If several rows match, only the first one is used.
        CouponPO couponPo = couponList.get(0);
        Long couponId = couponPo.getId();
        //插入优惠券流水记录
        List<Long> allCouponIds = new ArrayList<>();
        allCouponIds.add(couponId);
        // The log row is inserted before the status update. If the update then throws, the log row
        // is kept or discarded only by the surrounding transaction.
        couponLogArchiveDaoWrite.batchInsert(this.buildLogArchive(allCouponIds, orderCode, null));

        CouponPO updateCouponPo  = new CouponPO();
        updateCouponPo.setId(couponId);
        updateCouponPo.setStatus(CouponStatusEnum.STATUS_USED.getStatus());
        //使用时间
        updateCouponPo.setUsedTime(now);
        //设置订单号
        updateCouponPo.setOrderCode(orderCode);
        int updateCouponResult = couponDAO.updateByPrimaryKeySelective(updateCouponPo);
        // Zero updated rows means the coupon row was not changed, and this is reported as 050118.
        if (updateCouponResult < 1){
            LogUtils.getLogger(this.getClass()).error("没有更新到数据：couponId = " + couponId);
            throw OdyExceptionFactory.businessException("050118"); //更新数据条数错误
        }

        return couponId;
    }

    /**
     *
     * 校验定向发放券有效的优惠券规则是否只有1条
     */
    private boolean checkEffectiveCouponIsOne(CouponThemePO themePo){
        Date nowTime = new Date();
        CouponThemePOExample example = new CouponThemePOExample();
        // This first looks for themes with status 4 and give rule 12 that are not deleted and are
        // current, with strict bounds on both sides.
        example.createCriteria().andStartTimeLessThan(nowTime).andEndTimeGreaterThan(nowTime).andStatusEqualTo(4)
                .andCouponGiveRuleEqualTo(12).andIsDeletedEqualTo(0);
        //校验有效期内
        List<CouponThemePO> effectiveCouponThemePoList = couponThemeDaoRead.selectByExample(example);
        //校验有效期外
        if (com.calvatro.back.common.business.utils.Collections3.isEmpty(effectiveCouponThemePoList)){
            example.clear();
            // When no theme is current, it falls back to themes starting now or later. If there
            // are none, there is nothing to overlap and it returns true.
            example.createCriteria().andStartTimeGreaterThanOrEqualTo(nowTime).andStatusEqualTo(4)
                    .andCouponGiveRuleEqualTo(12).andIsDeletedEqualTo(0);
            effectiveCouponThemePoList = couponThemeDaoRead.selectByExample(example);
            //如果为空，直接返回true
            if (com.calvatro.back.common.business.utils.Collections3.isEmpty(effectiveCouponThemePoList)){
                return true;
            }

        }
        //校验有效期是否有交叉（只比较第一条）
        if(com.calvatro.back.common.business.utils.Collections3.isNotEmpty(effectiveCouponThemePoList)){
            for (CouponThemePO couponThemePo : effectiveCouponThemePoList) {
                /*
                 情况1：结束时间大于等于新号段的开始时间，小于等于新号段的截止时间
                 情况2：开始时间大于新号段的开始时间，小于新号段的截止时间
                 */
                if((themePo.getEndTime().compareTo(couponThemePo.getStartTime())>=0 && themePo.getEndTime().compareTo(couponThemePo.getEndTime())<=0)
                        ){
                    return false;
                }
                // This returns on the first list entry, so only that theme is compared. It is true
                // only when the new theme starts before it or after it ends.
                return themePo.getStartTime().compareTo(couponThemePo.getStartTime())<0 || themePo.getStartTime().compareTo(couponThemePo.getEndTime())>0;
            }
        }
        // Reached only with an empty list, which the fallback above already returns true for.
        return false;
    }

    /**
     * 是否可发（单用户领取活动券时校验限领张数）
     */
    private boolean canSend(Integer individualLimit, String telPhone, Long couponThemeId) {
        if (this.hasNoLimit(individualLimit)) //不限制
            return true;
        else {
            CouponUserPOExample example = new CouponUserPOExample();
            example.createCriteria().andCellNoEqualTo(telPhone).andCouponThemeIdEqualTo(couponThemeId);
            int sendedCount = couponUserDaoWrite.countByExample(example);
            // The limit counts coupons per phone number and theme. With a limit of 3, two sent
            // gives true and three sent gives false.
            return individualLimit > sendedCount;
        }
    }

    private boolean hasNoLimit(Integer individualLimit) {
        // A null or zero limit means unlimited.
        return individualLimit == null || individualLimit == 0;
    }

    private SendUserSuccessDTO convert2UserSuccessDTO(com.calvatro.basics.coupon.model.dto.input.SendUserDTO sendUser, CouponPO couponPo) {
        SendUserSuccessDTO sendUserSuccessDTO = new SendUserSuccessDTO();
        com.calvatro.basics.promotion.business.utils.BeanUtils.copyProperties(sendUser, sendUserSuccessDTO);
        CouponSuccessDTO couponSuccessDTO = new CouponSuccessDTO();
        com.calvatro.basics.promotion.business.utils.BeanUtils.copyProperties(couponPo, couponSuccessDTO);
        sendUserSuccessDTO.setCouponSuccessDTO(couponSuccessDTO);
        return sendUserSuccessDTO;
    }

    private boolean synCouponUserRule(Long themeId, Long userId, Integer individualLimit) {
        //不限制领取张数，直接返回领取成功
        if (hasNoLimit(individualLimit))
            return true;

        CouponUserRulePOExample couponUserRulePOExample = new CouponUserRulePOExample();
        couponUserRulePOExample.createCriteria().andThemeIdEqualTo(themeId).andUserIdEqualTo(userId);

        List<CouponUserRulePO> userRulePoList = null;
        Long userRuleId = null;
        int result = 0;

        // 查询或创建优惠券发放规则
        userRulePoList = couponUserRuleDaoWrite.selectByExample(couponUserRulePOExample);
        // The first receipt for this theme and user creates the rule row. Later receipts reuse the
        // first existing row.
        if (userRulePoList == null || userRulePoList.isEmpty()) {
            CouponUserRulePO userRulePo = getCouponUserRulePo(themeId, userId, individualLimit);
            couponUserRuleDaoWrite.insert(userRulePo);
            userRuleId = userRulePo.getId();
        } else {
            userRuleId = userRulePoList.get(0).getId();
        }
        // This passes 1 as the amount for the rule row. A result of zero affected rows is reported
        // as false.
        result = couponUserRuleDaoWrite.synCouponUserRule(userRuleId, 1, SystemContext
                .getCompanyId());
        return result > 0;
    }

    @Override
    public boolean clearCouponList(Long userId, Long companyId, Integer couponDeductionType){
        int count = couponUserDaoWrite.clearCouponList(1,userId,companyId,couponDeductionType);
        // Only a negative count raises 999999. Zero cleared rows still returns true.
        if(count < 0){
           throw OdyExceptionFactory.businessException("999999");
        }
        return true;
    }

    private String getUt(HttpServletRequest req) {
        // The header takes priority, and the request parameter is used only when the header is
        // blank.
        String ut = req.getHeader("ut");
        if (StringUtil.isBlank(ut)) {
            ut = req.getParameter("ut");
        }
        if (ut != null) {
            // The token is lower-cased, and all spaces, tabs and line breaks are removed. For
            // example, " AB c\n" becomes "abc".
            ut = ut.trim();
            ut = ut.toLowerCase();
            ut = ut.replaceAll(" ", "");
            ut = ut.replaceAll("\t", "");
            ut = ut.replaceAll("\r", "");
            ut = ut.replaceAll("\n", "");
            return ut;
        } else {
            return null;
        }
    }

}
