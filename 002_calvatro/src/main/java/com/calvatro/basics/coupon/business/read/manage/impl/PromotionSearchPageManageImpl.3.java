package com.calvatro.basics.coupon.business.read.manage.impl;

import com.google.common.collect.Lists;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.CommonInputDTO;
import com.calvatro.back.common.business.utils.Collections3;
import com.calvatro.basics.coupon.business.read.manage.PromotionSearchPageManage1;
import com.calvatro.basics.dao.mkt.MktThemeConfigDAO;
import com.calvatro.basics.dao.promotion.PromotionDAO;
import com.calvatro.basics.dao.promotion.PromotionMerchantDAO;
import com.calvatro.basics.mkt.business.read.manage.MktThemeConfigReadManage;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPO;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPOExample;
import com.calvatro.basics.promotion.business.read.manage.PromotionReadManage;
import com.calvatro.basics.promotion.business.utils.PromotionRuleCalculator;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.promotion.model.dto.input.MerchantPromListInputDTO;
import com.calvatro.basics.promotion.model.dto.output.MPPreheatOutputDTO;
import com.calvatro.basics.promotion.model.dto.output.MPPromotionListOutputDTO;
import com.calvatro.basics.promotion.model.dto.output.MPPromotionOutputDTO;
import com.calvatro.basics.promotion.model.dto.output.MerchantPromListOutputDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionRuleDTO;
import com.calvatro.basics.promotion.model.po.PromotionGiftItemPO;
import com.calvatro.basics.promotion.model.po.PromotionMerchantPO;
import com.calvatro.basics.promotion.model.po.PromotionMerchantPOExample;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.po.PromotionPOExample;
import com.calvatro.basics.promotion.model.po.PromotionRulePO;
import com.calvatro.basics.promotion.model.po.ext.PromotionSkuPOExt;
import com.calvatro.basics.promotion.model.vo.PromotionMpLimitVO;
import com.calvatro.basics.remote.common.PageConfigRemoteService;
import com.calvatro.basics.utils.I18nUtils;
import com.calvatro.common.utils.log.LogUtils;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import org.slf4j.Logger;
import org.springframework.stereotype.Service;

@Service("promotionSearchPageManage1")
public class PromotionSearchPageManageImpl implements PromotionSearchPageManage1 {

	Logger logger = LogUtils.getLogger(getClass());
	
	@Resource
	private PromotionDAO promotionDao;
	@Resource(name = "pageConfigRemoteService")
	private PageConfigRemoteService pageConfigRemoteService;

	@Resource(name = "mktThemeConfigReadManage")
	private MktThemeConfigReadManage mktThemeConfigReadManage;
	@Resource
	private PromotionReadManage promotionReadManage;
	@Resource
	private PromotionMerchantDAO promotionMerchantDAO;
	@Resource
	private MktThemeConfigDAO   mktThemeConfigDAO;


	/**
	 * 添加秒杀预热
	 * 
	 * @param secondSkillSku
	 * @param currentDate
	 * @param mpPromotionListOutputDTO
	 * @param promotionTypeDetailConfig
	 */
	private void addSeckillPreheat(PromotionSkuPOExt secondSkillSku, Date currentDate,
			MPPromotionListOutputDTO mpPromotionListOutputDTO, Map<String, Map<String, String>> promotionTypeDetailConfig) {
		Map<Long, List<MPPreheatOutputDTO>> mpPreheatMaps = new HashMap<Long, List<MPPreheatOutputDTO>>();
		Long secondSkillId = secondSkillSku.getPromotionId();
		MktThemeConfigPOExample example = new MktThemeConfigPOExample();
		MktThemeConfigPOExample.Criteria criteria = example.createCriteria();
		// Only the first matching theme config row is used; type 17 with ref type 2 ties it to
		// this seckill promotion.
		criteria.andRefThemeEqualTo(secondSkillId).andTypeEqualTo(17).andRefTypeEqualTo(2);
		List<MktThemeConfigPO> themeConfigPoList = mktThemeConfigReadManage.queryMktThemeConfigList(example);
		if(Collections3.isNotEmpty(themeConfigPoList)){
			MktThemeConfigPO mktThemeConfigPo = themeConfigPoList.get(0);
			String promotionType = "7";
			String contentType = "9";
			String key = promotionType + "-" + contentType;
			Map<String, String> configInst = promotionTypeDetailConfig.get(key);
			List<MPPreheatOutputDTO> mpPreheatOutputDtoList = Lists.newArrayList();
			// The theme value is in hours and is turned into milliseconds, e.g. "2" gives 2 * 60 *
			// 60 * 1000 = 7,200,000. A value that is not a whole number makes parseLong throw.
			Long preheatTime = Long.parseLong(mktThemeConfigPo.getValue()) * 60 * 60 * 1000;
			// flag <= 0 once the time left until the seckill starts is no more than the preheat
			// window, e.g. a start 90 minutes away with a 2-hour window gives 5,400,000 -
			// 7,200,000 < 0, so the preheat is shown. A start already in the past also gives a
			// negative flag.
			long flag = (secondSkillSku.getStartTime().getTime() - currentDate.getTime()) - preheatTime;
			if (flag <= 0 && configInst != null) {
				MPPreheatOutputDTO mpPreheatOutputDTO = new MPPreheatOutputDTO();
				mpPreheatOutputDTO.setMpId(secondSkillSku.getMpId());
				String month = new SimpleDateFormat("MM").format(secondSkillSku.getStartTime());
				String day = new SimpleDateFormat("dd").format(secondSkillSku.getStartTime());
				String hour = new SimpleDateFormat("HH:mm").format(secondSkillSku.getStartTime());
				mpPreheatOutputDTO.setDescription(String.format(I18nUtils.getI18n("预计%s月%s日 %s开始"), month, day, hour));
				mpPreheatOutputDTO.setStartTime(secondSkillSku.getStartTime());
				mpPreheatOutputDTO.setIconText(configInst.get("iconText"));
				mpPreheatOutputDTO.setIconUrl(configInst.get("iconUrl"));
				mpPreheatOutputDTO.setIconWeight(configInst.get("iconWeight"));
				mpPreheatOutputDTO.setBgColor(configInst.get("bc"));
				mpPreheatOutputDTO.setFontColor(configInst.get("fc"));
				mpPreheatOutputDTO.setFrontPromotionType(1012);
				mpPreheatOutputDtoList.add(mpPreheatOutputDTO);
				mpPreheatMaps.put(secondSkillSku.getMpId(), mpPreheatOutputDtoList);
			}
			// Set whenever a theme config exists, so the output gets an empty map when the window
			// has not opened yet or the "7-9" config is missing.
			mpPromotionListOutputDTO.setMpPreheatMapOutPut(mpPreheatMaps);
		}
	}

	/**
	 * Each gift item becomes one limit entry, and the gift reference is used as the product id.
	 */
	private List<PromotionMpLimitVO> toMpLimitVOs(List<PromotionGiftItemPO> giftItemList) {
		List<PromotionMpLimitVO> result = new ArrayList<>();
		for (PromotionGiftItemPO giftItem : giftItemList) {
			PromotionMpLimitVO limitVO = new PromotionMpLimitVO();
			result.add(limitVO);

			limitVO.setStoreId(giftItem.getStoreId());
			limitVO.setPromotionId(giftItem.getPromotionId());
			limitVO.setMmpId(giftItem.getMmpId());
			limitVO.setMpId(giftItem.getGiftRef());
		}
		return result;
	}

	/**
	 * Drops the rule list from every promotion in the map; null entries and empty lists are
	 * skipped.
	 */
	private void clearRuleLists(Map<Long, MPPromotionOutputDTO> mpPromotionMapOutput) {
		for (Map.Entry<Long, MPPromotionOutputDTO> entry : mpPromotionMapOutput.entrySet()) {
			if (entry.getValue() != null) {
				List<PromotionDTO> promotionRuleDtoList = entry.getValue().getPromotionList();
				if (Collections3.isNotEmpty(promotionRuleDtoList)) {
					for (PromotionDTO dto : promotionRuleDtoList) {
						dto.setRuleList(null);
					}
				}
			}
		}
	}

	@Override
	public MerchantPromListOutputDTO batchGetMerchantPromotions1(CommonInputDTO<MerchantPromListInputDTO> commonInputDTO) {
		MerchantPromListInputDTO inputDTO = commonInputDTO.getData();
		List<Long> merchantIds = inputDTO.getMerchantIdList();
		MerchantPromListOutputDTO result = new MerchantPromListOutputDTO();
		List<MPPromotionOutputDTO> merchantPromotionList = new ArrayList<>();
		if(Collections3.isNotEmpty(merchantIds)){
			PromotionMerchantPOExample pmRelationExample = new PromotionMerchantPOExample();
			// Merchant indicator 2 restricts the relation rows to the merchant kind this method is
			// asked for.
			pmRelationExample.createCriteria().andMerchantIndicatorEqualTo(2).andMerchantIdIn(merchantIds);
			List<PromotionMerchantPO> promotionMerchantPoList = null;
			if(Collections3.isNotEmpty(promotionMerchantPoList = promotionMerchantDAO.selectByExample(pmRelationExample))){
				//key=merchantId value=promotionMerchantPoList
				List<Long> promotionIds = Collections3.extractToList(promotionMerchantPoList, "promotionId");
				// Groups the relation rows by merchant so each requested merchant can find its own
				// promotions; the promotion ids above are collected across all merchants for one
				// query.
				Map<Long,List<PromotionMerchantPO>> merchantPromotionMap = Collections3.partitionByProperty(promotionMerchantPoList,"merchantId");
				Map<String, Map<String, String>> promotionTypeDetailConfig = pageConfigRemoteService.loadPromotionTypeDetailConfig();
				PromotionPOExample promExample=new PromotionPOExample();
				PromotionPOExample.Criteria promCriteria = promExample.createCriteria();
				promCriteria.andIdIn(promotionIds);
				promCriteria.andStatusEqualTo(4);//审批状态通过的商品信息
				// Start and end times are compared against the time of this request, so only
				// promotions running right now are kept.
				promCriteria.andStartTimeLessThanOrEqualTo(new Date());
				promCriteria.andEndTimeGreaterThanOrEqualTo(new Date());
				promCriteria.andIsDeletedEqualTo(0);
				promCriteria.andIsAvailableEqualTo(1);
				// Only promotions of platform type 0 are returned here; the other criteria narrow
				// to approved (status 4), not deleted and available ones.
				promCriteria.andActivityPlatformTypeEqualTo(PromotionDict.ACTIVITY_PLATFORM_0);//限定分销渠道活动
				List<PromotionPO> effectivePromotions = promotionDao.selectByExample(promExample);
				List<Long> effectivePromotionIds = Collections3.extractToList(effectivePromotions,"id");
				// Returns with no merchant list set when none of the related promotions is
				// approved, current, available and on platform type 0.
				if(Collections3.isEmpty(effectivePromotionIds)){
					logger.warn("门店无促销信息 门店：{}",merchantIds);
					return result;
				}
				Map<Long,PromotionPO> effectivePromotionMap = Collections3.extractToMap(effectivePromotions, "id");
				// Rules are loaded only for the effective promotions, in one cached call scoped to
				// the current company.
				List<PromotionRulePO> promotionRuleList = promotionReadManage.getPromotionRuleByPromotionIdsWithCache(effectivePromotionIds,SystemContext.getCompanyId());
				Map<Long,List<PromotionRulePO>> promotionRuleMap = Collections3.partitionByProperty(promotionRuleList,"promotionId");
				for(Long merchantId:merchantIds){
					List<PromotionMerchantPO> currentMerchantPromotions = merchantPromotionMap.get(merchantId);
					MPPromotionOutputDTO mpPromotionOutputDTO=new MPPromotionOutputDTO();
					List<PromotionDTO> promotionDtoList = new ArrayList<>();
					// A merchant with no promotion relations gets no entry at all, while one whose
					// promotions are all filtered out still gets an entry with an empty list.
					if(Collections3.isEmpty(currentMerchantPromotions)){continue;}
					for (PromotionMerchantPO currentMerchantPromotion : currentMerchantPromotions) {
						Long promotionId = currentMerchantPromotion.getPromotionId();
						PromotionPO promotion = effectivePromotionMap.get(promotionId);
						if(promotion==null){
							//未在有效活动中
							continue;
						}
						PromotionDTO promotionDTO = new PromotionDTO();
						promotionDTO.setPromotionId(promotionId);
						promotionDTO.setPromotionType(promotion.getPromType());
						promotionDTO.setContentType(promotion.getContentType());
						promotionDTO.setStartTime(promotion.getStartTime());
						promotionDTO.setEndTime(promotion.getEndTime());
						promotionDTO.setIsSeckill(promotion.getIsSeckill());
						// A null flag leaves the DTO's default value, and that value is then
						// passed to every rule description below.
						if(promotion.getIsSuperposition()!=null) {
							promotionDTO.setIsSuperposition(promotion.getIsSuperposition().intValue()==1?true:false);
						}
						// For promotion type 1 the content type 2 (price) is reported as 7 and 3
						// (discount) as 8; this has to happen before the icon lookups that build
						// keys from the content type.
						if (promotion.getPromType() != null && promotion.getPromType().intValue() == 1) {
							if (promotion.getContentType().intValue() == 2) { //价格
								promotionDTO.setContentType(7);
							} else if (promotion.getContentType().intValue() == 3) { //折扣
								promotionDTO.setContentType(8);
							}
						}
						List<PromotionRuleDTO> promotionRuleDtoList = new ArrayList<>();
						Integer conditionType = 0;
						List<PromotionRulePO> tempPromotionRuleList = promotionRuleMap.get(promotionId);
						if (!Collections3.isEmpty(tempPromotionRuleList)) {
							for (PromotionRulePO promotionRule : tempPromotionRuleList) {
								boolean isSuperposition=promotionDTO.isSuperposition();
								//根据规则及商家是否支持可叠加（true/false），来校验，商家类型是否为叠加类型
								PromotionRuleCalculator calculator = new PromotionRuleCalculator(promotionRule,isSuperposition);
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
								// Ends up holding the condition type of the last rule in the list,
								// or 0 when the promotion has no rules; it is only read for the
								// type 9 icon lookup below.
								conditionType = promotionRule.getConditionType();
							}
						}
						// Sorts rules by level, highest first; a rule with a null level, or a null
						// rule, compares as equal, so its place relative to the others is left to
						// the stable sort.
						Collections.sort(promotionRuleDtoList, new Comparator() {
							public int compareByLevel(PromotionRuleDTO o1, PromotionRuleDTO o2) {
								if (o1 != null && o2 != null && o1.getLevel() != null && o2.getLevel() != null) {
									return o2.getLevel().compareTo(o1.getLevel());
								}
								return 0;
							}
							@Override
							public int compare(Object o, Object o1) {
								return compareByLevel((PromotionRuleDTO) o, (PromotionRuleDTO) o1);
							}
						});
						promotionDTO.setRuleList(promotionRuleDtoList);
						applyPromotionTypeConfig(promotionTypeDetailConfig, promotionDTO);
						// Runs after applyPromotionTypeConfig, so for seckill promotions the "7-9"
						// icon settings replace whatever that call set for these fields.
						if (promotionDTO.getIsSeckill() != null && promotionDTO.getIsSeckill() == 1) {
							promotionDTO.setFrontPromotionType(1012);
							String promotionType = "7";
							String contentType = "9";
							String key = promotionType + "-" + contentType;
							Map<String, String> configInst = promotionTypeDetailConfig.get(key);
							if (configInst != null) {
								promotionDTO.setIconText(configInst.get("iconText"));
								promotionDTO.setIconUrl(configInst.get("iconUrl"));
								promotionDTO.setIconWeight(configInst.get("iconWeight"));
								promotionDTO.setBgColor(configInst.get("bc"));
								promotionDTO.setFontColor(configInst.get("fc"));
							}
						}
						if (promotionDTO.getPromotionType().intValue() == 9) {
							// The key has the form "9-<contentType>-<conditionType>", e.g. "9-3-0"
							// for a promotion without rules, so it depends on the content type as
							// remapped above.
							String key = promotionDTO.getPromotionType() + "-" + promotionDTO.getContentType() + "-" + conditionType;
							Map<String, String> configInst = promotionTypeDetailConfig.get(key);
							if (configInst != null) {
								promotionDTO.setIconText(configInst.get("iconText"));
								promotionDTO.setIconUrl(configInst.get("iconUrl"));
								promotionDTO.setIconWeight(configInst.get("iconWeight"));
								promotionDTO.setBgColor(configInst.get("bc"));
								promotionDTO.setFontColor(configInst.get("fc"));
								// The config for this key must carry a numeric "frontPromType", or
								// Integer.valueOf throws.
								promotionDTO.setFrontPromotionType(Integer.valueOf(configInst.get("frontPromType")));
							}
						}
						//针对限定渠道 的处理
						//如果没有配置，则不允许显示
						MktThemeConfigPOExample example = new MktThemeConfigPOExample();
						// This query runs once per promotion per merchant, so a promotion shared
						// by several merchants is looked up again for each one.
						example.createCriteria().andIsDeletedEqualTo(0).andRefThemeEqualTo(promotionDTO.getPromotionId())
								.andTypeEqualTo(13).andCompanyIdEqualTo(SystemContext.getCompanyId())
								.andRefTypeEqualTo(2);
						List<MktThemeConfigPO> mktThemeConfigPoList = mktThemeConfigDAO.selectByExample(example);
						List<String> channelCodes = Collections3.extractToList(mktThemeConfigPoList,"value");
						// A promotion is listed only when a type 13 theme config names the current
						// request's channel code; with no such rows it is never shown.
						if(channelCodes.contains(SystemContext.get("channelCode"))){
							promotionDtoList.add(promotionDTO);
						}
					}
					mpPromotionOutputDTO.setMerchantId(merchantId);
					mpPromotionOutputDTO.setPromotionList(promotionDtoList);
					merchantPromotionList.add(mpPromotionOutputDTO);
				}

				result.setMerchantPromotionList(merchantPromotionList);
			}
		}
		return result;
	}

}
