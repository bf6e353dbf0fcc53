/*
 * Declares the write operations for activity applications. These cover creating and updating
 * applications, auditing and setting attend mps, saving commission rules, bulk-updating record mp
 * rows for one attend id, and patching groupon prices. Every method name ends in WithTx.
 */
package com.calvatro.back.activityapply.business.write.manage;

import com.calvatro.basics.activityapply.model.po.ActivityAttendRecordMpPO;
import com.calvatro.basics.activityapply.model.vo.ActivityApplyRequestVO;
import com.calvatro.basics.activityapply.model.vo.ActivityAttendMpAuditRequestVO;
import com.calvatro.basics.activityapply.model.vo.CommissionRuleDetail;

import java.util.List;

public interface ActivityApplyWriteManage {
    boolean auditAttendMpWithTx(ActivityAttendMpAuditRequestVO requestVO);

    Long addApplyActivityWithTx(ActivityApplyRequestVO requestVO);

    void updateApplyActivityWithTx(ActivityApplyRequestVO requestVO);

    boolean setAttendMpWithTx(ActivityAttendMpAuditRequestVO requestVO);

    void saveCommissionRuleWithTx(CommissionRuleDetail detail);

    /**
     * Returns an Integer for a batch of record mp rows tied to a single activity attend id.
     */
    Integer updateActivityAttendRecordMpInfoWithTx(List<ActivityAttendRecordMpPO> recordMpList, Long activityAttendId);

    void updatePatchGrouponPriceWithTx(ActivityAttendMpAuditRequestVO requestVO);
}
