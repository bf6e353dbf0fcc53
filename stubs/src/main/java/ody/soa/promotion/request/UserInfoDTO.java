// Stand-in for the remote service model UserInfoDTO (request/response of the shop's other services), only the members the callers use.
package ody.soa.promotion.request;

import ody.soa.SoaSdkBaseModel;

public class UserInfoDTO extends SoaSdkBaseModel<UserInfoDTO> {
    private Integer limitActivity;
    public Integer getLimitActivity() { return limitActivity; }
    public void setLimitActivity(Integer limitActivity) { this.limitActivity = limitActivity; }
    private Integer limitCoupon;
    public Integer getLimitCoupon() { return limitCoupon; }
    public void setLimitCoupon(Integer limitCoupon) { this.limitCoupon = limitCoupon; }
    private String memberLevelId;
    public String getMemberLevelId() { return memberLevelId; }
    public void setMemberLevelId(String memberLevelId) { this.memberLevelId = memberLevelId; }
    private Integer memberType;
    public Integer getMemberType() { return memberType; }
    public void setMemberType(Integer memberType) { this.memberType = memberType; }
    private Long purchaseId;
    public Long getPurchaseId() { return purchaseId; }
    public void setPurchaseId(Long purchaseId) { this.purchaseId = purchaseId; }
    private Long userId;
    public Long getUserId() { return userId; }
    public void setUserId(Long userId) { this.userId = userId; }
    private Integer userScope;
    public Integer getUserScope() { return userScope; }
    public void setUserScope(Integer userScope) { this.userScope = userScope; }
}
