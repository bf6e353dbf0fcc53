/*
 * Final node of a task run. Under compensation it only marks the current batch's log rows failed
 * when the run raised an exception. Otherwise it decides whether the task has reached its end, and
 * if so switches the task from effective to ineffective and clears the effective-task cache. It
 * then adds the run to the process nodes' handle counts for successful timed runs and writes one
 * task-level log row.
 */
package com.calvatro.back.mkt.task.business.manage.handler;

import com.calvatro.architecture.trace.session.TraceSession;
import com.calvatro.back.mkt.cache.MktTaskCache;
import com.calvatro.back.mkt.task.business.manage.ProcessNodeHandler;
import com.calvatro.back.mkt.task.business.manage.common.MktTaskUtils;
import com.calvatro.back.mkt.task.model.ProcessNodeContext;
import com.calvatro.basics.dao.task.MktTaskLogMapper;
import com.calvatro.basics.dao.task.MktTaskMapper;
import com.calvatro.basics.dao.task.MktTaskProcessNodeMapper;
import com.calvatro.basics.mkt.task.model.dict.MktTaskDict;
import com.calvatro.basics.mkt.task.model.po.MktTask;
import com.calvatro.basics.mkt.task.model.po.MktTaskLog;
import com.calvatro.basics.mkt.task.model.po.MktTaskProcessNode;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.common.utils.date.DateUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("endProcessNodeHandler")
public class EndProcessNodeHandler implements ProcessNodeHandler {

    private static Logger logger = LoggerFactory.getLogger(EndProcessNodeHandler.class);
    @Resource(name = "mktTaskMapper")
    private MktTaskMapper mktTaskMapper;
    @Resource(name = "mktTaskProcessNodeMapper")
    private MktTaskProcessNodeMapper mktTaskProcessNodeMapper;
    @Resource(name = "mktTaskLogMapper")
    private MktTaskLogMapper mktTaskLogMapper;
    @Resource(name = "handlerHelper")
    private HandlerHelper handlerHelper;

    @Override
    public boolean execute(ProcessNodeContext context) {
        // 补偿
        if (MktTaskDict.TRIGGER_TYPE_COMPENSATE.equals(context.getTriggerType())) {
            if (ProcessNodeContext.STATUS_EXECUTE_EXCEPTION.equals(context.getStatus())) {
                handlerHelper.updateFailLogStatus(context.getUserIdList(), context.getMessage(), context.getCurrentNodeBatchNo());
            }

            return true;
        }
        // Evaluated before handle times are incremented below, which is why isTaskEnd adds one for
        // the current successful run itself.
        boolean isTaskEnd = isTaskEnd(context);
        if (isTaskEnd) {
            MktTask task = new MktTask();
            task.setId(context.getMktTask().getId());
            task.setStatus(MktTaskDict.TASK_STATUS_INEFFECTIVE);
            // The current effective status is passed alongside the new ineffective one.
            mktTaskMapper.updateMktTaskStatus(task, MktTaskDict.TASK_STATUS_EFFECTIVE);
            // 删除有效任务缓存
            MktTaskCache.removeAllEffectiveMktTask();
        }

        // 不是补偿任务时才需要更新
        if (ProcessNodeContext.STATUS_EXECUTE_SUCCESS.equals(context.getStatus()) && MktTaskDict.TRIGGER_TYPE_TIMING.equals(context.getTriggerType())) {
            // 获取流程节点id
            List<Long> processNodeIdList = Collections3.extractToList(context.getProcessNodeList(), "id");
            // Every process node of the task gets this run's user count added.
            mktTaskProcessNodeMapper.addHandleTimes(processNodeIdList, context.getUserIdList().size());
        }

        // 不是补偿任务时才需要记录日志 , 成功或失败的日志在各个handler中记录
        if (ProcessNodeContext.STATUS_EXECUTE_SUCCESS.equals(context.getStatus())
                || ProcessNodeContext.STATUS_NO_EFFECTIVE_USER.equals(context.getStatus())
                || ProcessNodeContext.STATUS_EXECUTE_EXCEPTION.equals(context.getStatus()) || isTaskEnd) {
            // 记录日志
            MktTaskLog mktTaskLog = new MktTaskLog();
            // Only an execution exception is logged as failure; no-effective-user runs and task
            // end count as success.
            if (ProcessNodeContext.STATUS_EXECUTE_EXCEPTION.equals(context.getStatus())) {
                mktTaskLog.setStatus(MktTaskDict.LOG_STATUS_FAILURE);
            } else {
                mktTaskLog.setStatus(MktTaskDict.LOG_STATUS_SUCCESS);
            }
            // The trace ticket is appended after a "|" so the log row can be matched to the traced
            // request.
            mktTaskLog.setMessage(context.getMessage() + "|" + TraceSession.getTraceTicket());
            mktTaskLog.setType(MktTaskDict.LOG_TYPE_TASK);
            mktTaskLog.setRefId(context.getMktTask().getId());
            mktTaskLog.setTriggerType(context.getTriggerType());
            mktTaskLog.setTriggerTime(context.getTriggerTime());
            mktTaskLog.setTriggerKey(context.getTriggerKey());
            mktTaskLog.setRetryTimes(0);
            mktTaskLog.setBatchNo("");
            mktTaskLog.setErrorCode(context.getErrorCode());
            mktTaskLogMapper.insert(mktTaskLog);
        }
        // Always true; this node's outcome never stops the run.
        return true;
    }

    /**
     * A task with a node-time node, or any trigger other than timing, never ends here. For timely
     * or one-time tasks only a successful run ends it. Cycle tasks end by count or date and never
     * when they have no end time; an unrecognised time type or cycle end type counts as ended.
     */
    private boolean isTaskEnd(ProcessNodeContext context) {
        try {
            // 节点时间 结束 ,如果结束则不需要在判断任务结束
            MktTaskProcessNode nodeTimeProcessNode = MktTaskUtils.getProcessNodeByType(context.getProcessNodeList(), context.getMktTaskNodeList(), MktTaskDict.NODE_TYPE_NODE_TIME);
            if (nodeTimeProcessNode != null) {
                return false;
            }

            // 订单触发不需要判断任务结束
            if (!MktTaskDict.TRIGGER_TYPE_TIMING.equals(context.getTriggerType())) {
                return false;
            }
            // 定时时间 结束
            MktTaskProcessNode fixedTimeProcessNode = MktTaskUtils.getProcessNodeByType(context.getProcessNodeList(), context.getMktTaskNodeList(), MktTaskDict.NODE_TYPE_FIXED_TIME);
            Integer timeType = Integer.valueOf(context.getProcessNodeValue("timeType"));
            if (MktTaskDict.TIME_TYPE_TIMELY.equals(timeType) || MktTaskDict.TIME_TYPE_TIMED_ONE_TIME.equals(timeType)) { // 及时和定时执行一次
                if (MktTaskDict.TRIGGER_TYPE_TIMING.equals(context.getTriggerType()) && ProcessNodeContext.STATUS_EXECUTE_SUCCESS.equals(context.getStatus())) {
                    return true;
                }
                return false;
            } else if (MktTaskDict.TIME_TYPE_CYCLE.equals(timeType)) { // 周期
                Integer cycleEndType = Integer.valueOf(context.getProcessNodeValue("cycleEndType"));
                if (MktTaskDict.CYCLE_END_TYPE_NO_END_TIME.equals(cycleEndType)) { // 无结束时间
                    return false;
                } else if (MktTaskDict.CYCLE_END_TYPE_TIMES.equals(cycleEndType)) {   // 发送限制次数
                    // The stored count does not yet include this run, so a success adds one.
                    // Example: stored 2, success, cycleEndTimes 3 gives 3, not below 3, so the
                    // task ends; a failed run stays at 2 and continues.
                    Integer currHandleTimes = fixedTimeProcessNode.getHandleTimes();
                    if (currHandleTimes == null) {
                        currHandleTimes = 0;
                    }

                    if (ProcessNodeContext.STATUS_EXECUTE_SUCCESS.equals(context.getStatus())) {
                        currHandleTimes = currHandleTimes + 1;
                    }

                    Integer cycleEndTimes = Integer.valueOf(context.getProcessNodeValue("cycleEndTimes"));
                    if (currHandleTimes < cycleEndTimes) {
                        return false;
                    }
                    return true;
                } else if (MktTaskDict.CYCLE_END_TYPE_HAVE_END_TIME.equals(cycleEndType)) {
                    String cycleEndDateStr = context.getProcessNodeValue("cycleEndDate");
                    Date cycleEndDate = DateUtils.parseDate(cycleEndDateStr, "yyyy-MM-dd HH:mm:ss");
                    // Ends when the end date is at or before the trigger time.
                    if (!cycleEndDate.after(context.getTriggerTime())) {
                        return true;
                    }
                    return false;
                }

                return true;
            }
            return true;
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            logger.error("判断是否结束异常:", e);
            context.setMessage("判断是否结束异常");
            return true;
        }
    }
}
