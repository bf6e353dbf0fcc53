package com.calvatro.basics.coupon.business.read.manage.impl;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Maps;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.common.business.utils.Collections3;
import com.calvatro.back.coupon.business.read.manage.coupon.CouponActivityReadManage;
import com.calvatro.basics.coupon.business.read.manage.CouponThemeReadManage;
import com.calvatro.basics.coupon.business.read.manage.MyCouponReadManage;
import com.calvatro.basics.coupon.model.dict.CouponConstant;
import com.calvatro.basics.coupon.model.dto.CouponTheme4ReceiveInputDto;
import com.calvatro.basics.coupon.model.dto.output.CouponTheme4ReceiveOutputDto;
import com.calvatro.basics.coupon.model.po.CouponThemeConfigPO;
import com.calvatro.basics.coupon.model.po.CouponThemeConfigPOExample;
import com.calvatro.basics.coupon.model.po.CouponThemePO;
import com.calvatro.basics.coupon.model.po.CouponUserRulePO;
import com.calvatro.basics.coupon.model.po.CouponUserRulePOExample;
import com.calvatro.basics.coupon.model.vo.CouponDoctorBatchQueryVO;
import com.calvatro.basics.coupon.model.vo.CouponDoctorVO;
import com.calvatro.basics.coupon.model.vo.CouponTheme4ReceiveVO;
import com.calvatro.basics.dao.coupon.CouponThemeConfigDAO;
import com.calvatro.basics.dao.coupon.CouponThemeDAO;
import com.calvatro.basics.dao.coupon.CouponUserRuleDAO;
import com.calvatro.basics.mkt.business.read.manage.MktThemeConfigReadManage;
import com.calvatro.basics.mkt.model.po.MktUseRulePO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.common.utils.object.JsonUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.page.PageResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import ody.soa.util.CommonConstant;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("couponThemeReadManage")
public class CouponThemeReadManageImpl implements CouponThemeReadManage {
    @Resource
    private CouponThemeDAO couponThemeDaoRead;

    @Resource
    private CouponThemeConfigDAO couponThemeConfigDaoRead;

    @Resource(name = "mktThemeConfigReadManage")
    private MktThemeConfigReadManage mktThemeConfigReadManage;

    @Resource
    private CouponUserRuleDAO couponUserRuleDaoRead;

    @Resource(name = "myCouponReadManage")
    private MyCouponReadManage myCouponReadManage;

    private static final Logger logger = LogUtils.getLogger(CouponThemeReadManageImpl.class);

    @Resource
    private CouponThemeDAO couponThemeDAO;


    @Autowired
    private CouponActivityReadManage couponActivityReadManage;

    

    /**
     * Builds, per doctor id, the list of coupon theme ids that doctor may receive. It also adds an
     * extra entry under key -1L holding the union of the doctor-specific (7) and all-product (-1)
     * buckets, gathered across every doctor.
     */
    private Map<Long, List<Long>> filterCouponThemeByDocterIds(CouponTheme4ReceiveInputDto input, List<Long> couponThemeIdList, Map<String, CouponTheme4ReceiveOutputDto> outputDtoMap) {
        long start = System.currentTimeMillis();
        List<Long> doctorIds = input.getDocterIds();
        LogUtils.getLogger(this.getClass()).info("开始执行筛选优惠券mpIds,{}", start);
        // Doctor keys and the reserved -1L key share this map.
        Map<Long, List<Long>> mpIdTheIdMap = new HashMap<Long, List<Long>>();
        Long companyId = SystemContext.getCompanyId();
        Map<Long, CouponDoctorVO> doctorInfoMap = Maps.newHashMap();

        try {
            CouponDoctorBatchQueryVO couponDoctortorQueryVO = new CouponDoctorBatchQueryVO();
            couponDoctortorQueryVO.setPartnerCodes(doctorIds);
            PagerResponseVO<CouponDoctorVO> pageResultVO = couponActivityReadManage.queryCouponDoctorByCodes(couponDoctortorQueryVO);
            // A null response, or an exception caught below, leaves doctorInfoMap empty. Every
            // doctor is then skipped and only the -1L entry is returned.
            if (pageResultVO != null && pageResultVO.getListObj().size() > 0) {
                // Collectors.toMap throws on duplicate doctor ids. The catch below absorbs that,
                // so the doctor map stays empty.
                doctorInfoMap = pageResultVO.getListObj().stream().collect(Collectors.toMap(CouponDoctorVO::getDoctorId, Function.identity()));
            } else {
                doctorInfoMap = new HashMap<>();
            }
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            logger.error("searchRemoteService.searchById,doctorIds:{},companyId:{}", doctorIds, companyId, e);
        }

        //合并优惠券使用规则
        Map<Long, List<MktUseRulePO>> couponThemeRuleMap = myCouponReadManage.getUseRuleMap(couponThemeIdList, companyId);
        // Buckets keyed by rule type: -1 is all products, 7 is doctor rules, 99 is partial range
        // with no doctor rule. They are shared across all doctors, not reset per doctor.
        Map<Integer, Set<Long>> limitRuleTypeCouponThemeIdsMap = new HashMap<Integer, Set<Long>>();
        List<CouponThemePO> couponThemePOList = new ArrayList<>();
        if(couponThemeIdList!=null&& couponThemeIdList.size()>0){
            // Loaded once. The service-type pass below reuses this list for every doctor.
            couponThemePOList = couponThemeDAO.getCouponthemeList(new ArrayList<>(couponThemeIdList));
        }

        for (Long doctor : doctorIds) {
            // Doctors the remote query did not return get no entry in the result at all.
            CouponDoctorVO doctorProduct = doctorInfoMap.get(doctor);
            if(doctorProduct==null){
                continue;
            }


            Set<Long> themeIdListMpId = new HashSet<>();
            for (Long themeId : couponThemeIdList) {
                // The output map is keyed by the theme id as a string. A theme id missing from it
                // fails on the range check below.
                CouponTheme4ReceiveOutputDto couponThemePO = outputDtoMap.get(themeId.toString());
                //此优惠券的使用规则，按限制使用范围(ruleType)分组，对应的值为limitRef
                Map<Integer, List<MktUseRulePO>> limitRuleTypeMap = Collections3.partitionByProperty(couponThemeRuleMap.get(themeId), "ruleType");
                //表示商品全部
                if (couponThemePO.getProductRange() == CouponConstant.PRODUCT_RANGE_ALL) {
                    // All-product themes qualify for every doctor without looking at their rules.
                    Set<Long> themeIdList = limitRuleTypeCouponThemeIdsMap.get(-1);
                    if (Collections3.isEmpty(themeIdList)) {
                        themeIdList = new HashSet<>();
                        limitRuleTypeCouponThemeIdsMap.put(-1, themeIdList);
                    }

                    limitRuleTypeCouponThemeIdsMap.get(-1).add(themeId);
                    themeIdListMpId.add(themeId);
                } else {

                    // Non-global themes with no use rules are never offered.
                    if (Collections3.isEmpty(limitRuleTypeMap)) {
                        continue;
                    }
                    //当前优惠券关联规则
                    Set<Integer> limitRuleTypeList = limitRuleTypeMap.keySet();
                    //表示指定不可用
                    if (couponThemePO.getProductRange() == CouponConstant.PRODUCT_RANGE_PART_NOT) {
                        // An exclusion-range theme only matters when it carries doctor rules (type
                        // 7). Without them it is skipped for this doctor.
                        if (!limitRuleTypeList.contains(7)) {
                            //当前优惠券没有添加医生规则
                            continue;
                        }
                        for (Integer limitRuleType : limitRuleTypeList) {
                            //限制医生ID用以限制指定医生范围
                            List<Integer> limitRuleValue = Collections3.extractToList(limitRuleTypeMap.get(limitRuleType), "limitRef");
                            Set<Long> themeIdListProduct = limitRuleTypeCouponThemeIdsMap.get(7);
                            if (new Integer(7).equals(limitRuleType)) { //指定医生
                                if (Collections3.isEmpty(themeIdListProduct)) {
                                    themeIdListProduct = new HashSet<>();
                                    limitRuleTypeCouponThemeIdsMap.put(7, themeIdListProduct);
                                }
                                // Exclusion semantics: the theme is kept when this doctor is not
                                // in the listed ids.
                                if (Collections3.isNotEmpty(limitRuleValue) && !limitRuleValue.contains(doctorProduct.getDoctorId())) {
                                    limitRuleTypeCouponThemeIdsMap.get(7).add(themeId);
                                    themeIdListMpId.add(themeId);
                                }
                            }
                        }
                    } else { //部分商品
                        // A partial-range theme without doctor rules is offered to every doctor.
                        // It lands in bucket 99, which is not merged into the -1L entry.
                        if (!limitRuleTypeList.contains(7)) {
                            Set<Long> themeIdList = limitRuleTypeCouponThemeIdsMap.get(99);
                            if (Collections3.isEmpty(themeIdList)) {
                                themeIdList = new HashSet<>();
                                limitRuleTypeCouponThemeIdsMap.put(99, themeIdList);
                            }
                            limitRuleTypeCouponThemeIdsMap.get(99).add(themeId);
                            themeIdListMpId.add(themeId);
                        }

                        for (Integer limitRuleType : limitRuleTypeList) {
                            List<Integer> limitRuleValue = Collections3.extractToList(limitRuleTypeMap.get(limitRuleType), "limitRef");
                            if (new Integer(7).equals(limitRuleType)) { //7指定医生
                                Set<Long> themeIdList = limitRuleTypeCouponThemeIdsMap.get(7);
                                if (Collections3.isEmpty(themeIdList)) {
                                    themeIdList = new HashSet<>();
                                    limitRuleTypeCouponThemeIdsMap.put(7, themeIdList);
                                }
                                // Inclusion semantics: the theme is kept only when this doctor is
                                // among the listed ids.
                                if (Collections3.isNotEmpty(limitRuleValue) && limitRuleValue.contains(doctorProduct.getDoctorId())) {
                                    limitRuleTypeCouponThemeIdsMap.get(7).add(themeId);
                                    themeIdListMpId.add(themeId);
                                }
                            }
                        }
                    }
                }
            }

            // When anything matched, the doctor's list is replaced wholesale. It becomes every
            // loaded theme whose serviceType contains "0", whether or not that theme matched
            // above. A doctor with no matches keeps an empty list.
            if(input.getDocterIds()!=null&& themeIdListMpId !=null&& themeIdListMpId.size()>0){  //服务型商品类型还是只用的配置的来查询
                themeIdListMpId.clear();
                for(CouponThemePO item : couponThemePOList){
                    String serviceType = item.getServiceType();
                    if(StringUtils.isNotBlank(serviceType)&&serviceType.contains("0")){
                        themeIdListMpId.add(item.getId());
                    }
                }
            }
            mpIdTheIdMap.put(doctor, new ArrayList<>(themeIdListMpId));
        }

        //合并指定医生与全部范围的优惠券
        List<Long> resultFilterByMpId = new ArrayList<>();
        // Doctor-rule themes come first, then all-product ones are unioned in.
        if (limitRuleTypeCouponThemeIdsMap.get(7) != null) {
            resultFilterByMpId.addAll(limitRuleTypeCouponThemeIdsMap.get(7));
        }
        if (limitRuleTypeCouponThemeIdsMap.get(-1) != null) {
            resultFilterByMpId = Collections3.union(resultFilterByMpId, limitRuleTypeCouponThemeIdsMap.get(-1));
        }

        mpIdTheIdMap.put(-1L, resultFilterByMpId);
        LogUtils.getLogger(this.getClass()).info("执行筛选优惠券mapIds,耗时={},结果={}", (System.currentTimeMillis() - start), JSON.toJSONString(mpIdTheIdMap));
        return mpIdTheIdMap;
    }

    /**
     * Returns true only for exclusion-range themes whose limit list contains the id. A null
     * productRange gives false.
     */
    private boolean isTrueCouponIn(List<Integer> limitRuleValue, CouponThemePO couponThemePO, Long id) {
        boolean flag = false;
        Integer productRange = couponThemePO.getProductRange();
        if (null != productRange) {
            if (productRange.equals(CouponConstant.PRODUCT_RANGE_PART_NOT)) {
                if (limitRuleValue.contains(id)) {
                    flag = true;
                }
            }
        }
        return flag;
    }

    /**
     * 查询有效优惠劵活动
     */
    private PageResult<CouponTheme4ReceiveVO> queryEffectiveCouponActivity(CouponThemePO couponThemePo, Integer pageNo, Integer pageSize, List<Long> merchantIds, List<Long> couponThemeIdList, List<Long> mpIds, int limitFlag, Integer themeType, boolean directReceive, List<Long> storeIdList, Long productRange, List<Long> doctorIds) {
        PageResult<CouponTheme4ReceiveVO> result = new PageResult();
        Map<String, Object> params = new HashMap<String, Object>();
        //传入优惠券ID列表的以ID为准，否则以page为准
        if (Collections3.isNotEmpty(couponThemeIdList)) {
            // With explicit ids the query reads from offset 0 with a cap of 100. Any
            // pageNo/pageSize and merchant filter are ignored.
            params.put("couponThemeIdList", couponThemeIdList);
            //已有id为准的话，page就没用了
            params.put("pageNo", 0);
            params.put("pageSize", 100);

        } else {
            // Missing or non-positive paging falls back to page 1, size 10.
            if (pageNo == null || pageNo < 1) {
                pageNo = 1;
            }
            if (pageSize == null || pageSize < 1) {
                pageSize = 10;
            }
            // pageNo becomes a row offset, e.g. page 3 of size 10 gives offset 20.
            params.put("pageNo", (pageNo - 1) * pageSize);
            params.put("pageSize", pageSize);
            if (CollectionUtils.isNotEmpty(merchantIds)) {
                params.put("merchantIds", merchantIds);
            }
        }
        // Store and doctor ids are always passed, even as null, on both branches.
        params.put("storeIds", storeIdList);
        params.put("doctorIds", doctorIds);
        // A non-empty give-rule list takes precedence, and the single give rule is then not sent.
        if (couponThemePo.getCouponGiveRules() != null && couponThemePo.getCouponGiveRules().size() > 0) {
            params.put("couponGiveRules", couponThemePo.getCouponGiveRules());
        } else {
            params.put("couponGiveRule", couponThemePo.getCouponGiveRule());
        }
        // Uses the fixed constant company id, not the one in the SystemContext.
        params.put("companyId", CommonConstant.COMPANY_ID);
        params.put("limitFlag", limitFlag);
        params.put("themeType", themeType);
        params.put("mpIds", mpIds);
        // The range filter is only sent as 0 when productRange is null or 0. Any other value
        // leaves it out of the query.
        if (productRange == null || productRange == 0) {
            params.put("productRange", 0);
        }
        logger.info("查询券活动参数 params={}", params);
        // Count and list run as two separate queries over the same params.
        int count = couponThemeDaoRead.countMerchantCouponThemeList(params);
        List<CouponTheme4ReceiveVO> couponThemeList = couponThemeDaoRead.queryMerchantCouponThemeList(params);

        // Rules are loaded for the requested ids. For direct receive they are loaded again below
        // for the returned ids, and the second pass overwrites the first.
        if (Collections3.isNotEmpty(couponThemeIdList)) {
            this.queryMktUseRuleLimit(couponThemeIdList, couponThemeList);
        }
        //直接领取的查询优惠券使用规则限制数据
        if (directReceive && Collections3.isNotEmpty(couponThemeList)) {
            List<Long> couponThemeIds = Collections3.extractToList(couponThemeList, "id");
            if (Collections3.isNotEmpty(couponThemeIds)) {
                queryMktUseRuleLimit(couponThemeIds, couponThemeList);
            }
        }
        result.setTotal(count);
        result.setListObj(couponThemeList);
        return result;
    }

    /**
     * 填充优惠券有效天数配置
     */
    private void fillCouponThemeTimeConfig(List<CouponTheme4ReceiveVO> couponThemeList) {
        //生成map，方便后面快速根据couponThemeId找到对应的CouponTheme4ReceiveVO
        Map<Long, CouponTheme4ReceiveVO> receiveMap = couponThemeList.stream().collect(Collectors.toMap(CouponTheme4ReceiveVO::getId, Function.identity(), (s1, s2) -> s1));
        List<Long> couponThemeIds = couponThemeList.stream().map(CouponTheme4ReceiveVO::getId).collect(Collectors.toList());
        CouponThemeConfigPOExample configPOExample = new CouponThemeConfigPOExample();
        configPOExample.createCriteria()
                .andCouponThemeIdIn(couponThemeIds)
                .andRuleTypeIn(Arrays.asList(1, 2))
                .andIsDeletedEqualTo(0);
        // Only time (1) and valid-day (2) configs that are not deleted are read.
        List<CouponThemeConfigPO> configs = couponThemeConfigDaoRead.selectByExample(configPOExample);
        if (CollectionUtils.isNotEmpty(configs)) {
            for (CouponThemeConfigPO configPO : configs) {
                if (receiveMap.containsKey(configPO.getCouponThemeId())) {
                    CouponTheme4ReceiveVO receiveVO = receiveMap.get(configPO.getCouponThemeId());
                    // Only themes using calc method 2 take their valid days from a type-2 config.
                    // A null calc method or rule type would fail when unboxed.
                    if (receiveVO.getEffdateCalcMethod() == 2 && configPO.getRuleType() == 2) {
                        receiveVO.setEffDays(configPO.getRuleVal());
                    }
                }
            }
        }
    }

    /**
     * 查询优惠券使用规则（获取商家、店铺、商品、医生ID）
     */
    private void queryMktUseRuleLimit(List<Long> couponThemeIdList, List<CouponTheme4ReceiveVO> couponThemeList) {
        List<MktUseRulePO> mktUseRulePoList = mktThemeConfigReadManage.getMktUseRuleWithCache(couponThemeIdList);
        if (Collections3.isNotEmpty(mktUseRulePoList)) {
            // Rules are grouped by themeRef, so each VO only sees its own theme's rules.
            Map<Long, List<MktUseRulePO>> resultMap = Collections3.partitionByProperty(mktUseRulePoList, "themeRef");
            for (int i = 0; i < couponThemeList.size(); i++) {
                List<Long> merchantIdListTemp = new ArrayList<Long>();
                List<Long> storeIdListTemp = new ArrayList<Long>();
                List<Long> mpIdListTemp = new ArrayList<Long>();
                List<Long> docterListTemp = new ArrayList<Long>();
                // Themes with no rules in a non-empty result keep whatever id lists they already
                // had. They are only reset when no rules come back at all.
                if (null != resultMap.get(couponThemeList.get(i).getId())) {
                    for (MktUseRulePO tempPo : resultMap.get(couponThemeList.get(i).getId())) {
                        // Rule types map as 1 merchant, 6 store, 5 product, 7 doctor. Other types
                        // are ignored.
                        if (Integer.valueOf(1).equals(tempPo.getRuleType())) {
                            merchantIdListTemp.add(tempPo.getLimitRef());
                        }
                        if (Integer.valueOf(6).equals(tempPo.getRuleType())) {
                            storeIdListTemp.add(tempPo.getLimitRef());
                        }
                        if (Integer.valueOf(5).equals(tempPo.getRuleType())) {
                            mpIdListTemp.add(tempPo.getLimitRef());
                        }
                        if (Integer.valueOf(7).equals(tempPo.getRuleType())) {
                            docterListTemp.add(tempPo.getLimitRef());
                        }
                    }
                    couponThemeList.get(i).setMerchantIds(merchantIdListTemp);
                    couponThemeList.get(i).setStoreIds(storeIdListTemp);
                    couponThemeList.get(i).setMpIds(mpIdListTemp);
                    couponThemeList.get(i).setDocterIds(docterListTemp);
                }
            }
        } else {
            //未查到规则时置为空列表
            for (CouponTheme4ReceiveVO couponTheme4receiveVO : couponThemeList) {
                couponTheme4receiveVO.setMerchantIds(new ArrayList<>());
                couponTheme4receiveVO.setStoreIds(new ArrayList<>());
                couponTheme4receiveVO.setMpIds(new ArrayList<>());
                couponTheme4receiveVO.setDocterIds(new ArrayList<>());
            }
            // An empty rule result is logged at error level even though every VO has just been
            // given empty lists.
            logger.error("查询券使用规则（获取商家ID）异常 params={}", JsonUtils.objectToJsonString(couponThemeIdList), null);
        }
    }

    /**
     * 查询优惠券使用规则（获取会员对象使用限制）
     */
    private List<CouponUserRulePO> queryCouponUserRule(List<Long> couponThemeIds, Long userId) {
        CouponUserRulePOExample couponUserRulePoExample = new CouponUserRulePOExample();
        // Only non-deleted rules for this user and these themes are returned.
        couponUserRulePoExample.createCriteria().andThemeIdIn(couponThemeIds).andUserIdEqualTo(userId).andIsDeletedEqualTo(0);
        return couponUserRuleDaoRead.selectByExample(couponUserRulePoExample);
    }

    /**
     * 根据优惠券id查询优惠券配置数据
     */
    private List<CouponThemeConfigPO> getCouponThemeConfigsByCouponThemeIds(List<Long> couponThemeIds) {
        CouponThemeConfigPOExample couponThemeConfigPoExample = new CouponThemeConfigPOExample();
        // Returns every non-deleted config type for the themes. Callers pick rule types
        // themselves.
        couponThemeConfigPoExample.createCriteria().andCouponThemeIdIn(couponThemeIds).andIsDeletedEqualTo(0);
        List<CouponThemeConfigPO> configList = null;
        configList = couponThemeConfigDaoRead.selectByExample(couponThemeConfigPoExample);
        return configList;
    }


    /**
     * 根据配置填充返回对象实体
     */
    private void generateCouponTheme4ReceiveOutputDto(CouponTheme4ReceiveOutputDto couponTheme4ReceiveOutputDto, List<CouponThemeConfigPO> configPoList) {

        // Configs are applied in list order, so a later config of the same type overwrites the
        // fields set by an earlier one.
        for (CouponThemeConfigPO configPo : configPoList) {
            // A null ruleType fails on unboxing here.
            if (configPo.getRuleType() == 1) {    //时间配置，判断是否已开始
                Date startTimeConfig = configPo.getRuleTimeConfig1();
                Long startTime = startTimeConfig != null ? startTimeConfig.getTime() : null;
                // The coupon is hidden only when a start time exists and lies in the future. A
                // null start counts as started.
                if (startTime != null && System.currentTimeMillis() < startTime) {
                    couponTheme4ReceiveOutputDto.setIsStarted(CouponConstant.HIDE_STARTEDDATE);
                } else {
                    couponTheme4ReceiveOutputDto.setIsStarted(CouponConstant.VIEW_STARTEDDATE);
                }
                couponTheme4ReceiveOutputDto.setStartTime(configPo.getRuleTimeConfig1());
                couponTheme4ReceiveOutputDto.setEndTime(configPo.getRuleTimeConfig2());
            } else {
                Integer ruleVal = configPo.getRuleVal();
                if (configPo.getRuleType() == 2) {
                    couponTheme4ReceiveOutputDto.setEffDays(ruleVal);
                } else if (configPo.getRuleType() == 4) {    //折扣
                    couponTheme4ReceiveOutputDto.setCouponDiscount(ruleVal);
                    if (ruleVal != null) {    //将折扣比例转为带小数点(37变3.7)
                        // Stored as tenths of a unit: 37 shows as 3.7 (1 decimal) and is used as a
                        // 0.37 ratio (2 decimals). Dividing by 10 or 100 is always exact, so no
                        // rounding mode issue arises.
                        couponTheme4ReceiveOutputDto.setCouponAmount(new BigDecimal(ruleVal).divide(BigDecimal.TEN).setScale(1, BigDecimal.ROUND_HALF_UP));
                        couponTheme4ReceiveOutputDto.setCouponValue(new BigDecimal(ruleVal).divide(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP));
                    }
                    couponTheme4ReceiveOutputDto.setUseUpLimit(configPo.getRuleAmount());//使用门槛
                    couponTheme4ReceiveOutputDto.setCouponUnit("折");
                } else if (configPo.getRuleType() == 5) {    //满减
                    // For amount-off coupons the display amount and value are the same rule
                    // amount.
                    couponTheme4ReceiveOutputDto.setCouponAmount(configPo.getRuleAmount());
                    couponTheme4ReceiveOutputDto.setCouponValue(configPo.getRuleAmount());
                    couponTheme4ReceiveOutputDto.setCouponUnit("元");
                }
            }
        }

    }

}
