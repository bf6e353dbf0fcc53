/*
 * Declares one read that lists coupon doctor records shaped for export, filtered by generic
 * QueryArgs.
 */
package com.calvatro.basics.coupon.business.read.manage;

import com.calvatro.basics.coupon.model.vo.CouponDoctorExportVO;
import com.calvatro.project.query.QueryArgs;

import java.util.List;

public interface CouponDoctorReadManage {
    List<CouponDoctorExportVO> listForExport(QueryArgs args);
}
