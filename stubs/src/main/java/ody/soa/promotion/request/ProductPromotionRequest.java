// Stand-in for the remote service model ProductPromotionRequest (request/response of the shop's other services), only the members the callers use.
package ody.soa.promotion.request;

import ody.soa.SoaSdkBaseModel;

public class ProductPromotionRequest extends SoaSdkBaseModel<ProductPromotionRequest> {
    private String channelCode;
    public String getChannelCode() { return channelCode; }
    public void setChannelCode(String channelCode) { this.channelCode = channelCode; }
    private Integer medicalType;
    public Integer getMedicalType() { return medicalType; }
    public void setMedicalType(Integer medicalType) { this.medicalType = medicalType; }
    private Long merchantId;
    public Long getMerchantId() { return merchantId; }
    public void setMerchantId(Long merchantId) { this.merchantId = merchantId; }
    private Long mpId;
    public Long getMpId() { return mpId; }
    public void setMpId(Long mpId) { this.mpId = mpId; }
    private Long storeId;
    public Long getStoreId() { return storeId; }
    public void setStoreId(Long storeId) { this.storeId = storeId; }
    private Integer typeOfProduct;
    public Integer getTypeOfProduct() { return typeOfProduct; }
    public void setTypeOfProduct(Integer typeOfProduct) { this.typeOfProduct = typeOfProduct; }
}
