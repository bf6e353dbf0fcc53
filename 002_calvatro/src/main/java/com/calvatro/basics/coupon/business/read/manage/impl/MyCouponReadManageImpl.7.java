package com.calvatro.basics.coupon.business.read.manage.impl;
import com.calvatro.back.common.business.utils.Collections3;
import com.calvatro.basics.coupon.business.read.manage.MyCouponReadManage;
import com.calvatro.basics.coupon.model.dict.CouponConstant;
import com.calvatro.basics.coupon.model.dict.CouponResultCodeDict;
import com.calvatro.basics.coupon.model.dict.MedicalTypeEnum;
import com.calvatro.basics.coupon.model.dto.input.TeamDiseaseCenterDTO;
import com.calvatro.basics.coupon.model.dto.output.UseCouponOutputDTO;
import com.calvatro.basics.coupon.model.po.CouponThemePO;
import com.calvatro.basics.coupon.model.vo.CouponDoctorVO;
import com.calvatro.basics.mkt.model.po.MktUseRulePO;
import com.calvatro.basics.remote.osc.OscAreaManager;
import com.calvatro.project.support.config.area.Area;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import ody.soa.product.response.MerchantProductListMerchantProductByPageResponse;
import ody.soa.promotion.response.PromotionConfViewResponse;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("myCouponReadManage")
public class MyCouponReadManageImpl implements MyCouponReadManage {

    @Autowired
    private OscAreaManager oscAreaManager;

    /**
     * 构建优惠券规则
     * 1.已用/可用的MpList / 可用Doctor可用diseaseTeamList / diesaeCenterList
     * 2.前端使用规则说明
     */
    private void buildCouponRule( List<MktUseRulePO> mktUseRulePoList,
                                  UseCouponOutputDTO useCouponOutputDTO,
                                  StringBuilder limitExplain/*规则说明*/,
                                  Map<Long,MerchantProductListMerchantProductByPageResponse> merchantProductMap, // key:mpId
                                  Integer areaCode,
                                  Long merchantId,
                                  CouponThemePO couponTheme,
                                  Map<Long, CouponDoctorVO> couponDoctorInfoMap, // k:doctorId,v:DoctorVo
                                  PromotionConfViewResponse promotionConf,
                                  List<TeamDiseaseCenterDTO> diseaseCenterDTOList ) {

        // Falls back to "\n" when the line.separator property is not set. Each explanation line in
        // limitExplain ends with this separator.
        String lineSeparator = System.getProperty("line.separator", "\n");


        // Each buffer below collects the reference descriptions for one rule type, separated by
        // spaces. Only non-blank buffers produce an explanation line at the end of the method.
        StringBuilder areaName = new StringBuilder(0);
        StringBuilder merchantName = new StringBuilder(0);
        StringBuilder categoryName = new StringBuilder(0);
        StringBuilder brandName = new StringBuilder(0);
        StringBuilder productName = new StringBuilder(0);
        StringBuilder mpName = new StringBuilder(0);
        StringBuilder doctorName = new StringBuilder(0);
        Collection<MerchantProductListMerchantProductByPageResponse> merchantProductList = new ArrayList<>();
        Collection<CouponDoctorVO> doctorList = new ArrayList<>();
        // Candidate ids for the whole method. Depending on the branch below, these are mpIds,
        // doctorIds or disease team ids, all mixed into the same Long space.
        Set<Long> allMpIdSet = new HashSet<>();

        //1.checkMpId
        if(!Collections3.isEmpty(merchantProductMap)) {
            // Product maps take priority: when both product and doctor maps are non-empty, doctors
            // are ignored and doctorList stays empty.
            allMpIdSet = new HashSet<>(merchantProductMap.keySet());
            merchantProductList = merchantProductMap.values();
        }else if (!Collections3.isEmpty(couponDoctorInfoMap)){
            // This branch stores doctor ids in the mp id set, so area and product range rules
            // later apply to doctor ids.
            allMpIdSet = new HashSet<>(couponDoctorInfoMap.keySet());
            doctorList = couponDoctorInfoMap.values();
        }else if( !Collections3.isEmpty(diseaseCenterDTOList) ){
            // Only disease team ids are collected here. Disease center ids are never added to
            // allMpIdSet.
            for( TeamDiseaseCenterDTO item : diseaseCenterDTOList ){
                allMpIdSet.add(item.getDiseaseTeamId());
            }
        }
        else{
            // 商品券/医学专用章 为空就不显示
            if (useCouponOutputDTO.getCouponServiceType().contains(1)){
                allMpIdSet = new HashSet<>();
                doctorList = new ArrayList<>();
            }
            else {
                // couponDoctorInfoMap is empty or null on this path, so the resulting set is
                // empty, or this line throws when the map is null.
                allMpIdSet = new HashSet<>(couponDoctorInfoMap.keySet());
                doctorList = couponDoctorInfoMap.values();
            }
        }
        // Starts true only when the service type list contains 1. Later it can be raised to true
        // when any available id remains, but it is never lowered.
        Boolean isCouponAvailable = false;
        if(useCouponOutputDTO.getCouponServiceType()!=null){
            isCouponAvailable = useCouponOutputDTO.getCouponServiceType().contains(1);
        }

        //2.构建优惠券商品适用规则
        Map<Integer,List<MktUseRulePO>> limitRuleTypeMap = Collections3.partitionByProperty(mktUseRulePoList, "ruleType");
        Map<Integer,Set<Long>> limitRuleTypeMpIdsMap = new HashMap<>();

        // This is a live view of the grouping keys. The contains(2/3/5/7/8/9) checks below test
        // which rule types this coupon has at all.
        Set<Integer> limitRuleTypeList = limitRuleTypeMap.keySet();
        // 部分商品可用/部分商品不可用
        if(couponTheme!=null&&couponTheme.getProductRange()!=null){
            // 部分商品不可用/部分商品可用 allMpIds先放到map里 后面剔除/更新
            if(couponTheme.getProductRange()==CouponConstant.PRODUCT_RANGE_ALL){
                // For an all-products range, every candidate starts in set 1, the merchant set.
                // The same set object is shared, so later additions to key 1 also add to
                // allMpIdSet.
                limitRuleTypeMpIdsMap.put(1,allMpIdSet);
            }
            // 部分商品可用/部分商品不可用
            else{
                // For partial ranges, key 1 starts empty but not null. The merchant step in the
                // merge is therefore always applied, and an empty set there empties the
                // intersection.
                limitRuleTypeMpIdsMap.put(1,new HashSet<>());
            }
            // 部分商品不可用
            if(couponTheme.getProductRange()==CouponConstant.PRODUCT_RANGE_PART_NOT){
                // Ids excluded by any earlier rule in this pass. Because it persists across rule
                // types, an exclusion from a category rule also stops the brand, mp, doctor and
                // disease rules that come later from adding that id. The order of the keys
                // therefore matters.
                Set<Long> removeMpIds = new HashSet<>();
                for(Integer limitRuleType : limitRuleTypeList){
                    List<MktUseRulePO> individualLimitRuleTypeList = limitRuleTypeMap.get(limitRuleType);

                    // An empty set is replaced too, so key 1, which was seeded empty for partial
                    // ranges, gets a fresh set here.
                    if(Collections3.isEmpty(limitRuleTypeMpIdsMap.get(limitRuleType))){
                        Set<Long> tmpMpIds = new HashSet<>();
                        limitRuleTypeMpIdsMap.put(limitRuleType,tmpMpIds);
                    }
                    // The sets for brand (3), category (2) and mp (5) are re-read on every pass. A
                    // type whose key has not been reached yet is still null and is skipped when
                    // removing ids.
                    Set<Long> brandSet = limitRuleTypeMpIdsMap.get(3);
                    Set<Long> cateGorySet = limitRuleTypeMpIdsMap.get(2);
                    Set<Long> productSet = limitRuleTypeMpIdsMap.get(5);
                    // 适用区域
                    if(limitRuleType == 0){
                        boolean isAreaRuleAvailable = false;

                        for(MktUseRulePO individualCouponThemeRule : individualLimitRuleTypeList){
                            areaName.append(individualCouponThemeRule.getRefDescription()+" ");

                            // 适用区域有code 并且正好是当前登录的地区 就可以用
                            Long limitRef = individualCouponThemeRule.getLimitRef();
                            Integer aCode = null;
                            // The same lookup runs once per rule, because areaCode does not change
                            // inside the loop.
                            Area area = oscAreaManager.getAreaByCodeAndLevel(areaCode);
                            if (area != null) {
                                aCode = area.getCode();
                            }
                            // Compares the codes as ints, so a limitRef beyond int range is
                            // truncated before the comparison.
                            if(limitRef!=null&& aCode!=null&&Objects.equals(limitRef.intValue(),aCode.intValue())){
                                isAreaRuleAvailable =true;
                            }
                        }
                        if(isAreaRuleAvailable){
                            limitRuleTypeMpIdsMap.get(limitRuleType).addAll(allMpIdSet);
                        }
                    }
                    else {
                        for(MktUseRulePO individualCouponThemeRule : individualLimitRuleTypeList){
                            if(StringUtils.isBlank(individualCouponThemeRule.getRefDescription())){
                                // Blank descriptions are normalised to "" on the rule object
                                // itself. The caller's list is mutated.
                                individualCouponThemeRule.setRefDescription("");
                            }
                            Long limitRef = individualCouponThemeRule.getLimitRef();
                            // limitRef is unboxed via equals on every non-area branch. A rule with
                            // a null limitRef throws here, unlike the area branch, which checks
                            // for null.
                            if(limitRuleType == 1){
                                merchantName.append(individualCouponThemeRule.getRefDescription()+" ");
                                // Merchant rules add products only when the coupon also has
                                // category, brand or mp rules. Otherwise set 1 stays empty.
                                if(merchantProductList!=null&&(limitRuleTypeList.contains(2)||limitRuleTypeList.contains(3)||limitRuleTypeList.contains(5)))
                                {
                                    for(MerchantProductListMerchantProductByPageResponse mpd : merchantProductList) {
                                        // 不是处方药或者能问诊的处方药才回添加进来
                                        if(limitRef.equals(mpd.getMerchantId())&& (mpd.getMedicalType()==null || mpd.getMedicalType()!=MedicalTypeEnum.MEDICAL_TYPE_1.getType() || promotionConf.getFlag()!=0) ){
                                            // 有些商品作为附属品适用没有brand、category 还是要加到可用list里面来
                                            limitRuleTypeMpIdsMap.get(limitRuleType).add(mpd.getId());
                                        }
                                    }
                                }
                            }else if( limitRuleType == 2 ){
                                categoryName.append(individualCouponThemeRule.getRefDescription()+" ");
                                if(merchantProductList!=null)
                                {
                                    for(MerchantProductListMerchantProductByPageResponse mpd : merchantProductList) {
                                        // A category match excludes the product from the
                                        // already-built category, brand and mp sets, and records
                                        // it so later rules skip it.
                                        if(mpd.getCategoryId()!=null&&limitRef.equals(mpd.getCategoryId()))
                                        {
                                            // 如果有brand、category 就要从适用品牌、适用分类、适用商品中一个个select掉
                                            if(cateGorySet!=null)
                                            {
                                                cateGorySet.remove(mpd.getId());
                                            }
                                            if(brandSet!=null)
                                            {
                                                brandSet.remove(mpd.getId());
                                            }
                                            if(productSet!=null)
                                            {
                                                productSet.remove(mpd.getId());
                                            }
                                            removeMpIds.add(mpd.getId());
                                        }
                                        else if(mpd.getCategoryId()!=null&&!removeMpIds.contains(mpd.getId())&&(mpd.getMedicalType()==null || mpd.getMedicalType()!=MedicalTypeEnum.MEDICAL_TYPE_1.getType() || promotionConf.getFlag()!=0) ){
                                            // 有些商品作为附属品适用没有brand、category 还是要加到可用list里面来
                                            limitRuleTypeMpIdsMap.get(limitRuleType).add(mpd.getId());
                                        }
                                    }
                                }
                            }else if( limitRuleType == 3 ){
                                brandName.append(individualCouponThemeRule.getRefDescription()+" ");
                                if(merchantProductList!=null)
                                {
                                    for(MerchantProductListMerchantProductByPageResponse mpd : merchantProductList) {
                                        if( limitRef.equals(mpd.getBrandId()) )
                                        {
                                            // 如果有brand、category 就要从适用品牌、适用分类、适用商品中一个个select掉
                                            if(cateGorySet!=null)
                                            {
                                                cateGorySet.remove(mpd.getId());
                                            }
                                            if(brandSet!=null)
                                            {
                                                brandSet.remove(mpd.getId());
                                            }
                                            if(productSet!=null)
                                            {
                                                productSet.remove(mpd.getId());
                                            }
                                            removeMpIds.add(mpd.getId());
                                        }else if( limitRef.equals(mpd.getBrandId())&& (mpd.getMedicalType()==null || mpd.getMedicalType()!=MedicalTypeEnum.MEDICAL_TYPE_1.getType() || promotionConf.getFlag()!=0)){
                                            // 有些商品作为附属品适用没有brand、category 还是要加到可用list里面来
                                            limitRuleTypeMpIdsMap.get(limitRuleType).add(mpd.getId());
                                        }
                                    }
                                }
                            }else if( limitRuleType == 4 ){

                                productName.append(individualCouponThemeRule.getRefDescription()+" ");
                                if(merchantProductList!=null)
                                {
                                    for(MerchantProductListMerchantProductByPageResponse mpd : merchantProductList) {
                                        // Product rules (type 4) add matches even in exclusion
                                        // mode. Type 4 is merged as a union like the other product
                                        // types.
                                        if(limitRef.equals(mpd.getProductId()))
                                        {
                                            limitRuleTypeMpIdsMap.get(limitRuleType).add(mpd.getId());
                                        }
                                    }
                                }
                            }else if( limitRuleType == 5 ){
                                mpName.append(individualCouponThemeRule.getRefDescription()+" ");
                                if(merchantProductList!=null)
                                {
                                    for(MerchantProductListMerchantProductByPageResponse mpd : merchantProductList) {
                                        // Type 5 is matched against the mp id itself.
                                        if( limitRef.equals(mpd.getId()) )
                                        {
                                            // 如果有brand、category 就要从适用品牌、适用分类、适用商品中一个个select掉
                                            if(cateGorySet!=null)
                                            {
                                                cateGorySet.remove(mpd.getId());
                                            }
                                            if(brandSet!=null)
                                            {
                                                brandSet.remove(mpd.getId());
                                            }
                                            if(productSet!=null)
                                            {
                                                productSet.remove(mpd.getId());
                                            }
                                            removeMpIds.add(mpd.getId());
                                        }else if( !removeMpIds.contains(mpd.getId())&& (mpd.getMedicalType()==null || mpd.getMedicalType()!=MedicalTypeEnum.MEDICAL_TYPE_1.getType() || promotionConf.getFlag()!=0) ){
                                            // 有些商品作为附属品适用没有brand、category 还是要加到可用list里面来
                                            limitRuleTypeMpIdsMap.get(limitRuleType).add(mpd.getId());
                                        }
                                    }
                                }
                            }else if( limitRuleType == 6 ){
                                // Store rule (6) descriptions go into the same buffer as mp rules,
                                // so in the explanation they only count toward the "some products"
                                // line.
                                mpName.append(individualCouponThemeRule.getRefDescription()+" ");
                                if(merchantProductList!=null&&(limitRuleTypeList.contains(2)||limitRuleTypeList.contains(3)||limitRuleTypeList.contains(5)))
                                {
                                    for(MerchantProductListMerchantProductByPageResponse mpd : merchantProductList) {
                                        // 不是处方药或者能问诊的处方药才回添加进来
                                        if(limitRef.equals(mpd.getStoreId())&& (mpd.getMedicalType()==null || mpd.getMedicalType()!=MedicalTypeEnum.MEDICAL_TYPE_1.getType() || promotionConf.getFlag()!=0)){
                                            // 有些商品作为附属品适用没有brand、category 还是要加到可用list里面来
                                            limitRuleTypeMpIdsMap.get(limitRuleType).add(mpd.getId());
                                        }
                                    }
                                }
                            }else if( limitRuleType == 7 ){
                                doctorName.append(individualCouponThemeRule.getRefDescription()+" ");
                                // limitRuleTypeList.contains(7) is always true inside the type 7
                                // branch.
                                if(doctorList!=null&&limitRuleTypeList.contains(7))
                                {
                                    for(CouponDoctorVO mpd : doctorList) {
                                        if(limitRef.equals(mpd.getDoctorId()))
                                        {
                                            // Doctors are handled like mp rules: the match is
                                            // recorded first, then every unrecorded doctor is
                                            // added.
                                            removeMpIds.add(mpd.getDoctorId());
                                        }
                                        if(!removeMpIds.contains(mpd.getDoctorId())){
                                            limitRuleTypeMpIdsMap.get(limitRuleType).add(mpd.getDoctorId());

                                        }
                                    }
                                }
                            }
                            else if( limitRuleType == 8 ){
                                if(diseaseCenterDTOList!=null&&limitRuleTypeList.contains(8))
                                {
                                    for(TeamDiseaseCenterDTO mpd : diseaseCenterDTOList) {
                                        // Disease team ids and center ids share removeMpIds with
                                        // mp and doctor ids, so an equal numeric id from another
                                        // kind is excluded as well.
                                        if(limitRef.equals(mpd.getDiseaseTeamId()))
                                        {
                                            removeMpIds.add(mpd.getDiseaseTeamId());
                                        }
                                        if(!removeMpIds.contains(mpd.getDiseaseTeamId())){
                                            limitRuleTypeMpIdsMap.get(limitRuleType).add(mpd.getDiseaseTeamId());

                                        }
                                    }
                                }
                            }
                            else if( limitRuleType == 9 ){
                                if(diseaseCenterDTOList!=null&&limitRuleTypeList.contains(9))
                                {
                                    for(TeamDiseaseCenterDTO mpd : diseaseCenterDTOList) {
                                        if(limitRef.equals(mpd.getDiseaseCenterId()))
                                        {
                                            removeMpIds.add(mpd.getDiseaseCenterId());
                                        }
                                        if(!removeMpIds.contains(mpd.getDiseaseCenterId())){
                                            limitRuleTypeMpIdsMap.get(limitRuleType).add(mpd.getDiseaseCenterId());

                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // 部分品适用
            else if(couponTheme.getProductRange()==CouponConstant.PRODUCT_RANGE_PART_IN){
                for(Integer limitRuleType : limitRuleTypeList){
                    List<MktUseRulePO> individualLimitRuleTypeList = limitRuleTypeMap.get(limitRuleType);

                    if(Collections3.isEmpty(limitRuleTypeMpIdsMap.get(limitRuleType))){
                        Set<Long> tmpMpIds = new HashSet<>();
                        limitRuleTypeMpIdsMap.put(limitRuleType,tmpMpIds);
                    }
                    if(limitRuleType == 0){
                        boolean isAreaRuleAvailable = false;

                        for(MktUseRulePO individualCouponThemeRule : individualLimitRuleTypeList){
                            areaName.append(individualCouponThemeRule.getRefDescription()+" ");

                            // 适用区域有code 并且正好是当前登录的地区 就可以用
                            Long limitRef = individualCouponThemeRule.getLimitRef();
                            Integer aCode = null;
                            Area area = oscAreaManager.getAreaByCodeAndLevel(areaCode);
                            if (area != null) {
                                aCode = area.getCode();
                            }
                            if(limitRef!=null&& aCode!=null&&Objects.equals(limitRef.intValue(),aCode.intValue())){
                                isAreaRuleAvailable =true;
                            }
                        }
                        if(isAreaRuleAvailable){
                            limitRuleTypeMpIdsMap.get(limitRuleType).addAll(allMpIdSet);
                        }
                    }
                    else {
                        for(MktUseRulePO individualCouponThemeRule : individualLimitRuleTypeList){
                            if(StringUtils.isBlank(individualCouponThemeRule.getRefDescription())){
                                individualCouponThemeRule.setRefDescription("");
                            }
                            Long limitRef = individualCouponThemeRule.getLimitRef();
                            if(limitRuleType == 1){
                                merchantName.append(individualCouponThemeRule.getRefDescription()+" ");
                                if(merchantProductList!=null)
                                {
                                    for(MerchantProductListMerchantProductByPageResponse mpd : merchantProductList) {
                                        // In inclusion mode the merchant rule adds products
                                        // without needing other rule types, unlike in exclusion
                                        // mode.
                                        if(limitRef.equals(mpd.getMerchantId())&& (mpd.getMedicalType()==null || mpd.getMedicalType()!=MedicalTypeEnum.MEDICAL_TYPE_1.getType() || promotionConf.getFlag()!=0)){
                                            // 有些商品作为附属品适用没有brand、category 还是要加到可用list里面来
                                            limitRuleTypeMpIdsMap.get(limitRuleType).add(mpd.getId());
                                        }
                                    }
                                }
                            }else if( limitRuleType == 2 ){
                                categoryName.append(individualCouponThemeRule.getRefDescription()+" ");
                                if(merchantProductList!=null)
                                {
                                    for(MerchantProductListMerchantProductByPageResponse mpd : merchantProductList) {
                                        if(mpd.getCategoryId()!=null&&limitRef.equals(mpd.getCategoryId())&& (mpd.getMedicalType()==null || mpd.getMedicalType()!=MedicalTypeEnum.MEDICAL_TYPE_1.getType() || promotionConf.getFlag()!=0)){
                                            // 有些商品作为附属品适用没有brand、category 还是要加到可用list里面来
                                            limitRuleTypeMpIdsMap.get(limitRuleType).add(mpd.getId());
                                        }
                                    }
                                }
                            }else if( limitRuleType == 3 ){
                                brandName.append(individualCouponThemeRule.getRefDescription()+" ");
                                if(merchantProductList!=null)
                                {
                                    for(MerchantProductListMerchantProductByPageResponse mpd : merchantProductList) {
                                        if( limitRef.equals(mpd.getBrandId())&& (mpd.getMedicalType()==null || mpd.getMedicalType()!=MedicalTypeEnum.MEDICAL_TYPE_1.getType() || promotionConf.getFlag()!=0) ){
                                            // 有些商品作为附属品适用没有brand、category 还是要加到可用list里面来
                                            limitRuleTypeMpIdsMap.get(limitRuleType).add(mpd.getId());
                                        }
                                    }
                                }
                            }else if( limitRuleType == 4 ){
                                productName.append(individualCouponThemeRule.getRefDescription()+" ");
                                if(merchantProductList!=null)
                                {
                                    for(MerchantProductListMerchantProductByPageResponse mpd : merchantProductList) {
                                        if(limitRef.equals(mpd.getProductId())&& (mpd.getMedicalType()==null || mpd.getMedicalType()!=MedicalTypeEnum.MEDICAL_TYPE_1.getType() || promotionConf.getFlag()!=0)){
                                            limitRuleTypeMpIdsMap.get(limitRuleType).add(mpd.getId());
                                        }
                                    }
                                }
                            }else if( limitRuleType == 5 ){
                                mpName.append(individualCouponThemeRule.getRefDescription()+" ");
                                if(merchantProductList!=null)
                                {
                                    for(MerchantProductListMerchantProductByPageResponse mpd : merchantProductList) {
                                        if( limitRef.equals(mpd.getId())&& (mpd.getMedicalType()==null || mpd.getMedicalType()!=MedicalTypeEnum.MEDICAL_TYPE_1.getType() || promotionConf.getFlag()!=0) ){
                                            // 有些商品作为附属品适用没有brand、category 还是要加到可用list里面来
                                            limitRuleTypeMpIdsMap.get(limitRuleType).add(mpd.getId());
                                        }
                                    }
                                }
                            }else if( limitRuleType == 6 ){
                                mpName.append(individualCouponThemeRule.getRefDescription()+" ");
                                if(merchantProductList!=null)
                                {
                                    for(MerchantProductListMerchantProductByPageResponse mpd : merchantProductList) {
                                        if(limitRef.equals(mpd.getStoreId())&& (mpd.getMedicalType()==null || mpd.getMedicalType()!=MedicalTypeEnum.MEDICAL_TYPE_1.getType() || promotionConf.getFlag()!=0)){
                                            // 有些商品作为附属品适用没有brand、category 还是要加到可用list里面来
                                            limitRuleTypeMpIdsMap.get(limitRuleType).add(mpd.getId());
                                        }
                                    }
                                }
                            }else if( limitRuleType == 7 ){
                                doctorName.append(individualCouponThemeRule.getRefDescription()+" ");
                                if(doctorList!=null)
                                {
                                    for(CouponDoctorVO mpd : doctorList) {
                                        // Doctors, disease teams and centers are not filtered by
                                        // the prescription condition.
                                        if(limitRef.equals(mpd.getDoctorId()))
                                        {
                                            limitRuleTypeMpIdsMap.get(limitRuleType).add(mpd.getDoctorId());
                                        }
                                    }
                                }
                            }
                            else if( limitRuleType == 8 ){
                                if(diseaseCenterDTOList!=null)
                                {
                                    for(TeamDiseaseCenterDTO mpd : diseaseCenterDTOList) {
                                        if(limitRef.equals(mpd.getDiseaseTeamId()))
                                        {
                                            limitRuleTypeMpIdsMap.get(limitRuleType).add(mpd.getDiseaseTeamId());
                                        }
                                    }
                                }
                            }
                            else if( limitRuleType == 9 ){
                                if(diseaseCenterDTOList!=null)
                                {
                                    for(TeamDiseaseCenterDTO mpd : diseaseCenterDTOList) {
                                        if(limitRef.equals(mpd.getDiseaseCenterId()))
                                        {
                                            limitRuleTypeMpIdsMap.get(limitRuleType).add(mpd.getDiseaseCenterId());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }


        // Merge step. Types 2, 3, 4 and 5 are unioned, then intersected in turn with the area (0),
        // merchant (1) and store (6) sets.
        Set<Long> availableMpIdSet = new HashSet<>();

        // True until some set has been taken in. The first non-null set seeds the result, and each
        // later one intersects with it. Example: category gives {10,11}, area gives {11,12}, and
        // the result is {11}.
        boolean firstRoundFlag = true;
        // 部分商品可用数据
        for(Map.Entry<Integer,Set<Long>> entry : limitRuleTypeMpIdsMap.entrySet()) {
            // Every key other than 0, 1, 6, 7, 8 and 9 counts, including any rule type number not
            // handled above.
            if(entry.getKey()!=0&& entry.getKey()!=1&& entry.getKey()!=6&& entry.getKey()!=7&& entry.getKey()!=8&& entry.getKey()!=9){
                availableMpIdSet.addAll(entry.getValue());
                firstRoundFlag = false;
            }
        }
        // A list from here on. Collections3.intersection returns a new list, so availableMpIds is
        // replaced rather than changed in place.
        List<Long> availableMpIds = new ArrayList<>(availableMpIdSet);
        // 区域可用数据
        if(limitRuleTypeMpIdsMap.get(0)!=null){
            if(firstRoundFlag){
                availableMpIds.addAll(limitRuleTypeMpIdsMap.get(0));
                firstRoundFlag = false;
            }
            else{
                availableMpIds = Collections3.intersection(availableMpIds,limitRuleTypeMpIdsMap.get(0));
            }
        }
        // 商家可用数据
        if(limitRuleTypeMpIdsMap.get(1)!=null){
            if(firstRoundFlag){
                availableMpIds.addAll(limitRuleTypeMpIdsMap.get(1));
                firstRoundFlag = false;
            }
            else{
                availableMpIds = Collections3.intersection(availableMpIds,limitRuleTypeMpIdsMap.get(1));
            }
        }
        // 门店可用数据
        if(limitRuleTypeMpIdsMap.get(6)!=null){
            if(firstRoundFlag){
                availableMpIds.addAll(limitRuleTypeMpIdsMap.get(6));
                firstRoundFlag = false;
            }
            else{
                availableMpIds = Collections3.intersection(availableMpIds,limitRuleTypeMpIdsMap.get(6));
            }
        }
        // 可用医生
        if(limitRuleTypeMpIdsMap.get(7)!=null){
            // Doctor results replace everything computed so far instead of being intersected.
            availableMpIds = new ArrayList<>();
            availableMpIds.addAll(limitRuleTypeMpIdsMap.get(7));
        }
        // Disease results also replace earlier results, including the doctor list.
        if(limitRuleTypeMpIdsMap.get(8)!=null||limitRuleTypeMpIdsMap.get(9)!=null ){
            availableMpIds = new ArrayList<>();

            // couponTheme is dereferenced without a null check. This is reachable only when the
            // sets were built, which required a non-null theme.
            if(couponTheme.getProductRange()==CouponConstant.PRODUCT_RANGE_PART_NOT)
            {
                // In exclusion mode with both team and center rules, ids are taken only when both
                // sets are non-empty. Otherwise the result stays empty.
                if(limitRuleTypeList.contains(8)&&limitRuleTypeList.contains(9))
                {
                    if(limitRuleTypeMpIdsMap.get(8)!=null&&limitRuleTypeMpIdsMap.get(9)!=null&&limitRuleTypeMpIdsMap.get(8).size()>0&&limitRuleTypeMpIdsMap.get(9).size()>0)
                    {
                        availableMpIds.addAll(limitRuleTypeMpIdsMap.get(8));
                        availableMpIds.addAll(limitRuleTypeMpIdsMap.get(9));
                    }
                }else{
                    if(limitRuleTypeMpIdsMap.get(8)!=null)
                    {
                        availableMpIds.addAll(limitRuleTypeMpIdsMap.get(8));
                    }
                    if(limitRuleTypeMpIdsMap.get(9)!=null)
                    {
                        availableMpIds.addAll(limitRuleTypeMpIdsMap.get(9));
                    }
                }
            }else{
                if(limitRuleTypeMpIdsMap.get(8)!=null)
                {
                    availableMpIds.addAll(limitRuleTypeMpIdsMap.get(8));
                }
                if(limitRuleTypeMpIdsMap.get(9)!=null)
                {
                    availableMpIds.addAll(limitRuleTypeMpIdsMap.get(9));
                }
            }
        }
        // 使用规则说明
        if (StringUtils.isNotBlank(areaName)) {
            limitExplain.append("适用区域：" +  areaName + lineSeparator);
        }
        if(StringUtils.isNotBlank(merchantName)) {
            limitExplain.append("适用商家："+ merchantName + lineSeparator);
        }
        // Category and brand descriptions share one "适用品类" line, with category first.
        if(StringUtils.isNotBlank(categoryName) ||StringUtils.isNotBlank(brandName) ) {
            limitExplain.append("适用品类：");
            if(StringUtils.isNotBlank(categoryName)) {
                limitExplain.append(categoryName);
            }
            if(StringUtils.isNotBlank(brandName)) {
                limitExplain.append(brandName);
            }
            limitExplain.append(lineSeparator);
        }
        // Product or mp or store descriptions show only a fixed "some products cannot be used"
        // line. The descriptions themselves are not listed.
        if(StringUtils.isNotBlank(productName) ||StringUtils.isNotBlank(mpName) ) {
            limitExplain.append("部分商品不能使用" + lineSeparator);
        }
        // Any surviving id makes the coupon available, whatever the deduction type.
        if(!Collections3.isEmpty(availableMpIds)) {
            isCouponAvailable = true;
        }
        // The computed list is published only for commodity, healthy and disease deduction types.
        // Other types keep whatever mpIdList the DTO already holds.
        if(CouponConstant.COUPON_DEDUCTION_TYPE_COMMODITY_COUPON.equals(useCouponOutputDTO.getCouponDeductionType())||CouponConstant.COUPON_DEDUCTION_TYPE_HEALTHY_COUPON.equals(useCouponOutputDTO.getCouponDeductionType())||CouponConstant.COUPON_DEDUCTION_TYPE_DISEASE_COUPON.equals(useCouponOutputDTO.getCouponDeductionType())) {
            // 当前使用的是硬性条件的mpIdList
            useCouponOutputDTO.setMpIdList(availableMpIds);
        }

        useCouponOutputDTO.setAvailable(isCouponAvailable);
        if (!isCouponAvailable) {
            // getNotAvailableReason() must return a non-null map, because the no-usable-target
            // reason is put into it directly.
            useCouponOutputDTO.getNotAvailableReason().put(CouponResultCodeDict.NOT_AVAILABLE_REASON_CODE_NO_MP_CAN_USE.getCode(),CouponResultCodeDict.NOT_AVAILABLE_REASON_CODE_NO_MP_CAN_USE.getMessage());
        }
    }
}
