/*
 * Extends ReferralCodeAndRuleVO with binding, rule text, status, limit and end time fields, so one
 * object can carry a code together with its theme details. Each added member is a plain getter or
 * setter.
 */
package com.calvatro.basics.refferralcode.model.dto.output;

import com.calvatro.basics.refferralcode.model.vo.ReferralCodeAndRuleVO;
import java.util.Date;

public class ReferralCodeAndRuleAndThemeDTO extends ReferralCodeAndRuleVO {
    private static final long serialVersionUID = 1L;

    private Long bindUserId;
    /**
     * Text counterparts of the theme's useRule and useRuleLan2.
     */
    private String useRuleInfo;
    private String useRuleLan2Info;
    /**
     * status and limitType are separate Integer fields, and the over-limit cases are 3 and 4 in
     * ReferralCodeStatusEnum but 1 and 2 in ReferralCodeLimitTypeEnum, so each value must be
     * matched against the enum it was set from.
     */
    private Integer status;
    private String bindCellNo;
    private Integer limitType;
    private Date endTime;

    public Long getBindUserId() {
        return bindUserId;
    }

    public void setBindUserId(Long bindUserId) {
        this.bindUserId = bindUserId;
    }

    public String getUseRuleInfo() {
        return useRuleInfo;
    }

    public void setUseRuleInfo(String useRuleInfo) {
        this.useRuleInfo = useRuleInfo;
    }

    public String getUseRuleLan2Info() {
        return useRuleLan2Info;
    }

    public void setUseRuleLan2Info(String useRuleLan2Info) {
        this.useRuleLan2Info = useRuleLan2Info;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getBindCellNo() {
        return bindCellNo;
    }

    public void setBindCellNo(String bindCellNo) {
        this.bindCellNo = bindCellNo;
    }

    public Integer getLimitType() {
        return limitType;
    }

    public void setLimitType(Integer limitType) {
        this.limitType = limitType;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }
}
