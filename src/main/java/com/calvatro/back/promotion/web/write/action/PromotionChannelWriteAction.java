/*
 * Offers one POST endpoint that submits an activity for verification through
 * PromotionChannelWriteManage and answers with the fixed value 1. It shares the
 * promotionChannelWrite prefix with the channel configuration controller, using a different
 * sub-path.
 */
package com.calvatro.back.promotion.web.write.action;

import com.calvatro.back.common.web.BaseAction;
import com.calvatro.back.promotion.business.write.manage.promotion.activity.PromotionChannelWriteManage;
import com.calvatro.basics.promotion.model.vo.PromotionActivityVO;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("promotionChannelWrite")
public class PromotionChannelWriteAction extends BaseAction {

    @Resource(name = "promotionChannelWriteManage")
    private PromotionChannelWriteManage promotionChannelWriteManage;

    @PostMapping("submitActivity")
    @ResponseBody
    public Object submitActivity(@RequestBody PromotionActivityVO vo) {
        // Business exceptions are not caught here, unlike the submitActivity under
        // promotionActivityWrite, so they propagate to the caller's error handling.
        promotionChannelWriteManage.submitVerifyActivityWithTx(vo);
        return successReturnObject(1);
    }
}
