/*
 * Manages bargain-instance rows: it creates them, updates one by id, runs paged queries, and
 * cancels or rolls back the committed instance tied to an order. Public methods hand off to
 * private helpers that build a CutPriceInstPO or a CutPriceInstPOExample and pass it to one DAO,
 * which serves both reads and writes. The order-based status change is the only path that reaches
 * the product managers. It looks up the bargain product for the instance and, when that product
 * has a sale limit, gives one unit back before the instance status is rewritten.
 */
package com.calvatro.basics.cut.business.write.manage.impl;

import com.alibaba.fastjson.JSON;
import com.calvatro.back.cut.business.write.manage.CutPriceMpWriteManage;
import com.calvatro.basics.PageResultVO;
import com.calvatro.basics.cut.business.read.manage.CutPriceMpReadManage;
import com.calvatro.basics.cut.business.write.manage.CutPriceInstWriteManage;
import com.calvatro.basics.cut.model.dict.CutPriceConstant;
import com.calvatro.basics.cut.model.dict.CutPriceInstStatus;
import com.calvatro.basics.cut.model.po.CutPriceInstPO;
import com.calvatro.basics.cut.model.po.CutPriceInstPOExample;
import com.calvatro.basics.cut.model.po.CutPriceMpPO;
import com.calvatro.basics.cut.model.vo.CutPriceInstInputVO;
import com.calvatro.basics.cut.model.vo.CutPriceInstQueryVO;
import com.calvatro.basics.cut.model.vo.CutPriceMpQueryVO;
import com.calvatro.basics.dao.cutprice.CutPriceInstDAO;
import com.calvatro.basics.utils.I18nUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.basics.promotion.business.utils.BeanUtils;

import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service("cutPriceInstWriteManage")
public class CutPriceInstWriteManageImpl implements CutPriceInstWriteManage {

    private static final Logger logger = LoggerFactory.getLogger(CutPriceInstWriteManage.class);

    /**
     * The only DAO in this class, used for every select, count, insert and update.
     */
    @Autowired
    private CutPriceInstDAO cutPriceInstDaoWrite;

    /**
     * Used only to give back sale count on a bargain product that has a sale limit.
     */
    @Autowired
    private CutPriceMpWriteManage cutPriceMpWriteManage;

    /**
     * Used only to find the bargain product for an instance by theme id and product id.
     */
    @Autowired
    private CutPriceMpReadManage cutPriceMpReadManage;


    @Override
    public Long addItemWithTx(CutPriceInstInputVO inputVO) {
        return this.createWithTx(inputVO);
    }

    @Override
    public Integer updateItemWithTx(CutPriceInstInputVO inputVO) {
        return this.updateItemStatusWithTx(inputVO);
    }

    @Override
    public PageResultVO<CutPriceInstPO> findListByInputVO(CutPriceInstQueryVO inputVO) {
        // List-only query: no count runs, so the total on the result keeps the PageResultVO
        // default.
        PageResultVO<CutPriceInstPO> pageResult = findByQueryVO(inputVO, true, false, null);
        return pageResult;
    }

    @Override
    public PageResultVO<CutPriceInstPO> findListByInputVO(CutPriceInstQueryVO inputVO, boolean needList, boolean needTotal) {
        PageResultVO<CutPriceInstPO> pageResult = findByQueryVO(inputVO, needList, needTotal, null);
        return pageResult;
    }

    @Override
    public Integer updateStatusByExampleWithTx(CutPriceInstInputVO inputVO) {
        // Company id and order code are both required because, together with the COMMITED status,
        // they are the only criteria for both the lookup and the later update; any missing value
        // raises the same business exception.
        if (inputVO == null) {
            throw OdyExceptionFactory.businessException("050217");
        }
        if (inputVO.getOrderCode() == null) {
            throw OdyExceptionFactory.businessException("050217");
        }
        if (inputVO.getCompanyId() == null) {
            throw OdyExceptionFactory.businessException("050217");
        }
        CutPriceInstPO cutPriceInstPo = null;
        logger.info("updateStatusByExampleWithTx start!!!!!");
        CutPriceInstPOExample cutPriceInstPoExample = new CutPriceInstPOExample();
        cutPriceInstPoExample.createCriteria().andCompanyIdEqualTo(inputVO.getCompanyId())
                .andOrderCodeEqualTo(inputVO.getOrderCode())
                .andStatusEqualTo(CutPriceInstStatus.COMMITED.getCode());
        // Only the first committed match is used to locate the product, even if several rows
        // match.
        List<CutPriceInstPO> instList = cutPriceInstDaoWrite.selectByExample(cutPriceInstPoExample);
        if (instList != null && !instList.isEmpty()) {
            cutPriceInstPo = instList.get(0);
        }
        if (cutPriceInstPo == null) {
            logger.error("砍价单不存在");
            throw OdyExceptionFactory.businessException("050066");
        }
        Long mpId = cutPriceInstPo.getMpId();
        Long mpParentId = cutPriceInstPo.getMpParentId();
        Long refThemeId = cutPriceInstPo.getRefThemeId();
        CutPriceMpQueryVO cutPriceMpQueryVO = new CutPriceMpQueryVO();
        // The product lookup uses the parent id when the instance has one and its own mp id
        // otherwise; the theme id is always added.
        if (mpParentId == null) {
            cutPriceMpQueryVO.setMpId(mpId);
        } else {
            cutPriceMpQueryVO.setMpId(mpParentId);
        }
        cutPriceMpQueryVO.setRefThemeId(refThemeId);
        CutPriceMpPO cutPriceMpPo = cutPriceMpReadManage.findByThemeIdAndMpId(cutPriceMpQueryVO);
        if (cutPriceMpPo == null) {
            logger.error("对应的砍价商品不存在，mpId={}, refThemeId={}", mpParentId, refThemeId);
            throw OdyExceptionFactory.businessException("050219");
        }

        // A null or zero sale limit means there is no stock to give back. For example, saleLimit 5
        // sets limitFlg, and one unit is reversed on product row cutPriceMpPo.getId(); a false
        // result from that call aborts before any status change.
        boolean limitFlg = (cutPriceMpPo.getSaleLimit() == null || cutPriceMpPo.getSaleLimit().intValue() == 0) ? false : true;
        // 有限购处理
        if (limitFlg) {
            if (!cutPriceMpWriteManage.reverseMpSaleCountWithTx(cutPriceMpPo.getId(), 1)) {
                logger.error("更新砍价库存异常，订单编码={}", inputVO.getOrderCode());
                throw OdyExceptionFactory.businessException("050220");
            }
        }
        logger.info("updateStatusByExampleWithTx end!!!!!");
        CutPriceInstPO inst = new CutPriceInstPO();
        // The rollback operation type returns the instance to CREATED; any other or null type
        // marks it CANCELED.
        if (inputVO.getOperationType() != null && CutPriceConstant.CUTPRICE_INST_OPERATION_TYPE_ROLLBACK.equals(inputVO.getOperationType())) {
            inst.setStatus(CutPriceInstStatus.CREATED.getCode());
        } else {
            inst.setStatus(CutPriceInstStatus.CANCELED.getCode());
        }
        // The update reuses the lookup example, so every row with this company, order code and
        // COMMITED status gets the new status, and the number of such rows is returned. Only
        // status is set, so the selective update leaves other columns as they are.
        return cutPriceInstDaoWrite.updateByExampleSelective(inst, cutPriceInstPoExample);
    }

    /**
     * 创建砍价单
     *
     * @param inputVO
     * @return
     */
    private Long createWithTx(CutPriceInstInputVO inputVO) {

        // Spring's Assert throws IllegalArgumentException with the localized message when the
        // input is null.
        Assert.notNull(inputVO, I18nUtils.getI18n("输入参数不能为空"));

        CutPriceInstPO inputPo = new CutPriceInstPO();

        // Timestamps are written onto the caller's VO, not the PO, so they reach the PO through
        // the copy and the caller's object is changed too.
        inputVO.setCreateTime(new Date());
        inputVO.setUpdateTime(new Date());
        BeanUtils.copyProperties(inputVO, inputPo);
        // Status is forced to 0 after the copy, overriding whatever status the input carried.
        inputPo.setStatus(0);
        cutPriceInstDaoWrite.insert(inputPo);
        // The returned id is whatever the PO holds once insert returns.
        return inputPo.getId();
    }


    /**
     * 根据条件查询砍价单
     *
     * @param inputVO
     * @param needList  是否需要列表
     * @param needTotal 是否需要count
     * @param excludeId
     * @return
     */
    private PageResultVO<CutPriceInstPO> findByQueryVO(CutPriceInstQueryVO inputVO, boolean needList, boolean needTotal, Long excludeId) {
        // At least one of list or count must run; asking for neither yields a list query.
        if (!needList && !needTotal) {
            needList = true;
        }
        PageResultVO<CutPriceInstPO> result = new PageResultVO<CutPriceInstPO>();
        CutPriceInstPOExample example = new CutPriceInstPOExample();
        // Newest instances first.
        example.setOrderByClause(" create_time desc ");
        CutPriceInstPOExample.Criteria criteria = example.createCriteria();

        // Each filter is added only when its field is non-null, and all of them are ANDed; a null
        // query object selects every instance.
        if (inputVO != null) {
            if (inputVO.getId() != null) {
                criteria.andIdEqualTo(inputVO.getId());
            }
            if (excludeId != null) {
                criteria.andIdNotEqualTo(excludeId);
            }
            if (inputVO.getRefThemeId() != null) {
                criteria.andRefThemeIdEqualTo(inputVO.getRefThemeId());
            }
            if (inputVO.getRefMpId() != null) {
                criteria.andRefMpIdEqualTo(inputVO.getRefMpId());
            }
            if (inputVO.getMpParentId() != null) {
                criteria.andMpParentIdEqualTo(inputVO.getMpParentId());
            }
            if (inputVO.getUserId() != null) {
                criteria.andUserIdEqualTo(inputVO.getUserId());
            }
            if (inputVO.getMpId() != null) {
                criteria.andMpIdEqualTo(inputVO.getMpId());
            }
            if (inputVO.getCompanyId() != null) {
                criteria.andCompanyIdEqualTo(inputVO.getCompanyId());
            }
            if (inputVO.getStatus() != null) {
                criteria.andStatusEqualTo(inputVO.getStatus());
            }
            if (inputVO.getExcludeStatus() != null) {
                criteria.andStatusNotEqualTo(inputVO.getExcludeStatus());
            }
            // Paging applies only when both current page and page size are nonzero; otherwise all
            // matches are selected.
            if (inputVO.getCurrentPage() != 0 && inputVO.getItemsPerPage() != 0) {
                example.setOffset(inputVO.initLimitStart());
                example.setRows(inputVO.getItemsPerPage());
            }
        }

        if (needTotal) {
            Integer total = cutPriceInstDaoWrite.countByExample(example);
            if (total == null) {
                total = 0;
            }
            result.setTotal(total);
        }
        // When a count was requested and came back zero, the select is skipped and listObj stays
        // unset. For example, needList and needTotal both true with total 0 return only a total of
        // 0.
        if (needList && (!needTotal || result.getTotal() > 0)) {
            List<CutPriceInstPO> list = cutPriceInstDaoWrite.selectByExample(example);
            result.setListObj(list);
        }
        return result;
    }

    private Integer updateItemStatusWithTx(CutPriceInstInputVO inputVO) {
        logger.info("update cut_price inst 入参：{}", JSON.toJSONString(inputVO));
        Assert.notNull(inputVO, I18nUtils.getI18n("输入参数不能为空"));
        // An id is required because the update targets one row by primary key.
        Assert.notNull(inputVO.getId(), I18nUtils.getI18n("ID不能为空"));
        CutPriceInstPO inputPo = new CutPriceInstPO();
        BeanUtils.copyProperties(inputVO, inputPo);
        // UpdateTime is set on the PO after the copy, so it reflects the current time whatever the
        // input held.
        inputPo.setUpdateTime(new Date());
        int count = 0;
        count = cutPriceInstDaoWrite.updateByPrimaryKeyAndStatus(inputPo);
        // Zero updated rows become a business exception, so callers never get 0 back.
        if (0 == count) {
            logger.error("update cut_price inst exception,status==status. inputPO={}", JSON.toJSONString(inputPo));
            throw OdyExceptionFactory.businessException("050223");
        }
        return count;
    }

}
