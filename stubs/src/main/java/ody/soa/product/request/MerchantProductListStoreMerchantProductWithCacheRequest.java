// Stand-in for the remote service model MerchantProductListStoreMerchantProductWithCacheRequest (request/response of the shop's other services), only the members the callers use.
package ody.soa.product.request;

import java.util.List;
import ody.soa.SoaSdkBaseModel;
import ody.soa.SoaSdkRequest;
import ody.soa.product.backend.request.ResultSwitch;
import ody.soa.product.response.MerchantProductListStoreMerchantProductWithCacheResponse;

public class MerchantProductListStoreMerchantProductWithCacheRequest extends SoaSdkBaseModel<MerchantProductListStoreMerchantProductWithCacheRequest> implements SoaSdkRequest<List<MerchantProductListStoreMerchantProductWithCacheResponse>> {
    private Integer canSale;
    public Integer getCanSale() { return canSale; }
    public void setCanSale(Integer canSale) { this.canSale = canSale; }
    private List<String> codes;
    public List<String> getCodes() { return codes; }
    public void setCodes(List<String> codes) { this.codes = codes; }
    private List<Long> itemIds;
    public List<Long> getItemIds() { return itemIds; }
    public void setItemIds(List<Long> itemIds) { this.itemIds = itemIds; }
    private ResultSwitch resultSwitch;
    public ResultSwitch getResultSwitch() { return resultSwitch; }
    public void setResultSwitch(ResultSwitch resultSwitch) { this.resultSwitch = resultSwitch; }
    private Integer dataType;
    public Integer getDataType() { return dataType; }
    public void setDataType(Integer dataType) { this.dataType = dataType; }
}
