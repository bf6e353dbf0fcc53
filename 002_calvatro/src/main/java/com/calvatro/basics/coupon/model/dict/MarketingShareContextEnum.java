/*
 * Holds one set of three config key strings for a share's picture, title and body text; each
 * getter only returns its key, and the constant carries no looked-up values itself.
 */
package com.calvatro.basics.coupon.model.dict;

/**
 * Page config keys of the share texts and picture of a marketing share.
 */
public enum MarketingShareContextEnum {
    /**
     * The only constant; its arguments are in picture, title, content order, matching the
     * constructor's parameter order.
     */
    DEFAULT_CONTEXT("coupon.share.picUrl", "coupon.share.title", "coupon.share.content");

    private final String sharePicUrlKey;
    private final String titleKey;
    private final String contentKey;

    MarketingShareContextEnum(String sharePicUrlKey, String titleKey, String contentKey) {
        this.sharePicUrlKey = sharePicUrlKey;
        this.titleKey = titleKey;
        this.contentKey = contentKey;
    }

    public String getSharePicUrlKey() {
        return sharePicUrlKey;
    }

    public String getTitleKey() {
        return titleKey;
    }

    public String getContentKey() {
        return contentKey;
    }
}
