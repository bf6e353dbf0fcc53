/*
 * Fallback for BaseSearchProductService that returns code "200" with a new, empty PageResponse
 * instead of search results.
 */
package com.calvatro.back.remote.product;

import com.calvatro.basics.search.BaseSearchGoodInfo;
import com.calvatro.basics.search.QueryTemplate;
import com.calvatro.basics.team.model.vo.BaseResponse;
import com.calvatro.basics.team.model.vo.PageResponse;

import org.springframework.stereotype.Component;

@Component
public class BaseSearchProductServiceImpl  implements BaseSearchProductService {
    @Override
    public BaseResponse<PageResponse<BaseSearchGoodInfo>> templateSearch4Page(QueryTemplate queryTemplate) {
        BaseResponse<PageResponse<BaseSearchGoodInfo>> baseResponse=new BaseResponse<>();
        baseResponse.setCode("200");
        // Data is set to an empty page rather than null, so callers reading the page avoid a null
        // check on the data itself.
        baseResponse.setData(new PageResponse<BaseSearchGoodInfo>());
       return baseResponse;
    }
}
