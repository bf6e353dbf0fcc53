// Helper of the SystemContext stand-in: takes the default company id from the setting platform.default-company-id
// and clears the context at the start and end of each request, so that no value of an earlier one is left.
package com.calvatro.architecture.caddy;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;

@Component
public class SystemContextSettings extends OncePerRequestFilter {
    public SystemContextSettings(@Value("${platform.default-company-id:2915}") Long defaultCompanyId) {
        SystemContext.setDefaultCompanyId(defaultCompanyId);
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
            throws ServletException, IOException {
        SystemContext.clean();
        try {
            chain.doFilter(request, response);
        } finally {
            SystemContext.clean();
        }
    }
}
