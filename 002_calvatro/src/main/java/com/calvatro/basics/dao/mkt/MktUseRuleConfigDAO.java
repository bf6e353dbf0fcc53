package com.calvatro.basics.dao.mkt;

import com.calvatro.basics.dao.ExampleMapper;
import com.calvatro.basics.mkt.model.po.MktUseRuleConfigPO;
import com.calvatro.basics.mkt.model.po.MktUseRuleConfigPOExample;
import java.util.Date;
import java.util.List;
import org.apache.ibatis.annotations.Param;

/**
 * Table mkt_use_rule_config; custom SQL in mapper/mkt/MktUseRuleConfigDAO.xml.
 */
public interface MktUseRuleConfigDAO extends ExampleMapper<MktUseRuleConfigPO, MktUseRuleConfigPOExample> {
    /** The first row the example selects, or null. */
    default MktUseRuleConfigPO queryMktUseRuleConfig(MktUseRuleConfigPOExample example) {
        // MyBatis runs this default method directly, so it needs no XML statement. A list select
        // gives an empty list, not null, on no match.
        List<MktUseRuleConfigPO> list = selectByExample(example);
        // Which row comes first follows the example's ordering; without an order clause the
        // database decides.
        return list.isEmpty() ? null : list.get(0);
    }

    /** Soft-deletes the rows with these ids. */
    int deleteByIds(@Param("ids") List<Long> ids, @Param("username") String username, @Param("userid") Long userid, @Param("updateTime") Date updateTime);
}
