// Stand-in for the remote service model BrandListBrandByPageRequest (request/response of the shop's other services), only the members the callers use.
package ody.soa.product.request;

import ody.soa.SoaSdkBaseModel;
import ody.soa.SoaSdkRequest;
import ody.soa.product.response.BrandListBrandByPageResponse;
import ody.soa.util.PageResponse;

public class BrandListBrandByPageRequest extends SoaSdkBaseModel<BrandListBrandByPageRequest> implements SoaSdkRequest<PageResponse<BrandListBrandByPageResponse>> {
    private Integer currentPage;
    public Integer getCurrentPage() { return currentPage; }
    public void setCurrentPage(Integer currentPage) { this.currentPage = currentPage; }
    private Integer itemsPerPage;
    public Integer getItemsPerPage() { return itemsPerPage; }
    public void setItemsPerPage(Integer itemsPerPage) { this.itemsPerPage = itemsPerPage; }
    private String name;
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
