// Helper of the RedisCacheProxy stand-in: the two cache beans the code looks up by name,
// "redisCache" (primary, also injected by type) and "memcacheCache".
package com.calvatro.cache;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;

@Configuration
public class RedisCacheConfig {
    @Bean
    @Primary
    public RedisCacheProxy redisCache() {
        return new RedisCacheProxy();
    }

    @Bean
    public RedisCacheProxy memcacheCache() {
        return new RedisCacheProxy();
    }
}
