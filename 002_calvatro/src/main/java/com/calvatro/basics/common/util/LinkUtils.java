/*
 * Builds a link from a page-config template by looking it up by code, filling ${name} placeholders
 * from params and stripping query parameters left unfilled. When asked, it also prefixes the
 * channel's access domain and passes the result through URLUtils.ensureUrl. Both collaborators are
 * fetched from Spring once, when the class is initialised.
 */
package com.calvatro.basics.common.util;

import com.calvatro.back.mkt.factory.SpringBeanFactory;
import com.calvatro.basics.common.model.facade.user.dict.DomainTypeEnum;
import com.calvatro.basics.remote.user.DomainService;
import com.calvatro.project.support.config.page.PageInfoManager;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class LinkUtils {

    /**
     * Resolved during static initialisation, so both beans must be available from
     * SpringBeanFactory before LinkUtils is first touched.
     */
    private static final PageInfoManager PAGE_INFO_MANAGER = (PageInfoManager) SpringBeanFactory.getBean("pageInfoManager");

    private static final DomainService DOMAIN_SERVICE  = (DomainService) SpringBeanFactory.getBean("domainService");

    public static String getUrl(Map<String, String> params, String code, Boolean requiredOrigin, String channelCode, DomainTypeEnum domainTypeEnum){
        String link = "";
        // Null or empty params skip all work and return an empty link, even when the template
        // exists.
        if(params!=null&&!params.isEmpty()){
            link = PAGE_INFO_MANAGER.getStringByKey(code);
            if(StringUtils.isNotBlank(link)){
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    // A key spelled itemid in any letter case fills ${mpId} instead.
                    if ("itemid".equalsIgnoreCase(key)) {
                        key = "mpId";
                    }
                    // Blank values leave their placeholder in place so the cleanup below removes
                    // that parameter.
                    if (StringUtils.isNotBlank(value)) {
                        link = link.replace("${"+key+"}", value);
                    }
                }
                // Drop query parameters whose placeholders were not filled
                link = link.replaceAll("&\\w+=\\$\\{\\w+}", "");
                // Example: "/p?mpId=${mpId}&sku=5" becomes "/p?&sku=5" here, then "/p?sku=5" on
                // the next line; a trailing "&sku=${sku}" was already removed by the line above.
                link = link.replaceAll("\\?\\w+=\\$\\{\\w+}", "?");
                link = link.replaceAll("\\?&", "?");
                // requiredOrigin is unboxed here, so it must not be null when a template was
                // found.
                if(requiredOrigin){
                    String accessDomain = DOMAIN_SERVICE.getAccessDomain(channelCode, domainTypeEnum);
                    link = accessDomain + link;
                    link = URLUtils.ensureUrl(link);
                }
            }
        }
        return link;
    }
}
