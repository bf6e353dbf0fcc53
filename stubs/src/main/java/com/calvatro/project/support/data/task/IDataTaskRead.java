// Stand-in for the platform's data task reader (com.calvatro.project.support.data.task.IDataTaskRead).
package com.calvatro.project.support.data.task;

import java.util.List;

public interface IDataTaskRead {

    DataTask getTask(Long id);

    /** The newest tasks first, filtered by the arguments that are not null. */
    List<DataTask> listTasks(Long companyId, String taskType, String dataType, int limit);
}
