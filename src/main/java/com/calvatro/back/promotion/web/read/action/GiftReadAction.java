/*
 * Exposes read endpoints for promotion gifts: gift levels, selected gifts, coupon gifts that can
 * be chosen, coupon gifts already chosen, and a check before gift levels are added. Every endpoint
 * passes its request body straight to MerchantGiftReadManage and wraps the result with
 * BaseAction's success response. No validation is done in this class, so every rule on the inputs
 * lies with the manager.
 */
package com.calvatro.back.promotion.web.read.action;

import com.calvatro.back.common.web.BaseAction;
import com.calvatro.back.promotion.business.read.manage.product.MerchantGiftReadManage;
import com.calvatro.basics.coupon.model.vo.GiftCouponThemeQueryVO;
import com.calvatro.basics.promotion.model.vo.GiftCouponResponseVO;
import com.calvatro.basics.promotion.model.vo.GiftLevelRequestVO;
import com.calvatro.basics.promotion.model.vo.GiftLevelResponseVO;
import com.calvatro.page.PageResult;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 促销赠品查询
*
 */
@Controller
@RequestMapping("giftRead")
public class GiftReadAction extends BaseAction {

    /**
     * Injected by the bean name merchantGiftReadManage; every gift endpoint reads through it.
     */
    @Resource(name="merchantGiftReadManage")
    private MerchantGiftReadManage merchantGiftReadManage;


    @PostMapping("queryGiftLevelList")
    @ResponseBody
    public Object queryGiftLevelList(@RequestBody GiftLevelRequestVO giftLevelRequestVO){
        // Returns gift levels as a plain list with no page wrapper.
        List<GiftLevelResponseVO> pagerResponseVO = merchantGiftReadManage.queryGiftLevelList(giftLevelRequestVO);
        return successReturnObject(pagerResponseVO);
    }

    @PostMapping("querySelectedGiftList")
    @ResponseBody
    public Object querySelectedGiftList(@RequestBody GiftLevelRequestVO giftLevelRequestVO){
        // Calls the manager's querySelectedGiftListNew method, whose result type is Object, so the
        // response shape is whatever that method builds.
        Object pagerResponseVO = merchantGiftReadManage.querySelectedGiftListNew(giftLevelRequestVO);
        return successReturnObject(pagerResponseVO);
    }

    @PostMapping("querySelectionCouponGiftList")
    @ResponseBody
    public Object querySelectionCouponGiftList(@RequestBody GiftCouponThemeQueryVO giftCouponThemeQueryVO){
        // Coupon gifts open for selection are filtered by GiftCouponThemeQueryVO and returned as a
        // PageResult.
        PageResult<GiftCouponResponseVO> pagerResponseVO = merchantGiftReadManage.querySelectionCouponGiftList(giftCouponThemeQueryVO);
        return successReturnObject(pagerResponseVO);
    }

    @PostMapping("querySelectedCouponGiftList")
    @ResponseBody
    public Object querySelectedCouponGiftList(@RequestBody GiftLevelRequestVO giftLevelRequestVO){
        // Already chosen coupon gifts use the same level request type as the other level endpoints
        // and return a PageResult.
        PageResult<GiftCouponResponseVO> pagerResponseVO = merchantGiftReadManage.querySelectedCouponGiftList(giftLevelRequestVO);
        return successReturnObject(pagerResponseVO);
    }

    @PostMapping("checkAddLevelGifts")
    @ResponseBody
    public Object checkAddLevelGifts(@RequestBody GiftLevelRequestVO giftLevelRequestVO){
        // The boolean from the merchant check is sent as the success payload, so a failed check is
        // still a success response whose data is false.
        boolean checkResult = merchantGiftReadManage.checkPromotionMerchantAndCouponMerchant(giftLevelRequestVO);
        return successReturnObject(checkResult);
    }
}
