package com.calvatro.basics.coupon.business.read.manage.impl;

import com.alibaba.fastjson.JSON;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.coupon.model.dict.CouponStatusEnum;
import com.calvatro.back.mkt.model.dto.result.MktThemeConfigPlainDto;
import com.calvatro.basics.coupon.business.read.manage.CouponThemeReadManage;
import com.calvatro.basics.coupon.model.dict.CouponConstant;
import com.calvatro.basics.coupon.model.dto.CouponTheme4ReceiveInputDto;
import com.calvatro.basics.coupon.model.dto.output.CouponTheme4ReceiveOutputDto;
import com.calvatro.basics.coupon.model.po.AlipayUserRulePO;
import com.calvatro.basics.coupon.model.po.CouponPO;
import com.calvatro.basics.coupon.model.po.CouponThemeConfigPO;
import com.calvatro.basics.coupon.model.po.CouponThemePO;
import com.calvatro.basics.coupon.model.po.CouponUserRulePO;
import com.calvatro.basics.coupon.model.vo.CouponCanUseAmountVO;
import com.calvatro.basics.coupon.model.vo.CouponCanUseDiseaseVO;
import com.calvatro.basics.coupon.model.vo.CouponTheme4ReceiveVO;
import com.calvatro.basics.coupon.model.vo.CouponThemeInfoVO;
import com.calvatro.basics.dao.coupon.AlipayUserRuleDao;
import com.calvatro.basics.dao.coupon.CouponThemeDAO;
import com.calvatro.basics.mkt.business.read.manage.MktThemeConfigReadManage;
import com.calvatro.basics.mkt.model.po.MktUseRulePO;
import com.calvatro.common.utils.datastructure.CollectionUtil;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.page.PageResult;
import com.calvatro.project.exception.VisibleException;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import ody.soa.promotion.request.CouponOrderMpInfoRequest;
import ody.soa.promotion.request.CouponOrderRequest;
import ody.soa.promotion.response.CouponCanuseMpInfo;
import ody.soa.util.CommonConstant;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.slf4j.Logger;
import org.springframework.stereotype.Service;

@Service("couponThemeReadManage")
public class CouponThemeReadManageImpl implements CouponThemeReadManage {

    @Resource
    private CouponThemeDAO couponThemeDaoRead;

    @Resource(name = "mktThemeConfigReadManage")
    private MktThemeConfigReadManage mktThemeConfigReadManage;

    @Resource
    private AlipayUserRuleDao alipayUserRuleDao;

    private static final Logger logger = LogUtils.getLogger(CouponThemeReadManageImpl.class);

    /**
     * Validates a coupon against an order and returns a map with "msg" holding the failure reason,
     * or an empty string on success, and "list" holding the order items the coupon covers.
     */
    private Map<String,Object> checkOrderCoupon(CouponOrderRequest orderRequest, CouponPO couponPO) {
        Map<String, Object> map = new HashMap<>();
        String msg = "";
        List<CouponOrderMpInfoRequest> orderMpList = new ArrayList<>();
        try {
            BigDecimal totalAmount = orderRequest.getTotalAmount();
            // Both totals are computed before any other check, so a mismatch between the declared
            // total and the sum of price times quantity is reported first, even when the coupon
            // itself is missing or unusable. Example: two items at 10.00 and one at 5.50 give
            // 25.50; a declared total of 25.00 fails here.
            BigDecimal mpTotalAmount = orderRequest.getOrderMpList().stream().map(p -> p.getMpPrice().multiply(new BigDecimal(p.getMpNum()))).reduce(BigDecimal.ZERO, BigDecimal::add);

            if (totalAmount.compareTo(mpTotalAmount) != 0) {
                throw new VisibleException("订单优惠前总金额与商品总额不一致");
            }
            if (couponPO == null) {
                throw new VisibleException("优惠劵信息不存在");
            }

            Integer status = couponPO.getStatus();
            Date endTime = couponPO.getEndTime();
            Date startTime = couponPO.getStartTime();
            Date currentDate = new Date();
            BigDecimal useLimit = couponPO.getUseLimit();
            if (CouponStatusEnum.STATUS_USED.getStatus().equals(status)) {
                throw new VisibleException("优惠劵已使用");
            }
            // An expired coupon is reported as invalid before the cancelled and not-received
            // checks, so a cancelled coupon past its end time gets the invalid message. A null end
            // time throws here and is caught below.
            if (CouponStatusEnum.STATUS_INVALID.getStatus().equals(status) || currentDate.after(endTime)) {
                throw new VisibleException("优惠劵已失效");
            }
            if (CouponStatusEnum.STATUS_CANCEL.getStatus().equals(status)) {
                throw new VisibleException("优惠劵已作废");
            }
            // Any status other than used, invalid or cancelled that is not the usable status
            // counts as not yet received.
            if (!CouponStatusEnum.STATUS_USE.getStatus().equals(status)) {
                throw new VisibleException("优惠劵未领取");
            }

            if (currentDate.before(startTime)) {
                throw new VisibleException("优惠券活动还未开始，请在【用券开始时间】后再使用");
            }
            Long couponThemeId = couponPO.getCouponThemeId();
            CouponThemePO couponThemePO = couponThemeDaoRead.selectByPrimaryKey(couponThemeId);
            // The channel check only applies when the theme has a config entry. Themes without one
            // accept any channel.
            Map<Long, MktThemeConfigPlainDto> toConfigMap = mktThemeConfigReadManage.queryMktThemeConfigList(0, Collections.singletonList(couponThemeId), SystemContext.getCompanyId());
            MktThemeConfigPlainDto mktThemeConfigPlainDto = toConfigMap.get(couponThemeId);
            String channelCode = orderRequest.getChannelCode();
            if (mktThemeConfigPlainDto != null) {
                Set<String> channelCodes = mktThemeConfigPlainDto.getChannelCodes();
                if (!channelCodes.contains(channelCode)) {
                    throw new VisibleException("渠道不在指定的范围内");

                }
            }
            // The theme is fetched before the channel check but only tested for null afterward, so
            // the channel message wins when both fail.
            if (couponThemePO==null){
                throw new VisibleException("优惠劵活动不存在");
            }
            orderMpList = getCouponAvailableMp(orderRequest, couponThemePO);
            if (CollectionUtils.isEmpty(orderMpList)) {
                throw new VisibleException("商品不在指定的范围内");
            }
            BigDecimal useMpTotalAmount = orderMpList.stream().map(p -> p.getMpPrice().multiply(new BigDecimal(p.getMpNum()))).reduce(BigDecimal.ZERO, BigDecimal::add);
            // The minimum spend is compared against the eligible items only, not the whole order.
            // Example: with a limit of 100, eligible items summing to 80 fail even if the order
            // totals 150.
            if (useMpTotalAmount.compareTo(useLimit) < 0) {
                throw new VisibleException("订单不满足使用条件");
            }
        } catch (Exception e) {
            msg = e.getMessage();
        }
        // An empty "msg" means the coupon applies. "list" stays empty unless the product-range
        // step ran, because it is only assigned after the channel and theme checks pass.
        map.put("msg", msg);
        map.put("list", orderMpList);
        return map;
    }

    /**
     * Works out which order items the coupon covers. The store must appear among the theme's store
     * rules, so a theme with no store rules rejects every store.
     */
    private List<CouponOrderMpInfoRequest> getCouponAvailableMp(CouponOrderRequest orderRequest, CouponThemePO couponThemePO) {
        List<CouponOrderMpInfoRequest> orderMpList = orderRequest.getOrderMpList();
        List<CouponOrderMpInfoRequest> list = new ArrayList<>();
        Integer productRange = couponThemePO.getProductRange();
        AlipayUserRulePO query = new AlipayUserRulePO();
        query.setCompanyId(SystemContext.getCompanyId());
        query.setCouponThemeId(couponThemePO.getId());
        query.setIsDeleted(0);
        List<AlipayUserRulePO> alipayRuleList = alipayUserRuleDao.queryAlipayUserRuleByType(query);

        List<String> storeList = alipayRuleList.stream().filter(p -> CouponConstant.ALIPAY_RULE_STORE.equals(p.getType())).map(AlipayUserRulePO::getStoreId).collect(Collectors.toList());

        if (!storeList.contains(orderRequest.getStoreId())) {
            throw new VisibleException("店铺不在指定的范围内");
        }

        List<String> mpList = alipayRuleList.stream().filter(p -> CouponConstant.ALIPAY_RULE_MP.equals(p.getType())).map(AlipayUserRulePO::getGoodId).collect(Collectors.toList());

        // PART_IN keeps only the listed items and PART_NOT drops them. Any other range value,
        // including null, keeps every item.
        if (CouponConstant.PRODUCT_RANGE_PART_IN.equals(productRange)) {
            list = orderMpList.stream().filter(p -> mpList.contains(p.getMpId())).collect(Collectors.toList());
        } else if (CouponConstant.PRODUCT_RANGE_PART_NOT.equals(productRange)) {
            list = orderMpList.stream().filter(p -> !mpList.contains(p.getMpId())).collect(Collectors.toList());
        } else {
            list = orderRequest.getOrderMpList();
        }
        return list;
    }

    /**
     * Builds the usability result from the map returned by checkOrderCoupon. That map must contain
     * a non-null "msg" and "list", or this method throws.
     */
    private CouponCanUseAmountVO buildCouponCanUseAmountVO(Map<String, Object> orderMap, CouponPO couponPO, CouponOrderRequest orderRequest) {
        String msg = orderMap.get("msg").toString();
        List<CouponOrderMpInfoRequest> orderMpList = (List<CouponOrderMpInfoRequest>) orderMap.get("list");
        List<String> canUseMpList = orderMpList.stream().map(CouponOrderMpInfoRequest::getMpId).collect(Collectors.toList());
        List<CouponCanuseMpInfo> couponCanuseMpInfoList = orderRequest.getOrderMpList().stream().map(p -> {
            CouponCanuseMpInfo couponCanuseMpInfo = new CouponCanuseMpInfo();
            couponCanuseMpInfo.setMpId(p.getMpId());
            // Every order item is listed, and the flag marks whether it is one of the eligible
            // items. Matching is by item id, so duplicate ids share the same flag.
            couponCanuseMpInfo.setAvailable(canUseMpList.contains(p.getMpId()));
            couponCanuseMpInfo.setMpNum(p.getMpNum());
            couponCanuseMpInfo.setMpPrice(p.getMpPrice());
            couponCanuseMpInfo.setMpName(p.getMpName());
            couponCanuseMpInfo.setLineNumber(p.getLineNumber());
            return couponCanuseMpInfo;
        }).collect(Collectors.toList());


        CouponCanUseAmountVO couponCanUseAmountVO = new CouponCanUseAmountVO();
        if (couponPO != null) {
            BigDecimal couponValue = (BigDecimal) ObjectUtils.defaultIfNull(couponPO.getCouponValue(), BigDecimal.ZERO);
            BigDecimal useMpTotalAmount = orderMpList.stream().map(p -> p.getMpPrice().multiply(new BigDecimal(p.getMpNum()))).reduce(BigDecimal.ZERO, BigDecimal::add);
            // The discount is capped at the eligible amount and then rounded half-up to two
            // decimals. Example: a value of 30 on eligible items of 24.555 gives 24.56.
            BigDecimal couponAmount = couponValue.min(useMpTotalAmount);
            couponAmount = couponAmount.setScale(2, RoundingMode.HALF_UP);
            couponCanUseAmountVO.setCouponAmount(couponAmount);
            couponCanUseAmountVO.setCouponCode(couponPO.getCouponCode());
        }
        // The amount is filled in even when msg is non-empty. Only the available and write-off
        // flags reflect failure.
        boolean isAvailable = StringUtils.isEmpty(msg);
        couponCanUseAmountVO.setAvailable(isAvailable);
        couponCanUseAmountVO.setWriteOffStatus(isAvailable);
        couponCanUseAmountVO.setMsg(msg);
        couponCanUseAmountVO.setCouponCanuseMpList(couponCanuseMpInfoList);
        return couponCanUseAmountVO;
    }

    /**
     * Builds the disease-related view of a coupon. Rule type 9 entries become center ids and type
     * 8 entries become team disease ids.
     */
    private CouponCanUseDiseaseVO buildCouponCanUseDisease(CouponThemeInfoVO couponThemeInfoVO, CouponPO couponPo) {
        CouponCanUseDiseaseVO vo = new CouponCanUseDiseaseVO();
        com.calvatro.basics.promotion.business.utils.BeanUtils.copyProperties(couponPo, vo);
        if (CollectionUtils.isNotEmpty(couponThemeInfoVO.getCouponThemeRule())) {
            List<Long> diseaseCenterIdList = couponThemeInfoVO.getCouponThemeRule().stream().filter(p -> 9 == p.getRuleType().intValue()).map(MktUseRulePO::getLimitRef).collect(Collectors.toList());
            List<Long> teamDiseaseIdList = couponThemeInfoVO.getCouponThemeRule().stream().filter(p -> 8 == p.getRuleType().intValue()).map(MktUseRulePO::getLimitRef).collect(Collectors.toList());
            vo.setDiseaseCenterIdList(diseaseCenterIdList);
            vo.setTeamDiseaseIdList(teamDiseaseIdList);
        }
        CouponThemePO couponThemePO = couponThemeInfoVO.getCouponTheme();
        vo.setDiseaseCenterRange(couponThemeInfoVO.getCouponTheme().getProductRange());
        // The service type must be a comma-separated list of integers. A null value or any
        // non-numeric part throws.
        String[] serviceArr = couponThemePO.getServiceType().split(",");
        List<Integer> serviceList = Arrays.stream(serviceArr).map(Integer::valueOf).collect(Collectors.toList());
        vo.setCouponServiceTypeList(serviceList);
        vo.setUseLimit(couponThemePO.getUseLimit());
        vo.setUseUpLimit(couponThemePO.getDrawedCouponAmount());
        vo.setCouponId(couponPo.getId());
        vo.setCouponDeductionType(couponThemePO.getCouponDeductionType());
        vo.setEndTime(couponPo.getEndTime());
        vo.setStartTime(couponPo.getStartTime());
        return vo;
    }

    /**
     * Lists themes the user can receive for disease coupons. Only entries whose receive status is
     * 1 are kept after setReceiveStatus runs.
     */
    private List<CouponTheme4ReceiveOutputDto> queryCouponDiseaseReceiveByCondition(CouponTheme4ReceiveInputDto inputDto){
        Long userId = inputDto.getUserId();
        Long currentMerchantId = inputDto.getMerchantId();
        inputDto.isDirectReceive();
        List<CouponTheme4ReceiveOutputDto> result = new ArrayList<>();
        Long companyId = SystemContext.getCompanyId();
        List<CouponTheme4ReceiveVO> couponThemes = queryEffectiveDiseaseCoupon(inputDto);
        List<Long> idList = couponThemes.stream().map(CouponTheme4ReceiveVO::getId).collect(Collectors.toList());

        List<CouponUserRulePO> couponUserRulePoList;

        Map<Long, CouponUserRulePO> themeIdCouponUserRuleMap = new HashMap<>();
        // Returns early when no themes match, so the user-rule and config queries are not run with
        // an empty id list.
        if (CollectionUtils.isEmpty(idList)) {
            return new ArrayList<>();
        }
        if (userId != null) {
            couponUserRulePoList = queryCouponUserRule(idList, userId);
            // When a theme has several user rules, the first one returned is kept.
            themeIdCouponUserRuleMap = couponUserRulePoList.stream()
                    .collect(Collectors.toMap(CouponUserRulePO::getThemeId, Function.identity(), (o1, o2) -> o1));
        }
        List<CouponThemeConfigPO> configList = getCouponThemeConfigsByCouponThemeIds(idList);
        Map<Long, List<CouponThemeConfigPO>> couponThemeIdConfigMap = configList.stream()
                .collect(Collectors.groupingBy(CouponThemeConfigPO::getCouponThemeId));
        if (couponThemeIdConfigMap == null) {
            return new ArrayList<>();
        }
        Map<Long, CouponTheme4ReceiveOutputDto> theme4ReceiveOutputDtoMap = new HashMap<>();
        Map<Long, Integer> themeUserEveryDayLimit = new HashMap<>();
        logger.info("config:"+ JSON.toJSONString(couponThemeIdConfigMap));
        for (CouponTheme4ReceiveVO couponTheme : couponThemes) {
            logger.info("couponTheme:"+JSON.toJSONString(couponTheme));
            Long couponThemeId = couponTheme.getId();
            List<CouponThemeConfigPO> configPoList = couponThemeIdConfigMap.get(couponThemeId);
            // Themes without any config rows are skipped entirely and never appear in the result.
            if (CollectionUtil.isBlank(configPoList)) {
                continue;
            }
            CouponTheme4ReceiveOutputDto couponTheme4ReceiveOutputDto = buildCouponTheme4ReceiveOutputDto(
                    couponTheme,  themeIdCouponUserRuleMap, theme4ReceiveOutputDtoMap,
                    themeUserEveryDayLimit, configPoList, null, currentMerchantId, couponThemeId, couponThemeId.toString()

            );
            result.add(couponTheme4ReceiveOutputDto);
            try {
                //处理是否已经在当天领券超过次数
              assignOutputDtoUserDayOverFlg(companyId, userId, theme4ReceiveOutputDtoMap, themeUserEveryDayLimit);
            } catch (Exception e) {
                OdyExceptionFactory.log(e);
                logger.error("处理为输出对象的userDayOverFlg属性发生异常", e);
            }
        }
        logger.info("查询结束");
        setReceiveStatus(result);
        List<Integer> statusList = Arrays.asList(CouponConstant.COUNPON_RECEIVE_STATUS_1, CouponConstant.COUNPON_RECEIVE_STATUS_3);
        result = result.stream().filter(p -> CouponConstant.COUNPON_RECEIVE_STATUS_1.equals(p.getReceiveStatus())).collect(Collectors.toList());

        return result;
    }
    private List<CouponTheme4ReceiveVO> queryEffectiveDiseaseCoupon(CouponTheme4ReceiveInputDto inputDto) {
        Integer themeType = inputDto.getThemeType();
        Integer limitFlag = inputDto.getLimitFlag();

        Long productRange = inputDto.getProductRange();//优惠劵范围
        // A null source falls back to give rule 4.
        Integer couponGiveRule =inputDto.getSource()==null? 4:inputDto.getSource().intValue();//赠券规则，默认4
        PageResult pageResult = new PageResult();

        Map<String, Object> params = new HashMap<>();
        params.put("couponGiveRule", couponGiveRule);
        // The company id here comes from a constant, not SystemContext, unlike the other queries
        // in this class.
        params.put("companyId", CommonConstant.COMPANY_ID);
        params.put("limitFlag", limitFlag);
        params.put("themeType", themeType);
        if (CollectionUtils.isNotEmpty(inputDto.getMpIds())) {
            params.put("mpIds", inputDto.getMpIds());
        }
        if(CollectionUtils.isNotEmpty(inputDto.getStoreIdList())){
            params.put("storeIds", inputDto.getStoreIdList());
        }
        if (CollectionUtils.isNotEmpty(inputDto.getTeamDiseaseCenterList())) {
            // Any non-empty team disease center list restricts the query to deduction type 3.
            params.put("deductionType", 3);
        }
        params.put("serviceType",inputDto.getCouponServiceType());
        params.put("frontDisplayType", inputDto.getFrontDisplayType());
        //优惠券范围为通用type查询需要固定“0”
        if (productRange == null || productRange == 0L) {
            params.put("productRange", 0);
        }

        logger.info("查询券活动参数 params={}", params);
        List<CouponTheme4ReceiveVO> couponThemeList = couponThemeDaoRead.queryMerchantCouponThemeList(params);
        //查询优惠劵时间设置信息
        if(com.calvatro.back.common.business.utils.Collections3.isNotEmpty(couponThemeList)){
            fillCouponThemeTimeConfig(couponThemeList);
            List<Long> couponThemeIds = com.calvatro.back.common.business.utils.Collections3.extractToList(couponThemeList, "id");
            if (com.calvatro.back.common.business.utils.Collections3.isNotEmpty(couponThemeIds)){
                queryMktUseRuleLimit(couponThemeIds,couponThemeList);
            }
        }
        return couponThemeList;
    }

}
