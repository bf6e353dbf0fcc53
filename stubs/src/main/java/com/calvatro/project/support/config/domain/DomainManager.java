// Stand-in for the platform's domain (tenant) manager: the company the current thread or request works for
// (SystemContext, which falls back to the setting platform.default-company-id).
package com.calvatro.project.support.config.domain;

import com.calvatro.architecture.caddy.SystemContext;
import org.springframework.stereotype.Component;

@Component
public class DomainManager {
    public Long getCompanyIdAuto() {
        return SystemContext.getCompanyId();
    }
}
