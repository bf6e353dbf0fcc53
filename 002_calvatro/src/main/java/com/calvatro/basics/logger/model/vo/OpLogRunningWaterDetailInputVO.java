package com.calvatro.basics.logger.model.vo;


/**
 * Filter of the steps of operation records; the record filters apply to the record a step belongs to.
 */
public class OpLogRunningWaterDetailInputVO extends OpLogRunningWaterInputVO {
    /**
     * Inherits currentPage and itemsPerPage, so step lists are paged the same way as record lists.
     */
    private Long opId;
    private Integer opType;

    public Long getOpId() {
        return opId;
    }

    public void setOpId(Long opId) {
        this.opId = opId;
    }

    public Integer getOpType() {
        return opType;
    }

    public void setOpType(Integer opType) {
        this.opType = opType;
    }
}
