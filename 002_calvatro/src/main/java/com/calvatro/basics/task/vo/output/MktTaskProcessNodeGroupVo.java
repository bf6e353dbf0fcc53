/*
 * Groups a list of MktTaskProcessNodeVo entries under one nodeGroup number, mirroring
 * MktTaskNodeGroupVo for process nodes. The list is stored and returned as the same object, and
 * each entry keeps its own nodeGroup.
 */
package com.calvatro.basics.task.vo.output;

import java.io.Serializable;
import java.util.List;

public class MktTaskProcessNodeGroupVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer nodeGroup;
    private List<MktTaskProcessNodeVo> taskProcessNodes;

    public Integer getNodeGroup() {
        return nodeGroup;
    }

    public void setNodeGroup(Integer nodeGroup) {
        this.nodeGroup = nodeGroup;
    }

    public List<MktTaskProcessNodeVo> getTaskProcessNodes() {
        return taskProcessNodes;
    }

    public void setTaskProcessNodes(List<MktTaskProcessNodeVo> taskProcessNodes) {
        this.taskProcessNodes = taskProcessNodes;
    }
}
