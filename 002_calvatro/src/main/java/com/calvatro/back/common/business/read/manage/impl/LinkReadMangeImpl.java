/*
 * Builds promotion links for the current company's domains. Each domain whose label equals the
 * request's label and whose business channel code is among the requested codes yields one entry
 * keyed channelCode_label. Its URL is the protocol from getProtocol, then the domain's access URL,
 * then a page path chosen by promotion type.
 */
package com.calvatro.back.common.business.read.manage.impl;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.common.business.read.manage.LinkReadMange;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.back.common.model.vo.LinksRequestVO;
import com.calvatro.back.common.model.vo.LinksResponseVO;
import com.calvatro.basics.common.model.facade.user.dto.DomainInfoOutDTO;
import com.calvatro.basics.remote.user.DomainService;
import com.calvatro.project.support.config.page.PageInfoManager;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service("linkReadMange")
public class LinkReadMangeImpl implements LinkReadMange{

    @Resource
    private PageInfoManager pageInfoManager;

    @Resource
    private DomainService domainRemoteService;

    @Override
    public List<LinksResponseVO> getLinks(LinksRequestVO linksRequestVO) {
        // Domains are loaded for the company in SystemContext; if there are none, the result is an
        // empty list and getProtocol is not called.
        List<DomainInfoOutDTO> outputDTO = domainRemoteService.getDomainInfoList(SystemContext.getCompanyId());
        List<LinksResponseVO> linksResponseVoList = new ArrayList<>();
        if (Collections3.isNotEmpty(outputDTO)){
            String protocol = getProtocol();
            for (DomainInfoOutDTO domainInfoOutDTO : outputDTO) {
                LinksResponseVO linksResponseVO = new LinksResponseVO();
                // Domains without a label are skipped, so a null domain label never reaches the
                // equals comparison.
                if (null != domainInfoOutDTO.getLable()) {
                    if (linksRequestVO.getLable().equals( domainInfoOutDTO.getLable())){
                        for (String channelCode : linksRequestVO.getChannelCodes()) {
                            // Every requested code is compared with this domain, so a code listed
                            // twice in the request gives two entries.
                            if (channelCode.equals(domainInfoOutDTO.getBusinessChannelCode())){
                                String key = channelCode+"_"+domainInfoOutDTO.getLable();
                                StringBuffer value = new StringBuffer();
                                // The URL stays an empty string when promType is null, is neither
                                // handled value, or is 5001 without a themeId; the entry is still
                                // added with its key.
                                if (null != linksRequestVO.getPromType()) {
                                    // seckill:http(s)://{domain}/seckill.html
                                    if (linksRequestVO.getPromType().equals(14)){
                                        value.append(protocol).append(domainInfoOutDTO.getAccessDomainUrl()).append("/seckill.html");
                                    }
                                    //  lucky-draw:http(s)://{domain}/lottery/rotary-table.html?themeId={themeId}
                                    if (linksRequestVO.getPromType().equals(5001) && null != linksRequestVO.getThemeId()){
                                        value.append(protocol).append(domainInfoOutDTO.getAccessDomainUrl()).append("/lottery/rotary-table.html?themeId=").append(linksRequestVO.getThemeId().toString());
                                    }
                                }
                                linksResponseVO.setKey(key);
                                linksResponseVO.setUrl(value.toString());
                                linksResponseVoList.add(linksResponseVO);
                            }
                        }
                    }
                }
            }
        }
        return linksResponseVoList;
    }


    private String getProtocol() {
        // 是否是https:
        String protocol = pageInfoManager.getStringByKey("X-FORWARDED-PROTO");
        if (StringUtils.isBlank(protocol)) {
            protocol = "http://";
        } else {
            // Any non-blank value is used as given, without lower-casing it or checking it against
            // known schemes.
            protocol = protocol + "://";
        }
        return protocol;
    }
}
