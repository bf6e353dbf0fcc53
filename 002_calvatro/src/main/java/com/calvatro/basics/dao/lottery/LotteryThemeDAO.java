/*
 * Holds lottery theme rows through the example operations, plus one own update by primary key.
 */
package com.calvatro.basics.dao.lottery;

import com.calvatro.basics.dao.ExampleMapper;
import com.calvatro.basics.lottery.model.po.LotteryThemePO;
import com.calvatro.basics.lottery.model.po.LotteryThemePOExample;
import java.util.List;

/** MyBatis mapper of LotteryThemePO; custom SQL in mapper/groupon/LotteryThemeDAO.xml. */
public interface LotteryThemeDAO extends ExampleMapper<LotteryThemePO, LotteryThemePOExample> {
    /**
     * Its own XML statement, distinct from the inherited selective update by key.
     */
    int updateLotteryThemeByPrimaryKey(LotteryThemePO record);
}
