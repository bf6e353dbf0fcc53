// Stand-in for the remote service model SelectionProductPromotionSelectionSearchResponse (request/response of the shop's other services), only the members the callers use.
package ody.soa.search.response;

import java.math.BigDecimal;
import java.util.List;
import ody.soa.SoaSdkBaseModel;

public class SelectionProductPromotionSelectionSearchResponse extends SoaSdkBaseModel<SelectionProductPromotionSelectionSearchResponse> {
    private List<MerchantProduct> merchantProducts;
    public List<MerchantProduct> getMerchantProducts() { return merchantProducts; }
    public void setMerchantProducts(List<MerchantProduct> merchantProducts) { this.merchantProducts = merchantProducts; }
    private long totalHit;
    public long getTotalHit() { return totalHit; }
    public void setTotalHit(long totalHit) { this.totalHit = totalHit; }
    public static class MerchantProduct extends SoaSdkBaseModel<MerchantProduct> {
        private Long categoryId;
        public Long getCategoryId() { return categoryId; }
        public void setCategoryId(Long categoryId) { this.categoryId = categoryId; }
        private String categoryName;
        public String getCategoryName() { return categoryName; }
        public void setCategoryName(String categoryName) { this.categoryName = categoryName; }
        private String code;
        public String getCode() { return code; }
        public void setCode(String code) { this.code = code; }
        private Long id;
        public Long getId() { return id; }
        public void setId(Long id) { this.id = id; }
        private Long merchantId;
        public Long getMerchantId() { return merchantId; }
        public void setMerchantId(Long merchantId) { this.merchantId = merchantId; }
        private BigDecimal price;
        public BigDecimal getPrice() { return price; }
        public void setPrice(BigDecimal price) { this.price = price; }
        private Long productId;
        public Long getProductId() { return productId; }
        public void setProductId(Long productId) { this.productId = productId; }
        private String productName;
        public String getProductName() { return productName; }
        public void setProductName(String productName) { this.productName = productName; }
        private Integer typeOfProduct;
        public Integer getTypeOfProduct() { return typeOfProduct; }
        public void setTypeOfProduct(Integer typeOfProduct) { this.typeOfProduct = typeOfProduct; }
    }
}
