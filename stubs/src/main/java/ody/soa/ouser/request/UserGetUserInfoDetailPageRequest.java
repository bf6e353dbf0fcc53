// Stand-in for the remote service model UserGetUserInfoDetailPageRequest (request/response of the shop's other services), only the members the callers use.
package ody.soa.ouser.request;

import java.util.List;
import ody.soa.SoaSdkBaseModel;
import ody.soa.SoaSdkRequest;
import ody.soa.ouser.response.UserGetUserInfoDetailPageResponse;
import ody.soa.util.PageResponse;

public class UserGetUserInfoDetailPageRequest extends SoaSdkBaseModel<UserGetUserInfoDetailPageRequest> implements SoaSdkRequest<PageResponse<UserGetUserInfoDetailPageResponse>> {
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
    private Integer identityTypeCode;
    public Integer getIdentityTypeCode() { return identityTypeCode; }
    public void setIdentityTypeCode(Integer identityTypeCode) { this.identityTypeCode = identityTypeCode; }
    private List<String> mobileList;
    public List<String> getMobileList() { return mobileList; }
    public void setMobileList(List<String> mobileList) { this.mobileList = mobileList; }
}
