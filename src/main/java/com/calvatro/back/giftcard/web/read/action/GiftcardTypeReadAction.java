/*
 * Read endpoints under /giftcardTypeRead for gift card types, each making one call to
 * GiftcardTypeReadManage and wrapping the result with the base success helper. The paged and
 * detail queries accept only POST with a JSON body. The merchant-product and activity-count
 * lookups take no parameters, and their mappings set no HTTP method restriction.
 */
package com.calvatro.back.giftcard.web.read.action;

import com.calvatro.back.common.web.BaseAction;
import com.calvatro.back.giftcard.business.read.manage.giftcard.GiftcardTypeReadManage;
import com.calvatro.basics.giftcard.model.vo.GiftcardTypeQueryVO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 礼金卡信息查询Action类
 */
@Controller("giftcardTypeReadAction")
@RequestMapping("/giftcardTypeRead")
public class GiftcardTypeReadAction extends BaseAction {

    /**
     * Injected by bean name, so the manager must be registered as giftcardTypeReadManage.
     */
    @Resource(name = "giftcardTypeReadManage")
    private GiftcardTypeReadManage giftcardTypeReadManage;

    /**
     * Because of consumes="application/json", Spring rejects requests with another content type
     * before this method runs.
     */
    @RequestMapping(value = "/queryGiftcardTypePG", consumes = "application/json", method = RequestMethod.POST)
    @ResponseBody
    public Object queryGiftcardTypePg(@RequestBody PagerRequestVO<GiftcardTypeQueryVO> requestVo) {
        return successReturnObject(giftcardTypeReadManage.queryGiftcardTypePg(requestVo));
    }

    @RequestMapping(value = "/queryEGiftcardMPs")
    @ResponseBody
    public Object queryGiftcardMerchantProducts() {
        // Takes no input, so the response depends only on what the manager returns.
        return successReturnObject(giftcardTypeReadManage.getVisualGiftCardMerchantProducts());
    }

    @RequestMapping(value = "/queryGiftcardTypeDetailById", consumes = "application/json", method = RequestMethod.POST)
    @ResponseBody
    public Object queryGiftcardTypeDetailById(@RequestBody GiftcardTypeQueryVO giftcardTypeQueryVO) {
        // The query object's fields are passed on as received; selecting the type is left to the
        // manager.
        return successReturnObject(giftcardTypeReadManage.queryGiftcardTypeDetailById(giftcardTypeQueryVO));
    }

    /**
     * 查询有效的活动数量
     */
    @RequestMapping(value = "/queryEffectiveActivityNum")
    @ResponseBody
    public Object queryEffectiveActivityNum() {
        return successReturnObject(giftcardTypeReadManage.queryEffectiveActivityNum());
    }
}
