/*
 * Fallback for DoctorService that ignores the query and returns a fixed JSON string reporting
 * success with an empty data array.
 */
package com.calvatro.back.remote.doctor;

import com.calvatro.basics.coupon.model.vo.CouponDoctorBatchQueryVO;

import org.springframework.stereotype.Component;

@Component
public class DoctorServiceImpl implements DoctorService {
    @Override
    public String queryProfessionInfoByPartnerIds(CouponDoctorBatchQueryVO queryVO) {
        // Callers that parse this see code 200 with no doctors, so a failed remote call looks like
        // an empty result rather than an error.
        String result = "{\"code\":\"200\",\"message\":\"操作成功\",\"errorMsg\":\"操作成功\",\"timestamp\":[2021,5,10,19,6,29,483000000],\"data\":[],\"success\":true}";
        return result;
    }
}
