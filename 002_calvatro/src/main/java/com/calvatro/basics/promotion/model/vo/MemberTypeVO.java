/*
 * Groups member levels under a member type code and display name, with the level list starting
 * empty rather than null.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MemberTypeVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The empty default comes from construction only: the setter accepts null, and deserializing a
     * stream without this field leaves it null. The getter returns the live list, so additions
     * through it change this object.
     */
    private List<MemberLevelVO> memberLevelList = new ArrayList<>();
    private String memberType;
    private String memberTypeName;

    public List<MemberLevelVO> getMemberLevelList() {
        return memberLevelList;
    }

    public void setMemberLevelList(List<MemberLevelVO> memberLevelList) {
        this.memberLevelList = memberLevelList;
    }

    public String getMemberType() {
        return memberType;
    }

    public void setMemberType(String memberType) {
        this.memberType = memberType;
    }

    public String getMemberTypeName() {
        return memberTypeName;
    }

    public void setMemberTypeName(String memberTypeName) {
        this.memberTypeName = memberTypeName;
    }

}
