/*
 * Declares a Feign client that posts a batch query to the ddjk-mall service and gets back a typed
 * CouponDoctorBaseVO. MallDoctorServiceImpl is used as its fallback.
 */
package com.calvatro.back.remote.doctor;

import com.calvatro.basics.coupon.model.vo.CouponDoctorBaseVO;
import com.calvatro.basics.coupon.model.vo.CouponDoctorBatchQueryVO;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(value = "ddjk-mall",fallback = MallDoctorServiceImpl.class)
public interface MallDoctorService {
    /**
     * Unlike DoctorService, Feign deserializes the response into CouponDoctorBaseVO, so callers
     * get typed fields.
     */
    @PostMapping(value = "/mall/partner/queryProfessionInfoByPartnerCodes", consumes = "application/json")
    CouponDoctorBaseVO queryProfessionInfoByPartnerCodes(@RequestBody CouponDoctorBatchQueryVO queryVO);
}
