/*
 * Serializable query that names a member by id, type and level to look up a price sheet. Type and
 * level are free strings rather than enums, so their valid values are not checked here.
 */
package com.calvatro.basics.common.model.facade.price;

import java.io.Serializable;

/**
 * Price sheet query for a member.
 */
public class QueryPriceSheet implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long memberId;
    private String memberType;
    private String memberLevel;

    public Long getMemberId() {
        return memberId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public String getMemberType() {
        return memberType;
    }

    public void setMemberType(String memberType) {
        this.memberType = memberType;
    }

    public String getMemberLevel() {
        return memberLevel;
    }

    public void setMemberLevel(String memberLevel) {
        this.memberLevel = memberLevel;
    }
}
