/*
 * Serves brand lookups for promotion screens by passing the paged brand request to the remote
 * brand service and returning its paged response unchanged.
 */
package com.calvatro.back.promotion.business.read.manage.product.impl;

import com.calvatro.back.promotion.business.read.manage.product.MerchantProductReadManage;
import com.calvatro.back.remote.product.BrandRemoteService;
import com.calvatro.basics.promotion.model.vo.BrandRequestVO;
import com.calvatro.basics.promotion.model.vo.BrandVO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("MerchantProductReadManage")
public class MerchantProductReadManageImpl implements MerchantProductReadManage {

    @Autowired
    private BrandRemoteService brandRemoteService;

    /**
     * RPC调用商品相关服务
     */
    @Override
    public PagerResponseVO<BrandVO> queryBrandList(PagerRequestVO<BrandRequestVO> requestVO){
        // Nothing is added here: no paging defaults, no filtering and no null handling. Whatever
        // the remote service returns, including null, reaches the caller as is.
        return brandRemoteService.queryBrands(requestVO);
    }
}
