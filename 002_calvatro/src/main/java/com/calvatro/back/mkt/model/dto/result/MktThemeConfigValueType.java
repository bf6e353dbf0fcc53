package com.calvatro.back.mkt.model.dto.result;

/**
 * Integer-set fields of a MktThemeConfigPlainDto that can be projected per theme.
 */
public enum MktThemeConfigValueType {
    /** applicable platforms (config type 1) */
    PLATFORM,
    /** user scopes (config type 2) */
    USER_SCOPE
}
