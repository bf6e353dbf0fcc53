package com.calvatro.basics.coupon.business.read.manage.impl;
import com.google.common.collect.Lists;
import com.calvatro.back.CommonInputDTO;
import com.calvatro.back.common.business.utils.Collections3;
import com.calvatro.back.mkt.model.dto.result.MktThemeConfigPlainDto;
import com.calvatro.back.osc.OscPageInfoManage;
import com.calvatro.basics.common.model.facade.user.dto.UserIdentityInfoOutputDTO;
import com.calvatro.basics.coupon.business.read.manage.PromotionSearchPageManage1;
import com.calvatro.basics.cut.business.read.manage.CutPriceMpReadManage;
import com.calvatro.basics.cut.model.vo.CutPriceSingleOutputVO;
import com.calvatro.basics.mkt.business.read.manage.MktThemeConfigReadManage;
import com.calvatro.basics.mkt.model.vo.MktFilterConditionVO;
import com.calvatro.basics.patchgroupon.business.read.manage.PatchGrouponReadManage;
import com.calvatro.basics.patchgroupon.model.dto.output.PatchGrouponSingleOutputDTO;
import com.calvatro.basics.promotion.business.read.manage.PromotionReadManage;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.promotion.model.dto.input.MPPromotionInputDTO;
import com.calvatro.basics.promotion.model.dto.input.MPPromotionListInputDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionSkuInputDTO;
import com.calvatro.basics.promotion.model.dto.output.MPPromotionListOutputDTO;
import com.calvatro.basics.promotion.model.dto.output.MPPromotionOutputDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionDTO;
import com.calvatro.basics.promotion.model.po.PromotionGiftItemPO;
import com.calvatro.basics.promotion.model.po.PromotionLimitPO;
import com.calvatro.basics.promotion.model.po.PromotionLimitRulePO;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.po.PromotionRulePO;
import com.calvatro.basics.promotion.model.po.PromotionScopeRecordPO;
import com.calvatro.basics.promotion.model.po.ext.PromotionSkuPOExt;
import com.calvatro.basics.promotion.model.vo.PromotionMpLimitVO;
import com.calvatro.basics.promotion.model.vo.PromotionRuleAndLimitVo;
import com.calvatro.basics.remote.common.PageConfigRemoteService;
import com.calvatro.basics.remote.user.UserRemoteService;
import com.calvatro.basics.utils.I18nUtils;
import com.calvatro.common.utils.log.LogUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("promotionSearchPageManage1")
public class PromotionSearchPageManageImpl implements PromotionSearchPageManage1 {
    Logger logger = LogUtils.getLogger(getClass());

    @Resource(name = "pageConfigRemoteService")
    private PageConfigRemoteService pageConfigRemoteService;

    @Autowired
    private OscPageInfoManage oscPageInfoManage;

    @Resource(name = "mktThemeConfigReadManage")
    private MktThemeConfigReadManage mktThemeConfigReadManage;

    @Resource
    private PromotionReadManage promotionReadManage;

    @Resource(name = "patchGrouponReadManage")
    private PatchGrouponReadManage patchGrouponReadManage;

    @Autowired
    private CutPriceMpReadManage cutPriceMpReadManage;
    @Autowired
    private UserRemoteService userRemoteService;

    @Override
    public MPPromotionListOutputDTO batchGetMpPromotionList(CommonInputDTO<MPPromotionListInputDTO> commonInputDTO) {
        MPPromotionListOutputDTO mpPromotionListOutputDTO = new MPPromotionListOutputDTO();
        Map<Long, MPPromotionOutputDTO> mpPromotionMapOutput = new HashMap<Long, MPPromotionOutputDTO>();
        Long companyId = commonInputDTO.getCompanyId();
        MPPromotionListInputDTO mpPromotionInputDTO = commonInputDTO.getData();
        Long userId = mpPromotionInputDTO.getUserId();
        String channelCode = mpPromotionInputDTO.getChannelCode();
        commonInputDTO.getMerchantId();
        Integer platform = mpPromotionInputDTO.getPlatform();
        boolean baseInfoFlag = mpPromotionInputDTO.isBaseInfoFlag();
        List<MPPromotionInputDTO> mpPromotionListInput = mpPromotionInputDTO.getMpPromotionListInput();
        List<Long> mpIdList = new ArrayList<Long>();
        // Keeps the order of first appearance and drops duplicate mpIds; contains() on a list
        // makes this quadratic in the input size.
        for (MPPromotionInputDTO dto : mpPromotionListInput) {
            Long mpId = dto.getMpId();
            if (!mpIdList.contains(mpId)) {
                mpIdList.add(mpId);
            }
        }
        // An input with no products returns an empty result before any remote call is made.
        if (Collections3.isEmpty(mpIdList)) {
            return mpPromotionListOutputDTO;
        }
        // 加载促销类型对应的图标配置
        Map<String, Map<String, String>> promotionTypeDetailConfig = pageConfigRemoteService.loadPromotionTypeDetailConfig();

        // Group-buy results are written first and bargain results are appended to the same per-mp
        // entry, so an mp with both ends up with the group-buy promotion before the bargain one.
        if (mpPromotionInputDTO.isPatchAndCutFlag()) {
            //拼团促销
            List<PatchGrouponSingleOutputDTO> patchMps = null;
            // The Set keeps only the first group-buy row per mpId; later activities for the same
            // mp are dropped.
            if (Collections3.isNotEmpty(patchMps = patchGrouponReadManage.mpDetailPatchGrouponWithCache(mpIdList, companyId))) {
                Set<Long> mpIdSet = new HashSet<>();
                for (PatchGrouponSingleOutputDTO mpPo : patchMps) {
                    if (mpIdSet.add(mpPo.getMpId())){
                        MPPromotionOutputDTO outputDTO =  new MPPromotionOutputDTO();
                        List<PromotionDTO> promotionList = new ArrayList<>();

                        PromotionDTO promDTO = null;
                        // Prices are rounded half-up to two decimals, for example 12.345 becomes
                        // 12.35, and a null price is shown as 0.
                        BigDecimal promPrice = mpPo.getGrouponPrice() == null ? BigDecimal.ZERO : mpPo.getGrouponPrice().setScale(2, BigDecimal.ROUND_HALF_UP);
                        promDTO = new PromotionDTO();
                        promDTO.setPromotionId(mpPo.getActivityId());
                        promDTO.setPromPrice(promPrice);
                        promDTO.setFrontPromotionType(mpPo.getFrontPromotionType());
                        promDTO.setContentType(mpPo.getFrontPromotionType());
                        promDTO.setDescriptions(String.format(I18nUtils.getI18n("拼团价:￥%s"), promPrice));
                        promDTO.setStartTime(mpPo.getStartTime());
                        promDTO.setEndTime(mpPo.getEndTime());
                        //设置icon
                        String key = String.valueOf("2000-");
                        // A missing icon configuration only logs; the promotion is still returned,
                        // just without icon or colour fields.
                        Map<String, String> configInst = promotionTypeDetailConfig.get(key);
                        if (configInst != null) {
                            promDTO.setIconText(configInst.get("iconText"));
                            promDTO.setIconUrl(configInst.get("iconUrl"));
                            promDTO.setIconWeight(configInst.get("iconWeight"));
                            promDTO.setBgColor(configInst.get("bc"));
                            promDTO.setFontColor(configInst.get("fc"));
                        } else {
                            logger.info("拼团未找到对应的类型详细信息配置 - id:{}, promotion type:{}", mpPo.getActivityId(), mpPo.getFrontPromotionType());
                        }

                        promotionList.add(promDTO);

                        outputDTO.setPromotionList(promotionList);
                        outputDTO.setMpId(mpPo.getMpId());
                        mpPromotionMapOutput.put(mpPo.getMpId(), outputDTO);
                    }
                }
                //封装数据
                mpPromotionListOutputDTO.setMpPromotionMapOutput(mpPromotionMapOutput);
            }

            //砍价促销
            List<CutPriceSingleOutputVO> cutMps = null;
            if (Collections3.isNotEmpty(cutMps = cutPriceMpReadManage.mpDetailCutPriceMpListWithCache(mpIdList, companyId))) {
                Set<Long> mpIdSet = new HashSet<>();
                for (CutPriceSingleOutputVO mpPo : cutMps) {
                    if (mpIdSet.add(mpPo.getMpId())){
                        // Reuses the entry created by the group-buy step when there is one, so the
                        // map holds at most one output per mpId.
                        MPPromotionOutputDTO outputDTO = mpPromotionMapOutput.get(mpPo.getMpId());
                        if (null == outputDTO) {
                            outputDTO = new MPPromotionOutputDTO();
                        }
                        List<PromotionDTO> promotionList = outputDTO.getPromotionList();
                        if (null == promotionList) {
                            promotionList = new ArrayList<>();
                        }

                        PromotionDTO promDTO = new PromotionDTO();
                        BigDecimal promPrice = mpPo.getEndPrice() == null ? BigDecimal.ZERO : mpPo.getEndPrice().setScale(2, BigDecimal.ROUND_HALF_UP);
                        promDTO.setPromotionId(mpPo.getId());

                        promDTO.setPromPrice(promPrice);
                        //砍价起始价
                        promDTO.setStartPrice(mpPo.getStartPrice() == null ? BigDecimal.ZERO : mpPo.getStartPrice().setScale(2, BigDecimal.ROUND_HALF_UP));

                        promDTO.setFrontPromotionType(mpPo.getFrontPromotionType());
                        promDTO.setContentType(mpPo.getFrontPromotionType());
                        promDTO.setDescriptions(String.format(I18nUtils.getI18n("最低可砍至:￥%s"), promPrice));
                        promDTO.setStartTime(mpPo.getStartTime());
                        promDTO.setEndTime(mpPo.getEndTime());
                        //设置icon
                        String key = String.valueOf("3001-");
                        Map<String, String> configInst = promotionTypeDetailConfig.get(key);
                        if (configInst != null) {
                            promDTO.setIconText(configInst.get("iconText"));
                            promDTO.setIconUrl(configInst.get("iconUrl"));
                            promDTO.setIconWeight(configInst.get("iconWeight"));
                            promDTO.setBgColor(configInst.get("bc"));
                            promDTO.setFontColor(configInst.get("fc"));
                        } else {
                            logger.info("砍价未找到对应的类型详细信息配置 - id:{}, promotion type:{}", mpPo.getId(), mpPo.getFrontPromotionType());
                        }

                        promotionList.add(promDTO);

                        outputDTO.setPromotionList(promotionList);
                        outputDTO.setMpId(mpPo.getMpId());
                        mpPromotionMapOutput.put(mpPo.getMpId(), outputDTO);
                    }
                }
                //封装数据
                mpPromotionListOutputDTO.setMpPromotionMapOutput(mpPromotionMapOutput);
            }
        }


        PromotionSkuInputDTO skuInputDTO = new PromotionSkuInputDTO();
        skuInputDTO.setMpIds(mpIdList);
        skuInputDTO.setCompanyId(companyId);
        skuInputDTO.setCurrentTime(new Date());
        // Only available promotion-sku rows with status 4 that are active at the current time are
        // requested; the channel filter is added only when a channel code is given.
        skuInputDTO.setIsAvailable(1);
        skuInputDTO.setStatus(4);
        if (mpPromotionInputDTO.getChannelCode() != null) {
            skuInputDTO.setChannelCode(mpPromotionInputDTO.getChannelCode());
        }

        //获取关联mp的促销活动信息
        List<PromotionSkuPOExt> promotionSkuListAll = promotionReadManage.getPromotionSkuWithCache(skuInputDTO, PromotionDict.PROMOTION_SKU_CACHE_TYPE_1,
                companyId);
        // Returning here still keeps any group-buy or bargain data already set on the output.
        if (Collections3.isEmpty(promotionSkuListAll)) {
            return mpPromotionListOutputDTO;
        }

        //按照promotionSku的startTime进行排序
        Collections.sort(promotionSkuListAll, new Comparator() {
            public int compareByStartTime(
                    PromotionSkuPOExt o1, PromotionSkuPOExt o2) {
                if(o1.getStartTime() !=null && o2.getStartTime() !=null){
                    return o1.getStartTime().compareTo(o2.getStartTime());
                }
                return 0;
            }

            @Override
            public int compare(Object o, Object o1) {
                return compareByStartTime((PromotionSkuPOExt) o, (PromotionSkuPOExt) o1);
            }
        });
        List<PromotionSkuPOExt> promotionSkuList = new ArrayList<PromotionSkuPOExt>();

        //防止促销id和mpid多个重复促销数据
        Set<String> ruleSet = new HashSet<>();
        //主题管理用
        List<Long> skuPromotionIdList = new ArrayList<Long>();

        // 未开始的秒杀不参与后续计算，仅在没有已开始的秒杀时做预热展示
        PromotionSkuPOExt secondSkillSku = null;
        Boolean effectiveSkillFlag = false;
        Date currentDate = new Date();
        // Entries arrive sorted by start time, so the first not-yet-started 1012 entry kept for
        // preheat is the earliest one, and for each promotion-mpId pair only the first occurrence
        // survives.
        for (PromotionSkuPOExt ext : promotionSkuListAll) {
            PromotionSkuPOExt sku = ext;
            if (null == sku.getPromotionId() || null == sku.getMpId()) {
                //跳过缺少促销id或mpId的数据
                continue;
            }
            String key = sku.getPromotionId() + "_" + sku.getMpId();
            if (ruleSet.contains(key)) {
                continue;
            } else {
                //已开始的秒杀
                if (Integer.valueOf(1012).equals(sku.getFrontPromotionType()) && currentDate.after(sku.getStartTime())) {
                    effectiveSkillFlag = true;
                }

                // A not-yet-started 1012 entry is left out of ruleSet, so a later duplicate of the
                // same pair can still be considered; it never reaches promotionSkuList or
                // skuPromotionIdList.
                if (Integer.valueOf(1012).equals(sku.getFrontPromotionType()) && currentDate.before(sku.getStartTime())) {
                    if (secondSkillSku == null) {
                        secondSkillSku = sku;
                    }
                    continue;
                } else {
                    ruleSet.add(key);
                    promotionSkuList.add(sku);
                    if (!skuPromotionIdList.contains(sku.getPromotionId())) {
                        skuPromotionIdList.add(sku.getPromotionId());
                    }
                }

            }
        }
        //没有已开始的秒杀时，展示未开始秒杀的预热信息
        if (secondSkillSku != null && !effectiveSkillFlag) {
            addSeckillPreheat(secondSkillSku, currentDate, mpPromotionListOutputDTO, promotionTypeDetailConfig);
        }

        // Reached when every row was skipped or was a not-yet-started 1012 entry; any preheat
        // already added is kept in the returned output.
        if (Collections3.isEmpty(skuPromotionIdList)) {
            return mpPromotionListOutputDTO;
        }
        Integer userType = new  Integer(0);
        //获取sku促销id的范围列表
        Map<Long, MktThemeConfigPlainDto> map = mktThemeConfigReadManage.queryMktThemeConfigList(2, skuPromotionIdList, companyId);
        // 获取用户范围类型
        userType = mktThemeConfigReadManage.getUserScopeType(userId, companyId);
        //筛选出有效的促销活动列表
        if (map.isEmpty()) {
            return mpPromotionListOutputDTO;
        }
        UserIdentityInfoOutputDTO userIdentityInfoOutputDTO=userRemoteService.getUserInfoByUserId(userId);
        MktFilterConditionVO mktFilterConditionVO = new MktFilterConditionVO();
        mktFilterConditionVO.setCompanyId(companyId);
        mktFilterConditionVO.setUserId(userId);
        mktFilterConditionVO.setSkuPromotionIdList(skuPromotionIdList);
        mktFilterConditionVO.setPlatform(platform);
        mktFilterConditionVO.setUserScope(userType);
        mktFilterConditionVO.setUserIdentityInfoOutputDTO(userIdentityInfoOutputDTO);
        // The promotion id list is replaced by the filtered one, so later detail loading uses only
        // ids that passed the theme, platform, user scope and identity filter.
        skuPromotionIdList = mktThemeConfigReadManage.filterSkuPromotionIdList(mktFilterConditionVO,map);

        // 获取促销活动详情
        List<PromotionPO> promotionListAll = promotionReadManage.getPromotionDetailByPromotionIdsWithCache(skuPromotionIdList, companyId);
        if (Collections3.isEmpty(promotionListAll)) {
            return mpPromotionListOutputDTO;
        }
        List<PromotionPO> promotionList = new ArrayList<>();
        //屏蔽类型16的活动，收集类型15活动的商家和店铺
        List<Long> packagePromotionIds = new ArrayList<Long>();
        Long packageMerchantId = null;
        Long packageStoreId = null;
        // Type 16 promotions are skipped entirely; for type 15 the merchant and store of the last
        // matching sku row win, so with several matching rows the final one decides.
        for (PromotionPO promotionPo : promotionListAll) {
            if (16 == promotionPo.getPromType().intValue()) {
                continue;
            } else if (15 == promotionPo.getPromType().intValue()) {
                for (PromotionSkuPOExt sku : promotionSkuListAll) {
                    if (promotionPo.getId().equals(sku.getPromotionId())) {
                        packageMerchantId = sku.getMerchantId();
                        packageStoreId = sku.getStoreMerchantId();
                    }
                }
                packagePromotionIds.add(promotionPo.getId());
            }
            promotionList.add(promotionPo);
        }
        if (Collections3.isEmpty(promotionList)) {
            return mpPromotionListOutputDTO;
        }
        // Overwrites the caller's store id on the input object with the type 15 store, or with
        // null when there is no type 15 promotion; later building reads it from there.
        mpPromotionInputDTO.setStoreId(packageStoreId);
        // 获取促销活动规则
        List<Long> effectivePromotionIdList = Collections3.extractToList(promotionList, "id");

        if (Collections3.isEmpty(effectivePromotionIdList)) {
            return mpPromotionListOutputDTO;
        }
        List<PromotionRulePO> promotionRuleList = promotionReadManage.getPromotionRuleByPromotionIdsWithCache(effectivePromotionIdList, companyId);

        Map<Long, PromotionRulePO> ruleMap = Collections3.extractToMap(promotionRuleList, "promotionId");
        // 活动主table
        Map<Long, PromotionPO> promMap = Collections3.extractToMap(promotionList, "id");
        // 购买需求的促销信息
        List<PromotionSkuPOExt> filteredPromotionSkuList = null;
        // Without any rules there is nothing to choose between, so every kept sku row goes forward
        // unfiltered.
        if (Collections3.isEmpty(ruleMap)) {
            filteredPromotionSkuList = promotionSkuList;
        } else {
            Map<Long, List<PromotionSkuPOExt>> promotionSkuMap = Collections3.partitionByProperty(promotionSkuList, "mpId");
            Map<Long, List<PromotionSkuPOExt>> promotionMap = Collections3.partitionByProperty(promotionSkuList, "promotionId");
            filteredPromotionSkuList = selectPromotionSkusByMp(mpIdList, ruleMap, promMap, promotionSkuMap, promotionMap);
        }

        // Priority filtering always runs, after the per-mp selection, whichever branch was taken
        // above.
        filteredPromotionSkuList = filterByHighestPriority(filteredPromotionSkuList, promMap);
        //*********************加载促销赠品*******************************
        List<Long> limitIds = new ArrayList<>();//限量基础信息的promotionid
        List<String> promStoreIds = new ArrayList<>();//用作查询赠品活动的唯一标识Key
        List<Long> giftCouponlimitIds = new ArrayList<>();
        Set<Long> inputGiftStoreIds = new HashSet<>();
        for (PromotionPO promotion : promotionList) {
            if (effectivePromotionIdList.contains(promotion.getId())) {
                // Only content types 4, 5 and 14 carry gifts; gift type 1 means product gifts
                // keyed by promotion and store, gift type 2 means coupon gifts keyed by promotion.
                if (promotion.getContentType().equals(4)||promotion.getContentType().equals(5)
                        || promotion.getContentType().equals(14)) {
                    for (PromotionSkuPOExt sku : filteredPromotionSkuList) {
                        //商品赠品
                        if (promotion.getId().equals(sku.getPromotionId()) && Integer.valueOf(1).equals(promotion.getGiftType())) {
                            inputGiftStoreIds.add(sku.getStoreMerchantId());
                            limitIds.add(promotion.getId());
                            promStoreIds.add(promotion.getId() + "_" + sku.getStoreMerchantId());
                        }
                        //优惠券赠品
                        if (promotion.getId().equals(sku.getPromotionId()) && Integer.valueOf(2).equals(promotion.getGiftType())) {
                            giftCouponlimitIds.add(promotion.getId());
                        }
                    }
                }
            }
        }
        //获取有库存开关
        String checkStockOpen = oscPageInfoManage.getValue("chekcStockOpen");
        List<PromotionGiftItemPO> gifts = new ArrayList<>();
        //获取商品赠品
        if (!"0".equals(checkStockOpen) && Collections3.isNotEmpty(limitIds) && Collections3.isNotEmpty(inputGiftStoreIds)) {
            gifts = promotionReadManage.getPromotionGiftItemListWithCache(promStoreIds, companyId, channelCode,PromotionDict.PROMOTION_GIFT_CACHE_TYPE_STORE);
        }
        //如果是优惠券赠品，则提取其对应的赠品项
        List<PromotionGiftItemPO> couponGifts;
        // Coupon gifts are appended to the same list as product gifts, so limit lookup and later
        // building see both kinds.
        if (Collections3.isNotEmpty(giftCouponlimitIds) && Collections3.isNotEmpty(couponGifts = promotionReadManage.getGiftCouponByPromIdsWithCache(giftCouponlimitIds,companyId))) {
            gifts.addAll(couponGifts);
        }

        List<PromotionLimitPO> promotionLimitList = new ArrayList<>();
        //获取全网限量信息
        if (Collections3.isNotEmpty(limitIds)) {
            Long mils = System.currentTimeMillis();
            List<PromotionMpLimitVO> mpLimitVoList = toMpLimitVOs(gifts);
            promotionLimitList = promotionReadManage.getPromotionLimitList(limitIds, companyId, mpLimitVoList, mpPromotionInputDTO.getChannelCode());
            Long milsAfter = System.currentTimeMillis();
            if (logger.isInfoEnabled()) {
                logger.info("查询促销全网限量SQL耗时：" + (milsAfter - mils));
            }
        }
        //获取用户限购信息
        List<PromotionLimitRulePO> promotionLimitRuleList = null;
        // User purchase limits are queried for every kept sku row, not only the filtered ones;
        // when none exist the list stays null and later steps must accept null.
        if (Collections3.isNotEmpty(promotionSkuList)) {
            List<PromotionRuleAndLimitVo> ruleAndLimitVoList = new ArrayList<>();
            for (PromotionSkuPOExt skuPo : promotionSkuList) {
                PromotionRuleAndLimitVo ruleAndLimitVo = new PromotionRuleAndLimitVo();
                ruleAndLimitVo.setPromotionId(skuPo.getPromotionId());
                //有系列父商品时以其id作为限购关联id，否则用mpId
                Long limitRefId = skuPo.getSeriesParentId()!=null?skuPo.getSeriesParentId():skuPo.getMpId();
                ruleAndLimitVo.setLimitRef(limitRefId);
                ruleAndLimitVoList.add(ruleAndLimitVo);
            }
            promotionLimitRuleList = promotionReadManage.getPromotionLimitRuleWithCache(ruleAndLimitVoList);
        }
        List<PromotionScopeRecordPO> promotionScopeRecords = Lists.newArrayList();
        //组合购活动信息
        if (Collections3.isNotEmpty(packagePromotionIds) && mpIdList.size() == 1) {
            promotionScopeRecords = promotionReadManage.getPromotionScopeRecordByPromotionIdsWithCache(packagePromotionIds, companyId, packageMerchantId);
        }

        //将所有的活动信息加载到临时对象中去
        Map<String, Object> calcPromotionRulesMap = new HashMap<>();
        calcPromotionRulesMap.put("promotionTypeDetailConfig", promotionTypeDetailConfig);
        calcPromotionRulesMap.put("mpIdList", mpIdList);
        calcPromotionRulesMap.put("filteredPromotionSkuList", filteredPromotionSkuList);
        calcPromotionRulesMap.put("promotionList", promotionList);
        calcPromotionRulesMap.put("promotionRuleList", promotionRuleList);
        calcPromotionRulesMap.put("promotionLimitList", promotionLimitList);
        calcPromotionRulesMap.put("promotionLimitRuleList", promotionLimitRuleList);
        calcPromotionRulesMap.put("promotionScopeRecords", promotionScopeRecords);
        calcPromotionRulesMap.put("userIdentityInfoOutputDTO", userIdentityInfoOutputDTO);
        calcPromotionRulesMap.put("giftList", gifts);

        buildMpPromotionMap(mpPromotionMapOutput, calcPromotionRulesMap, userId, mpPromotionInputDTO, channelCode);


        //只需基础信息时的处理
        if (baseInfoFlag) {
            clearRuleLists(mpPromotionMapOutput);
        }
        mpPromotionListOutputDTO.setMpPromotionMapOutput(mpPromotionMapOutput);
        return mpPromotionListOutputDTO;
    }

}
