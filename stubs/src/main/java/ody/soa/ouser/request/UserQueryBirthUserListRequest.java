// Stand-in for the remote service model UserQueryBirthUserListRequest (request/response of the shop's other services), only the members the callers use.
package ody.soa.ouser.request;

import java.util.List;
import ody.soa.SoaSdkBaseModel;
import ody.soa.SoaSdkRequest;
import ody.soa.ouser.response.UserQueryBirthUserListResponse;

public class UserQueryBirthUserListRequest extends SoaSdkBaseModel<UserQueryBirthUserListRequest> implements SoaSdkRequest<List<UserQueryBirthUserListResponse>> {
    private Integer birthdayMonth;
    public Integer getBirthdayMonth() { return birthdayMonth; }
    public void setBirthdayMonth(Integer birthdayMonth) { this.birthdayMonth = birthdayMonth; }
    private Long companyId;
    public Long getCompanyId() { return companyId; }
    public void setCompanyId(Long companyId) { this.companyId = companyId; }
    private Long lastId;
    public Long getLastId() { return lastId; }
    public void setLastId(Long lastId) { this.lastId = lastId; }
    private Integer pageSize;
    public Integer getPageSize() { return pageSize; }
    public void setPageSize(Integer pageSize) { this.pageSize = pageSize; }
}
