/*
 * Groups a list of MktTaskNodeVo entries under one nodeGroup number. Each entry also carries its
 * own nodeGroup, and nothing here checks that they match.
 */
package com.calvatro.basics.task.vo.output;

import java.io.Serializable;
import java.util.List;

public class MktTaskNodeGroupVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer nodeGroup;
    private List<MktTaskNodeVo> mktTaskNodes;

    public Integer getNodeGroup() {
        return nodeGroup;
    }

    public void setNodeGroup(Integer nodeGroup) {
        this.nodeGroup = nodeGroup;
    }

    public List<MktTaskNodeVo> getMktTaskNodes() {
        return mktTaskNodes;
    }

    public void setMktTaskNodes(List<MktTaskNodeVo> mktTaskNodes) {
        this.mktTaskNodes = mktTaskNodes;
    }
}
