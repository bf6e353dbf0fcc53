/*
 * Pairs a nodeField name with its nodeFieldValue, both as strings. Nothing here types or parses
 * the value, and both stay null until set.
 */
package com.calvatro.basics.task.vo;

import java.io.Serializable;

public class MktTaskNodeValueInputVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String nodeField;
    private String nodeFieldValue;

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
}
