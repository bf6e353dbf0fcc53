// Stand-in for the remote service model StoreProductResponse (request/response of the shop's other services), only the members the callers use.
package ody.soa.product.backend.response;

import ody.soa.SoaSdkBaseModel;

public class StoreProductResponse extends SoaSdkBaseModel<StoreProductResponse> {
    private String code;
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    private Long id;
    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    private Long storeId;
    public Long getStoreId() { return storeId; }
    public void setStoreId(Long storeId) { this.storeId = storeId; }
}
