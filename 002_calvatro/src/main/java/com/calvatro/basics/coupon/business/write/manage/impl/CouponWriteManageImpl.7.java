package com.calvatro.basics.coupon.business.write.manage.impl;

import cn.hutool.core.util.EnumUtil;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.calvatro.application.plugin.annotaion.Plugable;
import com.calvatro.back.CommonInputDTO;
import com.calvatro.back.coupon.model.constant.AlipayActivityConstant;
import com.calvatro.back.utils.thread.ThreadPoolManageUtils;
import com.calvatro.basics.activityapply.model.vo.AlipayCouponInfo;
import com.calvatro.basics.activityapply.model.vo.DiscountVoucher;
import com.calvatro.basics.activityapply.model.vo.FixVoucher;
import com.calvatro.basics.activityapply.model.vo.SpecialVoucher;
import com.calvatro.basics.activityapply.model.vo.VoucherDisplayInfo;
import com.calvatro.basics.coupon.business.write.manage.CouponWriteManage;
import com.calvatro.basics.coupon.model.dto.input.CouponDTO;
import com.calvatro.basics.coupon.model.dto.input.CouponThemeChangeStatusInputDto;
import com.calvatro.basics.coupon.model.dto.input.CouponThemeInputDto;
import com.calvatro.basics.coupon.model.dto.input.CouponUserInputDto;
import com.calvatro.basics.coupon.model.po.CouponGenerateBatchPO;
import com.calvatro.basics.coupon.model.po.CouponLogHoldPO;
import com.calvatro.basics.coupon.model.po.CouponPO;
import com.calvatro.basics.coupon.model.po.CouponPOExample;
import com.calvatro.basics.coupon.model.po.CouponThemeConfigPO;
import com.calvatro.basics.coupon.model.po.CouponThemeConfigPOExample;
import com.calvatro.basics.coupon.model.po.CouponThemePO;
import com.calvatro.basics.dao.coupon.CouponDAO;
import com.calvatro.basics.dao.coupon.CouponLogArchiveDAO;
import com.calvatro.basics.dao.coupon.CouponThemeConfigDAO;
import com.calvatro.basics.dao.coupon.CouponThemeDAO;
import com.calvatro.basics.pop.PopAlipayClientService;
import com.calvatro.basics.promotion.model.dict.CouponStatusEnum;
import com.calvatro.basics.utils.SEQUtil;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.soa.OutputDTO;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import ody.soa.promotion.request.AlipayUserCoupon;
import ody.soa.promotion.response.CouponUsedCouponResponse;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service("couponWriteManage")
public class CouponWriteManageImpl implements CouponWriteManage {

    @Resource
    private CouponThemeConfigDAO couponThemeConfigDaoWrite;

    @Resource
    private CouponLogArchiveDAO couponLogArchiveDaoWrite;

    @Resource
    private CouponDAO couponDAO;

    private final Logger logger = LogUtils.getLogger(this.getClass());

    @Resource(name="couponThemeDAO")
    private CouponThemeDAO couponThemeDAO;

    @Resource
    private PopAlipayClientService popAlipayClientService;

    @Value("${api.pop.alipay.merchantUid:MERCHANT_UID_PLACEHOLDER}")
    private String merchantUid;

    private CouponPO buildCouponPO(String userId,AlipayCouponInfo couponInfo){
        // fromStringQuietly returns null for a voucher status with no matching constant, and
        // getStatus is then called on that null, so an unrecognised status fails here.
        Integer status = EnumUtil.fromStringQuietly(AlipayActivityConstant.CouponStatusEnum.class, couponInfo.getVoucherStatus()).getStatus();
        CouponPO po = new CouponPO();
        po.setId(SEQUtil.getUUID("back-promotion"));
        po.setAlipayActivityId(couponInfo.getActivityId());
        po.setThemeTitle(couponInfo.getVoucherName());
        po.setCouponType(0);
        // Coupons synced from the external platform carry no local theme, so the theme id is set
        // to 0 and the coupon is keyed by its voucher id in couponCode.
        po.setCouponThemeId(0L);
        po.setStartTime(couponInfo.getAvailableBeginTime());
        po.setEndTime(couponInfo.getAvailableEndTime());
        po.setBindTime(couponInfo.getCreateTime());  // 领券时间
        po.setStatus(status);
        po.setAutoMatch(1);
        po.setSource(4);
        po.setCompanyId(2915L);
        po.setCouponCode(couponInfo.getVoucherId());

        int couponDiscountType = 0;
        BigDecimal couponValue = BigDecimal.ZERO;   // 优惠金额
        BigDecimal floorAmount = BigDecimal.ZERO;  // 订单门槛

        // The voucher type decides which rule block is read and what couponValue means: a fixed
        // amount, a discount value, or a special price. Any other type keeps value and floor at
        // zero with discount type 0.
        if (AlipayActivityConstant.VoucherActivityEnum.FIX_VOUCHER.getValue().equals(couponInfo
                .getVoucherType())) {
            FixVoucher fixVoucher = couponInfo.getVoucherUseRuleLiteInfo().getFixVoucher();
            couponValue = fixVoucher.getAmount();
            floorAmount = fixVoucher.getFloorAmount();
            couponDiscountType = 0;
        } else if (AlipayActivityConstant.VoucherActivityEnum.DISCOUNT_VOUCHER.getValue().equals(couponInfo
                .getVoucherType())) {
            DiscountVoucher discountVoucher = couponInfo.getVoucherUseRuleLiteInfo().getDiscountVoucher();
            couponValue = discountVoucher.getDiscount();
            floorAmount = discountVoucher.getFloorAmount();
            couponDiscountType = 1;
        } else if (AlipayActivityConstant.VoucherActivityEnum.SPECIAL_VOUCHER.getValue().equals(couponInfo
                .getVoucherType())) {
            SpecialVoucher specialVoucher = couponInfo.getVoucherUseRuleLiteInfo().getSpecialVoucher();
            couponValue = specialVoucher.getSpecialAmount();
            floorAmount = specialVoucher.getFloorAmount();
            couponDiscountType = 2;
        }
        // 优惠券门槛：0：无门槛 1：有门槛
        po.setOrderUseLimit(1);
        po.setUpdateTime(new Date());
        po.setThemeType(0);
        // 优惠券金额：指单张优惠券金额
        po.setCouponValue(couponValue);
        // 优惠券类型：0：满减，1：打折，2：特价
        po.setCouponDiscountType(couponDiscountType);
        // 订单门槛
        po.setUseLimit(floorAmount);
        // 设置图片路径和logo路径
        VoucherDisplayInfo voucherDisplayLiteInfo = couponInfo.getVoucherDisplayLiteInfo();
        // Image and logo are set only when display info is present; otherwise they stay unset.
        Optional.ofNullable(voucherDisplayLiteInfo).ifPresent(k->{
            po.setCouponPicUrl(k.getVoucherImage());
            po.setLogo(k.getBrandLogo());
        });
        po.setAlipayUserId(userId);
        po.setIsDeleted(0);
        return po;
    }


    /**
     * 异步分页查询pop接口
     */
    public List<AlipayCouponInfo> getAllAlipayCouponInfo(List<String> queryActivityIdList,
                                                          AlipayUserCoupon data){
        // One task is submitted per entry of queryActivityIdList; each entry is passed to
        // getAlipayUserCouponPop as its status argument, so all the lists are fetched in parallel.
        List<Future<List<AlipayCouponInfo>>> list = new ArrayList<>(queryActivityIdList.size());
        queryActivityIdList.forEach(p->{
            Future<List<AlipayCouponInfo>> future = ThreadPoolManageUtils.getImportMpsThreadPool().
                    submit(() -> getAlipayUserCouponPop(data,p));
            list.add(future);
        });
        List<AlipayCouponInfo> listAll = new ArrayList<>();

        // Results are joined in submission order; a task that fails is logged and skipped, so the
        // combined list silently lacks that entry's coupons.
        for(Future<List<AlipayCouponInfo>> listFuture : list){
            try {
                List<AlipayCouponInfo> listResult = listFuture.get();
                listAll.addAll(listResult);
            } catch (InterruptedException | ExecutionException e) {
                logger.error("查询用户支付宝内卷列表失败{}",e.getMessage());
            }

        }
        return listAll;
    }

    /**
     * 调用pop接口，通过用户id获取用户优惠券
     */
    public List<AlipayCouponInfo> getAlipayUserCouponPop(AlipayUserCoupon userCoupon, String status) {
        Map<String, Object> paramMap = new HashMap<>();
        int pageNum = 1;

        int pageSize = 20;
        paramMap.put("authToken", userCoupon.getAccessToken());
        paramMap.put("userId", userCoupon.getUserId());
        paramMap.put("belongMerchantId", merchantUid);
        paramMap.put("pageSize", pageSize);
        paramMap.put("voucherStatus", status);
        boolean flag = true;
        List<AlipayCouponInfo> alipayCoupon = new ArrayList<>();
        // 返回条数不足一页时视为最后一页
        do {
            paramMap.put("pageNum", pageNum);
            try {
                JSONObject execute = popAlipayClientService.exec("/alipay/coupons/coupons-query",
                        JSONObject.toJSONString(paramMap));
                // Both status and code must be the string "0"; any other value stops paging and
                // returns only the pages already collected, with no error raised to the caller.
                if (!"0".equals(execute.getString("status")) || !"0".equals(execute.getString("code"))) {
                    String msg = execute.containsKey("msg") ? execute.getString("msg") : "请求pop失败";
                    logger.error(msg);
                    return alipayCoupon;
                }

                JSONArray data = execute.getJSONArray("data");
                if (data == null) {
                    return alipayCoupon;
                }
                List<AlipayCouponInfo> shopInfoList = data.toJavaList(AlipayCouponInfo.class);
                // A page shorter than pageSize ends the loop, so a final page of exactly 20 items
                // costs one more request that returns fewer (or no) items. For example, 40 coupons
                // take three calls: 20, 20, then 0.
                if (shopInfoList.size() != pageSize) {
                    flag = false;
                }
                alipayCoupon.addAll(shopInfoList);
                pageNum++;
            } catch (Exception e) {
                logger.error(e.getMessage());
                return alipayCoupon;
            }
        } while (flag);
        return alipayCoupon;
    }


    private CouponLogHoldPO convert4Generate2LogHoldPo(Long themeId,Long companyId ,Long userId, Long generateBatchId, Integer logType){
        CouponLogHoldPO po = new CouponLogHoldPO();
        Date now = new Date();
        po.setThemeId(themeId);
        po.setLogType(logType);
        po.setOperator(userId);
        po.setCreateTime(now);
        po.setOperateTime(now);
        po.setCompanyId(companyId);
        po.setCreateUserid(userId);
        // Log type 2 is labelled as batch sending and 1 as batch generation; any other type leaves
        // the description empty. logType is unboxed here, so a null value throws.
        if(logType == 2) {
            po.setChangeDesc("批量发券 ");
        } else if (logType == 1){
            po.setChangeDesc("批量生券");
        }

        // The batch id is only recorded when present, so logs written without a batch leave
        // extField1 empty.
        if(generateBatchId != null){
            po.setExtField1(String.valueOf(generateBatchId));
        }
        return po;
    }

    private CouponGenerateBatchPO convert2GenerateBatchPo (Long themeId,Integer generateAmount,Long companyId, Long userId,Integer type){
        CouponGenerateBatchPO generateBatchPo = new CouponGenerateBatchPO();
        generateBatchPo.setGenerateNums(generateAmount);
        generateBatchPo.setThemeId(themeId);
        generateBatchPo.setType(type);
        generateBatchPo.setCreateUserid(userId);
        generateBatchPo.setCreateTime((new Date()));
        generateBatchPo.setCompanyId(companyId);
        return generateBatchPo;
    }



    private void deleteConfigs(Long couponThemeId,Long companyId){
        CouponThemeConfigPO configPo = new CouponThemeConfigPO();
        configPo.setIsDeleted(1);
        CouponThemeConfigPOExample themeConfigPoExample = new CouponThemeConfigPOExample();
        CouponThemeConfigPOExample.Criteria criteria = themeConfigPoExample.createCriteria();
        // Only config rows still active for this theme and company are soft-deleted; rows already
        // deleted are left untouched.
        criteria.andCouponThemeIdEqualTo(couponThemeId)
                .andCompanyIdEqualTo(companyId).andIsDeletedEqualTo(0);
        couponThemeConfigDaoWrite.updateByExampleSelective(configPo,themeConfigPoExample);
    }

    private CouponLogHoldPO convert2LogHoldPo(CouponThemeChangeStatusInputDto statusInputDto,Long companyId, Long userId){
        CouponLogHoldPO logHoldPo = new CouponLogHoldPO();
        logHoldPo.setCompanyId(companyId);
        logHoldPo.setOperator(userId);
        logHoldPo.setCreateUserid(userId);
        logHoldPo.setOperateTime(new Date());
        logHoldPo.setThemeId(statusInputDto.getId());
        logHoldPo.setLogType(0);
        // Actions 1 to 5 each record a fixed transition text with source and target; any other
        // action produces a log with no description. getTarget is dereferenced, so a null target
        // throws for these actions.
        if(statusInputDto.getAction() == 1){
            logHoldPo.setChangeDesc("从待提交到待审核");
            logHoldPo.setExtField1(String.valueOf(statusInputDto.getSource()));
            logHoldPo.setExtField2(statusInputDto.getTarget().toString());
        } else if (statusInputDto.getAction() == 2){
            logHoldPo.setChangeDesc("从待审核到未开始");
            logHoldPo.setExtField1(String.valueOf(statusInputDto.getSource()));
            logHoldPo.setExtField2(statusInputDto.getTarget().toString());
        } else if(statusInputDto.getAction() == 3){
            logHoldPo.setChangeDesc("从待审核到审核未通过");
            logHoldPo.setExtField1(String.valueOf(statusInputDto.getSource()));
            logHoldPo.setExtField2(statusInputDto.getTarget().toString());
        }else  if (statusInputDto.getAction() == 4){
            logHoldPo.setChangeDesc("从审核未通过到待提交");
            logHoldPo.setExtField1(String.valueOf(statusInputDto.getSource()));
            logHoldPo.setExtField2(statusInputDto.getTarget().toString());
        }else if (statusInputDto.getAction() == 5){
            //审核未通过到待审核
            logHoldPo.setChangeDesc("从审核未通过到待审核");
            logHoldPo.setExtField1(String.valueOf(statusInputDto.getSource()));
            logHoldPo.setExtField2(statusInputDto.getTarget().toString());
        }

        return logHoldPo;
    }

    private List<CouponThemeConfigPO> convertToCouponThemeConfigPo(CouponThemeInputDto dto,Long companyId, Long createUserId){
        List<CouponThemeConfigPO> themeConfigPoList = new ArrayList<>();
        //参数配置
        //优惠券生效时间： 1-ruletype=1，ruletimeconfig1,ruletimeconfig2   2-ruletype=2, ruleVal
        CouponThemeConfigPO configTimePo = new CouponThemeConfigPO();
        configTimePo.setCompanyId(companyId);
        configTimePo.setCreateUserid(createUserId);
        // The effective-time row is always added, even when the method is neither 1 nor 2, in
        // which case it has no rule type. A null method throws on unboxing.
        if(dto.getEffdateCalcMethod() == 1){
            configTimePo.setRuleTimeConfig1((dto.getStartTimeConfig()));
            configTimePo.setRuleTimeConfig2(dto.getEndTimeConfig());
            configTimePo.setRuleType(1);
        } else if(dto.getEffdateCalcMethod() == 2){
            configTimePo.setRuleType(2);
            configTimePo.setRuleVal(dto.getEffDays());
        }
        themeConfigPoList.add(configTimePo);
        //发券上限：couponGiveRule为3的时候才需要设置，ruleAmount订单门槛，ruleVal订单量
        if(dto.getCouponGiveRule() == 3){
            CouponThemeConfigPO configSendLimitPo = new CouponThemeConfigPO();
            configSendLimitPo.setCompanyId(companyId);
            configSendLimitPo.setCreateUserid(createUserId);
            configSendLimitPo.setRuleType(3);
            configSendLimitPo.setRuleAmount(dto.getSoAmountBound());
            configSendLimitPo.setRuleVal(dto.getAutoGiveLimit());
            themeConfigPoList.add(configSendLimitPo);
        }

        CouponThemeConfigPO configDiscntTypePo = new CouponThemeConfigPO();
        configDiscntTypePo.setCompanyId(companyId);
        configDiscntTypePo.setCreateUserid(createUserId);
        // Discount type 1 maps to rule type 4, 0 to 5 and 2 to 7. An unknown type still adds a row
        // without a rule type.
        if (dto.getCouponDiscountType() == 1){
            configDiscntTypePo.setRuleType(4); //打折券
            configDiscntTypePo.setRuleVal(dto.getCouponDiscount());
        }else if (dto.getCouponDiscountType() == 0){
            configDiscntTypePo.setRuleType(5); //满减
            configDiscntTypePo.setRuleAmount(dto.getCouponAmount());
        }else if (dto.getCouponDiscountType() == 2){
            configDiscntTypePo.setRuleType(7); //特价券
            configDiscntTypePo.setRuleAmount(dto.getCouponAmount());
            configDiscntTypePo.setRuleAmountExt1(dto.getCouponAmountExt());
        }
        themeConfigPoList.add(configDiscntTypePo);

        //优惠券支付限制
        //ruleValStr1：支付方式
        //ruleValStr2:支付通道
        if(dto.getPayTypeLimit() != null && dto.getPayTypeLimit() != 0){
            CouponThemeConfigPO configPayTypePo = new CouponThemeConfigPO();
            configPayTypePo.setRuleType(6);
            configPayTypePo.setCompanyId(companyId);
            configPayTypePo.setCreateUserid(createUserId);
            configPayTypePo.setRuleValStr1(dto.getPayPlatform());
            configPayTypePo.setRuleValStr2(dto.getPayConfig());
            themeConfigPoList.add(configPayTypePo);
        }

        return themeConfigPoList;
    }

    @Override
    @Plugable
    public OutputDTO<List<CouponUsedCouponResponse>> usedCouponWithTx(CommonInputDTO<CouponUserInputDto> commonInputDTO) {
        logger.info("usedCouponWithTx start...");
        CouponUserInputDto couponUserInput = commonInputDTO.getData();
        // A set is used so that the same coupon listed twice counts once; the size of this set is
        // what the update count is compared against.
        Set<Long> allCouponIds = Sets.newHashSet();
        if (CollectionUtils.isNotEmpty(couponUserInput.getCoupons())) {
            for(CouponDTO coupon : couponUserInput.getCoupons()) {
                allCouponIds.add(coupon.getCouponId());
            }
        } else {
            // A single couponId is only consulted when the coupons list is null or empty; having
            // neither is rejected before any write.
            if(null == couponUserInput.getCouponId()){
                throw OdyExceptionFactory.businessException("050084");
            }
            allCouponIds.add(couponUserInput.getCouponId());
        }

        List<Long> couponIds = Lists.newArrayList(allCouponIds);

        CouponPO updateCouponPo = new CouponPO();
        updateCouponPo.setStatus(CouponStatusEnum.STATUS_USED.getStatus());
        updateCouponPo.setUsedTime(couponUserInput.getUsedTime());
        updateCouponPo.setOrderCode(couponUserInput.getOrderCode());
        CouponPOExample couponExample = new CouponPOExample();
        couponExample.createCriteria().andIdIn(couponIds).andStatusEqualTo(CouponStatusEnum.STATUS_USE.getStatus());
        int updateCouponCount = couponDAO.updateByExampleSelective(updateCouponPo, couponExample);
        // The count check is what makes this all-or-nothing: the update only touches rows still in
        // STATUS_USE, so an already-used or unknown id leaves the count short and the exception is
        // thrown. Duplicate ids were collapsed into the set first, otherwise a repeated id would
        // make the count fall short even when every coupon updated.
        if(updateCouponCount != couponIds.size()) {
            LogUtils.getLogger(this.getClass()).error("更新Coupon表[id=" + Arrays.toString(couponIds.toArray()) + "],失败");
            throw OdyExceptionFactory.businessException("050086", updateCouponPo.getId());
        }
        // The archive rows are written only after every coupon has moved to used, so a failed
        // update leaves no log entries.
        couponLogArchiveDaoWrite.batchInsert(buildLogArchive(couponIds, couponUserInput.getOrderCode(), commonInputDTO.getUserid()));

        // The response is built from the themes of the used coupons, so its length follows the
        // number of distinct themes, not the number of coupons.
        List<CouponThemePO> couponThemeList = couponThemeDAO.queryCouponThemeByCouponIds(couponIds);
        List<CouponUsedCouponResponse> responses = couponThemeList.stream().map(e -> {
            CouponUsedCouponResponse t = new CouponUsedCouponResponse();
            t.setId(e.getId());
            t.setThemeType(e.getThemeType());
            t.setShareType(e.getShareType());
            t.setPlatformShareAmount(e.getPlatformShareAmount());
            t.setPlatformShareProportion(e.getPlatformShareProportion());
            t.setMerchantShareProportion(e.getMerchantShareProportion());
            return t;
        }).collect(Collectors.toList());

        OutputDTO outputDTO = new OutputDTO();
        outputDTO.setData(responses);

        logger.info("usedCouponWithTx end...");
        return outputDTO;
    }

    private boolean useCoupon(final List<Long> couponIds, String orderCode, Date usedTime) {
        CouponPO updateCouponPo = new CouponPO();
        updateCouponPo.setStatus(CouponStatusEnum.STATUS_USED.getStatus());
        updateCouponPo.setUsedTime(usedTime);
        updateCouponPo.setOrderCode(orderCode);
        CouponPOExample couponExample = new CouponPOExample();
        // Like usedCouponWithTx, this only moves coupons that are still usable and throws unless
        // every id updated. The caller must pass distinct ids, since duplicates are not removed
        // here.
        couponExample.createCriteria().andIdIn(couponIds).andStatusEqualTo(CouponStatusEnum.STATUS_USE.getStatus());
        int updateCouponCount = couponDAO.updateByExampleSelective(updateCouponPo, couponExample);
        if(updateCouponCount != couponIds.size()) {
            LogUtils.getLogger(this.getClass()).error("更新Coupon表[id=" + Arrays.toString(couponIds.toArray()) + "],失败");
            throw OdyExceptionFactory.businessException("050086", updateCouponPo.getId());
        }

        return true;
    }
}
