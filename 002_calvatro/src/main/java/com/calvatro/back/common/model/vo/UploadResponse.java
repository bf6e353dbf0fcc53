/*
 * Serializable result of an Excel upload. It holds the row counts as primitive ints and the
 * location of the failed-row file as a string. The class only stores values, so whatever code runs
 * the upload fills in each count.
 */
package com.calvatro.back.common.model.vo;

import java.io.Serializable;

/**
 * Counts of an Excel upload: total, parsed, saved, blank, repeated and already existing rows, and the file of the failed rows.
 */
public class UploadResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Primitive ints default to 0, so a count the upload never sets reads as 0 rather than null.
     * Nothing here checks that the parsed, blank, repeated, existing and saved counts add up to
     * totalSize.
     */
    private int totalSize;
    private int parsedSize;
    private int successSize;
    private int blankSize;
    private int repeatSize;
    private int existSize;
    /**
     * Null until set, so a caller must check it before offering a download of failed rows.
     */
    private String failMpUrl;

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public int getParsedSize() {
        return parsedSize;
    }

    public void setParsedSize(int parsedSize) {
        this.parsedSize = parsedSize;
    }

    public int getSuccessSize() {
        return successSize;
    }

    public void setSuccessSize(int successSize) {
        this.successSize = successSize;
    }

    public int getBlankSize() {
        return blankSize;
    }

    public void setBlankSize(int blankSize) {
        this.blankSize = blankSize;
    }

    public int getRepeatSize() {
        return repeatSize;
    }

    public void setRepeatSize(int repeatSize) {
        this.repeatSize = repeatSize;
    }

    public int getExistSize() {
        return existSize;
    }

    public void setExistSize(int existSize) {
        this.existSize = existSize;
    }

    public String getFailMpUrl() {
        return failMpUrl;
    }

    public void setFailMpUrl(String failMpUrl) {
        this.failMpUrl = failMpUrl;
    }
}
