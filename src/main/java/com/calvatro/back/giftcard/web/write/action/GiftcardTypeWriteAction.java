/*
 * Handles gift-card type writes: create, edit, submit for audit, audit pass or fail, and batch
 * generation of cards. Every handler accepts only a JSON POST and forwards the body to one
 * injected manager. It wraps the manager's return value as a success response. No validation
 * happens here, so required fields and status rules are left to the manager.
 */
package com.calvatro.back.giftcard.web.write.action;

import com.calvatro.back.common.web.BaseAction;
import com.calvatro.back.giftcard.business.write.manage.giftcard.GiftcardTypeWriteManage;
import com.calvatro.basics.giftcard.model.vo.GiftcardBatchGenerateVO;
import com.calvatro.basics.giftcard.model.vo.GiftcardTypeDetailViewVO;
import com.calvatro.basics.giftcard.model.vo.GiftcardTypeStatusVO;

import javax.annotation.Resource;

import org.springframework.http.MediaType;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller("giftcardTypeWriteAction")
@RequestMapping("giftcardTypeWrite")
public class GiftcardTypeWriteAction extends BaseAction {

    /**
     * This single manager backs all six routes, and the controller holds no other state.
     */
    @Resource(name = "giftcardTypeWriteManage")
    private GiftcardTypeWriteManage giftcardTypeWriteManage;

    /**
     * 创建卡券类型
     * @param giftcardTypeDetailViewVO
     * @return
     */
    @RequestMapping(value = "/createGiftcardType",consumes = MediaType.APPLICATION_JSON_VALUE, method = RequestMethod.POST)
    @ResponseBody
    public Object createGiftcardType(@RequestBody GiftcardTypeDetailViewVO giftcardTypeDetailViewVO){
        // The manager's return value goes back unchanged inside the success wrapper, and nothing
        // in this class catches an exception it throws.
        return successReturnObject(giftcardTypeWriteManage.createGiftcardTypeWithTx(giftcardTypeDetailViewVO));
    }

    /**
     * 更新卡券类型（编辑）
     * @param giftcardTypeDetailViewVO
     * @return
     */
    @RequestMapping(value = "/updateGiftcardType",consumes = MediaType.APPLICATION_JSON_VALUE, method = RequestMethod.POST)
    @ResponseBody
    public Object updateGiftcardType(@RequestBody GiftcardTypeDetailViewVO giftcardTypeDetailViewVO){
        return successReturnObject(giftcardTypeWriteManage.updateGiftcardTypeWithTx(giftcardTypeDetailViewVO));
    }

    /**
     * 提交卡券类型的审核
     * @param giftcardTypeDetailViewVO
     * @return
     */
    @RequestMapping(value = "/submitAuditGiftcardType",consumes = MediaType.APPLICATION_JSON_VALUE, method = RequestMethod.POST)
    @ResponseBody
    public Object submitAuditGiftcardType(@RequestBody GiftcardTypeDetailViewVO giftcardTypeDetailViewVO){
        // Submitting for audit uses the same detail VO as create and update, while the two audit
        // decisions below take the smaller status VO.
        return successReturnObject(giftcardTypeWriteManage.submitAuditGiftcardTypeWithTx(giftcardTypeDetailViewVO));
    }

    /**
     * 卡券类型审核通过
     * @param giftcardTypeStatusVO
     * @return
     */
    @RequestMapping(value = "/giftcardTypeAuditPass", consumes = MediaType.APPLICATION_JSON_VALUE,method = RequestMethod.POST)
    @ResponseBody
    public Object giftcardTypeAuditPass(@RequestBody GiftcardTypeStatusVO giftcardTypeStatusVO){
        return successReturnObject(giftcardTypeWriteManage.giftcardTypeAuditPassWithTx(giftcardTypeStatusVO));
    }

    /**
     * 卡券类型审核不通过
     * @param giftcardTypeStatusVO
     * @return
     */
    @RequestMapping(value = "/giftcardTypeAuditNotPass", consumes = MediaType.APPLICATION_JSON_VALUE,method = RequestMethod.POST)
    @ResponseBody
    public Object giftcardTypeAuditNotPass(@RequestBody GiftcardTypeStatusVO giftcardTypeStatusVO){
        // The manager method is named giftcarTypeAuditNotPassWithTx, which differs in spelling
        // from the pass variant, so search for that exact name when tracing this route.
        return successReturnObject(giftcardTypeWriteManage.giftcarTypeAuditNotPassWithTx(giftcardTypeStatusVO));
    }

    /**
     * 批量生成卡券
     * @param generateCouponVO
     * @return
     */
    @RequestMapping(value = "/generateGiftcards.do",consumes = MediaType.APPLICATION_JSON_VALUE, method = RequestMethod.POST)
    @ResponseBody
    public Object generateCoupons(@RequestBody GiftcardBatchGenerateVO generateCouponVO) {
        //卡券类型来源平台
        generateCouponVO.setSource(7);
        // The source is overwritten before the call, so any source value a client sends is
        // discarded and every batch generated through this route is tagged 7.
        return successReturnObject(giftcardTypeWriteManage.generateGiftcardsWithTx(generateCouponVO));
    }
}
