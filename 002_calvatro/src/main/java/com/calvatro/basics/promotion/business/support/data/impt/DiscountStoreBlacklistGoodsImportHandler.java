/*
 * Validates rows of store code plus product code and, only when every row passes, adds them in one
 * batch to the per-store discount blacklist. importData first makes sure a company id, the
 * caller's token and the domain key are in the context. It then prefetches in bulk: sellable store
 * products by code, stores by code, discount-store records by code, and existing blacklist entries
 * for the found store ids and product codes. Each row is checked against these maps in a fixed
 * order. It either gets one error or is enriched with store, brand, category, product and merchant
 * data and queued. A single error anywhere blocks the whole write.
 */
package com.calvatro.basics.promotion.business.support.data.impt;

import com.google.common.collect.Lists;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.basics.dao.promotion.DiscountStoreBlacklistGoodsMapper;
import com.calvatro.basics.mkt.model.dto.DiscountStoreBlacklistGoodsImportDTO;
import com.calvatro.basics.mkt.model.vo.DiscountStoreBlacklistGoodsVO;
import com.calvatro.basics.mkt.model.vo.DiscountStoreVO;
import com.calvatro.basics.promotion.business.write.manage.DiscountStoreBlacklistGoodsService;
import com.calvatro.basics.promotion.business.write.manage.DiscountStoreService;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.project.support.data.impt.IAsyncDataImportAware;
import com.calvatro.project.support.data.impt.IAsyncDataImportHandler;
import com.calvatro.project.support.data.model.DataImportParam;
import com.calvatro.project.support.data.model.ExcelMsg;
import com.calvatro.user.client.api.EmployeeContainer;
import com.calvatro.util.value.ValueUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.validation.Validator;

import ody.soa.SoaSdk;
import ody.soa.merchant.request.StoreQueryStoreOrgPageByParamsRequest;
import ody.soa.merchant.response.StoreQueryStoreOrgPageByParamsResponse;
import ody.soa.product.request.MerchantProductListStoreMerchantProductWithCacheRequest;
import ody.soa.product.response.MerchantProductListStoreMerchantProductWithCacheResponse;
import ody.soa.util.PageResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * 店铺折扣黑名单-按商品导入
 *
 */
@Component
public class DiscountStoreBlacklistGoodsImportHandler implements IAsyncDataImportHandler<DiscountStoreBlacklistGoodsImportDTO> {
    @Resource
    private IAsyncDataImportAware<DiscountStoreBlacklistGoodsImportDTO> asyncDataImportAware;
    @Resource
    private DiscountStoreBlacklistGoodsMapper mapper;
    /**
     * Supplies existing blacklist entries and performs the final batch insert.
     */
    @Resource
    private DiscountStoreBlacklistGoodsService service;
    @Resource
    private Validator validator;
    /**
     * Lists discount-store records; a row whose store code has none is rejected.
     */
    @Resource
    private DiscountStoreService discountStoreService;

    @Override
    public List<ExcelMsg> importData(List<DiscountStoreBlacklistGoodsImportDTO> data, DataImportParam param) throws Exception {
        // Writes a fixed fallback company id into the context when absent, so later reads of the
        // company id in this method get a value.
        if (SystemContext.getCompanyId() == null) {
            SystemContext.setCompanyId(2915L);
        }
        String ut = ValueUtils.convert(param.getParameters().get("ut"), String.class);
        String domainInfoKey = ValueUtils.convert(param.getParameters().get("domain_info_key"), String.class);
        EmployeeContainer.setUt(ut);
        SystemContext.put("domain_info_key", domainInfoKey);
        // Holds rows that passed every check; they are written only if no row fails.
        List<DiscountStoreBlacklistGoodsVO> preAddList = Lists.newArrayListWithExpectedSize(data.size());
        List<ExcelMsg> errors= Lists.newArrayList();
        Map<String, StoreQueryStoreOrgPageByParamsResponse> storeMap = new HashMap<>();
        Map<String, DiscountStoreVO> storeVOMap = new HashMap<>();
        Map<String, DiscountStoreBlacklistGoodsVO> storeBlacklistGoodsMap = new HashMap<>();
        // Holds pair keys seen so far in this upload, each the product code directly followed by
        // the store code, used to spot repeats within the file.
        List<String> mpCodesAndStoreCodesNew = new ArrayList<>();
        List<Long> storeIds = new ArrayList<>();
        Map<String, List<MerchantProductListStoreMerchantProductWithCacheResponse>> productListMap = new HashMap<>();

        // Codes come from every row, blank ones included, so these lists are non-empty whenever
        // the file has rows.
        List<String> storeCodes = data.stream().map(DiscountStoreBlacklistGoodsImportDTO::getStoreCode).collect(Collectors.toList());
        List<String> mpCodes = data.stream().map(DiscountStoreBlacklistGoodsImportDTO::getMpCode).collect(Collectors.toList());
        // With no rows, all prefetching is skipped, the loop does nothing and the service is
        // called with an empty list.
        if (CollectionUtils.isNotEmpty(storeCodes)) {
            // 商品信息
            MerchantProductListStoreMerchantProductWithCacheRequest merchantProductListMerchantProductByPageRequest = new MerchantProductListStoreMerchantProductWithCacheRequest();
            merchantProductListMerchantProductByPageRequest.setCodes(mpCodes);
            // Asks for store-level product records that can be sold; one product code can return a
            // record per store.
            merchantProductListMerchantProductByPageRequest.setDataType(PromotionDict.DATA_TYPE_STORE_MP);
            merchantProductListMerchantProductByPageRequest.setCanSale(1);
            List<MerchantProductListStoreMerchantProductWithCacheResponse> invoke = SoaSdk.invoke(merchantProductListMerchantProductByPageRequest);
            if (invoke != null && CollectionUtils.isNotEmpty(invoke)) {
                // Groups the records by product code; each group is later keyed by store id for
                // the row's store.
                productListMap = invoke.stream().collect(Collectors.groupingBy(MerchantProductListStoreMerchantProductWithCacheResponse::getCode));
            }


            // 店铺信息
            StoreQueryStoreOrgPageByParamsRequest req = new StoreQueryStoreOrgPageByParamsRequest();
            req.setStoreCodeList(storeCodes);
            req.setCompanyId(SystemContext.getCompanyId() == null ? 2915L : SystemContext.getCompanyId());
            PageResponse<StoreQueryStoreOrgPageByParamsResponse> storeInfoRsp = SoaSdk.invoke(req);
            if (storeInfoRsp != null && CollectionUtils.isNotEmpty(storeInfoRsp.getData())) {
                // Keyed by store code; the store ids collected next limit the blacklist query.
                storeMap = storeInfoRsp.getData().stream().collect(Collectors.toMap(StoreQueryStoreOrgPageByParamsResponse::getStoreCode, Function.identity()));
                storeIds = storeInfoRsp.getData().stream().map(StoreQueryStoreOrgPageByParamsResponse::getStoreId).collect(Collectors.toList());
            }

            // 折扣店铺信息
            DiscountStoreVO discountStoreVO = new DiscountStoreVO();
            discountStoreVO.setStoreCodeList(storeCodes);
            List<DiscountStoreVO> list = discountStoreService.listByParam(discountStoreVO);
            if (CollectionUtils.isNotEmpty(list)) {
                // Collectors.toMap throws IllegalStateException if two discount-store records
                // share a store code.
                storeVOMap = list.stream().collect(Collectors.toMap(DiscountStoreVO::getStoreCode, Function.identity()));
            }

            // The blacklist query runs only when some store was found, since it filters by store
            // id.
            if (CollectionUtils.isNotEmpty(storeIds)){
                // 店铺折扣黑名单信息，按商品编码和店铺id区分
                DiscountStoreBlacklistGoodsVO discountStoreBlacklistGoodsVO = new DiscountStoreBlacklistGoodsVO();
                discountStoreBlacklistGoodsVO.setStoreIds(storeIds);
                discountStoreBlacklistGoodsVO.setMpCodeList(mpCodes);
                List<DiscountStoreBlacklistGoodsVO> discountStoreBlacklistGoodsVOList = service.listByParam(discountStoreBlacklistGoodsVO);
                if (CollectionUtils.isNotEmpty(discountStoreBlacklistGoodsVOList)) {
                    // The key is product code, underscore, store id, and is matched per row
                    // further down.
                    storeBlacklistGoodsMap = discountStoreBlacklistGoodsVOList.stream().collect(Collectors.toMap(goods -> goods.getMpCode() + "_" + goods.getStoreId(), Function.identity()));
                }
            }
        }




        for(DiscountStoreBlacklistGoodsImportDTO dto: data){
            // Checks run in this order and stop at the first failure, so each row gets at most one
            // error; a missing store or product code gives the incomplete-data message.
            if (StringUtils.isEmpty(dto.getStoreCode())){
                errors.add(new ExcelMsg(dto.getRow(),StringUtils.join("数据填写不完整，请核对后重试",",")));
            } else if (StringUtils.isEmpty(dto.getMpCode())){
                errors.add(new ExcelMsg(dto.getRow(),StringUtils.join("数据填写不完整，请核对后重试",",")));
            } else if (mpCodesAndStoreCodesNew.contains((dto.getMpCode()+dto.getStoreCode()))){
                errors.add(new ExcelMsg(dto.getRow(),StringUtils.join("数据重复，请核对后重试",",")));
            }else {
                mpCodesAndStoreCodesNew.add(dto.getMpCode()+dto.getStoreCode());
                // No sellable product record for this code at all gives product-not-found.
                if (productListMap != null && !productListMap.isEmpty() && !CollectionUtils.isEmpty(productListMap.get(dto.getMpCode()))) {
                    // If no store came back for any code, every row reaching this point gets
                    // store-not-found.
                    if (storeMap !=null && !storeMap.isEmpty()){
                        StoreQueryStoreOrgPageByParamsResponse storeQueryStoreOrgPageByParamsResponse = storeMap.get(dto.getStoreCode());
                        if (storeQueryStoreOrgPageByParamsResponse == null){
                            errors.add(new ExcelMsg(dto.getRow(),StringUtils.join("根据店铺编码未查询到店铺信息",",")));
                        }else {
                            // Keys this product's records by store id; the product counts as
                            // present only if it has a record for this row's store, otherwise the
                            // row gets product-not-found.
                            Map<Long, MerchantProductListStoreMerchantProductWithCacheResponse> productMap = productListMap.get(dto.getMpCode()).stream().collect(Collectors.toMap(MerchantProductListStoreMerchantProductWithCacheResponse::getStoreId, Function.identity()));
                            if (productMap != null && !productMap.isEmpty() && productMap.get(storeQueryStoreOrgPageByParamsResponse.getStoreId()) != null){

                                // The store must already be a discount store; otherwise the row is
                                // rejected as not added to discount stores.
                                if (storeVOMap ==null || storeVOMap.isEmpty() || storeVOMap.get(dto.getStoreCode()) == null){
                                    errors.add(new ExcelMsg(dto.getRow(),StringUtils.join("该店铺未加入折扣店铺",",")));
                                }else {
                                    // An existing blacklist entry for this product and store id is
                                    // reported as a duplicate.
                                    if (storeBlacklistGoodsMap !=null && !storeBlacklistGoodsMap.isEmpty() && storeBlacklistGoodsMap.get(dto.getMpCode() + "_" + storeQueryStoreOrgPageByParamsResponse.getStoreId()) != null){
                                        errors.add(new ExcelMsg(dto.getRow(),StringUtils.join("数据重复，请核对后重试",",")));
                                    }else {
                                        MerchantProductListStoreMerchantProductWithCacheResponse merchantProductListMerchantProductByPageResponse = productMap.get(storeQueryStoreOrgPageByParamsResponse.getStoreId());
                                        // Fills ids and names on the DTO from this store's product
                                        // record before conversion, then sets barcode and merchant
                                        // fields directly on the converted VO.
                                        dto.setStoreId(storeQueryStoreOrgPageByParamsResponse.getStoreId());
                                        dto.setBrandId(merchantProductListMerchantProductByPageResponse.getBrandId());
                                        dto.setCategoryId(merchantProductListMerchantProductByPageResponse.getCategoryId());
                                        dto.setMpId(merchantProductListMerchantProductByPageResponse.getId());
                                        dto.setMpName(merchantProductListMerchantProductByPageResponse.getChineseName());
                                        dto.setCompanyId(SystemContext.getCompanyId() == null ? 2915L : SystemContext.getCompanyId());
                                        DiscountStoreBlacklistGoodsVO discountStoreBean = dto.convertTo(DiscountStoreBlacklistGoodsVO.class);
                                        discountStoreBean.setBarcode(merchantProductListMerchantProductByPageResponse.getBarCode());
                                        discountStoreBean.setMerchantName(merchantProductListMerchantProductByPageResponse.getMerchantName());
                                        discountStoreBean.setMerchantId(merchantProductListMerchantProductByPageResponse.getMerchantId());
                                        preAddList.add(discountStoreBean);
                                    }

                                }

                            }else {
                                errors.add(new ExcelMsg(dto.getRow(),StringUtils.join("根据商品编码未查询到商品信息",",")));

                            }
                        }
                    }else {
                        errors.add(new ExcelMsg(dto.getRow(),StringUtils.join("根据店铺编码未查询到店铺信息",",")));
                    }
                } else {
                    errors.add(new ExcelMsg(dto.getRow(),StringUtils.join("根据商品编码未查询到商品信息",",")));
                }
            }


        }
        // All-or-nothing: with 10 rows and one missing store code, one error is returned and none
        // of the 9 valid rows is saved.
        if(errors.isEmpty()){
            service.batchAddDiscountStoreBlacklistGoodsWithTx(preAddList);
        }
        return errors;
    }

    @Override
    public IAsyncDataImportAware<DiscountStoreBlacklistGoodsImportDTO> getAsyncDataImportAware() {
        return asyncDataImportAware;
    }

    @Override
    public String getImportType() {
        return "discountStoreBlacklistGoodsImport";
    }
}
