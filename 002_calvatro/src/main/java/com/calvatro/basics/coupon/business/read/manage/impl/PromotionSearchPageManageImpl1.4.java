package com.calvatro.basics.coupon.business.read.manage.impl;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.CommonInputDTO;
import com.calvatro.back.common.business.utils.Collections3;
import com.calvatro.back.mkt.model.dto.result.MktThemeConfigPlainDto;
import com.calvatro.basics.coupon.business.read.manage.PromotionSearchPageManage1;
import com.calvatro.basics.promotion.business.read.manage.PromotionReadManage;
import com.calvatro.basics.promotion.business.utils.FrontPromTogetherDescBuilder;
import com.calvatro.basics.promotion.business.utils.PromotionRuleCalculator;
import com.calvatro.basics.promotion.model.dto.input.PromotionInfoInputDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionRuleDTO;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.po.PromotionRulePO;
import com.calvatro.basics.promotion.model.vo.SinglePromotionRuleVO;
import com.calvatro.basics.remote.common.PageConfigRemoteService;
import com.calvatro.basics.utils.BeanMapper;
import com.calvatro.basics.utils.I18nUtils;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.common.utils.object.JsonUtils;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.springframework.stereotype.Service;

@Service("promotionSearchPageManage1")
public class PromotionSearchPageManageImpl1 implements PromotionSearchPageManage1 {

    Logger logger = LogUtils.getLogger(this.getClass());

    @Resource(name = "pageConfigRemoteService")
    private PageConfigRemoteService pageConfigRemoteService;

    @Resource
    private PromotionReadManage promotionReadManage;



    @Override
    public List<PromotionDTO> getPromotionInfoByCondition(CommonInputDTO<PromotionInfoInputDTO> inputDTO) {

        List<PromotionDTO> promotionDtoList = new ArrayList<>();

        PromotionInfoInputDTO input = inputDTO.getData();

        // A null or empty id list returns an empty, mutable list without calling any remote
        // service.
        if(input==null || Collections3.isEmpty(input.getPromotionIds()))
            return promotionDtoList;

        List<Long> promotionIds = input.getPromotionIds();

        logger.info(" =============>promotionIds: " + JsonUtils.objectToJsonString(promotionIds));

        Map<String, Map<String, String>> promotionTypeDetailConfig = pageConfigRemoteService.loadPromotionTypeDetailConfig();


        List<PromotionPO> effectivePromotions = null;

        // Raw-typed immutable empty map, replaced only when rules are found.
        Map<Long, List<PromotionRulePO>> promotionRuleMap = Collections.EMPTY_MAP;

        Long companyId = SystemContext.getCompanyId();


            effectivePromotions =
                    promotionReadManage.getEffectivePromotionsByPromotionIdsWithCache(promotionIds, companyId);


        logger.info(" =============> effectivePromotions: " + JsonUtils.objectToJsonString(effectivePromotions));

        // When no effective promotions come back, the method returns an empty list and the rule
        // query is skipped.
        if(Collections3.isNotEmpty(effectivePromotions)) {
            // 查询规则信息
            List<Long> effectivePromotionIds = Collections3.extractToList(effectivePromotions, "id");
            List<PromotionRulePO>  promotionRuleList=null;

                promotionRuleList = promotionReadManage.getPromotionRuleByPromotionIdsWithCache(effectivePromotionIds, companyId);

            logger.info(" =============> promotionRuleList: " + JsonUtils.objectToJsonString(promotionRuleList));


            if(Collections3.isNotEmpty(promotionRuleList)) {
                // Groups rules by their promotionId so each promotion in the loop can look up its
                // own rules.
                promotionRuleMap =  Collections3.partitionByProperty(promotionRuleList,"promotionId");
                logger.info(" =============> promotionRuleMap: " + JsonUtils.objectToJsonString(promotionRuleMap));
            }

            for (PromotionPO promotion : effectivePromotions) {
                PromotionDTO promotionDTO = new PromotionDTO();
                promotionDTO.setPromotionId(promotion.getId());
                promotionDTO.setPromotionType(promotion.getPromType());
                promotionDTO.setContentType(promotion.getContentType());
                promotionDTO.setFrontPromotionType(promotion.getFrontPromotionType());
                promotionDTO.setStartTime(promotion.getStartTime());
                promotionDTO.setEndTime(promotion.getEndTime());
                promotionDTO.setIsSeckill(promotion.getIsSeckill());

                // 如果前台未配置该字段(同时参与所获优惠), 前台组装降序规则描述
                promotionDTO.setRuleDesc(I18nUtils.getBilingualismDesc(promotion.getRuleDesc(), promotion.getRuleDescLan2()));

                promotionDTO.setDescriptions(promotion.getDescription());
                promotionDTO.setStatus(promotion.getStatus());
                promotionDTO.setPromTitle(promotion.getPromTitle());

                // Left unset on the DTO when the stored flag is null. Only the value 1 means true.
                if (promotion.getIsSuperposition() != null)
                    promotionDTO.setIsSuperposition(promotion.getIsSuperposition() == 1);


                // 促销类型为1时, 内容类型2、3分别映射为7、8
                if(promotion.getPromType()!=null && promotion.getPromType() ==1){
                    // getContentType() is unboxed, so a type-1 promotion with a null content type
                    // throws here. Content types 2 and 3 become 7 and 8 on the DTO only, and the
                    // rule lookup and key building below see the mapped value.
                    if(promotion.getContentType() ==  2){
                        promotionDTO.setContentType(7);
                    }else if(promotion.getContentType() ==  3){
                        promotionDTO.setContentType(8);
                    }

                }

                List<PromotionRuleDTO> promotionRuleDtoList = new ArrayList<>();
                Integer conditionType = 0;
                // promotionRuleMap stays the immutable empty map when no rules were found, so
                // get() returns null and the promotion gets an empty rule list.
                List<PromotionRulePO> tempPromotionRuleList = promotionRuleMap.get(promotion.getId());
                if (!Collections3.isEmpty(tempPromotionRuleList)) {
                    for (PromotionRulePO promotionRule : tempPromotionRuleList) {
                        // isSuperposition() is read from the DTO, so it reflects the value set
                        // above from promotion.getIsSuperposition(). Each rule's description is
                        // computed with that same flag.
                        boolean isSuperposition = promotionDTO.isSuperposition();
                        PromotionRuleCalculator calculator = new PromotionRuleCalculator(promotionRule, isSuperposition);
                        PromotionRuleDTO promotionRuleDTO = new PromotionRuleDTO();
                        promotionRuleDTO.setConditionType(promotionRule.getConditionType());
                        promotionRuleDTO.setConditionValue(promotionRule.getConditionValue());
                        promotionRuleDTO.setContentType(promotionRule.getContentType());
                        promotionRuleDTO.setContentValue(promotionRule.getContentValue());
                        promotionRuleDTO.setId(promotionRule.getId());
                        promotionRuleDTO.setLevel(promotionRule.getLevel());
                        promotionRuleDTO.setPromotionId(promotionRule.getPromotionId());
                        promotionRuleDTO.setDescription(calculator.getPromotionRuleDesc());
                        promotionRuleDTO.setIsSuperposition(isSuperposition);
                        promotionRuleDtoList.add(promotionRuleDTO);
                        conditionType = promotionRule.getConditionType();
                    }
                }

                // 前台对促销规则根据规则等级进行降序排序
                Collections.sort(promotionRuleDtoList, new Comparator<PromotionRuleDTO>() {
                    public int compare(PromotionRuleDTO o1, PromotionRuleDTO o2) {
                        // Treats a null rule or a null level as equal to anything. The order of
                        // such entries relative to others is then not a consistent total order, so
                        // mixed null and non-null levels may not sort reliably.
                        if (o1 == null || o2 == null || o1.getLevel() == null || o2.getLevel() == null)
                            return 0;
                        // Sorts in descending order by level, e.g. levels 1, 3, 2 become 3, 2, 1.
                        return o2.getLevel().compareTo(o1.getLevel());
                    }
                });
                promotionDTO.setRuleList(promotionRuleDtoList);

                // The builder-made description is used only when the stored bilingual description
                // is blank and at least one rule exists. A non-blank stored description always
                // wins.
                if (StringUtils.isBlank(promotionDTO.getRuleDesc()) && Collections3.isNotEmpty(promotionRuleDtoList)) {
                    // 组装描述
                    promotionDTO.setRuleDesc(this.getPromTogetherDesc(promotion, promotionRuleDtoList));
                }


                // Generic icon details are filled first, and the seckill, type 9 and type 15
                // blocks below may replace them.
                fillPromotionTypeDetails(promotionTypeDetailConfig, promotionDTO);

                // A seckill promotion is forced to front type 1012 and its icon fields are taken
                // from the fixed key "7-9". Type 9 and type 15 blocks that run later overwrite
                // these icon fields when their own key exists in the config.
                if (promotionDTO.getIsSeckill() != null && promotionDTO.getIsSeckill() == 1) {
                    promotionDTO.setFrontPromotionType(1012);
                    String key = "7-9";

                    Map<String, String> configInst = promotionTypeDetailConfig.get(key);

                    if (configInst != null) {
                        promotionDTO.setIconText(configInst.get("iconText"));
                        promotionDTO.setIconUrl(configInst.get("iconUrl"));
                        promotionDTO.setIconWeight(configInst.get("iconWeight"));
                        promotionDTO.setBgColor(configInst.get("bc"));
                        promotionDTO.setFontColor(configInst.get("fc"));
                    }
                }

                // Unboxes promotionType, so a promotion with a null promType throws a
                // NullPointerException here. Type 9 keys its icon config by type, content type and
                // the condition type of the last rule in the rule loop, e.g. "9-2-1". It falls
                // back to 0 when the promotion has no rules.
                if (promotionDTO.getPromotionType() == 9) {
                    String key = promotionDTO.getPromotionType() + "-" + promotionDTO.getContentType() + "-" + conditionType;
                    Map<String, String> configInst = promotionTypeDetailConfig.get(key);
                    if (configInst != null) {
                        promotionDTO.setIconText(configInst.get("iconText"));
                        promotionDTO.setIconUrl(configInst.get("iconUrl"));
                        promotionDTO.setIconWeight(configInst.get("iconWeight"));
                        promotionDTO.setBgColor(configInst.get("bc"));
                        promotionDTO.setFontColor(configInst.get("fc"));
                    }
                }

                // Type 15 keys its icon config by type and the content type already on the DTO,
                // e.g. "15-3". No condition type is part of this key.
                if (promotionDTO.getPromotionType() == 15) {
                    String key = promotionDTO.getPromotionType() + "-" + promotionDTO.getContentType();
                    Map<String, String> configInst = promotionTypeDetailConfig.get(key);
                    if (configInst != null) {
                        promotionDTO.setIconText(configInst.get("iconText"));
                        promotionDTO.setIconUrl(configInst.get("iconUrl"));
                        promotionDTO.setIconWeight(configInst.get("iconWeight"));
                        promotionDTO.setBgColor(configInst.get("bc"));
                        promotionDTO.setFontColor(configInst.get("fc"));
                    }
                }

                promotionDtoList.add(promotionDTO);
            }
        }

        logger.info(" =============> promotionDtoList: " + JsonUtils.objectToJsonString(promotionDtoList));

        return promotionDtoList;
    }


    /**
     * Builds the combined front-end description from the sorted rule DTOs. They are mapped back to
     * PromotionRulePO because the builder takes PO rules.
     */
    private String getPromTogetherDesc(PromotionPO promotion, List<PromotionRuleDTO> ruleDtoList) {
        FrontPromTogetherDescBuilder builder = new FrontPromTogetherDescBuilder();
        builder.setFrontPromotionType(promotion.getFrontPromotionType());
        builder.setPromotionRuleList(BeanMapper.mapList(ruleDtoList, PromotionRulePO.class));
        builder.setIsSuperposition(promotion.getIsSuperposition());
        builder.setGiftLimit4Multy(promotion.getGiftLimit4Multy());
        builder.setGiftType(promotion.getGiftType());

        String ruleDesc = builder.getFrontPromTogetherDesc();

        return ruleDesc;
    }

    /**
     * 判断当前时间加上预热小时数后是否仍早于活动开始时间
     */
    private boolean processSchPreheating(Map<Long, MktThemeConfigPlainDto> map, SinglePromotionRuleVO singlePromotionRuleVO) {
        // Expects the map to hold an entry for the promotion; a missing entry throws a
        // NullPointerException on the next line.
        MktThemeConfigPlainDto mktThemeConfigPlainDto = map.get(singlePromotionRuleVO.getPromotionId());
        Date startTime = singlePromotionRuleVO.getStartTime(); // 活动开始时间
        // Preheating hours default to "0" when not configured. A non-numeric value makes parseInt
        // throw NumberFormatException.
        String plainTimeStr = mktThemeConfigPlainDto.getSchPreheatingTime() == null ? "0":mktThemeConfigPlainDto.getSchPreheatingTime(); // 预热小时数, 默认0
        int schPreheatingNum = Integer.parseInt(plainTimeStr);
        Date newDate = this.addDate(new Date(), schPreheatingNum);
        // True when now plus the preheating hours is still before the start. For example, with 2
        // preheating hours, now 10:00 and start 13:00, 12:00 is before 13:00, so it returns true.
        // A null startTime throws.
        return newDate.compareTo(startTime) < 0;
    }

    public Date addDate(Date date, int hour) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Calendar.HOUR adds hours with the same effect as HOUR_OF_DAY. A negative value moves the
        // time backwards.
        cal.add(Calendar.HOUR, hour);
        return cal.getTime();
    }

}
