/*
 * Implements blacklist-goods storage on OdyEntityService by supplying its mapper and the query
 * params it builds from query arguments. Paged arguments go through doGetListQueryFilterParam,
 * while plain QueryArgs get their own builder; both map results to the VO class. listForExport
 * reuses the QueryArgs builder, adds a not-deleted filter and a default sort, then reads export
 * rows through mapper.listForEntity. The batch-add hook resets two fields on DTOs, and the
 * remaining list and batch methods hand their arguments straight to custom mapper statements.
 */
package com.calvatro.basics.promotion.business.write.manage.impl;

import com.calvatro.basics.dao.promotion.DiscountStoreBlacklistGoodsMapper;
import com.calvatro.basics.mkt.model.dto.DiscountStoreBlacklistGoodsDTO;
import com.calvatro.basics.mkt.model.po.DiscountStoreBlacklistGoodsPO;
import com.calvatro.basics.mkt.model.vo.DiscountStoreBlacklistGoodsExportVO;
import com.calvatro.basics.mkt.model.vo.DiscountStoreBlacklistGoodsVO;
import com.calvatro.basics.promotion.business.write.manage.DiscountStoreBlacklistGoodsService;
import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.db.mybatis.EntityQueryParam;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.EQ;
import com.calvatro.project.support.base.service.OdyEntityService;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class DiscountStoreBlacklistGoodsServiceImpl extends OdyEntityService<DiscountStoreBlacklistGoodsPO, DiscountStoreBlacklistGoodsVO, PageQueryArgs, QueryArgs, DiscountStoreBlacklistGoodsMapper> implements DiscountStoreBlacklistGoodsService {

    @Resource
    private DiscountStoreBlacklistGoodsMapper mapper;

    @Override
    protected DiscountStoreBlacklistGoodsMapper getMapper() {
        return this.mapper;
    }

    @Override
    protected AbstractQueryFilterParam<?> toQueryFilterParam(PageQueryArgs pageQueryArgs) {
        return doGetListQueryFilterParam(pageQueryArgs);
    }

    /**
     * Paged queries reach this through the PageQueryArgs overload, which passes its argument as
     * QueryArgs; the QueryArgs overload builds its own param instead.
     */
    protected AbstractQueryFilterParam<?> doGetListQueryFilterParam(QueryArgs args) {

        EntityQueryParam<DiscountStoreBlacklistGoodsVO, DiscountStoreBlacklistGoodsVO> discountStoreBlacklistGoodsParam =  args.getBuilder()
                .buildParam(new EQ<>(DiscountStoreBlacklistGoodsPO.class, "discountStoreBlacklistGoods").withResultClass(DiscountStoreBlacklistGoodsVO.class));

        discountStoreBlacklistGoodsParam.alias("id", "id");

        return discountStoreBlacklistGoodsParam;
    }

    @Override
    public List<DiscountStoreBlacklistGoodsExportVO> listForExport(QueryArgs args) {
        // args has static type QueryArgs, so this resolves to the QueryArgs overload below even
        // when a PageQueryArgs is passed; the raw cast lets the param be retyped for the export
        // VO, whose result class is set at the mapper call.
        EntityQueryParam<DiscountStoreBlacklistGoodsExportVO, DiscountStoreBlacklistGoodsExportVO> main = (EntityQueryParam) toQueryFilterParam(args);
        // Soft-deleted rows are excluded from the export whatever filters args carry.
        main.eq("isDeleted", 0);

        // A sort given in args is kept; only without one does the export default to highest id
        // first.
        if (!main.hasAnySort()) {
            main.desc("id"); // 修改默认排序
        }
        List<DiscountStoreBlacklistGoodsExportVO> list = mapper.listForEntity(main.withResultClass(DiscountStoreBlacklistGoodsExportVO.class));
        // Every exported row is overwritten with fixed values, so the stored availability and
        // version never reach the export.
        for (DiscountStoreBlacklistGoodsExportVO vo : list) {
            vo.setIsAvailable(0);
            vo.setVersionNo(0);
            vo.setVersionNo(0);
        }
        return list;
    }

    @Override
    protected AbstractQueryFilterParam<?> toQueryFilterParam(QueryArgs args) {
        EntityQueryParam<DiscountStoreBlacklistGoodsPO, DiscountStoreBlacklistGoodsVO> discountStoreBlacklistGoodsParam =  args.getBuilder()
                .buildParam(new EQ<>(DiscountStoreBlacklistGoodsPO.class, "DiscountStoreBlacklistGoods").withResultClass(DiscountStoreBlacklistGoodsVO.class));

        discountStoreBlacklistGoodsParam.alias("id", "id");

        return discountStoreBlacklistGoodsParam;
    }

    /**
     * Batch-add hook: each element that is a DiscountStoreBlacklistGoodsDTO gets isAvailable and
     * versionNo set to 0, then the superclass hook returns the PO list; elements of other IEntity
     * types pass through unchanged.
     */
    @Override
    protected List<DiscountStoreBlacklistGoodsPO> beforeBatchAdd(List<? extends IEntity> us) throws Exception {
        // 插入之前可以自定义部分数据
        for (IEntity u : us) {
            if (u instanceof DiscountStoreBlacklistGoodsDTO) {
                DiscountStoreBlacklistGoodsDTO dto = (DiscountStoreBlacklistGoodsDTO) u;
                dto.setIsAvailable(0);
                dto.setVersionNo(0);
                dto.setVersionNo(0);
            }
        }
        return super.beforeBatchAdd(us);
    }

    @Override
    public List<DiscountStoreBlacklistGoodsVO> listByParam(DiscountStoreBlacklistGoodsVO discountStoreBlacklistGoods) {
        return this.mapper.queryDiscountStoreBlacklistGoodsByParam(discountStoreBlacklistGoods);
    }

    @Override
    public List<DiscountStoreBlacklistGoodsVO> listByPage(Map<String, Object> param) {
        return this.mapper.queryDiscountStoreBlacklistGoods(param);
    }

    @Override
    public void batchAddDiscountStoreBlacklistGoodsWithTx(List<DiscountStoreBlacklistGoodsVO> discountStoreBlacklistGoodsVOS) {
        // Goes straight to the mapper, so beforeBatchAdd does not run and the VOs are inserted
        // with the isAvailable and versionNo they already carry.
        this.mapper.batchAddDiscountStoreBlacklistGoods(discountStoreBlacklistGoodsVOS);
    }

    @Override
    public void batchUpdateByIds(List<Long> longs) {
        this.mapper.batchUpdateByIds(longs);
    }

    @Override
    public void batchUpdateByStoreIds(List<Long> longs) {
        // DiscountStoreServiceImpl.batchUpdateByIds calls the same mapper statement directly
        // rather than this method.
        this.mapper.batchUpdateByStoreIds(longs);
    }
}
