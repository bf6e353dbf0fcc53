/*
 * Pairs a Long id and an Integer status code with a list of order code strings in a Serializable
 * bean with pass-through accessors.
 */
package com.calvatro.basics.patchgroupon.model.dto.output;

import java.io.Serializable;
import java.util.List;

public class PatchGrouponSoOutputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long patchGrouponInstID;
    private Integer patchGrouponCreationStatus;
    /**
     * The list is kept by reference and is null when never set, so callers iterating it must check
     * for null first.
     */
    private List<String> orderCodes;

    public Long getPatchGrouponInstID() {
        return patchGrouponInstID;
    }

    public void setPatchGrouponInstID(Long patchGrouponInstID) {
        this.patchGrouponInstID = patchGrouponInstID;
    }

    public Integer getPatchGrouponCreationStatus() {
        return patchGrouponCreationStatus;
    }

    public void setPatchGrouponCreationStatus(Integer patchGrouponCreationStatus) {
        this.patchGrouponCreationStatus = patchGrouponCreationStatus;
    }

    public List<String> getOrderCodes() {
        return orderCodes;
    }

    public void setOrderCodes(List<String> orderCodes) {
        this.orderCodes = orderCodes;
    }
}
