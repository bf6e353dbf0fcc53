package com.calvatro.basics.coupon.business.read.manage.impl;

import com.google.common.collect.Lists;
import com.calvatro.back.osc.OscPageInfoManage;
import com.calvatro.basics.common.model.facade.user.dto.LoginAccountDetailOutDTO;
import com.calvatro.basics.common.model.facade.user.dto.LoginAccountInDTO;
import com.calvatro.basics.coupon.business.read.manage.CouponThemeReadManage;
import com.calvatro.basics.coupon.business.read.manage.MyCouponReadManage;
import com.calvatro.basics.coupon.model.dict.CouponConstant;
import com.calvatro.basics.coupon.model.dto.CouponTheme4ReceiveInputDto;
import com.calvatro.basics.coupon.model.dto.output.CouponTheme4ReceiveOutputDto;
import com.calvatro.basics.coupon.model.vo.DirectReceiveOutputVO;
import com.calvatro.basics.remote.user.LoginAccountRemoteService;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.global.utils.BaseRSAUtils;
import com.calvatro.page.PageResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.ouser.request.UUserBlackServiceRequest;
import ody.soa.ouser.response.UUserBlackServiceResponse;
import ody.soa.promotion.request.UserInfoDTO;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("couponThemeReadManage")
public class CouponThemeReadManageImpl implements CouponThemeReadManage {

    @Resource(name = "myCouponReadManage")
    private MyCouponReadManage myCouponReadManage;
    @Autowired
    private OscPageInfoManage oscPageInfoManage;
    @Autowired
    private LoginAccountRemoteService loginAccountService;

    private static final Logger logger = LogUtils.getLogger(CouponThemeReadManageImpl.class);

    /**
     * 根据用户id查询登录账号，查询失败时返回null
     */
    private String getUnionId(Long userId) {
        if (userId == null) {
            return null;
        }
        try {
            LoginAccountInDTO inDTO = new LoginAccountInDTO();
            inDTO.setUserId(userId);
            LoginAccountDetailOutDTO outDtoMap = loginAccountService.queryLoginAccountMap(inDTO);
            if (outDtoMap == null) {
                return null;
            }
            return outDtoMap.getAccountNo();
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            logger.error("根据用户id查询用户登录信息异常：", e);
            return null;
        }
    }

    @Override
    public List<DirectReceiveOutputVO> couponThemeListDocterReceive(CouponTheme4ReceiveInputDto inputDto) {
        //获取医生id集合
        List<Long> docterIds = inputDto.getDocterIds();
        List<DirectReceiveOutputVO> result = new ArrayList<>();
        // 获取当前用户信息，判断是否是黑名单用户
        UUserBlackServiceResponse uUserBlack = isUUserBlack(inputDto.getUserId());
        // limitCoupon == 1 marks a user barred from coupons, and an empty list is returned. A null
        // user id skips the check entirely.
        if (uUserBlack != null && uUserBlack.getLimitCoupon() != null && uUserBlack.getLimitCoupon() == 1) {
            return result;
        }
        //查询到多个商家的多张优惠券，按商家维度处理
        long start = System.currentTimeMillis();
        LogUtils.getLogger(getClass()).info("开始执行查询券活动基本信息：{}", start);
        PageResult<CouponTheme4ReceiveOutputDto> tempOutputPage = queryCouponTheme4ReceiveByCondition(inputDto);
        long end = System.currentTimeMillis();
        LogUtils.getLogger(getClass()).info("执行查询券活动结束：{}ms", end - start);
        if (com.calvatro.back.common.business.utils.Collections3.isEmpty(tempOutputPage.getListObj())) {
            return Collections.emptyList();
        }
        List<CouponTheme4ReceiveOutputDto> outputResultList = tempOutputPage.getListObj();
        //提取出满足基本信息的券主题
        List<Long> couponThemeList = com.calvatro.back.common.business.utils.Collections3.extractToList(outputResultList, "couponThemeId");
        long filterStart = System.currentTimeMillis();
        LogUtils.getLogger(getClass()).info("开始执行过滤个人有效券列表：{}", filterStart);
        Map<Long, List<Long>> availableCouponThemeListMap = filterCouponThemeByCondition(inputDto, couponThemeList, outputResultList);
        long filterEnd = System.currentTimeMillis();
        LogUtils.getLogger(getClass()).info("执行过滤个人有效券列表结束：{}ms", filterEnd - filterStart);
        //提取出可用商家的所有券id, key为-1
        List<Long> availableCouponThemeList = availableCouponThemeListMap.get(-1L);
        if (com.calvatro.back.common.business.utils.Collections3.isEmpty(availableCouponThemeList)) {
            return Collections.emptyList();
        }
        //按商家维度，将券主题分为两组，一组为代金券，一组为折扣券
        Map<Long, List<CouponTheme4ReceiveOutputDto>> cashCouponThemeMap = new HashMap<>();
        Map<Long, List<CouponTheme4ReceiveOutputDto>> discountCouponThemeMap = new HashMap<>();
        //按商家维度对券按规则进行领取校验
        String publicKey = oscPageInfoManage.getValue("common.RSAPublishKey");
        if (StringUtils.isBlank(publicKey)) {
            logger.error("未找到密CouponThemeReadManageImpl钥，请检查osc中key为“common.RSAPublishKey”的配置项。");
        } else {
            for (CouponTheme4ReceiveOutputDto dto : outputResultList) {
                // This parses the plain id before it is replaced with the RSA-encrypted string
                // further down. A non-numeric id throws NumberFormatException outside the try
                // block and aborts the whole request.
                Long themeId = Long.parseLong(dto.getCouponThemeId());
                if (!availableCouponThemeList.contains(themeId)) {
                    continue;
                }
                try {
                    // The client receives the encrypted theme id. The numeric id is kept in
                    // realCouponThemeId for grouping. If the key is blank, no coupon is grouped,
                    // and every doctor gets an empty result with directReceiveFlag false.
                    String couponThemeIdStr = BaseRSAUtils.encryptByPublicKey(dto.getCouponThemeId().getBytes("UTF-8"), publicKey);
                    BigDecimal couponValue = dto.getCouponValue();
                    // For discount type 1, couponValue is scaled by 100 to build the rule text;
                    // for example 0.85 becomes 85.00. setScale(2) without a rounding mode throws
                    // ArithmeticException if the product has more than 2 decimals, and that coupon
                    // is skipped by the catch.
                    if (1 == dto.getCouponDiscountType().intValue()) {
                        couponValue = couponValue.multiply(new BigDecimal(100)).setScale(2);
                    }
                    if (Objects.equals(dto.getCouponDeductionType(), CouponConstant.COUPON_DEDUCTION_TYPE_FREIGHT_COUPON)) {
                        dto.setUseRule("运费券");
                    } else {
                        String useRule = myCouponReadManage.getMoneyRule4Coupon(dto.getCouponDiscountType(), dto.getUseLimit(), couponValue, dto.getUseUpLimit());
                        dto.setUseRule(useRule);
                    }
                    dto.setCouponThemeId(couponThemeIdStr);
                    dto.setRealCouponThemeId(themeId);

                    groupByMpId(dto, cashCouponThemeMap, discountCouponThemeMap, availableCouponThemeListMap);
                } catch (Exception e) {
                    OdyExceptionFactory.log(e);
                    logger.error("UserCouponWriteManageImpl userDrawCoupon error couponThemeId={} ", dto.getCouponThemeId(), e);
                }
            }
        }
        // Doctor grouping reuses groupByMpId, so outputs are looked up by doctor id among the
        // filter map's keys. A doctor id that is not a key gets zero coupons.
        if (com.calvatro.back.common.business.utils.Collections3.isNotEmpty(docterIds)) {
            for (Long docter : docterIds) {
                DirectReceiveOutputVO outputVO = buildDirectReceiveOutputVO(docter, cashCouponThemeMap, discountCouponThemeMap, inputDto.isNeedDetail(), 7);
                result.add(outputVO);
            }
        }
        LogUtils.getLogger(getClass()).info("业务执行结束，总计耗时={}ms", System.currentTimeMillis() - start);
        return result;
    }

    @Override
    public List<DirectReceiveOutputVO> queryCouponTheme4DirectReceive(CouponTheme4ReceiveInputDto inputDto, Integer ruleType) {
        //药房id
        List<Long> storeIds = inputDto.getStoreIdList();
        List<Long> mpIds = inputDto.getMpIds();
        List<DirectReceiveOutputVO> result = new ArrayList<>();
        // 获取当前用户信息，判断是否是黑名单用户
        UserInfoDTO userInfo = inputDto.getUserInfoDTO();
        if (userInfo != null) {
            if (userInfo.getLimitCoupon() != null && userInfo.getLimitCoupon() == 1) {
                return result;
            }
        } else {
            UUserBlackServiceResponse uUserBlack = isUUserBlack(inputDto.getUserId());
            if (uUserBlack != null && uUserBlack.getLimitCoupon() != null && uUserBlack.getLimitCoupon() == 1) {
                return result;
            }
        }
        //查询到多个商家的多张优惠券，按商家维度处理
        long start = System.currentTimeMillis();
        LogUtils.getLogger(getClass()).info("开始执行查询券活动基本信息：{}", start);
        PageResult<CouponTheme4ReceiveOutputDto> tempOutputPage = queryCouponTheme4ReceiveByCondition(inputDto);
        long end = System.currentTimeMillis();
        LogUtils.getLogger(getClass()).info("执行查询券活动结束：{}ms", end - start);
        if (com.calvatro.back.common.business.utils.Collections3.isEmpty(tempOutputPage.getListObj())) {
            return Collections.emptyList();
        }
        List<CouponTheme4ReceiveOutputDto> outputResultList = tempOutputPage.getListObj();
        //提取出满足基本信息的券主题
        List<Long> couponThemeList = com.calvatro.back.common.business.utils.Collections3.extractToList(outputResultList, "couponThemeId");
        long filterStart = System.currentTimeMillis();
        LogUtils.getLogger(getClass()).info("开始执行过滤个人有效券列表：{}", filterStart);
        Map<Long, List<Long>> availableCouponThemeListMap = filterCouponThemeByCondition(inputDto, couponThemeList, outputResultList);
        long filterEnd = System.currentTimeMillis();
        LogUtils.getLogger(getClass()).info("执行过滤个人有效券列表结束：{}ms", filterEnd - filterStart);
        //提取出可用商家的所有券id, key为-1
        List<Long> availableCouponThemeList = availableCouponThemeListMap.get(-1L);
        if (com.calvatro.back.common.business.utils.Collections3.isEmpty(availableCouponThemeList)) {
            return Collections.emptyList();
        }
        //按商家维度，将券主题分为两组，一组为代金券，一组为折扣券
        Map<Long, List<CouponTheme4ReceiveOutputDto>> cashCouponThemeMap = new HashMap<>();
        Map<Long, List<CouponTheme4ReceiveOutputDto>> discountCouponThemeMap = new HashMap<>();
        //按商家维度对券按规则进行领取校验
        String publicKey = oscPageInfoManage.getValue("common.RSAPublishKey");
        if (StringUtils.isBlank(publicKey)) {
            logger.error("未找到密CouponThemeReadManageImpl钥，请检查osc中key为“common.RSAPublishKey”的配置项。");
        } else {
            for (CouponTheme4ReceiveOutputDto dto : outputResultList) {
                Long themeId = Long.parseLong(dto.getCouponThemeId());
                if (!availableCouponThemeList.contains(themeId)) {
                    continue;
                }
                try {
                    String couponThemeIdStr = BaseRSAUtils.encryptByPublicKey(dto.getCouponThemeId().getBytes("UTF-8"), publicKey);
                    BigDecimal couponValue = dto.getCouponValue();
                    if (1 == dto.getCouponDiscountType().intValue()) {
                        couponValue = couponValue.multiply(new BigDecimal(100)).setScale(2);
                    }
                    if (Objects.equals(dto.getCouponDeductionType(), CouponConstant.COUPON_DEDUCTION_TYPE_FREIGHT_COUPON)) {
                        dto.setUseRule("运费券");
                    } else {
                        String useRule = myCouponReadManage.getMoneyRule4Coupon(dto.getCouponDiscountType(), dto.getUseLimit(), couponValue, dto.getUseUpLimit());
                        dto.setUseRule(useRule);
                    }
                    dto.setCouponThemeId(couponThemeIdStr);
                    dto.setRealCouponThemeId(themeId);
                    // ruleType 1 assigns groupIdList but never groups, and no output is built for
                    // it, so it yields an empty list. Only 5 and 6 produce output. The == checks
                    // on the Integer ruleType unbox it, so a null ruleType throws.
                    List<Long> groupIdList = new ArrayList<>();
                    if (ruleType == 1) {
                        groupIdList = dto.getMerchantIds();
                    }
                    if (ruleType == 6) {
                        // For a store-wide coupon, the == check lists it under every requested
                        // store. Otherwise it is listed under the dto's own stores only.
                        if (dto.getProductRange() == CouponConstant.PRODUCT_RANGE_ALL) {
                            groupIdList = storeIds;
                        } else {
                            groupIdList = dto.getStoreIds();
                        }
                        groupById(dto, groupIdList, cashCouponThemeMap, discountCouponThemeMap);
                    }
                    if (ruleType == 5) {
                        groupByMpId(dto, cashCouponThemeMap, discountCouponThemeMap,availableCouponThemeListMap);
                    }
                } catch (Exception e) {
                    OdyExceptionFactory.log(e);
                    logger.error("UserCouponWriteManageImpl userDrawCoupon error couponThemeId={} ", dto.getCouponThemeId(), e);
                }
            }
        }
        if (ruleType == 6) {
            if (com.calvatro.back.common.business.utils.Collections3.isNotEmpty(storeIds)) {
                for (Long storeId : storeIds) {
                    DirectReceiveOutputVO outputVO = buildDirectReceiveOutputVO(storeId, cashCouponThemeMap, discountCouponThemeMap, inputDto.isNeedDetail(), 6);
                    result.add(outputVO);
                }
            }
        }
        if (ruleType == 5) {
            if (com.calvatro.back.common.business.utils.Collections3.isNotEmpty(mpIds)) {
                for (Long mpId : mpIds) {
                    DirectReceiveOutputVO outputVO = buildDirectReceiveOutputVO(mpId, cashCouponThemeMap, discountCouponThemeMap, inputDto.isNeedDetail(), 5);
                    result.add(outputVO);
                }
            }else {
                // With no mpIds, one aggregate result is built under the -1 key, which covers all
                // available themes.
                DirectReceiveOutputVO outputVO = buildDirectReceiveOutputVO(-1L, cashCouponThemeMap, discountCouponThemeMap, inputDto.isNeedDetail(), 5);
                result.add(outputVO);
            }
        }
        LogUtils.getLogger(getClass()).info("业务执行结束，总计耗时={}ms", System.currentTimeMillis() - start);
        return result;
    }

    /**
     * Returns null for a null userId; callers treat null as not blacklisted.
     */
    @Override
    public UUserBlackServiceResponse isUUserBlack(Long userId) {
        if (Objects.isNull(userId)) {
            return null;
        }
        UUserBlackServiceRequest uUserBlackServiceRequest = new UUserBlackServiceRequest();
        uUserBlackServiceRequest.setUserId(userId);
        return SoaSdk.invoke(uUserBlackServiceRequest);
    }


    private DirectReceiveOutputVO buildDirectReceiveOutputVO(Long id, Map<Long,
            List<CouponTheme4ReceiveOutputDto>> cashCouponThemeMap, Map<Long, List<CouponTheme4ReceiveOutputDto>> discountCouponThemeMap,
                                                             boolean needDetail, Integer ruleType) {
        LogUtils.getLogger(getClass()).info("buildDirectReceiveOutputVO-ruleType:{}", ruleType);
        DirectReceiveOutputVO outputVO = new DirectReceiveOutputVO();
        // ruleType chooses which id field of the output carries the id. Any value other than 1, 6,
        // 7 or 8 is treated as an mpId.
        if (ruleType == 1) {
            outputVO.setMerchantId(id);
        } else if (ruleType == 6) {
            outputVO.setStoreId(id);
        } else if (ruleType == 7) {
            outputVO.setDocter(id);
        } else if (ruleType == 8) {
            outputVO.setDiseaseTeamId(id);
        } else {
            outputVO.setMpId(id);
        }
        List<CouponTheme4ReceiveOutputDto> tempCouponThemeList = cashCouponThemeMap.get(id);
        List<CouponTheme4ReceiveOutputDto> tempDiscountCouponThemeList = discountCouponThemeMap.get(id);
        if (com.calvatro.back.common.business.utils.Collections3.isEmpty(tempCouponThemeList)) {
            tempCouponThemeList = Lists.newArrayList();
        }
        if (com.calvatro.back.common.business.utils.Collections3.isNotEmpty(tempDiscountCouponThemeList)) {
            // This reverses the list stored in discountCouponThemeMap in place. Building the same
            // id twice would flip the order back, and each id is built only once per call.
            // Discount coupons are appended after the cash coupons.
            Collections.reverse(tempDiscountCouponThemeList);
            // tempCouponThemeList is the list held in cashCouponThemeMap when that list is
            // non-empty. addAll therefore also grows the map entry, so after this call the map no
            // longer holds only cash coupons for this id.
            tempCouponThemeList.addAll(tempDiscountCouponThemeList);
        }
        if (com.calvatro.back.common.business.utils.Collections3.isEmpty(tempCouponThemeList)) {
            if (needDetail) {
                outputVO.setAvailableCouponTheme(Collections.emptyList());
            }
            outputVO.setAvailableCouponThemeCount(0);
            outputVO.setDirectReceiveFlag(Boolean.FALSE);
        } else {
            if (needDetail) {
                outputVO.setAvailableCouponTheme(tempCouponThemeList);
                if (com.calvatro.back.common.business.utils.Collections3.isEmpty(tempCouponThemeList)) {
                    outputVO.setAvailableCouponThemeCount(0);
                } else {
                    outputVO.setAvailableCouponThemeCount(tempCouponThemeList.size());
                }
            } else {
                outputVO.setAvailableCouponThemeCount(tempCouponThemeList.size());
            }
            outputVO.setDirectReceiveFlag(Boolean.TRUE);
        }
        // 对可领取的优惠券进行排序
        if (CollectionUtils.isNotEmpty(outputVO.getAvailableCouponTheme())) {
            // Newest first within a theme type: a later couponThemeStartTime sorts ahead. Between
            // different theme types, the higher getThemeType() value sorts first. The ==
            // comparison on getThemeType() compares references if it returns a boxed Integer, so
            // keep it in mind when changing that type.
            outputVO.getAvailableCouponTheme().sort(new Comparator<CouponTheme4ReceiveOutputDto>() {
                @Override
                public int compare(CouponTheme4ReceiveOutputDto o1, CouponTheme4ReceiveOutputDto o2) {
                    if (o1.getThemeType() == o2.getThemeType()) {
                        // 券主题时间
                        if (o1.getCouponThemeStartTime().compareTo(o2.getCouponThemeStartTime()) == 0) {
                            return 0;
                        }
                        // The sign returned by compareTo is only guaranteed, not exactly -1. This
                        // line depends on the start-time type returning -1 for "earlier"; any
                        // other negative value falls through to -1 and changes the order.
                        return o1.getCouponThemeStartTime().compareTo(o2.getCouponThemeStartTime()) == -1 ? 1 : -1;
                    } else if (o1.getThemeType() < o2.getThemeType()) {
                        return 1;
                    } else {
                        return -1;
                    }
                }
            });
        }
        return outputVO;
    }
    /**
     * 按给定的id列表分组，代金券与折扣券分别放入不同的map
     *
     * @param dto 券主题
     * @param idList 分组id列表
     * @param cashCouponThemeMap 代金券分组
     * @param discntCouponThemeMap 折扣券分组
     */
    private void groupById(CouponTheme4ReceiveOutputDto dto,
                           List<Long> idList,
                           Map<Long, List<CouponTheme4ReceiveOutputDto>> cashCouponThemeMap,
                           Map<Long, List<CouponTheme4ReceiveOutputDto>> discntCouponThemeMap) {
        for (Long id : idList) {
            // Only discount types 0 (cash) and 1 (discount) are grouped; other types are dropped
            // silently. An id repeated in idList adds the dto twice under that id.
            if (0 == dto.getCouponDiscountType().intValue()) {
                List<CouponTheme4ReceiveOutputDto> tempList = cashCouponThemeMap.get(id);
                if (com.calvatro.back.common.business.utils.Collections3.isEmpty(tempList)) {
                    tempList = new ArrayList<>();
                    tempList.add(dto);
                } else {
                    tempList.add(dto);
                }
                cashCouponThemeMap.put(id, tempList);
            } else if (1 == dto.getCouponDiscountType().intValue()) {
                List<CouponTheme4ReceiveOutputDto> tempList = discntCouponThemeMap.get(id);
                if (com.calvatro.back.common.business.utils.Collections3.isEmpty(tempList)) {
                    tempList = new ArrayList<>();
                    tempList.add(dto);
                } else {
                    tempList.add(dto);
                }
                discntCouponThemeMap.put(id, tempList);
            }
        }
    }

    /**
     * 按可用券map的key分组，只放入该key下可用的券，代金券与折扣券分别放入不同的map
     *
     * @param dto 券主题
     * @param cashCouponThemeMap 代金券分组
     * @param discntCouponThemeMap 折扣券分组
     * @param availableCouponThemeListMap 各key下可用的券主题id
     */
    private void groupByMpId(CouponTheme4ReceiveOutputDto dto,
                           Map<Long, List<CouponTheme4ReceiveOutputDto>> cashCouponThemeMap,
                           Map<Long, List<CouponTheme4ReceiveOutputDto>> discntCouponThemeMap,
                             Map<Long, List<Long>> availableCouponThemeListMap) {
        // Keys are the grouping ids from filterCouponThemeByCondition, including -1 for "all
        // available". Every key gets a map entry, even an empty list, so later get(id) calls for
        // built ids return a list rather than null.
        Set<Long> mpIdSet = availableCouponThemeListMap.keySet();
        if(mpIdSet.size()>0){
            for (Long id : mpIdSet) {
                if (0 == dto.getCouponDiscountType().intValue()) {
                    List<CouponTheme4ReceiveOutputDto> tempList = cashCouponThemeMap.get(id);
                    if (com.calvatro.back.common.business.utils.Collections3.isEmpty(tempList)) {
                        tempList = new ArrayList<>();
                    }
                    // A dto is listed under a key only if its real numeric theme id is available
                    // under that key. This is why realCouponThemeId must be set before grouping:
                    // couponThemeId is already encrypted by then.
                    if(availableCouponThemeListMap.get(id).contains(dto.getRealCouponThemeId())){
                        tempList.add(dto);
                    }
                    cashCouponThemeMap.put(id, tempList);
                } else if (1 == dto.getCouponDiscountType().intValue()) {
                    List<CouponTheme4ReceiveOutputDto> tempList = discntCouponThemeMap.get(id);
                    if (com.calvatro.back.common.business.utils.Collections3.isEmpty(tempList)) {
                        tempList = new ArrayList<>();
                    }
                    if(availableCouponThemeListMap.get(id).contains(dto.getRealCouponThemeId())){
                        tempList.add(dto);
                    }
                    discntCouponThemeMap.put(id, tempList);
                }
            }
        }

    }
}
