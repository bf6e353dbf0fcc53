// Stand-in for the remote service model BrandListBrandByPageResponse (request/response of the shop's other services), only the members the callers use.
package ody.soa.product.response;

import ody.soa.SoaSdkBaseModel;

public class BrandListBrandByPageResponse extends SoaSdkBaseModel<BrandListBrandByPageResponse> {
    private Long id;
    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    private String name;
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
