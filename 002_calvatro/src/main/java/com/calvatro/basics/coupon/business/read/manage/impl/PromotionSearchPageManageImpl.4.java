package com.calvatro.basics.coupon.business.read.manage.impl;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.CommonInputDTO;
import com.calvatro.back.common.business.utils.Collections3;
import com.calvatro.basics.coupon.business.read.manage.PromotionSearchPageManage1;
import com.calvatro.basics.promotion.business.read.manage.PromotionReadManage;
import com.calvatro.basics.promotion.business.utils.FrontPromTogetherDescBuilder;
import com.calvatro.basics.promotion.business.utils.PromotionRuleCalculator;
import com.calvatro.basics.promotion.model.dto.input.PromotionInfoInputDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionRuleDTO;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.po.PromotionRulePO;
import com.calvatro.basics.remote.common.PageConfigRemoteService;
import com.calvatro.basics.utils.BeanMapper;
import com.calvatro.basics.utils.I18nUtils;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.common.utils.object.JsonUtils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.springframework.stereotype.Service;

@Service("promotionSearchPageManage1")
public class PromotionSearchPageManageImpl implements PromotionSearchPageManage1 {
	
	Logger logger = LogUtils.getLogger(this.getClass());

	@Resource(name = "pageConfigRemoteService")
	private PageConfigRemoteService pageConfigRemoteService;
	
	@Resource
	private PromotionReadManage promotionReadManage;

	@Override
	public List<PromotionDTO> getPromotionInfoByCondition(CommonInputDTO<PromotionInfoInputDTO> inputDTO) {
		List<PromotionDTO> promotionDtoList = new ArrayList<PromotionDTO>();
		PromotionInfoInputDTO input;
		// A null data object or an empty id list gives an empty list, not null. A null inputDTO
		// throws NullPointerException.
		if((input = inputDTO.getData()) != null && !Collections3.isEmpty((input.getPromotionIds()))) {
			List<Long> promotionIds = input.getPromotionIds();
			logger.info(" =============>promotionIds: " + JsonUtils.objectToJsonString(promotionIds));
			Map<String, Map<String, String>> promotionTypeDetailConfig = this.pageConfigRemoteService.loadPromotionTypeDetailConfig();
			List<PromotionPO> effectivePromotions = null;
			Map<Long, List<PromotionRulePO>> promotionRuleMap = Collections.EMPTY_MAP;
			Long companyId = SystemContext.getCompanyId();
			// Only promotions the read manager counts as effective come back, so ids that are
			// unknown or out of date are dropped with no error.
			effectivePromotions = promotionReadManage.getEffectivePromotionsByPromotionIdsWithCache(promotionIds, companyId);
			logger.info(" =============> effectivePromotions: " + JsonUtils.objectToJsonString(effectivePromotions));
			if(Collections3.isNotEmpty(effectivePromotions)) {
				//获取有效的
				List<Long>effectivePromotionIds = Collections3.extractToList(effectivePromotions, "id");
				List<PromotionRulePO> promotionRuleList = null;
				promotionRuleList = promotionReadManage.getPromotionRuleByPromotionIdsWithCache(effectivePromotionIds, companyId);
				logger.info(" =============> promotionRuleList: " + JsonUtils.objectToJsonString(promotionRuleList));
				if(Collections3.isNotEmpty(promotionRuleList)) {
					promotionRuleMap = Collections3.partitionByProperty(promotionRuleList, "promotionId");
					logger.info(" =============> promotionRuleMap: " + JsonUtils.objectToJsonString(promotionRuleMap));
				}
				
				for(PromotionPO promotion: effectivePromotions) {
					PromotionDTO promotionDTO;
					(promotionDTO = new PromotionDTO()).setPromotionId(promotion.getId());
					promotionDTO.setPromotionType(promotion.getPromType());
					promotionDTO.setContentType(promotion.getContentType());
					promotionDTO.setFrontPromotionType(promotion.getFrontPromotionType());
					promotionDTO.setStartTime(promotion.getStartTime());
					promotionDTO.setEndTime(promotion.getEndTime());
					promotionDTO.setIsSeckill(promotion.getIsSeckill());
					promotionDTO.setRuleDesc(I18nUtils.getBilingualismDesc(promotion.getRuleDesc(), promotion.getRuleDescLan2()));
					promotionDTO.setDescriptions(promotion.getDescription());
					promotionDTO.setStatus(promotion.getStatus());
					promotionDTO.setPromTitle(promotion.getPromTitle());
					if(promotion.getIsSuperposition() != null) {
						promotionDTO.setIsSuperposition(promotion.getIsSuperposition() == 1);
					}
					if (promotion.getPromType() != null && promotion.getPromType() == 1) {
						// Only reached when promType is 1; an unboxed Integer here throws
						// NullPointerException if contentType is null. Content type 2 becomes 7
						// and 3 becomes 8; other values are kept as copied above.
						if(promotion.getContentType() == 2){
							promotionDTO.setContentType(7);
						}else if(promotion.getContentType() == 3) {
							promotionDTO.setContentType(8);
						}
					}
					List<PromotionRuleDTO> promotionRuleDtoList = new ArrayList<PromotionRuleDTO>();
					Integer conditionType = 0;
					List<PromotionRulePO> tempPromotionRuleList;
					// promotionRuleMap stays the empty map when no rules were found, so get
					// returns null and the promotion gets an empty rule list.
					if(!Collections3.isEmpty(tempPromotionRuleList = promotionRuleMap.get(promotion.getId()))) {
						for (PromotionRulePO promotionRule : tempPromotionRuleList) {
							// isSuperposition is read from the DTO, which stays at its default
							// unless the promotion's flag was non-null; a flag of 1 means true.
							boolean isSuperposition = promotionDTO.isSuperposition();
							PromotionRuleCalculator calculator = new PromotionRuleCalculator(promotionRule, isSuperposition);
							PromotionRuleDTO promotionRuleDTO;
							(promotionRuleDTO = new PromotionRuleDTO()).setConditionType(promotionRule.getConditionType());
							promotionRuleDTO.setConditionValue(promotionRule.getConditionValue());
							promotionRuleDTO.setContentType(promotionRule.getContentType());
							promotionRuleDTO.setContentValue(promotionRule.getContentValue());
							promotionRuleDTO.setId(promotionRule.getId());
							promotionRuleDTO.setLevel(promotionRule.getLevel());
							promotionRuleDTO.setPromotionId(promotionRule.getPromotionId());
							promotionRuleDTO.setDescription(calculator.getPromotionRuleDesc());
							promotionRuleDTO.setIsSuperposition(isSuperposition);
							promotionRuleDtoList.add(promotionRuleDTO);
							// conditionType ends as the condition type of the last rule in stored
							// order, before sorting, and stays 0 when the promotion has no rules.
							// It feeds only the key for promotion type 9.
							conditionType = promotionRule.getConditionType();
						}
					}
					// higher level first
					Collections.sort(promotionRuleDtoList, new Comparator() {  
						public int compare(Object o1, Object o2) {  
							return compareByLevel((PromotionRuleDTO)o1, (PromotionRuleDTO)o2);
					    }

						public int compareByLevel(PromotionRuleDTO o1, PromotionRuleDTO o2) {
							// Rules with a null level compare as equal to any rule, so they keep
							// no fixed place relative to levelled ones; levels sort descending,
							// e.g. 3, 2, 1.
							if(o1 != null && o2 != null && o1.getLevel() != null && o2.getLevel() != null) {
								return o2.getLevel().compareTo(o1.getLevel());
							}
							return 0;
						}
					});
					promotionDTO.setRuleList(promotionRuleDtoList);
					// A built description is used only when the stored bilingual one is blank and
					// at least one rule exists, and it is built from the sorted list.
					if(StringUtils.isBlank(promotionDTO.getRuleDesc()) && Collections3.isNotEmpty(promotionRuleDtoList)) {
						promotionDTO.setRuleDesc(buildRuleDesc(promotion, promotionRuleDtoList));
					}
					// The shared type config is applied first, so the seckill, type 9 and type 15
					// blocks below overwrite its icon fields when their key is found.
					this.applyPromotionTypeConfig(promotionTypeDetailConfig, promotionDTO);
					// A seckill promotion is forced to front type 1012 and takes its icon from the
					// fixed key "7-9", whatever its own type is.
					if(promotionDTO.getIsSeckill() != null && promotionDTO.getIsSeckill() == 1) {//秒杀
						promotionDTO.setFrontPromotionType(1012);
						String key = "7-9";
						Map<String/*"iconUrl"/"iconText"*/, String/*value*/> configInst;
						if((configInst = promotionTypeDetailConfig.get(key)) != null) {
							promotionDTO.setIconText(configInst.get("iconText"));
							promotionDTO.setIconUrl(configInst.get("iconUrl"));
							promotionDTO.setIconWeight(configInst.get("iconWeight"));
							promotionDTO.setBgColor(configInst.get("bc"));
							promotionDTO.setFontColor(configInst.get("fc"));
						}
					}

					// Unboxing promotionType throws NullPointerException when promType was null;
					// the same holds at the type 15 check.
					if(promotionDTO.getPromotionType() == 9) {
						// Key is type-contentType-conditionType, e.g. "9-2-1"; for type 15 it is
						// type-contentType, e.g. "15-3". A missing key leaves the earlier icon
						// fields in place.
						String key = promotionDTO.getPromotionType() + "-" + promotionDTO.getContentType() + "-" + conditionType;
						Map<String, String> configInst;
						if((configInst = promotionTypeDetailConfig.get(key)) != null) {
							promotionDTO.setIconText(configInst.get("iconText"));
							promotionDTO.setIconUrl(configInst.get("iconUrl"));
							promotionDTO.setIconWeight(configInst.get("iconWeight"));
							promotionDTO.setBgColor(configInst.get("bc"));
							promotionDTO.setFontColor(configInst.get("fc"));
						}
					}
					if(promotionDTO.getPromotionType() == 15) {
						String key = promotionDTO.getPromotionType() + "-" + promotionDTO.getContentType();
						Map<String, String> configInst;
						if((configInst = promotionTypeDetailConfig.get(key)) != null) {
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
		return promotionDtoList;
	}

	/**
	 * Describes the whole promotion from its sorted rule DTOs, mapped back to rule POs for the
	 * builder, together with the promotion's gift and superposition settings.
	 */
	private String buildRuleDesc(PromotionPO promotion, List<PromotionRuleDTO> ruleDtoList) {
		FrontPromTogetherDescBuilder builder;
		(builder = new FrontPromTogetherDescBuilder()).setFrontPromotionType(promotion.getFrontPromotionType());
		builder.setPromotionRuleList(BeanMapper.mapList(ruleDtoList, PromotionRulePO.class));
		builder.setIsSuperposition(promotion.getIsSuperposition());
		builder.setGiftLimit4Multy(promotion.getGiftLimit4Multy());
		builder.setGiftType(promotion.getGiftType());
		return builder.getFrontPromTogetherDesc();
	}


}
