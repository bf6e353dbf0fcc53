// Stand-in for the remote service model ParterCouponInputRequest (request/response of the shop's other services), only the members the callers use.
package ody.soa.promotion.request;

import java.util.List;
import ody.soa.SoaSdkBaseModel;

public class ParterCouponInputRequest extends SoaSdkBaseModel<ParterCouponInputRequest> {
    private String channelCode;
    public String getChannelCode() { return channelCode; }
    public void setChannelCode(String channelCode) { this.channelCode = channelCode; }
    private Integer couponServiceType;
    public Integer getCouponServiceType() { return couponServiceType; }
    public void setCouponServiceType(Integer couponServiceType) { this.couponServiceType = couponServiceType; }
    private Integer deductionType;
    public Integer getDeductionType() { return deductionType; }
    public void setDeductionType(Integer deductionType) { this.deductionType = deductionType; }
    private Long partnerId;
    public Long getPartnerId() { return partnerId; }
    public void setPartnerId(Long partnerId) { this.partnerId = partnerId; }
    private List<TeamDiseaseCenterDTO> teamDiseaseCenterList;
    public List<TeamDiseaseCenterDTO> getTeamDiseaseCenterList() { return teamDiseaseCenterList; }
    public void setTeamDiseaseCenterList(List<TeamDiseaseCenterDTO> teamDiseaseCenterList) { this.teamDiseaseCenterList = teamDiseaseCenterList; }
    private Long userId;
    public Long getUserId() { return userId; }
    public void setUserId(Long userId) { this.userId = userId; }
}
