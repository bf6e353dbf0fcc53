/*
 * Keeps a marketing task's process nodes as a chain in which each node points to its predecessor
 * through prevId, with 0 marking the starting node, and stores each node's field values in a
 * separate table. Saving or deleting a node first requires the task to exist and to be in the
 * unaudited or unapproved status. It then rewrites the predecessor links of neighbouring nodes so
 * the chain stays connected. Saving also syncs the node's field values through
 * insertTaskNodeValue. Reading a task builds one entry per node group, in order of first use,
 * through getGroupList, getOutPutParam and getTaskNodeValue, and every query is scoped to
 * SystemContext's company id.
 */
package com.calvatro.back.mkt.task.business.manage.impl;

import com.google.common.collect.Lists;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.mkt.task.business.manage.MktTaskProcessNodeManage;
import com.calvatro.back.mkt.task.business.manage.common.MktTaskUtils;
import com.calvatro.basics.dao.task.MktTaskMapper;
import com.calvatro.basics.dao.task.MktTaskNodeMapper;
import com.calvatro.basics.dao.task.MktTaskNodeValueMapper;
import com.calvatro.basics.dao.task.MktTaskProcessNodeMapper;
import com.calvatro.basics.mkt.task.model.dict.MktTaskDict;
import com.calvatro.basics.mkt.task.model.po.MktTask;
import com.calvatro.basics.mkt.task.model.po.MktTaskNode;
import com.calvatro.basics.mkt.task.model.po.MktTaskNodeValue;
import com.calvatro.basics.mkt.task.model.po.MktTaskProcessNode;
import com.calvatro.basics.task.vo.MktTaskNodeValueInputVo;
import com.calvatro.basics.task.vo.MktTaskProcessNodeInputVo;
import com.calvatro.basics.task.vo.output.MktTaskNodeValueVo;
import com.calvatro.basics.task.vo.output.MktTaskProcessNodeGroupVo;
import com.calvatro.basics.task.vo.output.MktTaskProcessNodeVo;
import com.calvatro.basics.task.vo.output.ProcessNodeOutputVo;
import com.calvatro.basics.utils.BeanMapper;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.utils.SEQUtil;
import com.calvatro.exception.factory.OdyExceptionFactory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("mktTaskProcessNodeManage")
public class MktTaskProcessNodeManageImpl  implements  MktTaskProcessNodeManage{

    private static final Logger logger = LoggerFactory.getLogger(MktTaskProcessNodeManage.class);

    @Resource(name="mktTaskProcessNodeMapper")
    private MktTaskProcessNodeMapper mktTaskProcessNodeMapper;

    @Resource(name = "mktTaskMapper")
    private MktTaskMapper mktTaskMapper;

    @Resource(name = "mktTaskNodeMapper")
    private MktTaskNodeMapper mktTaskNodeMapper;

    @Resource(name = "mktTaskNodeValueMapper")
    private MktTaskNodeValueMapper mktTaskNodeValueMapper;

    /**
     *
     * 保存营销子流程前置后置
     */
    @Override
    public void saveOrUpdateMktTaskProcessNodeWithTx(MktTaskProcessNodeInputVo taskProcessNodeInputVo) {
        // The task is looked up first, and a missing task fails with business code 050559 before
        // anything is written.
        MktTask mktTask = mktTaskMapper.selectByPrimaryKey(taskProcessNodeInputVo.getTaskId());
        if (mktTask == null) {
            logger.error("营销活动查询为null，id={}", taskProcessNodeInputVo.getTaskId());
            throw OdyExceptionFactory.businessException("050559");
        }
        // Edits are allowed only while the task is unaudited or unapproved; any other status
        // throws 050566 with nothing written.
        Integer status = mktTask.getStatus();
        if (!MktTaskDict.TASK_STATUS_UNAUDITED.equals(status) && !MktTaskDict.TASK_STATUS_UNAPPROVED.equals(status)) {
            logger.error("任务已提交审核，不能修改该流程,id="+taskProcessNodeInputVo.getTaskId()+",companyId="+SystemContext.getCompanyId());
            throw OdyExceptionFactory.businessException("050566");
        }

        // The field values are kept aside and saved through insertTaskNodeValue only after the
        // node row has its final id.
        List<MktTaskNodeValueInputVo> taskNodeValueInputVos = taskProcessNodeInputVo.getTaskNodeValues();
        MktTaskProcessNode taskProcessNode = BeanMapper.map(taskProcessNodeInputVo,MktTaskProcessNode.class);
        // A non-null id means the input edits an existing row; otherwise a new row is inserted.
        if (taskProcessNode.getId()!=null) {//修改
            // A starting node has no predecessor. A node given a place first hands its follower to
            // its old predecessor (or makes it the starting node), as a delete does; the loop below
            // then puts the node in its new place.
            if (MktTaskDict.IS_STARTING_NODE_YES.equals(taskProcessNode.getIsStartingNode())) {
                taskProcessNode.setPrevId(0L);
            }
            // With prevId null and no starting flag, this block is skipped, and the node's current
            // follower keeps pointing at it.
            if (taskProcessNode.getPrevId() != null) {
                for (MktTaskProcessNode mktTaskProcessNode : mktTaskProcessNodeMapper.queryTaskProcessNodeByTaskId(taskProcessNode.getTaskId(), SystemContext.getCompanyId())) {
                    if (taskProcessNode.getId().equals(mktTaskProcessNode.getPrevId())) {
                        // The stored row is read before the update at the end of this branch
                        // overwrites it, so the follower inherits the node's old predecessor and
                        // old starting flag. Example: for A->B->C, moving B behind C gives C
                        // prevId A; B is then stored with prevId C, giving A->C->B.
                        MktTaskProcessNode oldProcessNode = mktTaskProcessNodeMapper.selectByPrimaryKey(taskProcessNode.getId());
                        MktTaskProcessNode followerPo = new MktTaskProcessNode();
                        followerPo.setId(mktTaskProcessNode.getId());
                        followerPo.setPrevId(oldProcessNode.getPrevId());
                        followerPo.setIsStartingNode(oldProcessNode.getIsStartingNode());
                        mktTaskProcessNodeMapper.updateByPrimaryKeySelective(followerPo);
                    }
                }
            }
            mktTaskProcessNodeMapper.updateByPrimaryKeySelective(taskProcessNode);
        } else {
            // New rows take the company from the context and start with zero handle times and zero
            // send counts.
            taskProcessNode.setCompanyId(SystemContext.getCompanyId());
            taskProcessNode.setHandleTimes(0);
            taskProcessNode.setSendNums(0L);

            // A starting node always gets prevId 0. A node with a prevId is explicitly flagged as
            // not starting. With neither, the flag and prevId stay as supplied.
            if (MktTaskDict.IS_STARTING_NODE_YES.equals(taskProcessNode.getIsStartingNode())) {//起始节点
                taskProcessNode.setPrevId(0L);
            } else if (taskProcessNode.getPrevId()!=null && !MktTaskDict.IS_STARTING_NODE_YES.equals(taskProcessNode.getIsStartingNode())) {
                taskProcessNode.setIsStartingNode(MktTaskDict.IS_STARTING_NODE_NO);
            }
            // The id is generated here so the field values and the relinking below can refer to
            // the new row.
            taskProcessNode.setId(SEQUtil.getUUID("back-promotion"));

            mktTaskProcessNodeMapper.insert(taskProcessNode);
        }

        insertTaskNodeValue(taskNodeValueInputVos, taskProcessNode.getId());
        // The list is re-read so it reflects the writes above, and one neighbour is then spliced
        // behind this node. If this node is starting, another node still flagged as starting is
        // demoted and placed after it; otherwise the node sharing its predecessor moves behind it.
        // Example: for A(0)->B(prev A), inserting X with prevId A finds B and sets B's prevId to
        // X, giving A->X->B.
        List<MktTaskProcessNode> taskProcessNodes = mktTaskProcessNodeMapper.queryTaskProcessNodeByTaskId(taskProcessNode.getTaskId(), SystemContext.getCompanyId());
        // A single PO collects the match, so if several nodes qualify the last one in query order
        // wins and at most one neighbour is updated.
        MktTaskProcessNode taskProcessNodePo = new MktTaskProcessNode();
        for (MktTaskProcessNode mktTaskProcessNode : taskProcessNodes) {
            if (!mktTaskProcessNode.getId().equals(taskProcessNode.getId())) {
                if (MktTaskDict.IS_STARTING_NODE_YES.equals(taskProcessNode.getIsStartingNode()) && MktTaskDict.IS_STARTING_NODE_YES.equals(mktTaskProcessNode.getIsStartingNode())) {
                    taskProcessNodePo.setId(mktTaskProcessNode.getId());
                    taskProcessNodePo.setIsStartingNode(MktTaskDict.IS_STARTING_NODE_NO);
                    taskProcessNodePo.setPrevId(taskProcessNode.getId());
                } else if (!MktTaskDict.IS_STARTING_NODE_YES.equals(taskProcessNode.getIsStartingNode())) {
                    if (mktTaskProcessNode.getPrevId().equals(taskProcessNode.getPrevId())) {
                        taskProcessNodePo.setId(mktTaskProcessNode.getId());
                        taskProcessNodePo.setPrevId(taskProcessNode.getId());
                    }
                }
            }
        }
        // When no node qualifies, for example when the node is appended after the last one,
        // nothing is updated.
        if (taskProcessNodePo.getId() != null) {
            mktTaskProcessNodeMapper.updateByPrimaryKeySelective(taskProcessNodePo);
        }


    }

    /**
     * Syncs a process node's field values with the input by field name. Stored fields missing from
     * the input are deleted, stored fields present in it get the input's value, and input fields
     * with no stored row are inserted. Example: stored {a, b} and input {b, c} delete a, update b
     * and insert c. An empty input list changes nothing.
     */
    public void insertTaskNodeValue(List<MktTaskNodeValueInputVo> taskNodeValueInputVos,Long processNodeId) {
        if (Collections3.isNotEmpty(taskNodeValueInputVos)) {
            List<MktTaskNodeValue> mktTaskNodeValues = mktTaskNodeValueMapper.queryMktTaskNodeValueByProcessNodeId(Arrays.asList(processNodeId),SystemContext.getCompanyId());
            List<MktTaskNodeValue> addTaskNodeValues = Lists.newArrayList();
            List<Long> deleteTaskNodeValueIds = Lists.newArrayList();
            List<MktTaskNodeValue> updateTaskNodeValues = Lists.newArrayList();
            if (Collections3.isNotEmpty(mktTaskNodeValues)) {
                // If a field repeats in the input, the map keeps its last value for the update.
                List<String> nodeField = Collections3.extractToList(taskNodeValueInputVos, "nodeField");
                Map<String,Object> nodeValueMap = new HashMap<>();
                for(MktTaskNodeValueInputVo nodeValueInputVo: taskNodeValueInputVos) {
                    nodeValueMap.put(nodeValueInputVo.getNodeField(),nodeValueInputVo.getNodeFieldValue());
                }
                for (MktTaskNodeValue mktTaskNodeValue : mktTaskNodeValues) {
                    if (!nodeField.contains(mktTaskNodeValue.getNodeField())) {
                        deleteTaskNodeValueIds.add(mktTaskNodeValue.getId());
                    } else if (nodeField.contains(mktTaskNodeValue.getNodeField())) {
                        MktTaskNodeValue updateTaskNodeValue = new MktTaskNodeValue();
                        updateTaskNodeValue.setId(mktTaskNodeValue.getId());
                        updateTaskNodeValue.setNodeField(mktTaskNodeValue.getNodeField());
                        // The update keeps the stored row's id and field name and takes the value
                        // from the input as a string.
                        updateTaskNodeValue.setNodeFieldValue(nodeValueMap.get(mktTaskNodeValue.getNodeField()).toString());
                        updateTaskNodeValues.add(updateTaskNodeValue);
                    }
                }
            }

            // This holds the fields already handled as updates and stays null when nothing was
            // stored, so every input field is then inserted.
            List<String> updateNodeField = null;
            if (Collections3.isNotEmpty(updateTaskNodeValues)) {
                updateNodeField = Collections3.extractToList(updateTaskNodeValues, "nodeField");
            }
            for (MktTaskNodeValueInputVo taskNodeValueInputVo : taskNodeValueInputVos) {
                MktTaskNodeValue taskNodeValue = BeanMapper.map(taskNodeValueInputVo,MktTaskNodeValue.class);
                // Fields matched to stored rows are skipped here. A field repeated in the input
                // with no stored row is inserted once per occurrence.
                if (Collections3.isNotEmpty(updateNodeField) && updateNodeField.contains(taskNodeValueInputVo.getNodeField())) {
                    continue;
                }
                taskNodeValue.setId(SEQUtil.getUUID("back-promotion"));
                taskNodeValue.setProcessNodeId(processNodeId);
                taskNodeValue.setCompanyId(SystemContext.getCompanyId());
                addTaskNodeValues.add(taskNodeValue);
            }
            // The batches touch disjoint rows: new ids for inserts, unmatched stored ids for
            // deletes, and matched stored ids for updates.
            if (Collections3.isNotEmpty(addTaskNodeValues)) {
                mktTaskNodeValueMapper.batchInsert(addTaskNodeValues);
            }
            if (Collections3.isNotEmpty(deleteTaskNodeValueIds)) {
                mktTaskNodeValueMapper.deleteByNodeValueIds(deleteTaskNodeValueIds,SystemContext.getCompanyId());
            }
            if (Collections3.isNotEmpty(updateTaskNodeValues)) {
                for (MktTaskNodeValue taskNodeValue : updateTaskNodeValues) {
                    mktTaskNodeValueMapper.updateByPrimaryKeySelective(taskNodeValue);
                }
            }
        }
    }


    /**
     * 查询营销流程
     */
    @Override
    public ProcessNodeOutputVo<MktTaskProcessNodeGroupVo> mktTaskProcessInfo(Long taskId) {

        // The data list stays unset when the company has no node definitions or the task has no
        // process nodes.
        ProcessNodeOutputVo<MktTaskProcessNodeGroupVo> processNodeOutputVo = new ProcessNodeOutputVo();
        List<MktTaskProcessNodeGroupVo> taskNodeResultVos = Lists.newArrayList();
        Long companyId = SystemContext.getCompanyId();
        List<MktTaskNode> taskNodes = mktTaskNodeMapper.queryMktTaskNode(companyId);
        if (Collections3.isEmpty(taskNodes)) {
            return processNodeOutputVo;
        }
        // Definitions are grouped by nodeGroup. Every group produced by getGroupList comes from
        // these same definitions, so each later lookup finds a list.
        Map<Integer, List<MktTaskNode>> mktTaskNodeMap = Collections3.partitionByProperty(taskNodes, "nodeGroup");
        List<MktTaskProcessNode> taskProcessNodes = mktTaskProcessNodeMapper.queryTaskProcessNodeByTaskId(taskId, companyId);
        if (Collections3.isNotEmpty(taskProcessNodes)) {
            // The order returned by MktTaskUtils.getOrderByProcessNodeId drives both the order of
            // groups and the order of nodes inside each group.
            List<MktTaskProcessNode> taskProcessNodesOrderBy = MktTaskUtils.getOrderByProcessNodeId(taskProcessNodes);
            List<Integer> groups = getGroupList(taskNodes, taskProcessNodesOrderBy);
            List<Long> processNodeIds = Collections3.extractToList(taskProcessNodes, "id");
            List<MktTaskNodeValue> mktTaskNodeValues = mktTaskNodeValueMapper.queryMktTaskNodeValueByProcessNodeId(processNodeIds, companyId);
            // The map defaults to empty so getOutPutParam can look up nodes that have no stored
            // values.
            Map<Long, List<MktTaskNodeValue>> processNodeIdMap = new HashMap<>();
            if (Collections3.isNotEmpty(mktTaskNodeValues)) {
                processNodeIdMap = Collections3.partitionByProperty(mktTaskNodeValues, "processNodeId");
            }
            for (Integer group : groups) {
                MktTaskProcessNodeGroupVo taskProcessNodeGroupVo = new MktTaskProcessNodeGroupVo();
                taskProcessNodeGroupVo.setNodeGroup(group);
                List<MktTaskNode> mktTaskNodes = mktTaskNodeMap.get(group);
                getOutPutParam(taskProcessNodeGroupVo, mktTaskNodes, taskProcessNodesOrderBy, processNodeIdMap);
                taskNodeResultVos.add(taskProcessNodeGroupVo);
            }
            processNodeOutputVo.setData(taskNodeResultVos);
        }

        return processNodeOutputVo;
    }

    /**
     * Returns the distinct groups of the process nodes' definitions in the order they first
     * appear. Example: ordered nodes whose definitions are in groups 2, 1, 2 give [2, 1]. A
     * process node whose nodeId matches no definition adds nothing.
     */
    private List<Integer> getGroupList(List<MktTaskNode> taskNodes, List<MktTaskProcessNode> taskProcessNodesOrderBy) {
        List<Integer> groups = Lists.newArrayList();
        for (MktTaskProcessNode taskProcessNode : taskProcessNodesOrderBy) {
            for (MktTaskNode taskNode : taskNodes) {
                if (taskProcessNode.getNodeId().equals(taskNode.getId())) {
                    if (!groups.contains(taskNode.getNodeGroup())) {
                        groups.add(taskNode.getNodeGroup());
                    }
                }
            }
        }
        return groups;
    }

    @Override
    public void deleteMktTaskProcessNodeWithTx(MktTaskProcessNodeInputVo taskProcessNodeInputVo) {
        // The node is looked up by the input id, and a missing node fails with 050799. The task
        // checks follow with the delete-specific code 050567.
        MktTaskProcessNode taskProcessNode = mktTaskProcessNodeMapper.selectByPrimaryKey(taskProcessNodeInputVo.getId());
        if (taskProcessNode == null) {
            logger.error("查询营销流程为null,id={}", taskProcessNodeInputVo.getId());
            throw OdyExceptionFactory.businessException("050799");
        }
        MktTask mktTask = (MktTask)mktTaskMapper.selectByPrimaryKey(taskProcessNode.getTaskId());
        if (mktTask == null) {
            logger.error("营销活动查询为null，id={}", taskProcessNode.getTaskId());
            throw OdyExceptionFactory.businessException("050559");
        }
        Integer status = mktTask.getStatus();
        if (!MktTaskDict.TASK_STATUS_UNAUDITED.equals(status) && !MktTaskDict.TASK_STATUS_UNAPPROVED.equals(status)) {
            logger.error("任务已提交审核，不能删除该流程,id="+taskProcessNode.getTaskId()+",companyId="+SystemContext.getCompanyId());
            throw OdyExceptionFactory.businessException("050567");
        }

        Long processNodeId = taskProcessNodeInputVo.getId();
        Long companyId = SystemContext.getCompanyId();
        // The node row is only flagged as deleted and written back with its loaded fields, while
        // its field values are removed by process node id.
        taskProcessNode.setIsDeleted(MktTaskDict.IS_DELETE_YES);
        mktTaskProcessNodeMapper.updateByPrimaryKeySelective(taskProcessNode);
        mktTaskNodeValueMapper.deleteTaskNodeValueByProcessNodeId(processNodeId,companyId);
        //删除子流程后需要修改前置后置的依赖关系
         List<MktTaskProcessNode> taskProcessNodes = mktTaskProcessNodeMapper.queryTaskProcessNodeByTaskId(mktTask.getId(), companyId);
        // The node that pointed at the deleted one is relinked. It becomes the starting node with
        // prevId 0 if the deleted node was starting; otherwise it takes the deleted node's
        // predecessor. Example: deleting B from A->B->C sets C's prevId to A.
        MktTaskProcessNode taskProcessNodePo =new MktTaskProcessNode();
        for (MktTaskProcessNode mktTaskProcessNode:taskProcessNodes) {
            if(taskProcessNode.getId().equals(mktTaskProcessNode.getPrevId())) {
                if (MktTaskDict.IS_STARTING_NODE_YES.equals(taskProcessNode.getIsStartingNode())) {
                    taskProcessNodePo.setPrevId(0L);
                    taskProcessNodePo.setIsStartingNode(MktTaskDict.IS_STARTING_NODE_YES);
                } else {
                    taskProcessNodePo.setPrevId(taskProcessNode.getPrevId());
                }
                taskProcessNodePo.setId(mktTaskProcessNode.getId());
            }
        }
        if (taskProcessNodePo.getId() != null) {
            mktTaskProcessNodeMapper.updateByPrimaryKeySelective(taskProcessNodePo);
        }
    }
    /**
     * 组装流程
     */
    public void getOutPutParam(MktTaskProcessNodeGroupVo taskProcessNodeGroupVo, List<MktTaskNode> mktTaskNodes, List<MktTaskProcessNode> taskProcessNodes, Map<Long, List<MktTaskNodeValue>> processNodeIdMap) {
        // Walks the process nodes in the given order and keeps those whose nodeId is among this
        // group's definitions, so nodes within a group come out in chain order. Each output node
        // takes its ids and links from the process node, and its group and type from the
        // definition.
        List<MktTaskProcessNodeVo> taskNodeOutputVos = Lists.newArrayList();
        for (MktTaskProcessNode taskProcessNode : taskProcessNodes) {
            for (MktTaskNode taskNode : mktTaskNodes) {
                if (taskNode.getId().equals(taskProcessNode.getNodeId())) {
                    MktTaskProcessNodeVo taskProcessNodeVo = new MktTaskProcessNodeVo();
                    taskProcessNodeVo.setId(taskProcessNode.getId());
                    taskProcessNodeVo.setNodeGroup(taskNode.getNodeGroup());
                    taskProcessNodeVo.setType(taskNode.getType());
                    taskProcessNodeVo.setNodeId(taskProcessNode.getNodeId());
                    taskProcessNodeVo.setTaskId(taskProcessNode.getTaskId());
                    taskProcessNodeVo.setPrevId(taskProcessNode.getPrevId());
                    taskProcessNodeVo.setIsStartingNode(taskProcessNode.getIsStartingNode());
                    // Values are attached only when the node has stored values; otherwise the
                    // node's value list is left unset.
                    if (!Collections3.isEmpty(processNodeIdMap.get(taskProcessNode.getId()))) {
                        getTaskNodeValue(taskProcessNodeVo, processNodeIdMap.get(taskProcessNode.getId()));
                    }
                    taskNodeOutputVos.add(taskProcessNodeVo);
                }
            }
        }
        taskProcessNodeGroupVo.setTaskProcessNodes(taskNodeOutputVos);
    }


    /**
     * Copies each stored value row into an output object, keeping the order of the given list, and
     * sets the result on the node.
     */
    private void getTaskNodeValue(MktTaskProcessNodeVo taskProcessNodeVo, List<MktTaskNodeValue> mktTaskNodeValues) {
        List<MktTaskNodeValueVo> taskNodeValueVos = Lists.newArrayList();
        for (MktTaskNodeValue taskNodeValue : mktTaskNodeValues) {
            MktTaskNodeValueVo taskNodeValueVo = new MktTaskNodeValueVo();
            taskNodeValueVo.setId(taskNodeValue.getId());
            taskNodeValueVo.setNodeField(taskNodeValue.getNodeField());
            taskNodeValueVo.setNodeFieldValue(taskNodeValue.getNodeFieldValue());
            taskNodeValueVo.setProcessNodeId(taskNodeValue.getProcessNodeId());
            taskNodeValueVos.add(taskNodeValueVo);
        }
        taskProcessNodeVo.setTaskNodeValues(taskNodeValueVos);
    }


}
