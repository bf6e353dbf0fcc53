// Stand-in for the remote service model MerchantGetMerchantPageRequest (request/response of the shop's other services), only the members the callers use.
package ody.soa.merchant.request;

import java.util.List;
import ody.soa.SoaSdkBaseModel;
import ody.soa.SoaSdkRequest;
import ody.soa.merchant.response.MerchantGetMerchantPageResponse;
import ody.soa.util.PageResponse;

public class MerchantGetMerchantPageRequest extends SoaSdkBaseModel<MerchantGetMerchantPageRequest> implements SoaSdkRequest<PageResponse<MerchantGetMerchantPageResponse>> {
    private Long companyId;
    public Long getCompanyId() { return companyId; }
    public void setCompanyId(Long companyId) { this.companyId = companyId; }
    private Integer itemsPerPage;
    public Integer getItemsPerPage() { return itemsPerPage; }
    public void setItemsPerPage(Integer itemsPerPage) { this.itemsPerPage = itemsPerPage; }
    private List<String> merchantCodes;
    public List<String> getMerchantCodes() { return merchantCodes; }
    public void setMerchantCodes(List<String> merchantCodes) { this.merchantCodes = merchantCodes; }
    private List<Long> merchantIds;
    public List<Long> getMerchantIds() { return merchantIds; }
    public void setMerchantIds(List<Long> merchantIds) { this.merchantIds = merchantIds; }
    private Integer pageSize;
    public Integer getPageSize() { return pageSize; }
    public void setPageSize(Integer pageSize) { this.pageSize = pageSize; }
}
