/*
 * Exposes the write endpoints for promotion activities under the promotionActivityWrite path. Each
 * one is a POST that binds a JSON body, passes it to one of three injected managers and wraps the
 * result with the BaseAction success or fail helpers. Update, stop and copy first ask
 * promotionActivityWriteManage.checkMerchantId about the activity id and return early on an
 * explicit FALSE; delete does the same after its null-id check. Product selection, prices,
 * pictures, merchants, schedule products and sort order go straight to manager methods, many of
 * them with a WithTx suffix. The controller holds no state beyond its three injected managers.
 */
package com.calvatro.back.promotion.web.write.action;

import com.calvatro.back.common.web.BaseAction;
import com.calvatro.back.promotion.business.write.manage.PromotionScopeRecordWriteManage;
import com.calvatro.back.promotion.business.write.manage.promotion.activity.PromotionActivityWriteManage;
import com.calvatro.back.promotion.business.write.manage.promotion.activity.PromotionChannelWriteManage;
import com.calvatro.back.promotion.model.constant.BackPromotionConstant;
import com.calvatro.basics.promotion.model.dict.PromotionLimitEnum;
import com.calvatro.basics.promotion.model.dto.input.PromotionScopeRecordSortIdxInputDTO;
import com.calvatro.basics.promotion.model.vo.ActivityScheduleMpSaveVO;
import com.calvatro.basics.promotion.model.vo.ActivityScheduleMpVO;
import com.calvatro.basics.selection.model.vo.MerchantAddVO;
import com.calvatro.basics.promotion.model.vo.PromotionActivityVO;
import com.calvatro.basics.promotion.model.vo.PromotionStopVO;
import com.calvatro.basics.promotion.model.vo.PromotionViewInputVo;
import com.calvatro.basics.promotion.model.vo.ReAddScopeVO;
import com.calvatro.basics.promotion.model.vo.SelectionProductReq;
import com.calvatro.basics.promotion.model.vo.SelectionProductRequestVO;
import com.calvatro.basics.promotion.model.vo.SelectionProductVO;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.utils.JsonResult;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.exception.model.OdyBusinessException;
import com.calvatro.project.exception.VisibleException;
import com.calvatro.user.client.api.UserContainer;

import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("promotionActivityWrite")
public class PromotionActivityWriteAction extends BaseAction {

    /**
     * Handles most writes: activity create, update, stop, copy and delete, product selection,
     * price and picture changes, merchants and schedule products.
     */
    @Resource(name = "promotionActivityWriteManage")
    private PromotionActivityWriteManage promotionActivityWriteManage;

    /**
     * Used only by the sort index and promotion picture endpoints at the end of this class.
     */
    @Resource(name = "promotionScopeRecordWriteManage")
    private PromotionScopeRecordWriteManage promotionScopeRecordWriteManage;

    /**
     * Used for re-adding scope, submitting and approving activities, and appending products.
     */
    @Resource(name = "promotionChannelWriteManage")
    private PromotionChannelWriteManage promotionChannelWriteManage;

    /**
     * 新增主活动
     * @param activityVO
     * @return
     */
    @PostMapping("add")
    @ResponseBody
    public Object addPromotionActivity(@RequestBody PromotionActivityVO activityVO){
        // Every new activity is forced to the product-scope limit type and schedule status 0, so
        // any values the client sent for these two fields are overwritten.
        activityVO.setLimitType(PromotionLimitEnum.LIMIT_SCOPE_PRODUCT.getLimitScope());
        activityVO.setScheduleStatus(0);
        Long activityId = promotionActivityWriteManage.addPromotionActivity(activityVO);
        // The generated id is sent back as a string, which keeps every digit of a Long for clients
        // that parse JSON numbers as doubles.
        return successReturnObject(String.valueOf(activityId));
    }


    /**
     * 更新主活动
     * @param activityVO
     * @return
     */
    @PostMapping("update")
    @ResponseBody
    public Object updatePromotionActivity(@RequestBody PromotionActivityVO activityVO){
        // Boolean.FALSE.equals lets a null answer pass, so only an explicit FALSE blocks the
        // update. The rejection text travels in a normal success response, so callers must inspect
        // the data to tell it apart from the boolean result.
        if (Boolean.FALSE.equals(promotionActivityWriteManage.checkMerchantId(activityVO.getId()))) {
            return successReturnObject("商家信息校验不通过");
        }
        boolean flag = promotionActivityWriteManage.updatePromotionActivityNew(activityVO);
        return successReturnObject(flag);
    }



    /**
     * 终止活动
     * @param stopActivityVO
     * @return
     */
    @PostMapping("stop")
    @ResponseBody
    public Object stopPromotionActivity(@RequestBody PromotionStopVO stopActivityVO){
        // Same merchant check as update, keyed by the promotion id of the stop request.
        if (Boolean.FALSE.equals(promotionActivityWriteManage.checkMerchantId(stopActivityVO.getPromotionId()))) {
            return successReturnObject("商家信息校验不通过");
        }
        boolean flag = promotionActivityWriteManage.stopPromotionActivity(stopActivityVO);
        return successReturnObject(flag);
    }

    /**
     * 复制活动信息
     * @param copyActivityVO
     * @return
     */
    @PostMapping("copy")
    @ResponseBody
    public Object copyPromotionActivity(@RequestBody PromotionStopVO copyActivityVO){
        // Same merchant check, keyed by the promotion id of the activity being copied.
        if (Boolean.FALSE.equals(promotionActivityWriteManage.checkMerchantId(copyActivityVO.getPromotionId()))) {
            return successReturnObject("商家信息校验不通过");
        }
        boolean flag = promotionActivityWriteManage.copyPromotionActivity(copyActivityVO);
        return successReturnObject(flag);
    }

    /**
     * 删除活动
     * @param deleteActivityVO
     * @return
     */
    @PostMapping("delete")
    @ResponseBody
    public Object deletePromotionActivity(@RequestBody PromotionStopVO deleteActivityVO){
        // Only delete refuses a missing promotion id up front, with a business exception thrown
        // before the merchant check runs.
        if (deleteActivityVO.getPromotionId() == null){
           throw OdyExceptionFactory.businessException("050293");
        }
        if (Boolean.FALSE.equals(promotionActivityWriteManage.checkMerchantId(deleteActivityVO.getPromotionId()))) {
            return successReturnObject("商家信息校验不通过");
        }
        boolean flag = promotionActivityWriteManage.deletePromotionActivity(deleteActivityVO);
        return successReturnObject(flag);
    }


    /**
     * 添加商品
     * @param selectionProductList
     * @return
     */
    @PostMapping("saveSelectionProduct")
    @ResponseBody
    public Object saveSelectionProduct(@RequestBody SelectionProductReq selectionProductList){
        List<SelectionProductRequestVO> vo = selectionProductList.getQuerySelectionProductList();
        Integer selectionType = selectionProductList.getSelectionType();
        // A null or empty list answers with a success response that carries a prompt to pick
        // products, and nothing is saved.
        if (Collections3.isEmpty(vo)){
            return successReturnObject("请选择添加的商品");
        }
        // Each row is validated and then overwritten with the request-wide price settings, limits
        // and level, so all rows in one call share these values.
        for (SelectionProductRequestVO s : vo) {
            // A row with product type 4 aborts the whole request before anything is saved, unless
            // that row's promotion type is 26. For example, promotion type 10 with product type 4
            // throws, while promotion type 26 with product type 4 passes. Rows with a null product
            // type always pass.
            if(!s.getPromotionType().equals(26) && s.getTypeOfProduct() != null && s.getTypeOfProduct() == 4){
                throw new VisibleException("不允许选择组合品");
            }
            s.setIsCommonPrice(selectionProductList.getIsCommonPrice());
            s.setPromPrice(selectionProductList.getPromPrice());
            s.setIndividualLimit(selectionProductList.getIndividualLimit());
            s.setTotalLimit(selectionProductList.getTotalLimit());
            // The rule id is copied only when the request supplies one, so a null keeps each row's
            // own rule id.
            if(null != selectionProductList.getPromotionRuleId()) {
                s.setPromotionRuleId(selectionProductList.getPromotionRuleId());
            }
            s.setLevel(selectionProductList.getLevel());
        }
        // The selection type picks the save path. A type that matches neither constant saves
        // nothing but still answers "成功".
        if (BackPromotionConstant.COMMODITY_SEARCH_TYPE_COMMODITY.equals(selectionType)){
            promotionActivityWriteManage.saveSelection4Commodity(vo,true,false);
        } else if (BackPromotionConstant.COMMODITY_SEARCH_TYPE_PRODUCT.equals(selectionType)){
            promotionActivityWriteManage.saveSelection4Product(vo);
        }
        return successReturnObject("成功");
    }

    /**
     * 删除商品
     * @param selectionProductRequestVO
     * @return
     */
    @PostMapping("deleteSelectionProduct")
    @ResponseBody
    public Object deleteSelectionProduct(@RequestBody SelectionProductRequestVO selectionProductRequestVO){
        // Removal and its transaction are handled entirely by the manager, so success is reported
        // unless an exception escapes.
        promotionActivityWriteManage.deleteSelectionWithTx(selectionProductRequestVO);
        return successReturnObject("成功");
    }

    /**
     * 重新加入活动
     * @param vo
     * @return
     */
    @PostMapping("reAddPromotionScope")
    @ResponseBody
    public Object reAddPromotionScope(@RequestBody ReAddScopeVO vo){
        promotionChannelWriteManage.reAddPromotionScopeWithTx(vo);
        return successReturnObject("成功");
    }

    /**
     * 商家活动提交
     * @param vo
     * @return
     */
    @PostMapping("submitActivity")
    @ResponseBody
    public Object submitActivity(@RequestBody PromotionActivityVO vo){
        // Business exceptions from submission become a failure response. Its text prefers the
        // cause's message over the exception's own. Other exception types propagate.
        try {
            promotionChannelWriteManage.submitVerifyActivityWithTx(vo);
        }catch (OdyBusinessException e){
            return failReturnObject(e.getCause() == null ? e.getMessage(): e.getCause().getMessage());
        }
        // On success the data is the fixed value 1; approval returns 4 and rejection returns 3.
        return successReturnObject(1);
    }

    /**
     * 审核通过
     * @param vo
     * @return
     */
    @PostMapping("verifyActivityPass")
    @ResponseBody
    public Object verifyActivityPass(@RequestBody PromotionActivityVO vo){
        // Uses the same exception-to-failure translation as submitActivity.
        try {
            promotionChannelWriteManage.verifyActivityPassWithTx(vo);
        }catch (OdyBusinessException e){
            return failReturnObject(e.getCause() == null ? e.getMessage(): e.getCause().getMessage());
        }

        return successReturnObject(4);
    }

    /**
     * 审核不通过
     * @param vo
     * @return
     */
    @PostMapping("verifyActivityNotPass")
    @ResponseBody
    public Object verifyActivityNotPass(@RequestBody PromotionActivityVO vo){
        // Unlike submit and approve, rejection catches nothing, so a business exception thrown
        // here leaves the method.
        promotionActivityWriteManage.verifyActivityNotPassNew(vo);
        return successReturnObject(3);
    }

    /**
     * 修改价格和限购
     * @param voList 促销对象
     * @return
     */
    @PostMapping("updatePriceAndLimit")
    @ResponseBody
    public Object updatePriceAndLimit(@RequestBody List<SelectionProductVO> voList){
        // A null or empty list is refused with a failure response before any manager call.
        if(voList == null || voList.size() <= 0){
            return failReturnObject("请选择要修改的数据");
        }
        //开启事务
        boolean flag = false;
        String message = "";
        if(!voList.isEmpty()) {
            // The manager's boolean chooses between the success and failure messages below.
            flag = promotionActivityWriteManage.updatePriceAndLimitWithTx(voList);
        }
        if(flag){
            return successReturnObject("修改成功");
        }
        return failReturnObject("修改失败");
    }

    /**
     * 批量修改主图
     * @param voList 促销对象
     * @return
     */
    @PostMapping("updatePromotionMainPictureCustom")
    @ResponseBody
    public Object updatePromotionMainPicture(@RequestBody List<SelectionProductVO> voList) {
        // Same guard as the price update: a null or empty list fails before the manager is called.
        if (voList == null || voList.size() <= 0) {
            return failReturnObject("请选择要修改的数据");
        }
        //开启事务
        boolean flag = false;
        String message = "";
        if (!voList.isEmpty()) {
            // The manager's boolean chooses the response message.
            flag = promotionActivityWriteManage.updateMainPictureCustomWithTx(voList);
        }
        if (flag) {
            return successReturnObject("修改成功");
        }
        return failReturnObject("修改失败");
    }

    /**
     * 删除商品
     * @param requestVO
     * @return
     */
    @PostMapping("deleteMpBatch")
    @ResponseBody
    public Object deleteMpBatch(@RequestBody List<SelectionProductVO> requestVO){
        // The list is handed to the manager as received, and the response data is an empty string.
        promotionActivityWriteManage.deleteMpBatchWithTx(requestVO);
        return successReturnObject("");
    }

    /**
     * 增加活动参与商家列表
     * @param requestVO
     * @return
     */
    @PostMapping("addMerchantList")
    @ResponseBody
    public JsonResult<Boolean> addMerchantList(@RequestBody MerchantAddVO requestVO){
        // A null body or an empty merchant list fails early, before the login lookup.
        if (null == requestVO || Collections3.isEmpty(requestVO.getMerchantAddList())){
            return failReturnObject("请选择参与商家");
        }
        // The user id stays null when nobody is logged in, and the manager is then called with a
        // null user id.
        Long userId = null;
        if (UserContainer.isLogin()){
            userId = UserContainer.getUserInfo().getUserId();
        }
        // The manager's Boolean result becomes the response data.
        return successReturnObject(promotionActivityWriteManage.addMerchantListWithTx(requestVO,userId));
    }

    /**
     * 删除活动参与商家列表
     * @param requestVO
     * @return
     */
    @PostMapping("deleteMerchantList")
    @ResponseBody
    public Object deleteMerchantList(@RequestBody MerchantAddVO requestVO){
        // Same early failure as addMerchantList. Removal itself runs without a user id.
        if (null == requestVO || Collections3.isEmpty(requestVO.getMerchantAddList())){
            return failReturnObject("请选择删除的商家");
        }
        promotionActivityWriteManage.deleteMerchantList(requestVO);
        return successReturnObject("删除成功");
    }

    /**
     * 发布活动
     * @param promotionActivityVO
     * @return
     */
    @PostMapping("publishPromotion")
    @ResponseBody
    public Object publishPromotion(@RequestBody PromotionActivityVO promotionActivityVO) {
        boolean flag = promotionActivityWriteManage.publishPromotionWithTx(promotionActivityVO);
        return successReturnObject(flag);
    }

    /**
     * 保存时段商品
     * @param activityScheduleMpSaveVO
     * @return
     */
    @PostMapping("saveActivityScheduleMp")
    @ResponseBody
    public Object saveActivityScheduleMp(@RequestBody ActivityScheduleMpSaveVO activityScheduleMpSaveVO){
        promotionActivityWriteManage.saveActivityScheduleMpWithTx(activityScheduleMpSaveVO);
        return successReturnObject("成功");
    }

    /**
     * 修改时段商品
     * @param activityScheduleMpSaveVO
     * @return
     */
    @PostMapping("updateActivityScheduleMp")
    @ResponseBody
    public Object updateActivityScheduleMp(@RequestBody ActivityScheduleMpSaveVO activityScheduleMpSaveVO){
        List<ActivityScheduleMpVO> voList = activityScheduleMpSaveVO.getMpList();
        // A missing content value is refused first (the message calls it the flash-sale price),
        // even when the product list is also empty.
        if(Objects.isNull(activityScheduleMpSaveVO.getContentValue())) {
            return failReturnObject("秒杀价不能为空");
        }

        // Only a non-empty product list reaches the update; otherwise the response asks the user
        // to pick rows.
        if(voList != null && voList.size() > 0){
            // The id property is read from each row by name. For example, rows with ids 5, 7 and 9
            // give [5, 7, 9], and these ids together with the save object are what the manager
            // updates.
            List<Long> idListExist = Collections3.extractToList(voList, "id");
            //开启事务
            boolean b = false;
            String msgSuccess = new String();
            if(!idListExist.isEmpty()){
                b = promotionActivityWriteManage.updateActivityScheduleMpWithTx(activityScheduleMpSaveVO, idListExist);
                msgSuccess = "成功修改数据条数：" + idListExist.size();
            }
            return successReturnObject("修改成功");
        }
        return failReturnObject("请选择要修改的数据");
    }

    /**
     * 删除时段商品
     * @param activityScheduleMpSaveVO
     * @return
     */
    @PostMapping("delActivityScheduleMp")
    @ResponseBody
    public Object delActivityScheduleMp(@RequestBody ActivityScheduleMpSaveVO activityScheduleMpSaveVO){
        promotionActivityWriteManage.delActivityScheduleMpWithTx(activityScheduleMpSaveVO);
        return successReturnObject("成功");
    }

    @PostMapping("appendPromotionMps")
    @ResponseBody
    public Object appendPromotionMps(@RequestBody PromotionViewInputVo inputVO){
        // A null body or activity id fails; the schedule id is not checked and is passed on as
        // given.
        if (inputVO == null || inputVO.getActivityId() == null){
            return failReturnObject("活动ID不能为空");
        }
        // The count returned by the manager becomes the response data.
        int count = promotionChannelWriteManage.appendPromotionMpWithTx(inputVO.getActivityId(), inputVO.getActivityScheduleId());
        return successReturnObject(count);
    }

    /**
     * 更新商品排序
     * @param inputDTO
     * @return
     */
    @PostMapping(value = "updatePromotionMpSortIndex")
    @ResponseBody
    public Object updatePromotionMpSortIndex(@RequestBody PromotionScopeRecordSortIdxInputDTO inputDTO) {
        // The id checked here is the sort input's own id, although the failure message calls it
        // the activity id.
        if (inputDTO == null || inputDTO.getId() == null){
            return failReturnObject("活动ID不能为空");
        }
        Integer count = promotionScopeRecordWriteManage.updatePromotionMpSortIdxWithTx(inputDTO);
        return successReturnObject(count);
    }

    /**
     * 保存促销图
     * @param productVO
     * @return
     */
    @PostMapping("updatePromotionProductPicUrl")
    @ResponseBody
    public Object updatePromotionProductPicUrl(@RequestBody SelectionProductRequestVO productVO){
        // A row id is required. The manager performs the update and the response carries null
        // data.
        if (productVO == null || productVO.getId() == null){
            return failReturnObject("ID不能为空");
        }
        promotionScopeRecordWriteManage.updatePromotionProductPicUrlWithTx(productVO);
        return successReturnObject(null);
    }
}
