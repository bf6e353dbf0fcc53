package com.calvatro.basics.dao.lottery;

import com.calvatro.basics.dao.ExampleMapper;
import com.calvatro.basics.lottery.model.po.LotteryReceiverPO;
import com.calvatro.basics.lottery.model.po.LotteryReceiverPOExample;
import java.util.List;

/** MyBatis mapper of LotteryReceiverPO; custom SQL in mapper/groupon/LotteryReceiverDAO.xml. */
public interface LotteryReceiverDAO extends ExampleMapper<LotteryReceiverPO, LotteryReceiverPOExample> {
}
