// Stand-in for the remote service model StockStockVirtualFreezeDTO (request/response of the shop's other services), only the members the callers use.
package ody.soa.product.request.model;

import java.math.BigDecimal;
import ody.soa.SoaSdkBaseModel;

public class StockStockVirtualFreezeDTO extends SoaSdkBaseModel<StockStockVirtualFreezeDTO> {
    private Long itemId;
    public Long getItemId() { return itemId; }
    public void setItemId(Long itemId) { this.itemId = itemId; }
    private Long merchantId;
    public Long getMerchantId() { return merchantId; }
    public void setMerchantId(Long merchantId) { this.merchantId = merchantId; }
    private BigDecimal stockNum;
    public BigDecimal getStockNum() { return stockNum; }
    public void setStockNum(BigDecimal stockNum) { this.stockNum = stockNum; }
}
