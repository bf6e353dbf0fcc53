// Stand-in for the platform's data task record (com.calvatro.project.support.data.task.DataTask): one import or
// export run, its state, counts and files; kept by DataTaskManager in the local storage folder.
package com.calvatro.project.support.data.task;

import java.io.Serializable;
import java.util.Date;

public class DataTask implements Serializable {

    public static final String TYPE_IMPORT = "IMPORT";
    public static final String TYPE_EXPORT = "EXPORT";
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_DONE = 2;
    public static final int STATUS_FAILED = 3;

    private Long id;
    private String taskType;
    private String dataType;
    private String fileName;
    private String fileUrl;
    private String errorFileUrl;
    private Integer status;
    private Integer totalCount;
    private Integer failCount;
    private String message;
    private Long companyId;
    private Long createUserid;
    private String createUsername;
    private Date createTime;
    private Date updateTime;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getTaskType() { return taskType; }
    public void setTaskType(String taskType) { this.taskType = taskType; }
    public String getDataType() { return dataType; }
    public void setDataType(String dataType) { this.dataType = dataType; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public String getFileUrl() { return fileUrl; }
    public void setFileUrl(String fileUrl) { this.fileUrl = fileUrl; }
    public String getErrorFileUrl() { return errorFileUrl; }
    public void setErrorFileUrl(String errorFileUrl) { this.errorFileUrl = errorFileUrl; }
    public Integer getStatus() { return status; }
    public void setStatus(Integer status) { this.status = status; }
    public Integer getTotalCount() { return totalCount; }
    public void setTotalCount(Integer totalCount) { this.totalCount = totalCount; }
    public Integer getFailCount() { return failCount; }
    public void setFailCount(Integer failCount) { this.failCount = failCount; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public Long getCompanyId() { return companyId; }
    public void setCompanyId(Long companyId) { this.companyId = companyId; }
    public Long getCreateUserid() { return createUserid; }
    public void setCreateUserid(Long createUserid) { this.createUserid = createUserid; }
    public String getCreateUsername() { return createUsername; }
    public void setCreateUsername(String createUsername) { this.createUsername = createUsername; }
    public Date getCreateTime() { return createTime; }
    public void setCreateTime(Date createTime) { this.createTime = createTime; }
    public Date getUpdateTime() { return updateTime; }
    public void setUpdateTime(Date updateTime) { this.updateTime = updateTime; }
}
