/*
 * Maps referral code user rows. It adds map-driven counts and joined reads to ExampleMapper CRUD;
 * the joined reads return code, rule and theme views. The parameter maps' keys must match the
 * names the mapped SQL reads.
 */
package com.calvatro.basics.dao.referralCode;

import com.calvatro.basics.dao.ExampleMapper;
import com.calvatro.basics.refferralcode.model.dto.output.ReferralCodeAndRuleAndThemeDTO;
import com.calvatro.basics.refferralcode.model.po.ReferralCodeUserPO;
import com.calvatro.basics.refferralcode.model.po.ReferralCodeUserPOExample;
import com.calvatro.basics.refferralcode.model.vo.ReferralCodeAndRuleVO;
import com.calvatro.basics.refferralcode.model.vo.ReferralCodeRecordVO;
import java.util.List;
import java.util.Map;

/** MyBatis mapper of ReferralCodeUserPO; custom SQL in mapper/groupon/ReferralCodeUserDAO.xml. */
public interface ReferralCodeUserDAO extends ExampleMapper<ReferralCodeUserPO, ReferralCodeUserPOExample> {
    /** Selective update by example; an empty column list means the non-null fields. */
    default int updateByExampleSelective(ReferralCodeUserPO record, ReferralCodeUserPOExample example, ReferralCodeUserPO.Column... selective) {
        // Only the record and the example are passed on. The column list does not reach the
        // inherited update.
        return updateByExampleSelective(record, example);
    }

    int countByParams(Map<String, Object> params);

    int countUserReferralCode(Map<String, Object> params);

    List<ReferralCodeAndRuleAndThemeDTO> getReferralCodeAndRuleAndThemeByCondition(Map<String, Object> params);

    List<ReferralCodeAndRuleVO> getReferralCodeAndRuleListByCondition(Map<String, Object> params);

    /**
     * Returns one VO: null when no row matches. MyBatis raises an error if the select yields more
     * than one row.
     */
    ReferralCodeRecordVO getReferralCodeRebateInfo(Map<String, Object> params);

    List<ReferralCodeAndRuleAndThemeDTO> getUseRuleAndRebateUserIdByCode(Map<String, Object> params);

    /**
     * The result list is empty, not null, when no user row matches.
     */
    List<ReferralCodeUserPO> queryRefUserByParams(Map<String, Object> params);
}
