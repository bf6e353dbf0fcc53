/*
 * Holds input with paging figures plus an id, name, note and status. The paging fields have
 * defaults, while the others stay null until set.
 */
package com.calvatro.basics.task.vo;

import java.io.Serializable;

public class MktTaskInputVo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Primitive ints with defaults, so an unset request carries page 1 with 10 items per page. A
     * setter can override either default, and setters accept any int, including zero or negatives,
     * without checks.
     */
    private int currentPage = 1;
    private int itemsPerPage = 10;
    private Long id;
    private String name;
    private String note;
    private Integer status;

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getItemsPerPage() {
        return itemsPerPage;
    }

    public void setItemsPerPage(int itemsPerPage) {
        this.itemsPerPage = itemsPerPage;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
