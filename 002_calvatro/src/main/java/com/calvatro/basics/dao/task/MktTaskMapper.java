package com.calvatro.basics.dao.task;

import com.calvatro.basics.dao.BaseExample;
import com.calvatro.basics.dao.ExampleMapper;
import com.calvatro.basics.mkt.task.model.dto.MktTaskInputDTO;
import com.calvatro.basics.mkt.task.model.po.MktTask;
import java.util.List;
import org.apache.ibatis.annotations.Param;

/**
 * Table mkt_task; custom SQL in mapper/mkt/MktTaskMapper.xml.
 */
public interface MktTaskMapper extends ExampleMapper<MktTask, BaseExample<?>> {
    /**
     * Pair with pageCount, passing the same input, to get a page and its total.
     */
    List<MktTask> queryMktTaskByPage(MktTaskInputDTO input);

    /**
     * Counts the rows for the same input as queryMktTaskByPage. The result is a boxed Integer, so
     * callers unbox it.
     */
    Integer pageCount(MktTaskInputDTO input);

    /** Writes the task's new status where its status is still oldStatus. */
    int updateMktTaskStatus(@Param("task") MktTask task, @Param("oldStatus") Integer oldStatus);
}
