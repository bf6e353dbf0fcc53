// Helper of the SystemContext stand-in: takes the default company id from the setting platform.default-company-id.
package com.calvatro.architecture.caddy;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class SystemContextSettings {
    public SystemContextSettings(@Value("${platform.default-company-id:2915}") Long defaultCompanyId) {
        SystemContext.setDefaultCompanyId(defaultCompanyId);
    }
}
