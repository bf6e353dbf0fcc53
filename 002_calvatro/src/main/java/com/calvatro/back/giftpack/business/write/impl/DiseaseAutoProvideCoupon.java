/*
 * Implements the gift-pack coupon operations on top of the coupon, gift-pack and disease-center
 * DAOs and the coupon send and read services. provideCoupons validates the request and resolves
 * one gift pack from the service type and disease center. It then loads each coupon theme of that
 * pack and sends it to the user's mobile as the system user. revokeProvide hands the order number
 * to a single DAO update and reports success when the update count is above zero.
 * diseaseQueryTheme joins gift packs, their coupon themes and each theme's rule configs using
 * three queries. initDiseaseCouponThemeResultVO then turns those configs into validity dates, day
 * counts and amounts on each theme.
 */
package com.calvatro.back.giftpack.business.write.impl;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.coupon.business.read.manage.coupon.CouponActivityReadManage;
import com.calvatro.back.coupon.business.write.manage.coupon.SendCouponManage;
import com.calvatro.back.giftpack.business.write.GiftPackProvideCouponManage;
import com.calvatro.basics.ApiResponse;
import com.calvatro.basics.coupon.model.dto.input.DoSendCouponDTO;
import com.calvatro.basics.coupon.model.dto.input.SendCouponMobile;
import com.calvatro.basics.coupon.model.po.CouponThemeConfigPO;
import com.calvatro.basics.coupon.model.po.GiftPackCouponThemePO;
import com.calvatro.basics.coupon.model.vo.CouponActivityQueryVO;
import com.calvatro.basics.coupon.model.vo.CouponVO;
import com.calvatro.basics.dao.coupon.CouponDAO;
import com.calvatro.basics.dao.coupon.CouponThemeConfigDAO;
import com.calvatro.basics.dao.diseasecenter.DiseaseCenterReadDAO;
import com.calvatro.basics.dao.giftpack.GiftPackCouponThemeDAO;
import com.calvatro.basics.dao.giftpack.GiftPackDAO;
import com.calvatro.basics.coupon.model.dto.DiseaseCenterDTO;
import com.calvatro.basics.giftpack.model.dto.output.DiseaseCouponThemeDTO;
import com.calvatro.basics.giftpack.model.dto.output.RevokeProvideResultDto;
import com.calvatro.basics.giftpack.model.dto.request.GiftPackProvideCouponsDto;
import com.calvatro.basics.giftpack.model.dto.request.GiftPackRevokeProvideDto;
import com.calvatro.basics.giftpack.model.vo.DiseaseCouponThemeResultVO;
import com.calvatro.basics.giftpack.model.vo.DiseaseQueryResultVO;
import com.calvatro.basics.giftpack.model.vo.DiseaseQueryThemeResultVO;
import com.calvatro.basics.giftpack.model.vo.GiftPackVO;
import com.calvatro.exception.factory.OdyExceptionFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.util.CommonConstant;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DiseaseAutoProvideCoupon implements GiftPackProvideCouponManage {
    /**
     * Injected by the bean name sendCouponManage; it performs the actual coupon issue for each
     * theme in provideCoupons.
     */
    @Resource(name = "sendCouponManage")
    private SendCouponManage sendCouponManage;
    @Resource(name = "couponActivityReadManage")
    private CouponActivityReadManage couponActivityReadManage;
    @Autowired
    private DiseaseCenterReadDAO diseaseCenterReadDAO;
    @Autowired
    private GiftPackCouponThemeDAO giftPackCouponThemeDAO;
    @Autowired
    private GiftPackDAO giftPackDAO;
    @Autowired
    private CouponThemeConfigDAO couponThemeConfigDAO;
    @Resource
    private CouponDAO couponDAO;

    @Override
    public ApiResponse provideCoupons(GiftPackProvideCouponsDto giftPackProvideCouponsDto) {
        String userMobile = giftPackProvideCouponsDto.getUserMobile();
        // A null or empty mobile, service type or code returns 160043.
        if (userMobile == null || userMobile.isEmpty() || giftPackProvideCouponsDto.getServiceType() == null || String.valueOf(giftPackProvideCouponsDto.getServiceType()).isEmpty()||
                giftPackProvideCouponsDto.getDiseaseCode() == null || String.valueOf(giftPackProvideCouponsDto.getDiseaseCode()).isEmpty() ||
                giftPackProvideCouponsDto.getDepartmentCode() == null || String.valueOf(giftPackProvideCouponsDto.getDepartmentCode()).isEmpty() ||
                giftPackProvideCouponsDto.getIllnessCode() == null || String.valueOf(giftPackProvideCouponsDto.getIllnessCode()).isEmpty()){
            return new ApiResponse(ApiResponse.Status.ERROR, 160043, "参数不可为空");
        }
        // Only the service type and disease center id take part in the gift pack lookup; the
        // disease, department and illness codes checked above are not passed on.
        DiseaseCenterDTO dto = new DiseaseCenterDTO();
        dto.setServiceType(giftPackProvideCouponsDto.getServiceType());
        dto.setDiseaseCenterId(giftPackProvideCouponsDto.getDiseaseCenterId());
        //根据服务类型和疾病中心查询单个礼包
        Integer giftPackId = diseaseCenterReadDAO.queryDiseaseCenterOne(dto);
        // When no gift pack matches that service type and center, the call ends here with code
        // 133098, before any coupon is sent.
        if(giftPackId == null){
            return new ApiResponse(ApiResponse.Status.ERROR, 133098, "未查到礼包");
        }
        //根据礼包id查询优惠券
        List<GiftPackCouponThemePO> giftPackCouponThemes = giftPackCouponThemeDAO.queryGiftPackCouponThemeByGiftPackId(giftPackId.longValue());
        // A pack with no coupon themes returns 20594, so a success response always means at least
        // one send was attempted.
        if(giftPackCouponThemes.size() == 0)
        {
            return new ApiResponse(ApiResponse.Status.ERROR, 20594, "未查到优惠券");
        }
        CouponVO couponVO = null;
        for (GiftPackCouponThemePO couponTheme : giftPackCouponThemes) {
            CouponActivityQueryVO couponActivityQueryVO = new CouponActivityQueryVO();
            couponActivityQueryVO.setId(couponTheme.getThemeId());
            // Reloads the full coupon theme by id so the send call gets the theme's own settings;
            // the order number, a blank business source and give rule 8 are then set on it.
            couponVO = couponActivityReadManage.queryCouponThemeByIdMigrate(couponActivityQueryVO);
            couponVO.setOrderNo(giftPackProvideCouponsDto.getOrderNo());//订单号
            couponVO.setBizSeruce("");//来源业务
            couponVO.setCouponGiveRule(8);//领取规则
            DoSendCouponDTO doSendCouponDto = new DoSendCouponDTO();
            doSendCouponDto.setCouponVO(couponVO);
            doSendCouponDto.setUserInfoMap(null);
            doSendCouponDto.setCurrentUserName("system");
            // Falls back to CommonConstant.COMPANY_ID when SystemContext carries no company id.
            doSendCouponDto.setCompanyId(SystemContext.getCompanyId() == null ? CommonConstant.COMPANY_ID : SystemContext.getCompanyId());
            // The send runs as the user named system with id -1 and no user info map.
            doSendCouponDto.setCurrentUserId(-1L);
            List<SendCouponMobile> trueMobiles = new ArrayList<>();
            // There is one recipient entry per theme: the caller's mobile paired with the theme's
            // num as a string, e.g. num 2 gives (mobile, "2").
            trueMobiles.add(new SendCouponMobile(userMobile,String.valueOf(couponTheme.getNum())));
            doSendCouponDto.setTrueMobiles(trueMobiles);
            doSendCouponDto.setGenerateBatchId(0L);
            //优惠券发放
            sendCouponManage.doSendCoupon(doSendCouponDto);
        }
        // The result of doSendCoupon is not inspected, so reaching this line only means no send
        // threw; the success response carries a null code.
        return new ApiResponse(ApiResponse.Status.SUCCESS, null, "成功");
    }

    @Override
    public ApiResponse revokeProvide(GiftPackRevokeProvideDto giftPackRevokeProvideDto) {
        String orderNo = giftPackRevokeProvideDto.getOrderNo();
        // The update count decides the outcome: any changed row gives success, and zero rows gives
        // error 999999.
        if(couponDAO.updateByOrderNo(orderNo) > 0){
            return new ApiResponse(ApiResponse.Status.SUCCESS, null, "修改成功");
        }
        RevokeProvideResultDto revokeProvideResultDto = new RevokeProvideResultDto();
        return new ApiResponse(ApiResponse.Status.ERROR, 999999, "修改失败");
    }

    @Override
    public DiseaseQueryResultVO diseaseQueryTheme(Long diseaseCenterId) {

        DiseaseQueryResultVO diseaseQueryResultVO = new DiseaseQueryResultVO();
        List<DiseaseQueryThemeResultVO> resultData = new ArrayList<>();
        List<GiftPackVO> giftPackVOS = new ArrayList<>();
        //疾病中心查询礼包表
        giftPackVOS = giftPackDAO.selectByIdInDiseaseCenterId(diseaseCenterId);
        // When the center has no gift packs, the new result object is returned as it is, so its
        // theme list is left unset rather than empty.
        if(giftPackVOS != null && !giftPackVOS.isEmpty()){

            Map<Long, DiseaseQueryThemeResultVO> giftPackMap = new HashMap<>();
            List<Long> ids = new ArrayList<>();
            // Keys each gift pack's result VO by pack id so that the coupon themes found later can
            // be attached to the same object.
            Map<Long,DiseaseQueryThemeResultVO> resultMap = new HashMap<>();
            // 数据转换 并添加到resultMap中
            for (GiftPackVO giftPackVO : giftPackVOS){
                DiseaseQueryThemeResultVO diseaseQueryThemeResultVO = new DiseaseQueryThemeResultVO();
                diseaseQueryThemeResultVO.setId(giftPackVO.getId());
                diseaseQueryThemeResultVO.setPackTitle(giftPackVO.getPackTitle());
                diseaseQueryThemeResultVO.setStartTime(giftPackVO.getStartTime());
                diseaseQueryThemeResultVO.setEndTime(giftPackVO.getEndTime());
                diseaseQueryThemeResultVO.setStatus(giftPackVO.getStatus());
                diseaseQueryThemeResultVO.setServiceType(Integer.valueOf(giftPackVO.getServiceType()));
                giftPackMap.put(giftPackVO.getId(), diseaseQueryThemeResultVO);
                ids.add(giftPackVO.getId());
                resultMap.put(giftPackVO.getId(),diseaseQueryThemeResultVO);
            }
            List<DiseaseCouponThemeDTO> diseaseCouponThemeDTOS = new ArrayList<>();
            // Fetches the themes of all packs in one query, using every collected pack id.
            diseaseCouponThemeDTOS = giftPackCouponThemeDAO.queryDiseaseCouponThemeByGiftPackId(ids);
            // When no pack has any theme, the list is set to the empty resultData, so the packs
            // built above are not returned.
            if(diseaseCouponThemeDTOS == null || diseaseCouponThemeDTOS.isEmpty()){
                diseaseQueryResultVO.setQueryThemeResultList(resultData);
                return diseaseQueryResultVO;
            }

            // Groups theme results by gift pack id; for example, a pack with two themes ends up
            // with a two-element list under its id.
            Map<Long, List<DiseaseCouponThemeResultVO>> giftCouponInfoMap = new HashMap<>();
            List<Long> couponThemeIds = new ArrayList<>();
            for (DiseaseCouponThemeDTO diseaseCouponThemeDTO : diseaseCouponThemeDTOS) {
                DiseaseCouponThemeResultVO diseaseCouponThemeResultVO = new DiseaseCouponThemeResultVO();
                diseaseCouponThemeResultVO.setCouponId(diseaseCouponThemeDTO.getId());
                diseaseCouponThemeResultVO.setThemeTitle(diseaseCouponThemeDTO.getThemeTitle());
                diseaseCouponThemeResultVO.setEffdateCalcMethod(diseaseCouponThemeDTO.getEffdateCalcMethod());
                diseaseCouponThemeResultVO.setCouponDiscountType(diseaseCouponThemeDTO.getCouponDiscountType());
                diseaseCouponThemeResultVO.setUseLimit(diseaseCouponThemeDTO.getUseLimit());
                diseaseCouponThemeResultVO.setThemeDesc(diseaseCouponThemeDTO.getThemeDesc());
                diseaseCouponThemeResultVO.setThemeType(diseaseCouponThemeDTO.getThemeType());
                diseaseCouponThemeResultVO.setNum(diseaseCouponThemeDTO.getNum());
                // These theme ids feed the single config query below; a theme that belongs to
                // several packs is added once for each pack.
                couponThemeIds.add(diseaseCouponThemeDTO.getId());
                if (giftCouponInfoMap.containsKey(diseaseCouponThemeDTO.getGiftPackId())) {
                    List<DiseaseCouponThemeResultVO> resList = giftCouponInfoMap.get(diseaseCouponThemeDTO.getGiftPackId());
                    resList.add(diseaseCouponThemeResultVO);
                    giftCouponInfoMap.put(diseaseCouponThemeDTO.getGiftPackId(),resList);
                } else {
                    List<DiseaseCouponThemeResultVO> resList = new ArrayList<>();
                    resList.add(diseaseCouponThemeResultVO);
                    giftCouponInfoMap.put(diseaseCouponThemeDTO.getGiftPackId(),resList);
                }
            }
            // Passes the coupon theme ids collected above; the configs returned are then grouped
            // by couponThemeId.
            List<CouponThemeConfigPO> couponThemeConfigs = couponThemeConfigDAO.queryCouponThemeConfigByGiftPackId(couponThemeIds);
            // When none of the themes has any config, the whole query aborts with business
            // exception 050145 instead of returning the packs.
            if (CollectionUtils.isEmpty(couponThemeConfigs)) {
                throw OdyExceptionFactory.businessException("050145");
            }
            // Groups configs by couponThemeId so that each theme's rules are found by its
            // couponId, which holds the theme id.
            Map<Long, List<CouponThemeConfigPO>> configMaps = couponThemeConfigs.stream().collect(Collectors.groupingBy(CouponThemeConfigPO::getCouponThemeId, Collectors.toList()));
            // Only packs that have themes are visited here; a pack without themes keeps an unset
            // coupon theme list.
            for (Map.Entry<Long, List<DiseaseCouponThemeResultVO>> entry: giftCouponInfoMap.entrySet()){
                List<DiseaseCouponThemeResultVO> diseaseCoupons = entry.getValue();
                //初始化优惠券主题参数
                initDiseaseCouponThemeResultVO(diseaseCoupons,configMaps);
                if (resultMap.containsKey(entry.getKey())) {
                    resultMap.get(entry.getKey()).setCouponThemeList(diseaseCoupons);
                }
            }
            // The list is built from HashMap values, so the order of the packs is not tied to the
            // order the DAO returned them in.
            diseaseQueryResultVO.setQueryThemeResultList(new ArrayList<>(resultMap.values()));
            return diseaseQueryResultVO;

        }else {
            return diseaseQueryResultVO;
        }
    }

    /**
     * Fills each theme result from its theme's rule configs. The effective-date method selects
     * rule type 1 for start and end times or rule type 2 for a day count. The discount type
     * selects rule type 4 or 5 for the amount. A theme with no configs is left unchanged. A method
     * or discount type whose rule type is missing from the configs throws RuntimeException. When
     * several configs share a rule type, findAny may pick any one of them.
     */
    private void initDiseaseCouponThemeResultVO(List<DiseaseCouponThemeResultVO> diseaseCoupons, Map<Long, List<CouponThemeConfigPO>> couponThemeConfigs) {
        for (DiseaseCouponThemeResultVO item : diseaseCoupons) {
            if (couponThemeConfigs.containsKey(item.getCouponId())){
                List<CouponThemeConfigPO> configList = couponThemeConfigs.get(item.getCouponId());
                /* **************生效时间计算方式 1固定时间**************start**************** */
                if (item.getEffdateCalcMethod() == 1) {
                    CouponThemeConfigPO config = configList.stream().filter(it -> it.getRuleType() != null && it.getRuleType() == 1).findAny().orElseThrow(RuntimeException::new);
                    item.setStartTime(config.getRuleTimeConfig1());
                    item.setEndTime(config.getRuleTimeConfig2());
                } else if (item.getEffdateCalcMethod() == 2) {
                    CouponThemeConfigPO configRule = configList.stream().filter(it -> it.getRuleType() != null && it.getRuleType() == 2).findAny().orElseThrow(RuntimeException::new);
                    item.setEffDays(configRule.getRuleVal());
                }
                if (item.getCouponDiscountType() == 1) {
                    CouponThemeConfigPO config = configList.stream().filter(it -> it.getRuleType() != null && it.getRuleType() == 4).findAny().orElseThrow(RuntimeException::new);
                    BigDecimal decimal = new BigDecimal("10");
                    BigDecimal couponAmount = new BigDecimal(config.getRuleVal().intValue());
                    // Divides the integer part of the rule value by 10 to one decimal place, e.g.
                    // ruleVal 85 (or 85.9, truncated by intValue) gives 8.5; an integer divided by
                    // 10 always fits one decimal, so rounding mode 1 never has to round.
                    BigDecimal bigDecimal = couponAmount.divide(decimal,1,1);
                    item.setCouponAmount(bigDecimal);
                    item.setUseUpLimit(config.getRuleAmount());
                } else if(item.getCouponDiscountType() == 0){
                    CouponThemeConfigPO config = configList.stream().filter(it -> it.getRuleType() != null && it.getRuleType() == 5).findAny().orElseThrow(RuntimeException::new);
                    item.setCouponAmount(config.getRuleAmount());
                }
            }
        }

    }
}
