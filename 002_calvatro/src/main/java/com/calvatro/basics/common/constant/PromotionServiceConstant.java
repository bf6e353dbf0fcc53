/*
 * Holds promotion-service constants: status and join-type codes, config lookup keys for the PC and
 * app channels, order status codes and a fixed table of default icon locations. The icon table is
 * filled once in the static initializer and published read-only. It is therefore complete before
 * any other code can read it and cannot be changed at run time.
 */
package com.calvatro.basics.common.constant;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PromotionServiceConstant {
    public static final String PROM_APPROVED_AND_EFFECTIVED = "4";

    public static final Integer PROM_JOIN_TYPE_FULLWORLD = 1;

    public static final Integer PROM_JOIN_TYPE_SELECTIVE = 2;

    /**
     * Joining two Integers with a String yields "1,2". These are boxed values, not compile-time
     * constants, so the string is built at class initialization from the two join-type codes
     * above.
     */
    public static final String PROM_JOIN_TYPE_QUERY_FULLANDSELECTIVE = PROM_JOIN_TYPE_FULLWORLD + "," + PROM_JOIN_TYPE_SELECTIVE;

    /**
     * 限购规则类型-限制商家商品
     */
    public static final Integer PROMOTION_LIMIT_RULE_TYPE_MERCHANT_PRODUCT = 3;

    /**
     * 限购规则类型-限制商家商品
     */
    public static final Integer PROMOTION_LIMIT_RULE_TYPE_MERCHANT_PRODUCE = 5;

    public static final Integer PROM_STATUS_EFFECTIVE = 2;

    public static final String CONFIG_SERVICE_NAME = "prom_condition";

    public static final String CONFIG_PAGE_CODE = "prom_service";

    /**
     * PC uses platform 1 and system 1, while app uses platform 3 and system 5, so a channel's
     * platform and system ids are not interchangeable.
     */
    public static final Long CONFIG_PLATFORM_ID_PC = 1L;

    public static final Long CONFIG_SYSTEM_ID_PC = 1L;

    public static final Long CONFIG_PLATFORM_ID_APP = 3L;

    public static final Long CONFIG_SYSTEM_ID_APP = 5L;

    /**
     * A primitive int, unlike the boxed constants around it.
     */
    public static final int QUERY_MUTEX_START_INDEX = 0;

    /**
     * Boxed 1 and 0 used as flags; compare them with equals or after unboxing, not by reference.
     */
    public static final Integer INT_TRUE = 1;

    public static final Integer INT_FASLE = 0;

    /**
     * The lower-case l suffix makes 50 a long literal, boxed to Long.
     */
    public static final Long DEFAULT_STOCK_NUM = 50l;

    /**
     * promotion表中promPlatformId和promType字段组合对应默认
     * 产品设置的ICON地址
     */
    public static final Map<String, String> DEFAULT_ICON_URL_MAP;

    /**
     * Order status codes 1050, 1060 and 1070 rise in steps of ten.
     */
    public static final Integer ORDER_STATUS_NO_SHIP = 1050;

    public static final Integer ORDER_STATUS_SHIP = 1060;

    public static final Integer ORDER_STATUS_EVALUATION = 1070;

    static {
        // A local map is filled first because the final field may be assigned only once; the
        // finished map is wrapped at the end.
        Map<String, String> tempMap = new HashMap<>();
        // Keys join two ids with a hyphen, for example platform 2 and type 1001 give "2-1001"; get
        // returns null for any pair not listed here.
        tempMap.put("1-1", "https://cdn.shop.example/dev/back-promotion-web/1541056110551_67.4507816257226_f1fcbba1-8955-485d-b215-7c8b495ff3ad.png");
        // Several keys share one icon: "2-1001" and "3-1003" map to the same value, as do "2-1002"
        // and "3-1004".
        tempMap.put("2-1001", "https://cdn.shop.example/dev/back-promotion-web/1541055409730_99.09205800721003_2d2b8bde-126e-489d-933c-5119ab97d6a3.png");
        tempMap.put("3-1003", "https://cdn.shop.example/dev/back-promotion-web/1541055409730_99.09205800721003_2d2b8bde-126e-489d-933c-5119ab97d6a3.png");
        tempMap.put("2-1002", "https://cdn.shop.example/dev/back-promotion-web/1541055231723_20.829040092310393_7839ad9a-aca4-4d7c-af9e-c729b71a29a7.png");
        tempMap.put("3-1004", "https://cdn.shop.example/dev/back-promotion-web/1541055231723_20.829040092310393_7839ad9a-aca4-4d7c-af9e-c729b71a29a7.png");
        tempMap.put("4-1005", "https://cdn.shop.example/dev/back-promotion-web/1541055361594_10.128839740727468_11b05432-0ef4-4681-a74c-441038c49ac5.png");
        tempMap.put("4-1007", "https://cdn.shop.example/dev/back-promotion-web/1541055361594_10.128839740727468_11b05432-0ef4-4681-a74c-441038c49ac5.png");
        tempMap.put("1-7", "https://cdn.shop.example/dev/back-promotion-web/1541056137036_79.40486897741863_3a29c2b5-178b-4cd5-82b5-4a01f94df4d6.png");
        tempMap.put("1-8", "https://cdn.shop.example/dev/back-promotion-web/1541056167920_56.816036583057794_2964a2d6-836c-45a9-8f4a-1a831451202f.png");
        tempMap.put("7-1012", "https://cdn.shop.example/dev/back-promotion-web/1541056040126_67.794659978421_d06b3d63-861c-4c2d-8817-97dead713856.png");
        tempMap.put("13-1022", "https://cdn.shop.example/dev/back-promotion-web/1541504075161_29.2304474683035_51831101-95e6-4064-9910-4a6a944ddce6.png");
        tempMap.put("9-1014", "https://cdn.shop.example/dev/back-promotion-web/1541055464966_54.31352241038871_6e8c45f1-b00c-4b81-99db-c8824ca72cd8.png");
        tempMap.put("9-1015", "https://cdn.shop.example/dev/back-promotion-web/1541055464966_54.31352241038871_6e8c45f1-b00c-4b81-99db-c8824ca72cd8.png");
        tempMap.put("10-1016", "https://cdn.shop.example/dev/back-promotion-web/1541056207217_17.623838146776915_bbeb6b8c-8b1c-472e-93f7-5db17ffc2436.png");
        tempMap.put("10-1017", "https://cdn.shop.example/dev/back-promotion-web/1541056207217_17.623838146776915_bbeb6b8c-8b1c-472e-93f7-5db17ffc2436.png");
        tempMap.put("11-1018", "https://cdn.shop.example/dev/back-promotion-web/1541055064651_64.52086777865743_fe5a9ecb-1b3d-4d81-865a-d30e0f5ba2b3.png");
        tempMap.put("5001-5001", "https://cdn.shop.example/dev/back-promotion-web/1541504141371_87.70319412709252_2241e0b9-8a5b-4743-bd5d-19c8d9f04480.png");
        tempMap.put("15-1025", "https://cdn.shop.example/dev/back-promotion-web/1541504190223_74.83891260080064_fdaafb72-5abd-48f5-b546-6cd8ad010101.png");
        tempMap.put("2000-2001", "https://cdn.shop.example/dev/back-promotion-web/1541504168176_40.562568341138494_16c9bcd6-c46d-404f-92ec-e11dac7ac020.png");
        tempMap.put("2000-2002", "https://cdn.shop.example/dev/back-promotion-web/1541504168176_40.562568341138494_16c9bcd6-c46d-404f-92ec-e11dac7ac020.png");
        tempMap.put("3001-3001", "https://cdn.shop.example/dev/back-promotion-web/1541504113903_98.01794957929023_2adafc5f-4f38-41e8-958e-6aa6779ac914.png");
        tempMap.put("18-1032", "https://cdn.shop.example/dev/back-promotion-web/1541056137036_79.40486897741863_3a29c2b5-178b-4cd5-82b5-4a01f94df4d6.png");
        tempMap.put("18-1033", "https://cdn.shop.example/dev/back-promotion-web/1541056110551_67.4507816257226_f1fcbba1-8955-485d-b215-7c8b495ff3ad.png");
        tempMap.put("18-1034", "https://cdn.shop.example/dev/back-promotion-web/1541056137036_79.40486897741863_3a29c2b5-178b-4cd5-82b5-4a01f94df4d6.png");
        // The unmodifiable view makes put or remove on DEFAULT_ICON_URL_MAP throw
        // UnsupportedOperationException. tempMap is not reachable from anywhere else, so the
        // contents stay fixed.
        DEFAULT_ICON_URL_MAP = Collections.unmodifiableMap(tempMap);
    }
}
