/*
 * Carries criteria about disease centers and teams: two ids, two name strings and paging values.
 * All are nullable and stored as given.
 */
package com.calvatro.basics.coupon.model.dto.input;

import java.io.Serializable;

public class TeamDiseaseCenterDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long diseaseCenterId;
    private Long diseaseTeamId;
    /**
     * name and diseaseCenterName are separate strings; setting one leaves the other unchanged.
     */
    private String name;
    private String diseaseCenterName;
    /**
     * currentPage and itemsPerPage have no default or minimum here, so a null or zero passes
     * through unchanged to the reader.
     */
    private Integer currentPage;
    private Integer itemsPerPage;

    public Long getDiseaseCenterId() {
        return diseaseCenterId;
    }

    public void setDiseaseCenterId(Long diseaseCenterId) {
        this.diseaseCenterId = diseaseCenterId;
    }

    public Long getDiseaseTeamId() {
        return diseaseTeamId;
    }

    public void setDiseaseTeamId(Long diseaseTeamId) {
        this.diseaseTeamId = diseaseTeamId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDiseaseCenterName() {
        return diseaseCenterName;
    }

    public void setDiseaseCenterName(String diseaseCenterName) {
        this.diseaseCenterName = diseaseCenterName;
    }

    public Integer getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(Integer currentPage) {
        this.currentPage = currentPage;
    }

    public Integer getItemsPerPage() {
        return itemsPerPage;
    }

    public void setItemsPerPage(Integer itemsPerPage) {
        this.itemsPerPage = itemsPerPage;
    }
}
