/*
 * Answers read-side coupon queries: paged and unpaged coupon-type listings, personal coupon lists,
 * a user's bound coupons, lookups by coupon code, detailed coupon info with money rules and usage
 * limits, new-member coupons, and validity checks done by a remote coupon service. Every
 * coupon-type list path runs handleExtraQueryParams first, which rewrites the query object in
 * place. Those paths then add the employee's channel permissions, run the DAO query, and enrich
 * the rows through fillCouponUseChannel and fillUserName. Coupon codes are stored encrypted, so
 * plain codes are encrypted before querying and stored codes are decrypted before they are
 * returned. The company id comes from SystemContext, and some paths substitute a fixed fallback
 * when it is absent.
 */
package com.calvatro.basics.coupon.business.read.manage.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calvatro.application.plugin.annotaion.Plugable;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.CommonInputDTO;
import com.calvatro.back.common.business.read.manage.FunctionFilter;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.back.coupon.business.utils.DateUtil;
import com.calvatro.back.mkt.model.dto.input.MktThemeConfigInputDto;
import com.calvatro.back.mkt.model.dto.output.MktThemeConfigOutputDto;
import com.calvatro.back.osc.OscPageInfoManage;
import com.calvatro.back.promotion.business.utils.ParamInBatchUtils;
import com.calvatro.back.remote.user.UserExtRemoteService;
import com.calvatro.basics.common.model.facade.user.dto.UserOutDTO;
import com.calvatro.basics.common.util.AESPromotionUtil;
import com.calvatro.basics.coupon.business.read.manage.CouponReadManage;
import com.calvatro.basics.coupon.business.read.manage.MyCouponReadManage;
import com.calvatro.basics.coupon.business.write.manage.impl.CouponWriteManageImpl;
import com.calvatro.basics.coupon.model.dict.CouponConstant;
import com.calvatro.basics.coupon.model.dict.CouponValidateKey;
import com.calvatro.basics.coupon.model.dto.input.CheckCouponValidateInputDTO;
import com.calvatro.basics.coupon.model.dto.input.CouponInfoInputDTO;
import com.calvatro.basics.coupon.model.dto.input.CouponInputDto;
import com.calvatro.basics.coupon.model.dto.input.SendUserDTO;
import com.calvatro.basics.coupon.model.dto.output.Coupon4NewMemberDTO;
import com.calvatro.basics.coupon.model.dto.output.CouponInfoOutputDTO;
import com.calvatro.basics.coupon.model.dto.output.CouponLimitDTO;
import com.calvatro.basics.coupon.model.po.AlipayAppletPO;
import com.calvatro.basics.coupon.model.po.CouponPO;
import com.calvatro.basics.coupon.model.po.CouponPOExample;
import com.calvatro.basics.coupon.model.po.CouponThemeConfigPO;
import com.calvatro.basics.coupon.model.po.CouponThemeConfigPOExample;
import com.calvatro.basics.coupon.model.po.CouponThemePO;
import com.calvatro.basics.coupon.model.po.CouponThemePOExample;
import com.calvatro.basics.coupon.model.po.CouponUserPO;
import com.calvatro.basics.coupon.model.po.CouponUserPOExample;
import com.calvatro.basics.coupon.model.po.RegisterCouponFlagPO;
import com.calvatro.basics.coupon.model.vo.CouponTypeQueryVO;
import com.calvatro.basics.coupon.model.vo.CouponTypeViewVO;
import com.calvatro.basics.coupon.model.vo.CouponVO;
import com.calvatro.basics.coupon.model.vo.SendCouponConfig;
import com.calvatro.basics.dao.coupon.CouponDAO;
import com.calvatro.basics.dao.coupon.CouponThemeConfigDAO;
import com.calvatro.basics.dao.coupon.CouponThemeDAO;
import com.calvatro.basics.dao.coupon.CouponUserDAO;
import com.calvatro.basics.dao.coupon.RegisterCouponFlagDao;
import com.calvatro.basics.dao.mkt.MktThemeConfigDAO;
import com.calvatro.basics.dao.mkt.MktUseRuleDAO;
import com.calvatro.basics.dao.promotion.PromotionExtDAO;
import com.calvatro.basics.mkt.business.read.manage.MktThemeConfigReadManage;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPO;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPOExample;
import com.calvatro.basics.mkt.model.po.MktUseRulePO;
import com.calvatro.basics.mkt.model.po.MktUseRulePOExample;
import com.calvatro.basics.promotion.business.utils.InputDTOBuilder;
import com.calvatro.basics.promotion.business.utils.PageCallBack;
import com.calvatro.basics.promotion.model.dto.result.CouponInfoDTO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;
import com.calvatro.basics.remote.user.UserRemoteService;
import com.calvatro.basics.utils.BeanMapper;
import com.calvatro.basics.utils.I18nUtils;
import com.calvatro.cache.RedisCacheProxy;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.page.PageResult;
import com.calvatro.project.support.session.SessionHelper;
import com.calvatro.soa.InputDTO;
import com.calvatro.soa.OutputDTO;
import com.calvatro.user.client.api.EmployeeContainer;
import com.calvatro.user.client.model.dto.ChannelInfoOutDTO;
import com.calvatro.user.client.model.dto.UserInfo;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.promotion.MyCouponReadService;
import ody.soa.promotion.request.MyCouponCheckCouponValidRequest;
import ody.soa.promotion.response.CouponGetCouponListByIdRespone;
import ody.soa.promotion.response.MyCouponCheckCouponValidResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Registered under the bean name couponReadManage. Its fields are injected collaborators plus a
 * logger, so per-request data lives only in the arguments and in SystemContext.
 */
@Service("couponReadManage")
public class CouponReadManageImpl implements CouponReadManage{
	
	/**
	 * Used for the Example-based selects on coupons. The couponDAO resource below serves the
	 * custom list and count queries.
	 */
	@Resource
	private CouponDAO couponDaoRead;
	@Resource
	private CouponUserDAO couponUserDaoRead;
	@Resource
	private CouponThemeDAO couponThemeDaoRead;
	@Resource
	private CouponThemeConfigDAO couponThemeConfigDaoRead;
	@Resource
	private MktUseRuleDAO mktUseRuleDaoRead;
	@Resource
	private PromotionExtDAO promotionExtDAO;
	@Autowired
	private OscPageInfoManage oscPageInfoManage;
	/**
	 * Builds the money-rule text in getCouponInfo.
	 */
	@Resource(name = "myCouponReadManage")
	MyCouponReadManage myCouponReadManage;
	@Autowired
	private UserRemoteService userRemoteService;

	private Logger log = LogUtils.getLogger(this.getClass());

	@Resource(name = "couponDAO")
	private CouponDAO couponDAO;

	@Resource(name = "mktThemeConfigDAO")
	private MktThemeConfigDAO mktThemeConfigDAO;

	@Resource(name = "couponUserDAO")
	private CouponUserDAO couponUserDAO;

	/**
	 * Supplies the store and merchant ids the current user has function permission for. When it
	 * throws, the query's own authStoreIdList is used in its place.
	 */
	@Resource(name = "functionFilter")
	private FunctionFilter functionFilter;


	/**
	 * Table record that a user's new-member coupon list has been returned. It works alongside the
	 * cache key built in queryCouponList4NewMember.
	 */
	@Resource
	private RegisterCouponFlagDao registerCouponFlagDao;

	@Resource
	private RedisCacheProxy redisCacheProxy;

	@Autowired
	private UserExtRemoteService userExtRemoteService;

	/**
	 * Write side, called here only to issue registration coupons to a new member who has none.
	 */
	@Autowired
	private CouponWriteManageImpl couponWriteManage;

	/**
	 * Remote validity check used by checkCouponValidate.
	 */
	@Autowired
	private MyCouponReadService myCouponReadService;

	/**
	 * Looks up the channel configuration attached to new-member coupon themes.
	 */
	@Resource(name = "mktThemeConfigReadManage")
	private MktThemeConfigReadManage mktThemeConfigReadManage;

	@Override
	public PagerResponseVO<CouponTypeViewVO> queryCouponTypePg(PagerRequestVO<CouponTypeQueryVO> requestVO) {
        // A missing filter object is replaced with an empty one, so the request runs with no
        // caller filters.
        CouponTypeQueryVO inputDto = requestVO.getObj();
		if (inputDto == null) {
			inputDto = new CouponTypeQueryVO();
		}
		inputDto.setCurrentPage(requestVO.getCurrentPage());
		inputDto.setItemsPerPage(requestVO.getItemsPerPage());
		inputDto.setStart(inputDto.getStartItem());
		// A page size of zero counts as unset and becomes ten.
		if(inputDto.getItemsPerPage() == 0){
			inputDto.setItemsPerPage(10);
		}
		// The context company overrides any company id the caller put on the query.
		inputDto.setCompanyId(SystemContext.getCompanyId());
        return getCouponListAndBindInfo(inputDto);
    }

	/**
	 * 个人优惠券查询
	 *
	 * @param requestVO
	 * @return
	 */
	@Override
	public PagerResponseVO<CouponTypeViewVO> queryUserCouponList(PagerRequestVO<CouponTypeQueryVO> requestVO) {
		CouponTypeQueryVO inputDto = requestVO.getObj();
		if (inputDto == null) {
			inputDto = new CouponTypeQueryVO();
		}
		inputDto.setCurrentPage(requestVO.getCurrentPage());
		inputDto.setItemsPerPage(requestVO.getItemsPerPage());
		inputDto.setStart(inputDto.getStartItem());
		if(inputDto.getItemsPerPage() == 0){
			inputDto.setItemsPerPage(10);
		}
		inputDto.setCompanyId(SystemContext.getCompanyId());
		PagerResponseVO<CouponTypeViewVO> pageResult = new PagerResponseVO<>();
		// The count must run before the list query. queryPersonalCouponCount rewrites inputDto in
		// place (rule types, permitted stores and merchants, theme ids derived from channel ids),
		// so the list query below sees the same filters and the page agrees with the total.
		int count = queryPersonalCouponCount(inputDto);
		List<CouponTypeViewVO> couponTypeViewVOS = couponDAO.queryPersonalCouponList(inputDto);
		pageResult.setTotal(count);
		pageResult.setListObj(couponTypeViewVOS);
		return pageResult;
	}

	/**
	 * Loads the configuration rows for every coupon theme on the page in one query (ref type 0,
	 * type 13, current company, not deleted) and groups them by refTheme. Each row's value field
	 * is then copied onto the matching view row as receiveChannelCodes. A view row whose theme has
	 * no configuration keeps whatever receiveChannelCodes it already had.
	 */
	private void fillCouponUseChannel(List<CouponTypeViewVO> outputDtos) {
		List<Long> couponThemeIds = Collections3.extractToList(outputDtos, "couponThemeId");
		MktThemeConfigPOExample example = new MktThemeConfigPOExample();
		example.createCriteria().andRefTypeEqualTo(0).andRefThemeIn(couponThemeIds).andTypeEqualTo(13)
				.andCompanyIdEqualTo(SystemContext.getCompanyId()).andIsDeletedEqualTo(0);

		List<MktThemeConfigPO> mktThemeConfigPoList = mktThemeConfigDAO.selectByExample(example);

		Map<Long, List<MktThemeConfigPO>>  mktThemeConfigCouponMap = Collections3.partitionByProperty(mktThemeConfigPoList, "refTheme");

		for(CouponTypeViewVO vo : outputDtos){
			List<MktThemeConfigPO> channelCodes =  mktThemeConfigCouponMap.get(vo.getCouponThemeId());
			if(Collections3.isNotEmpty(channelCodes)){
				vo.setReceiveChannelCodes(Collections3.extractToList(channelCodes, "value"));
			}
		}

	}


	/**
	 * Post-processes rows in place. It decrypts coupon codes, turns the give-rule id into text
	 * from the COUPON_GIVE_RULE_ALL page config, moves status 0 or 1 rows whose end time has
	 * passed to status 4, and then batch-loads users to add head picture URL and guide identity
	 * card name.
	 */
	private void fillUserName(List<CouponTypeViewVO> outPutDtos, Long companyId, Integer platformIdExt) {
		if (Collections3.isEmpty(outPutDtos)) {
			return ;
		}

		JSONObject jsonObject = oscPageInfoManage.jsonObject("COUPON_GIVE_RULE_ALL");
		Integer platformId = SessionHelper.getPlatformId();
		// The session platform takes priority. The query's platformId is used only when the
		// session has none.
		if (platformId == null) {
			platformId = platformIdExt;
		}
		// The config's result object holds one dictionary array per platform id, keyed by the id
		// as a string.
		JSONArray jsonArray = jsonObject.getJSONObject("result").getJSONArray(platformId.toString());
		for (CouponTypeViewVO couponQueryOutputDto : outPutDtos) {
			couponQueryOutputDto.setCouponCode(com.calvatro.basics.common.util.AESPromotionUtil.decrypt(couponQueryOutputDto.getCouponCode()));
			if (couponQueryOutputDto.getCouponGiveRule() != null) {
				couponQueryOutputDto.setCouponGiveRuleStr(getDectText(jsonArray, couponQueryOutputDto.getCouponGiveRule().toString()));
			}
			// Example: a row with status 1 and an end time one hour ago becomes status 4. A row
			// with status 2, or with a null end time, is left as it is.
			if (couponQueryOutputDto.getStatus() != null && (couponQueryOutputDto.getStatus() ==  1 || couponQueryOutputDto.getStatus() == 0) &&
					couponQueryOutputDto.getEndTime() != null && ((couponQueryOutputDto.getEndTime()).getTime() < (System.currentTimeMillis()))) {
				couponQueryOutputDto.setStatus(4);
			}

		}
		// All users are fetched in one remote call. If nothing comes back, the rows keep their
		// decrypted codes, rule text and status changes but get no user fields.
		List<Long> userIds = Collections3.extractToList(outPutDtos, "userId");
		List<UserOutDTO> userList = userRemoteService.queryUserByIds(userIds);
		if (Collections3.isEmpty(userList)) {
			return ;
		}
		Map<Long, UserOutDTO> userMap = Collections3.extractToMap(userList, "id");
		if (Collections3.isEmpty(userMap)) {
			return ;
		}
		for (CouponTypeViewVO couponQueryOutputDto : outPutDtos) {
			if (null != userMap.get(couponQueryOutputDto.getUserId())) {
				couponQueryOutputDto.setWechantHeadPicUrl(userMap.get(couponQueryOutputDto.getUserId()).getWechantHeadPicUrl());
				couponQueryOutputDto.setGuideIdentityCardName(userMap.get(couponQueryOutputDto.getUserId()).getGuideIdentityCardName());
			}
		}

	}

	/**
	 * Searches the dictionary array in order and returns the text of the first entry whose id,
	 * turned into a string, equals id. Example: id "2" against entries with ids 1 and 2 returns
	 * the second entry's text. A null array or no match gives an empty string. Each non-null entry
	 * must be a JSONObject with a non-null id.
	 */
	private String getDectText(JSONArray jsonArray,String id) {
		String result = "";
		if (jsonArray != null){
			for (int i = 0;i < jsonArray.size();i ++) {
				Object dictObject = jsonArray.get(i);
				if (dictObject != null) {
					JSONObject itmesJsonObject = (JSONObject) dictObject;
					if (id.equals(itmesJsonObject.get("id").toString())) {
						result = itmesJsonObject.get("text").toString();
						break;
					}
				}

			}
		}
		return result;
	}

	/**
	 * Passes the id list to ParamInBatchUtils with a batch size of 5000. The callback reads each
	 * batch from the data field and queries coupon-user rows for those coupon ids within the
	 * company.
	 */
	@SuppressWarnings("unchecked")
	private List<CouponUserPO> getUserIdsByCouponIds(List<Long> couponIdList, final Long companyId) {
		InputDTO<List<Long>> inputDto = InputDTOBuilder.build(couponIdList);
		return ParamInBatchUtils.commonParamInBatch("data", 5000, inputDto, new PageCallBack() {

			@Override
			public List doRequest(InputDTO inputDto) {
				List<Long> couponIds = (List<Long>) inputDto.getData();
				Map<String, Object> paramMap = new HashMap<>();
				paramMap.put("couponIdList", couponIds);
				paramMap.put("companyId", companyId);
				return couponUserDAO.queryCouponUserIdByCouponIds(paramMap);
			}
		});
	}

	/**
	 * Returns the whole matching set without paging. A page size of 100000 is also the sentinel
	 * that makes getCouponListAndBindInfo skip the count query and the channel filling.
	 */
	@Override
	public List<CouponTypeViewVO> queryCouponTypes(CouponTypeQueryVO inputDto) {
		inputDto.setItemsPerPage(100000);
		inputDto.setStart(0);
		inputDto.setCompanyId(SystemContext.getCompanyId()==null?2915L:SystemContext.getCompanyId());

		List<CouponTypeViewVO> outPutDtos = getCouponListAndBindInfo(inputDto).getListObj();
		// An empty or null result becomes a new empty list, so callers never receive null.
		if (Collections3.isEmpty(outPutDtos)) {
			return Lists.newArrayList();
		}
		return outPutDtos;
	}

	/**
	 * Rewrites inputDto in place before any list or count query. It must run only once per object:
	 * a second call would wrap the name in another pair of % signs and encrypt the already
	 * encrypted code. Rule types are decided by the last matching step: [1] by default, then the
	 * name lookup, then the code lookup, then [8] for a creation range or a cell number.
	 */
	private void handleExtraQueryParams(CouponTypeQueryVO inputDto) {
		List<Integer> list = new ArrayList<>();
		list.add(1);
		inputDto.setRuleType(list);
		//状态设置为-1时不加status的判断
		if (inputDto.getCouponStatus() != null && inputDto.getCouponStatus() == -1) {
			inputDto.setCouponStatus(null);
		}

		//优惠券活动名称-模糊查询
		if (StringUtils.isNotBlank(inputDto.getCouponActivityName())) {
			// Wrapping with % signs builds a contains pattern: "gift" becomes "%gift%". The rule
			// types found for that name replace the default list.
			inputDto.setCouponActivityName("%" + inputDto.getCouponActivityName() + "%");
			List<Integer> ruleType = couponDAO.getByName(inputDto.getCouponActivityName());
			inputDto.setRuleType(ruleType);
		}

		//优惠券编号
		if (StringUtils.isNotBlank(inputDto.getCouponCode())) {
			// The plain code is encrypted once here, and both this rule-type lookup and the main
			// query use the encrypted form.
			inputDto.setCouponCode(com.calvatro.basics.common.util.AESPromotionUtil.encrypt(inputDto.getCouponCode()));
			List<Integer> ruleType = couponDAO.getByCouponCode(inputDto.getCouponCode());
			inputDto.setRuleType(ruleType);
		}

		//线下二维码优惠券-创建时间
		if (inputDto.getCouponCreateStartTime() != null && inputDto.getCouponCreateEndTime() != null) {
			inputDto.setCouponCreateStartTime(DateUtil.getStartSecond(inputDto.getCouponCreateStartTime()));
			inputDto.setCouponCreateEndTime(DateUtil.getLastSecond(inputDto.getCouponCreateEndTime()));
			List<Integer> list1 = new ArrayList<>();
			list1.add(8);
			inputDto.setRuleType(list1);
		}

		//线下二维码优惠券-手机号码
		if (StringUtils.isNotBlank(inputDto.getCellNo())) {
			List<Integer> list2 = new ArrayList<>();
			list2.add(8);
			inputDto.setRuleType(list2);
		}
		//兑换码-前缀匹配
		if (StringUtils.isNotBlank(inputDto.getRedeemCode())) {
			// A trailing % gives a prefix pattern: "AB12" becomes "AB12%".
			inputDto.setRedeemCode(inputDto.getRedeemCode() + "%");
		}
		//门店条件与门店权限取交集
		if (Collections3.isNotEmpty(inputDto.getStoreIds())) {
			List<Long> authStoreIdList;
			try {
				authStoreIdList = functionFilter.getHasFunctionStore();
			} catch (Exception e) {
				authStoreIdList = inputDto.getAuthStoreIdList();
			}
			//求交集
			List<Long> finalAuthStoreIdList = authStoreIdList;
			List<Long> storeIdList = inputDto.getStoreIds().stream().filter(item -> finalAuthStoreIdList.contains(item)).collect(Collectors.toList());
			inputDto.setStoreIds(storeIdList);
		}

		//无门店条件时按商家权限过滤
		if (Collections3.isEmpty(inputDto.getStoreIds()) && !inputDto.getRuleType().contains(8) && !inputDto.getRuleType().contains(9)) {
			List<Long> authMerchantIdList;
			try {
				authMerchantIdList = functionFilter.getHasFunctionMerchant();
			} catch (Exception e) {
				authMerchantIdList = inputDto.getAuthStoreIdList();
			}
			//求交集
			if (Collections3.isNotEmpty(inputDto.getMerchantIds())) {
				List<Long> finalAuthMerchantIdList = authMerchantIdList;
				List<Long> merchantIdList = inputDto.getMerchantIds().stream().filter(item -> finalAuthMerchantIdList.contains(item)).collect(Collectors.toList());
				inputDto.setMerchantIds(merchantIdList);
			}
			//如果入参没有商家信息，则使用商家权限
			if (Collections3.isEmpty(inputDto.getMerchantIds())) {
				inputDto.setMerchantIds(authMerchantIdList);
			}
		}

		//没有用户类型优惠券权限，且传入的功能码中也不包含该权限时，只查询主题类型11的优惠券
		boolean authFlag = false;
		// The permission check is remote and runs on every call. The query's functionCodes is a
		// string, so its check is a substring test. An empty functionCodes leaves themeType
		// untouched even when the user lacks the permission.
		authFlag = userExtRemoteService.queryIsHasFunctionCode("30130721");
		if(!authFlag){
			if(StringUtils.isNotEmpty(inputDto.getFunctionCodes())) {
				if (!(inputDto.getFunctionCodes().contains("30130721"))) {
					inputDto.setThemeType(11);
				}
			}

		}

	}
	/**
	 * Shared by the paged and unpaged coupon-type queries. It rewrites the filters, limits
	 * channels to those the employee holds, counts (paged calls only), fetches rows and enriches
	 * them.
	 */
	private PagerResponseVO<CouponTypeViewVO> getCouponListAndBindInfo(CouponTypeQueryVO inputDto) {

		PagerResponseVO<CouponTypeViewVO> pageResult = new PagerResponseVO<>();

		handleExtraQueryParams(inputDto);

		// 优惠券渠道权限
		List<String> channelCodeList = EmployeeContainer.getEmployeeAuthInfo().getAuthChannelList().stream().map(ChannelInfoOutDTO::getChannelCode).collect(Collectors.toList());
		log.info("用户渠道权限:{}", channelCodeList);
		if (StringUtils.isNotBlank(inputDto.getChannelCode())) {
			if (!channelCodeList.contains(inputDto.getChannelCode())) {
				return new PagerResponseVO<>();
			}
			inputDto.setChannelCodeList(Collections.singletonList(inputDto.getChannelCode()));
		} else {
			inputDto.setChannelCodeList(channelCodeList);
		}

		// 100000 marks the unpaged call from queryCouponTypes. That call skips the count, so its
		// total stays unset, and it also skips channel filling.
		if (inputDto.getItemsPerPage() != 100000) {
			int total = couponDAO.queryCouponCount2(inputDto);
			pageResult.setTotal(total);
			// A zero total returns before the list query and enrichment, so the response carries
			// no list.
			if (total == 0) {
				return pageResult;
			}
		}

		List<CouponTypeViewVO> outPutDtos = couponDAO.queryCouponListAndBindInfo2(inputDto);

		// Channel codes are filled only on paged calls whose query leaves getAlipayType() null.
		if (inputDto.getItemsPerPage() != 100000) {
			if (inputDto.getAlipayType() == null) {
				fillCouponUseChannel(outPutDtos);
			}
		}
		// Runs on both paged and unpaged calls, decrypting codes and resolving statuses and users.
		fillUserName(outPutDtos, SystemContext.getCompanyId(), inputDto.getPlatformId());
		pageResult.setListObj(outPutDtos);
		return pageResult;
	}
	@Override
	public Integer queryPersonalCouponCount(CouponTypeQueryVO requestVo) {
		handleExtraQueryParams(requestVo);
		if (CollectionUtils.isNotEmpty(requestVo.getChannelIds())) {
			List<MktThemeConfigPO> mktThemeConfigPOS = mktThemeConfigDAO.selectThemeByValue(requestVo.getChannelIds());
			if (CollectionUtils.isNotEmpty(mktThemeConfigPOS)) {
				List<Long> list = mktThemeConfigPOS.stream().map(MktThemeConfigPO::getRefTheme).collect(Collectors.toList());
				requestVo.setCouponThemeIds(list);
			}
		}
		return couponDAO.queryPersonalCouponCount(requestVo);
	}

	/**
	 * 分页查询用户绑定的优惠券
	 *
	 * @param commonInputDTO
	 * @return
	 */
	@Override
	public com.calvatro.page.PageResult<CouponInfoOutputDTO> getAllCouponListByUserId(CommonInputDTO<CouponInfoInputDTO> commonInputDTO) {
		Long companyId = commonInputDTO.getCompanyId();
		CouponInfoInputDTO info = commonInputDTO.getData();
		Long userId = info.getUserId();
		// 返回值
		com.calvatro.page.PageResult<CouponInfoOutputDTO> pageResult = new com.calvatro.page.PageResult<>();
		List<CouponInfoOutputDTO> couponInfoList = new ArrayList<>();
		// 查询用户绑定的所有优惠券
		CouponUserPOExample couponUserPoExample = new CouponUserPOExample();
		CouponUserPOExample.Criteria criteria = couponUserPoExample.createCriteria();
		criteria.andUserIdEqualTo(userId);
		criteria.andCompanyIdEqualTo(companyId);
		couponUserPoExample.setOffset(info.getStartItem());
		couponUserPoExample.setRows(info.getItemsPerPage());
		couponUserPoExample.setOrderByClause("create_time desc");
		int total = couponUserDaoRead.countByExample(couponUserPoExample);
		pageResult.setTotal(total);
		pageResult.setListObj(couponInfoList);
		// The total is set before the early returns, so an empty page still reports the binding
		// count.
		if (total == 0) {
			return pageResult;
		}
		List<CouponUserPO> couponUserList = couponUserDaoRead.selectByExample(couponUserPoExample);
		if (Collections3.isEmpty(couponUserList)) {
			return pageResult;
		}

		// 查询优惠券
		List<Long> couponIdList = Collections3.extractToList(couponUserList, "couponId");
		// The coupon query is limited to the given company, so coupon ids belonging to another
		// company return nothing and their bindings are dropped.
		List<CouponPO> couponPoList = getAllCouponPoList(companyId, couponIdList);
		if (Collections3.isEmpty(couponPoList)) {
			return pageResult;
		}
		Map<Long, CouponPO> couponMap = Collections3.extractToMap(couponPoList, "id");
		// 查询所有的优惠券主题
		List<Long> themeIdList = Collections3.extractToList(couponPoList, "couponThemeId");
		// Empty defaults let the join below run even when there are no themes.
		List<CouponThemePO> couponThemeList = Collections.emptyList();
		if (Collections3.isNotEmpty(themeIdList)) {
			couponThemeList = getCouponThemeList(companyId, themeIdList);
		}
		Map<Long, CouponThemePO> couponThemeMap = Collections.emptyMap();
		if (Collections3.isNotEmpty(couponThemeList)) {
			couponThemeMap = Collections3.extractToMap(couponThemeList, "id");
		}
		// 组装数据
		for (CouponUserPO userPo : couponUserList) {
			if (!Collections3.isEmpty(couponMap) && couponMap.containsKey(userPo.getCouponId())) {
				// 优惠券信息
				CouponInfoOutputDTO infoOutputDTO = new CouponInfoOutputDTO();
				// Copying the coupon bean first gives the coupon-level fields. The theme-level
				// fields are then added only when the binding's theme is found.
				BeanMapper.copy(couponMap.get(userPo.getCouponId()), infoOutputDTO);
				//将表中时间转换为需要显示的日期格式
				if (couponMap.get(userPo.getCouponId()).getEndTime() != null) {
					infoOutputDTO.setEndTimeStr(formatteDate(couponMap.get(userPo.getCouponId()).getEndTime()));
				}
				if (couponMap.get(userPo.getCouponId()).getStartTime() != null) {
					infoOutputDTO.setStartTimeStr(formatteDate(couponMap.get(userPo.getCouponId()).getStartTime()));
				}
				if (couponMap.get(userPo.getCouponId()).getBindTime() != null) {
					infoOutputDTO.setBindTimeStr(formatteDate(couponMap.get(userPo.getCouponId()).getBindTime()));
				}
				// 优惠券主题状态
				if (!Collections3.isEmpty(couponThemeMap) && couponThemeMap.containsKey(userPo.getCouponThemeId())) {
					infoOutputDTO.setCouponStatus(couponThemeMap.get(userPo.getCouponThemeId()).getStatus());
					//将表中时间转换为需要显示的日期格式
					infoOutputDTO.setCouponEndTimeStr(formatteDate(couponThemeMap.get(userPo.getCouponThemeId()).getEndTime()));
					infoOutputDTO.setCouponStartTimeStr(formatteDate(couponThemeMap.get(userPo.getCouponThemeId()).getStartTime()));
					infoOutputDTO.setThemeDesc(I18nUtils.getBilingualismDesc(couponThemeMap.get(userPo.getCouponThemeId()).getThemeDesc(),
							couponThemeMap.get(userPo.getCouponThemeId()).getThemeDescLan2()));
					infoOutputDTO.setThemeTitle(I18nUtils.getBilingualismDesc(couponThemeMap.get(userPo.getCouponThemeId()).getThemeTitle(),
							couponThemeMap.get(userPo.getCouponThemeId()).getThemeTitleLan2()));
				}
				couponInfoList.add(infoOutputDTO);
			}
		}
		return pageResult;
	}

	/**
	 * 查询所有优惠券
	 *
	 * @param companyId
	 * @param couponIdList
	 * @return
	 */
	private List<CouponPO> getAllCouponPoList(Long companyId, List<Long> couponIdList) {
		CouponPOExample example = new CouponPOExample();
		CouponPOExample.Criteria criteria = example.createCriteria();
		criteria.andCompanyIdEqualTo(companyId);
		criteria.andIdIn(couponIdList);
		List<CouponPO> couponList = couponDaoRead.selectByExample(example);
		return couponList;
	}

	/**
	 * 查询所有优惠券主题
	 *
	 * @param companyId
	 * @param themeIdList
	 * @return
	 */
	private List<CouponThemePO> getCouponThemeList(Long companyId, List<Long> themeIdList) {
		CouponThemePOExample example = new CouponThemePOExample();
		CouponThemePOExample.Criteria criteria = example.createCriteria();
		criteria.andCompanyIdEqualTo(companyId);
		criteria.andIdIn(themeIdList);
		List<CouponThemePO> couponThemeList = couponThemeDaoRead.selectByExample(example);
		return couponThemeList;
	}

	/**
	 * 返回yyyy-MM-dd格式的时间
	 *
	 * @param time
	 * @return yyyy-MM-dd格式的时间
	 */
	private String formatteDate(Date time) {
		if (time == null) {
			return null;
		}
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String timeStr = formatter.format(time);
		return timeStr;
	}

	// 批量查询优惠券信息
	@Plugable
	@Override
	public com.calvatro.page.PageResult<CouponInfoOutputDTO> getPlugableCouponInfoList(CommonInputDTO<CouponInputDto> commonInputDTO, com.calvatro.page.PageResult<CouponInfoOutputDTO> couponResult) {
		CouponInputDto inputDTO = commonInputDTO.getData();
		// Null data or an empty code list sets the total to zero and returns couponResult without
		// touching its list.
		if (inputDTO == null || Collections3.isEmpty(inputDTO.getCouponCodeList())) {
			couponResult.setTotal(0);
			return couponResult;
		}

		CouponPOExample couponPoExample = new CouponPOExample();
		couponPoExample.createCriteria().andCouponCodeIn(com.calvatro.basics.common.util.AESPromotionUtil.encryptBatch(inputDTO.getCouponCodeList()));
		// A page size of zero means 200 rows, and larger sizes are clamped: 500 becomes 200, while
		// 50 stays 50.
		if (inputDTO.getItemsPerPage() == 0) {
			//每次最多查询200条
			couponPoExample.setOffset(inputDTO.getStartItem());
			couponPoExample.setRows(200);
		}else {
			couponPoExample.setOffset(inputDTO.getStartItem());
			int itemsPerPage = inputDTO.getItemsPerPage()>200?200:inputDTO.getItemsPerPage();
			couponPoExample.setRows(itemsPerPage);
		}

		List<CouponInfoOutputDTO> couponInfoOutputDtoList = new ArrayList<>();
		// The count uses the same example as the page, so the total can be larger than the number
		// of rows returned.
		int total = couponDaoRead.countByExample(couponPoExample);

		List<CouponPO> couponPoList = couponDaoRead.selectByExample(couponPoExample);
		couponResult.setTotal(total);

		Map<Long, CouponThemePO> couponThemeMap = Maps.newHashMap();
		if (Collections3.isNotEmpty(couponPoList)) {
			//查询优惠券的主题标题
			List<Long> couponThemeIds = Collections3.extractToList(couponPoList, "couponThemeId");
			CouponThemePOExample couponThemePoExample = new CouponThemePOExample();
			couponThemePoExample.createCriteria().andIdIn(couponThemeIds);
			List<CouponThemePO> couponThemePoList = couponThemeDaoRead.selectByExample(couponThemePoExample);
			if (Collections3.isNotEmpty(couponThemePoList)) {
				couponThemeMap = Collections3.extractToMap(couponThemePoList, "id");
			}
		}

		if (total != 0 && Collections3.isNotEmpty(couponPoList)) {
			for (CouponPO couponPo : couponPoList) {
				CouponInfoOutputDTO couponInfoOutputDTO = new CouponInfoOutputDTO();
				couponInfoOutputDTO.setCouponId(couponPo.getId());
				couponInfoOutputDTO.setCouponCode(com.calvatro.basics.common.util.AESPromotionUtil.decrypt(couponPo.getCouponCode()));
				if (Collections3.isNotEmpty(couponThemeMap)) {
					if (null != couponThemeMap.get(couponPo.getCouponThemeId())) {
						couponInfoOutputDTO.setThemeTitle(com.calvatro.basics.utils.I18nUtils.getBilingualismDesc(couponThemeMap.get(couponPo.getCouponThemeId()).getThemeTitle(), couponThemeMap.get(couponPo.getCouponThemeId()).getThemeTitleLan2()));
					}else {
						couponInfoOutputDTO.setThemeTitle(couponPo.getThemeTitle());
					}
				}else {
					couponInfoOutputDTO.setThemeTitle(couponPo.getThemeTitle());
				}
				couponInfoOutputDTO.setThemeTitle(couponPo.getThemeTitle());
				//按满减券组装金额规则
				couponInfoOutputDTO.setMoneyRule("满" + couponPo.getUseLimit().setScale(2).toPlainString() + "减" + couponPo.getCouponValue().setScale(2).toPlainString());
				couponInfoOutputDtoList.add(couponInfoOutputDTO);
			}
		}

		couponResult.setListObj(couponInfoOutputDtoList);
		return couponResult;
	}

	@Override
	public SendCouponConfig getSendCouponConfig() {
		SendCouponConfig sendCouponConfig = new SendCouponConfig();
		String couponMerchantIsolationConfig = oscPageInfoManage.getValue("COUPON_MERCHANT_ISOLATION");
		if("1".equals(couponMerchantIsolationConfig)) {
			sendCouponConfig.setMerchantIsolation(true);
		}
		return sendCouponConfig;
	}

	@Override
	public com.calvatro.page.PageResult<CouponInfoDTO> getCouponInfo(CouponInfoInputDTO inputDTO) {
		log.info("getCouponInfo：couponCode={}", inputDTO.getCouponCodes());
		Long companyId = SystemContext.getCompanyId();
		Date now = null;
		now = promotionExtDAO.getCurrentTime();

		com.calvatro.page.PageResult<CouponInfoDTO> result = getCouponInfoDetailByCode(inputDTO, companyId);
		if (result.getTotal() == 0) {
			return result;
		}
		List<CouponInfoDTO> couponInfoList = result.getListObj();

		//存储优惠券主题id
		List<Long> couponThemeIdList = new ArrayList<>();
		//存储折扣优惠券主题id
		List<Long> discountThemeIdList = new ArrayList<>();
		// All theme ids feed the usage-limit lookup. Only discount-type (type 1) themes feed the
		// cap lookup.
		for (CouponInfoDTO couponInfoDTO : couponInfoList) {
			couponThemeIdList.add(couponInfoDTO.getCouponThemeId());
			if (couponInfoDTO.getCouponDiscountType() == 1) {
				discountThemeIdList.add(couponInfoDTO.getCouponThemeId());
			}
		}
		//获取折扣上限
		Map<Long, BigDecimal> couponUseUpLimitMap = new HashMap<>();
		if (com.calvatro.basics.utils.Collections3.isNotEmpty(discountThemeIdList)) {
			couponUseUpLimitMap = getDiscountUseUpLimit(discountThemeIdList, companyId);
		}

		//获取使用限制
		List<CouponLimitDTO> couponLimitDtoList = getCouponUseLimit(couponThemeIdList, companyId);
		Map<Long, List<CouponLimitDTO>> couponLimitDtoMap = com.calvatro.basics.utils.Collections3.partitionByProperty(couponLimitDtoList, "themeId");
		for (CouponInfoDTO couponInfoDTO : couponInfoList) {
			//获取国际化标题
			couponInfoDTO.setThemeTitle(com.calvatro.basics.utils.I18nUtils.getBilingualismDesc(couponInfoDTO.getThemeTitle(),couponInfoDTO.getThemeTitleLan2()));
			//状态不为0或3且已超过有效期，则将优惠券状态变为已过期
			if (!Arrays.asList(3, 0).contains(couponInfoDTO.getStatus())
					&& couponInfoDTO.getEndTime() != null
					&& now.after(couponInfoDTO.getEndTime())) {
				couponInfoDTO.setStatus(4);
			}

			if (new Integer(1).equals(couponInfoDTO.getCouponDiscountType())) {
				// The stored discount value is divided by 100 with half-up rounding to two places:
				// 85 becomes 0.85.
				couponInfoDTO.setCouponValue(couponInfoDTO.getCouponValue().divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP));
				couponInfoDTO.setDiscountUpLimit(couponUseUpLimitMap.get(couponInfoDTO.getCouponThemeId()));
			}

			//优惠券使用限制
			if (!com.calvatro.basics.utils.Collections3.isEmpty(couponLimitDtoMap)) {
				//通用的优惠券返回多个使用范围限制
				if (new Integer(0).equals(couponInfoDTO.getThemeType())) {
					List<CouponLimitDTO> couponLimitDtoListTemp = couponLimitDtoMap.getOrDefault(couponInfoDTO.getCouponThemeId(), Collections.emptyList());
					for (CouponLimitDTO dto : couponLimitDtoListTemp) {
						//跳过规则类型为1的限制
						if (new Integer(1).equals(dto.getRuleType())) {
							continue;
						}
						if (Collections3.isNotEmpty(couponInfoDTO.getLimitList())) {
							List<CouponLimitDTO> temp = couponInfoDTO.getLimitList();
							temp.add(dto);
							couponInfoDTO.setLimitList(temp);
						} else {
							couponInfoDTO.setLimitList(new ArrayList<>(Arrays.asList( dto )));
						}
					}
				} else {
					couponInfoDTO.setLimitList(couponLimitDtoMap.get(couponInfoDTO.getCouponThemeId()));
				}
			}

			//处理返回精度
			if (couponInfoDTO.getDiscountUpLimit() != null) {
				couponInfoDTO.setDiscountUpLimit(couponInfoDTO.getDiscountUpLimit().setScale(2, BigDecimal.ROUND_HALF_UP));
			}
			if (couponInfoDTO.getCouponValue() != null) {
				couponInfoDTO.setCouponValue(couponInfoDTO.getCouponValue().setScale(2, BigDecimal.ROUND_HALF_UP));
			}
			if (couponInfoDTO.getUseLimit() != null) {
				couponInfoDTO.setUseLimit(couponInfoDTO.getUseLimit().setScale(2, BigDecimal.ROUND_HALF_UP));
			}
			// For discount coupons the value is scaled back for the money-rule builder: 0.85 times
			// 100 gives 85.00. Other types pass couponValue unchanged.
			BigDecimal couponAmount = null;
			if (1 == couponInfoDTO.getCouponDiscountType()) {
				couponAmount = couponInfoDTO.getCouponValue().multiply(new BigDecimal(100));
			} else {
				couponAmount = couponInfoDTO.getCouponValue();
			}

			//组装金额规则
			String moneyRule = myCouponReadManage.getMoneyRule4Coupon(couponInfoDTO.getCouponDiscountType(),
					couponInfoDTO.getUseLimit(), couponAmount, couponInfoDTO.getDiscountUpLimit());

			couponInfoDTO.setMoneyRule(moneyRule);
		}
		result.setListObj(couponInfoList);
		return result;
	}

	@Override
	public List<CouponPO> queryCouponListByOrderCodeSend(CouponPOExample couponExample) {
		return couponDaoRead.selectByExample(couponExample);
	}

	@Override
	public List<Coupon4NewMemberDTO> queryCouponList4NewMember(UserInfo user, String channelCode,Integer platfromId) {
		Long userId = user.getUserId();

		//流程：先查询redis中是否存在标识，存在则返回空列表；不存在就查询表中是否存在用户，
		//如果表中存在，就将标识存入redis，返回空列表。
		//表中没有则查询新人券，没有时先触发自动发券再查询；查到后补充渠道信息，
		//将用户添加到表中并存入redis标识，返回查询结果。
		String redisKey = "REGISTER_COUPON_FLAG_PREFIX_"+userId;
		// Thirty days in seconds: 30 × 24 × 60 × 60 = 2,592,000.
		long redisExpireTime = 30 * 24* 60 * 60L;
		if (Objects.nonNull(redisCacheProxy.get(redisKey))){
			return Lists.newArrayList();
		}
		List<RegisterCouponFlagPO> byUserId = registerCouponFlagDao.getByUserId(userId);
		if (CollectionUtils.isNotEmpty(byUserId)){
			// The table flag exists but the cache key does not, so the key is restored and the
			// next call stops at the cache check.
			redisCacheProxy.putWithSecond(redisKey,true,redisExpireTime);
			return Lists.newArrayList();

		}
		//如果表中无数据则按渠道查询新人券
		List<String> channelCodeList = Arrays.asList(channelCode.split(","));
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", userId);
		paramMap.put("channelCodes", channelCodeList);
		paramMap.put("platfromId",platfromId);
		List<Coupon4NewMemberDTO> coupon4NewMemberDTOList = couponDaoRead.queryCouponList4NewMember(paramMap);

		if (CollectionUtils.isEmpty(coupon4NewMemberDTOList)){
			//如果用户没有新人券，则触发自动发券
			try {
				//按渠道逐个发放新人券
				if (CollectionUtils.isNotEmpty(channelCodeList)) {
					// One issuance is made per channel. An exception from any channel stops the
					// remaining channels and is only logged.
					channelCodeList.forEach(channel -> {
						log.info("用户{},mobile:{}查询新人券触发自动发券", userId , user.getMobile());
						SendUserDTO sendUserDTO = new SendUserDTO();
						sendUserDTO.setUserId(userId);
						sendUserDTO.setTelPhone(user.getMobile());
						sendUserDTO.setChannelCode(channel);
						couponWriteManage.issueRegisteredCouponsToUserWithTx(sendUserDTO, 0);
					});
				}
			}catch (Exception e){
				log.info("用户{}查询新人券触发自动发券异常{}",userId,e.getMessage());
			}
		}
		// The query runs again so that newly issued coupons are included. When the first query
		// already found coupons, this simply repeats it.
		coupon4NewMemberDTOList = couponDaoRead.queryCouponList4NewMember(paramMap);
		//查询新人券可用的渠道。
		Map<Long, List<MktThemeConfigOutputDto>> mktMapList = new HashMap<>();
		if (CollectionUtils.isNotEmpty(coupon4NewMemberDTOList)) {
			List<Long> themIds = coupon4NewMemberDTOList.stream().map(Coupon4NewMemberDTO::getThemeId).collect(Collectors.toList());
			MktThemeConfigInputDto mktThemeConfigInputDto = new MktThemeConfigInputDto();
			mktThemeConfigInputDto.setRefType(0);
			mktThemeConfigInputDto.setRefThemeList(themIds);
			// The fallback company is written into SystemContext itself, so later reads of
			// SystemContext see it too.
			if(SystemContext.getCompanyId()==null){
				SystemContext.setCompanyId(2915L);
			}
			mktThemeConfigInputDto.setCompanyId(SystemContext.getCompanyId());
			mktThemeConfigInputDto.setType(13);
			List<MktThemeConfigOutputDto> mktThemeConfigOutputDtos = mktThemeConfigReadManage.queryMktThemeConfigList(mktThemeConfigInputDto);
			if (CollectionUtils.isNotEmpty(mktThemeConfigOutputDtos)){
				mktMapList = mktThemeConfigOutputDtos.stream().collect(Collectors.groupingBy(MktThemeConfigOutputDto::getRefTheme));
			}

			// Each coupon gets the values of its theme's configuration rows as channelCodes.
			// Coupons whose theme has no rows keep their existing channelCodes.
			for (Coupon4NewMemberDTO coupon4NewMemberDTO : coupon4NewMemberDTOList){
				if (mktMapList!=null && !mktMapList.isEmpty()){
					List<MktThemeConfigOutputDto> mktThemeConfigOutputDtos1 = mktMapList.get(coupon4NewMemberDTO.getThemeId());
					if (CollectionUtils.isNotEmpty(mktThemeConfigOutputDtos1)){
						List<String> channelCodes = mktThemeConfigOutputDtos1.stream().map(MktThemeConfigOutputDto::getValue).collect(Collectors.toList());
						coupon4NewMemberDTO.setChannelCodes(channelCodes);
					}
				}
				Long currentTimeMillis = System.currentTimeMillis();
				Long startTime = coupon4NewMemberDTO.getStartTime().getTime();
				//生效时间计算方式为1且未到开始时间时标记为未开始
				if (coupon4NewMemberDTO.getEffdateCalcMethod() == 1 && currentTimeMillis < startTime) {
					coupon4NewMemberDTO.setCouponSign(CouponConstant.NOT_STARTED);
				}
				//折扣券修改折扣卷面额
				if (coupon4NewMemberDTO.getCouponDiscountType() == 1) {
					//折扣券折扣比例除以10
					coupon4NewMemberDTO.setCouponValue(coupon4NewMemberDTO.getCouponValue().divide(new BigDecimal(10)));
				}

			}

			//记录用户已查询过新人券


			RegisterCouponFlagPO po = new RegisterCouponFlagPO();
			// The table row is written before the cache key. If the insert throws, the cache is
			// not set.
			po.setUserId(userId);
			registerCouponFlagDao.insertSelective(po);

			redisCacheProxy.putWithSecond(redisKey,true,redisExpireTime);

		}



		return coupon4NewMemberDTOList;
	}

	/**
	 * 分页查询优惠券的具体信息
	 *
	 * @param inputDTO
	 * @param companyId
	 * @return
	 */
	private com.calvatro.page.PageResult<CouponInfoDTO> getCouponInfoDetailByCode(CouponInfoInputDTO inputDTO, Long companyId) {
		com.calvatro.page.PageResult<CouponInfoDTO> pageResult = new com.calvatro.page.PageResult<>();

		List<String> couponCodes = inputDTO.getCouponCodes();
		List<Long> userIds = inputDTO.getUserIds();
		// 记录优惠券状态
		List<Integer> couponStatus = Arrays.asList(1);
		List<String> couponCodeList = new ArrayList<>();

		Map<String, Object> params = new HashMap<>();
		params.put("companyId", companyId);
		params.put("start", inputDTO.getStartItem());
		params.put("itemsPerPage", inputDTO.getItemsPerPage());
		params.put("channelCode", inputDTO.getChannelCode());

		params.put("type", 13);
		params.put("refType", 0);

		if (Collections3.isNotEmpty(inputDTO.getCouponStatus())) {
			couponStatus = inputDTO.getCouponStatus();
		}
		params.put("couponStatus", couponStatus);
		if (couponStatus.contains(1)) {
			params.put("haveAvaliableStatus", 1);
		}
		if (Collections3.isNotEmpty(couponCodes)) {
			for (String couponCode : couponCodes) {
				couponCode = com.calvatro.basics.common.util.AESPromotionUtil.encrypt(couponCode);
				couponCodeList.add(couponCode);
			}
			params.put("couponCodeList", couponCodeList);
		} else {
			params.put("userIds", userIds);
		}

		List<CouponInfoDTO> couponList = null;
		Integer count = couponDaoRead.queryCouponCountByCodesOrUserIds(params);
		// A zero count returns before the list query, leaving the result's total and list as the
		// PageResult defaults.
		if (count == 0) {
			return pageResult;
		}
		pageResult.setTotal(count);
		couponList = couponDaoRead.queryCouponInfoByCodesOrUserIds(params);
		if (Collections3.isNotEmpty(couponList)) {
			// Codes come back in their stored encrypted form and are decrypted one by one before
			// returning.
			for(CouponInfoDTO dto : couponList) {
				String str = com.calvatro.basics.common.util.AESPromotionUtil.decrypt(dto.getCouponCode());
				dto.setCouponCode(str);
			}
		}
		pageResult.setListObj(couponList);
		return pageResult;
	}

	/**
	 * 获取优惠券使用限制（返回list）
	 *
	 * @param couponThemeIdList
	 * @param companyId
	 * @return
	 */
	private List<CouponLimitDTO> getCouponUseLimit(List<Long> couponThemeIdList, Long companyId) {
		MktUseRulePOExample mktUseRuleExample = new MktUseRulePOExample();

		mktUseRuleExample.createCriteria()
				.andThemeRefIn(couponThemeIdList)
				.andCompanyIdEqualTo(companyId)
				.andRefTypeEqualTo(0)
				.andLimitTypeEqualTo(0)
				.andIsDeletedEqualTo(0)
				.andRuleTypeIn(CouponConstant.RULE_TYPE_ALL);

		List<MktUseRulePO> outputDto = null;
		outputDto = mktUseRuleDaoRead.selectByExample(mktUseRuleExample);
		if (outputDto == null) {
			log.error("查询使用限制异常：outputDto is null");
			throw OdyExceptionFactory.businessException("050155");
		}
		List<CouponLimitDTO> couponLimitDtoList = new ArrayList<>();
		for (MktUseRulePO mktUseRulePo : outputDto) {
			CouponLimitDTO couponLimitDTO = new CouponLimitDTO();
			couponLimitDTO.setThemeId(mktUseRulePo.getThemeRef());
			couponLimitDTO.setRuleType(mktUseRulePo.getRuleType());
			couponLimitDTO.setLimitRef(mktUseRulePo.getLimitRef());
			couponLimitDtoList.add(couponLimitDTO);
		}

		return couponLimitDtoList;
	}



	/**
	 * 获取折扣券优惠券使用上限
	 *
	 * @param couponThemeIdList
	 * @param companyId
	 * @return
	 */
	private Map<Long, BigDecimal> getDiscountUseUpLimit(List<Long> couponThemeIdList, Long companyId) {

		CouponThemeConfigPOExample themeConfigExample = new CouponThemeConfigPOExample();
		themeConfigExample.createCriteria()
				.andCouponThemeIdIn(couponThemeIdList)
				.andRuleTypeEqualTo(4)
				.andIsDeletedEqualTo(0)
				.andCompanyIdEqualTo(companyId);

		List<CouponThemeConfigPO> themeConfigPoList = couponThemeConfigDaoRead.selectByExample(themeConfigExample);
		Map<Long, BigDecimal> couponUseUpLimitMap = new HashMap<>();
		if (com.calvatro.basics.utils.Collections3.isNotEmpty(themeConfigPoList)) {
			for (CouponThemeConfigPO po : themeConfigPoList) {
				Set<Long> themeIdSet = couponUseUpLimitMap.keySet();
				if (com.calvatro.basics.utils.Collections3.isEmpty(themeIdSet)) {
					couponUseUpLimitMap.put(po.getCouponThemeId(), po.getRuleAmount());
				} else {
					if (!themeIdSet.contains(po.getCouponThemeId())) {
						couponUseUpLimitMap.put(po.getCouponThemeId(), po.getRuleAmount());
					}
				}
			}
		}
		return couponUseUpLimitMap;
	}

	@Override
	public MyCouponCheckCouponValidResponse checkCouponValidate(CheckCouponValidateInputDTO checkCouponValidateInputDTO) {
		CommonInputDTO<MyCouponCheckCouponValidRequest> validRequestCommonInputDTO = new CommonInputDTO<>();
		validRequestCommonInputDTO.setCompanyId(SystemContext.getCompanyId());
		validRequestCommonInputDTO.setUserid(checkCouponValidateInputDTO.getUserId());
		MyCouponCheckCouponValidRequest validRequest = new MyCouponCheckCouponValidRequest();
		validRequest.setCouponIds(checkCouponValidateInputDTO.getCouponIds());
		validRequest.setUserId(checkCouponValidateInputDTO.getUserId());
		validRequestCommonInputDTO.setData(validRequest);
		OutputDTO<MyCouponCheckCouponValidResponse> validResponseOutputDTO = myCouponReadService.checkCouponValid(validRequestCommonInputDTO);
		if (CollectionUtils.isNotEmpty(validResponseOutputDTO.getData().getInvalidateCoupons())) {
			if (checkCouponValidateInputDTO.isNeedThrowExec()) {
				List<MyCouponCheckCouponValidResponse.ValidateCouponDTO> invalidates = validResponseOutputDTO.getData().getInvalidateCoupons();
				Map<String, List<MyCouponCheckCouponValidResponse.ValidateCouponDTO>> invalidateMap = invalidates.stream().collect(Collectors.groupingBy(MyCouponCheckCouponValidResponse.ValidateCouponDTO::getKey, Collectors.toList() ));
				if (invalidateMap.containsKey(CouponValidateKey.CANCELLED.getCode())) {
					throw OdyExceptionFactory.businessException("134080");
				}
				if (invalidateMap.containsKey(CouponValidateKey.EXPIRED.getCode())) {
					throw OdyExceptionFactory.businessException("134081");
				}
				if (invalidateMap.containsKey(CouponValidateKey.NON_EXISTS.getCode())) {
					throw OdyExceptionFactory.businessException("134083");
				}
				if (invalidateMap.containsKey(CouponValidateKey.PRES_CLOSED.getCode())) {
					throw OdyExceptionFactory.businessException("134084");
				}
				if (invalidateMap.containsKey(CouponValidateKey.USED.getCode())) {
					throw OdyExceptionFactory.businessException("134082");
				}
			}
		}
		return validResponseOutputDTO.getData();
	}

	@Override
	public List<CouponGetCouponListByIdRespone> getCouponListById(List<Long> ids) {
		List<CouponVO> list = couponDAO.selectByIdsList(ids);
		List<CouponGetCouponListByIdRespone> respones = new ArrayList<>();
		for(CouponVO couponVO:list){
			CouponGetCouponListByIdRespone couponGetCouponListByIdRespone = new CouponGetCouponListByIdRespone();
			couponGetCouponListByIdRespone.setId(couponVO.getId());
			couponGetCouponListByIdRespone.setThemeTitle(couponVO.getThemeTitle());
			couponGetCouponListByIdRespone.setStartTime(couponVO.getStartTime());
			couponGetCouponListByIdRespone.setEndTime(couponVO.getEndTime());
			couponGetCouponListByIdRespone.setCouponCode(couponVO.getCouponCode());
			couponGetCouponListByIdRespone.setCouponValue(couponVO.getCouponValue());
			couponGetCouponListByIdRespone.setCouponDiscountType(couponVO.getCouponDiscountType());
			respones.add(couponGetCouponListByIdRespone);
		}
		return respones;
	}

	@Override
	public List<String> getActivityId() {
		return couponDAO.selectActivityId();
	}

	@Override
	public JSONObject getHomePageActivityIds() {
		JSONObject jsonObject = new JSONObject();
		JSONArray allTheme = new JSONArray();
		JSONArray singleTheme = new JSONArray();
		List<AlipayAppletPO> list = couponDAO.selectHomePageActivityId();
		for (AlipayAppletPO itemObj :list){
			Integer type = itemObj.getActivityType();
			if (type != null) {
				if (type == 1){
					allTheme.add(itemObj.getActivityId());
				}else if (type == 2){
					singleTheme.add(itemObj.getActivityId());
				}
			}

		}
		jsonObject.put("allTheme",allTheme);
		jsonObject.put("singleTheme",singleTheme);

		return jsonObject;
	}

	@Override
	public List<CouponTypeViewVO> queryCouponTypesForExport(CouponTypeQueryVO inputDto) {

		inputDto.setCompanyId(SystemContext.getCompanyId()==null?2915L:SystemContext.getCompanyId());

		handleExtraQueryParams(inputDto);

		// 优惠券渠道权限
		List<String> channelCodeList = EmployeeContainer.getEmployeeAuthInfo().getAuthChannelList().stream().map(ChannelInfoOutDTO::getChannelCode).collect(Collectors.toList());
		log.info("用户渠道权限:{}", channelCodeList);
		if (StringUtils.isNotBlank(inputDto.getChannelCode())) {
			// A requested channel the employee does not hold gives an empty list instead of an
			// error.
			if (!channelCodeList.contains(inputDto.getChannelCode())) {
				return Lists.newArrayList();
			}
			inputDto.setChannelCodeList(Collections.singletonList(inputDto.getChannelCode()));
		} else {
			inputDto.setChannelCodeList(channelCodeList);
		}

		List<CouponTypeViewVO> outPutDtos = couponDAO.queryCouponListAndBindInfo2(inputDto);
		fillUserName(outPutDtos, SystemContext.getCompanyId(), inputDto.getPlatformId());
		// fillUserName returns early on empty input, so this check still turns an empty or null
		// DAO result into an empty list.
		if (Collections3.isEmpty(outPutDtos)) {
			return Lists.newArrayList();
		}
		return outPutDtos;

	}


}
