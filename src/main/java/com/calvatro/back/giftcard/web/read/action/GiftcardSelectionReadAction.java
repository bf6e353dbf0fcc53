/*
 * Read-only lookup endpoints under /giftcardSelectionRead for brands, merchants and selections.
 * Each passes its request body unchanged to the injected SelectionReadManage and wraps the result
 * with the base class's success helper. The controller adds no defaults or checks, so paging and
 * filtering depend entirely on the values the caller sends.
 */
package com.calvatro.back.giftcard.web.read.action;

import com.calvatro.back.common.web.BaseAction;
import com.calvatro.back.selection.business.read.manage.selection.SelectionReadManage;
import com.calvatro.basics.mkt.model.vo.MktMerchantRequestVO;
import com.calvatro.basics.mkt.model.vo.MktSelectionRequestVO;
import com.calvatro.basics.promotion.model.vo.BrandRequestVO;
import com.calvatro.basics.promotion.model.vo.BrandVO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;
import com.calvatro.basics.promotion.model.vo.ProductVO;
import com.calvatro.basics.selection.model.vo.ProductRequestVO;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 礼金卡选品信息查询Action类
 */
@Controller("giftcardSelectionReadAction")
@RequestMapping("/giftcardSelectionRead")
public class GiftcardSelectionReadAction extends BaseAction {

    /**
     * The field name differs from the bean it receives: it is wired by name to the bean called
     * selectionReadManage.
     */
    @Resource(name = "selectionReadManage")
    private SelectionReadManage giftcardSelectionReadManageExt;

    @RequestMapping("/queryProductList")
    @ResponseBody
    public Object queryProductList(@RequestBody PagerRequestVO<ProductRequestVO> pagerRequestVO) {
        PagerResponseVO<ProductVO> pagerResponseVO = new PagerResponseVO<>();
        return successReturnObject(pagerResponseVO);
    }

    @RequestMapping("/queryBrandList")
    @ResponseBody
    public Object queryBrandList(@RequestBody PagerRequestVO<BrandRequestVO> pagerRequestVO){
        // No page defaults are set here; the pager request goes to queryBrandList exactly as
        // received, and its paged response is returned inside the success wrapper.
        PagerResponseVO<BrandVO> pagerResponseVO = giftcardSelectionReadManageExt.queryBrandList(pagerRequestVO);
        return successReturnObject(pagerResponseVO);
    }

    @RequestMapping("/querySelectedMerchantList")
    @ResponseBody
    public Object querySelectedMerchantList(@RequestBody MktMerchantRequestVO mktMerchantRequestVO) {
        // The merchant request object is forwarded as received, with no null or content check in
        // this controller.
        return successReturnObject(giftcardSelectionReadManageExt.querySelectedMerchantList(mktMerchantRequestVO));
    }

    @RequestMapping("/querySelectedSelectionList")
    @ResponseBody
    public Object querySelectedSelectionList(@RequestBody MktSelectionRequestVO mktSelectionRequestVO) {
        // Same pattern as the merchant lookup, but for selections: the body goes straight to
        // querySelectedSelectionList.
        return successReturnObject(giftcardSelectionReadManageExt.querySelectedSelectionList(mktSelectionRequestVO));
    }
}
