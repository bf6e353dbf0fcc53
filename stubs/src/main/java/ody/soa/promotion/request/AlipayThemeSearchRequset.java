// Stand-in for the remote service model AlipayThemeSearchRequset (request/response of the shop's other services), only the members the callers use.
package ody.soa.promotion.request;

import java.math.BigDecimal;
import java.util.List;
import ody.soa.SoaSdkBaseModel;

public class AlipayThemeSearchRequset extends SoaSdkBaseModel<AlipayThemeSearchRequset> {
    private List<ProductPriceDTO> productPriceDTOS;
    public List<ProductPriceDTO> getProductPriceDTOS() { return productPriceDTOS; }
    public void setProductPriceDTOS(List<ProductPriceDTO> productPriceDTOS) { this.productPriceDTOS = productPriceDTOS; }
    private Integer type;
    public Integer getType() { return type; }
    public void setType(Integer type) { this.type = type; }
    private String userId;
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public static class ProductPriceDTO extends SoaSdkBaseModel<ProductPriceDTO> {
        private Integer count;
        public Integer getCount() { return count; }
        public void setCount(Integer count) { this.count = count; }
        private String mpId;
        public String getMpId() { return mpId; }
        public void setMpId(String mpId) { this.mpId = mpId; }
        private BigDecimal price;
        public BigDecimal getPrice() { return price; }
        public void setPrice(BigDecimal price) { this.price = price; }
        private String storeId;
        public String getStoreId() { return storeId; }
        public void setStoreId(String storeId) { this.storeId = storeId; }
    }
}
