/*
 * Aspect that reuses GlobalDBAspect behavior and supplies the pool name back-promotion through
 * getPoolName.
 */
package com.calvatro.back.promotion.business.utils;

import com.calvatro.global.web.GlobalDBAspect;

import org.aspectj.lang.annotation.Aspect;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class DBAspect extends GlobalDBAspect {

	public static final String POOL_NAME_BACK_PROMOTION = "back-promotion";

    @Override
    public String getPoolName() {
        return POOL_NAME_BACK_PROMOTION;
    }
}
