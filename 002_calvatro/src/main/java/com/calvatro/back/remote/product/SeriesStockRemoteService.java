/*
 * Deprecated Spring service with one package-private query by product id that always throws
 * UnsupportedOperationException.
 */
package com.calvatro.back.remote.product;

import com.calvatro.global.model.SeriesStockRequestByMpId;
import com.calvatro.global.model.SeriesStockResponse;

import org.springframework.stereotype.Service;

@Service
@Deprecated
public class SeriesStockRemoteService {

    @Deprecated
    SeriesStockResponse querySeriesStockByMpId(SeriesStockRequestByMpId seriesStockRequestByMpId) {
        // No response is ever returned, and the request argument is never read.
        throw new UnsupportedOperationException("方法未实现: seriesBusinessService.querySeriesStockByMpId2");
    }
}
