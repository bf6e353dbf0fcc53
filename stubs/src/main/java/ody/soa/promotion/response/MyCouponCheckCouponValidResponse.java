// Stand-in for the remote service model MyCouponCheckCouponValidResponse (request/response of the shop's other services), only the members the callers use.
package ody.soa.promotion.response;

import java.util.Date;
import java.util.List;
import ody.soa.SoaSdkBaseModel;

public class MyCouponCheckCouponValidResponse extends SoaSdkBaseModel<MyCouponCheckCouponValidResponse> {
    private List<ValidateCouponDTO> invalidateCoupons;
    public List<ValidateCouponDTO> getInvalidateCoupons() { return invalidateCoupons; }
    public void setInvalidateCoupons(List<ValidateCouponDTO> invalidateCoupons) { this.invalidateCoupons = invalidateCoupons; }
    private List<ValidateCouponDTO> validateCoupons;
    public List<ValidateCouponDTO> getValidateCoupons() { return validateCoupons; }
    public void setValidateCoupons(List<ValidateCouponDTO> validateCoupons) { this.validateCoupons = validateCoupons; }
    public static class ValidateCouponDTO extends SoaSdkBaseModel<ValidateCouponDTO> {
        private String key;
        public String getKey() { return key; }
        public void setKey(String key) { this.key = key; }
        private Long couponId;
        public Long getCouponId() { return couponId; }
        public void setCouponId(Long couponId) { this.couponId = couponId; }
        private List<Long> merchantIds;
        public List<Long> getMerchantIds() { return merchantIds; }
        public void setMerchantIds(List<Long> merchantIds) { this.merchantIds = merchantIds; }
        private String message;
        public String getMessage() { return message; }
        public void setMessage(String message) { this.message = message; }
        private List<Long> storeIds;
        public List<Long> getStoreIds() { return storeIds; }
        public void setStoreIds(List<Long> storeIds) { this.storeIds = storeIds; }
        private Integer couponType;
        public Integer getCouponType() { return couponType; }
        public void setCouponType(Integer couponType) { this.couponType = couponType; }
        private Date validateEndTime;
        public Date getValidateEndTime() { return validateEndTime; }
        public void setValidateEndTime(Date validateEndTime) { this.validateEndTime = validateEndTime; }
        private Date validateStartTime;
        public Date getValidateStartTime() { return validateStartTime; }
        public void setValidateStartTime(Date validateStartTime) { this.validateStartTime = validateStartTime; }
    }
}
