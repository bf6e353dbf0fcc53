/*
 * Exposes write endpoints for activity images. Each endpoint passes the posted image view object
 * straight to the write manager and wraps its Boolean outcome in a success result.
 */
package com.calvatro.back.mkt.common.web.write;

import com.calvatro.back.common.web.BaseAction;
import com.calvatro.back.mkt.selection.business.write.manage.MktActivityImagesWriteManage;
import com.calvatro.basics.selection.model.vo.ImageViewVO;
import com.calvatro.basics.utils.JsonResult;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/mkt/write")
public class MktCommonWriteAction extends BaseAction {
    @Resource(name = "mktActivityImagesWriteManage")
    private MktActivityImagesWriteManage mktActivityImagesWriteManage;

    @PostMapping("/saveAttendImages")
    @ResponseBody
    public JsonResult<Boolean> saveAttendImages(@RequestBody ImageViewVO viewVO) {
        // The save method's Boolean is reported as returned, so a false from the manager still
        // reaches the client inside a success wrapper, not as an error.
        return successReturnObject(mktActivityImagesWriteManage.saveCouponLogoWithTx(viewVO));
    }

    @PostMapping("/delImages")
    @ResponseBody
    public JsonResult<Boolean> delImages(@RequestBody ImageViewVO vo) {
        return successReturnObject(mktActivityImagesWriteManage.delImagesWithTx(vo));
    }

}
