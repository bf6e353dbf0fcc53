package com.calvatro.basics.coupon.business.read.manage.impl;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calvatro.back.CommonInputDTO;
import com.calvatro.back.common.business.utils.Collections3;
import com.calvatro.back.mkt.model.dto.result.MktThemeConfigPlainDto;
import com.calvatro.back.osc.OscPageInfoManage;
import com.calvatro.back.regulation.read.PromotionConfReadManage;
import com.calvatro.basics.common.model.facade.user.dto.MemberInfoOutputDTO;
import com.calvatro.basics.common.model.facade.user.dto.UserIdentityInfoOutputDTO;
import com.calvatro.basics.common.model.facade.user.dto.UserInfoOutputDTO;
import com.calvatro.basics.coupon.business.read.manage.PromotionSearchPageManage1;
import com.calvatro.basics.coupon.model.dict.MedicalTypeEnum;
import com.calvatro.basics.internalpurchase.business.read.manage.InternalPurchaseMemberReadManage;
import com.calvatro.basics.mkt.business.read.manage.MktThemeConfigReadManage;
import com.calvatro.basics.mkt.model.vo.MktFilterConditionVO;
import com.calvatro.basics.promotion.business.read.manage.PromotionReadManage;
import com.calvatro.basics.promotion.business.utils.Checkouts;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.promotion.model.dto.input.MPPromotionInputDTO;
import com.calvatro.basics.promotion.model.dto.input.MPPromotionListInputDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionSkuInputDTO;
import com.calvatro.basics.promotion.model.dto.output.MPSinglePromotionListOutputDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionRuleDTO;
import com.calvatro.basics.promotion.model.po.PromotionRulePO;
import com.calvatro.basics.promotion.model.po.ext.PromotionSkuPOExt;
import com.calvatro.basics.promotion.model.vo.SinglePromotionRuleVO;
import com.calvatro.basics.remote.common.PageConfigRemoteService;
import com.calvatro.basics.remote.user.UserRemoteService;
import com.calvatro.basics.utils.BeanMapper;
import com.calvatro.basics.utils.I18nUtils;
import com.calvatro.basics.utils.Platforms;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.common.utils.string.StringUtil;
import com.calvatro.exception.factory.OdyExceptionFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import ody.soa.crm.response.MemberUserGetDetailResponse;
import ody.soa.promotion.request.ProductPromotionRequest;
import ody.soa.promotion.request.UserInfoDTO;
import ody.soa.promotion.response.PromotionConfViewResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("promotionSearchPageManage1")
public class PromotionSearchPageManageImpl1 implements PromotionSearchPageManage1 {
	
    Logger logger = LogUtils.getLogger(this.getClass());

	@Resource(name = "pageConfigRemoteService")
	private PageConfigRemoteService pageConfigRemoteService;
	@Autowired
	private OscPageInfoManage oscPageInfoManage;

    @Resource(name = "mktThemeConfigReadManage")
    private MktThemeConfigReadManage mktThemeConfigReadManage;
    
    @Resource
    private PromotionReadManage promotionReadManage;
    
    
    @Resource
    private PromotionConfReadManage promotionConfReadManage;

    @Autowired
    private UserRemoteService userRemoteService;

	@Resource
	private InternalPurchaseMemberReadManage internalPurchaseMemberReadManage;


    /**
     * Builds the single-promotion list for the products in one request. It keeps only promotions
     * whose theme matches the user, then prices each promotion per input line. Every path that
     * finds nothing returns the same object with an empty list, never null.
     */
    @Override
    public MPSinglePromotionListOutputDTO batchGetSingleMpPromotionList(CommonInputDTO<MPPromotionListInputDTO> commonInputDTO) {
        if(logger.isInfoEnabled()){
            logger.info("单一促销入参："+JSON.toJSONString(commonInputDTO));
        }
        Long companyId = commonInputDTO.getCompanyId();
        MPPromotionListInputDTO inputDTO = commonInputDTO.getData();

        UserInfoDTO userInfo = inputDTO.getUserInfoDTO();
        Long userId = inputDTO.getUserId();
        String sysCode = inputDTO.getSysCode();
        Integer platform = ObjectUtils.defaultIfNull(inputDTO.getPlatform(), 0);
        boolean needLimitInfo = inputDTO.isLimitInfoFlag();
        List<MPPromotionInputDTO> mpPromotionListInput = inputDTO.getMpPromotionListInput();
        // Input lines are grouped by mpId and not merged. The same product can appear on several
        // lines with different ids and quantities, and later loops emit one result per line.
        Map<Long, List<MPPromotionInputDTO>> mpPromotionInputDtoMap = Collections3.partitionByProperty(mpPromotionListInput, "mpId");

        List<Long> mpIdList = Lists.newArrayList();
        Map<Long, MPPromotionInputDTO> mpPrice = Maps.newHashMap();
        Map<Long, Integer> mpNum =Maps.newHashMap();
        // Only the first line for each mpId sets the price and quantity used for product-level
        // calculations. A missing quantity counts as 1.
        for (MPPromotionInputDTO mpPromotionListInputDTO : mpPromotionListInput) {
            Long mpId = mpPromotionListInputDTO.getMpId();
            if(!mpIdList.contains(mpId)){
                mpIdList.add(mpId);
                mpPrice.put(mpId, mpPromotionListInputDTO);
                mpNum.put(mpId,mpPromotionListInputDTO.getNum() == null ? 1 : mpPromotionListInputDTO.getNum());
            }
        }
        MPSinglePromotionListOutputDTO mpSinglePromotionListOutputDTO = new MPSinglePromotionListOutputDTO();
        mpSinglePromotionListOutputDTO.setMpSinglePromotionMapOutput(Lists.newArrayList());
        // 根据开关配置，过滤处方药
        PromotionConfViewResponse viewResponse=promotionConfReadManage.getPromotionConf();
        // Prescription products are removed unless the promotion config returns flag 1. A missing
        // config or a missing flag also triggers the removal.
        if(viewResponse == null || viewResponse.getFlag() == null || viewResponse.getFlag() != 1){
            // Only the first input line decides how prescription items are detected. The list must
            // not be empty here, or get(0) throws.
            Integer medicalType = mpPromotionListInput.get(0).getMedicalType();
            // 如果参数中有就直接用
            if(medicalType != null){
                // When the caller supplies medical types, the id list is rebuilt from every input
                // line, excluding type-1 items. It is not the deduplicated list built above.
                mpIdList = mpPromotionListInput.stream()
                        .filter(p -> !MedicalTypeEnum.MEDICAL_TYPE_1.getType().equals(p.getMedicalType()))
                        .map(MPPromotionInputDTO::getMpId).collect(Collectors.toList());
            } else { // 否则按商品查询处方药
                // Without medical types on the input, prescription ids are looked up by product.
                List<Long> medicalTypeIds = getMedicalTypeIds(mpIdList);
                mpIdList.removeIf(medicalTypeIds::contains);
            }
        }

        // Returns early when no products remain after filtering, which skips every remote
        // promotion query.
        if (Collections3.isEmpty(mpIdList)) {
            return mpSinglePromotionListOutputDTO;
        }

        PromotionSkuInputDTO skuInputDTO = new PromotionSkuInputDTO();
        skuInputDTO.setMpIds(mpIdList);
        skuInputDTO.setCompanyId(companyId);
        skuInputDTO.setCurrentTime(new Date());
        skuInputDTO.setIsAvailable(1);
        skuInputDTO.setStatus(4);

        //向skuInputDTO添加商品渠道、门店参数
        if(CollectionUtils.isNotEmpty(mpPromotionListInput) && null != mpPromotionListInput.get(0).getStoreId() && null != mpPromotionListInput.get(0).getMedicalType()) {
            List<ProductPromotionRequest> productStoreList =  new ArrayList<>();
            for(MPPromotionInputDTO item : mpPromotionListInput)
            {
                if(mpIdList.contains(item.getMpId()) && item.getStoreId() != null && StringUtils.isNotEmpty(item.getChannelCode()))
                {
                    ProductPromotionRequest request = new ProductPromotionRequest();
                    request.copyFrom(item);
                    productStoreList.add(request);
                }
            }
            skuInputDTO.setProductStoreList(productStoreList);
        }
		//参与单一促销查询的前台促销类型
      List<Integer> frontPromotionTypes = Arrays.asList(Integer.valueOf(1) ,Integer.valueOf(7), Integer.valueOf(8)
                , Integer.valueOf(1012)
				, Integer.valueOf(1013)
				, Integer.valueOf(1022)
				, Integer.valueOf(1024)
				, Integer.valueOf(1031)
				, Integer.valueOf(1032)
              , Integer.valueOf(1033)
				, Integer.valueOf(1034));
        skuInputDTO.setFrontPromotionTypes(frontPromotionTypes);

        //判断是否为众筹活动，如果是则需要特别处理
        boolean crowdFundingFlag = inputDTO.getCrowdFundingFlag();
        skuInputDTO.setCrowdFundingFlag(crowdFundingFlag);
        List<PromotionSkuPOExt> promotionSkuListAll;
        //是否为预热时间
        if (inputDTO.isPreheatFlag()) {
            // Preheat requests read a separate cache type from normal requests. The same input
            // otherwise gives different promotion rows.
            promotionSkuListAll = promotionReadManage.getPromotionSkuWithCache(skuInputDTO,PromotionDict.PROMOTION_SKU_CACHE_TYPE_9, companyId);
        } else {
            promotionSkuListAll = promotionReadManage.getPromotionSkuWithCache(skuInputDTO,PromotionDict.PROMOTION_SKU_CACHE_TYPE_2, companyId);
        }
        // 支付宝小程序和微信小程序
        if ( Platforms.PlatformId.AlipayAPPLETS.getId() == platform
                || Platforms.PlatformId.WeChatAPPLETS.getId() == platform) {
            List<Integer> filterFrontPromotionTypes = Arrays.asList(Integer.valueOf(1), Integer.valueOf(7), Integer.valueOf(8));
            promotionSkuListAll = promotionSkuListAll.stream()
                    .filter(p -> filterFrontPromotionTypes.contains(p.getFrontPromotionType()))
                    .collect(Collectors.toList());
        }
        List<Long> skuPromotionIdList = Collections3.extractToList(promotionSkuListAll, "promotionId");
        if (Collections3.isEmpty(skuPromotionIdList)) {
            return mpSinglePromotionListOutputDTO;
        }

        UserIdentityInfoOutputDTO userIdentityInfoOutputDTO = null;
        // The user scope defaults to 1 when the caller gives no user info or no scope.
        Integer userType = 1;
        Long purchaseId;
        // Caller-supplied user info is used as is and no remote lookup is made. Otherwise the
        // scope, identity and internal-purchase id are fetched by userId and channel code.
        if (userInfo != null) {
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
            userType = mktThemeConfigReadManage.checkUserTypeBySysCode(inputDTO.getUserId(), sysCode);
            userIdentityInfoOutputDTO = userRemoteService.getUserInfoByUserId(inputDTO.getUserId(),inputDTO.getChannelCode());
            MemberUserGetDetailResponse response = internalPurchaseMemberReadManage.getInternalPurchaseMemberDetail(inputDTO.getUserId(),inputDTO.getChannelCode());
            purchaseId = response != null ? response.getId() : null;
        }
        //根据人群查询满足条件的主题
        MktFilterConditionVO mktFilterConditionVO = new MktFilterConditionVO();
        mktFilterConditionVO.setCompanyId(companyId);
        mktFilterConditionVO.setUserId(userId);
        mktFilterConditionVO.setPurchaseId(purchaseId);
        mktFilterConditionVO.setSkuPromotionIdList(skuPromotionIdList);
        mktFilterConditionVO.setPlatform(platform);
        mktFilterConditionVO.setUserScope(userType);
        mktFilterConditionVO.setUserIdentityInfoOutputDTO(userIdentityInfoOutputDTO);
        mktFilterConditionVO.setUserIdentityInfoOutputDTO(userIdentityInfoOutputDTO);
        mktFilterConditionVO.setChannelCode(inputDTO.getChannelCode());
             
        //查询促销对应的主题配置
        Map<Long, MktThemeConfigPlainDto> map = mktThemeConfigReadManage.queryMktThemeConfigList(2,skuPromotionIdList,companyId);
        // Promotions without a theme config are never returned. An empty config map ends the call.
        if (map.isEmpty()) {
            return mpSinglePromotionListOutputDTO;
        }
        //获得满足条件有效的skuPromotionId
        List<Long> checkedPromIdList = mktThemeConfigReadManage.filterSkuPromotionIdList(mktFilterConditionVO, map);
        if (Collections3.isEmpty(checkedPromIdList)) {
            return mpSinglePromotionListOutputDTO;
        }
        //按有效促销过滤出 promotionId_mpId
        List<String> promMpIds = new ArrayList<>();
        for (PromotionSkuPOExt sku: promotionSkuListAll) {
            if(checkedPromIdList.contains(sku.getPromotionId())){
               promMpIds.add(sku.getPromotionId()+"_"+sku.getMpId());
            }
        }

        Long mils=System.currentTimeMillis();
        //处理众筹，直接返回
        if (crowdFundingFlag) {
            List<SinglePromotionRuleVO> ruleVos=getCrowdFundingPromotions(mpPromotionListInput, mpSinglePromotionListOutputDTO, promotionSkuListAll, map, checkedPromIdList);

            mpSinglePromotionListOutputDTO.setMpSinglePromotionMapOutput(ruleVos);
            return mpSinglePromotionListOutputDTO;
        }

        List<SinglePromotionRuleVO> ruleVos = promotionReadManage.getPromotionSingleRuleWithCache(promMpIds,0, companyId,inputDTO.getChannelCode());
        Long milsAfter=System.currentTimeMillis();
        if(logger.isInfoEnabled()){
            logger.info("查询单一促销全SQL耗时："+(milsAfter-mils));
        }
        //去重并组装dto
        Set<String> ruleSet = new HashSet<>();
        //阶梯价预售的promotionId
        List<Long> promotionIdList=Lists.newArrayList();
        List<SinglePromotionRuleVO>  newRuleVos=Lists.newArrayList();
        for (SinglePromotionRuleVO singlePromotionRuleVO : ruleVos) {
            // A rule is kept only when its promotionId_mpId key is new, so only the first rule for
            // each pair survives. Theme fields are still written onto the later duplicates, but
            // those are dropped.
            int sizeOld = ruleSet.size();
            if (singlePromotionRuleVO.getPromotionId() == null || singlePromotionRuleVO.getMpId() == null || !checkedPromIdList.contains(singlePromotionRuleVO.getPromotionId())) {
                continue;
            }
            // Ladder-price presell promotion ids are collected once each, so their rule tiers can
            // be loaded later.
            if(PromotionDict.PRESELL_LADDER_PRICE.equals(singlePromotionRuleVO.getPresellPriceMode())&& !promotionIdList.contains(singlePromotionRuleVO.getPromotionId())){
            	promotionIdList.add(singlePromotionRuleVO.getPromotionId());
            }
            ruleSet.add(singlePromotionRuleVO.getPromotionId() + "_" + singlePromotionRuleVO.getMpId());
            MktThemeConfigPlainDto plainDto = map.get(singlePromotionRuleVO.getPromotionId());
            if(plainDto != null) {
                singlePromotionRuleVO.setFreeShipping(plainDto.getFreeShipping());
                singlePromotionRuleVO.setCheckoutTypes(plainDto.getCheckoutModeList());
                singlePromotionRuleVO.setOverLimitType(plainDto.getOverlimitType());
            }
            int sizeNew = ruleSet.size();
            if (sizeOld + 1 == sizeNew) {
            	newRuleVos.add(singlePromotionRuleVO);
            }
        }
        //以下处理促销类型18
        List<PromotionSkuPOExt> effectiveXyPartPromotionSkuExtList = Lists.newArrayList();
        for (PromotionSkuPOExt skuPoExt : promotionSkuListAll) {
            // Type-18 promotions are built directly from the sku rows and the rule table, not from
            // the rule cache.
            if(Integer.valueOf(18).equals(skuPoExt.getPromotionType())&&checkedPromIdList.contains(skuPoExt.getPromotionId())){
            	effectiveXyPartPromotionSkuExtList.add(skuPoExt);
            }
        }
		List<PromotionRulePO> promotionRulePoList = null;
        if(Collections3.isNotEmpty(effectiveXyPartPromotionSkuExtList)){
			List<Long> promotionIds=Collections3.extractToListWithoutDuplication(effectiveXyPartPromotionSkuExtList,"promotionId");
            promotionRulePoList = promotionReadManage.getPromotionRuleByPromotionIdsWithCache(promotionIds, companyId);
        }

        Map<Long, List<PromotionRulePO>> promotionRulePoMap = null;
        if (Collections3.isNotEmpty(promotionRulePoList)) {
            promotionRulePoMap = Collections3.partitionByProperty(promotionRulePoList, "promotionId");
        }
        Set<String> ruleSet2 = new HashSet<>();
        // Type-18 results are produced only when rules were found for at least one of the
        // collected promotions.
        if(Collections3.isNotEmpty(effectiveXyPartPromotionSkuExtList)
                && Collections3.isNotEmpty(promotionRulePoList)){
            for (PromotionSkuPOExt skuPoExt : effectiveXyPartPromotionSkuExtList) {
                BigDecimal promotionSavedAmount = BigDecimal.ZERO;
                if (skuPoExt.getPromotionId() == null
                        || skuPoExt.getMpId() == null
                        || !checkedPromIdList.contains(skuPoExt.getPromotionId())) {
                    continue;
                }
                MktThemeConfigPlainDto plainDto = map.get(skuPoExt.getPromotionId());
                SinglePromotionRuleVO singlePromotionRuleVO = new SinglePromotionRuleVO();
                if(plainDto != null){
                    singlePromotionRuleVO.setFreeShipping(plainDto.getFreeShipping());
                }
                // An isSuperposition value of 1 means the promotion repeats per reached threshold.
                // Only the first rule row of the promotion is then used.
                boolean isSuperposition = Integer.valueOf(1).equals(skuPoExt.getIsSuperposition());

                String ruleDesc = I18nUtils.getBilingualismDesc(skuPoExt.getRuleDesc(), skuPoExt.getRuleDescLan2());
                if(isSuperposition) {
                    PromotionRulePO promotionRulePo = promotionRulePoMap.get(skuPoExt.getPromotionId()).get(0);
                    if (promotionRulePo == null) {
                        logger.error("未查询到促销规则, promotionId={}", skuPoExt.getPromotionId());
                        throw OdyExceptionFactory.businessException("050010");
                    }
                    perfectSinglePromotionVO(mpPromotionInputDtoMap,skuPoExt,singlePromotionRuleVO);
                    // A configured description wins; otherwise one is generated from the single
                    // rule.
                    singlePromotionRuleVO.setRuleDesc(!StringUtil.isBlank(ruleDesc) ? ruleDesc : getCartDesc(skuPoExt, Arrays.asList(promotionRulePo),true,null));//规则描述
                    singlePromotionRuleVO.setContentType(skuPoExt.getContentType());
                    singlePromotionRuleVO.setContentValue(promotionRulePo.getContentValue());//优惠量
                    singlePromotionRuleVO.setConditionType(promotionRulePo.getConditionType());//门槛类型
                    singlePromotionRuleVO.setConditionValue(promotionRulePo.getConditionValue() != null ? Integer.valueOf(promotionRulePo.getConditionValue().intValue()) : null);
                } else {
                    perfectSinglePromotionVO(mpPromotionInputDtoMap,skuPoExt,singlePromotionRuleVO);
                    List<PromotionRulePO> promRulePoList = promotionRulePoMap.get(skuPoExt.getPromotionId());
                    //按门槛值升序
                    Collections.sort(promRulePoList, new Comparator<PromotionRulePO>() {
                        @Override
                        public int compare(PromotionRulePO o1, PromotionRulePO o2) {
                            if(o1.getConditionValue() == null || o2.getConditionValue() == null){
                                return  -1;
                            }
                            if (o1.getConditionValue() > o2.getConditionValue()) {
                                return 1;
                            }
                            return -1;
                        }
                    });
                    //无规则描述时按规则生成
                    if (StringUtil.isBlank(skuPoExt.getRuleDesc())) {
                        singlePromotionRuleVO.setRuleDesc(getCartDesc(skuPoExt, promRulePoList,true,null));
                    } else {
                        singlePromotionRuleVO.setRuleDesc(ruleDesc);
                    }
                    List<PromotionRuleDTO> ruleList = new ArrayList<>();
                    singlePromotionRuleVO.setRuleList(ruleList);

                    if (Collections3.isEmpty(promRulePoList)) {
                        logger.error("未查询到促销规则, promotionId={}", skuPoExt.getPromotionId());
                        throw OdyExceptionFactory.businessException("050010");
                    }
                    for (PromotionRulePO rulePo : promRulePoList) {
                        PromotionRuleDTO dto = BeanMapper.map(rulePo, PromotionRuleDTO.class);
                        ruleList.add(dto);
                    }
                }

                List<MPPromotionInputDTO> mpPromotionInputDtoList = mpPromotionInputDtoMap.get(skuPoExt.getMpId());
                for (MPPromotionInputDTO mpPromotionInputDTO : mpPromotionInputDtoList) {
                    int sizeOld = ruleSet2.size();
                    // The key includes the input line id, so each line gets its own copy. A
                    // repeated sku row for the same line adds nothing.
                    ruleSet2.add(skuPoExt.getPromotionId() + "_" + skuPoExt.getMpId() + "_" + mpPromotionInputDTO.getId());
                    SinglePromotionRuleVO singlePromotionRuleVoNew = BeanMapper.map(singlePromotionRuleVO, SinglePromotionRuleVO.class);
                    singlePromotionRuleVoNew.setId(mpPromotionInputDTO.getId());
                    //用户购买数量：
                    int num = mpPromotionInputDTO.getNum() == null ? 1 : mpPromotionInputDTO.getNum();
                    //促销活动次数：
                    Integer promotionTimes = 0;
                    if (isSuperposition) {
                        Integer giftLimit4Multy = skuPoExt.getGiftLimit4Multy();//叠加上限
                        // A null or 0 stacking limit is treated as 1.
                        giftLimit4Multy = giftLimit4Multy == null || giftLimit4Multy == 0 ? 1 : giftLimit4Multy;
                        //用户购买数量达到门槛数量
                        if (num >= singlePromotionRuleVoNew.getConditionValue()) {
                            // The count is limited by the stacking cap. Example: num 7, threshold
                            // 3, limit 1 gives min(7/3=2, 1) = 1.
                            promotionTimes = num / (singlePromotionRuleVoNew.getConditionValue()) > giftLimit4Multy ? giftLimit4Multy : num / (singlePromotionRuleVoNew.getConditionValue());
                            if (promotionTimes > 0) {
                                singlePromotionRuleVoNew.setPromotionTimes(promotionTimes);
                                //配置的值是乘100后的整数，这里缩小100倍
                                BigDecimal amount = BigDecimal.ZERO;
                                if (singlePromotionRuleVoNew.getPrice() == null) {
                                    singlePromotionRuleVoNew.setPrice(BigDecimal.ZERO);
                                }
                                if (singlePromotionRuleVoNew.getContentValue() == null) {
                                    singlePromotionRuleVoNew.setContentValue(0);
                                }
                                // Content values are stored multiplied by 100. For type 24 the
                                // promoted items pay price×value/100 and the rest pay full price.
                                // Example: price 10, value 80, times 1, num 7 gives 8 + 60 = 68,
                                // so 2 is saved.
                                if (Integer.valueOf(24).equals(singlePromotionRuleVoNew.getContentType())) {
                                    amount = singlePromotionRuleVoNew.getPrice()
                                            .multiply(BigDecimal.valueOf(singlePromotionRuleVoNew.getContentValue()))
                                            .multiply(BigDecimal.valueOf(promotionTimes))
                                            .divide(BigDecimal.valueOf(100),2, BigDecimal.ROUND_HALF_UP)
                                            .add(singlePromotionRuleVoNew.getPrice().multiply(BigDecimal.valueOf(num - promotionTimes)));
                                } else if (Integer.valueOf(25).equals(singlePromotionRuleVoNew.getContentType())) {
                                    amount = BigDecimal.valueOf(singlePromotionRuleVoNew.getContentValue() * promotionTimes)
                                            .divide(BigDecimal.valueOf(100), 2, BigDecimal.ROUND_HALF_UP)
                                            .add(singlePromotionRuleVoNew.getPrice().multiply(BigDecimal.valueOf(num - promotionTimes)));
                                }
                                // Saved amount is original total minus promoted total, using the
                                // copied VO price, which defaults to 0 when missing.
                                promotionSavedAmount = singlePromotionRuleVoNew.getPrice().multiply(BigDecimal.valueOf(num)).subtract(amount);
                                singlePromotionRuleVoNew.setPromotionSavedAmount(promotionSavedAmount);
                            }
                        }
                    } else {
                        List<PromotionRuleDTO> promotionRuleDtoList = singlePromotionRuleVoNew.getRuleList();
                        List<Long> conditionValues = Collections3.extractToList(promotionRuleDtoList, "conditionValue");
                        Collections.sort(conditionValues);
                        //阶梯规则：统计达到的门槛数
                        for(int i =0;i<conditionValues.size();i++){
                            if (conditionValues.get(i) <= num) {
                                promotionTimes++;
                            }
                        }
                        singlePromotionRuleVoNew.setPromotionTimes(promotionTimes);
                        //有活动时
                        if (promotionTimes > 0) {
                            BigDecimal amount = BigDecimal.ZERO;
                            // Item i is priced with rule i's content value, using the ascending
                            // order from the sort above. With 2 tiers reached, the first two items
                            // are discounted and the rest pay full price (added below).
                            if(Integer.valueOf(24).equals(promotionRuleDtoList.get(0).getContentType())){
                                for(int i =0;i<promotionTimes;i++){
                                    amount = Checkouts.safeAdd(amount,singlePromotionRuleVoNew.getPrice().multiply(BigDecimal.valueOf(promotionRuleDtoList.get(i).getContentValue())).divide(BigDecimal.valueOf(100),2, BigDecimal.ROUND_HALF_UP));
                                }
                            }else if(Integer.valueOf(25).equals(promotionRuleDtoList.get(0).getContentType())){
                                for(int i =0;i<promotionTimes;i++){
                                    amount = Checkouts.safeAdd(amount,BigDecimal.valueOf(promotionRuleDtoList.get(i).getContentValue()).divide(BigDecimal.valueOf(100),2, BigDecimal.ROUND_HALF_UP));
                                }
                            }else if(Integer.valueOf(2).equals(promotionRuleDtoList.get(0).getContentType())){
                                // Type 2 prices the whole quantity at the highest reached tier and
                                // reports a count of 1. Example: price 10, tiers {2:90, 4:80}, num
                                // 5 gives 10×80×5/100 = 40, so 10 is saved.
                                singlePromotionRuleVoNew.setPromotionTimes(1);
                                Map<Object,PromotionRuleDTO> conditionValueMap = Collections3.extractToMap(promotionRuleDtoList,"conditionValue");
                                for (int i =conditionValues.size()-1;i>=0;i--){
                                    if(conditionValues.get(i) <= num){
                                        amount = singlePromotionRuleVoNew.getPrice()
                                                .multiply(BigDecimal.valueOf(conditionValueMap.get(conditionValues.get(i)).getContentValue()))
                                                .multiply(BigDecimal.valueOf(num))
                                                .divide(BigDecimal.valueOf(100),2, BigDecimal.ROUND_HALF_UP);
                                        break;
                                    }
                                }
                            }

                            // Type 2 already covers every item, so the full-price remainder is
                            // added only for the other types.
                            if(!Integer.valueOf(2).equals(promotionRuleDtoList.get(0).getContentType())){
                                amount = Checkouts.safeAdd(amount,singlePromotionRuleVoNew.getPrice().multiply(BigDecimal.valueOf(num - promotionTimes)));
                            }
                            // 节省金额 = 原价×用量 - 优惠后总价
                            promotionSavedAmount = singlePromotionRuleVoNew.getPrice().multiply(BigDecimal.valueOf(num)).subtract(amount);
                            singlePromotionRuleVoNew.setPromotionSavedAmount(promotionSavedAmount);
                        }
                    }
                    int sizeNew = ruleSet2.size();
                    if (sizeOld + 1 == sizeNew) {
                        newRuleVos.add(singlePromotionRuleVoNew);
                    }
                }
            }
        }

        //查询阶梯价预售的促销规则
        Map<Long,List<PromotionRulePO>> promIdAndPromotionRuleMap = queryPromotionRuleByPromotionIdList(promotionIdList);

        List<SinglePromotionRuleVO> singleRules = new ArrayList<>();
        Map<String, Map<String, String>> promotionTypeDetailConfig = pageConfigRemoteService.loadPromotionTypeDetailConfig();
		//预售参数，是否校验库存
		String isCheckStockString = oscPageInfoManage.getValue("PRESELL_IS_CHECK_STOCK");
        Map<Long, PromotionSkuPOExt> promotionSkuExtMap = Collections3.extractToMap(promotionSkuListAll, "promotionId");
        // Output is ordered by the product list, then by rule order within each product.
        for (Long mpId : mpIdList) {
            //将结果组装
            for (SinglePromotionRuleVO singlePromotionRuleVO : newRuleVos) {
                if (!mpId.equals(singlePromotionRuleVO.getMpId())) {
                    continue;
                }
                // Promotions still in their preheating window are left out of the result.
                if (processSchPreheating(map, singlePromotionRuleVO)) {//预热期跳过
                    continue;
                }
                Long promotionId = singlePromotionRuleVO.getPromotionId();
                boolean isOverFlag = false;
                int overType = 0;
                //处理预售的规则
                if(promIdAndPromotionRuleMap.containsKey(promotionId)){
                    List<PromotionRulePO> promRulePoList = promIdAndPromotionRuleMap.get(promotionId);
                    if(Collections3.isNotEmpty(promRulePoList)){
                        // Presell tiers are sorted by level. Rows with a null level compare as
                        // equal.
                        Collections.sort(promRulePoList, new Comparator<PromotionRulePO>() {
                            @Override
                            public int compare(PromotionRulePO o1, PromotionRulePO o2) {
                                if(o1.getLevel() != null && o2.getLevel() != null ){
                                    return o1.getLevel().compareTo(o2.getLevel());
                                }
                                return 0;
                            }
                        });
                        Integer conditionType = null;
                        List<PromotionRuleDTO> ruleDtoList = Lists.newArrayList();
                        for (PromotionRulePO rulePo : promRulePoList){
                            PromotionRuleDTO ruleDTO = new PromotionRuleDTO();
                            ruleDTO.setLevel(rulePo.getLevel());
                            ruleDTO.setConditionValueUnit(rulePo.getConditionValueUnit());
                            ruleDTO.setConditionValue(rulePo.getConditionValue());
                            ruleDTO.setConditionType(rulePo.getConditionType());
                            conditionType = rulePo.getConditionType();
                            ruleDTO.setContentType(rulePo.getContentType());
                            ruleDTO.setContentValue(rulePo.getContentValue());
							BigDecimal totalPrice = singlePromotionRuleVO.getPresellTotalPrice();
							BigDecimal downPrice = singlePromotionRuleVO.getPresellDownPrice();
							BigDecimal offSetPrice = singlePromotionRuleVO.getPresellOffsetPrice();
							// Presell amount = total − (offset − down payment) − content value,
							// and the content value is not scaled here. Example: total 100, offset
							// 30, down payment 10, value 5 gives 100 − 20 − 5 = 75.
							ruleDTO.setPresellAmount(totalPrice .subtract(offSetPrice.subtract(downPrice)).subtract(BigDecimal.valueOf(rulePo.getContentValue())));
                            ruleDTO.setConditionStartTime(rulePo.getConditionStartTime());
                            ruleDTO.setConditionEndTime(rulePo.getConditionEndTime());
                            ruleDtoList.add(ruleDTO);
                        }
                        singlePromotionRuleVO.setRuleList(ruleDtoList);
                        singlePromotionRuleVO.setConditionType(conditionType);
                    }
                }

                // Prices come from the first input line of the product. Without a sale price,
                // types 7, 8, 1 and 1012 fall through to the branches below and are not
                // recalculated.
                MPPromotionInputDTO mpProm = mpPrice.get(mpId);
                BigDecimal salePrice = mpProm == null ? null : mpProm.getPrice();
                BigDecimal highestPrice=mpProm==null?null:mpProm.getHighestPrice();
                if (salePrice != null && (singlePromotionRuleVO.getFrontPromotionType()
                        .intValue() == 7
                        || singlePromotionRuleVO.getFrontPromotionType()
                        .intValue() == 8
                        || singlePromotionRuleVO.getFrontPromotionType()
                        .intValue() == 1
                        || singlePromotionRuleVO.getFrontPromotionType()
                        .intValue() == 1012)) {
                    //计算促销价格
                    Integer contentValue = singlePromotionRuleVO.getContentValue();
                    List<MPPromotionInputDTO> mpPromotionInputDtoList = mpPromotionInputDtoMap.get(mpId);
                    // One priced copy is emitted per input line of the product, each carrying that
                    // line's id.
                    for (MPPromotionInputDTO mpPromotionInputDTO : mpPromotionInputDtoList) {
                        SinglePromotionRuleVO singlePromotionRuleVoNew = BeanMapper.map(singlePromotionRuleVO, SinglePromotionRuleVO.class);
                        singlePromotionRuleVoNew.setId(mpPromotionInputDTO.getId());
                        //用户购买数量：
                        int promPriceNum = mpPromotionInputDTO.getNum() == null ? 1 : mpPromotionInputDTO.getNum();
                        if (promPriceNum > 0) {
                            if (singlePromotionRuleVoNew.getFrontPromotionType().intValue() == 7) {//打折
                                // Discount example: sale price 100 with value 85 gives 85.00.
                                singlePromotionRuleVoNew.setPrice(salePrice.multiply(new BigDecimal(contentValue)).divide(new BigDecimal(100), 2,
                                        BigDecimal.ROUND_HALF_UP));
                                if(highestPrice!=null) {
                                	singlePromotionRuleVoNew.setHighestPrice(highestPrice.multiply(new BigDecimal(contentValue)).divide(new BigDecimal(100), 2,
                                			BigDecimal.ROUND_HALF_UP));
                                }
                            } else if (singlePromotionRuleVoNew.getFrontPromotionType().intValue() == 8) {//减价
                                if (singlePromotionRuleVoNew.getIsSuperposition() != null && singlePromotionRuleVoNew.getIsSuperposition() == 1) {
                                    // A stacking price reduction scales with quantity. Example:
                                    // value 500, quantity 3, sale price 100 gives 100 − 15 = 85.
                                    singlePromotionRuleVoNew.setPrice(salePrice.subtract(new BigDecimal(contentValue).multiply(new BigDecimal(promPriceNum)).divide(new BigDecimal(100), 2,
                                            BigDecimal.ROUND_HALF_UP)));
                                    if(highestPrice!=null) {
                                    	singlePromotionRuleVoNew.setHighestPrice(highestPrice.subtract(new BigDecimal(contentValue).multiply(new BigDecimal(promPriceNum)).divide(new BigDecimal(100), 2,
                                                BigDecimal.ROUND_HALF_UP)));
                                    }
                                } else {
                                    singlePromotionRuleVoNew.setPrice(salePrice.subtract(new BigDecimal(contentValue).divide(new BigDecimal(100), 2,
                                            BigDecimal.ROUND_HALF_UP)));
                                    if(highestPrice!=null) {
                                    	singlePromotionRuleVoNew.setHighestPrice(highestPrice.subtract(new BigDecimal(contentValue).divide(new BigDecimal(100), 2,
                                                BigDecimal.ROUND_HALF_UP)));
                                    }
                                }
                            }else if(singlePromotionRuleVoNew.getFrontPromotionType().intValue() == 1
									|| singlePromotionRuleVoNew.getFrontPromotionType().intValue() == 1012
									){
                                // Types 1 and 1012 set a fixed price of value/100. When a highest
                                // price exists, it is set to that same price.
                                singlePromotionRuleVoNew.setPrice(new BigDecimal(contentValue).divide(new BigDecimal(100), 2,
                                        BigDecimal.ROUND_HALF_UP));
                                if(highestPrice!=null) {
                                	singlePromotionRuleVoNew.setHighestPrice(singlePromotionRuleVoNew.getPrice());
                                }
                            }
                        }
                        // Computed prices are clamped at 0.
                        if(singlePromotionRuleVoNew.getPrice()!=null&&singlePromotionRuleVoNew.getPrice().compareTo(BigDecimal.ZERO) < 0){
                            singlePromotionRuleVoNew.setPrice(BigDecimal.ZERO);
                        }
                        if(singlePromotionRuleVoNew.getHighestPrice()!= null
                                && singlePromotionRuleVoNew.getHighestPrice().compareTo(BigDecimal.ZERO) < 0){
                            singlePromotionRuleVoNew.setHighestPrice(BigDecimal.ZERO);
                        }
                        Integer frontContentType = null;
                        if (singlePromotionRuleVoNew.getFrontPromotionType() != null && singlePromotionRuleVoNew.getFrontPromotionType().intValue() == 7) {
                            frontContentType = 7;
                        } else if (singlePromotionRuleVoNew.getFrontPromotionType() != null && singlePromotionRuleVoNew.getFrontPromotionType().intValue() == 8) {
                            frontContentType = 8;
                        }
						else if (singlePromotionRuleVoNew.getFrontPromotionType() != null && singlePromotionRuleVoNew.getFrontPromotionType().intValue() == 1) {
                            frontContentType = 1;
                        }
						else if (singlePromotionRuleVoNew.getFrontPromotionType() != null && singlePromotionRuleVoNew.getFrontPromotionType().intValue() == 1012) {
                            // Front type 1012 is shown with content type 9.
                            frontContentType = 9;
                        }
                        if (frontContentType != null) {
                            singlePromotionRuleVoNew.setContentType(frontContentType);
                            getConfigDescByKey(singlePromotionRuleVoNew, promotionTypeDetailConfig, 1, frontContentType, userType);
                        }
						singleRules.add(singlePromotionRuleVoNew);
                    }
                    // These per-line copies are already added, so the shared VO must not be added
                    // again. Type of product is not set on them.
                    continue;
                } else if (singlePromotionRuleVO.getFrontPromotionType().intValue() == 1022
                ||singlePromotionRuleVO.getFrontPromotionType().equals(PromotionDict.FRONT_FULL_PAYMENT_PRESELL)) {
						if(StringUtils.isNotBlank(isCheckStockString)){
							// The config value must be numeric, or Integer.valueOf throws.
							singlePromotionRuleVO.setIsCheckStock(Integer.valueOf(isCheckStockString));//校验库存的值，查询出来转为int型
						}
                	getConfigDescByKey(singlePromotionRuleVO, promotionTypeDetailConfig ,13 , 17, userType);
                	singlePromotionRuleVO.setPresellFinalStartTime(singlePromotionRuleVO.getPresellFinalStartTime());
                	singlePromotionRuleVO.setPresellFinalEndTime(singlePromotionRuleVO.getPresellFinalEndTime());
                	singlePromotionRuleVO.setDeliveryTime(singlePromotionRuleVO.getDeliveryTime());
                	// Presell results always get limit info, whatever the caller asked for.
                	needLimitInfo = true;

				}else if(singlePromotionRuleVO.getFrontPromotionType().intValue() == 1032){
					getConfigDescByKey(singlePromotionRuleVO, promotionTypeDetailConfig ,18 , 24, userType);
				}else if(singlePromotionRuleVO.getFrontPromotionType().intValue() == 1033){
					getConfigDescByKey(singlePromotionRuleVO, promotionTypeDetailConfig ,18 , 25, userType);
				}else if(singlePromotionRuleVO.getFrontPromotionType().intValue() == 1034){
					getConfigDescByKey(singlePromotionRuleVO, promotionTypeDetailConfig ,18 , 2, userType);
				}
				// The sku map holds one sku row per promotionId.
				PromotionSkuPOExt promotionSkuExt = promotionSkuExtMap.get(promotionId);
				if (promotionSkuExt != null) {
					singlePromotionRuleVO.setTypeOfProduct(promotionSkuExt.getTypeOfProduct());
				}
                singleRules.add(singlePromotionRuleVO);
            }
        }
        // Limit info uses the first-line quantity of each product.
        if(needLimitInfo && Collections3.isNotEmpty(singleRules)){
            buildSinglePromotionLimitInfo(userId,inputDTO,singleRules,mpNum);
        }
        //追加单一促销的结果
        if(Collections3.isNotEmpty(singleRules)){
            mpSinglePromotionListOutputDTO.getMpSinglePromotionMapOutput().addAll(singleRules);

        }

        if(logger.isInfoEnabled()){
            logger.info("单一促销出参："+JSON.toJSONString(mpSinglePromotionListOutputDTO));
        }
        // Theme config is applied after the output is logged, so the logged output does not show
        // it.
        setThemeConfig(mpSinglePromotionListOutputDTO,map);
        return mpSinglePromotionListOutputDTO;
    }
}
