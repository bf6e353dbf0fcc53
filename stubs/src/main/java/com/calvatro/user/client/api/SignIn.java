// Helper of the sign-in stand-in (no platform counterpart). The signed-in employee/member comes from
// request headers: X-User-Id, X-Username, X-Nickname, X-Mobile, X-Merchant-Ids, X-Store-Ids (comma lists),
// X-Channel-Code (current channel), X-Channel-Codes (authorised channels, comma list), X-Platform-Id,
// X-Function-Codes (comma list), X-Sys-Code, X-Ut (user ticket). Absent headers take the platform.default-*
// settings (see SignInSettings). getUt() hands out a ticket under which the identity is kept in memory,
// so that background threads given the ticket (setUt, or SystemContext "UserTicket") act as that user.
package com.calvatro.user.client.api;

import com.calvatro.architecture.caddy.RequestHeaders;
import com.calvatro.architecture.caddy.SystemContext;
import com.github.benmanes.caffeine.cache.Cache;
import com.github.benmanes.caffeine.cache.Caffeine;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

public final class SignIn {
    private static final ThreadLocal<String> UT = new ThreadLocal<>();
    private static final Cache<String, Identity> TICKETS =
            Caffeine.newBuilder().expireAfterAccess(Duration.ofDays(1)).maximumSize(10000).build();
    static volatile Identity defaults = new Identity();

    private SignIn() {
    }

    /** What is known of the signed-in user. */
    public static final class Identity {
        Long userId;
        String username;
        String nickname;
        String mobile;
        List<Long> merchantIds = new ArrayList<>();
        List<Long> storeIds = new ArrayList<>();
        String channelCode;
        List<String> channelCodes = new ArrayList<>();
        Integer platformId;
        Set<String> functionCodes;
        String sysCode;
        String ut;
    }

    static void setUt(String ut) {
        if (ut == null) {
            UT.remove();
        } else {
            UT.set(ut);
        }
    }

    static Identity current() {
        String ut = UT.get() != null ? UT.get() : SystemContext.get("UserTicket");
        if (ut != null) {
            Identity known = TICKETS.getIfPresent(ut);
            if (known != null) {
                return known;
            }
        }
        return RequestHeaders.request() != null ? fromHeaders() : defaults;
    }

    /** The current identity's ticket; one is issued (and the identity kept) when it has none. */
    static String ut() {
        Identity id = current();
        if (id.ut == null) {
            Identity copy = fromHeaders();
            copy.ut = UUID.randomUUID().toString().replace("-", "");
            TICKETS.put(copy.ut, copy);
            return copy.ut;
        }
        TICKETS.put(id.ut, id);
        return id.ut;
    }

    private static Identity fromHeaders() {
        Identity d = defaults;
        Identity id = new Identity();
        id.userId = or(RequestHeaders.getLong("X-User-Id"), d.userId);
        id.username = or(RequestHeaders.get("X-Username"), d.username);
        id.nickname = or(RequestHeaders.get("X-Nickname"), id.username);
        id.mobile = RequestHeaders.get("X-Mobile");
        id.merchantIds = longs(RequestHeaders.getList("X-Merchant-Ids"), d.merchantIds);
        id.storeIds = longs(RequestHeaders.getList("X-Store-Ids"), d.storeIds);
        id.channelCode = or(RequestHeaders.get("X-Channel-Code"), d.channelCode);
        List<String> channels = RequestHeaders.getList("X-Channel-Codes");
        id.channelCodes = !channels.isEmpty() ? channels
                : RequestHeaders.get("X-Channel-Code") != null ? List.of(id.channelCode) : d.channelCodes;
        String platform = RequestHeaders.get("X-Platform-Id");
        id.platformId = platform != null ? Integer.valueOf(platform) : d.platformId;
        List<String> functions = RequestHeaders.getList("X-Function-Codes");
        id.functionCodes = !functions.isEmpty() ? new LinkedHashSet<>(functions) : d.functionCodes;
        id.sysCode = or(RequestHeaders.get("X-Sys-Code"), d.sysCode);
        id.ut = RequestHeaders.get("X-Ut");
        if (id.ut != null) {
            TICKETS.put(id.ut, id);
        }
        return id;
    }

    private static <T> T or(T value, T fallback) {
        return value != null ? value : fallback;
    }

    private static List<Long> longs(List<String> values, List<Long> fallback) {
        return values.isEmpty() ? fallback : values.stream().map(Long::valueOf).collect(Collectors.toList());
    }
}
