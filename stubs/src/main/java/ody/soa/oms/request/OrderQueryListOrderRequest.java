// Stand-in for the remote service model OrderQueryListOrderRequest (request/response of the shop's other services), only the members the callers use.
package ody.soa.oms.request;

import java.util.List;
import ody.soa.SoaSdkBaseModel;
import ody.soa.SoaSdkRequest;
import ody.soa.oms.response.OrderQueryListOrderResponse;
import ody.soa.util.PageResponse;

public class OrderQueryListOrderRequest extends SoaSdkBaseModel<OrderQueryListOrderRequest> implements SoaSdkRequest<PageResponse<OrderQueryListOrderResponse>> {
    private Integer currentPage;
    public Integer getCurrentPage() { return currentPage; }
    public void setCurrentPage(Integer currentPage) { this.currentPage = currentPage; }
    private Integer deleteStatus;
    public Integer getDeleteStatus() { return deleteStatus; }
    public void setDeleteStatus(Integer deleteStatus) { this.deleteStatus = deleteStatus; }
    private String flag;
    public String getFlag() { return flag; }
    public void setFlag(String flag) { this.flag = flag; }
    private Integer itemsPerPage;
    public Integer getItemsPerPage() { return itemsPerPage; }
    public void setItemsPerPage(Integer itemsPerPage) { this.itemsPerPage = itemsPerPage; }
    private Integer leaf;
    public Integer getLeaf() { return leaf; }
    public void setLeaf(Integer leaf) { this.leaf = leaf; }
    private Long merchantId;
    public Long getMerchantId() { return merchantId; }
    public void setMerchantId(Long merchantId) { this.merchantId = merchantId; }
    private List<String> orderCodes;
    public List<String> getOrderCodes() { return orderCodes; }
    public void setOrderCodes(List<String> orderCodes) { this.orderCodes = orderCodes; }
    private Long userId;
    public Long getUserId() { return userId; }
    public void setUserId(Long userId) { this.userId = userId; }
    private String createTimeFrom;
    public String getCreateTimeFrom() { return createTimeFrom; }
    public void setCreateTimeFrom(String createTimeFrom) { this.createTimeFrom = createTimeFrom; }
    private String createTimeTo;
    public String getCreateTimeTo() { return createTimeTo; }
    public void setCreateTimeTo(String createTimeTo) { this.createTimeTo = createTimeTo; }
    private List<String> channelCodes;
    public List<String> getChannelCodes() { return channelCodes; }
    public void setChannelCodes(List<String> channelCodes) { this.channelCodes = channelCodes; }
}
