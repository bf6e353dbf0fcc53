package com.calvatro.basics.dao.task;

import com.calvatro.basics.dao.BaseExample;
import com.calvatro.basics.dao.ExampleMapper;
import com.calvatro.basics.mkt.task.model.po.MktTaskProcessNode;
import java.util.List;
import org.apache.ibatis.annotations.Param;

/**
 * Table mkt_task_process_node; custom SQL in mapper/mkt/MktTaskProcessNodeMapper.xml.
 */
public interface MktTaskProcessNodeMapper extends ExampleMapper<MktTaskProcessNode, BaseExample<?>> {
    /**
     * Every row read here is limited to one task and one company.
     */
    List<MktTaskProcessNode> queryTaskProcessNodeByTaskId(@Param("taskId") Long taskId, @Param("companyId") Long companyId);

    /** Adds times to the handle count of these process nodes. */
    int addHandleTimes(@Param("ids") List<Long> ids, @Param("times") int times);
}
