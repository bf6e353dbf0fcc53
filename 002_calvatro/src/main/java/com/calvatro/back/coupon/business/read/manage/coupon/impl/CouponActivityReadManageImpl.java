/*
 * Answers the read-side queries behind coupon theme administration. It builds paged activity lists
 * with encrypted ids and per-theme sent and used counts, and a summary total over those lists. It
 * also assembles full theme detail from the theme, rule config, use-rule, share, channel and
 * picture tables, and serves gift and gift-pack coupon lists, send-task lists and doctor lookups
 * through remote services. The list path narrows the query by the caller's authorized channels,
 * stores and merchants before one of two DAO-backed builders runs. The detail path is
 * queryCouponThemeById, then queryCouponThemeByIdMigrate, then getCouponDetailById, then
 * fillThemeConfigByPoList.
 */
package com.calvatro.back.coupon.business.read.manage.coupon.impl;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.common.business.read.manage.FunctionFilter;
import com.calvatro.back.coupon.business.read.manage.coupon.CouponActivityReadManage;
import com.calvatro.back.coupon.business.utils.ObjectMapper;
import com.calvatro.back.coupon.model.StaticVO;
import com.calvatro.back.mkt.model.dto.result.MktThemeConfigPlainDto;
import com.calvatro.back.mkt.selection.business.read.manage.MktUseRuleReadManage;
import com.calvatro.back.osc.OscPageInfoManage;
import com.calvatro.back.remote.doctor.DoctorService;
import com.calvatro.back.remote.doctor.MallDoctorService;
import com.calvatro.back.remote.user.UserExtRemoteService;
import com.calvatro.back.utils.AssertUtil;
import com.calvatro.basics.common.model.facade.pay.po.PayPlatformPO;
import com.calvatro.basics.coupon.model.dict.CouponConstant;
import com.calvatro.basics.coupon.model.dict.CouponResultCodeDict;
import com.calvatro.basics.coupon.model.dto.CouponCountByStatusDTO;
import com.calvatro.basics.coupon.model.dto.input.CouponDoctorDTO;
import com.calvatro.basics.coupon.model.dto.input.CouponThemeQueryInputDto;
import com.calvatro.basics.coupon.model.dto.output.CouponThemeOutputDto;
import com.calvatro.basics.coupon.model.dto.output.CouponThemeQueryOutputDto;
import com.calvatro.basics.coupon.model.po.CouponGenerateBatchPO;
import com.calvatro.basics.coupon.model.po.CouponPicturePO;
import com.calvatro.basics.coupon.model.po.CouponThemeConfigPO;
import com.calvatro.basics.coupon.model.po.CouponThemeConfigPOExample;
import com.calvatro.basics.coupon.model.po.CouponThemePO;
import com.calvatro.basics.coupon.model.po.MktShareInfoPO;
import com.calvatro.basics.coupon.model.po.MktShareInfoPOExample;
import com.calvatro.basics.coupon.model.vo.CouponActivityQueryVO;
import com.calvatro.basics.coupon.model.vo.CouponActivitySummaryQueryVO;
import com.calvatro.basics.coupon.model.vo.CouponActivitySummaryVO;
import com.calvatro.basics.coupon.model.vo.CouponActivityViewVO;
import com.calvatro.basics.coupon.model.vo.CouponDoctorBaseVO;
import com.calvatro.basics.coupon.model.vo.CouponDoctorBatchQueryVO;
import com.calvatro.basics.coupon.model.vo.CouponDoctorListResultVO;
import com.calvatro.basics.coupon.model.vo.CouponDoctorQueryVO;
import com.calvatro.basics.coupon.model.vo.CouponDoctorVO;
import com.calvatro.basics.coupon.model.vo.CouponForOtherTheme;
import com.calvatro.basics.coupon.model.vo.CouponGenerateBatchVo;
import com.calvatro.basics.coupon.model.vo.CouponLogArchiveVo;
import com.calvatro.basics.coupon.model.vo.CouponPaymentTypeVO;
import com.calvatro.basics.coupon.model.vo.CouponPictureVO;
import com.calvatro.basics.coupon.model.vo.CouponVO;
import com.calvatro.basics.coupon.model.vo.CouponViewVO;
import com.calvatro.basics.coupon.model.vo.GiftCouponThemeQueryVO;
import com.calvatro.basics.coupon.model.vo.GiftCouponThemeVO;
import com.calvatro.basics.coupon.model.vo.SendCouponConfig;
import com.calvatro.basics.coupon.model.vo.SendCouponQueryVO;
import com.calvatro.basics.coupon.model.vo.SendedAndUsedCouponsVO;
import com.calvatro.basics.dao.coupon.AlipayUserRuleDao;
import com.calvatro.basics.dao.coupon.CouponDAO;
import com.calvatro.basics.dao.coupon.CouponDoctorDAO;
import com.calvatro.basics.dao.coupon.CouponGenerateBatchDAO;
import com.calvatro.basics.dao.coupon.CouponLogArchiveDAO;
import com.calvatro.basics.dao.coupon.CouponPictureDao;
import com.calvatro.basics.dao.coupon.CouponThemeConfigDAO;
import com.calvatro.basics.dao.coupon.CouponThemeDAO;
import com.calvatro.basics.dao.giftpack.GiftPackReadDAO;
import com.calvatro.basics.dao.mkt.MktShareInfoDAO;
import com.calvatro.basics.dao.mkt.MktThemeConfigDAO;
import com.calvatro.basics.giftpack.model.dto.GiftPackInfoDTO;
import com.calvatro.basics.mkt.business.read.manage.MktThemeConfigReadManage;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPO;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPOExample;
import com.calvatro.basics.mkt.model.vo.MktUseRuleConfigQueryVO;
import com.calvatro.basics.mkt.model.vo.MktUseRuleQueryVO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;
import com.calvatro.basics.remote.common.PayTypeRemoteService;
import com.calvatro.basics.utils.BeanMapper;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.utils.I18nUtils;
import com.calvatro.common.utils.datastructure.CollectionUtil;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.common.utils.string.StringUtil;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.global.utils.BaseRSAUtils;
import com.calvatro.page.PageResult;
import com.calvatro.page.Pagination;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.basics.promotion.business.utils.BeanUtils;
import com.calvatro.user.client.api.EmployeeContainer;
import com.calvatro.user.client.api.UserContainer;
import com.calvatro.user.client.model.dto.ChannelInfoOutDTO;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.util.CommonConstant;
import ody.soa.util.DeepCopier;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Registered under an explicit bean name. Every collaborator is injected, and the company id is
 * read from SystemContext on each call, so the only shared state read here is StaticVO's static
 * send progress.
 */
@Service("couponActivityReadManage")
public class CouponActivityReadManageImpl implements CouponActivityReadManage {

    @Resource(name = "couponThemeDAO")
	private CouponThemeDAO couponThemeDAO;

	@Autowired
	private PayTypeRemoteService payTypeRemoteService;

    @Resource(name = "couponDAO")
	private CouponDAO couponDAO;

    @Autowired
    private OscPageInfoManage oscPageInfoManage;

	@Resource(name = "couponGenerateBatchDAO")
	private CouponGenerateBatchDAO couponGenerateBatchDAO;

    @Resource(name = "couponLogArchiveDAO")
    private CouponLogArchiveDAO couponLogArchiveDAO;

	@Resource(name = "functionFilter")
	private FunctionFilter functionFilter;

	@Resource
	private UserExtRemoteService userExtRemoteService;
	
	@Resource(name = "couponThemeConfigDAO")
	private CouponThemeConfigDAO couponThemeConfigDAO;
	
	@Resource(name = "mktThemeConfigDAO")
	private MktThemeConfigDAO mktThemeConfigDAO;

	@Resource(name = "mktShareInfoDAO")
	private MktShareInfoDAO mktShareInfoDAO;
	
	@Resource(name = "mktUseRuleReadManage")
	private MktUseRuleReadManage mktUseRuleReadManage;

	@Resource(name = "mktThemeConfigReadManage")
	private MktThemeConfigReadManage mktThemeConfigReadManage;

	@Resource
	private GiftPackReadDAO giftPackReadDAO;
	@Resource(name = "couponDoctorDAO")
	private CouponDoctorDAO couponDoctorDAO;


	@Resource
	private CouponPictureDao couponPictureDao;
	@Autowired
	private DoctorService doctorService;
	@Autowired
    private MallDoctorService mallDoctorService;
	
	@Resource
	private AlipayUserRuleDao alipayUserRuleDao;

	// 表示查询该页面下的全部数据对应的值
	private static final int ALL = -1;
	private static final int PAGE_SIZE = 100;



	/**
	 * Totals come from a single page of up to 10000 rows from queryCouponActivityPg, so themes
	 * beyond that many matches do not contribute. If the page is empty, the VO is returned with
	 * its own defaults.
	 */
	@Override
	public CouponActivitySummaryVO queryCouponActivitySummary(CouponActivitySummaryQueryVO inputVo) {
		CouponActivitySummaryVO result = new CouponActivitySummaryVO();

		PagerRequestVO<CouponActivityQueryVO> requestVo = new PagerRequestVO<>();
		CouponActivityQueryVO queryVO = new CouponActivityQueryVO();
		queryVO.setStatus(inputVo.getStatus());
		queryVO.setThemeType(inputVo.getThemeType());

		// 由于查询参数会进行过滤下，如果店铺传入离谱，就会导致查询不到，所以这里不自己过滤，让activityList去过滤
		queryVO.setStoreIds(inputVo.getStoreIds());
		// filterStore=1 makes queryCouponActivityList narrow to the caller's authorized stores
		// even when no store id is given. It also skips the merchant narrowing branch there.
		queryVO.setFilterStore(1);
		requestVo.setObj(queryVO);
		requestVo.setCurrentPage(1);
		requestVo.setItemsPerPage(10000);

		// 1. 获取优惠券列表
		PagerResponseVO<CouponActivityViewVO> couponThemeList = queryCouponActivityPg(requestVo);
		// Drawn and total-limit sums skip null entries; for example, limits 100, null and 50 give
		// a totalLimit of 150.
		if (Collections3.isNotEmpty(couponThemeList.getListObj())) {
			// 2. 重新设置已领取和已发券数 couponThemeList.getListObj()已经在queryCouponActivityPg填充了
			Long drawedCoupons = couponThemeList.getListObj().stream().filter(item -> item.getDrawedCoupons() != null)
					.mapToLong(CouponActivityViewVO :: getDrawedCoupons).sum();
			result.setDrawedCoupons(drawedCoupons);

			Long totalLimit = couponThemeList.getListObj().stream().filter(item -> item.getTotalLimit() != null)
					.mapToLong(CouponActivityViewVO :: getTotalLimit).sum();
			result.setTotalLimit(totalLimit);

			// Collects the "id" property of each row into the IN list for the single grouped count
			// query below.
			List<Long> couponThemeIds = Collections3.extractToList(couponThemeList.getListObj(), "id");

			Map<String, Object> params = new HashMap<>();
			params.put("couponThemeIds", couponThemeIds);
			List<Integer> statusList = new ArrayList<>();
			statusList.add(1);
			statusList.add(2);
			params.put("statusList", statusList);
			params.put("companyId", SystemContext.getCompanyId());
			// One query returns rows of status and total for statuses 1 and 2 across all listed
			// themes. Totals are added onto the VO's current sent and used values, so several rows
			// with the same status accumulate.
			List<CouponCountByStatusDTO> countList = couponDAO.countCouponsByStatus(params);

			if (Collections3.isNotEmpty(countList)) {
				for (CouponCountByStatusDTO couponCountByStatus : countList) {
					if (Integer.valueOf(1).equals(couponCountByStatus.getStatus())) {
						// 未使用的优惠券数
						result.setSendedCoupons(result.getSendedCoupons() + couponCountByStatus.getTotal().intValue());
					} else if (Integer.valueOf(2).equals(couponCountByStatus.getStatus())) {
						// 已使用的优惠券数
						result.setUsedCoupons(result.getUsedCoupons() + couponCountByStatus.getTotal().intValue());
					}
				}

			}
		}

		return result;
	}

	/**
	 * 优惠券列表显示修改密文过程
	 * @param requestVo
	 * @return
	 */
	@Override
	public PagerResponseVO<CouponActivityViewVO> queryCouponActivityPg(PagerRequestVO<CouponActivityQueryVO> requestVo) {
		CouponActivityQueryVO vo = requestVo.getObj();
		//判断密文
		if (CollectionUtils.isNotEmpty(vo.getCouponThemeIdsStr())) {
			// A non-empty couponThemeIdsStr replaces vo.ids with the decrypted ids, overriding any
			// plain ids the caller set. Because vo is requestVo.getObj() itself,
			// queryCouponActivityList sees the change. Strings that decrypt to null are dropped,
			// and decrypted text that is not numeric makes Long.parseLong throw.
			String privateKey = oscPageInfoManage.getValue("common.RSAPrivateKey");
			ArrayList<Long> idss = new ArrayList<>();
			for (String item : vo.getCouponThemeIdsStr()) {
				String value = BaseRSAUtils.decryptByPrivateKey(item, privateKey);
				if (value != null) {
					Long couponThemeId = Long.parseLong(value);
					idss.add(couponThemeId);
				}
			}
			vo.setIds(idss);
		}
		
		//C端优惠券拆分 权限逻辑只作用于B端营销活动优惠券
		if(!Integer.valueOf(11).equals(vo.getThemeType())) {
			// Theme type 11 is never widened. For any other requested type, a caller holding this
			// function code gets themeType ALL (-1), which queryCouponActivityList turns into no
			// theme-type filter; callers without the code keep their own type.
			boolean authFlag = userExtRemoteService.queryIsHasFunctionCode("30130721");
			if (authFlag) {
				vo.setThemeType(ALL);
			}
		}
		//营销活动的优惠券列表
		PagerResponseVO<CouponActivityViewVO> resultList = this.queryCouponActivityList(requestVo);
		if (Collections3.isEmpty(resultList.getListObj())) {
			return resultList;
		}
		// The result rows are new copies carrying the sent and used counts; the list returned by
		// queryCouponActivityList is replaced, not modified.
		List<CouponActivityViewVO> newResult = fillSendedAndUsedCoupons(resultList.getListObj());

		//加密
		String publicKey = oscPageInfoManage.getValue("common.RSAPublishKey");
		// Each row's numeric id is RSA-encrypted with the configured public key into
		// couponThemeIdStr, the same kind of value the decryption step above reads from
		// couponThemeIdsStr.
		for (CouponActivityViewVO item : newResult) {
			String couponThemeIdStr = BaseRSAUtils.encryptByPublicKey(item.getId().toString().getBytes(), publicKey);
			item.setCouponThemeIdStr(couponThemeIdStr);
		}
		resultList.setListObj(newResult);

		return resultList;
	}

    @Override
    public List<CouponLogArchiveVo> queryCouponLogArchiveList(Long id){
		Long companyId = SystemContext.getCompanyId();
		// Without a company in the context, the archive query falls back to a fixed company id
		// rather than running with null.
		if (companyId == null){
			companyId = 2915L;
		}
        return couponLogArchiveDAO.queryCouponLogArchiveInfo(id, companyId);
    }

	@Override
	public PagerResponseVO<CouponGenerateBatchVo> querySendCouponTaskList(PagerRequestVO<CouponGenerateBatchVo> requestVO) {
		// Lists send-coupon tasks of type 2 created by the current user within the merchants where
		// the caller holds the function.
		PagerResponseVO<CouponGenerateBatchVo> response = new PagerResponseVO<>();
		List<CouponGenerateBatchVo> result = new ArrayList<>();

		// A null request or a null obj throws business exception 050541. Paging defaults to start
		// 0 with 10 rows unless both page and size are given; for example, page 3 with size 20
		// gives start (3-1)*20 = 40.
		if (requestVO != null && requestVO.getObj() != null) {
			int start = 0;
			int itemsPerPage = 10;
			if (requestVO.getCurrentPage() != null && requestVO.getItemsPerPage() != null) {
				itemsPerPage = requestVO.getItemsPerPage();
				start = (requestVO.getCurrentPage() - 1) * itemsPerPage;
			}

			//查询该用户创建的发券任务
			Long userId = UserContainer.getUserInfo().getUserId();
			List<Long> hasFunctionMerchantList = functionFilter.getHasFunctionMerchant();
			//C端优惠券拆分
			boolean authFlag = userExtRemoteService.queryIsHasFunctionCode("30130721");
			// An empty merchant list gets a -1 entry added to the very list functionFilter
			// returned, so the query never receives an empty merchant list. An error is logged as
			// well.
			if (Collections3.isEmpty(hasFunctionMerchantList)) {
				hasFunctionMerchantList.add(-1L);
				LogUtils.getLogger(this.getClass()).error("查询券任务列表的hasFunctionMerchantList为空");
			}
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("companyId", SystemContext.getCompanyId());
			paramMap.put("type", 2);
			paramMap.put("start", start);
			paramMap.put("itemsPerPage", itemsPerPage);
			paramMap.put("hasFunctionMerchantList", hasFunctionMerchantList);
			paramMap.put("createUserId", userId);
			// The themeType key is added only for callers with the function code; otherwise the
			// param map has no theme-type entry.
			if(authFlag){
				paramMap.put("themeType", 0);
			}
			//发券任务列表数量
			int total = couponGenerateBatchDAO.countByCreateMerchantId(paramMap);
			response.setTotal(total);
			if (total == 0) {
				response.setListObj(result);
				return response;
			}
			List<CouponGenerateBatchPO> pos = couponGenerateBatchDAO.selectByCreateMerchantId(paramMap);
			if (Collections3.isEmpty(pos)) {
				response.setListObj(result);
				return response;
			}

			// Only these fields are copied, and the numeric id is turned into a String for the
			// view.
			for (CouponGenerateBatchPO po : pos) {
				CouponGenerateBatchVo temp = new CouponGenerateBatchVo();
				temp.setId(po.getId().toString());
				temp.setType(po.getType());
				temp.setCreateTime(po.getCreateTime());
				temp.setFinishTime(po.getFinishTime());
				temp.setTotalRecord(po.getTotalRecord());
				temp.setSuccessRecord(po.getSuccessRecord());
				temp.setFailRecord(po.getFailRecord());
				temp.setSendCouponStatus(po.getSendCouponStatus());
				result.add(temp);
			}
			response.setListObj(result);
			return response;
		} else {
			throw OdyExceptionFactory.businessException("050541");
		}
	}

	/**
	 * Issues one countSendedAndUsedCoupons call per status (1, then 2) over all input theme ids,
	 * limited to rows that are not deleted and to the current company. It then builds a copy of
	 * each input row carrying the first matching total for each status. The output keeps the
	 * input's order and size.
	 */
	private List<CouponActivityViewVO> fillSendedAndUsedCoupons(List<CouponActivityViewVO> outputDtos) {
		List<CouponActivityViewVO> forReturnDtos = new ArrayList<>();
		List<Long> couponThemeIds = new ArrayList<>();
		for (CouponActivityViewVO dto : outputDtos) {
			couponThemeIds.add(dto.getId());
		}
		List<Integer> statuses = new ArrayList<>();
		statuses.add(Integer.valueOf(1));
		statuses.add(Integer.valueOf(2));
		List<SendedAndUsedCouponsVO> sendedAndUsedCouponsVoList = new ArrayList<>();
		for (Integer status : statuses) {
			Map<String, Object> params = new HashMap<>();
			params.put("couponThemeIds", couponThemeIds);
			params.put("status", status);
			params.put("isDeleted", 0);
			params.put("companyId", SystemContext.getCompanyId());
			List<SendedAndUsedCouponsVO> sendedAndUsedCouponsList = couponDAO.countSendedAndUsedCoupons(params);
			sendedAndUsedCouponsVoList.addAll(sendedAndUsedCouponsList);
		}

		// The matching scans the combined count rows once per status for every theme, so the work
		// grows with themes times count rows.
		for (CouponActivityViewVO dto : outputDtos) {
			CouponActivityViewVO returnDto = new CouponActivityViewVO();

			BeanUtils.copyProperties(dto, returnDto);
			for (SendedAndUsedCouponsVO vo : sendedAndUsedCouponsVoList) {
				// Only the first row for this theme and status is used. Themes with no row keep
				// the value copied from the input, which is 0 for rows built by
				// getThemeListByCondition.
				if (dto.getId().equals(vo.getCouponThemeId()) && vo.getStatus() == 1) {
					returnDto.setSendedCouopns(vo.getTotal());
					break;
				}
			}
			for (SendedAndUsedCouponsVO vo : sendedAndUsedCouponsVoList) {
				if (dto.getId().equals(vo.getCouponThemeId()) && vo.getStatus() == 2) {
					returnDto.setUsedCouopns(vo.getTotal());
					break;
				}
			}
			forReturnDtos.add(returnDto);
		}
		return forReturnDtos;
	}

	/**
	 * The detail is first mapped to CouponVO and then mapped again to CouponViewVO, so a field
	 * must exist on both VOs to reach the caller.
	 */
	@Override
	public CouponViewVO queryCouponThemeById(CouponActivityQueryVO couponActivityQueryVO) {
		CouponVO couponVO = this.queryCouponThemeByIdMigrate(couponActivityQueryVO);
		CouponViewVO couponViewVO = BeanMapper.map(couponVO, CouponViewVO.class);
		return couponViewVO;
	}

	@Override
	public CouponVO queryCouponThemeByIdMigrate(CouponActivityQueryVO couponActivityQueryVo) {
		CouponThemeQueryInputDto couponThemeInputDto = new CouponThemeQueryInputDto();
		Long id = couponActivityQueryVo.getId();
		couponThemeInputDto.setId(id);
		// getCouponDetailById reads only the id from this DTO, so the other fields do not affect
		// the detail.
		couponThemeInputDto.setContainsOut(false);
		CouponThemeOutputDto result = this.getCouponDetailById(couponThemeInputDto);
		return BeanMapper.map(result,CouponVO.class);
	}

	/**
	 * Returns the same request object after copying current, total and batchResult from StaticVO's
	 * static progress into it.
	 */
	@Override
	public SendCouponQueryVO querySendCouponRate(SendCouponQueryVO sendCouponQueryVO) {

		if (StaticVO.isBatchResult()) {
			String key = sendCouponQueryVO.getKey();
			if (key == null || key.length() == 0) {

			} else {
				File file = new File(key);

				if (!file.exists()) {

				}
			}
		}
		sendCouponQueryVO.setCurrent(StaticVO.getCurrent());
		sendCouponQueryVO.setTotal(StaticVO.getTotal());
		sendCouponQueryVO.setBatchResult(StaticVO.isBatchResult());
		return sendCouponQueryVO;
	}

	@Override
	public PageResult<GiftCouponThemeVO> queryGiftCouponTheme(GiftCouponThemeQueryVO giftCouponThemeQueryVO) {
		PageResult<GiftCouponThemeVO> result = new PageResult<>();
		// The count and the list share one param map. Paging keys exist only when itemsPerPage is
		// non-zero, so the count is never paged.
		Map<String, Object> params = convertCondition(giftCouponThemeQueryVO);
		params.put("companyId", SystemContext.getCompanyId());
		// Both time bounds are put even when null, replacing the conditional entries
		// convertCondition made. Give rule is fixed to 1.
		params.put("startTimeConfig",giftCouponThemeQueryVO.getStartTimeConfig());
		params.put("endTimeConfig",giftCouponThemeQueryVO.getEndTimeConfig());
		params.put("couponGiveRule", 1);

		int count = couponThemeDAO.countGiftCouponThemes(params);

		List<GiftCouponThemeVO> giftCouponThemeVoList = couponThemeDAO.queryGiftCouponThemes(params);

		List<Long> couponThemeIds = Collections3.extractToList(giftCouponThemeVoList, "id");
		Map<Long, List<CouponThemeConfigPO>> couponThemeIdMap = queryCouponThemeConfigBylThemeIds(couponThemeIds);

		// For each theme, a config row of rule type 4 sets useUpLimit from its ruleAmount.
		// Discount type 1 gets the unit 折 and 0 gets 元; any other value leaves the unit unset.
		for (GiftCouponThemeVO vo : giftCouponThemeVoList) {
			List<CouponThemeConfigPO> couponThemeConfigPo = couponThemeIdMap.get(vo.getId());
			//查看优惠券面值限制规则
			for (CouponThemeConfigPO po : couponThemeConfigPo) {
				if (po.getRuleType()==4){
					//限制上限
					vo.setUseUpLimit(po.getRuleAmount());
				}
			}
			if (1 == vo.getCouponDiscountType()) {
				vo.setCouponUnit("折");
			} else if(0 == vo.getCouponDiscountType()){
				vo.setCouponUnit("元");
			}
		}
		result.setListObj(giftCouponThemeVoList);
		result.setTotal(count);
		return result;
	}

	/**
	 * Builds mapper parameters, adding a key only when its filter value is present and non-empty.
	 */
	private Map<String, Object> convertCondition(GiftCouponThemeQueryVO giftCouponThemeQueryVO) {
		Map<String, Object> result = new HashMap<>();
		Long id = giftCouponThemeQueryVO.getId();
		if (id!=null){
			result.put("id",id);
		}
		List<Long> couponThemeIdList = giftCouponThemeQueryVO.getCouponThemeIdList();
		if (!CollectionUtil.isBlank(couponThemeIdList)){
			result.put("idList",couponThemeIdList);
		}
		String themeTitle = giftCouponThemeQueryVO.getThemeTitle();
		if (!StringUtil.isBlank(themeTitle)){
			// Wrapped for a substring LIKE match; for example, "spring" becomes "%spring%".
			result.put("themeTitle", "%" + themeTitle + "%");
		}
		BigDecimal couponAmount = giftCouponThemeQueryVO.getCouponAmount();
		if (couponAmount!=null){
			result.put("couponAmount",couponAmount);
		}
		BigDecimal couponAmountMax = giftCouponThemeQueryVO.getCouponAmountMax();
		if (couponAmountMax!=null){
			result.put("couponAmountMax",couponAmountMax);
		}
		Date startTimeConfig = giftCouponThemeQueryVO.getStartTimeConfig();
		if (startTimeConfig!=null){
			result.put("startTimeConfig",startTimeConfig);
		}
		Date endTimeConfig = giftCouponThemeQueryVO.getEndTimeConfig();
		if (endTimeConfig!=null){
			result.put("endTimeConfig",endTimeConfig);
		}
		// Both flags are stored as 1 whenever the input field is non-null, whatever its value.
		if (giftCouponThemeQueryVO.getFalg()!=null){
			result.put("flag",1);
		}
		if (giftCouponThemeQueryVO.getContainPlatformCouponFlag() != null){
			result.put("containPlatformCouponFlag",1);
		}
		if(Collections3.isNotEmpty(giftCouponThemeQueryVO.getMerchantIdList())){
			result.put("merchantIdList",giftCouponThemeQueryVO.getMerchantIdList());
		}
		// An itemsPerPage of 0 means no start or limit keys, so all rows are returned. Page 2 with
		// size 15 gives start (2-1)*15 = 15.
		int itemsPerPage = giftCouponThemeQueryVO.getItemsPerPage();
		int currentPage = giftCouponThemeQueryVO.getCurrentPage();
		if (itemsPerPage!=0){
			result.put("start",(currentPage-1)*itemsPerPage);
			result.put("itemsPerPage",itemsPerPage);
		}
		return result;
	}

	/**
	 * Merchant isolation is on exactly when the page config key COUPON_MERCHANT_ISOLATION is
	 * valid.
	 */
	@Override
	public SendCouponConfig getSendCouponConfig() {
		SendCouponConfig sendCouponConfig = new SendCouponConfig();
		sendCouponConfig.setMerchantIsolation(oscPageInfoManage.isValidConfig("COUPON_MERCHANT_ISOLATION"));
		return sendCouponConfig;
	}

	/**
	 * Maps each pay platform to id=payType and text=payTypeName, keeping the remote list's order.
	 */
	@Override
	public List<CouponPaymentTypeVO> queryCouponPaymentsTypes() {
		List<CouponPaymentTypeVO> result = new ArrayList<>();
		List<PayPlatformPO> payPlatformPoList = payTypeRemoteService.getPayPlatformList();
		for (PayPlatformPO tempPo : payPlatformPoList) {
			CouponPaymentTypeVO tempVO = new CouponPaymentTypeVO();
			tempVO.setId(tempPo.getPayType());
			tempVO.setText(tempPo.getPayTypeName());
			result.add(tempVO);
		}
		return result;
	}

	/**
	 * Turns the view query into the DTO for getCouponThemeList after narrowing it by what the
	 * employee is authorized to see. An empty response with no total is returned when the channel
	 * check rejects the request.
	 */
	private PagerResponseVO<CouponActivityViewVO> queryCouponActivityList(PagerRequestVO<CouponActivityQueryVO> requestVO) {
		PagerResponseVO<CouponActivityViewVO> pagerResponseVO = new PagerResponseVO<>();
		CouponThemeQueryInputDto couponThemeInputDto = new CouponThemeQueryInputDto();
		CouponActivityQueryVO couponActivityQueryVO = requestVO.getObj();
		// A null obj skips all filters and authorization narrowing; only the paging and
		// containsOut below are set.
		if (couponActivityQueryVO != null) {
			couponThemeInputDto = BeanMapper.map(couponActivityQueryVO, CouponThemeQueryInputDto.class);
			// A value of ALL (-1) for status, give rule, coupon type or theme type becomes null,
			// which means no filter on that field.
			if (Integer.valueOf(ALL).equals(couponActivityQueryVO.getStatus())) {
				couponThemeInputDto.setStatus(null);
			}
			if (Integer.valueOf(ALL).equals(couponActivityQueryVO.getCouponGiveRule())) {
				couponThemeInputDto.setCouponGiveRule(null);
			}
			if (Integer.valueOf(ALL).equals(couponActivityQueryVO.getCouponType())) {
				couponThemeInputDto.setCouponType(null);
			}
			if (Integer.valueOf(ALL).equals(couponActivityQueryVO.getThemeType())) {
				couponThemeInputDto.setThemeType(null);
			}

			List<ChannelInfoOutDTO> authChannelList = EmployeeContainer.getEmployeeAuthInfo().getAuthChannelList();
			// A requested channel code must be among the employee's authorized channels; for
			// example, authorized [A, B] and a request for C returns empty. With no code given,
			// all authorized codes are used. With no authorized channels at all, the result is
			// always empty.
			if(StringUtils.isNotEmpty(couponActivityQueryVO.getReceiveChannelCode()) && CollectionUtils.isNotEmpty(authChannelList)){
				if (authChannelList.stream().anyMatch(e -> couponActivityQueryVO.getReceiveChannelCode().equals(e.getChannelCode()))) {
					couponThemeInputDto.setReceiveChannelCodes(Lists.newArrayList(couponActivityQueryVO.getReceiveChannelCode()));
				}else{
					return pagerResponseVO;
				}
			}else if (CollectionUtils.isNotEmpty(authChannelList)) {
				couponThemeInputDto.setReceiveChannelCodes(Collections3.extractToList(authChannelList, "channelCode"));
			}else{
				return pagerResponseVO;
			}

			// Single storeId and storeIds are merged, then intersected with the authorized stores;
			// for example, requested [1, 2, 3] and authorized [2, 3, 4] give [2, 3]. With nothing
			// requested but filterStore=1, every authorized store is used.
			List<Long> storeIdList = new ArrayList<>();
			if(couponActivityQueryVO.getStoreId() != null) {
				storeIdList.add(couponActivityQueryVO.getStoreId());
			}
			if (Collections3.isNotEmpty(couponActivityQueryVO.getStoreIds())) {
				storeIdList.addAll(couponActivityQueryVO.getStoreIds());
			}
			if (Collections3.isNotEmpty(storeIdList) ||  Integer.valueOf(1).equals(couponActivityQueryVO.getFilterStore())) {
				List<Long> authStoreIdList = functionFilter.getHasFunctionStore();
				if (Collections3.isNotEmpty(storeIdList)) {
					storeIdList = storeIdList.stream().filter(authStoreIdList::contains).collect(Collectors.toList());
				} else {
					storeIdList = authStoreIdList;
				}
				couponThemeInputDto.setStoreIdList(storeIdList);
			}
			// 如果传入了门店参数并过滤后变成空集合,门店类型的优惠券需要查询不到,但是如果是平台优惠券或店铺优惠券,这时候要按商家过滤
		if (Collections3.isEmpty(couponThemeInputDto.getStoreIdList()) && !Integer.valueOf(1).equals(couponActivityQueryVO.getFilterStore())) { //默认情况
				List<Long> merchantIdList = Lists.newArrayList();
				if(couponActivityQueryVO.getMerchantId() != null) {
					merchantIdList.add(couponActivityQueryVO.getMerchantId());
				}
				if (Collections3.isNotEmpty(couponActivityQueryVO.getMerchantIdList())) {
					merchantIdList.addAll(couponActivityQueryVO.getMerchantIdList());
				}
				List<Long> authMerchantIdList =  functionFilter.getHasFunctionMerchant();
				if (Collections3.isNotEmpty(merchantIdList)) {
					merchantIdList = merchantIdList.stream().filter(authMerchantIdList::contains).collect(Collectors.toList());
				} else {
					merchantIdList = authMerchantIdList;
				}
				couponThemeInputDto.setMerchantIdList(merchantIdList);
			}

		}
		// containsOut is always false here, so getCouponThemeList always takes the
		// getThemeListByCondition branch from this path.
		couponThemeInputDto.setContainsOut(false);
		couponThemeInputDto.setCurrentPage(requestVO.getCurrentPage());
		couponThemeInputDto.setItemsPerPage(requestVO.getItemsPerPage());
		PageResult<CouponThemeQueryOutputDto> result = getCouponThemeList(couponThemeInputDto);
		List<CouponActivityViewVO> couponActivityViewVoList = new ArrayList<>();
		pagerResponseVO.setTotal(result.getTotal());

		// The total comes from the count query, and rows are mapped only when it is positive.
		if (result.getTotal() > 0) {
			couponActivityViewVoList = ObjectMapper.transferObjectList(result.getListObj(), CouponActivityViewVO.class);
		}
		pagerResponseVO.setListObj(couponActivityViewVoList);

		return pagerResponseVO;
	}

	/**
	 * The containsOut flag picks the builder: the plugin queries with rule amounts, or the
	 * conditional query that also fills channels and zeroed counters.
	 */
	private PageResult<CouponThemeQueryOutputDto> getCouponThemeList(CouponThemeQueryInputDto inputDTO) {
		// 如果仅查询可以提供给第三方使用或能够送出的优惠券
		if (inputDTO.isContainsOut()) {
			return getCouponThemeListWithOverLimitFilter(inputDTO);
		} else {
			return getThemeListByCondition(inputDTO);
		}
	}

	private PageResult<CouponThemeQueryOutputDto> getCouponThemeListWithOverLimitFilter(CouponThemeQueryInputDto inputDto) {

		// The company id from the context always overwrites whatever the DTO carried.
		inputDto.setCompanyId(SystemContext.getCompanyId());

		// When explicit ids are given, paging is forced to page 1 with 100 rows.
		if (Collections3.isNotEmpty(inputDto.getIds())) {
			inputDto.setCurrentPage(1);
			inputDto.setItemsPerPage(100);
		}
		PageResult<CouponThemeQueryOutputDto> pageResult = new PageResult<>();
		// A zero count returns without listing. If the count is positive but the list comes back
		// empty, the total is reset to 0 so the two stay consistent.
		int total = couponThemeDAO.queryCouponThemeCountForPlugin(inputDto);
		pageResult.setTotal(total);
		if (total == 0) {
			return pageResult;
		}
		//优惠券中的发放渠道和门店数组，没有封装到couponThemePo中
		List<CouponForOtherTheme> couponForOtherThemes = couponThemeDAO.queryCouponThemeListForPlugin(inputDto);
		if (Collections3.isEmpty(couponForOtherThemes)) {
			pageResult.setTotal(0);
			return pageResult;
		}

		List couponThemeIds = Collections3.extractToList(couponForOtherThemes, "id");

		// Loads only rule types 5, 7 and 4 for these themes in one query and groups them by
		// couponThemeId.
		CouponThemeConfigPOExample couponThemeConfigPoExample = new CouponThemeConfigPOExample();
		couponThemeConfigPoExample.createCriteria().andCouponThemeIdIn(couponThemeIds).andRuleTypeIn(Arrays.asList(5, 7, 4));
		List<CouponThemeConfigPO> configList = couponThemeConfigDAO.selectByExample(couponThemeConfigPoExample);
		Map<Long, List<CouponThemeConfigPO>> couponThemeIdMap = new HashMap<>();
		if (Collections3.isNotEmpty(configList)) {
			couponThemeIdMap = Collections3.partitionByProperty(configList, "couponThemeId");
		}

		List<CouponThemeQueryOutputDto> outputDtos = new ArrayList<>();
		for (CouponForOtherTheme other : couponForOtherThemes) {
			CouponThemeQueryOutputDto queryOutputDto = new CouponThemeQueryOutputDto();
			queryOutputDto.setId(other.getId());
			queryOutputDto.setThemeTitle(I18nUtils.getBilingualismDesc(other.getThemeTitle(), other.getThemeTitleLan2()));
			queryOutputDto.setThemeDesc(I18nUtils.getBilingualismDesc(other.getThemeDesc(), other.getThemeDescLan2()));
			queryOutputDto.setStartTime(other.getStartTime());
			queryOutputDto.setEndTime(other.getEndTime());
			queryOutputDto.setCouponAmount(other.getAmount());
			queryOutputDto.setUseLimit(other.getUseLimit());
			queryOutputDto.setTotalLimit(other.getTotalNum());
			queryOutputDto.setDrawedCoupons(other.getDrawedNum());

			// A theme without such rule rows keeps its base amount, and an error is logged for it.
			List<CouponThemeConfigPO> couponThemeConfigPo = couponThemeIdMap.get(queryOutputDto.getId());
			if (Collections3.isNotEmpty(couponThemeConfigPo)) {
				// 优惠券规则信息（7-面值  5-面值范围  4-折扣）
				fillCouponAmountInfo(queryOutputDto, couponThemeConfigPo);
			} else {
				LogUtils.getLogger(this.getClass()).error("构造优惠券配置信息异常 couponThemeId={} ", queryOutputDto.getId());
			}

			outputDtos.add(queryOutputDto);
		}

		pageResult.setListObj(outputDtos);

		return pageResult;
	}

	/**
	 * Builds the list rows from the theme table, rule config and channel config, starting every
	 * row with zero sent and used counts.
	 */
	private PageResult<CouponThemeQueryOutputDto> getThemeListByCondition(CouponThemeQueryInputDto inputDto) {
		// createUserId always comes from the current user, overwriting the mapped value. companyId
		// is only filled in when missing.
		inputDto.setCreateUserId(UserContainer.getUserInfo().getUserId());
		if (inputDto.getCompanyId() == null) {
			inputDto.setCompanyId(SystemContext.getCompanyId());
		}
		PageResult<CouponThemeQueryOutputDto> pageResult = new PageResult<>();
		List<CouponThemeQueryOutputDto> outputDtos = new ArrayList<>();
		// The list is attached before the queries, so every early return still carries an empty,
		// non-null list.
		pageResult.setListObj(outputDtos);
		// 查询数量
		int total = couponThemeDAO.queryCouponThemeCount(inputDto);
		pageResult.setTotal(total);
		if (total == 0) {
			return pageResult;
		}
		List<CouponThemePO> couponThemePoList = couponThemeDAO.queryCouponThemeList(inputDto);
		if (CollectionUtil.isBlank(couponThemePoList)) {
			return pageResult;
		}

		List<Long> couponThemeIds = Collections3.extractToList(couponThemePoList, "id");

		Map<Long, List<CouponThemeConfigPO>> couponThemeIdMap = queryCouponThemeConfigBylThemeIds(couponThemeIds);
		Map<Long, List<MktThemeConfigPO>> map = queryMktThemeConfigBylThemeIds(couponThemeIds);
		for (CouponThemePO themePo : couponThemePoList) {
			CouponThemeQueryOutputDto queryOutputDto = new CouponThemeQueryOutputDto();
			BeanUtils.copyProperties(themePo, queryOutputDto);

			// These zeros are what fillSendedAndUsedCoupons keeps when no count row exists for a
			// theme.
			queryOutputDto.setSendedCouopns(0);
			queryOutputDto.setUsedCouopns(0);
			// TITLE title和desc默认中文才存库，这里做个多语处理
			queryOutputDto.setThemeTitle(I18nUtils.getBilingualismDesc(themePo.getThemeTitle(), themePo.getThemeTitleLan2()));
			queryOutputDto.setThemeDesc(I18nUtils.getBilingualismDesc(themePo.getThemeDesc(), themePo.getThemeDescLan2()));

			List<CouponThemeConfigPO> couponThemeConfigPo = couponThemeIdMap.get(queryOutputDto.getId());
			if (Collections3.isNotEmpty(couponThemeConfigPo)) {
				// 优惠券规则信息（7-面值  5-面值范围  4-折扣）
				fillCouponAmountInfo(queryOutputDto, couponThemeConfigPo);
			} else {
				LogUtils.getLogger(this.getClass()).error("构造优惠券配置信息异常 couponThemeId={} ", queryOutputDto.getId());
			}
			// Receive channel codes are the "value" fields of this theme's channel config rows.
			List<MktThemeConfigPO> configPoList = map.get(themePo.getId());
			queryOutputDto.setReceiveChannelCodes(Collections3.extractToList(configPoList, "value"));

			outputDtos.add(queryOutputDto);
		}

		return pageResult;
	}

	/**
	 * Fills amount and unit from the rule rows. When several qualifying rows exist, the later row
	 * overwrites the earlier one.
	 */
	private void fillCouponAmountInfo(CouponThemeQueryOutputDto queryOutputDto, List<CouponThemeConfigPO> couponThemeConfigPo) {
		for (CouponThemeConfigPO po : couponThemeConfigPo) {
			// ruleVal is truncated to int and divided by 10, keeping 1 decimal with rounding mode
			// 4 (HALF_UP); for example, 85 becomes 8.5 with unit 折.
			if (po.getRuleType() == 4) {
				BigDecimal discount = new BigDecimal(po.getRuleVal().intValue());
				BigDecimal divisor = new BigDecimal(10);
				queryOutputDto.setCouponAmount(discount.divide(divisor, 1, 4));
				queryOutputDto.setUseUpLimit(po.getRuleAmount());
				queryOutputDto.setCouponUnit(I18nUtils.getI18n("折"));
				// 针对折扣券返回规则类型，方便确认是百分比还是折
				queryOutputDto.setRuleType(po.getRuleType());
			}
			// Types 5 and 7 take ruleAmount as the amount and ruleAmountExt1 as the extra amount,
			// with unit 元.
			if (po.getRuleType() == 5 || po.getRuleType() == 7) {
				queryOutputDto.setCouponAmount(po.getRuleAmount());
				queryOutputDto.setCouponAmountExt1(po.getRuleAmountExt1());
				queryOutputDto.setCouponUnit(I18nUtils.getI18n("元"));
				queryOutputDto.setRuleType(po.getRuleType());
			}
		}
	}

	/**
	 * Runs one IN query limited to rule types 5, 7 and 4 and groups the rows by couponThemeId. It
	 * returns an empty map rather than null when nothing matches.
	 */
	private Map<Long, List<CouponThemeConfigPO>> queryCouponThemeConfigBylThemeIds(List couponThemeIds) {
		CouponThemeConfigPOExample couponThemeConfigPoExample = new CouponThemeConfigPOExample();
		couponThemeConfigPoExample.createCriteria().andCouponThemeIdIn(couponThemeIds).andRuleTypeIn(Arrays.asList(5, 7, 4));
		List<CouponThemeConfigPO> configList = couponThemeConfigDAO.selectByExample(couponThemeConfigPoExample);
		Map<Long, List<CouponThemeConfigPO>> couponThemeIdMap = new HashMap<>();

		if (Collections3.isNotEmpty(configList)) {
			couponThemeIdMap = Collections3.partitionByProperty(configList, "couponThemeId");
		}
		return couponThemeIdMap;
	}

	/**
	 * Selects rows that are not deleted, with refType 0 and type 13, for the given themes, grouped
	 * by refTheme. An empty result is logged at info and returns an empty map.
	 */
	private Map<Long, List<MktThemeConfigPO>> queryMktThemeConfigBylThemeIds(List couponThemeIds) {
		MktThemeConfigPOExample ex = new MktThemeConfigPOExample();
		ex.createCriteria().andRefTypeEqualTo(0).andTypeEqualTo(13).andRefThemeIn(couponThemeIds).andIsDeletedEqualTo(0);
		//领取优惠券的来源
		List<MktThemeConfigPO> configPoList = mktThemeConfigDAO.selectByExample(ex);
		Map<Long, List<MktThemeConfigPO>> map = new HashMap<>();
		if (Collections3.isNotEmpty(configPoList)) {
			map = Collections3.partitionByProperty(configPoList, "refTheme");
		} else {
			LogUtils.getLogger(this.getClass()).info("未查询到促销活动相关的渠道信息，入参ids={}", couponThemeIds);
		}
		return map;
	}


	/**
	 * Assembles the full detail of one theme by layering, in order: the theme row, its rule config
	 * rows, use-rule maps, share info, channel and scope config, and pictures.
	 */
	private CouponThemeOutputDto getCouponDetailById(CouponThemeQueryInputDto inputDto) {
		Long couponThemeId = inputDto.getId();
		CouponThemeOutputDto outputDto = new CouponThemeOutputDto();
		//枚举和类型相似，可以直接copy
		CouponThemePO couponThemePo = couponThemeDAO.selectByPrimaryKey(couponThemeId);
		// An unknown id throws business exception 133099 before anything else is queried.
		if (couponThemePo == null) {
			throw OdyExceptionFactory.businessException("133099");
		}
		// This starting amount can be replaced by the copy below or by rule types 4, 5 or 7 in
		// fillThemeConfigByPoList.
		outputDto.setCouponAmount(couponThemePo.getDrawedCouponAmount());
		// Both share proportions are scaled by 100 on the PO before copying, so the output carries
		// percentages; for example, 0.3 becomes 30.0. The check looks only at the platform
		// proportion.
		if (couponThemePo.getPlatformShareProportion() != null) {
			BigDecimal decimal = couponThemePo.getPlatformShareProportion().multiply(new BigDecimal(100));
			couponThemePo.setPlatformShareProportion(decimal);
			BigDecimal decimal1 = couponThemePo.getMerchantShareProportion().multiply(new BigDecimal(100));
			couponThemePo.setMerchantShareProportion(decimal1);
		}

		// These two fields are comma-separated strings on the PO but lists on the output, so the
		// copy skips them and they are split below; for example, "1,3" becomes [1, 3].
		BeanUtils.CopyPropertiesConfig config = new BeanUtils.CopyPropertiesConfig();
		config.setIgnoreProperties(new String[]{"serviceType", "frontDisplayType"});
		BeanUtils.copyProperties(couponThemePo, outputDto, config);
		// Every part of serviceType must parse as an Integer, otherwise Integer.valueOf throws
		// NumberFormatException.
		if (null != couponThemePo.getServiceType()) {
			String[] serviceArr = couponThemePo.getServiceType().split(",");
			List<Integer> serviceList = Arrays.stream(serviceArr).map(Integer::valueOf).collect(Collectors.toList());
			outputDto.setServiceType(serviceList);
		}
		if (null != couponThemePo.getFrontDisplayType()) {
			String[] displayTypeArr = couponThemePo.getFrontDisplayType().split(",");
			List<String> displayTypeArrList = Arrays.stream(displayTypeArr).collect(Collectors.toList());
			outputDto.setFrontDisplayType(displayTypeArrList);
		}

		// Loads every rule row of the theme, with no rule-type filter, unlike the list builders.
		CouponThemeConfigPOExample configPoExample = new CouponThemeConfigPOExample();
		configPoExample.createCriteria().andCouponThemeIdEqualTo(couponThemeId);
		List<CouponThemeConfigPO> couponThemeConfigPoList = couponThemeConfigDAO.selectByExample(configPoExample);

		if (couponThemeConfigPoList != null && !couponThemeConfigPoList.isEmpty()) {
			fillThemeConfigByPoList(couponThemeConfigPoList, outputDto);
		}

		//查询券使用时的方式
		MktUseRuleConfigQueryVO mktUseRuleConfigQueryVO = new MktUseRuleConfigQueryVO();
		// Use-rule lookups fall back to CommonConstant.COMPANY_ID when the context has no company.
		mktUseRuleConfigQueryVO.setRefType(0);
		mktUseRuleConfigQueryVO.setThemeRef(couponThemeId);
		mktUseRuleConfigQueryVO.setCompanyId(SystemContext.getCompanyId() == null ? CommonConstant.COMPANY_ID : SystemContext.getCompanyId());
		HashMap<Integer, Integer> ruleLimitMap = mktUseRuleReadManage.getMktUseRuleConfigMap(mktUseRuleConfigQueryVO);
		outputDto.setRuleLimitMap(ruleLimitMap);

		//查询券使用时指定的规则
		MktUseRuleQueryVO mktUseRuleQueryVO = new MktUseRuleQueryVO();
		// limitType 0 and refType 0 select the rule map of referenced ids keyed by rule type.
		mktUseRuleQueryVO.setCompanyId(SystemContext.getCompanyId() == null ? CommonConstant.COMPANY_ID : SystemContext.getCompanyId());
		mktUseRuleQueryVO.setThemeRef(couponThemeId);
		mktUseRuleQueryVO.setLimitType(0);
		mktUseRuleQueryVO.setRefType(0);
		HashMap<Integer, List<Long>> ruleTypeMap = mktUseRuleReadManage.getMktUseRuleMap(mktUseRuleQueryVO);
		outputDto.setRuleTypeMap(ruleTypeMap);

		//查询券的分享信息
		if (12 == outputDto.getCouponGiveRule()) {
			// Share info is read only for give rule 12. It is matched on the theme's own company
			// id, not the context's, and the first row that is not deleted wins; when there is
			// none, a warning is logged.
			MktShareInfoPOExample example = new MktShareInfoPOExample();
			example.createCriteria().andIsDeletedEqualTo(0)
					.andCompanyIdEqualTo(couponThemePo.getCompanyId())
					.andRefThemeEqualTo(couponThemePo.getId());
			List<MktShareInfoPO> mktShareInfoPoList = mktShareInfoDAO.selectByExample(example);
			if (Collections3.isNotEmpty(mktShareInfoPoList)) {
				MktShareInfoPO mktShareInfoPo = mktShareInfoPoList.get(0);
				outputDto.setShareDesc(mktShareInfoPo.getShareDesc());
				outputDto.setShareImgUrl(mktShareInfoPo.getShareImgUrl());
				outputDto.setShareTitle(mktShareInfoPo.getShareTitle());
			} else {
				LogUtils.getLogger(this.getClass()).warn(CouponResultCodeDict.QUERY_COUPON_SHAREINFO.getMessage());
			}
		}

		// Each collection from the plain config is copied into a new ArrayList, so later changes
		// to the output lists do not touch the returned sets.
		MktThemeConfigPlainDto plainDto = mktThemeConfigReadManage.queryMktThemeConfigList1(0, couponThemeId,
				SystemContext.getCompanyId() == null ? CommonConstant.COMPANY_ID : SystemContext.getCompanyId());
		if (plainDto != null) {
			outputDto.setUserScopeList(new ArrayList<>(plainDto.getUserScopes()));
			outputDto.setApplicablePlatformList(new ArrayList<>(plainDto.getPlatforms()));
			outputDto.setFreeShipping(plainDto.getFreeShipping());
			outputDto.setMemberTypes(new ArrayList<>(plainDto.getMemberTypes()));
			outputDto.setMemberLevels(new ArrayList<>(plainDto.getMemberLevels()));
			outputDto.setPaymentTypes(new ArrayList<>(plainDto.getPaymentTypes()));
			outputDto.setSourcePages(new ArrayList<>(plainDto.getSourcePages()));
			outputDto.setReceiveChannelCodes(new ArrayList<>(plainDto.getChannelCodes()));
			outputDto.setPushPlatforms(new ArrayList<>(plainDto.getPushPlatforms()));
			outputDto.setDispatchChannel(plainDto.getDispatchChannel());
			outputDto.setInternalTypes(new ArrayList<>(plainDto.getInternalPurchases()));
			outputDto.setTerminalIds(new ArrayList<>(plainDto.getTerminalIds()));
		}
		// Pictures are loaded only for give rule 20; type 1 rows become covers, type 2 rows become
		// details, and other types are dropped.
		if (couponThemePo.getCouponGiveRule() == 20) {
			List<CouponPicturePO> picturePOS = couponPictureDao.list(new Q().selects("id", "type", "picture_url", "resource_id").eq("coupon_theme_id", couponThemePo.getId()));
			outputDto.setCoverPictures(DeepCopier.copy(picturePOS.stream().filter(a -> a.getType() == 1).collect(Collectors.toList()), CouponPictureVO.class));
			outputDto.setDetailPictures(DeepCopier.copy(picturePOS.stream().filter(a -> a.getType() == 2).collect(Collectors.toList()), CouponPictureVO.class));
		}
		return outputDto;
	}

	/**
	 * 补充优惠券的动态配置信息
	 *
	 * @param couponThemeConfigPoList
	 * @param outputDto
	 */
	private void fillThemeConfigByPoList(List<CouponThemeConfigPO> couponThemeConfigPoList, CouponThemeOutputDto outputDto) {
		// Maps each rule type onto the output. When a type repeats, the last row wins. Type 4
		// keeps ruleVal as the raw discount here, without the divide-by-10 used in the list path.
		for (CouponThemeConfigPO configPo : couponThemeConfigPoList) {
			if (configPo.getRuleType() == 1) {
				outputDto.setStartTimeConfig(configPo.getRuleTimeConfig1());
				outputDto.setEndTimeConfig(configPo.getRuleTimeConfig2());
			} else if (configPo.getRuleType() == 2) {
				outputDto.setEffDays(configPo.getRuleVal());
			} else if (configPo.getRuleType() == 3) {
				outputDto.setSoAmountBound(configPo.getRuleAmount());
				outputDto.setAutoGiveLimit(configPo.getRuleVal());
			} else if (configPo.getRuleType() == 4) {
				outputDto.setCouponDiscount(configPo.getRuleVal());
				outputDto.setCouponAmount(configPo.getRuleAmount());
			} else if (configPo.getRuleType() == 5) {
				//暂时优惠券类型不做区分,hardcode 优惠券类型（0-面值 1-面值范围 2-折扣）
				outputDto.setCouponFaceValueType(0);

				outputDto.setCouponAmount(configPo.getRuleAmount());
				outputDto.setCouponAmountExt(configPo.getRuleAmountExt1());
			} else if (configPo.getRuleType() == 6) {
				outputDto.setPayPlatform(configPo.getRuleValStr1());
				outputDto.setPayConfig(configPo.getRuleValStr2());
			}
			//添加优惠券面值类型
			if (configPo.getRuleType() == 7) {
				//暂时优惠券类型不做区分,hardcode 优惠券类型（0-面值 1-面值范围 2-折扣）
				outputDto.setCouponFaceValueType(1);

				outputDto.setCouponAmount(configPo.getRuleAmount());
				outputDto.setCouponAmountExt(configPo.getRuleAmountExt1());
			}
		}
	}

	/**
	 * Lists coupons that can be put into a gift pack, limited to the pack's time window and to
	 * give rules derived from the pack's give rule.
	 */
	@Override
	public PagerResponseVO<CouponForOtherTheme> giftGetCouponList(PagerRequestVO<CouponActivityQueryVO> requestVo) {
		CouponThemeQueryInputDto couponThemeInputDto = new CouponThemeQueryInputDto();
		couponThemeInputDto.setItemsPerPage(requestVo.getItemsPerPage());
		// The currentPage field receives the row offset rather than the page number; for example,
		// page 3 with size 20 stores 40.
		couponThemeInputDto.setCurrentPage((requestVo.getCurrentPage() - 1) * requestVo.getItemsPerPage());
		AssertUtil.isTrue(requestVo.getObj() != null, "160043");
		CouponActivityQueryVO couponActivityQueryVO = requestVo.getObj();
		AssertUtil.isTrue(couponActivityQueryVO.getId() != null, "133084");
		GiftPackInfoDTO packInfoDTO = giftPackReadDAO.getGiftPackInfoById(couponActivityQueryVO.getId());
		if (packInfoDTO == null) {
			throw OdyExceptionFactory.businessException("133098");
		}
		// changeStatus is called on the loaded pack before its start and end times are copied into
		// the query.
		packInfoDTO.changeStatus();
		couponThemeInputDto.setStartTime(packInfoDTO.getStartTime());
		couponThemeInputDto.setEndTime(packInfoDTO.getEndTime());
		couponThemeInputDto.setThemeTitle(couponActivityQueryVO.getThemeTitle());
		List<Integer> couponGiveRules = new ArrayList<>();
		// Pack give rule 1 selects theme give rules 4 and 19, and 2 selects 1; any other value
		// leaves couponGiveRules unset, so no give-rule filter applies.
		if (packInfoDTO.getPackGiveRule() == 1) {
			couponGiveRules.add(4);
			couponGiveRules.add(19);
			couponThemeInputDto.setCouponGiveRules(couponGiveRules);
		}
		if (packInfoDTO.getPackGiveRule() == 2) {
			couponGiveRules.add(1);
			couponThemeInputDto.setCouponGiveRules(couponGiveRules);
		}

		PagerResponseVO<CouponForOtherTheme> resultList = new PagerResponseVO<>();
		// The count and the list run as separate queries on the same DTO.
		resultList.setTotal(couponThemeDAO.giftGetCouponListCount(couponThemeInputDto));
		List<CouponForOtherTheme> couponThemePoList = couponThemeDAO.giftGetCouponList(couponThemeInputDto);
		resultList.setListObj(couponThemePoList);

		return resultList;
	}

	/**
	 * Requires obj, companyId and couponThemeId (else 160043) and an existing theme (else 133099)
	 * before the doctor list is paged.
	 */
	@Override
	public PagerResponseVO<CouponDoctorVO> queryCouponDoctorList(PagerRequestVO<CouponDoctorQueryVO> requestVo) {
		AssertUtil.isTrue(null != requestVo.getObj() && null != requestVo.getObj().getCompanyId(), "160043");
		CouponDoctorQueryVO couponActivityQueryVO = requestVo.getObj();
		AssertUtil.isTrue(couponActivityQueryVO.getCouponThemeId() != null, "160043");
		CouponThemePO couponThemePo = couponThemeDAO.selectByPrimaryKey(couponActivityQueryVO.getCouponThemeId());
		if (couponThemePo == null) {
			throw OdyExceptionFactory.businessException("133099");
		}

		CouponDoctorDTO couponDoctorDTO = new CouponDoctorDTO();
		BeanUtils.copyProperties(couponActivityQueryVO, couponDoctorDTO);
		// Defaults of page 1 and size 10 are written back into requestVo. The DTO's currentPage
		// then receives the start item that Pagination.getStartItem derives from them.
		requestVo.setCurrentPage(null == requestVo.getCurrentPage() ? 1 : requestVo.getCurrentPage());
		requestVo.setItemsPerPage(null == requestVo.getItemsPerPage() ? 10 : requestVo.getItemsPerPage());
		couponDoctorDTO.setCurrentPage(Pagination.getStartItem(requestVo.getCurrentPage(), requestVo.getItemsPerPage()));
		couponDoctorDTO.setItemsPerPage(requestVo.getItemsPerPage());

		PagerResponseVO<CouponDoctorVO> resultList = new PagerResponseVO<>();
		resultList.setTotal(couponDoctorDAO.queryDoctorCount(couponDoctorDTO));
		resultList.setListObj(couponDoctorDAO.queryDoctorList(couponDoctorDTO));


		return resultList;
	}

	@Override
	public PagerResponseVO<CouponDoctorVO> queryCouponDoctorInfo(CouponDoctorBatchQueryVO requestVo) {
		//1. 入参校验
		AssertUtil.notNull(requestVo, "160043");
		AssertUtil.isTrue(null != requestVo.getPartnerIds(), "160043");
		// 未传职业编码时默认使用"230"
		requestVo.setProfessionCode(null == requestVo.getProfessionCode() ? "230" : requestVo.getProfessionCode());
		// requestVo's professionCode is changed in place when it was null.
		String ret = null;
		List<CouponDoctorVO> doctorVOList = new ArrayList<>();
		try {
			//2.发起RPC
			ret = doctorService.queryProfessionInfoByPartnerIds(requestVo);
			//3.数据解析
			CouponDoctorBaseVO baseVO = JSON.parseObject(ret, CouponDoctorBaseVO.class);
			// Rows are mapped only when the parsed code equals SYSTEM_SUCCESS; any other code
			// returns an empty list with total 0.
			if (null != baseVO && baseVO.getCode().intValue() == CouponConstant.SYSTEM_SUCCESS.intValue()) {
				doctorVOList = baseVO.getData().stream().map(item -> {
					CouponDoctorVO info = new CouponDoctorVO();
					info.setCode(item.getPartnerId().toString());
					info.setDoctorId(item.getPartnerId());
					info.setDepartmentName(item.getDeptName());
					info.setMobile(item.getPhone());
					info.setName(item.getFullName());
					info.setTitle(item.getTitleName());
					info.setHospitalName(item.getOrgName());
					return info;
				}).collect(Collectors.toList());
			}
		} catch (Exception ex) {
			// Any failure in the remote call, the JSON parsing or the mapping is logged and
			// rethrown as business exception 134086.
			OdyExceptionFactory.log(ex);
			LogUtils.getLogger(this.getClass()).error("查询云禾医疗医生数据异常：", ex);
			throw OdyExceptionFactory.businessException(ex, "134086");
		}

		PagerResponseVO<CouponDoctorVO> resultList = new PagerResponseVO<>();
		// No paging here: total is simply the number of mapped doctors.
		resultList.setTotal(doctorVOList.size());
		resultList.setListObj(doctorVOList);
		return resultList;
	}

	/**
	 * Uses the same flow as queryCouponDoctorInfo, but the remote call returns a parsed VO and
	 * rows go through convertToCouponDoctor.
	 */
	@Override
	public PagerResponseVO<CouponDoctorVO> queryCouponDoctorByCodes(CouponDoctorBatchQueryVO requestVo) {
		// A missing profession code defaults to "230", and the value is written back into
		// requestVo.
		String professionCode = (String) ObjectUtils.defaultIfNull(requestVo.getProfessionCode(), "230");
		requestVo.setProfessionCode(professionCode);
		List<CouponDoctorVO> doctorVOList = new ArrayList<>();
		try {
			CouponDoctorBaseVO baseVO = mallDoctorService.queryProfessionInfoByPartnerCodes(requestVo);
			if (null != baseVO && baseVO.getCode().intValue() == CouponConstant.SYSTEM_SUCCESS.intValue()) {
				// Rows are mapped only on a SYSTEM_SUCCESS code; otherwise the list stays empty
				// with total 0.
				doctorVOList = baseVO.getData().stream().map(CouponActivityReadManageImpl::convertToCouponDoctor).collect(Collectors.toList());
			}
		} catch (Exception ex) {
			OdyExceptionFactory.log(ex);
			LogUtils.getLogger(this.getClass()).error("查询云禾医疗医生数据异常：", ex);
			throw OdyExceptionFactory.businessException(ex, "134086");
		}

		PagerResponseVO<CouponDoctorVO> resultList = new PagerResponseVO<>();
		resultList.setTotal(doctorVOList.size());
		resultList.setListObj(doctorVOList);
		return resultList;
	}

	/**
	 * Used as a method reference by queryCouponDoctorByCodes. Here doctorId takes partnerCode
	 * while code takes partnerId, whereas queryCouponDoctorInfo sets both from partnerId.
	 */
	public static CouponDoctorVO convertToCouponDoctor(CouponDoctorListResultVO item) {
		CouponDoctorVO info = new CouponDoctorVO();
		info.setCode(item.getPartnerId().toString());
		info.setDoctorId(item.getPartnerCode());
		info.setDepartmentName(item.getDeptName());
		info.setMobile(item.getPhone());
		info.setName(item.getFullName());
		info.setTitle(item.getTitleName());
		info.setHospitalName(item.getOrgName());
		return info;
	}
}
