/*
 * Bundles a company id, a title, a body and a list of receiver user ids into one serializable
 * request; nothing here checks that title or body is non-empty.
 */
package com.calvatro.basics.common.model.facade.social.vo;

import java.io.Serializable;
import java.util.List;

/**
 * A message to send to users.
 */
public class HandleSendMessageArgs implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long companyId;
    private String msgTitle;
    private String msgContent;
    /**
     * The field keeps the spelling recevier, and getRecevier and setRecevier follow it, so
     * bean-based mappers read a property named recevier; renaming any of them changes that name.
     * The list is stored by reference.
     */
    private List<Long> recevier;

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public List<Long> getRecevier() {
        return recevier;
    }

    public void setRecevier(List<Long> recevier) {
        this.recevier = recevier;
    }
}
