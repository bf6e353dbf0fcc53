/*
 * Extends CutPriceMpQueryVO's filters and paging with an instance id and a current user name, both
 * read and written through plain accessors.
 */
package com.calvatro.basics.cut.model.vo;

public class CutPriceMpInfoQueryVO extends CutPriceMpQueryVO {
    private static final long serialVersionUID = 1L;

    private Long instId;
    private String currentUserName;

    public Long getInstId() {
        return instId;
    }

    public void setInstId(Long instId) {
        this.instId = instId;
    }

    public String getCurrentUserName() {
        return currentUserName;
    }

    public void setCurrentUserName(String currentUserName) {
        this.currentUserName = currentUserName;
    }
}
