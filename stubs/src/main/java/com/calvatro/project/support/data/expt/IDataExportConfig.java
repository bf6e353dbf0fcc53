// Stand-in for the platform's export settings (com.calvatro.project.support.data.expt.IDataExportConfig): the
// columns (field to title, in order) an export type writes.
package com.calvatro.project.support.data.expt;

import java.util.LinkedHashMap;

public interface IDataExportConfig {

    LinkedHashMap<String, String> columnsOf(String exportType, Class<?> rowClass);
}
