/*
 * Exposes one endpoint that passes a link request body to the link read manager and returns its
 * result in the base success envelope.
 */
package com.calvatro.back.common.web.read.action;

import com.calvatro.back.common.business.read.manage.LinkReadMange;
import com.calvatro.back.common.model.vo.LinksRequestVO;
import com.calvatro.back.common.web.BaseAction;
import com.calvatro.common.utils.log.LogUtils;

import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 链接工具表
 */
@Controller("linkReadAction")
@RequestMapping(value = "/linkRead")
public class LinkReadAction extends BaseAction{

    private Logger logger = LogUtils.getLogger(this.getClass());

    @Autowired
    private LinkReadMange linkReadMange;

    @RequestMapping("/getLinks")
    @ResponseBody
    public Object  getLinks(@RequestBody LinksRequestVO linksRequestVO){

        return successReturnObject(linkReadMange.getLinks(linksRequestVO));
    }

}
