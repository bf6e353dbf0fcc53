// Stand-in for the remote service model BrandListMerchantBrandByPageRequest (request/response of the shop's other services), only the members the callers use.
package ody.soa.product.request;

import ody.soa.SoaSdkBaseModel;
import ody.soa.SoaSdkRequest;
import ody.soa.product.response.BrandListMerchantBrandByPageResponse;
import ody.soa.util.PageResponse;

public class BrandListMerchantBrandByPageRequest extends SoaSdkBaseModel<BrandListMerchantBrandByPageRequest> implements SoaSdkRequest<PageResponse<BrandListMerchantBrandByPageResponse>> {
}
