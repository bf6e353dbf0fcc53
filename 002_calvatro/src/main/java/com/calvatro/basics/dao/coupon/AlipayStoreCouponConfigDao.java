/*
 * Adds deletes and lookups on AlipayStoreCouponConfigPO rows to BaseDao. Most of them are scoped
 * by a companyId parameter.
 */
package com.calvatro.basics.dao.coupon;

import com.calvatro.basics.coupon.model.po.AlipayStoreCouponConfigPO;
import com.calvatro.db.mybatis.BaseDao;
import java.util.List;
import org.apache.ibatis.annotations.Param;

/**
 * MyBatis mapper of the AlipayStoreCouponConfigPO rows.
 */
public interface AlipayStoreCouponConfigDao extends BaseDao<AlipayStoreCouponConfigPO> {
    /**
     * Both arguments are bound by name, so the statement refers to them as storeCouponId and
     * companyId.
     */
    int deleteConfigByStoreCouponId(@Param("storeCouponId") Long storeCouponId, @Param("companyId") Long companyId);

    List<String> getActivityIdList(@Param("cityCode") String cityCode, @Param("storeCode") String storeCode);

    /**
     * Takes a list of ids under the name "ids", together with companyId, and returns the matching
     * config rows.
     */
    List<AlipayStoreCouponConfigPO> queryListByStoreCouponId(@Param("ids") List<Long> ids, @Param("companyId") Long companyId);

    List<String> querySelectArea(@Param("id") Long id, @Param("companyId") Long companyId);
}
