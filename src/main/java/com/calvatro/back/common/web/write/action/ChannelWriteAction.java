/*
 * Exposes two JSON POST endpoints that pass a channel request body to the channel write manager
 * and wrap its return value with the inherited success helper. Neither handler validates the body
 * or maps errors, so an exception thrown by the manager propagates out of the handler unchanged.
 */
package com.calvatro.back.common.web.write.action;

import com.calvatro.back.common.business.write.manage.ChannelWriteManage;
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

@Controller("channelWriteAction")
@RequestMapping("/channelWrite")
public class ChannelWriteAction extends BaseAction {

    @Resource(name = "channelWriteManage")
    private ChannelWriteManage channelWriteManage;

    private Logger logger = LogUtils.getLogger(getClass());

    @RequestMapping(value = "/saveChannel", consumes="application/json", method = RequestMethod.POST)
    @ResponseBody
    public Object saveChannel(@RequestBody MktChannelRequestVO channelRequestVO){
        // Save and delete take the same request type, so only the manager method called here
        // decides which operation runs.
        return successReturnObject(channelWriteManage.saveChannelWithTx(channelRequestVO));
    }

    @RequestMapping(value = "/delChannels", consumes="application/json", method = RequestMethod.POST)
    @ResponseBody
    public Object delChannels(@RequestBody MktChannelRequestVO channelRequestVO){
        // Whatever the delete call returns becomes the payload of the success wrapper.
        return successReturnObject(channelWriteManage.delChannelWithTx(channelRequestVO));
    }

}
