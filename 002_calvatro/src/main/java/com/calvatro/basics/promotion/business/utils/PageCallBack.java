/*
 * Declares one callback that turns an SOA input into a list of results.
 */
package com.calvatro.basics.promotion.business.utils;

import com.calvatro.soa.InputDTO;

import java.util.List;

public interface PageCallBack {

    /**
     * The caller picks T; nothing ties it to the input's data type.
     */
    public <T> List<T> doRequest(InputDTO inputDTO);

}
