/*
 * Gives each identity a fixed Integer code, C_USER 1 and JOIN_STORE 2; unlike DomainTypeEnum there
 * is no lookup from code back to constant.
 */
package com.calvatro.basics.common.model.facade.user.dict;

/**
 * Identities a user account can have.
 */
public enum UserIdentityTypeEnum {
    C_USER(1), JOIN_STORE(2);

    private final Integer userIdentityType;

    UserIdentityTypeEnum(Integer userIdentityType) {
        this.userIdentityType = userIdentityType;
    }

    public Integer getUserIdentityType() {
        return userIdentityType;
    }
}
