package com.calvatro.basics.promotion.business.read.manage.impl;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calvatro.application.common.po.BasePO;
import com.calvatro.application.plugin.annotaion.Plugable;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.mkt.model.dto.result.MktThemeConfigPlainDto;
import com.calvatro.basics.common.model.facade.user.dto.UserIdentityInfoOutputDTO;
import com.calvatro.basics.coupon.business.read.manage.CouponThemeReadManage;
import com.calvatro.basics.dao.mkt.MktThemeConfigDAO;
import com.calvatro.basics.dao.promotion.PromotionDAO;
import com.calvatro.basics.dao.promotion.PromotionLimitRuleDAO;
import com.calvatro.basics.internalpurchase.business.read.manage.InternalPurchaseMemberReadManage;
import com.calvatro.basics.mkt.business.read.manage.MktThemeConfigReadManage;
import com.calvatro.basics.mkt.cache.base.MultiCacheResult;
import com.calvatro.basics.mkt.cache.promotion.PromotionCache;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPO;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPOExample;
import com.calvatro.basics.mkt.model.vo.MktFilterConditionVO;
import com.calvatro.basics.promotion.business.read.manage.PromotionReadManage;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.promotion.model.dto.input.PromotionViewDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionViewQueryDTO;
import com.calvatro.basics.promotion.model.dto.output.SecondKillTimeDTO;
import com.calvatro.basics.promotion.model.dto.output.SecondKillTimeListOutputDTO;
import com.calvatro.basics.promotion.model.dto.output.SecondKillTimeOutputDTO;
import com.calvatro.basics.promotion.model.po.PromotionLimitRulePO;
import com.calvatro.basics.promotion.model.po.PromotionLimitRulePOExample;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.po.PromotionPOExample;
import com.calvatro.basics.promotion.model.po.PromotionRulePO;
import com.calvatro.basics.promotion.model.vo.PromotionRuleAndLimitVo;
import com.calvatro.basics.promotion.model.vo.SecondKillTimeVO;
import com.calvatro.basics.remote.user.UserRemoteService;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.utils.I18nUtils;
import com.calvatro.page.PageResult;
import com.calvatro.user.client.api.DomainContainer;
import com.calvatro.user.client.api.UserContainer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import ody.soa.crm.response.MemberUserGetDetailResponse;
import ody.soa.ouser.response.UUserBlackServiceResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("promotionReadManage")
public class PromotionReadManageImpl implements PromotionReadManage {

	@Resource
	private PromotionDAO promotionDaoRead;

	@Resource
	private PromotionLimitRuleDAO promotionLimitRuleDaoRead;
	
	@Resource(name = "mktThemeConfigReadManage")
	private MktThemeConfigReadManage mktThemeConfigReadManage;

	@Resource
	private MktThemeConfigDAO mktThemeConfigDAO;

	@Autowired
	private CouponThemeReadManage couponThemeReadManage;

	@Resource
	private InternalPurchaseMemberReadManage internalPurchaseMemberReadManage;

	@Resource
	private UserRemoteService userRemoteService;

    /**
     * 1. 查询当前有效的秒杀活动
     * 2. 根据人群、终端、渠道等条件，选出满足条件的活动
     * 3. 按日期分组，组内按开始时间排序
     * @param timeVO
     * @return
     */
    @Plugable
    @Override
    public SecondKillTimeListOutputDTO querySecondKillTimeListOutput(SecondKillTimeVO timeVO) {
        // The company id falls back to a fixed default when the request context carries none.
        Long companyId = SystemContext.getCompanyId() == null ? 2915L : SystemContext.getCompanyId();
		SecondKillTimeListOutputDTO result = new SecondKillTimeListOutputDTO();

        Long userId = timeVO.getUserId();
        Integer platformId = timeVO.getPlatformId();
        // An explicit user id in the request takes priority; the logged-in user is used only when
        // none was supplied.
        if (userId == null && UserContainer.isLogin()) {
            userId = UserContainer.getUserInfo().getUserId();
        }
        UUserBlackServiceResponse  uUserBlack = couponThemeReadManage.isUUserBlack(userId);
        // 黑名单用户（limitActivity 为 1）不返回秒杀活动
        if (uUserBlack != null && uUserBlack.getLimitActivity() != null && uUserBlack.getLimitActivity() == 1) {
            return result;
        }

        //1 查询出所有的符合条件的秒杀活动
        List<PromotionPO> promotionList = queryPromotionPoByCondition(null, timeVO);

        MktFilterConditionVO filterConditionVo = createFilterConditionVo(platformId, true, timeVO);
        if (com.calvatro.back.common.business.utils.Collections3.isEmpty(promotionList)) {
            return result;
        }
        List<Long> promotionIds = promotionList.stream().map(BasePO::getId).collect(Collectors.toList());

        List<SecondKillTimeDTO> timeList = Lists.newArrayList();
        //是否有预热商品
        Map<Long, MktThemeConfigPO> warmUp = getWarmUp(promotionList);

        Map<Long, MktThemeConfigPlainDto> configMap = mktThemeConfigReadManage.queryMktThemeConfigList(2, promotionIds, companyId);

        String systemDate = buildMonthAndDay(new Date());
        Date sysDate = new Date();
        for (PromotionPO promotion : promotionList) {
            // Promotions that processSchPreheating marks are skipped before any filtering is done.
            if (processSchPreheating(warmUp, promotion)) continue;

            Long promotionId = promotion.getId();
            // Every promotion returned by the query is expected to have a config entry;
            // getUserScopes and the other getters are called on it without a null check.
            MktThemeConfigPlainDto obj = configMap.get(promotionId);
            Set<Integer> userScopeList = obj.getUserScopes();
            Set<String> terminalIds = obj.getTerminalIds();
            Set<String> memberTypes = obj.getMemberTypes();
            Set<String> memberLevels = obj.getMemberLevels();
            Set<String> internalPurchases = obj.getInternalPurchases();
            Set<String> channelCodes = obj.getChannelCodes();
            // A promotion is skipped when any one dimension the caller supplies fails: user scope,
            // terminal, member type, member level or internal purchase. A dimension left null in
            // the filter is not checked, but once it is set, an empty configured set rejects the
            // promotion.
            if ((filterConditionVo.getUserScope() != null && (userScopeList == null || userScopeList.isEmpty() || !userScopeList.contains(filterConditionVo.getUserScope()))) ||
                    ((platformId != null) && (CollectionUtils.isEmpty(terminalIds) || !terminalIds.contains(platformId.toString()))) ||
                    ((filterConditionVo.getMemberTypeCode() != null) && (CollectionUtils.isEmpty(memberTypes) || !memberTypes.contains(filterConditionVo.getMemberTypeCode().toString()))) ||
                    ((filterConditionVo.getMemberLevelCode() != null) && (CollectionUtils.isEmpty(memberLevels) || !memberLevels.contains(filterConditionVo.getMemberLevelCode()))) ||
                    (filterConditionVo.getPurchaseId() != null && !internalPurchases.contains(filterConditionVo.getPurchaseId().toString()))) {
                //不满足条件
                continue;
            }
            // The filter's channel code may list several codes separated by commas; the promotion
            // is kept only when at least one of them appears in its configured channel codes, so
            // an empty or missing configured set drops it.
            String[] channelCodesArray = filterConditionVo.getChannelCode().split(",");
            List<String> codeList = Arrays.stream(channelCodesArray).filter(channelCodes::contains).collect(Collectors.toList());
            if (CollectionUtils.isEmpty(codeList)) {
                continue;
            }
            SecondKillTimeDTO timeDTO = new SecondKillTimeDTO();
            timeDTO.setPromotionId(promotion.getId());
            timeDTO.setYearAndMonthAndDay(DateFormatUtils.format(promotion.getStartTime(), "yyyy/MM/dd"));
            timeDTO.setMonthOrDay(buildMonthAndDay(promotion.getStartTime()));
            // Status comes from the current time: started and not yet ended is "in progress" (2),
            // already ended is dropped, and not yet started is "upcoming" (1). A promotion whose
            // start or end equals the current instant exactly matches no branch and is still added
            // without a status.
            if (promotion.getStartTime().before(new Date()) && promotion.getEndTime().after(new Date())) {
                timeDTO.setStatus(2);
                timeDTO.setStatusStr(I18nUtils.getI18n("进行中"));
            } else if (promotion.getEndTime().before(new Date())) {
                continue;
            } else if (promotion.getStartTime().after(new Date())) {
                timeDTO.setStatus(1);
                timeDTO.setStatusStr(I18nUtils.getI18n("即将开始"));
            }

            timeDTO.setEndTime(promotion.getEndTime());
            timeDTO.setStartTime(promotion.getStartTime());
            timeDTO.setSysTime(sysDate);

            timeDTO.setTimeStr(DateFormatUtils.format(promotion.getStartTime(), "HH:mm"));
            timeList.add(timeDTO);
        }

        if (com.calvatro.back.common.business.utils.Collections3.isEmpty(timeList)) {
            return result;
        }
        Map<String, List<SecondKillTimeDTO>> map = com.calvatro.back.common.business.utils.Collections3.partitionByProperty(timeList, "yearAndMonthAndDay");
        // The yyyy/MM/dd key sorts as text in calendar order, so the TreeMap returns the groups
        // from the earliest day to the latest.
        TreeMap<String, List<SecondKillTimeDTO>> treeMap = new TreeMap<>(map);

        List<SecondKillTimeOutputDTO> killTimeList = Lists.newArrayList();
        for (Map.Entry<String, List<SecondKillTimeDTO>> entry: treeMap.entrySet()) {
            SecondKillTimeOutputDTO killTime = new SecondKillTimeOutputDTO();
            List<SecondKillTimeDTO> values = entry.getValue();
            String monthAndDay = values.get(0).getMonthOrDay();
            // Only the group whose month and day match the current date is labelled as today's
            // flash sale; every other group shows its formatted month and day.
            if (monthAndDay.equals(systemDate)) {
                killTime.setDate(I18nUtils.getI18n("今日秒杀"));
            } else {
                killTime.setDate(monthAndDay);
            }
            if (com.calvatro.back.common.business.utils.Collections3.isNotEmpty(values)) {
                // Entries with a null start time sort first. Equal start times never return 0, so
                // their relative order is not fixed.
                Collections.sort(values, new Comparator<SecondKillTimeDTO>() {
                    @Override
                    public int compare(SecondKillTimeDTO o1, SecondKillTimeDTO o2) {
                        if (o1 == null || o1.getStartTime() == null) {
                            return -1;
                        }
                        if (o2 == null || o2.getStartTime() == null) {
                            return 1;
                        }
                        return o1.getStartTime().after(o2.getStartTime()) ? 1 : -1;
                    }
                });
            }
            killTime.setTimes(values);
            killTimeList.add(killTime);
        }
        if (com.calvatro.back.common.business.utils.Collections3.isEmpty(killTimeList)) {
            // killTimeList cannot be empty here because timeList was checked above; the null
            // branch only mirrors that earlier return.
            result.setTimeList(null);
        } else {
            result.setTimeList(killTimeList);
        }
        return result;
    }

	/**
	 * Returns the warm-up configs of type 17 keyed by promotion id. When a promotion has several,
	 * the first one returned is kept.
	 */
	private Map<Long, MktThemeConfigPO> getWarmUp(List<PromotionPO> promotionList) {
		MktThemeConfigPOExample example = new MktThemeConfigPOExample();
		MktThemeConfigPOExample.Criteria criteria = example.createCriteria();
		List<Long> promotionIds = promotionList.stream().map(BasePO::getId).collect(Collectors.toList());
		criteria.andRefThemeIn(promotionIds);
		// 秒杀预热配置类型
		criteria.andTypeEqualTo(17);
		List<MktThemeConfigPO> themeConfigPos = mktThemeConfigDAO.selectByExample(example);
		if (CollectionUtils.isEmpty(themeConfigPos)) {
			return Maps.newHashMap();
		}
		return themeConfigPos.stream().collect(Collectors.toMap(MktThemeConfigPO::getRefTheme, Function.identity(), (k1, k2) -> k1));
	}

	/**
	 * Builds the audience filter for the current request. The channel code that is stored falls
	 * back to the domain's channel, but the user lookups below still use the raw input value,
	 * which may be null.
	 */
	private MktFilterConditionVO createFilterConditionVo(Integer platformId, boolean filterCouponByMember, SecondKillTimeVO input) {
        String receiveChannelCode = input.getChannelCode();
        if (receiveChannelCode == null) {
            receiveChannelCode = DomainContainer.getChannelCode();
        }
        String channelCode = input.getChannelCode();
		List<String> channelCodeList = new ArrayList<>();
		channelCodeList.add(channelCode);
		UserIdentityInfoOutputDTO userIdentityInfoOutputDTO = userRemoteService.getUserInfoByUserId(input.getUserId(), input.getChannelCode());
        MemberUserGetDetailResponse response = internalPurchaseMemberReadManage.getInternalPurchaseMemberDetail(input.getUserId(), channelCode);
		Long purchaseId = response != null ? response.getId() : null;
		Integer userType = mktThemeConfigReadManage.checkUserType(input.getUserId(), channelCodeList);
        MktFilterConditionVO mktFilterConditionVO = new MktFilterConditionVO();
        mktFilterConditionVO.setCompanyId(SystemContext.getCompanyId());
		mktFilterConditionVO.setUserId(input.getUserId());
        mktFilterConditionVO.setPageConfigType(1);
        mktFilterConditionVO.setFilterCouponByMember(filterCouponByMember);
        mktFilterConditionVO.setChannelCode(receiveChannelCode);
        mktFilterConditionVO.setUserScope(userType);
        mktFilterConditionVO.setUserIdentityInfoOutputDTO(userIdentityInfoOutputDTO);
        mktFilterConditionVO.setPurchaseId(purchaseId);
        if (userIdentityInfoOutputDTO != null) {
			// Member level and type are filled in only when the user lookup returns member info;
			// otherwise they stay null and those dimensions go unchecked.
			Optional.ofNullable(userIdentityInfoOutputDTO.getMemberInfo()).ifPresent(v-> {
				mktFilterConditionVO.setMemberLevelCode(v.getMemberLevelCode());
				mktFilterConditionVO.setMemberTypeCode(String.valueOf(v.getMemberType()));
			});
		}
		if (platformId != null) {
			mktFilterConditionVO.setPlatform(platformId);
		}
		return mktFilterConditionVO;
	}



	@Override
	public List<PromotionRulePO> getPromotionRuleByPromotionIdsWithCache(List<Long> promotionIds, Long companyId) {
		List<PromotionRulePO> promotionRuleListResult = new ArrayList<PromotionRulePO>();
		MultiCacheResult<Long, List> multiCacheResult = PromotionCache.readPromotionRuleCache(promotionIds, companyId); //查询缓存
		List<List> inCacheList = multiCacheResult.getInCacheList();
		List<Long> notInCacheList = multiCacheResult.getNotInCacheList();
		//获取缓存中数据
		for(List e:inCacheList) {
			promotionRuleListResult.addAll(e);
		}
		if(com.calvatro.back.common.business.utils.Collections3.isEmpty(notInCacheList)) {
			return promotionRuleListResult;
		}
		//获取未命中缓存数据
		List<PromotionRulePO> newPromotionRuleListResult = getPromotionRuleByPromotionIds(notInCacheList, companyId);
		if(com.calvatro.back.common.business.utils.Collections3.isEmpty(newPromotionRuleListResult)) {
			return promotionRuleListResult;
		}
		promotionRuleListResult.addAll(newPromotionRuleListResult);
		Map<Long, List<PromotionRulePO>> newPromotionRuleResultMap = com.calvatro.back.common.business.utils.Collections3.partitionByProperty(newPromotionRuleListResult, "promotionId");
		for(Map.Entry<Long, List<PromotionRulePO>> entry : newPromotionRuleResultMap.entrySet()) {
			PromotionCache.setPromotionRuleCache(entry.getKey(), companyId, entry.getValue());
		}
		return promotionRuleListResult;
	}
 
	/**
	 * Promotions found in the cache come first in the result, then the ones loaded from the
	 * database. Only the database query is limited to platform type 0 and the given company.
	 */
	@Override
	public List<PromotionPO> getPromotionDetailByPromotionIdsWithCache(List<Long> promotionIds, Long companyId) {
		List<PromotionPO> promotionListResult = new ArrayList<PromotionPO>();
		MultiCacheResult<Long, PromotionPO> multiCacheResult = PromotionCache.readPromotionDetailCache(promotionIds, companyId);
		List<PromotionPO> inCacheList = multiCacheResult.getInCacheList();
		List<Long> notInCacheLst = multiCacheResult.getNotInCacheList();
		promotionListResult.addAll(inCacheList);
		if(com.calvatro.back.common.business.utils.Collections3.isEmpty(notInCacheLst)) {
			return promotionListResult;
		}
		PromotionPOExample ex = new PromotionPOExample();
		PromotionPOExample.Criteria c = ex.createCriteria();
		c.andCompanyIdEqualTo(companyId);
		c.andIdIn(notInCacheLst);
		c.andActivityPlatformTypeEqualTo(PromotionDict.ACTIVITY_PLATFORM_0);
		List<PromotionPO> newPromotionListResult = null;
		newPromotionListResult = promotionDaoRead.selectByExample(ex);
		
		if(com.calvatro.back.common.business.utils.Collections3.isEmpty(newPromotionListResult)) {
			return promotionListResult;
		}
		
		promotionListResult.addAll(newPromotionListResult);
		for(PromotionPO promotion : newPromotionListResult) {
			PromotionCache.setPromotionDetailCache(promotion.getId(), companyId, promotion);
		}
		return promotionListResult;
	} 

	/**
	 * A promotion is effective when its status is 4 and isAvailable is 1, and the current time
	 * lies between start and end with both ends included.
	 */
	@Override
	public List<PromotionPO> getEffectivePromotionsByPromotionIdsWithCache(List<Long> promotionIds, Long companyId) {
		List<PromotionPO> effectivePromotions = new ArrayList<PromotionPO>();
		Date now = new Date();
		List<PromotionPO> promotions = getPromotionDetailByPromotionIdsWithCache(promotionIds, companyId);
		if(com.calvatro.back.common.business.utils.Collections3.isNotEmpty(promotions)) {
			for(PromotionPO promotion : promotions) {
				if(Integer.valueOf(4).equals(promotion.getStatus()) && 
				   !now.before(promotion.getStartTime()) && !now.after(promotion.getEndTime()) &&
				   Integer.valueOf(1).equals(promotion.getIsAvailable())) {
					effectivePromotions.add(promotion);
				}
			}
		}
		return effectivePromotions;
	}

	/**
	 * Limit rules are cached under the key "promotionId_limitRef", for example promotion 12 and
	 * limitRef 34 gives "12_34". Inputs that lack either id add to the id lists but have no cache
	 * key.
	 */
	@Override
	public List<PromotionLimitRulePO> getPromotionLimitRuleWithCache(List<PromotionRuleAndLimitVo> promRuleAndLimit) {
		if (com.calvatro.back.common.business.utils.Collections3.isEmpty(promRuleAndLimit)) {
			return Collections.emptyList();
		}
		List<Long> promotionIds = new ArrayList<>();
		List<Long> mpIds = new ArrayList<>();
		List<String> keyList = new ArrayList<>();
		Map<String, PromotionRuleAndLimitVo> keyAndVoMap = new HashMap<String, PromotionRuleAndLimitVo>();
		for (PromotionRuleAndLimitVo ruleAndLimitVo : promRuleAndLimit) {
			Long tmpPromotionId = ruleAndLimitVo.getPromotionId();
			Long tmpMpId = ruleAndLimitVo.getLimitRef();
			if (tmpPromotionId != null) {
				promotionIds.add(tmpPromotionId);
			}
			if (tmpMpId != null) {
				mpIds.add(tmpMpId);
			}
			// Only pairs with both ids are looked up in the cache and can be looked up again after
			// a miss. If the same pair appears twice, the later input wins in the map.
			if (tmpPromotionId != null && tmpMpId != null) {
				String keyStr = ruleAndLimitVo.getPromotionId() + "_" + ruleAndLimitVo.getLimitRef();
				keyList.add(keyStr);
				keyAndVoMap.put(keyStr, ruleAndLimitVo);
			}
		}
		if (com.calvatro.back.common.business.utils.Collections3.isEmpty(promotionIds) && com.calvatro.back.common.business.utils.Collections3.isEmpty(mpIds)) {
			return Collections.emptyList();
		}
		List<PromotionLimitRulePO> resultPlrList = new ArrayList<>();
		//缓存查询
		MultiCacheResult<String, PromotionLimitRulePO> multiCacheResult = PromotionCache.readPromotionMpLimitRuleCache(keyList);
		List<PromotionLimitRulePO> inCacheList = multiCacheResult.getInCacheList();
		List<String> notInCacheList = multiCacheResult.getNotInCacheList();
		resultPlrList.addAll(inCacheList);
		if (com.calvatro.back.common.business.utils.Collections3.isEmpty(notInCacheList)) {
			return resultPlrList;
		}
		//未查询命中缓存
		List<PromotionRuleAndLimitVo> notInCacheVoList = new ArrayList<>();
		for (String tmpKey : notInCacheList) {
			if (keyAndVoMap.get(tmpKey) != null) {
				notInCacheVoList.add(keyAndVoMap.get(tmpKey));
			}
		}
		List<Long> notInCachePromIdList = new ArrayList<>(), notInCacheMpIdList = new ArrayList<>();
		if (com.calvatro.back.common.business.utils.Collections3.isNotEmpty(notInCacheVoList)) {
			for (PromotionRuleAndLimitVo tmpVo: notInCacheVoList) {
				if (tmpVo.getPromotionId() != null) {
					notInCachePromIdList.add(tmpVo.getPromotionId());
				}
				if (tmpVo.getLimitRef() != null) {
					notInCacheMpIdList.add(tmpVo.getLimitRef());
				}
			}
		}
		if (com.calvatro.back.common.business.utils.Collections3.isEmpty(notInCachePromIdList) && com.calvatro.back.common.business.utils.Collections3.isEmpty(notInCacheMpIdList)) {
			return resultPlrList;
		}
		//按条件查询未命中缓存数据
		PromotionLimitRulePOExample plrExample = new PromotionLimitRulePOExample();
		PromotionLimitRulePOExample.Criteria plrCriteria = plrExample.createCriteria();
		// The database fallback reads only rules with rule type 0 and limit type 3. Because it
		// uses IN on promotion ids and IN on limitRefs separately, it can also return cross pairs
		// that were never requested, and these are returned and cached as well.
		plrCriteria.andRuleTypeEqualTo(0).andLimitTypeEqualTo(3);
		if (com.calvatro.back.common.business.utils.Collections3.isNotEmpty(notInCachePromIdList)) {
			plrCriteria.andPromotionIdIn(notInCachePromIdList);
		}
		if (com.calvatro.back.common.business.utils.Collections3.isNotEmpty(notInCacheMpIdList)) {
			plrCriteria.andLimitRefIn(notInCacheMpIdList);
		}
		List<PromotionLimitRulePO> notInCachePlrResultList = promotionLimitRuleDaoRead.selectByExample(plrExample);
		if (com.calvatro.back.common.business.utils.Collections3.isNotEmpty(notInCachePlrResultList)) {
			resultPlrList.addAll(notInCachePlrResultList);
			for (PromotionLimitRulePO tmpPlrResultVO : notInCachePlrResultList) {
				// Only rows that have both ids are written back to the cache, keyed the same way
				// as the lookup.
				if (tmpPlrResultVO.getPromotionId() != null && tmpPlrResultVO.getLimitRef() != null) {
					String tmpResultKeyStr = tmpPlrResultVO.getPromotionId() + "_" + tmpPlrResultVO.getLimitRef();
					PromotionCache.setPromotionMpLimitRuleCache(tmpResultKeyStr, tmpPlrResultVO);
				}
			}
		}
		return resultPlrList;
	}

	@Plugable
    @Override
    public PageResult<PromotionViewDTO> queryPromotionViewList(PromotionViewQueryDTO queryVO) {
        return queryPromotionViewListNew(queryVO);
    }

}
