/*
 * Declares the operations on discount-store blacklist goods records: alongside the inherited base
 * service methods it adds export listing, listing from a parameter map or from a VO template,
 * batch insert, and batch updates selected either by record id or by store id.
 */
package com.calvatro.basics.promotion.business.write.manage;

import com.calvatro.basics.mkt.model.po.DiscountStoreBlacklistGoodsPO;
import com.calvatro.basics.mkt.model.vo.DiscountStoreBlacklistGoodsExportVO;
import com.calvatro.basics.mkt.model.vo.DiscountStoreBlacklistGoodsVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

import java.util.List;
import java.util.Map;

public interface DiscountStoreBlacklistGoodsService extends IBaseService<Long, DiscountStoreBlacklistGoodsPO, IEntity, DiscountStoreBlacklistGoodsVO, PageQueryArgs, QueryArgs> {

    List<DiscountStoreBlacklistGoodsExportVO> listForExport(QueryArgs queryArgs);

    /**
     * Takes no page number or size, unlike the store service's listByPage; the implementation
     * passes the map unchanged to the mapper.
     */
    List<DiscountStoreBlacklistGoodsVO> listByPage(Map<String, Object> param);

    List<DiscountStoreBlacklistGoodsVO> listByParam(DiscountStoreBlacklistGoodsVO discountStoreBlacklistGoods);

    void batchAddDiscountStoreBlacklistGoodsWithTx(List<DiscountStoreBlacklistGoodsVO> discountStoreBlacklistGoodsVOS);

    /**
     * 批量更新折扣黑名单排除商品数据
     * @param longs
     */
    void batchUpdateByIds(List<Long> longs);

    /**
     * 按站点id批量更新排除的商品
     * @param longs
     */
    void batchUpdateByStoreIds(List<Long> longs);

}
