/*
 * Marked deprecated, this service has one method that throws UnsupportedOperationException on
 * every call.
 */
package com.calvatro.back.remote.product;

import com.calvatro.global.model.SeriesStockRequestByMpId;
import com.calvatro.global.model.SeriesStockResponse;

import org.springframework.stereotype.Service;

@Service
@Deprecated
public class SeriesBusinessService {

    @Deprecated
    SeriesStockResponse querySeriesStockByMpId2(SeriesStockRequestByMpId seriesStockRequestByMpId) {
        throw new UnsupportedOperationException("方法未实现: seriesBusinessService.querySeriesStockByMpId2");
    }

}
