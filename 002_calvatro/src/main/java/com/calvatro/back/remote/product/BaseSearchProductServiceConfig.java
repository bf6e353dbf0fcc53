package com.calvatro.back.remote.product;

import com.calvatro.back.remote.RemoteClients;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;

/**
 * The BaseSearchProductService client, built by {@link RemoteClients} (preferred over its fallback class).
 */
@Configuration
public class BaseSearchProductServiceConfig {

    @Bean
    @Primary
    public BaseSearchProductService baseSearchProductService(RemoteClients clients) {
        // '/base-search' goes between remote.http.url and each method's mapping: base, then
        // /base-search, then the method path.
        return clients.build(BaseSearchProductService.class, "base-search-service", "/base-search");
    }
}
