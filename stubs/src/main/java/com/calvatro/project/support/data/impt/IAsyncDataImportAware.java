// Stand-in for the platform's import lifecycle hook (com.calvatro.project.support.data.impt.IAsyncDataImportAware):
// told when an import starts (it records the task under "task" in the context), ends or fails.
package com.calvatro.project.support.data.impt;

import com.calvatro.project.support.data.model.ExcelMsg;

import java.util.List;

public interface IAsyncDataImportAware<E> {

    void beforeImport(ImportContext ctx);

    /** The import ran; ctx "total" holds the number of rows read, errors the failed rows. */
    void afterImport(ImportContext ctx, List<ExcelMsg> errors);

    void onImportError(ImportContext ctx, Throwable error);
}
