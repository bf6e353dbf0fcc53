// Stand-in for the remote service model PatchGrouponDetailViewResponse (request/response of the shop's other services), only the members the callers use.
package ody.soa.promotion.response;

import java.util.Date;
import java.util.List;
import ody.soa.SoaSdkBaseModel;

public class PatchGrouponDetailViewResponse extends SoaSdkBaseModel<PatchGrouponDetailViewResponse> {
    private Long id;
    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    private int joinedMembers;
    public int getJoinedMembers() { return joinedMembers; }
    public void setJoinedMembers(int joinedMembers) { this.joinedMembers = joinedMembers; }
    private int totalMembers;
    public int getTotalMembers() { return totalMembers; }
    public void setTotalMembers(int totalMembers) { this.totalMembers = totalMembers; }
    private boolean membersAccomplish;
    public boolean isMembersAccomplish() { return membersAccomplish; }
    public void setMembersAccomplish(boolean membersAccomplish) { this.membersAccomplish = membersAccomplish; }
    private Date completeTime;
    public Date getCompleteTime() { return completeTime; }
    public void setCompleteTime(Date completeTime) { this.completeTime = completeTime; }
    private Date expireTime;
    public Date getExpireTime() { return expireTime; }
    public void setExpireTime(Date expireTime) { this.expireTime = expireTime; }
    private List<PatchGrouponUserInfoVO> patchGrouponUserInfo;
    public List<PatchGrouponUserInfoVO> getPatchGrouponUserInfo() { return patchGrouponUserInfo; }
    public void setPatchGrouponUserInfo(List<PatchGrouponUserInfoVO> patchGrouponUserInfo) { this.patchGrouponUserInfo = patchGrouponUserInfo; }
    private Integer status;
    public Integer getStatus() { return status; }
    public void setStatus(Integer status) { this.status = status; }
    public static class PatchGrouponUserInfoVO extends SoaSdkBaseModel<PatchGrouponUserInfoVO> {
        private String headPicUrl;
        public String getHeadPicUrl() { return headPicUrl; }
        public void setHeadPicUrl(String headPicUrl) { this.headPicUrl = headPicUrl; }
        private Integer roleType;
        public Integer getRoleType() { return roleType; }
        public void setRoleType(Integer roleType) { this.roleType = roleType; }
    }
}
