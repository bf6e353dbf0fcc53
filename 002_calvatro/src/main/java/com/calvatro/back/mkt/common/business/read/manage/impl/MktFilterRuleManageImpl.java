/*
 * Decides whether a user counts as a new customer by asking the order service for a customer type
 * under the current company, which comes from the request context.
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
 * 验证过滤规则实现类
 *
 */
@Service("mktFilterRuleManage")
public class MktFilterRuleManageImpl implements MktFilterRuleManage {
    @Autowired
    private OrderRemoteService orderRemoteService;

    private Logger logger = LogUtils.getLogger(getClass());

    /**
     * 验证是否为新客户
     *
     * @param userId
     * @return 是否是新客户(true：新客户；false：老客户)
     */
    @Override
    public Boolean newCustomerCheck(Long userId) {
        Long companyId = SystemContext.getCompanyId();
        // 判断是否为新用户
        Integer tempType = orderRemoteService.getOrdersUnderCustomer(userId, companyId);
        // A null reply from the order service is treated as type 1, so the user is then counted as
        // new.
        int userType = (tempType == null ? 1 : tempType);
        // Only type 1 means a new customer; any other value returns false.
        return userType == 1;
    }

}
