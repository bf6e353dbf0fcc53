/*
 * Stores a nodeField string with its nodeFieldValue string, linked by processNodeId, together with
 * companyId, id and createTime, all nullable with plain accessors.
 */
package com.calvatro.basics.mkt.task.model.po;

import java.io.Serializable;
import java.util.Date;

public class MktTaskNodeValue implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Values are held only as strings, so numbers, times or lists must be turned into text by the
     * caller and parsed back when read.
     */
    private String nodeFieldValue;
    private String nodeField;
    private Long id;
    /**
     * A bare Long, not a MktTaskProcessNode object, so nothing here checks it against one.
     */
    private Long processNodeId;
    private Long companyId;
    private Date createTime;

    public String getNodeFieldValue() {
        return nodeFieldValue;
    }

    public void setNodeFieldValue(String nodeFieldValue) {
        this.nodeFieldValue = nodeFieldValue;
    }

    public String getNodeField() {
        return nodeField;
    }

    public void setNodeField(String nodeField) {
        this.nodeField = nodeField;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getProcessNodeId() {
        return processNodeId;
    }

    public void setProcessNodeId(Long processNodeId) {
        this.processNodeId = processNodeId;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
