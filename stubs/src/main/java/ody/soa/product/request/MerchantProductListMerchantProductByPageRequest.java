// Stand-in for the remote service model MerchantProductListMerchantProductByPageRequest (request/response of the shop's other services), only the members the callers use.
package ody.soa.product.request;

import java.util.List;
import ody.soa.SoaSdkBaseModel;
import ody.soa.SoaSdkRequest;
import ody.soa.product.response.MerchantProductListMerchantProductByPageResponse;
import ody.soa.util.PageResponse;

public class MerchantProductListMerchantProductByPageRequest extends SoaSdkBaseModel<MerchantProductListMerchantProductByPageRequest> implements SoaSdkRequest<PageResponse<MerchantProductListMerchantProductByPageResponse>> {
    private Integer canSale;
    public Integer getCanSale() { return canSale; }
    public void setCanSale(Integer canSale) { this.canSale = canSale; }
    private String channelCode;
    public String getChannelCode() { return channelCode; }
    public void setChannelCode(String channelCode) { this.channelCode = channelCode; }
    private Integer currentPage;
    public Integer getCurrentPage() { return currentPage; }
    public void setCurrentPage(Integer currentPage) { this.currentPage = currentPage; }
    private Integer dataType;
    public Integer getDataType() { return dataType; }
    public void setDataType(Integer dataType) { this.dataType = dataType; }
    private Integer frontCanSale;
    public Integer getFrontCanSale() { return frontCanSale; }
    public void setFrontCanSale(Integer frontCanSale) { this.frontCanSale = frontCanSale; }
    private List<Long> itemIds;
    public List<Long> getItemIds() { return itemIds; }
    public void setItemIds(List<Long> itemIds) { this.itemIds = itemIds; }
    private Integer itemsPerPage;
    public Integer getItemsPerPage() { return itemsPerPage; }
    public void setItemsPerPage(Integer itemsPerPage) { this.itemsPerPage = itemsPerPage; }
    private List<Long> mpIds;
    public List<Long> getMpIds() { return mpIds; }
    public void setMpIds(List<Long> mpIds) { this.mpIds = mpIds; }
    private Integer pageNum;
    public Integer getPageNum() { return pageNum; }
    public void setPageNum(Integer pageNum) { this.pageNum = pageNum; }
    private Integer pageSize;
    public Integer getPageSize() { return pageSize; }
    public void setPageSize(Integer pageSize) { this.pageSize = pageSize; }
    private Long parentId;
    public Long getParentId() { return parentId; }
    public void setParentId(Long parentId) { this.parentId = parentId; }
    private Integer status;
    public Integer getStatus() { return status; }
    public void setStatus(Integer status) { this.status = status; }
    private List<Long> storeIds;
    public List<Long> getStoreIds() { return storeIds; }
    public void setStoreIds(List<Long> storeIds) { this.storeIds = storeIds; }
    private Integer type;
    public Integer getType() { return type; }
    public void setType(Integer type) { this.type = type; }
    private List<Integer> typeList;
    public List<Integer> getTypeList() { return typeList; }
    public void setTypeList(List<Integer> typeList) { this.typeList = typeList; }
    private Integer typeOfProduct;
    public Integer getTypeOfProduct() { return typeOfProduct; }
    public void setTypeOfProduct(Integer typeOfProduct) { this.typeOfProduct = typeOfProduct; }
    private List<Long> parentIds;
    public List<Long> getParentIds() { return parentIds; }
    public void setParentIds(List<Long> parentIds) { this.parentIds = parentIds; }
    private List<String> channelCodes;
    public List<String> getChannelCodes() { return channelCodes; }
    public void setChannelCodes(List<String> channelCodes) { this.channelCodes = channelCodes; }
    private List<Long> merchantIds;
    public List<Long> getMerchantIds() { return merchantIds; }
    public void setMerchantIds(List<Long> merchantIds) { this.merchantIds = merchantIds; }
}
