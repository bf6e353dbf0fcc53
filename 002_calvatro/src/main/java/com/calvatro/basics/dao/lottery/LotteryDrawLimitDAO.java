package com.calvatro.basics.dao.lottery;

import com.calvatro.basics.dao.ExampleMapper;
import com.calvatro.basics.lottery.model.po.LotteryDrawLimitPO;
import com.calvatro.basics.lottery.model.po.LotteryDrawLimitPOExample;
import java.util.List;

/** MyBatis mapper of LotteryDrawLimitPO; custom SQL in mapper/groupon/LotteryDrawLimitDAO.xml. */
public interface LotteryDrawLimitDAO extends ExampleMapper<LotteryDrawLimitPO, LotteryDrawLimitPOExample> {
}
