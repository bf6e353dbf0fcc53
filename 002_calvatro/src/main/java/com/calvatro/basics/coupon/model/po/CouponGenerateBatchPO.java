/*
 * Serializable bean for one coupon generation or sending batch. It holds the theme, how many
 * coupons to make, a type, an uploaded file reference, send status, record totals and
 * success/failure records, plus company, creator, timing and soft-delete fields. It holds values
 * only, and counts and statuses are not checked against each other.
 */
package com.calvatro.basics.coupon.model.po;

import java.io.Serializable;
import java.util.Date;

public class CouponGenerateBatchPO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Requested count as a boxed Integer; null and 0 are different states, and nothing bounds the
     * value.
     */
    private Integer generateNums;
    private Long themeId;
    private Integer type;
    private Long createUserid;
    private Date createTime;
    private Long companyId;
    /**
     * Upload file is stored as a String reference only; the file content is not held here.
     */
    private String uploadFile;
    private Integer sendCouponStatus;
    /**
     * totalRecord is an Integer while successRecord and failRecord are Strings, so success and
     * failure cannot be summed against the total without parsing.
     */
    private Integer totalRecord;
    private Integer isDeleted;
    /**
     * Finish time stays null until a caller sets it; together with createTime it gives the batch's
     * duration.
     */
    private Date finishTime;
    private String successRecord;
    private String failRecord;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getGenerateNums() {
        return generateNums;
    }

    public void setGenerateNums(Integer generateNums) {
        this.generateNums = generateNums;
    }

    public Long getThemeId() {
        return themeId;
    }

    public void setThemeId(Long themeId) {
        this.themeId = themeId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Long getCreateUserid() {
        return createUserid;
    }

    public void setCreateUserid(Long createUserid) {
        this.createUserid = createUserid;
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

    public String getUploadFile() {
        return uploadFile;
    }

    public void setUploadFile(String uploadFile) {
        this.uploadFile = uploadFile;
    }

    public Integer getSendCouponStatus() {
        return sendCouponStatus;
    }

    public void setSendCouponStatus(Integer sendCouponStatus) {
        this.sendCouponStatus = sendCouponStatus;
    }

    public Integer getTotalRecord() {
        return totalRecord;
    }

    public void setTotalRecord(Integer totalRecord) {
        this.totalRecord = totalRecord;
    }

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }

    public Date getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(Date finishTime) {
        this.finishTime = finishTime;
    }

    public String getSuccessRecord() {
        return successRecord;
    }

    public void setSuccessRecord(String successRecord) {
        this.successRecord = successRecord;
    }

    public String getFailRecord() {
        return failRecord;
    }

    public void setFailRecord(String failRecord) {
        this.failRecord = failRecord;
    }
}
