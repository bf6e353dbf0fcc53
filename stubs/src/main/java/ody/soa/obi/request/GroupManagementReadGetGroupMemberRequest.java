// Stand-in for the remote service model GroupManagementReadGetGroupMemberRequest (request/response of the shop's other services), only the members the callers use.
package ody.soa.obi.request;

import java.util.List;
import ody.soa.SoaSdkBaseModel;
import ody.soa.SoaSdkRequest;
import ody.soa.obi.response.GroupManagementReadGetGroupMemberResponse;

public class GroupManagementReadGetGroupMemberRequest extends SoaSdkBaseModel<GroupManagementReadGetGroupMemberRequest> implements SoaSdkRequest<GroupManagementReadGetGroupMemberResponse> {
    private String conditionalRelation;
    public String getConditionalRelation() { return conditionalRelation; }
    public void setConditionalRelation(String conditionalRelation) { this.conditionalRelation = conditionalRelation; }
    private Integer currentPage;
    public Integer getCurrentPage() { return currentPage; }
    public void setCurrentPage(Integer currentPage) { this.currentPage = currentPage; }
    private List<Long> excludeGroupIdList;
    public List<Long> getExcludeGroupIdList() { return excludeGroupIdList; }
    public void setExcludeGroupIdList(List<Long> excludeGroupIdList) { this.excludeGroupIdList = excludeGroupIdList; }
    private List<Long> groupIdList;
    public List<Long> getGroupIdList() { return groupIdList; }
    public void setGroupIdList(List<Long> groupIdList) { this.groupIdList = groupIdList; }
    private Integer itemPerPage;
    public Integer getItemPerPage() { return itemPerPage; }
    public void setItemPerPage(Integer itemPerPage) { this.itemPerPage = itemPerPage; }
    private List<Long> userIdList;
    public List<Long> getUserIdList() { return userIdList; }
    public void setUserIdList(List<Long> userIdList) { this.userIdList = userIdList; }
}
