package com.calvatro.back.remote.team;

import com.calvatro.basics.team.model.vo.BaseResponse;
import com.calvatro.basics.team.model.vo.DiseaseCenterListQueryReq;
import com.calvatro.basics.team.model.vo.DiseaseCenterResp;
import com.calvatro.basics.team.model.vo.PageResponse;
import com.calvatro.basics.team.model.vo.QueryTeamCenterListResp;
import com.calvatro.basics.team.model.vo.QueryTeamDiseaseCenterListReq;

import io.swagger.annotations.ApiOperation;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * 中台服务远程接口
 *
 */
@FeignClient(name="ddjk-service-health", path = "/health/endpoint",fallback = TeamDiseaseCenterFeignImpl.class)
public interface TeamDiseaseCenterFeign {


    /**
     * 根据条件查询平台疾病中心关联疾病信息
     * @param request 请求数据
     * @return
     */
    @ApiOperation(value = "中台根据条件查询平台疾病中心关联疾病信息", notes = "中台根据条件查询平台疾病中心关联疾病信息", httpMethod = "POST")
    @PostMapping("/queryDiseaseCenterList")
    BaseResponse<PageResponse<DiseaseCenterResp>> queryDiseaseCenterList(@RequestBody DiseaseCenterListQueryReq request);

    /**
     * 根据名称查询团队疾病中心列表
     * @param request 请求数据
     * @return
     */
    @ApiOperation(value = "根据名称查询团队疾病中心列表", notes = "根据名称查询团队疾病中心列表", httpMethod = "POST")
    @PostMapping("/findTeamDiseaseCenterByName")
    BaseResponse<PageResponse<QueryTeamCenterListResp>> findTeamDiseaseCenterByName(@RequestBody QueryTeamDiseaseCenterListReq request);




}
