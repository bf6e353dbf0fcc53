package com.calvatro.back.remote.channel;

import com.calvatro.back.remote.RemoteClients;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;

/**
 * The CenterChannelService client, built by {@link RemoteClients} (preferred over its fallback class).
 */
@Configuration
public class CenterChannelServiceConfig {

    @Bean
    @Primary
    public CenterChannelService centerChannelService(RemoteClients clients) {
        // An empty path sends requests straight under remote.http.url. @Primary makes this bean
        // win over the fallback of the same type.
        return clients.build(CenterChannelService.class, "center-channel", "");
    }
}
