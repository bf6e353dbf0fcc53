/*
 * Acts as the Feign fallback for CenterChannelService, returning a new empty list so callers see
 * no channels instead of an error.
 */
package com.calvatro.back.remote.channel;

import com.calvatro.back.chanel.mode.AppChannelRequest;
import com.calvatro.back.chanel.mode.AppChannelResp;

import java.util.ArrayList;
import java.util.List;
import org.springframework.stereotype.Component;

@Component
public class CenterChannelServiceImpl implements CenterChannelService {
    @Override
    public List<AppChannelResp> queryByChannelCodes(AppChannelRequest channelRequest) {
        return new ArrayList<>();
    }
}
