package com.calvatro.basics.coupon.business.read.manage.impl;
import com.google.common.collect.Lists;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.CommonInputDTO;
import com.calvatro.back.common.business.utils.Collections3;
import com.calvatro.back.mkt.model.dto.result.MktThemeConfigPlainDto;
import com.calvatro.basics.common.model.facade.user.dto.MemberInfoOutputDTO;
import com.calvatro.basics.common.model.facade.user.dto.UserIdentityInfoOutputDTO;
import com.calvatro.basics.common.model.facade.user.dto.UserInfoOutputDTO;
import com.calvatro.basics.coupon.business.read.manage.PromotionSearchPageManage1;
import com.calvatro.basics.dao.mkt.MktThemeConfigDAO;
import com.calvatro.basics.dao.promotion.PromotionDAO;
import com.calvatro.basics.dao.promotion.PromotionMerchantDAO;
import com.calvatro.basics.internalpurchase.business.read.manage.InternalPurchaseMemberReadManage;
import com.calvatro.basics.mkt.business.read.manage.MktThemeConfigReadManage;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPO;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPOExample;
import com.calvatro.basics.mkt.model.vo.MktFilterConditionVO;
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
import com.calvatro.basics.remote.user.UserRemoteService;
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
import java.util.Objects;

import javax.annotation.Resource;
import ody.soa.crm.response.MemberUserGetDetailResponse;
import ody.soa.promotion.request.UserInfoDTO;
import org.apache.commons.lang3.ObjectUtils;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("promotionSearchPageManage1")
public class PromotionSearchPageManageImpl1 implements PromotionSearchPageManage1 {

	Logger logger = LogUtils.getLogger(this.getClass());

	@Resource
	private PromotionDAO promotionDAO;

	@Resource(name ="pageConfigRemoteService")
	private PageConfigRemoteService pageConfigRemoteService;

	@Resource(name = "mktThemeConfigReadManage")
	private MktThemeConfigReadManage mktThemeConfigReadManage;

	@Resource
	private  PromotionReadManage promotionReadManage;

	@Resource
	private PromotionMerchantDAO promotionMerchantDaoRead;

	@Resource
	private MktThemeConfigDAO mktThemeConfigDAO;

	@Autowired
	private UserRemoteService userRemoteService;

	@Resource
	private InternalPurchaseMemberReadManage internalPurchaseMemberReadManage;
	
	
	/**
	 * Builds the preheat label for one seckill SKU from its first type-17 theme config row. The
	 * result map is replaced on the output DTO, so it holds at most this one mpId.
	 */
	private void buildPreHeadInfo(PromotionSkuPOExt secondSkillSku,Date currentDate,MPPromotionListOutputDTO mpPromotionListOutputDTO,Map<String, Map<String, String>> promotionTypeDetailConfig) {
		Map<Long,List<MPPreheatOutputDTO>> mpPreheatMaps = new HashMap<Long,List<MPPreheatOutputDTO>>();
		Long secondSkillId = secondSkillSku.getPromotionId();
		MktThemeConfigPOExample example = new MktThemeConfigPOExample();
		MktThemeConfigPOExample.Criteria criteria = example.createCriteria();
		criteria.andRefThemeEqualTo(secondSkillId).andTypeEqualTo(17).andRefTypeEqualTo(2);
		List<MktThemeConfigPO> themeConfigPoList = mktThemeConfigReadManage.queryMktThemeConfigList(example);
		if(Collections3.isNotEmpty(themeConfigPoList)) {
			MktThemeConfigPO mktThemeConfigPo = themeConfigPoList.get(0);
			String key = "7-9";
			Map<String, String> configInst = promotionTypeDetailConfig.get(key);
			List<MPPreheatOutputDTO> mpPreheatOutputDtoList = Lists.newArrayList();
		    // The config value is read as whole hours and turned into milliseconds. A non-numeric
		    // or null value makes Long.parseLong throw, which aborts the whole call.
		    Long preheatTime = Long.parseLong(mktThemeConfigPo.getValue())*60*60*1000; //字符串转化为ms
			long flag = secondSkillSku.getStartTime().getTime()-currentDate.getTime()-preheatTime;
			//促销配置只有预热时分必须大于0,由于转为millisecond,long类型相减不会精度丢失  距离促销开始快过来预热时间
			if(flag <= 0 && configInst != null) {
				MPPreheatOutputDTO mpPreheatOutputDTO = new MPPreheatOutputDTO();
				mpPreheatOutputDTO.setMpId(secondSkillSku.getMpId());
				String month = new SimpleDateFormat("MM").format(secondSkillSku.getStartTime());
				String day = new SimpleDateFormat("dd").format(secondSkillSku.getStartTime());
				String hour = new SimpleDateFormat("HH:mm").format(secondSkillSku.getStartTime());
				mpPreheatOutputDTO.setDescription(String.format(I18nUtils.getI18n("预计%s月%s日 %s开始"), month,day,hour));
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
		// The map is set only when a theme config row exists. It may still be empty when the
		// window has not been reached or the "7-9" config is missing.
		mpPromotionListOutputDTO.setMpPreheatMapOutPut(mpPreheatMaps);
		}
	}
    
	/**
	 * Builds one limit entry per gift item in input order. The gift's giftRef becomes the mpId. A
	 * null list throws.
	 */
	private List<PromotionMpLimitVO> buildPromotionMpLimitList(
			List<PromotionGiftItemPO> giftItemList) {
		List<PromotionMpLimitVO> result = new ArrayList<PromotionMpLimitVO>();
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
	 * Clears the rule list of every promotion in place, leaving the promotions themselves.
	 */
	private void reduceOutputDTO(Map<Long, MPPromotionOutputDTO> mpPromotionMapOutput) {
		for (Map.Entry<Long, MPPromotionOutputDTO> entry : mpPromotionMapOutput.entrySet()) {
            if (entry.getValue() != null) {
                List<PromotionDTO> promotionRuleDtoList = entry.getValue().getPromotionList();
                if(Collections3.isNotEmpty(promotionRuleDtoList)){
                    for(PromotionDTO promotionDTO:promotionRuleDtoList){
                      promotionDTO.setRuleList(null);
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
		List<MPPromotionOutputDTO> merchantPromotionList = new ArrayList<MPPromotionOutputDTO>();
		// A null or empty merchant list returns a result whose promotion list is never set.
		if(Collections3.isEmpty(merchantIds)){
			return result;
		}

		// 根据门店ID查找促销关联信息
		PromotionMerchantPOExample  pmRelationExample = new PromotionMerchantPOExample();
		// Only relation rows with merchant indicator 2 are matched.
		pmRelationExample.createCriteria().andMerchantIndicatorEqualTo(2).andMerchantIdIn(merchantIds);
		List<PromotionMerchantPO> promotionMerchantPoList = null;
		promotionMerchantPoList = promotionMerchantDaoRead.selectByExample(pmRelationExample);
		if(Collections3.isEmpty(promotionMerchantPoList)){
			return result;
		}
		// Ids may repeat when one promotion is linked to several merchants.
		List<Long> promotionIds = Collections3.extractToList(promotionMerchantPoList, "promotionId");
		Map<Long,List<PromotionMerchantPO>> merchantPromotionMap = Collections3.partitionByProperty(promotionMerchantPoList, "merchantId");
		//促销配置
		Map<String, Map<String, String>> promotionTypeDetailConfig = pageConfigRemoteService.loadPromotionTypeDetailConfig();
		//过滤
		Long companyId = commonInputDTO.getCompanyId();
		UserInfoDTO userInfo = inputDTO.getUserInfoDTO();
		Long userId = inputDTO.getUserId();
		// User-based filtering is done only when a user id or user info is supplied. Anonymous
		// calls skip it and see every related promotion.
		if (Objects.nonNull(userId) || Objects.nonNull(userInfo)) { // 过滤掉不能领取的优惠券
			// 查询促销的主题配置
			Map<Long,MktThemeConfigPlainDto> map = mktThemeConfigReadManage.queryMktThemeConfigList(2, promotionIds, companyId);
			// With a user present, an empty theme config map means no promotion can qualify, so an
			// empty result is returned.
			if(map.isEmpty()){
				return result;
			}
			//获取用户类型
			Integer userType = 1;
			// Supplied user info takes priority; its missing scope defaults to 1. Otherwise the
			// scope is looked up by userId.
			if(Objects.nonNull(userInfo)){
				userType = ObjectUtils.defaultIfNull(userInfo.getUserScope(), 1);
			}else {
				userType = mktThemeConfigReadManage.getUserScopeType(userId,companyId);
			}

			Long purchaseId = null;

			// 获取会员基础信息
			UserIdentityInfoOutputDTO userIdentityInfoOutputDTO = null;
			// Identity is built from the supplied user info without a remote call. Member info is
			// attached only when a member type is present.
			if(Objects.nonNull(userInfo)){
				userIdentityInfoOutputDTO = new UserIdentityInfoOutputDTO();
				UserInfoOutputDTO userInfoOutputDTO = new UserInfoOutputDTO();
				userInfoOutputDTO.setUserId(userInfo.getUserId());
				userIdentityInfoOutputDTO.setUserInfo(userInfoOutputDTO);
				if(userInfo.getMemberType() != null){
					MemberInfoOutputDTO memberInfoOutputDTO = new MemberInfoOutputDTO();
					memberInfoOutputDTO.setMemberLevelCode(userInfo.getMemberLevelId());
					memberInfoOutputDTO.setMemberType(userInfo.getMemberType());
					userIdentityInfoOutputDTO.setMemberInfo(memberInfoOutputDTO);
				}
				purchaseId = userInfo.getPurchaseId();
			}else{
				// Only reached when userInfo is null, so userId is non-null here.
				userIdentityInfoOutputDTO = userRemoteService.getUserInfoByUserId(userId, inputDTO.getChannelCode());

				// 查询内购会员信息
				MemberUserGetDetailResponse response = internalPurchaseMemberReadManage.getInternalPurchaseMemberDetail(userId, inputDTO.getChannelCode());
				purchaseId = response != null ? response.getId() : null;
			}

			MktFilterConditionVO mktFilterConditionVO = new MktFilterConditionVO();
			mktFilterConditionVO.setCompanyId(companyId);
			mktFilterConditionVO.setUserId(userId);
			mktFilterConditionVO.setSkuPromotionIdList(promotionIds);
			mktFilterConditionVO.setPlatform(inputDTO.getPlatform());
			mktFilterConditionVO.setUserScope(userType);
			mktFilterConditionVO.setUserIdentityInfoOutputDTO(userIdentityInfoOutputDTO);
			mktFilterConditionVO.setChannelCode(inputDTO.getChannelCode());
			mktFilterConditionVO.setPurchaseId(purchaseId);
			promotionIds = mktThemeConfigReadManage.filterSkuPromotionIdList(mktFilterConditionVO, map);
		}
		// Keeps promotions that are status 4, active at this moment (bounds inclusive), not
		// deleted, available, and of platform type 0. If the user filter above emptied
		// promotionIds, this query then runs with an empty IN list.
		PromotionPOExample promExample = new PromotionPOExample();
		PromotionPOExample.Criteria promCriteria = promExample.createCriteria();
		promCriteria.andIdIn(promotionIds);
		promCriteria.andStatusEqualTo(4);
		promCriteria.andStartTimeLessThanOrEqualTo(new Date());
		promCriteria.andEndTimeGreaterThanOrEqualTo(new Date());
		promCriteria.andIsDeletedEqualTo(0);
		promCriteria.andIsAvailableEqualTo(1);
		promCriteria.andActivityPlatformTypeEqualTo(PromotionDict.ACTIVITY_PLATFORM_0);
		List<PromotionPO> effectivePromotions = promotionDAO.selectByExample(promExample);
		List<Long> effectivePromotionIds = Collections3.extractToList(effectivePromotions, "id");
		if (Collections3.isEmpty(effectivePromotionIds)) {
			logger.warn("门店无促销信息 门店：{}", merchantIds);
			return result;
		}

		Map<Long, PromotionPO> effectivePromotionMap = Collections3.extractToMap(effectivePromotions, "id");
		// Rules are looked up with the company from SystemContext, not the companyId from the
		// input.
		List<PromotionRulePO> promotionRuleList = promotionReadManage.getPromotionRuleByPromotionIdsWithCache(effectivePromotionIds, SystemContext.getCompanyId());
		Map<Long, List<PromotionRulePO>> promotionRuleMap = Collections3.partitionByProperty(promotionRuleList,"promotionId");

		// 组装输出
		for (Long merchantId : merchantIds) {
			List<PromotionMerchantPO> currentMerchantPromotions = merchantPromotionMap.get(merchantId);
			MPPromotionOutputDTO mpPromotionOutputDTO = new MPPromotionOutputDTO();
			List<PromotionDTO> promotionDtoList = new ArrayList<>();
			// Merchants with no relation rows get no entry at all, rather than an empty list.
			if (Collections3.isEmpty(currentMerchantPromotions)) {
				continue;
			}
			for (PromotionMerchantPO currentMerchantPromotion : currentMerchantPromotions) {
				Long promotionId = currentMerchantPromotion.getPromotionId();
				PromotionPO promotion = effectivePromotionMap.get(promotionId);
				// Skips relations whose promotion failed the filter or the validity query below.
				if (promotion == null) {
					continue;
				}
				PromotionDTO promotionDTO = new PromotionDTO();
				promotionDTO.setPromotionId(promotionId);
				promotionDTO.setPromotionType(promotion.getPromType());
				promotionDTO.setContentType(promotion.getContentType());
				promotionDTO.setStartTime(promotion.getStartTime());
				promotionDTO.setEndTime(promotion.getEndTime());
				promotionDTO.setIsSeckill(promotion.getIsSeckill());
				promotionDTO.setFrontPromotionType(promotion.getFrontPromotionType());
				promotionDTO.setCreateTime(promotion.getCreateTime());
				promotionDTO.setDescriptions(promotion.getDescription());
				promotionDTO.setGiftLimit4Multy(promotion.getGiftLimit4Multy());
				// Left unset when the source value is null.
				if (promotion.getIsSuperposition() != null) {
					promotionDTO.setIsSuperposition(promotion.getIsSuperposition() == 1);
				}
				//礼品券content type处理
				if (promotion.getPromType() != null && promotion.getPromType() == 1) {
					// Only runs when the promotion type is 1, and then unboxes content type, so a
					// null content type throws here. Content types 2 and 3 map to 7 and 8; others
					// are kept.
					if (promotion.getContentType() == 2) {
						promotionDTO.setContentType(7);
					} else if (promotion.getContentType() == 3) {
						promotionDTO.setContentType(8);
					}
				}
				List<PromotionRuleDTO> promotionRuleDtoList = new ArrayList<>();
				Integer conditionType=0;
				List<PromotionRulePO> tempPromotionRuleList = promotionRuleMap.get(promotionId);
				if (!Collections3.isEmpty(tempPromotionRuleList)) {
					for (PromotionRulePO promotionRule : tempPromotionRuleList) {
						// Read inside the loop, but the flag does not change between rules. It is
						// false unless the promotion's superposition value was non-null and equal
						// to 1.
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
						// After the loop this holds the condition type of the last rule read,
						// before sorting. It builds the type-9 config key below; it stays 0 when
						// the promotion has no rules.
						conditionType = promotionRule.getConditionType();
					}
				}
				// Rules are ordered by level, highest first. A null rule or null level compares as
				// equal, which leaves such entries in no defined order.
				Collections.sort(promotionRuleDtoList, new Comparator<PromotionRuleDTO>() {
							@Override
							public int compare(PromotionRuleDTO o1, PromotionRuleDTO o2) {
								if(o1==null || o2==null||o1.getLevel()==null ||o2.getLevel()==null){
									return 0;
								}
								return o2.getLevel().compareTo(o1.getLevel());
							}
						}
				);
				promotionDTO.setRuleList(promotionRuleDtoList);
				// 填充标签数据
				fillPromotionTypeDetails(promotionTypeDetailConfig,promotionDTO);
				// 秒杀标签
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
				// Unboxing throws a NullPointerException if the promotion type is null. For type 9
				// this block overwrites any seckill label set just above. Example key: type 9,
				// content 2, condition 1 gives "9-2-1".
				if (promotionDTO.getPromotionType() == 9) {
					String key = (promotionDTO.getPromotionType())+ "-" + promotionDTO.getContentType()+"-"+conditionType;
					Map<String, String> configInst = promotionTypeDetailConfig.get(key);
					if (configInst != null) {
						promotionDTO.setIconText(configInst.get("iconText"));
						promotionDTO.setIconUrl(configInst.get("iconUrl"));
						promotionDTO.setIconWeight(configInst.get("iconWeight"));
						promotionDTO.setBgColor(configInst.get("bc"));
						promotionDTO.setFontColor(configInst.get("fc"));
						// Integer.valueOf throws when "frontPromType" is absent or not a number in
						// a matching config.
						promotionDTO.setFrontPromotionType(Integer.valueOf(configInst.get("frontPromType")));
					}
				}

				//增加渠道限制，前台不显示
				MktThemeConfigPOExample example = new MktThemeConfigPOExample();
				// 本公司的记录
				example.createCriteria().andIsDeletedEqualTo(0).andRefThemeEqualTo( promotionDTO.getPromotionId())
						.andTypeEqualTo(13).andCompanyIdEqualTo(SystemContext.getCompanyId())
						.andRefTypeEqualTo(2);
				// One query per promotion per merchant, so the cost grows with merchants times
				// promotions.
				List<MktThemeConfigPO> mktThemeConfigPoList = mktThemeConfigDAO.selectByExample(example);
				List<String> channelCodes = Collections3.extractToList(mktThemeConfigPoList,"value");
				// A promotion is shown only if one of its type-13 channel rows matches the request
				// channel. A promotion with no such rows is always skipped, so it never reaches
				// the output.
				if (!channelCodes.contains( SystemContext.get("channelCode")))
				{
					continue;
				}

				promotionDtoList.add(promotionDTO);
			}
			mpPromotionOutputDTO.setMerchantId(merchantId);
			mpPromotionOutputDTO.setPromotionList(promotionDtoList);
			merchantPromotionList.add(mpPromotionOutputDTO);
		}
		result.setMerchantPromotionList(merchantPromotionList);
		return result;
	}
}
