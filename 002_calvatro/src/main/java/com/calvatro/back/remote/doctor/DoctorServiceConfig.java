package com.calvatro.back.remote.doctor;

import com.calvatro.back.remote.RemoteClients;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;

/**
 * The DoctorService client, built by {@link RemoteClients} (preferred over its fallback class).
 */
@Configuration
public class DoctorServiceConfig {

    @Bean
    @Primary
    public DoctorService doctorService(RemoteClients clients) {
        // Empty path, so the client's mappings follow remote.http.url directly under the name
        // ddjk-service-user.
        return clients.build(DoctorService.class, "ddjk-service-user", "");
    }
}
