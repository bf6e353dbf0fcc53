/*
 * Builds promotion page links for the current company. It first fetches the company's domain
 * records from the user remote service. It keeps each record whose label equals the request label
 * and whose business channel code appears among the request's channel codes. Each match yields a
 * key of the form channel_label and a URL built from the protocol, the access domain and a path
 * chosen by promotion type. The protocol is read from page configuration once per call and reused
 * for every link.
 */
package com.calvatro.back.common.business.read.manage.impl;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.common.business.read.manage.LinkReadMange;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.back.common.model.vo.LinksRequestVO;
import com.calvatro.back.common.model.vo.LinksResponseVO;
import com.calvatro.basics.common.model.facade.user.dto.DomainInfoOutDTO;
import com.calvatro.basics.remote.user.UserRemoteService;
import com.calvatro.project.support.config.page.PageInfoManager;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service("linkReadManage")
public class LinkReadManageImpl implements LinkReadMange {

    @Resource
    private PageInfoManager pageInfoManager;

    @Resource
    private UserRemoteService userRemote;

    @Override
    public List<LinksResponseVO> getLinks(LinksRequestVO linksRequestVO) {
        // The company id comes from SystemContext, not from the request.
        List<DomainInfoOutDTO> outputDTO = userRemote.queryDomainInfoList(SystemContext.getCompanyId());
        List<LinksResponseVO> linksResponseVoList = new ArrayList<>();
        // When the domain list is empty, an empty list is returned and the protocol is never read.
        if (!Collections3.isNotEmpty(outputDTO)) {
            return linksResponseVoList;
        }
        String protocol = getProtocol();
        for (DomainInfoOutDTO domainInfoOutDTO : outputDTO) {
            LinksResponseVO linksResponseVO = new LinksResponseVO();
            // equals is called on the request label, so it must be non-null whenever a domain
            // record has a label.
            if (null != domainInfoOutDTO.getLable() && linksRequestVO.getLable().equals(domainInfoOutDTO.getLable())) {
                // The raw cast lets the channel codes be iterated as strings. A code listed twice
                // in the request adds the same link twice.
                for (String s : (List<String>) (List) linksRequestVO.getChannelCodes()) {
                    if (s.equals(domainInfoOutDTO.getBusinessChannelCode())) {
                        // For example, channel code app with label main gives the key app_main.
                        String key = s + "_" + domainInfoOutDTO.getLable();
                        StringBuffer value = new StringBuffer();
                        // If the promotion type is null or matches neither case, the URL stays an
                        // empty string, but the entry is still added.
                        if (null != linksRequestVO.getPromType()) {
                            if (linksRequestVO.getPromType().equals(14)) {
                                value.append(protocol).append(domainInfoOutDTO.getAccessDomainUrl()).append("/seckill.html");
                            }
                            // Type 5001 needs a themeId, which is appended as a query parameter.
                            // Without one, the URL is left empty.
                            if (linksRequestVO.getPromType().equals(5001) && null != linksRequestVO.getThemeId()) {
                                value.append(protocol).append(domainInfoOutDTO.getAccessDomainUrl())
                                        .append("/lottery/rotary-table.html?themeId=").append(linksRequestVO.getThemeId().toString());
                            }
                        }
                        linksResponseVO.setKey(key);
                        linksResponseVO.setUrl(value.toString());
                        linksResponseVoList.add(linksResponseVO);
                    }
                }
            }
        }
        return linksResponseVoList;
    }

    private String getProtocol() {
        String protocol = pageInfoManager.getStringByKey("X-FORWARDED-PROTO");
        if (StringUtils.isBlank(protocol))
            protocol = "http://";
        else
            protocol = protocol + "://";
        return protocol;
    }
}
