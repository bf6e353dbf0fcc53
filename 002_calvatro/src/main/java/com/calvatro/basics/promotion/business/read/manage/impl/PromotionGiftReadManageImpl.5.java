package com.calvatro.basics.promotion.business.read.manage.impl;
import com.google.common.collect.Lists;
import com.calvatro.back.common.business.utils.Collections3;
import com.calvatro.back.regulation.read.PromotionConfReadManage;
import com.calvatro.basics.common.model.facade.product.dto.CouponThemeOutDTO;
import com.calvatro.basics.common.model.facade.product.dto.MerchantProductOutDTO;
import com.calvatro.basics.promotion.business.read.manage.PromotionGiftReadManage;
import com.calvatro.basics.promotion.business.read.manage.PromotionReadManage;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.promotion.model.dto.input.PromotionCartItem;
import com.calvatro.basics.promotion.model.dto.input.PromotionSkuInputDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionGiftOutputDTO;
import com.calvatro.basics.promotion.model.po.PromotionGiftItemPO;
import com.calvatro.basics.promotion.model.po.PromotionLimitRulePO;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.po.PromotionRulePO;
import com.calvatro.basics.promotion.model.po.ext.PromotionLimitExtPO;
import com.calvatro.basics.promotion.model.po.ext.PromotionSkuPOExt;
import com.calvatro.basics.promotion.model.vo.PromotionGift4CartVO;
import com.calvatro.basics.promotion.model.vo.PromotionMerchant4CartVO;
import com.calvatro.basics.promotion.model.vo.PromotionRuleAndLimitVo;
import com.calvatro.basics.utils.I18nUtils;
import com.calvatro.common.utils.datastructure.CollectionUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import ody.soa.promotion.request.ProductPromotionRequest;
import ody.soa.promotion.request.UserInfoDTO;
import ody.soa.promotion.response.PromotionConfViewResponse;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Service;

@Service("promotionGiftReadManage")
public class PromotionGiftReadManageImpl implements PromotionGiftReadManage {
    @Resource(name = "promotionReadManage")
    private PromotionReadManage promotionReadManage;

    @Resource
    private PromotionConfReadManage promotionConfReadManage;

    private PromotionLimitExtPO getPromotionLimitByMpAndRuleId(Map<Long, List<PromotionLimitExtPO>> promotionLimitExtMap, PromotionGiftItemPO giftItemPO, Long limitRuleId) {
        if (Collections3.isEmpty(promotionLimitExtMap)) {
            return null;
        }
        List<PromotionLimitExtPO> limitExts = promotionLimitExtMap.get(limitRuleId);
        if (Collections3.isEmpty(limitExts)) {
            return null;
        }
        Map<Long, PromotionLimitExtPO> giftRefMap = Collections3.extractToMap(limitExts, "mpId");
        PromotionLimitExtPO promotionLimitExtPO = giftRefMap.get(giftItemPO.getMmpId());
        if (promotionLimitExtPO == null) {
            promotionLimitExtPO = giftRefMap.get(giftItemPO.getGiftRef());
        }
        return promotionLimitExtPO;
    }

    //根据giftIdMap获取用户组装购物车需要的赠品信息相关字段
    private Map<Long, PromotionGift4CartVO> getGiftBaseInfo(List<Long> giftIdList, Map<Long, Integer> giftIdNumMap, Map<Long, PromotionGiftItemPO> promotionGiftItemMap, PromotionMerchant4CartVO pCartVO,
                                                            PromotionRuleAndLimitVo promotionVo,
                                                            List<PromotionCartItem> promotionCartGiftItemList,Long promotionRuleId, Map<Long, MerchantProductOutDTO> productBaseMap, PromotionGiftOutputDTO gift,
                                                            Map<Long, CouponThemeOutDTO> couponBaseMap) {

        Map<Long, PromotionGift4CartVO> giftIdAndGiftInfoMap = new HashMap<>();
        //根据客户配置是否显示医保商品，判断是否展示
        PromotionConfViewResponse viewResponse = promotionConfReadManage.getPromotionConf();
        if (viewResponse == null || viewResponse.getFlag() == null || viewResponse.getFlag() != 1) {
            //不展示医保商品
            List<Long> newGiftIdList=new ArrayList<>();
            newGiftIdList.addAll(giftIdList);
            List<Long> medicalTypeIds = getMedicalTypeIds(giftIdList);
            for (Long item:newGiftIdList){
                if (medicalTypeIds.contains(item)){
                    //移除不展示的医保商品
                    giftIdList.remove(item);
                }
            }
        }

        if (giftIdList.size()==0){
            return giftIdAndGiftInfoMap;
        }

        //缓存中玩法对应的赠品的mpId
        List<Long> giftIdListByCache = new ArrayList();
        if (!CollectionUtil.isBlank(promotionCartGiftItemList)) {
            giftIdListByCache = Collections3.extractToList(promotionCartGiftItemList,"mpId");
        }

        if (Collections3.isEmpty(productBaseMap)) {
            return null;
        }

        if (promotionVo == null) {
            return null;
        }
        Long promotionId = promotionVo.getPromotionId();
        List<PromotionRulePO> promotionRuleList = promotionVo.getPromotionRuleList();
        Map<Long, PromotionRulePO> idPromotionInfoMap = Collections3.extractToMap(promotionRuleList, "id");
        PromotionRulePO promotionRule = idPromotionInfoMap.get(promotionRuleId);


        Integer giftShowType = promotionRule.getGiftShowType();
        gift.setGiftShowType(giftShowType);
        List<PromotionLimitRulePO> limitRuleList = promotionVo.getLimitRuleMap();
        //该玩法下所有满足条件的限购（配置）
        Map<Long, List<PromotionLimitExtPO>> promotionLimitExtMap = promotionVo.getPromotionLimitExtMap();
        //记录每个赠品的限购结果（赠品ID  可以购买数量）
        Map<Long, Integer> giftIdAndSaleCountMap = new HashMap<>();
        if (!Collections3.isEmpty(limitRuleList)) {
            for (PromotionLimitRulePO rule : limitRuleList) {
                if (rule == null) {
                    continue;
                }
                for (Long giftId : giftIdList) {
                    PromotionGiftItemPO promotionGiftItem = promotionGiftItemMap.get(giftId);
                    if (promotionGiftItem == null) {
                        continue;
                    }
                    //当前赠品的限购配置

                    PromotionLimitExtPO limitExt = getPromotionLimitByMpAndRuleId(promotionLimitExtMap, promotionGiftItem, rule.getId());
                    if (limitExt == null) {
                        //没有限购规则
                        continue;
                    }
                    int canSale = limitExt.getCanSaleNum();
                    giftIdAndSaleCountMap.put(giftId, canSale);
                }
            }
        }
        Map<Long, Long> selectedSeriesIdGiftIdMap = new HashMap<>();
        if (!CollectionUtil.isBlank(giftIdListByCache)) {
            for (Long mpId : giftIdListByCache) {
                PromotionGiftItemPO promotionGiftItem = promotionGiftItemMap.get(mpId);
                if (promotionGiftItem == null) {
                    continue;
                }
                Long seriesId = promotionGiftItem.getMerchantSeriesId();
                if (promotionGiftItem.getGiftType() == 2 && seriesId != null && seriesId != 0) {
                    //多选一赠品,有一个已选择就不再选了
                    selectedSeriesIdGiftIdMap.put(promotionGiftItem.getMerchantSeriesId(), mpId);
                }
            }
        }


        List<Long> finalGiftIdList = new ArrayList();
        Map<Long, Long> giftIdSeriesIdMap = new HashMap<>();
        if (giftShowType == 1) {
            List<Long> seriesIdList = new ArrayList<>();
            for (Long giftId : giftIdList) {
                Integer singleGiftNum = giftIdNumMap.get(giftId);
                if (singleGiftNum == null || singleGiftNum ==0){
                    continue;
                }
                PromotionGiftItemPO promotionGiftItem = promotionGiftItemMap.get(giftId);
                Long seriesId = promotionGiftItem.getMerchantSeriesId();
                if (promotionGiftItem.getGiftType() == 2 && seriesId != null && seriesId != 0) {
                    if (seriesIdList.contains(seriesId)) {
                        continue;
                    }
                    Long selectedGiftId = selectedSeriesIdGiftIdMap.get(seriesId);
                    if (selectedGiftId == null) {
                        finalGiftIdList.add(giftId);
                        giftIdSeriesIdMap.put(giftId, seriesId);
                    } else {
                        finalGiftIdList.add(selectedGiftId);
                        giftIdSeriesIdMap.put(selectedGiftId, seriesId);
                    }
                    seriesIdList.add(seriesId);
                } else {
                    if (!finalGiftIdList.contains(giftId)) {
                        finalGiftIdList.add(giftId);
                    }
                }
            }
        } else {
            finalGiftIdList = giftIdList;
        }


        for (Long giftId : finalGiftIdList) {

            Integer singleGiftNum = giftIdNumMap.get(giftId);
            if (singleGiftNum == null || singleGiftNum ==0){
                continue;
            }

            PromotionGiftItemPO promotionGiftItem = promotionGiftItemMap.get(giftId);
            PromotionGift4CartVO cartVO = new PromotionGift4CartVO();
            MerchantProductOutDTO productBaseDTO = productBaseMap.get(giftId);
            if (productBaseDTO==null){
                continue;
            }
            cartVO.setPromotionId(promotionId);
            cartVO.setMerchantId(productBaseDTO.getMerchantId());
            cartVO.setMpId(productBaseDTO.getMpId());
            if (promotionVo.getPromotionContentType() == 14) {
                cartVO.setGiftName(productBaseDTO.getChineseName());
            } else {
                cartVO.setGiftName(productBaseDTO.getChineseName() + "(" + I18nUtils.getI18n("赠品") + ")");
            }
            cartVO.setPicUrl(productBaseDTO.getMainPictureUrl());
            //UpgradeAmount为空或0时是免费赠品,价格和重量都记为0
            if (null == promotionGiftItem.getUpgradeAmount() || promotionGiftItem.getUpgradeAmount().compareTo(new BigDecimal(0)) == 0) {
                cartVO.setPrice(new BigDecimal(0));
                cartVO.setWeight(0.0);
            } else {
                cartVO.setPrice(promotionGiftItem.getUpgradeAmount());
                cartVO.setWeight(productBaseDTO.getWeight() == null ? 0 : productBaseDTO.getWeight().doubleValue());
            }

            //自动赠送或者缓存赠品为选中
            if (giftIdListByCache.contains(giftId) && pCartVO.isFlag() || promotionVo.getPromotionContentType() == 5) {
                cartVO.setChecked(1);
            }
            if (giftIdAndSaleCountMap.containsKey(giftId)) {
                cartVO.setCanSaleNum(giftIdAndSaleCountMap.get(giftId));
            } else {
                cartVO.setCanSaleNum(Integer.MAX_VALUE);
            }
            cartVO.setSingleGiftNum(singleGiftNum);
            cartVO.setMedicalType(productBaseDTO.getMedicalType());
            cartVO.setSalePriceWithTax(productBaseDTO.getSalePriceWithTax());

            cartVO.setGiftType(promotionVo.getGiftType());
            if (giftShowType == 1) {
                cartVO.setGiftType(promotionGiftItem.getGiftType());
                Long seriesId = promotionGiftItem.getMerchantSeriesId();
                if (promotionGiftItem.getGiftType() == 2 && seriesId != null && seriesId != 0) {
                    //多选一赠品
                    cartVO.setSeriesId(giftIdSeriesIdMap.get(giftId));
                }
            } else {
                cartVO.setGiftType(1);
            }

            if (!CollectionUtil.isBlank(productBaseDTO.getAttrValueList())) {
                cartVO.setAttrValueList(productBaseDTO.getAttrValueList());
            }
            giftIdAndGiftInfoMap.put(giftId, cartVO);
        }
        return giftIdAndGiftInfoMap;

    }


    private BigDecimal getCartItemAmount(List<PromotionCartItem> tempList) {
        BigDecimal amount = BigDecimal.ZERO;
        for (PromotionCartItem item : tempList) {
            if (!item.isChecked()) continue;
            int num = item.getNum();
            BigDecimal price = item.getPrice();
            BigDecimal itemAmount = item.getAmount();
            if (itemAmount != null) {
                amount = amount.add(itemAmount.multiply((BigDecimal.valueOf(100))));
                continue;
            }
            amount = amount.add(price.multiply(BigDecimal.valueOf(num * 100)));
        }
        return amount;
    }


    private int getCartItemAllNum(List<PromotionCartItem> tempList) {
        int allNum = 0;
        for (PromotionCartItem item : tempList) {
            if (!item.isChecked()) continue;
            int num = item.getNum();
            allNum = allNum + num;
        }
        return allNum;
    }


    /**
     * 根据商品mpId 获取参加促销活动的商品
     *
     * @param mpIdList   商品mpId
     * @param companyId  公司id
     * @param platform   平台
     * @param userId     用户id
     * @param userInfoDTO  用户信息
     * @param promotionCartItems  购物车中的商品列表
     * @return 参与促销活动的商品
     */
    private List<PromotionSkuPOExt> getPromotionSku(List<Long> mpIdList, Long companyId, List<PromotionPO> promotionList, Integer platform, Long userId, String channelCode, UserInfoDTO userInfoDTO, List<PromotionCartItem> promotionCartItems) {
        List<PromotionSkuPOExt> promotionSkus = Lists.newArrayList();
        List<PromotionSkuPOExt>  promotionResultSkus = Lists.newArrayList();
        PromotionSkuInputDTO inputDTO = new PromotionSkuInputDTO();
        inputDTO.setCompanyId(companyId);
        inputDTO.setMpIds(mpIdList);
        if(CollectionUtils.isNotEmpty(promotionCartItems)){
            List<ProductPromotionRequest> productStoreList = promotionCartItems.stream().map(cartItem -> {
                ProductPromotionRequest request = new ProductPromotionRequest();
                request.copyFrom(cartItem);
                return request;
            }).collect(Collectors.toList());
            inputDTO.setProductStoreList(productStoreList);
        }

        //同一前台促销类型只会参与一个，取优先级最高的
        List<Integer> frontPromotionTypes = new ArrayList<>();
        frontPromotionTypes.add(Integer.valueOf(1005));
        frontPromotionTypes.add(Integer.valueOf(1006));
        frontPromotionTypes.add(Integer.valueOf(1007));
        frontPromotionTypes.add(Integer.valueOf(1018));
        frontPromotionTypes.add(Integer.valueOf(1019));

        inputDTO.setFrontPromotionTypes(frontPromotionTypes);
        inputDTO.setStatus(4);
        List<PromotionSkuPOExt> promotionSkuList = promotionReadManage.getPromotionSkuWithCache(inputDTO, PromotionDict.PROMOTION_SKU_CACHE_TYPE_5, companyId);
        if (Collections3.isEmpty(promotionSkuList)) {
            return Collections.emptyList();
        }

        List<Long> promIds;

        Map<Long, List<PromotionSkuPOExt>> skuMpIdProms = Collections3.partitionByProperty(promotionSkuList, "mpId");

        List<Long> allSkuPromIds = Collections3.extractToListWithoutDuplication(promotionSkuList, "promotionId");
        List<PromotionPO> allPromotionListCopy = getPromotionHasGift(allSkuPromIds,companyId,platform,userId, userInfoDTO);
        if(Collections3.isEmpty(allPromotionListCopy)){
            return Collections.emptyList();
        }

        Map<Long,List<PromotionPO>> promotionResultMap =  Collections3.partitionByProperty(allPromotionListCopy, "id");

        List<PromotionRulePO> promotionRuleListResult = promotionReadManage.getPromotionRuleByPromotionIdsWithCache(allSkuPromIds, companyId);
        Map<Long,List<PromotionRulePO>> promotionRuleResultMap = new HashMap<>();
        if (Collections3.isNotEmpty(promotionRuleListResult)) {
            promotionRuleResultMap =  Collections3.partitionByProperty(promotionRuleListResult, "promotionId");
        }

        for (Map.Entry<Long,List<PromotionSkuPOExt>> promSkuList : skuMpIdProms.entrySet()){
            //记录当前sku对应的各个促销活动类型最大的优先级
            List<PromotionPO> promotionListCopy = new ArrayList<>();
            Map<Integer,Integer> frontPromotionTypeMaxPriorityMap = new HashMap<>();
            //记录各个促销活动类型最大优先级的促销活动满足的商品信息
            Map<Integer,PromotionSkuPOExt> frontPromotionTypePromotionSkuMap = new HashMap<>();

            List<PromotionSkuPOExt> list = promSkuList.getValue();
            if(Collections3.isEmpty(list)){
                continue;
            }

            promIds = Collections3.extractToList(list, "promotionId");
            for (Long currentPromId : promIds) {
                if(Collections3.isNotEmpty(promotionResultMap.get(currentPromId))){
                    promotionListCopy.addAll(promotionResultMap.get(currentPromId)) ;
                }
            }

            if(Collections3.isEmpty(promotionListCopy)){
                continue;
            }

            Map<Long, PromotionPO> promMap = Collections3.extractToMap(promotionListCopy, "id");
            for(PromotionSkuPOExt promotionSku : list){
                //没有包含的促销活动则跳出循环继续循环
                PromotionPO p = promMap.get(promotionSku.getPromotionId());
                if(p == null){
                    continue;
                }
                //状态无效跳出循环
                if (p.getStatus() != 4) {
                    continue;
                }
                //过期跳出循环
                Date date = new Date();
                if (date.before(p.getStartTime()) || date.after(p.getEndTime())) {
                    continue;
                }

                if(Collections3.isEmpty(promotionRuleResultMap.get(p.getId()))){
                    continue;
                }

                List<PromotionRulePO> promotionRuleList = promotionRuleResultMap.get(p.getId());

                PromotionRulePO rule = promotionRuleList.get(0);

                if (rule != null) {
                    Integer frontPromotionType = p.getFrontPromotionType();
                    if (frontPromotionType == null){
                        continue;
                    }
                    Integer maxPriority = frontPromotionTypeMaxPriorityMap.get(frontPromotionType);
                    if(maxPriority == null){
                        maxPriority = -1;
                    }
                    //满足活动的优先级比前一个大的话就更新最大优先级和对应优先级的活动商品
                    if(maxPriority < p.getPriority()){
                        frontPromotionTypeMaxPriorityMap.put(frontPromotionType,p.getPriority());
                        frontPromotionTypePromotionSkuMap.put(frontPromotionType,promotionSku);
                    }
                }
            }

            for(Map.Entry<Integer,Integer> entry : frontPromotionTypeMaxPriorityMap.entrySet()){
                if(entry.getValue() == -1){
                    continue;
                }
                PromotionSkuPOExt promotionSkuPO = frontPromotionTypePromotionSkuMap.get(entry.getKey());
                if(promotionSkuPO != null){
                    promotionList.add(promMap.get(promotionSkuPO.getPromotionId()));
                    promotionSkus.add(promotionSkuPO);
                }
            }
        }

        if(Collections3.isEmpty(promotionSkus)) {
            return Collections.emptyList();
        }

        //去重
        Set<String> ruleSet = new HashSet<>();
        for(PromotionSkuPOExt sku : promotionSkus){
            if(sku.getPromotionId()==null || sku.getMpId()==null){
                continue;
            }
            String key = sku.getPromotionId()+"_"+sku.getMpId();
            if(!ruleSet.contains(key)){
                ruleSet.add(key);
                promotionResultSkus.add(sku);
            }
        }

        return promotionResultSkus;
    }

}
