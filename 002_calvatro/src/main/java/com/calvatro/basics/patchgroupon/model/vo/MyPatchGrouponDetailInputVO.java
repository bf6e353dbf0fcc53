/*
 * Holds three optional values for a paged request: status, items per page and start item. They are
 * boxed Integers, so each can be left null. Unlike PatchGrouponInfoInputVO, nothing here works out
 * the start item from the other two.
 */
package com.calvatro.basics.patchgroupon.model.vo;

import java.io.Serializable;

public class MyPatchGrouponDetailInputVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer status;
    private Integer itemsPerPage;
    private Integer startItem;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getItemsPerPage() {
        return itemsPerPage;
    }

    public void setItemsPerPage(Integer itemsPerPage) {
        this.itemsPerPage = itemsPerPage;
    }

    public Integer getStartItem() {
        return startItem;
    }

    public void setStartItem(Integer startItem) {
        this.startItem = startItem;
    }
}
