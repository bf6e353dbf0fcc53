// Stand-in for the remote service model ShippingAddressGetUserAddressByIdRequest (request/response of the shop's other services), only the members the callers use.
package ody.soa.ouser.request;

import ody.soa.SoaSdkBaseModel;
import ody.soa.SoaSdkRequest;
import ody.soa.ouser.response.ShippingAddressGetUserAddressByIdResponse;

public class ShippingAddressGetUserAddressByIdRequest extends SoaSdkBaseModel<ShippingAddressGetUserAddressByIdRequest> implements SoaSdkRequest<ShippingAddressGetUserAddressByIdResponse> {
    private Long value;
    public Long getValue() { return value; }
    public ShippingAddressGetUserAddressByIdRequest setValue(Long value) { this.value = value; return this; }
}
