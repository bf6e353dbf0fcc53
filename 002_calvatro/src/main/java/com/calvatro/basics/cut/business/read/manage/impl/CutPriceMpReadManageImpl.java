/*
 * Reads cut-price product rows for promotion themes by building criteria examples from query
 * objects and running them through the DAO. Several lookups share the private findByQueryVO, which
 * adds theme filters or falls back to the company's themes of status 4, then optionally counts and
 * pages. The detail lookup checks a per-product cache first, fills misses from the database, and
 * caches a placeholder with mpId -1 for products that have no rows. queryCutPriceMpPage turns rows
 * into DTOs and adds icon settings from an in-memory cache, cut totals from the record manager,
 * and prices and pictures from remote services. buildParam supplies company, status 4 and the
 * current time to the custom DAO queries.
 */
package com.calvatro.basics.cut.business.read.manage.impl;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.basics.PageResultVO;
import com.calvatro.back.cut.business.read.manage.CutPriceThemeReadManage;
import com.calvatro.back.mkt.cache.base.AbstractMemCacheBase;
import com.calvatro.basics.common.model.facade.product.dto.MerchantProductListByPageOutDTO;
import com.calvatro.basics.common.model.vo.MerchantProductPriceChannelVO;
import com.calvatro.basics.cut.business.read.manage.CutPriceMpReadManage;
import com.calvatro.basics.cut.business.read.manage.CutPriceRecordReadManage;
import com.calvatro.basics.cut.model.dto.CutPriceMpDTO;
import com.calvatro.basics.cut.model.po.CutPriceMpPO;
import com.calvatro.basics.cut.model.po.CutPriceMpPOExample;
import com.calvatro.basics.cut.model.po.CutPriceThemePO;
import com.calvatro.basics.cut.model.vo.CutPriceMpInputVO;
import com.calvatro.basics.cut.model.vo.CutPriceMpQueryVO;
import com.calvatro.basics.cut.model.vo.CutPriceRecordTimesResultVO;
import com.calvatro.basics.cut.model.vo.CutPriceRecordTimesVO;
import com.calvatro.basics.cut.model.vo.CutPriceSingleOutputVO;
import com.calvatro.basics.cut.model.vo.CutPriceThemeQueryVO;
import com.calvatro.basics.dao.cutprice.CutPriceMpDAO;
import com.calvatro.basics.mkt.cache.base.MultiCacheResult;
import com.calvatro.basics.mkt.cache.constant.PromotionCacheKey;
import com.calvatro.basics.mkt.cache.cut.CutPriceCache;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.promotion.model.vo.ServiceMsgVO;
import com.calvatro.basics.remote.common.PageConfigRemoteService;
import com.calvatro.basics.remote.product.PriceRemoteService;
import com.calvatro.basics.remote.product.ProductInfoRemoteService;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.common.utils.log.LogUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service("cutPriceMpReadManage")
public class CutPriceMpReadManageImpl implements CutPriceMpReadManage {

	private Logger logger = LogUtils.getLogger(this.getClass());

	/**
	 * Used by findById, findByCondition, findByQueryVO, the custom mp queries and
	 * queryCutPriceMpPage; cutPriceMpDAO below is the same type and serves findListByInputVO1 and
	 * the theme lookups.
	 */
	@Autowired
	private CutPriceMpDAO cutPriceMpDaoRead;

	@Autowired
	private CutPriceThemeReadManage cutPriceThemeReadManage;

	@Autowired
	private PageConfigRemoteService pageConfigRemoteService;

	@Autowired
	private CutPriceRecordReadManage cutPriceRecordReadManage;

	@Autowired
	private ProductInfoRemoteService productInfoRemoteService;

	@Autowired
	private PriceRemoteService priceRemoteService;
    
	@Autowired
    private CutPriceMpDAO cutPriceMpDAO;


	/**
	 * Applies no deleted-flag or company filter, unlike the other finders. The count runs first,
	 * and the list is selected only when the count is above zero, so listObj stays unset for an
	 * empty match.
	 */
	@Override
	public PageResultVO<CutPriceMpPO> findListByInputVO1(CutPriceMpQueryVO inputVO) {
		PageResultVO<CutPriceMpPO> result = new PageResultVO<CutPriceMpPO>();
		CutPriceMpPOExample example = new CutPriceMpPOExample();
		CutPriceMpPOExample.Criteria criteria = example.createCriteria();
		if (inputVO != null) {
			if (inputVO.getId() != null) {
				criteria.andIdEqualTo(inputVO.getId());
			}
			if (inputVO.getMpId() != null) {
				criteria.andMpIdEqualTo(inputVO.getMpId());
			}
			if (inputVO.getMpIds() != null && !inputVO.getMpIds().isEmpty()) {
				criteria.andMpIdIn(inputVO.getMpIds());
			}
			if (inputVO.getMpCodes() != null && !inputVO.getMpCodes().isEmpty()) {
				criteria.andMpCodeIn(inputVO.getMpCodes());
			}
			// With isEnable 1, only rows whose start is strictly before now and whose end is
			// strictly after now match.
			if (inputVO.getIsEnable() != null && inputVO.getIsEnable() == 1) {
				Date now = new Date();
				criteria.andStartTimeLessThan(now);
				criteria.andEndTimeGreaterThan(now);
			}
			if (inputVO.getIsShow() != null && inputVO.getIsShow() == 1) {
				criteria.andSeriesShowEqualTo(1);
			}			
			if (inputVO.getRefThemeId() != null) {
				criteria.andRefThemeIdEqualTo(inputVO.getRefThemeId());
			}
			// Paging is applied only when both page and size are nonzero; for example, page 3 with
			// 20 per page gives offset (3-1)*20 = 40 and 20 rows.
			if (inputVO.getCurrentPage() != 0 && inputVO.getItemsPerPage() != 0) {
				example.setOffset((inputVO.getCurrentPage() - 1) * inputVO.getItemsPerPage());
				example.setRows(inputVO.getItemsPerPage());
			}
		}
		int total = cutPriceMpDAO.countByExample(example);
		if (total > 0) {
			List<CutPriceMpPO> list = cutPriceMpDAO.selectByExample(example);
			result.setListObj(list);
		}
		result.setTotal(total);
		return result;
	}

	/**
	 * Delegates to findByQueryVO, asking for both list and count and excluding no id.
	 */
	@Override
	public com.calvatro.basics.PageResultVO<CutPriceMpPO> findListByInputVO(CutPriceMpQueryVO inputVO) {
		return findByQueryVO(inputVO, true, true, null);
	}

	/**
	 * 根据促销主题id和公司id查询专场商品关系
	 *
	 * @param cutPriceThemeId
	 * @param companyId
	 * @return
	 */
	@Override
	public List<CutPriceMpPO> findMpListByThemeId(Long cutPriceThemeId, Long companyId) {
		// Missing theme or company is logged and answered with an empty list, so callers such as
		// checkCutPriceMpPrice never see null from here.
		if (cutPriceThemeId == null || companyId == null) {
			logger.warn("CutPriceMpReadManageImpl.findMpListByThemeId param is null,cutPriceThemeId{},companyId{}", cutPriceThemeId, companyId);
			return Collections.emptyList();
		}
		CutPriceMpPOExample cutPriceMpPoExample = new CutPriceMpPOExample();
		cutPriceMpPoExample.createCriteria()
				.andRefThemeIdEqualTo(cutPriceThemeId)
				.andCompanyIdEqualTo(companyId)
				.andIsDeletedEqualTo(0);
		// Only non-deleted rows of this theme and company are returned.
		List<CutPriceMpPO> cutPriceMpPoList = cutPriceMpDAO.selectByExample(cutPriceMpPoExample);
		return cutPriceMpPoList;
	}

    /**
     * 根据促销主题列表和公司id查询促销商品关系
     * @param cutPriceThemeIds
     * @param companyId
     * @return
     */
    @Override
    public Map<Long, List<Long>> findMpListByActivityIds(List<Long> cutPriceThemeIds, Long companyId) {
        // 判空
        Map<Long, List<Long>> map = new HashMap<>();
        // Unlike findMpListByThemeId, missing input returns null rather than an empty map.
        if (Collections3.isEmpty(cutPriceThemeIds) || companyId == null) {
            logger.warn("CutPriceMpReadManageImpl.findMpListByThemeId param is null,cutPriceThemeId{},companyId{}", cutPriceThemeIds, companyId);
            return null;
        }
        CutPriceMpPOExample cutPriceMpPoExample = new CutPriceMpPOExample();
        cutPriceMpPoExample.createCriteria()
                .andRefThemeIdIn(cutPriceThemeIds)
                .andCompanyIdEqualTo(companyId)
                .andIsDeletedEqualTo(0);
        List<CutPriceMpPO> cutPriceMpPoList = cutPriceMpDAO.selectByExample(cutPriceMpPoExample);

        // Groups merchant ids, not product ids, by theme id and keeps duplicates; for example,
        // rows (theme 7, merchant 1), (7, 2) and (8, 1) give {7: [1, 2], 8: [1]}.
        for (CutPriceMpPO bean: cutPriceMpPoList) {
            Long activityId = bean.getRefThemeId();
            if (map.containsKey(activityId)) {
                List<Long> value = map.get(activityId);
                value.add(bean.getMerchantId());
                map.put(activityId, value);
            } else {
                List<Long> activityList = Lists.newArrayList();
                activityList.add(bean.getMerchantId());
                map.put(activityId, activityList);
            }
        }
        return map;
    }

    /**
     * 校验促销商品
     * @param priceMpInputVo
     * @return
     */
	@Override
	public ServiceMsgVO checkCutPriceMpPrice(CutPriceMpInputVO priceMpInputVo) {
		// Returns null when the input, its theme id or its company id is missing; otherwise it
		// returns a message whose flag is true only if every row passes.
		if (priceMpInputVo != null && priceMpInputVo.getRefThemeId() != null && priceMpInputVo.getCompanyId() != null) {
			ServiceMsgVO serviceMsgVO = new ServiceMsgVO();
			List<CutPriceMpPO> cutPriceMpPoList = findMpListByThemeId(priceMpInputVo.getRefThemeId(), priceMpInputVo.getCompanyId());
			// A theme with no non-deleted rows fails with the "products must not be empty"
			// message.
			if (CollectionUtils.isNotEmpty(cutPriceMpPoList)) {
				for (CutPriceMpPO cutPriceMpPo :cutPriceMpPoList) {
					// Product type 2 needs only start and end prices present; zero values are
					// accepted for it.
					if (cutPriceMpPo.getTypeOfProduct() == 2) {
						// 商品类型为2时只校验起始价和结束价
						if (cutPriceMpPo.getStartPrice() == null || cutPriceMpPo.getEndPrice() == null) {
							serviceMsgVO.setFlag(Boolean.FALSE);
							serviceMsgVO.setErrorMessage("存在必填项为空，请检查！");
							return serviceMsgVO;
						}
					} else {
						// Every other type needs start price, end price, individual limit and sale
						// limit all present and nonzero. Prices use compareTo, so 0.00 also counts
						// as zero. The first failing row ends the check.
						if (cutPriceMpPo.getStartPrice() == null || cutPriceMpPo.getEndPrice() == null || cutPriceMpPo.getIndividualLimit() == null || cutPriceMpPo.getSaleLimit() == null || cutPriceMpPo.getStartPrice().compareTo(BigDecimal.ZERO) == 0 || cutPriceMpPo.getEndPrice().compareTo(BigDecimal.ZERO) == 0 || cutPriceMpPo.getIndividualLimit().equals(0) || cutPriceMpPo.getSaleLimit().equals(0)) {
							serviceMsgVO.setFlag(Boolean.FALSE);
							serviceMsgVO.setErrorMessage("存在必填项为空，请检查！");
							return serviceMsgVO;
						}
					}
				}
				serviceMsgVO.setFlag(Boolean.TRUE);
			} else {
				serviceMsgVO.setFlag(Boolean.FALSE);
				serviceMsgVO.setErrorMessage("促销商品不能为空！");
				return serviceMsgVO;
			}
			return serviceMsgVO;
		} else {
			logger.warn("CutPriceMpReadManageImpl.checkCutPriceMPPrice param is null,cutPriceThemeId{},companyId{}",
					priceMpInputVo == null ? null : priceMpInputVo.getRefThemeId(),
					priceMpInputVo == null ? null : priceMpInputVo.getCompanyId());
			return null;
		}
	}

	@Override
	public CutPriceMpPO findById(CutPriceMpQueryVO inputVO) {
		// Looks up by primary key with no deleted-flag filter; inputVO must not be null.
		return cutPriceMpDaoRead.selectByPrimaryKey(inputVO.getId());
	}

	@Override
	public CutPriceMpPO findByCondition(CutPriceMpQueryVO inputVO) {
		CutPriceMpPOExample example = new CutPriceMpPOExample();
		CutPriceMpPOExample.Criteria criteria = example.createCriteria();
		// Deleted rows are always excluded, even when inputVO is null and no other filter is
		// added.
		criteria.andIsDeletedEqualTo(0);
		if (inputVO != null) {
			if (inputVO.getId() != null) {
				criteria.andIdEqualTo(inputVO.getId());
			}
			if (inputVO.getCompanyId() != null) {
				criteria.andCompanyIdEqualTo(inputVO.getCompanyId());
			}
			if (inputVO.getMpId() != null) {
				criteria.andMpIdEqualTo(inputVO.getMpId());
			}
			if (inputVO.getRefThemeId() != null) {
				criteria.andRefThemeIdEqualTo(inputVO.getRefThemeId());
			}
			if (inputVO.getChannelCode() != null) {
				criteria.andChannelCodeEqualTo(inputVO.getChannelCode());
			}
        }
		// The first matching row is returned, or null when no non-deleted row matches.
		List<CutPriceMpPO> list = cutPriceMpDaoRead.selectByExample(example);
		return CollectionUtils.isEmpty(list) ? null : list.get(0);
	}

	@Override
	public CutPriceMpPO findByThemeIdAndMpId(CutPriceMpQueryVO inputVO) {
		// Spring's Assert throws IllegalArgumentException when either id is null, before any query
		// runs.
		Assert.notNull(inputVO.getRefThemeId(), "活动ID不能为空");
		Assert.notNull(inputVO.getMpId(), "商品ID不能为空");
		
		// Asks for the list only, with no count. Since refThemeId is set, the shared query filters
		// on that theme instead of using the status-4 fallback.
		com.calvatro.basics.PageResultVO<CutPriceMpPO> mpPage = findByQueryVO(inputVO, true, false, null);

		if (mpPage != null && mpPage.getListObj() != null && mpPage.getListObj().size() > 0) { 
			return mpPage.getListObj().get(0);
		}
		
		return null; 
	}


	/**
	 * 查询sql拼装
	 * 
	 * @param inputVO
	 * @param needList
	 * @param needTotal
	 * @param excludeId
	 * @return PageResultVO<CutPriceMpPO>
	 */ 
	private com.calvatro.basics.PageResultVO<CutPriceMpPO> findByQueryVO(CutPriceMpQueryVO inputVO, boolean needList, boolean needTotal, Long excludeId) {
		// If neither list nor count is requested, the list is still selected, so a call always
		// queries something.
		if (!needList && !needTotal) {
			needList = true;
		}
		com.calvatro.basics.PageResultVO<CutPriceMpPO> result = new com.calvatro.basics.PageResultVO<CutPriceMpPO>();
		CutPriceMpPOExample example = new CutPriceMpPOExample();
		CutPriceMpPOExample.Criteria criteria = example.createCriteria();
		if (inputVO != null) {
			if (inputVO.getId() != null) {
				criteria.andIdEqualTo(inputVO.getId());
			}
			if (excludeId != null) {
				criteria.andIdNotEqualTo(excludeId);
			}
			if (inputVO.getCompanyId() != null) {
				criteria.andCompanyIdEqualTo(inputVO.getCompanyId());
			}
			// Here isEnable also requires the available and series-show flags to be 1, which is
			// stricter than findListByInputVO1 and queryCutPriceMpPage.
			if (inputVO.getIsEnable() != null && inputVO.getIsEnable() == 1) {
				Date now = new Date();
				criteria.andStartTimeLessThan(now);
				criteria.andEndTimeGreaterThan(now);
				criteria.andIsAvailableEqualTo(1);
				criteria.andSeriesShowEqualTo(1);
			}
			if (inputVO.getChannelCode() != null) {
				criteria.andChannelCodeEqualTo(inputVO.getChannelCode());
			}
			if (inputVO.getChannelCodes() != null) {
				criteria.andChannelCodeIn(inputVO.getChannelCodes());
			}
			if (inputVO.getMpIds() != null && !inputVO.getMpIds().isEmpty()) {
				criteria.andMpIdIn(inputVO.getMpIds());
			}
			if (inputVO.getMpId() != null) {
				criteria.andMpIdEqualTo(inputVO.getMpId());
			}
			if (inputVO.getProductTypes() != null && !inputVO.getProductTypes().isEmpty()) {
				criteria.andTypeOfProductIn(inputVO.getProductTypes());
			}

			// themeIds and refThemeId are merged into one condition; for example, themeIds [5, 6]
			// with refThemeId 7 gives IN (5, 6, 7), while refThemeId 7 alone gives equality on 7.
			List<Long> themeIds = Lists.newArrayList();
			if (inputVO.getThemeIds() != null && !inputVO.getThemeIds().isEmpty()) {
				themeIds.addAll(inputVO.getThemeIds());
			}
			if (inputVO.getRefThemeId() != null) {
				themeIds.add(inputVO.getRefThemeId());
			}

			if (CollectionUtils.isNotEmpty(themeIds)) {
				// 如果只有一个活动主题
				if (themeIds.size() == 1) {
					criteria.andRefThemeIdEqualTo(themeIds.get(0));

				}else {
					criteria.andRefThemeIdIn(themeIds);
				}
			}else {
				// With no theme given, the search is limited to themes of status 4 for the same
				// company. If there are none, an empty result with no total and no list is
				// returned without touching the product table.
				CutPriceThemeQueryVO themeQueryVO = new CutPriceThemeQueryVO();
				themeQueryVO.setStatus(4);
				themeQueryVO.setCompanyId(inputVO.getCompanyId());
				List<CutPriceThemePO> cutPriceThemePoList = cutPriceThemeReadManage.findList(themeQueryVO);
				if (CollectionUtils.isNotEmpty(cutPriceThemePoList)) {
					criteria.andRefThemeIdIn(Collections3.extractToList(cutPriceThemePoList, "id"));
				}else {
					return result;
				}
			}

		}
		// A null count from the DAO is treated as 0, so the total check below can compare it.
		if (needTotal) {
			Integer total = cutPriceMpDaoRead.countByExample(example);
			if (total == null) {
				total = 0;
			}
			result.setTotal(total);
		}
		// The list is selected when no count was requested, or when the count found at least one
		// row.
		if (needList && (!needTotal || (needTotal && result.getTotal() > 0))) {
			// needCache orders rows by end time ascending, then by creation time descending.
			if (inputVO.getNeedCache() != null && inputVO.getNeedCache()) {
				example.setOrderByClause(" end_time asc, create_time desc ");
			}

			// When mpIds or themeIds are given, no paging is applied and every match is returned;
			// otherwise the offset comes from initLimitStart and the page size.
			if (!Collections3.isEmpty(inputVO.getMpIds()) || !Collections3.isEmpty(inputVO.getThemeIds())  ) {
			}else {
				if (inputVO.getCurrentPage() != 0 && inputVO.getItemsPerPage() != 0) {
					example.setOffset(inputVO.initLimitStart());
					example.setRows(inputVO.getItemsPerPage());
				}
			}

			List<CutPriceMpPO> list = cutPriceMpDaoRead.selectByExample(example);
			result.setListObj(list);
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see com.calvatro.basics.cut.business.read.manage.CutPriceMpReadManage#findCutPriceByMpIds(java.util.List)
	 */
	@Override
	public List<CutPriceMpPO> findCutPriceByMpIds(List<Long> mpIds) {
		// Uses the custom query with buildParam, so the company comes from SystemContext together
		// with status 4 and the current time.
		List<CutPriceMpPO> cutPriceMpList = Lists.newArrayList();
		cutPriceMpList = cutPriceMpDaoRead.queryCutPriceMpByMpIdAndStatus(buildParam(mpIds));
		return cutPriceMpList;
	}

	@Override
	public List<CutPriceSingleOutputVO> mpDetailCutPriceMpListWithCache(List<Long> mpIds, Long companyId) {
		//现有缓存，保存缓存中的sku
		List<CutPriceSingleOutputVO> cutMpListNewResult = new ArrayList<>();
		List<CutPriceSingleOutputVO> cutMpListResult = new ArrayList<>();
		// An empty id list returns an empty list without reading the cache.
		if(CollectionUtils.isEmpty(mpIds)){
			return cutMpListResult;
		}
		//先读缓存，未命中的商品再查数据库
		MultiCacheResult<Long, List> multiCacheResult = CutPriceCache.readCutMpCache(mpIds, companyId);
		List<List> inCacheList = multiCacheResult.getInCacheList();
		List<Long> notInCacheLst = multiCacheResult.getNotInCacheList();
		for (List e : inCacheList) {
			cutMpListResult.addAll(e);
		}
		//数据库判断
		List<CutPriceSingleOutputVO> cutPriceMpList = Lists.newArrayList();
		if (Collections3.isNotEmpty(notInCacheLst)) {
			// All misses go to the database in one query, and the rows are grouped by mpId so that
			// each product can be cached separately.
			cutPriceMpList = cutPriceMpDaoRead.mpDetailCutPriceMpList(buildParam(notInCacheLst));
			Map<Long, List<CutPriceSingleOutputVO>> skuMap = Collections3.partitionByProperty(cutPriceMpList, "mpId");
			//查询的数据放入缓存
			for (Long mpId : notInCacheLst) {
				if (skuMap != null && Collections3.isNotEmpty(skuMap.get(mpId))) {
					CutPriceCache.setCutMpCache(mpId, companyId, skuMap.get(mpId));
				} else {
					//无砍价数据时缓存mpId为-1的占位对象
					List<CutPriceSingleOutputVO> grouponMp = new ArrayList<>();
					CutPriceSingleOutputVO mp = new CutPriceSingleOutputVO();
					mp.setMpId(-1L);
					grouponMp.add(mp);
					CutPriceCache.setCutMpCache(mpId, companyId, grouponMp);
				}
			}
		}
		// Fresh database rows are added after the cached ones.
		cutMpListResult.addAll(cutPriceMpList);
		//skip placeholder entries (mpId -1)
		if (Collections3.isNotEmpty(cutMpListResult)) {
			// Placeholders are dropped. For example, with ids 1 and 2, where 1 is cached with two
			// rows and 2 has no data, a placeholder is cached for 2 and only the two rows of 1 are
			// returned.
			for (CutPriceSingleOutputVO mp : cutMpListResult) {
				if (!Long.valueOf(-1L).equals(mp.getMpId())) {
					cutMpListNewResult.add(mp);
				}
			}
		}
		return cutMpListNewResult;
	}

	/**
	 * 查询砍价商品 砍价vo对象转换
	 *
	 * @return
	 */
	@Override
	public com.calvatro.basics.PageResultVO<CutPriceMpDTO> queryCutPriceMpPage(CutPriceMpQueryVO inputVO, boolean needList, boolean needTotal) {
		if (!needList && !needTotal) {
			needList = true;
		}
		com.calvatro.basics.PageResultVO<CutPriceMpDTO> resultVO = new com.calvatro.basics.PageResultVO<>();
		com.calvatro.basics.PageResultVO<CutPriceMpPO> result = new com.calvatro.basics.PageResultVO<CutPriceMpPO>();
		CutPriceMpPOExample cutPriceMpPoExample = new CutPriceMpPOExample();
		CutPriceMpPOExample.Criteria criteria = cutPriceMpPoExample.createCriteria();
		if (inputVO != null) {
			if (inputVO.getId() != null) {
				criteria.andIdEqualTo(inputVO.getId());
			}
			if (inputVO.getCompanyId() != null) {
				criteria.andCompanyIdEqualTo(inputVO.getCompanyId());
			}
			if (inputVO.getIsEnable() != null && inputVO.getIsEnable() == 1) {
				Date now = new Date();
				criteria.andStartTimeLessThan(now);
				criteria.andEndTimeGreaterThan(now);
				criteria.andIsAvailableEqualTo(1);
			}
			if (inputVO.getMpIds() != null && !inputVO.getMpIds().isEmpty()) {
				criteria.andMpIdIn(inputVO.getMpIds());
			}
			if (inputVO.getMpId() != null) {
				criteria.andMpIdEqualTo(inputVO.getMpId());
			}
			if (inputVO.getThemeIds() != null && !inputVO.getThemeIds().isEmpty()) {
				criteria.andRefThemeIdIn(inputVO.getThemeIds());
			}
			if (inputVO.getRefThemeId() != null) {
				criteria.andRefThemeIdEqualTo(inputVO.getRefThemeId());
			}
			if (inputVO.getProductTypes() != null && !inputVO.getProductTypes().isEmpty()) {
				criteria.andTypeOfProductIn(inputVO.getProductTypes());
			}
			if (needTotal) {
				Integer total = cutPriceMpDaoRead.countByExample(cutPriceMpPoExample);
				if (total == null) {
					total = 0;
				}
				result.setTotal(total);
			}
			// Same list rule as the shared query: select when no count was asked for or when the
			// count is positive, and skip paging when mpIds or themeIds are given.
			if (needList && (!needTotal || (needTotal && result.getTotal() > 0))) {
				if (inputVO.getNeedCache() != null && inputVO.getNeedCache()) {
					cutPriceMpPoExample.setOrderByClause(" end_time asc, create_time desc ");
				}
				if ( !Collections3.isEmpty(inputVO.getMpIds()) || !Collections3.isEmpty(inputVO.getThemeIds())) {
				}else {
					if (inputVO.getCurrentPage() != 0 && inputVO.getItemsPerPage() != 0) {
						cutPriceMpPoExample.setOffset(inputVO.initLimitStart());
						cutPriceMpPoExample.setRows(inputVO.getItemsPerPage());
					}
				}
				List<CutPriceMpPO> list = cutPriceMpDaoRead.selectByExample(cutPriceMpPoExample);
				result.setListObj(list);
			}
		}

		List<Long> mpIdList = new ArrayList<>();
		List<CutPriceMpDTO> mpDtoList = new ArrayList<>();
		// Copies seven fields of each row into a DTO and collects the product ids for the remote
		// lookups below.
		for (CutPriceMpPO cutPriceMpPo : result.getListObj()) {
			CutPriceMpDTO cutPriceMpDTO = new CutPriceMpDTO();
			cutPriceMpDTO.setMpId(cutPriceMpPo.getMpId());
			cutPriceMpDTO.setRefThemeId(cutPriceMpPo.getRefThemeId());
			cutPriceMpDTO.setMpCode(cutPriceMpPo.getMpCode());
			cutPriceMpDTO.setMpName(cutPriceMpPo.getMpName());
			cutPriceMpDTO.setStartPrice(cutPriceMpPo.getStartPrice());
			cutPriceMpDTO.setEndPrice(cutPriceMpPo.getEndPrice());
			cutPriceMpDTO.setIndividualLimit(cutPriceMpPo.getIndividualLimit());
			mpDtoList.add(cutPriceMpDTO);
			mpIdList.add(cutPriceMpPo.getMpId());
		}
		Object val = null;
		Map<String, Map<String, String>> promotionTypeDetailConfig = null;
		String promotionIconCacheKey = PromotionCacheKey.PROMOTION_ICON_CACHE_KEY.getKey();
		// Promotion icon settings come from the in-memory cache; on a miss they are loaded
		// remotely and stored with the key's configured expiry in minutes.
		val = AbstractMemCacheBase.readCacheWithStrKey(promotionIconCacheKey);
		if (null == val) {
			promotionTypeDetailConfig = pageConfigRemoteService.loadPromotionTypeDetailConfig();
			AbstractMemCacheBase.getInstance().put(promotionIconCacheKey, promotionTypeDetailConfig, PromotionCacheKey.PROMOTION_ICON_CACHE_KEY.getExpireMins());
		} else {
			promotionTypeDetailConfig = (Map<String, Map<String, String>>) val;
		}
		String key = "3001-";
		Map<String, String> configInst = promotionTypeDetailConfig.get(key);
		// 查询各活动商品的砍价总次数
		Map<String, Integer> cutPriceTimesMap = Maps.newHashMap();
		CutPriceRecordTimesVO cutPriceRecordTimesVO = new CutPriceRecordTimesVO();
		// Totals are requested for the input's mpIds and themeIds, not for the ids of the rows
		// just read.
		cutPriceRecordTimesVO.setMpIds(inputVO.getMpIds());
		cutPriceRecordTimesVO.setThemeIds(inputVO.getThemeIds());
		List<CutPriceRecordTimesResultVO> cutPriceTimesList = cutPriceRecordReadManage.cutPriceTotalTimes(cutPriceRecordTimesVO);
		for (CutPriceRecordTimesResultVO cutPriceTimes : cutPriceTimesList) {
			// 活动编号 商品id
			String themeMpid = String.valueOf(cutPriceTimes.getRefThemeId()) + "," + String.valueOf(cutPriceTimes.getMpId());
			cutPriceTimesMap.put(themeMpid, cutPriceTimes.getCutTotalTimes());
		}
		for (CutPriceMpDTO cutPriceMpDTO : mpDtoList) {
			// 活动编号 商品id
			String themeMpid = String.valueOf(cutPriceMpDTO.getRefThemeId()) + "," + String.valueOf(cutPriceMpDTO.getMpId());
			// 砍价角标参数
			if (configInst != null && configInst.get("iconText") != null && configInst.get("iconUrl") != null) {
				cutPriceMpDTO.setIconText(configInst.get("iconText"));
				cutPriceMpDTO.setIconUrl(configInst.get("iconUrl"));
				cutPriceMpDTO.setBgColor(configInst.get("bc"));
				cutPriceMpDTO.setFontColor(configInst.get("fc"));
				if (cutPriceTimesMap.get(themeMpid) != null && cutPriceTimesMap.get(themeMpid) > 0) {
					cutPriceMpDTO.setCutTotalTimes(cutPriceTimesMap.get(themeMpid));
				} else {
					cutPriceMpDTO.setCutTotalTimes(0);
				}
			}
		}

		List<MerchantProductPriceChannelVO> merchantProductPriceChannelVoList = null;
		List<MerchantProductListByPageOutDTO> outDtoList = null;
		// When no rows were read, both remote calls are skipped and the enrichment loops do
		// nothing.
		if (Collections3.isNotEmpty(mpIdList)) {
			merchantProductPriceChannelVoList = priceRemoteService.getPriceByChannelCode(mpIdList, PromotionDict.DEFAULT_ISONLINE_TURE, inputVO.getMerchantId(), "-1");
			outDtoList = productInfoRemoteService.queryProductBaseList(mpIdList, null);
		}

		if (Collections3.isNotEmpty(merchantProductPriceChannelVoList)) {
			// Each price entry is matched to DTOs by product id, and every DTO with that id gets
			// the recommended retail price as its sale price.
			for (MerchantProductPriceChannelVO merchantProductPriceChannelVO : merchantProductPriceChannelVoList) {
				for (CutPriceMpDTO cutPriceMpDto : mpDtoList) {
					if (cutPriceMpDto.getMpId().equals(merchantProductPriceChannelVO.getId())) {
						cutPriceMpDto.setSalePrice(merchantProductPriceChannelVO.getRecommendRetailPrice());
					}
				}
			}
		}

		if(Collections3.isNotEmpty(outDtoList)){
			// Main pictures are matched by product id in the same way as the prices above.
			for(MerchantProductListByPageOutDTO outDTO:outDtoList){
				for(CutPriceMpDTO mpDTO:mpDtoList){
					if(mpDTO.getMpId().equals(outDTO.getMpId())){
						mpDTO.setMainPicture(outDTO.getMainPictureUrl());
					}
				}
			}
		}
		resultVO.setListObj(mpDtoList);
		// The total is the count from above and stays unset when needTotal was false.
		resultVO.setTotal(result.getTotal());
		return resultVO;
	}

	/**
	 * The company comes from SystemContext rather than from a caller's argument, so
	 * mpDetailCutPriceMpListWithCache queries with it while caching under its own companyId
	 * parameter.
	 */
	private Map<String, Object> buildParam(List<Long> mpIds) {
		Map<String, Object> paramMap = Maps.newHashMap();
		paramMap.put("mpIdList", mpIds);
		paramMap.put("companyId", SystemContext.getCompanyId());
		paramMap.put("status", 4);
		paramMap.put("currentTime", new Date());
		return paramMap;
	}
}
