// Stand-in for the remote service model CategoryListAllCategoryRequest (request/response of the shop's other services), only the members the callers use.
package ody.soa.product.request;

import java.util.List;
import ody.soa.SoaSdkBaseModel;
import ody.soa.SoaSdkRequest;
import ody.soa.product.response.CategoryListAllCategoryResponse;

public class CategoryListAllCategoryRequest extends SoaSdkBaseModel<CategoryListAllCategoryRequest> implements SoaSdkRequest<List<CategoryListAllCategoryResponse>> {
    private Long firstCategoryId;
    public Long getFirstCategoryId() { return firstCategoryId; }
    public void setFirstCategoryId(Long firstCategoryId) { this.firstCategoryId = firstCategoryId; }
    private List<Long> merchantIds;
    public List<Long> getMerchantIds() { return merchantIds; }
    public void setMerchantIds(List<Long> merchantIds) { this.merchantIds = merchantIds; }
}
