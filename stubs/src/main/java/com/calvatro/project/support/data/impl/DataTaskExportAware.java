// Stand-in for the platform's task-recording export hook (com.calvatro.project.support.data.impl
// .DataTaskExportAware): an export is recorded as a DataTask (running, then done with the file's URL and row count,
// or failed with the reason) through the DataTaskManager.
package com.calvatro.project.support.data.impl;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.project.support.data.expt.ExportContext;
import com.calvatro.project.support.data.expt.IAsyncDataExportAware;
import com.calvatro.project.support.data.task.DataTask;
import com.calvatro.project.support.data.task.DataTaskManager;

public class DataTaskExportAware implements IAsyncDataExportAware {

    private final DataTaskManager dataTaskManager;

    public DataTaskExportAware(DataTaskManager dataTaskManager) {
        this.dataTaskManager = dataTaskManager;
    }

    @Override
    public void beforeExport(ExportContext ctx) {
        DataTask task = new DataTask();
        task.setTaskType(DataTask.TYPE_EXPORT);
        task.setDataType(ctx.getExportType());
        task.setFileName(ctx.getDataExportParam().getFileName());
        task.setStatus(DataTask.STATUS_RUNNING);
        task.setCompanyId(SystemContext.getCompanyId());
        task.setCreateUserid(SystemContext.getUserId());
        task.setCreateUsername(SystemContext.getUserName());
        dataTaskManager.addTask(task);
        ctx.put("task", task);
    }

    @Override
    public void afterExport(ExportContext ctx, String fileUrl, int total) {
        DataTask task = (DataTask) ctx.get("task");
        task.setFileUrl(fileUrl);
        task.setTotalCount(total);
        task.setStatus(DataTask.STATUS_DONE);
        dataTaskManager.updateTask(task);
    }

    @Override
    public void onExportError(ExportContext ctx, Throwable error) {
        DataTask task = (DataTask) ctx.get("task");
        task.setStatus(DataTask.STATUS_FAILED);
        task.setMessage(String.valueOf(error.getMessage()));
        dataTaskManager.updateTask(task);
    }
}
