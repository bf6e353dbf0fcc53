package com.calvatro.basics.promotion.business.read.manage.impl;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calvatro.back.common.business.utils.Collections3;
import com.calvatro.back.mkt.model.dto.result.MktThemeConfigPlainDto;
import com.calvatro.basics.common.model.facade.product.dto.MerchantProductOutDTO;
import com.calvatro.basics.common.model.facade.stock.dto.MerchantProductStockDTO;
import com.calvatro.basics.promotion.business.read.manage.PromotionGiftReadManage;
import com.calvatro.basics.promotion.business.utils.FrontAddOnDescBuilder;
import com.calvatro.basics.promotion.model.dto.input.PromotionCartItem;
import com.calvatro.basics.promotion.model.dto.output.PromotionGiftOutputDTO;
import com.calvatro.basics.promotion.model.po.PromotionGiftItemPO;
import com.calvatro.basics.promotion.model.po.PromotionLimitRulePO;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.po.PromotionRulePO;
import com.calvatro.basics.promotion.model.po.ext.PromotionLimitExtPO;
import com.calvatro.basics.promotion.model.vo.PromotionGift4CartVO;
import com.calvatro.basics.promotion.model.vo.PromotionMerchant4CartVO;
import com.calvatro.basics.promotion.model.vo.PromotionRuleAndLimitVo;
import com.calvatro.basics.remote.common.PageConfigRemoteService;
import com.calvatro.common.utils.log.LogUtils;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("promotionGiftReadManage")
public class PromotionGiftReadManageImpl implements PromotionGiftReadManage {

    private Logger logger = LoggerFactory.getLogger(PromotionGiftReadManageImpl.class);

    @Resource(name = "pageConfigRemoteService")
    private PageConfigRemoteService pageConfigRemoteService;

    /*
     * 计算赠品可赠数量, key 赠品mpId, value 可赠数量
     */
    private Map<Long, Integer> getSingleGiftNum(PromotionRuleAndLimitVo promotionRuleAndLimitVo,
                                                PromotionMerchant4CartVO pCartVO,
                                                PromotionPO promotion,
                                                Map<Long, MerchantProductStockDTO> mpStockByGiftMap,
                                                List<PromotionGiftItemPO> promotionGiftItemList) {
        Map<Long, Integer> giftMpId2RuleNumMap = new HashMap<>();
        // 1.先算规则的赠品数量
        for (PromotionCartItem mainPromotionCartItem : pCartVO.getCartItemList()) {
            List<PromotionRulePO> promotionRuleList = promotionRuleAndLimitVo.getPromotionRuleList();
            if (Integer.valueOf(2).equals(promotion.getGiftRule())) {// 多份的费满
                PromotionRulePO promotionRulePO = promotionRuleList.get(0);
                Long conditionValue = promotionRulePO.getConditionValue();// 购买 conditionValue 件
                Integer contentValue = promotionRulePO.getContentValue(); // 赠送 contentValue 件
                // 按多份赠上限限制倍数
                int giftMulti = (int) (mainPromotionCartItem.getNum() / conditionValue);
                giftMulti = getCanSaleCount(giftMulti, promotion.getGiftLimit4Multy());
                // 可赠送数量
                giftMpId2RuleNumMap.put(mainPromotionCartItem.getMpId(), (contentValue * giftMulti));
            }
            else if (Integer.valueOf(1).equals(promotion.getGiftRule())) { // 多级
                Collections.sort(promotionRuleList, new Comparator<PromotionRulePO>() {
                    @Override
                    public int compare(PromotionRulePO o1, PromotionRulePO o2) {
                        if (o1.getLevel() == null || o2.getLevel() == null) return 0;
                        return o1.getLevel().compareTo(o2.getLevel());
                    }
                });
                // 按等级升序第一个满足条件的规则
                PromotionRulePO matchPromotionRulePO = null;
                for (PromotionRulePO promotionRule : promotionRuleList) {
                    Long conditionValue = promotionRule.getConditionValue();
                    if (mainPromotionCartItem.getNum() >= conditionValue) {
                        matchPromotionRulePO = promotionRule;
                        break;
                    }
                }
                if (matchPromotionRulePO != null) {
                    giftMpId2RuleNumMap.put(mainPromotionCartItem.getMpId(), (matchPromotionRulePO.getContentValue()));
                }
            }
        }
        // 2.限购可赠数量
        Map<Long, Integer> giftMpId2LimitNumMap = new HashMap<>();
        List<PromotionLimitRulePO> limitRules = promotionRuleAndLimitVo.getLimitRuleMap();
        // 根据赠品序号分组
        Map<Long, PromotionLimitRulePO> limitRefLimitRuleMap = new HashMap<>();
        if (Collections3.isNotEmpty(limitRules)) {
            limitRefLimitRuleMap = Collections3.extractToMap(limitRules, "limitRef");
        }
        //查询所有渠道的限销信息
        Map<Long, List<PromotionLimitExtPO>> promotionLimitExtMap = promotionRuleAndLimitVo.getPromotionLimitExtMap();
        //按照giftRef分组
        Map<Long, PromotionGiftItemPO> mpId2PromotionGiftItemPoMap = Maps.newHashMap();
        if (Collections3.isNotEmpty(promotionGiftItemList)) {
            mpId2PromotionGiftItemPoMap = Collections3.extractToMap(promotionGiftItemList, "giftRef");
        }
        for (PromotionCartItem mainPromotionCartItem : pCartVO.getCartItemList()) {//赠品
            int count = 0;
            Long giftRef = mainPromotionCartItem.getMpId();
            PromotionLimitRulePO rule = limitRefLimitRuleMap.get(giftRef);
            // 没门槛
            if (rule == null || rule.getChannelMerchantLimit() == null || rule.getChannelMerchantLimit().equals(0) || (rule.getChannelStoreLimit() == null || rule.getChannelStoreLimit().equals(0))) {
                count = Integer.MAX_VALUE;
            } else {
                // 所有渠道信息为空，计算通用的
                if (promotionLimitExtMap == null) {
                    count = rule.getChannelStoreLimit();
                } else {
                    //查询所有渠道的限销信息
                    PromotionGiftItemPO promotionGiftItemPo = mpId2PromotionGiftItemPoMap.get(giftRef);
                    PromotionLimitExtPO limitExt = getPromotionLimitByMpAndRuleId(promotionLimitExtMap, promotionGiftItemPo, rule.getId());
                    //所有渠道的中limitExt返回的null，没有扩展数据，表示未执行过限销规则，可销售数与通用的一致
                    if (null == limitExt) {
                        count = rule.getChannelStoreLimit();
                    } else {
                        count = limitExt.getCanSaleNum();
                    }
                }
            }
            giftMpId2LimitNumMap.put(giftRef, count);
        }
        // 3.库存可赠数量
        Map<Long, Integer> giftMpId2StockNumMap = new HashMap<>();
        for (PromotionCartItem mainPromotionCartItem : pCartVO.getCartItemList()) {
            MerchantProductStockDTO merchantProductStockDTO = mpStockByGiftMap.get(mainPromotionCartItem.getMpId());
            if (merchantProductStockDTO == null) {
                continue;
            }
            int realStock = merchantProductStockDTO.getRealStockNum() != null ? merchantProductStockDTO.getRealStockNum().intValue() : 0;
            int realFrozenStock = merchantProductStockDTO.getRealFrozenStockNum() != null ? merchantProductStockDTO.getRealFrozenStockNum().intValue() : 0;
            int giftStock = realStock - realFrozenStock - mainPromotionCartItem.getNum();//减去主商品占用的数量
            giftMpId2StockNumMap.put(mainPromotionCartItem.getMpId(), giftStock);
        }

        Map<Long, Integer> singleGiftNumMap = Maps.newHashMap();
        // 根据规则，限购，库存 3个条件 算出是最终赠送数量
        for (PromotionCartItem mainPromotionCartItem : pCartVO.getCartItemList()) {// 任何需要赠品送的主商品
            Integer giftStock = giftMpId2StockNumMap.get(mainPromotionCartItem.getMpId());
            if (giftStock == null) {
                giftStock = 0;
            }
            Integer giftMpIdLimitNum = giftMpId2LimitNumMap.get(mainPromotionCartItem.getMpId());
            if (giftMpIdLimitNum == null) {
                giftMpIdLimitNum = 0;
            }
            Integer giftMpIdRuleNum = giftMpId2RuleNumMap.get(mainPromotionCartItem.getMpId());
            if (giftMpIdRuleNum == null) {
                giftMpIdRuleNum = 0;
            }
            // 库存或限购为0时该赠品不可赠
            int giftNum;
            if (giftStock == 0 || giftMpIdLimitNum == 0) {
                giftNum = -1;
            } else {
                giftNum =
                        //库存
                        getCanSaleCount(
                                //限购
                                getCanSaleCount(giftMpIdRuleNum, giftMpIdLimitNum), giftStock);
            }
            singleGiftNumMap.put(mainPromotionCartItem.getMpId(), giftNum);
        }
        return singleGiftNumMap;
    }

    private PromotionGiftOutputDTO doGetSingleGiftPromotionGiftOutput(PromotionPO promotion,
                                                                      PromotionRuleAndLimitVo promotionRuleAndLimitVo,
                                                                      PromotionMerchant4CartVO pCartVO,
                                                                      Map<Long, MerchantProductStockDTO> mpStockByGiftMap,
                                                                      Map<Long, MktThemeConfigPlainDto> mktThemeConfigPlainDtoMap,
                                                                      Map<Long, MerchantProductOutDTO> productBaseMap,
                                                                      List<PromotionGiftItemPO> promotionGiftItemList) {

        if (Integer.valueOf(1007).equals(promotion.getFrontPromotionType())
                && promotionRuleAndLimitVo.getGiftType().intValue() != 2) {
            Map<Long, PromotionGift4CartVO> giftIdAndGiftInfoMap = new HashMap<>();
            Map<Long, Integer> giftMpId2NumMap = getSingleGiftNum(promotionRuleAndLimitVo, pCartVO, promotion, mpStockByGiftMap, promotionGiftItemList);
            for (PromotionCartItem mainPromotionCartItem : pCartVO.getCartItemList()) {//商品项
                Integer giftMpNum = giftMpId2NumMap.get(mainPromotionCartItem.getMpId());
                if (giftMpNum == null || giftMpNum.intValue() < 0) {//给赠品的主商品，没有赠品，或者不能赠赠品
                    continue;
                }
                MerchantProductOutDTO productBaseDTO = productBaseMap.get(mainPromotionCartItem.getMpId());
                if (productBaseDTO == null) {
                    continue;
                }
                PromotionGift4CartVO cartVO = new PromotionGift4CartVO();
                cartVO.setPromotionId(promotion.getId());
                cartVO.setMerchantId(productBaseDTO.getMerchantId());
                cartVO.setMpId(productBaseDTO.getMpId());
                cartVO.setMedicalType(productBaseDTO.getMedicalType());

                cartVO.setSalePriceWithTax(productBaseDTO.getSalePriceWithTax());
                cartVO.setGiftType(promotionRuleAndLimitVo.getGiftType());
                // 内容类型14 返回商品名称不加(赠品)后缀
                if (promotionRuleAndLimitVo.getPromotionContentType() == 14) {
                    cartVO.setGiftName(productBaseDTO.getChineseName());
                } else {
                    cartVO.setGiftName(productBaseDTO.getChineseName() + "(赠品)");
                }
                cartVO.setPicUrl(productBaseDTO.getMainPictureUrl());
                cartVO.setPrice(new BigDecimal(0));
                // 可赠数量
                cartVO.setSingleGiftNum(giftMpNum);
                cartVO.setChecked(mainPromotionCartItem.isChecked() ? 1 : 0);
                giftIdAndGiftInfoMap.put(cartVO.getMpId(), cartVO);
            }
            if (Collections3.isEmpty(giftIdAndGiftInfoMap)) {
                return null;
            }

            PromotionGiftOutputDTO gift = new PromotionGiftOutputDTO();
            gift.setMpIdAndGiftInfoMap(giftIdAndGiftInfoMap);
            gift.setMainMpId(Lists.newArrayList(giftIdAndGiftInfoMap.keySet()));
            gift.setPromotionId(promotion.getId());
            gift.setPromotionType(promotion.getPromType());
            gift.setPromTitle(promotion.getPromTitle());
            gift.setFrontPromotionType(promotion.getFrontPromotionType());
            gift.setPromotionRule(promotion.getGiftRule());//费满多级
            gift.setMerchantId(pCartVO.getMerchantId());
            gift.setMainMpId(pCartVO.getMpIdList());
            gift.setGiftType(promotionRuleAndLimitVo.getGiftType());
            // 单品赠品 可做费满
            gift.setPromotionTimes(pCartVO.getGiftMulti());
            // 包邮配置
            if (!Collections3.isEmpty(mktThemeConfigPlainDtoMap)) {
                MktThemeConfigPlainDto configPlainDto = mktThemeConfigPlainDtoMap.get(promotion.getId());
                if (configPlainDto != null) {
                    gift.setFreeShipping(configPlainDto.getFreeShipping());
                }
            }
            Map<String, Map<String, String>> promotionTypeDetailConfig = this.pageConfigRemoteService.loadPromotionTypeDetailConfig();
            if (promotion.getPromType() != null && promotion.getContentType() != null) {
                Map<String, String> configInst = promotionTypeDetailConfig
                        .get(String.valueOf(promotion.getPromType() + "-" + promotion.getContentType()));
                if (configInst != null) {
                    gift.setIconText(configInst.get("iconText"));
                    gift.setIconUrl(configInst.get("iconUrl"));
                    gift.setBgColor(configInst.get("bc"));
                    gift.setFontColor(configInst.get("fc"));
                } else {
                    logger.info("促销未找到对应的类型详细信息配置 - id:{}, promotion type:{}, content type:{}", promotion.getId(), promotion.getPromType(), promotion.getContentType());
                }
            } else {
                logger.info("促销未设置正确的promotion type和content type - id:{}, promotion type:{}, content type:{}", promotion.getId(), promotion.getPromType(), promotion.getContentType());
            }
            gift.setDescription(buildSinglePromotionDescription(promotion, promotionRuleAndLimitVo));
            return gift;
        }
        return null;
    }

    private String buildSinglePromotionDescription(PromotionPO promotion, PromotionRuleAndLimitVo promotionRuleAndLimitVo) {
        List<PromotionRulePO> promotionRuleList = promotionRuleAndLimitVo.getPromotionRuleList();
        if (Collections3.isNotEmpty(promotionRuleList)) {
            Collections.sort(promotionRuleList, new Comparator<PromotionRulePO>() {
                @Override
                public int compare(PromotionRulePO o1, PromotionRulePO o2) {
                    if (o1.getLevel() == null || o2.getLevel() == null) return 0;
                    return o2.getLevel().compareTo(o1.getLevel());
                }
            });
        }
        FrontAddOnDescBuilder descBuilder = new FrontAddOnDescBuilder();

        //前台广告描述所需参数赋值
        // 促销类型
        descBuilder.setFrontPromotionType(promotion.getFrontPromotionType());
        // 规则
        descBuilder.setPromotionRuleList(promotionRuleList);
        // 赠品类型
        descBuilder.setGiftType(promotion.getGiftType());
        // 满足规则
        descBuilder.setMeetingRule(true);
        // 是否累加
        descBuilder.setIsSuperposition(promotion.getIsSuperposition());
        // 满赠多份赠上限
        descBuilder.setGiftLimit4Multy(promotion.getGiftLimit4Multy());
        descBuilder.setLackingValue(null);
        return descBuilder.getFrontAddOnDesc();
    }

    /**
     * 购物车构造展示条件金额方法
     *
     * @param pCartVO
     * @param promCondition
     * @param amount
     * @param conditionValueNew
     * @param contentValue
     */
    private boolean buildPromotionShowCondition4Amount(PromotionMerchant4CartVO pCartVO, String promCondition, BigDecimal amount, Long conditionValueNew, int contentValue) {
        boolean canShow = false;
        if (amount.compareTo(new BigDecimal(conditionValueNew)) == -1 && promCondition != null) {
            // 调整按照多少元/件均摊
            double promCond = Double.parseDouble(promCondition);
            // 避免除以0
            if (promCond == 0) {
                // 当前费满赠品活动是否满足费满条件(false - 不满足）
                pCartVO.setFlag(false);
                //前台用
                pCartVO.setProAmount(BigDecimal.valueOf(conditionValueNew));//前台显示需要达到的金额
                //前台用
                pCartVO.setHasAmount(amount);//前台显示已有金额
                pCartVO.setCanAmount(BigDecimal.valueOf(contentValue));
                canShow = true;
            } else {
                BigDecimal amountNew = amount.divide(BigDecimal.valueOf(promCond), 1);
                // 均摊后的金额达到条件值时展示
                if (amountNew.compareTo(BigDecimal.valueOf(conditionValueNew)) == 1 || amountNew.compareTo(BigDecimal.valueOf(conditionValueNew)) == 0) {
                    // 当前费满赠品活动是否满足费满条件(false - 不满足）
                    pCartVO.setFlag(false);
                    //前台用
                    pCartVO.setProAmount(BigDecimal.valueOf(conditionValueNew));//前台显示需要达到的金额
                    //前台用
                    pCartVO.setHasAmount(amount);//前台显示已有金额
                    pCartVO.setCanAmount(BigDecimal.valueOf(contentValue));
                    canShow = true;
                }
            }
        }
        return canShow;
    }

    /**
     * 购物车构造展示条件数量方法
     *
     * @param pCartVO
     * @param promCondition
     * @param allCount
     * @param conditionValueNew
     * @param contentValue
     */
    private boolean buildPromotionShowCondition4Count(PromotionMerchant4CartVO pCartVO, String promCondition, int allCount, Long conditionValueNew, int contentValue) {
        boolean canShow = false;
        long count = conditionValueNew;
        if (allCount < conditionValueNew && promCondition != null) {
            double promCond = Double.parseDouble(promCondition);
            if (promCond == 0) {
                // 当前费满赠品活动是否满足费满条件(false - 不满足）
                pCartVO.setFlag(false);
                //前台用
                pCartVO.setProAmount(BigDecimal.valueOf(conditionValueNew));
                //前台用, 已购件数
                pCartVO.setHasAmount(BigDecimal.valueOf(allCount));
                pCartVO.setCanAmount(BigDecimal.valueOf(contentValue));
                canShow = true;
            } else {
                // 按照每件均摊计算
                double countNew = allCount / promCond;
                int multipleNew = (int) (countNew / count);
                // 可以得一份赠品
                if (multipleNew >= 1) {
                    pCartVO.setFlag(false);
                    // 需要达到的商品件数
                    pCartVO.setProAmount(BigDecimal.valueOf(conditionValueNew));
                    pCartVO.setHasAmount(BigDecimal.valueOf(allCount));
                    pCartVO.setCanAmount(BigDecimal.valueOf(contentValue));
                    canShow = true;
                }
            }
        }
        return canShow;
    }

    /**
     * 返回两者中的较小值，limitTotal 为负时返回0
     */
    private int getCanSaleCount(int limitTotal, int contentValue) {
        //不可赠送
        int num = 0;
        if (limitTotal >= 0 && limitTotal >= contentValue) {
            num = contentValue;
        } else if (limitTotal >= 0 && limitTotal < contentValue) {
            num = limitTotal;
        }
        return num;
    }

    /**
     * 获取在赠品的可赠数量
     */
    private Map<Long, Integer> getAllSaleCount(PromotionRuleAndLimitVo promotion, List<PromotionGiftItemPO> giftInfoList, Long promotionRuleId) {
        Map<Long, Integer> result = new HashMap<>();
        // 没有限购信息，则返回最大值
        if (promotion == null) {
            for (PromotionGiftItemPO promotionGiftItem : giftInfoList) {
                result.put(promotionGiftItem.getGiftRef(), Integer.MAX_VALUE);
            }
            return result;
        }
        List<PromotionLimitRulePO> limitRules = promotion.getLimitRuleMap();
        logger.info("promotionRuleId={},promotion={}", promotionRuleId, promotion);
        Map<Long, List<PromotionLimitRulePO>> promotionRuleIdLimitRuleMap = Collections3.partitionByProperty(limitRules, "promotionRuleId");
        List<PromotionLimitRulePO> promotionLimitRules = promotionRuleIdLimitRuleMap.get(promotionRuleId);
        // 根据赠品序号分组
        Map<Long, PromotionLimitRulePO> limitRefLimitRuleMap = new HashMap<>();
        if (Collections3.isNotEmpty(promotionLimitRules)) {
            limitRefLimitRuleMap = Collections3.extractToMap(promotionLimitRules, "limitRef");
        }
        //查询所有渠道的限销信息
        Map<Long, List<PromotionLimitExtPO>> promotionLimitExtMap = promotion.getPromotionLimitExtMap();
        if (Collections3.isEmpty(giftInfoList)) {
            LogUtils.getLogger(getClass()).error("giftInfoList is null;" + "giftInfoList size " + giftInfoList.size());
        }
        for (PromotionGiftItemPO promotionGiftItem : giftInfoList) {
            Long giftRef = promotionGiftItem.getGiftRef();
            int count = 0;
            Long mmpId = promotionGiftItem.getMmpId();
            PromotionLimitRulePO rule = limitRefLimitRuleMap.get(mmpId);
            // 没门槛
            if (rule == null || rule.getChannelMerchantLimit() == null || rule.getChannelMerchantLimit().equals(0) || (rule.getChannelStoreLimit() == null || rule.getChannelStoreLimit().equals(0))) {
                count = Integer.MAX_VALUE;
            } else {
                // 所有渠道信息为空，不限
                if (promotionLimitExtMap == null) {
                    count = Integer.MAX_VALUE;
                } else {
                    PromotionLimitExtPO limitExt = getPromotionLimitByMpAndRuleId(promotionLimitExtMap, promotionGiftItem, rule.getId());
                    //所有渠道的中limitExt返回的null，没有扩展数据，表示未执行过限销规则，不限
                    if (null == limitExt) {
                        count = Integer.MAX_VALUE;
                    } else {
                        count = limitExt.getCanSaleNum();
                    }
                }
            }
            result.put(giftRef, count);
        }
        return result;
    }

}
