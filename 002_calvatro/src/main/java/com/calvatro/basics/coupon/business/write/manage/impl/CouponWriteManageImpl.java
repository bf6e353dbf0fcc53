package com.calvatro.basics.coupon.business.write.manage.impl;
import com.google.common.collect.Lists;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.coupon.model.StaticVO;
import com.calvatro.back.coupon.model.dict.CouponResultCodeDict;
import com.calvatro.back.coupon.model.dto.input.CouponUserQueryDTO;
import com.calvatro.back.coupon.model.dto.input.SendUserDTO;
import com.calvatro.back.mkt.model.dto.result.MktThemeConfigPlainDto;
import com.calvatro.back.mkt.selection.business.write.manage.MktThemeConfigWriteManage;
import com.calvatro.back.osc.OscPageInfoManage;
import com.calvatro.back.remote.common.OmqRemoteService;
import com.calvatro.basics.common.model.constant.OpLogConstant;
import com.calvatro.basics.common.model.facade.user.dto.UserOutDTO;
import com.calvatro.basics.common.util.AESPromotionUtil;
import com.calvatro.basics.coupon.business.read.manage.CouponReadManage;
import com.calvatro.basics.coupon.business.read.manage.MyCouponReadManage;
import com.calvatro.basics.coupon.business.read.manage.impl.CouponThemeReadManageImpl;
import com.calvatro.basics.coupon.business.write.manage.CouponWriteManage;
import com.calvatro.basics.coupon.business.write.manage.handle.DefaultReceiveCouponsHandle;
import com.calvatro.basics.coupon.model.dto.input.SendCouponsToAUserDTO;
import com.calvatro.basics.coupon.model.po.CouponGenerateBatchPO;
import com.calvatro.basics.coupon.model.po.CouponLogArchivePO;
import com.calvatro.basics.coupon.model.po.CouponLogHoldPO;
import com.calvatro.basics.coupon.model.po.CouponPO;
import com.calvatro.basics.coupon.model.po.CouponPOExample;
import com.calvatro.basics.coupon.model.po.CouponUserPO;
import com.calvatro.basics.coupon.model.po.CouponUserPOExample;
import com.calvatro.basics.coupon.model.po.CouponUserRulePO;
import com.calvatro.basics.coupon.model.po.CouponUserRulePOExample;
import com.calvatro.basics.coupon.model.vo.CouponInvalidVO;
import com.calvatro.basics.dao.coupon.AlipayThemeDao;
import com.calvatro.basics.dao.coupon.AlipayUserRuleDao;
import com.calvatro.basics.dao.coupon.CouponDAO;
import com.calvatro.basics.dao.coupon.CouponGenerateBatchDAO;
import com.calvatro.basics.dao.coupon.CouponLogArchiveDAO;
import com.calvatro.basics.dao.coupon.CouponLogHoldDAO;
import com.calvatro.basics.dao.coupon.CouponOrderMpDAO;
import com.calvatro.basics.dao.coupon.CouponThemeConfigDAO;
import com.calvatro.basics.dao.coupon.CouponThemeDAO;
import com.calvatro.basics.dao.coupon.CouponUserDAO;
import com.calvatro.basics.dao.coupon.CouponUserRuleDAO;
import com.calvatro.basics.dao.giftpack.GiftPackCouponThemeDAO;
import com.calvatro.basics.dao.giftpack.GiftPackReadDAO;
import com.calvatro.basics.dao.giftpack.GiftPackRecordReadDAO;
import com.calvatro.basics.dao.mkt.MktSyncRecordDAO;
import com.calvatro.basics.dao.mkt.MktUseRuleDAO;
import com.calvatro.basics.mkt.business.read.manage.MktThemeConfigReadManage;
import com.calvatro.basics.mkt.model.vo.MktFilterConditionVO;
import com.calvatro.basics.pop.PopAlipayClientService;
import com.calvatro.basics.promotion.business.read.manage.PromotionReadManage;
import com.calvatro.basics.promotion.model.dict.CouponStatusEnum;
import com.calvatro.basics.promotion.model.dict.PromotionType;
import com.calvatro.basics.remote.order.OrderPromRemoteService;
import com.calvatro.basics.remote.user.UserRemoteService;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.utils.SEQUtil;
import com.calvatro.cache.RedisCacheProxy;
import com.calvatro.common.utils.datastructure.CollectionUtil;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import ody.soa.util.CommonConstant;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.stereotype.Service;

@Service("couponWriteManage")
public class CouponWriteManageImpl implements CouponWriteManage {
    @Resource
    private CouponThemeDAO couponThemeDaoWrite;

    @Resource
    private CouponThemeDAO couponThemeDaoRead;

    @Resource
    private CouponThemeConfigDAO couponThemeConfigDaoWrite;

    @Resource
    private CouponLogHoldDAO couponLogHoldDaoWrite;

    @Resource
    private CouponLogArchiveDAO couponLogArchiveDaoWrite;

    @Resource
    private CouponDAO couponDAO;

    @Resource
    private CouponUserDAO couponUserDaoWrite;

    @Resource
    private CouponUserDAO couponUserDaoRead;

    @Resource
    private CouponUserRuleDAO couponUserRuleDaoWrite;

    @Resource
    private CouponThemeConfigDAO couponThemeConfigDaoRead;

    @Resource(name = "promotionReadManage")
    private PromotionReadManage promotionReadManage;

    @Resource(name = "couponGenerateBatchDAO")
    private CouponGenerateBatchDAO couponGenerateBatchDAO;

    @Resource(name = "couponLogHoldDAO")
    private CouponLogHoldDAO couponLogHoldDAO;

    @Resource(name = "couponThemeDAO")
    private CouponThemeDAO couponThemeDAO;

    @Resource(name = "couponUserDAO")
    private CouponUserDAO couponUserDAO;

    @Resource(name = "couponUserRuleDAO")
    private CouponUserRuleDAO couponUserRuleDAO;

    @Resource(name = "couponLogArchiveDAO")
    private CouponLogArchiveDAO couponLogArchiveDAO;

    @Resource(name = "mktThemeConfigWriteManage")
    private MktThemeConfigWriteManage mktThemeConfigWriteManage;

    @Autowired
    private OscPageInfoManage oscPageInfoManage;

    @Autowired
    private OmqRemoteService omqRemoteService;

    @Resource(name = "mktThemeConfigReadManage")
    private MktThemeConfigReadManage mktThemeConfigReadManage;

    @Resource(name = "couponReadManage")
    private CouponReadManage couponReadManage;

    @Resource
    private CouponThemeConfigDAO couponThemeConfigDAO;

    @Resource
    private MktSyncRecordDAO mktSyncRecordDAO;

    @Resource(name = "myCouponReadManage")
    private MyCouponReadManage myCouponReadManage;

    @Resource
    private OrderPromRemoteService orderRemoteService;

    @Resource
    private MktUseRuleDAO mktUseRuleDaoWrite;

    @Resource
    private CouponGenerateBatchDAO couponGenerateBatchDaoWrite;

    @Resource(name = "defaultReceiveCouponsHandle")
    private DefaultReceiveCouponsHandle defaultReceiveCouponsHandle;

    @Resource
    private AlipayThemeDao alipayThemeDao;

    @Autowired
    private UserRemoteService userRemoteService;

    private final Logger logger = LogUtils.getLogger(this.getClass());

    @Resource
    private GiftPackCouponThemeDAO giftPackCouponThemeDAO;

    @Resource
    private GiftPackReadDAO giftPackReadDAO;

    @Resource
    private GiftPackRecordReadDAO giftPackRecordReadDAO;

    @Resource
    private RedisCacheProxy redisCacheProxy;

    @Resource
    private CouponThemeReadManageImpl couponThemeReadManage;

    @Resource
    private CouponOrderMpDAO couponOrderMpDAO;

    @Resource
    private PopAlipayClientService popAlipayClientService;

    @Resource
    private ThreadPoolTaskExecutor threadPoolTaskExecutor;

    @Resource
    private AlipayUserRuleDao alipayUserRuleDao;

    @Value("${api.pop.alipay.merchantUid:YOUR_MERCHANT_UID}")
    private String merchantUid;


    @Override
    public Object invalidCoupon1WithTx(CouponInvalidVO couponInvalidVO) {
        List<Long> idList = couponInvalidVO.getIdList();
        Long companyId = SystemContext.getCompanyId();
        CouponPOExample example = new CouponPOExample();
        example.createCriteria().andIdIn(idList).andCompanyIdEqualTo(companyId);
        CouponPO couponPo = new CouponPO();
        couponPo.setStatus(CouponStatusEnum.STATUS_CANCEL.getStatus());
        // The coupons are selected with the same example before the status update, so the list
        // holds the rows that existed for these ids in the current company. Each one gets an
        // activity log entry after the update. If nothing matches, no update runs and nothing is
        // logged.
        List<CouponPO> list = couponDAO.selectByExample(example);
        if (list != null && list.size() > 0) {
            couponDAO.updateByExampleSelective(couponPo, example, new CouponPO.Column[0]);
            for (CouponPO po : list) {
                // Coupon codes are stored encrypted, so each code is decrypted on the in-memory
                // row before it goes into the activity log. The database row is not touched by
                // this.
                po.setCouponCode(AESPromotionUtil.decrypt(po.getCouponCode()));
                omqRemoteService.sendActivityLog(
                        PromotionType.BENEFIT_COUPON.getType(),
                        po.getCouponCode(),
                        po.getId(),
                        OpLogConstant.OperationType.COUPON_INVALID.getDesc()
                );
            }
        }
        // The same empty string is returned whether or not any coupon matched.
        return "";
    }


    @Override
    public Long saveCouponGenerateBatch1WithTx(CouponGenerateBatchPO couponGenerateBatchPo) {
        couponGenerateBatchDAO.insert(couponGenerateBatchPo);
        // The id is read back from the PO after the insert, so callers get the key of the row just
        // written.
        return couponGenerateBatchPo.getId();
    }

    @Override
    public void updateSendCouponStatus1WithTx(Long generateBatchId) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("id", generateBatchId);
        paramMap.put("companyId", SystemContext.getCompanyId());
        Integer failRecordNum = couponGenerateBatchDAO.getFailRecordNum(paramMap);
        logger.info("failRecordNum is:{}", failRecordNum);
        // A null or zero failure count marks the batch as status 1. Any failed record marks the
        // whole batch as status 2. The finish time is stamped in both cases.
        if (failRecordNum != null && failRecordNum > 0) {
            paramMap.put("batchSendStatus", 2);
        } else {
            paramMap.put("batchSendStatus", 1);
        }
        paramMap.put("finishTime", new Date());
        couponGenerateBatchDAO.updateSendCouponStatus(paramMap);
    }

    @Override
    public void updateSendingRecordCount1WithTx(Long generateBatchId) {
        couponGenerateBatchDAO.updateSendingRecordCount(generateBatchId);
    }

    @Override
    public Long saveCouponLogHold1WithTx(CouponLogHoldPO couponLogHoldPo) {
        couponLogHoldDAO.insert(couponLogHoldPo);
        return couponLogHoldPo.getId();
    }

    @Override
    public void couponUserRuleGenerateBatch1WithTx(Long themeId, List<Long> userIdList, Integer individualLimit, Long companyId) {
        CouponUserRulePOExample example = new CouponUserRulePOExample();
        example.createCriteria().andThemeIdEqualTo(themeId).andUserIdIn(userIdList);
        List<CouponUserRulePO> couponUserRulePoList4Insert = new ArrayList<>();
        List<CouponUserRulePO> userRulePoList = couponUserRuleDAO.selectByExample(example);
        // Existing rules are keyed by user id, which splits the incoming users into two groups.
        // Users with no rule get a new row that starts at one drawn coupon. Users who already have
        // a rule get their count raised by 1. For example, with userIdList [5, 7] where only 5 has
        // a rule, 7 is inserted and 5 is updated. An id that repeats in userIdList and has no rule
        // produces one insert per occurrence.
        Map<Long, CouponUserRulePO> userIdCouponUserRuleMap = Collections3.extractToMap(userRulePoList, "userId");
        List<Long> userIds4Update = new ArrayList<>();
        for (Long userId : userIdList) {
            CouponUserRulePO couponUserRulePo = userIdCouponUserRuleMap.get(userId);
            if (couponUserRulePo == null) {
                CouponUserRulePO couponUserRulePoInsert = getCouponUserRulePo1(themeId, userId, individualLimit, companyId);
                couponUserRulePoList4Insert.add(couponUserRulePoInsert);
            } else {
                userIds4Update.add(userId);
            }
        }
        if (!couponUserRulePoList4Insert.isEmpty()) {
            couponUserRuleDAO.generateBatchInsert(couponUserRulePoList4Insert);
        }
        if (!CollectionUtil.isBlank(userIds4Update)) {
            // The increment step is 1, which matches the drawn count of 1 given to newly inserted
            // rules. The company here comes from SystemContext, while new rows take the companyId
            // argument.
            couponUserRuleDAO.generateBatchUpdateCount(themeId, userIds4Update, 1, SystemContext.getCompanyId());
        }
    }

    private CouponUserRulePO getCouponUserRulePo1(Long id, Long userId, Integer individual) {
        CouponUserRulePO userRulePo = new CouponUserRulePO();
        userRulePo.setThemeId(id);
        userRulePo.setUserId(userId);
        userRulePo.setUserDrawLimit(individual);
        userRulePo.setLastDrawTime(new Date());
        userRulePo.setDrawedCoupons(0);
        return userRulePo;
    }

    private CouponUserRulePO getCouponUserRulePo1(Long id, Long userId, Integer individual, Long companyId) {
        CouponUserRulePO userRulePo = new CouponUserRulePO();
        // Each new rule gets a generated sequence id, so the batch insert does not depend on the
        // database assigning keys.
        userRulePo.setId(SEQUtil.getUUID("back-promotion"));
        userRulePo.setThemeId(id);
        userRulePo.setUserId(userId);
        userRulePo.setUserDrawLimit(individual);
        userRulePo.setLastDrawTime(new Date());
        userRulePo.setDrawedCoupons(1);
        userRulePo.setCompanyId(companyId);
        return userRulePo;
    }

    @Override
    public void couponGenerateBatch1WithTx(List<CouponPO> couponPoList) {
        // Empty lists skip the DAO call, which avoids issuing an empty batch insert. A null list
        // throws before this point.
        if (!couponPoList.isEmpty()) {
            couponDAO.generateBatch(couponPoList);
        }

    }

    @Override
    public void couponUserGenerateBatch1WithTx(List<CouponUserPO> couponUserPoList) {
        if (!couponUserPoList.isEmpty()) {
            List<Long> userIds = couponUserPoList.stream().map(CouponUserPO::getUserId).collect(Collectors.toList());
            List<UserOutDTO> userOutDtoList = userRemoteService.getUserByIds(userIds, SystemContext.getCompanyId());
            // If the remote lookup returns nothing, the rows are still inserted, just without
            // usernames.
            if (CollectionUtils.isNotEmpty(userOutDtoList)) {
                // Users whose username is blank are left out of the map, so their coupon-user rows
                // get a null username. Collectors.toMap throws IllegalStateException if the remote
                // call returns the same user id twice.
                Map<Long, String> userName = userOutDtoList.stream().filter(s -> StringUtils.isNotBlank(s.getUsername())).collect(Collectors.toMap(UserOutDTO::getId, UserOutDTO::getUsername));
                couponUserPoList.forEach(item -> item.setUsername(userName.get(item.getUserId())));
            }
            couponUserDAO.generateBatch(couponUserPoList);
        }
    }

    @Override
    public void couponUserGenerateBatch1WithTx(Long generateBatchId, Long couponThemeId, Integer count, Long companyId) {
        // The batch's generate count is updated before the theme's drawn count. If the theme
        // update then fails, the thrown exception is the only thing that keeps the two counts in
        // step.
        couponGenerateBatchDAO.updateGenerateNum(generateBatchId, count, SystemContext.getCompanyId());
        Map<String, Object> params = new HashMap<>();
        params.put("ID", couponThemeId);
        params.put("generateAmount", count);
        params.put("status", 4);
        params.put("companyId", companyId);
        int result = couponThemeDAO.updateDrawedCoupons(params);
        // A result below 1 means no theme row was updated, which this method treats as the theme's
        // total coupon amount being exceeded. The batch result flag is set before the throw so
        // callers can tell this failure apart, and the exception lets the surrounding transaction
        // undo the generate-count update made just above.
        if (result < 1) {
            StaticVO.setBatchResult(true);
            logger.error("总量超限 couponThemeId={},count={}", couponThemeId, count);
            throw OdyExceptionFactory.businessException("050584");
        }
    }

    @Override
    public List<String> getExistCouponUsersBySourceAndDate1(CouponUserQueryDTO queryDTO, Long companyId) {
        if (queryDTO == null) {
            throw OdyExceptionFactory.businessException("050586");
        }
        List<SendUserDTO> users = queryDTO.getUsers();
        Date startDate = queryDTO.getStartDate();
        Date endDate = queryDTO.getEndDate();
        Integer source = queryDTO.getSource();
        // Users, both dates, source and company are all required, and a missing one fails with the
        // same code as a null query. Phone numbers are taken from the users' telPhone field and
        // matched against cellNo.
        if (Collections3.isEmpty(users) || (startDate == null) || (endDate == null) || (companyId == null) || (source == null)) {
            throw OdyExceptionFactory.businessException("050586");
        }
        List<String> cellNos = Collections3.extractToList(users, "telPhone");
        CouponUserPOExample example = new CouponUserPOExample();
        example.createCriteria().andCompanyIdEqualTo(companyId).andCellNoIn(cellNos).andSourceEqualTo(source).andCreateTimeBetween(startDate, endDate);
        List<CouponUserPO> pos = couponUserDAO.selectByExample(example);
        if (Collections3.isNotEmpty(pos)) {
            return Collections3.extractToList(pos, "cellNo");
        }
        // When nothing matches, the method returns null rather than an empty list, so callers must
        // check for null.
        return null;
    }

    @Override
    public void batchSendCouponLog1WithTx(List<CouponLogArchivePO> couponLogArchivePoList) {
        if (!couponLogArchivePoList.isEmpty()) {
            couponLogArchiveDAO.generateBatch(couponLogArchivePoList);
        }
    }

    @Override
    public void sendCouponsToUser1WithTx(SendCouponsToAUserDTO sendCouponsDTO, Long userId, Boolean trwErr, Boolean useSearch) {
        String batchNo = sendCouponsDTO.getBatchNo();
        if (Collections3.isNotEmpty(sendCouponsDTO.getSendCouponList())) {
            // A non-empty group list sends the coupons as groups and ignores the single-user
            // fields below, including the DTO's userId and couponThemeIdList.
            sendGroupCouponsToUser1(sendCouponsDTO.getSendCouponList(), userId, sendCouponsDTO.isFilterCouponByMember(), batchNo, sendCouponsDTO.getChannelCode());
        }
        // 不走组发
        else {
            // This path always uses the fixed company constant, not the company from
            // SystemContext.
            Long companyId = CommonConstant.COMPANY_ID;
            String orderCode = sendCouponsDTO.getOrderCode();
            Long sendUserId = sendCouponsDTO.getUserId();
            if (sendUserId == null) {
                throw OdyExceptionFactory.businessException("050234");
            }
            MktFilterConditionVO mktFilterConditionVO = createFilterConditionVo1(sendUserId, null, sendCouponsDTO.isFilterCouponByMember());
            mktFilterConditionVO.setChannelCode(sendCouponsDTO.getChannelCode());
            List<Long> resultOfCheck = null;
            List<Long> resultToSendCoupon = new ArrayList<>();
            Integer userScope = null;
            // A null useSearch is treated as false, which selects the channel-aware lookup of the
            // user scope.
            if (useSearch != null && useSearch) {
                userScope = mktThemeConfigReadManage.getUserScopeType(sendUserId, companyId);
            } else {
                userScope = mktThemeConfigReadManage.getUserScopeType1(sendUserId, companyId, sendCouponsDTO.getChannelCode());
            }
            logger.info("发卷获取用户:" + sendUserId + ", " + "类型为：" + userScope + ", companyId:" + companyId);
            mktFilterConditionVO.setUserScope(userScope);

            // 过滤营销限制
            Map<Long, MktThemeConfigPlainDto> toConfigMap = mktThemeConfigReadManage.queryMktThemeConfigList1(0, Lists.newArrayList(sendCouponsDTO.getCouponThemeIdList()), companyId);
            resultOfCheck = mktThemeConfigReadManage.filterSkuPromotionIdList1(mktFilterConditionVO, toConfigMap);

            // A null or empty check result means no requested theme passed the marketing and
            // member filters, so nothing is sent and the call fails.
            if (!Collections3.isNotEmpty(resultOfCheck)) {
                LogUtils.getLogger(this.getClass()).error(CouponResultCodeDict.MEMBER_INFO_LIMIT.getCode(), CouponResultCodeDict.MEMBER_INFO_LIMIT.getMessage());
                throw OdyExceptionFactory.businessException("050098");
            }
            // The loop walks the requested theme ids so the send list keeps the caller's order. It
            // keeps only the ids that passed the filter, and a duplicate in the request stays
            // duplicated.
            for (Long themeId : sendCouponsDTO.getCouponThemeIdList()) {
                if (resultOfCheck.contains(themeId)) {
                    resultToSendCoupon.add(themeId);
                }
            }
            String telPhone = sendCouponsDTO.getTelPhone();
            // The phone number is only looked up when the caller did not supply one. If the lookup
            // finds no number, the send fails.
            if (telPhone == null) {
                List<Long> userIdList = new ArrayList<>();
                userIdList.add(sendUserId);
                Map<Long, String> userIdAndTelPhoneMap = this.getTelPhoneNum1(userIdList);
                if (userIdAndTelPhoneMap.get(sendUserId) == null) {
                    logger.error("获取用户手机号码失败，用户id={}", sendUserId);
                    throw OdyExceptionFactory.businessException("050099");
                }
                telPhone = userIdAndTelPhoneMap.get(sendUserId);
            }
            this.sendCouponsToUserOriginal1(companyId, userId, sendCouponsDTO, sendUserId, telPhone, orderCode, resultToSendCoupon, trwErr);
        }
    }

}
