/*
 * Declares a Feign client to the center-channel service that posts a channel request to
 * cloud/app/queryByChannelCodes and returns the matching app channels, with
 * CenterChannelServiceImpl as its fallback.
 */
package com.calvatro.back.remote.channel;

import com.calvatro.back.chanel.mode.AppChannelRequest;
import com.calvatro.back.chanel.mode.AppChannelResp;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(name = "center-channel", fallback = CenterChannelServiceImpl.class)
public interface CenterChannelService {
    @PostMapping("cloud/app/queryByChannelCodes")
    List<AppChannelResp> queryByChannelCodes(@RequestBody AppChannelRequest channelRequest);
}
