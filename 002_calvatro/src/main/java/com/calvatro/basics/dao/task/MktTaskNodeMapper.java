/*
 * Reads the task nodes of a company on top of the generic ExampleMapper methods.
 */
package com.calvatro.basics.dao.task;

import com.calvatro.basics.dao.BaseExample;
import com.calvatro.basics.dao.ExampleMapper;
import com.calvatro.basics.mkt.task.model.po.MktTaskNode;
import java.util.List;
import org.apache.ibatis.annotations.Param;

/**
 * Table mkt_task_node; custom SQL in mapper/mkt/MktTaskNodeMapper.xml.
 */
public interface MktTaskNodeMapper extends ExampleMapper<MktTaskNode, BaseExample<?>> {
    /**
     * The result list is empty, not null, when the company has no nodes.
     */
    List<MktTaskNode> queryMktTaskNode(@Param("companyId") Long companyId);
}
