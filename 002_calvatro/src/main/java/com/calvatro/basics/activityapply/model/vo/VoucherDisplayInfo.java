/*
 * Holds the display data of a voucher, a brand name and three image fields, all as Strings with
 * plain accessors. Both AlipayActivityInfo and AlipayCouponInfo embed it.
 */
package com.calvatro.basics.activityapply.model.vo;

import java.io.Serializable;

public class VoucherDisplayInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String brandName;
    private String brandLogo;
    /**
     * A single String despite the plural name, so several images, if present, must share this one
     * value.
     */
    private String voucherDetailImages;
    private String voucherImage;

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getBrandLogo() {
        return brandLogo;
    }

    public void setBrandLogo(String brandLogo) {
        this.brandLogo = brandLogo;
    }

    public String getVoucherDetailImages() {
        return voucherDetailImages;
    }

    public void setVoucherDetailImages(String voucherDetailImages) {
        this.voucherDetailImages = voucherDetailImages;
    }

    public String getVoucherImage() {
        return voucherImage;
    }

    public void setVoucherImage(String voucherImage) {
        this.voucherImage = voucherImage;
    }
}
