/*
 * Output form of a process node: the same id, taskId, nodeId, prevId and isStartingNode as the
 * input type, plus a nodeGroup, an integer type and a list of MktTaskNodeValueVo entries.
 * MktTaskProcessNodeGroupVo holds lists of these under a group number.
 */
package com.calvatro.basics.task.vo.output;

import java.io.Serializable;
import java.util.List;

public class MktTaskProcessNodeVo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The getter hands out the stored list itself, so changes made through it show in this node;
     * it returns null when unset.
     */
    private List<MktTaskNodeValueVo> taskNodeValues;
    private Long id;
    private Integer nodeGroup;
    private Integer type;
    private Long nodeId;
    private Long taskId;
    private Long prevId;
    /**
     * An Integer marker rather than a boolean, so readers must handle null as well as its numeric
     * values.
     */
    private Integer isStartingNode;

    public List<MktTaskNodeValueVo> getTaskNodeValues() {
        return taskNodeValues;
    }

    public void setTaskNodeValues(List<MktTaskNodeValueVo> taskNodeValues) {
        this.taskNodeValues = taskNodeValues;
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

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Long getNodeId() {
        return nodeId;
    }

    public void setNodeId(Long nodeId) {
        this.nodeId = nodeId;
    }

    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public Long getPrevId() {
        return prevId;
    }

    public void setPrevId(Long prevId) {
        this.prevId = prevId;
    }

    public Integer getIsStartingNode() {
        return isStartingNode;
    }

    public void setIsStartingNode(Integer isStartingNode) {
        this.isStartingNode = isStartingNode;
    }
}
