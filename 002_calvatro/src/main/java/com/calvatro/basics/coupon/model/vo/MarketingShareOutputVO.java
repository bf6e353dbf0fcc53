/*
 * Serializable bean holding the content of one marketing share: link and picture URLs, title, body
 * text and a refer code, all plain Strings. It formats and checks nothing, so empty or null
 * strings pass straight through to whoever renders it.
 */
package com.calvatro.basics.coupon.model.vo;

import java.io.Serializable;

public class MarketingShareOutputVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String linkUrl;
    private String sharePicUrl;
    private String title;
    private String content;
    private String referCode;

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getSharePicUrl() {
        return sharePicUrl;
    }

    public void setSharePicUrl(String sharePicUrl) {
        this.sharePicUrl = sharePicUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReferCode() {
        return referCode;
    }

    public void setReferCode(String referCode) {
        this.referCode = referCode;
    }
}
