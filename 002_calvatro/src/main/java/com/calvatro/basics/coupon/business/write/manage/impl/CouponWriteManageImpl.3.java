package com.calvatro.basics.coupon.business.write.manage.impl;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.coupon.business.utils.CodeUtil;
import com.calvatro.back.coupon.model.dict.CouponResultCodeDict;
import com.calvatro.back.mkt.model.dto.result.MktThemeConfigPlainDto;
import com.calvatro.basics.common.model.facade.user.dto.UserOutDTO;
import com.calvatro.basics.common.util.AESPromotionUtil;
import com.calvatro.basics.coupon.business.write.manage.CouponWriteManage;
import com.calvatro.basics.coupon.model.dto.input.MiddlemanForSendCouponsDTO;
import com.calvatro.basics.coupon.model.dto.input.SendCouponsToAUserDTO;
import com.calvatro.basics.coupon.model.dto.input.SendGroupCouponDTO;
import com.calvatro.basics.coupon.model.po.CouponLogArchivePO;
import com.calvatro.basics.coupon.model.po.CouponLogArchivePOExample;
import com.calvatro.basics.coupon.model.po.CouponPO;
import com.calvatro.basics.coupon.model.po.CouponPOExample;
import com.calvatro.basics.coupon.model.po.CouponThemePO;
import com.calvatro.basics.coupon.model.po.CouponUserPO;
import com.calvatro.basics.coupon.model.po.CouponUserPOExample;
import com.calvatro.basics.coupon.model.po.CouponUserRulePO;
import com.calvatro.basics.coupon.model.po.CouponUserRulePOExample;
import com.calvatro.basics.dao.coupon.CouponDAO;
import com.calvatro.basics.dao.coupon.CouponLogArchiveDAO;
import com.calvatro.basics.dao.coupon.CouponUserDAO;
import com.calvatro.basics.dao.coupon.CouponUserRuleDAO;
import com.calvatro.basics.mkt.business.read.manage.MktThemeConfigReadManage;
import com.calvatro.basics.mkt.model.vo.MktFilterConditionVO;
import com.calvatro.basics.remote.user.UserRemoteService;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.utils.SEQUtil;
import com.calvatro.common.utils.datastructure.CollectionUtil;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("couponWriteManage")
public class CouponWriteManageImpl implements CouponWriteManage {

    @Resource
    private CouponDAO couponDAO;

    @Resource(name = "mktThemeConfigReadManage")
    private MktThemeConfigReadManage mktThemeConfigReadManage;

    @Autowired
    private UserRemoteService userRemoteService;

    private final Logger logger = LogUtils.getLogger(this.getClass());

    @Resource(name = "couponUserDAO")
    private CouponUserDAO couponUserDAO;

    @Resource(name = "couponUserRuleDAO")
    private CouponUserRuleDAO couponUserRuleDAO;

    @Resource(name = "couponLogArchiveDAO")
    private CouponLogArchiveDAO couponLogArchiveDAO;

    private CouponPO getCouponPo1(Integer source, CouponThemePO themePo, Long generateBatchId, BigDecimal couponValue) {
        CouponPO po = new CouponPO();
        BeanUtils.copyProperties(themePo, po);
        po.setId(SEQUtil.getUUID("back-promotion"));
        po.setCouponThemeId(themePo.getId());
        po.setStatus(0);
        po.setSource(source);
        po.setSourceRef(generateBatchId);
        po.setAutoMatch(1);
        // A null prefix yields a bare generated code; an empty prefix takes the else branch and
        // gives the same result.
        if (po.getCouponPrefix() == null) {
            po.setCouponCode(CodeUtil.generateCouponCode());
        } else {
            po.setCouponCode(po.getCouponPrefix() + CodeUtil.generateCouponCode());
        }
        // The code is encrypted after the prefix is joined, so the stored value covers prefix plus
        // generated part and lookups must encrypt the full code the same way.
        po.setCouponCode(AESPromotionUtil.encrypt(po.getCouponCode()));
        po.setCouponValue(couponValue);
        po.setBindTime(new Date());
        po.setCreateMerchantId(themePo.getCreateMerchantId());
        return po;
    }

    private CouponUserPO getCouponUserPo1(Long id, Long couponId, Long userId, String telPhone,Long companyId) {
        CouponUserPO couponUserPo = new CouponUserPO();
        couponUserPo.setId(SEQUtil.getUUID("back-promotion"));
        couponUserPo.setCouponThemeId(id);
        couponUserPo.setCouponId(couponId);
        couponUserPo.setStatus(1);
        couponUserPo.setUserId(userId);
        couponUserPo.setCellNo(telPhone);
        couponUserPo.setCompanyId(companyId);
        return couponUserPo;
    }

    private void updateCouponUseRule1(Long couponThemeId, Long userId, Integer individualLimit) {
        List<CouponUserRulePO> userRulePoList = null;
        CouponUserRulePOExample example = new CouponUserRulePOExample();
        example.createCriteria().andThemeIdEqualTo(couponThemeId).andUserIdEqualTo(userId);
        userRulePoList = couponUserRuleDAO.selectByExample(example);
        if (CollectionUtil.isBlank(userRulePoList)) {
            // First coupon for this theme and user creates the rule row already counting one draw.
            CouponUserRulePO couponUserRulePoInsert = getCouponUserRulePo1(couponThemeId, userId, individualLimit);
            couponUserRulePoInsert.setDrawedCoupons(1);
            couponUserRulePoInsert.setIsDeleted(0);
            couponUserRuleDAO.insert(couponUserRulePoInsert);
        } else {
            CouponUserRulePO couponUserRulePo = userRulePoList.get(0);
            // The rule row is only incremented while drawn count is below the limit; once at or
            // above it, this method returns without raising, so the caller's earlier count check
            // is what blocks an over-limit send.
            if (couponUserRulePo.getDrawedCoupons().intValue() < couponUserRulePo.getUserDrawLimit().intValue()) {
                // A zero update count means the conditional increment lost to another writer
                // between the read and this call, and the send is aborted with 050104.
                int count = couponUserRuleDAO.synCouponUserRule(couponUserRulePo.getId(), 1,SystemContext.getCompanyId());
                if (count == 0) {
                    // 超过领券数量限制
                    logger.error("用户领券数量超限 couponThemeId={}, userId={}", couponThemeId, userId);
                    throw OdyExceptionFactory.businessException("050104");
                }
            }
        }
    }

    /**
     * Users missing from the remote lookup get no entry, so callers read a null phone for them;
     * the value stored is the mobile number.
     */
    private Map<Long, String> getTelPhoneNum1(List<Long> userIdList) {
        Long companyId = SystemContext.getCompanyId();
        Map<Long, String> userIdToTelPhone = new HashMap<Long, String>();
            List<UserOutDTO> userOutDtoList = userRemoteService.getUserByIds(userIdList, companyId);
            if (Collections3.isNotEmpty(userOutDtoList)) {
                for(UserOutDTO userOutDTO:userOutDtoList){
                    userOutDTO.getTelephone();
                    userIdToTelPhone.put(userOutDTO.getId(), userOutDTO.getMobile());
                }
            }
        return userIdToTelPhone;
    }

    private void sendGroupCouponsToUser1(List<SendGroupCouponDTO> sendCouponDTO, Long userId,
                                                       boolean filterCouponByMember, String batchNo,String channelCode) {
        // 1、去除同一批号已经发放过的优惠券
        sendCouponDTO = checkBatchNo1(sendCouponDTO, batchNo);
        if (Collections3.isEmpty(sendCouponDTO)) {
            return;
        }
        // 2、集合优惠券和用户对应关系，校验是否满足会员过滤条件
        List<MiddlemanForSendCouponsDTO> middleCouponList = checkCouponThemeUserMember1(sendCouponDTO, userId, filterCouponByMember,channelCode);
        // 3、校验优惠券活动
        checkCouponTheme1(middleCouponList);
        // 4、校验优惠券领取条件
        checkCouponThemeUser1(middleCouponList);
        Long companyId = SystemContext.getCompanyId();
        List<CouponLogArchivePO> couponLogArchivePoList = new ArrayList<>();
        List<CouponPO> couponList = new ArrayList<>();
        List<CouponUserPO> couponUserPoList = new ArrayList<>();
        // Each middle entry expands to generateAmount coupons, each with its own log row, coupon
        // row and user link; three entries of amount 2 give six of each.
        for (MiddlemanForSendCouponsDTO middleCoupon : middleCouponList) {
            for (int i = 0; i < middleCoupon.getGenerateAmount(); i++) {
                couponLogArchivePoList.add(convert2LogArchivePo1(middleCoupon, userId, batchNo, companyId));
                CouponPO couponPo = getCouponPoWithOrder1(middleCoupon.getSource(), middleCoupon.getCouponTheme(),
                        companyId, middleCoupon.getCreateUserId(), middleCoupon.getSourceRef(),middleCoupon.getCouponValue(), middleCoupon.getOrderCode());
                // Index 0 of the time range is the start and index 1 the end.
                couponPo.setStartTime((Date) middleCoupon.getTimeRange().get(0));
                couponPo.setEndTime((Date) middleCoupon.getTimeRange().get(1));
                // The id from the theme copy is replaced here, so the user link below must use
                // this id, not one read before this line.
                Long couponId = SEQUtil.getUUID();
                couponPo.setId(couponId);
                couponPo.setBindTime(new Date());
                couponPo.setStatus(1);
                couponPo.setBindTel(middleCoupon.getTelPhone());
                couponList.add(couponPo);

                CouponUserPO userPo = getCouponUserPo1(middleCoupon.getCouponTheme().getId(), couponId, middleCoupon.getUserId(), middleCoupon.getTelPhone(),companyId);
                couponUserPoList.add(userPo);
            }
        }
        // Log and coupon rows are written before the user links, which need usernames fetched
        // remotely.
        couponLogArchiveDAO.batchInsert(couponLogArchivePoList);
        couponDAO.batchInsert(couponList);

        List<Long> userIds = couponUserPoList.stream().map(CouponUserPO::getUserId).collect(Collectors.toList());
        List<UserOutDTO> userOutDtoList = userRemoteService.getUserByIds(userIds, SystemContext.getCompanyId());
        if (CollectionUtils.isNotEmpty(userOutDtoList)) {
            // toMap throws on a duplicate user id in the remote reply; blank usernames are
            // dropped, leaving null names on the links.
            Map<Long,String> userName = userOutDtoList.stream().filter(s -> StringUtils.isNotBlank(s.getUsername())).collect(Collectors.toMap(UserOutDTO::getId, UserOutDTO::getUsername));
            couponUserPoList.forEach(item-> item.setUsername(userName.get(item.getUserId())));
        }
        couponUserDAO.batchInsert(couponUserPoList);
        // Rule counters are updated once per batch after all rows are written.
        updateBatchCouponUseRule1(middleCouponList);
    }

    private void sendCouponsToUserOriginal1(Long companyId, Long userId, SendCouponsToAUserDTO sendCouponsDTO,
                                                          Long sendUserId, String telPhone, String orderCode, List<Long> couponThemeIdList, Boolean trwErr) {
        // An order code that already has coupons makes the whole call a silent no-op, so retries
        // for the same order send nothing.
        if(StringUtils.isNotEmpty(orderCode)){
            CouponPOExample example = new CouponPOExample();
            example.createCriteria().andOrderCodeSendEqualTo(orderCode).andCompanyIdEqualTo(companyId);
            int count = 0;
            count = couponDAO.countByExample(example);
            if(count != 0){
                LogUtils.getLogger(this.getClass()).info(orderCode+"已经发过券了！！！！！");
                return;
            }
        }

        CouponUserPOExample exampleUser = new CouponUserPOExample();
        // Existing links of the receiving user, grouped by theme, feed the per-user count in
        // getCouponSendCount1.
        exampleUser.createCriteria().andCouponThemeIdIn(couponThemeIdList).andUserIdEqualTo(sendUserId);
        List<CouponUserPO> userPoList = couponUserDAO.selectByExample(exampleUser);
        Map<Long, List<CouponUserPO>> couponThemeIdCouponUserMap = new HashMap<Long, List<CouponUserPO>>();
        if (userPoList != null) {
            couponThemeIdCouponUserMap = Collections3.partitionByProperty(userPoList, "couponThemeId");
        }
        Set<Long> userIdList = new HashSet<Long>();
        userIdList.add(sendUserId);
        List<CouponThemePO> couponThemeList = filterCouponThemeByMerchantIsolation1(new HashSet<Long>(couponThemeIdList),userIdList);
        // Only a null list is rejected; an empty list falls through and sends nothing.
        if (couponThemeList == null) {
            throw OdyExceptionFactory.businessException("050234");
        }

        Integer couponCount = sendCouponsDTO.getCouponCount();

        for (CouponThemePO couponThemePo : couponThemeList) {
            // 判断当前时间是否可以发送优惠券
            Date now = new Date();
            // Outside the theme's active window the theme is skipped, or the call fails when
            // trwErr is set.
            if(now.before(couponThemePo.getStartTime()) || now.after(couponThemePo.getEndTime())){
                if(trwErr)
                    throw OdyExceptionFactory.businessException("050096");
                else
                    continue;
            }
            List<Date> timeRange = getCouponTimeRange1(couponThemePo);
            // A computed validity end already in the past would issue dead coupons, so the theme
            // is handled like an inactive one.
            if(timeRange.get(1).before(new Date())){
                LogUtils.getLogger(this.getClass()).warn("优惠券有效期已过,活动ID{}"+couponThemePo.getId());
                if(trwErr)
                    throw OdyExceptionFactory.businessException("050096");
                else
                    continue;
            }

            int generateAmount = getCouponSendCount1(couponThemePo, couponThemeIdCouponUserMap, couponCount);
            if (generateAmount <= 0) {
                LogUtils.getLogger(this.getClass()).warn("订单号："+orderCode+"已经没有可发的券或者用户领券已超限已经！！！！！");
                if(trwErr)
                    throw OdyExceptionFactory.businessException("050593");
                else
                    continue;
            }
            // The theme's drawn total is reserved before any rows are inserted; a non-positive
            // result means the theme's cap is reached.
            int result = updateDrawedCoupons1(couponThemePo.getId(), generateAmount, companyId, 4);
            if (result <= 0) {
                LogUtils.getLogger(this.getClass()).warn("券活动id为{}的券活动生成的券已达到上限！！！！！generateAmount={}, orderCode={}",
                        couponThemePo.getId(),generateAmount,orderCode);
                // With several themes a capped one is skipped; with a single theme the call fails,
                // ignoring trwErr.
                if(couponThemeList.size()>1)
                    continue;
                else
                    throw OdyExceptionFactory.businessException("050594");
            }

            // 优惠金额为0时不发券
            BigDecimal couponValue = getCouponValue1(couponThemePo.getId(), couponThemePo.getCouponDiscountType(), companyId);
            // A zero value aborts the whole call even when other themes remain, unlike the skips
            // above.
            if(BigDecimal.ZERO.compareTo(couponValue)==0){
                throw OdyExceptionFactory.businessException("050588");
            }
            //根据发券数量执行发券
            for (int i = 0; i < generateAmount; i++) {
                // A null issuing user is logged as 0.
                couponLogArchiveDAO.insert(convert2LogArchivePo1(couponThemePo.getId(), companyId, userId==null?0L:userId, 0, 1));
                CouponPO couponPo = getCouponPoWithOrder1(sendCouponsDTO.getSource(), couponThemePo,companyId, userId, sendCouponsDTO.getSourceRef(), couponValue, orderCode);
                couponPo.setStartTime(timeRange.get(0));
                couponPo.setEndTime(timeRange.get(1));
                couponPo.setBindTime(new Date());
                couponPo.setStatus(1);
                couponPo.setCreateMerchantId(couponThemePo.getCreateMerchantId());
                couponPo.setBindTel(telPhone);
                // Source defaults to 1 when the request gave none.
                if(couponPo.getSource() == null){
                    couponPo.setSource(1);
                }
                couponDAO.insert(couponPo);
                // The link uses the request's user id, while the rule update below counts against
                // sendUserId; both must name the same user for limits to hold.
                CouponUserPO userPo = getCouponUserPo1(couponThemePo.getId(), couponPo.getId(), sendCouponsDTO.getUserId(), telPhone,companyId);
                List<UserOutDTO> userOutDtoList = userRemoteService.getUserByIds(Lists.newArrayList(userPo.getUserId()), SystemContext.getCompanyId());
                if (CollectionUtils.isNotEmpty(userOutDtoList)) {
                    userPo.setUsername(userOutDtoList.get(0).getUsername());
                }
                couponUserDAO.insert(userPo);
                //修改规则表
                updateCouponUseRule1(couponThemePo.getId(), sendUserId, couponThemePo.getIndividualLimit());
            }
        }
    }

    /**
     * Filters out theme and user pairs already logged under this batch number; a null batch number
     * disables the filter.
     */
    private List<SendGroupCouponDTO> checkBatchNo1(List<SendGroupCouponDTO> sendCouponDTO,String batchNo){
        // batchNo为空不过滤
        if(batchNo == null){
            return sendCouponDTO;
        }
        List<Long> couponThemeIdList = Collections3.extractToList(sendCouponDTO, "couponThemeId");
        List<Long> userIdList = Collections3.extractToList(sendCouponDTO, "userId");

        CouponLogArchivePOExample example = new CouponLogArchivePOExample();
        CouponLogArchivePOExample.Criteria criteria = example.createCriteria();
        // Only grant logs that link a theme to a user are matched.
        criteria.andRefTypeEqualTo(0);
        criteria.andRefIdIn(couponThemeIdList);
        criteria.andLogTypeEqualTo(1);
        criteria.andLinkTypeEqualTo(0);
        criteria.andLinkObjIn(userIdList);
        criteria.andBatchNoEqualTo(batchNo);
        List<CouponLogArchivePO> couponLogList = null;
        couponLogList = couponLogArchiveDAO.selectByExample(example);
        Map<String,CouponLogArchivePO> batchNoKeyMap = Maps.newHashMap();
        if(Collections3.isNotEmpty(couponLogList)){
            for (CouponLogArchivePO couponLog:couponLogList){
                // Key is theme id, user id and batch number joined by underscores, for example
                // 12_34_B1, and must match the key built below.
                String batchNoKey = couponLog.getRefId()+"_"+couponLog.getLinkObj()+"_"+couponLog.getBatchNo();
                batchNoKeyMap.put(batchNoKey, couponLog);
            }
        }
        List<SendGroupCouponDTO> result = Lists.newArrayList();
        for(SendGroupCouponDTO sendGroupCouponDTO : sendCouponDTO){
            String batchNoKey = sendGroupCouponDTO.getCouponThemeId()+"_"+sendGroupCouponDTO.getUserId()+"_"+batchNo;
            if(batchNoKeyMap.get(batchNoKey)== null){
                result.add(sendGroupCouponDTO);
            }
        }
        return result;
    }

    /**
     * Checks each user's themes against member and channel rules and keeps only the pairs that
     * pass; users with no passing theme are dropped silently.
     */
    private List<MiddlemanForSendCouponsDTO> checkCouponThemeUserMember1(List<SendGroupCouponDTO> sendCouponDTO, Long userId,boolean filterCouponByMember,String channelCode){
        // 过滤会员不合条件的，过滤后为空抛异常
        List<MiddlemanForSendCouponsDTO> result = new ArrayList<MiddlemanForSendCouponsDTO>();
        List<MiddlemanForSendCouponsDTO> middleCouponList = dealInputParm1(sendCouponDTO,userId);
        Map<Long,List<MiddlemanForSendCouponsDTO>> userCouponThemeMap =  Collections3.partitionByProperty(middleCouponList, "userId");
        Iterator<Map.Entry<Long,List<MiddlemanForSendCouponsDTO>>> iterator =  userCouponThemeMap.entrySet().iterator();
        while(iterator.hasNext()){
            List<Long> couponThemeIdList = new ArrayList<>();
            Map.Entry<Long,List<MiddlemanForSendCouponsDTO>> entry = iterator.next();
            Long sendUserId = entry.getKey();
            for(MiddlemanForSendCouponsDTO dto : entry.getValue()){
                couponThemeIdList.add(dto.getCouponThemeId());
            }
            List<Long> resultOfCheck = null;
            // 过滤会员身份
            MktFilterConditionVO mktFilterConditionVO = createFilterConditionVo1(sendUserId,null,filterCouponByMember);
            Map<Long,MktThemeConfigPlainDto> toConfigMap = mktThemeConfigReadManage.queryMktThemeConfigList1(0, couponThemeIdList, SystemContext.getCompanyId());
            Integer userScope =  mktThemeConfigReadManage.getUserScopeType1(sendUserId,SystemContext.getCompanyId(),channelCode);
            mktFilterConditionVO.setUserScope(userScope);
            mktFilterConditionVO.setChannelCode(channelCode);
            resultOfCheck = mktThemeConfigReadManage.filterSkuPromotionIdList1(mktFilterConditionVO,toConfigMap);
            if(Collections3.isEmpty(resultOfCheck)){
                continue;
            }
            for(MiddlemanForSendCouponsDTO dto : entry.getValue()){
                if(resultOfCheck.contains(dto.getCouponThemeId())){
                    result.add(dto);
                }
            }
        }

        // The call fails only when no pair passes for any user.
        if(Collections3.isEmpty(result)){
            logger.error(CouponResultCodeDict.MEMBER_INFO_LIMIT.getCode());
            throw OdyExceptionFactory.businessException("050098");
        }
        return result;

    }

}
