/*
 * Manages the doctor links of a coupon theme without a base mapper: batch insert, delete by ids,
 * counting and listing through the same DTO, and a doctor id lookup within a theme and company.
 */
package com.calvatro.basics.dao.coupon;

import com.calvatro.basics.coupon.model.dto.input.CouponDoctorDTO;
import com.calvatro.basics.coupon.model.po.CouponDoctorPO;
import com.calvatro.basics.coupon.model.vo.CouponDoctorVO;
import java.util.Date;
import java.util.List;
import org.apache.ibatis.annotations.Param;

/**
 * MyBatis mapper of the CouponDoctorPO rows.
 */
public interface CouponDoctorDAO {
    /**
     * Passes the updating user and time along with the ids and theme for the statement to record,
     * and answers the rows changed.
     */
    int deleteByIds(@Param("ids") List<Long> ids, @Param("couponThemeId") Long couponThemeId, @Param("updateUsername") String updateUsername, @Param("updateUserid") Long updateUserid, @Param("updateTime") Date updateTime);

    int generateBatch(@Param("list") List<CouponDoctorPO> list);

    int queryDoctorCount(CouponDoctorDTO query);

    List<CouponDoctorVO> queryDoctorList(CouponDoctorDTO query);

    List<Long> queryDoctorListByDoctorId(@Param("couponThemeId") Long couponThemeId, @Param("doctorIds") List<Long> doctorIds, @Param("companyId") Long companyId);
}
