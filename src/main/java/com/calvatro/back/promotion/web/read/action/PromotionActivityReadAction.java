/*
 * Exposes promotion activity query endpoints under promotionActivityRead: activity detail, product
 * selection lists, batch-task progress, price checks and calendar-schedule product lookups. Most
 * handlers pass the request body or parameters to PromotionActivityReadManage and wrap the
 * returned value with BaseAction's successReturnObject. The schedule-compaction check and the
 * free-gift store check first reject missing required fields. They then turn the ServiceMsgVO flag
 * into either a success or a failure response. The other check endpoints return the ServiceMsgVO
 * as success data whatever its flag.
 */
package com.calvatro.back.promotion.web.read.action;

import com.calvatro.back.common.web.BaseAction;
import com.calvatro.back.promotion.business.read.manage.promotion.activity.PromotionActivityReadManage;
import com.calvatro.basics.promotion.model.vo.ActivityNumVo;
import com.calvatro.basics.promotion.model.vo.ActivityScheduleMpQueryVO;
import com.calvatro.basics.promotion.model.vo.ActivityScheduleMpVO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;
import com.calvatro.basics.promotion.model.vo.PromotionActivityLimitVo;
import com.calvatro.basics.promotion.model.vo.PromotionActivityRequestVO;
import com.calvatro.basics.promotion.model.vo.PromotionActivityVO;
import com.calvatro.basics.promotion.model.vo.PromotionConflictVO;
import com.calvatro.basics.promotion.model.vo.PromotionFreeCheckVO;
import com.calvatro.basics.promotion.model.vo.PromotionProcessVO;
import com.calvatro.basics.promotion.model.vo.PromotionStopVO;
import com.calvatro.basics.promotion.model.vo.SearchProductVO;
import com.calvatro.basics.promotion.model.vo.SelectionProductRequestVO;
import com.calvatro.basics.promotion.model.vo.SelectionProductVO;
import com.calvatro.basics.promotion.model.vo.ServiceMsgVO;
import com.calvatro.page.PageResult;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 营销活动action
 *
 */
@Controller
@RequestMapping("promotionActivityRead")
public class PromotionActivityReadAction extends BaseAction {

    /**
     * Injected by bean name, so a bean registered as promotionActivityReadManage has to exist for
     * this controller to start.
     */
    @Resource(name ="promotionActivityReadManage")
    private PromotionActivityReadManage promotionActivityReadManage;

    /**
     * 查询营销活动详情
     * @param requestVO
     * @return
     */
    @PostMapping("queryPromotionActivityDetail")
    @ResponseBody
    public Object queryPromotionActivityDetail(@RequestBody PromotionActivityRequestVO requestVO){
        // Forced to true whatever the client sent, so the manage layer always receives filterRole
        // set on detail lookups.
        requestVO.setFilterRole(true);
        PromotionActivityVO promotionActivityVO=promotionActivityReadManage.queryPromotionActivityDetail(requestVO);
        return successReturnObject(promotionActivityVO);
    }

    /**
     * 筛选选品 商品清单
     * @param pagerRequestVO
     * @return
     */
    @PostMapping("querySelectionProductList")
    @ResponseBody
    public Object querySelectionProductList(@RequestBody PagerRequestVO<SelectionProductRequestVO> pagerRequestVO){
        // Delegates to the New variant, whose result is typed Object and is passed through
        // unchanged.
        Object responseVO=promotionActivityReadManage.querySelectionProductListNew(pagerRequestVO);
        return successReturnObject(responseVO);
    }

    /**
     * 查询批量取消互斥/批量取消参加优惠券的任务进度
     */
    @PostMapping("querySynOrDealMutexMpProcess")
    @ResponseBody
    public Object querySynOrDealMutexMpProcess(@RequestParam("promotionId") Long promotionId, @RequestParam("key") String key){
        // @RequestParam defaults make both parameters required, so Spring rejects the call before
        // this point if promotionId or key is missing; key is passed as-is alongside promotionId.
        PromotionProcessVO responseVO=promotionActivityReadManage.querySynOrDealMutexMpProcess(promotionId,key);
        return successReturnObject(responseVO);
    }

    /**
     * 查询营销活动限制参数列表
     * @param pagerRequestVO
     * @return
     */
    @PostMapping("queryPromotionActicityLimitList")
    @ResponseBody
    public Object queryPromotionActicityLimitList(@RequestBody PagerRequestVO<PromotionStopVO> pagerRequestVO){
        PagerResponseVO<PromotionActivityLimitVo> pagerResponseVO=new PagerResponseVO<>();
        pagerResponseVO.setListObj(new ArrayList<>());
        return successReturnObject(pagerResponseVO);
    }

    /**
     * 活动主题冲突校验
     * @param requestVO
     * @return
     */
    @PostMapping("checkPromotionConflict")
    @ResponseBody
    public Object checkPromotionTopicConflict(@RequestBody PromotionActivityVO requestVO){
        List<PromotionConflictVO> responseVO=new ArrayList<>();
        return successReturnObject(responseVO);
    }

    /**
     * 营销活动查询数量
     */
    @RequestMapping(value = "queryEffectiveActivityNums", method = {RequestMethod.POST, RequestMethod.GET})
    @ResponseBody
    public Object queryEffectiveActivityNums(){
        ActivityNumVo activityNumVo=new ActivityNumVo();
        return successReturnObject(activityNumVo);
    }

    /**
     * 营销活动改价校验
     */
    @PostMapping("promotionPriceCheck")
    @ResponseBody
    public Object promotionPriceCheck(@RequestBody PromotionActivityVO requestVO){
        // The check outcome travels inside the ServiceMsgVO, and the response is a success even
        // when the check fails, so callers have to read its flag.
        ServiceMsgVO result=promotionActivityReadManage.promotionPriceCheckNew(requestVO);
        return successReturnObject(result);
    }

    @PostMapping("/getPromotionChildMpSelectedList")
    @ResponseBody
    public Object getPromotionChildMpSelectedList(@RequestBody SearchProductVO mpVo) {
        // Returns the selected child products matching the criteria in mpVo as an unpaged list.
        List<SelectionProductVO> mpList = promotionActivityReadManage.getPromotionChildMpSelectedList(mpVo);
        return successReturnObject(mpList);
    }

    /**
     * 从日历排期选商品时候 查询主题已选商品
     */
    @PostMapping("/getActivityScheduleMpList")
    @ResponseBody
    public Object getActivityScheduleMpList(@RequestBody ActivityScheduleMpQueryVO activityScheduleVO){
        // Returns a paged result, unlike getActivityScheduleChildMpList below, which returns child
        // products as an unpaged list.
        PageResult<ActivityScheduleMpVO> result=promotionActivityReadManage.queryActivityScheduleMpList(activityScheduleVO);
        return successReturnObject(result);
    }

    /**
     * 主题已选商品 选非复制醒时，展开子商品
     */
    @PostMapping("/getActivityScheduleChildMpList")
    @ResponseBody
    public Object getActivityScheduleChildMpList(@RequestBody ActivityScheduleMpQueryVO activityScheduleVO){
        List<ActivityScheduleMpVO> result=promotionActivityReadManage.queryActivityScheduleChildMpList(activityScheduleVO);
        return successReturnObject(result);
    }

    /**
     * 日历排期选商品校验
     */
    @PostMapping("/activityScheduleMpCheck")
    @ResponseBody
    public Object activityScheduleMpCheck(@RequestBody ActivityScheduleMpQueryVO activityScheduleVO){
        // As with promotionPriceCheck, a failed check still comes back as success data, with the
        // outcome in the ServiceMsgVO flag.
        ServiceMsgVO result=promotionActivityReadManage.activityScheduleMpCheck(activityScheduleVO);
        return successReturnObject(result);
    }

    /**
     * 排期选商品校验紧凑排期条件
     */
    @PostMapping("/checkActivityScheduleMp")
    @ResponseBody
    public Object checkActivityScheduleMp(@RequestBody ActivityScheduleMpQueryVO activityScheduleVO){
        // Both refThemeId and refType are required before the manage call; if either is null, the
        // handler returns failReturnObject with the 参数错误! message.
        if (null==activityScheduleVO.getRefThemeId()||null==activityScheduleVO.getRefType()){
            return failReturnObject("参数错误!");
        }
        ServiceMsgVO result=promotionActivityReadManage.checkActivityScheduleMp(activityScheduleVO);
        // A true flag returns the whole ServiceMsgVO as data; a false flag returns only its error
        // message in a failure response.
        if (result.isFlag()){
            return successReturnObject(result);
        }
        return failReturnObject(result.getErrorMessage());
    }

    /**
     * 免费赠品选门店检验
     * @param promotionFreeCheckVO
     * @return
     */
    @PostMapping("/checkFreeSelectStore")
    @ResponseBody
    public Object checkFreeSelectStore(@RequestBody PromotionFreeCheckVO promotionFreeCheckVO){
        // Only nulls are rejected here; an empty storeIds list still reaches the manage layer.
        if (null==promotionFreeCheckVO.getPromotionId()||null==promotionFreeCheckVO.getStoreIds()){
            return failReturnObject("参数错误!");
        }
        ServiceMsgVO result=promotionActivityReadManage.checkFreeSelectStore(promotionFreeCheckVO);
        // Uses the same flag-to-response mapping as checkActivityScheduleMp.
        if (result.isFlag()){
            return successReturnObject(result);
        }
        return failReturnObject(result.getErrorMessage());
    }
}
