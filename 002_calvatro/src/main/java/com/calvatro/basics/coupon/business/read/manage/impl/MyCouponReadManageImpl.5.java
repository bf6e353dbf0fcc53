package com.calvatro.basics.coupon.business.read.manage.impl;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calvatro.application.plugin.annotaion.Plugable;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.CommonInputDTO;
import com.calvatro.back.common.business.utils.Collections3;
import com.calvatro.back.coupon.business.read.manage.coupon.CouponActivityReadManage;
import com.calvatro.back.mkt.model.dto.result.MktThemeConfigPlainDto;
import com.calvatro.back.regulation.read.PromotionConfReadManage;
import com.calvatro.back.remote.merchant.MerchantRemoteService;
import com.calvatro.back.remote.product.ProductRemoteService;
import com.calvatro.basics.common.model.facade.merchant.dto.MerchantOrgOutDTO;
import com.calvatro.basics.coupon.business.read.manage.CouponThemeReadManage;
import com.calvatro.basics.coupon.business.read.manage.MyCouponReadManage;
import com.calvatro.basics.coupon.model.dict.CouponConstant;
import com.calvatro.basics.coupon.model.dict.CouponResultCodeDict;
import com.calvatro.basics.coupon.model.dto.input.CouponMerchantProductDTO;
import com.calvatro.basics.coupon.model.dto.input.TeamDiseaseCenterDTO;
import com.calvatro.basics.coupon.model.dto.input.UseCouponInputDTO;
import com.calvatro.basics.coupon.model.dto.output.UseCouponOutputDTO;
import com.calvatro.basics.coupon.model.po.CouponPO;
import com.calvatro.basics.coupon.model.po.CouponThemeConfigPO;
import com.calvatro.basics.coupon.model.po.CouponThemePO;
import com.calvatro.basics.coupon.model.po.CouponUserPO;
import com.calvatro.basics.coupon.model.vo.CouponDoctorBatchQueryVO;
import com.calvatro.basics.coupon.model.vo.CouponDoctorVO;
import com.calvatro.basics.coupon.model.vo.CouponThemeInfoVO;
import com.calvatro.basics.internalpurchase.business.read.manage.InternalPurchaseMemberReadManage;
import com.calvatro.basics.mkt.model.po.MktUseRulePO;
import com.calvatro.basics.promotion.business.utils.Checkouts;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;
import com.calvatro.basics.utils.BeanMapper;
import com.calvatro.basics.utils.I18nUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.crm.response.MemberUserGetDetailResponse;
import ody.soa.ouser.response.UUserBlackServiceResponse;
import ody.soa.product.response.MerchantProductListMerchantProductByPageResponse;
import ody.soa.promotion.request.UserInfoDTO;
import ody.soa.promotion.response.PromotionConfViewResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.skywalking.apm.toolkit.trace.Trace;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Read-side service that lists a user's coupons for the current order and splits them into
 * available and unavailable ones, each with its reasons and display fields.
 */
@Service("myCouponReadManage")
public class MyCouponReadManageImpl implements MyCouponReadManage {
	private static final Logger log = LoggerFactory.getLogger(MyCouponReadManageImpl.class);
	
	
	@Resource(name="merchantRemoteService")
	private MerchantRemoteService merchantRemoteService;
	
	@Resource
	private PromotionConfReadManage promotionConfReadManage;
	@Resource
    private ProductRemoteService productRemoteService;
	@Autowired
	private CouponActivityReadManage couponActivityReadManage;

	@Resource
    private InternalPurchaseMemberReadManage internalPurchaseMemberReadManage;

	@Resource
	private CouponThemeReadManage couponThemeReadManage;
	/**
	 * 可用优化券逻辑
	 * 1。用户可使用的优惠券所属商家过滤
	 * 2。优惠券是否可用验证
	 * 		checkIfCurrentOrderCanUseCoupon(useCouponInputDTO);
	 */
	@Override
	@Plugable
    @Trace
    public List<UseCouponOutputDTO> getPlugableUserCouponsByMpIds(CommonInputDTO<UseCouponInputDTO> inputDTO, List<UseCouponOutputDTO> outputDTO) {

        Long companyId = SystemContext.getCompanyId();
        UseCouponInputDTO useCouponInputDTO=inputDTO.getData();
        Long userId = useCouponInputDTO.getUserId();
        // 当前用户所在的内购id
        Long purchaseId = null;
        Long merchantId = useCouponInputDTO.getMerchantId();
        List<CouponMerchantProductDTO> merchantProductList = useCouponInputDTO.getMerchantProductList();
        // 进行批次合并
        List<CouponMerchantProductDTO> mpDtoList = mergeMp(merchantProductList);
        Integer areaCode = useCouponInputDTO.getAreaCode();
        String cellNo = useCouponInputDTO.getCellNo();
        UserInfoDTO userInfoDTO = useCouponInputDTO.getUserInfoDTO();

        if(userInfoDTO!=null){
            // A user with limitActivity equal to 1 gets a fresh empty list and the caller's
            // outputDTO is not filled. The black-list lookup is skipped when userInfoDTO is
            // present.
            if(userInfoDTO.getLimitActivity()!=null&&userInfoDTO.getLimitActivity().intValue()==1){
                return new ArrayList<>() ;
            }
            purchaseId = userInfoDTO.getPurchaseId();
        }else{
            UUserBlackServiceResponse uUserBlack=couponThemeReadManage.isUUserBlack(userId);
            if(uUserBlack!=null&&uUserBlack.getLimitActivity()!=null&&uUserBlack.getLimitActivity().intValue()==1){
                return new ArrayList<>() ;
            }
            // The internal purchase id is only looked up for a known user. A null response leaves
            // purchaseId null, which turns off the internal purchase check further down.
            if(userId!=null){
                MemberUserGetDetailResponse response = internalPurchaseMemberReadManage.getInternalPurchaseMemberDetail(userId,inputDTO.getData().getChannelCode());
                purchaseId = response!=null?response.getId():null;
            }


        }
        List<Long> mpIds = new ArrayList<>();
        // Deduction type codes used in this method: 0 means product coupons keyed by mpId, 2 means
        // doctor coupons, 3 means team disease centre coupons. The first matching branch wins.
        Integer couponDeductionType = 0;
        List<Long> doctorIds = new ArrayList<>();
        List<TeamDiseaseCenterDTO> tdcList = new ArrayList<>();
        Integer couponServiceType = null;
        // Service type 1 selects the doctor branch even when no doctor ids are sent, so doctorIds
        // may be null or empty from here on.
        if(!Collections3.isEmpty(useCouponInputDTO.getDoctorIds()) || (useCouponInputDTO.getCouponServiceType() != null && useCouponInputDTO.getCouponServiceType() == 1)){
            doctorIds = useCouponInputDTO.getDoctorIds();
            couponDeductionType = 2;
        }else if(!Collections3.isEmpty(useCouponInputDTO.getTeamDiseaseCenterList())){
            tdcList = useCouponInputDTO.getTeamDiseaseCenterList();
            couponDeductionType = 3;
            couponServiceType = useCouponInputDTO.getCouponServiceType();
        }else if(!Collections3.isEmpty(mpDtoList)){
            mpIds = Collections3.extractToList(mpDtoList, "mpId");
            couponDeductionType = 0;
        }
        //直接根据批次id拿到用户的所有优惠券关系

        List<Long> createMerchantIds = getUserMerchantIdList(userId, null);
        //查询用户优惠券
        List<CouponUserPO> couponUserList = getCouponUserPoList(companyId, userId, cellNo, createMerchantIds,null,couponDeductionType);
        // With no coupon relations, or no displayable coupons below, an immutable empty list is
        // returned and outputDTO is left unchanged.
        if (Collections3.isEmpty(couponUserList)) {
            return Collections.<UseCouponOutputDTO>emptyList();
        }

        //取出优惠券id
        List<Long> couponIdList = Collections3.extractToList(couponUserList, "couponId");
        //recouponid查出展示和可用的优惠券
        List<CouponPO> couponList = getCouponPoList(couponIdList, companyId,false,null,null,null,null);

        if (Collections3.isEmpty(couponList)) {
            return Collections.<UseCouponOutputDTO>emptyList();
        }
        //使用所有过滤条件完成后，从数据库里边查询优惠券主题全部数据
        List<Long> couponThemeIdList = Collections3.extractToList(couponList, "couponThemeId");
        //根据该条件查出优惠券主题
        Map<Long, CouponThemeInfoVO> couponThemeInfoMap = getCouponThemeInfo(useCouponInputDTO.getCouponServiceType(),couponThemeIdList,false);


        Map<Long, Long> couponThemeId2MerchantIdMap = Maps.newHashMap();
        List<Long> merchantIds = Lists.newArrayList();
        for (Map.Entry<Long, CouponThemeInfoVO> entry : couponThemeInfoMap.entrySet()) {
            CouponThemePO couponTheme = entry.getValue().getCouponTheme();
            //对于不是全局且没有绑定商品优惠券，如果其绑定了商家，仍然要查出其对应的商家信息出来，因为需要在前端展示
            if (couponTheme != null && couponTheme.getProductRange() != 0 && Integer.valueOf(11).equals(couponTheme.getThemeType())) {
                List<MktUseRulePO> themeRuleList = entry.getValue().getCouponThemeRule();
                for (MktUseRulePO rule : themeRuleList) {
                    //找到限制类型为商家的规则
                    if (Integer.valueOf(1).equals(rule.getRuleType())) {
                        merchantIds.add(rule.getLimitRef());
                        couponThemeId2MerchantIdMap.put(couponTheme.getId(), rule.getLimitRef());
                        break;
                    }
                }
            }
        }

        //商家支付方式
        Map<Long, String> themePayTypeMap = new HashMap<>();

        // Merchant names are fetched in one batch for all themes bound to a merchant; the result
        // is keyed by merchantId.
        List<MerchantOrgOutDTO> merchantOrgOutDtoList = merchantRemoteService.getMerchantPageWitchCache(merchantIds);
        Map<Long, MerchantOrgOutDTO> merchantInfoMap = Maps.newHashMap();
        if (Collections3.isNotEmpty(merchantOrgOutDtoList)) {
            merchantInfoMap = Collections3.extractToMap(merchantOrgOutDtoList, "merchantId");
        }
        //远程调用商品
        Map<Long, MerchantProductListMerchantProductByPageResponse> merchantProductInfoMap = null;
        // A failed product lookup is logged and the map stays null, so the limit text is built
        // without product data instead of failing the whole list.
        if (!Collections3.isEmpty(mpIds)) {
            try {
                merchantProductInfoMap = productRemoteService.searchById(mpIds, companyId);
            } catch (Exception e) {
                OdyExceptionFactory.log(e);
                log.error("searchRemoteService.searchById,mpIds:{},companyId:{}", mpIds, companyId, e);
            }

        }

        //查询医生信息 doctorIds

        Map<Long,CouponDoctorVO> couponDoctorInfoMap = null;
        // If the doctor query throws, or if two entries share a doctorId (Collectors.toMap rejects
        // duplicate keys), the error is logged and couponDoctorInfoMap stays null.
        if (!Collections3.isEmpty(doctorIds)) {
            try {
                CouponDoctorBatchQueryVO batchQueryVO =new CouponDoctorBatchQueryVO();
                batchQueryVO.setPartnerCodes(doctorIds);
                PagerResponseVO<CouponDoctorVO> responseVO = couponActivityReadManage.queryCouponDoctorByCodes(batchQueryVO);
                // An empty result still gives an empty map, so later code can tell "queried, none
                // found" apart from "not queried" (null).
                if (responseVO != null && responseVO.getListObj().size() > 0) {
                    couponDoctorInfoMap = responseVO.getListObj().stream().collect(Collectors.toMap(CouponDoctorVO::getDoctorId, Function.identity()));
                } else {
                    couponDoctorInfoMap = new HashMap<>();
                }

            } catch (Exception e) {
                OdyExceptionFactory.log(e);
                log.error("searchRemoteService.searchById,doctorIds:{},companyId:{}", doctorIds, companyId, e);
            }
        }



        List<UseCouponOutputDTO> availableCouponList = new ArrayList<>();
        List<UseCouponOutputDTO> unavailableCouponList = new ArrayList<>();

        // dtoMap groups the order lines by the id that the relatedMpIds loops look up: mpId,
        // disease team id, or doctorId.
        Map<Long, List<CouponMerchantProductDTO>> dtoMap = new HashMap<>();
        if (!Collections3.isEmpty(mpIds)) {
            dtoMap = Collections3.partitionByProperty(mpDtoList, "mpId");
        }else if(!Collections3.isEmpty(tdcList)){
            for(CouponMerchantProductDTO item:mpDtoList){
                 // In the team disease centre case every disease team id points to the whole
                 // merged list, not only to its own lines.
                 dtoMap.put(item.getTeamDiseaseCenter().getDiseaseTeamId(),mpDtoList);
            }
        }else{
            dtoMap = Collections3.partitionByProperty(mpDtoList, "doctorId");
        }

        //首减是否满足金额限制条件
        Map<Long, Boolean> promotionUseCouponMap = checkIfCurrentOrderCanUseCoupon(useCouponInputDTO);
        // The expiry reference value is worked out once and used for every coupon in the loop.
        Long overDate = getOverDate();

        PromotionConfViewResponse promotionConf = promotionConfReadManage.getPromotionConf();
        //遍历建立dto对象
        for (CouponPO couponPo : couponList) {
            log.info("优惠券:" + couponPo.getCouponThemeId() + "日志，name:" + couponPo.getThemeTitle());
            CouponThemeInfoVO couponThemeInfo =  couponThemeInfoMap.get(couponPo.getCouponThemeId());
            //渠道范围过滤
            if(couponThemeInfo==null || couponThemeInfo.getThemeChannelCodes() !=null &&
                 !couponThemeInfo.getThemeChannelCodes().contains(useCouponInputDTO.getChannelCode())){
                       continue;
            }

            UseCouponOutputDTO useCouponOutputDTO = new UseCouponOutputDTO();
            useCouponOutputDTO.setUserId(userId);
            //将父类数据库记录拷贝到子类dto
            BeanMapper.copy(couponPo, useCouponOutputDTO);
            useCouponOutputDTO.setType(CouponConstant.COUPON_SHARE_TYPE_LOCAL_1);
            // A null use limit is set to zero so the threshold compareTo calls below never get
            // null, and a coupon with no limit passes on any total.
            if(useCouponOutputDTO.getUseLimit() == null){
                useCouponOutputDTO.setUseLimit(BigDecimal.ZERO);
            }
            if(useCouponInputDTO.getCouponServiceType() != null){
                List<Integer> serviceTypeList = new ArrayList<>();
                serviceTypeList.add(useCouponInputDTO.getCouponServiceType());
                useCouponOutputDTO.setCouponServiceType(serviceTypeList);
            }
            //取出规则类型为5的限制引用id
            List<MktUseRulePO> ruleList = couponThemeInfo.getCouponThemeRule();
            if(CollectionUtils.isNotEmpty(ruleList)) {
                List<Long> mpIdList = ruleList.stream().filter(p -> ObjectUtils.equals(Integer.valueOf(5),p.getRuleType()))
                        .map(MktUseRulePO::getLimitRef).collect(Collectors.toList());
                useCouponOutputDTO.setMpIds(mpIdList);
            }

            //拼装使用限制说明
            StringBuilder limitExplain = buildThemeLimitExplain(couponPo, useCouponOutputDTO, couponThemeInfo.getCouponTheme(), themePayTypeMap, couponThemeInfo.getCouponThemeRule(), merchantProductInfoMap, areaCode, merchantId, couponThemeInfo.getMktThemeConfig(),couponDoctorInfoMap,promotionConf,tdcList);
            useCouponOutputDTO.setRefDescription(limitExplain.toString());
            CouponThemePO couponThemePo = couponThemeInfo.getCouponTheme();
            if (couponThemePo != null)
            {//多方分摊扩展字段
                if(StringUtils.isNotEmpty(couponThemePo.getServiceType())){
                    // The theme service type is a comma-separated list of integers; a non-numeric
                    // entry makes parseInt throw.
                    useCouponOutputDTO.setCouponServiceTypeList(Arrays.stream(couponThemePo.getServiceType().split(",")).map(s -> Integer.parseInt(s.trim())).collect(Collectors.toList()));

                }
                useCouponOutputDTO.setFrontDisplayType(couponThemePo.getFrontDisplayType());
                useCouponOutputDTO.setShareType(couponThemePo.getShareType());
                useCouponOutputDTO.setPlatformShareAmount(couponThemePo.getPlatformShareAmount());
                useCouponOutputDTO.setPlatformShareProportion(couponThemePo.getPlatformShareProportion());
                useCouponOutputDTO.setMerchantShareProportion(couponThemePo.getMerchantShareProportion());
                useCouponOutputDTO.setSuperpositionUseMark(couponThemePo.getSuperpositionUseMark());

                useCouponOutputDTO.setThemeDesc(I18nUtils.getBilingualismDesc(couponThemePo.getThemeDesc(), couponThemePo.getThemeDescLan2()));
                useCouponOutputDTO.setThemeTitle(I18nUtils.getBilingualismDesc(couponThemePo.getThemeTitle(), couponThemePo.getThemeTitleLan2()));

            }
            MktThemeConfigPlainDto mktThemeConfigPlainDto = couponThemeInfo.getMktThemeConfig();
            // The marketing theme config must be present. An empty channel set marks the coupon
            // unavailable, rather than meaning there is no limit as with the theme channels above.
            Set<String> canUsedChannelCodes = mktThemeConfigPlainDto.getChannelCodes(); // 优惠券配置中可用的渠道code
            if(Collections3.isEmpty(canUsedChannelCodes) || !canUsedChannelCodes.contains(useCouponInputDTO.getChannelCode())){
				log.info("判断使用渠道setAvailable(false)useCouponInputDTO.getChannelCode()="+useCouponInputDTO.getChannelCode());
                useCouponOutputDTO.setAvailable(false);
                useCouponOutputDTO.getNotAvailableReason().put(CouponResultCodeDict.NOT_AVAILABLE_REASON_CODE_CHANNEL_NOT_SUPPORT.getCode(), CouponResultCodeDict.NOT_AVAILABLE_REASON_CODE_CHANNEL_NOT_SUPPORT.getMessage());
            }
            // The internal purchase check only covers reception vouchers that are also commodity
            // coupons, and only when the user has a purchase id. The ids are compared as strings.
            if(purchaseId!=null&&
                    couponThemePo.getCouponGiveRule().equals(CouponConstant.COUPON_GIVE_RULE_RECEPTION_VOUCHERS)&&
                    couponThemePo.getCouponDeductionType().equals(CouponConstant.COUPON_DEDUCTION_TYPE_COMMODITY_COUPON)){
                Set<String> canUsedInternalPurchases = mktThemeConfigPlainDto.getInternalPurchases(); // 优惠券配置中可用的内购身份
                if(Collections3.isEmpty(canUsedInternalPurchases) || !canUsedInternalPurchases.contains(purchaseId.toString())){
					log.info("判断内购身份不可用setAvailable(false)purchaseId="+purchaseId);
                    useCouponOutputDTO.setAvailable(false);
                    useCouponOutputDTO.getNotAvailableReason().put(CouponResultCodeDict.NOT_AVAILABLE_REASON_CODE_CHANNEL_NOT_PURCHASEID.getCode(), CouponResultCodeDict.NOT_AVAILABLE_REASON_CODE_CHANNEL_NOT_PURCHASEID.getMessage());
                }
            }

            // The terminal check only runs when the request names a platform; ids are compared as
            // strings.
            if(null != useCouponInputDTO.getPlatform()){
                Set<String> terminalIds = mktThemeConfigPlainDto.getTerminalIds(); // 优惠券配置中可用的渠道终端
                if(Collections3.isEmpty(terminalIds) || !terminalIds.contains(useCouponInputDTO.getPlatform().toString())){
					log.info("判断使用终端setAvailable(false)useCouponInputDTO.getPlatform()="+useCouponInputDTO.getPlatform());
                    useCouponOutputDTO.setAvailable(false);
                    useCouponOutputDTO.getNotAvailableReason().put(CouponResultCodeDict.NOT_AVAILABLE_REASON_CODE_CHANNEL_NOT_PLATFROM.getCode(), CouponResultCodeDict.NOT_AVAILABLE_REASON_CODE_CHANNEL_NOT_PLATFROM.getMessage());
                }
            }

            // 商品券、健康券、病种券需要计算抵扣金额
            boolean commodityCoupon = CouponConstant.COUPON_DEDUCTION_TYPE_COMMODITY_COUPON.equals(useCouponOutputDTO.getCouponDeductionType()) || CouponConstant.COUPON_DEDUCTION_TYPE_HEALTHY_COUPON.equals(useCouponOutputDTO.getCouponDeductionType()) || CouponConstant.COUPON_DEDUCTION_TYPE_DISEASE_COUPON.equals(useCouponOutputDTO.getCouponDeductionType());
            if(commodityCoupon){
                BigDecimal couponAmount = useCouponOutputDTO.getCouponValue();
                BigDecimal useUpLimit = null;
                CouponThemeConfigPO discountPo = couponThemeInfo.getDiscountTypeConfig();
                useCouponOutputDTO.setCouponAmount(couponAmount);
                if(discountPo!=null) {
                    Integer ruleVal = discountPo.getRuleVal();
                    if(couponDeductionType == 3 || couponDeductionType == 2) {
                        // Doctor and team coupons accept a discount of 0 to 100; other coupons
                        // need 1 to 100. An out-of-range or null value drops the coupon from both
                        // lists, not just marks it unavailable.
                        if (ruleVal == null || ruleVal < 0 || ruleVal > 100) {
                            continue;
                        }
                    }else {
                        if (ruleVal == null || ruleVal <= 0 || ruleVal > 100) {
                            continue;
                        }
                    }
                    // A ruleVal of 85 gives a couponValue of 0.85 (the fraction paid) and a
                    // couponAmount of 8.5 (shown as a 10-point discount). Dividing an integer by
                    // 100 or 10 always gives an exact result.
                    useCouponOutputDTO.setCouponValue(new BigDecimal(ruleVal).divide(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP));
                    useCouponOutputDTO.setCouponAmount(new BigDecimal(ruleVal).divide(new BigDecimal(10)).setScale(1, BigDecimal.ROUND_HALF_UP));
                    useCouponOutputDTO.setUseUpLimit(discountPo.getRuleAmount());
                    // From here on the money rule gets the raw ruleVal (85), not the fraction.
                    couponAmount = new BigDecimal(ruleVal);
                    if(discountPo.getRuleAmount() != null) {
                        useUpLimit = discountPo.getRuleAmount();
                    }
                }
                String moneyRule = getMoneyRule4Coupon(couponThemePo.getCouponDiscountType(), useCouponOutputDTO.getUseLimit(), couponAmount, useUpLimit);
                useCouponOutputDTO.setMoneyRule(moneyRule);
            }

            List<Long> orderProductIds = new ArrayList<>();
            BigDecimal totalCalAmt = BigDecimal.ZERO;
            // This branch is for coupons with no theme rules at all; the branch at 431 handles
            // coupons that have rules. Both only run while the coupon is still available.
            if (useCouponOutputDTO.getAvailable() && Collections3.isEmpty(couponThemeInfo.getCouponThemeRule()) && commodityCoupon) {
                List<Long> relatedMpIds = new ArrayList<>();
                if (!Collections3.isEmpty(mpIds)) {
                    relatedMpIds =new ArrayList<>(mpIds);
                } else if (!Collections3.isEmpty(doctorIds)) {
                    relatedMpIds =new ArrayList<>(doctorIds);
                }else if(!Collections3.isEmpty(tdcList)){
                    relatedMpIds = tdcList.stream().map(item->{
                        return item.getDiseaseTeamId();
                    }).collect(Collectors.toList());

                } else{
                    // Reached only when no mpIds, doctors or teams were given; doctorIds can be
                    // null here from the service type 1 path.
                    if(doctorIds==null){
                        relatedMpIds =  new ArrayList<>();
                    }else {
                        relatedMpIds =new ArrayList<>(doctorIds);
                    }
                }
                Iterator<Long> it = relatedMpIds.iterator();
                while (it.hasNext()){
                    Long relatedMpId = it.next();
                    List<CouponMerchantProductDTO> relatedMpDtos = dtoMap.get(relatedMpId);
                    Boolean selectMpIdFlag = Boolean.TRUE;
                    // If the coupon already holds an mpIdList, ids outside it add no amount and
                    // are never removed.
                    if (CollectionUtils.isNotEmpty(useCouponOutputDTO.getMpIdList()) && !useCouponOutputDTO.getMpIdList().contains(relatedMpId)) {
                        selectMpIdFlag = Boolean.FALSE;
                    }
                    if (Collections3.isNotEmpty(relatedMpDtos) && selectMpIdFlag) {

                        boolean canRemove = true;
                        for (CouponMerchantProductDTO relatedMpDto : relatedMpDtos) {
                            Boolean canUseCoupon = promotionUseCouponMap.get(relatedMpDto.getOrderProductId());
                            // The amounts of all usable lines under an id are added up. An id with
                            // no usable line is dropped from relatedMpIds below.
                            if (!Boolean.FALSE.equals(canUseCoupon)) {
                                if (relatedMpDto.getCalAmount() != null) {
                                    BigDecimal calAmt = relatedMpDto.getCalAmount();
                                    totalCalAmt = totalCalAmt.add(calAmt);
                                }
                                orderProductIds.add(relatedMpDto.getOrderProductId());
                                canRemove = false;
                            }
                        }
                        if (canRemove) {//该商品下没有可用券的明细，则从列表里移除
                            it.remove();
                        }
                    }
                }
                useCouponOutputDTO.setAvailable(true);
                useCouponOutputDTO.setMpIdList(relatedMpIds);
                //不满足使用支付门槛不能使用优惠券
                if(totalCalAmt.compareTo(useCouponOutputDTO.getUseLimit()) == -1 || CollectionUtils.isEmpty(relatedMpIds)){
                	log.info("若商品合计金额不满足券的启用条件，券也不可用totalCalAmt = "+totalCalAmt);
                    useCouponOutputDTO.setAvailable(false);
                    BigDecimal moneyLacking = Checkouts.safeSubtract(useCouponOutputDTO.getUseLimit(), totalCalAmt).setScale(2, BigDecimal.ROUND_HALF_UP);
                    useCouponOutputDTO.getNotAvailableReason().put(CouponResultCodeDict.NOT_AVAILABLE_REASON_CODE_AMOUNT_LACKING.getCode(), String.format(CouponResultCodeDict.NOT_AVAILABLE_REASON_CODE_AMOUNT_LACKING.getMessage(), moneyLacking.toPlainString()));
                }
                // For service type 1 with no matched ids, the price of the first merchant product
                // line is checked against the limit. This can make the coupon available again
                // after the check above.
                if(CollectionUtils.isEmpty(relatedMpIds) && useCouponInputDTO.getCouponServiceType() !=null && useCouponInputDTO.getCouponServiceType() ==1){
                    BigDecimal totalPrice = BigDecimal.ZERO;
                    if(useCouponInputDTO.getMerchantProductList() != null){
                        // Only the first line is read. A non-null but empty list would throw here.
                        CouponMerchantProductDTO productDTO = useCouponInputDTO.getMerchantProductList().get(0);
                        if(productDTO != null){
                            totalPrice = productDTO.getPrice();
                        }
                    }
                    //不满足使用支付门槛不能使用优惠券
                    if(totalPrice.compareTo(useCouponOutputDTO.getUseLimit()) == -1 ){
                        log.info("订单合计金额不满足券的启用条件，券也不可用 333totalCalAmt = "+totalPrice);
                        useCouponOutputDTO.setAvailable(false);
                        BigDecimal moneyLacking = Checkouts.safeSubtract(useCouponOutputDTO.getUseLimit(), totalPrice).setScale(2, BigDecimal.ROUND_HALF_UP);
                        useCouponOutputDTO.getNotAvailableReason().put(CouponResultCodeDict.NOT_AVAILABLE_REASON_CODE_AMOUNT_LACKING.getCode(), String.format(CouponResultCodeDict.NOT_AVAILABLE_REASON_CODE_AMOUNT_LACKING.getMessage(), moneyLacking.toPlainString()));
                    }else{
                        useCouponOutputDTO.setAvailable(true);
                        useCouponOutputDTO.getNotAvailableReason().put(CouponResultCodeDict.NOT_AVAILABLE_REASON_CODE_NO_MP_CAN_USE.getCode(), "");
                    }
                }
            } else if (useCouponOutputDTO.getAvailable() && commodityCoupon) {
                List<Long> relatedMpIds = new ArrayList<>();
                if (!Collections3.isEmpty(mpIds)) {
                    relatedMpIds =new ArrayList<>(mpIds);
                } else if (!Collections3.isEmpty(doctorIds)) {
                    relatedMpIds =new ArrayList<>(doctorIds);
                }else if(!Collections3.isEmpty(tdcList)){
                    relatedMpIds = tdcList.stream().map(item->{
                        return item.getDiseaseTeamId();
                    }).collect(Collectors.toList());

                } else{
                    if(doctorIds==null){
                        relatedMpIds =  new ArrayList<>();
                    }else {
                        relatedMpIds =new ArrayList<>(doctorIds);
                    }
                }

                // Unlike the branch above, having no ids to match marks the coupon unavailable
                // here before any amount is added up.
                if(Collections3.isEmpty(relatedMpIds)){
                	log.info("无任何可适用的商品，则优惠券同样不可用");
                    useCouponOutputDTO.setAvailable(false);
                    useCouponOutputDTO.getNotAvailableReason().put(CouponResultCodeDict.NOT_AVAILABLE_REASON_CODE_NO_MP_CAN_USE.getCode(), CouponResultCodeDict.NOT_AVAILABLE_REASON_CODE_NO_MP_CAN_USE.getMessage());

                }
                if(!Collections3.isEmpty(relatedMpIds)) {
                    Iterator<Long> it = relatedMpIds.iterator();
                    while (it.hasNext()) {
                        Long relatedMpId = it.next();
                        List<CouponMerchantProductDTO> relatedMpDtos = dtoMap.get(relatedMpId);
                        Boolean selectMpIdFlag = Boolean.TRUE;
                        if (CollectionUtils.isNotEmpty(useCouponOutputDTO.getMpIdList()) && !useCouponOutputDTO.getMpIdList().contains(relatedMpId)) {
                            selectMpIdFlag = Boolean.FALSE;
                        }
                        if (Collections3.isNotEmpty(relatedMpDtos) && selectMpIdFlag) {
                            boolean canRemove = true;
                            for (CouponMerchantProductDTO relatedMpDto : relatedMpDtos) {
                                Boolean canUseCoupon = promotionUseCouponMap.get(relatedMpDto.getOrderProductId());
                                if (!Boolean.FALSE.equals(canUseCoupon)) {
                                    if (relatedMpDto.getCalAmount() != null) {
                                        totalCalAmt = totalCalAmt.add(relatedMpDto.getCalAmount());
                                    }
                                    orderProductIds.add(relatedMpDto.getOrderProductId());
                                    canRemove = false;
                                }
                            }
                            if (canRemove) {//该商品下没有可用券的明细，则从列表里移除
                                it.remove();
                            }
                        }
                    }
                }
                // Service type 1 coupons are set available no matter how the region or product
                // checks went, but the threshold check right after can still turn them off.
                if (useCouponInputDTO.getCouponServiceType() !=null && useCouponInputDTO.getCouponServiceType() == 1){
                    //快速问诊券，不用判断地区等命中了
                	log.info("快速问诊券，设置优惠券可用");
                    useCouponOutputDTO.setAvailable(true);
                    // An empty message under the no-product code is written over any earlier one
                    // instead of the entry being removed.
                    useCouponOutputDTO.getNotAvailableReason().put(CouponResultCodeDict.NOT_AVAILABLE_REASON_CODE_NO_MP_CAN_USE.getCode(), "");
                }
                //不满足使用支付门槛不能使用优惠券
                if(totalCalAmt.compareTo(useCouponOutputDTO.getUseLimit()) == -1  || CollectionUtils.isEmpty(relatedMpIds)){
                	log.info("若商品合计金额不满足券的启用条件，券也不可用 222totalCalAmt = "+totalCalAmt);
                    useCouponOutputDTO.setAvailable(false);
                    BigDecimal moneyLacking = Checkouts.safeSubtract(useCouponOutputDTO.getUseLimit(), totalCalAmt).setScale(2, BigDecimal.ROUND_HALF_UP);
                    useCouponOutputDTO.getNotAvailableReason().put(CouponResultCodeDict.NOT_AVAILABLE_REASON_CODE_AMOUNT_LACKING.getCode(), String.format(CouponResultCodeDict.NOT_AVAILABLE_REASON_CODE_AMOUNT_LACKING.getMessage(), moneyLacking.toPlainString()));
                }
                if(CollectionUtils.isEmpty(relatedMpIds) && useCouponInputDTO.getCouponServiceType() !=null && useCouponInputDTO.getCouponServiceType() ==1){
                    BigDecimal totalPrice = BigDecimal.ZERO;
                    if(useCouponInputDTO.getMerchantProductList() != null){
                        CouponMerchantProductDTO productDTO = useCouponInputDTO.getMerchantProductList().get(0);
                        if(productDTO != null){
                            totalPrice = productDTO.getPrice();
                        }
                    }
                    //不满足使用支付门槛不能使用优惠券
                    if(totalPrice.compareTo(useCouponOutputDTO.getUseLimit()) == -1 ){
                        log.info("订单合计金额不满足券的启用条件，券也不可用 333totalCalAmt = "+totalPrice);
                        useCouponOutputDTO.setAvailable(false);
                        BigDecimal moneyLacking = Checkouts.safeSubtract(useCouponOutputDTO.getUseLimit(), totalPrice).setScale(2, BigDecimal.ROUND_HALF_UP);
                        useCouponOutputDTO.getNotAvailableReason().put(CouponResultCodeDict.NOT_AVAILABLE_REASON_CODE_AMOUNT_LACKING.getCode(), String.format(CouponResultCodeDict.NOT_AVAILABLE_REASON_CODE_AMOUNT_LACKING.getMessage(), moneyLacking.toPlainString()));
                    }else{
                        useCouponOutputDTO.setAvailable(true);
                        useCouponOutputDTO.getNotAvailableReason().put(CouponResultCodeDict.NOT_AVAILABLE_REASON_CODE_NO_MP_CAN_USE.getCode(), "");
                    }
                }
            }

            if(commodityCoupon) {
                // The order product ids matched by the loops and the total amount are passed on
                // for the use info, even when the coupon is unavailable.
                useCouponOutputDTO.setOrderProductIds(getOrderProductIds(merchantProductList, orderProductIds));
                buildCouponUseInfoForUse(useCouponOutputDTO, totalCalAmt);
            }
            if (useCouponOutputDTO.getThemeType() != null) {
                //对于适用于全平台的则把商家id固定为0
                if (useCouponOutputDTO.getThemeType().compareTo(PromotionDict.ALL_PLATFORM) == 0) {
                    useCouponOutputDTO.setMerchantId(0L);
                }
            }
            //对于商家类型的优惠券，满足不了上面的条件，则把优惠券主题绑定的商家信息带出来，方便页面显示
            if(Integer.valueOf(11).equals(useCouponOutputDTO.getThemeType())){
                Long couponThemeMerchantId = couponThemeId2MerchantIdMap.get(useCouponOutputDTO.getThemeId());
                useCouponOutputDTO.setMerchantId(couponThemeMerchantId);
                MerchantOrgOutDTO merchantInfo = merchantInfoMap.get(couponThemeMerchantId);
                if (merchantInfo !=null){
                    useCouponOutputDTO.setMerchantName(merchantInfo.getMerchantName());
                }
            }
            useCouponOutputDTO.setIsGroupMultiSelect(CouponConstant.IS_GROUP_MULTI_SELECT);
            // Every coupon must have an end time; it is compared with the reference value worked
            // out before the loop.
            Long endTime = useCouponOutputDTO.getEndTime().getTime();
            useCouponOutputDTO.setOverDate(this.getResult(endTime,overDate));
            // For team coupons the service type is matched as a substring of the theme's
            // comma-separated list, not as a whole entry.
            if(couponDeductionType == 3 && couponServiceType != null
                    && (couponThemePo.getServiceType() == null  || !couponThemePo.getServiceType().contains(couponServiceType.toString()))){
                useCouponOutputDTO.setAvailable(false);
                useCouponOutputDTO.getNotAvailableReason().put(CouponResultCodeDict.NOT_AVAILABLE_REASON_CODE_CHANNEL_NOT_SERVICETYPE.getCode(), CouponResultCodeDict.NOT_AVAILABLE_REASON_CODE_CHANNEL_NOT_SERVICETYPE.getMessage());
            }
            // The coupon is filed before couponLimitType is set. This still works because the list
            // holds the same object.
            if (useCouponOutputDTO.getAvailable()) {
                availableCouponList.add(useCouponOutputDTO);
            } else {
                unavailableCouponList.add(useCouponOutputDTO);
            }
            if(couponThemeInfo.getHasCouponLimit() != null && couponThemeInfo.getHasCouponLimit() == true){
                useCouponOutputDTO.setCouponLimitType(1);
            }else{
                useCouponOutputDTO.setCouponLimitType(0);
            }
        }

        // Available coupons come before unavailable ones, each group sorted on its own, and both
        // are appended to the caller's list, which is also the one returned.
        outputDTO.addAll(sort3(availableCouponList));
        outputDTO.addAll(sort3(unavailableCouponList));

        return outputDTO;
    }
    
      
}
