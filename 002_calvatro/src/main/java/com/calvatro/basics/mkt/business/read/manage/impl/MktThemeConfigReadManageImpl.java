/*
 * Reads marketing theme configuration rows, each tied to a promotion or coupon theme through
 * refType and refTheme, and uses them to decide which themes apply to a user, platform, channel
 * and purchase. There are two parallel families of methods. Those suffixed "1" query the DAO
 * directly. The unsuffixed ones go through getMktThemeConfigByPromotionWithCache, which reads
 * MktCache first, queries only the misses and writes them back per refTheme. Rows become output
 * DTOs, which MktThemeConfigRuleConverter folds into plain DTOs keyed by theme id; the filter
 * methods first fill member type and level codes into the MktFilterConditionVO, then drop each
 * theme whose configured sets lack the caller's value.
 */
package com.calvatro.basics.mkt.business.read.manage.impl;

import com.alibaba.fastjson.JSON;
import com.calvatro.application.common.po.BasePO;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.coupon.business.utils.ObjectMapper;
import com.calvatro.back.mkt.model.dto.input.MktThemeConfigInputDto;
import com.calvatro.back.mkt.model.dto.output.MktThemeConfigOutputDto;
import com.calvatro.back.mkt.model.dto.result.MktThemeConfigPlainDto;
import com.calvatro.back.osc.OscPageInfoManage;
import com.calvatro.back.promotion.business.utils.MktThemeConfigRuleConverter;
import com.calvatro.back.remote.common.AgentRemoteService;
import com.calvatro.back.remote.prom.OrderRemoteService;
import com.calvatro.basics.common.model.facade.user.dto.MemberInfoOutputDTO;
import com.calvatro.basics.common.model.facade.user.dto.UserIdentityInfoOutputDTO;
import com.calvatro.basics.coupon.model.dict.CouponConstant;
import com.calvatro.basics.coupon.model.po.CouponThemeConfigPO;
import com.calvatro.basics.coupon.model.po.CouponThemeConfigPOExample;
import com.calvatro.basics.coupon.model.po.CouponThemePO;
import com.calvatro.basics.coupon.model.po.CouponThemePOExample;
import com.calvatro.basics.dao.coupon.CouponThemeConfigDAO;
import com.calvatro.basics.dao.coupon.CouponThemeDAO;
import com.calvatro.basics.dao.mkt.MktThemeConfigDAO;
import com.calvatro.basics.dao.mkt.MktUseRuleDAO;
import com.calvatro.basics.mkt.business.read.manage.MktThemeConfigReadManage;
import com.calvatro.basics.mkt.cache.base.MultiCacheResult;
import com.calvatro.basics.mkt.cache.mkt.MktCache;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPO;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPOExample;
import com.calvatro.basics.mkt.model.po.MktUseRulePO;
import com.calvatro.basics.mkt.model.po.MktUseRulePOExample;
import com.calvatro.basics.mkt.model.vo.MktFilterConditionVO;
import com.calvatro.basics.promotion.model.vo.CrmUserVO;
import com.calvatro.basics.remote.order.OrderReadRemoteService;
import com.calvatro.basics.remote.user.UserRemoteService;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.soa.InputDTO;
import com.calvatro.soa.OutputDTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.ouser.UserService;
import ody.soa.ouser.request.UserStatusIsNewOrOldRequest;
import ody.soa.ouser.response.UserStatusIsNewOrOldResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Spring bean registered as "mktThemeConfigReadManage". Every field is an injected collaborator or
 * a logger, so results depend only on the database, MktCache, the config switches in
 * oscPageInfoManage and the remote user and order services.
 */
@Service("mktThemeConfigReadManage")
public class MktThemeConfigReadManageImpl implements MktThemeConfigReadManage {

	/**
	 * Shared by both query families and by selectValueByRefTheme; the DAO only runs the example it
	 * is given, so company and isDeleted filters must be added by the caller.
	 */
	@Resource
	MktThemeConfigDAO mktThemeConfigDAO;

	/**
	 * Source of the config switches read by key, such as "AGENT_CONFIGURE_CONFIG" and the member
	 * type and level switches used by the filter methods.
	 */
	@Autowired
	private OscPageInfoManage oscPageInfoManage;
	/**
	 * isUserAttendActivity and getUserScopeType treat a getOrdersUnderCustomer result of 1 as user
	 * type 1 and any other result as type 2.
	 */
	@Resource
	private OrderReadRemoteService orderReadRemoteService;
	@Autowired
	private UserRemoteService userRemoteService;
	/**
	 * Used by filterSkuPromotionIdList and getUserScopeType; getUserScopeType1 logs through the
	 * separate logger field declared at the end of the class.
	 */
	Logger log = LogUtils.getLogger(this.getClass());
	@Resource
    private AgentRemoteService agentRemoteService;
	@Resource(name = "backOrderRemoteService")
	private OrderRemoteService orderRemoteService;
	@Resource
	private CouponThemeDAO couponThemeDAO;
	
	/**
	 * Self-reference to this bean. getUserScopeType1 calls checkUserType through it instead of a
	 * plain this-call, so the call passes through the Spring bean and any proxy behaviour on that
	 * method applies.
	 */
	@Autowired
	private MktThemeConfigReadManage mktThemeConfigReadManage;

	/**
	 * Read only by getCouponThemeConfigWithCache, and only for ids that the cache did not hold.
	 */
	@Resource
	private CouponThemeConfigDAO couponThemeConfigDaoRead;

	/**
	 * Read only by getMktUseRuleWithCache, and only for theme refs that the cache did not hold.
	 */
	@Resource
	private MktUseRuleDAO mktUseRuleDaoRead;

	/**
	 * Uncached query. Each non-null input field becomes a criterion, and then companyId and
	 * isDeleted = 0 are always added, so soft-deleted rows are never returned.
	 */
	@Override
	public List<MktThemeConfigOutputDto> queryMktThemeConfigList1(MktThemeConfigInputDto mktThemeConfigInputDto) {
		MktThemeConfigPOExample mktThemeConfigPoExample = new MktThemeConfigPOExample();
		MktThemeConfigPOExample.Criteria criteria = convertCondition1(mktThemeConfigInputDto, mktThemeConfigPoExample);
		criteria.andCompanyIdEqualTo(mktThemeConfigInputDto.getCompanyId()).andIsDeletedEqualTo(0);
		List<MktThemeConfigPO> mktThemeConfigPoList = mktThemeConfigDAO.selectByExample(mktThemeConfigPoExample);
		return ObjectMapper.transferObjectList(mktThemeConfigPoList, MktThemeConfigOutputDto.class);
	}

	/**
	 * Runs the caller's example unchanged, so no company or isDeleted condition is added here.
	 */
	@Override
	public List<MktThemeConfigPO> queryMktThemeConfigList1(MktThemeConfigPOExample mktThemeConfigPoExample) {
		return mktThemeConfigDAO.selectByExample(mktThemeConfigPoExample);
	}

	/**
	 * Only non-null fields constrain the query, and all criteria are ANDed. For example, refType 2
	 * with refThemeList [10, 11] gives refType = 2 AND refTheme IN (10, 11). If refTheme and
	 * refThemeList are both set, both conditions apply.
	 */
	private MktThemeConfigPOExample.Criteria convertCondition1(MktThemeConfigInputDto mktThemeConfigInputDto, MktThemeConfigPOExample mktThemeConfigPoExample) {
	    MktThemeConfigPOExample.Criteria criteria = mktThemeConfigPoExample.createCriteria();
	    if(mktThemeConfigInputDto.getId() != null) {
			criteria.andIdEqualTo(mktThemeConfigInputDto.getId());
		}
	    if(mktThemeConfigInputDto.getRefType() != null) {
			criteria.andRefTypeEqualTo(mktThemeConfigInputDto.getRefType());
		}
	    if(mktThemeConfigInputDto.getRefTheme() != null) {
			criteria.andRefThemeEqualTo(mktThemeConfigInputDto.getRefTheme());
		}
	    if(mktThemeConfigInputDto.getRefThemeList() != null) {
			criteria.andRefThemeIn(mktThemeConfigInputDto.getRefThemeList());
		}
	    if(mktThemeConfigInputDto.getType() != null) {
			criteria.andTypeEqualTo(mktThemeConfigInputDto.getType());
		}
	    if(mktThemeConfigInputDto.getValue() != null) {
			criteria.andValueEqualTo(mktThemeConfigInputDto.getValue());
		}
	    if(mktThemeConfigInputDto.getObjectType() != null) {
			criteria.andObjectTypeEqualTo(mktThemeConfigInputDto.getObjectType());
		}
	    return criteria;
	}

	/**
	 * Returns an empty map rather than null when no rows match, so callers can iterate the result
	 * without a null check.
	 */
	@Override
	public Map<Long, MktThemeConfigPlainDto> queryMktThemeConfigListByObjectType1(int refType, List<Long> promIdList, Long companyId, Integer objectType){
		MktThemeConfigInputDto mktThemeConfigInputDto = new MktThemeConfigInputDto();
		mktThemeConfigInputDto.setRefType(refType);
		mktThemeConfigInputDto.setRefThemeList(promIdList);
		mktThemeConfigInputDto.setCompanyId(companyId);
		mktThemeConfigInputDto.setObjectType(objectType);
		List<MktThemeConfigOutputDto> mktThemeConfigOutputDtos = this.queryMktThemeConfigList1(mktThemeConfigInputDto);
		if (!Collections3.isEmpty(mktThemeConfigOutputDtos)) {
			return MktThemeConfigRuleConverter.convertThemeConfig(mktThemeConfigOutputDtos);
		}
		return Collections.emptyMap();
	}

	/**
	 * Same as the object-type variant but without an objectType criterion. The map it returns is
	 * the shape that filterSkuPromotionIdList1 expects, with keys read as theme refs.
	 */
	@Override
	public Map<Long, MktThemeConfigPlainDto> queryMktThemeConfigList1(int refType, List<Long> promotionList, Long companyId) {
		MktThemeConfigInputDto mktThemeConfigInputDto = new MktThemeConfigInputDto();
		mktThemeConfigInputDto.setRefType(refType);
		mktThemeConfigInputDto.setRefThemeList(promotionList);
		mktThemeConfigInputDto.setCompanyId(companyId);
		List<MktThemeConfigOutputDto> mktThemeConfigOutputDtos = this.queryMktThemeConfigList1(mktThemeConfigInputDto);
		if (!Collections3.isEmpty(mktThemeConfigOutputDtos)) {
			return MktThemeConfigRuleConverter.convertThemeConfig(mktThemeConfigOutputDtos);
		}
		return Collections.emptyMap();
	}

	/**
	 * Single-theme lookup. Unlike the list variants it returns null when no rows exist, so callers
	 * must check for null.
	 */
	@Override
	public MktThemeConfigPlainDto queryMktThemeConfigList1(int refType, Long promotionId, Long companyId) {
		MktThemeConfigInputDto mktThemeConfigInputDto = new MktThemeConfigInputDto();
		mktThemeConfigInputDto.setRefType(refType);
		mktThemeConfigInputDto.setRefTheme(promotionId);
		mktThemeConfigInputDto.setCompanyId(companyId);
		List<MktThemeConfigOutputDto> mktThemeConfigOutputDtos = queryMktThemeConfigList1(mktThemeConfigInputDto);
		if (!Collections3.isEmpty(mktThemeConfigOutputDtos)) {
			return MktThemeConfigRuleConverter.convertThemeConfigForSingleTheme(mktThemeConfigOutputDtos);
		}
		return null;
	}

	/**
     * 通过userId获取该用户的类型.
     * 普通模式：1新客户 2老客户
     * 分销模式：1新客户 2老客户，3分销商
     */
    @Override
    public Integer getUserScopeType1(Long userId, Long companyId, String channelCode) {
        //判断是分销还是普通
        String agentConfiguerConfig = oscPageInfoManage.getValue("AGENT_CONFIGURE_CONFIG");
        // Any value other than "0" turns distribution mode on, including null when the key is not
        // configured.
        boolean agentConfig = "0".equals(agentConfiguerConfig) ? false : true;
        // Placeholder only; every path inside the userId check assigns a real type before
        // returning.
        Integer userType = new Integer(0);
        if (userId != null) {
            if (agentConfig) {
				logger.info("分销模式判断用户类型");
				List<Long> userIdList = new ArrayList<>();
				userIdList.add(userId);
                // A user with any commission proxy record is classed as 3 without asking the user
                // service. Only users with no such record are resolved by checkUserType as 1 or 2.
                if(agentRemoteService.queryUserCommissionProxys(userIdList, companyId).isEmpty()){
					List<String> channelCodeList = new ArrayList<>();
					channelCodeList.add(channelCode);
                	userType = mktThemeConfigReadManage.checkUserType(userId,channelCodeList);
                }else {
                    userType = 3;
                }
			}else {
				logger.info("非分销模式判断用户类型");
				List<String> channelCodeList = new ArrayList<>();
				channelCodeList.add(channelCode);
				userType = mktThemeConfigReadManage.checkUserType(userId,channelCodeList);
			}
			return userType;
        }
        // A null userId gives null here, whereas checkUserType returns 1 for it.
        return null;
    }

	/**
	 * Both branches of the page-type check end with the COUPON_ keys, so the page config type does
	 * not change which switches this variant reads.
	 */
	@Override
	public List<Long> filterSkuPromotionIdList1(MktFilterConditionVO mktFilterConditionVO, Map<Long, MktThemeConfigPlainDto> configMapTemp) {
		String memberTypeConfig = "COUPON_MEMBER_TYPE_CONFIG";
		String memberLevelConfig = "COUPON_MEMBER_LEVEL_CONFIG";
		if (CouponConstant.COUPON_PAGE_CONFIG.equals(mktFilterConditionVO.getPageConfigType())) {
			memberTypeConfig = "COUPON_MEMBER_TYPE_CONFIG";
			memberLevelConfig = "COUPON_MEMBER_LEVEL_CONFIG";
		}
		//配置
		String memberTypeConfigValue = oscPageInfoManage.getValue(memberTypeConfig);
		// Only the exact string "1" enables the member type check; null or any other value leaves
		// it off. The level switch below follows the same rule.
		boolean needTypeConfig = "1".equals(memberTypeConfigValue) ? true : false;
		String memberLevelConfigValue = oscPageInfoManage.getValue(memberLevelConfig);
		boolean needLevelConfig = "1".equals(memberLevelConfigValue) ? true : false;
		// A userId of 0 is handled as a guest. If the member lookup fails for a logged-in user,
		// the whole filter aborts with business code 050077, while a guest failure is only logged.
		if (null != mktFilterConditionVO.getUserId() && !Long.valueOf("0").equals(mktFilterConditionVO.getUserId())) {
			try {
				this.preDealfilterSkuPromotionIdList1(mktFilterConditionVO);
			} catch (Exception e) {
				OdyExceptionFactory.log(e);
				LogUtils.getLogger(getClass()).error("查询会员类型和会员级别出错", e);
				throw OdyExceptionFactory.businessException(e,"050077");
			}
		} else {
			try {
				// preDealGuest1 has an empty body, so guests keep whatever member codes the caller
				// already set on the condition.
				this.preDealGuest1(mktFilterConditionVO);
			} catch (Exception e) {
				OdyExceptionFactory.log(e);
				LogUtils.getLogger(getClass()).error("查询游客会员类型和会员级别出错", e);
			}
		}
		// 执行过滤
		List<Long> result = new ArrayList<>();

		// A null map gives an empty list. A theme is kept only if it survives every check, in
		// order: platform, user scope, member type and level (only when filterCouponByMember is
		// set), then channel.
		if (configMapTemp != null) {
			Long themeRef;
			MktThemeConfigPlainDto obj;
			for (Map.Entry<Long, MktThemeConfigPlainDto> entry : configMapTemp.entrySet()) {
				obj = entry.getValue();
				themeRef = entry.getKey();
				Set<Integer> applicablePlatformList = obj.getPlatforms();
				Set<Integer> userScopeList = obj.getUserScopes();
				// When a theme allows both scope 1 and scope 2, scope 4 is added to the set from
				// getUserScopes so that a caller with userScope 4 also matches. For example, {1,
				// 2} becomes {1, 2, 4}, while {1} stays unchanged.
				if (userScopeList != null && userScopeList.contains(1) && userScopeList.contains(2)){
                    userScopeList.add(4);
                }
				Set<String> typeList = obj.getMemberTypes();
				Set<String> levelList = obj.getMemberLevels();
				Set<String> channelCodeList = obj.getChannelCodes();
				//先判断平台
				if (mktFilterConditionVO.getPlatform() != null && (applicablePlatformList == null || applicablePlatformList.isEmpty() || !applicablePlatformList.contains(mktFilterConditionVO.getPlatform()))) {
					LogUtils.getLogger(getClass()).info("活动平台continue："+ JSON.toJSONString(mktFilterConditionVO));
					continue;
				}
				// 判断新老用户
				if (mktFilterConditionVO.getUserScope() != null && (userScopeList == null || userScopeList.isEmpty() || !userScopeList.contains(mktFilterConditionVO.getUserScope()))) {
					LogUtils.getLogger(getClass()).info("判断新老用户continue："+ JSON.toJSONString(mktFilterConditionVO));
					continue;	
				}
				// With a switch on and no code on the condition, only logged-in users are
				// excluded. Guests with userId null or 0 pass that check.
				if (mktFilterConditionVO.isFilterCouponByMember()) {
					// 判断会员类型
					if(needTypeConfig) {
						if (mktFilterConditionVO.getMemberTypeCode() != null) {
							if (typeList == null || typeList.isEmpty() || !typeList.contains(mktFilterConditionVO.getMemberTypeCode())) {
								LogUtils.getLogger(getClass()).info("判断会员类型continue："+ JSON.toJSONString(mktFilterConditionVO));
								continue;
							}
						} else {
							if (null != mktFilterConditionVO.getUserId() && !Long.valueOf("0").equals(mktFilterConditionVO.getUserId())) {// 登录用户过滤，非游客用户过滤
								LogUtils.getLogger(getClass()).info("判断会员类型2continue："+ JSON.toJSONString(mktFilterConditionVO));
								continue;
							}
						}
					}
					// 判断会员级别
					if (needLevelConfig) {
						if (mktFilterConditionVO.getMemberLevelCode() != null) {
							if (levelList == null || levelList.isEmpty() || !levelList.contains(mktFilterConditionVO.getMemberLevelCode())) {
								LogUtils.getLogger(getClass()).info("判断会员级别continue："+ JSON.toJSONString(mktFilterConditionVO));
								continue;
							}
						} else {
							if (null != mktFilterConditionVO.getUserId() && !Long.valueOf("0").equals(mktFilterConditionVO.getUserId())) {// 登录用户过滤，非游客用户过滤
								LogUtils.getLogger(getClass()).info("判断会员级别2continue："+ JSON.toJSONString(mktFilterConditionVO));
								continue;
							}
						}
					}
				}
				// 判断渠道
				if (mktFilterConditionVO.getChannelCode() != null && (channelCodeList == null
						|| channelCodeList.isEmpty()
						|| !channelCodeList.contains(mktFilterConditionVO.getChannelCode()))) {
					LogUtils.getLogger(getClass()).info("判断渠道continue："+ JSON.toJSONString(mktFilterConditionVO));
					continue;
				}
				// Ids are added in the iteration order of the map that was passed in.
				result.add(themeRef);
			}
		}
		return result;
	}

	/**
	 * 预处理会员类型和会员等级:查询信息
	 * 
	 * @param mktFilterConditionVO
	 */
	private void preDealfilterSkuPromotionIdList1(MktFilterConditionVO mktFilterConditionVO) {
		// A caller-supplied identity DTO is used as it is, with no CRM fallback. Only a DTO
		// fetched here gets member info built from getUserType when it has none.
		UserIdentityInfoOutputDTO outputDtoData = null;
		if (mktFilterConditionVO.getUserIdentityInfoOutputDTO() != null) {
			outputDtoData = mktFilterConditionVO.getUserIdentityInfoOutputDTO();
		} else {
			outputDtoData = userRemoteService.getUserInfoByUserId(mktFilterConditionVO.getUserId(), mktFilterConditionVO.getChannelCode());
			if (outputDtoData.getMemberInfo() == null) {
				CrmUserVO post = userRemoteService.getUserType(mktFilterConditionVO.getUserId(),mktFilterConditionVO.getChannelCode());
				if (post != null) {
					MemberInfoOutputDTO memberInfoOutputDTO = new MemberInfoOutputDTO();
					memberInfoOutputDTO.setMemberType(post.getMemberType());
					// A null member level id stays null instead of becoming the string "null".
					memberInfoOutputDTO.setMemberLevelCode(post.getMemberLevelId() == null?null:post.getMemberLevelId().toString());
					mktFilterConditionVO.setMemberTypeCode(post.getMemberType().toString());
					mktFilterConditionVO.setMemberLevelCode(post.getMemberLevelId() == null?null:post.getMemberLevelId().toString());
					outputDtoData.setMemberInfo(memberInfoOutputDTO);
				}
			}
		}
		// Codes are copied from the member info only when they are non-null, so codes already on
		// the condition survive missing values.
		if (outputDtoData != null) {
			MemberInfoOutputDTO user = outputDtoData.getMemberInfo();
			if (user != null) {
				// 设置会员等级
				if (null != user.getMemberLevelCode()) {
					mktFilterConditionVO.setMemberLevelCode(user.getMemberLevelCode());
				}
				// 设置会员类型
				if (null != user.getMemberType()) {
					mktFilterConditionVO.setMemberTypeCode(user.getMemberType() == null ? null : user.getMemberType().toString());
				}
			}
		}
	}

	/**
	 * 预处理游客数据
	 * 
	 * @param mktFilterConditionVO
	 */
	private void preDealGuest1(MktFilterConditionVO mktFilterConditionVO) {
	}

	/**
	 * Cached path. Rows found in the cache come first, followed by rows read from the database,
	 * and each one is copied field by field into an output DTO.
	 */
	@Override
	public List<MktThemeConfigOutputDto> queryMktThemeConfigList(MktThemeConfigInputDto mktThemeConfigInputDto) {

		List<MktThemeConfigPO> mktThemeConfigPoList = getMktThemeConfigByPromotionWithCache(mktThemeConfigInputDto);
		List<MktThemeConfigOutputDto> mktThemeConfigOutputDtos = new ArrayList<>();
		for (MktThemeConfigPO mktThemeConfigPO : mktThemeConfigPoList) {
			MktThemeConfigOutputDto mktThemeConfigOutputDto = new MktThemeConfigOutputDto();
			mktThemeConfigOutputDto.setCompanyId(mktThemeConfigPO.getCompanyId());
			mktThemeConfigOutputDto.setId(mktThemeConfigPO.getId());
			mktThemeConfigOutputDto.setObjectType(mktThemeConfigPO.getObjectType());
			mktThemeConfigOutputDto.setRefTheme(mktThemeConfigPO.getRefTheme());
			mktThemeConfigOutputDto.setRefType(mktThemeConfigPO.getRefType());
			mktThemeConfigOutputDto.setType(mktThemeConfigPO.getType());
			mktThemeConfigOutputDto.setValue(mktThemeConfigPO.getValue());
			mktThemeConfigOutputDto.setRefType(mktThemeConfigPO.getRefType());
			mktThemeConfigOutputDtos.add(mktThemeConfigOutputDto);
		}
		return mktThemeConfigOutputDtos;
	}

	/**
	 * The cache is read only when cacheFlg and isBaseCondition are both true. The ids come from
	 * refTheme if it is set, otherwise from refThemeList.
	 */
	private List<MktThemeConfigPO> getMktThemeConfigByPromotionWithCache(MktThemeConfigInputDto mktThemeConfigInputDto) {
		List<MktThemeConfigPO> mktThemeConfigResult = new ArrayList<>();
		boolean cacheFlg = mktThemeConfigInputDto.isCacheFlg();
		if (cacheFlg && mktThemeConfigInputDto.isBaseCondition()) {
			List<Long> promotionIdList = mktThemeConfigInputDto.getRefTheme() == null ? mktThemeConfigInputDto.getRefThemeList() : Arrays.asList(mktThemeConfigInputDto.getRefTheme());

			MultiCacheResult<Long, List> multiCacheResult = MktCache.readMktThemeConfigCache(promotionIdList, mktThemeConfigInputDto.getRefType());
			List<List> inCacheList = multiCacheResult.getInCacheList();
			List<Long> notInCacheLst = multiCacheResult.getNotInCacheList();
			for (List e : inCacheList) {
				mktThemeConfigResult.addAll(e);
			}
			// 只查询缓存中没有的
			mktThemeConfigInputDto.setRefThemeList(notInCacheLst);
			if (Collections3.isEmpty(notInCacheLst)) {
				return mktThemeConfigResult;
			}
		}
		MktThemeConfigPOExample mktThemeConfigPoExample = new MktThemeConfigPOExample();
		MktThemeConfigPOExample.Criteria criteria = convertCondition(mktThemeConfigInputDto, mktThemeConfigPoExample);
		criteria.andCompanyIdEqualTo(mktThemeConfigInputDto.getCompanyId());
		criteria.andIsDeletedEqualTo(0);
		List<MktThemeConfigPO> newMktThemeConfigList = null;
		newMktThemeConfigList = mktThemeConfigDAO.selectByExample(mktThemeConfigPoExample);
		// If nothing is found, only the cache hits are returned and nothing is written, so misses
		// with no rows are queried again on the next call.
		if (Collections3.isEmpty(newMktThemeConfigList)) {
			return mktThemeConfigResult;
		}
		// Rows are grouped by refTheme, and each group is cached under (refTheme, refType). The
		// write happens whenever cacheFlg is true, even when the read was skipped because
		// isBaseCondition was false.
		Map<Long, List<MktThemeConfigPO>> newPromotionRuleResultMap = Collections3.partitionByProperty(newMktThemeConfigList, "refTheme");
		for (Map.Entry<Long, List<MktThemeConfigPO>> entry : newPromotionRuleResultMap.entrySet()) {
			mktThemeConfigResult.addAll(entry.getValue());
			if (cacheFlg) {
				MktCache.setMktThemeConfigCache(entry.getKey(), mktThemeConfigInputDto.getRefType(), entry.getValue());
			}
		}
		return mktThemeConfigResult;
	}

	/**
	 * The cache key uses the company from SystemContext, or 2915L when that is null. The database
	 * query below uses SystemContext.getCompanyId() as it is.
	 */
	@Override
	public List<MktUseRulePO> getMktUseRuleWithCache(List<Long> couponIdList) {
		List<MktUseRulePO> couponThemeConfigResult = new ArrayList<>();
		Long companyId = (Long) ObjectUtils.defaultIfNull(SystemContext.getCompanyId(), 2915L);
		MultiCacheResult<Long, List> multiCacheResult = MktCache.readMktUseRuleCache(couponIdList, companyId);
		List<List> inCacheList = multiCacheResult.getInCacheList();
		List<Long> notInCacheLst = multiCacheResult.getNotInCacheList();
		for (List e : inCacheList) {
			couponThemeConfigResult.addAll(e);
		}
		if (Collections3.isEmpty(notInCacheLst)) {
			return couponThemeConfigResult;
		}
		MktUseRulePOExample example = new MktUseRulePOExample();
		example.createCriteria().andThemeRefIn(notInCacheLst).andCompanyIdEqualTo(SystemContext.getCompanyId()).andIsDeletedEqualTo(0);

		List<MktUseRulePO> mktUseRulePoList = mktUseRuleDaoRead.selectByExample(example);
		if (Collections3.isEmpty(mktUseRulePoList)) {
			return couponThemeConfigResult;
		}
		couponThemeConfigResult.addAll(mktUseRulePoList);
		// Rows are grouped by themeRef and each group is cached separately. Theme refs that had no
		// rows get no cache entry and hit the database again next time.
		Map<Long, List<MktUseRulePO>> mktThemeConfigResult = mktUseRulePoList.stream().collect(Collectors.groupingBy(MktUseRulePO::getThemeRef, Collectors.toList()));
		mktThemeConfigResult.forEach((key, value) -> MktCache.setMktUseRuleCache(key, companyId, value));
		return couponThemeConfigResult;
	}

	/**
	 * Same read-through pattern for coupon theme configs. The database query filters only by
	 * coupon theme id and isDeleted, so the company appears only in the cache key.
	 */
	@Override
	public List<CouponThemeConfigPO> getCouponThemeConfigWithCache(List<Long> couponIdList) {
		List<CouponThemeConfigPO> couponThemeConfigResult = new ArrayList<>();
		Long companyId = (Long) ObjectUtils.defaultIfNull(SystemContext.getCompanyId(), 2915L);
		MultiCacheResult<Long, List> multiCacheResult = MktCache.readCouponThemeConfigCache(couponIdList, companyId);
		List<List> inCacheList = multiCacheResult.getInCacheList();
		List<Long> notInCacheLst = multiCacheResult.getNotInCacheList();
		for (List e : inCacheList) {
			couponThemeConfigResult.addAll(e);
		}
		if (Collections3.isEmpty(notInCacheLst)) {
			return couponThemeConfigResult;
		}
		CouponThemeConfigPOExample couponThemeConfigPoExample = new CouponThemeConfigPOExample();
		couponThemeConfigPoExample.createCriteria().andCouponThemeIdIn(notInCacheLst).andIsDeletedEqualTo(0);

		List<CouponThemeConfigPO> configList = couponThemeConfigDaoRead.selectByExample(couponThemeConfigPoExample);
		if (Collections3.isEmpty(configList)) {
			return couponThemeConfigResult;
		}
		couponThemeConfigResult.addAll(configList);
		Map<Long, List<CouponThemeConfigPO>> mktThemeConfigResult = configList.stream().collect(Collectors.groupingBy(CouponThemeConfigPO::getCouponThemeId, Collectors.toList()));
		mktThemeConfigResult.forEach((key, value) -> MktCache.setCouponThemeConfigCache(key, companyId, value));
		return couponThemeConfigResult;
	}

	/**
	 * Runs the caller's example unchanged, with no cache and no added conditions.
	 */
	@Override
	public List<MktThemeConfigPO> queryMktThemeConfigList(MktThemeConfigPOExample mktThemeConfigPoExample) {
		return mktThemeConfigDAO.selectByExample(mktThemeConfigPoExample);
	}

	/**
	 * Applies the same field-to-criterion rules as convertCondition1.
	 * getMktThemeConfigByPromotionWithCache then adds the company and isDeleted conditions itself.
	 */
	private MktThemeConfigPOExample.Criteria convertCondition(MktThemeConfigInputDto mktThemeConfigInputDto, MktThemeConfigPOExample mktThemeConfigPoExample) {
		MktThemeConfigPOExample.Criteria criteria = mktThemeConfigPoExample.createCriteria();
		if (mktThemeConfigInputDto.getId() != null) {
			criteria.andIdEqualTo(mktThemeConfigInputDto.getId());
		}
		if (mktThemeConfigInputDto.getRefType() != null) {
			criteria.andRefTypeEqualTo(mktThemeConfigInputDto.getRefType());
		}
		if (mktThemeConfigInputDto.getRefTheme() != null) {
			criteria.andRefThemeEqualTo(mktThemeConfigInputDto.getRefTheme());
		}
		if (mktThemeConfigInputDto.getRefThemeList() != null) {
			criteria.andRefThemeIn(mktThemeConfigInputDto.getRefThemeList());
		}
		if (mktThemeConfigInputDto.getType() != null) {
			criteria.andTypeEqualTo(mktThemeConfigInputDto.getType());
		}
		if (mktThemeConfigInputDto.getValue() != null) {
			criteria.andValueEqualTo(mktThemeConfigInputDto.getValue());
		}
		if (mktThemeConfigInputDto.getObjectType() != null) {
			criteria.andObjectTypeEqualTo(mktThemeConfigInputDto.getObjectType());
		}
		return criteria;
	}

	/**
	 * Returns false when the theme has no config rows. Otherwise the user type (1 when the order
	 * service returns 1, else 2) must be in userScopes, and platformId must be in platforms. A
	 * null userId or platformId skips that check; for example, users {2} with an order result of 1
	 * gives false.
	 */
	@Override
	public boolean isUserAttendActivity(Integer refType, Long userId, Long refThemeId, Integer platformId, Long companyId) {
		MktThemeConfigInputDto mktThemeConfigInputDto = new MktThemeConfigInputDto();
		mktThemeConfigInputDto.setRefType(refType);
		mktThemeConfigInputDto.setRefTheme(refThemeId);
		mktThemeConfigInputDto.setCompanyId(companyId);
		List<MktThemeConfigOutputDto> mktThemeConfigOutputDtos = this.queryMktThemeConfigList(mktThemeConfigInputDto);
		// 查询优惠活动
		if (mktThemeConfigOutputDtos == null || mktThemeConfigOutputDtos.isEmpty()) {
			return false;
		}
		MktThemeConfigPlainDto plainDTO = MktThemeConfigRuleConverter.convertThemeConfigForSingleTheme(mktThemeConfigOutputDtos);
		// When the converter returns null, both sets are empty, so any non-null userId or
		// platformId then fails.
		Set<Integer> platforms = plainDTO == null ? Collections.emptySet() : plainDTO.getPlatforms();
		Set<Integer> users = plainDTO == null ? Collections.emptySet() : plainDTO.getUserScopes();

		if (userId != null) {
			Integer userType = 0;
			// 用户判断
			if (orderReadRemoteService.getOrdersUnderCustomer(userId, companyId) == 1) {
				userType = 1;
			} else {
				userType = 2;
			}
			if (!users.contains(userType)) {
				return false;
			}
		}
		if (platformId != null)
			if (!platforms.contains(platformId)) {
				return false;
			}
		return true;
	}

	/**
	 * Delegates with cacheFlg false, so every call reads the database.
	 */
	@Override
	public Map<Long, MktThemeConfigPlainDto> queryMktThemeConfigList(int refType, List<Long> promotionList, Long companyId) {
		return queryMktThemeConfigListCache(refType, promotionList, companyId, false);
	}
	/**
	 * The elapsed time is logged only when rows were found. The result is the converter's map
	 * keyed by theme, or an empty map when there are no rows.
	 */
	@Override
	public Map<Long, MktThemeConfigPlainDto> queryMktThemeConfigListCache(int refType, List<Long> promotionList, Long companyId, Boolean cacheFlg) {
		long start = System.currentTimeMillis();
		LogUtils.getLogger(getClass()).info("执行查询sql,queryMktThemeConfigList,{}", start);
		MktThemeConfigInputDto mktThemeConfigInputDto = new MktThemeConfigInputDto();
		mktThemeConfigInputDto.setRefType(refType);
		mktThemeConfigInputDto.setRefThemeList(promotionList);
		mktThemeConfigInputDto.setCompanyId(companyId);
		mktThemeConfigInputDto.setCacheFlg(cacheFlg);
		List<MktThemeConfigOutputDto> mktThemeConfigOutputDtos = this.queryMktThemeConfigList(mktThemeConfigInputDto);
		if (!Collections3.isEmpty(mktThemeConfigOutputDtos)) {
			LogUtils.getLogger(getClass()).info("执行查询sql,queryMktThemeConfigList,耗时={}ms", (System.currentTimeMillis() - start));
			return MktThemeConfigRuleConverter.convertThemeConfig(mktThemeConfigOutputDtos);
		}
		return Collections.emptyMap();
	}

	/**
	 * Delegates with cacheFlg false; returns null when the theme has no rows.
	 */
	@Override
	public MktThemeConfigPlainDto queryMktThemeConfigList(int refType, Long promotionId, Long companyId) {
		return queryMktThemeConfigList(refType,promotionId,companyId,false);
	}

	/**
	 * True only when the theme has config rows, a non-empty channel set, and an exact match for
	 * channelCode. A theme with no rows gives false.
	 */
	@Override
	public boolean checkChannelCodeAvailable(int refType, Long promotionId, Long companyId, String channelCode) {
		MktThemeConfigPlainDto mktThemeConfigPlainDto = queryMktThemeConfigList(refType, promotionId, companyId, false);
		if (mktThemeConfigPlainDto != null && !Collections3.isEmpty(mktThemeConfigPlainDto.getChannelCodes()) && mktThemeConfigPlainDto.getChannelCodes().contains(channelCode)) {
			return true;
		}
		return false;
	}

	/**
	 * A null userId returns 1 without a remote call. Data missing from the response also yields 1.
	 * Otherwise getIsNewStatus true maps to 1 and false maps to 2.
	 */
	@Override
	public Integer checkUserType(Long userId, List<String> channelCodes) {
		if (userId == null) {
			return 1;
		}
		Integer userType = new Integer(1);
		InputDTO<UserStatusIsNewOrOldRequest> inputDTO = new InputDTO<>();
		UserStatusIsNewOrOldRequest request = new UserStatusIsNewOrOldRequest();
		request.setUserId(userId);
		request.setChannelCode(channelCodes);
		inputDTO.setData(request);
		OutputDTO<UserStatusIsNewOrOldResponse> invoke = userService.queryUserStatusIsNewOrOld(inputDTO);
		if (Objects.isNull(invoke.getData())) {
			return  userType;
		}
		if (invoke.getData().getIsNewStatus()) {
			userType = 1;
		} else {
			userType = 2;
		}
		return userType;
	}

	/**
	 * Same mapping as checkUserType, but the request carries a sysCode instead of channel codes,
	 * and there is no null-userId shortcut.
	 */
	@Override
	public Integer checkUserTypeBySysCode(Long userId, String sysCode) {
		Integer userType = 1;
		InputDTO<UserStatusIsNewOrOldRequest> inputDTO = new InputDTO<>();
		UserStatusIsNewOrOldRequest request = new UserStatusIsNewOrOldRequest();
		request.setUserId(userId);
		request.setSysCode(sysCode);
		inputDTO.setData(request);
		OutputDTO<UserStatusIsNewOrOldResponse> invoke = userService.queryUserStatusIsNewOrOld(inputDTO);
		if (Objects.isNull(invoke.getData())) {
			return  userType;
		}
		if (invoke.getData().getIsNewStatus()) {
			userType = 1;
		} else {
			userType = 2;
		}
		return userType;
	}

	/**
	 * Single-theme lookup with a choice of cache use; returns null when there are no rows.
	 */
	@Override
	public MktThemeConfigPlainDto queryMktThemeConfigList(int refType, Long promotionId, Long companyId,boolean cacheFlg) {
		MktThemeConfigInputDto mktThemeConfigInputDto = new MktThemeConfigInputDto();
		mktThemeConfigInputDto.setRefType(refType);
		mktThemeConfigInputDto.setRefTheme(promotionId);
		mktThemeConfigInputDto.setCompanyId(companyId);
		mktThemeConfigInputDto.setCacheFlg(cacheFlg);
		List<MktThemeConfigOutputDto> mktThemeConfigOutputDtos = this.queryMktThemeConfigList(mktThemeConfigInputDto);
		if (!Collections3.isEmpty(mktThemeConfigOutputDtos)) {
			return MktThemeConfigRuleConverter.convertThemeConfigForSingleTheme(mktThemeConfigOutputDtos);
		}
		return null;
	}

	/**
	 * Main filter. The member switches come from the NEED_ keys, or from the COUPON_ keys on a
	 * coupon page, and are re-read only for logged-in users, so guests keep both checks on. Before
	 * the loop, coupon themes for every key are loaded to drive the refType 0 rules.
	 */
	@Override
	public List<Long> filterSkuPromotionIdList(MktFilterConditionVO mktFilterConditionVO, Map<Long, MktThemeConfigPlainDto> configMapTemp) {
		long start = System.currentTimeMillis();
		LogUtils.getLogger(getClass()).info("开始执行过滤skuPromotionIdList,{}", start);
		log.info("规则信息："+ JSON.toJSONString(configMapTemp));
		log.info("用户信息："+JSON.toJSONString(mktFilterConditionVO));
		String memberTypeConfig = "NEED_MEMBER_TYPE_CONFIG";
		String memberLevelConfig = "NEED_MEMBER_LEVEL_CONFIG";
		if (CouponConstant.COUPON_PAGE_CONFIG.equals(mktFilterConditionVO.getPageConfigType())) {
			memberTypeConfig = "COUPON_MEMBER_TYPE_CONFIG";
			memberLevelConfig = "COUPON_MEMBER_LEVEL_CONFIG";
		}
		//配置
		boolean needTypeConfig = true;
		boolean needLevelConfig = true;
		// visitor is true for a non-null, non-zero userId, meaning a logged-in user.
		boolean visitor = null != mktFilterConditionVO.getUserId() && !Long.valueOf("0").equals(mktFilterConditionVO.getUserId());
		if (visitor) {
			try {
				this.preDealfilterSkuPromotionIdList(mktFilterConditionVO);
				// 判断会员类型标签是否开启
				needTypeConfig = isNeedTypeConfig(memberTypeConfig,mktFilterConditionVO.getMemberTypeCode());
				// 判断会员级别标签是否开启
				needLevelConfig = isNeedLevelConfig(memberLevelConfig,mktFilterConditionVO.getMemberLevelCode());
			} catch (Exception e) {
				OdyExceptionFactory.log(e);
				log.error("查询会员类型和会员级别出错", e);
			}
		} else {
			try {
				this.preDealGuest(mktFilterConditionVO);
			} catch (Exception e) {
				OdyExceptionFactory.log(e);
				log.error("查询游客会员类型和会员级别出错", e);
			}
		}
		log.info("needTypeConfig："+ needTypeConfig);
		log.info("needLevelConfig："+ needLevelConfig);
		// 执行过滤
		List<Long> result = new ArrayList<>();

		// A null or empty map gives an empty list. The coupon themes are loaded for every key with
		// status 4 and isDeleted 0, whatever each key's refType is.
		if (configMapTemp != null && configMapTemp.size()>0) {
			CouponThemePOExample couponThemePOExample = new CouponThemePOExample();
			couponThemePOExample.createCriteria().andIdIn(new ArrayList<>(configMapTemp.keySet())).andStatusEqualTo(4).andIsDeletedEqualTo(0);
			List<CouponThemePO> couponThemes = couponThemeDAO.selectByExample(couponThemePOExample);
			Map<Long, CouponThemePO> themeMap = null;
			if (CollectionUtils.isNotEmpty(couponThemes)){
				// If an id appears twice, the first row is kept. themeMap stays null when no theme
				// was loaded.
				themeMap = couponThemes.stream().collect(Collectors.toMap(BasePO::getId, Function.identity(), (s1,s2) ->s1));
			}
			for (Map.Entry<Long, MktThemeConfigPlainDto> entry : configMapTemp.entrySet()) {
				MktThemeConfigPlainDto obj = entry.getValue();
				Long themeRef = entry.getKey();
				// A refType 0 key with no loaded theme aborts the whole filter with 050266, but
				// only when at least one theme loaded. For example, keys {5, 6} with only 5 loaded
				// throws at 6; with neither loaded, nothing is thrown.
				if (obj.getRefType() == 0 && themeMap != null && !themeMap.containsKey(themeRef)) {
					throw OdyExceptionFactory.businessException("050266");
				}
				Set<String> terminalIdList = obj.getTerminalIds();
				Set<Integer> userScopeList = obj.getUserScopes();
				Set<String> typeList = obj.getMemberTypes();
				Set<String> levelList = obj.getMemberLevels();
				Set<String> channelCodeList = obj.getChannelCodes();
				Set<String> internalPurchaseList = obj.getInternalPurchases();
				//先判断平台
				if (mktFilterConditionVO.getPlatform() != null && !Integer.valueOf("0").equals(mktFilterConditionVO.getPlatform())) {
					if (terminalIdList == null || terminalIdList.isEmpty() || !terminalIdList.contains(mktFilterConditionVO.getPlatform().toString())) {
						continue;
					}
				}
				String channelCode = mktFilterConditionVO.getChannelCode();
				// 判断新老用户
				if (mktFilterConditionVO.getUserScope() != null) {
					if (userScopeList == null || userScopeList.isEmpty() || !userScopeList.contains(mktFilterConditionVO.getUserScope())) {
						continue;
					}
				}
				if(obj.getRefType()==0&&themeMap!=null&&themeMap.containsKey(themeRef)) {

					CouponThemePO themePO = themeMap.get(themeRef);
					// 判断会员类型
					if(needTypeConfig&&(themePO.getCouponGiveRule()!=null&&themePO.getCouponGiveRule()!=2) && (themePO.getCouponGiveRule()!=null&&themePO.getCouponGiveRule()!=1)) {
						if (mktFilterConditionVO.getMemberTypeCode() != null) {
							if (typeList == null || typeList.isEmpty() || !typeList.contains(mktFilterConditionVO.getMemberTypeCode())) {
								continue;
							}
						} else {
							if (null != mktFilterConditionVO.getUserId() && !Long.valueOf("0").equals(mktFilterConditionVO.getUserId())) {// 登录用户过滤，非游客用户过滤
								continue;
							}
						}
					}

					// 判断会员级别
					if (needLevelConfig&&(themePO.getCouponGiveRule()!=null&&themePO.getCouponGiveRule()!=2) &&(themePO.getCouponGiveRule()!=null&&themePO.getCouponGiveRule()!=1)) {
						if (mktFilterConditionVO.getMemberLevelCode() != null) {
							if (levelList == null || levelList.isEmpty() || !levelList.contains(mktFilterConditionVO.getMemberLevelCode())) {
								continue;
							}
						} else {
							if (null != mktFilterConditionVO.getUserId() && !Long.valueOf("0").equals(mktFilterConditionVO.getUserId())) {// 登录用户过滤，非游客用户过滤
								continue;
							}
						}
					}

					// 判断采购单id
					if (mktFilterConditionVO.getPurchaseId() != null) {//传入了PurchaseID
						// 领券中心发放的商品券需在采购单范围内
						if (themePO.getCouponGiveRule().equals(CouponConstant.COUPON_GIVE_RULE_RECEPTION_VOUCHERS) && themePO.getCouponDeductionType().equals(CouponConstant.COUPON_DEDUCTION_TYPE_COMMODITY_COUPON)) {
							if (!internalPurchaseList.contains(mktFilterConditionVO.getPurchaseId().toString())) {
								continue;
							}
						}

					}
				}

				// For refType 2, type and level are both checked under the level switch. The check
				// is skipped only for a guest whose channel code equals "0000970003".
				if (needLevelConfig && obj.getRefType() == 2&&(!"0000970003".equals(channelCode)||visitor)) {// 判断会员级别
					if (mktFilterConditionVO.getMemberTypeCode() != null) {
						if (typeList == null || typeList.isEmpty() || !typeList.contains(mktFilterConditionVO.getMemberTypeCode())) {
							continue;
						}
					} else {
						if (null != mktFilterConditionVO.getUserId() && !Long.valueOf("0").equals(mktFilterConditionVO.getUserId())) {// 登录用户过滤，非游客用户过滤
							continue;
						}
					}
					if (mktFilterConditionVO.getMemberLevelCode() != null) {
						if (levelList == null || levelList.isEmpty() || !levelList.contains(mktFilterConditionVO.getMemberLevelCode())) {
							continue;
						}
					} else {
						if (null != mktFilterConditionVO.getUserId() && !Long.valueOf("0").equals(mktFilterConditionVO.getUserId())) {// 登录用户过滤，非游客用户过滤
							continue;
						}
					}
				}
				// 判断渠道
				if (mktFilterConditionVO.getChannelCode() != null) {
					// The channel code may hold several codes separated by commas, and the theme
					// passes if any one of them is configured. For example, "A,B" against {B}
					// passes. Pieces are not trimmed.
					String[] channelCodes = mktFilterConditionVO.getChannelCode().split(",");
					if (channelCodeList == null || channelCodeList.size() <= 0) {
						continue;
					} else {
						List<String> codeList = Arrays.stream(channelCodes).filter(channelCodeList::contains).collect(Collectors.toList());
						if (CollectionUtils.isEmpty(codeList)) {
							continue;
						}

					}
				}
				// 判断采购单id
				if (mktFilterConditionVO.getPurchaseId() != null) {
					if (obj.getRefType()!=0) {
						if (!internalPurchaseList.contains(mktFilterConditionVO.getPurchaseId().toString())) {
							continue;
						}
					}
				}
				// Ids are added in the iteration order of the map that was passed in.
				result.add(themeRef);
			}
		}
		LogUtils.getLogger(getClass()).info("执行过滤skuPromotionIdList结束,耗时={}ms", (System.currentTimeMillis() - start));
		return result;
	}

	private boolean isNeedTypeConfig(String memberTypeConfig,String memberTypeCode){
		return oscPageInfoManage.isValidConfig(memberTypeConfig);
	}
	private boolean isNeedLevelConfig(String memberLevelConfig,String memberLevelCode){
		return oscPageInfoManage.isValidConfig(memberLevelConfig);
	}

	/**
	 * 通过userId获取该用户的类型.
	 * 
	 * @return 1新客户 2老客户
	 */
	@Override
	public Integer getUserScopeType(Long userId, Long companyId) {
		Integer userType = new Integer(0);
		if (userId != null) {
			try {
				if (orderReadRemoteService.getOrdersUnderCustomer(userId, companyId) == 1) {
					userType = 1;
				} else {
					userType = 2;
				}
				return userType;
			} catch (Exception e) {
				log.error("查询会员类型和会员级别出错", e);
				throw OdyExceptionFactory.businessException(e,"050077");
			}
		}
		return null;
	}

	/**
	 * 预处理会员类型和会员等级:查询信息
	 * 
	 * @param mktFilterConditionVO
	 */
	private void preDealfilterSkuPromotionIdList(MktFilterConditionVO mktFilterConditionVO) {
		// Unlike the "1" variant, the getUserType fallback also fills member info into a
		// caller-supplied identity DTO that lacks it. It does so by setting memberInfo on that
		// object.
		UserIdentityInfoOutputDTO outputDtoData  = null;
		if (mktFilterConditionVO.getUserIdentityInfoOutputDTO() != null) {
			outputDtoData = mktFilterConditionVO.getUserIdentityInfoOutputDTO();
		} else {
			outputDtoData = userRemoteService.getUserInfoByUserId(mktFilterConditionVO.getUserId(), mktFilterConditionVO.getChannelCode());
		}
		if (outputDtoData.getMemberInfo() == null) {
			CrmUserVO post = userRemoteService.getUserType(mktFilterConditionVO.getUserId(),mktFilterConditionVO.getChannelCode());
			LogUtils.getLogger(getClass()).info("会员类型信息："+ JSON.toJSONString(post));
			if (post != null) {
				MemberInfoOutputDTO memberInfoOutputDTO = new MemberInfoOutputDTO();
				memberInfoOutputDTO.setMemberType(post.getMemberType());
				memberInfoOutputDTO.setMemberLevelCode(post.getMemberLevelId() == null?null:post.getMemberLevelId().toString());
				outputDtoData.setMemberInfo(memberInfoOutputDTO);
			}
		}
		if (outputDtoData != null) {
			MemberInfoOutputDTO user = outputDtoData.getMemberInfo();
			if (user != null) {
				// 设置会员等级
				if (null != user.getMemberLevelCode()) {
					mktFilterConditionVO.setMemberLevelCode(user.getMemberLevelCode());
				}
				// 设置会员类型
				if (null != user.getMemberType()) {
					mktFilterConditionVO.setMemberTypeCode(user.getMemberType() == null ? null : user.getMemberType().toString());
				}
			}
		}
	}

	/**
	 * 预处理游客信息
	 * 
	 * @param mktFilterConditionVO
	 */
	private void preDealGuest(MktFilterConditionVO mktFilterConditionVO) {
		// Uses only a caller-supplied identity DTO, with no remote calls. Guests without one keep
		// the codes already on the condition.
		if (mktFilterConditionVO.getUserIdentityInfoOutputDTO() != null) {
			MemberInfoOutputDTO user = mktFilterConditionVO.getUserIdentityInfoOutputDTO().getMemberInfo();
			if (user != null) {
				// 设置会员等级
				if (null != user.getMemberLevelCode()) {
					mktFilterConditionVO.setMemberLevelCode(user.getMemberLevelCode());
				}
				// 设置会员类型
				if (null != user.getMemberType()) {
					mktFilterConditionVO.setMemberTypeCode(user.getMemberType() == null ? null : user.getMemberType().toString());
				}
			}
		}
	}

	/**
	 * Cached path, but cacheFlg is not set here, so the input's default decides whether the cache
	 * is used.
	 */
	@Override
	public Map<Long, MktThemeConfigPlainDto> queryMktThemeConfigListByObjectType(int refType, List<Long> promIdList, Long companyId, Integer objectType){
		MktThemeConfigInputDto mktThemeConfigInputDto = new MktThemeConfigInputDto();
		mktThemeConfigInputDto.setRefType(refType);
		mktThemeConfigInputDto.setRefThemeList(promIdList);
		mktThemeConfigInputDto.setCompanyId(companyId);
		mktThemeConfigInputDto.setObjectType(objectType);
		List<MktThemeConfigOutputDto> mktThemeConfigOutputDtos = this.queryMktThemeConfigList(mktThemeConfigInputDto);
		if (!Collections3.isEmpty(mktThemeConfigOutputDtos)) {
			return MktThemeConfigRuleConverter.convertThemeConfig(mktThemeConfigOutputDtos);
		}
		return Collections.emptyMap();
	}

	/**
	 * 配置模版数据
	 * @param refThemes 规则id
	 * @param type 类型
	 *
	 * @see MktThemeConfigPO 规则信息数据库对应实体
	 */
	@Override
	public List<MktThemeConfigPO> selectValueByRefTheme(List<Long> refThemes, Integer type) {
		// Both arguments must be non-null, otherwise a NullPointerException is thrown with the
		// given message. They are passed to the DAO in a map under the keys refThemes and type.
		Objects.requireNonNull(refThemes,"未获取到refThemes");
		Objects.requireNonNull(type,"未获取到type");
		Map<String, Object> param = new HashMap<>();
		param.put("refThemes", refThemes);
		param.put("type", type);
		return this.mktThemeConfigDAO.selectValueByRefTheme(param);
	}

	/**
	 * Queried by checkUserType and checkUserTypeBySysCode for the new-or-old status of a user.
	 */
	@Autowired
	private UserService userService;

	/**
	 * Spring resolves the property, falling back to the literal after the colon when it is absent.
	 */
	@Value("${user.tourist.memberTypeCode:5}")
	private String userMemberTypeCode;

	@Value("${user.tourist.memberLevelCode:2112020005997138}")
	private String userMemberLevelCode;
	/**
	 * Used by getUserScopeType1. It is an instance field, so it is initialised at construction,
	 * before any method can run.
	 */
	private final Logger logger = LogUtils.getLogger(this.getClass());

}
