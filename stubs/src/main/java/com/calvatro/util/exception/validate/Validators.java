// Stand-in for the platform's argument checks: a missing value raises a business exception naming it.
package com.calvatro.util.exception.validate;

import com.calvatro.exception.factory.OdyExceptionFactory;

public final class Validators {
    private Validators() {
    }

    public static void notNull(Object value, String name) {
        if (value == null || value instanceof CharSequence && ((CharSequence) value).toString().trim().isEmpty()) {
            throw OdyExceptionFactory.allParameterNull(name);
        }
    }
}
