/*
 * Serializable context bean for a marketing share. It pairs a CMS page config enum and a share
 * context enum with the shared entity id, share code and type, the user, and a referral code with
 * its theme id. It only stores these values; no rule linking them, such as which type goes with
 * which context, is enforced here.
 */
package com.calvatro.basics.coupon.model.vo;

import com.calvatro.basics.common.model.facade.cms.dict.CmsPageConfigEnum;
import com.calvatro.basics.coupon.model.dict.MarketingShareContextEnum;
import java.io.Serializable;

public class MarketingShareContextVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Integer code rather than Boolean, so callers compare against numeric values; null means
     * unset.
     */
    private Integer needUpdateStatus;
    /**
     * Enum-typed, so only declared constants or null can be stored. Java serialization writes an
     * enum as its constant name, so renaming a constant breaks reading older data.
     */
    private CmsPageConfigEnum cmsPageConfig;
    private MarketingShareContextEnum shareContext;
    private Long entityId;
    private String marketingShareCode;
    private Integer marketingShareType;
    private Long userId;
    /**
     * Kept beside referralCodeThemeId, but the setters are independent, so a code may be set
     * without its theme id or the reverse.
     */
    private String referralCode;
    private Long referralCodeThemeId;

    public Integer getNeedUpdateStatus() {
        return needUpdateStatus;
    }

    public void setNeedUpdateStatus(Integer needUpdateStatus) {
        this.needUpdateStatus = needUpdateStatus;
    }

    public CmsPageConfigEnum getCmsPageConfig() {
        return cmsPageConfig;
    }

    public void setCmsPageConfig(CmsPageConfigEnum cmsPageConfig) {
        this.cmsPageConfig = cmsPageConfig;
    }

    public MarketingShareContextEnum getShareContext() {
        return shareContext;
    }

    public void setShareContext(MarketingShareContextEnum shareContext) {
        this.shareContext = shareContext;
    }

    public Long getEntityId() {
        return entityId;
    }

    public void setEntityId(Long entityId) {
        this.entityId = entityId;
    }

    public String getMarketingShareCode() {
        return marketingShareCode;
    }

    public void setMarketingShareCode(String marketingShareCode) {
        this.marketingShareCode = marketingShareCode;
    }

    public Integer getMarketingShareType() {
        return marketingShareType;
    }

    public void setMarketingShareType(Integer marketingShareType) {
        this.marketingShareType = marketingShareType;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }

    public Long getReferralCodeThemeId() {
        return referralCodeThemeId;
    }

    public void setReferralCodeThemeId(Long referralCodeThemeId) {
        this.referralCodeThemeId = referralCodeThemeId;
    }
}
