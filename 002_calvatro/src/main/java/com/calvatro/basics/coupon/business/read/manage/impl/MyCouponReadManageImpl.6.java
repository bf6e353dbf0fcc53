package com.calvatro.basics.coupon.business.read.manage.impl;
import com.google.common.collect.Lists;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.CommonInputDTO;
import com.calvatro.back.common.business.utils.Collections3;
import com.calvatro.back.mkt.model.dto.result.MktThemeConfigPlainDto;
import com.calvatro.basics.coupon.business.read.manage.MyCouponReadManage;
import com.calvatro.basics.coupon.model.dict.CouponConstant;
import com.calvatro.basics.coupon.model.dto.input.MyCouponInputDTO;
import com.calvatro.basics.coupon.model.dto.input.SendUserDTO;
import com.calvatro.basics.coupon.model.dto.input.TeamDiseaseCenterDTO;
import com.calvatro.basics.coupon.model.dto.output.MyCouponOutputDTO;
import com.calvatro.basics.coupon.model.dto.output.UseCouponOutputDTO;
import com.calvatro.basics.coupon.model.po.CouponPO;
import com.calvatro.basics.coupon.model.po.CouponThemePO;
import com.calvatro.basics.coupon.model.po.CouponUserPO;
import com.calvatro.basics.coupon.model.po.CouponUserPOExample;
import com.calvatro.basics.coupon.model.vo.CouponDoctorVO;
import com.calvatro.basics.dao.coupon.CouponUserDAO;
import com.calvatro.basics.mkt.business.read.manage.MktThemeConfigReadManage;
import com.calvatro.basics.mkt.cache.coupon.MyCouponCache;
import com.calvatro.basics.mkt.model.po.MktUseRulePO;
import com.calvatro.basics.utils.BeanMapper;
import com.calvatro.basics.utils.I18nUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;
import ody.soa.product.response.MerchantProductListMerchantProductByPageResponse;
import ody.soa.promotion.response.PromotionConfViewResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("myCouponReadManage")
public class MyCouponReadManageImpl implements MyCouponReadManage {

    private static final Logger log = LoggerFactory.getLogger(MyCouponReadManageImpl.class);



    @Resource
    private CouponUserDAO couponUserDaoRead;

    @Resource(name = "mktThemeConfigReadManage")
    MktThemeConfigReadManage mktThemeConfigReadManage;

    /**
     * Fills in the amounts for one coupon against totalCalAmt. It sets either a discount with a
     * zero shortfall, or a zero discount with the amount still missing.
     */
    private void buildCouponUseInfoForUse(UseCouponOutputDTO useCouponOutputDTO, BigDecimal totalCalAmt) {
        useCouponOutputDTO.setAvailableMpAmount(totalCalAmt );

        // getAvailable() is unboxed here, so it must not be null. The discount applies only when
        // the coupon is available and the total reaches useLimit. Reaching useLimit exactly
        // counts.
        if (useCouponOutputDTO.getAvailable() && totalCalAmt.compareTo(useCouponOutputDTO.getUseLimit()) >= 0) {
            // The discount is capped at the amount it applies to. For example, with a value of 20
            // and a total of 15 the discount is 15, and with a total of 30 it is 20.00.
            // setScale(2) with no rounding mode needs the value to have at most two decimals.
            BigDecimal discountAmount = totalCalAmt.compareTo(useCouponOutputDTO.getCouponValue()) >= 0 ? useCouponOutputDTO.getCouponValue().setScale(2) : totalCalAmt;

            useCouponOutputDTO.setDiscountAmount(discountAmount );
            useCouponOutputDTO.setDescriptionForUse(String.format("可立减%s元",discountAmount) );
            useCouponOutputDTO.setLackingValue(BigDecimal.ZERO);
        } else {
            useCouponOutputDTO.setDiscountAmount(BigDecimal.ZERO );
            // The shortfall is never negative. For example, with a useLimit of 100 and a total of
            // 80 it is 20.00. With a total of 120 it would be -20, so it falls back to zero.
            BigDecimal lackingValue = useCouponOutputDTO.getUseLimit().subtract(totalCalAmt).compareTo(BigDecimal.ZERO) >0 ? useCouponOutputDTO.getUseLimit().subtract(totalCalAmt).setScale(2) : BigDecimal.ZERO;
            useCouponOutputDTO.setDescriptionForUse(String.format("还差%s元，可享受促销优惠",lackingValue) );
            useCouponOutputDTO.setLackingValue(lackingValue);
        }
    }

    @Override
    public List<MyCouponOutputDTO> getCouponInfo(CommonInputDTO<MyCouponInputDTO> inputDTO) {
        Long companyId = inputDTO.getCompanyId();
        List<Long> couponIds = inputDTO.getData().getCouponIds();
        List<MyCouponOutputDTO> myCouponList = Lists.newArrayList();

        // 根据优惠券id查询优惠券相关信息
        List<CouponPO> couponList = getCouponPoById(couponIds,companyId);
        // An empty coupon lookup returns null, not an empty list.
        if (Collections3.isEmpty(couponList)) {
            return null;
        }

        // The map is keyed by coupon id, so a repeated id keeps a single entry. themeIdList can
        // still hold the same theme id more than once when coupons share a theme.
        Map<Long, CouponPO> couponMap = Collections3.extractToMap(couponList, "id");
        Map<Long, Long> couponThemeIdMap = new HashMap<>();
        List<Long> themeIdList = Lists.newArrayList();
        for (Map.Entry<Long, CouponPO> entry : couponMap.entrySet()) {
            Long couponId = entry.getKey();
            CouponPO couponPo = entry.getValue();
            Long themeId = couponPo.getCouponThemeId();
            couponThemeIdMap.put(couponId, themeId);
            themeIdList.add(themeId);
        }

        // 优惠劵主题信息
        List<CouponThemePO> couponThemePoList = getCouponThemePoList(themeIdList,companyId);
        // Without any theme rows the whole call returns null, even if the coupons exist.
        if (Collections3.isEmpty(couponThemePoList)) {
            return null;
        }

        Map<Long, CouponThemePO> couponThemeMap = Collections3.extractToMap(couponThemePoList, "id");

        // The theme config is looked up with the company id from SystemContext, not the companyId
        // from the input.
        Map<Long, MktThemeConfigPlainDto> themeId2MktThemeConfigMap = mktThemeConfigReadManage.queryMktThemeConfigList(0,themeIdList,SystemContext.getCompanyId());
        // Nothing fills this map in this method. So the explain text built from it never gets a
        // pay-type line.
        Map<Long, String> themePayTypeMap = new HashMap<>();
        Map<Long, List<MktUseRulePO>> couponThemeRuleMap = getUseRuleMap(themeIdList,companyId);

        for (CouponPO couponPo : couponList) {
            MyCouponOutputDTO myCouponOutputDTO = new MyCouponOutputDTO();
            BeanMapper.copy(couponPo, myCouponOutputDTO);

            myCouponOutputDTO.setStartTimeStr(formatDate(couponPo.getStartTime()));
            myCouponOutputDTO.setEndTimeStr(formatDate(couponPo.getEndTime()));
            // The theme lookup here assumes every coupon's theme was found. A missing theme fails
            // on getThemeTitle.
            myCouponOutputDTO.setThemeTitle(I18nUtils.getBilingualismDesc(couponThemeMap.get(couponPo.getCouponThemeId()).getThemeTitle(),couponThemeMap.get(couponPo.getCouponThemeId()).getThemeTitleLan2()));
// 优惠券使用规则
            List<MktUseRulePO> couponThemeRules = couponThemeRuleMap==null?null:couponThemeRuleMap.get(myCouponOutputDTO.getThemeId() );
            // The explain text is keyed by the theme id copied onto the output DTO by BeanMapper,
            // not by couponPo directly.
            StringBuilder limitExplain = getLimitExplainByCache(couponPo, myCouponOutputDTO, couponThemeMap.get(myCouponOutputDTO.getThemeId()), themePayTypeMap, couponThemeRules,themeId2MktThemeConfigMap.get(myCouponOutputDTO.getThemeId()));


            CouponThemePO couponThemePo = couponThemeMap.get(couponPo.getCouponThemeId());
            // Freight coupons get no "满…减…" rule text. A null useLimit also skips it.
            // getCouponValue must be non-null and have at most two decimals.
            if (couponThemePo!=null && !Objects.equals(couponThemePo.getCouponDeductionType(), CouponConstant.COUPON_DEDUCTION_TYPE_FREIGHT_COUPON)&&myCouponOutputDTO.getUseLimit()!=null) {
                    myCouponOutputDTO.setMoneyRule("满"+myCouponOutputDTO.getUseLimit().setScale(2).toPlainString()+"减"+myCouponOutputDTO.getCouponValue().setScale(2).toPlainString());//使用规则

                }
            myCouponList.add(myCouponOutputDTO);
            // limitExplain may come from the cache, so the same content can appear for every
            // coupon that maps to one cache key.
            myCouponOutputDTO.setRefDescription(limitExplain.toString());
        }

        return myCouponList;

    }


    @Override
    public Boolean checkIfNeedBindUserCoupon(CommonInputDTO<SendUserDTO> commonInputDTO) {
        SendUserDTO inputDto = commonInputDTO.getData();
        Long companyId = commonInputDTO.getCompanyId();
        String cellNo = inputDto.getTelPhone();
        List<CouponUserPO> couponUserPoList = null;
        if (StringUtils.isNotBlank(cellNo) && companyId != null) {
            CouponUserPOExample couponUserPoExample = new CouponUserPOExample();
            // Both a non-blank phone and a company id are required. Otherwise no query runs and
            // the result is false.
            couponUserPoExample.createCriteria().andCellNoEqualTo(cellNo).andUserIdIsNull().andCompanyIdEqualTo(companyId);

            try {
                couponUserPoList = couponUserDaoRead.selectByExample(couponUserPoExample);
            } catch (Exception e) {
                OdyExceptionFactory.log(e);
                log.error("查询新用户已领取优惠券失败 userId:{} cellNo:{}", inputDto.getUserId(), cellNo, e.getMessage());
            }
        }

        return Collections3.isNotEmpty(couponUserPoList);
    }



    /**
     * 从缓存中获取优惠券活动对应的使用规则
     */
    private StringBuilder getLimitExplainByCache(CouponPO couponPo, MyCouponOutputDTO myCouponOutputDTO, CouponThemePO couponTheme, Map<Long, String> themePayTypeMap, List<MktUseRulePO> couponThemeRules, MktThemeConfigPlainDto themeId2MktThemeConfig) {
        String lineSeparator = System.getProperty("line.separator", "\n");
        String key = MyCouponCache.getMyCouponLimitCacheKey(couponPo);
        StringBuilder limitExplain = MyCouponCache.readMyCouponLimitCache(key);
        if (couponTheme != null) {
            //支付方式默认不限制
            if(themeId2MktThemeConfig!= null && Collections3.isNotEmpty(themeId2MktThemeConfig.getPaymentTypes())){
                myCouponOutputDTO.setUserPayLimit(Lists.newArrayList(themeId2MktThemeConfig.getPaymentTypes()));
            }
            // The pay-limit text is always "不限支付方式", even when userPayLimit is filled from the
            // config.
            myCouponOutputDTO.setPayLimitStr("不限支付方式");
            //获取每个帐号限用数量
            myCouponOutputDTO.setIndividualLimit(couponTheme.getIndividualLimit());
            myCouponOutputDTO.setThemeDesc(I18nUtils.getBilingualismDesc(couponTheme.getThemeDesc(),couponTheme.getThemeDescLan2()));
        }

        // On a cache miss the text is rebuilt from the theme and the rules. A null theme yields
        // only the rule lines.
        if(limitExplain == null) {
            limitExplain = new StringBuilder(0);
            if(couponTheme != null) {
                if(!Collections3.isEmpty(themePayTypeMap) && themePayTypeMap.get(myCouponOutputDTO.getThemeId()) != null) {
                    limitExplain.append("适用支付方式："+ themePayTypeMap.get(myCouponOutputDTO.getThemeId()) + lineSeparator);
                }
                limitExplain.append("每个帐号限用数量:" + couponTheme.getIndividualLimit() + lineSeparator);
            }
            //使用规则
            if (CollectionUtils.isNotEmpty(couponThemeRules)) {
                setCouponRule(couponThemeRules, myCouponOutputDTO, limitExplain);
            }

            // Even an empty explain is cached, so later calls skip rebuilding it.
            MyCouponCache.setMyCouponLimitCache(key, limitExplain);
        }
        return limitExplain;
    }


    /**
     * Same layout as the cached version but always built fresh. It also sets the merchant, theme
     * type and deduction type, and the rule text depends on the extra product, area and doctor
     * inputs.
     */
    private StringBuilder buildThemeLimitExplain(CouponPO couponPo, UseCouponOutputDTO useCouponOutputDTO, CouponThemePO couponThemePo, Map<Long, String> themePayTypeMap, List<MktUseRulePO> couponThemeRuleList, Map<Long, MerchantProductListMerchantProductByPageResponse> merchantProductMap,Integer areaCode,Long merchantId, MktThemeConfigPlainDto mktThemeConfigPlainDto, Map<Long, CouponDoctorVO> couponDoctorInfoMap, PromotionConfViewResponse promotionConf,List<TeamDiseaseCenterDTO> teamDiseaseCenterEntities) {

        String lineSeparator = System.getProperty("line.separator", "\n");
        StringBuilder limitExplain = new StringBuilder();


        if (couponThemePo != null) {
            //支付方式默认不限制
            if(mktThemeConfigPlainDto!= null && Collections3.isNotEmpty(mktThemeConfigPlainDto.getPaymentTypes())){
                useCouponOutputDTO.setUserPayLimit(Lists.newArrayList(mktThemeConfigPlainDto.getPaymentTypes()));
            }
            useCouponOutputDTO.setPayLimitStr("不限支付方式");
            //获取每个帐号限用数量
            useCouponOutputDTO.setIndividualLimit(couponThemePo.getIndividualLimit());
            useCouponOutputDTO.setThemeType(couponThemePo.getThemeType());
            useCouponOutputDTO.setMerchantId(couponThemePo.getCreateMerchantId());
            useCouponOutputDTO.setMerchantName(couponThemePo.getCreateMerchantName());

            // A theme without a deduction type is treated as a commodity coupon.
            if (couponThemePo.getCouponDeductionType() == null) {
                useCouponOutputDTO.setCouponDeductionType(CouponConstant.COUPON_DEDUCTION_TYPE_COMMODITY_COUPON);

            } else {
                useCouponOutputDTO.setCouponDeductionType(couponThemePo.getCouponDeductionType());
            }

            if (!Collections3.isEmpty(themePayTypeMap) && themePayTypeMap.get(useCouponOutputDTO.getThemeId()) != null) {
                limitExplain.append("适用支付方式："+ themePayTypeMap.get(useCouponOutputDTO.getThemeId()) + lineSeparator);
            }

            limitExplain.append("每个帐号限用数量:" + couponThemePo.getIndividualLimit() + lineSeparator);
        }

        //使用规则
        if (CollectionUtils.isNotEmpty(couponThemeRuleList)) {
            buildCouponRule(couponThemeRuleList, useCouponOutputDTO,limitExplain, merchantProductMap,areaCode,merchantId,couponThemePo,couponDoctorInfoMap,promotionConf,teamDiseaseCenterEntities);
        }

        return limitExplain;
    }


    private String getTypeList(String type, Map<Integer, String> payTypeNameMap) {
        StringBuilder payTypeName = new StringBuilder(0);
        // type is a ';'-separated list of integer codes, for example "1;3". Each code must parse
        // as an int, and a code missing from the map is written as "null".
        String[] typeStrings = type.split(";");

        for (String t : typeStrings) {
            payTypeName.append(payTypeNameMap.get(Integer.valueOf(t)) + " ");
        }


        return payTypeName.toString();
    }


    /**
     * Sorts in place and returns the same list.
     */
    private static List<MyCouponOutputDTO> sort(List<MyCouponOutputDTO> sortMyCoupon) {

        Collections.sort(sortMyCoupon, new Comparator<MyCouponOutputDTO>() {
            @Override
            public int compare(MyCouponOutputDTO myCoupon1, MyCouponOutputDTO myCoupon2) {
            	return sortRuleResult(myCoupon1,myCoupon2);
            }
        });
        return sortMyCoupon;
    }


    private static List<MyCouponOutputDTO> sortByStartTime(List<MyCouponOutputDTO> sortMyCoupon) {

        Collections.sort(sortMyCoupon, new Comparator<MyCouponOutputDTO>() {
            @Override
            public int compare(MyCouponOutputDTO myCoupon1, MyCouponOutputDTO myCoupon2) {
                return sortCouponByStartTime(myCoupon1,myCoupon2);
            }
        });
        return sortMyCoupon;
    }

    private static List<MyCouponOutputDTO> sortByBindTime(List<MyCouponOutputDTO> sortMyCoupon) {
        Collections.sort(sortMyCoupon, new Comparator<MyCouponOutputDTO>() {
            @Override
            public int compare(MyCouponOutputDTO myCoupon1, MyCouponOutputDTO myCoupon2) {
                return sortCouponByBindTime(myCoupon1,myCoupon2);
            }
        });
        return sortMyCoupon;
    }

    // 可用优惠券排序：结束日期升序->优惠券面值升序->领用时间升序
    private static List<UseCouponOutputDTO> sort2(List<UseCouponOutputDTO> sortUseCoupon) {
        // Uses the same ordering as sort(). The comparator is declared on the supertype
        // MyCouponOutputDTO.
        Collections.sort(sortUseCoupon, new Comparator<MyCouponOutputDTO>() {
            @Override
            public int compare(MyCouponOutputDTO myCoupon1, MyCouponOutputDTO myCoupon2) {
            	return sortRuleResult(myCoupon1,myCoupon2);
            }
        });
        return sortUseCoupon;
    }

    /**
     * 可用优惠券排序用券规则：优惠券面值降序->结束日期升序->领用时间升序
     */
    private static List<UseCouponOutputDTO> sort3(List<UseCouponOutputDTO> sortUseCoupon) {
        // Sorts in place by the highest coupon value first.
        Collections.sort(sortUseCoupon, new Comparator<MyCouponOutputDTO>() {
            @Override
            public int compare(MyCouponOutputDTO myCoupon1, MyCouponOutputDTO myCoupon2) {
            	return sortUseValueCoupon(myCoupon1,myCoupon2);
            }
        });
        return sortUseCoupon;
    }

    // 优惠券开始时间降序排列
    private static int sortCouponByStartTime(MyCouponOutputDTO myCoupon1, MyCouponOutputDTO myCoupon2) {
        Date stratTime1 = myCoupon1.getStartTime();
        Date startTime2 = myCoupon2.getStartTime();
        // If either start time is null the pair always compares as -1.
        if (stratTime1 == null || startTime2 == null) {
            return -1;
        }

        // A later start time sorts first (descending).
        if (startTime2.after(stratTime1)) {
            return 1;
        } else if (startTime2.equals(stratTime1)) {
            return 0;
        } else {
            return -1;
        }
    }

    // 优惠券领用时间降序排列
    private static int sortCouponByBindTime(MyCouponOutputDTO myCoupon1, MyCouponOutputDTO myCoupon2) {
        Date bindTime1 = myCoupon1.getBindTime();
        Date bindTime2 = myCoupon2.getBindTime();
        // If either bind time is null the pair always compares as -1.
        if (bindTime1 == null || bindTime2 == null) {
            return -1;
        }

        // A later bind time sorts first (descending).
        if (bindTime2.after(bindTime1)) {
            return 1;
        } else if (bindTime2.equals(bindTime1)) {
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * 可用优惠券排序用券规则：结束日期升序->优惠券面值升序->领用时间升序
     */
    private static int sortRuleResult(MyCouponOutputDTO myCoupon1, MyCouponOutputDTO myCoupon2){

        Date endTime1= myCoupon1.getEndTime();
        Date endTime2= myCoupon2.getEndTime();
        if (endTime1==null||endTime2==null){
            return -1;
        }

        if (endTime2.after(endTime1)){
            return -1;

        }else if(endTime2.equals(endTime1)){
            // The coupon values are compared unchecked here, so they must be non-null when end
            // times match.
            BigDecimal couponValue1 = myCoupon1.getCouponValue();
            BigDecimal couponValue2 = myCoupon2.getCouponValue();
            if (couponValue1.compareTo(couponValue2)==1){
                return 1;

            }else if (couponValue1.compareTo(couponValue2)==0){
                Date bindTime1 =myCoupon1.getBindTime();
                Date bindTime2 = myCoupon2.getBindTime();
                if (bindTime1==null||bindTime2==null){
                    return -1;
                }
                if (bindTime2.after(bindTime1)){
                    return -1;

                }else if(bindTime2.equals(bindTime1)){
                    return 0;
                }else {
                    return 1;
                }
            }else {
                return 1;
            }
        }else {
            return 1;
        }

    }



    /**
     * 可用优惠券排序用券规则：优惠券面值降序->结束日期升序->领用时间升序
     */
    private static int sortUseValueCoupon(MyCouponOutputDTO myCoupon1, MyCouponOutputDTO myCoupon2){
        BigDecimal couponValue1 = myCoupon1.getCouponValue();
        BigDecimal couponValue2 = myCoupon2.getCouponValue();
        if (couponValue1==null||couponValue2==null){
            return -1;
        }
        // The higher value comes first, so for example 50 sorts before 20.
        if (couponValue1.compareTo(couponValue2)==1) {
            return -1;

        }else if (couponValue1.compareTo(couponValue2)==-1){
            return 1;

        }else{
            Date endTime1 = myCoupon1.getEndTime();
            Date endTime2 = myCoupon2.getEndTime();
            if (endTime1==null||endTime2==null){
                return -1;
            }
            if (endTime2.after(endTime1)){
                return -1;

            }else if(endTime2.before(endTime1)){
                return 1;

            }else{
                Date bindTime1 =myCoupon1.getBindTime();
                Date bindTime2 =myCoupon2.getBindTime();
                if (bindTime1==null||bindTime2==null){
                    return -1;
                }
                if (bindTime2.after(bindTime1)){
                    return -1;

                }else if(bindTime2.before(bindTime1)){
                    return 1;

                }else{
                    return 0;
                }

            }

        }


    }

    /**
     * Groups the rule descriptions by ruleType into text buckets and appends one line per
     * non-empty bucket. Rules with a blank description are ignored.
     */
    private void setCouponRule(List<MktUseRulePO> mktUseRulePoList, MyCouponOutputDTO myCouponOutputDTO, StringBuilder limitExplain) {

        String lineSeparator = System.getProperty("line.separator", "\n");
        StringBuilder areaName = new StringBuilder(0);
        StringBuilder merchantName = new StringBuilder(0);
        StringBuilder categroyName = new StringBuilder(0);
        StringBuilder brandName = new StringBuilder(0);
        StringBuilder productName = new StringBuilder(0);
        StringBuilder mpName = new StringBuilder(0);
        for (MktUseRulePO cThemeRulePo : mktUseRulePoList) {
            if (StringUtils.isNotBlank(cThemeRulePo.getRefDescription())) {
                // ruleType must be non-null. The codes map as follows: 0 area, 1 merchant, 2
                // category, 3 brand, 4 product, 5 mp.
                if (cThemeRulePo.getRuleType().equals(0)) {
                    areaName.append(cThemeRulePo.getRefDescription() + " ");
                }

                if (cThemeRulePo.getRuleType().equals(1)) {
                    merchantName.append(cThemeRulePo.getRefDescription() + " ");
                }

                if (cThemeRulePo.getRuleType().equals(2)) {
                    categroyName.append(cThemeRulePo.getRefDescription() + " ");
                }

                if (cThemeRulePo.getRuleType().equals(3)) {
                    brandName.append(cThemeRulePo.getRefDescription() + " ");
                }

                if (cThemeRulePo.getRuleType().equals(4)) {
                    productName.append(cThemeRulePo.getRefDescription() + " ");
                }
                if (cThemeRulePo.getRuleType().equals(5)) {
                    mpName.append(cThemeRulePo.getRefDescription() + " ");
                }
            }


        }

        if (areaName.length() !=0) {
            limitExplain.append("适用区域："+areaName + lineSeparator);
        }
        if (merchantName.length() !=0) {
            limitExplain.append("适用商家："+merchantName + lineSeparator);
        }
        // Categories and brands share one "适用品类" line, with categories first.
        if (categroyName.length() !=0  || brandName.length() != 0) {
            limitExplain.append("适用品类："  );
            if (categroyName.length() !=0){
                limitExplain.append(categroyName);
            }
            if (brandName.length() != 0){
                limitExplain.append(brandName);
            }
            limitExplain.append( lineSeparator);
        }
        // Product and mp rules are not listed by name. Only a generic notice is added.
        if (productName.length() !=0 || mpName.length() !=0 ){
            limitExplain.append("部分商品不能使用" + lineSeparator );
        }


    }
}
