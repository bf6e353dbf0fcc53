package com.calvatro.back.mkt.common.business.read.manage;

/**
 * Customer eligibility rules for marketing.
 */
public interface MktFilterRuleManage {
    /**
     * 新人客户校验
     *
     * @param customerId 客户Id
     */
    Boolean newCustomerCheck(Long customerId);
}
