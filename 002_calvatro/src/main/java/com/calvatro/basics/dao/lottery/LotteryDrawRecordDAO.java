/*
 * Holds lottery draw records: the example operations, a paged list of winning records, a
 * map-filtered draw count and list, and a user count per activity.
 */
package com.calvatro.basics.dao.lottery;

import com.calvatro.basics.dao.ExampleMapper;
import com.calvatro.basics.lottery.model.po.LotteryDrawRecordPO;
import com.calvatro.basics.lottery.model.po.LotteryDrawRecordPOExample;
import com.calvatro.basics.lottery.model.vo.LotteryDrawRecordVO;
import com.github.pagehelper.Page;
import java.util.List;
import java.util.Map;

/** MyBatis mapper of LotteryDrawRecordPO; custom SQL in mapper/groupon/LotteryDrawRecordDAO.xml. */
public interface LotteryDrawRecordDAO extends ExampleMapper<LotteryDrawRecordPO, LotteryDrawRecordPOExample> {
    /**
     * Takes and returns the same view type; the Page also carries paging totals.
     */
    Page<LotteryDrawRecordVO> queryWinningRecords(LotteryDrawRecordVO query);

    int queryDrawRecordCount(Map<String, Object> params);

    List<LotteryDrawRecordPO> queryDrawRecordList(Map<String, Object> params);

    Integer queryLotteryActivityUserCount(Map<String, Object> params);
}
