/*
 * Coupon disease center endpoints. The list query is rebuilt as a request to the remote team
 * disease center client and forwarded there. The paged query, delete and add go to the local
 * service. Before calling the service, delete and add store a default company id in SystemContext
 * when the context has none.
 */
package com.calvatro.back.coupon.web.read.action;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.common.web.BaseAction;
import com.calvatro.back.remote.team.TeamDiseaseCenterFeign;
import com.calvatro.basics.coupon.business.read.manage.CouponDiseaseCenterService;
import com.calvatro.basics.coupon.model.dto.CouponDiseaseCenterDTO;
import com.calvatro.basics.coupon.model.dto.DiseaseCenterDTO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.selection.model.vo.DiseaseCenterAddVO;
import com.calvatro.basics.team.model.vo.DiseaseCenterListQueryReq;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.utils.JsonResult;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.annotation.Resource;
import javax.validation.Valid;

import ody.soa.util.CommonConstant;

import org.apache.commons.lang.StringUtils;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(description = "coupon_disease_center")
@RequestMapping("couponDiseaseCenter")
@RestController
public class CouponDiseaseCenterAction extends BaseAction {

    @Resource
    private CouponDiseaseCenterService service;

    @Resource
    private TeamDiseaseCenterFeign diseaseCenterFeignEndpoint;


    @ApiOperation("查询优惠券疾病中心列表")
    @PostMapping("/queryCouponDiseaseCenterList")
    public Object queryDiseaseCenterList(@RequestBody @Valid DiseaseCenterDTO centerDTO){
        // Only non-empty text filters and non-null paging values are copied, so unset fields keep
        // the request object's defaults. For example, centerName "" and itemsPerPage null leave
        // both name and size unset.
        DiseaseCenterListQueryReq diseaseCenterListQueryReq = new DiseaseCenterListQueryReq();

        // isNotEmpty treats null and "" as absent but keeps a whitespace-only value such as " ".
        if(StringUtils.isNotEmpty(centerDTO.getCenterName())){
            diseaseCenterListQueryReq.setCenterName(centerDTO.getCenterName());
        }

        if(StringUtils.isNotEmpty(centerDTO.getSecondDeptCode())){
            diseaseCenterListQueryReq.setSecondDeptCode(centerDTO.getSecondDeptCode());
        }

        if (StringUtils.isNotEmpty(centerDTO.getDiseaseName())){
            diseaseCenterListQueryReq.setDiseaseName(centerDTO.getDiseaseName());
        }

        // The paging fields are renamed for the remote request: currentPage becomes page and
        // itemsPerPage becomes size.
        if(centerDTO.getCurrentPage() != null){
            diseaseCenterListQueryReq.setPage(centerDTO.getCurrentPage());
        }

        if(centerDTO.getItemsPerPage() != null){
            diseaseCenterListQueryReq.setSize(centerDTO.getItemsPerPage());
        }

        // The remote client's response is wrapped as a success as is, with no inspection of its
        // content.
        return successReturnObject(diseaseCenterFeignEndpoint.queryDiseaseCenterList(diseaseCenterListQueryReq));
    }


    @ApiOperation("查询优惠券疾病中心")
    @PostMapping("/queryDiseaseCenterAction")
    public Object queryDiseaseCenterAction(@RequestBody @Valid PagerRequestVO<CouponDiseaseCenterDTO> centerDTO) throws Exception {

        return successReturnObject(service.queryDiseaseCenterAction(centerDTO));
    }

    @ApiOperation("删除疾病中心")
    @PostMapping("/delDiseaseCenterAction")
    public Object delDiseaseCenterAction(@RequestBody DiseaseCenterAddVO diseaseCenterAddVO){
        // An existing company id is left untouched. Only a missing one is replaced by the common
        // constant, so the service always sees some company id.
        Long companyId = SystemContext.getCompanyId();
        if(companyId == null){
            SystemContext.setCompanyId(CommonConstant.COMPANY_ID);
        }
        service.delDiseaseCenterAction(diseaseCenterAddVO);

        // The fixed success message is returned whatever the service did. A thrown exception skips
        // this line entirely.
        return successReturnObject("删除成功");
    }

    @ApiOperation("添加疾病中心")
    @PostMapping("/addDiseaseCenterAction")
    public JsonResult<Boolean> addDiseaseCenterAction(@RequestBody DiseaseCenterAddVO requestVO){

        // A missing body or an empty list returns the fail result before the context is touched,
        // so a rejected request never sets a company id.
        if(requestVO == null || Collections3.isEmpty(requestVO.getDiseaseCenterAddList())){
            return failReturnObject("请选择参与疾病中心");
        }

        Long companyId = SystemContext.getCompanyId();
        if(companyId == null){
            SystemContext.setCompanyId(CommonConstant.COMPANY_ID);
        }

        // The service's Boolean result becomes the payload of the success result.
        return successReturnObject(service.addDiseaseCenterAction(requestVO));
    }
}
