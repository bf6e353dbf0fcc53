package com.calvatro.basics.coupon.business.read.manage.impl;

import com.calvatro.back.osc.OscPageInfoManage;
import com.calvatro.basics.coupon.business.read.manage.MyCouponReadManage;
import com.calvatro.basics.coupon.model.dict.CouponConstant;
import com.calvatro.basics.coupon.model.dto.input.CouponMerchantProductDTO;
import com.calvatro.exception.factory.OdyExceptionFactory;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("myCouponReadManage")
public class MyCouponReadManageImpl implements MyCouponReadManage{

    @Autowired
    private OscPageInfoManage oscPageInfoManage;

    /**
     * A new formatter is built on every call because SimpleDateFormat is not thread-safe and this
     * service is a shared singleton; a null date yields an empty string.
     */
    private String formatDate(Date time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String timeStr = "";
        if (time != null) {
            timeStr = formatter.format(time);
        }
        return timeStr;
    }

    public Long getOverDate() {
        try {
            String value = oscPageInfoManage.getValue("COUPON_TIME_OVER");
            // NumberUtils.toLong returns 0 for a missing or unparsable value rather than null, so
            // a blank setting gives 0 here. DEFAULT_DAY is returned only when the lookup throws.
            Long date = NumberUtils.toLong(value);
            if (date != null){
                return date;
            }
            return CouponConstant.DEFAULT_DAY;
        }catch (Exception e){
            OdyExceptionFactory.log(e);
            return CouponConstant.DEFAULT_DAY;
        }
    }

    public Integer getResult(Long endTime, Long overDate) {
        Long currentTimeMillis = System.currentTimeMillis();
        // remaining whole days until endTime
        Long date = (endTime - currentTimeMillis) / 86400000L;
        // Already-expired coupons give a zero or negative day count, so the second check keeps
        // them hidden.
        if (date < overDate && endTime > currentTimeMillis){
            return CouponConstant.VIEW_OVERDATE;
        }
        return CouponConstant.HIDE_OVERDATE;
    }

    /**
     * 同一商品 累加参与金额
     */
    private List<CouponMerchantProductDTO> mergeMp(List<CouponMerchantProductDTO> mpDtoList){
        if (CollectionUtils.isEmpty(mpDtoList)) {
            return mpDtoList;
        }
        // 校验是否有重复商品
        long count = mpDtoList.stream().map(CouponMerchantProductDTO::getMpId).distinct().count();
        // When every mpId is distinct there is nothing to merge, and the input list itself is
        // returned.
        if (count == mpDtoList.size()){
            return mpDtoList;
        }
        List<CouponMerchantProductDTO> mpList = new ArrayList<>();
        // If both entries carry promotions, the later one keeps its identity and absorbs the
        // earlier amount. The result follows map order, not input order.
        Map<Long, CouponMerchantProductDTO> merge = mpDtoList.stream()
                .collect(Collectors.toMap(CouponMerchantProductDTO::getMpId, Function.identity(), (v1, v2) -> {
                    // 有参加过营销的优先
                    if (CollectionUtils.isNotEmpty(v2.getEffectivePromotions())) {
                        v2.addCalAmount(v1);
                        return v2;
                    }
                    v1.addCalAmount(v2);
                    return v1;
                }));
        merge.forEach((k, v) -> mpList.add(v));
        return mpList;
    }

    /**
     * 相同商品, 返回其全部orderProductId
     */
    private List<Long> getOrderProductIds(List<CouponMerchantProductDTO> mpDtoList, List<Long> orderProductIds) {
        if (CollectionUtils.isEmpty(mpDtoList)) {
            return orderProductIds;
        }
        if (null == orderProductIds) {
            return null;
        }
        Map<Long, CouponMerchantProductDTO> cmps = mpDtoList.stream()
                .collect(Collectors.toMap(CouponMerchantProductDTO::getOrderProductId, Function.identity(), (v1, v2) -> v1));
        if (null == cmps || cmps.size() < 1){
            return orderProductIds;
        }
        List<Long> opIds = new ArrayList<>();
        // A repeated id in orderProductIds adds the same product's ids again, so the output can
        // hold duplicates.
        for (Long orderProductId : orderProductIds) {
            if (null == orderProductId){
                continue;
            }
            // 相同商品
            CouponMerchantProductDTO product = cmps.get(orderProductId);
            if (null != product && null != product.getMpId()){
                opIds.addAll(mpDtoList.stream()
                        .filter(i -> Objects.equals(String.valueOf(product.getMpId()), String.valueOf(i.getMpId())))
                        .map(CouponMerchantProductDTO::getOrderProductId).collect(Collectors.toList())
                );
            }
        }
        return opIds;
    }

	
}
