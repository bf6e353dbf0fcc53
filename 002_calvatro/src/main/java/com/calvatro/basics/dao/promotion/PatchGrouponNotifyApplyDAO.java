/*
 * Holds notify-apply rows for patch groupons: the example operations, a query of rows that still
 * need triggering, and updates of trigger status. A status update targets either one id or a patch
 * groupon, mpId and list of user ids.
 */
package com.calvatro.basics.dao.promotion;

import com.calvatro.basics.dao.ExampleMapper;
import com.calvatro.basics.promotion.model.po.PatchGrouponNotifyApplyPO;
import com.calvatro.basics.promotion.model.po.PatchGrouponNotifyApplyPOExample;
import java.util.Date;
import java.util.List;
import org.apache.ibatis.annotations.Param;

public interface PatchGrouponNotifyApplyDAO extends ExampleMapper<PatchGrouponNotifyApplyPO, PatchGrouponNotifyApplyPOExample> {
    /**
     * Takes no parameters; the XML decides which rows need triggering.
     */
    List<PatchGrouponNotifyApplyPO> selectNeedTriggerPage();

    int updateTriggerStatus(@Param("triggerStatus") Integer triggerStatus, @Param("id") Long id, @Param("updateTime") Date updateTime, @Param("updateUserid") Long updateUserid);

    int updateTriggerStatusByPatchGrouponIdAndMpIdAndUserIds(@Param("patchGrouponId") Long patchGrouponId, @Param("mpId") Long mpId, @Param("userIds") List<Long> userIds, @Param("triggerStatus") Integer triggerStatus, @Param("updateTime") Date updateTime);

}
