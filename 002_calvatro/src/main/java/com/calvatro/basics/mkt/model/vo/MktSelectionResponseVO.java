/*
 * Holds one selection record, and is also the element type of MktSelectionAddVO's selection list.
 * Besides its own id it carries the limitRef with refDescription and extendRef, merchant and shop
 * names, themeRef, and item data such as price, barcode, unit name and productId, all in nullable
 * fields with plain accessors.
 */
package com.calvatro.basics.mkt.model.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class MktSelectionResponseVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Declared first, though its accessors sit at the end of the class; a null id is allowed, as
     * no field here is checked.
     */
    private Long id;
    private Long limitRef;
    private String refDescription;
    private String extendRef;
    private String merchantName;
    private String shopName;
    private Long themeRef;
    /**
     * BigDecimal keeps the price exact; compare prices with compareTo, since equals also compares
     * scale, so 5.0 and 5.00 are not equal.
     */
    private BigDecimal salePrice;
    private String barcode;
    private String mainUnitName;
    private Long productId;

    public Long getLimitRef() {
        return limitRef;
    }

    public void setLimitRef(Long limitRef) {
        this.limitRef = limitRef;
    }

    public String getRefDescription() {
        return refDescription;
    }

    public void setRefDescription(String refDescription) {
        this.refDescription = refDescription;
    }

    public String getExtendRef() {
        return extendRef;
    }

    public void setExtendRef(String extendRef) {
        this.extendRef = extendRef;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public Long getThemeRef() {
        return themeRef;
    }

    public void setThemeRef(Long themeRef) {
        this.themeRef = themeRef;
    }

    public BigDecimal getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(BigDecimal salePrice) {
        this.salePrice = salePrice;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getMainUnitName() {
        return mainUnitName;
    }

    public void setMainUnitName(String mainUnitName) {
        this.mainUnitName = mainUnitName;
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
