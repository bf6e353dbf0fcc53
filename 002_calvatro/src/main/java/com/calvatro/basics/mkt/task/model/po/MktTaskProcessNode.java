/*
 * Record tying taskId, nodeId and prevId together with a starting-node flag, handleTimes and
 * sendNums counters, and company, creator and soft-delete data, in nullable fields with plain
 * accessors.
 */
package com.calvatro.basics.mkt.task.model.po;

import java.io.Serializable;
import java.util.Date;

public class MktTaskProcessNode implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * MktTaskDict defines IS_STARTING_NODE_YES 1 and IS_STARTING_NODE_NO 0; nothing here limits
     * how many records of one task carry 1.
     */
    private Integer isStartingNode;
    private Long id;
    /**
     * prevId, nodeId and taskId are plain ids, not object links, so nothing here checks that they
     * exist.
     */
    private Long prevId;
    private Long nodeId;
    /**
     * handleTimes is an Integer and sendNums a Long; both start null, not 0, so callers must
     * handle null before adding to them.
     */
    private Integer handleTimes;
    private Long sendNums;
    private Long taskId;
    private Date createTime;
    private Long companyId;
    /**
     * MktTaskDict defines IS_DELETE_YES 1 and IS_DELETE_NO 0.
     */
    private Integer isDeleted;
    private Long createUserid;

    public Integer getIsStartingNode() {
        return isStartingNode;
    }

    public void setIsStartingNode(Integer isStartingNode) {
        this.isStartingNode = isStartingNode;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getPrevId() {
        return prevId;
    }

    public void setPrevId(Long prevId) {
        this.prevId = prevId;
    }

    public Long getNodeId() {
        return nodeId;
    }

    public void setNodeId(Long nodeId) {
        this.nodeId = nodeId;
    }

    public Integer getHandleTimes() {
        return handleTimes;
    }

    public void setHandleTimes(Integer handleTimes) {
        this.handleTimes = handleTimes;
    }

    public Long getSendNums() {
        return sendNums;
    }

    public void setSendNums(Long sendNums) {
        this.sendNums = sendNums;
    }

    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }

    public Long getCreateUserid() {
        return createUserid;
    }

    public void setCreateUserid(Long createUserid) {
        this.createUserid = createUserid;
    }
}
