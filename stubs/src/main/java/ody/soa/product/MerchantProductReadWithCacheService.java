// Stand-in for the product service's cached merchant product interface (answered by SoaStubServices from the stub data).
package ody.soa.product;

import java.util.List;

import com.calvatro.soa.InputDTO;
import com.calvatro.soa.OutputDTO;
import ody.soa.product.request.MerchantProductListStoreMerchantProductWithCacheRequest;
import ody.soa.product.response.MerchantProductListStoreMerchantProductWithCacheResponse;

public interface MerchantProductReadWithCacheService {
    OutputDTO<List<MerchantProductListStoreMerchantProductWithCacheResponse>> listStoreMerchantProductWithCache(
            InputDTO<MerchantProductListStoreMerchantProductWithCacheRequest> input);
}
