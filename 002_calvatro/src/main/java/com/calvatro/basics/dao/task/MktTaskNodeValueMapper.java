/*
 * Reads and deletes task node values within a company, keyed by process node ids or by value ids.
 */
package com.calvatro.basics.dao.task;

import com.calvatro.basics.dao.BaseExample;
import com.calvatro.basics.dao.ExampleMapper;
import com.calvatro.basics.mkt.task.model.po.MktTaskNodeValue;
import java.util.List;
import org.apache.ibatis.annotations.Param;

/**
 * Table mkt_task_node_value; custom SQL in mapper/mkt/MktTaskNodeValueMapper.xml.
 */
public interface MktTaskNodeValueMapper extends ExampleMapper<MktTaskNodeValue, BaseExample<?>> {
    List<MktTaskNodeValue> queryMktTaskNodeValueByProcessNodeId(@Param("processNodeIds") List<Long> processNodeIds, @Param("companyId") Long companyId);

    /**
     * Returns the deleted row count. 0 means no value matched that process node and company.
     */
    int deleteTaskNodeValueByProcessNodeId(@Param("processNodeId") Long processNodeId, @Param("companyId") Long companyId);

    /**
     * Returns the same row count, for an explicit id list that the SQL reaches as ids.
     */
    int deleteByNodeValueIds(@Param("ids") List<Long> ids, @Param("companyId") Long companyId);
}
