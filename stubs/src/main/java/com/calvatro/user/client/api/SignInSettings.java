// Helper of the sign-in stand-in: the identity used where no request header says otherwise
// (settings platform.default-user-id, -username, -merchant-ids, -store-ids, -channel-code,
// -channel-codes, -platform-id, -function-codes; lists comma separated).
package com.calvatro.user.client.api;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.stream.Collectors;

@Component
public class SignInSettings {
    public SignInSettings(@Value("${platform.default-user-id:}") String userId,
                          @Value("${platform.default-username:}") String username,
                          @Value("${platform.default-merchant-ids:}") String merchantIds,
                          @Value("${platform.default-store-ids:}") String storeIds,
                          @Value("${platform.default-channel-code:}") String channelCode,
                          @Value("${platform.default-channel-codes:}") String channelCodes,
                          @Value("${platform.default-platform-id:}") String platformId,
                          @Value("${platform.default-function-codes:}") String functionCodes) {
        SignIn.Identity id = new SignIn.Identity();
        id.userId = userId.isBlank() ? null : Long.valueOf(userId.trim());
        id.username = username.isBlank() ? null : username.trim();
        id.nickname = id.username;
        id.merchantIds = list(merchantIds).stream().map(Long::valueOf).collect(Collectors.toList());
        id.storeIds = list(storeIds).stream().map(Long::valueOf).collect(Collectors.toList());
        id.channelCode = channelCode.isBlank() ? null : channelCode.trim();
        id.channelCodes = list(channelCodes);
        if (id.channelCodes.isEmpty() && id.channelCode != null) {
            id.channelCodes = List.of(id.channelCode);
        }
        id.platformId = platformId.isBlank() ? null : Integer.valueOf(platformId.trim());
        List<String> functions = list(functionCodes);
        id.functionCodes = functions.isEmpty() ? null : new LinkedHashSet<>(functions);
        SignIn.defaults = id;
    }

    private static List<String> list(String text) {
        return Arrays.stream(text.split(",")).map(String::trim).filter(s -> !s.isEmpty()).collect(Collectors.toList());
    }
}
