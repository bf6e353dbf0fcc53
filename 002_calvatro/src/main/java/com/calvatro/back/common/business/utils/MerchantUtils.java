/*
 * Spring component that copies the injected FunctionFilter into a static field, so static callers
 * can take the first merchant ID from its authorised-merchant list.
 */
package com.calvatro.back.common.business.utils;

import com.calvatro.back.common.business.read.manage.FunctionFilter;
import com.calvatro.basics.utils.Collections3;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * @Description:店铺工具类
 */
@Component
public class MerchantUtils {

    /**
     * Filled only when Spring calls the setter; a static call made before that bean is created
     * finds this field null.
     */
    private static FunctionFilter functionFilter;

    @Resource(name="functionFilter")
    public void setFunctionFilter(FunctionFilter functionFilter) {
        MerchantUtils.functionFilter = functionFilter;
    }

    /**
     * 获取当前商户ID
     * @return
     */
    public static Long getUserMerchantId() {
        // Returns the first ID in list order, or null when the list has no elements.
        List<Long> functionMerchantIdList = functionFilter.getAuthMerchantIdsOrDefault();
        if (Collections3.isNotEmpty(functionMerchantIdList)) {
            return functionMerchantIdList.get(0);
        }
        return null;
    }
}
