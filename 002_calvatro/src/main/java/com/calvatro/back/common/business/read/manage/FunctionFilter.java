package com.calvatro.back.common.business.read.manage;

import com.calvatro.basics.coupon.model.po.CouponThemePO;
import com.calvatro.basics.promotion.model.dto.input.PromotionViewDTO;
import com.calvatro.user.client.model.dto.AuthMerchantDTO;

import java.util.List;

/**
 * 按用户权限过滤功能,默认使用登录用户
 */
public interface FunctionFilter {

    /**
     * 权限检查
     *
     * @param merchantIds 商家id
     * @param userId      用户id
     * @return true / false
     */
    boolean checkUserFunction(List<Long> merchantIds, Long userId);

    /**
     * 获取权限商家-功能
     * @return merchantId list
     */
    List<Long> getHasFunctionMerchant();

    /**
     * 获取权限商家list
     * @return
     */
    List<Long> getAuthMerchantIdsOrDefault();

    /**
     * 根据员工id获取权限商家list
     * @param userId 员工id （可为空）
     * @return list AuthMerchantDTO
     */
    List<AuthMerchantDTO> getAuthMerchantList(Long userId);

    /**
     * 是否有权限 （商家- 功能）
     * @param merchantId 商家id
     * @return boolean
     */
    boolean hasMerchantFunction(Long merchantId);

    /**
     * 获取权限店铺-功能
     *
     * @return storeId list
     */
    List<Long> getHasFunctionStore();

    /**
     * Query user operation permissions for promotional
     */
    List<Long> getUserWriteRoleForPromotions(List<PromotionViewDTO> views, Boolean authFlag, List<Long> hasFunctionMerchantIds);

    /**
     * Query user operation permissions for coupon
     */
    boolean getUserWriteRoleForCoupon(CouponThemePO po, List<Long> selectedMerchantIds);

    /**
     * Query user operation permissions for coupons
     */
    List<Long> getUserWriteRoleForCoupons(List<PromotionViewDTO> views);

    /**
     * Query user operation permissions for cutPrices
     */
    List<Long> getUserWriteRoleForCutPrices(List<PromotionViewDTO> views);

    /**
     * Query user operation permissions for groupOn
     */
    List<Long> getUserWriteRoleForGroup(List<PromotionViewDTO> views);
}
