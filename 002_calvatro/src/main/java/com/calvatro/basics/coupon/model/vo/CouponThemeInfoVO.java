/*
 * Bundles the values for one coupon theme: the theme record, its list of use rules, a marketing
 * theme config, a discount-type config, the channel codes tied to it, its id and two Boolean limit
 * flags. The object only groups these values and no accessor loads, copies or cross-checks them.
 * themeId is set on its own and is not read from couponTheme.
 */
package com.calvatro.basics.coupon.model.vo;

import com.calvatro.back.mkt.model.dto.result.MktThemeConfigPlainDto;
import com.calvatro.basics.coupon.model.po.CouponThemeConfigPO;
import com.calvatro.basics.coupon.model.po.CouponThemePO;
import com.calvatro.basics.mkt.model.po.MktUseRulePO;
import java.io.Serializable;
import java.util.List;

public class CouponThemeInfoVO implements Serializable {
    /**
     * Serializing this object succeeds only if every non-null MktUseRulePO, CouponThemePO,
     * MktThemeConfigPlainDto and CouponThemeConfigPO held here is itself serializable. Otherwise
     * writeObject throws NotSerializableException.
     */
    private static final long serialVersionUID = 1L;

    private List<MktUseRulePO> couponThemeRule;
    private CouponThemePO couponTheme;
    private MktThemeConfigPlainDto mktThemeConfig;
    private CouponThemeConfigPO discountTypeConfig;
    private Boolean hasCouponLimit;
    private List<String> themeChannelCodes;
    private Long themeId;
    /**
     * haseCouponLimit and hasCouponLimit are two separate Boolean fields with their own accessors.
     * Setting one leaves the other untouched, and both start as null rather than false.
     */
    private Boolean haseCouponLimit;

    public List<MktUseRulePO> getCouponThemeRule() {
        return couponThemeRule;
    }

    public void setCouponThemeRule(List<MktUseRulePO> couponThemeRule) {
        this.couponThemeRule = couponThemeRule;
    }

    public CouponThemePO getCouponTheme() {
        return couponTheme;
    }

    public void setCouponTheme(CouponThemePO couponTheme) {
        this.couponTheme = couponTheme;
    }

    public MktThemeConfigPlainDto getMktThemeConfig() {
        return mktThemeConfig;
    }

    public void setMktThemeConfig(MktThemeConfigPlainDto mktThemeConfig) {
        this.mktThemeConfig = mktThemeConfig;
    }

    public CouponThemeConfigPO getDiscountTypeConfig() {
        return discountTypeConfig;
    }

    public void setDiscountTypeConfig(CouponThemeConfigPO discountTypeConfig) {
        this.discountTypeConfig = discountTypeConfig;
    }

    public Boolean getHasCouponLimit() {
        return hasCouponLimit;
    }

    public void setHasCouponLimit(Boolean hasCouponLimit) {
        this.hasCouponLimit = hasCouponLimit;
    }

    public List<String> getThemeChannelCodes() {
        return themeChannelCodes;
    }

    public void setThemeChannelCodes(List<String> themeChannelCodes) {
        this.themeChannelCodes = themeChannelCodes;
    }

    public Long getThemeId() {
        return themeId;
    }

    public void setThemeId(Long themeId) {
        this.themeId = themeId;
    }

    public Boolean getHaseCouponLimit() {
        return haseCouponLimit;
    }

    public void setHaseCouponLimit(Boolean haseCouponLimit) {
        this.haseCouponLimit = haseCouponLimit;
    }
}
