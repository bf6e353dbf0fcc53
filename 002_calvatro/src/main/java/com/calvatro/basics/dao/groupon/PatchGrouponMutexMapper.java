/*
 * Holds patch groupon mutex rows over the shared BaseDao, with one lookup that returns a PO and
 * one that returns view objects, each taking a filter object.
 */
package com.calvatro.basics.dao.groupon;

import com.calvatro.basics.patchgroupon.model.po.PatchGrouponMutexPO;
import com.calvatro.basics.patchgroupon.model.vo.PatchGrouponMutexVO;
import com.calvatro.db.mybatis.BaseDao;
import java.util.List;

/** MyBatis mapper of PatchGrouponMutexPO; custom SQL in mapper/groupon/PatchGrouponMutexMapper.xml. */
public interface PatchGrouponMutexMapper extends BaseDao<PatchGrouponMutexPO> {
    /**
     * Returns one PO, so the statement must match at most one row.
     */
    PatchGrouponMutexPO getPatchGrouponMutex(PatchGrouponMutexPO query);

    List<PatchGrouponMutexVO> listPatchGrouponMutex(PatchGrouponMutexVO query);
}
