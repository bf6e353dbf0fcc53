/*
 * Runs marketing tasks as chains of process nodes, either for every effective task when a trigger
 * arrives or again for recently failed batches. For each task, processAllEffectiveMktTask builds a
 * MktTaskContext from cached or queried tasks, sorted process nodes, node values and company node
 * definitions. It then calls executeMktTaskWithTxNew through the Spring bean so each run gets its
 * own new transaction. That method walks the nodes in order, resolving each handler by bean name,
 * and always finishes with the end handler. compensate rebuilds a single-node context from failure
 * logs and feeds it into the same execution method.
 */
package com.calvatro.back.mkt.task.business.manage.impl;

import com.google.common.collect.Lists;
import com.calvatro.application.datasource.Read;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.architecture.trace.session.TraceSession;
import com.calvatro.back.mkt.cache.MktTaskCache;
import com.calvatro.back.mkt.factory.SpringBeanHolder;
import com.calvatro.back.mkt.task.business.manage.MktTaskProcessController;
import com.calvatro.back.mkt.task.business.manage.ProcessNodeHandler;
import com.calvatro.back.mkt.task.business.manage.common.TaskNodeUtils;
import com.calvatro.back.mkt.task.model.MktTaskContext;
import com.calvatro.back.mkt.task.model.TriggerContent;
import com.calvatro.basics.dao.task.MktTaskLogMapper;
import com.calvatro.basics.dao.task.MktTaskMapper;
import com.calvatro.basics.dao.task.MktTaskNodeMapper;
import com.calvatro.basics.dao.task.MktTaskNodeValueMapper;
import com.calvatro.basics.dao.task.MktTaskProcessNodeMapper;
import com.calvatro.basics.mkt.task.model.dict.MktTaskDict;
import com.calvatro.basics.mkt.task.model.dto.MktTaskInputDTO;
import com.calvatro.basics.mkt.task.model.po.MktTask;
import com.calvatro.basics.mkt.task.model.po.MktTaskLog;
import com.calvatro.basics.mkt.task.model.po.MktTaskNode;
import com.calvatro.basics.mkt.task.model.po.MktTaskNodeValue;
import com.calvatro.basics.mkt.task.model.po.MktTaskProcessNode;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.time.DateUtils;
import org.slf4j.Logger;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service("mktTaskProcessController")
public class MktTaskProcessExecutor implements MktTaskProcessController {

    private static Logger logger = LogUtils.getLogger(MktTaskProcessExecutor.class);

    /**
     * Passed as the count bound to both failure-log queries in compensate.
     */
    public static final Integer MAX_COMPENSATE_LOG_COUNT = 10;
    //补偿最近时间窗口、单位：【分钟】
    public static final Integer COMPENSATE_WINDOW_MINUTES = 30;
    //失败状态
    public static final List<String> FAILURE_STATUS_LIST = Arrays.asList(new String[]{"EXECUTE_FAILURE"});

    @Resource(name = "mktTaskMapper")
    private MktTaskMapper mktTaskMapper;

    @Resource(name = "mktTaskProcessNodeMapper")
    private MktTaskProcessNodeMapper mktTaskProcessNodeMapper;

    @Resource(name = "mktTaskNodeValueMapper")
    private MktTaskNodeValueMapper mktTaskNodeValueMapper;

    @Resource(name = "mktTaskNodeMapper")
    private MktTaskNodeMapper mktTaskNodeMapper;

    @Resource(name = "mktTaskLogMapper")
    private MktTaskLogMapper mktTaskLogMapper;


    /**
     * 找到所有有效的营销活动，挨个执行
     */
    @Override
    public void processAllEffectiveMktTask(final Integer triggerType, TriggerContent triggerContent) {
        // For an online order payment that was already handled successfully, no task runs at all,
        // so a repeated trigger does nothing.
        if (!shouldTriggerTask(triggerType, triggerContent)) {
            return;
        }
        //查询运行中的营销活动
        List<MktTask> mktTaskList = queryEffectiveMktTasks();
        // A failure in one task is logged inside the loop and does not stop the remaining tasks.
        if (Collections3.isNotEmpty(mktTaskList)) {
            for (MktTask mktTask : mktTaskList) {
                // For online order payments, only tasks of the same company as the order run.
                // Tasks of every other company are skipped.
                if (MktTaskDict.TRIGGER_TYPE_PAY_ONLINE_ORDER.equals(triggerType) && !mktTask.getCompanyId().equals(triggerContent.getCompanyId())) {
                    logger.info("不符合送积分");
                    continue;
                }
                try {
                    // Set before the context is built because the cached lookups and handlers read
                    // the company from SystemContext.
                    SystemContext.setCompanyId(mktTask.getCompanyId());
                    MktTaskContext context = buildTaskContext(mktTask, triggerType, triggerContent);

                    ((MktTaskProcessController) SpringBeanHolder.findBean("mktTaskProcessController")).executeMktTaskWithTxNew(context);
                } catch (Exception e) {
                    OdyExceptionFactory.log(e);
                    logger.error("执行营销活动异常，id={}", mktTask.getId(), e);
                }
            }
        } else {
            logger.info("未查到有效营销任务");
        }
    }

    /**
     * Returns false only for an online order payment trigger with content whose matching task log
     * holds a trigger time. Every other trigger type, or a null content, returns true.
     */
    private boolean shouldTriggerTask(final Integer triggerType, TriggerContent triggerContent) {
        if (MktTaskDict.TRIGGER_TYPE_PAY_ONLINE_ORDER.equals(triggerType) && triggerContent != null) {
            // The ref identity joins userId, orderCode and triggerType, so one user's order is
            // matched only against logs of the same trigger type.
            String refIdentity = TaskNodeUtils.joinParams(triggerContent.getUserId() + "", triggerContent.getOrderCode(), triggerType + "");
            MktTaskLog mktTaskLog = mktTaskLogMapper.queryLastSuccessByRefId(MktTaskDict.LOG_TYPE_TASK, null, MktTaskDict.TRIGGER_TYPE_PAY_ONLINE_ORDER, refIdentity);
            //有触发日志记录 不触发任务
            if (mktTaskLog == null || mktTaskLog.getTriggerTime() == null) {
                return true;
            }
            return false;
        }
        return true;
    }

    private MktTaskContext buildTaskContext(MktTask mktTask, final Integer triggerType, TriggerContent triggerContent) {
        MktTaskContext context = new MktTaskContext();
        context.setCompanyId(mktTask.getCompanyId());
        context.setTask(mktTask);
        List<MktTaskProcessNode> taskProcessNodes = queryProcessNodes(mktTask.getId());
        //先排序
        taskProcessNodes = TaskNodeUtils.sortProcessNodes(taskProcessNodes);
        context.setProcessNodes(taskProcessNodes);
        List<MktTaskNodeValue> mktTaskNodeValues = queryNodeValues(mktTask.getId());
        // Node values are keyed by their nodeField, so handlers look up settings by field name,
        // not by process node.
        Map<String, MktTaskNodeValue> processNodeValueMap = Collections3.extractToMap(mktTaskNodeValues, "nodeField");
        context.setNodeValueMap(processNodeValueMap);

        // Node definitions are loaded per company. Their handleClass is used later as the Spring
        // bean name of the handler.
        List<MktTaskNode> taskNodeList = queryTaskNodes(mktTask.getCompanyId());
        context.setTaskNodes(taskNodeList);

        context.setTriggerType(triggerType);
        // The context holds a single timestamp taken here, so all nodes of one run share the same
        // trigger time.
        context.setTriggerTime(new Date());
        context.setTriggerContent(triggerContent);
        return context;
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public void executeMktTaskWithTxNew(MktTaskContext context) {
        TraceSession.begin();
        logger.info("开始执行营销任务，id={}，triggerType={}，triggerTime={}", context.getTask().getId(), context.getTriggerType(), context.getTriggerTime());
        List<MktTaskNode> taskNodes = context.getTaskNodes();
        // The id-keyed map lets each process node find its definition through nodeId.
        Map<Long, MktTaskNode> taskNodeMap = Collections3.extractToMap(taskNodes, "id");

        List<MktTaskProcessNode> processNodes = context.getProcessNodes();
        for (MktTaskProcessNode processNode : processNodes) {
            // Set before each handler runs so the handler sees which node it is executing. It is
            // cleared again before the end handler.
            context.setProcessNode(processNode);
            try {
                //查找该节点的处理器
                ProcessNodeHandler handler = getProcessNodeHandler(processNode.getNodeId(), taskNodeMap);
                //没有找到处理器，任务中断
                if (handler == null) {
                    // Thrown inside the try, so a node without a definition is handled like any
                    // other exception: the task is closed and the chain stops.
                    throw OdyExceptionFactory.businessException("050557");
                }
                boolean isExecuteSuccess = handler.execute(context);
                // A false result stops the remaining nodes without marking the context closed,
                // unlike an exception.
                if (!isExecuteSuccess) {
                    //false 则中断
                    logger.debug("营销任务节点执行中断，节点id={}," + processNode.getId());
                    break;
                }
            } catch (Exception e) {
                OdyExceptionFactory.log(e);
                logger.error("执行异常，processNodeId={}", processNode.getId(), e);
                // On any exception the context is marked closed with a message naming the failing
                // process node, for the end handler to see.
                context.setStatus(MktTaskContext.STATUS_CLOSED);
                context.setMessage("执行id=" + processNode.getId() + "异常：");
                //异常任务中断
                break;
            }
        }

        //处理结束的节点
        context.setProcessNode(null);
        // The end handler runs after every loop exit: normal completion, a false result or an
        // exception. It always gets a null process node.
        ProcessNodeHandler endHandler = (ProcessNodeHandler) SpringBeanHolder.findBean("endProcessNodeHandler");
        endHandler.execute(context);

        logger.info("执行营销任务结束，id={}，triggerType={}，triggerTime={}", context.getTask().getId(), context.getTriggerType(), context.getTriggerTime());
        TraceSession.remove();
    }

    private ProcessNodeHandler getProcessNodeHandler(Long nodeId, Map<Long, MktTaskNode> taskNodeMap) {
        MktTaskNode taskNode = taskNodeMap.get(nodeId);
        if (taskNode != null) {
            // Returns whatever bean is registered under handleClass. A nodeId without a definition
            // gives null, which the caller turns into a business exception.
            return (ProcessNodeHandler) SpringBeanHolder.findBean(taskNode.getHandleClass());
        }
        return null;
    }

    @Read
    private List<MktTask> queryEffectiveMktTasks() {
        List<MktTask> result;
        // A non-null cached list is returned as is, even when it is empty. Only a null result
        // falls through to the database.
        if ((result = MktTaskCache.queryAllEffectiveMktTask()) != null) {
            return result;
        }
        MktTaskInputDTO mktTaskDTO = new MktTaskInputDTO();
        mktTaskDTO.setStatus(MktTaskDict.TASK_STATUS_EFFECTIVE);
        mktTaskDTO.setCurrentPage(1);
        // Asks for page 1 with 100000 rows, which in one query returns the effective tasks of the
        // company in SystemContext, up to that count.
        mktTaskDTO.setItemsPerPage(100000);
        mktTaskDTO.setCompanyId(SystemContext.getCompanyId());
        List<MktTask> mktTaskList = mktTaskMapper.queryMktTaskByPage(mktTaskDTO);
        // The result is cached even when empty, so later triggers skip the query until the cache
        // is refreshed.
        MktTaskCache.putAllEffectiveMktTask(mktTaskList);
        return mktTaskList;
    }

    @Read
    private List<MktTaskProcessNode> queryProcessNodes(Long taskId) {
        List<MktTaskProcessNode> result;
        // Cached per task id. The company comes from SystemContext, which
        // processAllEffectiveMktTask sets before building the context.
        if ((result = MktTaskCache.getMktTaskProcessNodeList(taskId)) != null) {
            return result;
        }
        result = mktTaskProcessNodeMapper.queryTaskProcessNodeByTaskId(taskId, SystemContext.getCompanyId());
        MktTaskCache.putMktTaskProcessNodeList(taskId, result);
        return result;
    }

    @Read
    private List<MktTaskNodeValue> queryNodeValues(Long taskId) {
        List<MktTaskNodeValue> result;
        if ((result = MktTaskCache.getMktTaskNodeValueList(taskId)) != null) {
            return result;
        }
        // Reuses queryProcessNodes so the values come from the same cached node list. Values are
        // then fetched by the ids of that task's process nodes.
        List<MktTaskProcessNode> processNodeList = queryProcessNodes(taskId);
        List<Long> processNodeIds = Collections3.extractToList(processNodeList, "id");
        result = mktTaskNodeValueMapper.queryMktTaskNodeValueByProcessNodeId(processNodeIds, SystemContext.getCompanyId());
        MktTaskCache.putMktTaskNodeValueList(taskId, result);
        return result;
    }


    @Read
    private List<MktTaskNode> queryTaskNodes(Long companyId) {
        // A cache miss is null, and only then is the database hit and the result cached for the
        // company.
        List<MktTaskNode> taskNodes = MktTaskCache.getMktTaskNodeList(companyId);
        if (taskNodes == null) {
            taskNodes = mktTaskNodeMapper.queryMktTaskNode(companyId);
            MktTaskCache.putMktTaskNodeList(taskNodes, companyId);
        }
        return taskNodes;
    }


    @Override
    public void compensate() {
        Date triggerTime = new Date();
        // The window looks back from now, so a run at 10:30 only considers failure logs since
        // 10:00.
        Date timeBoundary = DateUtils.addMinutes(triggerTime, -COMPENSATE_WINDOW_MINUTES);
        //捞出最近有失败记录的批次号
        List<String> failureBatchNoList = mktTaskLogMapper.queryFailureBatchNo(timeBoundary, MAX_COMPENSATE_LOG_COUNT, FAILURE_STATUS_LIST, SystemContext.getCompanyId());
        // Returns when the list is null or empty.
        if (!Collections3.isNotEmpty(failureBatchNoList)) {
            return;
        }
        for (String failureBatchNo : failureBatchNoList) {
            try {
                //捞出出现失败错误的用户
                List<MktTaskLog> mktTaskLogList = mktTaskLogMapper.queryFailureLogByBatchNo(failureBatchNo, timeBoundary, MAX_COMPENSATE_LOG_COUNT, FAILURE_STATUS_LIST, SystemContext.getCompanyId());
                if (Collections3.isNotEmpty(mktTaskLogList)) {
                    //封装上下文
                    MktTaskContext context = buildCompensateContext(mktTaskLogList, failureBatchNo, triggerTime);
                    //重新执行，补偿
                    ((MktTaskProcessController) SpringBeanHolder.findBean("mktTaskProcessController")).executeMktTaskWithTxNew(context);
                }
            } catch (Exception e) {
                OdyExceptionFactory.log(e);
                logger.error("执行营销活动补偿异常，failureBatchNo={}", failureBatchNo, e);
            }
        }
    }


    /**
     * 构建补偿上下文
     */
    private MktTaskContext buildCompensateContext(List<MktTaskLog> mktTaskLogList, String failureBatchNo, Date triggerTime) {
        MktTaskContext context = new MktTaskContext();
        //批次号
        context.setCurrentNodeBatchNo(failureBatchNo);
        //补偿模式
        context.setTriggerType(MktTaskDict.TRIGGER_TYPE_COMPENSATE);
        //触发时间
        context.setTriggerTime(triggerTime);

        // Takes the company and process node from the first log. The caller only passes a
        // non-empty list, and the rest of the batch is taken to share them.
        Long companyId = mktTaskLogList.get(0).getCompanyId();
        context.setCompanyId(companyId);

        //设置节点，直接设置单个processNode
        Long processNodeId = mktTaskLogList.get(0).getRefId();
        MktTaskProcessNode processNode = (MktTaskProcessNode) mktTaskProcessNodeMapper.selectByPrimaryKey(processNodeId);
        context.setProcessNodes(Lists.newArrayList(processNode));

        //营销任务
        MktTask mktTask = (MktTask) mktTaskMapper.selectByPrimaryKey(processNode.getTaskId());
        context.setTask(mktTask);

        //节点设置
        List<MktTaskNodeValue> mktTaskNodeValues = queryNodeValues(processNode.getTaskId());
        Map<String, MktTaskNodeValue> processNodeValueMap = Collections3.extractToMap(mktTaskNodeValues, "nodeField");
        context.setNodeValueMap(processNodeValueMap);
        //任务节点
        List<MktTaskNode> taskNodeList = queryTaskNodes(companyId);
        context.setTaskNodes(taskNodeList);
        //需补偿的用户
        List<Long> userIdList = Collections3.extractToList(mktTaskLogList, "userId");
        context.setUserIds(userIdList);
        return context;
    }
}
