/*
 * Reads discount stores by a filter map or a filled view object, inserts them in batches, and
 * updates them by id in batches over the shared BaseDao.
 */
package com.calvatro.basics.dao.promotion;

import com.calvatro.basics.mkt.model.po.DiscountStorePO;
import com.calvatro.basics.mkt.model.vo.DiscountStoreVO;
import com.calvatro.db.mybatis.BaseDao;

import java.util.List;
import java.util.Map;

/**
 * Discount stores (table discount_store); rows are removed by marking them deleted.
 */
public interface DiscountStoreMapper extends BaseDao<DiscountStorePO> {

    List<DiscountStoreVO> queryDiscountStore(Map<String, Object> param);

    List<DiscountStoreVO> queryDiscountStoreByParam(DiscountStoreVO vo);

    /**
     * Inserts the whole list in one call and returns the affected row count.
     */
    int batchAddDiscountStore(List<DiscountStoreVO> list);

    int batchUpdateByIds(List<Long> ids);
}
