package com.calvatro.basics.dao.lottery;

import com.calvatro.basics.dao.ExampleMapper;
import com.calvatro.basics.lottery.model.po.LotteryAwardsPO;
import com.calvatro.basics.lottery.model.po.LotteryAwardsPOExample;
import java.util.List;

/** MyBatis mapper of LotteryAwardsPO; custom SQL in mapper/groupon/LotteryAwardsDAO.xml. */
public interface LotteryAwardsDAO extends ExampleMapper<LotteryAwardsPO, LotteryAwardsPOExample> {
}
