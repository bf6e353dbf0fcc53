// Stand-in for the remote service model StoreProductQueryRequest (request/response of the shop's other services), only the members the callers use.
package ody.soa.product.backend.request;

import java.util.List;
import ody.soa.SoaSdkBaseModel;

public class StoreProductQueryRequest extends SoaSdkBaseModel<StoreProductQueryRequest> {
    private List<String> codeList;
    public List<String> getCodeList() { return codeList; }
    public void setCodeList(List<String> codeList) { this.codeList = codeList; }
    private Integer currentPage;
    public Integer getCurrentPage() { return currentPage; }
    public void setCurrentPage(Integer currentPage) { this.currentPage = currentPage; }
    private Integer itemsPerPage;
    public Integer getItemsPerPage() { return itemsPerPage; }
    public void setItemsPerPage(Integer itemsPerPage) { this.itemsPerPage = itemsPerPage; }
    private List<Long> storeIdList;
    public List<Long> getStoreIdList() { return storeIdList; }
    public void setStoreIdList(List<Long> storeIdList) { this.storeIdList = storeIdList; }
}
