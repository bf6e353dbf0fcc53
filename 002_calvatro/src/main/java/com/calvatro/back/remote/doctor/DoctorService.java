/*
 * Declares a Feign client that posts a batch doctor query as JSON to the ddjk-service-user service
 * and returns the raw response body as a string. When Feign falls back, DoctorServiceImpl supplies
 * the result instead.
 */
package com.calvatro.back.remote.doctor;

import com.calvatro.basics.coupon.model.vo.CouponDoctorBatchQueryVO;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@FeignClient(value = "ddjk-service-user",fallback = DoctorServiceImpl.class)
public interface DoctorService {
    /**
     * The return type is String, so callers must parse the JSON body themselves.
     */
    @RequestMapping(
            method = {RequestMethod.POST},
            consumes = {"application/json"},
            value = {"/user/partner/profession/queryProfessionInfoByPartnerIds"}
    )
    String queryProfessionInfoByPartnerIds(@RequestBody CouponDoctorBatchQueryVO queryVO);
}
