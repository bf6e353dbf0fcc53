/*
 * Decides whether a user counts as new for a promotion by asking the order service how many orders
 * that user has under the current company.
 */
package com.calvatro.back.mkt.common.business.read.manage.impl;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.mkt.common.business.read.manage.MktFilterRuleManage;
import com.calvatro.back.remote.prom.OrderRemoteService;
import com.calvatro.common.utils.log.LogUtils;

import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 新用户优惠规则
 */
@Service("mktNewCustomerRuleManage")
public class MktNewCustomerRuleManageImpl implements MktFilterRuleManage {

    @Autowired
    private OrderRemoteService orderRemoteService;

    // 日志记录
    private Logger logger = LogUtils.getLogger(getClass());

    /**
     * 判断用户是否为新用户，订单服务无结果时按 1 处理
     */
    @Override
    public Boolean newCustomerCheck(Long userId) {
        // The company id comes from SystemContext, so the order count is scoped to the caller's
        // company.
        Long company = SystemContext.getCompanyId();
        Integer cnt = orderRemoteService.getOrdersUnderCustomer(userId, company);
        cnt = cnt == null ? 1 : cnt;
        // Only a count of exactly 1 gives true: 0 orders or 3 orders both give false.
        return cnt == 1 ? true : false;
    }
}
