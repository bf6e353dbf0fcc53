/*
 * Serializable description of a member type: its numeric code, its display name and the levels
 * under it. Each level is an id and a name held in the nested MemberLevel class. MemberLevel is
 * static and Serializable itself, so a MemberTypeDTO can be serialized together with its level
 * list. No field is checked here.
 */
package com.calvatro.back.common.model.dto;

import java.io.Serializable;
import java.util.List;

/**
 * A member type with its levels.
 */
public class MemberTypeDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer memberType;
    private String memberTypeName;
    /**
     * Levels of this type, in the order of the list the setter received; null when never set, and
     * possibly empty.
     */
    private List<MemberLevel> memberLevelList;

    /** A level of the member type. */
    public static class MemberLevel implements Serializable {
        private static final long serialVersionUID = 1L;
        private Long id;
        private String levelName;

        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public String getLevelName() {
            return levelName;
        }

        public void setLevelName(String levelName) {
            this.levelName = levelName;
        }
    }

    public Integer getMemberType() {
        return memberType;
    }

    public void setMemberType(Integer memberType) {
        this.memberType = memberType;
    }

    public String getMemberTypeName() {
        return memberTypeName;
    }

    public void setMemberTypeName(String memberTypeName) {
        this.memberTypeName = memberTypeName;
    }

    public List<MemberLevel> getMemberLevelList() {
        return memberLevelList;
    }

    public void setMemberLevelList(List<MemberLevel> memberLevelList) {
        this.memberLevelList = memberLevelList;
    }
}
