/*
 * Serves promotion view lists, promotion activity detail and single promotion views under
 * promotionMainPicture. The class does not extend BaseAction, so it builds its JsonResult
 * envelopes itself. A success carries code 0, a localized success message and the data. A failure
 * carries code -1 and a localized message with no data. Each lookup is delegated to one of three
 * manage beans injected by name.
 */
package com.calvatro.back.promotion.web.read.action;

import com.calvatro.back.promotion.business.read.manage.promotion.PromotionViewReadManage;
import com.calvatro.back.promotion.business.read.manage.promotion.activity.PromotionActivityReadManage;
import com.calvatro.basics.promotion.business.read.manage.PromotionReadManage;
import com.calvatro.basics.promotion.model.dto.input.PromotionViewDTO;
import com.calvatro.basics.promotion.model.po.PromotionViewPO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PromotionActivityRequestVO;
import com.calvatro.basics.promotion.model.vo.PromotionActivityVO;
import com.calvatro.basics.promotion.model.vo.PromotionViewInputVo;
import com.calvatro.basics.utils.I18nUtils;
import com.calvatro.basics.utils.JsonResult;
import com.calvatro.page.PageResult;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 营销活动查询action
 *
 */
@Controller
@RequestMapping("promotionMainPicture")
public class PromotionMainPictureAction {
    /**
     * Injected by bean name and used only by queryPromotionList.
     */
    @Resource(name = "promotionReadManage")
    private PromotionReadManage promotionReadManage;

    @Resource(name = "promotionViewReadManage")
    private PromotionViewReadManage promotionViewReadManage;

    @Resource(name = "promotionActivityReadManage")
    private PromotionActivityReadManage promotionActivityReadManage;


    @PostMapping("queryPromotionList")
    @ResponseBody
    public Object queryPromotionList(@RequestBody PagerRequestVO<PromotionViewInputVo> pagerRequestVO) {
        // The body holds the paging data and the PromotionViewInputVo filter, and the manage layer
        // returns a PageResult of view DTOs.
        PageResult<PromotionViewDTO> pagerResponseVO = promotionReadManage.queryPromotionViewList(pagerRequestVO);
        return successReturnObject(pagerResponseVO);
    }

    /**
     * 查询营销活动详情
     *
     * @param requestVO
     * @return
     */
    @PostMapping("queryPromotionActivityDetail")
    @ResponseBody
    public Object queryPromotionActivityDetail(@RequestBody PromotionActivityRequestVO requestVO) {
        // Forced to true, as in PromotionActivityReadAction's detail endpoint, so both paths hand
        // the manage layer the same flag.
        requestVO.setFilterRole(true);
        PromotionActivityVO promotionActivityVO = promotionActivityReadManage.queryPromotionActivityDetail(requestVO);
        return successReturnObject(promotionActivityVO);
    }

    @PostMapping("queryPromotionView")
    @ResponseBody
    public Object queryPromotionViewPo(@RequestBody PromotionViewInputVo inputVo) {
        // A null body or a null activityId stops here with the 参数不足 failure; promType is not
        // checked and is passed as-is.
        if (inputVo==null||inputVo.getActivityId()==null){
            return failReturnObject("参数不足");
        }
        PromotionViewPO viewPo = promotionViewReadManage.queryPromotionViewById(inputVo.getActivityId(),inputVo.getPromType());
        return successReturnObject(viewPo);
    }

    /**
     * 返回成功数据结果
     */
    public <T> JsonResult<T> successReturnObject(T data) {
        JsonResult<T> jsonResult = new JsonResult<>();
        // Code "0" marks success, and the message text is looked up through I18nUtils from a fixed
        // key.
        jsonResult.setCode("0");
        jsonResult.setMessage(I18nUtils.getI18n("promotion.successful_operation"));
        jsonResult.setData(data);
        return jsonResult;
    }

    /**
     * 返回失败数据结果
     */
    public <T> JsonResult<T> failReturnObject(String msg) {
        JsonResult<T> jsonResult = new JsonResult<>();
        // The msg argument is used as the I18nUtils lookup key, and data is left unset on
        // failures.
        jsonResult.setCode("-1");
        jsonResult.setMessage(I18nUtils.getI18n(msg));
        return jsonResult;
    }

    /**
     * 生成执行结果
     */
    protected <T> JsonResult<T> generateJsonResult(String code, String msg, T data) {
        // Lets a caller choose any code, with msg localized the same way as in failReturnObject.
        JsonResult<T> jsonResult = new JsonResult<>();
        jsonResult.setCode(code);
        jsonResult.setMessage(I18nUtils.getI18n(msg));
        jsonResult.setData(data);
        return jsonResult;
    }

    protected <T> JsonResult<T> returnSuccess(T data) {
        JsonResult<T> jsonResult = new JsonResult<>();
        jsonResult.setCode("0");
        // Unlike successReturnObject, the message here is a fixed literal and is not passed
        // through I18nUtils.
        jsonResult.setMessage("操作成功");
        jsonResult.setData(data);
        return jsonResult;
    }
}
