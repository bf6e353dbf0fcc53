/*
 * Holds use rule rows: the example operations, soft deletion by ids, coupon use rule counts, rule
 * lists for coupon themes and for use rules, a common area list, and the store ids tied to one
 * reference.
 */
package com.calvatro.basics.dao.mkt;

import com.calvatro.basics.dao.ExampleMapper;
import com.calvatro.basics.mkt.model.dto.output.CouponUseRuleCountDTO;
import com.calvatro.basics.mkt.model.po.MktUseRulePO;
import com.calvatro.basics.mkt.model.po.MktUseRulePOExample;
import com.calvatro.basics.selection.model.vo.DictionaryViewVO;
import com.calvatro.basics.mkt.model.vo.SelectionRuleVO;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.apache.ibatis.annotations.Param;

/**
 * Table mkt_use_rule; custom SQL in mapper/mkt/MktUseRuleDAO.xml.
 */
public interface MktUseRuleDAO extends ExampleMapper<MktUseRulePO, MktUseRulePOExample> {
    /** Soft-deletes the rows with these ids. */
    int deleteByIds(@Param("ids") List<Long> ids, @Param("username") String username, @Param("userid") Long userid, @Param("updateTime") Date updateTime);

    List<CouponUseRuleCountDTO> queryCouponUseRuleCount(Map<String, Object> params);

    /**
     * Takes a HashMap, not the Map interface, so callers must pass that class or a subclass of it.
     */
    List<SelectionRuleVO> queryCouponThemeRuleList(HashMap<String, Object> params);

    List<SelectionRuleVO> queryMktUseRuleList(HashMap<String, Object> params);

    List<DictionaryViewVO> queryCommonAreaList(HashMap<String, Object> params);

    /**
     * Store ids linked to one reference id, bound as refId.
     */
    List<Long> getStoreIdByRef(@Param("refId") Long refId);
}
