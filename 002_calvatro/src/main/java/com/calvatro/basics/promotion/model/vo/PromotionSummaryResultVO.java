/*
 * Holds summary output as four Integer arrays (status, statusValues, types and typeValues) and two
 * Integer-to-Integer maps, statusInfo and typesInfo. Arrays and maps are stored and returned
 * without copying, so writing into a returned array or map changes this object. Nothing checks
 * that status and statusValues, or types and typeValues, have equal lengths or matching entries.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;
import java.util.Map;

public class PromotionSummaryResultVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer[] status;
    private Map<Integer,Integer> statusInfo;
    private Integer[] statusValues;
    private Integer[] typeValues;
    private Integer[] types;
    private Map<Integer,Integer> typesInfo;

    public Integer[] getStatus() {
        return status;
    }

    public void setStatus(Integer[] status) {
        this.status = status;
    }

    public Map<Integer,Integer> getStatusInfo() {
        return statusInfo;
    }

    public void setStatusInfo(Map<Integer,Integer> statusInfo) {
        this.statusInfo = statusInfo;
    }

    public Integer[] getStatusValues() {
        return statusValues;
    }

    public void setStatusValues(Integer[] statusValues) {
        this.statusValues = statusValues;
    }

    public Integer[] getTypeValues() {
        return typeValues;
    }

    public void setTypeValues(Integer[] typeValues) {
        this.typeValues = typeValues;
    }

    public Integer[] getTypes() {
        return types;
    }

    public void setTypes(Integer[] types) {
        this.types = types;
    }

    public Map<Integer,Integer> getTypesInfo() {
        return typesInfo;
    }

    public void setTypesInfo(Map<Integer,Integer> typesInfo) {
        this.typesInfo = typesInfo;
    }

}
