/*
 * Archives coupon log rows: batch inserts, a lookup by id within a company, and a per-user listing
 * whose rows come back as raw maps.
 */
package com.calvatro.basics.dao.coupon;

import com.calvatro.basics.coupon.model.po.CouponLogArchivePO;
import com.calvatro.basics.coupon.model.po.CouponLogArchivePOExample;
import com.calvatro.basics.coupon.model.vo.CouponLogArchiveVo;
import com.calvatro.basics.dao.ExampleMapper;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.apache.ibatis.annotations.Param;

/**
 * MyBatis mapper of the CouponLogArchivePO rows.
 */
public interface CouponLogArchiveDAO extends ExampleMapper<CouponLogArchivePO, CouponLogArchivePOExample> {
    int generateBatch(@Param("list") List<CouponLogArchivePO> list);

    List<CouponLogArchiveVo> queryCouponLogArchiveInfo(@Param("id") Long id, @Param("companyId") Long companyId);

    /**
     * Each HashMap holds one row, keyed by column name or alias.
     */
    List<HashMap> queryCouponsOfUserCurdate(Map<String, Object> params);
}
