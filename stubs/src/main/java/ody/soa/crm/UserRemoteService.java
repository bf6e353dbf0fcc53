// Stand-in for the member service's user interface (answered by SoaStubServices from the stub data).
package ody.soa.crm;

import com.calvatro.soa.InputDTO;
import com.calvatro.soa.OutputDTO;
import ody.soa.crm.request.GetMemberDetailRequest;
import ody.soa.crm.response.GetMemberDetailResponse;

public interface UserRemoteService {
    OutputDTO<GetMemberDetailResponse> getMemberDetail(InputDTO<GetMemberDetailRequest> input);
}
