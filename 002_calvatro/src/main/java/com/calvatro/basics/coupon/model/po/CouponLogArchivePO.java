/*
 * Serializable bean for one archived coupon log row. It holds log, reference, link, action and
 * result type codes, the referenced and linked ids, batch and receive numbers, send status, coupon
 * count, operator, company, creator and times. CouponLogArchivePOExample filters these rows by
 * batch_no, link_obj, link_type, log_type, ref_id and ref_type.
 */
package com.calvatro.basics.coupon.model.po;

import java.io.Serializable;
import java.util.Date;

public class CouponLogArchivePO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Type codes are boxed Integers with no constants or checks here; unboxing a null code throws
     * NullPointerException.
     */
    private Integer refType;
    private Integer logType;
    /**
     * Operator is a numeric id kept apart from createUserid and createUsername, so the acting user
     * and the row creator can differ.
     */
    private Long operator;
    private Integer linkType;
    private Long companyId;
    /**
     * Batch number is a String here, matching the String parameter of andBatchNoEqualTo in the
     * example class.
     */
    private String batchNo;
    private Long refId;
    private Long linkObj;
    private Integer isDeleted;
    private Integer sendStatus;
    private Integer resultType;
    private Date createTime;
    /**
     * operateTime and createTime are separate, so when the action happened need not equal when the
     * row was written.
     */
    private Date operateTime;
    private Long createUserid;
    private String createUsername;
    private Integer actionType;
    /**
     * Coupon count is a boxed Integer; 0 and null are distinct, and no lower bound is enforced.
     */
    private Integer couponCount;
    /**
     * Stored as text like batchNo, with no format check.
     */
    private String reciveNo;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getRefType() {
        return refType;
    }

    public void setRefType(Integer refType) {
        this.refType = refType;
    }

    public Integer getLogType() {
        return logType;
    }

    public void setLogType(Integer logType) {
        this.logType = logType;
    }

    public Long getOperator() {
        return operator;
    }

    public void setOperator(Long operator) {
        this.operator = operator;
    }

    public Integer getLinkType() {
        return linkType;
    }

    public void setLinkType(Integer linkType) {
        this.linkType = linkType;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public Long getRefId() {
        return refId;
    }

    public void setRefId(Long refId) {
        this.refId = refId;
    }

    public Long getLinkObj() {
        return linkObj;
    }

    public void setLinkObj(Long linkObj) {
        this.linkObj = linkObj;
    }

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }

    public Integer getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(Integer sendStatus) {
        this.sendStatus = sendStatus;
    }

    public Integer getResultType() {
        return resultType;
    }

    public void setResultType(Integer resultType) {
        this.resultType = resultType;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getOperateTime() {
        return operateTime;
    }

    public void setOperateTime(Date operateTime) {
        this.operateTime = operateTime;
    }

    public Long getCreateUserid() {
        return createUserid;
    }

    public void setCreateUserid(Long createUserid) {
        this.createUserid = createUserid;
    }

    public String getCreateUsername() {
        return createUsername;
    }

    public void setCreateUsername(String createUsername) {
        this.createUsername = createUsername;
    }

    public Integer getActionType() {
        return actionType;
    }

    public void setActionType(Integer actionType) {
        this.actionType = actionType;
    }

    public Integer getCouponCount() {
        return couponCount;
    }

    public void setCouponCount(Integer couponCount) {
        this.couponCount = couponCount;
    }

    public String getReciveNo() {
        return reciveNo;
    }

    public void setReciveNo(String reciveNo) {
        this.reciveNo = reciveNo;
    }
}
