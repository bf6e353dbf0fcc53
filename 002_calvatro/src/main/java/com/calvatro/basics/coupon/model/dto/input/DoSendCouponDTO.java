/*
 * Bundles the inputs of a coupon-sending step: a CouponVO, a map of UserInfoVO keyed by string,
 * the current user's name and id, a company id, a list of SendCouponMobile entries and a batch id.
 * It is a plain bean, so every field starts null. Setters store the given references without
 * copying or checking them.
 */
package com.calvatro.basics.coupon.model.dto.input;

import com.calvatro.basics.coupon.model.dto.input.SendCouponMobile;
import com.calvatro.basics.coupon.model.vo.CouponVO;
import com.calvatro.basics.coupon.model.vo.UserInfoVO;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class DoSendCouponDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private CouponVO couponVO;
    /**
     * The map is returned as the same instance that was set. A caller that adds entries after
     * setting it therefore changes this DTO's contents.
     */
    private Map<String,UserInfoVO> userInfoMap;
    private String currentUserName;
    private Long companyId;
    private Long currentUserId;
    /**
     * Each SendCouponMobile carries its amount as a String, so any numeric parsing happens outside
     * this class.
     */
    private List<SendCouponMobile> trueMobiles;
    /**
     * Nullable Long; it stays null until a batch id is set.
     */
    private Long generateBatchId;

    public CouponVO getCouponVO() {
        return couponVO;
    }

    public void setCouponVO(CouponVO couponVO) {
        this.couponVO = couponVO;
    }

    public Map<String,UserInfoVO> getUserInfoMap() {
        return userInfoMap;
    }

    public void setUserInfoMap(Map<String,UserInfoVO> userInfoMap) {
        this.userInfoMap = userInfoMap;
    }

    public String getCurrentUserName() {
        return currentUserName;
    }

    public void setCurrentUserName(String currentUserName) {
        this.currentUserName = currentUserName;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Long getCurrentUserId() {
        return currentUserId;
    }

    public void setCurrentUserId(Long currentUserId) {
        this.currentUserId = currentUserId;
    }

    public List<SendCouponMobile> getTrueMobiles() {
        return trueMobiles;
    }

    public void setTrueMobiles(List<SendCouponMobile> trueMobiles) {
        this.trueMobiles = trueMobiles;
    }

    public Long getGenerateBatchId() {
        return generateBatchId;
    }

    public void setGenerateBatchId(Long generateBatchId) {
        this.generateBatchId = generateBatchId;
    }
}
