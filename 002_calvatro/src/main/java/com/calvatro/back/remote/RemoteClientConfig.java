package com.calvatro.back.remote;

import com.calvatro.back.remote.channel.CenterChannelService;
import com.calvatro.back.remote.doctor.DoctorService;
import com.calvatro.back.remote.doctor.MallDoctorService;
import com.calvatro.back.remote.product.BaseSearchProductService;
import com.calvatro.back.remote.team.TeamDiseaseCenterFeign;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.cloud.openfeign.FeignClientBuilder;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;

/**
 * The HTTP (Feign) clients of the other services. Their base URL is the setting remote.http.url
 * (the health, user, mall, channel and search services all answer under it); the path of each
 * client is the one its @FeignClient names.
 */
@Configuration
public class RemoteClientConfig {

    @Value("${remote.http.url}")
    private String baseUrl;

    private <T> T client(ApplicationContext context, Class<T> type, String name, String path) {
        return new FeignClientBuilder(context).forType(type, name).url(baseUrl).path(path).build();
    }

    @Bean
    @Primary
    public TeamDiseaseCenterFeign teamDiseaseCenterFeign(ApplicationContext context) {
        return client(context, TeamDiseaseCenterFeign.class, "ddjk-service-health", "/health/endpoint");
    }

    @Bean
    @Primary
    public DoctorService doctorService(ApplicationContext context) {
        return client(context, DoctorService.class, "ddjk-service-user", "");
    }

    @Bean
    @Primary
    public MallDoctorService mallDoctorService(ApplicationContext context) {
        return client(context, MallDoctorService.class, "ddjk-mall", "");
    }

    @Bean
    @Primary
    public CenterChannelService centerChannelService(ApplicationContext context) {
        return client(context, CenterChannelService.class, "center-channel", "");
    }

    @Bean
    @Primary
    public BaseSearchProductService baseSearchProductService(ApplicationContext context) {
        return client(context, BaseSearchProductService.class, "base-search-service", "/base-search");
    }
}
