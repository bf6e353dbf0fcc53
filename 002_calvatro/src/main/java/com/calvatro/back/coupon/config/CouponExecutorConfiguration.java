package com.calvatro.back.coupon.config;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

/**
 * The thread pool on which coupon write-offs hand their Alipay notices on (CouponWriteManageImpl asks for it by name).
 */
@Configuration
public class CouponExecutorConfiguration {

    @Bean("threadPoolTaskExecutor")
    public ThreadPoolTaskExecutor threadPoolTaskExecutor() {
        ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
        executor.setCorePoolSize(2);
        executor.setMaxPoolSize(8);
        // Threads beyond the 2 core ones start only once 1000 tasks are waiting; with 8 threads
        // busy and the queue full, new tasks are rejected.
        executor.setQueueCapacity(1000);
        executor.setThreadNamePrefix("coupon-");
        return executor;
    }
}
