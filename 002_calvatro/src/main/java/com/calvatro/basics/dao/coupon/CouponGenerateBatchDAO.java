/*
 * Tracks coupon generation batches through the inherited example calls plus custom counts and
 * lists by creating merchant, a failure count, and updates to a batch's generated number, sending
 * count and send status.
 */
package com.calvatro.basics.dao.coupon;

import com.calvatro.basics.coupon.model.po.CouponGenerateBatchPO;
import com.calvatro.basics.coupon.model.po.CouponGenerateBatchPOExample;
import com.calvatro.basics.dao.ExampleMapper;
import java.util.List;
import java.util.Map;
import org.apache.ibatis.annotations.Param;

/**
 * MyBatis mapper of the CouponGenerateBatchPO rows.
 */
public interface CouponGenerateBatchDAO extends ExampleMapper<CouponGenerateBatchPO, CouponGenerateBatchPOExample> {
    int countByCreateMerchantId(Map<String, Object> params);

    /**
     * Declared as Integer, so a statement that yields no row or a NULL value gives null rather
     * than zero, and callers must check for it.
     */
    Integer getFailRecordNum(Map<String, Object> params);

    List<CouponGenerateBatchPO> selectByCreateMerchantId(Map<String, Object> params);

    int updateGenerateNum(@Param("id") Long id, @Param("count") Integer count, @Param("companyId") Long companyId);

    int updateSendCouponStatus(Map<String, Object> params);

    int updateSendingRecordCount(@Param("id") Long id);
}
