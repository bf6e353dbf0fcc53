/*
 * Definition of a node: its type code, node group, handleDiv and handleClass strings, and creation
 * time, in nullable fields with plain accessors.
 */
package com.calvatro.basics.mkt.task.model.po;

import java.io.Serializable;
import java.util.Date;

public class MktTaskNode implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * MktTaskDict defines node types 1 (fixed time) and 2 (node time).
     */
    private Integer type;
    /**
     * Unlike the other task records, this one has no companyId or isDeleted field.
     */
    private Long id;
    private Integer nodeGroup;
    private String handleDiv;
    /**
     * handleClass and handleDiv are kept as plain strings; this class neither loads nor validates
     * them.
     */
    private String handleClass;
    private Date createTime;

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getNodeGroup() {
        return nodeGroup;
    }

    public void setNodeGroup(Integer nodeGroup) {
        this.nodeGroup = nodeGroup;
    }

    public String getHandleDiv() {
        return handleDiv;
    }

    public void setHandleDiv(String handleDiv) {
        this.handleDiv = handleDiv;
    }

    public String getHandleClass() {
        return handleClass;
    }

    public void setHandleClass(String handleClass) {
        this.handleClass = handleClass;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
