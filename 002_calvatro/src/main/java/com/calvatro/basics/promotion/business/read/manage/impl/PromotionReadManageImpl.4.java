package com.calvatro.basics.promotion.business.read.manage.impl;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.CommonInputDTO;
import com.calvatro.back.mkt.model.dto.result.MktThemeConfigPlainDto;
import com.calvatro.back.remote.product.ProductPriceRemoteService;
import com.calvatro.basics.common.model.input.BaseInputDTO;
import com.calvatro.basics.common.model.vo.MerchantProductPriceChannelVO;
import com.calvatro.basics.common.util.ChannelUtils;
import com.calvatro.basics.coupon.business.read.manage.CouponThemeReadManage;
import com.calvatro.basics.dao.promotion.ActivityScheduleDAO;
import com.calvatro.basics.dao.promotion.ActivityScheduleRefDAO;
import com.calvatro.basics.dao.promotion.PromotionDAO;
import com.calvatro.basics.internal.model.dto.input.InternalPurchaseMpIdsInputDto;
import com.calvatro.basics.internal.model.dto.output.InternalPurchaseOutputDto;
import com.calvatro.basics.internalpurchase.business.read.manage.InternalPurchaseMemberReadManage;
import com.calvatro.basics.mkt.business.read.manage.MktThemeConfigReadManage;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPO;
import com.calvatro.basics.promotion.business.read.manage.PromotionReadManage;
import com.calvatro.basics.promotion.business.read.manage.PromotionSkuReadManage;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.promotion.model.dict.SecondKillConstant;
import com.calvatro.basics.promotion.model.dto.input.PromotionInfoInputDTO;
import com.calvatro.basics.promotion.model.dto.result.PromotionResultDTO;
import com.calvatro.basics.promotion.model.po.ActivitySchedulePO;
import com.calvatro.basics.promotion.model.po.ActivitySchedulePOExample;
import com.calvatro.basics.promotion.model.po.ActivityScheduleRefPO;
import com.calvatro.basics.promotion.model.po.ActivityScheduleRefPOExample;
import com.calvatro.basics.promotion.model.po.PromotionGiftItemPOExample;
import com.calvatro.basics.promotion.model.po.PromotionLimitPO;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.po.PromotionPOExample;
import com.calvatro.basics.promotion.model.po.PromotionRulePO;
import com.calvatro.basics.promotion.model.vo.CategoryVO;
import com.calvatro.basics.promotion.model.vo.MerchantProductVO;
import com.calvatro.basics.promotion.model.vo.PromotionGiftItemQueryVO;
import com.calvatro.basics.promotion.model.vo.PromotionPMVO;
import com.calvatro.basics.promotion.model.vo.SecondKillInputVO;
import com.calvatro.basics.remote.product.StockRemoteService;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.page.PageResult;
import com.calvatro.user.client.api.UserContainer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import ody.soa.ouser.response.UUserBlackServiceResponse;
import ody.soa.promotion.request.UserInfoDTO;
import ody.soa.util.CommonConstant;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("promotionReadManage")
public class PromotionReadManageImpl implements PromotionReadManage {
    @Resource
    private PromotionDAO promotionDaoRead;

    @Resource
    private ActivityScheduleRefDAO activityScheduleRefDAO;

    @Resource(name = "mktThemeConfigReadManage")
    private MktThemeConfigReadManage mktThemeConfigReadManage;

    @Resource
    private ActivityScheduleDAO activityScheduleDaoRead;

    @Resource(name = "promotionReadManage")
    private PromotionReadManage promotionReadManage;

    @Resource
    private StockRemoteService stockRemoteService;

    @Resource(name = "promotionSkuReadManage")
    private PromotionSkuReadManage promotionSkuReadManage;

    @Autowired
    private PromotionDAO promotionDAO;

    @Autowired
    private CouponThemeReadManage couponThemeReadManage;

    @Resource
    private InternalPurchaseMemberReadManage internalPurchaseMemberReadManage;

    @Resource
    private ProductPriceRemoteService productPriceRemoteService;

    //拼接查询条件
    private PromotionGiftItemPOExample.Criteria getQueryCondition(PromotionGiftItemPOExample promotionGiftItemExample , PromotionGiftItemQueryVO promotionGiftItemQueryVO){

        PromotionGiftItemPOExample.Criteria criteria = promotionGiftItemExample.createCriteria();
        
        Long promotionId = promotionGiftItemQueryVO.getPromotionId();
        if(promotionId != null){
             criteria.andPromotionIdEqualTo(promotionId);
        }
        
        Long promotionRuleId = promotionGiftItemQueryVO.getPromotionRuleId();
        if(promotionRuleId != null){
             criteria.andPromotionRuleIdEqualTo(promotionRuleId);
        }
        
        return criteria ;

    }

    @Override
    public PageResult<PromotionResultDTO> getPromotionInfoList(CommonInputDTO<PromotionInfoInputDTO> commonInputDTO) {
        PageResult<PromotionResultDTO> pageResult = new PageResult<>();
        PromotionInfoInputDTO inputDTO = commonInputDTO.getData();
        if (inputDTO == null || com.calvatro.back.common.business.utils.Collections3.isEmpty(inputDTO.getPromotionIds())) {
            pageResult.setTotal(0);
            return pageResult;
        }
        List<PromotionResultDTO> promotionResultDtoList = new ArrayList<>();
        PromotionPOExample promotionExample = new PromotionPOExample();
        PromotionPOExample.Criteria promotionCriteria = promotionExample.createCriteria();
        promotionCriteria.andIdIn(inputDTO.getPromotionIds()).andCompanyIdEqualTo(SystemContext.getCompanyId());
        if(inputDTO.getItemsPerPage() == 0){
            promotionExample.setOffset(inputDTO.getStartItem());
            promotionExample.setRows(200);
        }else{
            promotionExample.setOffset(inputDTO.getStartItem());
            promotionExample.setRows(inputDTO.getItemsPerPage());
        }
        int total = promotionDaoRead.countByExample(promotionExample);
        List<PromotionPO> promotionList = promotionDaoRead.selectByExample(promotionExample);
        pageResult.setTotal(total);
        if (total != 0 && com.calvatro.back.common.business.utils.Collections3.isNotEmpty(promotionList)) {
            for (PromotionPO promotionPo : promotionList) {
                PromotionResultDTO promotionResultDTO = new PromotionResultDTO();
                promotionResultDTO.setPromotionId(promotionPo.getId());
                promotionResultDTO.setPromTitle(promotionPo.getPromTitle());
                promotionResultDtoList.add(promotionResultDTO);
            }
        }
        pageResult.setListObj(promotionResultDtoList);
        return pageResult;
    }


    @Override
    public PageResult<PromotionPMVO> querySecondKillList(SecondKillInputVO inputVo) {

        if (null == inputVo.getCategoryId()) {
            inputVo.setCategoryId(0L);
        }
        if (0 == inputVo.getItemsPerPage()) {
            inputVo.setItemsPerPage(SecondKillConstant.DEFAULT_PAGE_SIZE);
        }
        if (0 == inputVo.getCurrentPage()) {
            inputVo.setCurrentPage(SecondKillConstant.DEFAULT_PAGE_NO);
        }
        if (null != inputVo.getPromotionProductCount()) {
            inputVo.setItemsPerPage(inputVo.getPromotionProductCount().intValue());
        }
        if (PromotionDict.KILL_TYPE_STORE.equals(inputVo.getKillType()) && inputVo.getStoreId() == null) {
            throw OdyExceptionFactory.businessException("050036");
        }
        UserInfoDTO userInfo = inputVo.getUserInfoDTO();
        // 构建返回结果
        PageResult<PromotionPMVO> pageResult = new PageResult();
        Long userId = null;
        if (UserContainer.isLogin()) {
            userId = UserContainer.getUserInfo().getUserId();
        }
        Long companyId = (Long) ObjectUtils.defaultIfNull(SystemContext.getCompanyId(), 2915L);
        // 判断用户是否在黑名单
        if (userInfo != null) {
            if (userInfo.getLimitActivity() != null && userInfo.getLimitActivity().intValue() == 1) {
                return pageResult;
            }
        } else {
            UUserBlackServiceResponse uUserBlack = couponThemeReadManage.isUUserBlack(userId);
            if (uUserBlack != null && uUserBlack.getLimitActivity() != null && uUserBlack.getLimitActivity().intValue() == 1) {
                return pageResult;
            }
        }
        String channelCode = inputVo.getChannelCode();
        if (StringUtils.isEmpty(channelCode)) {
            channelCode = ChannelUtils.getChannelCode();
        }

        //判断用户群组
        Integer userType;
        if (userInfo != null) {
            userType = (Integer) ObjectUtils.defaultIfNull(userInfo.getUserScope(), 1);
        } else {
            userType = mktThemeConfigReadManage.getUserScopeType(userId, companyId);
        }
        List<Long> skuPromotionIdList = new ArrayList<>(inputVo.getPromotionIds());
        // 查询配置项
        Map<Long,MktThemeConfigPlainDto> map = mktThemeConfigReadManage.queryMktThemeConfigList(2,
                skuPromotionIdList, CommonConstant.COMPANY_ID);
        for(Map.Entry<Long,MktThemeConfigPlainDto> entry: map.entrySet()){
            MktThemeConfigPlainDto obj =entry.getValue();

            Set<Integer> userScopeList = obj.getUserScopes();
            Set<String> terminalIds = obj.getTerminalIds();

            //会员类型和会员等级
            Set<String> memberTypes = obj.getMemberTypes();
            Set<String> memberLevels = obj.getMemberLevels();
            Set<String> internalPurchases = obj.getInternalPurchases();

            //渠道
            Set<String> channelCodes = obj.getChannelCodes();
            // 用户群组
            if (userType != null && (userScopeList == null || userScopeList.isEmpty() ||
                    !userScopeList.contains(userType))) {
                return pageResult;
            }
            // 平台
            if (inputVo.getPlatformId() != null && (CollectionUtils.isEmpty(terminalIds) ||
                    !terminalIds.contains(inputVo.getPlatformId().toString()))) {
                return pageResult;
            }
            //会员类型
            if (userInfo != null && userInfo.getMemberType() != null && (CollectionUtils.isEmpty(memberTypes) ||
                    !memberTypes.contains(userInfo.getMemberType().toString()))) {
                return pageResult;
            }
            //会员等级
            if (userInfo != null && userInfo.getMemberLevelId() != null && (CollectionUtils.isEmpty(memberLevels) ||
                    !memberLevels.contains(userInfo.getMemberLevelId()))) {
                return pageResult;
            }
            //内购活动
            if (userInfo != null && userInfo.getPurchaseId() != null &&
                    !internalPurchases.contains(userInfo.getPurchaseId().toString())) {
                return pageResult;
            }
            //渠道code
            String[] channelCodesArray = channelCode.split(",");
            List<String> codeList = Arrays.stream(channelCodesArray).filter(channelCodes::contains).collect(Collectors.toList());
            if(CollectionUtils.isEmpty(codeList)){
                return pageResult;
            }
        }

        // 以下为所有的活动满足条件的情况
        List<Long> promotionIds = inputVo.getPromotionIds();

        List<PromotionPO> promotionList = getPromotionDetailByPromotionIdsWithCache(promotionIds, companyId);
        if (com.calvatro.back.common.business.utils.Collections3.isEmpty(promotionList)) {
            return pageResult;
        }
        Map<Long, PromotionPO> proIdAndPromotionMap = com.calvatro.back.common.business.utils.Collections3.extractToMap(promotionList, "id");
        // 查询类目信息
        Map<Long, List<CategoryVO>> promAndCateMap = Maps.newHashMap();
        if (PromotionDict.QUERY_CATEGORY_1.equals(inputVo.getCategoryType())) {
            promAndCateMap = queryCategoryListWithCache(promotionIds);
        }
        // 获取商品信息
        Long storeId = inputVo.getStoreId();
        PageResult temp = promotionSkuReadManage.getPromotionMpByPromotionIds(inputVo, storeId, channelCode);
        if (temp == null) {
            return pageResult;
        }
        List<MerchantProductVO> merchantProductAllList = temp.getListObj();
        if (com.calvatro.back.common.business.utils.Collections3.isEmpty(merchantProductAllList)) {
            return pageResult;
        }
        pageResult.setTotal(temp.getTotal());//商品数量
        List<PromotionPMVO> promotionPmVoList = Lists.newArrayList();
        List<Long> mpIdList = Lists.newArrayList();
        List<Long> mmpIdList = Lists.newArrayList();

        Map<Long, List<MerchantProductVO>> promotionAndProductMap = com.calvatro.back.common.business.utils.Collections3.partitionByProperty(merchantProductAllList, "promotionId");
        if ((PromotionDict.QUERY_SORT_TYPE_INDEX_1.equals(inputVo.getSortType())
                && com.calvatro.back.common.business.utils.Collections3.isEmpty(promotionIds)) || (null == inputVo.getSortType() && PromotionDict.WEB_PROMOTION_QUERY_TYPE_1.equals(inputVo.getPromotionType()))) {
            for (MerchantProductVO productVO : merchantProductAllList) {
                if (null == productVO) {
                    continue;
                }
                // 收集mpIds，用于查询库存信息
                mpIdList.add(productVO.getMpId());
                mmpIdList.add(productVO.getMmpId());

                PromotionPMVO pmvo = buildPromotionPmVo(proIdAndPromotionMap, promAndCateMap, productVO.getPromotionId());
                productVO.setStartTime(pmvo.getStartTime());
                pmvo.setMerchantProducts(Arrays.asList(productVO));
                promotionPmVoList.add(pmvo);

            }
            if (null == inputVo.getSortType()) {
                sortMerchantProductBySortAndPromPriceAndStartTime(promotionPmVoList);
            } else {
                sortMerchantProductBySortIndex(promotionPmVoList);
            }
        } else {
            for (Map.Entry<Long, List<MerchantProductVO>> entrySet : promotionAndProductMap.entrySet()) {
                PromotionPMVO pmvo = buildPromotionPmVo(proIdAndPromotionMap, promAndCateMap, entrySet.getKey());
                List<MerchantProductVO> promotionMpList = entrySet.getValue();// 活动对应商品信息
                if (com.calvatro.back.common.business.utils.Collections3.isEmpty(promotionMpList)) {
                    promotionPmVoList.add(pmvo);
                    continue;
                }
                //收集mpIds，用于查询库存信息
                for (MerchantProductVO mVo : promotionMpList) {
                    mpIdList.add(mVo.getMpId());
                    mmpIdList.add(mVo.getMmpId());
                }
                pmvo.setMerchantProducts(promotionMpList);
                promotionPmVoList.add(pmvo);
            }
        }

        List<PromotionRulePO> promotionRuleList = null;
        if (Integer.valueOf(17).equals(inputVo.getPromotionType())) {
            // 查询活动规则
            promotionRuleList = promotionReadManage.getPromotionRuleByPromotionIdsWithCache(promotionIds, SystemContext.getCompanyId());
            if (com.calvatro.back.common.business.utils.Collections3.isEmpty(promotionRuleList)) {
                // 未获取到规则信息
                pageResult.setTotal(0);
                return pageResult;
            }
        }
        // 查询活动限制信息
        Map<String, PromotionLimitPO> promotionLimitMap = queryPromotionLimitPoMap(promotionIds, mmpIdList, storeId);
        // 查询库存
        BaseInputDTO baseInputDTO = new BaseInputDTO();
        baseInputDTO.setChannelCode(channelCode);
        if (Integer.valueOf(PromotionDict.KILL_TYPE_STORE.intValue()).equals(inputVo.getKillType())) {
            baseInputDTO.setStoreId(storeId);
        }
        if (null != inputVo.getAreaCode()) {
            baseInputDTO.setAreaCode(Integer.valueOf(inputVo.getAreaCode().toString()));
        }
        Map<Long, Long> mpStockMap = stockRemoteService.getStockMapByMpIds(mpIdList, SystemContext.getCompanyId(),baseInputDTO);
        // 组装商品信息
        for (PromotionPMVO pmvo : promotionPmVoList) {
            if (com.calvatro.back.common.business.utils.Collections3.isEmpty(pmvo.getMerchantProducts())) {
                continue;
            }
            buildMerchantProductStockAndStatus(pmvo.getMerchantProducts(), pmvo, promotionLimitMap, mpStockMap, promotionRuleList, inputVo.getKillType());

            Map<Long, BigDecimal> internalPriceMap = new HashMap<>();
            if (pmvo.getStatus() == 1) {
                //内购价
                List<Long> mpList = pmvo.getMerchantProducts().stream().map(MerchantProductVO::getMpId).collect(Collectors.toList());
                CommonInputDTO<InternalPurchaseMpIdsInputDto> inputDTO = new CommonInputDTO<>();
                InternalPurchaseMpIdsInputDto internalPurchaseRuleInputDto = new InternalPurchaseMpIdsInputDto();
                internalPurchaseRuleInputDto.setUserId(userId);
                internalPurchaseRuleInputDto.setMpIds(mpList);
                internalPurchaseRuleInputDto.setPlatform(inputVo.getPlatformId());
                internalPurchaseRuleInputDto.setChannelCode(inputVo.getChannelCode());
                Optional.ofNullable(userInfo).ifPresent(p -> internalPurchaseRuleInputDto.setPurchaseId(p.getPurchaseId()));
                inputDTO.setData(internalPurchaseRuleInputDto);
                List<InternalPurchaseOutputDto> internalPurchaseOutputDtos = internalPurchaseMemberReadManage.getInternalPurchaseByMpIds(inputDTO);
                List<MerchantProductPriceChannelVO> merchantProductPriceChannelVOList = productPriceRemoteService.getPriceByChannelCode(mpList, Integer.valueOf(3));
                Map<Long, MerchantProductPriceChannelVO> priecrMap = merchantProductPriceChannelVOList.stream().collect(Collectors.toMap(MerchantProductPriceChannelVO::getId, Function.identity(), (o1, o2) -> o1));
                if (internalPurchaseOutputDtos != null && internalPurchaseOutputDtos.size() > 0) {
                    internalPurchaseOutputDtos.stream().filter(InternalPurchaseOutputDto::getIsInternalPurchase).forEach(p -> {
                        MerchantProductPriceChannelVO merchantProductPriceChannelVO = priecrMap.get(p.getMpId());
                        if (merchantProductPriceChannelVO != null) {
                            BigDecimal internalPrice = getIntenalPrice(p.getSpecifiedPrice(), merchantProductPriceChannelVO.getSalePriceWithTax(), p.getPurchaseDiscount(), p.getLessGross(), merchantProductPriceChannelVO.getPurchasePriceWithTax());
                            internalPriceMap.put(p.getMpId(), internalPrice);
                        }
                    });
                }
            }
            pmvo.getMerchantProducts().forEach(p -> {
                BigDecimal bigDecimal = internalPriceMap.get(p.getMpId());
                Boolean isInternalPurchase = bigDecimal != null;
                p.setInternalPurchase(isInternalPurchase);
                p.setInternalPrice(bigDecimal);
            });
        }



        pageResult.setListObj(promotionPmVoList);
        return pageResult;
    }

    /**
     * 判断当前时间加上预热小时数是否仍早于日程对应活动的开始时间
     */
    private boolean processSchPreheating(Map<Long, MktThemeConfigPO> map, PromotionPO po) {
        Date refData = getRefData(po.getId());
        if (refData == null) {
            return false;
        }
        MktThemeConfigPO mktThemeConfig = map.get(po.getId());
        String plainTimeStr = mktThemeConfig == null || mktThemeConfig.getValue() == null ? "0" : mktThemeConfig.getValue();
        int schPreheatingNum = Integer.parseInt(plainTimeStr);
        Date newDate = addDate(new Date(), schPreheatingNum);
        return newDate.compareTo(refData) < 0;
    }

    /**
     * 通过活动Id获取日程关联活动的开始时间
     */
    private Date getRefData(Long promotionIds) {
        ActivityScheduleRefPOExample poExample = new ActivityScheduleRefPOExample();
        ActivityScheduleRefPOExample.Criteria criteria = poExample.createCriteria();
        criteria.andRefThemeEqualTo(promotionIds);


        List<ActivityScheduleRefPO> refPos = activityScheduleRefDAO.selectByExample(poExample);
        if (CollectionUtils.isEmpty(refPos)) {
            return null;
        }

        List<Long> longList = refPos.stream().map(ActivityScheduleRefPO::getActivityScheduleId).collect(Collectors.toList());

        ActivitySchedulePOExample example = new ActivitySchedulePOExample();
        ActivitySchedulePOExample.Criteria criteria11 = example.createCriteria();
        criteria11.andIdIn(longList);
        List<ActivitySchedulePO> activitySchedulePos = activityScheduleDaoRead.selectByExample(example);
        if (CollectionUtils.isEmpty(activitySchedulePos)) {
            return null;
        }
        List<Long> refs = activitySchedulePos.stream().distinct().map(ActivitySchedulePO::getRefThemeId).collect(Collectors.toList());
        PromotionPOExample promotionPOExample = new PromotionPOExample();
        PromotionPOExample.Criteria criteria21 = promotionPOExample.createCriteria();
        criteria21.andIdIn(refs);

        List<PromotionPO> promotionPos = promotionDAO.selectByExample(promotionPOExample);
        if (CollectionUtils.isEmpty(promotionPos)) {
            return null;
        }
        return promotionPos.get(0).getStartTime();
    }

    /**
     * 增加指定小时
     */
    public Date addDate(Date date, int hour) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.HOUR, hour);
        return cal.getTime();
    }
}
