/*
 * Spring MVC endpoints for the enrollment edit page that add or remove the stores taking part.
 * Each rejects a null body or an empty merchantAddList with a failure message before anything is
 * written. Otherwise it passes the body to SupplierEnrollWriteManage and returns a fixed success
 * payload.
 */
package com.calvatro.back.supplierenroll.web.write.action;

import com.calvatro.back.common.web.BaseAction;
import com.calvatro.back.supplierenroll.write.SupplierEnrollWriteManage;
import com.calvatro.basics.selection.model.vo.MerchantAddVO;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.utils.JsonResult;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping({"/supplierEnrollWrite"})
public class SupplierEnrollStoreWriteAction extends BaseAction {

    @Resource(name = "supplierEnrollWriteManage")
    private SupplierEnrollWriteManage supplierEnrollWriteManage;

    /**
     * 报名参与编辑页保存参与门店
     *
     * @param requestVO
     * @return
     */
    @PostMapping("addMerchantStoreList")
    @ResponseBody
    public JsonResult<Boolean> addMerchantStoreList(@RequestBody MerchantAddVO requestVO) {
        // Collections3.isEmpty is used for the null and empty list check, so no store is written
        // when the selection is empty.
        if (requestVO == null || Collections3.isEmpty(requestVO.getMerchantAddList())) {
            return this.failReturnObject("请选择参与门店");
        }
        // The manage call's result is not read; reaching the next line returns true, while an
        // exception thrown here ends the request without it.
        this.supplierEnrollWriteManage.addMerchantList(requestVO);
        return successReturnObject(true);
    }


    /**
     * 报名参与编辑页删除门店
     *
     * @param requestVO
     * @return
     */
    @PostMapping("deleteMerchantStoreList")
    @ResponseBody
    public Object delMerchantStoreList(@RequestBody MerchantAddVO requestVO) {
        if (requestVO == null || Collections3.isEmpty(requestVO.getMerchantAddList())) {
            return this.failReturnObject("请选择删除的门店");
        }
        // Deletion goes through delMerchantLimit with the same MerchantAddVO shape used for
        // adding, and a fixed message is returned once it completes.
        this.supplierEnrollWriteManage.delMerchantLimit(requestVO);
        return successReturnObject("删除成功");
    }



}
