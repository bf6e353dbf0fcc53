// Stand-in for the platform's import handler (com.calvatro.project.support.data.impt.IAsyncDataImportHandler): the
// business side of an import type; DataImporter reads the sheet into rows of T and hands them to importData, whose
// messages are the rows that failed.
package com.calvatro.project.support.data.impt;

import com.calvatro.project.support.data.model.DataImportParam;
import com.calvatro.project.support.data.model.ExcelMsg;

import java.util.List;

public interface IAsyncDataImportHandler<T> {

    List<ExcelMsg> importData(List<T> data, DataImportParam param) throws Exception;

    IAsyncDataImportAware<T> getAsyncDataImportAware();

    String getImportType();

    /** Called with the rows before importData. */
    default void beforeImportData(List<T> data, DataImportParam param) throws Exception {
    }
}
