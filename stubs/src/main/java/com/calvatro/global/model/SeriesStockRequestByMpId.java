// Stand-in for the platform's series stock request (com.calvatro.global.model.SeriesStockRequestByMpId): the series
// product ids whose stock is asked for.
package com.calvatro.global.model;

import java.io.Serializable;
import java.util.List;

public class SeriesStockRequestByMpId implements Serializable {

    private List<Long> mpIds;
    private boolean noCache;

    public SeriesStockRequestByMpId() {
    }

    public SeriesStockRequestByMpId(List<Long> mpIds) {
        this.mpIds = mpIds;
    }

    public List<Long> getMpIds() {
        return mpIds;
    }

    public void setMpIds(List<Long> mpIds) {
        this.mpIds = mpIds;
    }

    public boolean isNoCache() {
        return noCache;
    }

    public void setNoCache(boolean noCache) {
        this.noCache = noCache;
    }
}
