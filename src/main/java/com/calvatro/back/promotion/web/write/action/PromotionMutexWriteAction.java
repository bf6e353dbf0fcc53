/*
 * Starts mutex handling for a promotion on request. The body's isValideMutex flag decides whether
 * promotionMutexManage.asynchronousDealMutex runs for the body's promotion id.
 */
package com.calvatro.back.promotion.web.write.action;

import com.calvatro.back.common.web.BaseAction;
import com.calvatro.back.promotion.business.write.manage.PromotionMutexManage;
import com.calvatro.basics.promotion.model.vo.PromotionMerchantRequestVO;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("promotionMutexWrite")
public class PromotionMutexWriteAction extends BaseAction {
    @Resource(name = "promotionMutexManage")
    PromotionMutexManage promotionMutexManage;

    /**
     * 异步处理活动互斥
     * @param input
     * @return
     */
    @PostMapping("asynchronousDealMutex")
    @ResponseBody
    public Object asynchronousDealMutex(@RequestBody PromotionMerchantRequestVO input){
        // When the flag is false nothing runs. The response is true in both cases, so it does not
        // show whether any processing started.
        if (input.isValideMutex()){
            promotionMutexManage.asynchronousDealMutex(input.getPromotionId());
        }
        return successReturnObject(true);
    }
}
