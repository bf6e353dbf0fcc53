/*
 * Serializable filter for a paged team/disease-center query: an id list, two name strings and
 * page/size numbers. Every field is a boxed type left null until set, so each can be absent, and
 * nothing here checks ranges or supplies paging defaults.
 */
package com.calvatro.basics.team.model.vo;

import java.io.Serializable;
import java.util.List;

public class QueryTeamDiseaseCenterListReq implements Serializable {
    /**
     * The list is stored as handed in, not copied, so later changes the caller makes to it show
     * through the getter.
     */
    private List<Long> teamDiseaseCenterIds;
    private String name;
    private String diseaseCenterName;
    private Integer page;
    private Integer size;

    private static final long serialVersionUID = 1L;

    public List<Long> getTeamDiseaseCenterIds() {
        return teamDiseaseCenterIds;
    }

    public void setTeamDiseaseCenterIds(List<Long> teamDiseaseCenterIds) {
        this.teamDiseaseCenterIds = teamDiseaseCenterIds;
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

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public Integer getSize() {
        return size;
    }

    public void setSize(Integer size) {
        this.size = size;
    }
}
