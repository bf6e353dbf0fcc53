/*
 * Runs marketing tasks through their lifecycle: paged listing, detail lookup, create or edit, the
 * status changes for submit, approve or reject, and stop, and deep copying a task with its process
 * nodes and their node values. Every status change goes through updateMktTaskStatus, which checks
 * the stored status against the requested one before writing. It then clears the effective-task
 * cache whenever the effective status is entered or left. Create, copy and list take the company
 * id from SystemContext, and creation and copy draw new ids from SEQUtil.
 */
package com.calvatro.back.mkt.task.business.manage.impl;

import com.google.common.collect.Lists;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.basics.PageResultVO;
import com.calvatro.back.mkt.cache.MktTaskCache;
import com.calvatro.back.mkt.task.business.manage.MktTaskManage;
import com.calvatro.back.mkt.task.business.manage.common.MktTaskUtils;
import com.calvatro.back.task.model.exception.MktTaskException;
import com.calvatro.basics.dao.task.MktTaskMapper;
import com.calvatro.basics.dao.task.MktTaskNodeValueMapper;
import com.calvatro.basics.dao.task.MktTaskProcessNodeMapper;
import com.calvatro.basics.mkt.task.model.dict.MktTaskDict;
import com.calvatro.basics.mkt.task.model.dto.MktTaskInputDTO;
import com.calvatro.basics.mkt.task.model.po.MktTask;
import com.calvatro.basics.mkt.task.model.po.MktTaskNodeValue;
import com.calvatro.basics.mkt.task.model.po.MktTaskProcessNode;
import com.calvatro.basics.task.vo.MktTaskInputVo;
import com.calvatro.basics.task.vo.output.MktTastVo;
import com.calvatro.basics.utils.BeanMapper;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.utils.I18nUtils;
import com.calvatro.basics.utils.SEQUtil;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.user.client.api.UserContainer;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("mktTaskManage")
public class MktTaskManageImpl implements MktTaskManage {

    private static final Logger logger = LoggerFactory.getLogger(MktTaskManage.class);

    @Resource(name = "mktTaskMapper")
    private MktTaskMapper mktTaskMapper;

    @Resource(name = "mktTaskProcessNodeMapper")
    private MktTaskProcessNodeMapper mktTaskProcessNodeMapper;

    @Resource(name = "mktTaskNodeValueMapper")
    private MktTaskNodeValueMapper mktTaskNodeValueMapper;

    protected MktTaskException sqlException = new MktTaskException("SQL异常，操作失败");

    protected MktTaskException statusCanNotUpdateEx = new MktTaskException("当前审核状态不正确");

    /**
     * Runs a count query first and the page query only when the count is positive. A null or zero
     * count returns a result whose total is set and whose list is never filled.
     */
    @Override
    public PageResultVO<MktTastVo> listMktTaskPage(MktTaskInputVo mktTaskInputVo){
        PageResultVO<MktTastVo> pageResultVO = new PageResultVO<MktTastVo>();
        if (Integer.valueOf(mktTaskInputVo.getCurrentPage())== null){
            mktTaskInputVo.setCurrentPage(1);
        }
        if (Integer.valueOf(mktTaskInputVo.getItemsPerPage()) == null){
            mktTaskInputVo.setItemsPerPage(10);
        }
        MktTaskInputDTO mktTaskInputDTO = BeanMapper.map(mktTaskInputVo,MktTaskInputDTO.class);
        // The company id from the current context overwrites any value mapped from the input, so
        // listing is limited to the caller's company.
        mktTaskInputDTO.setCompanyId(SystemContext.getCompanyId());
        // 根据条件分页查询营销活动的总数量
        Integer totalCount = mktTaskMapper.pageCount(mktTaskInputDTO);
        pageResultVO.setTotal(totalCount);
        if (totalCount == null || totalCount == 0) {
            return pageResultVO;
        }
        // 根据条件分页查询营销活动列表
        List<MktTask> mktTaskList = mktTaskMapper.queryMktTaskByPage(mktTaskInputDTO);
        // 根据MktTask转MktTastVo
        List<MktTastVo> mktTastVoList = buildOutputParam(mktTaskList);
        pageResultVO.setListObj(mktTastVoList);
        return pageResultVO;
    }

    /**
     * Copies only id, name, creation time, creator name, note and status into each view object. A
     * null or empty input gives an empty list, never null.
     */
    private List<MktTastVo> buildOutputParam(List<MktTask> mktTaskList){
        List<MktTastVo> mktTastVoList = Lists.newArrayList();
        if (Collections3.isNotEmpty(mktTaskList)){
            for (MktTask task : mktTaskList){
                MktTastVo mktTastVo = new MktTastVo();
                mktTastVo.setId(task.getId());
                mktTastVo.setName(task.getName());
                mktTastVo.setCreateTime(task.getCreateTime());
                mktTastVo.setCreateUsername(task.getCreateUsername());
                mktTastVo.setNote(task.getNote());
                mktTastVo.setStatus(task.getStatus());
                mktTastVoList.add(mktTastVo);
            }
        }
        return mktTastVoList;
    }

    @Override
    public MktTastVo queryMktTaskInfo(Long mktTaskId){
        // 校验
        if (mktTaskId == null){
            logger.error("查询任务详情id不能为空");
            throw OdyExceptionFactory.businessException("050558");
        }
        // 根据营销活动id查询
        MktTastVo outputVo = new MktTastVo();
        MktTask task = mktTaskMapper.selectByPrimaryKey(mktTaskId);
        if (task == null){
            logger.info("查询任务详情为空，id={}", mktTaskId);
        }else {
            BeanMapper.copy(task,outputVo);
        }
        return outputVo;
    }

    /**
     * A null id means insert and any other id means update. Either way the task id is returned,
     * newly generated on insert.
     */
    @Override
    public Long saveOrUpdateMktTaskWithTx(MktTaskInputVo mktTaskInputVo){
        // id有值执行修改，无值执行新增
        MktTask task = BeanMapper.map(mktTaskInputVo,MktTask.class);
        if (task.getId() == null){
            // New tasks start not deleted, available, at status 0 and version 0, scoped to the
            // current company.
            task.setIsDeleted(MktTaskDict.IS_DELETE_NO);
            task.setIsAvailable(MktTaskDict.IS_AVAILABLE_YES);
            task.setStatus(0);
            task.setVersionNo(0);
            task.setCompanyId(SystemContext.getCompanyId());
            // 生成id
            task.setId(SEQUtil.getUUID("back-promotion"));
            mktTaskMapper.insert(task);
        }else {
            MktTask mktTask = mktTaskMapper.selectByPrimaryKey(task.getId());
            if (mktTask == null){
                logger.error("营销活动查询为null，id={}", task.getId());
                throw OdyExceptionFactory.businessException("050559");
            }
            Integer status = mktTask.getStatus();
            // Edits are allowed only while the stored task is unaudited or unapproved. Any other
            // status, such as awaiting approval, effective or stopped, rejects the edit.
            if (!MktTaskDict.TASK_STATUS_UNAUDITED.equals(status) && !MktTaskDict.TASK_STATUS_UNAPPROVED.equals(status)){
                logger.error("任务已提交审核，不能修改,id="+task.getId()+",companyId="+SystemContext.getCompanyId());
                throw OdyExceptionFactory.businessException("050560");
            }
            task.setUpdateTime(new Date());
            task.setUpdateUserid(UserContainer.getUserInfo().getUserId());
            // Selective update, so fields left null in the input keep their stored values.
            mktTaskMapper.updateByPrimaryKeySelective(task);
        }
        return task.getId();
    }

    @Override
    public void submitVerifyMktTaskWithTx(Long id){
        MktTask task = mktTaskMapper.selectByPrimaryKey(id);
        if (task == null){
            logger.error("营销活动提交审核失败，id={}", id);
            throw OdyExceptionFactory.businessException("050561");
        }
        // The move to awaiting approval is checked in updateMktTaskStatus, which accepts it only
        // from unaudited or unapproved.
        updateMktTaskStatus(MktTaskDict.TASK_STATUS_AWAITING_APPROVAL,task);
    }

    @Override
    public void verifyMktTaskPassOrNotPassWithTx(Long id, Integer newStatus){
        MktTask task = mktTaskMapper.selectByPrimaryKey(id);
        if (task == null){
            logger.error("营销活动审核失败，id={}", id);
            throw OdyExceptionFactory.businessException("050562");
        }
        // newStatus comes from the caller. Effective or unapproved are checked to require awaiting
        // approval, and any status outside the checked set is written without a check.
        updateMktTaskStatus(newStatus,task);
    }

    @Override
    public void stopMktTaskWithTx(Long id){
        MktTask task = mktTaskMapper.selectByPrimaryKey(id);
        if (task == null){
            logger.error("营销活动关闭失败，id={}", id);
            throw OdyExceptionFactory.businessException("050563");
        }
        // Stopping is accepted only from the effective status, which also triggers the
        // effective-task cache clear.
        updateMktTaskStatus(MktTaskDict.TASK_STATUS_STOPPED,task);
    }

    @Override
    public void copyMktTaskInfoWithTx(Long mktTaskId){
        //校验
        if (mktTaskId == null){
            logger.error("复制营销活动id为null，id={}", mktTaskId);
            throw OdyExceptionFactory.businessException("050564");
        }
        // 根据id查询营销活动主表
        Long companyId = SystemContext.getCompanyId();
        MktTask task = mktTaskMapper.selectByPrimaryKey(mktTaskId);
        if (task == null){
            logger.error("查询营销活动为null，id={}", mktTaskId);
            throw OdyExceptionFactory.businessException("050565");
        }
        // 保存复制的营销活动主表信息
        Long newTaskId = SEQUtil.getUUID("back-promotion");
        // 获取原始活动名称 添加 - 复制
        String copyName = task.getName() + " - " + I18nUtils.getI18n("复制");
        // The loaded entity is reused as the copy. Only name, id, creator, creation time and
        // status are reset, and every other column is inserted as read from the original.
        task.setName(copyName);
        task.setId(newTaskId);
        task.setCreateUserid(UserContainer.getUserInfo().getUserId());
        task.setCreateTime(new Date());
        task.setStatus(MktTaskDict.TASK_STATUS_UNAUDITED);
        mktTaskMapper.insert(task);
        // 保存复制的营销活动操作节点表信息
        // 分布获取微营销任务操作节点，原始任务节点集合，复制的节点集合，复制的节点value集合,保存的时候批量执行
        // 获取原始任务节点集合查询条件list
        List<MktTaskProcessNode> taskProcessNodes = mktTaskProcessNodeMapper.queryTaskProcessNodeByTaskId(mktTaskId,companyId);
        // 原始节点集合不为空时，执行复制操作
        if (Collections3.isNotEmpty(taskProcessNodes)){
            // The original node ids are extracted before the loop below overwrites each node's id.
            // They are needed afterwards to load the original node values.
            List<Long> processNodeIds = Collections3.extractToList(taskProcessNodes,"id"); // 节点id集合
            // 节点排序后按顺序分配新id并串联prevId
            List<MktTaskProcessNode> taskProcessNodesOrderBy = MktTaskUtils.getOrderByProcessNodeId(taskProcessNodes);
            // Maps each original node id to its new id, so copied node values can be pointed at
            // the copied nodes.
            Map<Long,Long> processNodeIdMap = new HashMap<Long,Long>(); // 复制的操作节点和原节点对应的id
            Long prevProcessNodeId = null;
            // Chains the copied nodes by the sorted order. For sorted nodes A (starting), B and C,
            // which get new ids a, b and c, B's prevId becomes a and C's becomes b. The starting
            // node keeps the prevId copied from the original.
            for (MktTaskProcessNode taskProcessNode : taskProcessNodesOrderBy){
                Long newProcessNodeId = SEQUtil.getUUID("back-promotion"); // 生成新的节点id
                processNodeIdMap.put(taskProcessNode.getId(),newProcessNodeId);
                taskProcessNode.setTaskId(newTaskId);
                taskProcessNode.setCreateUserid(UserContainer.getUserInfo().getUserId());
                taskProcessNode.setCreateTime(new Date());
                taskProcessNode.setId(newProcessNodeId);
                // Run counters are reset, so the copy starts with no handling or send history.
                taskProcessNode.setHandleTimes(0);
                taskProcessNode.setSendNums(0L);
                if (!MktTaskDict.IS_STARTING_NODE_YES.equals(taskProcessNode.getIsStartingNode())){
                    taskProcessNode.setPrevId(prevProcessNodeId);
                }
                prevProcessNodeId = newProcessNodeId;
            }
            mktTaskProcessNodeMapper.batchInsert(taskProcessNodesOrderBy);
            // 保存复制的营销活动节点对应的value集合
            List<MktTaskNodeValue> mktTaskNodeValues = mktTaskNodeValueMapper.queryMktTaskNodeValueByProcessNodeId(processNodeIds,companyId);
            if (Collections3.isNotEmpty(mktTaskNodeValues)){
                for (MktTaskNodeValue taskNodeValue : mktTaskNodeValues){
                    taskNodeValue.setId(SEQUtil.getUUID("back-promotion"));
                    taskNodeValue.setProcessNodeId(processNodeIdMap.get(taskNodeValue.getProcessNodeId()));
                }
                mktTaskNodeValueMapper.batchInsert(mktTaskNodeValues);
            }
        }
    }

    /**
     * 更新营销活动状态
     */
    public void updateMktTaskStatus(Integer inputStatus,MktTask task){
        // 校验更新前后状态
        Integer oldStatus = task.getStatus();
        if (MktTaskDict.TASK_STATUS_AWAITING_APPROVAL.equals(inputStatus)){
            if (!MktTaskDict.TASK_STATUS_UNAUDITED.equals(oldStatus) && !MktTaskDict.TASK_STATUS_UNAPPROVED.equals(oldStatus)){
                throw OdyExceptionFactory.businessException(statusCanNotUpdateEx,"050014");
            }
        }else if (MktTaskDict.TASK_STATUS_EFFECTIVE.equals(inputStatus) || MktTaskDict.TASK_STATUS_UNAPPROVED.equals(inputStatus)){
            if (!MktTaskDict.TASK_STATUS_AWAITING_APPROVAL.equals(oldStatus)){
                throw OdyExceptionFactory.businessException(statusCanNotUpdateEx,"050014");
            }
        }else if (MktTaskDict.TASK_STATUS_STOPPED.equals(inputStatus)){
            if (!MktTaskDict.TASK_STATUS_EFFECTIVE.equals(oldStatus)){
                throw OdyExceptionFactory.businessException(statusCanNotUpdateEx,"050014");
            }
        }
        task.setStatus(inputStatus);
        task.setUpdateUserid(UserContainer.getUserInfo().getUserId());
        task.setUpdateTime(new Date());
        // The status read before the change is passed along with the updated task.
        mktTaskMapper.updateMktTaskStatus(task, oldStatus);

        // 更新任务状态为生效，或者任务状态之前为生效，清楚生效任务缓存
        if (MktTaskDict.TASK_STATUS_EFFECTIVE.equals(task.getStatus()) || MktTaskDict.TASK_STATUS_EFFECTIVE.equals(oldStatus)) {
            MktTaskCache.removeAllEffectiveMktTask();
        }
    }
}
