/*
 * Exposes one POST endpoint, /giftcardWrite/invalidGiftcard, which takes a JSON invalidation
 * request and hands it to the gift-card write manager. The manager's result comes back as a
 * success response.
 */
package com.calvatro.back.giftcard.web.write.action;

import com.calvatro.back.common.web.BaseAction;
import com.calvatro.basics.giftcard.business.write.manage.GiftcardWriteManage;
import com.calvatro.basics.giftcard.model.vo.GiftcardInvalidVO;

import javax.annotation.Resource;

import org.springframework.http.MediaType;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller("giftcardWriteAction")
@RequestMapping("/giftcardWrite")
public class GiftcardWriteAction extends BaseAction {

    @Resource(name = "giftcardWriteManage")
    private GiftcardWriteManage giftcardWriteManage;

    /**
     * @param giftcardInvalidVO
     * @description :作废卡券
     */
    @RequestMapping(value = "/invalidGiftcard", consumes = MediaType.APPLICATION_JSON_VALUE, method = RequestMethod.POST)
    @ResponseBody
    public Object invalidGiftcard(@RequestBody GiftcardInvalidVO giftcardInvalidVO) {
        // The VO is not checked here, so the manager decides which cards are voided and whether to
        // reject the request, and its exceptions propagate uncaught.
        return successReturnObject(giftcardWriteManage.invalidGiftcard(giftcardInvalidVO));
    }
}
