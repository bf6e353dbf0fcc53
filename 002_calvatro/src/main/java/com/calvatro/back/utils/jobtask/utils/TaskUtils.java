/*
 * Runs a scheduled job by reflection. It resolves the target bean from springId or else
 * serviceName and asks the ZooKeeper dispatcher whether this machine should run the job. It then
 * invokes the job's no-argument method, executeWithTx by default, once per company id. Before each
 * call the company id is set in SystemContext, and the executors above read it to filter their
 * records.
 */
package com.calvatro.back.utils.jobtask.utils;

import com.google.common.collect.Lists;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.architecture.trace.session.TraceSession;
import com.calvatro.back.mkt.factory.SpringBeanFactory;
import com.calvatro.back.utils.jobtask.spring.SpringUtils;
import com.calvatro.basics.jobtask.model.po.TaskScheduleJobPO;
import com.calvatro.dispatch.client.tools.DispatchByZk;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.project.support.config.domain.DomainManager;

import java.lang.reflect.Method;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 定时任务工具类
 *
 */
public class TaskUtils {
	public final static Logger log = LoggerFactory.getLogger(TaskUtils.class);

	public final static String GROUP_NAME = "back-promotion";


    public static void invokMethod(TaskScheduleJobPO scheduleJob) {
    		TraceSession.begin();
			Object object = null;
			Class clazz = null;
			// 通过spring中配置的javabean方式获取对象
			if (StringUtils.isNotEmpty(scheduleJob.getSpringId())) {
				object = SpringUtils.getBean(scheduleJob.getSpringId());
	        } else if (StringUtils.isNotEmpty(scheduleJob.getServiceName())) {
	        	//mapper,或者service 通过此方式获取
	            object = SpringUtils.getBeanFromContext(scheduleJob.getServiceName());
	        }
			//定时任务异常就自己检查
			if(object==null) {
				log.error("任务名称 = [" + scheduleJob.getJobName() + "]---------------未启动成功，请检查是否配置正确！！！");
				return;
			}
				
			//判断是否需要在这个机器上运行
			if (!DispatchByZk.canRun(GROUP_NAME, scheduleJob.getJobName())) {
				log.info("定时任务未在此机器运行："+scheduleJob.getJobName());
				return;
			}
			
			
			//没配置方法名就用默认的执行方法
			if (!StringUtils.isNotEmpty(scheduleJob.getMethodName())) {
				// This changes the passed job object, so later use of it sees executeWithTx as its
				// method name.
				scheduleJob.setMethodName("executeWithTx");
			}
			clazz = object.getClass();
			
		    
			Method method = null; 
			try {
				
				
				// getDeclaredMethod finds only a no-argument method declared on the bean's own
				// class. When the lookup fails, method stays null, no company run takes place, and
				// the success line below is still logged.
				method = clazz.getDeclaredMethod(scheduleJob.getMethodName());
			} catch (Exception e) {
				OdyExceptionFactory.log(e);
			}
			 if (method != null) {
				 //按当前自动识别出的公司执行此定时任务
				 DomainManager domainManager = SpringBeanFactory.getBeanClass(DomainManager.class);
		 		 List<Long> executeCompanyIds = Lists.newArrayList(domainManager.getCompanyIdAuto());
		 		 // The catch is inside the loop, so an exception for one company is logged and the
		 		 // remaining companies still run.
		 		 for (Long companyId : executeCompanyIds) {
		 			try {
		 				 // The company id must be set before invoke, because the executors read it
		 				 // from SystemContext when they build their queries.
		 				 SystemContext.setCompanyId(companyId);
		 				 method.invoke(object);
		 				 SystemContext.clean();
				} catch (Exception e) {
					OdyExceptionFactory.log(e);
				} finally {
					// The finally block clears the context even when invoke throws, so the next
					// company's run cannot inherit the previous id.
					SystemContext.clean();
				}
		 		 }
			
				 
			 }
			log.info("任务名称 = [" + scheduleJob.getJobName() + "]----------启动成功");
			
			TraceSession.remove();
        }
 


}
