/*
 * Before every matched web-layer method runs, logs connection-pool usage for each injected
 * DataSource that is a DBCP2 BasicDataSource. It reports idle, active and maximum connection
 * counts plus the JDBC URL, tagged with the invoked method's name. Data sources of other types are
 * skipped silently. The output is logged at warn level, so it appears under typical production log
 * settings.
 */
package com.calvatro.back.aop;

import com.calvatro.common.utils.log.LogUtils;

import java.util.List;

import javax.sql.DataSource;

import org.apache.commons.dbcp2.BasicDataSource;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Aspect
@Component
public class GlobalDataSourceAspect {
    @Autowired
    private List<DataSource> dataSources;

    /**
     * Matches every method under a com.calvatro.back.*.web package except BaseAction's own
     * helpers, so response-building calls are not logged.
     */
    @Pointcut("execution(* com.calvatro.back.*.web..*(..)) && !execution(* com.calvatro.back.common.web.BaseAction.*(..))")
    public void serviceAspect() {
    }

    @Before("serviceAspect()")
    public void doBefore(JoinPoint joinPoint) {
        if(joinPoint != null){
            String method = joinPoint.getSignature().getName();
            // An empty or null injected list simply means nothing is logged.
            if(!CollectionUtils.isEmpty(dataSources)){
                for(DataSource dataSource : dataSources){
                    if(dataSource instanceof BasicDataSource){
                        BasicDataSource basicDataSource = (BasicDataSource)dataSource;
                        // The idle and active counts are read separately, so they are a snapshot
                        // that may not add up exactly under concurrent use.
                        int numIdle = basicDataSource.getNumIdle();
                        int numActive = basicDataSource.getNumActive();
                        int maxTotal = basicDataSource.getMaxTotal();
                        LogUtils.getLogger(getClass()).warn("[Before] [{}] dbcp2 numIdle : {}, numActive: {}, maxTotal: {},url:{}",
                                method, numIdle, numActive, maxTotal,basicDataSource.getUrl());
                    }
                }
            }
        }
    }
}
