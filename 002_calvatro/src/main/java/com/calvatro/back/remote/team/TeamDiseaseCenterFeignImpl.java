/*
 * Stands in for TeamDiseaseCenterFeign, named as its fallback in the @FeignClient annotation. Each
 * method ignores its request and returns a new BaseResponse with code "200" and a success message.
 * The page payload is never set.
 */
package com.calvatro.back.remote.team;

import com.calvatro.basics.team.model.vo.BaseResponse;
import com.calvatro.basics.team.model.vo.DiseaseCenterListQueryReq;
import com.calvatro.basics.team.model.vo.DiseaseCenterResp;
import com.calvatro.basics.team.model.vo.PageResponse;
import com.calvatro.basics.team.model.vo.QueryTeamCenterListResp;
import com.calvatro.basics.team.model.vo.QueryTeamDiseaseCenterListReq;
import org.springframework.stereotype.Component;

/**
 * 中台服务远程接口
 */
@Component
public class TeamDiseaseCenterFeignImpl implements TeamDiseaseCenterFeign {

    @Override
    public BaseResponse<PageResponse<DiseaseCenterResp>> queryDiseaseCenterList(DiseaseCenterListQueryReq request) {
        // The result reports success but carries no PageResponse, so callers that read the data
        // must handle it being absent.
        BaseResponse<PageResponse<DiseaseCenterResp>> baseResponse = new BaseResponse<>();
        baseResponse.setCode("200");
        baseResponse.setErrorMsg("操作成功");
        return baseResponse;
    }

    @Override
    public BaseResponse<PageResponse<QueryTeamCenterListResp>> findTeamDiseaseCenterByName(QueryTeamDiseaseCenterListReq request) {
        // Built the same way as queryDiseaseCenterList's result: success code and message, no page
        // of team centers.
        BaseResponse<PageResponse<QueryTeamCenterListResp>> baseResponse = new BaseResponse<>();
        baseResponse.setCode("200");
        baseResponse.setErrorMsg("操作成功");
        return baseResponse;
    }

}
