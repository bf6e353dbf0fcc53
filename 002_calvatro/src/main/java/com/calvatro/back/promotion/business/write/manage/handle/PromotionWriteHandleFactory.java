/*
 * Picks the Spring-managed PromotionWriteHandle bean that carries out one promotion write step,
 * keyed by a numeric source code. Each public lookup switches on its own subset of the source
 * constants and fetches the matching bean by name. Any other code, and any lookup that returns
 * null, falls back to the bean named defaultPromotionWriteHandle. getReAddMpHandle first maps a
 * promotion type to a source code through getReAddMpType. The three direct lookups unbox their
 * Integer argument in the switch, so a null source throws NullPointerException before any bean is
 * fetched.
 */
package com.calvatro.back.promotion.business.write.manage.handle;

import com.calvatro.back.mkt.factory.SpringBeanFactory;

public class PromotionWriteHandleFactory {

    /**
     * No lookup below has a case for 1, so source 1 resolves to the default handle.
     */
    public static final int SUBMIT_SOURCE_COMMON = 1; //普通商品
    public static final int SUBMIT_SOURCE_RUSHING_BUY = 2; //抢购
    public static final int SUBMIT_SOURCE_GIFT = 3; //赠品
    public static final int SUBMIT_SOURCE_SINGLE = 4; //特价
    public static final int SUBMIT_SOURCE_PACKAGE = 5; //套餐

    /**
     * No lookup switches on 6, so 6 resolves to the default handle; the payment handle is reached
     * through PROMOTION_PAYMENT (12) instead.
     */
    public static final int SUBMIT_SOURCE_PAYMENT = 6; //第三方支付

    public static final int VERIFY_PASS_SOURCE_COMMON = 1;
    public static final int APPEND_PAROMOTION_MP = 1;
    /**
     * The submit and verify-pass lookups route this code to payMentPromotionWriteHandle.
     */
    public static final int PROMOTION_PAYMENT = 12;

    /**
     * getReAddMpType returns this for every promotion type except 14; it matches no case, so
     * getReAddMpHandle returns the default handle.
     */
    public static final int PROMOTION_DEFAULT_SOURCE = -1;


    /**
     * Used for submit-for-verify, where codes 2, 3, 4, 5 and 12 have their own handles; for
     * example, 4 returns singlePromotionWriteHandle, while 1 or 6 return the default one.
     */
    public static PromotionWriteHandle getSubmitVerifyHandle(Integer source) {
        PromotionWriteHandle handle = null;
        switch (source){
            case SUBMIT_SOURCE_RUSHING_BUY:
                handle = (PromotionWriteHandle) SpringBeanFactory.getBeanByName("rushingBuyPromotionWriteHandle");
                break;
            case SUBMIT_SOURCE_GIFT:
                handle = (PromotionWriteHandle) SpringBeanFactory.getBeanByName("giftPromotionWriteHandle");
                break;
            case SUBMIT_SOURCE_SINGLE:
                handle = (PromotionWriteHandle) SpringBeanFactory.getBeanByName("singlePromotionWriteHandle");
                break;
            case SUBMIT_SOURCE_PACKAGE:
                handle = (PromotionWriteHandle) SpringBeanFactory.getBeanByName("packagePromotionWriteHandle");
                break;
            case PROMOTION_PAYMENT:
                handle = (PromotionWriteHandle) SpringBeanFactory.getBeanByName("payMentPromotionWriteHandle");
                break;
            default:
                handle = (PromotionWriteHandle) SpringBeanFactory.getBeanByName("defaultPromotionWriteHandle");
                break;
        }
        // Second fallback: if the named lookup returned null, the default bean is fetched instead.
        if (null != handle) {
            return handle;
        }
        return (PromotionWriteHandle) SpringBeanFactory.getBeanByName("defaultPromotionWriteHandle");
    }

    /**
     * Same mapping as getSubmitVerifyHandle except that code 4 has no case here, so verify-pass
     * for source 4 goes to the default handle.
     */
    public static PromotionWriteHandle getVerifyActivityPassHandle(Integer source) {
        PromotionWriteHandle handle = null;
        switch (source){
            case SUBMIT_SOURCE_RUSHING_BUY:
                handle = (PromotionWriteHandle) SpringBeanFactory.getBeanByName("rushingBuyPromotionWriteHandle");
                break;
            case SUBMIT_SOURCE_GIFT:
                handle = (PromotionWriteHandle) SpringBeanFactory.getBeanByName("giftPromotionWriteHandle");
                break;
            case SUBMIT_SOURCE_PACKAGE:
                handle = (PromotionWriteHandle) SpringBeanFactory.getBeanByName("packagePromotionWriteHandle");
                break;
            case PROMOTION_PAYMENT:
                handle = (PromotionWriteHandle) SpringBeanFactory.getBeanByName("payMentPromotionWriteHandle");
                break;
            default:
                handle = (PromotionWriteHandle) SpringBeanFactory.getBeanByName("defaultPromotionWriteHandle");
                break;
        }
        if (null != handle) {
            return handle;
        }
        return (PromotionWriteHandle) SpringBeanFactory.getBeanByName("defaultPromotionWriteHandle");
    }

    /**
     * Only codes 2 and 3 get their own handles for appending products; the default branch returns
     * directly, so the null check below guards only those two lookups.
     */
    public static PromotionWriteHandle getAppendPromotionMpHandle(Integer source) {
        PromotionWriteHandle handle = null;
        switch (source){
            case SUBMIT_SOURCE_RUSHING_BUY:
                handle = (PromotionWriteHandle) SpringBeanFactory.getBeanByName("rushingBuyPromotionWriteHandle");
                break;
            case SUBMIT_SOURCE_GIFT:
                handle = (PromotionWriteHandle) SpringBeanFactory.getBeanByName("giftPromotionWriteHandle");
                break;
            default:
                return (PromotionWriteHandle) SpringBeanFactory.getBeanByName("defaultPromotionWriteHandle");
        }
        if (null != handle) {
            return handle;
        }
        return (PromotionWriteHandle) SpringBeanFactory.getBeanByName("defaultPromotionWriteHandle");
    }

    /**
     * Keyed by promotion type rather than source: type 14 becomes source 2 and returns the
     * rushing-buy handle, and any other type, null included, becomes -1 and returns the default
     * handle. The mapped source is never null, so this switch cannot fail on unboxing.
     */
    public static PromotionWriteHandle getReAddMpHandle(Integer promType) {

        Integer source = getReAddMpType(promType);

        PromotionWriteHandle handle = null;
        switch (source){
            case SUBMIT_SOURCE_RUSHING_BUY:
                handle=(PromotionWriteHandle) SpringBeanFactory.getBeanByName("rushingBuyPromotionWriteHandle");
                if(null!=handle){
                    return handle;
                }else{
                    return (PromotionWriteHandle) SpringBeanFactory.getBeanByName("defaultPromotionWriteHandle");
                }
            default:
                return (PromotionWriteHandle) SpringBeanFactory.getBeanByName("defaultPromotionWriteHandle");
        }
    }

    private static Integer getReAddMpType(Integer promType) {

        // Calling equals on the constant keeps a null promType from throwing; null just fails the
        // comparison and yields the default source.
        if(Integer.valueOf(14).equals(promType)){
            return SUBMIT_SOURCE_RUSHING_BUY;
        }

        return PROMOTION_DEFAULT_SOURCE;
    }
}
