// Stand-in for the remote service model QueryStoresByStoreCodeResponse (request/response of the shop's other services), only the members the callers use.
package ody.soa.merchant.response;

import ody.soa.SoaSdkBaseModel;

public class QueryStoresByStoreCodeResponse extends SoaSdkBaseModel<QueryStoresByStoreCodeResponse> {
    private Long storeId;
    public Long getStoreId() { return storeId; }
    public void setStoreId(Long storeId) { this.storeId = storeId; }
    private String orgCode;
    public String getOrgCode() { return orgCode; }
    public void setOrgCode(String orgCode) { this.orgCode = orgCode; }
}
