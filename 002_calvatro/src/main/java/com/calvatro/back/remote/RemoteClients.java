package com.calvatro.back.remote;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.cloud.openfeign.FeignClientBuilder;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

/**
 * Builds the HTTP (Feign) clients of the other services (health, user, mall, channel, search). Their
 * base URL is the setting remote.http.url; the path of each client is the one its @FeignClient names.
 * Each client is declared in a small configuration class beside its interface, so that one client
 * left out of the build does not take the others with it.
 */
@Component
public class RemoteClients {
    private final ApplicationContext context;
    private final String baseUrl;

    public RemoteClients(ApplicationContext context, @Value("${remote.http.url}") String baseUrl) {
        this.context = context;
        this.baseUrl = baseUrl;
    }

    /**
     * Each call builds a new client. The name keys its Feign context, and the path goes after the
     * shared baseUrl ("" for none).
     */
    public <T> T build(Class<T> type, String name, String path) {
        return new FeignClientBuilder(context).forType(type, name).url(baseUrl).path(path).build();
    }
}
