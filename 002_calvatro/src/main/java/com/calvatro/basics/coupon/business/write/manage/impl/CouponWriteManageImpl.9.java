package com.calvatro.basics.coupon.business.write.manage.impl;
import com.google.common.collect.Lists;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.CommonInputDTO;
import com.calvatro.back.coupon.model.dict.CouponResultCodeDict;
import com.calvatro.back.coupon.model.dto.input.SendUserDTO;
import com.calvatro.back.mkt.model.dto.result.MktThemeConfigPlainDto;
import com.calvatro.back.remote.common.OmqRemoteService;
import com.calvatro.basics.common.model.constant.OpLogConstant;
import com.calvatro.basics.common.model.facade.user.dto.UserOutDTO;
import com.calvatro.basics.common.util.AESPromotionUtil;
import com.calvatro.basics.coupon.business.write.manage.CouponWriteManage;
import com.calvatro.basics.coupon.model.dict.CouponConstant;
import com.calvatro.basics.coupon.model.dto.input.CouponInputDto;
import com.calvatro.basics.coupon.model.dto.input.SendCouponDTO;
import com.calvatro.basics.coupon.model.dto.input.SendCouponToAUserDTO;
import com.calvatro.basics.coupon.model.dto.input.SendCouponsToAUserDTO;
import com.calvatro.basics.coupon.model.dto.input.SendUserSuccessDTO;
import com.calvatro.basics.coupon.model.dto.output.SendCouponOutputDTO;
import com.calvatro.basics.coupon.model.po.CouponGenerateBatchPO;
import com.calvatro.basics.coupon.model.po.CouponPO;
import com.calvatro.basics.coupon.model.po.CouponPOExample;
import com.calvatro.basics.coupon.model.po.CouponThemePO;
import com.calvatro.basics.coupon.model.po.CouponUserPO;
import com.calvatro.basics.coupon.model.po.CouponUserPOExample;
import com.calvatro.basics.coupon.model.po.CouponUserRulePO;
import com.calvatro.basics.dao.coupon.CouponDAO;
import com.calvatro.basics.dao.coupon.CouponGenerateBatchDAO;
import com.calvatro.basics.dao.coupon.CouponLogArchiveDAO;
import com.calvatro.basics.dao.coupon.CouponLogHoldDAO;
import com.calvatro.basics.dao.coupon.CouponThemeDAO;
import com.calvatro.basics.dao.coupon.CouponUserDAO;
import com.calvatro.basics.mkt.business.read.manage.MktThemeConfigReadManage;
import com.calvatro.basics.mkt.model.vo.MktFilterConditionVO;
import com.calvatro.basics.promotion.model.dict.CouponStatusEnum;
import com.calvatro.basics.promotion.model.dict.PromotionType;
import com.calvatro.basics.remote.user.UserRemoteService;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.utils.InputDTOBuilder;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("couponWriteManage")
public class CouponWriteManageImpl implements CouponWriteManage {
    @Resource
    private CouponThemeDAO couponThemeDaoWrite;
    @Resource
    private CouponLogHoldDAO couponLogHoldDaoWrite;
    @Resource
    private CouponLogArchiveDAO couponLogArchiveDaoWrite;
    @Resource
    private CouponDAO couponDAO;

    @Resource
    private CouponUserDAO couponUserDaoWrite;
    @Autowired
    private OmqRemoteService omqRemoteService;

    @Resource(name = "mktThemeConfigReadManage")
    private MktThemeConfigReadManage mktThemeConfigReadManage;
    @Resource
    private CouponGenerateBatchDAO couponGenerateBatchDaoWrite;

    @Autowired
    private UserRemoteService userRemoteService;
    private final Logger logger = LogUtils.getLogger(this.getClass());

    @Override
    public SendCouponOutputDTO sendCouponsWithTx(CommonInputDTO<SendCouponDTO> param) {
        SendCouponOutputDTO sendCouponOutputDTO = new SendCouponOutputDTO();
        Map<Integer, Object> resultMap = new HashMap<>();
        sendCouponOutputDTO.setResultMap(resultMap);
//        返回集合
        List<com.calvatro.basics.coupon.model.dto.input.SendUserDTO> upperIndividualLimit = new ArrayList<>();
        List<SendUserSuccessDTO> successSend = new ArrayList<>();
        List<com.calvatro.basics.coupon.model.dto.input.SendUserDTO> noSend = new ArrayList<>();
        resultMap.put(CouponConstant.UPPER_INDIVIDUAL_LIMIT, upperIndividualLimit);
        resultMap.put(CouponConstant.SUCCESS_SEND, successSend);
        resultMap.put(CouponConstant.NO_SEND, noSend);


        Long companyId = param.getCompanyId();
        Long userId = param.getUserid();
        SendCouponDTO sendCouponDTO = param.getData();
        List<com.calvatro.basics.coupon.model.dto.input.SendUserDTO> sendUsers = sendCouponDTO.getSendUsers();
        if (sendUsers == null || sendUsers.isEmpty()) {
            throw OdyExceptionFactory.businessException("050036");
        }
        CouponThemePO themePo = couponThemeDaoWrite.selectByPrimaryKey(sendCouponDTO.getCouponThemeId());
        if (null == themePo) {
            throw OdyExceptionFactory.businessException("050036");
        }
        Integer individualLimit = themePo.getIndividualLimit();
        BigDecimal couponValue = this.getCouponValue(themePo.getId(), themePo.getCouponDiscountType(), companyId);
        // A theme whose computed value is zero cannot be sent, and it is rejected before any batch
        // or log row is written.
        if (couponValue.compareTo(new BigDecimal(0)) == 0) {
            throw OdyExceptionFactory.businessException("050092");
        }
        // Element 0 is used as the start time and element 1 as the end time for every coupon in
        // this send.
        List<Date> timeRange = getCouponTimeRange(themePo);
        // The batch row is inserted before the loop so that its id can tag every coupon. Its
        // issued count is filled in after the loop.
        CouponGenerateBatchPO batchPo = convert2GenerateBatchPo(themePo.getId(), null, companyId, userId, 1);
        batchPo.setUploadFile(sendCouponDTO.getUploadFilePath());
        couponGenerateBatchDaoWrite.insert(batchPo);
        Long generateBatchId = batchPo.getId();
        couponLogHoldDaoWrite.insert(convert4Generate2LogHoldPo(themePo.getId(), companyId, userId, generateBatchId, 2));

        int i;
        // Each pass reserves one unit of theme stock before any limit check. A refused user gives
        // the unit back with -1. When a reservation fails, the loop stops and i still points at
        // the first user not handled.
        for (i = 0; i < sendUsers.size(); i++) {
            //获取优惠券领取，预扣的库存
            com.calvatro.basics.coupon.model.dto.input.SendUserDTO sendUser = sendUsers.get(i);
            int result = updateDrawedCoupons(sendCouponDTO.getCouponThemeId(), 1, companyId, 4);
            if (result > 0) {
                CouponPO couponPo = getCouponPo(sendCouponDTO.getSource(), themePo, generateBatchId, couponValue);
                couponPo.setStartTime(timeRange.get(0));
                couponPo.setEndTime(timeRange.get(1));
                couponPo.setBindTime(new Date());
                couponPo.setStatus(1);
                couponPo.setBindTel(sendUser.getTelPhone());
                // A user without an id is limited by phone number through canSend. Otherwise the
                // per-user rule is checked by synCouponUserRule.
                if (null == sendUser.getUserId()) {
                    boolean canTelSend = false;
                    canTelSend = this.canSend(individualLimit, sendUser.getTelPhone(), sendCouponDTO.getCouponThemeId());
                    if (canTelSend) {
                        // The coupon is inserted first so its generated id exists for the
                        // coupon-user link row.
                        couponDAO.insert(couponPo);
                        couponUserDaoWrite.insert(this.getCouponUserPo(themePo.getId(), couponPo.getId(), sendUser.getUserId(), sendUser.getTelPhone(), companyId));
                        successSend.add(this.convert2UserSuccessDTO(sendUser, couponPo));
                        continue;
                    } else {
                        upperIndividualLimit.add(sendUser);
                        this.updateDrawedCoupons(sendCouponDTO.getCouponThemeId(), -1, companyId, 4);
                        continue;
                    }
                } else {
                    boolean canUserSend = false;
                    canUserSend = this.synCouponUserRule(themePo.getId(), sendUser.getUserId(), individualLimit);
                    if (canUserSend) {
                        couponDAO.insert(couponPo);
                        couponUserDaoWrite.insert(this.getCouponUserPo(themePo.getId(), couponPo.getId(), sendUser.getUserId(), sendUser.getTelPhone(), companyId));
                        successSend.add(this.convert2UserSuccessDTO(sendUser, couponPo));
                        continue;
                    } else {
                        upperIndividualLimit.add(sendUser);
                        this.updateDrawedCoupons(sendCouponDTO.getCouponThemeId(), -1, companyId, 4);
                        continue;
                    }
                }
            } else {
                break;
            }
        }
        CouponGenerateBatchPO generateBatchPo = new CouponGenerateBatchPO();
        generateBatchPo.setId(generateBatchId);
        // i counts users whose reservation succeeded, so users refused by the individual limit are
        // subtracted to leave only coupons actually issued. Example: 10 reservations with 3
        // refused gives 7.
        generateBatchPo.setGenerateNums(i - upperIndividualLimit.size());
        couponGenerateBatchDaoWrite.updateByPrimaryKeySelective(generateBatchPo);
        // This loop resumes from the index where the stock ran out. Every later user is reported
        // as not sent. When the loop above ran to the end, nothing is added here.
        for (; i < sendUsers.size(); i++) {
            noSend.add(sendUsers.get(i));
        }
//        操作日志
        omqRemoteService.sendActivityLog(Integer.valueOf(PromotionType.BENEFIT_COUPON.getType()), null, sendCouponDTO.getCouponThemeId(), OpLogConstant.OperationType.COUPON_SEND.getDesc(), param.getMerchantId());
        return sendCouponOutputDTO;
    }

    private List<CouponPO> getCouponsById(List<Long> couponIds) {
        CouponPOExample example = new CouponPOExample();
        CouponPOExample.Criteria criteria = example.createCriteria();
        criteria.andCompanyIdEqualTo(InputDTOBuilder.getCompanyId());
        criteria.andIdIn(couponIds);
        return couponDAO.selectByExample(example);
    }

    private List<CouponPO> getCouponsByCode(List<String> couponCodes) {
        CouponPOExample example = new CouponPOExample();
        CouponPOExample.Criteria criteria = example.createCriteria();
        criteria.andCompanyIdEqualTo(InputDTOBuilder.getCompanyId());
        criteria.andCouponCodeIn(couponCodes);
        return couponDAO.selectByExample(example);
    }

    /**
     * Sets the listed coupons back to the use status. A count lower than the list size only logs
     * an error, and the archive log is still written for every id, so the method always returns
     * true.
     */
    private boolean returnCoupon(List<Long> couponIds) {
        CouponPO couponPo = new CouponPO();
        couponPo.setStatus(CouponStatusEnum.STATUS_USE.getStatus());
        CouponPOExample example = new CouponPOExample();
        example.createCriteria().andIdIn(couponIds);
        int updateCouponCount = couponDAO.updateByExampleSelective(couponPo, example);
        // A mismatch means some ids were already in that status or were not found. It is not
        // treated as a failure.
        if (updateCouponCount != couponIds.size()) {
            LogUtils.getLogger(this.getClass()).error("已经返还过券");
        }
        couponLogArchiveDaoWrite.batchInsert(buildLogArchive(couponIds, null, null, 3));
        return true;
    }


    private CouponUserRulePO getCouponUserRulePo(Long id, Long userId, Integer individual) {
        CouponUserRulePO userRulePo = new CouponUserRulePO();
        userRulePo.setThemeId(id);
        userRulePo.setIsDeleted(0);
        userRulePo.setUserId(userId);
        userRulePo.setUserDrawLimit(individual);
        userRulePo.setLastDrawTime(new Date());
        userRulePo.setDrawedCoupons(0);
        return userRulePo;
    }

    private CouponUserPO getCouponUserPo(Long id, Long couponId, Long userId, String telPhone, Long companyId) {
        CouponUserPO couponUserPo = new CouponUserPO();
        couponUserPo.setCouponThemeId(id);
        couponUserPo.setCouponId(couponId);
        couponUserPo.setStatus(1);
        couponUserPo.setUserId(userId);
        couponUserPo.setIsDeleted(0);
        // The user name is looked up per coupon. When no user is found, the name stays unset, for
        // example for phone-only sends where userId is null.
        List<UserOutDTO> userOutDtoList = userRemoteService.getUserByIds(Lists.newArrayList(userId), SystemContext.getCompanyId());
        if (CollectionUtils.isNotEmpty(userOutDtoList)) {
            couponUserPo.setUsername(userOutDtoList.get(0).getUsername());
        }
        couponUserPo.setCellNo(telPhone);
        couponUserPo.setCompanyId(companyId);
        couponUserPo.setCreateTime(new Date());
        return couponUserPo;
    }

    @Override
    public boolean invalidCouponWithTx(CommonInputDTO<CouponInputDto> param) {
        CouponInputDto couponInputDto = param.getData();
        List<Long> idList = couponInputDto.getIdList();
        Long companyId = param.getCompanyId();
        CouponPOExample example = new CouponPOExample();
        example.createCriteria().andIdIn(idList).andCompanyIdEqualTo(companyId);
        CouponPO couponPo = new CouponPO();
        couponPo.setStatus(CouponStatusEnum.STATUS_CANCEL.getStatus());
        // 记录将要更新的优惠券的码到日志中
        List<CouponPO> list = couponDAO.selectByExample(example);
        if (list != null && list.size() > 0) {
            couponDAO.updateByExampleSelective(couponPo, example);
            for (CouponPO po : list) {
                // Codes are stored encrypted and are decrypted only for the log message.
                po.setCouponCode(AESPromotionUtil.decrypt(po.getCouponCode()));
                omqRemoteService.sendActivityLog(Integer.valueOf(PromotionType.BENEFIT_COUPON.getType()), po.getCouponCode(), po.getId(), OpLogConstant.OperationType.COUPON_INVALID.getDesc(), param.getMerchantId());
            }
        }
        return true;
    }

    @Override
    public boolean updateUserIdbyMobileWithTx(CommonInputDTO<SendCouponToAUserDTO> param) {
        SendCouponToAUserDTO couponToUserDto = param.getData();
        Long companyId = param.getCompanyId();
        CouponUserPOExample example = new CouponUserPOExample();
        example.createCriteria().andCellNoEqualTo(couponToUserDto.getTelPhone()).andCompanyIdEqualTo(companyId);
        CouponUserPO couponUserPo = new CouponUserPO();
        couponUserPo.setUserId(couponToUserDto.getUserId());
        couponUserDaoWrite.updateByExampleSelective(couponUserPo, example);
        return true;
    }

    /**
     * Maps user id to mobile number. Users missing from the remote result are absent from the map,
     * so a get returns null for them.
     */
    private Map<Long, String> getTelPhoneNum(List<Long> userIdList) {
        Long companyId = SystemContext.getCompanyId();
        Map<Long, String> userIdToTelPhone = new HashMap<>();
        List<UserOutDTO> userOutDtoList = userRemoteService.getUserByIds(userIdList, companyId);
        if (com.calvatro.back.common.business.utils.Collections3.isNotEmpty(userOutDtoList)) {
            for (UserOutDTO userOutDTO : userOutDtoList) {
                userOutDTO.getTelephone();
                userIdToTelPhone.put(userOutDTO.getId(), userOutDTO.getMobile());
            }
        }
        return userIdToTelPhone;
    }

    @Override
    public void sendCouponsToUserWithTx(CommonInputDTO<SendCouponsToAUserDTO> param) {
        SendCouponsToAUserDTO sendCouponsDTO = param.getData();
        Long userId = param.getUserid();
        String batchNo = sendCouponsDTO.getBatchNo();
        if (com.calvatro.back.common.business.utils.Collections3.isNotEmpty(sendCouponsDTO.getSendCouponList())) {
            this.sendGroupCouponsToUser(sendCouponsDTO.getSendCouponList(), userId, sendCouponsDTO.isFilterCouponByMember(), batchNo);
        } else {
            Long companyId = param.getCompanyId();
            String orderCode = sendCouponsDTO.getOrderCode();
            Long sendUserId = sendCouponsDTO.getUserId();
            if (sendUserId == null) {
                throw OdyExceptionFactory.businessException("050036");
            }
            MktFilterConditionVO mktFilterConditionVO = createFilterConditionVo(sendUserId, null, sendCouponsDTO.isFilterCouponByMember());
            List<Long> resultOfCheck = null;
            List<Long> resultToSendCoupon = new ArrayList<>();
            String channelCode = sendCouponsDTO.getChannelCode();
            // The channel code must be non-null here. It is split on commas to check the user type
            // across all listed channels.
            String[] split = channelCode.split(",");
            List<String> channelCodeList = Arrays.asList(split);
            Integer userScope = mktThemeConfigReadManage.checkUserType(sendUserId, channelCodeList);
            mktFilterConditionVO.setChannelCode(channelCode);
            mktFilterConditionVO.setUserScope(userScope);
            Map<Long, MktThemeConfigPlainDto> toConfigMap = mktThemeConfigReadManage.queryMktThemeConfigList(0, Lists.newArrayList(sendCouponsDTO.getCouponThemeIdList()), companyId);
            resultOfCheck = mktThemeConfigReadManage.filterSkuPromotionIdList(mktFilterConditionVO, toConfigMap);
            //检查会员信息限制，获取通过校验的优惠券主题列表
            if (!com.calvatro.back.common.business.utils.Collections3.isNotEmpty(resultOfCheck)) {
                LogUtils.getLogger(this.getClass()).error(com.calvatro.basics.coupon.model.dict.CouponResultCodeDict.MEMBER_INFO_LIMIT.getCode(), com.calvatro.basics.coupon.model.dict.CouponResultCodeDict.MEMBER_INFO_LIMIT.getMessage());
                throw OdyExceptionFactory.businessException("050098");
            } else {
                for (Long themeId : sendCouponsDTO.getCouponThemeIdList()) {
                    if (resultOfCheck.contains(themeId)) {
                        resultToSendCoupon.add(themeId);
                    }
                }
            }
            String telPhone = sendCouponsDTO.getTelPhone();
            // When no phone is given, it is looked up from the user's mobile number. A user
            // without one fails with 050099, because a bind phone is required.
            if (telPhone == null) {
                List<Long> userIdList = new ArrayList<>();
                userIdList.add(sendUserId);
                Map<Long, String> userIdAndTelPhoneMap = getTelPhoneNum(userIdList);
                if (userIdAndTelPhoneMap.get(sendUserId) == null) {
                    logger.error("获取用户手机号码失败，用户id={}", sendUserId);
                    throw OdyExceptionFactory.businessException("050099");
                }
                telPhone = userIdAndTelPhoneMap.get(sendUserId);
            }

            this.sendCouponsToUserOriginal(companyId, userId, sendCouponsDTO, sendUserId, telPhone, orderCode, resultToSendCoupon);
        }
    }
}
