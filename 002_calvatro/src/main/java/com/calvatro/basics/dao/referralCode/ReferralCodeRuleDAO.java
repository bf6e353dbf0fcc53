package com.calvatro.basics.dao.referralCode;

import com.calvatro.basics.dao.ExampleMapper;
import com.calvatro.basics.refferralcode.model.po.ReferralCodeRulePO;
import com.calvatro.basics.refferralcode.model.po.ReferralCodeRulePOExample;
import java.util.List;

/** MyBatis mapper of ReferralCodeRulePO; custom SQL in mapper/groupon/ReferralCodeRuleDAO.xml. */
public interface ReferralCodeRuleDAO extends ExampleMapper<ReferralCodeRulePO, ReferralCodeRulePOExample> {
    /** Selective update by example; an empty column list means the non-null fields. */
    default int updateByExampleSelective(ReferralCodeRulePO record, ReferralCodeRulePOExample example, ReferralCodeRulePO.Column... selective) {
        // With two arguments this call resolves to the inherited two-argument overload, not to
        // this default method, so it does not recurse.
        return updateByExampleSelective(record, example);
    }
}
