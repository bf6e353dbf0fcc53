// Stand-in for the promotion service's own coupon check interface (SoaStubServices hands it to MyCouponReadManage).
package ody.soa.promotion;

import com.calvatro.back.CommonInputDTO;
import com.calvatro.soa.OutputDTO;
import ody.soa.promotion.request.MyCouponCheckCouponValidRequest;
import ody.soa.promotion.response.MyCouponCheckCouponValidResponse;

public interface MyCouponReadService {
    OutputDTO<MyCouponCheckCouponValidResponse> checkCouponValid(CommonInputDTO<MyCouponCheckCouponValidRequest> input);
}
