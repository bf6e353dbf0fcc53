// Stand-in for the sign-in client's employee (back-office user) holder: user, ticket, domain and
// merchant/store/channel/function rights come from request headers or the ticket on the thread (see SignIn).
package com.calvatro.user.client.api;

import com.calvatro.user.client.model.dto.AuthMerchantDTO;
import com.calvatro.user.client.model.dto.AuthStoreDTO;
import com.calvatro.user.client.model.dto.ChannelInfoOutDTO;
import com.calvatro.user.client.model.dto.DomainInfo;
import com.calvatro.user.client.model.dto.EmployeeAuthInfo;
import com.calvatro.user.client.model.dto.FunctionInfo;
import com.calvatro.user.client.model.dto.MerchantInfo;
import com.calvatro.user.client.model.dto.StoreInfo;
import com.calvatro.user.client.model.dto.UserInfo;

import java.util.stream.Collectors;

public final class EmployeeContainer {
    private EmployeeContainer() {
    }

    public static UserInfo getUserInfo() {
        return UserContainer.getUserInfo();
    }

    public static Long getUserId() {
        return SignIn.current().userId;
    }

    public static String getUt() {
        return SignIn.ut();
    }

    public static void setUt(String ut) {
        SignIn.setUt(ut);
    }

    public static DomainInfo getDomainInfo() {
        SignIn.Identity id = SignIn.current();
        DomainInfo info = new DomainInfo();
        info.setPlatformId(id.platformId);
        info.setChannelCode(id.channelCode);
        return info;
    }

    public static EmployeeAuthInfo getEmployeeAuthInfo() {
        EmployeeAuthInfo info = new EmployeeAuthInfo();
        info.setAuthChannelList(SignIn.current().channelCodes.stream().map(code -> {
            ChannelInfoOutDTO channel = new ChannelInfoOutDTO();
            channel.setChannelCode(code);
            return channel;
        }).collect(Collectors.toList()));
        return info;
    }

    public static MerchantInfo getMerchantInfo() {
        MerchantInfo info = new MerchantInfo();
        info.setAuthMerchantList(SignIn.current().merchantIds.stream().map(merchantId -> {
            AuthMerchantDTO merchant = new AuthMerchantDTO();
            merchant.setMerchantId(merchantId);
            return merchant;
        }).collect(Collectors.toList()));
        return info;
    }

    /** The rights of the given user: known only for the signed-in one (null otherwise). */
    public static MerchantInfo getMerchantInfo(Long userId) {
        return isCurrent(userId) ? getMerchantInfo() : null;
    }

    public static StoreInfo getStoreInfo(Long userId) {
        return isCurrent(userId) ? storeInfo() : null;
    }

    /** All store rights of the signed-in employee (the flags narrow nothing in this stand-in). */
    public static StoreInfo getStoreInfoExclusion(boolean excludeClosed, boolean excludeUnauthorized) {
        return storeInfo();
    }

    /** The function codes (header X-Function-Codes), or null when none are known. */
    public static FunctionInfo getFunctionInfo() {
        SignIn.Identity id = SignIn.current();
        if (id.functionCodes == null) {
            return null;
        }
        FunctionInfo info = new FunctionInfo();
        info.setFunctionCodes(String.join(",", id.functionCodes));
        return info;
    }

    private static boolean isCurrent(Long userId) {
        return userId == null || userId.equals(getUserId());
    }

    private static StoreInfo storeInfo() {
        StoreInfo info = new StoreInfo();
        info.setAuthStoreList(SignIn.current().storeIds.stream().map(storeId -> {
            AuthStoreDTO store = new AuthStoreDTO();
            store.setStoreId(storeId);
            store.setStoreStatus("1");
            return store;
        }).collect(Collectors.toList()));
        return info;
    }
}
