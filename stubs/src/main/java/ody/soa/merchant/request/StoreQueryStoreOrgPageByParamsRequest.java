// Stand-in for the remote service model StoreQueryStoreOrgPageByParamsRequest (request/response of the shop's other services), only the members the callers use.
package ody.soa.merchant.request;

import java.util.List;
import ody.soa.SoaSdkBaseModel;
import ody.soa.SoaSdkRequest;
import ody.soa.merchant.response.StoreQueryStoreOrgPageByParamsResponse;
import ody.soa.util.PageResponse;

public class StoreQueryStoreOrgPageByParamsRequest extends SoaSdkBaseModel<StoreQueryStoreOrgPageByParamsRequest> implements SoaSdkRequest<PageResponse<StoreQueryStoreOrgPageByParamsResponse>> {
    private Long companyId;
    public Long getCompanyId() { return companyId; }
    public void setCompanyId(Long companyId) { this.companyId = companyId; }
    private Integer currentPage;
    public Integer getCurrentPage() { return currentPage; }
    public void setCurrentPage(Integer currentPage) { this.currentPage = currentPage; }
    private Integer itemsPerPage;
    public Integer getItemsPerPage() { return itemsPerPage; }
    public void setItemsPerPage(Integer itemsPerPage) { this.itemsPerPage = itemsPerPage; }
    private Integer pageSize;
    public Integer getPageSize() { return pageSize; }
    public void setPageSize(Integer pageSize) { this.pageSize = pageSize; }
    private List<String> storeCodeList;
    public List<String> getStoreCodeList() { return storeCodeList; }
    public void setStoreCodeList(List<String> storeCodeList) { this.storeCodeList = storeCodeList; }
    private List<Long> storeIds;
    public List<Long> getStoreIds() { return storeIds; }
    public void setStoreIds(List<Long> storeIds) { this.storeIds = storeIds; }
    private List<Long> merchantIds;
    public List<Long> getMerchantIds() { return merchantIds; }
    public void setMerchantIds(List<Long> merchantIds) { this.merchantIds = merchantIds; }
    private String storeCode;
    public String getStoreCode() { return storeCode; }
    public void setStoreCode(String storeCode) { this.storeCode = storeCode; }
    private String storeName;
    public String getStoreName() { return storeName; }
    public void setStoreName(String storeName) { this.storeName = storeName; }
}
