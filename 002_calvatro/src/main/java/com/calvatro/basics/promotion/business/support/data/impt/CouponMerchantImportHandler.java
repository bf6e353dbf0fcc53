/*
 * Imports spreadsheet rows of merchant codes that limit a coupon theme to those merchants.
 * importData checks that the promotion id names an existing theme and resolves all codes with one
 * remote merchant page query. It then returns a row error for each blank or unmatched code. For
 * every merchant that was found, doImport makes sure a use-rule config exists for the theme and
 * inserts a use-rule row for each merchant not already linked. Valid rows are saved even when
 * other rows fail, so a partly bad file is partly imported.
 */
package com.calvatro.basics.promotion.business.support.data.impt;

import cn.hutool.core.map.MapUtil;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.basics.coupon.model.po.CouponThemePO;
import com.calvatro.basics.dao.coupon.CouponThemeDAO;
import com.calvatro.basics.dao.mkt.MktUseRuleConfigDAO;
import com.calvatro.basics.dao.mkt.MktUseRuleDAO;
import com.calvatro.basics.mkt.model.dto.CouponImportDTO;
import com.calvatro.basics.mkt.model.po.MktUseRuleConfigPO;
import com.calvatro.basics.mkt.model.po.MktUseRuleConfigPOExample;
import com.calvatro.basics.mkt.model.po.MktUseRulePO;
import com.calvatro.basics.mkt.model.po.MktUseRulePOExample;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.project.support.data.impt.IAsyncDataImportAware;
import com.calvatro.project.support.data.impt.IAsyncDataImportHandler;
import com.calvatro.project.support.data.model.DataImportParam;
import com.calvatro.project.support.data.model.ExcelMsg;
import com.calvatro.user.client.api.EmployeeContainer;
import com.calvatro.util.value.ValueUtils;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.merchant.request.MerchantGetMerchantPageRequest;
import ody.soa.merchant.response.MerchantGetMerchantPageResponse;
import ody.soa.util.PageResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class CouponMerchantImportHandler implements IAsyncDataImportHandler<CouponImportDTO> {

	@Resource
	private IAsyncDataImportAware<CouponImportDTO> asyncDataImportAware;

	@Resource
	private CouponThemeDAO couponThemeDAO;
	@Resource
	private MktUseRuleDAO mktUseRuleDAO;
	@Resource
	private MktUseRuleConfigDAO mktUseRuleConfigDAO;

	@Override
	public List<ExcelMsg> importData(List<CouponImportDTO> data, DataImportParam dataImportParam) {
		// The promotion id comes from the task parameters. If it is missing, an exception is
		// thrown before any lookup or write.
		Long promotionId = (Long) ValueUtils.convert(dataImportParam.getParameters().get("promotionId"), Long.class);
		// 若活动id为空，则抛出异常
		if (promotionId == null) {
			throw OdyExceptionFactory.allParameterNull("活动id");
		}
		// An unknown theme id aborts the whole import with a business error instead of reporting
		// per-row errors.
		CouponThemePO couponThemePO = couponThemeDAO.selectByPrimaryKey(promotionId);
		if (couponThemePO == null) {
			throw OdyExceptionFactory.businessException("050322");
		}
		Map<String, MerchantGetMerchantPageResponse> merchantMap = Maps.newHashMap();
		// Blank codes are still collected here and are only reported in the loop below. Empty
		// input gives an empty error list without calling the merchant service.
		List<String> merchantCodes = data.stream().map(CouponImportDTO::getCode).collect(Collectors.toList());
		if (CollectionUtils.isEmpty(merchantCodes)) {
			return data.stream()
					.map(p -> new ExcelMsg(p.getRow(), StringUtils.join("商家编码不能为空", ",")))
					.collect(Collectors.toList());
		}
		MerchantGetMerchantPageRequest req = new MerchantGetMerchantPageRequest();
		req.setMerchantCodes(merchantCodes);
		// All codes go in one request with page size 500, and the map below is built from that
		// single response.
		req.setPageSize(500);
		// Falls back to a fixed company id when the context has none.
		Long companyId = (Long) ObjectUtils.defaultIfNull(SystemContext.getCompanyId(), 2915L);
		req.setCompanyId(companyId);
		PageResponse<MerchantGetMerchantPageResponse> merchantInfoRsp = (PageResponse<MerchantGetMerchantPageResponse>) SoaSdk.invoke(req);
		if (merchantInfoRsp != null && CollectionUtils.isNotEmpty(merchantInfoRsp.getData())) {
			// The map is keyed by merchant code. Collectors.toMap has no merge function, so two
			// merchants with the same code in the response would throw IllegalStateException.
			merchantMap = merchantInfoRsp.getData().stream().collect(Collectors.toMap(MerchantGetMerchantPageResponse::getMerchantCode, Function.identity()));
		}
		List<ExcelMsg> errors = Lists.newArrayList();
		for (CouponImportDTO dto : data) {
			String code = dto.getCode();
			if (StringUtils.isBlank(code)) {
				errors.add(new ExcelMsg(dto.getRow(), StringUtils.join("商家编码不能为空", ",")));
				continue;
			}
			// A code found in the lookup passes; the same code on several rows passes each time.
			if (!merchantMap.isEmpty()  && merchantMap.containsKey(code)) {
				continue;
			}
			errors.add(new ExcelMsg(dto.getRow(), StringUtils.join("根据商家编码未查询到商家信息", ",")));
		}
		// Saving runs whenever at least one merchant was found, independent of how many rows
		// produced errors.
		if (MapUtil.isNotEmpty(merchantMap)) {
			doImport(merchantMap, dataImportParam);
		}

		return errors;
	}

	private void doImport(Map<String, MerchantGetMerchantPageResponse> merchantMap, DataImportParam dataImportParam) {
		Long promotionId = (Long) ValueUtils.convert(dataImportParam.getParameters().get("promotionId"), Long.class);
		Collection<MerchantGetMerchantPageResponse> merchantValues = merchantMap.values();
		// The config is resolved first because its id is stored on each new rule row.
		Long rulConfigId = saveMktUseConfig(promotionId);
		saveMktUseRule(promotionId, merchantValues, rulConfigId);
	}

	private void saveMktUseRule(Long promotionId, Collection<MerchantGetMerchantPageResponse> merchantValues, Long rulConfigId) {
		// Collects merchant ids, which are stored as limitRef on rule rows, to find rules that
		// already exist.
		List<Long> codeList = merchantValues.stream().map(MerchantGetMerchantPageResponse::getMerchantId).collect(Collectors.toList());
		Long companyId = (Long) ObjectUtils.defaultIfNull(SystemContext.getCompanyId(), 2915L);
		MktUseRulePOExample rulePoExample = new MktUseRulePOExample();
		rulePoExample.createCriteria().andRefTypeEqualTo(0)
				.andThemeRefEqualTo(promotionId)
				.andCompanyIdEqualTo(companyId)
				.andRuleTypeEqualTo(1)
				.andLimitRefIn(codeList)
				.andIsDeletedEqualTo(0);
		// Active rules already linking this theme to these merchants are fetched, so re-importing
		// a merchant adds no second row. If several rows exist for one merchant, the merge
		// function keeps the first.
		List<MktUseRulePO> list = mktUseRuleDAO.selectByExample(rulePoExample);
		Map<Long, MktUseRulePO> mktUseRulePoMap = list.stream()
				.collect(Collectors.toMap(MktUseRulePO::getLimitRef, Function.identity(), (o1, o2) -> o1));
		// Only merchants without an existing rule become new rows, each pointing at the shared
		// config id.
		List<MktUseRulePO> collect = merchantValues.stream().filter(p -> !mktUseRulePoMap.containsKey(p.getMerchantId()))
				.map(p -> {
					MktUseRulePO useRulePO = new MktUseRulePO();
					useRulePO.setRuleConfigId(rulConfigId);
					useRulePO.setRefType(0);
					useRulePO.setThemeRef(promotionId);
					useRulePO.setRuleType(1);  //入驻商
					useRulePO.setLimitRef(p.getMerchantId());
					useRulePO.setRefDescription(p.getMerchantName()); // 保存名称
					useRulePO.setLimitType(0);
					useRulePO.setCompanyId(companyId);
					useRulePO.setIsDeleted(0);
					return useRulePO;
				}).collect(Collectors.toList());
		// batchInsert is skipped when every merchant was already linked.
		if (CollectionUtils.isNotEmpty(collect)) {
			mktUseRuleDAO.batchInsert(collect);
		}
	}

	private Long saveMktUseConfig(Long promotionId) {
		MktUseRuleConfigPOExample ruleConfigPOExample = new MktUseRuleConfigPOExample();
		ruleConfigPOExample.createCriteria().andThemeRefEqualTo(promotionId)
				.andIsDeletedEqualTo(0)
				.andRefTypeEqualTo(0)
				.andLimitTypeEqualTo(1)
				.andLimitDimensionEqualTo(1);
		// Looks for an active config with the same theme, ref type, limit type and dimension. A
		// new one is inserted only when none exists, and the id of the found or inserted row is
		// returned.
		MktUseRuleConfigPO configPO = mktUseRuleConfigDAO.queryMktUseRuleConfig(ruleConfigPOExample);
		if (configPO == null) {
			configPO = new MktUseRuleConfigPO();
			configPO.setThemeRef(promotionId);
			configPO.setRefType(0);
			configPO.setLimitType(1);
			configPO.setCreateUserid(EmployeeContainer.getUserId());
			configPO.setCreateTime(new Date());
			configPO.setLimitDimension(1);
			configPO.setIsDeleted(0);
			// The config takes the context company id directly, without the fallback used for the
			// rule rows.
			configPO.setCompanyId(SystemContext.getCompanyId());
			mktUseRuleConfigDAO.insert(configPO);
		}
		return configPO.getId();
	}



	@Override
	public IAsyncDataImportAware<CouponImportDTO> getAsyncDataImportAware() {
		return asyncDataImportAware;
	}

	@Override
	public String getImportType() {
		// This key selects this handler for import tasks of that type.
		return "couponMerchantImport";
	}
}
