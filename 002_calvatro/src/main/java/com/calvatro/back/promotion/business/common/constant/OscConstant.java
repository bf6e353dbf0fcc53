/*
 * Holds the scope name, flag values, JSON field names and configuration keys for promotion
 * settings, all as static constants. The scope, yes-flag, "result" and "platformId" values are
 * read by OscPageInfoManageImpl when it looks up entries and shapes its JSON replies. Most other
 * entries are key strings for individual settings such as coupon, sharing, lottery, bargain and
 * merchant-split options. Some key strings appear under two names, for example
 * COUPON_MEMBER_TYPE_CONFIG and NEED_MEMBER_TYPE_CONFIG, so both names reach the same entry.
 */
package com.calvatro.back.promotion.business.common.constant;

public class OscConstant {

    /**
     * This is the scope passed to PageInfoManager for every lookup in OscPageInfoManageImpl, so
     * changing it moves all of those reads to another group of entries.
     */
    public static final String BASICS_PROMOTION = "promotion";

    public static final int PARENT_CODE = 100000;

    /**
     * isValidConfig compares against this value with equals, so a stored value counts as enabled
     * only if it is exactly "1".
     */
    public static final String CONFIG_YES = "1";

    /**
     * jsonObject stores the converted configuration value under this field name.
     */
    public static final String RESULT = "result";

    /**
     * childJsonObject writes the domain platform id under this name after adding the children, so
     * it overrides a child entry that uses the same key.
     */
    public static final String PLATFORM_ID = "platformId";

    /**
     * 平台商家是否启用优惠券分级
     */
    public static final String COUPON_MERCHANT_ISOLATION = "COUPON_MERCHANT_ISOLATION";

    /**
     * 接口：获取用户特权商品信息
     */
    public static final String API_FLASH_SALES_URL = "api.flashSalesUrl";

    /**
     * 接口：获取用户特权商品信息(新)
     */
    public static final String API_SECKILL_URL = "api.seckillUrl";


    /**
     * 接口：指定用户组购买商品返券活动列表接口
     */
    public static final String API_GIFT_DESCRIPTION = "api.giftDescription";


    /**
     * 拼团推荐
     */
    public static final String PATCH_GROUPON_RECOMMEND_HEAD_URL = "patch.groupon.recommend.head.url";

    /**
     * 分享优惠券时，描述信息
     */
    public static final String SHARE_COUPON_CONTENT = "share.coupon.content";

    /**
     * 客户端密钥证书: 公钥
     */
    public static final String RSA_PUBLIC_KEY = "common.RSAPublishKey";

    /**
     * 客户端密钥证书: 私钥
     */
    public static final String RSA_PRIVATE_KEY = "common.RSAPrivateKey";

    /*
     * 优惠券会员类别配置
     */
    public static final String NEED_MEMBER_TYPE_CONFIG = "COUPON_MEMBER_TYPE_CONFIG";

    /*
     * 优惠券会员级别配置
     */
    public static final String NEED_MEMBER_LEVEL_CONFIG ="COUPON_MEMBER_LEVEL_CONFIG";

    /*
     * 分享优惠券地址
     */
    public static final String SHARE_COUPON_URL = "share.coupon.url";

    /*
     * 分享优惠券标题
     */
    public static final String SHARE_COUPON_TITLE = "share.coupon.title";

    /*
     * 抽奖超时限制
     */
    public static final String LOTTERY_AWARDS_TIMEOUT = "LOTTERY_AWARDS_TIMEOUT";

    /*
     * tc服在线查询接口:
     */
    public static final String API_CHECK_STOCK = "api.check.stock";

    public static final String THEME_SHOW_FLGA = "themeShowFlag";

    /**
     *加价购：单笔超出订单金额售价百分比配置
     */
    public static final String JOIN_PROMOTION_PERCENT_CONFIG ="JOIN_PROMOTION_PERCENT_CONFIG";

    /**
     * 礼物替换：默认分享图片
     */
    public static final String DEFAULT_SHARE_PIC = "DEFAULT_SHARE_PIC";

    //注册会员后，代理商师傅拉新长期免单配置中
    public static final String AGENT_CONFIGURE_CONFIG = "AGENT_CONFIGURE_CONFIG";

    /**
     * 活动详情页配置
     */
    public static final String PROMOTION_TYPE_DETAIL_CONFIG = "PROMOTION_TYPE_DETAIL_CONFIG";

    public static final String FREEORDER_DISPLAY_HOUTS = "FREEORDER_DISPLAY_HOUTS";

    /**
     * 砍价规则设置
     */
    public static final String CUT_PRICE_RULE = "CUT_PRICE_RULE";

    /**
     * 优惠券超过服务天数配置
     */
    public static final String COUPON_TIME_OVER = "COUPON_TIME_OVER";

    /**
     * 后台配置-达人免单-PC端消息通知标题
     */
    public static final String FREEORDER_MSG_TITLE = "FREEORDER_MSG_TITLE";
    /**
     * 后台配置-达人免单-PC端消息通知内容
     */
    public static final String FREEORDER_MSG_CONTENT = "FREEORDER_MSG_CONTENT";

    /**
     * PC、小程序、APP通用配图配置
     */
    public static final String PHOTO_SETTING_PC_MP_DEFAULT = "PHOTO_SETTING.PC_MP_DEFAULT";
    /**
     * The app default uses the same PHOTO_SETTING prefix as the PC default, with a different
     * suffix after the dot.
     */
    public static final String PHOTO_SETTING_APP_MP_DEFAULT = "PHOTO_SETTING.APP_MP_DEFAULT";
    /**
     * This key string is PHOTO_SETTING_PC_MP_DEFAULT's value with ".PC_MP_PIC" appended, so it
     * names an entry nested under that default.
     */
    public static final String PC_MP_PIC = "PHOTO_SETTING.PC_MP_DEFAULT.PC_MP_PIC";

    public static final int  PROVINCE_LEVEL = 1;

    /**
     * This holds the same string as BASICS_PROMOTION, so either constant selects the same
     * configuration scope.
     */
    public static final String BACK_PROMOTION = "promotion";

    /**
     * 优惠券沉淀文件路径
     */
    public static final String COUPON_TEMP_FILE_PATH = "COUPON_TEMP_FILE_PATH";

    /*
     * 优惠券会员类别配置
     */
    public static final String COUPON_MEMBER_TYPE_CONFIG ="COUPON_MEMBER_TYPE_CONFIG";

    /*
     * 优惠券会员级别配置
     */
    public static final String COUPON_MEMBER_LEVEL_CONFIG ="COUPON_MEMBER_LEVEL_CONFIG";


    public static final String CARD_COUPON_CENTER_CONFIGS = "cardCouponCenterConfigs";

    /**
     * Declared as a boxed Integer, unlike the int constants above, so it is an object reference
     * and should be compared by value rather than by identity.
     */
    public static final Integer Four = 4;

    /**
     * 活动设置运营模型开关
     */
    public static final String OPERATE_MODEL = "operateModel";

    public static final String IS_NEED_SET_PARAMS = "isNeedSetParams";

    public static final String PROM_TYPE_LIST = "promTypeList";


    /**
     * 平台商分账配置
     */
    // 平台商分账模式相关配置
    public static final String PLATFORM_MERCHANT_CONFIG = "PLATFORM_MERCHANT_CONFIG";
    // 页面入驻相关配置
    public static final String PAGE_CONFIG = "PAGE_CONFIG";
    // 活动报名申请相关配置
    public static final String ACTIVITY_REGISTER_CONFIG = "ACTIVITY_REGISTER_CONFIG";
    // 商品圈选下单相关配置
    public static final String PLATFORM_SELECTION_CONFIG = "PLATFORM_SELECTION_CONFIG";
    // 营销平台限价配置
    public static final String PROMOTION_PRICE_LIMIT_CONFIG = "PROMOTION_PRICE_LIMIT_CONFIG";
    // 配置结算价维护相关配置
    public static final String SETTLEMENT_PRICE_CONFIG = "SETTLEMENT_PRICE_CONFIG";
    // 优惠券页面展示
    public static final String COUPON_PAGE_CONFIG = "COUPON_PAGE_CONFIG";
    // 平台商分账默认
    public static final String PLATFORM_MERCHANT_CONFIG_DEFAULT = "0";
    // 平台商分账配置开通
    public static final String PLATFORM_MERCHANT_CONFIG_YES = "1";


    public static final String alipay_store_channel = "alipayStoreChanel";
}
