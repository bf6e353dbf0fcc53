/*
 * Extends ExampleMapper and BaseDao for PatchGrouponStockLmtPO. It adds a batch update over a list
 * of ids and an update that takes its nine values by @Param name.
 */
package com.calvatro.basics.dao.groupon;

import com.calvatro.basics.dao.ExampleMapper;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponStockLmtPO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponStockLmtPOExample;
import com.calvatro.db.mybatis.BaseDao;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import org.apache.ibatis.annotations.Param;

/** MyBatis mapper of PatchGrouponStockLmtPO; custom SQL in mapper/groupon/PatchGrouponStockLmtDAO.xml. */
public interface PatchGrouponStockLmtDAO extends ExampleMapper<PatchGrouponStockLmtPO, PatchGrouponStockLmtPOExample>, BaseDao<PatchGrouponStockLmtPO> {
    /** Marks the given limit rows deleted. */
    int batchUpdateById(@Param("ids") List<Long> ids);

    int updateChildStockLmt(@Param("updateUserid") Long updateUserid, @Param("updateUsername") String updateUsername, @Param("merchantId") Long merchantId, @Param("parentMpId") Long parentMpId, @Param("themeId") Long themeId, @Param("grouponPrice") BigDecimal grouponPrice, @Param("stockLimit") Integer stockLimit, @Param("individualLimit") Integer individualLimit, @Param("updateTime") Date updateTime);
}
