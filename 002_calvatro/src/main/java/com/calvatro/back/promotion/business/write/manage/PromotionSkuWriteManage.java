/*
 * Declares how an effective promotion's data is copied into the SOKU table, with a separate path
 * for coupon combination packages.
 */
package com.calvatro.back.promotion.business.write.manage;

import com.calvatro.basics.promotion.model.dto.PromotionContext;

public interface PromotionSkuWriteManage {
    /**
     * 活动生效后将活动数据写入SOKU表
     * @param context
     */
    void copyToSkuWhenEffectiveWithTx(PromotionContext context);

    /**
     * 活动生效后将活动信息写入SOKU表(优惠券组合包)
     * @param context
     */
    void copyToSkuWhenEffectiveForPackageWithTx(PromotionContext context);
}
