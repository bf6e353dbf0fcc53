/*
 * Searches store goods through a named search template and converts the hits into a page of
 * SearchProductVO for promotion product selection. createParametersTemplate turns the request
 * filters into the template parameters, and queryOmnichannelProductList sends them and maps each
 * hit. For promotion type 26 the method also asks the scope record DAO which of the page's mpIds
 * already have promotion picture records and flags those products. A null response or a code other
 * than "200" yields an empty response object.
 */
package com.calvatro.back.remote.prom;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.remote.product.BaseSearchProductService;
import com.calvatro.back.remote.product.MerchantProductRemoteService;
import com.calvatro.basics.dao.promotion.PromotionScopeRecordDAO;
import com.calvatro.basics.promotion.model.po.PromotionScopeRecordPO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;
import com.calvatro.basics.promotion.model.vo.SearchProductVO;
import com.calvatro.basics.search.BaseSearchGoodInfo;
import com.calvatro.basics.search.QueryTemplate;
import com.calvatro.basics.team.model.vo.BaseResponse;
import com.calvatro.basics.team.model.vo.PageResponse;
import com.calvatro.common.utils.string.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

@Service
public class PromotionOmnichannelRemoteService {

    private static Logger log = LoggerFactory.getLogger(PromotionOmnichannelRemoteService.class);

    @Resource
    private BaseSearchProductService baseSearchProductService;

    @Resource
    private MerchantProductRemoteService merchantProductRemoteService;

    @Resource
    private PromotionScopeRecordDAO promotionScopeRecordDAO;

    /**
     * Returns a response VO that is always non-null. It has total, data and listObj filled only
     * when the search succeeds.
     */
    public PagerResponseVO<SearchProductVO> queryOmnichannelProductList(PagerRequestVO<SearchProductVO> pagerRequestVO) {
        PagerResponseVO<SearchProductVO> pagerResponseVO = new PagerResponseVO<>();
        SearchProductVO obj = pagerRequestVO.getObj();
        Long companyId = ObjectUtils.defaultIfNull(SystemContext.getCompanyId(), 2915L);
        //获取查询条件
        QueryTemplate parametersTemplate = createParametersTemplate(pagerRequestVO);
        // The request and the response are both logged as JSON.
        log.info("查询搜索请求参数:{}", JSONObject.toJSONString(parametersTemplate));
        BaseResponse<PageResponse<BaseSearchGoodInfo>> pageResponseBaseResponse = baseSearchProductService.templateSearch4Page(parametersTemplate);
        log.info("查询搜索返回结果:{}", JSONObject.toJSONString(pageResponseBaseResponse));
        // Only the string code "200" counts as success, and any other outcome returns the VO
        // without data or total.
        if (pageResponseBaseResponse != null && "200".equals(pageResponseBaseResponse.getCode())) {
            PageResponse<BaseSearchGoodInfo> data = pageResponseBaseResponse.getData();
            List<BaseSearchGoodInfo> pageData = data.getPageData();
            PageResponse.PageInfo pageInfo = data.getPageInfo();
            // The total is set only when the search returned page info.
            Optional.ofNullable(pageInfo).ifPresent(p -> pagerResponseVO.setTotal(p.getTotalNumber()));

            List<Long> mpIds = pageData.stream().map(BaseSearchGoodInfo::getId).collect(Collectors.toList());
            List<PromotionScopeRecordPO> promotionScopeRecordPOS = new ArrayList<>();
            // Picture records are loaded only for promType 26, with one DAO query covering every
            // mpId on the page.
            if (obj.getPromType() != null && obj.getPromType() == 26) {
                Map param = new HashMap<>();
                param.put("mpIds", mpIds);
                promotionScopeRecordPOS = promotionScopeRecordDAO.queryPromotionPictureByParams(param);
            }
            // Copied into an effectively final variable so the mapping lambda can use it.
            List<PromotionScopeRecordPO> finalPromotionScopeRecordPOS = promotionScopeRecordPOS;
            List<SearchProductVO> searchProductList = pageData.stream().map(p -> {
                SearchProductVO searchProductVO = new SearchProductVO();
                // Same-named properties are copied first, and the explicit setters then map search
                // fields with different names.
                BeanUtils.copyProperties(p, searchProductVO);
                Long mpId = p.getId();
                searchProductVO.setCategoryId(p.getBackCategoryId());
                searchProductVO.setCategoryName(p.getBackCategoryName());

                searchProductVO.setMeasurementUnit(p.getMainUnitName());
                // productId falls back to the mpId, and typeOfProduct falls back to 0.
                Long productId = ObjectUtils.defaultIfNull(p.getProductId(), p.getId());
                searchProductVO.setProductId(productId);
                Integer typeOfProduct = ObjectUtils.defaultIfNull(p.getProductType(), 0);
                searchProductVO.setTypeOfProduct(typeOfProduct);
                searchProductVO.setStoreName(p.getPharmacyName());
                searchProductVO.setStoreId(p.getPharmacyId());
                searchProductVO.setMpId(mpId);
                searchProductVO.setMpName(p.getGoodsName());
                searchProductVO.setBarcode(p.getBarCode());
                searchProductVO.setMpCode(p.getSkuId());
                searchProductVO.setBrandIds(Collections.singletonList(p.getBrandId()));
                searchProductVO.setCategoryIds(Collections.singletonList(p.getBackCategoryId()));
                if (p.getPrice() != null) {
                    searchProductVO.setPrice(p.getPrice().doubleValue());
                }
                searchProductVO.setCategoryId(p.getBackCategoryId());
                searchProductVO.setStoreIds(Collections.singletonList(p.getPharmacyId()));
                searchProductVO.setPromType(obj.getPromType());
                // Gift type 1 is set for promType -1, 1005 and 1006.
                if (obj.getPromType() != null && (obj.getPromType() == -1 || obj.getPromType() == 1005 || obj.getPromType() == 1006)) {
                    searchProductVO.setGiftType(1);
                }
                //添加赠送图片检验是否选品过赠送图片
                if (obj.getPromType() != null && obj.getPromType() == 26 && CollectionUtils.isNotEmpty(finalPromotionScopeRecordPOS)) {
                    // When several records match, the picture id is the promotionId of the first
                    // one, converted to a string.
                    List<PromotionScopeRecordPO> collect = finalPromotionScopeRecordPOS.stream().filter(a -> a.getMpId().equals(mpId)).collect(Collectors.toList());
                    if (CollectionUtils.isNotEmpty(collect)) {
                        searchProductVO.setCheckPromotionPicture(1);
                        searchProductVO.setPromotionPictureId(collect.get(0).getPromotionId().toString());
                    }
                }
                return searchProductVO;
            }).collect(Collectors.toList());
            // The same list is exposed as both data and listObj.
            pagerResponseVO.setData(searchProductList);
            pagerResponseVO.setListObj(searchProductList);
        }
        return pagerResponseVO;
    }

    /**
     * Builds the query against a fixed index and template name. Filters are added only for request
     * fields that are non-empty.
     */
    private QueryTemplate createParametersTemplate(PagerRequestVO<SearchProductVO> pagerRequestVO) {
        SearchProductVO request = pagerRequestVO.getObj();
        QueryTemplate.TemplateBuilder builder = QueryTemplate.createBuilder();
        builder.indexName("ddjk_item_new_search_v1");
        builder.templateName("template_promotion_search_store_goods");
        // Page number and page size are passed through unchanged from the request.
        builder.page(pagerRequestVO.getCurrentPage());
        builder.pageSize(pagerRequestVO.getItemsPerPage());
        if (CollectionUtils.isNotEmpty(request.getChannelCodes())) {
            builder.addParameter("channelCode", request.getChannelCodes());
        }
        if (CollectionUtils.isNotEmpty(request.getStoreIds())) {
            builder.addParameter("pharmacyId", request.getStoreIds());
        }
        if (!StringUtil.isBlank(request.getMpCode())) {
            builder.addParameter("skuId", Collections.singletonList(request.getMpCode()));
        }
        if (CollectionUtils.isNotEmpty(request.getMpCodes())) {
            builder.addParameter("skuId", request.getMpCodes());
        }
        if (CollectionUtils.isNotEmpty(request.getMerchantIds())) {
            builder.addParameter("merchantId", request.getMerchantIds());
        }
        // Barcode and goods name go in as single strings, while the id filters go in as lists.
        if (!StringUtil.isBlank(request.getBarcode())) {
            builder.addParameter("barCode", request.getBarcode());
        }
        if (!StringUtil.isBlank(request.getMpName())) {
            builder.addParameter("goodsName", request.getMpName());
        }
        if (CollectionUtils.isNotEmpty(request.getBrandIds())) {
            builder.addParameter("brandId", request.getBrandIds());
            // A brandType of "0" is rewritten to "2" on the request object itself before it is
            // sent, and categoryType gets the same treatment below.
            if ("0".equals(request.getBrandType())) {
                request.setBrandType("2");
            }
            builder.addParameter("brandType", request.getBrandType());
        }
        if (CollectionUtils.isNotEmpty(request.getCategoryIds())) {
            builder.addParameter("backCategoryId", request.getCategoryIds());
            if ("0".equals(request.getCategoryType())) {
                request.setCategoryType("2");
            }
            builder.addParameter("backCategoryType", request.getCategoryType());
        }
        // productType is always limited to 0, 2, 3 and 4, whatever the request contains.
        builder.addParameter("productType", Arrays.asList(0, 2, 3, 4));
        return builder.build();
    }

}
