/*
 * Adds a delete, list queries and a paged query on AlipayThemeConfigPO rows to BaseDao.
 */
package com.calvatro.basics.dao.coupon;

import com.calvatro.basics.coupon.model.po.AlipayThemeConfigPO;
import com.calvatro.db.mybatis.BaseDao;
import com.github.pagehelper.Page;
import java.util.List;
import java.util.Map;
import org.apache.ibatis.annotations.Param;

/**
 * MyBatis mapper of the AlipayThemeConfigPO rows.
 */
public interface AlipayThemeConfigDao extends BaseDao<AlipayThemeConfigPO> {
    int deleteById(@Param("id") Long id);

    /**
     * The map's keys are the names the statement reads, so callers must use those keys.
     */
    List<AlipayThemeConfigPO> findList(Map<String, Object> params);

    /**
     * The result is a PageHelper Page, which holds paging totals when paging is started before the
     * call.
     */
    Page<AlipayThemeConfigPO> findPageList(@Param("activityId") String activityId, @Param("type") Integer type, @Param("storeIds") List<String> storeIds);

    List<AlipayThemeConfigPO> queryConfigByActivityId(@Param("activityIds") List<String> activityIds, @Param("companyId") Long companyId, @Param("type") Integer type);
}
