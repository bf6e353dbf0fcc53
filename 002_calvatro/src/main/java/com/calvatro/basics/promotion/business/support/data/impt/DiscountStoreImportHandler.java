/*
 * Validates uploaded rows of store codes and saves them as discount-store records in one batch.
 * importData restores the caller's token and domain key, then makes two lookups before walking the
 * rows. The first is the store directory, reached through SoaSdk. The second is the existing
 * discount stores, read through DiscountStoreService. It then checks each row in a fixed order and
 * enriches the rows that pass. The save only happens when no row produced a message, so one bad
 * row blocks the whole file.
 */
package com.calvatro.basics.promotion.business.support.data.impt;

import com.google.common.collect.Lists;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.basics.mkt.model.dto.DiscountStoreImportDTO;
import com.calvatro.basics.mkt.model.vo.DiscountStoreVO;
import com.calvatro.basics.promotion.business.write.manage.DiscountStoreService;
import com.calvatro.project.support.data.impt.IAsyncDataImportAware;
import com.calvatro.project.support.data.impt.IAsyncDataImportHandler;
import com.calvatro.project.support.data.model.DataImportParam;
import com.calvatro.project.support.data.model.ExcelMsg;
import com.calvatro.user.client.api.EmployeeContainer;
import com.calvatro.user.client.model.dto.AuthStoreDTO;
import com.calvatro.user.client.model.dto.ChannelInfoOutDTO;
import com.calvatro.util.value.ValueUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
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

@Component
public class DiscountStoreImportHandler implements IAsyncDataImportHandler<DiscountStoreImportDTO> {

    @Resource
    private IAsyncDataImportAware<DiscountStoreImportDTO> asyncDataImportAware;

    @Resource
    private DiscountStoreService service;

    @Override
    public List<ExcelMsg> importData(List<DiscountStoreImportDTO> data, DataImportParam param) throws Exception {
        //待新增数组
        List<DiscountStoreVO> preAddList = Lists.newArrayListWithExpectedSize(data.size());
        //提示信息列表
        List<ExcelMsg> errors = Lists.newArrayList();

        // The token and domain key come from the import parameters and are put into the thread's
        // context, because EmployeeContainer, SystemContext and the remote calls below read them
        // from there.
        String ut = ValueUtils.convert(param.getParameters().get("ut"), String.class);
        String domainInfoKey = ValueUtils.convert(param.getParameters().get("domain_info_key"), String.class);
        EmployeeContainer.setUt(ut);
        SystemContext.put("domain_info_key",domainInfoKey);

        //查询店铺信息map
        Map<String, StoreQueryStoreOrgPageByParamsResponse> storeMap = new HashMap<>();


        // Holds the discount-store records that already exist, keyed by store code, so that codes
        // saved earlier are rejected as duplicates.
        Map<String,DiscountStoreVO> storeVOMap = new HashMap<>();

        // Holds the store codes met so far in the sheet, in row order; it catches repeats inside
        // the file.
        List<String> storeCodesNew = new ArrayList<>();


        //按照表格中的店铺编码去数据中心查询
        List<String> storeCodes = data.stream().map(DiscountStoreImportDTO::getStoreCode).collect(Collectors.toList());


        // Both lookups are skipped when there are no rows, which leaves both maps empty.
        if(CollectionUtils.isNotEmpty(storeCodes)){
            //查询门店信息
            StoreQueryStoreOrgPageByParamsRequest req=new StoreQueryStoreOrgPageByParamsRequest();
            req.setStoreCodeList(storeCodes);
            // Falls back to a fixed company id when SystemContext holds none; the same fallback is
            // written onto each row below.
            req.setCompanyId(SystemContext.getCompanyId()==null?2915l:SystemContext.getCompanyId().longValue());
            PageResponse<StoreQueryStoreOrgPageByParamsResponse> storeInfoRsp = SoaSdk.invoke(req);


            if(storeInfoRsp!=null && CollectionUtils.isNotEmpty(storeInfoRsp.getData())){
                storeMap = storeInfoRsp.getData().stream().collect(Collectors.toMap(StoreQueryStoreOrgPageByParamsResponse::getStoreCode, Function.identity()));
            }


            DiscountStoreVO discountStoreVO = new DiscountStoreVO();
            discountStoreVO.setStoreCodeList(storeCodes);
            List<DiscountStoreVO> list = service.listByParam(discountStoreVO);
            if(CollectionUtils.isNotEmpty(list)){
                storeVOMap =list.stream().collect(Collectors.toMap(DiscountStoreVO::getStoreCode, Function.identity()));
            }
        }



        //check数据权限
        //获取当前账号渠道
        Set<String> channelCodeList = EmployeeContainer.getEmployeeAuthInfo().getAuthChannelList().stream()
                .map(ChannelInfoOutDTO::getChannelCode)
                .collect(Collectors.toSet());
        //当前账号店铺信息
        List<AuthStoreDTO> authStoreList = EmployeeContainer.getStoreInfoExclusion(false, true).getAuthStoreList();
        // Together with channelCodeList, this gives the two grants the permission check accepts: a
        // store passes if either its channel or its id is granted.
        List<Long> storeIdList = authStoreList.stream().map(AuthStoreDTO::getStoreId).collect(Collectors.toList());






        for (DiscountStoreImportDTO dto : data) {

            if (StringUtils.isEmpty(dto.getStoreCode())) {
                errors.add(new ExcelMsg(dto.getRow(), StringUtils.join(new String[]{"数据填写不完整，请核对后重试", ","})));
                continue;
            }

            // A code is recorded before the later checks run, so a repeat is reported as a
            // duplicate even if its first row failed. Example: rows 3 and 4 both hold an unknown
            // code; row 3 gets "not found" and row 4 gets "duplicate".
            if (storeCodesNew.contains(dto.getStoreCode())) {
                errors.add(new ExcelMsg(dto.getRow(), StringUtils.join(new String[]{"数据重复，请核对后重试", ","})));
                continue;
            }
            storeCodesNew.add(dto.getStoreCode());

            // A code that already has a saved discount-store record is reported with the same
            // duplicate message as a repeat inside the sheet.
            if(!storeVOMap.isEmpty() && storeVOMap.get(dto.getStoreCode())!=null ){
                errors.add(new ExcelMsg(dto.getRow(), StringUtils.join(new String[]{"数据重复，请核对后重试", ","})));
                continue;
            }


            // An empty directory result fails every remaining row with the not-found message.
            if(storeMap.isEmpty()){
                errors.add(new ExcelMsg(dto.getRow(), StringUtils.join(new String[]{"根据店铺编码未查询到店铺信息", ","})));
                continue;
            }

            StoreQueryStoreOrgPageByParamsResponse storeQueryStoreOrgPageByParamsResponse = storeMap.get(dto.getStoreCode());
            if(storeQueryStoreOrgPageByParamsResponse==null){
                errors.add(new ExcelMsg(dto.getRow(), StringUtils.join(new String[]{"根据店铺编码未查询到店铺信息", ","})));
                continue;
            }

            String channelCode = storeQueryStoreOrgPageByParamsResponse.getChannelCode();
            Long storeId = storeQueryStoreOrgPageByParamsResponse.getStoreId();

            // A row is rejected only when both grants are missing. Example: a store on channel C1
            // with id 10 passes if C1 is an authorised channel, even when 10 is not an authorised
            // store id.
            if (!channelCodeList.contains(channelCode) && !storeIdList.contains(storeId)) {
                errors.add(new ExcelMsg(dto.getRow(), StringUtils.join(new String[]{"没有店铺导入权限", ","})));
                continue;
            }



            // Store, merchant and channel details are copied from the directory record onto the
            // row before it is converted, so the saved record carries them.
            dto.setStoreId(storeQueryStoreOrgPageByParamsResponse.getStoreId());
            dto.setStoreName(storeQueryStoreOrgPageByParamsResponse.getStoreName());
            dto.setMerchantId(storeQueryStoreOrgPageByParamsResponse.getMerchantId());
            dto.setMerchantCode(storeQueryStoreOrgPageByParamsResponse.getMerchantCode());
            dto.setMerchantName(storeQueryStoreOrgPageByParamsResponse.getMerchantName());
            dto.setStoreType(storeQueryStoreOrgPageByParamsResponse.getStoreType());
            dto.setChannelCode(channelCode);
            dto.setChannelName(storeQueryStoreOrgPageByParamsResponse.getChannelName());
            dto.setCompanyId(SystemContext.getCompanyId() == null ? 2915l : SystemContext.getCompanyId().longValue());


            DiscountStoreVO discountStoreBean = dto.convertTo(DiscountStoreVO.class);
            preAddList.add(discountStoreBean);


        }



        //如果没有提示信息，进行批量新增记录
        if (errors.isEmpty()) {
            // The save is all-or-nothing: any message means nothing from this file is added, even
            // the rows that passed.
            service.batchAddDiscountStoreWithTx(preAddList);
        }

        // The list is empty exactly when the batch was saved.
        return errors;
    }

    @Override
    public IAsyncDataImportAware<DiscountStoreImportDTO> getAsyncDataImportAware() {
        return asyncDataImportAware;
    }

    @Override
    public String getImportType() {
        return "discountStoreImport";
    }

    @Override
    public void beforeImportData(List<DiscountStoreImportDTO> data, DataImportParam param) throws Exception {
        // Adds no step of its own and defers to the interface's default.
        IAsyncDataImportHandler.super.beforeImportData(data, param);
    }
}
