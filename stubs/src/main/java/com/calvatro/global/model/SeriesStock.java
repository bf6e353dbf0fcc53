// Stand-in for the platform's series stock model (com.calvatro.global.model.SeriesStock): the stock of a series
// (virtual) product summed over its sub-products.
package com.calvatro.global.model;

import java.io.Serializable;

public class SeriesStock implements Serializable {

    private Long mpId;
    private long totalStockNum;

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public long getTotalStockNum() {
        return totalStockNum;
    }

    public void setTotalStockNum(long totalStockNum) {
        this.totalStockNum = totalStockNum;
    }
}
