// Stand-in for the remote service model MerchantProductListMerchantProductPriceByChannelCodeRequest (request/response of the shop's other services), only the members the callers use.
package ody.soa.product.request;

import java.util.List;
import ody.soa.SoaSdkBaseModel;
import ody.soa.SoaSdkRequest;
import ody.soa.product.response.MerchantProductListMerchantProductPriceByChannelCodeResponse;

public class MerchantProductListMerchantProductPriceByChannelCodeRequest extends SoaSdkBaseModel<MerchantProductListMerchantProductPriceByChannelCodeRequest> implements SoaSdkRequest<List<MerchantProductListMerchantProductPriceByChannelCodeResponse>> {
}
