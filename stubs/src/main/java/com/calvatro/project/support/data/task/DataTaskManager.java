// Stand-in for the platform's data task manager (com.calvatro.project.support.data.task.DataTaskManager): creates,
// updates and finds import/export task records through the task reader and writer.
package com.calvatro.project.support.data.task;

import java.util.List;

public class DataTaskManager {

    private final IDataTaskRead read;
    private final IDataTaskWrite write;

    /** The config manager is accepted for the platform's signature; nothing here needs it. */
    public DataTaskManager(IDataTaskRead read, IDataTaskWrite write, Object configManager) {
        this.read = read;
        this.write = write;
    }

    public DataTask addTask(DataTask task) {
        write.saveTask(task);
        return task;
    }

    public void updateTask(DataTask task) {
        write.saveTask(task);
    }

    public DataTask getTask(Long id) {
        return read.getTask(id);
    }

    public List<DataTask> listTasks(Long companyId, String taskType, String dataType, int limit) {
        return read.listTasks(companyId, taskType, dataType, limit);
    }
}
