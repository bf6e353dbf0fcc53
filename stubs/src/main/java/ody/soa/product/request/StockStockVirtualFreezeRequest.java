// Stand-in for the remote service model StockStockVirtualFreezeRequest (request/response of the shop's other services), only the members the callers use.
package ody.soa.product.request;

import java.util.List;
import ody.soa.SoaSdkBaseModel;
import ody.soa.SoaSdkRequest;
import ody.soa.product.request.model.StockStockVirtualFreezeDTO;

public class StockStockVirtualFreezeRequest extends SoaSdkBaseModel<StockStockVirtualFreezeRequest> implements SoaSdkRequest<Boolean> {
    private List<StockStockVirtualFreezeDTO> value;
    public List<StockStockVirtualFreezeDTO> getValue() { return value; }
    public StockStockVirtualFreezeRequest setValue(List<StockStockVirtualFreezeDTO> value) { this.value = value; return this; }
}
