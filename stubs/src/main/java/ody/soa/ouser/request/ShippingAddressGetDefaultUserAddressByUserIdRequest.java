// Stand-in for the remote service model ShippingAddressGetDefaultUserAddressByUserIdRequest (request/response of the shop's other services), only the members the callers use.
package ody.soa.ouser.request;

import ody.soa.SoaSdkBaseModel;
import ody.soa.SoaSdkRequest;
import ody.soa.ouser.response.ShippingAddressGetDefaultUserAddressByUserIdResponse;

public class ShippingAddressGetDefaultUserAddressByUserIdRequest extends SoaSdkBaseModel<ShippingAddressGetDefaultUserAddressByUserIdRequest> implements SoaSdkRequest<ShippingAddressGetDefaultUserAddressByUserIdResponse> {
    private String channelCode;
    public String getChannelCode() { return channelCode; }
    public void setChannelCode(String channelCode) { this.channelCode = channelCode; }
    private Long userId;
    public Long getUserId() { return userId; }
    public void setUserId(Long userId) { this.userId = userId; }
}
