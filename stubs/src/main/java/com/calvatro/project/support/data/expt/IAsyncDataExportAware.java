// Stand-in for the platform's export lifecycle hook (com.calvatro.project.support.data.expt.IAsyncDataExportAware):
// told when an export starts (it records the task under "task" in the context), ends or fails.
package com.calvatro.project.support.data.expt;

public interface IAsyncDataExportAware {

    void beforeExport(ExportContext ctx);

    /** The file was written and stored at fileUrl with total rows. */
    void afterExport(ExportContext ctx, String fileUrl, int total);

    void onExportError(ExportContext ctx, Throwable error);
}
