// Stand-in for the remote service model StockListMulStoreAvailableStockNumByParamDTO (request/response of the shop's other services), only the members the callers use.
package ody.soa.product.request.model;

import ody.soa.SoaSdkBaseModel;

public class StockListMulStoreAvailableStockNumByParamDTO extends SoaSdkBaseModel<StockListMulStoreAvailableStockNumByParamDTO> {
    private Long itemId;
    public Long getItemId() { return itemId; }
    public void setItemId(Long itemId) { this.itemId = itemId; }
}
