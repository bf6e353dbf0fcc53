// Stand-in for the remote service model UserGetUserOnlyByConditionsWithPageRequest (request/response of the shop's other services), only the members the callers use.
package ody.soa.ouser.request;

import java.util.List;
import ody.soa.SoaSdkBaseModel;
import ody.soa.SoaSdkRequest;
import ody.soa.ouser.response.UserGetUserOnlyByConditionsWithPageResponse;
import ody.soa.util.PageResponse;

public class UserGetUserOnlyByConditionsWithPageRequest extends SoaSdkBaseModel<UserGetUserOnlyByConditionsWithPageRequest> implements SoaSdkRequest<PageResponse<UserGetUserOnlyByConditionsWithPageResponse>> {
    private Long companyId;
    public Long getCompanyId() { return companyId; }
    public void setCompanyId(Long companyId) { this.companyId = companyId; }
    private Integer currentPage;
    public Integer getCurrentPage() { return currentPage; }
    public void setCurrentPage(Integer currentPage) { this.currentPage = currentPage; }
    private Integer itemsPerPage;
    public Integer getItemsPerPage() { return itemsPerPage; }
    public void setItemsPerPage(Integer itemsPerPage) { this.itemsPerPage = itemsPerPage; }
    private List<Long> userIdList;
    public List<Long> getUserIdList() { return userIdList; }
    public void setUserIdList(List<Long> userIdList) { this.userIdList = userIdList; }
}
