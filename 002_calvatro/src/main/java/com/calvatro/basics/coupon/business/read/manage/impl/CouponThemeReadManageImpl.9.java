package com.calvatro.basics.coupon.business.read.manage.impl;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.promotion.business.constants.PromotionKey;
import com.calvatro.back.promotion.model.constant.BackPromotionConstant;
import com.calvatro.basics.coupon.business.read.manage.CouponThemeReadManage;
import com.calvatro.basics.coupon.model.dict.CouponConstant;
import com.calvatro.basics.coupon.model.dto.AlipayConsultOrderDTO;
import com.calvatro.basics.coupon.model.dto.AlipayConsultResponse;
import com.calvatro.basics.coupon.model.dto.CouponTheme4ReceiveInputDto;
import com.calvatro.basics.coupon.model.dto.ItemConsultDTO;
import com.calvatro.basics.coupon.model.dto.output.CouponTheme4ReceiveOutputDto;
import com.calvatro.basics.coupon.model.po.AlipayCouponConsultPO;
import com.calvatro.basics.coupon.model.po.CouponThemePO;
import com.calvatro.basics.coupon.model.po.CouponThemePOExample;
import com.calvatro.basics.coupon.model.vo.AlipayStoreVo;
import com.calvatro.basics.coupon.model.vo.InternalFilterCouponThemeVO;
import com.calvatro.basics.dao.coupon.AlipayStoreCouponConfigDao;
import com.calvatro.basics.dao.coupon.CouponThemeDAO;
import com.calvatro.basics.dao.mkt.MktThemeConfigDAO;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPO;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPOExample;
import com.calvatro.basics.pop.PopAlipayClientService;
import com.calvatro.basics.pop.model.vo.PopAlipayVO;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.cache.RedisCacheProxy;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.page.PageResult;
import com.calvatro.soa.BeanUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import ody.soa.promotion.request.AlipayCouponAmountRequest;
import ody.soa.promotion.request.StoreCouponsReceiveRequest;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.slf4j.Logger;
import org.springframework.stereotype.Service;

@Service(value = "couponThemeReadManage")
public class CouponThemeReadManageImpl implements CouponThemeReadManage {

    @Resource
    private MktThemeConfigDAO mktThemeConfigDAO;

    @Resource
    private CouponThemeDAO couponThemeDAO;

    private final Logger log = LogUtils.getLogger(this.getClass());

    @Resource
    private RedisCacheProxy redisCacheProxy;

    @Resource
    private PopAlipayClientService popAlipayClientService;

    @Resource
    private AlipayStoreCouponConfigDao alipayStoreCouponConfigDao;

    /**
     * 通过城市编码和门店编码查询支付宝门店优惠券
     */
    @Override
    public List<AlipayStoreVo> getAlipayStoreCouponList(String cityCode, String StoreCode) {
        List<AlipayStoreVo> result = new ArrayList<>();

        // 获取配置的活动ID列表
        List<String> list = this.alipayStoreCouponConfigDao.getActivityIdList(cityCode, StoreCode);

        JSONArray detailArray = new JSONArray();
        // The cache key is the list's toString, so the same ids in another order miss the cache
        // and get a separate entry.
        Object detailObject = this.redisCacheProxy.hGet(list.toString(), PromotionKey.ALIPAYCOUPONDETAIL.toString());
        if (detailObject != null) {
            detailArray = (JSONArray) detailObject;
        } else {
            JSONObject detailJson = new JSONObject();
            detailJson.put("activityIdList", list);
            PopAlipayVO detailVO = this.popAlipayClientService.exectue("/alipay/coupons/query-activity-detail-list", detailJson.toJSONString());
            // 查询成功则缓存活动详情120秒
            if (detailVO.getCode().equals("0")) {
                detailArray = (JSONArray) detailVO.getData();
                this.redisCacheProxy.hSet(list.toString(), PromotionKey.ALIPAYCOUPONDETAIL.toString(), detailArray);
                // The expiry applies to the whole hash key, so the detail entry lives for 120
                // seconds from this write.
                this.redisCacheProxy.expire(list.toString(), 120);
            }
        }

        for (Object obj : detailArray) {
            JSONObject json = (JSONObject) obj;
            String activityId = json.getString("activityId");
            String activityStatus = json.getString("activityStatus");
            // Only activities in state ACTIVE are shown. A missing activityStatus throws here
            // rather than being skipped.
            if (!activityStatus.equals("ACTIVE")) {
                log.info("活动状态不对，已失效或者已结束，活动Id：" + activityId);
                continue;
            }
            AlipayStoreVo homePageCoupon = new AlipayStoreVo();
            homePageCoupon.setActivityId(activityId);
            homePageCoupon.setThemeTitle(json.getString("activityName"));
            String voucherType = json.getString("voucherType");
            JSONObject voucherJson = (JSONObject) json.get("voucherUseRule");
            // An unrecognised voucherType leaves discount type, value, goods name and use limit
            // unset, but the entry is still added.
            if ("FIX_VOUCHER".equals(voucherType)) {
                // 折扣类型： 0-代金券,1-折扣券,2-特价券
                homePageCoupon.setCouponDiscountType(0);
                JSONObject fixVoucherJson = (JSONObject) voucherJson.get("fixVoucher");
                homePageCoupon.setCouponValue(fixVoucherJson.getBigDecimal("amount"));
                homePageCoupon.setGoodsName(fixVoucherJson.getString("goodsName"));
                // A voucher without floorAmount has no threshold, so the use limit becomes zero.
                if (fixVoucherJson.get("floorAmount") != null) {
                    homePageCoupon.setUseLimit(fixVoucherJson.getBigDecimal("floorAmount"));
                } else {
                    homePageCoupon.setUseLimit(BigDecimal.ZERO);
                }
            } else if ("DISCOUNT_VOUCHER".equals(voucherType)) {
                // 0-代金券,1-折扣券,2-特价券
                homePageCoupon.setCouponDiscountType(1);
                JSONObject discountVoucherJson = (JSONObject) voucherJson.get("discountVoucher");
                homePageCoupon.setCouponValue(discountVoucherJson.getBigDecimal("discount"));
                homePageCoupon.setGoodsName(discountVoucherJson.getString("goodsName"));
                if (discountVoucherJson.get("floorAmount") != null) {
                    homePageCoupon.setUseLimit(discountVoucherJson.getBigDecimal("floorAmount"));
                } else {
                    homePageCoupon.setUseLimit(BigDecimal.ZERO);
                }
            } else if ("SPECIAL_VOUCHER".equals(voucherType)) {
                // 0-代金券,1-折扣券,2-特价券
                homePageCoupon.setCouponDiscountType(2);
                JSONObject specialVoucherJson = (JSONObject) voucherJson.get("specialVoucher");
                homePageCoupon.setCouponValue(specialVoucherJson.getBigDecimal("specialAmount"));
                homePageCoupon.setGoodsName(specialVoucherJson.getString("goodsName"));
                if (specialVoucherJson.get("floorAmount") != null) {
                    homePageCoupon.setUseLimit(specialVoucherJson.getBigDecimal("floorAmount"));
                } else {
                    homePageCoupon.setUseLimit(BigDecimal.ZERO);
                }
            }

            // voucherDisplayInfo is read without a null check, so every ACTIVE activity must carry
            // it.
            JSONObject displayInfoJson = (JSONObject) json.get("voucherDisplayInfo");
            homePageCoupon.setLogoUrl(displayInfoJson.getString("brandLogo"));
            JSONArray array = (JSONArray) displayInfoJson.get("voucherDetailImages");
            // Only the first detail image is used. With no images, the details url stays unset.
            if (array != null && array.size() > 0) {
                // 详情图片
                homePageCoupon.setCouponDetailsUrl(array.get(0).toString());
            }
            // 有效状态
            homePageCoupon.setStatus(1);
            // 按配置顺序排序
            homePageCoupon.setSort(list.indexOf(activityId));
            result.add(homePageCoupon);
        }
        // Entries are ordered by each activity's position in the configured id list. An id missing
        // from that list gets -1 and sorts first.
        return result.stream().sorted(Comparator.comparing(AlipayStoreVo::getSort)).collect(Collectors.toList());
    }

    @Override
    public InternalFilterCouponThemeVO getInternalFilterCouponThemeList(String internalPurchaseId, List<Long> ids) {
        InternalFilterCouponThemeVO result = new InternalFilterCouponThemeVO();
        CouponThemePOExample couponThemePoExample = new CouponThemePOExample();
        // The ids are used directly as the IN filter of the coupon theme query.
        couponThemePoExample.createCriteria().andIdIn(ids);
        List<CouponThemePO> couponThemePoList = this.couponThemeDAO.selectByExample(couponThemePoExample);
        // When no coupon theme matches, both id lists in the result stay unset rather than empty.
        if (CollectionUtils.isNotEmpty(couponThemePoList)) {
            List<Long> couponThemeIds = com.calvatro.back.common.business.utils.Collections3.extractToList(couponThemePoList, "id");
            MktThemeConfigPOExample mktThemeConfigExample = new MktThemeConfigPOExample();
            // Only non-deleted configs with refType 0 and type 33 that point at one of the found
            // themes count.
            mktThemeConfigExample.createCriteria().andIsDeletedEqualTo(0)
                    .andRefTypeEqualTo(0).andRefThemeIn(couponThemeIds).andTypeEqualTo(33);
            List<MktThemeConfigPO> mtcList = this.mktThemeConfigDAO.selectByExample(mktThemeConfigExample);
            Map<Long, List<MktThemeConfigPO>> mktMap = com.calvatro.back.common.business.utils.Collections3.partitionByProperty(mtcList, "refTheme");
            List<Long> themeIds = new ArrayList<>();
            List<Long> notThemeIds = new ArrayList<>();
            // A theme goes to the included list only when one of its config values equals
            // internalPurchaseId. A theme with no config at all goes to the excluded list.
            couponThemeIds.forEach(a -> {
                List<MktThemeConfigPO> poList = mktMap.get(a);
                if (CollectionUtils.isNotEmpty(poList)) {
                    List<String> internalConfigs = poList.stream().map(n -> n.getValue()).collect(Collectors.toList());
                    if (internalConfigs.contains(internalPurchaseId)) {
                        themeIds.add(a);
                    } else {
                        notThemeIds.add(a);
                    }
                } else {
                    notThemeIds.add(a);
                }
            });
            result.setCouponThemeIds(themeIds);
            result.setNotCouponThemeIds(notThemeIds);
        }
        return result;
    }


    @Override
    public Map<Long, Boolean> storeCouponsReceive(StoreCouponsReceiveRequest data) {
        Map<Long, Boolean> result = new HashMap<>();
        //业务入口埋个时间点
        long start = System.currentTimeMillis();
        //根据输入条件查询可用优惠券信息
        List<Long> storeIdList = data.getStoreIdList();
        Integer limitCoupon = data.getUserInfoDTO().getLimitCoupon();
        // Users flagged as black get no result at all, not a map of false entries.
        if (BackPromotionConstant.IS_BLACK.equals(limitCoupon)) {
            return Collections.emptyMap();
        }
        LogUtils.getLogger(getClass()).info("开始执行查询券活动基本信息：{}", start);
        CouponTheme4ReceiveInputDto couponTheme4ReceiveInputDto = buildCouponTheme4ReceiveInputDto(data);
        PageResult<CouponTheme4ReceiveOutputDto> tempOutputPage = queryCouponTheme4ReceiveByCondition(couponTheme4ReceiveInputDto);
        long end = System.currentTimeMillis();
        LogUtils.getLogger(getClass()).info("执行查询券活动结束：{}ms", end - start);
        if (com.calvatro.back.common.business.utils.Collections3.isEmpty(tempOutputPage.getListObj())) {
            return Collections.emptyMap();
        }
        List<CouponTheme4ReceiveOutputDto> outputResultList = tempOutputPage.getListObj();
        List<Long> couponThemeList = com.calvatro.back.common.business.utils.Collections3.extractToList(outputResultList, "couponThemeId");
        //过滤出个人可用的券活动
        long filterStart = System.currentTimeMillis();
        LogUtils.getLogger(getClass()).info("开始执行过滤个人有效券列表：{}", filterStart);
        Map<Long, List<Long>> availableCouponThemeListMap = filterCouponTheme(data, couponThemeList, outputResultList);
        long filterEnd = System.currentTimeMillis();
        LogUtils.getLogger(getClass()).info("执行过滤个人有效券列表结束：{}ms", filterEnd - filterStart);
        // The filtered theme ids are read from the -1 key of the returned map.
        List<Long> availableCouponThemeList = availableCouponThemeListMap.get(-1L);
        if (com.calvatro.back.common.business.utils.Collections3.isEmpty(availableCouponThemeList)) {
            return Collections.emptyMap();
        }
        //获取每个门店机构下的可用优惠券列表
        Map<Long, List<CouponTheme4ReceiveOutputDto>> map = new HashMap<>();
        for (CouponTheme4ReceiveOutputDto dto : outputResultList) {
            // The theme id arrives as a string and is parsed here to match the Long ids from the
            // filter.
            Long themeId = Long.parseLong(dto.getCouponThemeId());
            if (!availableCouponThemeList.contains(themeId)) {
                continue;
            }
            // Coupons valid for the whole product range apply to every requested store. Other
            // coupons apply only to the stores they list, which may not be among the requested
            // ones.
            List<Long> storeIds = new ArrayList<>(storeIdList);
            if (!CouponConstant.PRODUCT_RANGE_ALL.equals(dto.getProductRange())) {
                //某些优惠券的适用范围为适用门店，有部分机构id没有存在可用券的情况
                storeIds = dto.getStoreIds();
            }
            for (Long storeId : storeIds) {
                List<CouponTheme4ReceiveOutputDto> tempList = map.get(storeId);
                if (com.calvatro.back.common.business.utils.Collections3.isEmpty(tempList)) {
                    tempList = new ArrayList<>();
                    tempList.add(dto);
                    map.put(storeId, tempList);
                } else {
                    tempList.add(dto);
                }
            }
        }
        //枚举每个机构id。判断是否存在可用的优惠券
        if (com.calvatro.back.common.business.utils.Collections3.isNotEmpty(storeIdList)) {
            for (Long storeId : storeIdList) {
                List<CouponTheme4ReceiveOutputDto> couponTheme4ReceiveOutputDtos = map.get(storeId);
                if (CollectionUtils.isEmpty(couponTheme4ReceiveOutputDtos)) {
                    result.put(storeId, false);
                    continue;
                }
                // Themes with themeType 0 and productRange 0 are picked out here.
                List<CouponTheme4ReceiveOutputDto> couponTheme = couponTheme4ReceiveOutputDtos
                                                                        .stream()
                                                                        .filter(x -> x.getThemeType().intValue() == 0 && x.getProductRange().intValue() == 0)
                                                                        .collect(Collectors.toList());
                // When all of a store's coupons are of that kind, the store is reported as false.
                // A single other coupon makes it true.
                if (!CollectionUtils.isEmpty(couponTheme) && couponTheme.size() >= couponTheme4ReceiveOutputDtos.size()){
                    result.put(storeId, false);
                    continue;
                }
                result.put(storeId, true);
            }
        }
        LogUtils.getLogger(getClass()).info("业务执行结束，总计耗时={}ms", System.currentTimeMillis() - start);
        return result;
    }


    public CouponTheme4ReceiveInputDto buildCouponTheme4ReceiveInputDto(StoreCouponsReceiveRequest data) {
        CouponTheme4ReceiveInputDto couponTheme4ReceiveInputDto = new CouponTheme4ReceiveInputDto();
        couponTheme4ReceiveInputDto.setStoreIdList(data.getStoreIdList());
        couponTheme4ReceiveInputDto.setUserId(data.getUserId());
        couponTheme4ReceiveInputDto.setLimitFlag(data.getLimitFlag());
        couponTheme4ReceiveInputDto.setMpIds(data.getMpList());
        // No doctor ids are passed, and the platform is fixed at 0 for this lookup.
        couponTheme4ReceiveInputDto.setDocterIds(Lists.newArrayList());
        couponTheme4ReceiveInputDto.setPlatformId(0);
        //优惠券领取接口状态为true
        couponTheme4ReceiveInputDto.setDirectReceive(true);
        // 渠道编码
        couponTheme4ReceiveInputDto.setChannelCode(data.getChannelCode());
        return couponTheme4ReceiveInputDto;
    }



    /**
     * 转换为支付宝券咨询记录
     */
    public List<AlipayCouponConsultPO> convertToAlipayConsultOrder(AlipayConsultResponse alipayConsult) {
        // When the context has no company id, 2915 is used.
        Long companyId = ObjectUtils.defaultIfNull(SystemContext.getCompanyId(), 2915L);
        // All records built from one response share a millisecond timestamp as their batch id, so
        // they can be grouped later.
        String batchNo = String.valueOf(System.currentTimeMillis());
        // With no voucher details, one record still stores the optimal total promo amount.
        if (CollectionUtils.isEmpty(alipayConsult.getVoucherConsultList())) {
            AlipayCouponConsultPO po = new AlipayCouponConsultPO();
            po.setCompanyId(companyId);
            po.setTotalPromoAmount(alipayConsult.getOptimalTotalPromoAmount());
            po.setBatchId(batchNo);
            return Collections.singletonList(po);
        }
        return alipayConsult
                .getVoucherConsultList()
                .stream()
                .map(p -> {
                    AlipayCouponConsultPO po = new AlipayCouponConsultPO();
                    // Fields with matching names are copied first. Batch id, total amount and
                    // company id are set afterwards, so they overwrite any copied values.
                    org.springframework.beans.BeanUtils.copyProperties(p, po);
                    po.setBatchId(batchNo);
                    po.setTotalPromoAmount(alipayConsult.getOptimalTotalPromoAmount());
                    po.setCompanyId(companyId);
                    return po;
                })
                .collect(Collectors.toList());
    }

    /**
     * DTO转换
     */
    public AlipayConsultOrderDTO convertToAlipayConsultOrder(AlipayCouponAmountRequest data) {
        AlipayConsultOrderDTO order = new AlipayConsultOrderDTO();
        order.setAccessToken(data.getAccessToken());
        order.setOrderAmount(data.getTotalAmount());
        order.setSceneCode(data.getSceneCode());
        order.setSpecifiedAppId(data.getSpecifiedAppId());
        // Items are attached only when the order lists products. Otherwise itemConsultList stays
        // unset.
        if (CollectionUtils.isNotEmpty(data.getOrderMpList())) {
            List<ItemConsultDTO> collect = data.getOrderMpList().stream().map(p -> {
                ItemConsultDTO orderMp = new ItemConsultDTO();
                orderMp.setItemId(p.getMpId());
                // The item quantity is sent as a string.
                orderMp.setQuantity(String.valueOf(p.getMpNum()));
                orderMp.setPrice(p.getMpPrice());
                return orderMp;
            }).collect(Collectors.toList());
            order.setItemConsultList(collect);
        }
        return order;
    }
}
