/*
 * Holds message lookup keys; one marks a required parameter that was not set.
 */
package com.calvatro.back.common.business.utils;

public class I18nKey {
    public static final String REQUIRED_PARAM_NOT_SET = "promotion.required_param_not_set";
}
