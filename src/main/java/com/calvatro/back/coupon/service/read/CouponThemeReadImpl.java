/*
 * Serves the coupon theme list lookup of the registered service interface. It checks that the
 * input wrapper, its data and its id list are all present, passes the ids to the read manager, and
 * returns the manager's list inside a new output wrapper.
 */
package com.calvatro.back.coupon.service.read;

import com.calvatro.basics.coupon.business.read.manage.CouponThemeReadManage;
import com.calvatro.soa.InputDTO;
import com.calvatro.soa.OutputDTO;
import com.calvatro.soa.annotation.SoaServiceRegister;

import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;

import ody.soa.promotion.CouponThemeRead;
import ody.soa.promotion.request.CouponThemeListRequest;
import ody.soa.promotion.response.CouponThemeListResponse;

import org.springframework.stereotype.Service;

@Service
@SoaServiceRegister(interfaceClass = CouponThemeRead.class)
public class CouponThemeReadImpl implements CouponThemeRead {

    @Resource(name="couponThemeReadManage")
    private CouponThemeReadManage couponThemeReadManage;


    @Override
    public OutputDTO<List<CouponThemeListResponse>> couponThemeListById(InputDTO<CouponThemeListRequest> inputDto) {
        // Each requireNonNull throws NullPointerException with its message. The checks run outer
        // to inner because each one dereferences the value checked before it, so a missing level
        // fails before the manager is called.
        Objects.requireNonNull(inputDto, "未获取到inputDto");
        Objects.requireNonNull(inputDto.getData(), "未获取到inputDto # data");
        Objects.requireNonNull(inputDto.getData().getIds(), "未获取到inputDto # data # ids");
        List<CouponThemeListResponse> couponThemeListResponses = couponThemeReadManage.couponThemeListById(inputDto.getData().getIds());
        // Only data is set here; every other field keeps whatever the no-argument constructor
        // gives it.
        OutputDTO<List<CouponThemeListResponse>>  outputDTO = new OutputDTO();
        outputDTO.setData(couponThemeListResponses);
        return outputDTO;
    }
}
