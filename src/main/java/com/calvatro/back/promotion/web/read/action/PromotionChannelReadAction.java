/*
 * Answers two promotion channel queries under promotionChannelRead: an omnichannel product search
 * and the list of promotions mutually exclusive with a given input. Both handlers pass the paged
 * request body to PromotionChannelReadManage and return its result through BaseAction's
 * successReturnObject, without checking the input first.
 */
package com.calvatro.back.promotion.web.read.action;

import com.calvatro.back.common.web.BaseAction;
import com.calvatro.back.promotion.business.read.manage.promotion.activity.PromotionChannelReadManage;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;
import com.calvatro.basics.promotion.model.vo.PromotionMutexInputVO;
import com.calvatro.basics.promotion.model.vo.PromotionMutexOutputVO;
import com.calvatro.basics.promotion.model.vo.SearchProductVO;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 促销渠道配置查询action
 *
 */
@Controller
@RequestMapping("promotionChannelRead")
public class PromotionChannelReadAction extends BaseAction {

    @Resource(name = "promotionChannelReadManage")
    private PromotionChannelReadManage promotionChannelReadManage;

    /**
     * 全渠道商品查询
     * @param pagerRequestVO
     * @return
     */
    @PostMapping("queryOmnichannelProductList")
    @ResponseBody
    public Object queryOmnichannelProductList(@RequestBody PagerRequestVO<SearchProductVO> pagerRequestVO){
        // The manage result is typed Object here and is passed on unchanged as the response data.
        Object responseVO=promotionChannelReadManage.queryOmnichannelProductList(pagerRequestVO);
        return successReturnObject(responseVO);
    }

    /**
     * 查询营销活动互斥清单
     * @param pagerRequestVO
     * @return
     */
    @PostMapping("queryMutexPromotionList")
    @ResponseBody
    public Object queryMutexPromotionList(@RequestBody PagerRequestVO<PromotionMutexInputVO> pagerRequestVO){
        // Paging and filter criteria both come from the body, and the paged mutex list is returned
        // as data.
        PagerResponseVO<PromotionMutexOutputVO> result=promotionChannelReadManage.queryMutexPromotionList(pagerRequestVO);
        return successReturnObject(result);
    }
}
