package com.calvatro.back.remote.team;

import com.calvatro.back.remote.RemoteClients;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;

/**
 * The TeamDiseaseCenterFeign client, built by {@link RemoteClients} (preferred over its fallback class).
 */
@Configuration
public class TeamDiseaseCenterFeignConfig {

    @Bean
    @Primary
    public TeamDiseaseCenterFeign teamDiseaseCenterFeign(RemoteClients clients) {
        // Calls go to remote.http.url plus '/health/endpoint', followed by each method's own
        // mapping.
        return clients.build(TeamDiseaseCenterFeign.class, "ddjk-service-health", "/health/endpoint");
    }
}
