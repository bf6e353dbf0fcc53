/*
 * Holds internal purchase rows over the shared BaseDao. It has inserts and copies that write the
 * generated id back into the record, single and paged queries, a check of purchase membership in
 * promotions, and a lowest discount lookup for an identity on a platform and channel.
 */
package com.calvatro.basics.dao.internal;

import com.calvatro.basics.internal.model.po.InternalPurchasePO;
import com.calvatro.basics.internal.model.vo.InternalPurchaseQueryVO;
import com.calvatro.db.mybatis.BaseDao;
import com.github.pagehelper.Page;
import java.math.BigDecimal;
import java.util.List;
import org.apache.ibatis.annotations.Options;
import org.apache.ibatis.annotations.Param;

/** MyBatis mapper of InternalPurchasePO; custom SQL in mapper/groupon/InternalPurchaseDao.xml. */
public interface InternalPurchaseDao extends BaseDao<InternalPurchasePO> {
    /**
     * After the insert, MyBatis sets the generated id column into record.id, so the copy's new id
     * is read from the same object passed in.
     */
    @Options(useGeneratedKeys = true, keyProperty = "id", keyColumn = "id")
    int copyInternalPurchase(InternalPurchasePO record);

    Integer getIsInPromotion(@Param("promotionIds") List<Long> promotionIds, @Param("purchaseId") Long purchaseId);

    @Options(useGeneratedKeys = true, keyProperty = "id", keyColumn = "id")
    int inserInternalPurchase(InternalPurchasePO record);

    BigDecimal queryInternalIdentyLowDiscount(@Param("identityId") Long identityId, @Param("platform") Integer platform, @Param("channelCode") String channelCode);

    InternalPurchasePO queryInternalPurchase(@Param("id") Long id);

    /**
     * The result is a PageHelper Page, which carries paging totals along with the rows.
     */
    Page<InternalPurchasePO> queryInternalPurchaseList(InternalPurchaseQueryVO query);

    int updateInternalPurchase(InternalPurchasePO record);
}
