package com.calvatro.basics.coupon.business.read.manage.impl;

import com.alibaba.fastjson.JSON;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.common.business.utils.Collections3;
import com.calvatro.back.coupon.business.utils.DateUtil;
import com.calvatro.back.osc.OscPageInfoManage;
import com.calvatro.basics.coupon.business.read.manage.CouponThemeReadManage;
import com.calvatro.basics.coupon.business.read.manage.MyCouponReadManage;
import com.calvatro.basics.coupon.model.dict.CouponConstant;
import com.calvatro.basics.coupon.model.dto.CouponTheme4ReceiveInputDto;
import com.calvatro.basics.coupon.model.dto.output.CouponReleaseChannel;
import com.calvatro.basics.coupon.model.dto.output.CouponTheme4ReceiveOutputDto;
import com.calvatro.basics.coupon.model.po.CouponThemeConfigPO;
import com.calvatro.basics.coupon.model.po.CouponThemePO;
import com.calvatro.basics.coupon.model.po.CouponUserRulePO;
import com.calvatro.basics.coupon.model.vo.CouponTheme4ReceiveVO;
import com.calvatro.basics.mkt.business.read.manage.MktThemeConfigReadManage;
import com.calvatro.basics.mkt.model.po.MktSyncRecordPO;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPO;
import com.calvatro.basics.utils.I18nUtils;
import com.calvatro.common.utils.datastructure.CollectionUtil;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.common.utils.string.StringUtil;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.global.utils.BaseRSAUtils;
import com.calvatro.page.PageResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("couponThemeReadManage")
public class CouponThemeReadManageImpl implements CouponThemeReadManage {

    @Resource(name = "mktThemeConfigReadManage")
    private MktThemeConfigReadManage mktThemeConfigReadManage;
    @Resource(name = "myCouponReadManage")
    private MyCouponReadManage myCouponReadManage;
    @Autowired
    private OscPageInfoManage oscPageInfoManage;
    private final static Logger logger = LogUtils.getLogger(CouponThemeReadManageImpl.class);

    private List<Long> checkChannelCode(List<Long> couponThemeIdList, CouponTheme4ReceiveInputDto inputDto) {
        String channelCode = inputDto.getChannelCode();
        // 未传渠道 放行
        if (StringUtils.isBlank(channelCode)) {
            return couponThemeIdList;
        }
        List<MktThemeConfigPO> mktThemeConfigPOS = mktThemeConfigReadManage.selectValueByRefTheme(couponThemeIdList, 13);
        // 查询不到 放行
        if (CollectionUtils.isEmpty(mktThemeConfigPOS)) {
            return couponThemeIdList;
        }
        Map<Long, List<MktThemeConfigPO>> valueMap = mktThemeConfigPOS.stream()
                .collect(Collectors.groupingBy(MktThemeConfigPO::getRefTheme));
        if (null == valueMap) {
            return couponThemeIdList;
        }

        List<Long> couponThemeIdList_ = new ArrayList<>();
        List<MktThemeConfigPO> pos = null;
        List<String> values = null;
        String[] split = channelCode.split(",");
        for (Long couponThemeId : couponThemeIdList) {
            if (null == couponThemeId) {
                continue;
            }
            pos = valueMap.get(couponThemeId);
            if (null == pos) {
                continue;
            }
            values = pos.stream().map(p -> p.getValue()).collect(Collectors.toList());
            if (CollectionUtils.isEmpty(values)) {
                continue;
            }
            for (String s : split) {
                if (values.contains(s)) {
                    couponThemeIdList_.add(couponThemeId);
                    break;
                }
            }
        }
        return couponThemeIdList_;
    }

    /**
     * 设置前台可显示的领券状态
     * @param result
     * @return
     */
    private List<CouponTheme4ReceiveOutputDto> setReceiveStatus(List<CouponTheme4ReceiveOutputDto> result) {
        if (CollectionUtils.isEmpty(result)) {
            return result;
        }
        for (CouponTheme4ReceiveOutputDto item : result) {
            item.setReceiveStatus(CouponConstant.COUNPON_RECEIVE_STATUS_1);
            Integer userDayOverFlg = item.getUserDayOverFlg() == null ? 0 : item.getUserDayOverFlg();
            Integer userOverFlg = item.getUserOverFlg() == null ? 0 : item.getUserOverFlg();
            //超个人限领量
            if (userOverFlg == 1) {
                item.setReceiveStatus(CouponConstant.COUNPON_RECEIVE_STATUS_3);
            }
            Integer totalLimit = item.getTotalLimit() == null ? 0 : item.getTotalLimit();
            Integer drawedCoupons = item.getDrawedCoupons() == null ? 0 : item.getDrawedCoupons();
            Integer overFlg = item.getOverFlg() == null ? 0 : item.getOverFlg();
            //超每天限领量
            if (userDayOverFlg == 1) {
                item.setReceiveStatus(CouponConstant.COUNPON_RECEIVE_STATUS_4);
            }
            //已领完
            if (
                    (drawedCoupons  < totalLimit)
                            &&
                            overFlg != 1) {
                continue;
            }
            item.setReceiveStatus(CouponConstant.COUNPON_RECEIVE_STATUS_2);
        }
        return result;
    }

    @Override
    public PageResult<CouponTheme4ReceiveOutputDto> queryCouponTheme4ReceiveByCondition(CouponTheme4ReceiveInputDto inputDto) {
        PageResult<CouponTheme4ReceiveOutputDto> pageResult = new PageResult<>();
        List<CouponTheme4ReceiveOutputDto> result = new ArrayList<>();

        Long userId = inputDto.getUserId();
        Long currentMerchantId = inputDto.getMerchantId();
        List<String> couponThemeIdEncryption = inputDto.getCouponThemeIds();
        int limitFlag = inputDto.getLimitFlag();
        boolean directReceive = inputDto.isDirectReceive();
        List<Long> storeIdList = inputDto.getStoreIdList();
        Integer themeType = inputDto.getThemeType();
        List<Long> mpIds = inputDto.getMpIds();
        List<Long> docterIds = inputDto.getDocterIds();
        Long productRange = inputDto.getProductRange();
        Long companyId = SystemContext.getCompanyId();

        logger.info("查询券活动列表-----inputDto={}", JSON.toJSONString(inputDto));
        List<Long> merchantIds = null;

        Map<Long, String> merchantIdMap = null;
        // 前台传了商家id，以传进的为准，否则使用传入的商家列表
        if(currentMerchantId != null) {
            merchantIds = Collections.singletonList(currentMerchantId);
        } else if (Collections3.isNotEmpty(inputDto.getMerchantIdList())) {
            merchantIds = inputDto.getMerchantIdList();
        }
        List<Long> couponThemeIdList = null;
        Map<Long, String> idEncryptionIdMap = new HashMap<>();
        if (Collections3.isNotEmpty(couponThemeIdEncryption)) {
            couponThemeIdList = new ArrayList<>();
            String privateKey = oscPageInfoManage.getValue("common.RSAPrivateKey");
            if (StringUtils.isBlank(privateKey)) {
                logger.error("未找到密钥");
                throw OdyExceptionFactory.businessException("050106");
            }
            for (String couponThemeIdStr : couponThemeIdEncryption) {
                Long couponThemeId = null;
                try {
                    couponThemeId = Long.parseLong(BaseRSAUtils.decryptByPrivateKey(couponThemeIdStr, privateKey));
                    couponThemeIdList.add(couponThemeId);
                    idEncryptionIdMap.put(couponThemeId, couponThemeIdStr);
                } catch (Exception e) {
                    couponThemeIdList.add(Long.parseLong(couponThemeIdStr));
                    OdyExceptionFactory.log(e);
                }
            }
        }

        CouponThemePO condition = new CouponThemePO();
        if(inputDto.getSource()!=null&&inputDto.getSource()==19 ){// 来源19时同时查询发放规则4和19的券
            List<Integer> couponGiveRules = new ArrayList<>();
            couponGiveRules.add(4);
            couponGiveRules.add(19);
            condition.setCouponGiveRules(couponGiveRules);
        }else{
            condition.setCouponGiveRule(inputDto.getSource() == null ? 4 : inputDto.getSource());
        }
        // 查询有效的券活动

        PageResult<CouponTheme4ReceiveVO> couponThemePageResult = queryEffectiveCouponActivity(condition, inputDto.getPageNo(), inputDto.getPageSize(), merchantIds, couponThemeIdList, mpIds, limitFlag, themeType, directReceive, storeIdList, productRange, docterIds);
        List<CouponTheme4ReceiveVO> couponThemes = couponThemePageResult.getListObj();
        if (CollectionUtil.isBlank(couponThemes)) {
            pageResult.setTotal(0);
            pageResult.setListObj(result);
            return pageResult;
        }
        List<Long> idList = Collections3.extractToList(couponThemes, "id");
        Map<Long, CouponUserRulePO> themeIdCouponUserRuleMap = new HashMap<>();
        if (userId != null) {
            List<CouponUserRulePO> couponUserRulePoList = queryCouponUserRule(idList, userId);
            if (Collections3.isNotEmpty(couponUserRulePoList)) {
                themeIdCouponUserRuleMap = Collections3.extractToMap(couponUserRulePoList, "themeId");
            }
        }
        // 查询券活动配置信息
        List<CouponThemeConfigPO> configList = mktThemeConfigReadManage.getCouponThemeConfigWithCache(idList);
        Map<Long, List<CouponThemeConfigPO>> couponThemeIdConfigMap = Collections3.partitionByProperty(configList, "couponThemeId");
        if (couponThemeIdConfigMap == null) {
            pageResult.setTotal(0);
            pageResult.setListObj(result);
            return pageResult;
        }
        String publicKey = oscPageInfoManage.getValue("common.RSAPublishKey");
        if (StringUtils.isBlank(publicKey)) {
            logger.error("未找到密钥");
        } else {
            // 用于每日限领数量校验后对输出对象的赋值
            Map<Long, CouponTheme4ReceiveOutputDto> theme4ReceiveOutputDtoMap = new HashMap<>();
            Map<Long, Integer> themeUserEveryDayLimit = new HashMap<>();
            // 活动配置生成
            logger.info("config:" + JSON.toJSONString(couponThemeIdConfigMap));
            for (CouponTheme4ReceiveVO couponTheme : couponThemes) {
                logger.info("couponTheme:" + JSON.toJSONString(couponTheme));
                Long couponThemeId = couponTheme.getId();
                List<CouponThemeConfigPO> configPoList = couponThemeIdConfigMap.get(couponThemeId);
                if (CollectionUtil.isBlank(configPoList)) {
                    continue;
                }
                String couponThemeIdStr = getCouponThemeIdStr(idEncryptionIdMap, couponThemeId, publicKey, directReceive);
                CouponTheme4ReceiveOutputDto couponTheme4ReceiveOutputDto = buildCouponTheme4ReceiveOutputDto(couponTheme, themeIdCouponUserRuleMap, theme4ReceiveOutputDtoMap, themeUserEveryDayLimit, configPoList, merchantIdMap, currentMerchantId, couponThemeId, couponThemeIdStr);
                couponTheme4ReceiveOutputDto.setRealCouponThemeId(couponThemeId);
                result.add(couponTheme4ReceiveOutputDto);
            }
            try {
                // 处理每日限领标识
                assignOutputDtoUserDayOverFlg(companyId, userId, theme4ReceiveOutputDtoMap, themeUserEveryDayLimit);
            } catch (Exception e) {
                OdyExceptionFactory.log(e);
                logger.error("处理为输出对象的userDayOverFlg属性发生异常", e);
            }

        }
        logger.info("查询结束");
        pageResult.setTotal(couponThemePageResult.getTotal());
        pageResult.setListObj(setReceiveStatus(result));
        return pageResult;
    }

    /**
     * 加密优惠券主键
     * @param idEncryptionIdMap
     * @param couponThemeId
     * @param publicKey
     * @param directReceive
     * @return
     */
    private String getCouponThemeIdStr(Map<Long, String> idEncryptionIdMap, Long couponThemeId, String publicKey, boolean directReceive) {
        //是否直接返回id
        if (directReceive) {
            return couponThemeId.toString();
        }
        String couponThemeIdStr = idEncryptionIdMap.get(couponThemeId);
        if (StringUtil.isBlank(couponThemeIdStr)) {
            try {
                couponThemeIdStr = BaseRSAUtils.encryptByPublicKey(couponThemeId.toString().getBytes("UTF-8"), publicKey);
            } catch (Exception e) {
                OdyExceptionFactory.log(e);
                logger.error("UserCouponWriteManageImpl userDrawCoupon error couponThemeId={} ", couponThemeId, e);
            }
        }
        return couponThemeIdStr;
    }
    private CouponTheme4ReceiveOutputDto buildCouponTheme4ReceiveOutputDto(CouponTheme4ReceiveVO couponTheme, Map<Long, CouponUserRulePO> themeIdCouponUserRuleMap, Map<Long, CouponTheme4ReceiveOutputDto> theme4ReceiveOutputDtoMap, Map<Long, Integer> themeUserEveryDayLimit, List<CouponThemeConfigPO> configPoList, Map<Long, String> merchantIdMap, Long currentMerchantId, Long couponThemeId, String couponThemeIdStr) {
        CouponTheme4ReceiveOutputDto couponTheme4ReceiveOutputDto = new CouponTheme4ReceiveOutputDto();
        couponTheme4ReceiveOutputDto.setCouponThemeId(couponThemeIdStr);
        couponTheme4ReceiveOutputDto.setThemeTitle(I18nUtils.getBilingualismDesc(couponTheme.getThemeTitle(), couponTheme.getThemeTitleLan2()));
        couponTheme4ReceiveOutputDto.setEffdateCalcMethod(couponTheme.getEffdateCalcMethod());
        couponTheme4ReceiveOutputDto.setIndividualLimit(couponTheme.getIndividualLimit());
        couponTheme4ReceiveOutputDto.setUseLimit(couponTheme.getUseLimit());
        couponTheme4ReceiveOutputDto.setCouponDiscountType(couponTheme.getCouponDiscountType());
        couponTheme4ReceiveOutputDto.setThemeType(couponTheme.getThemeType());
        couponTheme4ReceiveOutputDto.setThemeDesc(I18nUtils.getBilingualismDesc(couponTheme.getThemeDesc(),couponTheme.getThemeDescLan2()));
        couponTheme4ReceiveOutputDto.setMerchantIds(couponTheme.getMerchantIds());
        couponTheme4ReceiveOutputDto.setCouponDeductionType(couponTheme.getCouponDeductionType());
        couponTheme4ReceiveOutputDto.setProductRange(couponTheme.getProductRange());
        if(StringUtils.isNotEmpty(couponTheme.getServiceType())){
            couponTheme4ReceiveOutputDto.setCouponServiceTypeList(Arrays.stream(couponTheme.getServiceType().split(",")).map(s->Integer.parseInt(s.trim())).collect(Collectors.toList()));
        }
        couponTheme4ReceiveOutputDto.setStoreIds(couponTheme.getStoreIds());
        couponTheme4ReceiveOutputDto.setMpIds(couponTheme.getMpIds());
        couponTheme4ReceiveOutputDto.setDocterIds(couponTheme.getDocterIds());
        // 领取上限
        Integer totalLimit = couponTheme.getTotalLimit();
        couponTheme4ReceiveOutputDto.setTotalLimit(totalLimit);
        if (couponTheme4ReceiveOutputDto.getEffdateCalcMethod() != null && couponTheme4ReceiveOutputDto.getEffdateCalcMethod() == 1) {
            couponTheme4ReceiveOutputDto.setEffDateStr(DateUtil.parseDateToString(couponTheme.getStartTime(), "yyyy-MM-dd") + " 至 " + DateUtil.parseDateToString(couponTheme.getEndTime(), "yyyy-MM-dd"));
        }
        Integer drawedCoupons=couponTheme.getDrawedCoupons();
        // 总量校验
        if (totalLimit != null && drawedCoupons != null) {
            couponTheme4ReceiveOutputDto.setOverFlg(totalLimit > drawedCoupons ? 0 : 1);
        } else {
            couponTheme4ReceiveOutputDto.setOverFlg(0);
        }
        couponTheme4ReceiveOutputDto.setDrawedCoupons(drawedCoupons);
        // 每人限领数校验-> 用户限领
        if (Collections3.isEmpty(themeIdCouponUserRuleMap)) {
            couponTheme4ReceiveOutputDto.setUserOverFlg(0);
        } else {
            CouponUserRulePO couponUserRulePo = themeIdCouponUserRuleMap.get(couponThemeId);
            // 没有查询到的可能是未领取过，直接为0
            if (couponUserRulePo == null) {
                couponTheme4ReceiveOutputDto.setUserOverFlg(0);
            } else {
                Integer userDrawedCoupons = couponUserRulePo.getDrawedCoupons();
                Integer userDrawLimit = couponUserRulePo.getUserDrawLimit();
                couponTheme4ReceiveOutputDto.setUserOverFlg(userDrawedCoupons < userDrawLimit ? 0 : 1);
            }

        }
        // 每人每日限领数校验
        if (couponTheme.getEveryDayLimit() == null) {
            couponTheme4ReceiveOutputDto.setUserDayOverFlg(0);
        } else {
            theme4ReceiveOutputDtoMap.put(couponTheme.getId(), couponTheme4ReceiveOutputDto);
            themeUserEveryDayLimit.put(couponTheme.getId(), couponTheme.getEveryDayLimit());
        }

        // 构造活动配置
        generateCouponTheme4ReceiveOutputDto(couponTheme4ReceiveOutputDto, configPoList);
        couponTheme4ReceiveOutputDto.setCouponThemeStartTime(couponTheme.getStartTime());
        if (couponTheme4ReceiveOutputDto.getEffdateCalcMethod() != null && couponTheme4ReceiveOutputDto.getEffdateCalcMethod() == 2) {
            couponTheme4ReceiveOutputDto.setEffDateStr("自领取后" + couponTheme4ReceiveOutputDto.getEffDays() + "天有效");

        }
        if (currentMerchantId != null) {
            couponTheme4ReceiveOutputDto.setMerchantId(currentMerchantId);
        } else {
            List<Long> merchantIdList = couponTheme.getMerchantIds();
            if (Collections3.isEmpty(merchantIdList)) {
                couponTheme4ReceiveOutputDto.setMerchantId(null);
            } else {

                if (merchantIdMap == null) {
                    couponTheme4ReceiveOutputDto.setMerchantId(merchantIdList.get(0));
                } else {
                    Double minDistance = null;
                    Long nearestMerchantId = null;
                    for (Long merchantId : merchantIdList) {
                        String distance = merchantIdMap.get(merchantId);
                        if (StringUtils.isNotEmpty(distance)) {
                            if (minDistance == null) {
                                minDistance = Double.parseDouble(distance);
                                nearestMerchantId = merchantId;
                            } else if (minDistance.compareTo(Double.parseDouble(distance)) > 0) {
                                minDistance = Double.parseDouble(distance);
                                nearestMerchantId = merchantId;
                            }
                        }
                    }
                    couponTheme4ReceiveOutputDto.setMerchantId(nearestMerchantId);
                }
            }
        }

        BigDecimal couponValue = couponTheme4ReceiveOutputDto.getCouponValue();
        if(1 == couponTheme4ReceiveOutputDto.getCouponDiscountType().intValue()){
            couponValue = couponValue.multiply(new BigDecimal(100)).setScale(2);
        }

        String useRule = myCouponReadManage.getMoneyRule4Coupon(couponTheme4ReceiveOutputDto.getCouponDiscountType(),couponTheme4ReceiveOutputDto.getUseLimit(),couponValue,couponTheme4ReceiveOutputDto.getUseUpLimit());
        couponTheme4ReceiveOutputDto.setUseRule(useRule);
        return couponTheme4ReceiveOutputDto;
    }

    /**
     * 构造优惠券活动的推送信息
     * @param couponTheme4ReceiveOutputDto
     * @param syncRecords
     */
    private void generateCouponTheme4ReceiveOutputDtoWithPushInfo(CouponTheme4ReceiveOutputDto couponTheme4ReceiveOutputDto, List<MktSyncRecordPO> syncRecords) {
        if (Collections3.isNotEmpty(syncRecords)) {
            for (MktSyncRecordPO record : syncRecords) {
                CouponReleaseChannel channel = new CouponReleaseChannel();
                channel.setOutId(record.getOutRefId());
                channel.setChannel(Integer.parseInt(record.getTypeValue()));
                channel.setCanReceive(true);
                couponTheme4ReceiveOutputDto.getReleaseChannels().add(channel);
            }
        }
    }

}
