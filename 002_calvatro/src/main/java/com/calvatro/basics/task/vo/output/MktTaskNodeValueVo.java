/*
 * Output form of a node field value: the same nodeField and nodeFieldValue strings as the input
 * type, plus an id and a processNodeId. Fields are stored as given and start null.
 */
package com.calvatro.basics.task.vo.output;

import java.io.Serializable;

public class MktTaskNodeValueVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private String nodeField;
    private String nodeFieldValue;
    /**
     * processNodeId is a plain Long; no object link to MktTaskProcessNodeVo is kept.
     */
    private Long processNodeId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNodeField() {
        return nodeField;
    }

    public void setNodeField(String nodeField) {
        this.nodeField = nodeField;
    }

    public String getNodeFieldValue() {
        return nodeFieldValue;
    }

    public void setNodeFieldValue(String nodeFieldValue) {
        this.nodeFieldValue = nodeFieldValue;
    }

    public Long getProcessNodeId() {
        return processNodeId;
    }

    public void setProcessNodeId(Long processNodeId) {
        this.processNodeId = processNodeId;
    }
}
