/*
 * Wraps one remote account lookup. queryLoginAccountMap copies matching properties from the
 * inbound DTO into an SOA request, invokes it through SoaSdk and copies the response into a new
 * LoginAccountDetailOutDTO. getDefaultGuestInfo makes no call.
 */
package com.calvatro.basics.remote.user;

import com.calvatro.basics.common.model.facade.user.dto.LoginAccountDetailOutDTO;
import com.calvatro.basics.common.model.facade.user.dto.LoginAccountInDTO;
import com.calvatro.basics.common.model.facade.user.dto.UserCache;

import ody.soa.SoaSdk;
import ody.soa.ouser.request.LoginAccountQueryWechatAccountByUnionIdOrUserIdRequest;
import ody.soa.ouser.response.LoginAccountQueryWechatAccountByUnionIdOrUserIdResponse;

import org.springframework.stereotype.Service;

/**
 *
 * 用户相关
 */
@Service("loginAccountRemoteService")
public class LoginAccountRemoteService {

    public LoginAccountDetailOutDTO queryLoginAccountMap(LoginAccountInDTO inDTO) {
        LoginAccountQueryWechatAccountByUnionIdOrUserIdRequest dto = new LoginAccountQueryWechatAccountByUnionIdOrUserIdRequest();
        dto.copyFrom(inDTO);
        LoginAccountQueryWechatAccountByUnionIdOrUserIdResponse invoke = SoaSdk.invoke(dto);
        // copyTo fills the fresh target and returns it, which is why the result is cast back to
        // the detail DTO.
        return (LoginAccountDetailOutDTO)invoke.copyTo(new LoginAccountDetailOutDTO());
    }

    @Deprecated
    public UserCache getDefaultGuestInfo() {
        return null;
    }
}
