/*
 * Carries the outcome of one draw back to its caller: a result code and its text, an AwardsVO, the
 * theme id, a receive record id and two separate Boolean draw flags.
 */
package com.calvatro.basics.lottery.model.vo;

import java.io.Serializable;

public class LotteryDrawResultVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer drawResultCode;
    private String drawResultDesc;
    private AwardsVO awardsVO;
    private Long themeId;
    /**
     * Because the getter is named getIsCostFreeDraw, bean tools see this as a property called
     * isCostFreeDraw. It is a separate field from freeDraw, so setting one leaves the other
     * unchanged.
     */
    private Boolean isCostFreeDraw;
    private Long receiveRecordId;
    private Boolean freeDraw;

    public Integer getDrawResultCode() {
        return drawResultCode;
    }

    public void setDrawResultCode(Integer drawResultCode) {
        this.drawResultCode = drawResultCode;
    }

    public String getDrawResultDesc() {
        return drawResultDesc;
    }

    public void setDrawResultDesc(String drawResultDesc) {
        this.drawResultDesc = drawResultDesc;
    }

    public AwardsVO getAwardsVO() {
        return awardsVO;
    }

    public void setAwardsVO(AwardsVO awardsVO) {
        this.awardsVO = awardsVO;
    }

    public Long getThemeId() {
        return themeId;
    }

    public void setThemeId(Long themeId) {
        this.themeId = themeId;
    }

    public Boolean getIsCostFreeDraw() {
        return isCostFreeDraw;
    }

    public void setIsCostFreeDraw(Boolean isCostFreeDraw) {
        this.isCostFreeDraw = isCostFreeDraw;
    }

    public Long getReceiveRecordId() {
        return receiveRecordId;
    }

    public void setReceiveRecordId(Long receiveRecordId) {
        this.receiveRecordId = receiveRecordId;
    }

    public Boolean getFreeDraw() {
        return freeDraw;
    }

    public void setFreeDraw(Boolean freeDraw) {
        this.freeDraw = freeDraw;
    }

    /**
     * Gives a null-safe reading of freeDraw: both null and FALSE return false. Use getFreeDraw
     * when an unset flag must be told apart from false.
     */
    public boolean isFreeDraw() {
        return Boolean.TRUE.equals(freeDraw);
    }
}
