// Stand-in for the remote service model QueryPatchGrouponCodeListResponse (request/response of the shop's other services), only the members the callers use.
package ody.soa.promotion.response;

import java.util.Date;
import java.util.List;
import ody.soa.SoaSdkBaseModel;

public class QueryPatchGrouponCodeListResponse extends SoaSdkBaseModel<QueryPatchGrouponCodeListResponse> {
    private List<PatchGrouponInstDetailVO> instanceList;
    public List<PatchGrouponInstDetailVO> getInstanceList() { return instanceList; }
    public void setInstanceList(List<PatchGrouponInstDetailVO> instanceList) { this.instanceList = instanceList; }
    public static class PatchGrouponInstDetailVO extends SoaSdkBaseModel<PatchGrouponInstDetailVO> {
        private List<PatchGrouponInstInfoDTO> attendInfoList;
        public List<PatchGrouponInstInfoDTO> getAttendInfoList() { return attendInfoList; }
        public void setAttendInfoList(List<PatchGrouponInstInfoDTO> attendInfoList) { this.attendInfoList = attendInfoList; }
        private Long captainId;
        public Long getCaptainId() { return captainId; }
        public void setCaptainId(Long captainId) { this.captainId = captainId; }
        private Date completeTime;
        public Date getCompleteTime() { return completeTime; }
        public void setCompleteTime(Date completeTime) { this.completeTime = completeTime; }
        private Date expireTime;
        public Date getExpireTime() { return expireTime; }
        public void setExpireTime(Date expireTime) { this.expireTime = expireTime; }
        private Long grouponId;
        public Long getGrouponId() { return grouponId; }
        public void setGrouponId(Long grouponId) { this.grouponId = grouponId; }
        private Long instanceId;
        public Long getInstanceId() { return instanceId; }
        public void setInstanceId(Long instanceId) { this.instanceId = instanceId; }
        private Integer joinedMembers;
        public Integer getJoinedMembers() { return joinedMembers; }
        public void setJoinedMembers(Integer joinedMembers) { this.joinedMembers = joinedMembers; }
        private Integer status;
        public Integer getStatus() { return status; }
        public void setStatus(Integer status) { this.status = status; }
        private Integer totalMembers;
        public Integer getTotalMembers() { return totalMembers; }
        public void setTotalMembers(Integer totalMembers) { this.totalMembers = totalMembers; }
    }
    public static class PatchGrouponInstInfoDTO extends SoaSdkBaseModel<PatchGrouponInstInfoDTO> {
        private String customerAvatarUrl;
        public String getCustomerAvatarUrl() { return customerAvatarUrl; }
        public void setCustomerAvatarUrl(String customerAvatarUrl) { this.customerAvatarUrl = customerAvatarUrl; }
        private Long customerId;
        public Long getCustomerId() { return customerId; }
        public void setCustomerId(Long customerId) { this.customerId = customerId; }
        private String customerName;
        public String getCustomerName() { return customerName; }
        public void setCustomerName(String customerName) { this.customerName = customerName; }
        private Long id;
        public Long getId() { return id; }
        public void setId(Long id) { this.id = id; }
        private Date joinTime;
        public Date getJoinTime() { return joinTime; }
        public void setJoinTime(Date joinTime) { this.joinTime = joinTime; }
        private Integer roleType;
        public Integer getRoleType() { return roleType; }
        public void setRoleType(Integer roleType) { this.roleType = roleType; }
    }
}
