// Stand-in for the remote service model MerchantProductListMerchantProductByPageResponse (request/response of the shop's other services), only the members the callers use.
package ody.soa.product.response;

import java.util.List;
import ody.soa.SoaSdkBaseModel;

public class MerchantProductListMerchantProductByPageResponse extends SoaSdkBaseModel<MerchantProductListMerchantProductByPageResponse> {
    private List<MerchantProductListByPageAttributeOutDTO> attributeList;
    public List<MerchantProductListByPageAttributeOutDTO> getAttributeList() { return attributeList; }
    public void setAttributeList(List<MerchantProductListByPageAttributeOutDTO> attributeList) { this.attributeList = attributeList; }
    private Long brandId;
    public Long getBrandId() { return brandId; }
    public void setBrandId(Long brandId) { this.brandId = brandId; }
    private Long categoryId;
    public Long getCategoryId() { return categoryId; }
    public void setCategoryId(Long categoryId) { this.categoryId = categoryId; }
    private String channelCode;
    public String getChannelCode() { return channelCode; }
    public void setChannelCode(String channelCode) { this.channelCode = channelCode; }
    private Long id;
    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    private Integer medicalType;
    public Integer getMedicalType() { return medicalType; }
    public void setMedicalType(Integer medicalType) { this.medicalType = medicalType; }
    private Long merchantId;
    public Long getMerchantId() { return merchantId; }
    public void setMerchantId(Long merchantId) { this.merchantId = merchantId; }
    private Long productId;
    public Long getProductId() { return productId; }
    public void setProductId(Long productId) { this.productId = productId; }
    private Long storeId;
    public Long getStoreId() { return storeId; }
    public void setStoreId(Long storeId) { this.storeId = storeId; }
    private Integer typeOfProduct;
    public Integer getTypeOfProduct() { return typeOfProduct; }
    public void setTypeOfProduct(Integer typeOfProduct) { this.typeOfProduct = typeOfProduct; }
    public static class MerchantProductListByPageAttributeOutDTO extends SoaSdkBaseModel<MerchantProductListByPageAttributeOutDTO> {
        private Long attNameId;
        public Long getAttNameId() { return attNameId; }
        public void setAttNameId(Long attNameId) { this.attNameId = attNameId; }
        private Long attValueId;
        public Long getAttValueId() { return attValueId; }
        public void setAttValueId(Long attValueId) { this.attValueId = attValueId; }
    }
}
