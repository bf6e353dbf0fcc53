package com.calvatro.back.coupon.business.read.manage.coupon;

import com.calvatro.basics.coupon.model.dto.AlipayThemeDTO;

import java.util.List;

/**
 * 支付宝卡券活动写操作
 */
public interface AlipayThemeWriteManager {
    /**
     * 同步店铺范围活动
     * @param alipayThemeList
     * @return
     */
    Boolean updateStoreRange(List<AlipayThemeDTO> alipayThemeList);
}
