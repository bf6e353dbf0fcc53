package com.calvatro.basics.coupon.business.write.manage;

import java.util.List;

import com.calvatro.basics.coupon.model.vo.CouponDoctorVO;
import com.calvatro.project.model.vo.ObjectResult;

/**
 * Doctors bound to a coupon theme: export, save and remove.
 */
public interface CouponDoctorWriteManage {
    /**
     * Removal and export are both scoped to one couponThemeId.
     */
    ObjectResult<String> couponDoctorExportInfo(Long couponThemeId, List<Long> doctorIds);

    /**
     * Both methods return an int count, not a flag, so a result of zero has to be checked for.
     */
    int deleteByIds(List<Long> ids, Long couponThemeId);

    int saveCouponDoctors(Long couponThemeId, List<CouponDoctorVO> doctorVoList);
}
