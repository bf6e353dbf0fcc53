/*
 * Queries brands through SoaSdk in two ways. queryBrands ignores the caller's paging: it fetches
 * every brand matching the name page by page and collects them into one list. queryBrandList makes
 * a single call for the page the caller asked for. It sends the request to the merchant-brand
 * endpoint when merchant ids are given and to the general brand endpoint otherwise. Both methods
 * map the responses into BrandVO and return an empty PagerResponseVO when nothing is found.
 */
package com.calvatro.back.remote.product;

import com.google.common.collect.Lists;
import com.calvatro.back.coupon.business.utils.ObjectMapper;
import com.calvatro.back.promotion.business.utils.ParamInBatchUtils;
import com.calvatro.basics.common.model.facade.product.dto.BrandInDTO;
import com.calvatro.basics.promotion.model.vo.BrandRequestVO;
import com.calvatro.basics.promotion.model.vo.BrandVO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;
import com.calvatro.basics.utils.Collections3;

import java.util.List;

import ody.soa.SoaSdk;
import ody.soa.product.request.BrandListBrandByPageRequest;
import ody.soa.product.request.BrandListMerchantBrandByPageRequest;
import ody.soa.product.response.BrandListBrandByPageResponse;
import ody.soa.product.response.BrandListMerchantBrandByPageResponse;
import ody.soa.util.PageResponse;

import org.springframework.stereotype.Service;

@Service
public class BrandRemoteService {

    public PagerResponseVO<BrandVO> queryBrands(PagerRequestVO<BrandRequestVO> requestVO) {
        PagerResponseVO<BrandVO> pagerResponseVO = new PagerResponseVO<>();

        BrandListBrandByPageRequest brandInDTO = new BrandListBrandByPageRequest();
        // requestVO.getObj() must be non-null here; only the name filter is taken from it.
        brandInDTO.setName(requestVO.getObj().getName());
        brandInDTO.setItemsPerPage(ParamInBatchUtils.DEFAULT_BATCH_SIZE);

        List<BrandVO> brandVoList = Lists.newArrayList();
        // The loop has no practical upper bound. It ends on a null or empty page, or when the
        // collected count reaches the remote total.
        for (int i = 0; i < Integer.MAX_VALUE; i++) {
            brandInDTO.setCurrentPage(i);
            PageResponse<BrandListBrandByPageResponse> invoke = SoaSdk.invoke(brandInDTO);
            if (invoke == null || !Collections3.isNotEmpty(invoke.getListObj())) {
                break;
            }

            for (BrandListBrandByPageResponse brandOutDto : invoke.getListObj()) {
                BrandVO brandVO = new BrandVO();
                brandVO.setId(brandOutDto.getId());
                brandVO.setName(brandOutDto.getName());
                brandVoList.add(brandVO);
            }
            //查询到的总数等于invoke.getTotal()，说明已经不需要再继续循环了
            if (brandVoList.size() == invoke.getTotal()) {
                break;
            }
        }

        // The total is the number of brands collected, not the remote total. When nothing is
        // found, listObj and total are left unset.
        if (Collections3.isNotEmpty(brandVoList)) {
            pagerResponseVO.setListObj(brandVoList);
            pagerResponseVO.setTotal(brandVoList.size());
        }

        return pagerResponseVO;
    }

    public PagerResponseVO<BrandVO> queryBrandList(final PagerRequestVO<BrandRequestVO> requestVO) {
        PagerResponseVO<BrandVO> pagerResponseVO = new PagerResponseVO<>();

        BrandRequestVO brandRequestVO = requestVO.getObj();
        // A missing filter object returns an empty response without a remote call.
        if (brandRequestVO == null) {
            return pagerResponseVO;
        }

        BrandInDTO brandInDTO = new BrandInDTO();
        brandInDTO.setName(brandRequestVO.getName());
        brandInDTO.setCurrentPage(requestVO.getCurrentPage());
        brandInDTO.setItemsPerPage(requestVO.getItemsPerPage());
        // A non-empty merchantIds list selects the merchant-brand endpoint. A null or empty list
        // falls through to the general brand query.
        if (brandRequestVO.getMerchantIds() != null && brandRequestVO.getMerchantIds().size() > 0) {
            brandInDTO.setMerchantIds(brandRequestVO.getMerchantIds());
            // copyFrom fills the request from brandInDTO, carrying over name, paging and merchant
            // ids.
            BrandListMerchantBrandByPageRequest request = (BrandListMerchantBrandByPageRequest)(new BrandListMerchantBrandByPageRequest()).copyFrom(brandInDTO);
            PageResponse<BrandListMerchantBrandByPageResponse> pageResult = SoaSdk.invoke(request);
            if (pageResult != null && Collections3.isNotEmpty(pageResult.getListObj())) {
                List<BrandVO> brandVoList = ObjectMapper.transferObjectList(pageResult.getListObj(), BrandVO.class);
                pagerResponseVO.setListObj(brandVoList);
                // On this branch the total is the size of the returned page, whereas the else
                // branch uses the remote total.
                pagerResponseVO.setTotal(brandVoList.size());
            }
        }
        else {
            BrandListBrandByPageRequest request = (BrandListBrandByPageRequest)(new BrandListBrandByPageRequest()).copyFrom(brandInDTO);
            PageResponse<BrandListBrandByPageResponse> data = SoaSdk.invoke(request);
            if (Collections3.isNotEmpty(data.getListObj())) {
                List<BrandVO> brandVoList = ObjectMapper.transferObjectList(data.getListObj(), BrandVO.class);
                pagerResponseVO.setListObj(brandVoList);
                // The remote total is narrowed to int.
                pagerResponseVO.setTotal((int) data.getTotal());
            }
        }

        return pagerResponseVO;
    }
}
