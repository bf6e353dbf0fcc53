/*
 * Exposes gift-pack coupon issuing and revoking as an SOA service. Each method logs the input as
 * JSON, rejects a null InputDTO with the invalid-parameter code, copies the request data into the
 * matching gift-pack DTO and delegates to GiftPackProvideCouponManage. The business result comes
 * back only as the response code, wrapped in a successful OutputDTO.
 */
package com.calvatro.back.giftpack.business.write.impl;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.back.giftpack.business.write.GiftPackProvideCouponManage;
import com.calvatro.basics.ApiResponse;
import com.calvatro.basics.coupon.model.dict.CouponResultCodeDict;
import com.calvatro.basics.giftpack.model.dto.request.GiftPackProvideCouponsDto;
import com.calvatro.basics.giftpack.model.dto.request.GiftPackRevokeProvideDto;
import com.calvatro.soa.InputDTO;
import com.calvatro.soa.OutputDTO;
import com.calvatro.soa.SoaUtil;
import com.calvatro.soa.annotation.SoaServiceRegister;

import ody.soa.promotion.DiseaseAutoProvideCouponService;
import ody.soa.promotion.request.DiseaseAutoProvideCouponRequest;
import ody.soa.promotion.request.DiseaseRevokeProvideCouponRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@SoaServiceRegister(interfaceClass = DiseaseAutoProvideCouponService.class)
@Service("diseaseAutoProvideCouponService")
public class DiseaseAutoProvideCouponServiceImpl implements DiseaseAutoProvideCouponService {

    /**
     * Injected by type; this manage-layer bean does the actual work for both methods.
     */
    @Autowired
    GiftPackProvideCouponManage giftPackProvideCouponManage;

    private static final Logger LOGGER = LoggerFactory.getLogger(DiseaseAutoProvideCouponServiceImpl.class);

    @Override
    public OutputDTO<String> provideCoupons(InputDTO<DiseaseAutoProvideCouponRequest> inputDTO) {
        LOGGER.info("provideCoupons:{}", JSONObject.toJSONString(inputDTO));
        if (inputDTO == null) {
            return SoaUtil.resultError(CouponResultCodeDict.INVALID_PARAMETER.getMessage(), CouponResultCodeDict.INVALID_PARAMETER.getCode());
        }
        DiseaseAutoProvideCouponRequest req = inputDTO.getData();
        GiftPackProvideCouponsDto p = (GiftPackProvideCouponsDto) req.copyTo(new GiftPackProvideCouponsDto());
        // 调用发券接口，返回结果码
        ApiResponse response = giftPackProvideCouponManage.provideCoupons(p);
        // Business errors come back as success with the code as text, e.g. a missing mobile yields
        // "160043"; a successful send has a null code and so returns null.
        return SoaUtil.resultSucess(java.util.Objects.toString(response.getCode(), null));
    }

    @Override
    public OutputDTO<String> revokeProvide(InputDTO<DiseaseRevokeProvideCouponRequest> inputDTO) {
        LOGGER.info("revokeProvide:{}", JSONObject.toJSONString(inputDTO));
        if (inputDTO == null) {
            return SoaUtil.resultError(CouponResultCodeDict.INVALID_PARAMETER.getMessage(), CouponResultCodeDict.INVALID_PARAMETER.getCode());
        }
        DiseaseRevokeProvideCouponRequest req = inputDTO.getData();
        GiftPackRevokeProvideDto p = (GiftPackRevokeProvideDto) req.copyTo(new GiftPackRevokeProvideDto());
        // 调用撤回接口，返回结果码
        ApiResponse response = giftPackProvideCouponManage.revokeProvide(p);
        // Same mapping as provideCoupons: a revoke that changed rows gives null, and one that
        // changed no rows gives "999999".
        return SoaUtil.resultSucess(java.util.Objects.toString(response.getCode(), null));
    }
}
