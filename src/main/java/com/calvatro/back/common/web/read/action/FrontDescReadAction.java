/*
 * Builds front-end promotion description text for an activity. When the activity's language flag
 * equals 1, it makes one short label from PromotionDict and returns it for indexes 0 and 1 without
 * calling the manager. Otherwise it turns the activity into a FrontDescBuildInputDTO and passes
 * that to FrontDescReadManage. To build it, the promotion type, condition type and method are
 * mapped to a front promotion type code, and each favourable entry becomes a PromotionRulePO. The
 * class holds no per-request state, only the injected manager and the flag constant.
 */
package com.calvatro.back.common.web.read.action;

import com.google.common.collect.Lists;
import com.calvatro.back.common.business.read.manage.FrontDescReadManage;
import com.calvatro.back.common.web.BaseAction;
import com.calvatro.basics.coupon.model.dto.input.FrontDescBuildInputDTO;
import com.calvatro.basics.coupon.model.dto.output.FrontDescBuildOutputDTO;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.promotion.model.dict.PromotionType;
import com.calvatro.basics.promotion.model.po.PromotionRulePO;
import com.calvatro.basics.promotion.model.vo.PromotionActivityVO;
import com.calvatro.common.utils.log.LogUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 前端活动文案控制层
 */
@Controller("frontDescReadAction")
@RequestMapping(value = "/frontDesc")
public class FrontDescReadAction extends BaseAction{

    private Logger logger = LogUtils.getLogger(this.getClass());

    @Resource(name = "frontDescReadManage")
    private FrontDescReadManage frontDescReadManage;

    /**
     * Flag value that selects the short single-language path; it is compared with equals, so
     * boxing identity does not matter.
     */
    private static Integer LANGUAGE_FLAG_DEFAULT = 1;

    @RequestMapping(value = "/buildFrontPromDesc",consumes = "application/json")
    @ResponseBody
    public Object buildFrontPromDesc(@RequestBody PromotionActivityVO activityVO){
        // Calling equals on the constant means a null language flag takes the full build path
        // instead of failing.
        if (LANGUAGE_FLAG_DEFAULT.equals(activityVO.getLanguageFlag())){
            return successReturnObject(getDefultLanguageValue(activityVO));
        }
        FrontDescBuildInputDTO input = buildFrontDescParam(activityVO);
        return successReturnObject(frontDescReadManage.buildFrontPromotionDesc(input));
    }

    /**
     * 如果不是多语言，简易取默认语言，
     * @param activityVO
     * @return
     */
    private List<FrontDescBuildOutputDTO> getDefultLanguageValue(PromotionActivityVO activityVO){
        // The label stays empty unless the promotion type is 1 and the dictionary has an entry for
        // the method.
        String desc = "";
        if (Objects.equals(activityVO.getPromotionType(),1)){
            // The dictionary lookup can return null, in which case desc is null and is returned as
            // null.
            desc = PromotionDict.FRONT_DESC_MAP.get(activityVO.getPromotionMethod());
            // The suffix is added only to non-blank text, so an empty or null label is not turned
            // into the bare suffix.
            if(StringUtils.isNotBlank(desc)){
                desc =desc.concat("促销");
            }
        }
        // Both index entries carry the same text, so the short path does not produce a separate
        // translation.
        return Lists.newArrayList(new FrontDescBuildOutputDTO(0,desc),new FrontDescBuildOutputDTO(1,desc));
    }

    /**
     * 组装请求参数
     * @param activityVO
     * @return
     */
    private FrontDescBuildInputDTO buildFrontDescParam(PromotionActivityVO activityVO) {
        FrontDescBuildInputDTO input = new FrontDescBuildInputDTO();
        input.setGiftType(activityVO.getGiftType());
        input.setGiftLimit4Multy(activityVO.getGiftLimit4Multy());
        input.setIsSuperposition(activityVO.getIsSuperposition());
        // Both indexes are always requested; Arrays.asList gives a fixed-size list.
        List<Integer> indexList = Arrays.asList(0,1);//0：中文、1：英文
        input.setIndexList(indexList);
        // An explicit front promotion type from the request takes precedence over the derived one.
        if (activityVO.getFrontPormotionType() != null) {
            input.setFrontPromotionType(activityVO.getFrontPormotionType());
        } else {
            input.setFrontPromotionType(processPromotionType(activityVO.getPromotionType(),
                activityVO.getConditionType(),activityVO.getPromotionMethod()));
        }
        // Null when the activity has no favourable entries.
        input.setPromotionRuleList(buildPromotionRuleList(activityVO));

        return input;
    }

    /**
     * 处理促销类型，对应前台活动
     * @param promType
     * @param conditionType
     * @param contentType
     * @return
     */
    private Integer processPromotionType(Integer promType, Integer conditionType, Integer contentType){
        // Null is the result for every combination not matched below. For example, a GIFT type
        // with content type 4 and condition type 3 falls through every check and returns null.
        Integer frontPromotionType = null;
        if (null == promType) {
            return frontPromotionType;
        }
        //单品优惠
        if (promType == PromotionType.SINGLE.getType()) {
            // Single-item promotions map content type 1, 2 and 3 to codes 1, 7 and 8. For example,
            // a discount (content type 3) gives 8.
            if (contentType != null) {
                if(contentType == 1){   //锁定价格
                    return 1;
                }else if(contentType == 2){  //直降
                    return 7;
                }else if(contentType == 3){   //打折
                    return 8;
                }
            }
        }
        //满额优惠
        else if (promType == PromotionType.FULL_QUOTA.getType()) {
            // Content type 1 has no code for full-amount promotions and returns null.
            if (contentType != null) {
                if(contentType == 2){   //直降
                    return 1001;
                }else if(contentType == 3){   //打折
                    return 1002;
                }
            }
        }
        //满量优惠
        else if (promType == PromotionType.FULL_NUM.getType()) {
            if (contentType != null) {
                if(contentType == 2){   //直降
                    return 1003;
                }else if(contentType == 3){   //打折
                    return 1004;
                }
            }
        }
        //赠品优惠
        else if (promType == PromotionType.GIFT.getType()) {
            if (contentType != null) {
                if(contentType == 4){   //赠品
                    // Content type 4 needs a condition type to choose between 1005 and 1006, while
                    // content type 5 gives 1007 whatever the condition type.
                    if((null != conditionType)){
                        if(conditionType == 1){  //满量赠
                            return 1005;
                        }else if(conditionType == 2){   //满额赠
                            return 1006;
                        }
                    }
                }else if(contentType == 5){  //每满赠
                    return 1007;
                }
            }
        }
        else if (promType == PromotionType.PROXY_RECRUIT.getType()) {
            if (contentType != null) {
                if(contentType == 6){   //会员代购
                    // The inner check repeats the content type test; condition type 1 or 2
                    // selects the value.
                    if(contentType != null){
                        if(contentType == 6){   //售价
                            if((null != conditionType)){
                                if(conditionType == 1){  //非超级会员售价
                                    return 1008;
                                }else if(conditionType == 2){   //超级会员售价
                                    return 1009;
                                }
                            }
                        }
                    }
                }
            }
        }
        //超级会员价
        else if (promType == PromotionType.PROXY_UPGRADE.getType()) {
            if (contentType != null) {
                if(contentType == 6){   //会员代购
                    // As in the previous branch, the inner check repeats the content type test;
                    // condition type 1 or 2 selects the value.
                    if(contentType != null){
                        if(contentType == 6){   //售价
                            if(conditionType != null){
                                if(conditionType == 1){  //普通会员、钻石会员价
                                    return 1010;
                                }else if(conditionType == 2){   //超级会员价
                                    return 1011;
                                }
                            }
                        }
                    }
                }
            }
        }
        //秒杀
        else if (promType == PromotionType.SECKILL.getType()) {
            // Seckill, flash purchase, panic buy, package buy and crowdfunding map to fixed codes
            // without looking at condition or content type.
            return 1012;
        }
        //闪购
        else if (promType == PromotionType.FLASH_PURCHASE.getType()) {
            return 1013;
        }
        //包邮
        else if (promType == PromotionType.FREE_DELIVERY.getType()) {
            // Free delivery is decided by condition type alone; content type is not checked.
            if(conditionType != null){
                if(conditionType == 1){  //满额包邮
                    return 1014;
                }else if(conditionType == 2){   //满量包邮
                    return 1015;
                }
            }
        }
        else if(promType == PromotionType.COMBINATION.getType() ){
            // Condition type must be non-null even though its value does not affect the result;
            // content type 12 gives 1016 and 13 gives 1017.
            if(conditionType != null && contentType != null && contentType == 12){      //组合优惠直降
                return 1016;
            }else if(conditionType != null && contentType != null && contentType == 13){ //组合优惠换购
                return 1017;
            }
        }
        //附加
        else if (promType == PromotionType.EXCHANGE_PURCHASE.getType()) {
            // As with free delivery, exchange purchase uses only condition type: 1 gives 1018 and
            // 2 gives 1019.
            if(conditionType != null){
                if(conditionType == 1){  //满额附加
                    return 1018;
                }else if(conditionType == 2){   //满量附加
                    return 1019;
                }
            }
        }
        //付折
        else if (promType == PromotionType.PAY_DISCOUNT.getType()) {
            if (contentType != null) {
                if(contentType == 15){  //付定价
                    return 1020;
                }else if(contentType == 16){   //折后价
                    return 1021;
                }
            }
        }
        //预售
        else if (promType == PromotionType.PRE_SALE.getType()) {
            if (contentType != null) {
                if(contentType == 17){  //付定金
                    // Pre-sale content type 19 maps to 1024, not 1023, which belongs to PANIC_BUY
                    // below. Content type 18 has no code here.
                    return 1022;
                }else if(contentType == 19){   //付尾款
                    return 1024;
                }
            }
        }
        //营销抽奖/惊喜秒杀
        else if (promType == PromotionType.PANIC_BUY.getType()) {
            return 1023;
        }
        //组合购买
        else if (promType == PromotionType.PACKAGE_BUY.getType()) {
            return 1025;
        }
        //试用活动
        else if (promType == PromotionType.TRIAL.getType()) {
            if (contentType != null) {
                // Only content type 21 yields a trial code; any other value returns null.
                if(contentType == 21){  //售价
                    return 1026;
                }
            }
        }
        //众筹
        else if (promType == PromotionType.CROWDFUNDING.getType()) {
            return 1031;
        }
        //X元购活动
        else if (promType == PromotionType.X_OFFER_BUY.getType()) {
            if (contentType != null) {
                // The codes are not in content-type order: 25 gives 1033, 24 gives 1032 and 2
                // gives 1034.
                if(contentType == 25){  //优惠券
                    return 1033;
                }else if(contentType == 24){  //预付定金
                    return 1032;
                }else if(contentType == 2){   //直降
                    return 1034;
                }
            }
        }

        // Still null here, since every successful match returns directly.
        return frontPromotionType;
    }

    /**
     * 构建促销规则集合
     * @param activityVO
     * @return
     */
    private List<PromotionRulePO> buildPromotionRuleList(PromotionActivityVO activityVO) {
        // Produces one rule per favourable entry, or null when there are none.
        List<PromotionRulePO> promotionRuleList = new ArrayList<>();
        List<PromotionActivityVO.FavourableVO> favourableVoList = activityVO.getFavourableList();
        // Returns null rather than an empty list, so the input DTO's rule list is null in that
        // case.
        if (CollectionUtils.isEmpty(favourableVoList)) {
            return null;
        }
        for (PromotionActivityVO.FavourableVO favor : favourableVoList) {
            PromotionRulePO promotionRule = new PromotionRulePO();
            // Condition type and content type come from the activity, not from the entry, so every
            // rule starts with the same pair.
            Integer conditionType = activityVO.getConditionType();
            Integer contentType = activityVO.getPromotionMethod();
            promotionRule.setContentType(contentType);
            promotionRule.setConditionType(conditionType);
            Integer contentValue = favor.getFavourableContent();
            Long conditionValue = favor.getFavourableCondition();
            BigDecimal contentValueLimit = favor.getFavourableContentLimit();
            Long id = favor.getId();
            // The promotion type must be non-null here because intValue is called on it. Types 1,
            // 7 and 8 keep only the two type fields copied above.
            if (1 == activityVO.getPromotionType().intValue() ||
                8 == activityVO.getPromotionType().intValue() ||
                    7 == activityVO.getPromotionType().intValue()) {
                //这里不需要处理，规则值保持为空
            }
            else if (2 == activityVO.getPromotionType().intValue()
                || new Integer(12).equals(activityVO.getPromotionType())) {
                // Types 2 and 12 always set condition type 1, replacing the activity's own
                // condition type.
                promotionRule.setConditionType(1);
                //满额条件
                if(conditionValue!=null){
                    promotionRule.setConditionValue(conditionValue);
                }
                if(contentValue != null){
                    promotionRule.setContentValue(contentValue);
                }
                if(contentValueLimit != null){
                    // Only the type 2 and type 12 branch copies the content value limit.
                    promotionRule.setContentValueLimit(contentValueLimit);
                }
                if(id!=null){
                    promotionRule.setId(id);
                }
            }else if (3 == activityVO.getPromotionType().intValue() || 10 == activityVO.getPromotionType().intValue()
                || 9 == activityVO.getPromotionType().intValue()
                    || 13 == activityVO.getPromotionType().intValue()

                    ||17 == activityVO.getPromotionType().intValue()

            ) {
                // Types 3, 9, 10, 13 and 17 copy the condition and content values when present and
                // always copy the entry's condition value unit, even when it is null.
                if(conditionValue!=null){
                    promotionRule.setConditionValue(conditionValue);
                }
                if(contentValue != null){
                    promotionRule.setContentValue(contentValue);
                }
                //免邮门槛
                if(9 == activityVO.getPromotionType().intValue()){
                    // For type 9, the content value is replaced by the activity's free shipping
                    // value, overriding the entry's own content after it was set.
                    promotionRule.setContentValue(activityVO.getFreeShipping());
                }
                promotionRule.setConditionValueUnit(favor.getConditionValueUnit());
                if(id!=null){
                    promotionRule.setId(id);
                }
            }else if(4 == activityVO.getPromotionType().intValue()){
                // Types 4 and 18 copy the same fields as types 2 and 12 but leave the condition
                // type and content limit as they are.
                if(conditionValue!=null){
                    promotionRule.setConditionValue(conditionValue);
                }
                if(contentValue != null){
                    promotionRule.setContentValue(contentValue);
                }
                if(id!=null){
                    promotionRule.setId(id);
                }
            }else if(18 == activityVO.getPromotionType().intValue()){
                if(conditionValue!=null){
                    promotionRule.setConditionValue(conditionValue);
                }
                if(contentValue != null){
                    promotionRule.setContentValue(contentValue);
                }
                if(id!=null){
                    promotionRule.setId(id);
                }
            }
            // Rules are added for every entry, including unmatched types such as 5, which carry
            // only the two type fields.
            promotionRuleList.add(promotionRule);
        }
        return promotionRuleList;
    }

}
