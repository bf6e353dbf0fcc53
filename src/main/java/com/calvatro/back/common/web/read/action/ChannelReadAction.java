/*
 * Exposes one JSON POST endpoint that hands a channel query to the channel read manager and wraps
 * the paged result in the base class's success envelope.
 */
package com.calvatro.back.common.web.read.action;

import com.calvatro.back.common.business.read.manage.ChannelReadManage;
import com.calvatro.back.common.web.BaseAction;
import com.calvatro.basics.mkt.model.vo.MktChannelRequestVO;
import com.calvatro.common.utils.log.LogUtils;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller("channelReadAction")
@RequestMapping("/channelRead")
public class ChannelReadAction extends BaseAction{

    /**
     * Injected by bean name, so a bean called channelReadManage must exist for the controller to
     * start.
     */
    @Resource(name = "channelReadManage")
    private ChannelReadManage channelReadManage;

    private Logger logger = LogUtils.getLogger(this.getClass());


    @RequestMapping(value = "/queryChannelList",consumes = "application/json",method = RequestMethod.POST)
    @ResponseBody
    public Object queryChannelList(@RequestBody MktChannelRequestVO mktChannelRequestVO){

        // The request body is passed through without checks here, and the manager's paged result
        // is returned inside successReturnObject unchanged.
        return successReturnObject(channelReadManage.queryChannelListPg(mktChannelRequestVO));
    }
}
