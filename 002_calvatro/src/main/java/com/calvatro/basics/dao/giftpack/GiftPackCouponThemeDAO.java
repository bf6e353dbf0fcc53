/*
 * Declares MyBatis reads for gift pack coupon theme data, looked up by one giftPackId, by a list
 * of ids, or by the fields of a GiftPackCouponThemeInputDTO. Each @Param name is how the mapper
 * SQL refers to that argument, so renaming one breaks the binding without a compile error.
 */
package com.calvatro.basics.dao.giftpack;

import com.calvatro.basics.coupon.model.po.GiftPackCouponThemePO;
import com.calvatro.basics.coupon.model.vo.CouponForOtherTheme;
import com.calvatro.basics.giftpack.model.dto.GiftPackCouponThemeInputDTO;
import com.calvatro.basics.giftpack.model.dto.output.DiseaseCouponThemeDTO;
import java.util.List;
import org.apache.ibatis.annotations.Param;

/**
 * MyBatis mapper of the GiftPackCouponTheme rows.
 */
public interface GiftPackCouponThemeDAO {
    List<CouponForOtherTheme> queryALLGiftPackCouponThemeList(@Param("giftPackId") Long giftPackId);

    List<DiseaseCouponThemeDTO> queryDiseaseCouponThemeByGiftPackId(@Param("ids") List<Long> ids);

    List<GiftPackCouponThemePO> queryGiftPackCouponThemeByGiftPackId(@Param("giftPackId") Long giftPackId);

    /**
     * With a single unannotated DTO argument, the SQL reads the DTO's properties by their own
     * names.
     */
    List<CouponForOtherTheme> queryGiftPackCouponThemeList(GiftPackCouponThemeInputDTO query);

    Integer queryGiftPackCouponThemeCount(GiftPackCouponThemeInputDTO query);

    Integer queryGiftPackCouponThemeListOut(GiftPackCouponThemeInputDTO query);

    Integer selectGiftByGiftPackId(@Param("giftPackId") Long giftPackId);
}
