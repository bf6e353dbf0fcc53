// Stand-in for the remote service model GroupManagementReadGetGroupMemberResponse (request/response of the shop's other services), only the members the callers use.
package ody.soa.obi.response;

import java.util.List;
import ody.soa.SoaSdkBaseModel;

public class GroupManagementReadGetGroupMemberResponse extends SoaSdkBaseModel<GroupManagementReadGetGroupMemberResponse> {
    private List<UserProfileDTO> userProfileDTOList;
    public List<UserProfileDTO> getUserProfileDTOList() { return userProfileDTOList; }
    public void setUserProfileDTOList(List<UserProfileDTO> userProfileDTOList) { this.userProfileDTOList = userProfileDTOList; }
    public static class UserProfileDTO extends SoaSdkBaseModel<UserProfileDTO> {
        private Long userId;
        public Long getUserId() { return userId; }
        public void setUserId(Long userId) { this.userId = userId; }
    }
}
