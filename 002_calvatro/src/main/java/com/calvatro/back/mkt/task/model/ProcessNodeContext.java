/*
 * Holds the state passed along while one process node of a marketing task runs: the task, the
 * current node and its configured field values, the trigger that fired it, the chosen and excluded
 * user groups, the resulting user IDs, the amounts granted and the outcome. Callers fill in the
 * input fields through setters before a node runs, then read status, errorCode and message
 * afterwards. Status starts as STATUS_EXECUTE_SUCCESS, so a run that never sets it reads as
 * success. Two helpers derive values from stored state: one looks up a node field value, the other
 * builds a trigger key from the trigger content.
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

/**
 * @ClassName ProcessNodeContext
 * @Description: 任务执行时每个节点的上下文定义
 */
public class ProcessNodeContext {

    //************************************************ 流程节点执行的状态定义   Start *****************************************************
    /**
     * 流程节点执行成功且输出了结果
     */
    public static final Integer STATUS_EXECUTE_SUCCESS = 1;

    /**
     * 流程节点执行成功但是时间条件不满足
     */
    public static final Integer STATUS_NOT_MEET_TIME_CONDITION = 2;

    /**
     * 流程节点执行成功但是没有一个有效用户
     */
    public static final Integer STATUS_NO_EFFECTIVE_USER = 3;

    /**
     * 流程节点执行异常，无法继续流转
     */
    public static final Integer STATUS_EXECUTE_EXCEPTION = 4;

    //**************************************************  流程节点执行的状态定义   End ***************************************************



    /**
     * 企业ID
     */
    private Long companyId;

    /**
     * 触发的任务
     */
    private MktTask mktTask;

    /**
     * 当前需要执行节点
     */
    private MktTaskProcessNode processNode;

    /**
     * 当前需要执行节点列表
     */
    private List<MktTaskProcessNode> processNodeList;


    /**
     * 当前需要执行节点的所有值
     */
    private Map<String, MktTaskNodeValue> processNodeValueMap;

    /**
     * 任务的节点集合
     */
    private List<MktTaskNode> mktTaskNodeList;

    /**
     * 营销触达的类型
     */
    private Integer triggerType;

    /**
     * 营销触达的内容
     */
    private TriggerContent triggerContent;

    /**
     * 营销触达的时间
     */
    private Date triggerTime;


    /**
     * 流程节点批次号
     */
    private String currentNodeBatchNo;

    /**
     * 节点选择的用户分群ID
     */
    private List<Long> groupIdList;


    /**
     * 节点排除的用户分群ID
     */
    private List<Long> excludeGroupIdList;


    /**
     * 用户组选择时（多个用户组）的筛选关系
     */
    private String conditionalRelation;

    /**
     * 当前节点流程需要发券发奖的用户ID列表
     */
    private List<Long> userIdList;


    /**
     * 优惠券ID列表
     */
    private List<Long> couponThemeIds;

    /**
     * 当前用户成功发的积分数量
     */
    private Integer pointsSendNum;

    /**
     * 当前用户成功发的成长值数量
     */
    private Integer growthSendNum;

    /**
     * 当前用户成功发的佣金数量
     */
    private Integer commissionSendNum;


    /**
     * 是否是满足时间条件的
     */
    private boolean isMeetTimeConditions = false;

    /**
     * 节点执行状态，见上方 STATUS_ 常量
     */
    private Integer status = ProcessNodeContext.STATUS_EXECUTE_SUCCESS;


    /**
     * 流程执行异常编码
     */
    private String errorCode;


    /**
     * 如果执行异常，则存入异常信息
     */
    private String message ;


    /**
     * 根据key获取node中的值
     */
    public String getProcessNodeValue(String nodeField){
        // processNodeValueMap must be set before this is called, because the lookup dereferences
        // it directly. A missing key, a null entry, or a nodeFieldValue that is null, empty or
        // only whitespace all return null, so callers see one "absent" result.
        MktTaskNodeValue nodeValue = processNodeValueMap.get(nodeField);
        if (nodeValue != null && StringUtils.isNotBlank(nodeValue.getNodeFieldValue())){
            return nodeValue.getNodeFieldValue();
        }
        return null;
    }


    /**
     * 根据任务触发类型构造触发的key
     */
    public String getTriggerKey(){
        // Only the online-order payment trigger type produces a key. Every other type, including a
        // null triggerType, returns null, because equals is called on the constant.
        if (MktTaskDict.TRIGGER_TYPE_PAY_ONLINE_ORDER.equals(triggerType)){
            // triggerContent must be non-null on this branch. The char ',' is added as text
            // because the left operand is already a String. For userId 1001 and orderCode "A1" the
            // result is "1001,A1," followed by the trigger type constant.
            return (triggerContent.getUserId() + "," + triggerContent.getOrderCode() + ',' + MktTaskDict.TRIGGER_TYPE_PAY_ONLINE_ORDER);
        }
        return null;
    }


    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public MktTask getMktTask() {
        return mktTask;
    }

    public void setMktTask(MktTask mktTask) {
        this.mktTask = mktTask;
    }

    public MktTaskProcessNode getProcessNode() {
        return processNode;
    }

    /**
     * processNode and processNodeList are separate fields. Nothing here keeps them consistent, so
     * the caller sets each one.
     */
    public void setProcessNode(MktTaskProcessNode processNode) {
        this.processNode = processNode;
    }

    public List<MktTaskProcessNode> getProcessNodeList() {
        return processNodeList;
    }

    public void setProcessNodeList(List<MktTaskProcessNode> processNodeList) {
        this.processNodeList = processNodeList;
    }

    public Map<String, MktTaskNodeValue> getProcessNodeValueMap() {
        return processNodeValueMap;
    }

    /**
     * The map is stored by reference and is the source getProcessNodeValue reads from. Its keys
     * are the nodeField names passed to that method.
     */
    public void setProcessNodeValueMap(Map<String, MktTaskNodeValue> processNodeValueMap) {
        this.processNodeValueMap = processNodeValueMap;
    }

    public List<MktTaskNode> getMktTaskNodeList() {
        return mktTaskNodeList;
    }

    public void setMktTaskNodeList(List<MktTaskNode> mktTaskNodeList) {
        this.mktTaskNodeList = mktTaskNodeList;
    }

    public Integer getTriggerType() {
        return triggerType;
    }

    /**
     * triggerType picks the branch in getTriggerKey. Only with the online-order payment type are
     * triggerContent's userId and orderCode used there.
     */
    public void setTriggerType(Integer triggerType) {
        this.triggerType = triggerType;
    }

    public TriggerContent getTriggerContent() {
        return triggerContent;
    }

    /**
     * Needed before getTriggerKey is called for the online-order payment type, since that branch
     * reads userId and orderCode from this object.
     */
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

    public List<Long> getGroupIdList() {
        return groupIdList;
    }

    public void setGroupIdList(List<Long> groupIdList) {
        this.groupIdList = groupIdList;
    }

    public List<Long> getExcludeGroupIdList() {
        return excludeGroupIdList;
    }

    public void setExcludeGroupIdList(List<Long> excludeGroupIdList) {
        this.excludeGroupIdList = excludeGroupIdList;
    }

    public String getConditionalRelation() {
        return conditionalRelation;
    }

    public void setConditionalRelation(String conditionalRelation) {
        this.conditionalRelation = conditionalRelation;
    }

    public List<Long> getUserIdList() {
        return userIdList;
    }

    /**
     * The list reference is stored as given with no copy, so later changes made by the caller show
     * through this context.
     */
    public void setUserIdList(List<Long> userIdList) {
        this.userIdList = userIdList;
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
        return isMeetTimeConditions;
    }

    /**
     * The value stays false until set. The field is named isMeetTimeConditions, but the accessor
     * pair follows the bean convention for booleans (isX / setX).
     */
    public void setMeetTimeConditions(boolean meetTimeConditions) {
        isMeetTimeConditions = meetTimeConditions;
    }

    /**
     * Returns STATUS_EXECUTE_SUCCESS until setStatus is called, because the field is initialised
     * to that constant.
     */
    public Integer getStatus() {
        return status;
    }

    /**
     * Any Integer is stored unchecked, including null or a value outside the four STATUS_
     * constants.
     */
    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getErrorCode() {
        return errorCode;
    }

    /**
     * errorCode and message are set independently of status. Nothing in this class ties them to
     * STATUS_EXECUTE_EXCEPTION.
     */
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
