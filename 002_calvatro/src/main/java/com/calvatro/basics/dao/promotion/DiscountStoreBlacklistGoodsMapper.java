package com.calvatro.basics.dao.promotion;

import com.calvatro.basics.mkt.model.po.DiscountStoreBlacklistGoodsPO;
import com.calvatro.basics.mkt.model.vo.DiscountStoreBlacklistGoodsVO;
import com.calvatro.db.mybatis.BaseDao;

import java.util.List;
import java.util.Map;

/**
 * Goods of a discount store that get no discount (table discount_store_blacklist_goods); rows are removed
 * by marking them deleted.
 */
public interface DiscountStoreBlacklistGoodsMapper extends BaseDao<DiscountStoreBlacklistGoodsPO> {

    List<DiscountStoreBlacklistGoodsVO> queryDiscountStoreBlacklistGoods(Map<String, Object> param);

    List<DiscountStoreBlacklistGoodsVO> queryDiscountStoreBlacklistGoodsByParam(DiscountStoreBlacklistGoodsVO vo);

    int batchAddDiscountStoreBlacklistGoods(List<DiscountStoreBlacklistGoodsVO> list);

    int batchUpdateByIds(List<Long> ids);

    /**
     * Returns the number of rows changed; zero means no row matched the given store ids.
     */
    int batchUpdateByStoreIds(List<Long> storeIds);
}
