/*
 * Extends ExampleMapper and BaseDao for PatchGrouponMpPO with custom reads and writes. The stock
 * methods and updateMpSerialChild take every value as a named @Param, updateTime included, so each
 * call brings its own timestamp. The Map-based queries depend on callers using the key names the
 * SQL expects.
 */
package com.calvatro.basics.dao.groupon;

import com.calvatro.basics.dao.ExampleMapper;
import com.calvatro.basics.patchgroupon.model.dto.output.PatchGrouponSearchInfoDTO;
import com.calvatro.basics.patchgroupon.model.dto.output.PatchGrouponSingleOutputDTO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponMpPO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponMpPOExample;
import com.calvatro.basics.patchgroupon.model.vo.PatchGrouponMpVO;
import com.calvatro.basics.patchgroupon.model.vo.PatchGrouponMutexMpVO;
import com.calvatro.db.mybatis.BaseDao;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;
import org.apache.ibatis.annotations.Param;

/** MyBatis mapper of PatchGrouponMpPO; custom SQL in mapper/groupon/PatchGrouponMpDAO.xml. */
public interface PatchGrouponMpDAO extends ExampleMapper<PatchGrouponMpPO, PatchGrouponMpPOExample>, BaseDao<PatchGrouponMpPO> {
    /**
     * now is a String rather than a Date, so the caller decides its text format.
     */
    List<PatchGrouponSearchInfoDTO> batchQueryPatchGrouponByMpIds(@Param("mpIds") List<Long> mpIds, @Param("channelCode") String channelCode, @Param("now") String now);

    /**
     * Puts mpId before themeId, the reverse of lockMerchantStock and unlockMerchantStock. Both are
     * Long, so passing them in the wrong order compiles and silently binds each value to the other
     * name.
     */
    int deductMpStock(@Param("mpId") Long mpId, @Param("num") Integer num, @Param("themeId") Long themeId, @Param("userId") Long userId, @Param("updateTime") Date updateTime);

    int lockMerchantStock(@Param("themeId") Long themeId, @Param("mpId") Long mpId, @Param("num") Integer num, @Param("userId") Long userId, @Param("updateTime") Date updateTime);

    int unlockMerchantStock(@Param("themeId") Long themeId, @Param("mpId") Long mpId, @Param("num") Integer num, @Param("userId") Long userId, @Param("updateTime") Date updateTime);

    List<PatchGrouponSingleOutputDTO> mpDetailPatchGroupon(Map<String, Object> params);

    List<PatchGrouponMpPO> queryEffectivePatchGrouponList(Map<String, Object> params);

    List<PatchGrouponMutexMpVO> queryGrouponChannelMutexList(Map<String, Object> params);

    List<PatchGrouponMpVO> queryGroupThemeMp(PatchGrouponMpPO query);

    List<PatchGrouponMpPO> queryPatchGrouponMPMinxPriceByThemeId(Map<String, Object> params);

    /**
     * Takes no arguments, so any filter on which rows come back is fixed in its SQL.
     */
    List<PatchGrouponMpPO> selectPathGroupMpEnd();

    int synGrouponLimit(Map<String, Object> params);

    /**
     * Takes the same nine named values as PatchGrouponStockLmtDAO.updateChildStockLmt but in
     * another order. parentMpId, updateUserid, themeId and merchantId are all Long, so a mix-up
     * between them compiles without error.
     */
    int updateMpSerialChild(@Param("parentMpId") Long parentMpId, @Param("stockLimit") Integer stockLimit, @Param("individualLimit") Integer individualLimit, @Param("updateUsername") String updateUsername, @Param("grouponPrice") BigDecimal grouponPrice, @Param("updateUserid") Long updateUserid, @Param("updateTime") Date updateTime, @Param("themeId") Long themeId, @Param("merchantId") Long merchantId);
}
