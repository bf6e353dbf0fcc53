// Stand-in for the platform's export context (com.calvatro.project.support.data.expt.ExportContext): the export's
// parameter and type, and the values its steps leave (e.g. "task").
package com.calvatro.project.support.data.expt;

import com.calvatro.project.support.data.model.DataExportParam;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ExportContext {

    private final DataExportParam dataExportParam;
    private final String exportType;
    private final Map<String, Object> values = new ConcurrentHashMap<>();

    public ExportContext(DataExportParam dataExportParam, String exportType) {
        this.dataExportParam = dataExportParam;
        this.exportType = exportType;
    }

    public DataExportParam getDataExportParam() {
        return dataExportParam;
    }

    public String getExportType() {
        return exportType;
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
