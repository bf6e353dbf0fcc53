package com.calvatro.basics.dao.lottery;

import com.calvatro.basics.dao.ExampleMapper;
import com.calvatro.basics.lottery.model.po.LotteryWinningLimitPO;
import com.calvatro.basics.lottery.model.po.LotteryWinningLimitPOExample;
import java.util.List;

/** MyBatis mapper of LotteryWinningLimitPO; custom SQL in mapper/groupon/LotteryWinningLimitDAO.xml. */
public interface LotteryWinningLimitDAO extends ExampleMapper<LotteryWinningLimitPO, LotteryWinningLimitPOExample> {
}
