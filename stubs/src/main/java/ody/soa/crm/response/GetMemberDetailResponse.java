// Stand-in for the remote service model GetMemberDetailResponse (request/response of the shop's other services), only the members the callers use.
package ody.soa.crm.response;

import java.util.Date;
import ody.soa.SoaSdkBaseModel;

public class GetMemberDetailResponse extends SoaSdkBaseModel<GetMemberDetailResponse> {
    private Date effectDeadline;
    public Date getEffectDeadline() { return effectDeadline; }
    public void setEffectDeadline(Date effectDeadline) { this.effectDeadline = effectDeadline; }
    private String labelName;
    public String getLabelName() { return labelName; }
    public void setLabelName(String labelName) { this.labelName = labelName; }
    private String lableDesc;
    public String getLableDesc() { return lableDesc; }
    public void setLableDesc(String lableDesc) { this.lableDesc = lableDesc; }
    private Long memberLabelId;
    public Long getMemberLabelId() { return memberLabelId; }
    public void setMemberLabelId(Long memberLabelId) { this.memberLabelId = memberLabelId; }
}
