package com.calvatro.basics.dao.lottery;

import com.calvatro.basics.dao.ExampleMapper;
import com.calvatro.basics.lottery.model.po.LotteryTypePO;
import com.calvatro.basics.lottery.model.po.LotteryTypePOExample;
import java.util.List;

/** MyBatis mapper of LotteryTypePO; custom SQL in mapper/groupon/LotteryTypeDAO.xml. */
public interface LotteryTypeDAO extends ExampleMapper<LotteryTypePO, LotteryTypePOExample> {
}
