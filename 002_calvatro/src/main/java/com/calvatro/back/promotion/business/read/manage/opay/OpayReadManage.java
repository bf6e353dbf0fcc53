package com.calvatro.back.promotion.business.read.manage.opay;

import com.calvatro.basics.promotion.model.vo.PayChannelVO;
import com.calvatro.basics.promotion.model.vo.PayPlatformVO;
import java.util.List;

/**
 * Reads the payment platforms and channels promotions can be tied to.
 */
public interface OpayReadManage {

    /**
     * The payment platforms offered when setting up a coupon.
     */
    List<PayPlatformVO> queryPayPlatformList4Coupon();

    List<PayChannelVO> queryPayChannelList();
}
