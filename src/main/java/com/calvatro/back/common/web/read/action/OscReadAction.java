/*
 * Reads configuration entries through OscPageInfoManage and returns them in the base class's
 * success or failure envelopes. Some endpoints use fixed keys and return a flag or a JSON object.
 * Others take the raw request body text as the key. One key, PROMOTION_CHANNEL_CODES, is answered
 * from PromotionChannelConfigReadManage instead of the OSC store. A missing JSON object is
 * reported with the failure envelope and a fixed message.
 */
package com.calvatro.back.common.web.read.action;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.back.common.model.vo.PageConfigRequestVO;
import com.calvatro.back.common.web.BaseAction;
import com.calvatro.back.osc.OscPageInfoManage;
import com.calvatro.back.promotion.business.read.manage.promotion.PromotionChannelConfigReadManage;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * OSC配置信息查询
 */
@Controller("oscReadAction")
@RequestMapping("/oscRead")
public class OscReadAction extends BaseAction{

    @Autowired
    private OscPageInfoManage oscPageInfoManage;

    @Autowired
    private PromotionChannelConfigReadManage promotionChannelConfigReadManage;

    /**
     * OSC获取平台供应商配置
     * @return
     */
    @RequestMapping("loadPlatformConfig")
    @ResponseBody
    public Object loadPlatformConfig(){
        String platformMerchantConfig = oscPageInfoManage.getValue("PLATFORM_MERCHANT_CONFIG");
        // True only when the stored value is exactly "0". Null or any other value, such as "1",
        // gives false.
        Boolean result = "0".equals(platformMerchantConfig) ? true : false;
        return successReturnObject(result);
    }

    /**
     * OSC获取运营配置
     * @param pageConfigRequestVO
     * @return
     */
    @RequestMapping(value="loadPageConfig",consumes = "application/json",method = RequestMethod.POST)
    @ResponseBody
    public Object loadPageConfig(@RequestBody PageConfigRequestVO pageConfigRequestVO) {

        // The lookup uses the fixed key PAGE_CONFIG, and the body's contents do not change it.
        JSONObject jsonObject  =  oscPageInfoManage.childJsonObject("PAGE_CONFIG");

        // Null means the entry could not be loaded, and the caller gets the failure envelope with
        // a fixed message instead of an empty object.
        if(jsonObject != null){

            return successReturnObject(jsonObject);
        }else{
            return failReturnObject("加载配置项失败");
        }
    }

    /**
     * OSC获取优惠券配置
     * @param pageConfigRequestVO
     * @return
     */
    @RequestMapping(value="loadCouponPageConfig",consumes = "application/json",method = RequestMethod.POST)
    @ResponseBody
    public Object loadCouponPageConfig(@RequestBody String pageConfigRequestVO) {

        // Because the body is bound as a String, its full unparsed text is used as the key, so it
        // must match a stored key exactly.
        JSONObject jsonObject =oscPageInfoManage.childJsonObject(pageConfigRequestVO);
        if(jsonObject != null){

            return successReturnObject(jsonObject);
        }else{
            return failReturnObject("加载配置项失败");
        }
    }

    /**
     * OSC是否校验营销活动配置文案
     * @return
     */
    @RequestMapping("loadActivityRegisterConfig")
    @ResponseBody
    public Object loadActivityRegisterConfig() {

        // Each of these fixed-key endpoints returns isValidConfig's result for its key unchanged.
        return successReturnObject(oscPageInfoManage.isValidConfig("ACTIVITY_REGISTER_CONFIG"));
    }

    /**
     * OSC是否校验平台选项配置文案
     * @return
     */
    @RequestMapping("loadPlatformSelectionConfig")
    @ResponseBody
    public Object loadPlatformSelectionConfig() {

        return successReturnObject(oscPageInfoManage.isValidConfig("PLATFORM_SELECTION_CONFIG"));
    }

    /**
     * OSC是否校验校验代理商配置文案
     * @return
     */
    @RequestMapping("loadAgentConfigureConfig")
    @ResponseBody
    public Object loadAgentConfigureConfig() {

        return successReturnObject(oscPageInfoManage.isValidConfig("AGENT_CONFIGURE_CONFIG"));
    }

    /**
     * OSC是否校验校验换购附加价格配置文案
     * @return
     */
    @RequestMapping("loadPriceAndLimitConfig")
    @ResponseBody
    public Object loadPriceAndLimitConfig() {

        return successReturnObject(oscPageInfoManage.isValidConfig("PROMOTION_PRICE_LIMIT_CONFIG"));
    }

    /**
     * OSC是否校验校验结算价范围文案
     * @return
     */
    @RequestMapping("loadSettlementPriceConfig")
    @ResponseBody
    public Object loadSettlementPriceConfig() {

        return successReturnObject(oscPageInfoManage.isValidConfig("SETTLEMENT_PRICE_CONFIG"));
    }

    /**
     * 根据code查询OSC配置
     * @return
     */
    @RequestMapping("loadOscConfig")
    @ResponseBody
    public Object loadOscConfig(@RequestBody String configKey) {
        //获取当前商户渠道码
        if(StringUtils.equals(configKey,"PROMOTION_CHANNEL_CODES")){
            // The special key skips the OSC store. The channel list is wrapped in a JSON object
            // under "result", with "code" set to "0", before the success envelope is added.
            List<Map<String, Object>> mapList = promotionChannelConfigReadManage.getPromotionChannelList();
            JSONObject jsonResult = new JSONObject();
            jsonResult.put("result",mapList);
            jsonResult.put("code","0");
            return successReturnObject(jsonResult);
        }
        // Other keys are read with jsonObject, whereas the page-config endpoints use
        // childJsonObject.
        JSONObject jsonObject  =  oscPageInfoManage.jsonObject(configKey);
        if(jsonObject != null){
            return successReturnObject(jsonObject);
        }else{
            return failReturnObject("加载配置项失败");
        }
    }
    /**
     * 根据code查询OSC配置
     * @return
     */
    @RequestMapping(value = "loadPageConfigCommonOsc",consumes = "application/json",method = RequestMethod.POST)
    @ResponseBody
    public Object loadPageConfigCommonOsc(@RequestBody String configKey){

        // Same flow as loadCouponPageConfig: the raw body text is the key, and null leads to the
        // failure envelope.
        JSONObject jsonObject = oscPageInfoManage.childJsonObject(configKey);
        if(jsonObject != null){
            return successReturnObject(jsonObject);
        }else{
            return failReturnObject("加载配置项失败");
        }
    }

}
