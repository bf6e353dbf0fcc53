/*
 * Lists three code types whose stored scanMethod string is exactly the constant's own name, so
 * getScanMethod returns the same text as name().
 */
package com.calvatro.basics.coupon.model.dict;

/**
 * Code types of WeChat card coupons.
 */
public enum WXCardScanCodeEnum {
    CODE_TYPE_TEXT("CODE_TYPE_TEXT"), CODE_TYPE_BARCODE("CODE_TYPE_BARCODE"), CODE_TYPE_QRCODE("CODE_TYPE_QRCODE");

    private final String scanMethod;

    WXCardScanCodeEnum(String scanMethod) {
        this.scanMethod = scanMethod;
    }

    public String getScanMethod() {
        return scanMethod;
    }
}
