/*
 * Contract only; implementations decide how referral codes are issued, optionally per theme.
 */
package com.calvatro.back.referralCode.business;

public interface AutoGenerateReferralCodeManage {

    /**
     * 自动发放优惠码
     * @param referralThemeId 主题id,可为空
     */
    void generateRecommendCode(Long referralThemeId);

}
