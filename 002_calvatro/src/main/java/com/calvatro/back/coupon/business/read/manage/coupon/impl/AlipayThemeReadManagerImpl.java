/*
 * Serves read queries for Alipay coupon activities: a paged activity list, one activity's detail,
 * and the products and stores configured for an activity. Each paged method calls
 * PageHelper.startPage first, so the next DAO query is paged and its Page supplies the total.
 * Configured products and stores are config rows whose value holds an ID as text. The methods
 * fetch product data, sale prices and store data for those IDs from remote services, put them in
 * maps, and fill each output row from the maps. Fields with no match are left unset.
 */
package com.calvatro.back.coupon.business.read.manage.coupon.impl;

import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.coupon.business.read.manage.coupon.AlipayThemeReadManager;
import com.calvatro.back.coupon.model.constant.AlipayActivityConstant;
import com.calvatro.back.promotion.model.constant.BackPromotionConstant;
import com.calvatro.back.remote.product.ProductPriceRemoteService;
import com.calvatro.back.remote.product.StoreProductRemoteService;
import com.calvatro.basics.common.model.facade.product.dto.MerchantProductListByPageOutDTO;
import com.calvatro.basics.coupon.model.dto.AlipayThemeDTO;
import com.calvatro.basics.coupon.model.po.AlipayThemeConfigPO;
import com.calvatro.basics.coupon.model.po.AlipayThemePO;
import com.calvatro.basics.coupon.model.vo.AlipayStoreQueryVo;
import com.calvatro.basics.coupon.model.vo.AlipayThemeQueryVO;
import com.calvatro.basics.dao.coupon.AlipayThemeConfigDao;
import com.calvatro.basics.dao.coupon.AlipayThemeDao;
import com.calvatro.basics.promotion.business.utils.BeanUtils;
import com.calvatro.basics.promotion.model.vo.AlipayActivityStoreVO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;
import com.calvatro.basics.promotion.model.vo.SelectionProductVO;
import com.calvatro.basics.remote.product.ProductInfoRemoteService;
import com.calvatro.basics.utils.Collections3;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.merchant.request.StoreQueryStoreOrgPageByParamsRequest;
import ody.soa.merchant.response.StoreQueryStoreOrgPageByParamsResponse;
import ody.soa.util.PageResponse;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class AlipayThemeReadManagerImpl implements AlipayThemeReadManager {
    @Resource
    private AlipayThemeDao alipayThemeDao;
    @Resource
    private AlipayThemeConfigDao alipayThemeConfigDao;
    @Resource
    private ProductPriceRemoteService productPriceRemoteService;
    /**
     * Used only for the base product list query in getAlipayThemeMp.
     */
    @Resource
    private ProductInfoRemoteService productReadService;
    @Resource
    private StoreProductRemoteService storeProductRemoteService;

    @Override
    public PagerResponseVO<AlipayThemeDTO> listAlipayTheme(PagerRequestVO<AlipayThemeQueryVO> requestVO) {
        // Must come directly before findPageList: PageHelper pages the next MyBatis query on this
        // thread, and that query returns the Page carrying the total.
        PageHelper.startPage(requestVO.getCurrentPage(), requestVO.getItemsPerPage());
        PagerResponseVO<AlipayThemeDTO> vo = new PagerResponseVO<>();
        AlipayThemeQueryVO obj = requestVO.getObj();
        // 上下文无公司ID时使用默认公司
        Long companyId = ObjectUtils.defaultIfNull(SystemContext.getCompanyId(), 2915L);
        // The company filter is written into the caller's own query object, so that object is
        // changed in place.
        obj.setCompanyId(companyId);
        Page<AlipayThemePO> page = alipayThemeDao.findPageList(obj);
        // The total is set even when this page holds no rows, so a page beyond the end still
        // reports the full match count.
        vo.setTotal((int) page.getTotal());

        if (CollectionUtils.isNotEmpty(page)) {

            // Fields are copied by name; update time and create time are then exposed as
            // synchronize time and activity create time.
            List<AlipayThemeDTO> alipayList = page.stream().map(p -> {
                AlipayThemeDTO dto = new AlipayThemeDTO();
                BeanUtils.copyProperties(p, dto);
                dto.setSynchronizeTime(p.getUpdateTime());
                dto.setActivityCreateTime(p.getCreateTime());
                return dto;
            }).collect(Collectors.toList());


            vo.setListObj(alipayList);
        }
        // With no rows, listObj stays unset rather than holding an empty list.
        return vo;

    }


    @Override
    public AlipayThemeDTO getAlipayThemeDetail(Long id) {
        AlipayThemePO alipayThemeDetail = alipayThemeDao.getAlipayThemeDetail(id);
        AlipayThemeDTO dto = new AlipayThemeDTO();
        BeanUtils.copyProperties(alipayThemeDetail, dto);
        dto.setSynchronizeTime(alipayThemeDetail.getUpdateTime());
        dto.setActivityCreateTime(alipayThemeDetail.getCreateTime());
        return dto;
    }

    @Override
    public PagerResponseVO<SelectionProductVO> getAlipayThemeMp(PagerRequestVO<String> requestVO) {
        // Pages the product config lookup below, which is the next MyBatis query.
        PageHelper.startPage(requestVO.getCurrentPage(), requestVO.getItemsPerPage());

        PagerResponseVO<SelectionProductVO> vo = new PagerResponseVO<>();
        Page<AlipayThemeConfigPO> pageList = alipayThemeConfigDao.findPageList(requestVO.getObj(), AlipayActivityConstant.ALIPAY_MP_RULE, null);

        vo.setTotal((int) pageList.getTotal());

        // Each config value holds an mpId as decimal text; a value that is not numeric makes
        // Long.parseLong throw NumberFormatException.
        List<Long> mpIdList = pageList.stream().map(p -> Long.parseLong(p.getValue())).collect(Collectors.toList());
        List<MerchantProductListByPageOutDTO> merchantProductInfo = productReadService.queryProductBaseList(mpIdList, null);
        // When the product lookup returns nothing, listObj stays unset even though total may be
        // non-zero.
        if (Collections3.isNotEmpty(merchantProductInfo)) {
            // A repeated product id keeps the first entry, so toMap does not throw on duplicates;
            // the store map below uses the same rule.
            Map<Long, MerchantProductListByPageOutDTO> mpMap = merchantProductInfo.stream().collect(Collectors.toMap(MerchantProductListByPageOutDTO::getId, Function.identity(), (o1, o2) -> o1));
            Map<Long, BigDecimal> priceMp = productPriceRemoteService.querySalePrice(mpIdList, 0);
            // Store IDs come from the product records, not from the config rows, so the store name
            // shown is that of the product's own store.
            List<Long> storeIds = merchantProductInfo.stream().map(MerchantProductListByPageOutDTO::getStoreId).collect(Collectors.toList());
            List<StoreQueryStoreOrgPageByParamsResponse> storeList = storeProductRemoteService.queryStoreOrgPageByParams(storeIds);
            Map<Long, StoreQueryStoreOrgPageByParamsResponse> storeMap = storeList.stream()
                    .collect(Collectors.toMap(StoreQueryStoreOrgPageByParamsResponse::getStoreId, Function.identity(), (o1, o2) -> o1));

            // Rows keep the DAO page order; each is assembled by buildSelectionProductVO from the
            // three lookup maps.
            List<SelectionProductVO> collect = pageList.stream().map(p -> {
                return buildSelectionProductVO(p, mpMap, priceMp, storeMap);
            }).collect(Collectors.toList());
            vo.setListObj(collect);
        }
        return vo;
    }

    @Override
    public PagerResponseVO<AlipayActivityStoreVO> getAlipayThemeStore(PagerRequestVO<AlipayStoreQueryVo> requestVO) {
        // Pages the next MyBatis query on this thread, which in both branches is the config
        // lookup.
        PageHelper.startPage(requestVO.getCurrentPage(), requestVO.getItemsPerPage());

        AlipayStoreQueryVo obj = requestVO.getObj();
        PagerResponseVO<AlipayActivityStoreVO> vo = new PagerResponseVO<>();
        StoreQueryStoreOrgPageByParamsRequest storeOrg = new StoreQueryStoreOrgPageByParamsRequest();
        Page<AlipayThemeConfigPO> pageList;
        List<StoreQueryStoreOrgPageByParamsResponse> storeDataList;
        // With no code or name filter, the page of configured stores is read first and their
        // details are fetched by ID. Otherwise matching stores are searched first and the config
        // lookup is narrowed to their IDs.
        if (StringUtils.isEmpty(obj.getStoreCode()) && StringUtils.isEmpty(obj.getStoreName())) {
            pageList = alipayThemeConfigDao.findPageList(obj.getAlipayActivityId(), AlipayActivityConstant.ALIPAY_STORE_RULE, null);
            List<Long> collect = pageList.stream().map(p -> Long.parseLong(p.getValue())).collect(Collectors.toList());
            storeOrg.setStoreIds(collect);
            PageResponse<StoreQueryStoreOrgPageByParamsResponse> invoke = SoaSdk.invoke(storeOrg);
            storeDataList = invoke.getList();
        } else {
            // The search takes at most 500 stores from page 1, so config rows for matching stores
            // beyond that cap are not returned.
            storeOrg.setItemsPerPage(500);
            storeOrg.setCurrentPage(1);
            storeOrg.setStoreName(obj.getStoreName());
            storeOrg.setStoreCode(obj.getStoreCode());
            PageResponse<StoreQueryStoreOrgPageByParamsResponse> invoke = SoaSdk.invoke(storeOrg);
            storeDataList = invoke.getList();
            // When no store matches, the response carries the store search total with an empty
            // list, and no config query is made.
            if (CollectionUtils.isEmpty(storeDataList)) {
                vo.setTotal((int) invoke.getTotal());
                vo.setListObj(Collections.emptyList());
                return vo;
            }
            // Config values are text, so store IDs are converted to strings for the filter and for
            // the map key below.
            List<String> storeIds = storeDataList.stream().map(p -> p.getStoreId().toString()).collect(Collectors.toList());
            pageList = alipayThemeConfigDao.findPageList(obj.getAlipayActivityId(), AlipayActivityConstant.ALIPAY_STORE_RULE, storeIds);
        }
        // Keyed by store ID text to match config values; duplicate IDs keep the first store.
        Map<String, StoreQueryStoreOrgPageByParamsResponse> storeMap = storeDataList.stream().collect(Collectors.toMap(p -> p.getStoreId().toString(), Function.identity(), (o1, o2) -> o1));
        // In both branches, the total reported is the config page total, not the store search
        // total.
        vo.setTotal((int) pageList.getTotal());
        List<AlipayActivityStoreVO> stoList = pageList.stream().map(p -> {
            String value = p.getValue();
            StoreQueryStoreOrgPageByParamsResponse storeQueryStoreOrgPageByParamsResponse = storeMap.get(value);
            AlipayActivityStoreVO storeVO = new AlipayActivityStoreVO();
            BeanUtils.copyProperties(p, storeVO);
            storeVO.setStoreId(value);
            // A config row whose store was not returned keeps only the copied fields and the store
            // ID.
            Optional.ofNullable(storeQueryStoreOrgPageByParamsResponse).ifPresent(k -> {
                storeVO.setStoreName(k.getStoreName());
                storeVO.setStoreType(k.getStoreType());
                String storeTypeName = k.getStoreTypeName();
                // When the store service gives no type name, one is derived from the type code:
                // "1" gives 加盟, "2" gives 直营, and any other code leaves it empty.
                if (StringUtils.isEmpty(storeTypeName)) {
                    if ("1".equals(k.getStoreType())) {
                        storeTypeName = "加盟";
                    } else if ("2".equals(k.getStoreType())) {
                        storeTypeName = "直营";
                    }
                }

                storeVO.setStoreTypeName(storeTypeName);
                storeVO.setStoreCode(k.getStoreCode());
            });

            return storeVO;
        }).collect(Collectors.toList());
        vo.setListObj(stoList);
        return vo;
    }

    public SelectionProductVO buildSelectionProductVO(AlipayThemeConfigPO po,
                                                      Map<Long, MerchantProductListByPageOutDTO> mpMap,
                                                      Map<Long, BigDecimal> priceMp,
                                                      Map<Long, StoreQueryStoreOrgPageByParamsResponse> storeMap) {
        // The config value is parsed as the mpId and shopId as the store ID; either throws
        // NumberFormatException if it is not numeric.
        Long mpId = Long.parseLong(po.getValue());
        MerchantProductListByPageOutDTO dto = mpMap.get(mpId);
        SelectionProductVO product = new SelectionProductVO();
        product.setMpId(mpId);
        BigDecimal priceDecimal = priceMp.get(mpId);
        // A product with no price entry shows a sale price of 0 rather than null.
        priceDecimal = ObjectUtils.defaultIfNull(priceDecimal, BigDecimal.ZERO);
        product.setTypeOfProduct(BackPromotionConstant.TYPE_OF_PRODUCT_PRODUCT);
        product.setSalePrice(priceDecimal);
        product.setId(po.getId());
        // Store ID and name start from the config row. The name is replaced only when the product
        // is found and its store is present in storeMap.
        product.setStoreId(Long.parseLong(po.getShopId()));
        product.setStoreName(po.getShopName());
        Optional.ofNullable(dto).ifPresent(p -> {
            product.setMainUnitName(dto.getMainUnitName());
            product.setBarcode(dto.getBarcode());
            product.setMpCode(dto.getCode());
            product.setMpName(dto.getChineseName());
            Long storeId = p.getStoreId();

            StoreQueryStoreOrgPageByParamsResponse store = storeMap.get(storeId);
            if (store != null) {
                // Merchant name is set only here, so it stays empty when the product or its store
                // is missing.
                product.setStoreName(store.getStoreName());
                product.setMerchantName(store.getMerchantName());
            }

        });

        return product;
    }
}
