package com.calvatro.basics.coupon.business.read.manage.impl;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.CommonInputDTO;
import com.calvatro.back.common.business.utils.Collections3;
import com.calvatro.back.mkt.model.dto.result.MktThemeConfigPlainDto;
import com.calvatro.basics.coupon.business.read.manage.CouponReadManage;
import com.calvatro.basics.coupon.business.read.manage.MyCouponReadManage;
import com.calvatro.basics.coupon.model.dict.CouponConstant;
import com.calvatro.basics.coupon.model.dto.CouponTheme4ReceiveInputDto;
import com.calvatro.basics.coupon.model.dto.input.Coupon4SoShareInputDTO;
import com.calvatro.basics.coupon.model.dto.input.Coupon4SoShareItem;
import com.calvatro.basics.coupon.model.dto.input.MyCouponInputDTO;
import com.calvatro.basics.coupon.model.dto.output.Coupon4SoShareDTO;
import com.calvatro.basics.coupon.model.dto.output.Coupon4SoShareOutputDTO;
import com.calvatro.basics.coupon.model.dto.output.MerchantOutput;
import com.calvatro.basics.coupon.model.po.CouponThemeConfigPO;
import com.calvatro.basics.coupon.model.po.CouponThemePO;
import com.calvatro.basics.coupon.model.po.CouponUserPO;
import com.calvatro.basics.coupon.model.po.CouponUserPOExample;
import com.calvatro.basics.coupon.model.vo.CouponThemeInfoVO;
import com.calvatro.basics.coupon.model.vo.SendCouponConfig;
import com.calvatro.basics.dao.coupon.CouponDAO;
import com.calvatro.basics.dao.coupon.CouponThemeDAO;
import com.calvatro.basics.dao.coupon.CouponUserDAO;
import com.calvatro.basics.mkt.business.read.manage.MktThemeConfigReadManage;
import com.calvatro.basics.mkt.cache.base.MultiCacheResult;
import com.calvatro.basics.mkt.cache.coupon.MyCouponCache;
import com.calvatro.basics.mkt.model.po.MktUseRuleConfigPO;
import com.calvatro.basics.mkt.model.po.MktUseRulePO;
import com.calvatro.basics.remote.user.UserRemoteService;
import com.calvatro.basics.utils.InputDTOBuilder;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.soa.InputDTO;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("myCouponReadManage")
public class MyCouponReadManageImpl implements MyCouponReadManage {

    private static final Logger log = LoggerFactory.getLogger(MyCouponReadManageImpl.class);

    @Resource
    private CouponUserDAO couponUserDaoRead;

    @Resource
    private CouponDAO couponDaoRead;
    @Resource
    private CouponThemeDAO couponThemeDaoRead;

    @Resource(name = "couponReadManage")
    private CouponReadManage couponReadManage;

    @Resource(name = "mktThemeConfigReadManage")
    MktThemeConfigReadManage mktThemeConfigReadManage;

    @Autowired
    private UserRemoteService userRemoteService;

    private static final Integer PAGE_NO_START = 1;

    private static final Integer PAGE_SIZE = 100;

    private List<CouponUserPO> queryUserCoupon(Long userId, List<Long> couponIdList) {
        CouponUserPOExample userPoExample = new CouponUserPOExample();
        CouponUserPOExample.Criteria userCriteria = userPoExample.createCriteria();
        userCriteria.andCouponIdIn(couponIdList);
        userCriteria.andUserIdEqualTo(userId);
        userCriteria.andIsDeletedEqualTo(0);
        List<CouponUserPO> couponUserPoList = couponUserDaoRead.selectByExample(userPoExample);
        // An empty lookup is treated as an error and throws rather than returning an empty list,
        // so callers never receive an empty result here.
        if (Collections3.isEmpty(couponUserPoList)) {
            LogUtils.getLogger(getClass()).error("查询用户优惠券信息为null，couponIdList={},userId={}", JSON.toJSONString(couponIdList), userId);
           throw OdyExceptionFactory.businessException("050009");
        }
		return couponUserPoList;
    }

    private void sortByDistance(List<MerchantOutput> merchantList) {
        Collections.sort(merchantList, new Comparator<MerchantOutput>() {
            @Override
            public int compare(MerchantOutput o1, MerchantOutput o2) {
                // When either element is null the comparator returns -1 no matter the argument
                // order, and a null distance on a non-null element throws.
                if (null != o1 && null != o2) {
                    return o1.getDistance().compareTo(o2.getDistance());
                }

                return -1;
            }
        });
    }

    @Override
    public Map<Long, List<MktUseRulePO>> getUseRuleMap(List<Long> couponThemeIdList,Long companyId){
        return getUseRuleMapFilter(couponThemeIdList,companyId,new ArrayList<>());
    }

    @Override
    public Map<Long, List<MktUseRulePO>> getUseRuleMapFilter(List<Long> couponThemeIdList,Long companyId, List<Integer> ruleTypeList) {
        Map<Long, List<MktUseRulePO>> couponThemeRuleMap = new HashMap<>();
        List<MktUseRuleConfigPO> mktUseRuleConfigPoList = getCouponThemeRuleConfigPoList(couponThemeIdList);
        if (Collections3.isNotEmpty(mktUseRuleConfigPoList)) {
            // Only themes that have a rule config row are passed on to the rule query.
            List<Long> hasRuleThemeIdList = Collections3.extractToList(mktUseRuleConfigPoList, "themeRef");
            List<MktUseRulePO> mktUseRulePoList = getCouponThemeRulePoList(hasRuleThemeIdList,companyId);
            // An empty type list means no filtering at all, which is how the unfiltered
            // getUseRuleMap reuses this method.
            if (CollectionUtils.isNotEmpty(ruleTypeList)) {
                mktUseRulePoList = mktUseRulePoList.stream().filter(p -> ruleTypeList.contains(p.getRuleType())).collect(Collectors.toList());
            }
            for (MktUseRulePO mktUseRulePo : mktUseRulePoList) {
                // Rules are grouped by theme, keeping the order in which they were read; themes
                // without any rule get no entry in the map.
                if (!Collections3.isEmpty(couponThemeRuleMap) && couponThemeRuleMap.containsKey(mktUseRulePo.getThemeRef())) {
                    couponThemeRuleMap.get(mktUseRulePo.getThemeRef()).add(mktUseRulePo);
                } else {
                    List<MktUseRulePO> cThemeRulePoList = Lists.newArrayList();
                    cThemeRulePoList.add(mktUseRulePo);
                    couponThemeRuleMap.put(mktUseRulePo.getThemeRef(), cThemeRulePoList);
                }
            }
        }
        return couponThemeRuleMap;
    }

    @Override
    public Coupon4SoShareOutputDTO queryEffectiveCoupon4SoShares(CommonInputDTO<Coupon4SoShareInputDTO> commonInputDTO) {
        Coupon4SoShareInputDTO data = commonInputDTO.getData();

        Map<String, Object> params = new HashMap<>();
        params.put("couponGiveRule", 12);
        params.put("status", 4);
        Map<String, Boolean> toMap = new HashMap<>();
        Map<String, Date> toItemMap = new HashMap<>();
        if (CollectionUtils.isNotEmpty(data.getItems())) {
            List<Date> effectiveTimes = Lists.newArrayList();
            for (Coupon4SoShareItem item : data.getItems()) {
                // Items without an order code or a payment confirmation date are dropped, because
                // the date is needed later for the window check against the theme.
                if (StringUtils.isBlank(item.getOrderCode()) || null == item.getOrderPaymentConfirmDate()) {
                    continue;
                }

                effectiveTimes.add(item.getOrderPaymentConfirmDate());

                toItemMap.put(item.getOrderCode(), item.getOrderPaymentConfirmDate());

                // Every usable order starts out as not shareable, so an order code with no
                // matching coupon still appears in the result with false.
                toMap.put(item.getOrderCode(), false);
            }
        }

        // Throws when no item had both an order code and a payment date, since nothing would be
        // left to look up.
        if (MapUtils.isEmpty(toMap)) {
            throw OdyExceptionFactory.businessException("050036");
        }

        List<CouponThemePO> couponThemes = couponThemeDaoRead.queryEffectiveCouponThemes(params);
        if (CollectionUtils.isNotEmpty(couponThemes)) {
            List<Long> couponThemeIds = Lists.newArrayList();
            Map<Long, CouponThemePO> toCouponThemeMap = new HashMap<>();
            for (CouponThemePO couponTheme : couponThemes) {
                couponThemeIds.add(couponTheme.getId());
                toCouponThemeMap.put(couponTheme.getId(), couponTheme);
            }

            params = new HashMap<>();
            params.put("couponThemeIds", couponThemeIds);
            // Only order codes that passed the item filter are queried, so the coupon rows
            // returned always belong to orders that have a payment date.
            params.put("orderCodeSends", toItemMap.keySet().toArray());
            List<Coupon4SoShareDTO> coupons = couponDaoRead.querySoShareCoupons(params);
            if (CollectionUtils.isNotEmpty(coupons)) {
                for (Coupon4SoShareDTO coupon : coupons) {
                    // Coupons whose theme is not among the effective themes loaded above are
                    // ignored.
                    CouponThemePO couponTheme = toCouponThemeMap.get(coupon.getCouponThemeId());

                    if (null == couponTheme) {
                        continue;
                    }

                    Date orderPaymentConfirmDate = toItemMap.get(coupon.getOrderCodeSend());
                    // Skip the coupon when its order's payment confirmation falls outside the
                    // theme's window; both bounds are inclusive, so a payment at exactly the start
                    // or end time still counts.
                    if (null == orderPaymentConfirmDate
                            || orderPaymentConfirmDate.compareTo(couponTheme.getStartTime()) < 0 || orderPaymentConfirmDate.compareTo(couponTheme.getEndTime()) > 0) {
                        continue;
                    }

                    // A theme stops being shareable for an order once its sent count reaches the
                    // limit; with a limit of 3, totals 0 to 2 pass and a total of 3 is skipped.
                    if (coupon.getTotalCount().intValue() >= couponTheme.getShareNumLimit().intValue()) {
                        continue;
                    }

                    // The flag is only ever raised from false to true, so any single qualifying
                    // coupon marks the order as shareable, and later coupons for the same order
                    // change nothing.
                    toMap.put(coupon.getOrderCodeSend(), true);
                }
            }
        }
        Coupon4SoShareOutputDTO output = new Coupon4SoShareOutputDTO();
        output.setToMap(toMap);
        return output;
    }

    private CommonInputDTO<MyCouponInputDTO> buildCommonInputDTO(CouponTheme4ReceiveInputDto inputDto) {
        MyCouponInputDTO input = new MyCouponInputDTO();
        input.setUserId(inputDto.getUserId());
        input.setPageNo(PAGE_NO_START);
        input.setPageSize(PAGE_SIZE);
        input.setMerchantId(inputDto.getMerchantId());
        input.setDirectReceive(inputDto.isDirectReceive());
        input.setMerchantIds(inputDto.getMerchantIdList());
        InputDTO<MyCouponInputDTO> conditionInputDTO = InputDTOBuilder.build(input);
        return CommonInputDTO.commonInputDTO(conditionInputDTO);
    }

    private List<Long> getUserMerchantIdList(Long userId, CommonInputDTO<MyCouponInputDTO> couponInputDTO) {
        // 优惠券商家过滤
        List<Long> merchantIds = new ArrayList<>();
        SendCouponConfig sendCouponConfig = couponReadManage.getSendCouponConfig();
        // With merchant isolation turned on, the user's registered merchant becomes the default
        // filter; a missing merchant returns null, not an empty list, so callers can tell the
        // failure apart from "no filter".
        if (sendCouponConfig.isMerchantIsolation()) {
            Long merchantId = userRemoteService.getMerchantIdByUserId(userId, SystemContext.getCompanyId());
            if (merchantId == null) {
                log.error("获取用户注册商家为null userId:{},companyId:{}", userId, SystemContext.getCompanyId());
                return null;
            }
            merchantIds = Collections.singletonList(merchantId);
        }
        // Merchant ids passed by the caller replace the isolation default whenever they are
        // present.
        if (couponInputDTO != null && Collections3.isNotEmpty(couponInputDTO.getMerchantIds())) {
            merchantIds = couponInputDTO.getMerchantIds();
        }
        return merchantIds;
    }

    @Override
    public Map<Long, CouponThemeInfoVO> getCouponThemeInfo(Integer couponServiceType, List<Long> themeIdList, Boolean directReceive) {
        Long companyId = SystemContext.getCompanyId();
        Map<Long, CouponThemeInfoVO> result = new HashMap<>();
        if (CollectionUtils.isEmpty(themeIdList)){
            return result;
        }
        // Duplicate ids are removed first so that each theme is read and cached only once.
        themeIdList = themeIdList.stream().distinct().collect(Collectors.toList());
        // 优惠券服务类型过滤
        if (couponServiceType != null && (couponServiceType == 0 || couponServiceType == 1)) {
            List<CouponThemePO> couponThemePOList = couponThemeDaoRead.getCouponthemeList(themeIdList);
            themeIdList = couponThemePOList.stream().map(item -> {
                if (item.getServiceType().contains(String.valueOf(couponServiceType))) {
                    return item.getId();
                } else {
                    return null;
                }
            }).filter(s -> s != null).collect(Collectors.toList());
        }

        // The directReceive flag is part of the cache key, so the same theme is cached separately
        // for direct and non-direct receiving. A null flag throws here.
        MultiCacheResult<Long, CouponThemeInfoVO> multiCacheResult = MyCouponCache.readCouponThemeInfoCache(themeIdList,directReceive.toString());
        List<CouponThemeInfoVO> inCacheList = multiCacheResult.getInCacheList();
        List<Long> notInCacheThemeIdLst = multiCacheResult.getNotInCacheList();
        // Cache hits that are null or have no theme id are skipped instead of being put in the
        // result.
        for (CouponThemeInfoVO e : inCacheList) {
            if(e==null || e.getThemeId()==null){
                continue;
            }
            result.put(e.getThemeId(), e);
        }
        // When every theme was found in the cache, none of the database reads below take place.
        if (Collections3.isEmpty(notInCacheThemeIdLst)) {
            return result;
        }

        List<CouponThemePO> couponThemePoList = null;
        // For direct receiving, only theme types 1 and 11 with the commodity coupon deduction type
        // are loaded, so other themes get no CouponTheme set even though their configs and rules
        // may still be filled in.
        if( directReceive!=null && directReceive){
            List<Integer> themeTypeList = new ArrayList<>();
            themeTypeList.add(Integer.valueOf(1));
            themeTypeList.add(Integer.valueOf(11));
            couponThemePoList = getCouponThemePoList(notInCacheThemeIdLst, companyId,themeTypeList,CouponConstant.COUPON_DEDUCTION_TYPE_COMMODITY_COUPON);
        }else{
            couponThemePoList = getCouponThemePoList(notInCacheThemeIdLst, companyId);
        }
        List<CouponThemeConfigPO> couponThemeConfigPoList = getCouponThemeConfigList(notInCacheThemeIdLst, companyId);
        Map<Long, MktThemeConfigPlainDto> themeId2MktThemeConfigMap = mktThemeConfigReadManage.queryMktThemeConfigList(0, notInCacheThemeIdLst, SystemContext.getCompanyId());
        Map<Long, List<MktUseRulePO>> couponThemeRuleMap = getUseRuleMap(notInCacheThemeIdLst, companyId);
        Map<Long, List<String>> themeChannelCodeMap = getChannelCodeLimit(notInCacheThemeIdLst, companyId);

        // Each of the sources below can create a result entry on its own, so an entry may carry
        // only some of its parts, for example rules but no theme.
        if (CollectionUtils.isNotEmpty(couponThemePoList)) {
            for (CouponThemePO couponThemePo : couponThemePoList) {
                CouponThemeInfoVO couponThemeInfoVO = result.get(couponThemePo.getId());
                if (couponThemeInfoVO == null) {
                    couponThemeInfoVO = new CouponThemeInfoVO();
                    result.put(couponThemePo.getId(), couponThemeInfoVO);
                    couponThemeInfoVO.setThemeId(couponThemePo.getId());
                }
                couponThemeInfoVO.setCouponTheme(couponThemePo);
            }
        }
        if (CollectionUtils.isNotEmpty(couponThemeConfigPoList)) {
            for (CouponThemeConfigPO po : couponThemeConfigPoList) {
                if (Integer.valueOf(4).equals(po.getRuleType())) {
                    CouponThemeInfoVO couponThemeInfoVO = result.get(po.getCouponThemeId());
                    // Several config rows can share a theme; only rows with rule type 4 are kept,
                    // and for a theme with more than one such row the last row read wins.
                    if (couponThemeInfoVO == null) {
                        couponThemeInfoVO = new CouponThemeInfoVO();
                        result.put(po.getCouponThemeId(), couponThemeInfoVO);
                        couponThemeInfoVO.setThemeId(po.getCouponThemeId());
                    }
                    couponThemeInfoVO.setDiscountTypeConfig(po);
                }
            }
        }
        if (MapUtils.isNotEmpty(themeId2MktThemeConfigMap)) {
            for (Map.Entry<Long, MktThemeConfigPlainDto> entry : themeId2MktThemeConfigMap.entrySet()) {
                CouponThemeInfoVO couponThemeInfoVO = result.get(entry.getKey());
                if (couponThemeInfoVO == null) {
                    couponThemeInfoVO = new CouponThemeInfoVO();
                    result.put(entry.getKey(), couponThemeInfoVO);
                    couponThemeInfoVO.setThemeId(entry.getKey());
                }
                couponThemeInfoVO.setMktThemeConfig(entry.getValue());
            }
        }
        if (MapUtils.isNotEmpty(couponThemeRuleMap)) {
            for (Map.Entry<Long, List<MktUseRulePO>> entry : couponThemeRuleMap.entrySet()) {
                CouponThemeInfoVO couponThemeInfoVO = result.get(entry.getKey());
                if (couponThemeInfoVO == null) {
                    couponThemeInfoVO = new CouponThemeInfoVO();
                    result.put(entry.getKey(), couponThemeInfoVO);
                    couponThemeInfoVO.setThemeId(entry.getKey());
                }
                couponThemeInfoVO.setCouponThemeRule(entry.getValue());
                // Having any rule of type 2, 3, 4 or 5 marks the theme as having a coupon limit.
                List type = Arrays.asList(new Integer[]{2, 3, 4, 5});
                for (MktUseRulePO mktUseRulePo : entry.getValue()) {
                    if (type.contains(mktUseRulePo.getRuleType())) {
                        couponThemeInfoVO.setHaseCouponLimit(true);
                        break;
                    }
                }
            }
        }
        if (MapUtils.isNotEmpty(themeChannelCodeMap)) {
            for (Map.Entry<Long, List<String>> entry : themeChannelCodeMap.entrySet()) {
                CouponThemeInfoVO couponThemeInfoVO = result.get(entry.getKey());
                if (couponThemeInfoVO == null) {
                    couponThemeInfoVO = new CouponThemeInfoVO();
                    result.put(entry.getKey(), couponThemeInfoVO);
                    couponThemeInfoVO.setThemeId(entry.getKey());
                }
                couponThemeInfoVO.setThemeChannelCodes(entry.getValue());
            }
        }
        // Every id that missed the cache is written back, including ids that found nothing, in
        // which case the value written is null.
        for (Long themeId : notInCacheThemeIdLst) {
            MyCouponCache.setMktThemeConfigCache(themeId, result.get(themeId),directReceive.toString());
        }

        return result;
    }
}
