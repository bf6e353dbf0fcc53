/*
 * Exposes a read endpoint that looks up activity images matching a posted image view object and
 * answers with at most one of them, wrapped in a success result.
 */
package com.calvatro.back.mkt.common.web.read;

import com.calvatro.basics.utils.Collections3;
import com.calvatro.back.common.web.BaseAction;
import com.calvatro.back.mkt.selection.business.read.manage.MktActivityImagesReadManage;
import com.calvatro.basics.selection.model.vo.ImageViewVO;
import com.calvatro.basics.utils.JsonResult;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/mkt/read")
public class MktCommonReadAction extends BaseAction {

    @Resource(name = "mktActivityImagesReadManage")
    private MktActivityImagesReadManage mktActivityImagesReadManage;

    @PostMapping("/queryAttendImages")
    @ResponseBody
    public JsonResult queryAttendImages(@RequestBody ImageViewVO vo) {
        List<ImageViewVO> result = mktActivityImagesReadManage.queryImages(vo);
        // Only the first match is returned. When the lookup returns no elements, the response
        // still succeeds, carrying a null payload rather than an error.
        if (Collections3.isNotEmpty(result)) {
            return successReturnObject(result.get(0));
        }
        return successReturnObject(null);
    }
}
