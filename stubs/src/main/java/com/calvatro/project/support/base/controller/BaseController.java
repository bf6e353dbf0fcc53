// Stand-in for the platform's base web controller: argument checks that raise a VisibleException.
package com.calvatro.project.support.base.controller;

import com.calvatro.project.util.ValidUtils;

public abstract class BaseController {
    protected void notNull(Object value) {
        ValidUtils.notNull(value);
    }

    protected void fieldNotNull(Object bean, String... fields) {
        ValidUtils.fieldNotNull(bean, fields);
    }
}
