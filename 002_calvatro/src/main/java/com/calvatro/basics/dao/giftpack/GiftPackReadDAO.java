/*
 * Reads gift pack data as DTOs: a count for one pack id, one pack's info by id or by pack type,
 * and lists filtered by a request DTO or a coupon bag query. It also has one update that sets the
 * id for a pack type.
 */
package com.calvatro.basics.dao.giftpack;

import com.calvatro.basics.giftpack.model.dto.GiftPackDTO;
import com.calvatro.basics.coupon.model.dto.input.CouponBagQueryInputDto;
import com.calvatro.basics.giftpack.model.dto.GiftPackInfoDTO;
import com.calvatro.basics.giftpack.model.dto.request.GiftPackRequestDTO;
import java.util.List;
import org.apache.ibatis.annotations.Param;

/**
 * MyBatis mapper of the GiftPackRead rows.
 */
public interface GiftPackReadDAO {
    int countGiftPackByGiftPackIds(@Param("giftPackId") Long giftPackId);

    GiftPackInfoDTO getGiftPackInfoById(@Param("id") Long id);

    /**
     * Returns a single DTO, so MyBatis fails if the statement yields more than one row for the
     * type.
     */
    GiftPackInfoDTO getGiftPackInfoByType(@Param("packType") Integer packType);

    List<GiftPackDTO> queryGiftPackInfoList(GiftPackRequestDTO query);

    List<GiftPackDTO> qureyGiftPackByGiftPackIds(CouponBagQueryInputDto query);

    int updateGiftPackIdByType(@Param("packType") Integer packType, @Param("id") Integer id);
}
