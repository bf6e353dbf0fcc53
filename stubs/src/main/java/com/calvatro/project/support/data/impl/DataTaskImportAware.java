// Stand-in for the platform's task-recording import hook (com.calvatro.project.support.data.impl
// .DataTaskImportAware): an import is recorded as the DataTask createTask makes (running; the uploaded file kept
// in the data storage), then done with its row and failure counts - failed rows also written to an error sheet -
// or failed with the reason, through the DataTaskManager.
package com.calvatro.project.support.data.impl;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.project.support.data.IDataStorage;
import com.calvatro.project.support.data.impt.DataImportHelper;
import com.calvatro.project.support.data.impt.IAsyncDataImportAware;
import com.calvatro.project.support.data.impt.ImportContext;
import com.calvatro.project.support.data.model.DataImportParam;
import com.calvatro.project.support.data.model.ExcelMsg;
import com.calvatro.project.support.data.task.DataTask;
import com.calvatro.project.support.data.task.DataTaskManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;

public class DataTaskImportAware<E> implements IAsyncDataImportAware<E> {

    private final DataTaskManager dataTaskManager;
    private IDataStorage dataStorage;

    public DataTaskImportAware(DataTaskManager dataTaskManager) {
        this.dataTaskManager = dataTaskManager;
    }

    public void setDataStorage(IDataStorage dataStorage) {
        this.dataStorage = dataStorage;
    }

    /** The record of a new import; subclasses fill in more. */
    protected DataTask createTask(ImportContext ctx) {
        return new DataTask();
    }

    @Override
    public void beforeImport(ImportContext ctx) {
        DataImportParam param = ctx.getDataImportParam();
        DataTask task = createTask(ctx);
        task.setTaskType(DataTask.TYPE_IMPORT);
        task.setDataType(ctx.getImportType());
        task.setFileName(param.getFileName());
        task.setStatus(DataTask.STATUS_RUNNING);
        task.setCompanyId(SystemContext.getCompanyId());
        task.setCreateUserid(SystemContext.getUserId());
        task.setCreateUsername(SystemContext.getUserName());
        if (dataStorage != null && param.getContent() != null) {
            task.setFileUrl(dataStorage.save(param.getFileName(), new ByteArrayInputStream(param.getContent())));
        }
        dataTaskManager.addTask(task);
        ctx.put("task", task);
    }

    @Override
    public void afterImport(ImportContext ctx, List<ExcelMsg> errors) {
        DataTask task = (DataTask) ctx.get("task");
        Object total = ctx.get("total");
        task.setTotalCount(total instanceof Integer ? (Integer) total : 0);
        task.setFailCount(errors.size());
        if (!errors.isEmpty() && dataStorage != null) {
            try {
                byte[] sheet = DataImportHelper.errorsToExcel(errors);
                task.setErrorFileUrl(dataStorage.save("errors_" + task.getFileName() + (String.valueOf(task.getFileName()).endsWith(".xlsx") ? "" : ".xlsx"),
                    new ByteArrayInputStream(sheet)));
            } catch (IOException e) {
                task.setMessage("error sheet not written: " + e.getMessage());
            }
        }
        if (!errors.isEmpty() && task.getMessage() == null) {
            task.setMessage(errors.get(0).getMsg());
        }
        task.setStatus(DataTask.STATUS_DONE);
        dataTaskManager.updateTask(task);
    }

    @Override
    public void onImportError(ImportContext ctx, Throwable error) {
        DataTask task = (DataTask) ctx.get("task");
        task.setStatus(DataTask.STATUS_FAILED);
        task.setMessage(String.valueOf(error.getMessage()));
        dataTaskManager.updateTask(task);
    }
}
