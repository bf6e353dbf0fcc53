/*
 * Validates rows of merchant codes and adds the valid merchants to the free-shipping promotion
 * named in the import parameters. importData first restores the caller's context. It then reads
 * the promotion's theme channels and looks up the merchants by code. A second lookup finds which
 * of those merchants sit under the theme channels. Each row is checked in a fixed order: blank
 * code, unknown merchant, repeat in the sheet, no merchant permission, outside the channels.
 * doImport adds only the rows that pass, so one bad row does not stop the others.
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
import ody.soa.merchant.request.MerchantGetMerchantPageRequest;
import ody.soa.merchant.request.MerchantInfoByChannelRequest;
import ody.soa.merchant.response.MerchantGetMerchantPageResponse;
import ody.soa.merchant.response.MerchantInfoByChannelResponse;
import ody.soa.util.PageResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class FreeShippingMerchantImportHandler implements IAsyncDataImportHandler<FreeShippingMerchantImportDTO> {

    @Resource
    private IAsyncDataImportAware<FreeShippingMerchantImportDTO> asyncDataImportAware;

    @Resource(name = "promotionActivityWriteManage")
    private PromotionActivityWriteManage promotionActivityWriteManage;

    @Resource(name = "functionFilter")
    private FunctionFilter functionFilter;

    @Resource(name = "mktThemeConfigReadManage")
    private MktThemeConfigReadManage mktThemeConfigReadManage;

    @Override
    public List<ExcelMsg> importData(List<FreeShippingMerchantImportDTO> data, DataImportParam dataImportParam) {
        List<ExcelMsg> errors = Lists.newArrayList();
        // Maps merchant code to merchant record; it stays empty when no code matches or there are
        // no rows.
        Map<String, MerchantGetMerchantPageResponse> merchantMap = Maps.newHashMap();
        // Maps merchant code to that merchant's record under the theme channels; a merchant
        // missing here fails the channel check.
        Map<String,MerchantInfoByChannelResponse> merchantChannelMap=Maps.newHashMap();
        List<String> merchantCodes = data.stream().map(FreeShippingMerchantImportDTO::getCode).collect(Collectors.toList());
        // The token and domain key are restored first, before the company id, the theme and
        // merchant queries and functionFilter, which depend on them.
        String ut = ValueUtils.convert(dataImportParam.getParameters().get("ut"), String.class);
        String domainInfoKey = ValueUtils.convert(dataImportParam.getParameters().get("domain_info_key"), String.class);
        EmployeeContainer.setUt(ut);
        SystemContext.put("domain_info_key",domainInfoKey);
        //支持增加商家、商家编码
        //查询商家，然后有了就校验提示错误信息，然后在执行商家增加
        Long companyId=SystemContext.getCompanyId()==null?2915l:SystemContext.getCompanyId();
        Long promotionId = ValueUtils.convert(dataImportParam.getParameters().get("promotionId"), Long.class);

        // 查询活动主题配置渠道列表（2：包邮活动类型）
        MktThemeConfigPlainDto mktThemeConfigPlainDto = mktThemeConfigReadManage.queryMktThemeConfigList(2, promotionId,companyId);

        if(CollectionUtils.isNotEmpty(merchantCodes)){
            MerchantGetMerchantPageRequest req = new MerchantGetMerchantPageRequest();
            req.setMerchantCodes(merchantCodes);
            // The page size is set to Integer.MAX_VALUE so every matching merchant comes back in a
            // single page.
            req.setPageSize(Integer.MAX_VALUE);
            req.setCompanyId(companyId);
            PageResponse<MerchantGetMerchantPageResponse> merchantInfoRsp = SoaSdk.invoke(req);
            if(merchantInfoRsp!=null && CollectionUtils.isNotEmpty(merchantInfoRsp.getData())){
                merchantMap = merchantInfoRsp.getData().stream().collect(Collectors.toMap(MerchantGetMerchantPageResponse::getMerchantCode, Function.identity()));
                // The channel lookup runs only when merchants were found, and it uses their ids
                // together with the theme config's channel codes.
                MerchantInfoByChannelRequest request =new MerchantInfoByChannelRequest();
                request.setChannelCodeAnyFlag(Boolean.TRUE);
                request.setPageSize(Integer.MAX_VALUE);
                request.setMerchantIds(merchantInfoRsp.getData().stream().map(merchant->merchant.getMerchantId()).collect(Collectors.toList()));
                request.setChannelCodes(mktThemeConfigPlainDto.getChannelCodes().stream().collect(Collectors.toList()));
                PageResponse<MerchantInfoByChannelResponse> merchantChannelInfoRsp =SoaSdk.invoke(request);
                merchantChannelMap = merchantChannelInfoRsp.getData().stream().collect(Collectors.toMap(MerchantInfoByChannelResponse::getMerchantCode, Function.identity()));
            }
        }
        // Records the codes already accepted past the not-found check, so only later rows with the
        // same code are flagged as repeats.
        Map<String,Boolean> repeatMap=new HashMap<>();
        //允许增加的商家
        List<MerchantGetMerchantPageResponse> successMerchant = new ArrayList<>();
        // Gives the ids of the merchants the current user may operate on; a null list makes every
        // row fail the permission check.
        List<Long> hasFunctionMerchant = functionFilter.getHasFunctionMerchant();
        for(FreeShippingMerchantImportDTO dto: data){
            if(StringUtils.isBlank(dto.getCode())){
                errors.add(new ExcelMsg(dto.getRow(), StringUtils.join(new String[]{"商家编码不能为空", ","})));
                continue;
            }
            //没在数据库找到的商家信息
            if(merchantMap.isEmpty()  || merchantMap.get(dto.getCode())==null){
                errors.add(new ExcelMsg(dto.getRow(), StringUtils.join(new String[]{"根据商家编码未查询到商家信息", ","})));
                continue;
            }
            // This check comes after the not-found check, so a repeated unknown code gets the
            // not-found message on every row, not the repeat message.
            if(repeatMap.containsKey(dto.getCode())){
                errors.add(new ExcelMsg(dto.getRow(), StringUtils.join(new String[]{"店铺在excel中重复", ","})));
                continue;
            }
            repeatMap.put(dto.getCode(),true);
            // Permission is checked by merchant id, found through the code-keyed map that the
            // previous check proved holds this code.
            if(hasFunctionMerchant==null || !hasFunctionMerchant.contains(merchantMap.get(dto.getCode()).getMerchantId())){
                errors.add(new ExcelMsg(dto.getRow(), StringUtils.join(new String[]{"用户无此商家操作权限", ","})));
                continue;
            }
            if(merchantChannelMap.isEmpty()  || merchantChannelMap.get(dto.getCode())==null){
                errors.add(new ExcelMsg(dto.getRow(), StringUtils.join(new String[]{"该商家不在活动指定的渠道下", ","})));
                continue;
            }
            successMerchant.add(merchantMap.get(dto.getCode()));
        }
        // Rows that passed are imported even when other rows failed, and the returned messages
        // cover only the rejected rows.
        if(CollectionUtils.isNotEmpty(successMerchant)){
            doImport(successMerchant, dataImportParam);
        }
        return errors;
    }

    /**
     * Builds one add request for the promotion from the accepted merchants, setting only each
     * merchant's id, and submits it as a single call.
     */
    private void doImport(List<MerchantGetMerchantPageResponse> successMerchant, DataImportParam dataImportParam) {
        Long promotionId = ValueUtils.convert(dataImportParam.getParameters().get("promotionId"), Long.class);
        // The acting user's id is read from the "_userId" import parameter and passed with the add
        // request.
        Long userId = ValueUtils.convert(dataImportParam.getParameters().get("_userId"), Long.class);
        MerchantAddVO merchantAddVO =new MerchantAddVO();
        merchantAddVO.setPromotionId(promotionId);
        merchantAddVO.setMerchantType(1);
        List<MerchantVO> merchantAddList =Lists.newArrayList();
        for(MerchantGetMerchantPageResponse entry :successMerchant){
            MerchantVO merchantVO = new MerchantVO();
            merchantVO.setId(entry.getMerchantId());
            merchantAddList.add(merchantVO);
        }
        merchantAddVO.setMerchantAddList(merchantAddList);
        promotionActivityWriteManage.addMerchantListWithTx(merchantAddVO,userId);
    }

    @Override
    public IAsyncDataImportAware<FreeShippingMerchantImportDTO> getAsyncDataImportAware() {
        return asyncDataImportAware;
    }

    @Override
    public String getImportType() {
        return "freeShippingMerchantImport";
    }
}
