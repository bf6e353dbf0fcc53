// Stand-in for the platform's export parameter (com.calvatro.project.support.data.model.DataExportParam): the name
// of the file to write and the parameters the handler reads.
package com.calvatro.project.support.data.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class DataExportParam implements Serializable {

    private String fileName;
    private Map<String, Object> parameters = new HashMap<>();

    public DataExportParam() {
    }

    public DataExportParam(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public Map<String, Object> getParameters() { return parameters; }
    public void setParameters(Map<String, Object> parameters) { this.parameters = parameters == null ? new HashMap<>() : parameters; }
}
