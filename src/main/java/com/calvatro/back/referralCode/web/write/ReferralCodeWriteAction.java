/*
 * Spring MVC controller for the referral-activity write endpoints: add, update, stop, copy,
 * delete, submit, approve and reject, plus saving share info. Each handler binds the JSON body,
 * hands it to a manage bean and wraps the outcome with successReturnObject from BaseAction. Only
 * add and delete check input here; the other handlers pass the body straight through. Submit,
 * approve and reject reply with a fixed status constant instead of a value returned by the manage
 * layer.
 */
package com.calvatro.back.referralCode.web.write;

import com.calvatro.back.common.web.BaseAction;
import com.calvatro.back.mkt.common.business.write.manage.MktShareInfoWriteManage;
import com.calvatro.back.referralCode.business.write.ReferralCodeWriteManage;
import com.calvatro.basics.common.model.vo.ShareVO;
import com.calvatro.basics.refferralcode.model.dict.ReferralCodeActivityDict;
import com.calvatro.basics.refferralcode.model.vo.ReferralCodeActivityStopVO;
import com.calvatro.basics.refferralcode.model.vo.ReferralCodeActivityVO;
import com.calvatro.db.query.QueryHelper;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.project.util.Validator;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.Assert;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 邀请有礼
 */
@Controller
@RequestMapping("referralCodeWrite")
public class ReferralCodeWriteAction extends BaseAction {

    private static final Logger logger = LoggerFactory.getLogger(ReferralCodeWriteAction.class);

    /**
     * Injected by bean name, so it resolves to the bean registered as referralCodeWriteManage even
     * if several beans share the type.
     */
    @Resource(name = "referralCodeWriteManage")
    private ReferralCodeWriteManage referralCodeWriteManage;

    @Autowired
    private MktShareInfoWriteManage mktShareInfoWriteManage;

    /**
     * 新增活动
     */
    @PostMapping("add")
    @ResponseBody
    public Object addReferralCodeActivity(@RequestBody ReferralCodeActivityVO referralCodeActivityVo) {

        //校验
        String name = referralCodeActivityVo.getName();
        // The name must be non-blank, at most 30 characters and free of the characters QueryHelper
        // treats as special. All three checks run before the write, so a rejected name never
        // reaches the manage layer.
        Validator.stringNotBlank(name);
        Validator.stringMaxLength(30, name);
        Assert.isTrue(!QueryHelper.hasSpecialChar(name), "活动名称不能包含特殊字符");

        // The new activity's id comes back from the manage layer and becomes the response payload.
        Long activityId = referralCodeWriteManage.addReferralCodeActivityWithTx(referralCodeActivityVo);
        return successReturnObject(activityId);
    }

    /**
     * 修改活动
     */
    @PostMapping("update")
    @ResponseBody
    public Object updateReferralCodeActivity(@RequestBody ReferralCodeActivityVO referralCodeActivityVo) {
        // The boolean from the manage layer is returned as is. This handler adds no validation of
        // its own.
        boolean flag = referralCodeWriteManage.updateReferralCodeActivityWithTx(referralCodeActivityVo);
        return successReturnObject(flag);
    }

    /**
     * 终止活动
     */
    @PostMapping("stop")
    @ResponseBody
    public Object stopReferralCodeActivity(@RequestBody ReferralCodeActivityStopVO stopVo) {
        // Stopping takes ReferralCodeActivityStopVO rather than the full activity VO.
        boolean flag = referralCodeWriteManage.stopReferralCodeActivityWithTx(stopVo);
        return successReturnObject(flag);
    }

    /**
     * 复制活动
     */
    @PostMapping("copy")
    @ResponseBody
    public Object copyReferralCodeActivity(@RequestBody ReferralCodeActivityStopVO copyVo){
        // Copy reuses ReferralCodeActivityStopVO as its request type. Unlike delete, it does not
        // check the id here.
        boolean flag = referralCodeWriteManage.copyReferralCodeActivityWithTx(copyVo);
        return successReturnObject(flag);
    }

    /**
     * 删除活动
     */
    @PostMapping("delete")
    @ResponseBody
    public Object deleteReferralCodeActivity(@RequestBody ReferralCodeActivityStopVO deleteActivityVo) {
        // A missing id is rejected with a business exception before any manage call, so delete
        // never runs without a target.
        if(deleteActivityVo.getId() == null) {
            throw OdyExceptionFactory.businessException("050293");
        }
        boolean flag = referralCodeWriteManage.deleteReferralCodeActivityWithTx(deleteActivityVo);
        return successReturnObject(flag);
    }

    /**
     * 提交活动
     */
    @PostMapping("submitActivity")
    @ResponseBody
    public Object submitReferralCodeActivity(@RequestBody ReferralCodeActivityVO referralCodeActivityVo) {
        referralCodeWriteManage.submitReferralCodeActivityWithTx(referralCodeActivityVo);
        // The reply is the awaiting-approval constant, not a status read back after the write.
        return successReturnObject(ReferralCodeActivityDict.REFERRAL_STATUS_AWAITING_APPROVAL);
    }

    /**
     * 审核活动通过
     */
    @PostMapping("verifyActivityPass")
    @ResponseBody
    public Object verifyReferralCodeActivityPass(@RequestBody ReferralCodeActivityVO referralCodeActivityVo) {
        // Two calls run in order. The approval write comes first, then referral codes are sent for
        // the activity id taken from the request body, as a separate call after the first returns.
        referralCodeWriteManage.verifyReferralCodeActivityPassWithTx(referralCodeActivityVo);
        referralCodeWriteManage.verifyReferralCodePassSendRefCode(referralCodeActivityVo.getId());
        return successReturnObject(ReferralCodeActivityDict.REFERRAL_STATUS_EFFECTIVE);
    }

    /**
     * 审核活动不通过
     */
    @PostMapping("verifyActivityNotPass")
    @ResponseBody
    public Object verifyReferralCodeActivityNotPass(@RequestBody ReferralCodeActivityVO referralCodeActivityVo) {
        referralCodeWriteManage.verifyReferralCodeActivityNotPassWithTx(referralCodeActivityVo);
        // Rejection replies with the unapproved status constant, the status it writes.
        return successReturnObject(ReferralCodeActivityDict.REFERRAL_STATUS_UNAPPROVED);
    }

    /**
     * Share info is saved through the marketing share manage bean, not the referral one. Its
     * Boolean result is passed back unchanged.
     */
    @PostMapping("updateShareInfo")
    @ResponseBody
    public Object updateShareInfo(@RequestBody ShareVO shareVO) {
        Boolean flag = mktShareInfoWriteManage.saveShareWithTx(shareVO);
        return successReturnObject(flag);
    }

}
