/*
 * Carries an enrolment request: a plan id, cities and activity ids, a list of MaterialsData, a
 * schema name and description, and a subject id. cities and activityIds are single Strings, while
 * AlipayEnrollInfo holds cities as a List and vouchers as objects, so turning this request into
 * that object means splitting these strings.
 */
package com.calvatro.basics.coupon.model.dto;

import java.io.Serializable;
import java.util.List;

public class CouponAlipayActivityEnrollRequestDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String planId;
    private String cities;
    private String activityIds;
    /**
     * The only list field here; materials are objects while the other inputs are flat strings.
     */
    private List<MaterialsData> materials;
    private String schemaName;
    private String schemaDesc;
    private String subjectId;

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getCities() {
        return cities;
    }

    public void setCities(String cities) {
        this.cities = cities;
    }

    public String getActivityIds() {
        return activityIds;
    }

    public void setActivityIds(String activityIds) {
        this.activityIds = activityIds;
    }

    public List<MaterialsData> getMaterials() {
        return materials;
    }

    public void setMaterials(List<MaterialsData> materials) {
        this.materials = materials;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public void setSchemaName(String schemaName) {
        this.schemaName = schemaName;
    }

    public String getSchemaDesc() {
        return schemaDesc;
    }

    public void setSchemaDesc(String schemaDesc) {
        this.schemaDesc = schemaDesc;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }
}
