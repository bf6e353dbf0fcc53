// Stand-in for the platform's series stock answer (com.calvatro.global.model.SeriesStockResponse): the stock of each
// asked series product, by its id.
package com.calvatro.global.model;

import java.io.Serializable;
import java.util.Map;

public class SeriesStockResponse implements Serializable {

    private Map<Long, SeriesStock> seriesStockMap;

    public Map<Long, SeriesStock> getSeriesStockMap() {
        return seriesStockMap;
    }

    public void setSeriesStockMap(Map<Long, SeriesStock> seriesStockMap) {
        this.seriesStockMap = seriesStockMap;
    }
}
