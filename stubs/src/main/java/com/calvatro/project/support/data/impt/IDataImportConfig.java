// Stand-in for the platform's import settings (com.calvatro.project.support.data.impt.IDataImportConfig): which row
// field a column title of an import type fills.
package com.calvatro.project.support.data.impt;

public interface IDataImportConfig {

    /** The field of the row class the column fills, or null when the title names none. */
    String fieldOf(String importType, String title, Class<?> rowClass);
}
