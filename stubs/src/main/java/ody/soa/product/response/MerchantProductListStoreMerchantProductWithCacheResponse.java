// Stand-in for the remote service model MerchantProductListStoreMerchantProductWithCacheResponse (request/response of the shop's other services), only the members the callers use.
package ody.soa.product.response;

import java.math.BigDecimal;
import ody.soa.SoaSdkBaseModel;

public class MerchantProductListStoreMerchantProductWithCacheResponse extends SoaSdkBaseModel<MerchantProductListStoreMerchantProductWithCacheResponse> {
    private String barCode;
    public String getBarCode() { return barCode; }
    public void setBarCode(String barCode) { this.barCode = barCode; }
    private String barcode;
    public String getBarcode() { return barcode; }
    public void setBarcode(String barcode) { this.barcode = barcode; }
    private Long brandId;
    public Long getBrandId() { return brandId; }
    public void setBrandId(Long brandId) { this.brandId = brandId; }
    private Long categoryId;
    public Long getCategoryId() { return categoryId; }
    public void setCategoryId(Long categoryId) { this.categoryId = categoryId; }
    private String channelCode;
    public String getChannelCode() { return channelCode; }
    public void setChannelCode(String channelCode) { this.channelCode = channelCode; }
    private String chineseName;
    public String getChineseName() { return chineseName; }
    public void setChineseName(String chineseName) { this.chineseName = chineseName; }
    private String code;
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    private Long id;
    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    private String mainPictureUrl;
    public String getMainPictureUrl() { return mainPictureUrl; }
    public void setMainPictureUrl(String mainPictureUrl) { this.mainPictureUrl = mainPictureUrl; }
    private String mainUnitName;
    public String getMainUnitName() { return mainUnitName; }
    public void setMainUnitName(String mainUnitName) { this.mainUnitName = mainUnitName; }
    private Integer medicalType;
    public Integer getMedicalType() { return medicalType; }
    public void setMedicalType(Integer medicalType) { this.medicalType = medicalType; }
    private Long merchantId;
    public Long getMerchantId() { return merchantId; }
    public void setMerchantId(Long merchantId) { this.merchantId = merchantId; }
    private String merchantName;
    public String getMerchantName() { return merchantName; }
    public void setMerchantName(String merchantName) { this.merchantName = merchantName; }
    private BigDecimal salePriceWithTax;
    public BigDecimal getSalePriceWithTax() { return salePriceWithTax; }
    public void setSalePriceWithTax(BigDecimal salePriceWithTax) { this.salePriceWithTax = salePriceWithTax; }
    private Long storeId;
    public Long getStoreId() { return storeId; }
    public void setStoreId(Long storeId) { this.storeId = storeId; }
    private String subtitle;
    public String getSubtitle() { return subtitle; }
    public void setSubtitle(String subtitle) { this.subtitle = subtitle; }
    public static class TreatmentVO extends SoaSdkBaseModel<TreatmentVO> {
        private Long mpId;
        public Long getMpId() { return mpId; }
        public void setMpId(Long mpId) { this.mpId = mpId; }
    }
}
