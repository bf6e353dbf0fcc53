/*
 * Adds one list insert to the BaseDao methods for AlipayCouponConsultPO rows.
 */
package com.calvatro.basics.dao.coupon;

import com.calvatro.basics.coupon.model.po.AlipayCouponConsultPO;
import com.calvatro.db.mybatis.BaseDao;
import java.util.List;
import org.apache.ibatis.annotations.Param;

/**
 * MyBatis mapper of the AlipayCouponConsultPO rows.
 */
public interface AlipayCouponConsultLogMapper extends BaseDao<AlipayCouponConsultPO> {
    /**
     * The list is bound under the name "list", and the int result is the row count MyBatis
     * returns.
     */
    int batchInsertList(@Param("list") List<AlipayCouponConsultPO> list);
}
