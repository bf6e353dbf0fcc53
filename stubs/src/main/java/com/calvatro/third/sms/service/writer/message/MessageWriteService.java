// Stand-in for the message center's write service (com.calvatro.third.sms.service.writer.message
// .MessageWriteService), a server this program can't reach: each request is logged and kept in memory (the last
// 1000, readable through getSent()), and answered as sent on the channels whose request is present.
package com.calvatro.third.sms.service.writer.message;

import com.alibaba.fastjson.JSON;
import com.calvatro.third.sms.service.constants.ChannelCodeEnum;
import com.calvatro.third.sms.service.model.request.SendAssignChannelRequest;
import com.calvatro.third.sms.service.model.response.SendAssignChannelResponse;

import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedDeque;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class MessageWriteService {

    private static final Logger LOG = LoggerFactory.getLogger(MessageWriteService.class);
    private final Deque<SendAssignChannelRequest> sent = new ConcurrentLinkedDeque<>();

    public SendAssignChannelResponse sendAssignChannel(SendAssignChannelRequest request) {
        SendAssignChannelResponse response = new SendAssignChannelResponse();
        List<String> channels = new ArrayList<>();
        if (request != null && request.getChannelCodes() != null) {
            for (String code : request.getChannelCodes()) {
                boolean push = ChannelCodeEnum.APP_PUSH.getCode().equals(code) && request.getSendAppPushRequest() != null;
                boolean inner = ChannelCodeEnum.INNER.getCode().equals(code) && request.getSendSiteInnerRequest() != null;
                if (push || inner) {
                    channels.add(code);
                }
            }
        }
        if (!channels.isEmpty()) {
            sent.addLast(request);
            while (sent.size() > 1000) {
                sent.pollFirst();
            }
            LOG.info("message center (stand-in) sent on {}: {}", channels, JSON.toJSONString(request));
        }
        response.setSuccess(!channels.isEmpty());
        response.setMessage(channels.isEmpty() ? "no channel with a request" : "sent");
        response.setSentChannels(channels);
        return response;
    }

    /** The requests sent so far, oldest first. */
    public List<SendAssignChannelRequest> getSent() {
        return new ArrayList<>(sent);
    }
}
