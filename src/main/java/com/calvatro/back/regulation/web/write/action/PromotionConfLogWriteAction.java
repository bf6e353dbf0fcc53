/*
 * REST endpoint that updates the prescription-drug promotion switch. It derives an update flag
 * from the incoming flag and reports success only when the manage layer reports exactly one
 * change.
 */
package com.calvatro.back.regulation.web.write.action;

import com.calvatro.back.common.web.BaseAction;
import com.calvatro.back.regulation.write.PromotionConfWriteManage;
import com.calvatro.basics.coupon.model.vo.PromotionConfVO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/promotionConfLogWrite")
@Api(value = "修改处方药开关",tags = "修改处方药开关")
public class PromotionConfLogWriteAction extends BaseAction {


    @Autowired
    private PromotionConfWriteManage promotionConfWriteManage;

    @PostMapping(value = "updatePromotionConf")
    @ApiOperation("修改处方药开关")
    public Object updatePromotionConf(@RequestBody @Valid @ApiParam("入参") PromotionConfVO promotionConfVO){
        // The update flag is the inverse of flag. For example, flag 0 gives updateFlag 1, while
        // flag 1 or 2 gives updateFlag 0.
        if(promotionConfVO.getFlag() == 0 ){
            promotionConfVO.setUpdateFlag(1);
        }else{
            promotionConfVO.setUpdateFlag(0);
        }
        Integer result = promotionConfWriteManage.updatePromotionConf(promotionConfVO);
        // Only a result of exactly 1 counts as success. A result of 0 or of 2 falls through to the
        // failure reply.
        if(result==1){
            return successReturnObject("ok");
        }
        return failReturnObject("修改失败");
    }

}
