/*
 * Saves gift pack records in one batch and counts them per pack, or per pack and user.
 */
package com.calvatro.basics.dao.giftpack;

import com.calvatro.basics.giftpack.model.po.GiftPackRecordPO;
import java.util.List;
import org.apache.ibatis.annotations.Param;

/**
 * MyBatis mapper of the GiftPackRecordRead rows.
 */
public interface GiftPackRecordReadDAO {
    /**
     * The whole list goes in one statement, bound by the name list.
     */
    int batchSaveGiftPackRecords(@Param("list") List<GiftPackRecordPO> list);

    int countByGiftPackId(@Param("giftPackId") Long giftPackId);

    int countByGiftPackIdAndUserId(@Param("giftPackId") Long giftPackId, @Param("userId") Long userId);
}
