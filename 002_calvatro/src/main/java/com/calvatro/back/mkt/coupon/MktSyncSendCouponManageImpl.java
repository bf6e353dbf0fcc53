/*
 * Sends a coupon to the user behind a WeChat union id. It queries the remote login account service
 * by union id and company, then builds a send request holding the user id, mobile and source. It
 * sets the coupon theme on that request and delegates to CouponWriteManage, returning that call's
 * result. An unknown union id throws a business exception before any coupon is sent.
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
 * @description 发券管理
 */
@Service("mktSyncSendCouponManage")
public class MktSyncSendCouponManageImpl implements MktSyncSendCouponManage {

    @Resource
    private LoginAccountRemoteService loginAccountRemoteService;

    @Resource
    private CouponWriteManage couponWriteManage;

    /**
     * 企业微信发送优惠券
     *
     * @param unionId
     * @param couponThemeId
     * @param companyId
     */
    @Override
    public Long sendCouponByUnionId(String unionId, Long couponThemeId, Long companyId) {
        //根据unionId查用户信息
        SendCouponToAUserDTO sendUserDTO=getUserByUnionId(unionId, companyId);
        // The theme is set only after the lookup succeeds, so a failed lookup never reaches the
        // send.
        sendUserDTO.setCouponThemeId(couponThemeId);
        return couponWriteManage.sendCouponToUserWithTx(sendUserDTO, companyId);
    }

    private SendCouponToAUserDTO getUserByUnionId(String unionId, Long companyId) {
        LoginAccountInDTO inDTO=new LoginAccountInDTO();
        // The account type makes the remote service read the account number as a union id instead
        // of another kind of login.
        inDTO.setAccountType("wechatUnionId");
        inDTO.setAccountNo(unionId);
        inDTO.setCompanyId(companyId);
        LoginAccountDetailOutDTO result = loginAccountRemoteService.queryLoginAccountMap(inDTO);
        // A null account means the lookup found nothing, so the method stops here. The union id is
        // passed along as the message argument.
        if (result == null) {
            throw OdyExceptionFactory.businessException("050545",unionId);//系统中不存在该账户
        }
        // The log line holds the whole account object as given by its toString.
        LogUtils.getLogger(getClass()).info("根据unionId查询用户登录账号信息，账号信息："+result.toString());
        SendCouponToAUserDTO sendUserDTO=new SendCouponToAUserDTO();
        sendUserDTO.setUserId(result.getUserId());
        sendUserDTO.setTelPhone(result.getMobile());
        sendUserDTO.setSource(4);  //企业微信
        return sendUserDTO;
    }
}
