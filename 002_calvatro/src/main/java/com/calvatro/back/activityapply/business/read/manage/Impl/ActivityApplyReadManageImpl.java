/*
 * Read-side service for activity sign-up ("attend") data. It resolves outside activity references
 * to attend ids, and pages attend activities, merchant sign-up records and the products signed up
 * under them. It also builds mutex, child-product and commission lookups. Most queries are scoped
 * to the company from SystemContext and run a count before the page select, returning an empty
 * list with total 0 when nothing matches. Product rows are de-duplicated by mpId and merged with
 * live product data from MerchantProductRemoteService; per-activity and per-record counts come
 * from one DAO call repeated on a shared params map, first without a status and then with status 1
 * and 2.
 */
package com.calvatro.back.activityapply.business.read.manage.Impl;

import com.alibaba.fastjson.JSON;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.activityapply.business.read.manage.ActivityApplyReadManage;
import com.calvatro.back.activityapply.model.constant.ActivityApplyDict;
import com.calvatro.back.common.business.read.manage.FunctionFilter;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.back.mkt.selection.business.read.manage.MktUseRuleReadManage;
import com.calvatro.back.promotion.business.read.manage.promotion.PromotionViewReadManage;
import com.calvatro.back.promotion.business.read.manage.promotion.activity.PromotionActivityReadManage;
import com.calvatro.back.remote.product.MerchantProductRemoteService;
import com.calvatro.back.remote.prom.CommissionRuleReadRemoteService;
import com.calvatro.basics.activityapply.model.input.RefAttendActivityInputDTO;
import com.calvatro.basics.activityapply.model.po.ActivityAttendPO;
import com.calvatro.basics.activityapply.model.po.ActivityAttendPOExample;
import com.calvatro.basics.activityapply.model.po.ActivityAttendRecordMpPO;
import com.calvatro.basics.activityapply.model.po.ActivityAttendRecordMpPOExample;
import com.calvatro.basics.activityapply.model.po.ActivityAttendRecordPO;
import com.calvatro.basics.activityapply.model.po.ActivityAttendRecordPOExample;
import com.calvatro.basics.activityapply.model.vo.ActivityApplyExportVO;
import com.calvatro.basics.activityapply.model.vo.ActivityApplyRequestVO;
import com.calvatro.basics.activityapply.model.vo.ActivityApplyVO;
import com.calvatro.basics.activityapply.model.vo.ActivityAttendMpAuditRequestVO;
import com.calvatro.basics.activityapply.model.vo.ActivityAttendMpRequestVO;
import com.calvatro.basics.activityapply.model.vo.ActivityAttendMutextMpVO;
import com.calvatro.basics.activityapply.model.vo.ActivityAttendRecordMpVO;
import com.calvatro.basics.activityapply.model.vo.ActivityAttendRecordVO;
import com.calvatro.basics.activityapply.model.vo.CommissionRuleDetail;
import com.calvatro.basics.common.model.facade.agent.dict.CommissionDimensionEnum;
import com.calvatro.basics.common.model.facade.agent.dto.DimensionDTO;
import com.calvatro.basics.common.model.facade.agent.dto.DimensionLayerDTO;
import com.calvatro.basics.common.model.vo.ResultCountVo;
import com.calvatro.basics.cut.model.po.CutPriceInstPO;
import com.calvatro.basics.cut.model.po.CutPriceInstPOExample;
import com.calvatro.basics.dao.activityapply.ActivityAttendDAO;
import com.calvatro.basics.dao.activityapply.ActivityAttendRecordDAO;
import com.calvatro.basics.dao.activityapply.ActivityAttendRecordMpDAO;
import com.calvatro.basics.dao.cutprice.CutPriceInstDAO;
import com.calvatro.basics.dao.groupon.PatchGrouponInstDAO;
import com.calvatro.basics.dao.groupon.PatchGrouponThemeDAO;
import com.calvatro.basics.dao.promotion.PromotionScopeRecordDAO;
import com.calvatro.basics.mkt.model.vo.MktSelectionRequestVO;
import com.calvatro.basics.mkt.model.vo.MktSelectionResponseVO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponInstPO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponInstPOExample;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponThemePO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponThemePOExample;
import com.calvatro.basics.promotion.model.po.PromotionScopeRecordPO;
import com.calvatro.basics.promotion.model.po.PromotionScopeRecordPOExample;
import com.calvatro.basics.promotion.model.po.PromotionViewPO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;
import com.calvatro.basics.promotion.model.vo.PromotionMutexMpVO;
import com.calvatro.basics.promotion.model.vo.SearchProductVO;
import com.calvatro.basics.utils.BeanMapper;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.basics.promotion.business.utils.BeanUtils;
import com.calvatro.soa.InputDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("activityApplyReadManage1")
public class ActivityApplyReadManageImpl implements ActivityApplyReadManage {

	private static final Logger logger = LoggerFactory.getLogger(ActivityApplyReadManage.class);
	
	@Resource(name="activityAttendDAO")
	private ActivityAttendDAO activityAttendDAO;
	
	@Resource(name="activityAttendRecordMpDAO")
	private ActivityAttendRecordMpDAO activityAttendRecordMpDAO;
	
	@Autowired
	private ActivityAttendRecordDAO activityAttendRecordDAO;

	@Resource(name="promotionScopeRecordDAO")
	private PromotionScopeRecordDAO promotionScopeRecordDAO;
	
	@Resource(name="mktUseRuleReadManage")
	private MktUseRuleReadManage mktUseRuleReadManage;
	
	@Autowired
	private CommissionRuleReadRemoteService commissionRuleRemoteService;
	
	@Resource(name="promotionActivityReadManage")
	private PromotionActivityReadManage promotionActivityReadManage;
	
	@Resource
	private PromotionViewReadManage promotionViewReadManage;
	
	@Autowired
	private MerchantProductRemoteService merchantProductRemoteService;
	
	/**
	 * Supplies the merchant ids the current user may see; queryAttendMpListByActivityAttendId
	 * limits both its record query and its product query to them.
	 */
	@Resource(name = "functionFilter")
    private FunctionFilter functionFilter;
	
	/**
	 * Only used here to select patch-groupon instances by company and id, as the first hop of
	 * resolving a type 2 reference.
	 */
	@Resource
    private PatchGrouponInstDAO patchGrouponInstDaoWrite;
    @Resource
    private PatchGrouponThemeDAO patchGrouponThemeDaoRead;
    /**
     * Read by getAttendActivityId1 to map type 3 instance ids to their refThemeId.
     */
    @Resource
    private CutPriceInstDAO cutPriceInstDaoRead;

	
	/**
	 * Resolves each input reference to its attend activity id and writes it into the same DTO's
	 * activityId, returning the input list itself rather than a copy. Type 1 is matched directly
	 * on attend rows of ref type 1 whose refThemeId equals refId. Type 2 goes instance, then
	 * theme, then the theme's activityAttendId. Type 3 goes instance, then refThemeId, then an
	 * attend row of ref type 3. Items with no match keep whatever activityId they already had.
	 */
	@Override
	public List<RefAttendActivityInputDTO> getAttendActivityId1(InputDTO<List<RefAttendActivityInputDTO>> inputDTO) {
		List<RefAttendActivityInputDTO> refActivityList = inputDTO.getData();
		if (Collections3.isEmpty(refActivityList)) {
			logger.error("参数为空，dto=" + JSON.toJSONString(inputDTO));
			throw OdyExceptionFactory.businessException("050058");
		}
		
		List<Long> promotionIds = new ArrayList<Long>();
		List<Long> patchGrouponInstIds = new ArrayList<Long>();
		List<Long> cutPriceInstIds = new ArrayList<Long>();
		
		Long companyId = SystemContext.getCompanyId();
		// The company id comes from SystemContext first and falls back to the one carried in the
		// DTO; the call fails with 050059 only when both are missing.
		if (companyId == null && inputDTO.getCompanyId() == null) {
			logger.error("公司id为空，dto=" + JSON.toJSONString(inputDTO));
			throw OdyExceptionFactory.businessException("050059");
		}
		
		if (companyId == null) {
			companyId = inputDTO.getCompanyId();
		}
		// Every item is validated before any query runs, so one bad item rejects the whole batch.
		// Example: [{type 1, id 10}, {type 4, id 11}] throws 050063 and no lookups are done.
		for (RefAttendActivityInputDTO refActivity : refActivityList) {
			Integer refType = refActivity.getRefType();
			if (refType == null) {
				logger.error("活动类型为空，dto=" + JSON.toJSONString(inputDTO));
				throw OdyExceptionFactory.businessException("050061");
			}
			
			if (refActivity.getRefId() == null) {
				logger.error("关联活动id为空，dto=" + JSON.toJSONString(inputDTO));
				throw OdyExceptionFactory.businessException("050062");
			}
			
			if (refType !=1  && refType != 2 && refType != 3) {
				logger.error("活动类型不合法，dto=" + JSON.toJSONString(inputDTO));
				throw OdyExceptionFactory.businessException("050063");
			}
			
			if (refType == 1) {
				promotionIds.add(refActivity.getRefId());
			} else if (refType == 2) {
				patchGrouponInstIds.add(refActivity.getRefId());
			} else if (refType == 3) {
				cutPriceInstIds.add(refActivity.getRefId());
			}
		}
		
		// Everything in this block is caught below and rethrown wrapped as 050067, including the
		// business exceptions thrown here for missing instances or themes, so callers see 050067
		// in those cases too.
		try {

			// Type 1 refIds are used directly as refThemeId values; one query fetches every attend
			// row of ref type 1 for them.
			if (Collections3.isNotEmpty(promotionIds)) {
				ActivityAttendPOExample example = new ActivityAttendPOExample();
				example.createCriteria().andCompanyIdEqualTo(companyId).andRefThemeIdIn(promotionIds).andRefTypeEqualTo(1);
				List<ActivityAttendPO> activityList = activityAttendDAO.selectByExample(example);
				
				if (Collections3.isNotEmpty(activityList)) {
					for (RefAttendActivityInputDTO refActivity : refActivityList) {
						for (ActivityAttendPO activity : activityList) {
							//refType and refId to find attendActivityId
							if (refActivity.getRefType().equals(activity.getRefType()) && activity.getRefThemeId().equals(refActivity.getRefId())) {
								// The query returned only ref type 1 rows, so the type check stops
								// a type 2 or 3 item whose refId happens to equal a promotion id
								// from taking this activity. The first matching row wins.
								refActivity.setActivityId(activity.getId());
								break;
							}
						}
					}
				}	
			} 
			// If none of the requested group instances exist the batch fails with 050064. If only
			// some exist, the missing ones simply get no activityId.
			if (Collections3.isNotEmpty(patchGrouponInstIds)) {
				PatchGrouponInstPOExample poExample = new PatchGrouponInstPOExample();
				poExample.createCriteria().andCompanyIdEqualTo(companyId).andIdIn(patchGrouponInstIds);
				List<PatchGrouponInstPO> patchGrouponInsts = this.patchGrouponInstDaoWrite.selectByExample(poExample);
				if (Collections3.isEmpty(patchGrouponInsts)) {
					logger.error("团单不存在，dto=" + JSON.toJSONString(inputDTO));
					logger.error("团单不存在，instIds=" + JSON.toJSONString(patchGrouponInstIds) + ",companyId=" + companyId);
					throw OdyExceptionFactory.businessException("050064");
				} else {
					// Instance ids are mapped to theme ids, and each theme carries its attend id
					// directly, so this type needs no attend-table query.
					List<Long> themeIds = Collections3.extractToList(patchGrouponInsts, "refPatchGrouponTheme");
					Map<Long, PatchGrouponInstPO> instPo = Collections3.extractToMap(patchGrouponInsts, "id");
					PatchGrouponThemePOExample example = new PatchGrouponThemePOExample();
					example.createCriteria().andCompanyIdEqualTo(companyId).andIdIn(themeIds);
					
					List<PatchGrouponThemePO> themeList = this.patchGrouponThemeDaoRead.selectByExample(example);
					if (Collections3.isEmpty(themeList)) {
						logger.error("团单不存在，dto=" + JSON.toJSONString(inputDTO));
						logger.error("团活动不存在，themeIds=" + JSON.toJSONString(themeIds) + ",companyId=" + companyId);
						throw OdyExceptionFactory.businessException("050065");
					}
					Map<Long,PatchGrouponThemePO> themePoMap = Collections3.extractToMap(themeList, "id");
					// Example: refId 501 finds instance 501 with theme 77, and theme 77's
					// activityAttendId 9001 is written into the item. Items of other types are
					// left alone by this loop.
					for (RefAttendActivityInputDTO refActivity : refActivityList) {
						if (refActivity.getRefType() == 2) {
							if (instPo != null && instPo.get(refActivity.getRefId()) != null) {
								Long themeId = instPo.get(refActivity.getRefId()).getRefPatchGrouponTheme();
								if (themePoMap != null && themePoMap.get(themeId) != null) {
									refActivity.setActivityId(themePoMap.get(themeId).getActivityAttendId());
								}
							}
						}
					}	
				}
			}
			// For type 3, finding none of the instances fails with 050066. Otherwise the
			// instances' refThemeId values select attend rows of ref type 3.
			if (Collections3.isNotEmpty(cutPriceInstIds)) {
				CutPriceInstPOExample poExample = new CutPriceInstPOExample();
				poExample.createCriteria().andCompanyIdEqualTo(companyId).andIdIn(cutPriceInstIds);
				List<CutPriceInstPO> cutPriceInsts = this.cutPriceInstDaoRead.selectByExample(poExample);
				
				if (Collections3.isEmpty(cutPriceInsts)) {
					logger.error("砍价单不存在，dto=" + JSON.toJSONString(inputDTO));
					logger.error("砍价单不存在，instIds=" + JSON.toJSONString(cutPriceInstIds) + ",companyId=" + companyId);
					throw OdyExceptionFactory.businessException("050066");
				}
				Map<Long, CutPriceInstPO> instPo = Collections3.extractToMap(cutPriceInsts, "id");
				List<Long> themeIds = Collections3.extractToList(cutPriceInsts, "refThemeId");
				ActivityAttendPOExample example = new ActivityAttendPOExample();
				example.createCriteria().andCompanyIdEqualTo(companyId).andRefThemeIdIn(themeIds).andRefTypeEqualTo(3);
				
				List<ActivityAttendPO> activityList = this.activityAttendDAO.selectByExample(example);
				
				if (Collections3.isNotEmpty(activityList)) {
					// Attend rows are keyed by refThemeId, so each instance's theme id resolves
					// straight to an attend id without a nested scan.
					Map<Long, ActivityAttendPO> attendMap = Collections3.extractToMap(activityList, "refThemeId");
					
					for (RefAttendActivityInputDTO refActivity : refActivityList) {
						if (refActivity.getRefType() == 3) {
							if (instPo != null && instPo.get(refActivity.getRefId()) != null) {
								Long themeId = instPo.get(refActivity.getRefId()).getRefThemeId();
								if (refActivity.getRefId() != null && attendMap.get(themeId) != null) {
									refActivity.setActivityId(attendMap.get(themeId).getId());
								}
							}
						}
					}
				}	
			}
			return refActivityList;
		} catch (Exception e) {
			// The original exception is logged and kept as the cause of the wrapped 050067 error.
			OdyExceptionFactory.log(e);
			logger.error("查询报名活动id出错：" + e);
			throw OdyExceptionFactory.businessException(e,"050067");
		}
	}
	
	
	/**
	 * Returns the resolved items with settlementPrice and hasSettlePrice filled from the matching
	 * signed-up product row. It first calls getAttendActivityId1, so the same validation and
	 * failures apply, and then matches product rows on both mpId and activityId. When no item has
	 * an activityId or an mpId, or no rows are found, a new empty list is returned instead of the
	 * inputs.
	 */
	@Override
	public List<RefAttendActivityInputDTO> getAttendActivityMpSettlePrice1(InputDTO<List<RefAttendActivityInputDTO>> inputDTO) {
		List<RefAttendActivityInputDTO> mpActivityList = getAttendActivityId1(inputDTO);
		if (Collections3.isEmpty(mpActivityList)) {
			return new ArrayList<RefAttendActivityInputDTO>();
		}

		// Resolved again with the same rule as getAttendActivityId1, because that method does not
		// hand back the company id it used.
		Long companyId = SystemContext.getCompanyId();
		if (companyId == null && inputDTO.getCompanyId() == null) {
			throw OdyExceptionFactory.businessException("050059");
		}
		if (companyId == null) {
			companyId = inputDTO.getCompanyId();
		}
		
		List<Long> activityIds = new ArrayList<Long>();
		List<Long> mpIds = new ArrayList<Long>();
		for (RefAttendActivityInputDTO dto : mpActivityList) {
			if (dto.getActivityId() != null) {
				activityIds.add(dto.getActivityId());
			}
			if (dto.getMpId() != null) {
				mpIds.add(dto.getMpId());
			}
		}
		// The query below needs both IN lists, so either list being empty ends the call early.
		if (Collections3.isEmpty(activityIds) || Collections3.isEmpty(mpIds)) {
			return new ArrayList<RefAttendActivityInputDTO>();
		}
		
		// Rows with isDeleted 1 are included as well as those with 0.
		ActivityAttendRecordMpPOExample example = new ActivityAttendRecordMpPOExample();
		example.createCriteria().andCompanyIdEqualTo(companyId)
		   .andActivityAttendIdIn(activityIds).andMpIdIn(mpIds)
		   .andIsDeletedIn(Arrays.asList(0, 1));
		List<ActivityAttendRecordMpPO> mpList = activityAttendRecordMpDAO.selectByExample(example);
		if (Collections3.isEmpty(mpList)) {
			return new ArrayList<RefAttendActivityInputDTO>();
		} 
		
		// The IN query returns any combination of the two id lists, so pairs are matched on both
		// ids. Item (mp 1, activity A) must not take the price of row (mp 1, activity B) when both
		// activities were requested.
		for (RefAttendActivityInputDTO refActivity : mpActivityList) {
			for (ActivityAttendRecordMpPO mp : mpList) {
				if (mp.getMpId().equals(refActivity.getMpId()) && mp.getActivityAttendId().equals(refActivity.getActivityId())) {
					if (null != mp.getSettlementPrice() && mp.getSettlementPrice().compareTo(BigDecimal.ZERO) >= 0) {//只计算大于等于0的商品的结算价
						refActivity.setSettlementPrice(mp.getSettlementPrice());
						refActivity.setHasSettlePrice(true);
					}
					// The loop stops at the first row for the pair even when its price is null or
					// negative. A later row for the same pair is never consulted, and the item
					// keeps hasSettlePrice unset.
					break;
				}
			}
		}
			
		return mpActivityList;
	}
	
	/**
	 * Pages a company's attend activities newest first, with optional filters, and adds three
	 * product counts per activity: all products, products in status 1 and products in status 2.
	 */
	@Override
	public PagerResponseVO<ActivityApplyVO> queryApplyActivityList(
			PagerRequestVO<ActivityApplyRequestVO> pagerRequestVO) {
		PagerResponseVO<ActivityApplyVO> pagerResponseVO = new PagerResponseVO<ActivityApplyVO>();
		List<ActivityApplyVO> activityVos = new ArrayList<ActivityApplyVO>();
		Long companyId =SystemContext.getCompanyId();
		ActivityAttendPOExample example = new ActivityAttendPOExample();
		ActivityAttendPOExample.Criteria criteria = example.createCriteria();
		// The offset is (page - 1) × size, with pages numbered from 1. Page 3 at 20 per page
		// starts at row 40.
		example.setLimitClauseStart((long) ((pagerRequestVO.getCurrentPage() - 1)* pagerRequestVO.getItemsPerPage()));
		example.setLimitClauseCount((long) pagerRequestVO.getItemsPerPage());
		example.setOrderByClause(" create_time desc");
		criteria.andCompanyIdEqualTo(companyId);
		if (pagerRequestVO.getObj() != null) {
			ActivityApplyRequestVO request = (ActivityApplyRequestVO) pagerRequestVO.getObj();
			if (request.getActivityTitle() != null) {
				criteria.andActivityTitleLike("%"+request.getActivityTitle()+"%");
			}
			// A refType of -1 means no ref type filter.
			if (request.getRefType()!=null&&request.getRefType()!=-1) {
				criteria.andRefTypeEqualTo(request.getRefType());
			}
			if (request.getRefThemeId()!=null) {
				criteria.andRefThemeIdEqualTo(request.getRefThemeId());
			}
			if (request.getPromotionType()!=null) {
				criteria.andPromotionTypeEqualTo(request.getPromotionType());
			}
			if (request.getId() != null) {
				criteria.andIdEqualTo(request.getId());
			}
			// Status becomes a time condition against the current time. Status values other than
			// 0, 1 and 2 add no condition at all.
			if (request.getStatus() != null) {
				Date now = new Date();
				if(0 == request.getStatus()) {//未开始
					criteria.andStartTimeGreaterThan(now);
				} else if(1 == request.getStatus()) {//进行中
					criteria.andStartTimeLessThanOrEqualTo(now);
					criteria.andEndTimeGreaterThanOrEqualTo(now);
				} else if(2 == request.getStatus()) {//已结束
					criteria.andEndTimeLessThan(now);
				}
			}
			// The two bounds select activities whose period overlaps the requested range. With a
			// request from the 1st to the 10th, an activity running from the 8th to the 15th
			// matches, because it ends after the 1st and starts before the 10th.
			if (request.getStartTime()!=null) {
				criteria.andEndTimeGreaterThanOrEqualTo(request.getStartTime());
			}
			if (request.getEndTime()!=null) {
				criteria.andStartTimeLessThanOrEqualTo(request.getEndTime());
			}
			if (request.getCreateMerchantId() != null) {
				criteria.andCreateMerchantIdEqualTo(request.getCreateMerchantId());
			}
			if (request.getPromPlatform() != null) {
				criteria.andPromPlatformEqualTo(request.getPromPlatform());
			}
		}

		// The total comes from a separate count, and a count of 0 skips the select entirely.
		int count = activityAttendDAO.countByExample(example);
		pagerResponseVO.setTotal(count);
		if (count == 0) {
			pagerResponseVO.setListObj(activityVos);
			return pagerResponseVO;
		}
		List<ActivityAttendPO> attendList = activityAttendDAO.selectByExample(example);
		// If the page itself comes back empty, for example a page past the end, total is reset to
		// 0 even though the count was positive.
		if (com.calvatro.basics.utils.Collections3.isEmpty(attendList)) {
			pagerResponseVO.setTotal(0);
			pagerResponseVO.setListObj(activityVos);
			return pagerResponseVO;
		}
		List<Long> activityIds = com.calvatro.basics.utils.Collections3.extractToList(attendList, "id");
		// The params map is shared and mutated. The first call has no status key and yields
		// totals; status is then set to 1 and overwritten with 2. Moving a call would change which
		// counts each map holds.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("companyId", companyId);
		params.put("activityAttendIds", activityIds);
		Map<Long,Long> counts = this.getMpCountsByActivityIdAndStatus(params);
		
		params.put("status", 1);
		Map<Long,Long> awaitCounts = this.getMpCountsByActivityIdAndStatus(params);
		params.put("status", 2);
		Map<Long,Long> awaitFinCounts = this.getMpCountsByActivityIdAndStatus(params);
		
		for (ActivityAttendPO activityAttend : attendList) {
			ActivityApplyVO vo = new ActivityApplyVO();
			BeanUtils.copyProperties(activityAttend, vo);
			// Activities with no product rows are absent from the count maps and get 0.
			vo.setAwaitAuditNum(awaitCounts.get(activityAttend.getId())==null ? 0 : awaitCounts.get(activityAttend.getId()).intValue());
			vo.setAwaitFinaneAuditNum(awaitFinCounts.get(activityAttend.getId())==null ? 0 : awaitFinCounts.get(activityAttend.getId()).intValue());
			vo.setTotalNum(counts.get(activityAttend.getId())==null?0:counts.get(activityAttend.getId()).intValue());
			activityVos.add(vo);
		}
		pagerResponseVO.setListObj(activityVos);
		return pagerResponseVO;
	}

	/**
	 * @Description: 运营平台查询活动列表
	 * @param pagerRequestVO
	 * @return PagerResponseVO<ActivityApplyVO>
	 */
	@Override
	public PagerResponseVO<ActivityApplyVO> queryPlatformApplyActivityList(
			PagerRequestVO<ActivityApplyRequestVO> pagerRequestVO) {
		// Platform-side counterpart of queryApplyActivityList. It builds a parameter map for
		// custom DAO count and list queries instead of an example. The status value is passed
		// through as is rather than turned into time conditions here.
		PagerResponseVO<ActivityApplyVO> pagerResponseVO = new PagerResponseVO<ActivityApplyVO>();
		List<ActivityApplyVO> activityVos = new ArrayList<ActivityApplyVO>();
		Long companyId =SystemContext.getCompanyId();
		Map<String, Object> params = new HashMap<String, Object>();
		List<Long> merchantIds = null;
		params.put("companyId", companyId);
		if (pagerRequestVO.getObj() != null) {
			ActivityApplyRequestVO request = (ActivityApplyRequestVO) pagerRequestVO.getObj();

			//分页
			if(pagerRequestVO.getCurrentPage() != null && pagerRequestVO.getItemsPerPage() != null) {
				// When either page field is missing, the first 10 rows are requested. When the
				// request object itself is null, no start or count keys are set at all.
				params.put("start", (long) ((pagerRequestVO.getCurrentPage() - 1)* pagerRequestVO.getItemsPerPage()));
				params.put("count", pagerRequestVO.getItemsPerPage());
			} else {
				params.put("start", 0);
				params.put("count", 10);
			}

			if (request.getActivityTitle() != null) {
				params.put("title", request.getActivityTitle());
			}
			// As in queryApplyActivityList, -1 means all ref types.
			if (request.getRefType() != null && request.getRefType() != -1) {
				params.put("refType", request.getRefType());
			}
			if (request.getRefThemeId() != null) {
				params.put("refThemeId", request.getRefThemeId());
			}
			if (request.getPromotionType() != null) {
				params.put("promotionType", request.getPromotionType());
			}
			if (request.getId() != null) {
				params.put("id", request.getId());
			}
			// A status of -1 means no status filter.
			if (request.getStatus() != null && request.getStatus() != -1) {
				params.put("status", request.getStatus());
			}
			if (request.getStartTime() != null) {
				params.put("startTime",request.getStartTime());
			}
			if (request.getEndTime() != null) {
				params.put("endTime", request.getEndTime());
			}
			if (request.getPromPlatform() != null) {
				params.put("promPlatform", request.getPromPlatform());
			}
		}

		// Same count-then-list pattern as queryApplyActivityList: a zero count returns early, and
		// an empty page resets total to 0.
		int count = activityAttendDAO.getPlatformApplyActivityCount(params);
		pagerResponseVO.setTotal(count);
		if (count == 0) {
			pagerResponseVO.setListObj(activityVos);
			return pagerResponseVO;
		}
		List<ActivityAttendPO> attendList = activityAttendDAO.getPlatformApplyActivityList(params);
		if (com.calvatro.basics.utils.Collections3.isEmpty(attendList)) {
			pagerResponseVO.setTotal(0);
			pagerResponseVO.setListObj(activityVos);
			return pagerResponseVO;
		}
		List<Long> activityIds = com.calvatro.basics.utils.Collections3.extractToList(attendList, "id");
		// A fresh map is used for the counts so the filter keys above do not reach the count
		// query. The same three-call order applies: totals first, then status 1, then status 2.
		Map<String, Object> params2 = new HashMap<String, Object>();
		params2.put("companyId", companyId);
		params2.put("activityAttendIds", activityIds);
		params2.put("merchantIds",merchantIds);
		Map<Long,Long> counts = this.getMpCountsByActivityIdAndStatus(params2);

		params2.put("status", 1);
		Map<Long,Long> awaitCounts = this.getMpCountsByActivityIdAndStatus(params2);
		params2.put("status", 2);
		Map<Long,Long> awaitFinCounts = this.getMpCountsByActivityIdAndStatus(params2);

		for (ActivityAttendPO activityAttend : attendList) {
			ActivityApplyVO vo = new ActivityApplyVO();
			BeanUtils.copyProperties(activityAttend, vo);
			vo.setAwaitAuditNum(awaitCounts.get(activityAttend.getId())==null ? 0 : awaitCounts.get(activityAttend.getId()).intValue());
			vo.setAwaitFinaneAuditNum(awaitFinCounts.get(activityAttend.getId())==null ? 0 : awaitFinCounts.get(activityAttend.getId()).intValue());
			vo.setTotalNum(counts.get(activityAttend.getId())==null?0:counts.get(activityAttend.getId()).intValue());
			activityVos.add(vo);
		}
		pagerResponseVO.setListObj(activityVos);
		return pagerResponseVO;
	}
	
	/**
	 * 查询商品数量
	 * @param params
	 * @return
	 */
	private Map<Long, Long> getMpCountsByActivityIdAndStatus(Map<String, Object> params) {
		// Turns DAO rows of (id, count) into a map from attend id to product count. An empty or
		// null result gives an empty map, so callers read a missing key as 0. If the same id came
		// back twice, the later count would replace the earlier one.
		Map<Long,Long> resultMap = new HashMap<Long,Long>();
		List<ResultCountVo> countList = this.activityAttendRecordMpDAO.getMpCountsByActivityIdAndStatus(params);
		if (com.calvatro.basics.utils.Collections3.isNotEmpty(countList)) {
			for (ResultCountVo rmv : countList) {
				resultMap.put(rmv.getId(), rmv.getCount());
			}
		}
		return resultMap;
	}

	@Override
	public ActivityApplyRequestVO queryApplyActivityDetail(Long id) {
		ActivityAttendPO attend = activityAttendDAO.selectByPrimaryKey(id);
		ActivityApplyRequestVO vo = new ActivityApplyRequestVO();
		BeanUtils.copyProperties(attend, vo);
		// One request object serves all three lookups; only ruleType changes between them: 3 for
		// brands, 2 for categories and 1 for merchants.
		MktSelectionRequestVO queryBrandAndCategoryvo = new MktSelectionRequestVO();
		queryBrandAndCategoryvo.setRefType(4);
		queryBrandAndCategoryvo.setThemeRef(id);
		queryBrandAndCategoryvo.setRuleType(3);
		queryBrandAndCategoryvo.setCurrentPage(1);
		queryBrandAndCategoryvo.setItemsPerPage(1000);			//brand
		PagerResponseVO<MktSelectionResponseVO> brandResponse = mktUseRuleReadManage.querySelectedSelectionList(queryBrandAndCategoryvo);
		vo.setBrandList(brandResponse.getListObj());
		//category
		queryBrandAndCategoryvo.setRuleType(2);
		PagerResponseVO<MktSelectionResponseVO> categoryResponse = mktUseRuleReadManage.querySelectedSelectionList(queryBrandAndCategoryvo);
		vo.setCategoryList(categoryResponse.getListObj());
		//shopList
		queryBrandAndCategoryvo.setRuleType(1);
		PagerResponseVO<MktSelectionResponseVO> merchantResponse = mktUseRuleReadManage.querySelectedSelectionList(queryBrandAndCategoryvo);
		vo.setMerchantList(merchantResponse.getListObj());
		return vo;
	}

	
	/**
	 * Pages the merchant sign-up records of one activity, limited to records in status 1. It adds
	 * per-record counts of all products and of products in status 1 and 2, and fails with 050522
	 * when the activity id is missing.
	 */
	@Override
	public PagerResponseVO<ActivityAttendRecordVO> queryAttendRecordList(
			PagerRequestVO<ActivityApplyRequestVO> pagerRequestVO) {
		if (pagerRequestVO.getObj() == null || ((ActivityApplyRequestVO) pagerRequestVO.getObj()).getId() == null) {
			throw OdyExceptionFactory.businessException("050522");
		}
		ActivityApplyRequestVO requestVO = (ActivityApplyRequestVO) pagerRequestVO.getObj();
		
		PagerResponseVO<ActivityAttendRecordVO> pagerResponseVO = new PagerResponseVO<ActivityAttendRecordVO>();
		List<ActivityAttendRecordVO> attendVos = new ArrayList<ActivityAttendRecordVO>();
		Long companyId =SystemContext.getCompanyId();
		ActivityAttendRecordPOExample example = new ActivityAttendRecordPOExample();
		ActivityAttendRecordPOExample.Criteria criteria = example.createCriteria();
		criteria.andCompanyIdEqualTo(companyId).andActivityAttendIdEqualTo(requestVO.getId()).andStatusEqualTo(1);
		if (requestVO.getMerchantId() != null) {
			criteria.andMerchantIdEqualTo(requestVO.getMerchantId());
		}
		if (com.calvatro.basics.utils.Collections3.isNotEmpty(requestVO.getMerchantIds())) {
			criteria.andMerchantIdIn(requestVO.getMerchantIds());
		}
		// A blank or whitespace-only merchant name is ignored. Otherwise the untrimmed text goes
		// into the LIKE pattern.
		if (requestVO.getMerchantName() != null && !"".equals(requestVO.getMerchantName().trim())) {
			criteria.andMerchantNameLike("%"+requestVO.getMerchantName()+"%");
		}
		example.setLimitClauseStart((long) ((pagerRequestVO.getCurrentPage() - 1)* pagerRequestVO.getItemsPerPage()));
		example.setLimitClauseCount((long) pagerRequestVO.getItemsPerPage());
		example.setOrderByClause(" create_time desc");
		
		
		
		int count = activityAttendRecordDAO.countByExample(example);
		pagerResponseVO.setTotal(count);
		if (count == 0) {
			pagerResponseVO.setListObj(attendVos);
			return pagerResponseVO;
		}
		List<ActivityAttendRecordPO> attendRecordList = activityAttendRecordDAO.selectByExample(example);
		if (com.calvatro.basics.utils.Collections3.isEmpty(attendRecordList)) {
			pagerResponseVO.setTotal(0);
			pagerResponseVO.setListObj(attendVos);
			return pagerResponseVO;
		}
		List<Long> recordIds = com.calvatro.basics.utils.Collections3.extractToList(attendRecordList, "id");
		// Counts are limited to this activity and to the record ids on this page. The params map
		// is mutated in the same order as for activity counts: all, then status 1, then status 2.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("activityAttendId", ((ActivityApplyRequestVO)pagerRequestVO.getObj()).getId());
		params.put("companyId", companyId);
		params.put("recordIds", recordIds);
		Map<Long,Long> allMpCount =  this.getMpCountsByActivityAttendRecordIdAndStatus(params);
		params.put("status", 1);
		Map<Long,Long> waitAuditMpCount = this.getMpCountsByActivityAttendRecordIdAndStatus(params);
		params.put("status", 2);
		Map<Long,Long> waitFinAuditMpCount = this.getMpCountsByActivityAttendRecordIdAndStatus(params);
		for(ActivityAttendRecordPO record : attendRecordList) {
			ActivityAttendRecordVO vo = new ActivityAttendRecordVO();
			BeanUtils.copyProperties(record, vo);
			Long activityAttendRecordId = vo.getId();
			// Records with no product rows get 0 in each count.
			vo.setAllMpCount(allMpCount.get(activityAttendRecordId)==null?0:allMpCount.get(activityAttendRecordId));
			vo.setWaitAuditCount(waitAuditMpCount.get(activityAttendRecordId)==null?0:waitAuditMpCount.get(activityAttendRecordId));
			vo.setWaitFinAuditCount(waitFinAuditMpCount.get(activityAttendRecordId)==null?0:waitFinAuditMpCount.get(activityAttendRecordId));
			attendVos.add(vo);
		}
		pagerResponseVO.setListObj(attendVos);
		return pagerResponseVO;
	}

	/**
	 * 查询报名记录(商家)商品数量
	 * @param params
	 * @return
	 */
	private Map<Long, Long> getMpCountsByActivityAttendRecordIdAndStatus(Map<String, Object> params) {
		// Record-level counterpart of getMpCountsByActivityIdAndStatus: it maps sign-up record id
		// to product count, and a missing key means 0.
		Map<Long,Long> resultMap = new HashMap<Long,Long>();
		List<ResultCountVo> countList = this.activityAttendRecordMpDAO.getMpCountsByActivityAttendRecordIdAndStatus(params);
		if (com.calvatro.basics.utils.Collections3.isNotEmpty(countList)) {
			for (ResultCountVo rmv : countList) {
				resultMap.put(rmv.getId(), rmv.getCount());
			}
		}
		return resultMap;
	}

	
	@Override
	public ActivityApplyVO queryAttendDetail(Long id) {
		ActivityAttendPO attend = activityAttendDAO.selectByPrimaryKey(id);
		ActivityApplyVO vo = new ActivityApplyVO();
		BeanUtils.copyProperties(attend, vo);
		return vo;
	}

	@Override
	public ActivityAttendRecordVO queryAttendRecordDetail(Long id) {
		ActivityAttendRecordPO attendRecord = activityAttendRecordDAO.selectByPrimaryKey(id);
		ActivityAttendRecordVO vo = new ActivityAttendRecordVO();
		BeanUtils.copyProperties(attendRecord, vo);
		return vo;
	}

	@Override
	public PagerResponseVO<ActivityAttendRecordMpVO> queryAttendMpListByActivityAttendId(PagerRequestVO<ActivityAttendMpRequestVO> pagerRequestVO) {
		ActivityAttendMpRequestVO request = (ActivityAttendMpRequestVO)pagerRequestVO.getObj();
		if (request == null) {
			throw OdyExceptionFactory.businessException("050533");
		}
		if (request.getActivityAttendId() == null) {
			throw OdyExceptionFactory.businessException("050533");
		}
		Long activityAttendRecordId = request.getActivityAttendRecordId();
		Long activityAttendId = request.getActivityAttendId();
		List<Long> authMerchantIdList = functionFilter.getAuthMerchantIdsOrDefault();
		Long companyId = SystemContext.getCompanyId();
		ActivityAttendRecordPOExample example = new ActivityAttendRecordPOExample();
		ActivityAttendRecordPOExample.Criteria criteria = example.createCriteria();
		// If the user's merchants have any sign-up record for this activity, the first record's id
		// replaces the activityAttendRecordId from the request. Otherwise the request value,
		// possibly null, is used.
		criteria.andCompanyIdEqualTo(companyId).andActivityAttendIdEqualTo(activityAttendId).andMerchantIdIn(authMerchantIdList);
		List<ActivityAttendRecordPO> attendRecordList = activityAttendRecordDAO.selectByExample(example);
		if(attendRecordList != null && attendRecordList.size() > 0) {
			activityAttendRecordId = attendRecordList.get(0).getId();
		}
		PagerResponseVO<ActivityAttendRecordMpVO> pagerResponseVO = new PagerResponseVO<ActivityAttendRecordMpVO>();
		List<ActivityAttendRecordMpVO> attendMpVos = new ArrayList<ActivityAttendRecordMpVO>();
		ActivityAttendRecordMpPOExample exampleMp = new ActivityAttendRecordMpPOExample();
		ActivityAttendRecordMpPOExample.Criteria c = exampleMp.createCriteria().andCompanyIdEqualTo(companyId).andActivityAttendIdEqualTo(activityAttendId).andActivityAttendRecordIdEqualTo(activityAttendRecordId).andMerchantIdIn(authMerchantIdList).andTypeOfProductIn(ActivityApplyDict.TYPE_OF_PRODUCT_VIR);
		if (request.getMpCode() != null) {
			c.andMpCodeEqualTo(request.getMpCode());
		}
		if (request.getMpName() != null && !"".equals(request.getMpName().trim())) {
			c.andMpNameLike("%"+request.getMpName()+"%");
		}
		if (request.getStatus() != null) {
			//状态0和4一并查询
			if(request.getStatus() == 0 || request.getStatus() == 4) {
				c.andStatusIn(Arrays.asList(0, 4));
			} else {
				c.andStatusEqualTo(((ActivityAttendMpRequestVO)pagerRequestVO.getObj()).getStatus());
			}
		}
		exampleMp.setLimitClauseStart((long) ((pagerRequestVO.getCurrentPage() - 1) * pagerRequestVO.getItemsPerPage()));
		exampleMp.setLimitClauseCount((long) pagerRequestVO.getItemsPerPage());
		exampleMp.setOrderByClause(" create_time desc");

		int count = activityAttendRecordMpDAO.countByExample(exampleMp);
		pagerResponseVO.setTotal(count);
		if (count == 0) {
			pagerResponseVO.setListObj(attendMpVos);
			return pagerResponseVO;
		}
		
		List<ActivityAttendRecordMpPO> attendRecordMpListTemp = activityAttendRecordMpDAO.selectByExample(exampleMp);
		if (com.calvatro.basics.utils.Collections3.isEmpty(attendRecordMpListTemp)) {
			pagerResponseVO.setTotal(0);
			pagerResponseVO.setListObj(attendMpVos);
			return pagerResponseVO;
		}
		// Duplicate mpIds are dropped, keeping the first row; under create_time desc that is the
		// newest. De-duplication happens after paging, so a page can hold fewer rows than
		// itemsPerPage while total still counts the duplicates. Example: rows for mp 5, 5, 8
		// become 5 (newest) and 8.
		List<Long> tempList = new ArrayList<Long>();
		List<ActivityAttendRecordMpPO> attendRecordMpList = new ArrayList<ActivityAttendRecordMpPO>();
		for(ActivityAttendRecordMpPO temp : attendRecordMpListTemp){
			if(!tempList.contains(temp.getMpId())){
				attendRecordMpList.add(temp);
			}
			tempList.add(temp.getMpId());
		}
		List<Long> mpIds = com.calvatro.basics.utils.Collections3.extractToList(attendRecordMpList, "mpId");
		// The remote map is keyed by mpId. A null map becomes empty, so every row falls back to
		// its stored name and code.
		Map<Long,ActivityAttendRecordMpVO> maps = merchantProductRemoteService.getMpCodeMapByMpIds(mpIds);
		if (maps == null) {
			maps = new HashMap<Long,ActivityAttendRecordMpVO>();
		}
		if (com.calvatro.basics.utils.Collections3.isEmpty(attendRecordMpList)) {
			pagerResponseVO.setTotal(0);
			pagerResponseVO.setListObj(attendMpVos);
			return pagerResponseVO;
		}

		// Without live data, the stored name and code are used and isAvailable is forced to 0.
		// With live data, a live isAvailable of 0 is kept and any other value, including null, is
		// replaced by the stored one. Example: live 1 with stored 0 gives 0; live 0 with stored 1
		// gives 0.
		for(ActivityAttendRecordMpPO record : attendRecordMpList) {
			ActivityAttendRecordMpVO vo = maps.get(record.getMpId());
			if (vo == null) {
				vo = new ActivityAttendRecordMpVO();
				vo.setName(record.getMpName());
				vo.setCode(record.getMpCode());
				vo.setIsAvailable(0);
			} else if (vo.getIsAvailable() == null || vo.getIsAvailable() != 0) {
				vo.setIsAvailable(record.getIsAvailable());
			}
			vo.setStatus(record.getStatus());
			vo.setMpId(record.getMpId());
			vo.setSettlementPrice(record.getSettlementPrice());
			vo.setStartPrice(record.getStartPrice());
			vo.setEndPrice(record.getEndPrice());
			vo.setIndividualLimit(record.getIndividualLimit());
			vo.setTypeOfProduct(record.getTypeOfProduct());
			vo.setSeriesParentId(record.getSeriesParentId());
			vo.setRemark(record.getRemark());
			vo.setStockLimit(record.getStock());
			attendMpVos.add(vo);
		}
		pagerResponseVO.setListObj(attendMpVos);
		return pagerResponseVO;
	}
	
	@Override
	public PagerResponseVO<ActivityAttendRecordMpVO> queryAttendMpList(PagerRequestVO<ActivityAttendMpRequestVO> pagerRequestVO) {
		ActivityAttendMpRequestVO request = (ActivityAttendMpRequestVO)pagerRequestVO.getObj();
		if (request == null) {
			throw OdyExceptionFactory.businessException("050533");
		}
		if (request.getRefType() == null) {
			throw OdyExceptionFactory.businessException("050534");
		}
		if (request.getRefThemeId() == null) {
			throw OdyExceptionFactory.businessException("050535");
		}
		PagerResponseVO<ActivityAttendRecordMpVO> pagerResponseVO = new PagerResponseVO<ActivityAttendRecordMpVO>();
		List<ActivityAttendRecordMpVO> attendMpVos = new ArrayList<ActivityAttendRecordMpVO>();
		
		Long companyId =SystemContext.getCompanyId();
		ActivityAttendRecordMpPOExample example = new ActivityAttendRecordMpPOExample();
		ActivityAttendRecordMpPOExample.Criteria c = example.createCriteria().andCompanyIdEqualTo(companyId);
		if (request.getActivityAttendRecordId() != null) {
			c.andActivityAttendRecordIdEqualTo(request.getActivityAttendRecordId());
		}
		if (request.getActivityAttendId() != null) {
			c.andActivityAttendIdEqualTo(request.getActivityAttendId());
		}
		// Status rules: null or -2 adds no filter; 0 or 4 matches both; -3 excludes -1, 0 and 4;
		// any other value must match exactly.
		if (request.getStatus() != null && (request.getStatus() == 0 || request.getStatus() == 4)) {
			//状态0和4一并查询
			c.andStatusIn(Arrays.asList(0, 4));
		} else if (request.getStatus() != null && request.getStatus() != -3 && request.getStatus() != -2){
			c.andStatusEqualTo(((ActivityAttendMpRequestVO)pagerRequestVO.getObj()).getStatus());
		} else if (request.getStatus() != null && request.getStatus() == -3){
			// 排除状态-1、0、4
			c.andStatusNotEqualTo(-1);
			c.andStatusNotEqualTo(0);
			c.andStatusNotEqualTo(4);
		}
		if (StringUtils.isNotBlank(request.getMpCode())) {
			c.andMpCodeEqualTo(request.getMpCode());
		}
		if (StringUtils.isNotBlank(request.getMpName())) {
			c.andMpNameLike("%"+request.getMpName()+"%");
		}
		if (com.calvatro.basics.utils.Collections3.isNotEmpty(request.getMerchantIds())) {
			c.andMerchantIdIn(request.getMerchantIds());
		}
		if (request.getMerchantId() != null) {
			c.andMerchantIdEqualTo(request.getMerchantId());
		}
		if (StringUtils.isNotBlank(request.getMerchantName())) {
			c.andMerchantNameLike("%"+request.getMerchantName()+"%");
		}
		c.andTypeOfProductIn(ActivityApplyDict.TYPE_OF_PRODUCT_VIR);
		example.setLimitClauseStart((long) ((pagerRequestVO.getCurrentPage() - 1)* pagerRequestVO.getItemsPerPage()));
		example.setLimitClauseCount((long) pagerRequestVO.getItemsPerPage());
		// id desc breaks ties, so rows sharing a create_time keep the same order across pages.
		example.setOrderByClause(" create_time desc,id desc");
		
		
		int count = activityAttendRecordMpDAO.countByExample(example);
		pagerResponseVO.setTotal(count);
		if (count == 0) {
			pagerResponseVO.setListObj(attendMpVos);
			return pagerResponseVO;
		}
		List<ActivityAttendRecordMpPO> attendRecordMpListTemp = activityAttendRecordMpDAO.selectByExample(example);
		if (com.calvatro.basics.utils.Collections3.isEmpty(attendRecordMpListTemp)) {
			pagerResponseVO.setTotal(0);
			pagerResponseVO.setListObj(attendMpVos);
			return pagerResponseVO;
		}
		// Same de-duplication as in queryAttendMpListByActivityAttendId: the newest row per mpId
		// is kept, after paging.
		List<Long> tempList = new ArrayList<Long>();
		List<ActivityAttendRecordMpPO> attendRecordMpList = new ArrayList<ActivityAttendRecordMpPO>();
		for(ActivityAttendRecordMpPO temp : attendRecordMpListTemp){
			if(!tempList.contains(temp.getMpId())){
				attendRecordMpList.add(temp);
			}
			tempList.add(temp.getMpId());
		}
		List<Long> mpIds = com.calvatro.basics.utils.Collections3.extractToList(attendRecordMpList, "mpId");
		Map<Long,ActivityAttendRecordMpVO>  maps = merchantProductRemoteService.getMpCodeMapByMpIds(mpIds);
		if (maps == null) {
			maps = new HashMap<Long,ActivityAttendRecordMpVO>();
		}
		if (com.calvatro.basics.utils.Collections3.isEmpty(attendRecordMpList)) {
			pagerResponseVO.setTotal(0);
			pagerResponseVO.setListObj(attendMpVos);
			return pagerResponseVO;
		}
		//设置是否预警
		Map<Long, Integer> warnMap = new HashMap<Long, Integer>();
		List<Integer> checkPriceTypes = Arrays.asList(2, 3);
		List<Integer> checkPriceContentTypes = Arrays.asList(1, 2, 3, 9, 17);
		List<Integer> usePriceContentTypes =  Arrays.asList(1, 9);
		// Warnings are computed only for ref types 2 and 3, and for ref type 1 with content type
		// 1, 2, 3, 9 or 17. Otherwise warnMap stays empty and every warnStatus is null.
		if((checkPriceTypes.contains(request.getRefType())||(request.getRefType()==1&&checkPriceContentTypes.contains(request.getContentType())))){
			ActivityAttendRecordMpPOExample exam = new ActivityAttendRecordMpPOExample();
			ActivityAttendRecordMpPOExample.Criteria examCriteria = exam.createCriteria();
			// Children are type 2 rows whose seriesParentId is one of this page's parent mpIds,
			// narrowed to the same record and activity when those are given.
			examCriteria.andCompanyIdEqualTo(companyId).andSeriesParentIdIn(mpIds).andTypeOfProductEqualTo(2);
			if (request.getActivityAttendRecordId()!=null) {
				examCriteria.andActivityAttendRecordIdEqualTo(request.getActivityAttendRecordId());
			}
			if (request.getActivityAttendId()!=null) {
				examCriteria.andActivityAttendIdEqualTo(request.getActivityAttendId());
			}
			List<ActivityAttendRecordMpPO> attendRecordMpChildren = activityAttendRecordMpDAO.selectByExample(exam);
			if(attendRecordMpChildren != null && !attendRecordMpChildren.isEmpty()){
				List<Long> childrenIds = com.calvatro.basics.utils.Collections3.extractToList(attendRecordMpChildren, "mpId");
				Map<Long,ActivityAttendRecordMpVO> childMaps = new HashMap<Long, ActivityAttendRecordMpVO>();
				// Live child prices are fetched only for ref type 1 with a content type other than
				// 1; the content type 2 and 3 branches below read them. For other cases childMaps
				// stays empty but non-null, so comparison still runs.
				if (request.getRefType()==1&&request.getContentType()!=1) {
					childMaps = merchantProductRemoteService.getMpCodeMapByMpIds(childrenIds);
				}
				Map<Long,List<ActivityAttendRecordMpPO>> childMapList = com.calvatro.basics.utils.Collections3.partitionByProperty(attendRecordMpChildren, "seriesParentId");
				// This loop walks the page before de-duplication, so a parent mp that appears
				// twice is evaluated twice and the later pass sets its final flag. Every parent
				// starts at 0.
				for(ActivityAttendRecordMpPO parent : attendRecordMpListTemp){
					if(parent!=null&&parent.getMpId()!=null){
						warnMap.put(parent.getMpId(), 0);
						if(childMapList!=null&&childMapList.containsKey(parent.getMpId())){
							List<ActivityAttendRecordMpPO> childList = childMapList.get(parent.getMpId());
							// A parent without live product data is never compared, so it keeps
							// flag 0 even when its children differ.
							ActivityAttendRecordMpVO parentVO = maps.get(parent.getMpId());
							// parentPromPrice is declared outside the child loop. For content
							// types 2 and 3, the null checks compute it on the first child and
							// reuse it for the rest.
							BigDecimal parentPromPrice = null;
							for(ActivityAttendRecordMpPO child : childList){
								if(parentVO!=null&&childMaps!=null){
									ActivityAttendRecordMpVO childVO = childMaps.get(child.getMpId());
									BigDecimal childPromPrice = null;
									// The compared price depends on the type. Ref type 3 uses
									// endPrice and ref type 2 uses contentValue. For ref type 1,
									// content type 17 uses presellTotalPrice, types 1 and 9 use
									// contentValue, and types 2 and 3 derive a price from the live
									// merchant product price.
									if (request.getRefType() == 3) {
										parentPromPrice = parent.getEndPrice();
										childPromPrice = child.getEndPrice();
									} else if (request.getRefType() == 2) {
										if(parent.getContentValue()!=null){
											parentPromPrice = new BigDecimal(parent.getContentValue().intValue());
										}
										if(child.getContentValue()!=null){
											childPromPrice = new BigDecimal(child.getContentValue().intValue());
										}
									} else if (request.getRefType() == 1) {
										if (request.getContentType() == 17) {
											parentPromPrice = parent.getPresellTotalPrice();
											childPromPrice = child.getPresellTotalPrice();
										} else if (usePriceContentTypes.contains(request.getContentType())) {
											if(parent.getContentValue()!=null){
												parentPromPrice = new BigDecimal(parent.getContentValue().intValue());
											}
											if(child.getContentValue()!=null){
												childPromPrice = new BigDecimal(child.getContentValue().intValue());
											}
										} else if (request.getContentType() == 2) {
											if(parentPromPrice==null&&parent.getContentValue()!=null){
												// Example for content type 2: a live price of 100
												// with contentValue 85 gives 8500. A child at price
												// 100 with contentValue 80 gives 8000, so the pair
												// differs and the parent is flagged.
												parentPromPrice = parentVO.getMerchantProductPrice().multiply(new BigDecimal(parent.getContentValue().intValue()));
											}
											if(childVO!=null&&childVO.getMerchantProductPrice()!=null&&child.getContentValue()!=null){
												childPromPrice = childVO.getMerchantProductPrice().multiply(new BigDecimal(child.getContentValue().intValue()));
											}
										} else if (request.getContentType() == 3) {
											if(parentPromPrice==null&&parent.getContentValue()!=null){
												// Example for content type 3: a live price of 100
												// minus contentValue 20 gives 80, compared with the
												// child's price minus its own contentValue.
												parentPromPrice = parentVO.getMerchantProductPrice().subtract(new BigDecimal(parent.getContentValue().intValue()));
											}
											if(childVO!=null&&childVO.getMerchantProductPrice()!=null&&child.getContentValue()!=null){
												childPromPrice = childVO.getMerchantProductPrice().subtract(new BigDecimal(child.getContentValue().intValue()));
											}
										} 
									} 
									// A pair counts as different when exactly one side is null, or
									// both are set and unequal; both null gives no warning.
									// BigDecimal.equals also compares scale, so 8.0 and 8.00 count
									// as different. The first differing child flags the parent and
									// ends its loop.
									if((parentPromPrice!=null||childPromPrice!=null)&&(parentPromPrice==null||childPromPrice==null||!parentPromPrice.equals(childPromPrice))){
										warnMap.put(parent.getMpId(), 1);
										break;
									}
								}
							}
						}
					}
				}
			}
		}
		List<Integer> contentTypes =  Arrays.asList(1, 3, 9);
		//补充基本信息
		for(ActivityAttendRecordMpPO record : attendRecordMpList) {
			// Same merge rule as in queryAttendMpListByActivityAttendId: live data is used when
			// present, and its isAvailable of 0 is kept.
			ActivityAttendRecordMpVO vo = maps.get(record.getMpId());
			if (vo == null) {
				vo = new ActivityAttendRecordMpVO();
				vo.setName(record.getMpName());
				vo.setCode(record.getMpCode());
				vo.setIsAvailable(0);
				vo.setCode(record.getMpCode());
				vo.setName(record.getMpName());
			} else if (vo.getIsAvailable() == null || vo.getIsAvailable() != 0) {
				vo.setIsAvailable(record.getIsAvailable());
			}
			vo.setMerchantId(record.getMerchantId());
			vo.setMerchantName(record.getMerchantName());
			vo.setStatus(record.getStatus());
			vo.setMpId(record.getMpId());
			vo.setProductId(record.getProductId());
			vo.setCategoryId(record.getCategoryId());
			vo.setCategoryName(record.getCategoryName());
			vo.setStartPrice(record.getStartPrice());
			vo.setEndPrice(record.getEndPrice());
			vo.setSettlementPrice(record.getSettlementPrice());
			vo.setIndividualLimit(record.getIndividualLimit());
			vo.setPresellTotalPrice(record.getPresellTotalPrice());
			vo.setPresellDownPrice(record.getPresellDownPrice());
			vo.setPresellOffsetPrice(record.getPresellOffsetPrice());
			vo.setBookNum(record.getBookNum());
			vo.setChannelIndividualLimit(record.getChannelIndividualLimit());
			vo.setChannelMerchantLimit(record.getChannelMerchantLimit());
			vo.setTypeOfProduct(record.getTypeOfProduct());
			vo.setSeriesParentId(record.getSeriesParentId());
			vo.setRemark(record.getRemark());
			// warnStatus is null for any mpId that never entered warnMap.
			vo.setWarnStatus(warnMap.get(record.getMpId()));
			vo.setActivityAttendRecordId(record.getActivityAttendRecordId());
			// contentValue is converted for display. Ref type 1 with content type 2 divides by 10
			// to one decimal (85 becomes 8.5). Ref type 1 with content type 1, 3 or 9, and ref
			// type 2, divide by 100 to two decimals (1250 becomes 12.50). Other combinations leave
			// the VO's contentValue as it was.
			if (record.getContentValue()!=null) {
				if (request.getRefType() == 1) {
					if (request.getContentType()==2) {
						vo.setContentValue(new BigDecimal(record.getContentValue().intValue()*1.0/10).setScale(1, BigDecimal.ROUND_HALF_UP));
					} else if(contentTypes.contains(request.getContentType())){
						vo.setContentValue(new BigDecimal(record.getContentValue().intValue()*1.0/100).setScale(2, BigDecimal.ROUND_HALF_UP));
					}
				} else if (request.getRefType() == 2) {
					vo.setContentValue(new BigDecimal(record.getContentValue().intValue()*1.0/100).setScale(2, BigDecimal.ROUND_HALF_UP));
				}
			}
			vo.setStockLimit(record.getStock());
			
			
			attendMpVos.add(vo);
		}
		pagerResponseVO.setListObj(attendMpVos);
		return pagerResponseVO;
	}

	@Override
	public List<ActivityApplyVO> queryActivityAttendByIdList(List<Long> activityIds,Long companyId, boolean fromCache) {
		List<ActivityApplyVO> activityVos = new ArrayList<ActivityApplyVO>();
		ActivityAttendPOExample example = new ActivityAttendPOExample();
		ActivityAttendPOExample.Criteria criteria = example.createCriteria();
		example.setOrderByClause(" create_time desc");
		criteria.andCompanyIdEqualTo(companyId);
		// A null or empty id list adds no id filter, so every running or upcoming activity of the
		// company is returned.
		if (activityIds != null && activityIds.size() > 0) {
			criteria.andIdIn(activityIds);
		}
		//只查未结束的活动
		criteria.andEndTimeGreaterThan(new Date());

		List<ActivityAttendPO> attendList = activityAttendDAO.selectByExample(example);
		if(attendList == null) {
			return null;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("companyId", companyId);
		// Counts are queried with the caller's id list, not with the ids left after the end-time
		// filter. Only entries for returned activities are read.
		params.put("activityAttendIds", activityIds);
		Map<Long,Long> counts = this.getMpCountsByActivityIdAndStatus(params);
		
		params.put("status", 1);
		Map<Long,Long> awaitCounts = this.getMpCountsByActivityIdAndStatus(params);
		params.put("status", 2);
		Map<Long,Long> awaitFinCounts = this.getMpCountsByActivityIdAndStatus(params);
		
		for (ActivityAttendPO activityAttend : attendList) {
			ActivityApplyVO vo = new ActivityApplyVO();
			BeanUtils.copyProperties(activityAttend, vo);
			vo.setAwaitAuditNum(awaitCounts.get(activityAttend.getId())==null ? 0 : awaitCounts.get(activityAttend.getId()).intValue());
			vo.setAwaitFinaneAuditNum(awaitFinCounts.get(activityAttend.getId())==null ? 0 : awaitFinCounts.get(activityAttend.getId()).intValue());
			vo.setTotalNum(counts.get(activityAttend.getId())==null?0:counts.get(activityAttend.getId()).intValue());
			activityVos.add(vo);
		}
		return activityVos;
	}

	@Override
	public List<ActivityApplyVO> queryActivityAttend(List<Long> themeIds,Long companyId, boolean fromCache) {
		List<ActivityApplyVO> activityVos = new ArrayList<ActivityApplyVO>();
		ActivityAttendPOExample example = new ActivityAttendPOExample();
		ActivityAttendPOExample.Criteria criteria = example.createCriteria();
		example.setOrderByClause(" create_time desc");
		criteria.andCompanyIdEqualTo(companyId);
		// A null or empty theme list adds no theme filter, returning all of the company's
		// activities.
		if (themeIds != null && themeIds.size() > 0) {
			criteria.andRefThemeIdIn(themeIds);
		}
		List<ActivityAttendPO> attendList = activityAttendDAO.selectByExample(example);
		if(attendList == null) {
			return null;
		}
		List<Long> activityIds = com.calvatro.basics.utils.Collections3.extractToList(attendList, "id");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("companyId", companyId);
		params.put("activityAttendIds", activityIds);
		Map<Long,Long> counts = this.getMpCountsByActivityIdAndStatus(params);
		
		params.put("status", 1);
		Map<Long,Long> awaitCounts = this.getMpCountsByActivityIdAndStatus(params);
		params.put("status", 2);
		Map<Long,Long> awaitFinCounts = this.getMpCountsByActivityIdAndStatus(params);
		
		for (ActivityAttendPO activityAttend : attendList) {
			ActivityApplyVO vo = new ActivityApplyVO();
			BeanUtils.copyProperties(activityAttend, vo);
			vo.setAwaitAuditNum(awaitCounts.get(activityAttend.getId())==null ? 0 : awaitCounts.get(activityAttend.getId()).intValue());
			vo.setAwaitFinaneAuditNum(awaitFinCounts.get(activityAttend.getId())==null ? 0 : awaitFinCounts.get(activityAttend.getId()).intValue());
			vo.setTotalNum(counts.get(activityAttend.getId())==null?0:counts.get(activityAttend.getId()).intValue());
			activityVos.add(vo);
		}
		return activityVos;
	}

	@Override
	public List<ActivityAttendRecordMpVO> queryActivityRecordMpList(List<Long> attendIds) {
		return this.queryActivityRecordMpList(attendIds, (Integer)null);
	}

	@Override
	public List<ActivityAttendRecordMpVO> queryActivityRecordMpList(List<Long> attendIds, Integer status) {
		if (com.calvatro.basics.utils.Collections3.isEmpty(attendIds)) {
			throw OdyExceptionFactory.businessException("050058");
		}
		Long companyId = SystemContext.getCompanyId();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("companyId", companyId);
		params.put("attendIds", attendIds);
		params.put("status", status);
		List<ActivityAttendRecordMpVO> attendRecordMpList = activityAttendRecordMpDAO.selectMpsByRecordIds(params);
		if (com.calvatro.basics.utils.Collections3.isEmpty(attendRecordMpList)) {
			return new ArrayList<ActivityAttendRecordMpVO>();
		}
		List<Long> mpIds = com.calvatro.basics.utils.Collections3.extractToList(attendRecordMpList, "mpId");
		Map<Long,ActivityAttendRecordMpVO> maps = merchantProductRemoteService.getMpCodeMapByMpIds(mpIds);
		for(ActivityAttendRecordMpVO record : attendRecordMpList) {
			if (maps.get(record.getMpId()) != null) {
				ActivityAttendRecordMpVO vo = maps.get(record.getMpId());
				record.setCode(vo.getCode());
				record.setName(vo.getName());
				record.setBrand(vo.getBrand());
				record.setCategroy(vo.getCategroy());
				if (record.getStockLimit() == null) {
					record.setStockLimit(vo.getStock());
				}
			}
		}
		return attendRecordMpList;
	}

	@Override
	public List<ActivityAttendRecordMpVO> queryActivityRecordMpList(List<Long> attendIds,ActivityApplyExportVO exportVO) {
		if (com.calvatro.basics.utils.Collections3.isEmpty(attendIds)) {
			throw OdyExceptionFactory.businessException("050058");
		}
		Long companyId = SystemContext.getCompanyId();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("companyId", companyId);
		params.put("attendIds", attendIds);
		// A null status leaves the list empty; 0 or 4 selects both; any other value selects just
		// itself. The list is always put into params.
		List<Integer> statusList=new ArrayList<Integer>();
		Integer status=exportVO.getStatus();
		if(status!=null){
			if(0==status||4==status){
				statusList= Arrays.asList(0, 4);
			}else{
				statusList= Collections.singletonList(status);
			}
		}
		params.put("statusList", statusList);
		List<ActivityAttendRecordMpVO> attendRecordMpList = activityAttendRecordMpDAO.selectMpsByRecordIds(params);
		if (com.calvatro.basics.utils.Collections3.isEmpty(attendRecordMpList)) {
			return new ArrayList<ActivityAttendRecordMpVO>();
		}
		List<Long> mpIds = com.calvatro.basics.utils.Collections3.extractToList(attendRecordMpList, "mpId");
		Map<Long,ActivityAttendRecordMpVO> maps = merchantProductRemoteService.getMpCodeMapByMpIds(mpIds);
		if (maps == null) {
			maps = new HashMap<Long,ActivityAttendRecordMpVO>();
		}
		List<ActivityAttendRecordMpVO> newList = new ArrayList<ActivityAttendRecordMpVO>(attendRecordMpList.size());
		if (com.calvatro.basics.utils.Collections3.isEmpty(attendRecordMpList)) {
			return newList;
		}

		Integer refType = exportVO.getRefType();
		Integer contentType=exportVO.getPromotionMethod();
		List<Integer> contentTypes =  Arrays.asList(1, 3, 9);
		//补充基本信息
		for(ActivityAttendRecordMpVO record : attendRecordMpList) {
			ActivityAttendRecordMpVO vo = maps.get(record.getMpId());
			// Without live data, the stored row itself becomes the output object with isAvailable
			// 0. With live data, the live object is used and the stored fields are copied onto it,
			// under the same availability rule as the paged lists.
			if (vo == null) {
				vo = record;
				vo.setIsAvailable(0);
			} else if (vo.getIsAvailable() == null || vo.getIsAvailable() != 0) {
				vo.setIsAvailable(record.getIsAvailable());
			}
			vo.setRecordId(record.getRecordId());
			vo.setStatus(record.getStatus());
			vo.setMpId(record.getMpId());
			vo.setMerchantId(record.getMerchantId());
			vo.setStartPrice(record.getStartPrice());
			vo.setEndPrice(record.getEndPrice());
			vo.setSettlementPrice(record.getSettlementPrice());
			vo.setIndividualLimit(record.getIndividualLimit());
			vo.setPresellTotalPrice(record.getPresellTotalPrice());
			vo.setPresellDownPrice(record.getPresellDownPrice());
			vo.setPresellOffsetPrice(record.getPresellOffsetPrice());
			vo.setBookNum(record.getBookNum());
			vo.setActivityAttendId(record.getActivityAttendId());
			vo.setActivityTitle(record.getActivityTitle());
			vo.setAttendTime(record.getAttendTime());
			vo.setMobile(record.getMobile());
			// Here contentValue is already a BigDecimal and is rounded before dividing. Ref type 1
			// with method 2 turns 85 into 85.0 and then 8.5. Methods 1, 3 or 9, and ref type 2,
			// turn 1250 into 1250.00 and then 12.50. Division by 10 or 100 always terminates, so
			// divide without a rounding mode cannot throw. Ref type 2 converts even when the
			// method is null.
			if (record.getContentValue()!=null&&refType!=null) {
				if (contentType!=null&&refType == 1) {
					if (contentType==2) {
						vo.setContentValue(record.getContentValue().setScale(1, BigDecimal.ROUND_HALF_UP).divide(new BigDecimal(10)));
					} else if(contentTypes.contains(contentType)){
						vo.setContentValue(record.getContentValue().setScale(2, BigDecimal.ROUND_HALF_UP).divide(new BigDecimal(100)));
					}
				} else if (refType == 2) {
					vo.setContentValue(record.getContentValue().setScale(2, BigDecimal.ROUND_HALF_UP).divide(new BigDecimal(100)));
				}
			}
			// stockLimit always takes the stored stock here, unlike the single-status overload,
			// which keeps a non-null stored value and otherwise uses the live stock.
			vo.setStockLimit(record.getStock());
			newList.add(vo);
		}

		return newList;
	}

	@Override
	public List<Long> queryActivityRecordIdsByAcyivityId(Long activityId) {
		Long companyId = SystemContext.getCompanyId();
		ActivityAttendRecordPOExample example = new ActivityAttendRecordPOExample();
		example.createCriteria().andCompanyIdEqualTo(companyId).andActivityAttendIdEqualTo(activityId)
		   .andStatusEqualTo(1);
		List<ActivityAttendRecordPO> record = activityAttendRecordDAO.selectByExample(example);
		if (com.calvatro.basics.utils.Collections3.isEmpty(record)) {
			return new ArrayList<Long>();
		}
		return com.calvatro.basics.utils.Collections3.extractToList(record, "id");
	}

	@Override
	public List<ActivityAttendPO> queryActivityAttendList(List<Long> refThemeIds, Integer refType) {
		List<ActivityAttendPO> activityList  = null;
		Long companyId = SystemContext.getCompanyId();
		ActivityAttendPOExample example = new ActivityAttendPOExample();
		example.createCriteria().andCompanyIdEqualTo(companyId).andRefTypeEqualTo(refType).andRefThemeIdIn(refThemeIds);
		activityList = activityAttendDAO.selectByExample(example);
		return activityList;
	}
	
	@Override
	public List<ActivityAttendPO> queryListByNotIds(List<Long> ids) {
		List<ActivityAttendPO> activityList  = null;
		Long companyId = SystemContext.getCompanyId();
		ActivityAttendPOExample example = new ActivityAttendPOExample();
		ActivityAttendPOExample.Criteria c = example.createCriteria().andCompanyIdEqualTo(companyId);
		if (com.calvatro.basics.utils.Collections3.isNotEmpty(ids)) {
			c.andIdNotIn(ids);
		}
		activityList = activityAttendDAO.selectByExample(example);
		return activityList;
	}
	
	@Override
	public CommissionRuleDetail queryCommissionRule(CommissionRuleDetail commission) {

		InputDTO<DimensionDTO> inputDTO = new InputDTO<DimensionDTO>();
		DimensionDTO dto = new DimensionDTO();
		dto.setCommissionType(CommissionDimensionEnum.Promotion.getNumber());
		List<String> refIds = commission.getRefIds();
		Long refThemeId = commission.getRefThemeId();
		if (com.calvatro.basics.utils.Collections3.isEmpty(refIds)) {
			throw OdyExceptionFactory.businessException("050536");
		}
		if (null == refThemeId) {
			throw OdyExceptionFactory.businessException("050537");
		}
		//促销类型
		PromotionViewPO viewPo = promotionViewReadManage.queryPromotionViewById(refThemeId, null);
		if (viewPo == null) {
			throw OdyExceptionFactory.businessException("050529");
		}
		Integer frontPromotionType = viewPo.getFrontPromotionType();
		if (null == frontPromotionType) {
			throw OdyExceptionFactory.businessException("050538");
		}
		List<String> newRefIds = new ArrayList<String>();
		for (String string : refIds) {
			StringBuilder s = new StringBuilder(string);
			s.insert(0, frontPromotionType + ";");
			newRefIds.add(s.toString());
		}


		dto.setActivityType(frontPromotionType.toString());
		dto.setReferIds(newRefIds);
		inputDTO.setData(dto);

		return null;
	}

	/**
	 * @description: 查询佣金规则值
	 * @param recordList
	 * @param refThemeId
	 * @param frontPromotionType
	 * @return DimensionLayerDTO
	 */
	@Override
	public DimensionLayerDTO queryCommissionRuleList(List<ActivityAttendRecordMpVO> recordList, Long refThemeId, Integer frontPromotionType) {
		// Missing inputs are logged as a warning and return null instead of throwing.
		if (recordList == null || recordList.isEmpty() || refThemeId == null || frontPromotionType == null) {
			LogUtils.getLogger(ActivityApplyReadManageImpl.class).warn("参数不足，无法查询分佣参数, recordList={}", JSON.toJSONString(recordList));
			return null;
		}
		List<String> refIds = new ArrayList<>();
		for (ActivityAttendRecordMpVO recordVO : recordList) {
			// Items missing an activityAttendId or mpId are skipped, even though only mpId goes
			// into the key.
			if (recordVO == null || recordVO.getActivityAttendId() == null || recordVO.getMpId() == null) {
				continue;
			}
			//refIds 格式为 促销类型;活动主题id;商品id
			refIds.add(frontPromotionType + ";" + refThemeId + ";" +recordVO.getMpId());
		}
		// Every key shares the same type and theme and differs only by mp. For example, type 5,
		// theme 100 and mp 2001 give "5;100;2001". If every item was skipped, an empty list is
		// sent.
		return commissionRuleRemoteService.queryCommissionRule(refIds);
	}
	
	@Override
	public List<ActivityAttendRecordMpPO> queryActivityAttendRecordMpList(ActivityApplyExportVO exportVO) {
		ActivityAttendRecordMpPOExample example = new ActivityAttendRecordMpPOExample();
		ActivityAttendRecordMpPOExample.Criteria c = example.createCriteria().andCompanyIdEqualTo(exportVO.getCompanyId()).andActivityAttendIdEqualTo(exportVO.getActivityAttendId());
		if (exportVO.getActivityAttendRecordId() != null) {
			c.andActivityAttendRecordIdEqualTo(exportVO.getActivityAttendRecordId());
		}
		if (exportVO.getMpIds() != null && !exportVO.getMpIds().isEmpty()) {
			c.andMpIdIn(exportVO.getMpIds());
		}
		List<ActivityAttendRecordMpPO> list = activityAttendRecordMpDAO.selectByExample(example);
		return list;
	}
	
	@Override
	public ActivityAttendPO selectByPrimaryKey(Long id){
		return activityAttendDAO.selectByPrimaryKey(id);
	}

	@Override
	public List<PromotionScopeRecordPO> getScopeByPromotionAndMpIds(Long promotionId, List<Long> mpIds) {
		// Without a promotion id or mp ids, an empty list is returned without querying. Otherwise
		// only scope rows with isMutex 0 are returned.
		if (promotionId == null || com.calvatro.basics.utils.Collections3.isEmpty(mpIds)) {
			return new ArrayList<PromotionScopeRecordPO>();
		}
		PromotionScopeRecordPOExample example = new PromotionScopeRecordPOExample();
		example.createCriteria().andPromotionIdEqualTo(promotionId).andMpIdIn(mpIds).andIsMutexEqualTo(0);
		return promotionScopeRecordDAO.selectByExample(example);
	}

	@Override
	public List<ActivityAttendRecordMpVO> getChildMpSelectedList(ActivityAttendRecordMpVO mpVo) {
		List<ActivityAttendRecordMpVO> result = new ArrayList<ActivityAttendRecordMpVO>();
		if (mpVo == null) {
			throw OdyExceptionFactory.businessException("050058");
		}
		if (mpVo.getRecordId() == null) {
			throw OdyExceptionFactory.businessException("050522");
		}
		if (mpVo.getMpId() == null) {
			throw OdyExceptionFactory.businessException("050540");
		}
		ActivityAttendRecordMpPOExample exampleMp = new ActivityAttendRecordMpPOExample();
		exampleMp.createCriteria().andSeriesParentIdEqualTo(mpVo.getMpId()).andActivityAttendIdEqualTo(mpVo.getRecordId()).andTypeOfProductEqualTo(2);
		List<ActivityAttendRecordMpPO> attendRecordMpListTemp = activityAttendRecordMpDAO.selectByExample(exampleMp);
		if (com.calvatro.basics.utils.Collections3.isEmpty(attendRecordMpListTemp)) {
			return result;
		}
		List<Long> tempList = new ArrayList<Long>();
		List<ActivityAttendRecordMpPO> attendRecordMpList = new ArrayList<ActivityAttendRecordMpPO>();
		for(ActivityAttendRecordMpPO temp : attendRecordMpListTemp){
			if(!tempList.contains(temp.getMpId())){
				attendRecordMpList.add(temp);
			}
			tempList.add(temp.getMpId());
		}
		List<Long> mpIds = com.calvatro.basics.utils.Collections3.extractToList(attendRecordMpList, "mpId");
		Map<Long,ActivityAttendRecordMpVO>  maps = merchantProductRemoteService.getMpCodeMapByMpIds(mpIds);
		// If the live lookup returns nothing for all children, no children are returned even
		// though stored rows exist.
		if (com.calvatro.basics.utils.Collections3.isEmpty(maps)) {
			return result;
		}
		List<Integer> contentTypes =  Arrays.asList(1, 3, 9);
		//补充基本信息
		for(ActivityAttendRecordMpPO record : attendRecordMpList) {
			ActivityAttendRecordMpVO vo = maps.get(record.getMpId());
			if (vo == null) {
				vo = new ActivityAttendRecordMpVO();
				vo.setName(record.getMpName());
				vo.setCode(record.getMpCode());
				vo.setIsAvailable(0);
			} else if (vo.getIsAvailable() == null || vo.getIsAvailable() != 0) {
				vo.setIsAvailable(record.getIsAvailable());
			}
			vo.setStatus(record.getStatus());
			vo.setMpId(record.getMpId());
			vo.setSettlementPrice(record.getSettlementPrice());
			vo.setStartPrice(record.getStartPrice());
			vo.setEndPrice(record.getEndPrice());
			vo.setMerchantId(record.getMerchantId());
			vo.setMerchantName(record.getMerchantName());
			// Same display conversion as queryAttendMpList, driven by mpVo's ref and content type:
			// divide by 10 to one decimal, or by 100 to two decimals.
			if (record.getContentValue()!=null&&mpVo.getRefType() != null) {
				if (mpVo.getRefType() == 1) {
					if (mpVo.getContentType() == 2) {
						vo.setContentValue(new BigDecimal(record.getContentValue().intValue()*1.0/10).setScale(1, BigDecimal.ROUND_HALF_UP));
					} else if(contentTypes.contains(mpVo.getContentType())){
						vo.setContentValue(new BigDecimal(record.getContentValue().intValue()*1.0/100).setScale(2, BigDecimal.ROUND_HALF_UP));
					}
				} else if (mpVo.getRefType() == 2) {
					vo.setContentValue(new BigDecimal(record.getContentValue().intValue()*1.0/100).setScale(2, BigDecimal.ROUND_HALF_UP));
				}
			}
			vo.setPresellTotalPrice(record.getPresellTotalPrice());
			vo.setPresellDownPrice(record.getPresellDownPrice());
			vo.setPresellOffsetPrice(record.getPresellOffsetPrice());
			vo.setBookNum(record.getBookNum());
			vo.setIndividualLimit(record.getIndividualLimit());
			vo.setStockLimit(record.getStock());
			// Forced to 2 because the query selected only type 2 rows, and live data may carry
			// another value.
			vo.setTypeOfProduct(2);
			result.add(vo);
		}
		return result;
	}

	@Override
	public PagerResponseVO<ActivityAttendMutextMpVO> queryMutexListByActivity(PagerRequestVO<ActivityAttendMpAuditRequestVO> pagerRequestVO) {
		ActivityAttendMpAuditRequestVO obj = pagerRequestVO.getObj();
		if (obj == null) {
			throw OdyExceptionFactory.businessException("050541");
		}
		List<ActivityAttendRecordMpVO> mpDetailList = obj.getMpDetailList();
		if (com.calvatro.basics.utils.Collections3.isEmpty(mpDetailList)) {
			throw OdyExceptionFactory.businessException("050542");
		}
		if (obj.getPromotionId() == null) {
			throw OdyExceptionFactory.businessException("050543");
		}
		//商品
		PagerRequestVO<SearchProductVO> req = new PagerRequestVO<SearchProductVO>();
		req.setCurrentPage(pagerRequestVO.getCurrentPage());
		req.setItemsPerPage(pagerRequestVO.getItemsPerPage());
		Long attendId = obj.getActivityAttendId();
		SearchProductVO vo = new SearchProductVO();
		vo.setPromotionId(obj.getPromotionId());
		vo.setMpIds(com.calvatro.basics.utils.Collections3.extractToList(mpDetailList, "mpId"));
		Long activityAttendRecordId = obj.getActivityAttendRecordId();
		// An explicit record id takes precedence. Otherwise every sign-up record of the activity
		// is used, and an activity with no records fails with 050544.
		if (activityAttendRecordId != null) {
			vo.getActivityAttendRecordIds().add(activityAttendRecordId);
		} else if (attendId != null) {
			ActivityAttendRecordPOExample example = new ActivityAttendRecordPOExample();
			example.createCriteria().andActivityAttendIdEqualTo(attendId).andCompanyIdEqualTo(SystemContext.getCompanyId());
			List<ActivityAttendRecordPO> activityAttendRecordPoList = activityAttendRecordDAO.selectByExample(example);
			if (com.calvatro.basics.utils.Collections3.isEmpty(activityAttendRecordPoList)) {
				throw OdyExceptionFactory.businessException("050544");
			}
			vo.setActivityAttendRecordIds(com.calvatro.basics.utils.Collections3.extractToList(activityAttendRecordPoList, "id"));
		}
		req.setObj(vo);
		PagerResponseVO<PromotionMutexMpVO> pagerResponseVO = promotionActivityReadManage.queryMutexList(req, SystemContext.getCompanyId());
		PagerResponseVO<ActivityAttendMutextMpVO> response = new PagerResponseVO<ActivityAttendMutextMpVO>();
		List<ActivityAttendMutextMpVO> voList = new ArrayList<ActivityAttendMutextMpVO>();
		List<PromotionMutexMpVO> res = pagerResponseVO.getListObj();
		if (com.calvatro.basics.utils.Collections3.isNotEmpty(res)) {
			Map<Long, ActivityAttendRecordMpPO> activityAttendRecordMpPoMap = null;
			// Stored names and codes are filled only when an attend id was given. They are looked
			// up by the mutex entries' mpIds within that activity.
			if (attendId != null) {
				List<Long> mutexMpIds = com.calvatro.basics.utils.Collections3.extractToList(res, "mpId");
				ActivityApplyExportVO exportVO  = new ActivityApplyExportVO();
				exportVO.setCompanyId(SystemContext.getCompanyId());
				exportVO.setActivityAttendId(attendId);
				exportVO.setMpIds(mutexMpIds);
				List<ActivityAttendRecordMpPO> recordMpPoList = queryActivityAttendRecordMpList(exportVO);
				activityAttendRecordMpPoMap = com.calvatro.basics.utils.Collections3.extractToMap(recordMpPoList, "mpId");
			}
			
			List<Long> promotionIds = com.calvatro.basics.utils.Collections3.extractToList(res, "promotionId");
			// Each entry takes the first attend activity of ref type 1 whose refThemeId equals its
			// promotionId. Entries with no such activity keep the attend fields copied from the
			// mutex entry.
			List<ActivityAttendPO> pos = queryActivityAttendList(promotionIds, 1);
			for (PromotionMutexMpVO mutex : res) {
				ActivityAttendMutextMpVO mutexVo = new ActivityAttendMutextMpVO();
				BeanMapper.copy(mutex, mutexVo);
				mutexVo.setChannelCode(mutex.getChannelCode());
				if (activityAttendRecordMpPoMap != null && activityAttendRecordMpPoMap.get(mutex.getMpId()) != null) {
					ActivityAttendRecordMpPO recordMp = activityAttendRecordMpPoMap.get(mutex.getMpId());
					mutexVo.setName(recordMp.getMpName());
					mutexVo.setCode(recordMp.getMpCode());
				}
				if (com.calvatro.basics.utils.Collections3.isNotEmpty(pos)) {
					for (ActivityAttendPO po : pos) {
						if (mutex.getPromotionId().equals(po.getRefThemeId())) {
							mutexVo.setActivityAttendId(po.getId());
							mutexVo.setAttendTitle(po.getActivityTitle());
							break;
						}
					}
				}
				voList.add(mutexVo);
			}
		}
		// The total is the upstream total, so it counts mutex entries as queryMutexList saw them.
		response.setTotal(pagerResponseVO.getTotal());
		response.setListObj(voList);
		return response;
	}

}
