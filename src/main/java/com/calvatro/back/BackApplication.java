package com.calvatro.back;

import org.apache.ibatis.session.ExecutorType;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.session.defaults.DefaultSqlSessionFactory;
import org.mybatis.spring.SqlSessionTemplate;
import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Primary;
import org.springframework.web.multipart.commons.CommonsMultipartResolver;

import java.util.Properties;

/**
 * Starts the back office: every bean under com.calvatro (and the remote stand-ins under ody), the MyBatis
 * DAOs, the batch SqlSession that the bulk writers ask for by name, the remote-service settings
 * (remote-service.* in application.properties) that #{remoteServiceProp[...]} reads and the commons-fileupload
 * multipart resolver that the imports' casts to CommonsMultipartFile need.
 */
@SpringBootApplication(scanBasePackages = {"com.calvatro", "ody"})
@MapperScan(basePackages = "com.calvatro.basics.dao", sqlSessionTemplateRef = "sqlSessionTemplate")
public class BackApplication {

    public static void main(String[] args) {
        SpringApplication.run(BackApplication.class, args);
    }

    // Marked primary, so an unqualified SqlSessionTemplate injection gets this simple-executor
    // template. The batch template has to be requested by its bean name.
    @Bean
    @Primary
    public SqlSessionTemplate sqlSessionTemplate(SqlSessionFactory sqlSessionFactory) {
        return new SqlSessionTemplate(sqlSessionFactory);
    }

    @Bean
    public SqlSessionTemplate sqlSessionBatch(SqlSessionFactory sqlSessionFactory) {
        // a factory of its own over the same mappers and data source, so that a transaction may use both templates
        return new SqlSessionTemplate(new DefaultSqlSessionFactory(sqlSessionFactory.getConfiguration()), ExecutorType.BATCH);
    }

    // Each remote-service.* property is bound as an entry of this Properties object, keyed by the
    // rest of its name.
    @Bean
    @ConfigurationProperties("remote-service")
    public Properties remoteServiceProp() {
        return new Properties();
    }

    // Spring's DispatcherServlet looks up the resolver by the bean name multipartResolver, so the
    // method name must stay as it is.
    @Bean
    public CommonsMultipartResolver multipartResolver() {
        return new CommonsMultipartResolver();
    }
}
