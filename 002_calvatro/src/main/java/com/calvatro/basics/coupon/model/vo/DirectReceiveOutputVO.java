/*
 * Serializable bean that carries the result of a coupon direct-receive lookup: merchant, store,
 * docter, disease team and mp identifiers, two candidate lists each with its own count, and a
 * direct-receive flag. Nothing is computed here. Each setter stores its argument and each getter
 * returns it unchanged, so every field stays null until a caller sets it.
 */
package com.calvatro.basics.coupon.model.vo;

import com.calvatro.basics.coupon.model.dto.output.CouponTheme4ReceiveOutputDto;
import com.calvatro.basics.coupon.model.dto.output.MyCouponOutputDTO;
import java.io.Serializable;
import java.util.List;

public class DirectReceiveOutputVO implements Serializable {
    /**
     * Fixed at 1L, so serialized instances stay compatible only while the field layout is treated
     * as unchanged.
     */
    private static final long serialVersionUID = 1L;

    private Long merchantId;
    private Long storeId;
    private Long docter;
    private Long diseaseTeamId;
    private Long mpId;
    private List<CouponTheme4ReceiveOutputDto> availableCouponTheme;
    /**
     * Set independently of availableCouponTheme. No code here keeps this count equal to the list
     * size, so a caller must set both together.
     */
    private Integer availableCouponThemeCount;
    /**
     * Boxed Boolean, so it has three states: true, false, and null when never set. Unboxing it
     * into a boolean while it is null throws NullPointerException.
     */
    private Boolean directReceiveFlag;
    private List<MyCouponOutputDTO> availableCoupon;
    /**
     * Like availableCouponThemeCount, this count is not derived from availableCoupon and must be
     * kept in step by the caller.
     */
    private Integer availableCouponCount;

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public Long getDocter() {
        return docter;
    }

    public void setDocter(Long docter) {
        this.docter = docter;
    }

    public Long getDiseaseTeamId() {
        return diseaseTeamId;
    }

    public void setDiseaseTeamId(Long diseaseTeamId) {
        this.diseaseTeamId = diseaseTeamId;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public List<CouponTheme4ReceiveOutputDto> getAvailableCouponTheme() {
        return availableCouponTheme;
    }

    public void setAvailableCouponTheme(List<CouponTheme4ReceiveOutputDto> availableCouponTheme) {
        this.availableCouponTheme = availableCouponTheme;
    }

    public Integer getAvailableCouponThemeCount() {
        return availableCouponThemeCount;
    }

    public void setAvailableCouponThemeCount(Integer availableCouponThemeCount) {
        this.availableCouponThemeCount = availableCouponThemeCount;
    }

    public Boolean getDirectReceiveFlag() {
        return directReceiveFlag;
    }

    public void setDirectReceiveFlag(Boolean directReceiveFlag) {
        this.directReceiveFlag = directReceiveFlag;
    }

    public List<MyCouponOutputDTO> getAvailableCoupon() {
        return availableCoupon;
    }

    /**
     * Stores the list reference itself, so later changes to the caller's list show through this
     * object.
     */
    public void setAvailableCoupon(List<MyCouponOutputDTO> availableCoupon) {
        this.availableCoupon = availableCoupon;
    }

    public Integer getAvailableCouponCount() {
        return availableCouponCount;
    }

    public void setAvailableCouponCount(Integer availableCouponCount) {
        this.availableCouponCount = availableCouponCount;
    }
}
