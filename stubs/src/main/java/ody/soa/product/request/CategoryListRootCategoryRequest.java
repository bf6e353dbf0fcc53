// Stand-in for the remote service model CategoryListRootCategoryRequest (request/response of the shop's other services), only the members the callers use.
package ody.soa.product.request;

import java.util.List;
import ody.soa.SoaSdkBaseModel;
import ody.soa.SoaSdkRequest;
import ody.soa.product.response.CategoryListRootCategoryResponse;

public class CategoryListRootCategoryRequest extends SoaSdkBaseModel<CategoryListRootCategoryRequest> implements SoaSdkRequest<List<CategoryListRootCategoryResponse>> {
    private Long merchantId;
    public Long getMerchantId() { return merchantId; }
    public void setMerchantId(Long merchantId) { this.merchantId = merchantId; }
    private Integer type;
    public Integer getType() { return type; }
    public void setType(Integer type) { this.type = type; }
}
