package com.calvatro.basics.coupon.business.read.manage.impl;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.CommonInputDTO;
import com.calvatro.back.promotion.business.constants.PromotionKey;
import com.calvatro.back.utils.thread.ThreadPoolManageUtils;
import com.calvatro.basics.ApiResponse;
import com.calvatro.basics.common.util.AESPromotionUtil;
import com.calvatro.basics.coupon.business.read.manage.CouponThemeReadManage;
import com.calvatro.basics.coupon.business.read.manage.MyCouponReadManage;
import com.calvatro.basics.coupon.model.dto.AlipayConsultOrderDTO;
import com.calvatro.basics.coupon.model.dto.AlipayConsultResponse;
import com.calvatro.basics.coupon.model.dto.CouponTheme4ReceiveInputDto;
import com.calvatro.basics.coupon.model.dto.input.CouponMerchantProductDTO;
import com.calvatro.basics.coupon.model.dto.input.TeamDiseaseCenterDTO;
import com.calvatro.basics.coupon.model.dto.input.UseCouponInputDTO;
import com.calvatro.basics.coupon.model.dto.output.MyCouponOutputDTO;
import com.calvatro.basics.coupon.model.dto.output.UseCouponOutputDTO;
import com.calvatro.basics.coupon.model.po.AlipayAppletPO;
import com.calvatro.basics.coupon.model.po.AlipayCouponConsultPO;
import com.calvatro.basics.coupon.model.po.CouponPO;
import com.calvatro.basics.coupon.model.vo.AlipayAppletAvailableVo;
import com.calvatro.basics.coupon.model.vo.AlipayHomePageVO;
import com.calvatro.basics.coupon.model.vo.CouponCanUseAmountVO;
import com.calvatro.basics.coupon.model.vo.CouponCanUseDiseaseVO;
import com.calvatro.basics.coupon.model.vo.CouponThemeInfoVO;
import com.calvatro.basics.coupon.model.vo.DirectReceiveOutputVO;
import com.calvatro.basics.coupon.model.vo.GiftCouponThemeVO;
import com.calvatro.basics.dao.coupon.AlipayCouponConsultLogMapper;
import com.calvatro.basics.dao.coupon.CouponDAO;
import com.calvatro.basics.dao.coupon.CouponThemeDAO;
import com.calvatro.basics.pop.PopAlipayClientService;
import com.calvatro.basics.pop.model.vo.PopAlipayVO;
import com.calvatro.cache.RedisCacheProxy;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.project.exception.VisibleException;
import com.calvatro.soa.InputDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import ody.soa.promotion.request.AlipayCouponAmountRequest;
import ody.soa.promotion.request.CouponCanUseDiseaseRequest;
import ody.soa.promotion.request.CouponOrderRequest;
import ody.soa.util.DeepCopier;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.skywalking.apm.toolkit.trace.CallableWrapper;
import org.slf4j.Logger;
import org.springframework.stereotype.Service;

@Service("couponThemeReadManage")
public class CouponThemeReadManageImpl implements CouponThemeReadManage {

    @Resource(name = "myCouponReadManage")
    private MyCouponReadManage myCouponReadManage;

    @Resource
    private AlipayCouponConsultLogMapper alipayCouponConsultLogMapper;

    @Resource
    private CouponDAO couponDAO;

    @Resource
    private CouponThemeDAO couponThemeDAO;

    @Resource
    private CouponDAO couponDaoRead;

    private final Logger log = LogUtils.getLogger(this.getClass());

    @Resource
    private RedisCacheProxy redisCacheProxy;

    @Resource
    private PopAlipayClientService popAlipayClientService;

    @Override
    public List<DirectReceiveOutputVO> getThemeDiseaseAllCoupon(CouponTheme4ReceiveInputDto inputDto) {
        List<DirectReceiveOutputVO> result = new ArrayList<>();
        //用一个多线程，查询商品所拥有的优惠券,不对外提供分页
        CallableWrapper<List<DirectReceiveOutputVO>> themeRun = new CallableWrapper(() -> {
            return this.couponThemeListDiseaseReceive(inputDto);
        });
        Future<List<DirectReceiveOutputVO>> future = ThreadPoolManageUtils.getImportMpsThreadPool().submit(themeRun);

        //有用户的话需要查询商品可用优惠券
        CommonInputDTO<UseCouponInputDTO> commonInputDTO = this.buildCommonInputDTO(inputDto);
        Future<List<UseCouponOutputDTO>> future2 = null;
        // User coupons are only looked up for a known user. Anonymous calls return just the theme
        // result.
        if(inputDto.getUserId() != null){
            // The empty list is passed as the second argument of the user coupon lookup.
            CallableWrapper<List<UseCouponOutputDTO>> run = new CallableWrapper<>(() -> myCouponReadManage.getPlugableUserCouponsByMpIds(commonInputDTO, new ArrayList<>()));
            future2 = ThreadPoolManageUtils.getImportMpsThreadPool().submit(run);
        }

        try {
            // Both tasks run in parallel on the shared pool, and this get blocks until the theme
            // query finishes. If either get throws, the trace is printed and the method still
            // returns. That is the empty list if the theme task failed, or the raw theme list
            // without the user-coupon fields if the second task failed.
            result = future.get();
            if(future2 != null){
                List<UseCouponOutputDTO> useCouponListOutput = future2.get();
                List<UseCouponOutputDTO> canUseCouponList = new ArrayList<>();
                //可用优惠券
                useCouponListOutput.forEach(item -> {
                    // A coupon whose only not-available reason is COUP_2005_4 is forced to
                    // available. If any other reason is present, even alongside that one, it stays
                    // unavailable.
                    if(item.getNotAvailableReason() != null && item.getNotAvailableReason().size() == 1
                            && item.getNotAvailableReason().get("COUP_2005_4") != null){
                        item.setAvailable(true);
                    }
                    // With a front display type given, a coupon counts only when its own display
                    // type string contains the requested one. This is a substring match, not
                    // equality. Without a display type, every available coupon counts.
                    if(org.apache.commons.lang3.StringUtils.isNotEmpty(inputDto.getFrontDisplayType())){
                        if(item.getAvailable() && item.getFrontDisplayType()!=null && item.getFrontDisplayType().contains(inputDto.getFrontDisplayType())){ //前端类型
                            canUseCouponList.add(item);
                        }
                    }else {
                        if(item.getAvailable()){
                            canUseCouponList.add(item);
                        }
                    }
                });

                DirectReceiveOutputVO outputVO = new DirectReceiveOutputVO();

                // The user-coupon figures are always attached to the first element. When the theme
                // query returns nothing, a placeholder entry with an empty theme list and a count
                // of 0 is created. This keeps the available coupon count reported even with no
                // receivable themes.
                if(CollectionUtils.isNotEmpty(result)){
                    outputVO = result.get(0);
                }else {
                    result = new ArrayList<>();
                    outputVO.setAvailableCouponTheme(new ArrayList<>());
                    outputVO.setAvailableCouponThemeCount(0);
                    result.add(outputVO);
                }
                // The coupon details are copied only on request, but the count is always set.
                if(inputDto.isNeedDetail()){
                    outputVO.setAvailableCoupon(DeepCopier.copy(canUseCouponList, MyCouponOutputDTO.class));
                }
                outputVO.setAvailableCouponCount(canUseCouponList.size());
            }
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }

        return result;
    }
    /**
     * 构造调取查询所有可以可以的优惠券
     */
    public CommonInputDTO<UseCouponInputDTO> buildCommonInputDTO(CouponTheme4ReceiveInputDto data) {
        List<CouponMerchantProductDTO> dtoList = new ArrayList<>();
        UseCouponInputDTO useCouponInputDTO = new UseCouponInputDTO();
        // 判断是否属地团队
        if (CollectionUtils.isNotEmpty(data.getTeamDiseaseCenterList())) {
            for (TeamDiseaseCenterDTO dto : data.getTeamDiseaseCenterList()) {
                CouponMerchantProductDTO productDTO = new CouponMerchantProductDTO();
                productDTO.setDeductionType("3");
                productDTO.setCouponServiceType(data.getCouponServiceType());
                productDTO.setTeamDiseaseCenter(DeepCopier.copy(dto, ody.soa.promotion.request.TeamDiseaseCenterDTO.class));
                productDTO.setNum(1);
                dtoList.add(productDTO);
            }
            // For a local-team request the product list starts empty and deduction type 3 is used.
            // If mpIds are also given, the list is replaced with one entry per mpId below.
            useCouponInputDTO.setMerchantProductList(new ArrayList<>());
            useCouponInputDTO.setDeductionType(3);
            useCouponInputDTO.setCouponServiceType(data.getCouponServiceType());
            useCouponInputDTO.setTeamDiseaseCenterList(data.getTeamDiseaseCenterList());
        }
        if (CollectionUtils.isNotEmpty(data.getMpIds())) {
            // Each product is sent with quantity 1, so availability is judged per single unit.
            List<CouponMerchantProductDTO> merchantProductList = data.getMpIds().stream().map(p -> {
                CouponMerchantProductDTO productDTO1 = new CouponMerchantProductDTO();
                productDTO1.setMpId(p);
                productDTO1.setNum(1);
                return productDTO1;
            }).collect(Collectors.toList());
            useCouponInputDTO.setMerchantProductList(merchantProductList);
        }

        useCouponInputDTO.setUserId(data.getUserId());
        useCouponInputDTO.setChannelCode(data.getChannelCode());
        useCouponInputDTO.setPlatform(data.getPlatformId());
        useCouponInputDTO.setMpIds(data.getMpIds());
        useCouponInputDTO.setUserInfoDTO(data.getUserInfoDTO());

        CommonInputDTO<UseCouponInputDTO> commonInputDTO = new CommonInputDTO<>();
        commonInputDTO.setData(useCouponInputDTO);
        // The company comes from the request thread's context, not from the input DTO.
        commonInputDTO.setCompanyId(SystemContext.getCompanyId());

        return commonInputDTO;
    }

    @Override
    public CouponCanUseDiseaseVO getCouponCanUseDisease(InputDTO<CouponCanUseDiseaseRequest> inputDTO) {
        // 检测优惠券是否存在
        Long couponId = inputDTO.getData().getCouponId();
        // A missing coupon and a missing theme both raise business error 050595. Only the message
        // text differs.
        CouponPO couponPo = couponDaoRead.selectByPrimaryKey(couponId);
        if(couponPo == null){
            throw OdyExceptionFactory.businessException("050595", new Object[]{"优惠劵信息为空"});
        }
        Long couponThemeId = couponPo.getCouponThemeId();
        // 判断活动信息
        Map<Long, CouponThemeInfoVO> couponThemeInfoMap = myCouponReadManage.getCouponThemeInfo(null, Arrays.asList(couponThemeId), false);
        CouponThemeInfoVO couponThemeInfoVO = couponThemeInfoMap.get(couponThemeId);
        if(couponThemeInfoVO == null){
            throw OdyExceptionFactory.businessException("050595", new Object[]{"优惠活动信息为空"});
        }
        return buildCouponCanUseDisease(couponThemeInfoVO, couponPo);
    }

    @Override
    public CouponCanUseAmountVO getCouponCanuseAmount(CouponOrderRequest orderRequest) {
        String couponCode = orderRequest.getCouponCode();
        Long companId = SystemContext.getCompanyId();
        // The code is encrypted before the lookup, so the stored coupon code is matched in
        // encrypted form. No match gives null, which is passed on as is.
        CouponPO couponPO = couponDaoRead.queryCouponByCouponCode(AESPromotionUtil.encrypt(couponCode), companId, null);
        return this.getCouponCanUseAmountVO(orderRequest, couponPO);
    }

    public CouponCanUseAmountVO getCouponCanUseAmountVO(CouponOrderRequest orderRequest, CouponPO couponPO) {
        Map<String, Object> orderMap = this.checkOrderCoupon(orderRequest, couponPO);
        return this.buildCouponCanUseAmountVO(orderMap, couponPO, orderRequest);
    }

    @Override
    public List<AlipayAppletAvailableVo> getAlipayAppletAvailableCouponList(String userId) {
        List<AlipayAppletAvailableVo> list = new ArrayList<>();

        Map<String, Object> params = new HashMap<>();
        params.put("companyId", SystemContext.getCompanyId());
        params.put("couponGiveRule", 20);
        // 查询所有小程序端发券活动
        List<GiftCouponThemeVO> couponThemes = couponThemeDAO.queryGiftCouponThemes(params);
        if(CollectionUtils.isNotEmpty(couponThemes)){
            JSONArray activityList = new JSONArray();
            couponThemes.stream().forEach(item->{
                JSONObject object = new JSONObject();
                // Only themes with an Alipay activity id are sent for consultation. Themes without
                // one can never appear in the result.
                if (StringUtils.isNotEmpty(item.getAlipayActivityId())){
                    object.put("activityId", item.getAlipayActivityId());
                    activityList.add(object);
                }
            });

            JSONObject bodyJson = new JSONObject();
            bodyJson.put("userId", userId);
            bodyJson.put("consultActivityInfoList", activityList);
            PopAlipayVO alipayVO = popAlipayClientService.exectue("/alipay/coupons/query-activity-consult", bodyJson.toJSONString());
            // Any code other than "0" from the consultation call is raised as a visible error
            // carrying the returned message.
            if(!alipayVO.getCode().equals("0")){
                throw new VisibleException("pop查询可使用券错误信息：" + alipayVO.getMsg());
            }
            list = JSONArray.parseArray(((JSONObject)alipayVO.getData()).get("consultResultInfoList").toString()).toJavaList(AlipayAppletAvailableVo.class);
        }


        List<AlipayAppletAvailableVo> result = new ArrayList<>();
        if(CollectionUtils.isNotEmpty(list)){
            // Only entries the consultation marks SUCCESS are kept.
            list = list.stream().filter(item->item.getConsultResultCode().equals("SUCCESS")).collect(Collectors.toList());
            list.stream().forEach(item->{
                // Each result is joined back to a local theme by activity id. If several themes
                // share an id, the first one supplies the display fields. Results with no matching
                // theme are dropped.
                List<GiftCouponThemeVO> vos = couponThemes.stream().filter(a->a.getAlipayActivityId() != null && a.getAlipayActivityId().equals(item.getActivityId())).collect(Collectors.toList());
                if(CollectionUtils.isNotEmpty(vos)){
                    item.setThemeTitle(vos.get(0).getThemeTitle());
                    item.setCouponValue(vos.get(0).getCouponAmount());
                    item.setUseLimit(vos.get(0).getUseLimit());
                    item.setCouponDiscountType(vos.get(0).getCouponDiscountType());
                    item.setStartTime(vos.get(0).getStartTime());
                    item.setEndTime(vos.get(0).getEndTime());
                    result.add(item);
                }
            });
        }
        // The result is ordered by theme start time, earliest first.
        return result.stream().sorted(Comparator.comparing(AlipayAppletAvailableVo::getStartTime)).collect(Collectors.toList());
    }

    @Override
    public BigDecimal getAlipayCouponAmount(AlipayCouponAmountRequest data) {
        AlipayConsultOrderDTO alipayConsultOrderDTO = this.convertToAlipayConsultOrder(data);
        String body = JSONObject.toJSONString(alipayConsultOrderDTO);
        JSONObject json = new JSONObject();
        // A failed call to the consultation service is logged and treated as no discount. The
        // order is not failed.
        try {
            json = popAlipayClientService.exec("/alipay/coupons/query-order-consult", body);
        }catch (RuntimeException e){
            log.info("请求pop异常，异常信息{}", e.getMessage());
            return BigDecimal.ZERO;
        }

        String status = json.getString("status");
        String code = json.getString("code");
        // Both status and code must equal the success code. Otherwise the discount is zero.
        if(ApiResponse.Status.SUCCESS.getCode().equals(status) && ApiResponse.Status.SUCCESS.getCode().equals(code)){
            AlipayConsultResponse alipayConsult = json.getObject("data", AlipayConsultResponse.class);
            if(alipayConsult == null){
                return BigDecimal.ZERO;
            }
            List<AlipayCouponConsultPO> alipayCouponConsultList = this.convertToAlipayConsultOrder(alipayConsult);
            // Consultation entries are logged before the optimal amount is returned. An empty data
            // section returns zero without logging.
            alipayCouponConsultLogMapper.batchInsertList(alipayCouponConsultList);
            return alipayConsult.getOptimalTotalPromoAmount();
        }
        return BigDecimal.ZERO;
    }

    @Override
    public AlipayHomePageVO getAlipayHomePageCouponList(String userId, String accessToken) {
        AlipayHomePageVO result = new AlipayHomePageVO();
        List<AlipayHomePageVO.AlipayHomePageCoupon> allCouponList = new ArrayList<>();
        List<AlipayHomePageVO.AlipayHomePageCoupon> singleCouponList=new ArrayList<>();
        List<String> allThemes=new ArrayList<>();
        List<String> singleThemes=new ArrayList<>();
        List<String> activityIds=new ArrayList<>();
        List<AlipayAppletPO> list = couponDAO.selectHomePageActivityId();
        for (AlipayAppletPO itemObj : list) {
            // Type 1 goes to the "all" list and type 2 to the "single" list. Rows with a null type
            // are skipped entirely. Other types are not placed in either list but are still
            // queried.
            Integer type = itemObj.getActivityType();
            if (type != null) {
                if (type.intValue() == 1) {
                    allThemes.add(itemObj.getActivityId());
                } else if (type.intValue() == 2) {
                    singleThemes.add(itemObj.getActivityId());
                }
                activityIds.add(itemObj.getActivityId());
            }
        }
        JSONArray detailArray = new JSONArray();
        // The cache key is the list's string form, for example "[a1, a2]". The same ids in a
        // different order therefore miss the cache. Entries expire after 120 seconds.
        Object detailObject = redisCacheProxy.hGet(activityIds.toString(),
                PromotionKey.ALIPAYCOUPONDETAIL.toString());
        if (detailObject != null) {
            detailArray = (JSONArray) detailObject;
        } else {
            JSONObject detailJson = new JSONObject();
            detailJson.put("activityIdList", activityIds);
            PopAlipayVO detailVO = popAlipayClientService.exectue("/alipay/coupons/query-activity-detail-list", detailJson.toJSONString());
            // Details are cached only on a "0" response. On any other code nothing is cached and
            // the loop below sees an empty array, so both coupon lists come back empty.
            if (detailVO.getCode().equals("0")) {
                detailArray = (JSONArray) detailVO.getData();
                redisCacheProxy.hSet(activityIds.toString(), PromotionKey.ALIPAYCOUPONDETAIL.toString(),
                        detailArray);
                redisCacheProxy.expire(activityIds.toString(), 120);
            }
        }
        for (Object obj : detailArray) {
            JSONObject json = (JSONObject) obj;
            String activityId = json.getString("activityId");
            String activityStatus = json.getString("activityStatus");
            // Only ACTIVE activities are shown. Inactive ones are logged and skipped.
            if (!activityStatus.equals("ACTIVE")) {
                log.info("活动状态不对，已失效或者已结束,活动ID：" + activityId);
                continue;
            }
            AlipayHomePageVO.AlipayHomePageCoupon homePageCoupon = new AlipayHomePageVO.AlipayHomePageCoupon();
            homePageCoupon.setActivityId(activityId);
            homePageCoupon.setThemeTitle(json.getString("activityName"));
            String voucherType = json.getString("voucherType");
            JSONObject voucherJson = (JSONObject) json.get("voucherUseRule");
            // Discount types map as fixed 0, discount 1 and special 2. The value comes from
            // amount, discount or specialAmount respectively. A missing floorAmount means no
            // minimum spend, so 0 is used.
            if ("FIX_VOUCHER".equals(voucherType)) {
                homePageCoupon.setCouponDiscountType(0);
                JSONObject fixVoucherJson = (JSONObject) voucherJson.get("fixVoucher");
                homePageCoupon.setCouponValue(fixVoucherJson.getBigDecimal("amount"));
                if (fixVoucherJson.get("floorAmount") != null) {
                    homePageCoupon.setUseLimit(fixVoucherJson.getBigDecimal("floorAmount"));
                } else {
                    homePageCoupon.setUseLimit(BigDecimal.ZERO);
                }
            } else if ("DISCOUNT_VOUCHER".equals(voucherType)) {
                homePageCoupon.setCouponDiscountType(1);
                JSONObject discountVoucherJson = (JSONObject) voucherJson.get("discountVoucher");
                homePageCoupon.setCouponValue(discountVoucherJson.getBigDecimal("discount"));
                if (discountVoucherJson.get("floorAmount") != null) {
                    homePageCoupon.setUseLimit(discountVoucherJson.getBigDecimal("floorAmount"));
                } else {
                    homePageCoupon.setUseLimit(BigDecimal.ZERO);
                }
            } else if ("SPECIAL_VOUCHER".equals(voucherType)) {
                homePageCoupon.setCouponDiscountType(2);
                JSONObject specialVoucherJson = (JSONObject) voucherJson.get("specialVoucher");
                homePageCoupon.setCouponValue(specialVoucherJson.getBigDecimal("specialAmount"));
                if (specialVoucherJson.get("floorAmount") != null) {
                    homePageCoupon.setUseLimit(specialVoucherJson.getBigDecimal("floorAmount"));
                } else {
                    homePageCoupon.setUseLimit(BigDecimal.ZERO);
                }
            }
            JSONObject displayInfoJson = (JSONObject) json.get("voucherDisplayInfo");
            homePageCoupon.setLogoUrl(displayInfoJson.getString("brandLogo"));
            JSONArray array = (JSONArray) displayInfoJson.get("voucherDetailImages");
            // Only the first detail image is used as the detail picture.
            if (array != null && array.size() > 0) {
                homePageCoupon.setCouponDetailsUrl(array.get(0).toString());
            }
            homePageCoupon.setStatus(1);
            // The sort key is the activity's position in the query order within its own list. For
            // example, the third type-1 row gets sort 2. Activities not in the "all" list fall
            // into the single list.
            if (allThemes.contains(activityId)) {
                homePageCoupon.setSort(allThemes.indexOf(activityId));
                allCouponList.add(homePageCoupon);
            } else {
                homePageCoupon.setSort(singleThemes.indexOf(activityId));
                singleCouponList.add(homePageCoupon);
            }
        }
        // Both lists are ordered by that query position, ascending.
        result.setAllCouponList(
                allCouponList.stream().sorted(Comparator.comparing(AlipayHomePageVO.AlipayHomePageCoupon::getSort))
                        .collect(Collectors.toList()));
        result.setSingleCouponList(
                singleCouponList.stream().sorted(Comparator.comparing(AlipayHomePageVO.AlipayHomePageCoupon::getSort))
                        .collect(Collectors.toList()));
        return result;
    }
}
