/*
 * Turns promotion-side product changes into search-index update messages and turns a promotion
 * product query (SearchProductVO inside a PagerRequestVO) into search requests or results.
 * updateIndex and updateCouponThemeIndex hand their id lists to ParamInBatchUtils, whose callback
 * passes each chunk to sendMqMessages, which posts one JSON message per chunk.
 * queryOmnichannelSearchProductList delegates to PromotionOmnichannelRemoteService and maps the
 * returned page into the search response type. The two private builders translate the VO's filters
 * into a PromotionProductSearchRequest, consulting the product service for name-to-code lookup and
 * FunctionFilter and OscPageInfoManage for merchant scope; they return null when the filters
 * cannot match anything.
 */
package com.calvatro.back.remote.common;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.common.business.read.manage.FunctionFilter;
import com.calvatro.back.osc.OscPageInfoManage;
import com.calvatro.back.promotion.business.utils.ParamInBatchUtils;
import com.calvatro.back.promotion.model.constant.BackPromotionConstant;
import com.calvatro.back.promotion.model.constant.PromotionTypeConstant;
import com.calvatro.back.remote.product.BaseSearchProductService;
import com.calvatro.back.remote.product.ProductRemoteService;
import com.calvatro.back.remote.prom.PromotionOmnichannelRemoteService;
import com.calvatro.back.utils.OMQSendUtils;
import com.calvatro.basics.common.model.facade.product.dict.MerchantProductTypeEnum;
import com.calvatro.basics.common.model.facade.product.dto.ProductDTO;
import com.calvatro.basics.common.model.facade.product.dto.QueryProductOutVO;
import com.calvatro.basics.common.model.facade.search.dict.CanSale;
import com.calvatro.basics.common.model.facade.search.dict.SortType;
import com.calvatro.basics.common.model.facade.search.dict.TypeOfProduct;
import com.calvatro.basics.common.model.facade.search.dto.PriceRange;
import com.calvatro.basics.common.model.facade.search.model.UpdateType;
import com.calvatro.basics.common.model.facade.search.model.req.PromotionProductSearchRequest;
import com.calvatro.basics.promotion.business.utils.PageCallBack;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;
import com.calvatro.basics.promotion.model.vo.SearchProductVO;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.utils.InputDTOBuilder;
import com.calvatro.common.utils.string.StringUtil;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.soa.InputDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.search.response.SelectionProductPromotionSelectionSearchResponse;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Deprecated
@Service
public class SearchRemoteService implements InitializingBean {
    @Autowired
    private ProductRemoteService productRemoteService;

    @Autowired
    private OscPageInfoManage oscPageInfoManage;

    @Resource(name = "functionFilter")
    private FunctionFilter functionFilter;

    @Resource
    private BaseSearchProductService baseSearchProductService;

    @Resource
    private PromotionOmnichannelRemoteService promotionOmnichannelRemoteService;

    /**
     * Page size for the product-name lookup: only one page (currentPage 0) of at most 100 matching
     * products feeds the code filter.
     */
    private static final Integer PAGE_SIZE = 100;

    private static final Integer SEARCH_PARAMS_SIZE_MAX = 1000;

    private static final Integer SEARCH_MAX_PERPAGE = 500;

    private static final Integer SEARCH_MERCHANT_OR_STORE_MAX = 900;

    @Override
    public void afterPropertiesSet() {
    }

    /**
     * 通知搜索服务更新索引
     */
    public void updateIndex(final List<Long> mpIdList) {
        // A null or empty list returns before any message is built, so no message is sent.
        if (CollectionUtils.isEmpty(mpIdList)) {
            return;
        }
        // The company id is captured here from SystemContext and travels inside the InputDTO, so
        // each chunk callback reads it from its own inputDto.
        InputDTO<List<Long>> inputDTO = InputDTOBuilder.build(mpIdList);
        inputDTO.setCompanyId(SystemContext.getCompanyId());
        // The callback gets InputDTOs whose data is a List<Long> chunk sized by
        // DEFAULT_BATCH_SIZE; each chunk becomes one message with the fixed merchant_product_id
        // update type, and the null return means nothing is collected.
        ParamInBatchUtils.commonParamInBatch("data", ParamInBatchUtils.DEFAULT_BATCH_SIZE, inputDTO, new PageCallBack() {
            public List<Long> doRequest(InputDTO inputDto) {
                sendMqMessages((List<Long>) inputDto.getData(), String.valueOf(UpdateType.merchant_product_id), inputDto.getCompanyId());
                return null;
            }
        });
    }

    /**
     * Packs ids, companyId and updateType into one fastjson object and sends it to the
     * "search_promotion_update" topic; e.g. ids [5, 7] with companyId 30 yields a single message
     * carrying both ids.
     */
    public void sendMqMessages(List<Long> ids, String updateType, Long companyId) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("ids", ids);
        jsonObject.put("companyId", companyId);
        jsonObject.put("updateType", updateType);
        String message = JSON.toJSONString(jsonObject);
        OMQSendUtils.sendMessageMQ(message, "search_promotion_update");

    }

    /**
     * updateType is final so the anonymous callback can read it; only merchant_product_id,
     * brand_id, category_tree_node_id and merchant_id trigger messages, and any other value,
     * including null, returns silently without sending.
     */
    public void updateCouponThemeIndex(List<Long> idList, final UpdateType updateType) {
        if (Collections3.isEmpty(idList))
            return;
        InputDTO<List<Long>> inputDTO = InputDTOBuilder.build(idList);
        inputDTO.setCompanyId(SystemContext.getCompanyId());
        // Each constant is compared with equals on the constant side, so a null updateType just
        // fails every test instead of throwing.
        if (UpdateType.merchant_product_id.equals(updateType) || UpdateType.brand_id.equals(updateType) || UpdateType.category_tree_node_id.equals(updateType)
                || UpdateType.merchant_id.equals(updateType)) {

            ParamInBatchUtils.commonParamInBatch("data", ParamInBatchUtils.DEFAULT_BATCH_SIZE, inputDTO, new PageCallBack() {
                public List<Long> doRequest(InputDTO inputDto) {
                    sendMqMessages((List<Long>) inputDto.getData(), String.valueOf(updateType), inputDto.getCompanyId());
                    return null;
                }
            });
        }
    }

    /**
     * Searches through the omnichannel product search; an enrollment search looks in the selected
     * merchants. A failed search leaves the merchant products null.
     */
    public SelectionProductPromotionSelectionSearchResponse queryOmnichannelSearchProductList(PagerRequestVO<SearchProductVO> pagerRequestVO) {
        // pagerRequestVO.getObj() must be non-null; it is dereferenced straight away.
        SearchProductVO sp = pagerRequestVO.getObj();
        SelectionProductPromotionSelectionSearchResponse searchResponse = new SelectionProductPromotionSelectionSearchResponse();
        // For an enrollment search the VO's merchant ids are overwritten in place with the
        // selected merchants, so the caller's object is changed before the remote query runs.
        if (sp.isAttend()) {
            sp.setMerchantIds(sp.getSelectedMerchantIds());
        }
        // The remote page must be non-null; a null list in it leaves merchantProducts and totalHit
        // unset on the response.
        PagerResponseVO<SearchProductVO> page = promotionOmnichannelRemoteService.queryOmnichannelProductList(pagerRequestVO);
        if (page.getListObj() != null) {
            searchResponse.setMerchantProducts(page.getListObj().stream().map(vo -> {
                SelectionProductPromotionSelectionSearchResponse.MerchantProduct mp = new SelectionProductPromotionSelectionSearchResponse.MerchantProduct();
                mp.setId(vo.getMpId());
                mp.setCode(vo.getMpCode());
                mp.setMerchantId(vo.getMerchantId());
                mp.setProductName(vo.getMpName());
                mp.setProductId(vo.getProductId());
                mp.setCategoryId(vo.getCategoryId());
                mp.setCategoryName(vo.getCategoryName());
                mp.setTypeOfProduct(vo.getTypeOfProduct());
                // A missing price stays null rather than being passed to BigDecimal.valueOf.
                mp.setPrice(vo.getPrice() == null ? null : BigDecimal.valueOf(vo.getPrice()));
                return mp;
            }).collect(Collectors.toList()));
            // The total comes from the remote page, not from the size of the mapped list.
            searchResponse.setTotalHit(page.getTotal());
        }
        return searchResponse;
    }


    /**
     * Returns fixed-size lists of promotion type codes for COMBINE and VIRTUAL; any other type
     * gets an empty list, so contains checks on it are always false.
     */
    private static List<Integer> getFrontPromotionTypeListByType(TypeOfProduct type) {

        if (TypeOfProduct.COMBINE.equals(type)) {
            return Arrays.asList(1022, 2002, 2001, 3001, 5001, -1, 1007, 10000, 1026, 1031, 1032, 1033);
        }
        if (TypeOfProduct.VIRTUAL.equals(type)) {
            return Arrays.asList(-2, -1, 5001, 6000, 7000, 10000, 1026, 1031);
        }
        return new ArrayList<>();
    }

    /**
     * Builds the back-office search request; the company id comes from the InputDTO built below,
     * and the method returns null when the filters exclude every product (missing store merchants,
     * a merchant id outside the allowed list, or a product code outside the name matches).
     */
    private PromotionProductSearchRequest getSearchConditionRequest(PagerRequestVO<SearchProductVO> pagerRequestVO) {
        PromotionProductSearchRequest searchRequest = null;
        InputDTO inputDTO = InputDTOBuilder.build(null);
        SearchProductVO sp = pagerRequestVO.getObj();
        String pName = sp.getpName();
        String pCode = sp.getpCode();
        Long merchantId = sp.getMerchantId();
        Long companyId = inputDTO.getCompanyId();
        Integer businessType = sp.getBusinessType();
        List<Long> merchantIds = new ArrayList<Long>();
        List<Long> productIds = new ArrayList<Long>();

        List<Long> storeMerchantIds = null;

        // Merchant scope is only computed outside PROMOTION_SEARCH_LIST; in that business type
        // merchantIds stays the empty list created above.
        if (!BackPromotionConstant.PROMOTION_SEARCH_LIST.equals(businessType)) {
            if (sp.getMerchantType() != null && sp.getMerchantType() == 2) {
                // With product type 2 the store ids, when given, replace the merchant list, and
                // the VO's product ids become a product id filter.
                if (sp.getProductType() != null && sp.getProductType() == 2) {
                    if (Collections3.isNotEmpty(sp.getStoreIds())) {
                        merchantIds = sp.getStoreIds();

                    }
                    productIds = sp.getProductIds();

                } else {
                    Integer frontPromotionType = sp.getPromType();
                    // A null promotion type or one between 1 and 1999 requires the VO's merchant
                    // ids as sub-merchants; e.g. promType 1500 with none given returns null, while
                    // promType 2500 skips this requirement.
                    if (frontPromotionType == null || (frontPromotionType < 2000 && frontPromotionType > 0)) {
                        storeMerchantIds = sp.getMerchantIds();

                        if (Collections3.isEmpty(storeMerchantIds))
                            return null;
                    }


                    // Authorized merchants are appended to the still empty list, so they become
                    // the main merchant filter alongside any sub-merchants.
                    merchantIds.addAll(functionFilter.getAuthMerchantIdsOrDefault());
                }
            } else {
                // The config value picks the branch: "2" leaves merchantIds empty, and otherwise
                // the first matching test below wins.
                String data = oscPageInfoManage.getValue("PLATFORM_MERCHANT_CONFIG");
                if (!"2".equals(data)) {
                    // Order matters: promType above 100 uses authorized merchants, then enrollment
                    // uses selected merchants, then a config other than "0" with promType up to
                    // 100 uses the VO's list, and every remaining case, including a null promType,
                    // falls back to authorized merchants.
                    if (sp.getPromType() != null && sp.getPromType() > 100) {
                        merchantIds = functionFilter.getAuthMerchantIdsOrDefault();
                    } else if (sp.isAttend()) {
                        merchantIds = sp.getSelectedMerchantIds();
                    } else if (!"0".equals(data) && sp.getPromType() != null && sp.getPromType() <= 100) {

                        merchantIds = sp.getMerchantIds();

                        // A single merchant id narrows the list to itself; e.g. list [3, 4] with
                        // merchantId 4 gives [4], while merchantId 9 returns null because no
                        // product can match.
                        if (merchantId != null) {
                            if (merchantIds.contains(merchantId)) {
                                merchantIds = Arrays.asList(merchantId);
                            } else {
                                return null;
                            }
                        }
                    } else {
                        merchantIds = functionFilter.getAuthMerchantIdsOrDefault();
                    }
                }
            }
        }

        List<String> codeList = null;


        // Only verified products are searched; storeMerchantIds is non-empty only in the promType
        // branch that required it.
        searchRequest = new PromotionProductSearchRequest(companyId, merchantIds);
        //设置可销售
        searchRequest.setManagementState(CanSale.VERIFIED);
        if (Collections3.isNotEmpty(storeMerchantIds)) {
            searchRequest.setSubMerchantIds(storeMerchantIds);
        }


        PriceRange originalPriceRange = new PriceRange(sp.getMinPrice(), sp.getMaxPrice());
        searchRequest.setOriginalPriceRange(originalPriceRange);

        if (Collections3.isNotEmpty(productIds)) {
            searchRequest.setProductIdList(productIds);
        }

        // A product name is resolved to product codes through the product service; if nothing
        // matches, codeList stays null and the name does not narrow the search at all.
        if (!StringUtil.isBlank(pName)) {
            ProductDTO productDTO = new ProductDTO();
            productDTO.setCurrentPage(0);
            productDTO.setItemsPerPage(PAGE_SIZE);
            productDTO.setpName(pName);
            inputDTO.setData(productDTO);
            List<QueryProductOutVO> productVoList = productRemoteService.queryProductInfo(inputDTO);

            if (Collections3.isNotEmpty(productVoList)) {
                codeList = Collections3.extractToList(productVoList, "code");
            }
        }

        if (!StringUtil.isBlank(pCode)) {
            // A code and a name together must agree: name matches [A, B] with code B filter on
            // [B], while code C returns null.
            if (codeList != null && !codeList.contains(pCode)) {
                return null;
            }
            codeList = new ArrayList<>();
            codeList.add(pCode);
            searchRequest.setProductCodes(codeList);
        } else if (!StringUtil.isBlank(pName) && codeList != null) {
            searchRequest.setProductCodes(codeList);
        }

        // A product barcode replaces whatever product codes were set above, so it takes precedence
        // over both code and name.
        if (!StringUtil.isBlank(sp.getProductBarcode())) {
            searchRequest.setProductCodes(Arrays.asList(sp.getProductBarcode()));
        }

        if (!StringUtil.isBlank(sp.getMpName())) {
            searchRequest.setMerchantProductName(sp.getMpName());
        }

        if (sp.getMpIds() != null && !sp.getMpIds().isEmpty()) {
            searchRequest.setMerchantProductIdList(sp.getMpIds());
        }
        // A single mpId is appended to the id list, creating the list when none was given, so both
        // inputs are combined.
        if (sp.getMpId() != null) {
            if (searchRequest.getMerchantProductIdList() == null) {
                searchRequest.setMerchantProductIdList(new ArrayList<>());
            }
            searchRequest.getMerchantProductIdList().add(sp.getMpId());
        }

        if (sp.getMpCodes() != null && !sp.getMpCodes().isEmpty()) {
            searchRequest.setCodes(sp.getMpCodes());
        }

        // Likewise a single mp code is appended to any list of mp codes.
        if (!StringUtil.isBlank(sp.getMpCode())) {
            if (searchRequest.getCodes() == null) {
                searchRequest.setCodes(new ArrayList<>());
            }
            searchRequest.getCodes().add(sp.getMpCode());
        }

        // brandType "1" means include; any other value excludes the brands. brandType must be
        // non-null whenever brand ids are present, since equals is called on it.
        if (Collections3.isNotEmpty(sp.getBrandIds())) {
            if (sp.getBrandType().equals("1")) {
                searchRequest.setBrandIds(sp.getBrandIds());
            } else {
                searchRequest.setExcludeBrandIdList(sp.getBrandIds());
            }
        }

        if (Collections3.isNotEmpty(sp.getCategoryIds())) {
            // Same include/exclude rule for categories; the include list is copied into a new
            // ArrayList rather than shared.
            if (sp.getCategoryType().equals("1")) {
                List<Long> categoryIds = new ArrayList<>(sp.getCategoryIds().size());
                categoryIds.addAll(sp.getCategoryIds());
                searchRequest.setCategoryIds(categoryIds);
            } else {
                searchRequest.setExcludeCategoryIdList(sp.getCategoryIds());
            }
        }

        // A positive sales volume turns on sorting by sales volume, descending when sellType is
        // "1" and ascending otherwise.
        if (sp.getSalesVolume() > 0) {
            List<SortType> sortTypeList = new ArrayList<>();
            if (sp.getSellType().equals("1")) {
                sortTypeList.add(SortType.volume4sale_desc);
            } else {
                sortTypeList.add(SortType.volume4sale_asc);
            }
            searchRequest.setSortTypeList(sortTypeList);
        }

        // The company check runs after the remote name lookup, so that lookup has already been
        // made when this throws.
        if (companyId == null) {
            throw OdyExceptionFactory.businessException("050782");
        }

        searchRequest.setCompanyId(companyId);
        searchRequest.setCount(pagerRequestVO.getItemsPerPage());
        // currentPage is 1-based: page 3 with 20 items per page starts at offset 40.
        searchRequest.setStart((pagerRequestVO.getCurrentPage() - 1) * pagerRequestVO.getItemsPerPage());
        return searchRequest;
    }

    /*
     * 后台活动搜索，需要添加的通用参数
     */
    private static void setCommonParam(PromotionProductSearchRequest searchRequest, SearchProductVO sp) {
        // Collects merchant product type codes: with any promType other than 1002 the weight type
        // is skipped, and type 6 is kept only when promType is 10000.
        List<Integer> types = new ArrayList<Integer>();
        for (MerchantProductTypeEnum merchantProductType : MerchantProductTypeEnum.values()) {
            // 除 1002 外，有活动类型时跳过称重类商品
            if (sp.getPromType() != null && 1002 != sp.getPromType()
                    && merchantProductType.getType().equals(MerchantProductTypeEnum.WEIGHT.getType())) {
                continue;
            }

            if (Integer.valueOf(10000).equals(sp.getPromType())) {
                types.add(merchantProductType.getType());
            } else if (!Integer.valueOf(6).equals(merchantProductType.getType())) {
                types.add(merchantProductType.getType());
            }
        }

        searchRequest.setIsCombineType(sp.isCombineType());

        Integer frontPromotionType = sp.getPromType();
        // Outside PROMOTION_SEARCH_LIST, a null promType or one in the COMBINE list drops combined
        // products, and one in the VIRTUAL list drops virtual products and adds sub-products; e.g.
        // 5001 is in both lists, so both removals happen.
        if (!BackPromotionConstant.PROMOTION_SEARCH_LIST.equals(sp.getBusinessType())) {
            List<Integer> frontTypes = getFrontPromotionTypeListByType(TypeOfProduct.COMBINE);
            if (null == frontPromotionType || frontTypes.contains(frontPromotionType)) {
                searchRequest.getTypeOfProductFilter().removeType(Arrays.asList(TypeOfProduct.COMBINE));
            }

            List<Integer> frontVirtualTypes = getFrontPromotionTypeListByType(TypeOfProduct.VIRTUAL);
            if (null == frontPromotionType || frontVirtualTypes.contains(frontPromotionType)) {
                searchRequest.getTypeOfProductFilter().removeType(Arrays.asList(TypeOfProduct.VIRTUAL));
                searchRequest.getTypeOfProductFilter().getTypeOfProductList().add(TypeOfProduct.SUBPRODUCT);
            }
        }


        // An add-all request also admits sub-products, whatever the business type.
        if (sp.isAddAll()) {
            searchRequest.getTypeOfProductFilter().getTypeOfProductList().add(TypeOfProduct.SUBPRODUCT);
        }

        // The three PromotionTypeConstant values named here, plus -1 and 1023, drop combined
        // products regardless of business type.
        if (sp.getPromType().equals(PromotionTypeConstant.PROMOTION_TYPE_PATCH_GROUPON) || sp.getPromType().equals(PromotionTypeConstant.PROMOTION_TYPE_PATCH_SKILL)
                || sp.getPromType().equals(PromotionTypeConstant.PROMOTION_TYPE_LOTTERY)
                || sp.getPromType().equals(-1) || sp.getPromType().equals(1023)) {
            searchRequest.getTypeOfProductFilter().removeType(Arrays.asList(TypeOfProduct.COMBINE));
        }
    }


    /**
     * Builds the omnichannel search request: merchant scope is taken directly from the VO, only
     * on-shelf, saleable products are searched, and the method returns null only when a product
     * code conflicts with the name matches.
     */
    private PromotionProductSearchRequest getOmnichannelSearchConditionRequest(PagerRequestVO<SearchProductVO> pagerRequestVO) {
        PromotionProductSearchRequest searchRequest = null;
        InputDTO inputDTO = InputDTOBuilder.build(null);
        SearchProductVO sp = pagerRequestVO.getObj();
        String pName = sp.getpName();
        String pCode = sp.getpCode();
        Long companyId = SystemContext.getCompanyId();
        // The SystemContext company id is copied into the InputDTO so the name lookup below runs
        // for that company.
        inputDTO.setCompanyId(companyId);

        List<Long> merchantIds = sp.getMerchantIds();
        List<String> codeList = null;

        searchRequest = new PromotionProductSearchRequest(companyId, merchantIds);
        // 后台全渠道商品列表需要显示已上柜商品
        searchRequest.setManagementState(CanSale.ON_SHELF);
        searchRequest.setCanSale(1);
        // 设置 条形码 查询

        String barCode = sp.getBarcode();
        // This barcode becomes an EAN filter, separate from the product barcode below, which
        // replaces the product codes.
        if (!StringUtil.isBlank(barCode)) {
            searchRequest.setEans(Arrays.asList(barCode));
        }

        if (!StringUtil.isBlank(pName)) {
            ProductDTO productDTO = new ProductDTO();
            productDTO.setCurrentPage(0);
            productDTO.setItemsPerPage(PAGE_SIZE);
            productDTO.setpName(pName);
            inputDTO.setData(productDTO);
            List<QueryProductOutVO> productOutVoList = productRemoteService.queryProductInfo(inputDTO);

            if (Collections3.isNotEmpty(productOutVoList)) {
                codeList = Collections3.extractToList(productOutVoList, "code");
            }
        }

        // Same rule as the back-office builder: a code outside the name matches returns null,
        // otherwise the filter is exactly that code.
        if (!StringUtil.isBlank(pCode)) {
            if (codeList != null && !codeList.contains(pCode)) {
                return null;
            }
            codeList = new ArrayList<>();
            codeList.add(pCode);
            searchRequest.setProductCodes(codeList);
        } else if (!StringUtil.isBlank(pName) && codeList != null) {
            searchRequest.setProductCodes(codeList);
        }

        if (!StringUtil.isBlank(sp.getProductBarcode())) {
            searchRequest.setProductCodes(Arrays.asList(sp.getProductBarcode()));
        }

        if (!StringUtil.isBlank(sp.getMpName())) {
            searchRequest.setMerchantProductName(sp.getMpName());
        }

        if (sp.getMpIds() != null && !sp.getMpIds().isEmpty()) {
            searchRequest.setMerchantProductIdList(sp.getMpIds());
        }

        if (sp.getMpCodes() != null && !sp.getMpCodes().isEmpty()) {
            searchRequest.setCodes(sp.getMpCodes());
        }

        if (!StringUtil.isBlank(sp.getMpCode())) {
            if (searchRequest.getCodes() == null) {
                searchRequest.setCodes(new ArrayList<>());
            }
            searchRequest.getCodes().add(sp.getMpCode());
        }

        if (Collections3.isNotEmpty(sp.getBrandIds())) {
            if (sp.getBrandType().equals("1")) {
                searchRequest.setBrandIds(sp.getBrandIds());
            } else {
                searchRequest.setExcludeBrandIdList(sp.getBrandIds());
            }
        }

        if (Collections3.isNotEmpty(sp.getCategoryIds())) {
            if (sp.getCategoryType().equals("1")) {
                List<Long> categoryIds = new ArrayList<>(sp.getCategoryIds().size());
                categoryIds.addAll(sp.getCategoryIds());
                searchRequest.setCategoryIds(categoryIds);
            } else {
                searchRequest.setExcludeCategoryIdList(sp.getCategoryIds());
            }
        }

        if (!StringUtil.isBlank(sp.getMerchantName())) {
            searchRequest.setMerchantNames(Arrays.asList(sp.getMerchantName()));
        }

        if (companyId == null) {
            throw OdyExceptionFactory.businessException("050782");
        }

        //店铺
        if (!StringUtil.isBlank(sp.getMerchantName())) {
            searchRequest.setMerchantNames(Arrays.asList(sp.getMerchantName()));
        }
        //渠道
        if (Collections3.isNotEmpty(sp.getChannelCodes())) {
            searchRequest.setChannelCodes(sp.getChannelCodes());
        }
        //门店
        if (Collections3.isNotEmpty(sp.getStoreIds())) {
            searchRequest.setStoreIds(sp.getStoreIds());
        }
        //数据渠道
        if (null != sp.getMpFlag()) {
            searchRequest.setMpFlag(sp.getMpFlag());
        }
        searchRequest.setCompanyId(companyId);
        searchRequest.setCount(pagerRequestVO.getItemsPerPage());
        // Same 1-based paging as the back-office builder: start is (currentPage - 1) times
        // itemsPerPage.
        searchRequest.setStart((pagerRequestVO.getCurrentPage() - 1) * pagerRequestVO.getItemsPerPage());
        return searchRequest;
    }

}
