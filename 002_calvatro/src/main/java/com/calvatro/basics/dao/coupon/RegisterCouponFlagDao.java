/*
 * Stores registration coupon flags by user. getByUserId answers a list, which is empty when the
 * user has none, and insertSelective answers the rows inserted.
 */
package com.calvatro.basics.dao.coupon;

import com.calvatro.basics.coupon.model.po.RegisterCouponFlagPO;
import com.calvatro.db.mybatis.BaseDao;
import java.util.List;
import org.apache.ibatis.annotations.Param;

/**
 * MyBatis mapper of the RegisterCouponFlagPO rows.
 */
public interface RegisterCouponFlagDao extends BaseDao<RegisterCouponFlagPO> {
    List<RegisterCouponFlagPO> getByUserId(@Param("userId") Long userId);

    int insertSelective(RegisterCouponFlagPO po);
}
