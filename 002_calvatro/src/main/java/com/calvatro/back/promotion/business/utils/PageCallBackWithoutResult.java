/*
 * Callback contract for running a request built from an InputDTO without returning a result.
 */
package com.calvatro.back.promotion.business.utils;

import com.calvatro.soa.InputDTO;

public interface PageCallBackWithoutResult {


    /**
     * 不带返回结果的执行
     * @param inputDTO
     */
    <T> void doRequestWithoutReturn(InputDTO inputDTO);

}
