/*
 * Reads cut-price records through an example/criteria DAO. findListByInputVO and countByInputVO
 * both go through findByQueryVO, which adds an equality filter for each non-null field of the
 * query VO, sorts by create_time descending, and runs the list query, the count query or both.
 * countRecords and cutPriceTotalTimes pass their VOs straight to dedicated DAO queries.
 */
package com.calvatro.basics.cut.business.read.manage.impl;

import com.calvatro.basics.PageResultVO;
import com.calvatro.basics.cut.business.read.manage.CutPriceRecordReadManage;
import com.calvatro.basics.cut.model.po.CutPriceRecordPO;
import com.calvatro.basics.cut.model.po.CutPriceRecordPOExample;
import com.calvatro.basics.cut.model.vo.CutPriceRecordCountResultVO;
import com.calvatro.basics.cut.model.vo.CutPriceRecordInputVO;
import com.calvatro.basics.cut.model.vo.CutPriceRecordQueryVO;
import com.calvatro.basics.cut.model.vo.CutPriceRecordTimesResultVO;
import com.calvatro.basics.cut.model.vo.CutPriceRecordTimesVO;
import com.calvatro.basics.dao.cutprice.CutPriceRecordDAO;
import com.calvatro.common.utils.log.LogUtils;

import java.util.List;

import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("cutPriceRecordReadManage")
public class CutPriceRecordReadManageImpl implements CutPriceRecordReadManage {
	private Logger logger = LogUtils.getLogger(this.getClass());
	@Autowired
	private CutPriceRecordDAO cutPriceRecordDaoRead;

	@Override
	public CutPriceRecordPO findById(CutPriceRecordInputVO inputVO) {
		// Looks up by the VO's id only.
		return cutPriceRecordDaoRead.selectByPrimaryKey(inputVO.getId());
	}

	@Override
	public PageResultVO<CutPriceRecordPO> findListByInputVO(CutPriceRecordQueryVO inputVO) {
		return findByQueryVO(inputVO, true, true, null);
	}

	@Override
	public Integer countByInputVO(CutPriceRecordQueryVO inputVO) {
		// findByQueryVO always returns an object, so this returns its total, which is 0 when the
		// DAO count is null.
		PageResultVO<CutPriceRecordPO> pageResult = findByQueryVO(inputVO, false, true, null);
		if (pageResult != null) {
			return pageResult.getTotal();
		}
		return null;
	}

	/**
	 * The excludeId filter is applied only inside the non-null inputVO branch; a null inputVO
	 * gives an unfiltered query with no paging, still sorted by create_time descending.
	 */
	private PageResultVO<CutPriceRecordPO> findByQueryVO(CutPriceRecordQueryVO inputVO,
                                                         boolean needList, boolean needTotal, Long excludeId) {
		if (!needList && !needTotal) {
			needList = true;
		}
		PageResultVO<CutPriceRecordPO> result = new PageResultVO<CutPriceRecordPO>();
		CutPriceRecordPOExample example = new CutPriceRecordPOExample();
		example.setOrderByClause(" create_time desc ");
		CutPriceRecordPOExample.Criteria criteria = example.createCriteria();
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
			if (inputVO.getRefThemeId() != null) {
				criteria.andRefThemeIdEqualTo(inputVO.getRefThemeId());
			}
			if (inputVO.getRefInstId() != null) {
				criteria.andRefInstIdEqualTo(inputVO.getRefInstId());
			}
			if (inputVO.getCutUserId() != null) {
				criteria.andCutUserIdEqualTo(inputVO.getCutUserId());
			}
			// The offset and row count are set only when both the page number and the page size
			// are non-zero.
			if (inputVO.getCurrentPage() != 0 && inputVO.getItemsPerPage() != 0) {
				example.setOffset(inputVO.initLimitStart());
				example.setRows(inputVO.getItemsPerPage());
			}
		}
		// 需要返回的列表
		if (needList) {
			List<CutPriceRecordPO> list = cutPriceRecordDaoRead.selectByExample(example);
			result.setListObj(list);
		}
		// 需要返回的总数
		if (needTotal) {
			 // A null count from the DAO is stored as 0, so a computed total is never null.
			 Integer total = cutPriceRecordDaoRead.countByExample(example);
		    if (total == null) {
		        total = 0;
            }
			 result.setTotal(total);
		}
		return result;
	}

	@Override
	public List<CutPriceRecordCountResultVO> countRecords(CutPriceRecordCountResultVO inputVO) {
		return cutPriceRecordDaoRead.countCutPriceRecord(inputVO);
	}

	@Override
	public List<CutPriceRecordTimesResultVO> cutPriceTotalTimes(CutPriceRecordTimesVO inputVO) {
		return cutPriceRecordDaoRead.cutPriceTotalTimes(inputVO);
	}
}
