/*
 * Checks imported rows of store codes for a free-shipping promotion and adds the accepted stores,
 * and the merchants that own them, to that promotion. importData first makes one remote store
 * query for all listed codes, loads the promotion's channel config and gets the user's permitted
 * store ids. It then checks each row in turn and adds one ExcelMsg for each rejected row. Rows
 * that pass go to doImport, which makes two addMerchantListWithTx calls: one with merchant type 2
 * for the store ids, and one with merchant type 1 for the distinct merchant ids of those stores.
 */
package com.calvatro.basics.promotion.business.support.data.impt;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.common.business.read.manage.FunctionFilter;
import com.calvatro.back.mkt.model.dto.result.MktThemeConfigPlainDto;
import com.calvatro.back.promotion.business.write.manage.promotion.activity.PromotionActivityWriteManage;
import com.calvatro.basics.mkt.business.read.manage.MktThemeConfigReadManage;
import com.calvatro.basics.mkt.model.dto.FreeShippingMerchantImportDTO;
import com.calvatro.basics.selection.model.vo.MerchantAddVO;
import com.calvatro.basics.selection.model.vo.MerchantVO;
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

import ody.soa.SoaSdk;
import ody.soa.merchant.request.StoreQueryStoreOrgPageByParamsRequest;
import ody.soa.merchant.response.StoreQueryStoreOrgPageByParamsResponse;
import ody.soa.util.PageResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * 免运费商家指定门店导入
 */
@Component
public class FreeShippingStoreImportHandler implements IAsyncDataImportHandler<FreeShippingMerchantImportDTO>{
    /**
     * Injected by type and handed back unchanged by getAsyncDataImportAware.
     */
    @Resource
    private IAsyncDataImportAware<FreeShippingMerchantImportDTO> asyncDataImportAware;
    
    @Resource(name = "promotionActivityWriteManage")
    private PromotionActivityWriteManage promotionActivityWriteManage;

    @Resource(name = "mktThemeConfigReadManage")
    private MktThemeConfigReadManage mktThemeConfigReadManage;

    @Resource(name = "functionFilter")
    private FunctionFilter functionFilter;

    /**
     * Returns one message per rejected row, so an empty list means every row was accepted. Only
     * the first failing check is reported for a row, in this order: blank code, repeated code,
     * unknown store, store status 0, no permission, channel not in the promotion.
     */
    @Override
    public List<ExcelMsg> importData(List<FreeShippingMerchantImportDTO> data, DataImportParam dataImportParam) throws Exception {

        List<ExcelMsg> errors = Lists.newArrayList();

        // Stays empty when there are no codes or the query returns no data, so every non-blank,
        // first-seen code then fails the lookup check.
        Map<String, StoreQueryStoreOrgPageByParamsResponse> storeMap = Maps.newHashMap();
        List<String> storeCodes = new ArrayList<>();
        // Codes are taken from every row, including blank and repeated ones, and all of them go
        // into the query.
        storeCodes = data.stream().map(FreeShippingMerchantImportDTO::getCode).collect(Collectors.toList());
        // The caller's token and domain key are put into the context first, before the company id,
        // the store and channel queries and getHasFunctionStore, which read them from the thread
        // context.
        String ut = ValueUtils.convert(dataImportParam.getParameters().get("ut"), String.class);
        String domainInfoKey = ValueUtils.convert(dataImportParam.getParameters().get("domain_info_key"), String.class);
        EmployeeContainer.setUt(ut);
        SystemContext.put("domain_info_key", domainInfoKey);

        // When the context holds no company id, a fixed company id is used for both the store
        // query and the channel query.
        Long companyId = SystemContext.getCompanyId() == null ? 2915L : SystemContext.getCompanyId();
        if (CollectionUtils.isNotEmpty(storeCodes)) {
            StoreQueryStoreOrgPageByParamsRequest req = new StoreQueryStoreOrgPageByParamsRequest();
            req.setStoreCodeList(storeCodes);
            // The page size is Integer.MAX_VALUE so that a single call returns every matching
            // store without paging.
            req.setPageSize(Integer.MAX_VALUE);
            req.setCompanyId(companyId);
            PageResponse<StoreQueryStoreOrgPageByParamsResponse> storeInfoRsp = SoaSdk.invoke(req);
            if (storeInfoRsp != null && CollectionUtils.isNotEmpty(storeInfoRsp.getData())) {
                // Keyed by store code so that each row can be looked up by its own code.
                // Collectors.toMap throws IllegalStateException if two returned stores share a
                // code.
                storeMap = storeInfoRsp.getData().stream().collect(Collectors.toMap(StoreQueryStoreOrgPageByParamsResponse::getStoreCode, Function.identity()));
            }
        }
        // The same parameter is read again in doImport.
        Long promotionId = ValueUtils.convert(dataImportParam.getParameters().get("promotionId"), Long.class);

        //查询活动渠道
        MktThemeConfigPlainDto mktThemeConfigPlainDto = mktThemeConfigReadManage.queryMktThemeConfigList(2, promotionId, companyId);

        //用户有权限的门店
        List<Long> hasFunctionStore = functionFilter.getHasFunctionStore();

        // A code is recorded before the store checks run. If the first row with a code fails a
        // later check, a second row with the same code is still reported as a repeat and is not
        // looked up again.
        Map<String, Boolean> repeatMap = new HashMap<>();
        List<StoreQueryStoreOrgPageByParamsResponse> successStore = new ArrayList<>();
        for (FreeShippingMerchantImportDTO dto : data) {
            if (StringUtils.isBlank(dto.getCode())) {
                errors.add(new ExcelMsg(dto.getRow(), StringUtils.join(new String[]{"店铺编码不能为空", ","})));
                continue;
            }
            if (repeatMap.containsKey(dto.getCode())) {
                errors.add(new ExcelMsg(dto.getRow(), StringUtils.join(new String[]{"店铺在excel中重复", ","})));
                continue;
            }
            repeatMap.put(dto.getCode(), true);

            if (storeMap.isEmpty() || storeMap.get(dto.getCode()) == null) {
                errors.add(new ExcelMsg(dto.getRow(), StringUtils.join(new String[]{"根据店铺编码未查询到店铺信息", ","})));
                continue;
            }
            //是否禁用
            if (storeMap.get(dto.getCode()).getStoreStatus().equals(0)) {
                errors.add(new ExcelMsg(dto.getRow(), StringUtils.join(new String[] {"该店铺已禁用", ","})));
                continue;
            }
            // 是否有门店权限
            if(hasFunctionStore == null || !hasFunctionStore.contains(storeMap.get(dto.getCode()).getStoreId())){
                // Reached when no permission list was returned or the store id is not in it; a
                // null list rejects every remaining row.
                errors.add(new ExcelMsg(dto.getRow(), StringUtils.join(new String[]{"用户无此店铺操作权限", ","})));
                continue;
            }

            // 是否在活动渠道下
            if(mktThemeConfigPlainDto == null || !mktThemeConfigPlainDto.getChannelCodes().contains(storeMap.get(dto.getCode()).getChannelCode())) {
                // Reached when no channel config was found for the promotion or the store's
                // channel code is not among its channel codes.
                errors.add(new ExcelMsg(dto.getRow(), StringUtils.join(new String[]{"该店铺不在活动指定的渠道下", ","})));
                continue;
            }
            // Accepted stores are kept in row order, and each code appears at most once because of
            // the repeat check.
            successStore.add(storeMap.get(dto.getCode()));
        }

        // Rejected rows do not stop the accepted ones from being saved; doImport is skipped only
        // when no row passed.
        if(CollectionUtils.isNotEmpty(successStore)){
            doImport(successStore, dataImportParam);
        }
        return errors;
    }

    /**
     * Makes two separate write calls with the same promotion id and the _userId parameter: first
     * the stores, then the merchants that own them.
     */
    private void doImport(List<StoreQueryStoreOrgPageByParamsResponse> successStore, DataImportParam dataImportParam) {
        Long promotionId = ValueUtils.convert(dataImportParam.getParameters().get("promotionId"), Long.class);
        Long userId = ValueUtils.convert(dataImportParam.getParameters().get("_userId"), Long.class);
        MerchantAddVO merchantAddVO = new MerchantAddVO();
        merchantAddVO.setPromotionId(promotionId);
        // Type 2 entries carry store ids.
        merchantAddVO.setMerchantType(2);
        List<MerchantVO> merchantAddList = Lists.newArrayList();

        for (StoreQueryStoreOrgPageByParamsResponse store : successStore) {
            MerchantVO merchantVO = new MerchantVO();
            merchantVO.setId(store.getStoreId());
            merchantAddList.add(merchantVO);
        }
        merchantAddVO.setMerchantAddList(merchantAddList);
        promotionActivityWriteManage.addMerchantListWithTx(merchantAddVO, userId);

        // 指定门店对应商户
        MerchantAddVO merchantAddVO1 = new MerchantAddVO();
        merchantAddVO1.setPromotionId(promotionId);
        // Type 1 entries carry merchant ids.
        merchantAddVO1.setMerchantType(1);
        List<MerchantVO> merchantAddList1 = Lists.newArrayList();
        // Tracks merchant ids already added so that each merchant is sent once. For example,
        // stores A and B both owned by merchant 7 give a single entry for 7.
        List<Long> merchantIdAddList = Lists.newArrayList();
        for (StoreQueryStoreOrgPageByParamsResponse store : successStore) {
            MerchantVO merchantVO = new MerchantVO();
            merchantVO.setId(store.getMerchantId());
            if(!merchantIdAddList.contains(store.getMerchantId())) {
                merchantIdAddList.add(store.getMerchantId());
                merchantAddList1.add(merchantVO);
            }
        }
        merchantAddVO1.setMerchantAddList(merchantAddList1);
        promotionActivityWriteManage.addMerchantListWithTx(merchantAddVO1, userId);
    }

    @Override
    public IAsyncDataImportAware<FreeShippingMerchantImportDTO> getAsyncDataImportAware() {
        return asyncDataImportAware;
    }

    @Override
    public String getImportType() {
        // The key under which this handler is picked for an import.
        return "freeShippingStoreImport";
    }
}
