package com.calvatro.basics.coupon.business.read.manage.impl;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.CommonInputDTO;
import com.calvatro.back.common.business.utils.Collections3;
import com.calvatro.back.mkt.model.dto.result.MktThemeConfigPlainDto;
import com.calvatro.back.regulation.read.PromotionConfReadManage;
import com.calvatro.basics.common.model.facade.product.dto.MerchantProductListByPageOutDTO;
import com.calvatro.basics.common.model.facade.stock.dto.MerchantProductStockDTO;
import com.calvatro.basics.common.model.facade.user.dto.MemberInfoOutputDTO;
import com.calvatro.basics.common.model.facade.user.dto.UserIdentityInfoOutputDTO;
import com.calvatro.basics.common.model.facade.user.dto.UserInfoOutputDTO;
import com.calvatro.basics.coupon.business.read.manage.PromotionSearchPageManage1;
import com.calvatro.basics.dao.promotion.PromotionScopeRecordDAO;
import com.calvatro.basics.mkt.business.read.manage.MktThemeConfigReadManage;
import com.calvatro.basics.mkt.model.vo.MktFilterConditionVO;
import com.calvatro.basics.promotion.business.read.manage.PromotionReadManage;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.promotion.model.dto.input.PromotionLimitInputDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionLimitListInputDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionMainPictureInputDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionSkuInputDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionLimitListOutputDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionLimitOutputDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionMainPictureOutputDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionMpLimitDTO;
import com.calvatro.basics.promotion.model.po.PromotionLimitPO;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.po.PromotionScopeRecordPO;
import com.calvatro.basics.promotion.model.po.ext.PromotionSkuPOExt;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.soa.InputDTO;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import ody.soa.promotion.request.ProductPromotionRequest;
import ody.soa.promotion.request.UserInfoDTO;
import ody.soa.promotion.response.ProductPromotionResponse;
import ody.soa.promotion.response.PromotionConfViewResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.slf4j.Logger;
import org.springframework.stereotype.Service;

@Service("promotionSearchPageManage1")
public class PromotionSearchPageManageImpl1 implements PromotionSearchPageManage1 {

    Logger logger = LogUtils.getLogger(getClass());

    @Resource(name = "mktThemeConfigReadManage")
    private MktThemeConfigReadManage mktThemeConfigReadManage;

    @Resource
    private PromotionReadManage promotionReadManage;

    @Resource
    private PromotionConfReadManage promotionConfReadManage;

    @Resource
    private PromotionScopeRecordDAO promotionScopeRecordDAO;

    /**
     * Within each mpId, keeps only the promotion of type 1 with the highest priority and keeps
     * every other row unchanged. Rows whose promotion is missing from promMap are kept as well.
     * Output order follows the grouping, not the input.
     */
    private List<PromotionSkuPOExt> getTopPrioritySinglePromotion(List<PromotionSkuPOExt> promotionSkuList, Map<Long, PromotionPO> promMap) {
        List<PromotionSkuPOExt> newPromotionSkuList = new ArrayList<>();
        if(Collections3.isEmpty(promotionSkuList)) {
            return newPromotionSkuList;
        }
        // PromotionSkuPOExt --》 分类  PromotionPO --》 排序  活动
        Map<Long, List<PromotionSkuPOExt>> promotionSkuMap = Collections3.partitionByProperty(promotionSkuList, "mpId");
        for (Map.Entry<Long, List<PromotionSkuPOExt>> entry : promotionSkuMap.entrySet()) {
            // Starts below any priority so that the first type 1 promotion with priority 0 or more
            // wins; on equal priority the earlier row stays.
            Integer priorityHighest = -1;
            PromotionSkuPOExt promotionSkuHighest = null;
            for (PromotionSkuPOExt promotionSkuTemp : entry.getValue()) {
                PromotionPO promotion = promMap.get(promotionSkuTemp.getPromotionId());
                if(promotion!=null && promotion.getPromType().equals(1)) {
                    if(priorityHighest < promotion.getPriority()) {
                        priorityHighest = promotion.getPriority();
                        promotionSkuHighest = promotionSkuTemp;
                    }
                } else {
                    newPromotionSkuList.add(promotionSkuTemp);
                }
            }
            if(promotionSkuHighest!=null) {
                newPromotionSkuList.add(promotionSkuHighest);
            }
        }
        return newPromotionSkuList;
    }

    /**
     * Returns true only when the gifts together still have a positive quantity that can be given
     * out, taking both stock and per-gift limits into account. An empty product map or gift list
     * gives false.
     */
    private boolean giftPromotionCanShow(PromotionPO promotion, Map<Long, List<PromotionLimitPO>> promotionLimitMap,
                                         Long mpId, Map<Long, MerchantProductListByPageOutDTO> mpInfoMap,
                                         List<MerchantProductStockDTO> mpStockByGiftList, List<Long> giftIds) {
        Long promotionId = promotion.getId();
        /*1.有赠品
          2.赠品还有库存
          3.赠品还有限购
        */
        if(Collections3.isEmpty(mpInfoMap) || Collections3.isEmpty(giftIds) ){
            return  false;
        }
        //赠品是主商品本身则自己赠送自己
        if(promotion.getContentType().equals(5) && giftIds.contains(mpId)){
            // When the main product is one of the gifts of a content type 5 promotion, only that
            // product is counted, so the other gifts' stock no longer matters.
            giftIds = Arrays.asList(mpId);
        }

        if(mpStockByGiftList == null){
            mpStockByGiftList = Collections.emptyList();
        }
        Map<Long, MerchantProductStockDTO> mpStockByGifMap = Collections3.extractToMap(mpStockByGiftList,"merchantProductId");
        Map<Long,PromotionLimitPO> giftLimitMap = new HashMap();
        if(!Collections3.isEmpty(promotionLimitMap)) {
            // Only limit rows with rule type 1 are kept, keyed by limitRef, which is matched
            // against gift ids below.
            List<PromotionLimitPO> tempPromotionLimits = ((List)promotionLimitMap.get(promotionId));
            if (Collections3.isNotEmpty(tempPromotionLimits)) {
                for (PromotionLimitPO tempPromotionLimit: tempPromotionLimits) {
                    if(tempPromotionLimit.getRuleType().intValue() == 1) {
                        giftLimitMap.put(tempPromotionLimit.getLimitRef(),tempPromotionLimit);
                    }
                }
            }
        }

        //赠品可购买数量
        int canNum = 0;
        for (Long giftId: giftIds) {
            MerchantProductListByPageOutDTO mpDTO = mpInfoMap.get(giftId);
            MerchantProductStockDTO merchantProductStockDTO = mpStockByGifMap.get(giftId);
            int stockNum = 0;
            // A gift missing from either the product map or the stock map counts as 0 stock, so it
            // adds at most 0 to the total.
            if(mpDTO!= null && merchantProductStockDTO != null){
                int realStock=0;
                int realFrozenStock=0;
                if(null != merchantProductStockDTO.getRealStockNum()){ //真实库存
                    realStock =  merchantProductStockDTO.getRealStockNum().intValue();
                }
                if(merchantProductStockDTO.getRealFrozenStockNum() != null){ //真实占用库存
                    realFrozenStock =  merchantProductStockDTO.getRealFrozenStockNum().intValue();
                }
                // Free stock is real stock minus frozen stock, with a missing value taken as 0;
                // stock 10 and frozen 4 gives 6. It can go negative, which lowers the sum.
                stockNum = realStock - realFrozenStock;
            }
            PromotionLimitPO giftLimit = giftLimitMap.get(giftId);

            int limitNum = 0;
            if(giftLimit != null){
                int totalLimit = giftLimit.getTotalLimit();
                int saleCount  = giftLimit.getSaleCount();
                limitNum = totalLimit-saleCount;
            } else {
                // A gift with no limit record is bounded only by stock; MAX_VALUE keeps the min on
                // the next step equal to the stock count.
                limitNum =Integer.MAX_VALUE;
            }

            // Each gift adds the smaller of its free stock and its remaining limit, so one gift
            // with stock 5 and limit 3 adds 3. The sum is over all gifts, so one sold-out gift
            // does not hide the promotion while another can still be given.
            canNum += stockNum>limitNum ?limitNum:stockNum;
        }
        if(canNum <=0){
            return false;
        }
        return true;
    }

    /**
     * @Description:  批量获取促销活动的限购以及剩余可售库存信息
     */
    @Override
    public PromotionLimitListOutputDTO batchGetPromotionLimitInfo(CommonInputDTO<PromotionLimitListInputDTO> commonInputDTO) {
        PromotionLimitListOutputDTO result = new PromotionLimitListOutputDTO();

        Integer frontPromotionType = commonInputDTO.getData().getFrontPromotionType();
        List<PromotionLimitInputDTO> limitInputDtoList = commonInputDTO.getData().getLimitInputList();
        // A missing front promotion type or an empty request list returns an empty result, not
        // null.
        if (Collections3.isEmpty(limitInputDtoList) || null == frontPromotionType) {
            return result;
        }
        // 最多取前100条, 查询限购信息
        if (limitInputDtoList.size() > 100) {
            limitInputDtoList = limitInputDtoList.subList(0, 100);
        }
        List<Long> activityIdList = Collections3.extractToList(limitInputDtoList, "promotionId");
        List<Long> mpIdList = Collections3.extractToList(limitInputDtoList, "mpId");
        result = this.getPromotionActivityLimitInfo(frontPromotionType, activityIdList, mpIdList, commonInputDTO.getData().getFilterTime());
        return result;
    }

    @Override
    public Map<Long, List<ProductPromotionResponse>> queryProductAllPromotion(InputDTO<List<ProductPromotionRequest>> input) {
        // 获取入参
        Long companyId = ObjectUtils.defaultIfNull(input.getCompanyId(), 2915L);
        List<ProductPromotionRequest> list = input.getData();
        // 如果处方药功能没启用则过滤处方药
        PromotionConfViewResponse viewResponse = promotionConfReadManage.getPromotionConf();
        // Prescription products are removed unless the config exists and its flag is exactly 1.
        if (viewResponse == null || viewResponse.getFlag() == null || viewResponse.getFlag() != 1) {
            list = list.stream().filter(a -> !PromotionDict.PRODUCT_PRESCRIPTION.equals(a.getMedicalType())).collect(Collectors.toList());
        }
        List<Long> mpIdList = list.stream().map(ProductPromotionRequest::getMpId).collect(Collectors.toList());
        List<Long> storeIds = list.stream().map(ProductPromotionRequest::getStoreId).collect(Collectors.toList());
        // 构造商品获取参数
        PromotionSkuInputDTO skuInputDTO = new PromotionSkuInputDTO();
        skuInputDTO.setMpIds(mpIdList);
        skuInputDTO.setCompanyId(companyId);
        skuInputDTO.setCurrentTime(new Date());
        skuInputDTO.setIsAvailable(1);
        skuInputDTO.setStatus(4);
        skuInputDTO.setStoreIds(storeIds);
        skuInputDTO.setProductStoreList(list);
        // 根据门店获取商品生效的活动
        List<PromotionSkuPOExt> promotionSkuListAll = promotionReadManage.getPromotionSkuWithCache(skuInputDTO ,PromotionDict.PROMOTION_SKU_CACHE_TYPE_10, companyId);
        // 转成map返回
        return promotionSkuListAll.stream().collect(Collectors.groupingBy(PromotionSkuPOExt::getMpId, Collectors.mapping(k -> {
            ProductPromotionResponse response = new ProductPromotionResponse();
            response.setPromotionId(k.getPromotionId());
            response.setPromotionType(k.getPromotionType());
            return response;
        }, Collectors.toList())));
    }

    /**
     * 获取商品营销主图促销信息
     * @param input
     * @return
     */
    @Override
    public List<PromotionMainPictureOutputDTO> getPromotionMainPicture(InputDTO<PromotionMainPictureInputDTO> input) {
        List<PromotionMainPictureOutputDTO> result = new ArrayList<>();
        PromotionMainPictureInputDTO data = input.getData();
        List<PromotionMainPictureInputDTO.ProductDTO> productDTOList = data.getProductDTOS();
        UserInfoDTO userInfo = data.getUserInfoDTO();
        Long userId = data.getUserId();
        // 获取入参
        Long companyId = ObjectUtils.defaultIfNull(SystemContext.getCompanyId(), 2915L);
        // 如果处方药功能没启用则过滤处方药
        PromotionConfViewResponse viewResponse = promotionConfReadManage.getPromotionConf();
        if (viewResponse == null || viewResponse.getFlag() == null || viewResponse.getFlag() != 1) {
            productDTOList = productDTOList.stream().filter(a -> !PromotionDict.PRODUCT_PRESCRIPTION.equals(a.getMedicalType())).collect(Collectors.toList());
        }
        // Checked after the prescription filter, so a request made up only of prescription
        // products returns an empty list.
        if (CollectionUtils.isEmpty(productDTOList)) {
            logger.info("处方药完全过滤直接返回");
            return result;
        }

        // Ids are made distinct so each product is queried once; recordPOList may still hold
        // several rows per product.
        List<Long> mpIds = productDTOList.stream().map(a -> a.getMpId()).distinct().collect(Collectors.toList());
        Map param = new HashMap<>();
        param.put("mpIds", mpIds);
        List<PromotionScopeRecordPO> recordPOList = promotionScopeRecordDAO.queryPromotionPictureByParams(param);
        if (CollectionUtils.isEmpty(recordPOList)) {
            logger.info("未查询到商品正在进行中的营销主图促销活动");
            return result;
        }
        List<Long> skuPromotionIdList = recordPOList.stream().map(a -> a.getPromotionId()).distinct().collect(Collectors.toList());

        // 根据组织查询
        Map<Long, MktThemeConfigPlainDto> map = mktThemeConfigReadManage.queryMktThemeConfigList(2, skuPromotionIdList, companyId);
        if (map.isEmpty()) {
            return result;
        }
        // 用户信息
        Integer userType = ObjectUtils.defaultIfNull(userInfo.getUserScope(), 1);
        Long purchaseId = userInfo.getPurchaseId();
        UserIdentityInfoOutputDTO userIdentityInfoOutputDTO = new UserIdentityInfoOutputDTO();
        UserInfoOutputDTO userInfoOutputDTO = new UserInfoOutputDTO();
        userInfoOutputDTO.setUserId(userInfo.getUserId());
        userIdentityInfoOutputDTO.setUserInfo(userInfoOutputDTO);
        // Member data is attached only when a member type is present; otherwise the filter sees a
        // user without membership.
        if (userInfo.getMemberType() != null) {
            MemberInfoOutputDTO memberInfoOutputDTO = new MemberInfoOutputDTO();
            memberInfoOutputDTO.setMemberLevelCode(userInfo.getMemberLevelId());
            memberInfoOutputDTO.setMemberType(userInfo.getMemberType());
            userIdentityInfoOutputDTO.setMemberInfo(memberInfoOutputDTO);
        }

        MktFilterConditionVO mktFilterConditionVO = new MktFilterConditionVO();
        mktFilterConditionVO.setCompanyId(companyId);
        mktFilterConditionVO.setUserId(userId);
        mktFilterConditionVO.setSkuPromotionIdList(skuPromotionIdList);
        mktFilterConditionVO.setPlatform(data.getPlatformId());
        mktFilterConditionVO.setUserScope(userType);
        mktFilterConditionVO.setUserIdentityInfoOutputDTO(userIdentityInfoOutputDTO);
        mktFilterConditionVO.setChannelCode(data.getChannelCode());
        mktFilterConditionVO.setPurchaseId(purchaseId);
        // 统一过滤方法看是否存在
        List<Long> checkedPromIdList = mktThemeConfigReadManage.filterSkuPromotionIdList(mktFilterConditionVO, map);
        List<PromotionPO> promotionListAll = promotionReadManage.getPromotionDetailByPromotionIdsWithCache(checkedPromIdList, companyId);
        if (Collections3.isEmpty(promotionListAll)) {
            return result;
        }

        // One output is built per scope record whose promotion passed the filter, so a product can
        // appear once for each such promotion.
        recordPOList.stream().forEach(item -> {
            if (checkedPromIdList.contains(item.getPromotionId())) {
                PromotionMainPictureOutputDTO outputDTO = new PromotionMainPictureOutputDTO();
                outputDTO.setMpId(item.getMpId());
                outputDTO.setPromotionId(item.getPromotionId());
                outputDTO.setCustomOne(item.getCustomOne());
                outputDTO.setCustomTwo(item.getCustomTwo());
                outputDTO.setCustomThree(item.getCustomThree());
                outputDTO.setCustomFour(item.getCustomFour());

                List<PromotionPO> collect = promotionListAll.stream()
                        .filter(a -> a.getId().equals(item.getPromotionId()))
                        .collect(Collectors.toList());
                // If the detail query did not return this promotion, the entry is still added, but
                // without picture, title, times or type.
                if(CollectionUtils.isNotEmpty(collect)) {
                    // 添加图片
                    outputDTO.setPromPicture(collect.get(0).getPromPicture());
                    // The promotion type is always set to 26 here, whatever type the stored
                    // promotion has.
                    outputDTO.setPromotionType(26);
                    outputDTO.setPromTitle(collect.get(0).getPromTitle());
                    outputDTO.setStartTime(collect.get(0).getStartTime());
                    outputDTO.setEndTime(collect.get(0).getEndTime());

                }
                result.add(outputDTO);
            }
        });
        return result;
    }

    private PromotionLimitListOutputDTO getPromotionActivityLimitInfo(Integer frontPromotionType, List<Long> activityIdList, List<Long> mpIdList, Boolean isFilterTime) {
        PromotionLimitListOutputDTO result = new PromotionLimitListOutputDTO();
        // 获取有效的促销活动id
        List<Long> effActivityIds = getEffActivityIds(frontPromotionType, activityIdList, isFilterTime);
        // When no promotion is valid, the result is returned without a limit map being set.
        if (com.calvatro.basics.utils.Collections3.isEmpty(effActivityIds)) {
            return result;
        }
        // 获取活动商品可售库存和限购数信息
        List<PromotionMpLimitDTO> mpLimitDtoList = getPromotionStockLimitInfo(frontPromotionType, effActivityIds, mpIdList);

        // 封装所有有库存限购,限量的商品数据
        Map<String, PromotionLimitOutputDTO> limitMap = Maps.newHashMap();
        // 系列商品与父商品的映射关系
        Map<Long, Set<Long>> seriesMap = Maps.newHashMap();
        // 所有系列商品的父商品id
        List<Long> seriesIdList = Lists.newArrayList();
        for (PromotionMpLimitDTO mpLimit : mpLimitDtoList) {
            // Products of type 2 with a series parent are not looked up by their own id. They are
            // collected under the parent, and the parent's limit data is later copied to each
            // child. Type 2 rows with no parent are dropped.
            if (2 == mpLimit.getTypeOfProduct().intValue()) {
                if (null != mpLimit.getSeriesParentId()) {
                    // The parent id may be added more than once here; seriesMap is a set per
                    // parent, so children are not repeated.
                    seriesIdList.add(mpLimit.getSeriesParentId());
                    if (!seriesMap.containsKey(mpLimit.getSeriesParentId())) {
                        seriesMap.put(mpLimit.getSeriesParentId(), Sets.newHashSet());
                    }
                    seriesMap.get(mpLimit.getSeriesParentId()).add(mpLimit.getMpId());
                }
            } else {
                // 非系列商品
                buildPromotionLimitInfo(mpLimit.getMpId(), mpLimit, limitMap);
            }
        }

        // 系列商品
        if (MapUtils.isNotEmpty(seriesMap)) {
            // This second lookup uses the parent ids with the same valid promotions. Each parent
            // row found is applied to all of its children through buildPromotionLimitInfo.
            List<PromotionMpLimitDTO> promotionMpLimitDtoList = getPromotionStockLimitInfo(frontPromotionType, effActivityIds, seriesIdList);
            if (Collections3.isNotEmpty(promotionMpLimitDtoList)) {
                for (PromotionMpLimitDTO limitDTO : promotionMpLimitDtoList) {
                    // Rows for products that are not series parents are skipped, because only
                    // child ids are output keys.
                    if (!seriesMap.containsKey(limitDTO.getMpId())) {
                        continue;
                    }
                    for (Long mpId : seriesMap.get(limitDTO.getMpId())) {
                        buildPromotionLimitInfo(mpId, limitDTO, limitMap);
                    }
                }
            }
        }
        result.setLimitMap(limitMap);
        return result;
    }

}
