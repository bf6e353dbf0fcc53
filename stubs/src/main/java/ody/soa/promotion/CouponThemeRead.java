// Stand-in for the SOA interface under which this service offers coupon themes to the shop (implemented here).
package ody.soa.promotion;

import java.util.List;

import com.calvatro.soa.InputDTO;
import com.calvatro.soa.OutputDTO;
import ody.soa.promotion.request.CouponThemeListRequest;
import ody.soa.promotion.response.CouponThemeListResponse;

public interface CouponThemeRead {
    OutputDTO<List<CouponThemeListResponse>> couponThemeListById(InputDTO<CouponThemeListRequest> inputDto);
}
