/*
 * Wraps a payload in an InputDTO together with a company ID. The ID comes from SystemContext at
 * build time unless one is passed in. Static build methods do this in one call. create and param
 * hold the payload on a builder instance until one of the instance build methods runs.
 */
package com.calvatro.basics.promotion.business.utils;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.soa.InputDTO;

import org.apache.commons.lang.Validate;

public class InputDTOBuilder<T> {
    private T inputParam;

    public static <T> InputDTO<T> build(T data) {
        InputDTO<T> result = new InputDTO<>();
        result.setData(data);
        // The company ID is read when build runs, so it reflects the current SystemContext at that
        // moment rather than at payload creation.
        result.setCompanyId(SystemContext.getCompanyId());
        return result;
    }

    public static <T> InputDTO<T> build(T data, Long companyId) {
        InputDTO<T> result = new InputDTO<>();
        result.setData(data);
        result.setCompanyId(companyId);
        return result;
    }

    /**
     * Replaces any earlier payload and returns this for chaining; a null payload is not rejected
     * here.
     */
    public InputDTOBuilder<T> param(T param) {
        this.inputParam = param;
        return this;
    }

    public InputDTO<T> build() {
        InputDTO<T> result = new InputDTO<>();
        result.setData(this.inputParam);
        result.setCompanyId(SystemContext.getCompanyId());
        return result;
    }

    public InputDTO<T> build(Long companyId) {
        InputDTO<T> result = new InputDTO<>();
        result.setCompanyId(companyId);
        result.setData(this.inputParam);
        return result;
    }

    /**
     * Returns a raw-typed builder. Validate.notNull throws IllegalArgumentException with the given
     * message when inputPara is null.
     */
    public static InputDTOBuilder create(Object inputPara) {
        Validate.notNull(inputPara, "不能创建空对象");
        InputDTOBuilder b = new InputDTOBuilder();
        b.param(inputPara);
        return b;
    }
}
