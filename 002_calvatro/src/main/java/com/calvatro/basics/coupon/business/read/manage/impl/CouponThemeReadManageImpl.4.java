package com.calvatro.basics.coupon.business.read.manage.impl;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.mkt.model.dto.result.MktThemeConfigPlainDto;
import com.calvatro.basics.common.model.facade.user.dto.MemberInfoOutputDTO;
import com.calvatro.basics.common.model.facade.user.dto.UserIdentityInfoOutputDTO;
import com.calvatro.basics.common.model.facade.user.dto.UserInfoOutputDTO;
import com.calvatro.basics.coupon.business.read.manage.CouponThemeReadManage;
import com.calvatro.basics.coupon.business.read.manage.MyCouponReadManage;
import com.calvatro.basics.coupon.model.dict.CouponConstant;
import com.calvatro.basics.coupon.model.dto.CouponTheme4ReceiveInputDto;
import com.calvatro.basics.coupon.model.dto.input.TeamDiseaseCenterDTO;
import com.calvatro.basics.coupon.model.dto.output.CouponTheme4ReceiveOutputDto;
import com.calvatro.basics.coupon.model.po.CouponThemePO;
import com.calvatro.basics.dao.coupon.CouponThemeDAO;
import com.calvatro.basics.internalpurchase.business.read.manage.InternalPurchaseMemberReadManage;
import com.calvatro.basics.mkt.business.read.manage.MktThemeConfigReadManage;
import com.calvatro.basics.mkt.model.po.MktUseRulePO;
import com.calvatro.basics.mkt.model.vo.MktFilterConditionVO;
import com.calvatro.basics.remote.user.UserRemoteService;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.user.client.api.DomainContainer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import ody.soa.crm.response.MemberUserGetDetailResponse;
import ody.soa.promotion.request.StoreCouponsReceiveRequest;
import ody.soa.promotion.request.UserInfoDTO;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("couponThemeReadManage")
public class CouponThemeReadManageImpl implements CouponThemeReadManage {

    @Resource
    private CouponThemeDAO couponThemeDaoRead;

    @Resource(name = "mktThemeConfigReadManage")
    private MktThemeConfigReadManage mktThemeConfigReadManage;

    @Resource(name = "myCouponReadManage")
    private MyCouponReadManage myCouponReadManage;

    @Resource
    private InternalPurchaseMemberReadManage internalPurchaseMemberReadManage;

    @Autowired
    private UserRemoteService userRemoteService;

    /**
     * Adds the theme to the list of every merchant it names. Discount type 0 goes to the cash map
     * and 1 to the discount map; any other type is left out of both.
     */
    private void groupByMerchantId(CouponTheme4ReceiveOutputDto couponTheme4ReceiveOutputVO, Map<Long, List<CouponTheme4ReceiveOutputDto>> cashCouponThemeVOMap, Map<Long, List<CouponTheme4ReceiveOutputDto>> discntCouponThemeVOMap) {
        for (Long merchantId : couponTheme4ReceiveOutputVO.getMerchantIds()) {
            if (0 == couponTheme4ReceiveOutputVO.getCouponDiscountType()) {
                //现金券
                List<CouponTheme4ReceiveOutputDto> tempList = cashCouponThemeVOMap.get(merchantId);
                // The list is created on the first hit for a key and reused after that, so one
                // theme can appear under many keys.
                if (com.calvatro.back.common.business.utils.Collections3.isEmpty(tempList)) {
                    tempList = new ArrayList();
                    tempList.add(couponTheme4ReceiveOutputVO);
                } else {
                    tempList.add(couponTheme4ReceiveOutputVO);
                }
                cashCouponThemeVOMap.put(merchantId, tempList);
            } else if (1 == couponTheme4ReceiveOutputVO.getCouponDiscountType()) {
                //折扣劵
                List<CouponTheme4ReceiveOutputDto> tempList = discntCouponThemeVOMap.get(merchantId);
                if (com.calvatro.back.common.business.utils.Collections3.isEmpty(tempList)) {
                    tempList = new ArrayList();
                    tempList.add(couponTheme4ReceiveOutputVO);
                } else {
                    tempList.add(couponTheme4ReceiveOutputVO);
                }
                discntCouponThemeVOMap.put(merchantId, tempList);
            }
        }
    }

    /**
     * Same grouping as groupByMerchantId, keyed by store id.
     */
    private void groupByStoreId(CouponTheme4ReceiveOutputDto couponTheme4ReceiveOutputVO, Map<Long, List<CouponTheme4ReceiveOutputDto>> cashStoreCouponThemeVOMap, Map<Long, List<CouponTheme4ReceiveOutputDto>> disCountCouponThemeVOMap) {
        for (Long storeId : couponTheme4ReceiveOutputVO.getStoreIds()) {
            if (0 == couponTheme4ReceiveOutputVO.getCouponDiscountType()) {
                //现金券
                List<CouponTheme4ReceiveOutputDto> tempList = cashStoreCouponThemeVOMap.get(storeId);
                if (com.calvatro.back.common.business.utils.Collections3.isEmpty(tempList)) {
                    tempList = new ArrayList();
                    tempList.add(couponTheme4ReceiveOutputVO);
                } else {
                    tempList.add(couponTheme4ReceiveOutputVO);
                }
                cashStoreCouponThemeVOMap.put(storeId, tempList);
            } else if (1 == couponTheme4ReceiveOutputVO.getCouponDiscountType()) {
                //折扣劵
                List<CouponTheme4ReceiveOutputDto> tempList = disCountCouponThemeVOMap.get(storeId);
                if (com.calvatro.back.common.business.utils.Collections3.isEmpty(tempList)) {
                    tempList = new ArrayList();
                    tempList.add(couponTheme4ReceiveOutputVO);
                } else {
                    tempList.add(couponTheme4ReceiveOutputVO);
                }
                disCountCouponThemeVOMap.put(storeId, tempList);

            }
        }
    }

    /**
     * Same grouping as groupByMerchantId, keyed by product id.
     */
    private void groupByMpId(CouponTheme4ReceiveOutputDto couponTheme4ReceiveOutputVO, Map<Long, List<CouponTheme4ReceiveOutputDto>> cashStoreCouponThemeVOMap, Map<Long, List<CouponTheme4ReceiveOutputDto>> disCountCouponThemeVOMap) {
        for (Long mpId : couponTheme4ReceiveOutputVO.getMpIds()) {
            if (0 == couponTheme4ReceiveOutputVO.getCouponDiscountType()) {
                //现金券
                List<CouponTheme4ReceiveOutputDto> tempList = cashStoreCouponThemeVOMap.get(mpId);
                if (com.calvatro.back.common.business.utils.Collections3.isEmpty(tempList)) {
                    tempList = new ArrayList();
                    tempList.add(couponTheme4ReceiveOutputVO);
                } else {
                    tempList.add(couponTheme4ReceiveOutputVO);
                }
                cashStoreCouponThemeVOMap.put(mpId, tempList);
            } else if (1 == couponTheme4ReceiveOutputVO.getCouponDiscountType()) {
                //折扣劵
                List<CouponTheme4ReceiveOutputDto> tempList = disCountCouponThemeVOMap.get(mpId);
                if (com.calvatro.back.common.business.utils.Collections3.isEmpty(tempList)) {
                    tempList = new ArrayList();
                    tempList.add(couponTheme4ReceiveOutputVO);
                } else {
                    tempList.add(couponTheme4ReceiveOutputVO);
                }
                disCountCouponThemeVOMap.put(mpId, tempList);

            }
        }
    }

    /**
     * 过滤符合条件
     *
     * @param input
     * @param couponThemeIdList     优惠券ID集合
     * @param couponThemeDtoList    优惠券集合
     * @return
     */
    @Override
    public Map<Long, List<Long>> filterCouponThemeByCondition(CouponTheme4ReceiveInputDto input, List<Long> couponThemeIdList, List<CouponTheme4ReceiveOutputDto> couponThemeDtoList) {
        long start = System.currentTimeMillis();
        LogUtils.getLogger(this.getClass()).info("开始根据条件过滤优惠券：{}", start);
        Map<Long, List<Long>> resultOfCheckMap = new HashMap<>();
        Long companyId = SystemContext.getCompanyId();

        Map<String, CouponTheme4ReceiveOutputDto> couponThemeDtoMap = new HashMap<>();
        // Themes are indexed by the string form of couponThemeId, so later lookups must use
        // Long.toString of the id.
        if (couponThemeDtoList != null && couponThemeDtoList.size() > 0) {

            couponThemeDtoMap = com.calvatro.back.common.business.utils.Collections3.extractToMap(couponThemeDtoList, "couponThemeId");
        }

        //根据用户信息查询优惠券
        Map<Long, MktThemeConfigPlainDto> theIdConfigMap = mktThemeConfigReadManage.queryMktThemeConfigListCache(0, couponThemeIdList, companyId, true);
        MktFilterConditionVO mktFilterConditionVO = createFilterConditionVo(input.getPlatformId(), true, input);
        List<Long> resultFilterByUserInfo = mktThemeConfigReadManage.filterSkuPromotionIdList(mktFilterConditionVO, theIdConfigMap);

        // If no theme survives the user, member and channel filter, an empty map is returned. The
        // scope filters are never called.
        if (com.calvatro.back.common.business.utils.Collections3.isEmpty(resultFilterByUserInfo)) {
            return resultOfCheckMap;
        }

        // This copy is what the filters below receive, and the disease-centre filter removes items
        // from the list it is given. The copy keeps that removal from reaching the list returned
        // by filterSkuPromotionIdList.
        List<Long> resultFilterBySourcePage = new ArrayList<>(resultFilterByUserInfo);
        // Only one scope filter runs, in this priority: product ids, then doctor ids, then team
        // and disease-centre entries. Later criteria in the input are ignored once an earlier one
        // is present.
        if (com.calvatro.back.common.business.utils.Collections3.isNotEmpty(input.getMpIds())) {
            //按商品MP
            resultOfCheckMap = filterCouponThemeByMpIds(input.getMpIds(),
                    null, resultFilterBySourcePage, input.getStoreId(), couponThemeDtoMap);
        } else if (com.calvatro.back.common.business.utils.Collections3.isNotEmpty(input.getDocterIds())) {
            //按医生
            resultOfCheckMap = filterCouponThemeByDocterIds(input, resultFilterBySourcePage, couponThemeDtoMap);
        } else if (com.calvatro.back.common.business.utils.Collections3.isNotEmpty(input.getTeamDiseaseCenterList())) {
            resultOfCheckMap = filterCouponTeamDiseaseCenterIds(input.getTeamDiseaseCenterList(), resultFilterBySourcePage, couponThemeDtoMap);
        } else {
            List<Long> resultOfCheck = new ArrayList<>(resultFilterBySourcePage);
            // With no scope criteria, all themes that passed the user filter go under the single
            // key -1.
            resultOfCheckMap.put(-1l, resultOfCheck);
        }

        LogUtils.getLogger(this.getClass()).info("根据条件过滤优惠券结束,耗时={}ms", System.currentTimeMillis() - start);
        return resultOfCheckMap;
    }

    /**
     * Store variant: the user filter is built from the request's own user data with no remote
     * lookups. It always filters by the request's product list, with a null store id.
     */
    public Map<Long, List<Long>> filterCouponTheme(StoreCouponsReceiveRequest storeCouponsReceiveRequest, List<Long> couponThemeIdList, List<CouponTheme4ReceiveOutputDto> couponThemeDtoList) {
        long start = System.currentTimeMillis();
        LogUtils.getLogger(this.getClass()).info("开始根据条件过滤优惠券：{}", start);
        Map<Long, List<Long>> resultOfCheckMap = new HashMap<>();
        Long companyId = SystemContext.getCompanyId();

        Map<String, CouponTheme4ReceiveOutputDto> couponThemeDtoMap = new HashMap<>();
        if (couponThemeDtoList != null && couponThemeDtoList.size() > 0) {
            couponThemeDtoMap = com.calvatro.back.common.business.utils.Collections3.extractToMap(couponThemeDtoList, "couponThemeId");
        }
        //根据用户信息查询优惠券
        Map<Long, MktThemeConfigPlainDto> theIdConfigMap = mktThemeConfigReadManage.queryMktThemeConfigListCache(0, couponThemeIdList, companyId, true);
        MktFilterConditionVO mktFilterConditionVO = buildMktFilterConditionVO(storeCouponsReceiveRequest.getUserInfoDTO(), storeCouponsReceiveRequest.getChannelCode(), storeCouponsReceiveRequest.getPlatformId());
        List<Long> resultFilterByUserInfo = mktThemeConfigReadManage.filterSkuPromotionIdList(mktFilterConditionVO, theIdConfigMap);

        if (com.calvatro.back.common.business.utils.Collections3.isEmpty(resultFilterByUserInfo)) {
            return resultOfCheckMap;
        }
        List<Long> resultFilterBySourcePage = new ArrayList<>(resultFilterByUserInfo);
        resultOfCheckMap = filterCouponThemeByMpIds(
                storeCouponsReceiveRequest.getMpList(), storeCouponsReceiveRequest, resultFilterBySourcePage, null,
                couponThemeDtoMap);
        LogUtils.getLogger(this.getClass()).info("根据条件过滤优惠券结束,耗时={}ms", System.currentTimeMillis() - start);
        return resultOfCheckMap;
    }

    /**
     * Builds the filter without member filtering and with page config type 0. This differs from
     * createFilterConditionVo, which uses type 1. userInfoDTO must not be null.
     */
    public MktFilterConditionVO buildMktFilterConditionVO(UserInfoDTO userInfoDTO, String channelCode, Integer platform) {
        MktFilterConditionVO mktFilterConditionVO = new MktFilterConditionVO();
        mktFilterConditionVO.setFilterCouponByMember(false);
        mktFilterConditionVO.setPageConfigType(0);
        mktFilterConditionVO.setCouponTheme(false);
        mktFilterConditionVO.setSkuPromotionIdList(Lists.newArrayList());
        mktFilterConditionVO.setUserId(userInfoDTO.getUserId());
        // A null member type becomes the string "null" here, because String.valueOf is used.
        mktFilterConditionVO.setMemberTypeCode(String.valueOf(userInfoDTO.getMemberType()));
        mktFilterConditionVO.setMemberLevelCode(userInfoDTO.getMemberLevelId());
        mktFilterConditionVO.setCompanyId(SystemContext.getCompanyId());
        mktFilterConditionVO.setPlatform(platform);
        mktFilterConditionVO.setUserScope(userInfoDTO.getUserScope());
        mktFilterConditionVO.setChannelCode(channelCode);
        mktFilterConditionVO.setPurchaseId(userInfoDTO.getPurchaseId());
        UserIdentityInfoOutputDTO outputDTO = new UserIdentityInfoOutputDTO();
        UserInfoOutputDTO userInfoOutputDTO = new UserInfoOutputDTO();
        userInfoOutputDTO.setUserId(userInfoDTO.getUserId());
        outputDTO.setUserInfo(userInfoOutputDTO);
        // Member info is attached only when a member type is present, so a level id on its own is
        // not passed on as member info.
        if (userInfoDTO.getMemberType() != null) {
            MemberInfoOutputDTO memberInfoOutputDTO = new MemberInfoOutputDTO();
            memberInfoOutputDTO.setMemberLevelCode(userInfoDTO.getMemberLevelId());
            memberInfoOutputDTO.setMemberType(userInfoDTO.getMemberType());
            outputDTO.setMemberInfo(memberInfoOutputDTO);
        }
        mktFilterConditionVO.setUserIdentityInfoOutputDTO(outputDTO);
        return mktFilterConditionVO;
    }

    /**
     * Returns, for each team and disease centre entry, the coupon theme ids usable there. The map
     * is keyed by the entry's disease team id.
     */
    private Map<Long, List<Long>> filterCouponTeamDiseaseCenterIds(List<TeamDiseaseCenterDTO> teamDiseaseCenterList, List<Long> couponThemeIdList, Map<String, CouponTheme4ReceiveOutputDto> couponThemeDtoMap) {
        long start = System.currentTimeMillis();
        LogUtils.getLogger(this.getClass()).info("开始执行筛选优惠券mpIds,{}", start);
        Map<Long, List<Long>> mpIdTheIdMap = new HashMap<>();
        Long companyId = SystemContext.getCompanyId();
        // 8：疾病团队规则，9：疾病中心规则
        List<Integer> ruleTypeList = Arrays.asList(8, 9);
        // Only rule types 8 (disease team) and 9 (disease centre) are loaded. A theme without such
        // rules is skipped in the loop below unless its range is "all".
        Map<Long, List<MktUseRulePO>> couponThemeRuleMap = myCouponReadManage.getUseRuleMapFilter(couponThemeIdList, companyId, ruleTypeList);
        // Themes whose product range is "all" pass for every team and disease centre without a
        // rule check. couponThemeDtoMap must hold an entry for every id, or getProductRange fails
        // on null.
        Set<Long> themeIdListMpId = couponThemeIdList.stream().filter(
                p -> {
                    CouponTheme4ReceiveOutputDto couponThemePO = couponThemeDtoMap.get(p.toString());
                    return (CouponConstant.PRODUCT_RANGE_ALL.equals(couponThemePO.getProductRange()));
                }
        ).collect(Collectors.toSet());

        // From here on, couponThemeIdList holds only themes with a limited product range. The
        // all-range themes are kept aside in themeIdListMpId and added back for every entry after
        // the rule checks.
        couponThemeIdList.removeAll(themeIdListMpId);
        for (TeamDiseaseCenterDTO doctor : teamDiseaseCenterList) {
            Long diseaseCenterId = doctor.getDiseaseCenterId();
            Long diseaseTeamId = doctor.getDiseaseTeamId();
            Set<Long> themeIds = new HashSet<>();
            for (Long themeId : couponThemeIdList) {
                CouponTheme4ReceiveOutputDto couponTheme4ReceiveOutputDto = couponThemeDtoMap.get(themeId.toString());
                List<MktUseRulePO> mtkUseList = couponThemeRuleMap.get(themeId);
                if (CollectionUtils.isEmpty(mtkUseList)) {
                    continue;
                }
                List<Long> diseaseCenterIdList = mtkUseList.stream().filter(p -> 9 == p.getRuleType()).map(MktUseRulePO::getLimitRef).collect(Collectors.toList());
                List<Long> diseaseTeamIdList = mtkUseList.stream().filter(p -> 8 == p.getRuleType()).map(MktUseRulePO::getLimitRef).collect(Collectors.toList());
                // PRODUCT_RANGE_PART_NOT works as an exclusion list: the theme matches only when
                // neither the centre nor the team is listed. For example, rules with centre 5 and
                // an entry with centre 5 exclude it. Any other range is an inclusion list where
                // either id is enough.
                if (CouponConstant.PRODUCT_RANGE_PART_NOT.equals(couponTheme4ReceiveOutputDto.getProductRange())) {
                    if (!diseaseCenterIdList.contains(diseaseCenterId) && !diseaseTeamIdList.contains(diseaseTeamId)) {
                        themeIds.add(themeId);
                    }
                } else {
                    if (diseaseCenterIdList.contains(diseaseCenterId) || diseaseTeamIdList.contains(diseaseTeamId)) {
                        themeIds.add(themeId);
                    }
                }
            }

            themeIds.addAll(themeIdListMpId);
            // The result is keyed by disease team id, not centre id. Each value holds no
            // duplicates because it is built from a set.
            mpIdTheIdMap.put(diseaseTeamId, new ArrayList<>(themeIds));
        }

        LogUtils.getLogger(this.getClass()).info("执行筛选优惠券mapIds,耗时={},结果={}", System.currentTimeMillis() - start, JSON.toJSONString(mpIdTheIdMap));
        return mpIdTheIdMap;
    }

    /**
     * 获取进行中的优惠券
     *
     * @param params 活动匹配条件
     * @return
     */
    @Override
    public List<CouponThemePO> queryEffectiveCouponThemes(Map<String, Object> params) {
        // An empty result is only logged, and the list from the DAO is returned unchanged to the
        // caller.
        List<CouponThemePO> couponThemePOList = couponThemeDaoRead.queryEffectiveCouponThemes(params);
        if (com.calvatro.back.common.business.utils.Collections3.isEmpty(couponThemePOList)) {
            LogUtils.getLogger(this.getClass()).warn("没有正在进行中的下单分享券活动");
        }
        return couponThemePOList;
    }

    /**
     * When the input carries user info, the filter is built from it directly. Otherwise the user
     * identity, internal-purchase id and user type are fetched remotely by user id.
     */
    private MktFilterConditionVO createFilterConditionVo(Integer platformId, boolean filterCouponByMember, CouponTheme4ReceiveInputDto input) {
        String receiveChannelCode = input.getChannelCode();
        // receiveChannelCode falls back to the context channel and is what the filter uses. The
        // remote lookups below still use the raw input channel.
        if (receiveChannelCode == null) {
            // 未传渠道时取上下文中的渠道
            receiveChannelCode = DomainContainer.getChannelCode();
        }
        String channelCode = input.getChannelCode();
        List<String> channelCodeList = new ArrayList<>();
        channelCodeList.add(channelCode);

        UserInfoDTO userInfo = input.getUserInfoDTO();
        Integer userType;
        UserIdentityInfoOutputDTO userIdentityInfoOutputDTO;
        Long purchaseId;
        if (userInfo != null) {
            // When the user scope is missing, it defaults to 1.
            userType = ObjectUtils.defaultIfNull(userInfo.getUserScope(), 1);
            userIdentityInfoOutputDTO = new UserIdentityInfoOutputDTO();
            UserInfoOutputDTO userInfoOutputDTO = new UserInfoOutputDTO();
            userInfoOutputDTO.setUserId(userInfo.getUserId());
            userIdentityInfoOutputDTO.setUserInfo(userInfoOutputDTO);
            if (userInfo.getMemberType() != null) {
                MemberInfoOutputDTO memberInfoOutputDTO = new MemberInfoOutputDTO();
                memberInfoOutputDTO.setMemberLevelCode(userInfo.getMemberLevelId());
                memberInfoOutputDTO.setMemberType(userInfo.getMemberType());
                userIdentityInfoOutputDTO.setMemberInfo(memberInfoOutputDTO);
            }
            purchaseId = userInfo.getPurchaseId();
        } else {
            userIdentityInfoOutputDTO = userRemoteService.getUserInfoByUserId(input.getUserId(), input.getChannelCode());
            MemberUserGetDetailResponse response =
                    internalPurchaseMemberReadManage.getInternalPurchaseMemberDetail(input.getUserId(), channelCode);
            // A missing internal-purchase member leaves purchaseId null instead of failing.
            purchaseId = response != null ? response.getId() : null;
            userType = this.mktThemeConfigReadManage.checkUserType(input.getUserId(), channelCodeList);
        }
        MktFilterConditionVO mktFilterConditionVO = new MktFilterConditionVO();
        mktFilterConditionVO.setCompanyId(SystemContext.getCompanyId());
        mktFilterConditionVO.setUserId(input.getUserId());
        mktFilterConditionVO.setPageConfigType(1);
        mktFilterConditionVO.setFilterCouponByMember(filterCouponByMember);
        mktFilterConditionVO.setChannelCode(receiveChannelCode);
        mktFilterConditionVO.setUserScope(userType);
        mktFilterConditionVO.setUserIdentityInfoOutputDTO(userIdentityInfoOutputDTO);
        mktFilterConditionVO.setPurchaseId(purchaseId);
        // The remote lookup may return null identity or member info. Level and type codes are then
        // left unset.
        if (userIdentityInfoOutputDTO != null) {
            Optional.ofNullable(userIdentityInfoOutputDTO.getMemberInfo()).ifPresent(v -> {
                mktFilterConditionVO.setMemberLevelCode(v.getMemberLevelCode());
                mktFilterConditionVO.setMemberTypeCode(String.valueOf(v.getMemberType()));
            });
        }
        // The platform is set only when given, so a null platformId leaves the filter's own
        // default in place.
        if (platformId != null) {
            mktFilterConditionVO.setPlatform(platformId);
        }
        return mktFilterConditionVO;
    }

}
