/*
 * Serializable bean of eighteen nullable fields with plain getters and setters and no logic. Five
 * fields form a create group: createUserid, createUsername, createUserip, createUsermac and
 * createTime. Five matching update fields form an update group. The rest are confDesc, isDeleted,
 * companyId, versionNo, serverIp, clientVersionno, flag and id.
 */
package com.calvatro.basics.coupon.model.po;

import java.io.Serializable;
import java.util.Date;

public class PromotionConfLogPO implements Serializable {
    /**
     * Pinned to 1L so serialized instances keep the same version id across field changes; without
     * it, Java derives one from the class shape.
     */
    private static final long serialVersionUID = 1L;

    private String confDesc;
    private Integer isDeleted;
    private Long companyId;
    /**
     * versionNo is an Integer while clientVersionno is a String, so comparing them first needs a
     * conversion of one into the other's type.
     */
    private Integer versionNo;
    private Long createUserid;
    private String createUsername;
    /**
     * createUserip, createUsermac and their update counterparts are plain Strings, and no format
     * is checked here.
     */
    private String createUserip;
    private String createUsermac;
    /**
     * The createTime and updateTime getters return the stored Date instances, not copies, so
     * changes made through a returned Date show up here.
     */
    private Date createTime;
    private String serverIp;
    private Long updateUserid;
    private String updateUsername;
    private String updateUserip;
    private String updateUsermac;
    private Date updateTime;
    private String clientVersionno;
    /**
     * flag is a nullable Integer; unboxing it into an int throws NullPointerException when it is
     * unset.
     */
    private Integer flag;
    /**
     * id is declared last but behaves like every other field here, staying null until setId is
     * called.
     */
    private Long id;

    public String getConfDesc() {
        return confDesc;
    }

    public void setConfDesc(String confDesc) {
        this.confDesc = confDesc;
    }

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Integer getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(Integer versionNo) {
        this.versionNo = versionNo;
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

    public String getCreateUserip() {
        return createUserip;
    }

    public void setCreateUserip(String createUserip) {
        this.createUserip = createUserip;
    }

    public String getCreateUsermac() {
        return createUsermac;
    }

    public void setCreateUsermac(String createUsermac) {
        this.createUsermac = createUsermac;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public Long getUpdateUserid() {
        return updateUserid;
    }

    public void setUpdateUserid(Long updateUserid) {
        this.updateUserid = updateUserid;
    }

    public String getUpdateUsername() {
        return updateUsername;
    }

    public void setUpdateUsername(String updateUsername) {
        this.updateUsername = updateUsername;
    }

    public String getUpdateUserip() {
        return updateUserip;
    }

    public void setUpdateUserip(String updateUserip) {
        this.updateUserip = updateUserip;
    }

    public String getUpdateUsermac() {
        return updateUsermac;
    }

    public void setUpdateUsermac(String updateUsermac) {
        this.updateUsermac = updateUsermac;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public String getClientVersionno() {
        return clientVersionno;
    }

    public void setClientVersionno(String clientVersionno) {
        this.clientVersionno = clientVersionno;
    }

    public Integer getFlag() {
        return flag;
    }

    public void setFlag(Integer flag) {
        this.flag = flag;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
