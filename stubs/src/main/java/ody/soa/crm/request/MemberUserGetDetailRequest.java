// Stand-in for the remote service model MemberUserGetDetailRequest (request/response of the shop's other services), only the members the callers use.
package ody.soa.crm.request;

import java.util.List;
import ody.soa.SoaSdkBaseModel;
import ody.soa.SoaSdkRequest;
import ody.soa.crm.response.MemberUserGetDetailResponse;

public class MemberUserGetDetailRequest extends SoaSdkBaseModel<MemberUserGetDetailRequest> implements SoaSdkRequest<List<MemberUserGetDetailResponse>> {
    private String channelCode;
    public String getChannelCode() { return channelCode; }
    public void setChannelCode(String channelCode) { this.channelCode = channelCode; }
    private Integer labeType;
    public Integer getLabeType() { return labeType; }
    public void setLabeType(Integer labeType) { this.labeType = labeType; }
    private Long userId;
    public Long getUserId() { return userId; }
    public void setUserId(Long userId) { this.userId = userId; }
}
