/*
 * Works out which active Alipay theme coupons apply to given products, stores or carts, and
 * estimates the price left after using them. Active theme rows come from AlipayThemeDao on every
 * call; each activity's rule rows come from a Redis hash, with a database fallback. Rules of type
 * 1 carry a store id in value and rules of type 2 carry a product mpId. Coupons are grouped by
 * storeRange and productRange, and getAlipayThemeList or getStoreAlipayThemeList turn those groups
 * into per-product or per-store lists. The public methods then either price those lists or tag
 * them with a claim status taken from the user's bound CouponPO rows. Pricing takes a
 * product-specific coupon first (B), then the best general coupon (C) that still fits the
 * remaining price, and floors the result at zero with two decimals.
 */
package com.calvatro.basics.coupon.business.read.manage.impl;

import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.coupon.business.read.manage.AlipayThemeReadManage;
import com.calvatro.basics.coupon.model.dto.AlipayThemeDTO;
import com.calvatro.basics.coupon.model.po.AlipayThemeConfigPO;
import com.calvatro.basics.coupon.model.po.AlipayThemePO;
import com.calvatro.basics.coupon.model.po.CouponPO;
import com.calvatro.basics.coupon.model.po.CouponPOExample;
import com.calvatro.basics.coupon.model.vo.AlipayThemeCartListStoreVO;
import com.calvatro.basics.coupon.model.vo.AlipayThemeCartVO;
import com.calvatro.basics.coupon.model.vo.AlipayThemeCouponVO;
import com.calvatro.basics.coupon.model.vo.AlipayThemeSearchVO;
import com.calvatro.basics.coupon.model.vo.AlipayThemeStoreVO;
import com.calvatro.basics.coupon.model.vo.AlipayThemeUseVO;
import com.calvatro.basics.dao.coupon.AlipayThemeConfigDao;
import com.calvatro.basics.dao.coupon.AlipayThemeDao;
import com.calvatro.basics.dao.coupon.CouponDAO;
import com.calvatro.cache.RedisCacheProxy;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.promotion.request.AlipayThemeCartListCouponRequset;
import ody.soa.promotion.request.AlipayThemeCartRequset;
import ody.soa.promotion.request.AlipayThemeCouponRequset;
import ody.soa.promotion.request.AlipayThemeSearchRequset;
import ody.soa.promotion.request.AlipayThemeStoreRequset;
import ody.soa.promotion.request.AlipayThemeUseRequset;
import ody.soa.promotion.response.AlipayThemeSearchResponse;
import ody.soa.util.DeepCopier;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * Spring-managed bean whose only instance fields are the injected DAOs and the cache proxy, so
 * calls share nothing but the database and the Redis entries written by getAlipayThemeConfigPOS.
 */
@Service
public class AlipayThemeReadManageImpl implements AlipayThemeReadManage {

    //支付宝主题券配置规则redis key
    public static final String ALIPAYTHEMERULELISTREDISKEY = "alipay_theme_rule_list";
    private static final String ALIPAYTHEMELISTREDISKEY = "alipay_theme_list_active";
    /**
     * Source of theme activity rows, queried with a parameter map by getAlipayThemePOS and
     * getProductListToAlipayThemeCoupon.
     */
    @Resource
    private AlipayThemeDao alipayThemeDao;
    /**
     * Read only for activity ids whose rule list was not found in Redis.
     */
    @Resource
    private AlipayThemeConfigDao alipayThemeConfigDao;
    /**
     * Holds coupons bound to a user through alipayUserId; used for claim limits and for the
     * coupons a cart can spend.
     */
    @Resource
    private CouponDAO couponDAO;
    /**
     * Caches each activity's rule list as a hash field under a key equal to the activity id;
     * getAlipayThemeConfigPOS fills it on a miss with an expiry of 60 * 60.
     */
    @Resource
    private RedisCacheProxy redisCacheProxy;
    /**
     * Builds one entry per requested product holding its coupon list and a predicted price. The
     * predicted price is the unit price minus B (best product-specific coupon) minus C (best
     * general coupon that fits what B leaves). When type is 1 the list holds only product-specific
     * coupons (productRange 1); otherwise those come first, followed by the general ones. If no
     * active theme exists the result is empty.
     */
    @Override
    public List<AlipayThemeSearchVO> getAlipayThemeCouponList(AlipayThemeSearchRequset requset) {
        List<AlipayThemeSearchVO> result = new ArrayList<>();
        requset.getUserId();
        Integer type = requset.getType();
        List<AlipayThemeSearchRequset.ProductPriceDTO> dtoList = requset.getProductPriceDTOS();
        //根据mpId获取支付宝主题券
        Map<String, List<AlipayThemeDTO>> mapAllTheme = getAlipayThemeList(dtoList, Arrays.asList(0,1));
        // The map is empty only when no active theme rows exist; otherwise getAlipayThemeList puts
        // a key for every requested mpId, possibly with an empty list.
        if (mapAllTheme.size() >0) {
            dtoList.stream().forEach(item -> {
                AlipayThemeSearchVO vo = new AlipayThemeSearchVO();
                vo.setMpId(item.getMpId());
                List<AlipayThemeDTO> listAll = mapAllTheme.get(item.getMpId());
                // Both filtered lists keep the same DTO objects as listAll, so the capped and
                // balance values set in the loop below are visible through listAllTheme and
                // listTheme too.
                List<AlipayThemeDTO> listAllTheme = listAll.stream().filter(a -> a.getProductRange() !=1).collect(Collectors.toList());
                List<AlipayThemeDTO> listTheme = listAll.stream().filter(a -> a.getProductRange() ==1).collect(Collectors.toList());
                if (CollectionUtils.isNotEmpty(listAll)) {
                    listAll.forEach(dto -> {
                        // cappedAmount is the largest saving the voucher can give: the fixed
                        // amount, the discount ceiling, or origin minus special price. For
                        // example, a special voucher with origin 50 and special 30 gets 20.
                        if ("FIX_VOUCHER".equals(dto.getVoucherType())){
                            dto.setCappedAmount(dto.getAmount());
                        } else if ("DISCOUNT_VOUCHER".equals(dto.getVoucherType())) {
                            dto.setCappedAmount(dto.getCeilingAmount());
                        } else if ("SPECIAL_VOUCHER".equals(dto.getVoucherType())) {
                            dto.setCappedAmount(dto.getOriginAmount().subtract(dto.getSpecialAmount()));
                        }
                        if (dto.getProductRange() !=1) {
                            //获得满减门槛和当前价格的差价
                            if (dto.getFloorAmount() !=null && dto.getFloorAmount().compareTo(BigDecimal.ZERO)!=0) {
                                // Distance between the spend threshold and this unit price, always
                                // non-negative. Floor 100 and price 80 give 20; floor 100 and
                                // price 130 give 30. A null or zero floor counts as 0.
                                dto.setBalanceAmount( new BigDecimal(Math.abs(dto.getFloorAmount().subtract(item.getPrice()).doubleValue())));
                            } else {
                                dto.setBalanceAmount(BigDecimal.ZERO);
                            }
                        }
                    });
                    // The trailing reversed() flips the whole chain, so the order is largest
                    // capped amount first and, on ties, newest createTime first.
                    listTheme = listTheme.stream().sorted(Comparator.comparing(AlipayThemeDTO::getCappedAmount).thenComparing(AlipayThemeDTO::getCreateTime).reversed()).collect(Collectors.toList());
                    if (type == 1) {
                        //如果type为1，只返回主题券
                        vo.setCouponList(DeepCopier.copy(listTheme, AlipayThemeSearchResponse.AlipayThemeCoupon.class));
                    } else {
                        //将主题券单独放前面，全品类券根据差值和开始时间排序
                        List<AlipayThemeDTO> themeDTOList = new ArrayList<>();
                        themeDTOList.addAll(listTheme);
                        // The second reversed() flips the combined comparator, giving ascending
                        // balance and, on ties, the latest publishStartTime first. Balances 20, 5
                        // and 0 come out as 0, 5, 20, so coupons nearest their threshold lead.
                        listAllTheme = listAllTheme.stream().sorted(Comparator.comparing(AlipayThemeDTO::getBalanceAmount).reversed()
                                        .thenComparing(AlipayThemeDTO::getPublishStartTime).reversed())
                                .collect(Collectors.toList());
                        themeDTOList.addAll(listAllTheme);
                        vo.setCouponList(DeepCopier.copy(themeDTOList, AlipayThemeSearchResponse.AlipayThemeCoupon.class));
                    }
                }
                // Prices are per unit here; the product's count is not used in this method.
                BigDecimal price = item.getPrice();
                //给B赋值 主题券
                BigDecimal discountAmountB = BigDecimal.ZERO;
                if (CollectionUtils.isNotEmpty(listTheme)) {
                    // A product coupon qualifies when its floor is at or below the price
                    // (compareTo < 1 means <=); the highest capped amount wins.
                    listTheme = listTheme.stream().filter(a -> a.getFloorAmount().compareTo(price) < 1).sorted(Comparator.comparing(AlipayThemeDTO::getCappedAmount).reversed()).collect(Collectors.toList());
                    if (CollectionUtils.isNotEmpty(listTheme)) {
                            AlipayThemeDTO dto = listTheme.get(0);
                            if ("FIX_VOUCHER".equals(dto.getVoucherType())){
                                discountAmountB = dto.getAmount();
                            } else if ("DISCOUNT_VOUCHER".equals(dto.getVoucherType())) {
                                // discount is in tenths, so 8 means pay 80%. With price 100,
                                // discount 8 and ceiling 15, the saving is min(15, 100 * 0.2 = 20)
                                // = 15.
                                discountAmountB = dto.getCeilingAmount().min(price.multiply(BigDecimal.ONE.subtract(dto.getDiscount().divide(BigDecimal.TEN))));
                            } else if ("SPECIAL_VOUCHER".equals(dto.getVoucherType())) {
                                // Saving is origin minus special, but no more than price minus
                                // special; with origin 50, special 30 and price 40 it is min(20,
                                // 10) = 10.
                                discountAmountB = dto.getOriginAmount().subtract(dto.getSpecialAmount()).min(price.subtract(dto.getSpecialAmount()));
                            }
                            // Clamps B to zero so a special price above the item price cannot
                            // raise the estimate.
                            discountAmountB = (BigDecimal.ZERO).max(discountAmountB);
                        }

                    }
                //给C赋值
                BigDecimal discountAmountC = BigDecimal.ZERO;
                if (CollectionUtils.isNotEmpty(listAllTheme)) {
                    listAllTheme.forEach(allDto -> {
                        if ("FIX_VOUCHER".equals(allDto.getVoucherType())){
                            allDto.setPreferentialAmount(allDto.getAmount());
                        } else if ("DISCOUNT_VOUCHER".equals(allDto.getVoucherType())) {
                            allDto.setPreferentialAmount(allDto.getCeilingAmount().min(price.multiply(BigDecimal.ONE.subtract(allDto.getDiscount().divide(BigDecimal.TEN)))));
                        } else if ("SPECIAL_VOUCHER".equals(allDto.getVoucherType())) {
                            // For general special vouchers the saving is capped by the whole price
                            // rather than by price minus special.
                            allDto.setPreferentialAmount(price.min(allDto.getOriginAmount().subtract(allDto.getSpecialAmount())));
                        }
                    });
                    // C is chosen against the price left after B, so the two coupons stack.
                    BigDecimal decimal = price.subtract(discountAmountB);
                    // A general coupon qualifies if it has no floor or its floor is at or below
                    // the unit price, and its saving does not exceed what B left. Price 100 with B
                    // 15 leaves 85: savings of 20 and 90 leave only 20, so C is 20.
                    listAllTheme = listAllTheme.stream().filter(a -> ((a.getFloorAmount() == null || a.getFloorAmount().compareTo(price) < 1) &&
                                    decimal.subtract(a.getPreferentialAmount()).compareTo(BigDecimal.ZERO) >= 0))
                            .sorted(Comparator.comparing(AlipayThemeDTO::getPreferentialAmount).reversed()).collect(Collectors.toList());
                    if (CollectionUtils.isNotEmpty(listAllTheme)) {
                        discountAmountC = (BigDecimal.ZERO).max(listAllTheme.get(0).getPreferentialAmount());
                    }
                }

                // Continuing the example, 100 - 15 - 20 = 65, rounded half-up to two decimals and
                // floored at 0.
                vo.setPredictPrice((BigDecimal.ZERO).max(price.subtract(discountAmountB).subtract(discountAmountC).setScale(2, BigDecimal.ROUND_HALF_UP)));

                result.add(vo);
            });
        }
        return result;
    }

    /**
     * Estimates a whole cart price using only coupons the user holds (status 1, not deleted).
     * Product-specific coupons (B) are applied per product, where thresholds may be met by summing
     * products that share a coupon. Then one general coupon (C) is applied to settlement plus
     * freight minus the B total. If the user holds no coupons, or none of their activities is
     * active, the returned object has no predicted price set.
     */
    @Override
    public AlipayThemeCartVO calculateCartPredictPrice(AlipayThemeCartRequset requset) {
        String userId = requset.getUserId();
        // A missing freight or settlement amount counts as zero, so a cart with no settlement
        // amount starts from the freight alone.
        BigDecimal priceFreight = requset.getFreightPrice() == null ? BigDecimal.ZERO : requset.getFreightPrice();
        BigDecimal priceA = requset.getSettlementAmount() == null ? BigDecimal.ZERO :requset.getSettlementAmount();
        //处理B的价格List集合
        List<BigDecimal> priceListB = new ArrayList<>();
        //定义C的优惠金额
        BigDecimal priceC = BigDecimal.ZERO;
        //返回结果
        AlipayThemeCartVO result = new AlipayThemeCartVO();
        // Null product entries are dropped before any lookup by mpId.
        List<AlipayThemeSearchRequset.ProductPriceDTO> productPriceDTOS = requset.getProductPriceDTOS().stream().filter(a -> a !=null).collect(Collectors.toList());

        //根据user、status查询主题券,isDeleted等于0
        CouponPOExample couponPoExample = new CouponPOExample();
        // Status 1 plus isDeleted 0 limits the query to this user's coupons that are still usable.
        couponPoExample.createCriteria().andAlipayUserIdEqualTo(userId).andStatusEqualTo(1).andIsDeletedEqualTo(0);
        List<CouponPO> resultList = couponDAO.selectByExample(couponPoExample);
        if (CollectionUtils.isEmpty(resultList)) {
            return result;
        }
        // themeCount tracks how many coupons of each activity the user holds; each product that
        // uses one lowers it, and using the last one removes the activity from themeIds.
        Map<String, Integer> themeCount = new HashMap<>();
        resultList.forEach(item -> {
            if (themeCount.get(item.getAlipayActivityId()) !=null) {
                themeCount.put(item.getAlipayActivityId(), themeCount.get(item.getAlipayActivityId()) + 1);
            } else {
                themeCount.put(item.getAlipayActivityId(), 1);
            }
        });
        //根据主题券id，获取主题券配置，并根据主题券配置特殊规则
        List<String> alipayIds = Collections3.extractToList(resultList, "alipayActivityId");
        // Keeps only active themes for which the user holds at least one coupon.
        List<AlipayThemePO> poList = getAlipayThemePOS().stream().filter(a -> alipayIds.contains(a.getActivityId())).collect(Collectors.toList());
        if (CollectionUtils.isNotEmpty(poList)) {
            //全场通用、指定商品不可用、指定门店不可用、指定门店以及商品不可用
            List<AlipayThemePO> fullTheme = poList.stream().filter(a -> (a.getStoreRange()==0 || a.getStoreRange() == 2) && a.getProductRange()==0).collect(Collectors.toList());
            //指定商品可用
            List<AlipayThemePO> appointTheme = poList.stream().filter(a -> a.getProductRange() == 1).collect(Collectors.toList());
            //如果是指定商品的主题券，定义一个主题券的ids
            List<String> themeIds = Collections3.extractToList(appointTheme, "activityId");
            //转DTO
            List<AlipayThemeDTO> alipayThemeDTO = new ArrayList<>();
            if (CollectionUtils.isNotEmpty(appointTheme)) {
                // Only product-specific themes (productRange 1) become DTOs here, because only
                // they feed the per-product B step.
                alipayThemeDTO = DeepCopier.copy(appointTheme, AlipayThemeDTO.class);
                //计算优惠券的封顶金额
                alipayThemeDTO.stream().forEach(dto -> {
                    if ("FIX_VOUCHER".equals(dto.getVoucherType())){
                        dto.setCappedAmount(dto.getAmount());
                    } else if ("DISCOUNT_VOUCHER".equals(dto.getVoucherType())) {
                        dto.setCappedAmount(dto.getCeilingAmount());
                    } else if ("SPECIAL_VOUCHER".equals(dto.getVoucherType())) {
                        dto.setCappedAmount(dto.getOriginAmount().subtract(dto.getSpecialAmount()));
                    }
                });
            }
            //指定门店可用
            List<AlipayThemePO> appointStoreTheme = poList.stream().filter(a -> a.getStoreRange()==1 && a.getProductRange() == 0).collect(Collectors.toList());
            // Activity ids of the store-appointed group; later products can shrink this list, and
            // removals carry over to the products after them.
            List<String> themeStoreIds = Collections3.extractToList(appointStoreTheme, "activityId");
            //指定商品不可用，全部门店可用
            List<AlipayThemePO> appointNotTheme = poList.stream().filter(a -> (a.getStoreRange()==0 || a.getStoreRange() == 2) && a.getProductRange() == 2).collect(Collectors.toList());
            List<String> themeMpIds = Collections3.extractToList(appointNotTheme, "activityId");
            //指定商品不可用，指定门店可用
            List<AlipayThemePO> appointStoreNotTheme = poList.stream().filter(a -> a.getStoreRange() ==1 && a.getProductRange() == 2).collect(Collectors.toList());
            List<String> themeStoreMpIds = Collections3.extractToList(appointStoreNotTheme, "activityId");
            //查询配置信息
            List<AlipayThemeConfigPO> poConfigAllList = getAlipayThemeConfigPOS(poList, null);
            //不可用商品的金额
            BigDecimal blacklistPrice = BigDecimal.ZERO;
            //定义 最后实际不可用的共同优惠券id
            List<String> themeNotIds = new ArrayList<>();
            // Every product-specific activity starts out excluded from the general C pass, so one
            // coupon cannot count as both B and C.
            themeNotIds.addAll(themeIds);
            // Captured copy for use inside the lambdas below, since alipayThemeDTO is reassigned
            // above.
            List<AlipayThemeDTO> finalAlipayThemeDTO = alipayThemeDTO;
            //定义每个商品最多可用的劵id
            Map<String, List<String>> mpByThemeIds = new HashMap<>();
            // Built before the main loop, while themeIds is still complete, so it records every
            // product-specific activity whose type-2 rule names each product.
            productPriceDTOS.forEach(item -> {
                List<AlipayThemeConfigPO> collect = poConfigAllList.stream().filter(a -> themeIds.contains(a.getAlipayActivityId())  && a.getType() == 2 && a.getValue().equals(item.getMpId())).collect(Collectors.toList());
                mpByThemeIds.put(item.getMpId(), Collections3.extractToList(collect, "alipayActivityId"));
            });
            //定义某个商品购买了某劵的以后就不可用
            List<String> mpCommonIds = new ArrayList<>();
            //遍历门店MP,区分主题券与全品类
            productPriceDTOS.forEach(item -> {
                String mpId = item.getMpId();
                // Unit price; some checks below multiply it by the line's count to get a subtotal.
                BigDecimal price = item.getPrice();
                //数量
                BigDecimal count = new BigDecimal(item.getCount().intValue());
                //获取该mp指定主题券的id集合
                List<String> activiIds = poConfigAllList.stream().
                        filter(a -> themeIds.contains(a.getAlipayActivityId())
                                && a.getType() == 2 && a.getValue().equals(item.getMpId()))
                        .map(a -> a.getAlipayActivityId()).collect(Collectors.toList());
                // Product-specific activities whose type-2 rule names this mpId and that are still
                // in themeIds, so activities used up or dropped for earlier products are skipped.
                if (CollectionUtils.isNotEmpty(activiIds)) {
                    //查找出来属于该价格可以用的主题券，如满X元可用、特价券，压入集合
                    List<AlipayThemeDTO> collect = new ArrayList<>();//用于同价比较金额大小
                    //定义相同的券可使用的门店MP号列表
                    Map<String, List<String>> themeIdByMpIds = new HashMap<>();
                    for (AlipayThemeDTO a : finalAlipayThemeDTO.stream()
                            .filter(a -> activiIds.contains(a.getActivityId()))
                            .collect(Collectors.toList())) {
                        if (activiIds.contains(a.getActivityId())){
                            if ("SPECIAL_VOUCHER".equals(a.getVoucherType())){
                                // A special voucher qualifies on its floor versus the unit price
                                // alone, with no summing across products.
                                if (a.getFloorAmount().compareTo(price) < 1) {
                                    collect.add(a);
                                }
                            } else {
                                //是否满足满减劵，总价值相加再比较
                                BigDecimal floorMpIds = price.multiply(count);
                                //mp列表com
                                List<String> mpIds = new ArrayList<>();
                                // For non-fixed vouchers, the subtotals of all other products
                                // carrying the same activity are added. For example, 30 x 2 plus a
                                // second product at 50 x 1 gives 110. For fixed vouchers the scan
                                // stops at the first product, in HashMap key order, once the
                                // running subtotal meets the floor.
                                for (String n : mpByThemeIds.keySet()) {
                                    //如果两个相同的劵，存在不同的mp中则加入集合中，总价值相加
                                    if (mpByThemeIds.get(n).contains(a.getActivityId())){

                                        if (!"FIX_VOUCHER".equals(a.getVoucherType())) {
                                            if (!n.equals(mpId)) {
                                                // Takes the first cart line with that mpId as that
                                                // product's subtotal.
                                                List<AlipayThemeSearchRequset.ProductPriceDTO> collect1 = productPriceDTOS.stream().filter(m -> m.getMpId().equals(n)).collect(Collectors.toList());
                                                //获取另外MP的价值
                                                BigDecimal florr = (collect1.get(0).getPrice().multiply(new BigDecimal(collect1.get(0).getCount().intValue())));
                                                floorMpIds = florr.add(floorMpIds);
                                                mpIds.add(n);
                                            }
                                        } else {
                                            if (a.getFloorAmount().compareTo(floorMpIds) < 1) {
                                                mpIds.add(n);
                                                break;
                                            }
                                        }

                                    }
                                }
                                //满足门槛则记录对应的mp集合和价格，否则该券不可用
                                if (a.getFloorAmount().compareTo(floorMpIds) < 1){
                                    // Records which other products shared the threshold, so they
                                    // are not given B again later, and keeps the summed value for
                                    // the discount calculation.
                                    themeIdByMpIds.put(a.getActivityId(), mpIds);
                                    a.setAvailableMpPriceSum(floorMpIds);
                                    collect.add(a);
                                } else {
                                    // A voucher whose threshold is not met is removed from
                                    // themeIds, so later products no longer see it.
                                    themeIds.remove(a.getActivityId());
                                }
                            }
                        }
                    }
                    if (CollectionUtils.isNotEmpty(collect)) {
                        // Picks the eligible voucher with the largest capped amount.
                        AlipayThemeDTO dto = collect.stream().sorted(Comparator.comparing(AlipayThemeDTO::getCappedAmount).reversed()).collect(Collectors.toList()).get(0);
                        BigDecimal itemB = BigDecimal.ZERO;
                        if ("FIX_VOUCHER".equals(dto.getVoucherType())){
                            itemB =  dto.getAmount();
                        } else if ("DISCOUNT_VOUCHER".equals(dto.getVoucherType())) {
                            // Discount vouchers use the summed subtotal; with sum 110, discount 9
                            // and capped 20, B is min(20, 110 * 0.1 = 11) = 11.
                            itemB = dto.getCappedAmount().min(dto.getAvailableMpPriceSum().multiply(BigDecimal.ONE.subtract(dto.getDiscount().divide(BigDecimal.TEN))));
                        } else if ("SPECIAL_VOUCHER".equals(dto.getVoucherType())) {
                            // Special vouchers stay per unit: min(capped, unit price minus
                            // special).
                            itemB = dto.getCappedAmount().min(price.subtract(dto.getSpecialAmount()));
                        }
                        // A product already covered by an earlier shared voucher adds no B, and
                        // the chosen voucher's partner products are marked covered in turn.
                        if (!mpCommonIds.contains(mpId)) {
                            List<String> strings = themeIdByMpIds.get(dto.getActivityId());
                            if (CollectionUtils.isNotEmpty(strings)) {
                                mpCommonIds.addAll(themeIdByMpIds.get(dto.getActivityId()));
                            }
                            priceListB.add(itemB);//可使用的优惠金额
                            // When this is the user's last coupon of the activity, the activity is
                            // removed from themeIds; otherwise the remaining count drops by one.
                            if (themeCount.get(dto.getActivityId()) == 1) {
                                //如果剩余数量为0，则该券不可用
                                themeIds.remove(dto.getActivityId());
                            } else {
                                themeCount.put(dto.getActivityId(), themeCount.get(dto.getActivityId()) - 1);
                            }
                        }

                    }

                }
                //如果指定门店可用多少全局的劵可用
                if (CollectionUtils.isNotEmpty(appointStoreTheme)) {
                    // If no type-1 rule of the store-appointed group names this item's store, the
                    // whole remaining group is excluded from C. Otherwise the matched ids are
                    // removed from themeStoreIds and only the rest is excluded.
                    List<AlipayThemeConfigPO> collectStore = poConfigAllList.stream().filter(a -> a.getType() == 1 && item.getStoreId().equals(a.getValue())&& themeStoreIds.contains(a.getAlipayActivityId())).collect(Collectors.toList());
                    if (CollectionUtils.isEmpty(collectStore)) {
                        themeNotIds.addAll(themeStoreIds);
                    } else {
                        themeStoreIds.removeAll(Collections3.extractToList(collectStore, "alipayActivityId"));
                        themeNotIds.addAll(themeStoreIds);
                    }
                }

                if (CollectionUtils.isNotEmpty(appointNotTheme)) {
                    // Same pattern for the all-stores, product-excluded group, matched on type-2
                    // rules that name this product.
                    List<AlipayThemeConfigPO> collectStore = poConfigAllList.stream().filter(a -> a.getType() == 2 && item.getMpId().equals(a.getValue())&& themeMpIds.contains(a.getAlipayActivityId())).collect(Collectors.toList());
                    if (CollectionUtils.isEmpty(collectStore)) {
                        themeNotIds.addAll(themeMpIds);
                    } else {
                        themeMpIds.removeAll(Collections3.extractToList(collectStore, "alipayActivityId"));
                        themeNotIds.addAll(themeMpIds);
                    }
                }

                if (CollectionUtils.isNotEmpty(appointStoreNotTheme)) {
                    // Store-plus-product group: without a store match the whole remaining group is
                    // excluded. With a store match, any ids whose type-2 rule names this product
                    // are excluded; if there are none, the store-matched ids are removed and the
                    // rest excluded.
                    List<AlipayThemeConfigPO> collectStore = poConfigAllList.stream().filter(a -> a.getType() == 1 && item.getStoreId().equals(a.getValue())&& themeStoreMpIds.contains(a.getAlipayActivityId())).collect(Collectors.toList());
                    if (CollectionUtils.isEmpty(collectStore)) {
                        themeNotIds.addAll(themeStoreMpIds);
                    } else {
                        List<AlipayThemeConfigPO> collectMp = poConfigAllList.stream().filter(a -> a.getType() == 2 && item.getMpId().equals(a.getValue())&& themeStoreMpIds.contains(a.getAlipayActivityId())).collect(Collectors.toList());
                        if (CollectionUtils.isNotEmpty(collectMp)) {
                            themeNotIds.addAll(Collections3.extractToList(collectMp, "alipayActivityId"));
                        } else {
                            themeStoreMpIds.removeAll(Collections3.extractToList(collectStore, "alipayActivityId"));
                            themeNotIds.addAll(themeStoreMpIds);
                        }
                    }
                }
            });

            //给全品类赋值
            List<AlipayThemePO> allThemePo = poList.stream().filter(a -> !themeNotIds.contains(a.getActivityId())).collect(Collectors.toList());
            // General candidates are the held active themes that no step above put into
            // themeNotIds.
            List<AlipayThemeDTO> allTheme = DeepCopier.copy(allThemePo, AlipayThemeDTO.class);
            // Threshold base for C is settlement plus freight, before any B saving is subtracted.
            BigDecimal price = priceA.subtract(blacklistPrice).add(priceFreight);
            allTheme.forEach(allDto -> {
                if ("FIX_VOUCHER".equals(allDto.getVoucherType())){
                    allDto.setPreferentialAmount(allDto.getAmount());
                } else if ("DISCOUNT_VOUCHER".equals(allDto.getVoucherType())) {
                    allDto.setPreferentialAmount(allDto.getCeilingAmount().min(price.multiply(BigDecimal.ONE.subtract(allDto.getDiscount().divide(BigDecimal.TEN)))));
                } else if ("SPECIAL_VOUCHER".equals(allDto.getVoucherType())) {
                    allDto.setPreferentialAmount(price.min(allDto.getOriginAmount().subtract(allDto.getSpecialAmount())));
                }
            });

            // Sum of all per-product B savings.
            BigDecimal priceB = priceListB.stream().reduce(BigDecimal.ZERO, BigDecimal::add);
            BigDecimal priceAB = priceA.add(priceFreight).subtract(priceB);
            // A general coupon fits when its floor is met by the pre-B total and its saving does
            // not exceed the post-B total. With A 200, freight 10 and B 30, priceAB is 180, so a
            // saving of 190 is dropped and one of 50 is kept.
            allTheme = allTheme.stream().filter(a -> ((a.getFloorAmount() == null || a.getFloorAmount().compareTo(price) < 1) &&
                            priceAB.subtract(a.getPreferentialAmount()).compareTo(BigDecimal.ZERO) >= 0))
                    .sorted(Comparator.comparing(AlipayThemeDTO::getPreferentialAmount).reversed()).collect(Collectors.toList());
            if (CollectionUtils.isNotEmpty(allTheme)) {
                priceC = (BigDecimal.ZERO).max(allTheme.get(0).getPreferentialAmount());
            }
            // Continuing, 180 - 50 = 130, floored at 0 and rounded half-up to two decimals.
            result.setPredictPrice((BigDecimal.ZERO).max(priceAB.subtract(priceC).setScale(2, BigDecimal.ROUND_HALF_UP)));
        }


        return result;
    }

    /**
     * Lists the coupons a product set could claim, tagged by setReceivingStatus. Product-specific
     * coupons come first, largest capped amount first. General coupons follow, ordered by distance
     * from their threshold and then by createTime.
     */
    @Override
    public List<AlipayThemeCouponVO> getAlipayThemeCouponReceiveList(AlipayThemeCouponRequset requset) {
        List<AlipayThemeCouponVO> result = new ArrayList<>();
        String userId = requset.getUserId();
        List<AlipayThemeSearchRequset.ProductPriceDTO> dtoList = requset.getProductPriceDTOS();
        // Sums unit prices of the requested products without their counts; entries with a null
        // price are skipped.
        BigDecimal price = dtoList.stream().filter(a -> a.getPrice() != null).map(a -> a.getPrice()).reduce(BigDecimal.ZERO, BigDecimal::add);
        //根据mpId获取支付宝主题券
        Map<String, List<AlipayThemeDTO>> mapAllTheme = getAlipayThemeList(dtoList, Arrays.asList(0,1));
        if (mapAllTheme.size() >0){
            // Concatenates every product's list into one ArrayList; distinct only drops lists that
            // are equal as a whole, and duplicate coupons across products are removed later in
            // setReceivingStatus. The stream is sequential, so the combiner is not called.
            List<AlipayThemeDTO> listAllTheme = mapAllTheme.values().stream().distinct()
                    .reduce(new ArrayList(),
                            (acc, item) -> {
                                acc.addAll(item);
                                return acc;
                            },
                            (acc, item) -> null);
            //判断是否领取，并赋值给DTO
            listAllTheme = setReceivingStatus(userId, listAllTheme);
            // setReceivingStatus has already set cappedAmount, so this sort can rely on it.
            List<AlipayThemeDTO> collectOne = listAllTheme.stream().filter(a -> a.getProductRange() ==1)
                    .sorted(Comparator.comparing(AlipayThemeDTO::getCappedAmount).reversed()).collect(Collectors.toList());
            List<AlipayThemeDTO> collectAll = listAllTheme.stream().filter(a -> a.getProductRange() !=1).peek(dto -> {
                //获得满减门槛和当前价格的差价
                if (dto.getFloorAmount() !=null && dto.getFloorAmount().compareTo(BigDecimal.ZERO)!=0) {
                    // Same threshold distance as in getAlipayThemeCouponList, but measured against
                    // the summed price of all products.
                    dto.setBalanceAmount( new BigDecimal(Math.abs(dto.getFloorAmount().subtract(price).doubleValue())));
                } else {
                    dto.setBalanceAmount(BigDecimal.ZERO);
                }
            }).sorted(Comparator.comparing(AlipayThemeDTO::getBalanceAmount).reversed()
                            .thenComparing(AlipayThemeDTO::getCreateTime).reversed()).collect(Collectors.toList());

            // Product-specific coupons first, then general ones, in their separate sort orders.
            collectOne.addAll(collectAll);
            result = DeepCopier.copy(collectOne, AlipayThemeCouponVO.class);
        }
        return result;
    }

    @Override
    public List<AlipayThemeStoreVO> getAlipayThemeCouponStoreList(AlipayThemeStoreRequset requset) {
        // Delegates to the store lookup with a single store, so the result is that store's sorted,
        // claim-tagged list.
        String storeId = requset.getStoreId();
        Map<String , List<AlipayThemeDTO>> listMap = getStoreAlipayThemeList(Arrays.asList(storeId), requset.getUserId());
        List<AlipayThemeDTO> dtoList = listMap.get(storeId);
        return DeepCopier.copy(dtoList, AlipayThemeStoreVO.class);
    }

    @Override
    public AlipayThemeUseVO getProductListToAlipayThemeCoupon(AlipayThemeUseRequset requset) {
        // Reports where one activity can be used, as a status code plus the relevant mpIds or
        // storeIds. Status 0 means all stores and all products; 1 means appointed products; 2
        // means all stores with excluded products; 3 means appointed stores; 4 means appointed
        // stores with excluded products. If the activity is not found, only activityId is set.
        AlipayThemeUseVO result = new AlipayThemeUseVO();
        result.setActivityId(requset.getActivityId());
        //判断券能否指定使用
        Map params = new HashMap();
        params.put("activityId",requset.getActivityId());
        params.put("isDeleted",0);
        Long storeId = requset.getStoreId();
        List<AlipayThemePO> poList = alipayThemeDao.findList(params);
        if (CollectionUtils.isNotEmpty(poList)) {
            AlipayThemePO themePO = poList.get(0);
            Integer storeRange = themePO.getStoreRange();
            Integer productRange = themePO.getProductRange();
            // Combinations outside the listed branches leave status unset.
            if (storeRange == 0 && productRange == 0) {
                result.setStatus(0);
            } else {
                List<AlipayThemeConfigPO> poConfigAllList = getAlipayThemeConfigPOS(poList, null);
                List<AlipayThemeConfigPO> mpIdConfig = poConfigAllList.stream().filter(a -> a.getType() == 2).collect(Collectors.toList());
                // Type-2 rule values are product ids. When a storeId is given, only rules whose
                // shopId equals it as a string are kept; a null storeId keeps them all.
                List<String> mpIds = mpIdConfig.stream().filter(p -> storeId == null || storeId.toString().equals(p.getShopId())).map(AlipayThemeConfigPO::getValue).collect(Collectors.toList());
                // Type-1 rule values are store ids.
                List<String> storeIds = poConfigAllList.stream().filter(a -> a.getType() == 1).map(AlipayThemeConfigPO::getValue).collect(Collectors.toList());
                // productRange 1 is checked before the store range, so a product-appointed
                // activity gets status 1 whatever its storeRange.
                if (productRange == 1) {
                    result.setStatus(1);
                    if (CollectionUtils.isNotEmpty(poConfigAllList)) {
                        result.setMpIds(mpIds);
                    }
                } else if (storeRange == 0 && productRange == 2) {
                    result.setStatus(2);
                    if (CollectionUtils.isNotEmpty(poConfigAllList)) {
                        result.setMpIds(mpIds);
                    }
                } else if (storeRange == 1 && productRange == 0) {
                    result.setStatus(3);
                    if (CollectionUtils.isNotEmpty(poConfigAllList)) {
                        result.setStoreIds(storeIds);
                    }
                } else if (storeRange == 1 && productRange == 2) {
                    result.setStatus(4);
                    if (CollectionUtils.isNotEmpty(poConfigAllList)) {
                        result.setStoreIds(storeIds);
                        result.setMpIds(mpIds);
                    }
                }
            }

        }
        return result;
    }

    @Override
    public List<AlipayThemeCartListStoreVO> getCartListStoreCouponsReceive(List<AlipayThemeCartListCouponRequset> requsets) {
        // Marks each cart store as displayable when the coupon lookup for its products returns a
        // non-empty map. That happens whenever any active theme exists and the store sends at
        // least one product, even if every product's list is empty.
        List<AlipayThemeCartListStoreVO> result = new ArrayList<>();
        requsets.stream().forEach(requset -> {
            AlipayThemeCartListStoreVO cartListStoreVO = new AlipayThemeCartListStoreVO();
            cartListStoreVO.setStoreId(requset.getStoreId());
            cartListStoreVO.setDisplay(false);
            Map<String, List<AlipayThemeDTO>> mapAllTheme = getAlipayThemeList(requset.getProductPriceDTOS(),Arrays.asList(0,1));
            if (MapUtils.isNotEmpty(mapAllTheme)) {
                cartListStoreVO.setDisplay(true);
            }
            result.add(cartListStoreVO);
        });
        return result;
    }

    /**
     * 获取所有商品对应可用主题券
     * @param dtoList
     * @param types 1 特殊优惠券 0 全品类通用
     * @return
     */
    public Map<String,List<AlipayThemeDTO>> getAlipayThemeList(List<AlipayThemeSearchRequset.ProductPriceDTO> dtoList, List<Integer> types) {
        // Maps each requested mpId to the active coupons usable for it. With type 1 these are
        // product-specific coupons whose type-2 rule names the mpId. With type 0 these are the
        // unrestricted ones, store-appointed ones whose type-1 rule names the item's store,
        // product-excluded ones not naming the mpId, and store-plus-product ones whose store
        // matches and whose rules do not name the mpId. Repeated mpIds overwrite earlier entries.
        Map<String,List<AlipayThemeDTO>> resultMap = new HashMap<>();
        /**
         * 1、查询已发布的券数据
         */
        List<AlipayThemePO> poAllList = getAlipayThemePOS();
        // Without active themes the map stays empty; callers use that emptiness as their no-coupon
        // signal.
        if (CollectionUtils.isNotEmpty(poAllList)) {
            //全场通用、指定商品不可用、指定门店不可用、指定门店以及商品不可用
            List<AlipayThemePO> fullTheme = poAllList.stream().filter(a -> (a.getStoreRange() == 0 || a.getStoreRange() == 2) && a.getProductRange() == 0).collect(Collectors.toList());
            //指定商品可用
            List<AlipayThemePO> appointTheme = poAllList.stream().filter(a -> a.getProductRange() == 1).collect(Collectors.toList());
            //指定门店可用
            List<AlipayThemePO> appointStoreTheme = poAllList.stream().filter(a -> a.getStoreRange() == 1 && a.getProductRange() == 0).collect(Collectors.toList());
            //指定商品不可用，全部门店可用
            List<AlipayThemePO> appointNotTheme = poAllList.stream().filter(a -> (a.getStoreRange() == 0 || a.getStoreRange() == 2) && a.getProductRange() == 2).collect(Collectors.toList());
            //指定商品不可用，指定门店可用
            List<AlipayThemePO> appointStoreNotTheme = poAllList.stream().filter(a -> a.getStoreRange() == 1 && a.getProductRange() == 2).collect(Collectors.toList());

            //查询配置信息
            List<AlipayThemeConfigPO> poConfigAllList = getAlipayThemeConfigPOS(poAllList, null);
            //获取所有传入的mpId以及门店id
            List<String> mpIds = Collections3.extractToList(dtoList, "mpId");
            // Rules are narrowed to the requested products and stores before the per-item loop, so
            // each loop step is a map lookup instead of a scan.
            List<String> storeIds = Collections3.extractToList(dtoList, "storeId");

            //指定商品可用配置的主券ID
            List<String> appointThemeIds = Collections3.extractToList(appointTheme, "activityId");
            //获取对应的配置信息
            List<AlipayThemeConfigPO> appointThemeConfigIds = poConfigAllList.stream().filter(a -> a.getType() == 2 && appointThemeIds.contains(a.getAlipayActivityId()) && mpIds.contains(a.getValue())).collect(Collectors.toList());
            //转map，key为value
            Map<String, List<AlipayThemeConfigPO>> appointThemeConfigMap = Collections3.partitionByProperty(appointThemeConfigIds, "value");

            //指定门店可用配置的主券ID
            List<String> appointStoreThemeIds = Collections3.extractToList(appointStoreTheme, "activityId");
            //获取对应的配置信息
            List<AlipayThemeConfigPO> appointStoreThemeConfigIds = poConfigAllList.stream().filter(a -> a.getType() == 1 && appointStoreThemeIds.contains(a.getAlipayActivityId()) && storeIds.contains(a.getValue())).collect(Collectors.toList());
            //转map，key为value
            Map<String, List<AlipayThemeConfigPO>> appointStoreThemeConfigMap = Collections3.partitionByProperty(appointStoreThemeConfigIds, "value");

            //指定商品不可用配置的主券ID
            List<String> appointNotThemeIds = Collections3.extractToList(appointNotTheme, "activityId");
            //获取对应的配置信息
            List<AlipayThemeConfigPO> appointNotThemeConfigs = poConfigAllList.stream().filter(a -> a.getType() == 2 && appointNotThemeIds.contains(a.getAlipayActivityId())).collect(Collectors.toList());

            //指定门店可用、指定商品不可用配置的主券ID
            List<String> appointStoreNotThemeIds = Collections3.extractToList(appointStoreNotTheme, "activityId");
            //获取对应的配置信息
            List<AlipayThemeConfigPO> appointStoreNotThemeConfigs = poConfigAllList.stream().filter(a -> appointStoreNotThemeIds.contains(a.getAlipayActivityId())).collect(Collectors.toList());

            // Each item gets a fresh list, so one product's coupons never leak into another's
            // entry.
            dtoList.forEach(item -> {
                List<AlipayThemePO> poList = new ArrayList<>();
                //如果类型为1，则查询特殊劵
                if (types.contains(1)) {
                    //根据指定商品的mpId分析其特殊劵的主券id
                    List<AlipayThemeConfigPO> configPOS = appointThemeConfigMap.get(item.getMpId());
                    if (CollectionUtils.isNotEmpty(configPOS)) {
                        List<String> ids = Collections3.extractToList(configPOS, "alipayActivityId");
                        List<AlipayThemePO> appointThemeOne = appointTheme.stream().filter(a -> ids.contains(a.getActivityId())).collect(Collectors.toList());
                        poList.addAll(appointThemeOne);
                    }
                }

                if (types.contains(0)) {
                    // Unrestricted coupons (storeRange 0 or 2, productRange 0) apply to every
                    // product.
                    poList.addAll(fullTheme);
                    //根据指定商品的门店分析其主题券id
                    List<AlipayThemeConfigPO> configStorePOS = appointStoreThemeConfigMap.get(item.getStoreId());
                    if (CollectionUtils.isNotEmpty(configStorePOS)) {
                        List<String> ids = Collections3.extractToList(configStorePOS, "alipayActivityId");
                        List<AlipayThemePO> appointThemeOne = appointStoreTheme.stream().filter(a -> ids.contains(a.getActivityId())).collect(Collectors.toList());
                        poList.addAll(appointThemeOne);
                    }

                    // Ids of product-excluded activities whose rule names this product; those
                    // activities are left out and the rest of the group is added.
                    List<String> appointNotIds = appointNotThemeConfigs.stream().filter(a -> a.getValue().equals(item.getMpId())).map(a -> a.getAlipayActivityId()).collect(Collectors.toList());
                    if (CollectionUtils.isNotEmpty(appointNotIds)) {
                        List<AlipayThemePO> appointNotThemeOne = appointNotTheme.stream().filter(a -> !appointNotIds.contains(a.getActivityId())).collect(Collectors.toList());
                        poList.addAll(appointNotThemeOne);
                    } else {
                        // No rule names this product, so every product-excluded activity applies
                        // to it.
                        poList.addAll(appointNotTheme);
                    }


                    // Store-plus-product activities need a type-1 rule for the item's store; an
                    // activity with no store rule is not added.
                    List<String> appointStoreNotIds = appointStoreNotThemeConfigs.stream().filter(a -> a.getType() == 1 && a.getValue().equals(item.getStoreId())).map(a -> a.getAlipayActivityId()).collect(Collectors.toList());
                    if (CollectionUtils.isNotEmpty(appointStoreNotIds)) {
                        List<String> appointStoreAndMpNotIds = new ArrayList<>();
                        for (String appointStoreNotId : appointStoreNotIds) {
                            // An activity that also has a type-2 rule naming this product is left
                            // out for it.
                            List<AlipayThemeConfigPO> collect = appointStoreNotThemeConfigs.stream().filter(a -> a.getType() == 2 && a.getValue().equals(item.getMpId()) && appointStoreNotId.equals(a.getAlipayActivityId())).collect(Collectors.toList());
                            if (CollectionUtils.isEmpty(collect)) {
                                appointStoreAndMpNotIds.add(appointStoreNotId);
                            }
                        }
                        List<AlipayThemePO> appointStoreNotThemeOne = appointStoreNotTheme.stream().filter(a -> appointStoreAndMpNotIds.contains(a.getActivityId())).collect(Collectors.toList());
                        poList.addAll(appointStoreNotThemeOne);
                    }
                }
                // Copies the collected rows into new DTOs per product, so later mutations of
                // capped or balance amounts stay local to that product's list.
                resultMap.put(item.getMpId(), DeepCopier.copy(poList, AlipayThemeDTO.class));
            });
        }
        return resultMap;
    }


    /**
     * 获取门店对应可用主题券
     * @param storeIds
     * @param userId
     * @return
     */
    public Map<String,List<AlipayThemeDTO>> getStoreAlipayThemeList(List<String> storeIds, String userId) {
        // Maps each store id to the coupons usable there: all themes not limited to specific
        // stores, plus store-appointed ones whose type-1 rule names the store. Each list is tagged
        // by setReceivingStatus and sorted.
        Map<String,List<AlipayThemeDTO>> resultMap = new HashMap<>();
        /*
         * 1、查询已发布的券数据
         */
        List<AlipayThemePO> poAllList = getAlipayThemePOS();
        // With no active themes the map stays empty, and a lookup for any store returns null.
        if (CollectionUtils.isNotEmpty(poAllList)){
            //不限门店
            List<AlipayThemePO> fullTheme = poAllList.stream().filter(a -> a.getStoreRange() != 1).collect(Collectors.toList());
            //适用特定门店
            List<AlipayThemePO> appointTheme = poAllList.stream().filter(a -> a.getStoreRange() == 1).collect(Collectors.toList());
            //查询配置信息
            List<AlipayThemeConfigPO> poConfigAllList = getAlipayThemeConfigPOS(poAllList, 1);
            List<String> appointThemeIds = Collections3.extractToList(appointTheme, "activityId");
            // Only type-1 rules come back from the config call here, so value is a store id.
            List<AlipayThemeConfigPO> appointThemeConfigs = poConfigAllList.stream().filter(a -> appointThemeIds.contains(a.getAlipayActivityId()) && storeIds.contains(a.getValue())).collect(Collectors.toList());
            Map<String,List<AlipayThemeConfigPO>> appointThemeConfigMap = Collections3.partitionByProperty(appointThemeConfigs, "value");
            storeIds.forEach(item -> {
                List<AlipayThemePO> poList = new ArrayList<>();
                // Themes with storeRange other than 1 are added for every store, regardless of
                // product range.
                poList.addAll(fullTheme);
                List<AlipayThemeConfigPO> configPOS = appointThemeConfigMap.get(item);
                if (CollectionUtils.isNotEmpty(configPOS)) {
                    List<String> ids = Collections3.extractToList(configPOS, "alipayActivityId");
                    List<AlipayThemePO> appointThemeOne = appointTheme.stream().filter(a -> ids.contains(a.getActivityId())).collect(Collectors.toList());
                    poList.addAll(appointThemeOne);
                }
                List<AlipayThemeDTO> dtoList = DeepCopier.copy(poList, AlipayThemeDTO.class);
                // Deduplicates by activityId, sets claimStatus, cappedAmount and activityType, and
                // loses the input order.
                dtoList = setReceivingStatus(userId, dtoList);
                //排序依据：是否可领取、主题券和全品类、创建时间
                dtoList = dtoList.stream().sorted(Comparator.comparing(AlipayThemeDTO::getClaimStatus).reversed()
                        .thenComparing(AlipayThemeDTO::getActivityType).reversed()
                        .thenComparing(AlipayThemeDTO::getCreateTime).reversed()).collect(Collectors.toList());
                // The triple reversed() chain works out to claimStatus descending, activityType
                // ascending and createTime descending. Claimable coupons (1) come first, general
                // coupons (activityType 0) before product-specific ones, and newer before older.
                resultMap.put(item, dtoList);
            });
        }
        return resultMap;
    }

    /**
     * 获取已发布的券
     * @return
     */
    private List<AlipayThemePO> getAlipayThemePOS() {
        //查询所有已发布的券数据
        Map params = new HashMap<>();
        // The query runs on every call; theme rows themselves are not cached, only their rule
        // lists.
        params.put("activityStatus", "ACTIVE");
        params.put("isDeleted", 0);
        params.put("isStoreRange", 1);
        params.put("isProductRange",1);
        List<AlipayThemePO> poAllList = alipayThemeDao.findList(params);
        return poAllList;
    }

    /**
     * 获取所有配置信息
     * @param poAllList,type
     * @return
     */
    private List<AlipayThemeConfigPO> getAlipayThemeConfigPOS(List<AlipayThemePO> poAllList, Integer type) {
        //查询配置信息
        List<AlipayThemeConfigPO> result = new ArrayList<>();
        // Looks up each distinct activity's rule list in Redis and collects the misses for one
        // batched database query. Rows found in the database are written back per activity with a
        // 60 * 60 expiry. An activity with no rule rows writes nothing, so it is queried again on
        // every call. A non-null type keeps only rules of that type.
        List<String> themeIds = poAllList.stream().map(a -> a.getActivityId()).distinct().collect(Collectors.toList());
        List<String> themeNotIds = new ArrayList<>();
        for (String themeId : themeIds) {
            // Hash key is the activity id and the field is the shared rule-list constant, so each
            // activity has its own entry.
            Object ruleObject = redisCacheProxy.hGet(themeId, ALIPAYTHEMERULELISTREDISKEY);
            if (ruleObject !=null){
                result.addAll((List<AlipayThemeConfigPO>)ruleObject);
            } else {
                themeNotIds.add(themeId);
            }
        }
        if (CollectionUtils.isNotEmpty(themeNotIds)) {
            Map paramsConfig = new HashMap<>();
            paramsConfig.put("alipayActivityIds", themeNotIds);
            paramsConfig.put("isDeleted", 0);
            List<AlipayThemeConfigPO> poConfigAllList = alipayThemeConfigDao.findList(paramsConfig);
            if (CollectionUtils.isNotEmpty(poConfigAllList)) {
                result.addAll(poConfigAllList);
                // Groups rows by activity so each cache entry holds only that activity's rules.
                Map<String,List<AlipayThemeConfigPO>> poMap = Collections3.partitionByProperty(poConfigAllList, "alipayActivityId");
                poMap.keySet().forEach(item -> {
                    List<AlipayThemeConfigPO> poList = poMap.get(item);
                    redisCacheProxy.hSet(item, ALIPAYTHEMERULELISTREDISKEY, poList);
                    redisCacheProxy.expire(item, 60 * 60);//redis 过期时间
                });
            }
        }
        if (type != null) {
            // Uses equals so the Integer type on each rule is compared by value.
            result = result.stream().filter(a -> a.getType().equals(type)).collect(Collectors.toList());
        }
        return result;
    }

    /**
     * 给用户赋值已领取状态
     * @param userId
     * @param dtoList
     * @return
     */
    private List<AlipayThemeDTO> setReceivingStatus(String userId, List<AlipayThemeDTO> dtoList) {
        //去除dtoList前优惠卷id重复的数据
        dtoList = dtoList.stream().collect(Collectors.toMap(AlipayThemeDTO::getActivityId, Function.identity(), (oldValue, newValue) -> oldValue)).values().stream().collect(Collectors.toList());
        // Removes duplicate activity ids, keeping the first, then sets claimStatus (1 claimable, 0
        // limit reached), cappedAmount and activityType for each coupon. The user's coupons are
        // loaded regardless of status, minus deleted ones. Without a userId no coupons are loaded,
        // so every coupon is claimable. The result comes from HashMap values, so callers must sort
        // it themselves.
        List<CouponPO> resultList = new ArrayList<>();
        if (StringUtils.isNotEmpty(userId)) {//未登录不查询
            //根据user查询主题券,删除的不查询
            CouponPOExample couponPoExample = new CouponPOExample();
            couponPoExample.createCriteria().andAlipayUserIdEqualTo(userId).andIsDeletedEqualTo(0);
            resultList = couponDAO.selectByExample(couponPoExample);
        }
        List<CouponPO> finalResultList = resultList;
        dtoList.forEach(dto -> {
            //判断是否可领取
            Integer limitReceive = dto.getVoucherQuantityLimitPerUser();
            // The user's coupons for this activity; rows with an empty activity id are ignored.
            List<CouponPO> collect = finalResultList.stream().filter(a -> StringUtils.isNotEmpty(a.getAlipayActivityId()) && dto.getActivityId().equals(a.getAlipayActivityId())).collect(Collectors.toList());
            // No limit (null or 0) or no coupon held for this activity means the coupon can still
            // be claimed.
            if (limitReceive == null || limitReceive.intValue() == 0 || CollectionUtils.isEmpty(finalResultList)
                    || CollectionUtils.isEmpty(collect)) {
                dto.setClaimStatus(1);
            } else{
                String limitType = dto.getVoucherQuantityLimitPerUserPeriodType();
                // For DAY, WEEK and MONTH, only coupons bound in the current period are counted
                // against the limit. For example, a limit of 2 per DAY with 2 bound today gives
                // status 0. The lifetime check below applies only to other period types.
                if ("DAY".equals(limitType) && limitReceive <= collect.stream().filter(a -> isToday(a.getBindTime())).count()) {
                    dto.setClaimStatus(0);
                } else if ("WEEK".equals(limitType) && limitReceive <= collect.stream().filter(a -> isThisWeek(a.getBindTime())).count()) {
                    dto.setClaimStatus(0);
                } else if ("MONTH".equals(limitType) && limitReceive <= collect.stream().filter(a -> isThisMonth(a.getBindTime())).count()) {
                    dto.setClaimStatus(0);
                } else if (!"DAY".equals(limitType) && !"WEEK".equals(limitType) && !"MONTH".equals(limitType) && limitReceive <= collect.size()) {
                    dto.setClaimStatus(0);
                } else {
                    dto.setClaimStatus(1);
                }
                if (dto.getClaimStatus() == 0) {
                    // For a coupon that can no longer be claimed, the publish window is replaced
                    // by the start and end of the first held coupon.
                    dto.setPublishStartTime(collect.get(0).getStartTime());
                    dto.setPublishEndTime(collect.get(0).getEndTime());
                }
            }

            if ("FIX_VOUCHER".equals(dto.getVoucherType())){
                dto.setCappedAmount(dto.getAmount());
            } else if ("DISCOUNT_VOUCHER".equals(dto.getVoucherType())) {
                dto.setCappedAmount(dto.getCeilingAmount());
            } else if ("SPECIAL_VOUCHER".equals(dto.getVoucherType())) {
                dto.setCappedAmount(dto.getOriginAmount().subtract(dto.getSpecialAmount()));
            }
            // activityType 1 marks product-specific coupons and 0 general ones; the store list
            // sorts on it.
            if (dto.getProductRange() ==1) {
                dto.setActivityType(1);//其他
            } else {
                dto.setActivityType(0);//全品类券
            }
        });
        return dtoList.stream().collect(Collectors.toMap(AlipayThemeDTO::getActivityId, Function.identity(), (oldValue, newValue) -> oldValue)).values().stream().collect(Collectors.toList());
    }

    /**
     * 是否是今天
     * @param time
     * @return
     */
    public static boolean isToday(Date time) {
        // Compares year, month and day as formatted in the default time zone.
        return isThisTime(time, "yyyy-MM-dd");
    }

    /**
     * 是否在本周（按一年中的第几周比较）
     * @param time
     * @return
     */
    public static boolean isThisWeek(Date time) {
        // 当前系统的日历对象
        Calendar calendar = Calendar.getInstance();
        // 获取当前是一年中的第几周
        int currentWeek = calendar.get(Calendar.WEEK_OF_YEAR);
        // The current week must be read before the same Calendar is moved to the given date. Only
        // the week number is compared, under the default locale's week rules, so any date in week
        // 10 matches while now is in week 10.
        calendar.setTime(time);
        // 获取传进来的日期是一年中的第几周
        int paramWeek = calendar.get(Calendar.WEEK_OF_YEAR);
        if (paramWeek == currentWeek) {
            return true ;
        }
        return false ;
    }

    /**
     * 判断是否在当月内
     * @param time
     * @return
     */
    public static boolean isThisMonth(Date time) {
        // Compares year and month in the default time zone.
        return isThisTime(time, "yyyy-MM");
    }

    /**
     * 判断时间是否在时间格式 内
     * @param date 要校验的日期
     * @param pattern 时间格式
     * @return 当前时间格式内返回true，否则false
     */
    public static boolean isThisTime(Date date, String pattern) {
        // 按指定格式格式化
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        // 获取要校验的时间
        String param = sdf.format(date);
        // 对比的时间标准
        String now = sdf.format(new Date());
        // 执行时间比较
        if (param.equals(now)) {
            // Both dates are formatted with the same pattern, so only the fields in the pattern
            // are compared. A new SimpleDateFormat is made per call because instances are not
            // thread-safe.
            return true ;
        }
        return false ;
    }
}
