/*
 * Sends one user a coupon of a given theme synchronously. The union id is looked up as a
 * wechatUnionId login account within the company, and that account's user id and mobile fill a
 * send request. The coupon write manager then sends it in a transaction and returns its Long
 * result.
 */
package com.calvatro.back.mkt.coupon;

import com.calvatro.basics.common.model.facade.user.dto.LoginAccountDetailOutDTO;
import com.calvatro.basics.common.model.facade.user.dto.LoginAccountInDTO;
import com.calvatro.basics.coupon.business.write.manage.CouponWriteManage;
import com.calvatro.basics.coupon.model.dto.input.SendCouponToAUserDTO;
import com.calvatro.basics.remote.user.LoginAccountRemoteService;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 同步发放优惠券
 */
@Service("couponSender")
public class CouponSender implements MktSyncSendCouponManage{

    @Resource
    private LoginAccountRemoteService loginAccountRemoteService;

    @Resource
    private CouponWriteManage couponWriteManage;

    @Override
    public Long sendCouponByUnionId(String unionId, Long couponThemeId, Long companyId) {
        // 查询用户信息
        SendCouponToAUserDTO sendUserDTO = buildSendCouponUser(unionId, companyId);
        // The theme id is set here because buildSendCouponUser fills only the user id, phone and
        // source.
        sendUserDTO.setCouponThemeId(couponThemeId);
        return couponWriteManage.sendCouponToUserWithTx(sendUserDTO, companyId);
    }

    private SendCouponToAUserDTO buildSendCouponUser(String unionId, Long companyId) {
        LoginAccountInDTO inDTO = new LoginAccountInDTO();
        inDTO.setAccountType("wechatUnionId");
        inDTO.setAccountNo(unionId);
        inDTO.setCompanyId(companyId);
        LoginAccountDetailOutDTO result = loginAccountRemoteService.queryLoginAccountMap(inDTO);
        // A missing account stops the send with business exception 050545 carrying the union id,
        // so no coupon write is attempted.
        if (result == null) {
            throw OdyExceptionFactory.businessException("050545", new Object[]{unionId});
        }else {
            LogUtils.getLogger(getClass()).info("根据unionId查询用户登录账号信息，账号信息："+result.toString());
        }

        SendCouponToAUserDTO sendUserDTO = new SendCouponToAUserDTO();
        sendUserDTO.setUserId(result.getUserId());
        sendUserDTO.setTelPhone(result.getMobile());
        // Source is fixed at 4 for every coupon sent through this path.
        sendUserDTO.setSource(4);
        return sendUserDTO;
    }

}
