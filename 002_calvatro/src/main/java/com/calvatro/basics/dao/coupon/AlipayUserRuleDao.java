/*
 * Counts, lists, deletes and updates user rules of a coupon theme. Some statements take the input
 * DTO and others a PO whose set properties the mapped SQL reads, and the writes answer the number
 * of rows touched.
 */
package com.calvatro.basics.dao.coupon;

import com.calvatro.basics.coupon.model.dto.input.AlipayUserRuleDTO;
import com.calvatro.basics.coupon.model.po.AlipayUserRulePO;
import com.calvatro.db.mybatis.BaseDao;
import java.util.List;
import org.apache.ibatis.annotations.Param;

/**
 * MyBatis mapper of the AlipayUserRulePO rows.
 */
public interface AlipayUserRuleDao extends BaseDao<AlipayUserRulePO> {
    int countAlipayUserRule(AlipayUserRuleDTO query);

    int deleteByCouponThemeId(AlipayUserRulePO po);

    List<AlipayUserRulePO> queryAlipayUserRuleById(@Param("couponThemeId") Long couponThemeId);

    List<AlipayUserRulePO> queryAlipayUserRuleByType(AlipayUserRulePO query);

    List<AlipayUserRulePO> queryAlipayUserRuleParam(AlipayUserRuleDTO query);

    int updateByBatchId(AlipayUserRulePO po);
}
