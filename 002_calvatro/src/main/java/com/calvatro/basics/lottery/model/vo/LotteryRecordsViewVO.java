/*
 * Summarises lottery activity: a draw count, a drawing-user count, a winning-user count and the
 * draw records, held as a PageResult of LotteryDrawRecordVO.
 */
package com.calvatro.basics.lottery.model.vo;

import com.calvatro.page.PageResult;
import java.io.Serializable;

public class LotteryRecordsViewVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The three counts are independent Integers supplied by the caller. Nothing here checks them
     * against each other or against the records in drawRecords, and each is null until set.
     */
    private Integer drawCount;
    private Integer drawUserCount;
    private Integer winningUserCount;
    private PageResult<LotteryDrawRecordVO> drawRecords;

    public Integer getDrawCount() {
        return drawCount;
    }

    public void setDrawCount(Integer drawCount) {
        this.drawCount = drawCount;
    }

    public Integer getDrawUserCount() {
        return drawUserCount;
    }

    public void setDrawUserCount(Integer drawUserCount) {
        this.drawUserCount = drawUserCount;
    }

    public Integer getWinningUserCount() {
        return winningUserCount;
    }

    public void setWinningUserCount(Integer winningUserCount) {
        this.winningUserCount = winningUserCount;
    }

    public PageResult<LotteryDrawRecordVO> getDrawRecords() {
        return drawRecords;
    }

    public void setDrawRecords(PageResult<LotteryDrawRecordVO> drawRecords) {
        this.drawRecords = drawRecords;
    }
}
