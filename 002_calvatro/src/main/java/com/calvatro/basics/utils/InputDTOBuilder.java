package com.calvatro.basics.utils;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.soa.InputDTO;

/**
 * Builds SOA inputs. Unlike the builder of the promotion module it has no instance build(Long), so
 * build(null) builds an input without data.
 */
public class InputDTOBuilder {

    /** The data with the company of the current SystemContext. */
    public static <T> InputDTO<T> build(T data) {
        return build(data, SystemContext.getCompanyId());
    }

    public static Long getCompanyId() {
        return SystemContext.getCompanyId();
    }

    public static <T> InputDTO<T> build(T data, Long companyId) {
        InputDTO<T> result = new InputDTO<>();
        result.setData(data);
        result.setCompanyId(companyId);
        return result;
    }
}
