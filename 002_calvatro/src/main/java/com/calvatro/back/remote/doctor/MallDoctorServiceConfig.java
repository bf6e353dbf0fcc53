package com.calvatro.back.remote.doctor;

import com.calvatro.back.remote.RemoteClients;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;

/**
 * The MallDoctorService client, built by {@link RemoteClients} (preferred over its fallback class).
 */
@Configuration
public class MallDoctorServiceConfig {

    @Bean
    @Primary
    public MallDoctorService mallDoctorService(RemoteClients clients) {
        // Shares the base URL with the other clients. With an empty path, the mappings follow
        // remote.http.url directly.
        return clients.build(MallDoctorService.class, "ddjk-mall", "");
    }
}
