/*
 * Fallback for MallDoctorService that skips the remote call and builds a success response with
 * code 200 and an empty data list.
 */
package com.calvatro.back.remote.doctor;

import com.calvatro.basics.coupon.model.vo.CouponDoctorBaseVO;
import com.calvatro.basics.coupon.model.vo.CouponDoctorBatchQueryVO;

import java.util.ArrayList;
import org.springframework.stereotype.Component;

@Component
public class MallDoctorServiceImpl implements MallDoctorService {
    @Override
    public CouponDoctorBaseVO queryProfessionInfoByPartnerCodes(CouponDoctorBatchQueryVO queryVO) {
        CouponDoctorBaseVO couponDoctorBaseVO=new CouponDoctorBaseVO();
        couponDoctorBaseVO.setCode(200L);
        couponDoctorBaseVO.setErrorMsg("操作成功");
        // The list is set to an empty list, not null, so callers can iterate the data without a
        // null check.
        couponDoctorBaseVO.setData(new ArrayList<>());
        return couponDoctorBaseVO;
    }
}
