/*
 * Holds one process node as input: its own id, a taskId, a nodeId, a prevId, an isStartingNode
 * marker and a list of MktTaskNodeValueInputVo field-value pairs. It has no logic; fields are
 * stored as given and start null.
 */
package com.calvatro.basics.task.vo;

import java.io.Serializable;
import java.util.List;

public class MktTaskProcessNodeInputVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long taskId;
    /**
     * The list is stored and returned as the same object, so additions made through the getter
     * land in this node.
     */
    private List<MktTaskNodeValueInputVo> taskNodeValues;
    private Long id;
    /**
     * An Integer marker, not a boolean, so null, zero and other values are all possible here.
     */
    private Integer isStartingNode;
    private Long prevId;
    private Long nodeId;

    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public List<MktTaskNodeValueInputVo> getTaskNodeValues() {
        return taskNodeValues;
    }

    public void setTaskNodeValues(List<MktTaskNodeValueInputVo> taskNodeValues) {
        this.taskNodeValues = taskNodeValues;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getIsStartingNode() {
        return isStartingNode;
    }

    public void setIsStartingNode(Integer isStartingNode) {
        this.isStartingNode = isStartingNode;
    }

    public Long getPrevId() {
        return prevId;
    }

    public void setPrevId(Long prevId) {
        this.prevId = prevId;
    }

    public Long getNodeId() {
        return nodeId;
    }

    public void setNodeId(Long nodeId) {
        this.nodeId = nodeId;
    }
}
