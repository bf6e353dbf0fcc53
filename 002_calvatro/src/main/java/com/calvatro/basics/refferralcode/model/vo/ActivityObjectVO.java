/*
 * Holds one objectType code plus three string lists: userScopes, memberTypes and memberLevels.
 * ReferralCodeActivityVO keeps a list of these in activityObjects.
 */
package com.calvatro.basics.refferralcode.model.vo;

import java.io.Serializable;
import java.util.List;

public class ActivityObjectVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<String> userScopes;
    private Integer objectType;
    private List<String> memberTypes;
    private List<String> memberLevels;

    /**
     * Returns the stored list itself, or null if it was never set. Adding to the returned list
     * changes this object.
     */
    public List<String> getUserScopes() {
        return userScopes;
    }

    public void setUserScopes(List<String> userScopes) {
        this.userScopes = userScopes;
    }

    public Integer getObjectType() {
        return objectType;
    }

    public void setObjectType(Integer objectType) {
        this.objectType = objectType;
    }

    public List<String> getMemberTypes() {
        return memberTypes;
    }

    public void setMemberTypes(List<String> memberTypes) {
        this.memberTypes = memberTypes;
    }

    public List<String> getMemberLevels() {
        return memberLevels;
    }

    public void setMemberLevels(List<String> memberLevels) {
        this.memberLevels = memberLevels;
    }
}
