/*
 * Declares the operations on discount store records, mirroring the blacklist goods service: export
 * listing, paged listing filtered by a parameter map, listing from a VO template, batch insert and
 * batch update by id.
 */
package com.calvatro.basics.promotion.business.write.manage;

import com.calvatro.basics.mkt.model.po.DiscountStorePO;
import com.calvatro.basics.mkt.model.vo.DiscountStoreExportVO;
import com.calvatro.basics.mkt.model.vo.DiscountStoreVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

import java.util.List;
import java.util.Map;

public interface DiscountStoreService extends IBaseService<Long, DiscountStorePO, IEntity, DiscountStoreVO, PageQueryArgs, QueryArgs> {

    List<DiscountStoreExportVO> listForExport(QueryArgs queryArgs);

    /**
     * The implementation adds the current employee's authorised channels and stores to param, so
     * the caller's map is changed, and pages the query with pageNo and pageSize.
     */
    List<DiscountStoreVO> listByPage(Map<String, Object> param, int pageNo, int pageSize);

    List<DiscountStoreVO> listByParam(DiscountStoreVO discountStoreVO);

    void batchAddDiscountStoreWithTx(List<DiscountStoreVO> discountStoreVOS);

    /**
     * 批量更新折扣站点
     * @param longs
     */
    void batchUpdateByIds(List<Long> longs);

}
