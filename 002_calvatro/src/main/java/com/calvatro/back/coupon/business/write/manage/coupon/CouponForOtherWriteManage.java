/*
 * Declares two write operations with no implementation: one taking company, user, import data and
 * theme ids, and one taking a single id.
 */
package com.calvatro.back.coupon.business.write.manage.coupon;

import com.calvatro.basics.coupon.model.vo.CouponImportVO;

public interface CouponForOtherWriteManage {
	public void batchInsertWithTx(Long companyId, Long userId, CouponImportVO importVo, Long themeId);
	
	void deleteMktTheme(Long id);
}
