// Stand-in for the platform's transaction convention: a method of the program's beans whose name ends in WithTx
// runs in a transaction (joining one in progress), one ending in WithTxNew in a new transaction of its own.
package com.calvatro.project.support.tx;

import org.springframework.aop.Advisor;
import org.springframework.aop.aspectj.AspectJExpressionPointcut;
import org.springframework.aop.support.DefaultPointcutAdvisor;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.interceptor.DefaultTransactionAttribute;
import org.springframework.transaction.interceptor.NameMatchTransactionAttributeSource;
import org.springframework.transaction.interceptor.TransactionInterceptor;

@Configuration
public class WithTxConfiguration {

    @Bean
    public Advisor withTxAdvisor(PlatformTransactionManager transactionManager) {
        NameMatchTransactionAttributeSource source = new NameMatchTransactionAttributeSource();
        source.addTransactionalMethod("*WithTx", new DefaultTransactionAttribute(TransactionDefinition.PROPAGATION_REQUIRED));
        source.addTransactionalMethod("*WithTxNew", new DefaultTransactionAttribute(TransactionDefinition.PROPAGATION_REQUIRES_NEW));
        AspectJExpressionPointcut pointcut = new AspectJExpressionPointcut();
        pointcut.setExpression("execution(* com.calvatro..*.*WithTx*(..))");
        return new DefaultPointcutAdvisor(pointcut, new TransactionInterceptor(transactionManager, source));
    }
}
