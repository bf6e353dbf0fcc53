// Stand-in for the SOA interface under which this service offers coupon receiving to the shop (implemented here).
package ody.soa.promotion;

import java.util.List;

import com.calvatro.soa.InputDTO;
import com.calvatro.soa.OutputDTO;
import ody.soa.promotion.request.CouponActivityReceiveCouponRequest;
import ody.soa.promotion.response.CouponActivityReceiveCouponResponse;

public interface CouponActivityWrite {
    OutputDTO<List<CouponActivityReceiveCouponResponse>> receiveCoupon(InputDTO<CouponActivityReceiveCouponRequest> inputDTO);
}
