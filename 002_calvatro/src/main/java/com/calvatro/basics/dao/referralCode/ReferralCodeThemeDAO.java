package com.calvatro.basics.dao.referralCode;

import com.calvatro.basics.dao.ExampleMapper;
import com.calvatro.basics.promotion.model.dto.input.PromotionViewSummaryStatusDTO;
import com.calvatro.basics.refferralcode.model.po.ReferralCodeThemePO;
import com.calvatro.basics.refferralcode.model.po.ReferralCodeThemePOExample;
import com.calvatro.basics.refferralcode.model.vo.PromotionSummaryVO;
import com.calvatro.db.mybatis.BaseDao;
import java.util.List;
import java.util.Map;

/** MyBatis mapper of ReferralCodeThemePO; custom SQL in mapper/groupon/ReferralCodeThemeDAO.xml. */
public interface ReferralCodeThemeDAO extends ExampleMapper<ReferralCodeThemePO, ReferralCodeThemePOExample>, BaseDao<ReferralCodeThemePO> {
    /** Selective update by example; an empty column list means the non-null fields. */
    default int updateByExampleSelective(ReferralCodeThemePO record, ReferralCodeThemePOExample example, ReferralCodeThemePO.Column... selective) {
        // With two arguments this call resolves to the inherited two-argument overload, not to
        // this default method, so it does not recurse.
        return updateByExampleSelective(record, example);
    }

    /** Selective update by id; an empty column list means the non-null fields. */
    default int updateByPrimaryKeySelective(ReferralCodeThemePO record, ReferralCodeThemePO.Column... selective) {
        // With one argument this call resolves to the inherited one-argument overload, not to this
        // default method, so it does not recurse.
        return updateByPrimaryKeySelective(record);
    }

    /**
     * The keys of the params map must match the names that the XML statement reads.
     */
    int countByCondition(Map<String, Object> params);

    /**
     * Takes a PromotionSummaryVO instead of a map, so the XML reads the VO's bean properties by
     * name.
     */
    List<PromotionViewSummaryStatusDTO> countStatusSummary(PromotionSummaryVO query);

    /**
     * Pass the same params as countByCondition so that the list and its count agree.
     */
    List<ReferralCodeThemePO> listByCondition(Map<String, Object> params);
}
