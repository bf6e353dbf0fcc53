/*
 * Passes pay platform and pay channel queries straight through to OpayRemoteService and returns
 * its lists unchanged. Nothing here filters, caches or handles null results, so callers get
 * whatever the remote service returns.
 */
package com.calvatro.back.promotion.business.read.manage.opay.impl;

import com.calvatro.back.promotion.business.read.manage.opay.OpayReadManage;
import com.calvatro.back.remote.common.OpayRemoteService;
import com.calvatro.basics.promotion.model.vo.PayChannelVO;
import com.calvatro.basics.promotion.model.vo.PayPlatformVO;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("opayReadManage")
public class OpayReadManageImpl implements OpayReadManage {

    @Autowired
    private OpayRemoteService opayRemoteService;

    @Override
    public List<PayPlatformVO> queryPayPlatformList4Coupon() {
        return opayRemoteService.queryPayPlatformList4Coupon();
    }

    @Override
    public List<PayChannelVO> queryPayChannelList() {
        return opayRemoteService.queryPayChannelList();
    }
}
