/*
 * Log bookkeeping shared by process-node handlers. `batchInsertProcessNodeLog` writes one waiting
 * process-node log per user in the context, tagged with a batch number. The two update methods
 * later set a status on given users, passing their ids together with the batch number to the
 * mapper. Callers therefore insert under a batch number before updating with that same number.
 */
package com.calvatro.back.mkt.task.business.manage.handler;

import com.google.common.collect.Lists;
import com.calvatro.architecture.trace.session.TraceSession;
import com.calvatro.back.mkt.task.model.ProcessNodeContext;
import com.calvatro.basics.dao.task.MktTaskLogMapper;
import com.calvatro.basics.mkt.task.model.dict.MktTaskDict;
import com.calvatro.basics.mkt.task.model.po.MktTaskLog;
import com.calvatro.basics.utils.Collections3;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("handlerHelper")
public class HandlerHelper {

	/**
	 * Chunk size for log inserts here and for the handlers' per-user loops.
	 */
	public static final int EXECUTE_BATCH_NUM = 100;
	
	@Resource(name="mktTaskLogMapper")
	private MktTaskLogMapper mktTaskLogMapper;
	
	public void batchInsertProcessNodeLog(ProcessNodeContext context, String batchNo) {
		List<MktTaskLog> mktTaskLogList = Lists.newArrayList();
		for (int i = 0; i < context.getUserIdList().size(); i++) {
			Long userId = context.getUserIdList().get(i);
			MktTaskLog mktTaskLog = new MktTaskLog();
			mktTaskLog.setType(MktTaskDict.LOG_TYPE_PROCESS_NODE);
			mktTaskLog.setRefId(context.getProcessNode().getId());
			mktTaskLog.setTriggerType(context.getTriggerType());
			mktTaskLog.setTriggerTime(context.getTriggerTime());
			mktTaskLog.setTriggerKey(context.getTriggerKey());
			mktTaskLog.setUserId(userId);
			mktTaskLog.setStatus(MktTaskDict.LOG_STATUS_WAITING);
			mktTaskLog.setRetryTimes(0);
			mktTaskLog.setBatchNo(batchNo);
			// At insert time the message field records the current trace ticket.
			mktTaskLog.setMessage(TraceSession.getTraceTicket());
			mktTaskLogList.add(mktTaskLog);
			// Writes every 100 rows and once more at the final user, so 230 users give inserts of
			// 100, 100 and 30. An empty user list writes nothing.
			if (mktTaskLogList.size() >= HandlerHelper.EXECUTE_BATCH_NUM || i == context.getUserIdList().size() - 1) {
				mktTaskLogMapper.batchInsert(mktTaskLogList);
				mktTaskLogList = Lists.newArrayList();
			}
		}
	}
	
	public void updateSuccessLogStatus(List<Long> userIdList, String batchNo) {
		// An empty list skips the mapper call entirely.
		if (Collections3.isNotEmpty(userIdList)) {
			MktTaskLog updateRecord = new MktTaskLog();
			updateRecord.setStatus(MktTaskDict.LOG_STATUS_SUCCESS);
			mktTaskLogMapper.updateStatus(updateRecord, userIdList, batchNo);
		}
	}
	
	public void updateFailLogStatus(List<Long> userIdList, String message, String batchNo) {
		if (Collections3.isNotEmpty(userIdList)) {
			MktTaskLog updateRecord = new MktTaskLog();
			updateRecord.setStatus(MktTaskDict.LOG_STATUS_FAILURE);
			updateRecord.setErrorCode("EXECUTE_FAILURE");
			// The stored message is the caller's text, a pipe, then the trace ticket, e.g.
			// "text|ticket".
			updateRecord.setMessage(message + "|" + TraceSession.getTraceTicket());
			mktTaskLogMapper.updateStatus(updateRecord, userIdList, batchNo);
		}
	}
}
