// Stand-in for the remote service model MerchantInfoByChannelRequest (request/response of the shop's other services), only the members the callers use.
package ody.soa.merchant.request;

import java.util.List;
import ody.soa.SoaSdkBaseModel;
import ody.soa.SoaSdkRequest;
import ody.soa.merchant.response.MerchantInfoByChannelResponse;
import ody.soa.util.PageResponse;

public class MerchantInfoByChannelRequest extends SoaSdkBaseModel<MerchantInfoByChannelRequest> implements SoaSdkRequest<PageResponse<MerchantInfoByChannelResponse>> {
    private Boolean channelCodeAnyFlag;
    public Boolean getChannelCodeAnyFlag() { return channelCodeAnyFlag; }
    public void setChannelCodeAnyFlag(Boolean channelCodeAnyFlag) { this.channelCodeAnyFlag = channelCodeAnyFlag; }
    private List<String> channelCodes;
    public List<String> getChannelCodes() { return channelCodes; }
    public void setChannelCodes(List<String> channelCodes) { this.channelCodes = channelCodes; }
    private List<Long> merchantIds;
    public List<Long> getMerchantIds() { return merchantIds; }
    public void setMerchantIds(List<Long> merchantIds) { this.merchantIds = merchantIds; }
    private Integer pageSize;
    public Integer getPageSize() { return pageSize; }
    public void setPageSize(Integer pageSize) { this.pageSize = pageSize; }
}
