/*
 * Looks up merchant products by id for promotion use. searchById goes through a
 * LoadingProductCache extended under the key "PromoProduct". Its loader fetches the requested ids
 * through SoaSdk as store products, and the cache keys each response by getId. The loaded list is
 * then turned into an id-keyed map. queryProductInfo returns an empty list regardless of its
 * input.
 */
package com.calvatro.back.remote.product;

import com.calvatro.basics.common.model.facade.product.dto.ProductDTO;
import com.calvatro.basics.common.model.facade.product.dto.QueryProductOutVO;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.project.support.generalcache.loadingcache.LoadingProductCache;
import com.calvatro.soa.InputDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import ody.soa.SoaSdk;
import ody.soa.product.request.MerchantProductListMerchantProductByPageRequest;
import ody.soa.product.response.MerchantProductListMerchantProductByPageResponse;
import ody.soa.util.PageResponse;

import org.springframework.stereotype.Service;

@Service
public class ProductRemoteService {
    private static final Integer PAGE_SIZE = 100;

    /**
     * 暂未实现，始终返回空列表
     *
     * @param inputDTO
     * @return
     */
    public List<QueryProductOutVO> queryProductInfo(InputDTO<ProductDTO> inputDTO) {
        return new ArrayList<>();
    }


    /**
     * Always returns a map, which is empty when the cache yields no list.
     */
    public Map<Long, MerchantProductListMerchantProductByPageResponse> searchById(List<Long> mpIds, Long companyId) {
        List<MerchantProductListMerchantProductByPageResponse> list = LoadingProductCache.newLoadingCache()
                .extend("PromoProduct", (ids, fields) -> {
                    MerchantProductListMerchantProductByPageRequest merchantProductListMerchantProductByPageRequest = new MerchantProductListMerchantProductByPageRequest();
                    merchantProductListMerchantProductByPageRequest.setItemIds((List) ids);
                    merchantProductListMerchantProductByPageRequest.setDataType(PromotionDict.DATA_TYPE_STORE_MP);
                    PageResponse<MerchantProductListMerchantProductByPageResponse> invoke = SoaSdk.invoke(merchantProductListMerchantProductByPageRequest);
                    return invoke != null ? invoke.getData() : null;
                }).list(mpIds, MerchantProductListMerchantProductByPageResponse::getId);
        Map<Long, MerchantProductListMerchantProductByPageResponse> collect = new HashMap<>();
        if (list != null) {
            // If the same id appears more than once, the first occurrence is kept.
            collect = list.stream().collect(Collectors.toMap(MerchantProductListMerchantProductByPageResponse::getId, a -> a, (k1, k2) -> k1));
        }
        return collect;
    }
}
