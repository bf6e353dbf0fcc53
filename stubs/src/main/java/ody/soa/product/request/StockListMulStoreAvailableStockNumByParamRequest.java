// Stand-in for the remote service model StockListMulStoreAvailableStockNumByParamRequest (request/response of the shop's other services), only the members the callers use.
package ody.soa.product.request;

import java.util.List;
import ody.soa.SoaSdkBaseModel;
import ody.soa.SoaSdkRequest;
import ody.soa.product.request.model.StockListMulStoreAvailableStockNumByParamDTO;
import ody.soa.product.response.StockListMulStoreAvailableStockNumByParamResponse;

public class StockListMulStoreAvailableStockNumByParamRequest extends SoaSdkBaseModel<StockListMulStoreAvailableStockNumByParamRequest> implements SoaSdkRequest<List<StockListMulStoreAvailableStockNumByParamResponse>> {
    private List<StockListMulStoreAvailableStockNumByParamDTO> value;
    public List<StockListMulStoreAvailableStockNumByParamDTO> getValue() { return value; }
    public StockListMulStoreAvailableStockNumByParamRequest setValue(List<StockListMulStoreAvailableStockNumByParamDTO> value) { this.value = value; return this; }
}
