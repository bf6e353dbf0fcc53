// Stand-in for the product service's merchant product interface (answered by SoaStubServices from the stub data).
package ody.soa.product;

import com.calvatro.soa.InputDTO;
import com.calvatro.soa.OutputDTO;
import ody.soa.product.request.MerchantProductListMerchantProductByPageRequest;
import ody.soa.product.response.MerchantProductListMerchantProductByPageResponse;
import ody.soa.util.PageResponse;

public interface MerchantProductReadService {
    OutputDTO<PageResponse<MerchantProductListMerchantProductByPageResponse>> listMerchantProductByPage(
            InputDTO<MerchantProductListMerchantProductByPageRequest> input);
}
