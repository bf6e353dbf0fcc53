/*
 * Adds to the inherited BaseDao operations a map-driven list, a paged query, single-row lookups by
 * activity or by id, an id list per company and status, and a status update, each bound by name to
 * a mapped statement.
 */
package com.calvatro.basics.dao.coupon;

import com.calvatro.basics.coupon.model.po.AlipayThemePO;
import com.calvatro.basics.coupon.model.vo.AlipayThemeQueryVO;
import com.calvatro.db.mybatis.BaseDao;
import com.github.pagehelper.Page;
import java.util.List;
import java.util.Map;
import org.apache.ibatis.annotations.Param;

/**
 * MyBatis mapper of the AlipayThemePO rows.
 */
public interface AlipayThemeDao extends BaseDao<AlipayThemePO> {
    List<AlipayThemePO> findList(Map<String, Object> params);

    /**
     * The returned Page carries a total count only when PageHelper paging was started on this
     * thread just before the call.
     */
    Page<AlipayThemePO> findPageList(AlipayThemeQueryVO query);

    AlipayThemePO getAlipayThemeByActivity(@Param("activityId") String activityId);

    AlipayThemePO getAlipayThemeDetail(@Param("id") Long id);

    List<AlipayThemePO> selectActivityIdList(@Param("companyId") Long companyId, @Param("status") Integer status);

    int updateActivityStatus(AlipayThemePO po);
}
