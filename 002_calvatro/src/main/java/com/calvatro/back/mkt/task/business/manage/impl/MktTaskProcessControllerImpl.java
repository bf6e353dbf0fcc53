/*
 * Runs configured marketing tasks when a trigger event arrives, and later replays failed steps as
 * compensation. processAllEffectiveMktTask rejects pay-order triggers that already succeeded,
 * loads the effective tasks, builds one ProcessNodeContext per task and hands it to
 * executeMktTaskWithTxNew. executeMktTaskWithTxNew runs the task's process nodes in order, stops
 * at the first failure, then runs the end handler. compensate finds recent failed log batches and
 * sends each batch's single failed node, with its users, through the same executor. The
 * cache-backed loaders read SystemContext's company ID, so it must be set before they run.
 */
package com.calvatro.back.mkt.task.business.manage.impl;

import com.google.common.collect.Lists;
import com.calvatro.application.datasource.Read;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.architecture.trace.session.TraceSession;
import com.calvatro.back.mkt.cache.MktTaskCache;
import com.calvatro.back.mkt.factory.SpringBeanFactory;
import com.calvatro.back.mkt.task.business.manage.MktTaskProcessController;
import com.calvatro.back.mkt.task.business.manage.ProcessNodeHandler;
import com.calvatro.back.mkt.task.business.manage.common.MktTaskUtils;
import com.calvatro.back.mkt.task.model.ProcessNodeContext;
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

/**
 * The bean name given here is the one looked up at the two executeMktTaskWithTxNew call sites;
 * renaming it breaks those lookups.
 */
@Service("mktTaskProcessController")
public class MktTaskProcessControllerImpl implements MktTaskProcessController {
    private static Logger logger = LogUtils.getLogger(MktTaskProcessControllerImpl.class);

    /**
     * Retry ceiling passed to both failure-log queries in compensate, which is what limits how
     * often one batch is replayed.
     */
    public static final Integer COMPENSATE_MAX_RETRY_TIMES = 10;
    /**
     * Minutes subtracted from the current time to form the compensation window; a run at 10:30
     * uses a boundary of 10:00.
     */
    public static final Integer COMPENSATE_LATEST_TIME_INTERVAL = 30;
    /**
     * Only failure logs with one of these error codes are picked up for compensation.
     */
    public static final List<String> COMPENSATE_ERROR_CODE_LIST = Arrays.asList(
            "EXECUTE_FAILURE"
    );

    @Resource(name="mktTaskMapper")
    private MktTaskMapper mktTaskMapper;

    @Resource(name="mktTaskProcessNodeMapper")
    private MktTaskProcessNodeMapper mktTaskProcessNodeMapper;

    @Resource(name="mktTaskNodeValueMapper")
    private MktTaskNodeValueMapper mktTaskNodeValueMapper;

    @Resource(name="mktTaskNodeMapper")
    private MktTaskNodeMapper mktTaskNodeMapper;

    @Resource(name="mktTaskLogMapper")
    private MktTaskLogMapper mktTaskLogMapper;

    @Override
    public void processAllEffectiveMktTask(Integer triggerType, TriggerContent triggerContent) {
        // 1.验证触发器是否满足执行条件
        if (!checkTriggerKey(triggerType, triggerContent)) {
            return;
        }

        // 2.获取所有有效的营销任务
        List<MktTask> mktTaskList = queryAllEffectiveMktTaskByCache();
        // Because queryAllEffectiveMktTaskByCache treats only null as a miss, an empty cached list
        // also lands in the else branch.
        if (Collections3.isNotEmpty(mktTaskList)) {
            for (MktTask mktTask : mktTaskList) {
                // 支付订单赠送积分时，积分规则的公司ID必须和触发事件对应的公司ID相同
                if (MktTaskDict.TRIGGER_TYPE_PAY_ONLINE_ORDER.equals(triggerType)) {
                    // For pay-order triggers, a task whose company differs from the event's
                    // company is skipped.
                    if (!mktTask.getCompanyId().equals(triggerContent.getCompanyId())) {
                        logger.info("不符合送积分");
                        continue;
                    }
                }
                try {
                    // The company ID is set per task before preparation so handlers and cache
                    // loaders that read SystemContext see the task's company, not the caller's. It
                    // stays set after the loop ends.
                    SystemContext.setCompanyId(mktTask.getCompanyId());
                    // 3.准备ProcessNodeContext
                    ProcessNodeContext context = prepareProcessNodeContext(mktTask, triggerType, triggerContent);
                    // 4.使用新的事务执行
                    ((MktTaskProcessController) SpringBeanFactory.getBeanByName("mktTaskProcessController")).executeMktTaskWithTxNew(context);
                } catch (Exception e) {
                    // The exception is swallowed and logged so one failing task does not stop the
                    // remaining tasks.
                    OdyExceptionFactory.log(e);
                    logger.error("执行营销活动异常，id={}", mktTask.getId(), e);
                }
            }
        } else {
            logger.info("未查到有效营销任务");
        }
    }


    /**
     * 判断触发器对应的TRIGGER_KEY是否存在执行日志
     */
    private boolean checkTriggerKey(Integer triggerType, TriggerContent triggerContent) {
        // 验证支付事件订单是否参与过送积分任务
        if (MktTaskDict.TRIGGER_TYPE_PAY_ONLINE_ORDER.equals(triggerType)
                && triggerContent != null) {
            // The key combines user ID, order code and trigger type as strings, so the same order
            // for the same user always maps to the same key.
            String triggerKey = MktTaskUtils.getTriggerKey(triggerContent.getUserId() + "", triggerContent.getOrderCode(), triggerType + "");
            MktTaskLog mktTaskLog = mktTaskLogMapper.queryLastSuccessByRefId(MktTaskDict.LOG_TYPE_TASK, null, MktTaskDict.TRIGGER_TYPE_PAY_ONLINE_ORDER, triggerKey);
            // A successful log with a trigger time means this order was already handled, so false
            // skips every task for this event.
            if (mktTaskLog != null && mktTaskLog.getTriggerTime() != null) {
                return false;
            }
        }
        // Other trigger types, and a null trigger content, always pass this check.
        return true;
    }

    /**
     * 准备处理营销活动列表的ProcessNodeContext
     */
    private ProcessNodeContext prepareProcessNodeContext(MktTask mktTask, Integer triggerType, TriggerContent triggerContent) {
        ProcessNodeContext context = new ProcessNodeContext();
        context.setCompanyId(mktTask.getCompanyId());
        context.setMktTask(mktTask);
        // 查询营销任务节点配置列表
        List<MktTaskProcessNode> taskProcessNodes = getMktTaskProcessNodeListByCache(mktTask.getId());
        // Reordered through MktTaskUtils.getOrderByProcessNodeId; executeMktTaskWithTxNew runs the
        // nodes in exactly the order of this list.
        taskProcessNodes = MktTaskUtils.getOrderByProcessNodeId(taskProcessNodes);
        context.setProcessNodeList(taskProcessNodes);
        // 查询营销任务节点字段值列表
        List<MktTaskNodeValue> mktTaskNodeValues = getMktTaskNodeValueListByCache(mktTask.getId());
        // Node values are keyed by their nodeField, which is how handlers look up their configured
        // fields in the context.
        Map<String, MktTaskNodeValue> processNodeValueMap = Collections3.extractToMap(mktTaskNodeValues, "nodeField");
        context.setProcessNodeValueMap(processNodeValueMap);
        // 查询所有mktTask节点列表
        List<MktTaskNode> taskNodeList = getMktTaskNodeListByCache(mktTask.getCompanyId());
        context.setMktTaskNodeList(taskNodeList);

        context.setTriggerType(triggerType);
        // The trigger time is the moment this context is built, not the time of the event.
        context.setTriggerTime(new Date());
        context.setTriggerContent(triggerContent);
        return context;
    }


    /**
     * 使用新的事务执行
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    @Override
    public void executeMktTaskWithTxNew(ProcessNodeContext context) {
        // Paired with TraceSession.remove at the end of this method, after the end handler has
        // run.
        TraceSession.begin();

        logger.info("开始执行营销任务，id={}，triggerType={}，triggerTime={}", context.getMktTask().getId(), context.getTriggerType(), context.getTriggerTime());

        List<MktTaskNode> taskNodes = context.getMktTaskNodeList();
        // Indexes the company's node definitions by ID so each process node's handler can be found
        // by its nodeId.
        Map<Long, MktTaskNode> taskNodeMap = Collections3.extractToMap(taskNodes, "id");

        for (MktTaskProcessNode processNode : context.getProcessNodeList()) {
            // The current process node is placed on the shared context so the handler knows which
            // configured step it is running.
            context.setProcessNode(processNode);
            try {
                // 获取mktTaskProcessNode的nodeId对应的handleClass的Bean
                ProcessNodeHandler handler = getProcessNodeHandler(processNode.getNodeId(), taskNodeMap);
                // A nodeId with no definition yields no handler; the thrown business exception is
                // caught below and recorded as an execution exception.
                if (handler == null) {
                    throw OdyExceptionFactory.businessException("050557");
                }
                boolean isExecuteSuccess = handler.execute(context);
                // 如果执行失败，中止下个节点的执行
                if (!isExecuteSuccess) {
                    // A false return is an ordinary stop, so status and message are left as the
                    // handler set them.
                    logger.debug("营销任务节点执行中断，节点id={}," + processNode.getId());
                    break;
                }
            } catch (Exception e) {
                OdyExceptionFactory.log(e);
                logger.error("执行异常，processNodeId={}", processNode.getId(), e);
                // Status and message are recorded on the context so the end handler can see that
                // this run ended in an exception.
                context.setStatus(ProcessNodeContext.STATUS_EXECUTE_EXCEPTION);
                context.setMessage("执行id=" + processNode.getId() + "异常：");
                // 当前节点执行失败，中止下个节点的执行
                break;
            }
        }

        // 执行结束节点
        context.setProcessNode(null);
        // Runs after a full pass, a false return, or a caught exception alike, so every run gets
        // the same closing handling.
        ProcessNodeHandler handler = (ProcessNodeHandler) SpringBeanFactory.getBeanByName("endProcessNodeHandler");
        handler.execute(context);

        logger.info("执行营销任务结束，id={}，triggerType={}，triggerTime={}", context.getMktTask().getId(), context.getTriggerType(), context.getTriggerTime());

        TraceSession.remove();
    }




    private ProcessNodeHandler getProcessNodeHandler(Long nodeId, Map<Long, MktTaskNode> taskNodeMap) {
        MktTaskNode taskNode = taskNodeMap.get(nodeId);
        if (taskNode != null) {
            // handleClass holds a Spring bean name, which is passed straight to the bean lookup.
            return (ProcessNodeHandler) SpringBeanFactory.getBeanByName(taskNode.getHandleClass());
        }
        return null;
    }

    /**
     * 查询有效的营销任务，优先通过缓存查询，没有缓存的时候，从数据库中查询并缓存一份
     */
    @Read
    private List<MktTask> queryAllEffectiveMktTaskByCache() {
        // Only null counts as a cache miss; a cached empty list is returned as is.
        List<MktTask> result = MktTaskCache.queryAllEffectiveMktTask();
        if (result != null) {
            return result;
        }

        MktTaskInputDTO mktTaskDTO = new MktTaskInputDTO();
        mktTaskDTO.setStatus(MktTaskDict.TASK_STATUS_EFFECTIVE);
        mktTaskDTO.setCurrentPage(1);
        // A page size of 100000 on page 1 fetches all effective tasks in one query.
        mktTaskDTO.setItemsPerPage(100000);
        // Filters by the company in SystemContext at call time, which in
        // processAllEffectiveMktTask is still the caller's, since the per-task company is set
        // later inside the loop.
        mktTaskDTO.setCompanyId(SystemContext.getCompanyId());
        List<MktTask> mktTaskList = mktTaskMapper.queryMktTaskByPage(mktTaskDTO);

        // 缓存一份
        MktTaskCache.putAllEffectiveMktTask(mktTaskList);

        return mktTaskList;
    }

    /**
     * 查询营销任务的营销节点列表，优先通过缓存查询，没有缓存的时候，从数据库中查询并缓存之
     */
    @Read
    private List<MktTaskProcessNode> getMktTaskProcessNodeListByCache(Long taskId) {
        List<MktTaskProcessNode> result = MktTaskCache.getMktTaskProcessNodeList(taskId);
        if (result != null) {
            return result;
        }

        // On a miss the database result is cached even if it is empty, so later calls skip the
        // query.
        result = mktTaskProcessNodeMapper.queryTaskProcessNodeByTaskId(taskId, SystemContext.getCompanyId());

        // 缓存一份
        MktTaskCache.putMktTaskProcessNodeList(taskId, result);

        return result;
    }

    /**
     * 查询「营销任务节点字段值」列表，优先通过缓存查询，没有缓存的时候，从数据库中查询并缓存之
     */
    @Read
    private List<MktTaskNodeValue> getMktTaskNodeValueListByCache(Long taskId) {
        List<MktTaskNodeValue> result = MktTaskCache.getMktTaskNodeValueList(taskId);
        if (result != null) {
            return result;
        }

        // The values are found through the task's process node IDs, so this may itself load and
        // cache the process node list.
        List<MktTaskProcessNode> processNodeList = getMktTaskProcessNodeListByCache(taskId);
        List<Long> processNodeIds = Collections3.extractToList(processNodeList, "id");
        // 查询营销任务节点字段值列表
        result = mktTaskNodeValueMapper.queryMktTaskNodeValueByProcessNodeId(processNodeIds, SystemContext.getCompanyId());

        // 缓存一份
        MktTaskCache.putMktTaskNodeValueList(taskId, result);

        return result;
    }


    /**
     * 查询营销任务节点列表，优先通过缓存查询，没有缓存的时候，从数据库中查询并缓存之
     */
    @Read
    private List<MktTaskNode> getMktTaskNodeListByCache(Long companyId) {
        List<MktTaskNode> taskNodes = MktTaskCache.getMktTaskNodeList(companyId);
        // Same miss rule as the other loaders: only null triggers the database query.
        if (taskNodes == null) {
            // 查询所有mktTask节点列表
            taskNodes = mktTaskNodeMapper.queryMktTaskNode(companyId);
            // 缓存一份
            MktTaskCache.putMktTaskNodeList(taskNodes, companyId);
        }
        return taskNodes;
    }



    /**
     * 执行营销活动的补偿任务
     */
    @Override
    public void compensate() {
        // One trigger time is shared by every batch replayed in this run, and the window boundary
        // is computed from it.
        Date triggerTime = new Date();
        // 时间边界：当前时间往前推指定分钟数
        Date timeBoundary = DateUtils.addMinutes(triggerTime, -COMPENSATE_LATEST_TIME_INTERVAL);

        // 查询失败执行日志批次号列表
        List<String> failureBatchNoList = mktTaskLogMapper.queryFailureBatchNo(timeBoundary, COMPENSATE_MAX_RETRY_TIMES, COMPENSATE_ERROR_CODE_LIST, SystemContext.getCompanyId());
        if (Collections3.isNotEmpty(failureBatchNoList)) {
            for (String failureBatchNo : failureBatchNoList) {
                try {
                    // 查询失败执行日志对应的用户列表
                    List<MktTaskLog> mktTaskLogList = mktTaskLogMapper.queryFailureLogByBatchNo(failureBatchNo, timeBoundary, COMPENSATE_MAX_RETRY_TIMES, COMPENSATE_ERROR_CODE_LIST, SystemContext.getCompanyId());
                    // A batch whose rows no longer match is skipped without building a context.
                    if (Collections3.isNotEmpty(mktTaskLogList)) {
                        // 准备ProcessNodeContext
                        ProcessNodeContext context = prepareCompensateProcessNodeContext(mktTaskLogList, failureBatchNo, triggerTime);
                        // 执行该营销任务
                        ((MktTaskProcessController) SpringBeanFactory.getBeanByName("mktTaskProcessController")).executeMktTaskWithTxNew(context);
                    }
                } catch (Exception e) {
                    // Logged and swallowed so the remaining batches are still attempted.
                    OdyExceptionFactory.log(e);
                    logger.error("执行营销活动补偿异常，failureBatchNo={}", failureBatchNo, e);
                }
            }
        }
    }


    /**
     * 准备执行营销活动的补偿任务的ProcessNodeContext
     */
    private ProcessNodeContext prepareCompensateProcessNodeContext(List<MktTaskLog> mktTaskLogList, String batchNo, Date triggerTime) {
        ProcessNodeContext context = new ProcessNodeContext();
        // 设置补偿任务的批次号
        context.setCurrentNodeBatchNo(batchNo);
        context.setTriggerType(MktTaskDict.TRIGGER_TYPE_COMPENSATE);
        context.setTriggerTime(triggerTime);

        // 设置公司ID
        Long companyId = mktTaskLogList.get(0).getCompanyId();
        context.setCompanyId(companyId);

        // 查询ProcessNode
        Long processNodeId = mktTaskLogList.get(0).getRefId();
        MktTaskProcessNode processNode = mktTaskProcessNodeMapper.selectByPrimaryKey(processNodeId);
        // 补偿任务只设置该TaskProcessNode，不设置其它TaskProcessNode
        context.setProcessNodeList(Lists.newArrayList(processNode));
        // 查询营销任务
        MktTask mktTask = mktTaskMapper.selectByPrimaryKey(processNode.getTaskId());
        context.setMktTask(mktTask);

        // 设置ProcessNode的nodeValue
        List<MktTaskNodeValue> mktTaskNodeValues = getMktTaskNodeValueListByCache(processNode.getTaskId());
        Map<String, MktTaskNodeValue> processNodeValueMap = Collections3.extractToMap(mktTaskNodeValues, "nodeField");
        context.setProcessNodeValueMap(processNodeValueMap);
        // 查询所有mktTask节点列表
        List<MktTaskNode> taskNodeList = getMktTaskNodeListByCache(companyId);
        context.setMktTaskNodeList(taskNodeList);

        // 设置userIdList
        List<Long> userIdList = Collections3.extractToList(mktTaskLogList, "userId");
        context.setUserIdList(userIdList);
        return context;
    }


}
