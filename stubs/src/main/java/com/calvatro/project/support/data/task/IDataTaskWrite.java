// Stand-in for the platform's data task writer (com.calvatro.project.support.data.task.IDataTaskWrite).
package com.calvatro.project.support.data.task;

public interface IDataTaskWrite {

    /** Saves the task, giving it an id first when it has none. */
    void saveTask(DataTask task);
}
