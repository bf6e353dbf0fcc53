/*
 * Writes bargain records and counts them. Creation copies the input VO into a CutPriceRecordPO and
 * inserts it. Counting goes through a shared query builder that filters on whichever query fields
 * are set and runs a list select, a count, or both on the same DAO.
 */
package com.calvatro.basics.cut.business.write.manage.impl;

import com.calvatro.basics.PageResultVO;
import com.calvatro.basics.cut.business.write.manage.CutPriceRecordWriteManage;
import com.calvatro.basics.cut.model.po.CutPriceRecordPO;
import com.calvatro.basics.cut.model.po.CutPriceRecordPOExample;
import com.calvatro.basics.cut.model.vo.CutPriceRecordInputVO;
import com.calvatro.basics.cut.model.vo.CutPriceRecordQueryVO;
import com.calvatro.basics.dao.cutprice.CutPriceRecordDAO;
import com.calvatro.basics.utils.I18nUtils;
import com.calvatro.basics.promotion.business.utils.BeanUtils;

import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service("cutPriceRecordWriteManage")
public class CutPriceRecordWriteManageImpl implements CutPriceRecordWriteManage {

    private static final Logger logger = LoggerFactory.getLogger(CutPriceRecordWriteManage.class);

    /**
     * The only DAO here, used for the insert and for the select and count queries.
     */
    @Autowired
    private CutPriceRecordDAO cutPriceRecordDaoWrite;

    @Override
    public Long addItemWithTx(CutPriceRecordInputVO inputVO) {
        return this.createWithTx(inputVO);
    }

    @Override
    public Integer countByInputVO(CutPriceRecordQueryVO inputVO) {
        // Count only: needList is false, so no rows are selected.
        PageResultVO<CutPriceRecordPO> pageResult = findByQueryVO(inputVO, false, true, null);
        if (pageResult != null) {
            return pageResult.getTotal();
        }
        return null;
    }

    /**
     * 创建砍价详情
     *
     * @param inputVO
     * @return
     */
    private Long createWithTx(CutPriceRecordInputVO inputVO) {

        Assert.notNull(inputVO, I18nUtils.getI18n("输入参数不能为空"));

        CutPriceRecordPO inputPo = new CutPriceRecordPO();

        // Timestamps are set on the caller's VO before the copy, so the caller's object also gains
        // them.
        inputVO.setCreateTime(new Date());
        inputVO.setUpdateTime(new Date());
        BeanUtils.copyProperties(inputVO, inputPo);
        // Returns the value the DAO insert call returns, widened to long, rather than an id read
        // from the PO.
        return (long) cutPriceRecordDaoWrite.insert(inputPo);
    }


    /**
     * 根据条件查询砍价记录
     *
     * @param inputVO
     * @param needList  是否需要列表
     * @param needTotal 是否需要count
     * @param excludeId
     * @return
     */
    private PageResultVO<CutPriceRecordPO> findByQueryVO(CutPriceRecordQueryVO inputVO, boolean needList, boolean needTotal, Long excludeId) {
        // Asking for neither list nor count falls back to a list query.
        if (!needList && !needTotal) {
            needList = true;
        }
        PageResultVO<CutPriceRecordPO> result = new PageResultVO<CutPriceRecordPO>();
        CutPriceRecordPOExample example = new CutPriceRecordPOExample();
        // Newest records first.
        example.setOrderByClause(" create_time desc ");
        CutPriceRecordPOExample.Criteria criteria = example.createCriteria();

        // Each filter is added only when its field is non-null, and all of them are ANDed; a null
        // query object matches every record.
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
            // Paging applies only when both current page and page size are nonzero.
            if (inputVO.getCurrentPage() != 0 && inputVO.getItemsPerPage() != 0) {
                example.setOffset(inputVO.initLimitStart());
                example.setRows(inputVO.getItemsPerPage());
            }
        }

        // Unlike the instance query, the list is selected whenever it is asked for, even if the
        // count would be zero, and it runs before the count.
        if (needList) {
            List<CutPriceRecordPO> list = cutPriceRecordDaoWrite.selectByExample(example);
            result.setListObj(list);
        }

        if (needTotal) {
            Integer total = cutPriceRecordDaoWrite.countByExample(example);
            // A null count from the DAO is reported as 0, so countByInputVO gets 0 instead of
            // null.
            if (total == null) {
                total = 0;
            }
            result.setTotal(total);
        }
        return result;
    }

}
