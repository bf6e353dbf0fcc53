/*
 * Lists the marketing task node types configured for the current company, grouped by their
 * nodeGroup value. Each group becomes one group view object holding a trimmed view of each of its
 * nodes.
 */
package com.calvatro.back.mkt.task.business.manage.impl;

import com.google.common.collect.Lists;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.mkt.task.business.manage.MktTaskNodeManage;
import com.calvatro.basics.dao.task.MktTaskNodeMapper;
import com.calvatro.basics.mkt.task.model.po.MktTaskNode;
import com.calvatro.basics.task.vo.output.MktTaskNodeGroupVo;
import com.calvatro.basics.task.vo.output.MktTaskNodeVo;
import com.calvatro.basics.utils.Collections3;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("mktTaskNodeManage")
public class MktTaskNodeManageImpl implements MktTaskNodeManage {

    private static final Logger logger = LoggerFactory.getLogger(MktTaskNodeManage.class);

    @Resource(name = "mktTaskNodeMapper")
    private MktTaskNodeMapper mktTaskNodeMapper;

    @Override
    public List<MktTaskNodeGroupVo> listMktTaskNode(){
        List<MktTaskNodeGroupVo> taskNodeResultVos = Lists.newArrayList();
        // An empty or missing result from the mapper returns an empty list rather than null.
        List<MktTaskNode> mktTaskNodes = mktTaskNodeMapper.queryMktTaskNode(SystemContext.getCompanyId());
        if (Collections3.isEmpty(mktTaskNodes)){
            return taskNodeResultVos;
        }
        // Nodes are split into lists keyed by their nodeGroup property. Output groups follow this
        // map's key iteration order.
        Map<Integer, List<MktTaskNode>> mktTaskNodeMap = Collections3.partitionByProperty(mktTaskNodes,"nodeGroup");
        Set<Integer> newGroups = mktTaskNodeMap.keySet();
        for (Integer group : newGroups){
            MktTaskNodeGroupVo taskNodeResultVo = new MktTaskNodeGroupVo();
            taskNodeResultVo.setNodeGroup(group);
            getOutPutParam(taskNodeResultVo,mktTaskNodeMap.get(group));
            taskNodeResultVos.add(taskNodeResultVo);
        }
        return taskNodeResultVos;
    }

    /**
     * Copies only id, nodeGroup, type and handleDiv into each node view. For an empty or null
     * list, mktTaskNodes on the group object is left unset rather than set to an empty list.
     */
    public void getOutPutParam(MktTaskNodeGroupVo taskNodeResultVo,List<MktTaskNode> taskNodeList){
        if (Collections3.isNotEmpty(taskNodeList)){
            List<MktTaskNodeVo> mktTaskNodeOutputVos = Lists.newArrayList();
            for (MktTaskNode taskNode : taskNodeList){
                MktTaskNodeVo taskNodeVo = new MktTaskNodeVo();
                taskNodeVo.setId(taskNode.getId());
                taskNodeVo.setNodeGroup(taskNode.getNodeGroup());
                taskNodeVo.setType(taskNode.getType());
                taskNodeVo.setHandleDiv(taskNode.getHandleDiv());
                mktTaskNodeOutputVos.add(taskNodeVo);
            }
            taskNodeResultVo.setMktTaskNodes(mktTaskNodeOutputVos);
        }
    }

}
