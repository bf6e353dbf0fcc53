// Stand-in for the SOA interface under which this service hands out disease-center coupons (implemented here).
package ody.soa.promotion;

import com.calvatro.soa.InputDTO;
import com.calvatro.soa.OutputDTO;
import ody.soa.promotion.request.DiseaseAutoProvideCouponRequest;
import ody.soa.promotion.request.DiseaseRevokeProvideCouponRequest;

public interface DiseaseAutoProvideCouponService {
    OutputDTO<String> provideCoupons(InputDTO<DiseaseAutoProvideCouponRequest> inputDTO);

    OutputDTO<String> revokeProvide(InputDTO<DiseaseRevokeProvideCouponRequest> inputDTO);
}
