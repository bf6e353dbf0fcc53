/*
 * Extends ExampleMapper for PatchGrouponInstPO with custom reads, counts and updates. Six of the
 * eight methods take an untyped Map, so the keys a caller puts in it must match the names the SQL
 * reads, and the compiler cannot check them.
 */
package com.calvatro.basics.dao.groupon;

import com.calvatro.basics.dao.ExampleMapper;
import com.calvatro.basics.patchgroupon.model.dto.input.PatchGrouponInstQueryDTO;
import com.calvatro.basics.patchgroupon.model.dto.result.PatchGrouponInstResultDTO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponInstPO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponInstPOExample;
import java.util.List;
import java.util.Map;

/** MyBatis mapper of PatchGrouponInstPO; custom SQL in mapper/groupon/PatchGrouponInstDAO.xml. */
public interface PatchGrouponInstDAO extends ExampleMapper<PatchGrouponInstPO, PatchGrouponInstPOExample> {
    int addPatchGrouponInstJoinedMembers(Map<String, Object> params);

    int countPatchGrouponInst(Map<String, Object> params);

    int delPatchGrouponInstJoinedMembers(Map<String, Object> params);

    List<PatchGrouponInstPO> queryNewInst(Map<String, Object> params);

    List<PatchGrouponInstResultDTO> queryPatchGrouponInstList(Map<String, Object> params);

    /**
     * Returns one PO, so the query must match at most one row; MyBatis throws
     * TooManyResultsException when a single-result method gets more.
     */
    PatchGrouponInstPO selectByIdForUpdate(Long id);

    List<PatchGrouponInstPO> selectExcludeAssignUserId(PatchGrouponInstQueryDTO query);

    int updateCancelPatchGrouponInstByIdAndStatus(Map<String, Object> params);
}
