/*
 * Handler registered as wechatProcessNodeHandler whose execute does no work and returns true, so
 * the flow moves past this node.
 */
package com.calvatro.back.mkt.task.business.manage.handler;

import com.calvatro.back.mkt.task.business.manage.ProcessNodeHandler;
import com.calvatro.back.mkt.task.model.ProcessNodeContext;

import org.springframework.stereotype.Service;

/**
 * 推送微信
 *
 */
@Service("wechatProcessNodeHandler")
public class WechatProcessNodeHandler implements ProcessNodeHandler {

    @Override
    public boolean execute(ProcessNodeContext context) {

        return true;
    }
}
