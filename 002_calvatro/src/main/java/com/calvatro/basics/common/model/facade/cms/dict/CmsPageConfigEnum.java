package com.calvatro.basics.common.model.facade.cms.dict;

import com.calvatro.basics.common.model.facade.user.dict.DomainTypeEnum;

/**
 * Front pages whose link template is kept in the page configuration (serviceName is its key).
 */
public enum CmsPageConfigEnum {
    /**
     * platform is read from DomainTypeEnum.H5 when this enum initializes, so DomainTypeEnum is
     * loaded first. The value then stays fixed.
     */
    COUPON_SHARE("COUPON_SHARE_URL", DomainTypeEnum.H5.getType());

    private final String serviceName;
    private final Integer platform;

    CmsPageConfigEnum(String serviceName, Integer platform) {
        this.serviceName = serviceName;
        this.platform = platform;
    }

    public String getServiceName() {
        return serviceName;
    }

    public Integer getPlatform() {
        return platform;
    }
}
