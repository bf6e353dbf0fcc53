/*
 * Read-only REST endpoints for the prescription-drug promotion switch. One returns the current
 * switch configuration. The other pages through the switch's change log. Both return the manage
 * layer's result wrapped by successReturnObject.
 */
package com.calvatro.back.regulation.web.read.action;

import com.calvatro.back.common.web.BaseAction;
import com.calvatro.back.regulation.read.PromotionConfLogReadManage;
import com.calvatro.back.regulation.read.PromotionConfReadManage;
import com.calvatro.basics.coupon.model.vo.PromotionConfLogVO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(value = "处方药开关操作日志接口", tags = "处方药开关操作日志接口")
@RestController
@RequestMapping(value = "/promotionConfLogRead")
public class PromotionConfLogReadAction extends BaseAction {

    @Autowired
    private PromotionConfLogReadManage promotionConfLogReadManage;
    @Autowired
    private PromotionConfReadManage promotionConfReadManage;



    /**
     * Takes no request body and returns whatever the conf manage bean reports as the current
     * setting.
     */
    @PostMapping(value = "/getPromotionConf")
    @ApiOperation("查看处方药促销开关")
    public Object getPromotionConf(){
        return successReturnObject(promotionConfReadManage.getPromotionConf());
    }

    /**
     * The pager request carries a PromotionConfLogVO as its filter. The paged response goes back
     * unchanged.
     */
    @PostMapping(value = "/queryPromotionConfLogList")
    @ApiOperation("分页查询")
    public Object queryPromotionConfLogList(@RequestBody @ApiParam("入参") PagerRequestVO<PromotionConfLogVO> pagerRequestVO) {
        PagerResponseVO<PromotionConfLogVO> pagerResponseVO = promotionConfLogReadManage.queryPromotionConfLogList(pagerRequestVO);
        return successReturnObject(pagerResponseVO);
    }


}
