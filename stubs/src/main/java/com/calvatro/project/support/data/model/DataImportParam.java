// Stand-in for the platform's import parameter (com.calvatro.project.support.data.model.DataImportParam): the
// uploaded file (name and content) and the parameters the handler reads.
package com.calvatro.project.support.data.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class DataImportParam implements Serializable {

    private String fileName;
    @JSONField(serialize = false)
    private byte[] content;
    private Map<String, Object> parameters = new HashMap<>();

    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public byte[] getContent() { return content; }
    public void setContent(byte[] content) { this.content = content; }
    public Map<String, Object> getParameters() { return parameters; }
    public void setParameters(Map<String, Object> parameters) { this.parameters = parameters == null ? new HashMap<>() : parameters; }
}
