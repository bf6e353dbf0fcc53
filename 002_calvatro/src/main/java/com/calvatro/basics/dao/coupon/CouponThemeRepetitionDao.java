/*
 * Returns repetition records for a gift pack checked against a list of disease centers, through an
 * audit query and a general one. Both take the same two arguments, which the SQL sees as
 * diseaseList and pack.
 */
package com.calvatro.basics.dao.coupon;

import com.calvatro.basics.diseasecenter.model.vo.DiseaseCenterVO;
import com.calvatro.basics.giftpack.model.dto.output.CouponThemeRepetitionDTO;
import com.calvatro.basics.giftpack.model.vo.GiftPackVO;
import java.util.List;
import org.apache.ibatis.annotations.Param;

/**
 * MyBatis mapper of the CouponThemeRepetition rows.
 */
public interface CouponThemeRepetitionDao {
    List<CouponThemeRepetitionDTO> selectCouponThemeAuditRepetition(@Param("diseaseList") List<DiseaseCenterVO> diseaseList, @Param("pack") GiftPackVO pack);

    List<CouponThemeRepetitionDTO> selectCouponThemeRepetition(@Param("diseaseList") List<DiseaseCenterVO> diseaseList, @Param("pack") GiftPackVO pack);
}
