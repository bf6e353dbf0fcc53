// Stand-in for the remote service model StoreQueryStoreOrgPageByParamsResponse (request/response of the shop's other services), only the members the callers use.
package ody.soa.merchant.response;

import java.util.List;
import ody.soa.SoaSdkBaseModel;

public class StoreQueryStoreOrgPageByParamsResponse extends SoaSdkBaseModel<StoreQueryStoreOrgPageByParamsResponse> {
    private String channelCode;
    public String getChannelCode() { return channelCode; }
    public void setChannelCode(String channelCode) { this.channelCode = channelCode; }
    private List<ChannelInfo> channelInfoList;
    public List<ChannelInfo> getChannelInfoList() { return channelInfoList; }
    public void setChannelInfoList(List<ChannelInfo> channelInfoList) { this.channelInfoList = channelInfoList; }
    private String channelName;
    public String getChannelName() { return channelName; }
    public void setChannelName(String channelName) { this.channelName = channelName; }
    private String logoUrl;
    public String getLogoUrl() { return logoUrl; }
    public void setLogoUrl(String logoUrl) { this.logoUrl = logoUrl; }
    private String merchantCode;
    public String getMerchantCode() { return merchantCode; }
    public void setMerchantCode(String merchantCode) { this.merchantCode = merchantCode; }
    private Long merchantId;
    public Long getMerchantId() { return merchantId; }
    public void setMerchantId(Long merchantId) { this.merchantId = merchantId; }
    private String merchantName;
    public String getMerchantName() { return merchantName; }
    public void setMerchantName(String merchantName) { this.merchantName = merchantName; }
    private String storeCode;
    public String getStoreCode() { return storeCode; }
    public void setStoreCode(String storeCode) { this.storeCode = storeCode; }
    private Long storeId;
    public Long getStoreId() { return storeId; }
    public void setStoreId(Long storeId) { this.storeId = storeId; }
    private String storeName;
    public String getStoreName() { return storeName; }
    public void setStoreName(String storeName) { this.storeName = storeName; }
    private Integer storeType;
    public Integer getStoreType() { return storeType; }
    public void setStoreType(Integer storeType) { this.storeType = storeType; }
    private String storeTypeName;
    public String getStoreTypeName() { return storeTypeName; }
    public void setStoreTypeName(String storeTypeName) { this.storeTypeName = storeTypeName; }
    private Integer storeStatus;
    public Integer getStoreStatus() { return storeStatus; }
    public void setStoreStatus(Integer storeStatus) { this.storeStatus = storeStatus; }
    public static class ChannelInfo extends SoaSdkBaseModel<ChannelInfo> {
        private String channelCode;
        public String getChannelCode() { return channelCode; }
        public void setChannelCode(String channelCode) { this.channelCode = channelCode; }
        private String channelMode;
        public String getChannelMode() { return channelMode; }
        public void setChannelMode(String channelMode) { this.channelMode = channelMode; }
    }
}
