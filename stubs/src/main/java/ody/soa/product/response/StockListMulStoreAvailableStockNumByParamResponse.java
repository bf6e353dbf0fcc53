// Stand-in for the remote service model StockListMulStoreAvailableStockNumByParamResponse (request/response of the shop's other services), only the members the callers use.
package ody.soa.product.response;

import java.math.BigDecimal;
import ody.soa.SoaSdkBaseModel;

public class StockListMulStoreAvailableStockNumByParamResponse extends SoaSdkBaseModel<StockListMulStoreAvailableStockNumByParamResponse> {
    private Long itemId;
    public Long getItemId() { return itemId; }
    public void setItemId(Long itemId) { this.itemId = itemId; }
    private BigDecimal virtualAvailableStockNum;
    public BigDecimal getVirtualAvailableStockNum() { return virtualAvailableStockNum; }
    public void setVirtualAvailableStockNum(BigDecimal virtualAvailableStockNum) { this.virtualAvailableStockNum = virtualAvailableStockNum; }
}
