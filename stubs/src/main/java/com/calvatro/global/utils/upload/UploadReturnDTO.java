// Stand-in for the platform's upload result (com.calvatro.global.utils.upload.UploadReturnDTO).
package com.calvatro.global.utils.upload;

import java.io.Serializable;

public class UploadReturnDTO implements Serializable {

    private boolean success;
    private String url;
    private String fileName;
    private String message;

    public boolean isSuccess() { return success; }
    public void setSuccess(boolean success) { this.success = success; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
}
