/*
 * Keeps a coupon theme's pictures. It lists them by theme id and deletes by the theme id set on
 * the given PO, returning the rows removed.
 */
package com.calvatro.basics.dao.coupon;

import com.calvatro.basics.coupon.model.po.CouponPicturePO;
import com.calvatro.db.mybatis.BaseDao;
import java.util.List;
import org.apache.ibatis.annotations.Param;

/**
 * MyBatis mapper of the CouponPicturePO rows.
 */
public interface CouponPictureDao extends BaseDao<CouponPicturePO> {
    int deleteByCouponThemeId(CouponPicturePO po);

    List<CouponPicturePO> queryCouponPictureById(@Param("couponThemeId") Long couponThemeId);
}
