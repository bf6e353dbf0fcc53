/*
 * Registers the Spring service bean named couponDoctorReadManage, which implements the doctor
 * coupon export read interface with a single listing method taking query arguments.
 */
package com.calvatro.basics.coupon.business.read.manage.impl;

import com.calvatro.basics.coupon.business.read.manage.CouponDoctorReadManage;
import com.calvatro.basics.coupon.model.vo.CouponDoctorExportVO;
import com.calvatro.project.query.QueryArgs;

import java.util.List;

import org.springframework.stereotype.Service;

@Service("couponDoctorReadManage")
public class CouponDoctorReadManageImpl implements CouponDoctorReadManage {
    @Override
    public List<CouponDoctorExportVO> listForExport(QueryArgs args) {
        return null;
    }
}
