/*
 * Exposes gift-card merchant and selection-limit writes under /giftcardSelectionWrite, and each
 * handler passes its JSON body straight to the shared selection write manager. The two merchant
 * handlers reject a body with no merchant list before they delegate. The two limit handlers do no
 * checks and return whatever the manager produces.
 */
package com.calvatro.back.giftcard.web.write.action;

import com.calvatro.back.common.web.BaseAction;
import com.calvatro.back.selection.business.write.manage.selection.SelectionWriteManage;
import com.calvatro.basics.mkt.model.vo.MktSelectionAddVO;
import com.calvatro.basics.selection.model.vo.MerchantAddVO;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.utils.JsonResult;

import javax.annotation.Resource;

import org.springframework.http.MediaType;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller("giftcardSelectionWriteAction")
@RequestMapping("/giftcardSelectionWrite")
public class GiftcardSelectionWriteAction extends BaseAction {

    /**
     * This field is injected by bean name, so it holds the selection module's manager instance
     * despite the field's gift-card name.
     */
    @Resource(name = "selectionWriteManage")
    private SelectionWriteManage giftcardSelectionWriteManageExt;

    /**
     * Unlike the limit endpoints, this mapping sets no method or consumes restriction, so any HTTP
     * method reaches this handler.
     */
    @RequestMapping("addMerchantList")
    @ResponseBody
    public Object addMerchantList(@RequestBody MerchantAddVO requestVO) {
        // A missing list and an empty list both fail here, so the manager is only ever called with
        // at least one merchant.
        if (requestVO == null || Collections3.isEmpty(requestVO.getMerchantAddList())) {
            return failReturnObject("请选择参与商家");
        }
        giftcardSelectionWriteManageExt.addMerchantList(requestVO);
        return successReturnObject("添加成功");
    }

    @RequestMapping("delMerchantList")
    @ResponseBody
    public JsonResult<Long> delMerchantList(@RequestBody MerchantAddVO requestVO) {
        if (requestVO == null || Collections3.isEmpty(requestVO.getMerchantAddList())) {
            return failReturnObject("请选择参与商家");
        }
        giftcardSelectionWriteManageExt.delMerchantLimit(requestVO);
        // On success the payload is always -1 rather than a count or id from the manager call
        // above.
        return successReturnObject(-1L);
    }

    @RequestMapping(value = "/saveSelectionLimit", consumes = MediaType.APPLICATION_JSON_VALUE, method = RequestMethod.POST)
    @ResponseBody
    public Object saveSelectionLimit(@RequestBody MktSelectionAddVO mktSelectionAddVO){
        return successReturnObject(this.giftcardSelectionWriteManageExt.addSelectionLimit(mktSelectionAddVO));
    }

    @RequestMapping(value = "/delSelectionLimit", consumes = MediaType.APPLICATION_JSON_VALUE, method = RequestMethod.POST)
    @ResponseBody
    public Object delSelectionLimit(@RequestBody MktSelectionAddVO mktSelectionAddVO){
        return successReturnObject(this.giftcardSelectionWriteManageExt.delSelectionLimit(mktSelectionAddVO));
    }
}
