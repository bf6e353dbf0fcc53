// Stand-in for the platform's data-task thread pool: the "asyncExecutor" that DataImporter and DataExporter run their
// tasks on (4 threads), unless the program defines its own bean of that name.
package com.calvatro.project.support.data;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class DataTaskExecutorConfig {

    @Bean(name = "asyncExecutor", destroyMethod = "shutdown")
    @ConditionalOnMissingBean(name = "asyncExecutor")
    public ExecutorService asyncExecutor() {
        AtomicInteger n = new AtomicInteger();
        return Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "data-task-" + n.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
    }
}
