/*
 * Holds patch groupon detail rows. Besides the example operations, it has a member count over many
 * activities in one query, a map-filtered list with its matching count, and an update keyed by id
 * and status, all taking a map.
 */
package com.calvatro.basics.dao.groupon;

import com.calvatro.basics.dao.ExampleMapper;
import com.calvatro.basics.patchgroupon.model.dto.output.PatchGrouponSearchInfoDTO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponDetailPO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponDetailPOExample;
import java.util.List;
import java.util.Map;
import org.apache.ibatis.annotations.Param;

/** MyBatis mapper of PatchGrouponDetailPO; custom SQL in mapper/groupon/PatchGrouponDetailDAO.xml. */
public interface PatchGrouponDetailDAO extends ExampleMapper<PatchGrouponDetailPO, PatchGrouponDetailPOExample> {
    /**
     * Activity ids are bound as activityIds, so the XML can cover them all in one query.
     */
    List<PatchGrouponSearchInfoDTO> batchQueryMemberCountByactivityIds(@Param("activityIds") List<Long> activityIds);

    List<PatchGrouponDetailPO> queryPatchGrouponDetailList(Map<String, Object> params);

    int queryPatchGrouponDetailListCount(Map<String, Object> params);

    int updatePatchGrouponDetailByIdAndStatus(Map<String, Object> params);
}
