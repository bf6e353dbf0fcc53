/*
 * A job entry that issues birthday coupons for the company taken from SystemContext. executeWithTx
 * calls issueBirthCouponGenerate, which passes that company id to MobilePhonePartialWriteManage,
 * so the company context must be set before the job runs.
 */
package com.calvatro.back.utils.jobtask.manage;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.coupon.business.write.manage.coupon.MobilePhonePartialWriteManage;
import com.calvatro.common.utils.log.LogUtils;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.springframework.stereotype.Service;

@Service("birthCouponSendManage")
public class BirthCouponSendManageImpl implements BirthCouponSendManage, JobTaskExecutor {
    @Resource(name = "mobilePhonePartialWriteManage")
    private MobilePhonePartialWriteManage mobilePhonePartialWriteManage;


    Logger logger = LogUtils.getLogger(this.getClass());


    @Override
    public void issueBirthCouponGenerate() {
        // The company comes from the thread's context, so the job acts on whichever company is set
        // when it runs.
        Long companyId = SystemContext.getCompanyId();
        mobilePhonePartialWriteManage.issueBirthCouponGenerate(companyId);
    }

    @Override
    public void executeWithTx() {
        issueBirthCouponGenerate();
    }


}
