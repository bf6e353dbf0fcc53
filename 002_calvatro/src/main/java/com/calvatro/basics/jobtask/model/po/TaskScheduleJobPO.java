/*
 * Four String fields, each set and read directly with no validation, so any of them may be null or
 * empty when read.
 */
package com.calvatro.basics.jobtask.model.po;

import java.io.Serializable;

/**
 * A scheduled job: its name and the bean (Spring id or service name) and method it runs.
 */
public class TaskScheduleJobPO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String jobName;
    /**
     * springId and serviceName are separate fields that can both be set at once; this class does
     * not choose between them.
     */
    private String springId;
    private String serviceName;
    /**
     * Only a name is stored; no parameter types are kept with it.
     */
    private String methodName;

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public String getSpringId() {
        return springId;
    }

    public void setSpringId(String springId) {
        this.springId = springId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }
}
