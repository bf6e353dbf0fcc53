// Stand-in for the remote service model StoreCouponsReceiveRequest (request/response of the shop's other services), only the members the callers use.
package ody.soa.promotion.request;

import java.util.List;
import ody.soa.SoaSdkBaseModel;

public class StoreCouponsReceiveRequest extends SoaSdkBaseModel<StoreCouponsReceiveRequest> {
    private String channelCode;
    public String getChannelCode() { return channelCode; }
    public void setChannelCode(String channelCode) { this.channelCode = channelCode; }
    private Integer limitFlag;
    public Integer getLimitFlag() { return limitFlag; }
    public void setLimitFlag(Integer limitFlag) { this.limitFlag = limitFlag; }
    private List<Long> mpList;
    public List<Long> getMpList() { return mpList; }
    public void setMpList(List<Long> mpList) { this.mpList = mpList; }
    private Integer platformId;
    public Integer getPlatformId() { return platformId; }
    public void setPlatformId(Integer platformId) { this.platformId = platformId; }
    private List<ProductPromotionRequest> productInfoList;
    public List<ProductPromotionRequest> getProductInfoList() { return productInfoList; }
    public void setProductInfoList(List<ProductPromotionRequest> productInfoList) { this.productInfoList = productInfoList; }
    private List<Long> storeIdList;
    public List<Long> getStoreIdList() { return storeIdList; }
    public void setStoreIdList(List<Long> storeIdList) { this.storeIdList = storeIdList; }
    private Long userId;
    public Long getUserId() { return userId; }
    public void setUserId(Long userId) { this.userId = userId; }
    private UserInfoDTO userInfoDTO;
    public UserInfoDTO getUserInfoDTO() { return userInfoDTO; }
    public void setUserInfoDTO(UserInfoDTO userInfoDTO) { this.userInfoDTO = userInfoDTO; }
}
