// Stand-in for the platform's task-recording export handler base (com.calvatro.project.support.data.impl
// .DataTaskExportHandler): the business side of an export type; DataExporter asks it for pages of rows of T and
// stores the written file through its storage.
package com.calvatro.project.support.data.impl;

import com.calvatro.project.support.data.IDataStorage;
import com.calvatro.project.support.data.expt.IAsyncDataExportAware;
import com.calvatro.project.support.data.model.DataExportParam;

import java.util.List;

import org.springframework.core.ResolvableType;
import org.springframework.util.ClassUtils;

public abstract class DataTaskExportHandler<T> {

    /** The rows from start (0-based), at most limit of them. */
    public abstract List<T> listExportData(int start, int limit, DataExportParam param);

    protected abstract IDataStorage getDataStorage();

    public abstract IAsyncDataExportAware getAsyncDataExportAware();

    public abstract String getExportType();

    /** The storage the written file goes to. */
    public final IDataStorage storage() {
        return getDataStorage();
    }

    /** The row class T. */
    public Class<?> getDataClass() {
        return ResolvableType.forClass(ClassUtils.getUserClass(this)).as(DataTaskExportHandler.class).resolveGeneric(0);
    }
}
