package com.calvatro.basics.common.model.facade.user.dict;

/**
 * Kinds of front domains; the key is the label of a domain entry.
 */
public enum DomainTypeEnum {
    PC(1, "pc"), H5(2, "h5");

    private final Integer type;
    private final String key;

    DomainTypeEnum(Integer type, String key) {
        this.type = type;
        this.key = key;
    }

    public Integer getType() {
        return type;
    }

    public String getKey() {
        return key;
    }

    /** The kind with this type, or null. */
    public static DomainTypeEnum getByType(Integer type) {
        for (DomainTypeEnum value : values()) {
            // Calling equals on the constant's own type makes a null argument simply match
            // nothing, so a null type returns null.
            if (value.type.equals(type)) {
                return value;
            }
        }
        return null;
    }
}
