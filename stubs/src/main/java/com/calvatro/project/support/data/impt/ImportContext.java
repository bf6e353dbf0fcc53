// Stand-in for the platform's import context (com.calvatro.project.support.data.impt.ImportContext): the import's
// parameter and type, and the values its steps leave (e.g. "task", "total").
package com.calvatro.project.support.data.impt;

import com.calvatro.project.support.data.model.DataImportParam;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ImportContext {

    private final DataImportParam dataImportParam;
    private final String importType;
    private final Map<String, Object> values = new ConcurrentHashMap<>();

    public ImportContext(DataImportParam dataImportParam, String importType) {
        this.dataImportParam = dataImportParam;
        this.importType = importType;
    }

    public DataImportParam getDataImportParam() {
        return dataImportParam;
    }

    public String getImportType() {
        return importType;
    }

    public Object get(String key) {
        return values.get(key);
    }

    public void put(String key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }
}
