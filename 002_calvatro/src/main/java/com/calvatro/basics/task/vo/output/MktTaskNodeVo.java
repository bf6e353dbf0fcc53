/*
 * Describes one node as an id, a nodeGroup, an integer type and a handleDiv string. It has no
 * logic, and MktTaskNodeGroupVo holds lists of these under a group number.
 */
package com.calvatro.basics.task.vo.output;

import java.io.Serializable;

public class MktTaskNodeVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private Integer nodeGroup;
    private Integer type;
    /**
     * handleDiv is a plain String, stored and returned unchanged.
     */
    private String handleDiv;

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

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getHandleDiv() {
        return handleDiv;
    }

    public void setHandleDiv(String handleDiv) {
        this.handleDiv = handleDiv;
    }
}
