/*
 * Imports rows of store codes for a coupon promotion and turns the permitted stores into
 * store-level and merchant-level usage rules. importData puts the caller's token and domain key
 * into the context and loads the user's permitted store ids. It then looks up every code in one
 * store query and sorts each row into either an error or a permitted store. doImport runs only
 * when at least one row passed; it reuses or creates the store and merchant rule configs for the
 * promotion and batch-inserts one rule per new store id and per new merchant id. Row errors are
 * returned, and passing rows are imported even when other rows fail.
 */
package com.calvatro.basics.promotion.business.support.data.impt;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.common.business.read.manage.FunctionFilter;
import com.calvatro.back.mkt.model.dict.MktConstant;
import com.calvatro.basics.dao.mkt.MktUseRuleConfigDAO;
import com.calvatro.basics.dao.mkt.MktUseRuleDAO;
import com.calvatro.basics.mkt.model.dto.CouponImportDTO;
import com.calvatro.basics.mkt.model.po.MktUseRuleConfigPO;
import com.calvatro.basics.mkt.model.po.MktUseRulePO;
import com.calvatro.basics.mkt.model.po.MktUseRulePOExample;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.project.support.data.impt.IAsyncDataImportAware;
import com.calvatro.project.support.data.impt.IAsyncDataImportHandler;
import com.calvatro.project.support.data.model.DataImportParam;
import com.calvatro.project.support.data.model.ExcelMsg;
import com.calvatro.user.client.api.EmployeeContainer;
import com.calvatro.util.value.ValueUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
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
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CouponStoreImportHandler implements IAsyncDataImportHandler<CouponImportDTO> {

    @Resource
    private IAsyncDataImportAware<CouponImportDTO> asyncDataImportAware;

    @Autowired
    private MktUseRuleDAO mktUseRuleDAO;

    @Autowired
    private MktUseRuleConfigDAO mktUseRuleConfigDAO;

    /**
     * Supplies the store ids the current user may operate on.
     */
    @Resource(name = "functionFilter")
    private FunctionFilter functionFilter;

    /**
     * Returns at most one message per row; the size comparison at the end depends on that.
     */
    @Override
    public List<ExcelMsg> importData(List<CouponImportDTO> data, DataImportParam dataImportParam) throws Exception {
        List<ExcelMsg> errors = Lists.newArrayList();
        //根据操作用户来判断有无店铺权限
        String ut = ValueUtils.convert(dataImportParam.getParameters().get("ut"), String.class);
        String domainInfoKey = ValueUtils.convert(dataImportParam.getParameters().get("domain_info_key"), String.class);
        // The token and domain key from the import parameters go into the thread context before
        // the permitted-store lookup below.
        EmployeeContainer.setUt(ut);
        SystemContext.put("domain_info_key",domainInfoKey);

        // When this list is null, every row with a non-blank code is rejected for lacking
        // permission, including rows whose store was not found.
        List<Long> hasFunctionStore = functionFilter.getHasFunctionStore();

        Map<String, StoreQueryStoreOrgPageByParamsResponse> storeMap = Maps.newHashMap();
        // Blank codes are kept in this list, so its size equals the row count.
        List<String> storeCodes = data.stream().map(CouponImportDTO::getCode).collect(Collectors.toList());
        if(CollectionUtils.isNotEmpty(storeCodes)) {
            StoreQueryStoreOrgPageByParamsRequest req = new StoreQueryStoreOrgPageByParamsRequest();
            req.setStoreCodeList(storeCodes);
            // Only a single request with page size 500 is made, and no further pages are fetched.
            req.setPageSize(500);
            // Falls back to a fixed company id when the context has none; doImport uses the same
            // fallback.
            req.setCompanyId(SystemContext.getCompanyId() == null ? 2915L : SystemContext.getCompanyId());
            PageResponse<StoreQueryStoreOrgPageByParamsResponse> storeInfoRsp = SoaSdk.invoke(req);
            if(storeInfoRsp != null && CollectionUtils.isNotEmpty(storeInfoRsp.getData())) {
                // Keyed by store code; Collectors.toMap throws IllegalStateException if two
                // returned stores share a code.
                storeMap = storeInfoRsp.getData().stream().collect(Collectors.toMap(StoreQueryStoreOrgPageByParamsResponse::getStoreCode, Function.identity()));
            }
        }

        Map<String, StoreQueryStoreOrgPageByParamsResponse> permittedStoreMap = Maps.newHashMap();
        for (CouponImportDTO dto : data){
            if(StringUtils.isBlank(dto.getCode())){
                // StringUtils.join here gets two elements and no separator, so the message text
                // ends in a comma.
                errors.add(new ExcelMsg(dto.getRow(), StringUtils.join("店铺编码不能为空",",")));
                continue;
            }
            StoreQueryStoreOrgPageByParamsResponse store = storeMap.get(dto.getCode());
            // Enters when permissions are loaded and the store is either unknown or its id is
            // permitted; a found store outside the permitted ids gets the no-permission error
            // instead.
            if(hasFunctionStore!=null && (store == null || hasFunctionStore.contains(store.getStoreId()))){
                // An empty storeMap always means store is null, so this not-found error covers
                // both a failed lookup and a code missing from the result.
                if(storeMap.isEmpty() || store == null) {
                    errors.add(new ExcelMsg(dto.getRow(), StringUtils.join("根据店铺编码未查询到店铺信息",",")));
                } else {
                    // Keyed by code, so a code repeated in the file collapses to one entry and
                    // doImport handles that store once.
                    permittedStoreMap.put(dto.getCode(), store);
                }
            }else{
                errors.add(new ExcelMsg(dto.getRow(), StringUtils.join("用户无此店铺操作权限",",")));
            }
        }
        // Equal sizes mean every row failed: with 3 rows and 1 error, the 2 permitted stores are
        // imported, while an empty file skips the import.
        if(errors.size()!= storeCodes.size()){
            doImport(permittedStoreMap, dataImportParam);
        }
        return errors;
    }

    /**
     * Works only on stores that passed the checks; promotionId and _userId from the import
     * parameters tag every rule written.
     */
    private void doImport(Map<String, StoreQueryStoreOrgPageByParamsResponse> storeMap, DataImportParam dataImportParam) {

        Long companyId = ObjectUtils.defaultIfNull(SystemContext.getCompanyId(), 2915L);
        Long promotionId = ValueUtils.convert(dataImportParam.getParameters().get("promotionId"), Long.class);
        Long userId = ValueUtils.convert(dataImportParam.getParameters().get("_userId"), Long.class);

        //判断规则是否创建，提前根据优惠券活动id
        MktUseRulePOExample example = new MktUseRulePOExample();
        // Finds live rules of this promotion with rule type 1 or 6 and limit type 0; their
        // limitRef values decide what already exists.
        example.createCriteria().andCompanyIdEqualTo(companyId).andIsDeletedEqualTo(0).andLimitTypeEqualTo(0).andRuleTypeIn(Arrays.asList(1, 6)).andRefTypeEqualTo(0).andThemeRefEqualTo(promotionId);
        List<MktUseRulePO> mktUseRulePoList = mktUseRuleDAO.selectByExample(example);

        List<Long> limitRefs = new ArrayList<>();
        Long configStoreId = null;
        Long configMerchantId = null;
        if (CollectionUtils.isNotEmpty(mktUseRulePoList)) {
            // Store ids and merchant ids go into this one list, and a new rule is skipped for any
            // id found in it.
            limitRefs = mktUseRulePoList.stream().map(a -> a.getLimitRef()).collect(Collectors.toList());
            for (MktUseRulePO item : mktUseRulePoList) {
                // The first type-1 rule supplies the merchant config id and the first type-6 rule
                // the store config id; later rules of the same type are ignored.
                if (item.getRuleType().equals(1) && configMerchantId == null) {
                    configMerchantId = item.getRuleConfigId();
                } else if (item.getRuleType().equals(6) && configStoreId == null) {
                    configStoreId = item.getRuleConfigId();
                }
            }
        }

        // Without an existing store config, a config row with the store dimension is inserted; an
        // insert affecting no row raises a business exception, and the id is then read from the
        // inserted PO.
        if (configStoreId == null) {
            //新增优惠券使用规则配置表数据
            MktUseRuleConfigPO configPO = new MktUseRuleConfigPO();
            configPO.setThemeRef(promotionId);
            configPO.setRefType(0);
            configPO.setLimitType(1);
            configPO.setCreateTime(new Date());
            configPO.setLimitDimension(MktConstant.RULE_TYPE_STORE);
            configPO.setIsDeleted(0);
            configPO.setCompanyId(companyId);
            int res = mktUseRuleConfigDAO.insert(configPO);
            if (res < 1) {
                throw OdyExceptionFactory.businessException("999999");
            }
            configStoreId = configPO.getId();
        }
        // Same as the store config above, but for merchants, with limit dimension 1.
        if (configMerchantId == null) {
            //新增优惠券使用规则配置表数据
            MktUseRuleConfigPO configPO = new MktUseRuleConfigPO();
            configPO.setThemeRef(promotionId);
            configPO.setRefType(0);
            configPO.setLimitType(1);
            configPO.setCreateTime(new Date());
            configPO.setLimitDimension(1);
            configPO.setIsDeleted(0);
            configPO.setCompanyId(companyId);
            int res = mktUseRuleConfigDAO.insert(configPO);
            if (res < 1) {
                throw OdyExceptionFactory.businessException("999999");
            }
            configMerchantId = configPO.getId();
        }
        List<MktUseRulePO> merchantRulePOS = new ArrayList<>();
        List<MktUseRulePO> storeRulePOS = new ArrayList<>();
        for (Map.Entry<String, StoreQueryStoreOrgPageByParamsResponse> entry : storeMap.entrySet()) {
            StoreQueryStoreOrgPageByParamsResponse response = entry.getValue();
            // A store rule is queued only if its store id is neither among the existing rule refs
            // nor already queued in this run.
            if (!limitRefs.contains(response.getStoreId()) && CollectionUtils.isEmpty(storeRulePOS.stream().filter(a -> a.getLimitRef().equals(response.getStoreId())).collect(Collectors.toList()))) {
                MktUseRulePO storePo = new MktUseRulePO();
                storePo.setRuleConfigId(configStoreId);
                storePo.setRefType(0);
                storePo.setThemeRef(promotionId);
                storePo.setRuleType(MktConstant.RULE_TYPE_STORE);
                storePo.setLimitType(0);
                storePo.setLimitRef(response.getStoreId());
                storePo.setCompanyId(companyId);
                storePo.setCreateUserid(userId);
                storePo.setCreateTime(new Date());
                storePo.setIsDeleted(0);
                storeRulePOS.add(storePo);
            }
            // Merchant rules are queued once per merchant id: stores 10 and 11 of merchant 5, with
            // no existing rules, give store rules 10 and 11 and a single merchant rule 5.
            if (!limitRefs.contains(response.getMerchantId()) && CollectionUtils.isEmpty(merchantRulePOS.stream().filter(a -> a.getLimitRef().equals(response.getMerchantId())).collect(Collectors.toList()))) {
                MktUseRulePO mermhantPo = new MktUseRulePO();
                mermhantPo.setRuleConfigId(configMerchantId);
                mermhantPo.setRefType(0);
                mermhantPo.setThemeRef(promotionId);
                mermhantPo.setRuleType(1);
                mermhantPo.setLimitType(0);
                mermhantPo.setLimitRef(response.getMerchantId());
                mermhantPo.setCompanyId(companyId);
                mermhantPo.setCreateUserid(userId);
                mermhantPo.setCreateTime(new Date());
                mermhantPo.setIsDeleted(0);
                merchantRulePOS.add(mermhantPo);
            }
        }
        // Merchant and store rules go into one batch insert, merchant rules first; nothing is
        // written when every id already has a rule.
        merchantRulePOS.addAll(storeRulePOS);
        if (CollectionUtils.isNotEmpty(merchantRulePOS)) {
            mktUseRuleDAO.batchInsert(merchantRulePOS);
        }
    }

    @Override
    public IAsyncDataImportAware<CouponImportDTO> getAsyncDataImportAware() {
        return this.asyncDataImportAware;
    }

    @Override
    public String getImportType() {
        return "couponStoreImport";
    }
}
