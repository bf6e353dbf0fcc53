/*
 * Holds the mutable state of one marketing task run: the task and its process nodes, a map of node
 * field values, the trigger that started it, audience filters, reward amounts, a time-condition
 * flag, a status, and an error code with message. Callers fill it through setters, and only
 * getNodeValue and buildTriggerKey derive anything. Both read fields without null checks, so
 * nodeValueMap must be set before getNodeValue, and triggerType and triggerContent before
 * buildTriggerKey. Status starts at STATUS_INIT and changes only through setStatus.
 */
package com.calvatro.back.mkt.task.model;

import com.calvatro.basics.mkt.task.model.dict.MktTaskDict;
import com.calvatro.basics.mkt.task.model.po.MktTask;
import com.calvatro.basics.mkt.task.model.po.MktTaskNode;
import com.calvatro.basics.mkt.task.model.po.MktTaskNodeValue;
import com.calvatro.basics.mkt.task.model.po.MktTaskProcessNode;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class MktTaskContext {
    /**
     * Lifecycle codes for the status field, from 1 to 4; they are boxed Integers, so compare them
     * with equals rather than ==.
     */
    public static final Integer STATUS_INIT = 1;
    public static final Integer STATUS_RUNNING = 2;
    public static final Integer STATUS_FINISHED = 3;
    public static final Integer STATUS_CLOSED = 4;


    private Long companyId;
    private MktTask task;
    private MktTaskProcessNode processNode;
    private List<MktTaskProcessNode> processNodes;
    /**
     * Keyed by node field name; getNodeValue reads it directly, so a null map there throws
     * NullPointerException.
     */
    private Map<String, MktTaskNodeValue> nodeValueMap;
    private List<MktTaskNode> taskNodes;
    private Integer triggerType;
    private TriggerContent triggerContent;
    private Date triggerTime;
    private String currentNodeBatchNo;
    private List<Long> groupIds;
    private List<Long> excludeGroupIds;
    private String conditionalRelation;
    private List<Long> userIds;
    private List<Long> couponThemeIds;
    /**
     * The three send counts are boxed, so null (never set) stays distinct from an explicit zero.
     */
    private Integer pointsSendNum;
    private Integer growthSendNum;
    private Integer commissionSendNum;

    /**
     * Starts false and is only changed by its setter.
     */
    private boolean meetTimeConditions = false;

    private Integer status=STATUS_INIT;

    //错误码
    private String errorCode;
    private String message;

    /**
     * Returns the stored field value only when an entry exists and its value is not blank in the
     * StringUtils sense. A missing key and a null, empty or whitespace-only value all return null,
     * so "  " gives null while "5" gives "5".
     */
    public String getNodeValue(String nodeField){
        MktTaskNodeValue nodeValue = this.nodeValueMap.get(nodeField);
        if(nodeValue!=null && StringUtils.isNotBlank(nodeValue.getNodeFieldValue())){
            return nodeValue.getNodeFieldValue();
        }
        return null;
    }

    /**
     * Builds a key only for the pay-online-order trigger, joining userId, orderCode and the
     * trigger constant with commas; user 42 with order A1 gives "42,A1," followed by that
     * constant. Calling equals on the constant lets a null triggerType return null instead of
     * throwing, and every other type also returns null. triggerContent must be non-null for that
     * type, and a null userId or orderCode is concatenated as the text null.
     */
    public String buildTriggerKey(){
        if(MktTaskDict.TRIGGER_TYPE_PAY_ONLINE_ORDER.equals(this.triggerType)){
            return this.triggerContent.getUserId()+","+this.triggerContent.getOrderCode()+","+MktTaskDict.TRIGGER_TYPE_PAY_ONLINE_ORDER;
        }
        return null;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public MktTask getTask() {
        return task;
    }

    public void setTask(MktTask task) {
        this.task = task;
    }

    public MktTaskProcessNode getProcessNode() {
        return processNode;
    }

    public void setProcessNode(MktTaskProcessNode processNode) {
        this.processNode = processNode;
    }

    public List<MktTaskProcessNode> getProcessNodes() {
        return processNodes;
    }

    public void setProcessNodes(List<MktTaskProcessNode> processNodes) {
        this.processNodes = processNodes;
    }

    public Map<String, MktTaskNodeValue> getNodeValueMap() {
        return nodeValueMap;
    }

    public void setNodeValueMap(Map<String, MktTaskNodeValue> nodeValueMap) {
        this.nodeValueMap = nodeValueMap;
    }

    public List<MktTaskNode> getTaskNodes() {
        return taskNodes;
    }

    public void setTaskNodes(List<MktTaskNode> taskNodes) {
        this.taskNodes = taskNodes;
    }

    public Integer getTriggerType() {
        return triggerType;
    }

    public void setTriggerType(Integer triggerType) {
        this.triggerType = triggerType;
    }

    public TriggerContent getTriggerContent() {
        return triggerContent;
    }

    public void setTriggerContent(TriggerContent triggerContent) {
        this.triggerContent = triggerContent;
    }

    public Date getTriggerTime() {
        return triggerTime;
    }

    public void setTriggerTime(Date triggerTime) {
        this.triggerTime = triggerTime;
    }

    public String getCurrentNodeBatchNo() {
        return currentNodeBatchNo;
    }

    public void setCurrentNodeBatchNo(String currentNodeBatchNo) {
        this.currentNodeBatchNo = currentNodeBatchNo;
    }

    public List<Long> getGroupIds() {
        return groupIds;
    }

    public void setGroupIds(List<Long> groupIds) {
        this.groupIds = groupIds;
    }

    public List<Long> getExcludeGroupIds() {
        return excludeGroupIds;
    }

    public void setExcludeGroupIds(List<Long> excludeGroupIds) {
        this.excludeGroupIds = excludeGroupIds;
    }

    public String getConditionalRelation() {
        return conditionalRelation;
    }

    public void setConditionalRelation(String conditionalRelation) {
        this.conditionalRelation = conditionalRelation;
    }

    public List<Long> getUserIds() {
        return userIds;
    }

    public void setUserIds(List<Long> userIds) {
        this.userIds = userIds;
    }

    public List<Long> getCouponThemeIds() {
        return couponThemeIds;
    }

    public void setCouponThemeIds(List<Long> couponThemeIds) {
        this.couponThemeIds = couponThemeIds;
    }

    public Integer getPointsSendNum() {
        return pointsSendNum;
    }

    public void setPointsSendNum(Integer pointsSendNum) {
        this.pointsSendNum = pointsSendNum;
    }

    public Integer getGrowthSendNum() {
        return growthSendNum;
    }

    public void setGrowthSendNum(Integer growthSendNum) {
        this.growthSendNum = growthSendNum;
    }

    public Integer getCommissionSendNum() {
        return commissionSendNum;
    }

    public void setCommissionSendNum(Integer commissionSendNum) {
        this.commissionSendNum = commissionSendNum;
    }

    public boolean isMeetTimeConditions() {
        return meetTimeConditions;
    }

    public void setMeetTimeConditions(boolean meetTimeConditions) {
        this.meetTimeConditions = meetTimeConditions;
    }

    public Integer getStatus() {
        return status;
    }

    /**
     * Accepts any Integer, including null or a value outside the four status constants; nothing
     * here checks the transition.
     */
    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
