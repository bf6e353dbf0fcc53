package com.calvatro.basics.dao.referralCode;

import com.calvatro.basics.dao.ExampleMapper;
import com.calvatro.basics.refferralcode.model.dto.output.ReferralCodeRebateDTO;
import com.calvatro.basics.refferralcode.model.po.ReferralCodeRecordPO;
import com.calvatro.basics.refferralcode.model.po.ReferralCodeRecordPOExample;
import java.util.List;
import java.util.Map;

/** MyBatis mapper of ReferralCodeRecordPO; custom SQL in mapper/groupon/ReferralCodeRecordDAO.xml. */
public interface ReferralCodeRecordDAO extends ExampleMapper<ReferralCodeRecordPO, ReferralCodeRecordPOExample> {
    /** Selective update by example; an empty column list means the non-null fields. */
    default int updateByExampleSelective(ReferralCodeRecordPO record, ReferralCodeRecordPOExample example, ReferralCodeRecordPO.Column... selective) {
        // With two arguments this call resolves to the inherited two-argument overload, not to
        // this default method, so it does not recurse.
        return updateByExampleSelective(record, example);
    }

    /**
     * The keys of the params map must match the names that the XML statement reads.
     */
    int getRebateRecordCount(Map<String, Object> params);

    /**
     * Reads the same kind of params map as getRebateRecordCount. Fill both maps alike so that a
     * listed page and its total describe the same rows.
     */
    List<ReferralCodeRebateDTO> getRebateRecordList(Map<String, Object> params);
}
