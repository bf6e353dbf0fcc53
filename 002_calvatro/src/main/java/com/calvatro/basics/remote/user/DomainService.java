/*
 * Fetches a company's domain records through the SOA SDK and picks an access URL from them. The
 * no-argument lookup reads the company id from SystemContext and delegates to the id-taking one.
 * That one builds the request, invokes it and deep-copies each response into a DomainInfoOutDTO.
 * getAccessDomain runs on top of that chain.
 */
package com.calvatro.basics.remote.user;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.basics.common.model.facade.user.dict.DomainTypeEnum;
import com.calvatro.basics.common.model.facade.user.dto.DomainInfoOutDTO;

import java.util.List;

import ody.soa.SoaSdk;
import ody.soa.ouser.request.DomainGetDomainInfoListRequest;
import ody.soa.ouser.response.DomainGetDomainInfoListResponse;
import ody.soa.util.DeepCopier;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("domainService")
public class DomainService {

    private static final Logger LOGGER = LoggerFactory.getLogger(DomainService.class);

    public List<DomainInfoOutDTO> getDomainInfoList(Long companyId) {
        DomainGetDomainInfoListRequest request = new DomainGetDomainInfoListRequest();
        request.setValue(companyId);
        List<DomainGetDomainInfoListResponse> invoke = SoaSdk.invoke(request);
        return DeepCopier.copy(invoke, DomainInfoOutDTO.class);
    }

    public List<DomainInfoOutDTO> getDomainInfoList() {
        return getDomainInfoList(SystemContext.getCompanyId());
    }

    public String getAccessDomain(String channelCode, DomainTypeEnum domainTypeEnum) {
        List<DomainInfoOutDTO> domainList = getDomainInfoList();
        if(CollectionUtils.isNotEmpty(domainList)) {
            for (DomainInfoOutDTO domain : domainList) {
                // The first record wins if its business channel code equals channelCode and its
                // label equals the enum's key. Both arguments must be non-null, since their
                // methods are called directly.
                if (channelCode.equals(domain.getBusinessChannelCode()) && domainTypeEnum.getKey().equals(domain.getLable()))
                    return domain.getAccessDomainUrl();
            }
        }
        // An empty string, not null, is returned when the list is empty or no record matches.
        return "";
    }
}
