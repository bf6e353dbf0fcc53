/*
 * Serializable carrier for one row of a team-to-center listing: the row's own id with the id and
 * name of each side and a combined teamCenterName. It holds no logic; each field is a plain
 * getter/setter pair and starts null.
 */
package com.calvatro.basics.team.model.vo;

import java.io.Serializable;

public class QueryTeamCenterListResp implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private Long teamId;
    private String teamName;
    private Long diseaseCenterId;
    private String centerName;
    /**
     * Kept separately from teamName and centerName; nothing here builds it from them, so whoever
     * fills the object must set it.
     */
    private String teamCenterName;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTeamId() {
        return teamId;
    }

    public void setTeamId(Long teamId) {
        this.teamId = teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public Long getDiseaseCenterId() {
        return diseaseCenterId;
    }

    public void setDiseaseCenterId(Long diseaseCenterId) {
        this.diseaseCenterId = diseaseCenterId;
    }

    public String getCenterName() {
        return centerName;
    }

    public void setCenterName(String centerName) {
        this.centerName = centerName;
    }

    public String getTeamCenterName() {
        return teamCenterName;
    }

    public void setTeamCenterName(String teamCenterName) {
        this.teamCenterName = teamCenterName;
    }
}
