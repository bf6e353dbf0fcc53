package com.calvatro.basics.dao.task;

import com.calvatro.basics.dao.BaseExample;
import com.calvatro.basics.dao.ExampleMapper;
import com.calvatro.basics.mkt.task.model.po.MktTaskLog;
import java.util.Date;
import java.util.List;
import org.apache.ibatis.annotations.Param;

/**
 * Table mkt_task_log; custom SQL in mapper/mkt/MktTaskLogMapper.xml.
 */
public interface MktTaskLogMapper extends ExampleMapper<MktTaskLog, BaseExample<?>> {
    /** The latest successful log of the type with this ref id (when given) and trigger. */
    MktTaskLog queryLastSuccessByRefId(@Param("type") Integer type, @Param("refId") Long refId, @Param("triggerType") Integer triggerType, @Param("triggerKey") String triggerKey);

    /** Sets status, error code and message of the logs of these users in the batch. */
    int updateStatus(@Param("record") MktTaskLog record, @Param("userIds") List<Long> userIds, @Param("batchNo") String batchNo);

    /** Batch numbers with failed logs since the boundary that may still be retried. */
    List<String> queryFailureBatchNo(@Param("timeBoundary") Date timeBoundary, @Param("maxRetryTimes") Integer maxRetryTimes, @Param("errorCodes") List<String> errorCodes, @Param("companyId") Long companyId);

    List<MktTaskLog> queryFailureLogByBatchNo(@Param("batchNo") String batchNo, @Param("timeBoundary") Date timeBoundary, @Param("maxRetryTimes") Integer maxRetryTimes, @Param("errorCodes") List<String> errorCodes, @Param("companyId") Long companyId);
}
