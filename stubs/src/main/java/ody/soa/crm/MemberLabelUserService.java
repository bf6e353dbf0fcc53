// Stand-in for the member service's label-user interface (answered by SoaStubServices from the stub data).
package ody.soa.crm;

import java.util.List;

import com.calvatro.soa.InputDTO;
import com.calvatro.soa.OutputDTO;
import ody.soa.crm.request.MemberUserGetDetailRequest;
import ody.soa.crm.response.MemberUserGetDetailResponse;

public interface MemberLabelUserService {
    OutputDTO<List<MemberUserGetDetailResponse>> getDetailById(InputDTO<MemberUserGetDetailRequest> input);
}
