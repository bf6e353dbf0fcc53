// Stand-in for the remote service model ShippingAddressGetDefaultUserAddressByUserIdResponse (request/response of the shop's other services), only the members the callers use.
package ody.soa.ouser.response;

import ody.soa.SoaSdkBaseModel;

public class ShippingAddressGetDefaultUserAddressByUserIdResponse extends SoaSdkBaseModel<ShippingAddressGetDefaultUserAddressByUserIdResponse> {
}
