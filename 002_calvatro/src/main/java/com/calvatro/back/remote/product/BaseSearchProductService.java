/*
 * Declares a Feign client for the base-search-service, with every path under /base-search. It
 * posts a validated query template and gets back one page of product search results.
 * BaseSearchProductServiceImpl supplies the fallback result.
 */
package com.calvatro.back.remote.product;

import com.calvatro.basics.search.BaseSearchGoodInfo;
import com.calvatro.basics.search.QueryTemplate;
import com.calvatro.basics.team.model.vo.BaseResponse;
import com.calvatro.basics.team.model.vo.PageResponse;

import io.swagger.annotations.ApiOperation;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * 整合商品基础检索服务
 */
@FeignClient(value = "base-search-service", fallback = BaseSearchProductServiceImpl.class, path = "/base-search")
public interface BaseSearchProductService {
    @ApiOperation(value = "模版查询带分页", notes = "模版查询带分页", httpMethod = "POST")
    @PostMapping("/template/queryPage")
    BaseResponse<PageResponse<BaseSearchGoodInfo>> templateSearch4Page(@RequestBody @Validated QueryTemplate queryTemplate);
}
