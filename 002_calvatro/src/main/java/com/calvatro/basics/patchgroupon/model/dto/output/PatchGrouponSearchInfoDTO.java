/*
 * Holds an activity id, an Integer count of joined members and an mpId in a Serializable bean
 * whose accessors pass values straight through. An unset joinedMembers is null rather than 0.
 */
package com.calvatro.basics.patchgroupon.model.dto.output;

import java.io.Serializable;

public class PatchGrouponSearchInfoDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long activityId;
    private Integer joinedMembers;
    private Long mpId;

    public Long getActivityId() {
        return activityId;
    }

    public void setActivityId(Long activityId) {
        this.activityId = activityId;
    }

    public Integer getJoinedMembers() {
        return joinedMembers;
    }

    public void setJoinedMembers(Integer joinedMembers) {
        this.joinedMembers = joinedMembers;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }
}
