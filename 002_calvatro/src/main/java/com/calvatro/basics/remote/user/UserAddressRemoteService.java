/*
 * Fetches shipping addresses from the remote user service and maps each response onto a
 * UserAddressVO. One lookup selects the default address by user id and channel code, and the other
 * a single address by its id. Both build the request, invoke it through SoaSdk and copy the
 * response fields into a new VO.
 */
package com.calvatro.basics.remote.user;

import com.calvatro.basics.common.model.facade.user.vo.UserAddressVO;

import ody.soa.SoaSdk;
import ody.soa.ouser.request.ShippingAddressGetDefaultUserAddressByUserIdRequest;
import ody.soa.ouser.request.ShippingAddressGetUserAddressByIdRequest;
import ody.soa.ouser.response.ShippingAddressGetDefaultUserAddressByUserIdResponse;
import ody.soa.ouser.response.ShippingAddressGetUserAddressByIdResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 *
 * 用户收货地址
 */
@Service("userAddressRemoteService")
public class UserAddressRemoteService {

    private Logger logger = LoggerFactory.getLogger(UserAddressRemoteService.class);

    public UserAddressVO getDefaultUserAddress(Long userId, String channelCode) {
        ShippingAddressGetDefaultUserAddressByUserIdRequest dto = new ShippingAddressGetDefaultUserAddressByUserIdRequest();
        dto.setUserId(userId);
        dto.setChannelCode(channelCode);
        ShippingAddressGetDefaultUserAddressByUserIdResponse invoke = SoaSdk.invoke(dto);
        // copyTo returns the populated VO it was given, so the cast hands back that same new
        // instance.
        return (UserAddressVO) invoke.copyTo(new UserAddressVO());
    }

    public UserAddressVO getUserAddress(Long receiverId) {
        ShippingAddressGetUserAddressByIdRequest request = new ShippingAddressGetUserAddressByIdRequest();
        // The address id is passed as the request's single value.
        request.setValue(receiverId);
        ShippingAddressGetUserAddressByIdResponse invoke = SoaSdk.invoke(request);
        return (UserAddressVO) invoke.copyTo(new UserAddressVO());
    }

    // Not supported: always returns null
    public Long addUserShippingAddress(UserAddressVO address) {
        return null;
    }
}
