// Stand-in for the shop's other services behind SoaSdk.invoke: one handler per request type, each computing its
// answer from the request's fields (ids, codes, pages, filters) over the data in SoaStubData. Requests that only
// send something are recorded there and answered as done.
package ody.soa;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import ody.soa.crm.request.*;
import ody.soa.crm.response.*;
import ody.soa.merchant.request.*;
import ody.soa.merchant.response.*;
import ody.soa.obi.request.GroupManagementReadGetGroupMemberRequest;
import ody.soa.obi.response.GroupManagementReadGetGroupMemberResponse;
import ody.soa.oms.request.*;
import ody.soa.oms.response.*;
import ody.soa.opay.request.*;
import ody.soa.opay.response.*;
import ody.soa.ouser.request.*;
import ody.soa.ouser.response.*;
import ody.soa.product.request.*;
import ody.soa.product.response.*;
import ody.soa.promotion.request.PromotionConfRequest;
import ody.soa.promotion.response.PromotionConfViewResponse;
import ody.soa.util.DeepCopier;
import ody.soa.util.PageResponse;

final class SoaStubHandlers {
    static final Map<Class<?>, Function<Map<String, Object>, Object>> HANDLERS = new HashMap<>();

    private SoaStubHandlers() {
    }

    private static void on(Class<?> request, Function<Map<String, Object>, Object> handler) {
        HANDLERS.put(request, handler);
    }

    /** Records a request that only sends something; answers true. */
    private static void sends(Class<?> request) {
        on(request, q -> Boolean.TRUE);
    }

    static {
        // ---- merchants, stores, channels
        on(MerchantGetMerchantPageRequest.class, q -> page(rows("merchants", q, match("merchantId", "merchantIds"),
                match("merchantCode", "merchantCodes"), match("companyId", "companyId")), q, MerchantGetMerchantPageResponse.class));
        on(MerchantInfoByChannelRequest.class, q -> page(rows("merchants", q, match("merchantId", "merchantIds"),
                match("channelCodes", "channelCodes")), q, MerchantInfoByChannelResponse.class));
        on(IsRestrictedAreaForMerchantRequest.class, q -> rows("merchants", q, match("merchantId", "merchantId"))
                .stream().anyMatch(m -> contains(m.get("restrictedAreaCodes"), q.get("areaCode"))));
        on(StoreQueryStoreOrgPageByParamsRequest.class, q -> page(rows("stores", q, match("storeId", "storeIds"),
                match("storeCode", "storeCodeList"), match("storeCode", "storeCode"),
                match("merchantId", "merchantIds"), (r, x) -> x.get("storeName") == null
                        || String.valueOf(r.get("storeName")).contains(x.get("storeName").toString())), q, StoreQueryStoreOrgPageByParamsResponse.class));
        on(StoreQueryStoreInfoByStoreIdsRequest.class, q -> list(rows("stores", q, match("storeId", "storeIds"),
                match("storeStatus", "storeStatus")), StoreQueryStoreInfoByStoreIdsResponse.class));
        on(QureyStoresByStoreCodeRequest.class, q -> list(rows("stores", q, match("orgCode", "orgCode")), QueryStoresByStoreCodeResponse.class));
        on(StoreQueryConditionListRequest.class, q -> {
            List<Map<String, Object>> stores = rows("stores", q, match("channelCodes", "channelCodeList"));
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("storeList", limit(stores, q.get("size")));
            return DeepCopier.copy(answer, StoreQueryConditionListResponse.class);
        });
        on(OrgChannelQueryChannelListRequest.class, q -> {
            Map<Long, List<String>> byStore = new LinkedHashMap<>();
            for (Map<String, Object> store : rows("stores", q, match("storeId", "orgId"))) {
                byStore.put(toLong(store.get("storeId")), channelCodes(store));
            }
            OrgChannelQueryChannelListResponse answer = new OrgChannelQueryChannelListResponse();
            answer.setHasMap(byStore);
            return answer;
        });
        on(ChannelQueryChannelRequest.class, q -> {
            Map<String, ChannelQueryChannelResponse> channels = new LinkedHashMap<>();
            for (Map<String, Object> channel : SoaStubData.table("channels")) {
                channels.put(String.valueOf(channel.get("channelCode")), DeepCopier.copy(channel, ChannelQueryChannelResponse.class));
            }
            return channels;
        });

        // ---- products, prices, stock, brands, categories
        on(MerchantProductListMerchantProductByPageRequest.class, q -> page(products(q), q, MerchantProductListMerchantProductByPageResponse.class));
        on(MerchantProductListStoreMerchantProductWithCacheRequest.class, q -> list(rows("products", q, match("id", "itemIds"),
                match("code", "codes"), match("canSale", "canSale")), MerchantProductListStoreMerchantProductWithCacheResponse.class));
        on(MerchantProductListMerchantProductPriceByChannelCodeRequest.class, q -> {
            List<Object> ids = new ArrayList<>();
            for (Object item : listOf(q.get("merchantProductList"))) {
                ids.add(item instanceof Map ? first((Map<?, ?>) item, "merchantProductId", "mpId", "id") : item);
            }
            q.put("ids", ids);
            return list(rows("products", q, match("id", "ids"), match("storeId", "storeId")),
                    MerchantProductListMerchantProductPriceByChannelCodeResponse.class);
        });
        on(MerchantProductListMpAttributesRequest.class, q -> {
            List<Map<String, Object>> answer = new ArrayList<>();
            for (Map<String, Object> product : rows("products", q, match("id", "mpIds"))) {
                List<Object> attributes = new ArrayList<>();
                for (Object att : listOf(product.get("attributeList"))) {
                    if (att instanceof Map && inFilter(((Map<?, ?>) att).get("attType"), q.get("attTypes"))) {
                        attributes.add(att);
                    }
                }
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("merchantProductId", product.get("id"));
                row.put("merchantProductAttNameOutDTOS", attributes);
                answer.add(row);
            }
            return list(answer, MerchantProductListMpAttributesResponse.class);
        });
        on(ProductCheckSaleAreaRequest.class, q -> {
            List<Map<String, Object>> answer = new ArrayList<>();
            for (Map<String, Object> product : rows("products", q, match("id", "mpIds"))) {
                List<Object> areas = listOf(product.get("saleAreaCodes"));
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("mpId", product.get("id"));
                row.put("merchantId", product.get("merchantId"));
                row.put("check", areas.isEmpty() || contains(areas, q.get("areaCode")));
                answer.add(row);
            }
            return list(answer, ProductCheckSaleAreaResponse.class);
        });
        on(StockListMulStoreAvailableStockNumByParamRequest.class, q -> {
            List<Map<String, Object>> answer = new ArrayList<>();
            for (Object asked : listOf(q.get("value"))) {
                Object itemId = asked instanceof Map ? ((Map<?, ?>) asked).get("itemId") : null;
                for (Map<String, Object> product : SoaStubData.table("products")) {
                    if (same(product.get("id"), itemId)) {
                        Map<String, Object> row = new LinkedHashMap<>((Map<String, Object>) asked);
                        row.put("storeId", product.get("storeId"));
                        row.put("virtualAvailableStockNum", product.get("stock"));
                        answer.add(row);
                    }
                }
            }
            return list(answer, StockListMulStoreAvailableStockNumByParamResponse.class);
        });
        on(StockStockVirtualFreezeRequest.class, q -> {
            synchronized (SoaStubHandlers.class) {
                List<Object[]> changes = new ArrayList<>();
                for (Object asked : listOf(q.get("value"))) {
                    Map<?, ?> item = (Map<?, ?>) asked;
                    BigDecimal num = toDecimal(item.get("stockNum"));
                    Map<String, Object> product = SoaStubData.table("products").stream()
                            .filter(p -> same(p.get("id"), item.get("itemId"))).findFirst().orElse(null);
                    BigDecimal stock = product == null ? BigDecimal.ZERO : toDecimal(product.get("stock"));
                    if (product == null || stock.compareTo(num) < 0) {
                        throw new SoaSdkException.SoaSdkResponseException("stock.not.enough",
                                "not enough stock for item " + item.get("itemId") + ": " + stock + " < " + num);
                    }
                    changes.add(new Object[] {product, stock.subtract(num)});
                }
                changes.forEach(c -> ((Map<String, Object>) c[0]).put("stock", c[1]));
            }
            SoaStubData.recordSent(q);
            return Boolean.TRUE;
        });
        on(BrandListBrandByPageRequest.class, q -> page(rows("brands", q, (r, x) -> x.get("name") == null
                || String.valueOf(r.get("name")).contains(x.get("name").toString())), q, BrandListBrandByPageResponse.class));
        on(BrandListMerchantBrandByPageRequest.class, q -> page(rows("brands", q, match("merchantId", "merchantId"),
                match("merchantId", "merchantIds"), match("id", "brandIds")), q, BrandListMerchantBrandByPageResponse.class));
        on(CategoryListRootCategoryRequest.class, q -> list(rows("categories", q, (r, x) -> toLong(r.get("parentId")) == 0L),
                CategoryListRootCategoryResponse.class));
        on(CategoryListAllCategoryRequest.class, q -> {
            Long root = toLong(q.get("firstCategoryId"));
            List<Map<String, Object>> answer = new ArrayList<>();
            Set<Long> ids = new LinkedHashSet<>();
            if (root != 0L) {
                ids.add(root);
            }
            for (boolean grew = true; grew; ) {
                grew = false;
                for (Map<String, Object> category : SoaStubData.table("categories")) {
                    Long id = toLong(category.get("id"));
                    boolean under = root == 0L || id.equals(root) || ids.contains(toLong(category.get("parentId")));
                    if (under && !answer.contains(category)) {
                        answer.add(category);
                        grew |= ids.add(id);
                    }
                }
            }
            return list(answer, CategoryListAllCategoryResponse.class);
        });

        // ---- users, members, addresses, points
        on(UserGetUserInfoListByUserAPIRequest.class, q -> list(users(q, "ids", "mobiles"), UserGetUserInfoListByUserAPIResponse.class));
        on(UserGetUserByConditionsRequest.class, q -> {
            q.putIfAbsent("mobileFilter", q.get("mobileList") != null ? q.get("mobileList") : q.get("mobile"));
            return list(users(q, "userIdList", "mobileFilter"), UserGetUserByConditionsResponse.class);
        });
        on(UserGetUserOnlyByConditionsWithPageRequest.class, q -> page(users(q, "userIdList", "mobileList"), q, UserGetUserOnlyByConditionsWithPageResponse.class));
        on(UserListUserIdentityInfoPageRequest.class, q -> page(users(q, "userIdList", "mobileList"), q, UserListUserIdentityInfoPageResponse.class));
        on(UserListUserRequest.class, q -> page(rows("users", q, match("memberType", "memberTypeList"),
                match("memberLevelId", "memberLevelIdList")), q, UserListUserResponse.class));
        on(UserGetUserInfoDetailRequest.class, q -> user(q, "userId").stream().findFirst()
                .map(u -> DeepCopier.copy(identity(u), UserGetUserInfoDetailResponse.class)).orElse(null));
        on(UserGetUserInfoDetailPageRequest.class, q -> {
            List<Map<String, Object>> answer = users(q, "userIdList", "mobileList").stream().map(SoaStubHandlers::identity).collect(Collectors.toList());
            return page(answer, q, UserGetUserInfoDetailPageResponse.class);
        });
        on(UserQueryBirthUserListRequest.class, q -> list(limit(rows("users", q, match("birthdayMonth", "birthdayMonth"),
                (r, x) -> toLong(r.get("id")) > toLong(q.get("lastId"))), q.get("pageSize")), UserQueryBirthUserListResponse.class));
        on(UserGetDetailRequest.class, q -> user(q, "userId").stream().findFirst().map(u -> {
            Map<String, Object> detail = new LinkedHashMap<>(u);
            detail.put("pointAccountInfo", account(u.get("points"), u.get("freezePoints")));
            detail.put("growthAccountInfo", account(u.get("growth"), 0));
            detail.put("memberLevelInfo", mapOf("id", u.get("memberLevelId"), "levelName", u.get("memberLevelName")));
            detail.put("memberTypeInfo", mapOf("type", u.get("memberType"), "name", u.get("memberTypeName")));
            return DeepCopier.copy(detail, UserGetDetailResponse.class);
        }).orElse(null));
        on(UserGetUserTypeRequest.class, q -> one(user(q, "userId"), UserGetUserTypeResponse.class));
        on(UUserBlackServiceRequest.class, q -> one(user(q, "userId"), UUserBlackServiceResponse.class));
        on(UserStatusIsNewOrOldRequest.class, q -> one(user(q, "userId"), UserStatusIsNewOrOldResponse.class));
        on(GetMemberDetailRequest.class, q -> user(q, "userId").stream().filter(u -> u.get("memberLabelId") != null)
                .findFirst().map(u -> DeepCopier.copy(u, GetMemberDetailResponse.class)).orElse(null));
        on(MemberUserGetDetailRequest.class, q -> user(q, "userId").stream().filter(u -> u.get("purchaseId") != null)
                .map(u -> DeepCopier.copy(mapOf("id", u.get("purchaseId"), "userId", u.get("id")), MemberUserGetDetailResponse.class))
                .collect(Collectors.toList()));
        on(MemberTypeListMemberTypeRequest.class, q -> list(rows("memberTypes", q).stream().map(SoaStubHandlers::withLevelList)
                .collect(Collectors.toList()), MemberTypeListMemberTypeResponse.class));
        on(QueryMemberInstitutionRequest.class, q -> list(rows("memberTypes", q, match("channelServiceCode", "channelServiceCodes")),
                QueryMemberInstitutionResponse.class));
        on(InterestGetUserReceiveAuthorityRequest.class, q -> !Boolean.FALSE.equals(SoaStubData.section("receiveAuthority").get("allowed"))
                && user(q, "userId").stream().noneMatch(u -> toLong(u.get("limitCoupon")) == 1L));
        on(InterestGetUserReceiveAuthorityIntRequest.class, q -> {
            boolean limited = user(q, "userId").stream().anyMatch(u -> toLong(u.get("limitCoupon")) == 1L);
            Object max = SoaStubData.section("receiveAuthority").get("maxCouponsPerUser");
            return limited ? -1 : (max == null ? 1 : (int) toLong(max));
        });
        on(PointGetAccountRequest.class, q -> user(q, "entityId").stream().findFirst()
                .map(u -> DeepCopier.copy(account(u.get("points"), u.get("freezePoints")), PointGetAccountResponse.class)).orElse(null));
        on(UserAccountProcessUserAccountRequest.class, q -> {
            user(q, "entityId").forEach(u -> {
                synchronized (SoaStubHandlers.class) {
                    u.put("points", toDecimal(u.get("points")).add(toDecimal(q.get("amount"))));
                }
            });
            SoaStubData.recordSent(q);
            return Boolean.TRUE;
        });
        on(ShippingAddressGetDefaultUserAddressByUserIdRequest.class, q -> q.get("userId") == null ? null : rows("addresses", q, match("userId", "userId"))
                .stream().filter(a -> toLong(a.get("defaultIs")) == 1L).findFirst()
                .map(a -> DeepCopier.copy(a, ShippingAddressGetDefaultUserAddressByUserIdResponse.class)).orElse(null));
        on(ShippingAddressGetUserAddressByIdRequest.class, q -> q.get("value") == null ? null : one(rows("addresses", q, match("id", "value")),
                ShippingAddressGetUserAddressByIdResponse.class));
        on(LoginAccountQueryWechatAccountByUnionIdOrUserIdRequest.class, q -> {
            List<Map<String, Object>> found = rows("users", q, match("id", "userId"), match("unionId", "unionId"));
            return found.isEmpty() || (q.get("userId") == null && q.get("unionId") == null) ? null
                    : DeepCopier.copy(found.get(0), LoginAccountQueryWechatAccountByUnionIdOrUserIdResponse.class);
        });
        on(UserRegisterMobileRegisterRequest.class, q -> {
            synchronized (SoaStubHandlers.class) {
                List<Map<String, Object>> users = SoaStubData.table("users");
                Map<String, Object> user = users.stream().filter(u -> same(u.get("mobile"), q.get("mobile"))).findFirst().orElse(null);
                if (user == null) {
                    long id = users.stream().mapToLong(u -> toLong(u.get("id"))).max().orElse(7000L) + 1;
                    user = new LinkedHashMap<>(mapOf("id", id, "userId", id, "mobile", q.get("mobile"),
                            "channelCode", q.get("channelCode"), "newMember", true, "isNewStatus", true));
                    users.add(user);
                    SoaStubData.recordSent(q);
                }
                return DeepCopier.copy(user, UserRegisterMobileRegisterResponse.class);
            }
        });
        on(DomainGetDomainInfoListRequest.class, q -> list(rows("domains", q, match("companyId", "value")), DomainGetDomainInfoListResponse.class));

        // ---- user groups (BI)
        on(GroupManagementReadGetGroupMemberRequest.class, q -> {
            List<Object> groups = listOf(q.get("groupIdList"));
            List<Object> excluded = listOf(q.get("excludeGroupIdList"));
            boolean all = "and".equalsIgnoreCase(String.valueOf(q.get("conditionalRelation")));
            List<Map<String, Object>> members = rows("users", q, match("id", "userIdList"), (u, x) -> {
                List<Object> own = listOf(u.get("groupIds"));
                boolean in = groups.isEmpty() || (all ? groups.stream().allMatch(g -> contains(own, g))
                        : groups.stream().anyMatch(g -> contains(own, g)));
                return in && excluded.stream().noneMatch(g -> contains(own, g));
            });
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("userProfileDTOList", page(members, q, Map.class).getList());
            answer.put("total", members.size());
            return DeepCopier.copy(answer, GroupManagementReadGetGroupMemberResponse.class);
        });

        // ---- orders
        on(OrderQueryListOrderRequest.class, q -> page(rows("orders", q, match("userId", "userId"), match("merchantId", "merchantId"),
                match("orderCode", "orderCodes"), match("deleteStatus", "deleteStatus"), match("channelCode", "channelCodes"),
                (r, x) -> between(r.get("orderCreateTime"), q.get("createTimeFrom"), q.get("createTimeTo"))), q, OrderQueryListOrderResponse.class));
        on(OrderQueryCountOrderRequest.class, q -> DeepCopier.copy(mapOf("countNum",
                rows("orders", q, match("userId", "userIds")).size()), OrderQueryCountOrderResponse.class));
        on(PromotionItemQuerySoPromotionItemListRequest.class, q -> {
            List<Object> items = new ArrayList<>();
            (q.get("orderCode") == null ? new ArrayList<Map<String, Object>>() : rows("orders", q, match("orderCode", "orderCode"))).forEach(o -> items.addAll(listOf(o.get("items"))));
            return DeepCopier.copy(items, PromotionItemQuerySoPromotionItemListResponse.class);
        });
        sends(UpdateOrderUpdatePoolingOrderStatusRequest.class);

        // ---- payment
        on(PayPlatformGetPayPlatformDTOByParamRequest.class, q -> list(rows("payPlatforms", q, match("companyId", "companyId"),
                match("type", "type")), PayPlatformGetPayPlatformDTOByParamResponse.class));
        on(PayPlatformGetPayPlatformPOByCompanyIdRequest.class, q -> list(rows("payPlatforms", q, match("companyId", "companyId"),
                match("companyId", "value")), PayPlatformGetPayPlatformPOByCompanyIdResponse.class));
        on(PayChannelSelectChannelByCompanyRequest.class, q -> list(rows("payChannels", q, match("companyId", "companyId"),
                match("companyId", "value")), PayChannelSelectChannelByCompanyResponse.class));

        // ---- promotion settings of the shop
        on(PromotionConfRequest.class, q -> DeepCopier.copy(SoaStubData.section("promotionConf"), PromotionConfViewResponse.class));
    }

    // ---------------------------------------------------------------- helpers

    /** Products filtered by every filter the product page request may carry (channel code "-1" means all channels). */
    private static List<Map<String, Object>> products(Map<String, Object> q) {
        return rows("products", q, match("id", "mpIds"), match("id", "itemIds"), match("code", "codes"), match("storeId", "storeIds"),
                (row, r) -> "-1".equals(r.get("channelCode")) || inFilter(row.get("channelCode"), r.get("channelCode")),
                match("channelCode", "channelCodes"), match("merchantId", "merchantIds"),
                match("parentId", "parentId"), match("parentId", "parentIds"),
                match("typeOfProduct", "typeOfProduct"), match("type", "type"), match("type", "typeList"),
                match("status", "status"), match("canSale", "canSale"), match("frontCanSale", "frontCanSale"));
    }

    /** A member type as the member-type list shows it: its levels also as memberLevelList of {id, levelName}. */
    private static Map<String, Object> withLevelList(Map<String, Object> type) {
        List<Object> levels = new ArrayList<>();
        for (Object level : listOf(type.get("levels"))) {
            if (level instanceof Map) {
                levels.add(mapOf("id", ((Map<?, ?>) level).get("levelId"), "levelName", ((Map<?, ?>) level).get("levelName")));
            }
        }
        Map<String, Object> row = new LinkedHashMap<>(type);
        row.put("memberLevelList", levels);
        return row;
    }

    private static List<Map<String, Object>> users(Map<String, Object> q, String idKey, String mobileKey) {
        return rows("users", q, match("id", idKey), match("mobile", mobileKey), match("companyId", "companyId"));
    }

    /** The user whose id the request carries under the key (none when the key is unset). */
    private static List<Map<String, Object>> user(Map<String, Object> q, String idKey) {
        return q.get(idKey) == null ? new ArrayList<>() : rows("users", q, match("id", idKey));
    }

    /** A user as the identity service shows it: the user's fields plus a userInfo part. */
    private static Map<String, Object> identity(Map<String, Object> user) {
        Map<String, Object> row = new LinkedHashMap<>(user);
        row.put("userInfo", new LinkedHashMap<>(user));
        return row;
    }

    private static Map<String, Object> account(Object balance, Object frozen) {
        return mapOf("balanceAmount", toDecimal(balance), "freezenAmount", toDecimal(frozen));
    }

    /** A condition on a data row, given the request. */
    private interface Filter {
        boolean test(Map<String, Object> row, Map<String, Object> request);
    }

    /** The row's column must be one of the request's values under that key (no condition when the key is unset). */
    private static Filter match(String column, String requestKey) {
        return (row, q) -> inFilter(row.get(column), q.get(requestKey));
    }

    private static List<Map<String, Object>> rows(String table, Map<String, Object> q, Filter... filters) {
        return SoaStubData.table(table).stream().filter(row -> {
            for (Filter filter : filters) {
                if (!filter.test(row, q)) {
                    return false;
                }
            }
            return true;
        }).collect(Collectors.toList());
    }

    static boolean inFilter(Object value, Object filter) {
        List<Object> wanted = listOf(filter);
        if (filter == null || (filter instanceof Collection && wanted.isEmpty()) || "".equals(filter)) {
            return true;
        }
        return value instanceof Collection ? wanted.stream().anyMatch(w -> contains(value, w)) : contains(wanted, value);
    }

    static boolean contains(Object values, Object value) {
        return listOf(values).stream().anyMatch(v -> same(v, value));
    }

    static boolean same(Object a, Object b) {
        return a != null && b != null && (a.equals(b) || String.valueOf(a).equals(String.valueOf(b))
                || (a instanceof Number && b instanceof Number && toDecimal(a).compareTo(toDecimal(b)) == 0));
    }

    @SuppressWarnings("unchecked")
    static List<Object> listOf(Object value) {
        if (value == null) {
            return new ArrayList<>();
        }
        return value instanceof Collection ? new ArrayList<>((Collection<Object>) value) : new ArrayList<>(List.of(value));
    }

    private static List<String> channelCodes(Map<String, Object> store) {
        List<String> codes = new ArrayList<>();
        for (Object info : listOf(store.get("channelInfoList"))) {
            codes.add(String.valueOf(((Map<?, ?>) info).get("channelCode")));
        }
        return codes;
    }

    private static boolean between(Object time, Object from, Object to) {
        String t = time == null ? "" : time.toString();
        return (from == null || t.compareTo(from.toString()) >= 0) && (to == null || t.compareTo(to.toString()) <= 0);
    }

    private static List<Map<String, Object>> limit(List<Map<String, Object>> rows, Object size) {
        long n = toLong(size);
        return n > 0 && n < rows.size() ? rows.subList(0, (int) n) : rows;
    }

    private static <T> List<T> list(List<Map<String, Object>> rows, Class<T> type) {
        return DeepCopier.copy(rows, type);
    }

    private static <T> T one(List<Map<String, Object>> rows, Class<T> type) {
        return rows.isEmpty() ? null : DeepCopier.copy(rows.get(0), type);
    }

    /** The asked page (currentPage/pageNum from 1, itemsPerPage/pageSize/itemPerPage; no size: everything). */
    static <T> PageResponse<T> page(List<Map<String, Object>> rows, Map<String, Object> q, Class<T> type) {
        long size = toLong(first(q, "itemsPerPage", "pageSize", "itemPerPage"));
        long pageNo = Math.max(1L, toLong(first(q, "currentPage", "pageNum")));
        List<Map<String, Object>> part = rows;
        if (size > 0) {
            int from = (int) Math.min(rows.size(), (pageNo - 1) * size);
            part = rows.subList(from, (int) Math.min(rows.size(), from + size));
        }
        return new PageResponse<>(DeepCopier.copy(part, type), rows.size());
    }

    static Object first(Map<?, ?> map, String... keys) {
        for (String key : keys) {
            if (map.get(key) != null) {
                return map.get(key);
            }
        }
        return null;
    }

    static long toLong(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return value == null ? 0L : Long.parseLong(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    static BigDecimal toDecimal(Object value) {
        try {
            return value == null ? BigDecimal.ZERO : new BigDecimal(value.toString());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    static Map<String, Object> mapOf(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            map.put(String.valueOf(pairs[i]), pairs[i + 1]);
        }
        return map;
    }
}
