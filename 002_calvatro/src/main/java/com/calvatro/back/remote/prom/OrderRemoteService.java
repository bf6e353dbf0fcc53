/*
 * Classifies a customer as new (1) or as having orders (2), using a cached order count and
 * otherwise a remote order-count query. A missing id, a failed call, a null response or a zero
 * count all fall back to 1. Only results of 2 are written to the cache, so customers treated as
 * new are queried again on every call.
 */
package com.calvatro.back.remote.prom;

import com.calvatro.back.mkt.cache.base.AbstractMemCacheBase;
import com.calvatro.basics.common.model.facade.order.dto.result.OrderCountResponse;
import com.calvatro.basics.mkt.cache.constant.PromotionCacheKey;
import com.calvatro.common.utils.log.LogUtils;

import java.util.ArrayList;
import java.util.List;

import ody.soa.SoaSdk;
import ody.soa.oms.request.OrderQueryCountOrderRequest;
import ody.soa.oms.response.OrderQueryCountOrderResponse;

import org.springframework.stereotype.Service;

@Service("backOrderRemoteService")
public class OrderRemoteService {

    /**
     * 返回1：按新用户处理，2：已有订单的用户
     */
    public Integer getOrdersUnderCustomer(Long customerId, Long companyId) {
        // The default answer of 1 is returned for a null customerId or companyId. companyId is
        // checked but is not used in the query.
        Integer result = 1;
            if (customerId == null) {
                return result;
            }

            if (companyId == null) {
                return result;
            }

            OrderQueryCountOrderRequest backOrderUserCountInputDTO = new OrderQueryCountOrderRequest();
            List<Long> userIds = new ArrayList<>();
            userIds.add(customerId);
            backOrderUserCountInputDTO.setUserIds(userIds);
            String key = PromotionCacheKey.PROMOTION_USER_ORDERS_COUNT_KEY.getKey(customerId);
            // A cache hit, stored by an earlier call, skips the remote query, and the value is
            // cast back to OrderCountResponse.
            Object val = AbstractMemCacheBase.readCacheWithStrKey(key);
            OrderCountResponse resultDTO = null;
            if (val == null) {
                try {
                    OrderQueryCountOrderResponse response = (OrderQueryCountOrderResponse)SoaSdk.invoke(backOrderUserCountInputDTO);
                    resultDTO = response == null ? null : response.copyTo(new OrderCountResponse());
                } catch (Exception e) {
                    resultDTO = null;
                }
            } else {
                resultDTO = (OrderCountResponse) val;
            }

            // A zero count is logged as an error on the same path as a failed lookup, and the
            // result stays 1.
            if (resultDTO == null || resultDTO.getCountNum() == 0) {
                LogUtils.getLogger(OrderRemoteService.class).error("查询用户订单数异常，兼容作新用户处理：customerId={}", customerId);
            } else {
                result = (resultDTO.getCountNum() > 0) ? 2 : 1;
            }

            //放入缓存
            if (val == null && result != 1) {
                AbstractMemCacheBase.getInstance().put(key, resultDTO, PromotionCacheKey.PROMOTION_USER_ORDERS_COUNT_KEY.getExpireMins());
            }

            return result;
    }
}
