/*
 * Carries one free-order row as a plain JavaBean with a getter and setter per field and no checks
 * of its own. Every field of FreeOrderProcessLogPO appears here with the same name and type. Every
 * field name of FreeOrderViewVO appears here too, though orderType and status are Short there.
 * pTimes, orderUserId and the four pTag fields appear in neither of those classes. All fields are
 * references and may be null.
 */
package com.calvatro.basics.freeorder.model.po;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class FreeOrderListPO implements Serializable {
    /**
     * Fixed at 1L, so serialized instances stay readable after fields are added, and fields
     * missing from an older stream come back null.
     */
    private static final long serialVersionUID = 1L;

    private Integer pTimes;
    /**
     * Amounts are BigDecimal: compare them with compareTo, since equals also compares scale, so
     * 10.0 and 10.00 are unequal by equals.
     */
    private BigDecimal orderAmount;
    private BigDecimal freeTotalAmount;
    /**
     * Integer here, while FreeOrderViewVO declares status and orderType as Short; a copy between
     * the two must convert these fields, since Integer and Short do not assign to each other.
     */
    private Integer status;
    private Long id;
    private String orderCode;
    private String receiverName;
    private Integer orderType;
    private Long activityId;
    private Long userId;
    private Long companyId;
    private Date createTime;
    private Date updateTime;
    /**
     * orderPayTime, orderTime, createTime and updateTime are separate values; no order between
     * them is checked here, and each getter returns the stored Date itself rather than a copy.
     */
    private Date orderPayTime;
    private BigDecimal orderDeliveryFee;
    /**
     * The limit fields, notinFreeList and isFree are Short, so setting them from an int literal
     * needs a (short) cast, since an int does not box to Short in a method call.
     */
    private Short inTimeLimit;
    private Short inUserLimit;
    private Short notinFreeList;
    private Short inCountLimit;
    private Short isFree;
    private Long orderUserId;
    private Date pTagTime;
    /**
     * pTagTid, pTagParam and pTagRetStatus are plain Strings with no length or format check here.
     */
    private String pTagTid;
    private String pTagParam;
    private String pTagRetStatus;
    private String receiverPhone;
    private Date orderTime;
    private BigDecimal freeCash;
    private BigDecimal freeCommission;
    private Integer freeCredit;
    private String userName;

    public BigDecimal getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(BigDecimal orderAmount) {
        this.orderAmount = orderAmount;
    }

    public BigDecimal getFreeTotalAmount() {
        return freeTotalAmount;
    }

    public void setFreeTotalAmount(BigDecimal freeTotalAmount) {
        this.freeTotalAmount = freeTotalAmount;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public Integer getOrderType() {
        return orderType;
    }

    public void setOrderType(Integer orderType) {
        this.orderType = orderType;
    }

    public Long getActivityId() {
        return activityId;
    }

    public void setActivityId(Long activityId) {
        this.activityId = activityId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Date getOrderPayTime() {
        return orderPayTime;
    }

    public void setOrderPayTime(Date orderPayTime) {
        this.orderPayTime = orderPayTime;
    }

    public BigDecimal getOrderDeliveryFee() {
        return orderDeliveryFee;
    }

    public void setOrderDeliveryFee(BigDecimal orderDeliveryFee) {
        this.orderDeliveryFee = orderDeliveryFee;
    }

    public Short getInTimeLimit() {
        return inTimeLimit;
    }

    public void setInTimeLimit(Short inTimeLimit) {
        this.inTimeLimit = inTimeLimit;
    }

    public Short getInUserLimit() {
        return inUserLimit;
    }

    public void setInUserLimit(Short inUserLimit) {
        this.inUserLimit = inUserLimit;
    }

    public Short getNotinFreeList() {
        return notinFreeList;
    }

    public void setNotinFreeList(Short notinFreeList) {
        this.notinFreeList = notinFreeList;
    }

    public Short getInCountLimit() {
        return inCountLimit;
    }

    public void setInCountLimit(Short inCountLimit) {
        this.inCountLimit = inCountLimit;
    }

    public Short getIsFree() {
        return isFree;
    }

    public void setIsFree(Short isFree) {
        this.isFree = isFree;
    }

    /**
     * The accessors keep a lowercase p after get and set; JavaBeans introspection then names the
     * property pTimes, matching the field, whereas getPTimes would name it PTimes. The pTag
     * accessors below follow the same pattern.
     */
    public Integer getpTimes() {
        return pTimes;
    }

    public void setpTimes(Integer pTimes) {
        this.pTimes = pTimes;
    }

    public Long getOrderUserId() {
        return orderUserId;
    }

    public void setOrderUserId(Long orderUserId) {
        this.orderUserId = orderUserId;
    }

    public Date getpTagTime() {
        return pTagTime;
    }

    public void setpTagTime(Date pTagTime) {
        this.pTagTime = pTagTime;
    }

    public String getpTagTid() {
        return pTagTid;
    }

    public void setpTagTid(String pTagTid) {
        this.pTagTid = pTagTid;
    }

    public String getpTagParam() {
        return pTagParam;
    }

    public void setpTagParam(String pTagParam) {
        this.pTagParam = pTagParam;
    }

    public String getpTagRetStatus() {
        return pTagRetStatus;
    }

    public void setpTagRetStatus(String pTagRetStatus) {
        this.pTagRetStatus = pTagRetStatus;
    }

    public String getReceiverPhone() {
        return receiverPhone;
    }

    public void setReceiverPhone(String receiverPhone) {
        this.receiverPhone = receiverPhone;
    }

    public Date getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(Date orderTime) {
        this.orderTime = orderTime;
    }

    public BigDecimal getFreeCash() {
        return freeCash;
    }

    public void setFreeCash(BigDecimal freeCash) {
        this.freeCash = freeCash;
    }

    public BigDecimal getFreeCommission() {
        return freeCommission;
    }

    public void setFreeCommission(BigDecimal freeCommission) {
        this.freeCommission = freeCommission;
    }

    public Integer getFreeCredit() {
        return freeCredit;
    }

    public void setFreeCredit(Integer freeCredit) {
        this.freeCredit = freeCredit;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
