package com.calvatro.basics.mkt.model.dto;

import java.io.Serializable;

/**
 * Holds one import entry as a code and its row. Both are Strings, are null until set, and are not
 * validated here.
 */
public class CouponImportDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String code;
    private String row;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getRow() {
        return row;
    }

    public void setRow(String row) {
        this.row = row;
    }
}
