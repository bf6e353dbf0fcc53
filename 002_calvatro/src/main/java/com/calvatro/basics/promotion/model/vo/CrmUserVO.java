/*
 * Pairs a member level id with a member type code; both are wrapper types that stay null until
 * set, so unboxing an unset value throws NullPointerException.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;

public class CrmUserVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long memberLevelId;
    private Integer memberType;

    public Long getMemberLevelId() {
        return memberLevelId;
    }

    public void setMemberLevelId(Long memberLevelId) {
        this.memberLevelId = memberLevelId;
    }

    public Integer getMemberType() {
        return memberType;
    }

    public void setMemberType(Integer memberType) {
        this.memberType = memberType;
    }

}
