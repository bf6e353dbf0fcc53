package com.calvatro.basics.coupon.business.write.manage.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.calvatro.application.plugin.annotaion.Plugable;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.CommonInputDTO;
import com.calvatro.back.mkt.model.dto.result.MktThemeConfigPlainDto;
import com.calvatro.back.utils.http.HttpUtil;
import com.calvatro.basics.common.util.AESPromotionUtil;
import com.calvatro.basics.coupon.business.write.manage.CouponWriteManage;
import com.calvatro.basics.coupon.model.dict.CouponResultCodeDict;
import com.calvatro.basics.coupon.model.dict.WXUrlEnum;
import com.calvatro.basics.coupon.model.dto.input.CouponReturnInputDto;
import com.calvatro.basics.coupon.model.dto.input.MiddlemanForSendCouponsDTO;
import com.calvatro.basics.coupon.model.dto.input.SendCouponToAUserDTO;
import com.calvatro.basics.coupon.model.dto.input.WxCouponSyncUseDTO;
import com.calvatro.basics.coupon.model.po.CouponLogArchivePO;
import com.calvatro.basics.coupon.model.po.CouponPO;
import com.calvatro.basics.coupon.model.po.CouponThemeConfigPO;
import com.calvatro.basics.coupon.model.po.CouponThemeConfigPOExample;
import com.calvatro.basics.coupon.model.po.CouponThemePO;
import com.calvatro.basics.coupon.model.po.CouponUserPO;
import com.calvatro.basics.coupon.model.po.CouponUserPOExample;
import com.calvatro.basics.dao.coupon.CouponDAO;
import com.calvatro.basics.dao.coupon.CouponLogArchiveDAO;
import com.calvatro.basics.dao.coupon.CouponThemeConfigDAO;
import com.calvatro.basics.dao.coupon.CouponUserDAO;
import com.calvatro.basics.dao.mkt.MktSyncRecordDAO;
import com.calvatro.basics.mkt.business.read.manage.MktThemeConfigReadManage;
import com.calvatro.basics.mkt.model.po.MktSyncRecordPO;
import com.calvatro.basics.mkt.model.vo.MktFilterConditionVO;
import com.calvatro.basics.utils.InputDTOBuilder;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.weixin.mp.core.WechatApi;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.apache.http.impl.client.CloseableHttpClient;
import org.slf4j.Logger;
import org.springframework.stereotype.Service;

@Service("couponWriteManage")
public class CouponWriteManageImpl implements CouponWriteManage {

    @Resource
    private CouponThemeConfigDAO couponThemeConfigDaoWrite;
    @Resource
    private CouponLogArchiveDAO couponLogArchiveDaoWrite;
    @Resource
    private CouponDAO couponDAO;
    @Resource
    private CouponUserDAO couponUserDaoWrite;
    @Resource(name = "mktThemeConfigReadManage")
    private MktThemeConfigReadManage mktThemeConfigReadManage;
    @Resource
    private MktSyncRecordDAO mktSyncRecordDAO;

    private final Logger logger = LogUtils.getLogger(getClass());


    private void syncUseWxCoupon(List<WxCouponSyncUseDTO> wxCoupons,String token,CloseableHttpClient httpClient){

        for(WxCouponSyncUseDTO wxCoupon : wxCoupons){
            Map<String,String> param= Maps.newHashMap();
            param.put("code",wxCoupon.getCode());
            String result=null;
            try {
                // The token is spliced into the endpoint by replacing the literal "TOKEN"
                // placeholder, so the current value is used on every iteration, including after a
                // refresh below.
                result=HttpUtil.sendPost(WXUrlEnum.USE_CARD.getUrl().replace("TOKEN",token), JSON.toJSONString(param),httpClient);
            } catch (IOException e) {
                // An IO failure is only logged; result stays null and the parse below then yields
                // null, so the status update that follows is not reached for this coupon.
                OdyExceptionFactory.log(e);
            }
            JSONObject jb = JSONObject.parseObject(result);

            // errcode is compared as a string so that both numeric and string JSON values of 0
            // count as success; success marks the sync record with status 10, anything else with
            // status 11.
            if("0".equals(String.valueOf(jb.get("errcode")))){
                MktSyncRecordPO record=new MktSyncRecordPO();
                record.setId(wxCoupon.getId());
                record.setStatus(10);
                // The raw response body is kept in params so the outcome can be inspected later,
                // whichever branch is taken.
                record.setParams(result);
                record.setMessage((String)jb.get("errmsg"));
                mktSyncRecordDAO.updateByPrimaryKeySelective(record);
            }else{
                MktSyncRecordPO record=new MktSyncRecordPO();
                record.setId(wxCoupon.getId());
                record.setStatus(11);
                record.setParams(result);
                record.setMessage((String)jb.get("errmsg"));
                mktSyncRecordDAO.updateByPrimaryKeySelective(record);
            }

            // On errcode 40014 a fresh token is fetched and used for the remaining coupons; the
            // coupon that got this code is not retried and keeps status 11.
            if("40014".equals(String.valueOf(jb.get("errcode")))){
                logger.info("刷新osc获取微信token的缓存");
                // 刷新osc获取微信token的缓存
                token = WechatApi.getToken();
            }


        }


    }


    /**
     * Shorthand that fixes the log type at 2.
     */
    private List<CouponLogArchivePO> buildLogArchive(List<Long> couponIds, String orderCode, Long operatorId){
        return buildLogArchive(couponIds,orderCode,operatorId,2);
    }

    private List<CouponLogArchivePO> buildLogArchive(List<Long> couponIds, String orderCode, Long operatorId,Integer logType){
        List<CouponLogArchivePO> result = Lists.newArrayList();
        for(Long couponId:couponIds){
            CouponLogArchivePO log = new CouponLogArchivePO();
            log.setCompanyId(InputDTOBuilder.getCompanyId());
            // A missing operator is stored as 0 rather than null.
            log.setOperator(null ==operatorId ? 0L : operatorId.longValue());
            log.setRefType(1);
            log.setLogType(logType);
            log.setLinkType(1);
            if(StringUtils.isNotBlank(orderCode)){
                // The order code is stored as a number, so a non-blank code that is not a valid
                // long throws NumberFormatException; a blank code leaves the link object unset.
                log.setLinkObj(Long.parseLong(orderCode));
            }
            log.setRefId(couponId);
            log.setIsDeleted(0);
            result.add(log);
        }
        return result;
    }

    @Override
    public Long sendCouponToUserWithTx(CommonInputDTO<SendCouponToAUserDTO> commonInputDto) {
        Long companyId = commonInputDto.getCompanyId();
        if(companyId == null) {
            // Falls back to the company of the current system context when the input carries none.
            companyId = SystemContext.getCompanyId();
        }
        Long userId = commonInputDto.getUserid();
        SendCouponToAUserDTO sendCouponDTO = (SendCouponToAUserDTO) commonInputDto.getData();
        logger.info("sendCouponToAUserWithTx入参：sendCouponDTO={}", JSON.toJSONString(sendCouponDTO));
        Long sendUserId = sendCouponDTO.getUserId();
        // An empty phone string is treated as no phone, so it neither satisfies the identity check
        // below nor gets stored as a bound number.
        if(sendCouponDTO.getTelPhone() != null && sendCouponDTO.getTelPhone().length() == 0) {
            sendCouponDTO.setTelPhone(null);
        }
        if(sendUserId == null && sendCouponDTO.getTelPhone() == null) {
            throw OdyExceptionFactory.businessException("050036");
        }
        boolean sendCoupon = filterUserMemberTypeAndLevel(companyId,sendUserId,sendCouponDTO.getCouponThemeId(),sendCouponDTO.getPlatformId());
        if(!sendCoupon){
            logger.error(CouponResultCodeDict.USER_INFO_LIMIT.getMessage());
            throw OdyExceptionFactory.businessException("050088");
        }
        Set<Long> couponThemeId = new HashSet<>();
        Set<Long> userIdList = new HashSet<>();
        couponThemeId.add(sendCouponDTO.getCouponThemeId());
        userIdList.add(sendUserId);
        // Only the first theme of the filtered result is used; one theme id is passed in, so at
        // most one entry is expected.
        CouponThemePO themePo = filterCouponThemeByMerchantIsolation(couponThemeId,userIdList).get(0);
        if(themePo == null) {logger.error("couponThemeDAOWrite.selectByPrimaryKey couponThemeId=" + sendCouponDTO.getCouponThemeId() + " 返回null");
            throw OdyExceptionFactory.businessException("050036");
        }
        Date now = new Date();
        if(now.before(themePo.getStartTime())) {
            logger.error(CouponResultCodeDict.COUPON_NOT_START.getMessage());
            throw OdyExceptionFactory.businessException("050089");
        }
        if(now.after(themePo.getEndTime())) {
            logger.error(CouponResultCodeDict.COUPON_END.getMessage());
            throw OdyExceptionFactory.businessException("050090");
        }
        Integer individualLimit = themePo.getIndividualLimit();
        // Reserves one unit of the theme's stock before any insert; a non-positive result means
        // nothing was reserved and the send is rejected.
        int result = updateDrawedCoupons(sendCouponDTO.getCouponThemeId(), 1, companyId,4);
        if (result <= 0) {
            logger.error(CouponResultCodeDict.DREW_COUPONS_EXCEEDS_LIMIT.getMessage());
            throw OdyExceptionFactory.businessException("050091");
        }
        BigDecimal couponValue = getCouponValue(themePo.getId(),themePo.getCouponDiscountType(),companyId);
        // A zero value is treated as a failed denomination lookup rather than a valid free coupon.
        if(couponValue.compareTo(new BigDecimal(0)) == 0) {
            logger.error(CouponResultCodeDict.QUERY_DENOMINATION_FOR_GENERATE_EXCEPTION.getMessage());
            throw OdyExceptionFactory.businessException("050092");
        }
        //获取有效期时间范围
        List<Date> timeRange = getCouponTimeRange(themePo);
        // Enforces the daily and total per-person limits across user id, phone and device MAC
        // together.
        multyValide(individualLimit,themePo.getEveryDayLimit(),sendCouponDTO,companyId);
        //插入优惠券日志记录，其id作为券的生成批次
        CouponLogArchivePO archivePo = convert2LogArchivePo(themePo.getId(), companyId, Long.valueOf(userId == null ? 0L : userId.longValue()),
                0, 1);
        couponLogArchiveDaoWrite.insert(archivePo);
        //插入优惠券
        CouponPO couponPo = null;
        couponPo = getCouponPo(sendCouponDTO.getSource(), themePo, archivePo.getId(), couponValue);
        couponPo.setStartTime(timeRange.get(0));
        couponPo.setEndTime(timeRange.get(1));
        couponPo.setStatus(1);
        couponPo.setBindTel(sendCouponDTO.getTelPhone());
        couponDAO.insert(couponPo);
        //插入用户与券的关联
        CouponUserPO userPo = getCouponUserPo(themePo.getId(), couponPo.getId(), sendUserId, sendCouponDTO.getTelPhone(), companyId);
        userPo.setDeviceMac(sendCouponDTO.getDeviceMac());
        couponUserDaoWrite.insert(userPo);
        //更新用户领券规则
        if(sendUserId != null) {
            updateCouponUseRule(sendCouponDTO.getCouponThemeId(),sendUserId,individualLimit);
        }

        return couponPo.getId();
    }

    /**
     * Returns true only if the theme survives the member type, level and user scope filter for
     * this user and platform; an empty or null filter result means the user may not receive it.
     */
    private boolean filterUserMemberTypeAndLevel(Long companyId,Long sendUserId, Long couponThemeId, Integer platFormId) {

            List<Long> resultOfCheck = null;
            MktFilterConditionVO mktFilterConditionVO = createFilterConditionVo(sendUserId, platFormId,true);

        Integer userScope = mktThemeConfigReadManage.getUserScopeType( sendUserId , companyId);
        mktFilterConditionVO.setUserScope(userScope);

        Map<Long, MktThemeConfigPlainDto> toConfigMap = mktThemeConfigReadManage.queryMktThemeConfigList(0, Lists.newArrayList(couponThemeId),companyId);
            resultOfCheck = mktThemeConfigReadManage.filterSkuPromotionIdList(mktFilterConditionVO, toConfigMap);


        return com.calvatro.back.common.business.utils.Collections3.isNotEmpty(resultOfCheck);
    }

    /**
     * A coupon-user row is counted once even if it matches by user id, phone and device MAC
     * together, because the set records each row id the first time it is seen. For example, rows 5
     * and 7 found by user id and row 7 found again by phone give a total of 2. Each of the three
     * lookups is skipped when its key is null.
     */
    private void multyValide(Integer individualLimit, Integer everyDayLimit, SendCouponToAUserDTO sendCouponDTO, Long companyId) {
        Set<Long> couponUserIdSet = new HashSet<>();
        int countTodayReceive = 0;
        Date now = new Date();
        CouponUserPOExample exampleUser = new CouponUserPOExample();
        CouponUserPOExample.Criteria criteriaUser = exampleUser.createCriteria();
        criteriaUser.andCouponThemeIdEqualTo(sendCouponDTO.getCouponThemeId()).andCompanyIdEqualTo(companyId);
        if(sendCouponDTO.getUserId() != null) {
            criteriaUser.andUserIdEqualTo(sendCouponDTO.getUserId());
            List<CouponUserPO> userPoList = null;
            userPoList = couponUserDaoWrite.selectByExample(exampleUser);
            if(userPoList != null && !userPoList.isEmpty()) {
                for(CouponUserPO userPo : userPoList) {
                    if(couponUserIdSet.add(userPo.getId()) && DateUtils.isSameDay(now, userPo.getCreateTime())){
                        countTodayReceive++;
                    }
                }
            }
        }
        CouponUserPOExample exampleTel = new CouponUserPOExample();
        CouponUserPOExample.Criteria criteriaTel = exampleTel.createCriteria();
        criteriaTel.andCouponThemeIdEqualTo(sendCouponDTO.getCouponThemeId()).andCompanyIdEqualTo(companyId);
        if(sendCouponDTO.getTelPhone() != null) {
            criteriaTel.andCellNoEqualTo(sendCouponDTO.getTelPhone());
            List<CouponUserPO> userTelPoList = couponUserDaoWrite.selectByExample(exampleTel);
            if(userTelPoList != null && !userTelPoList.isEmpty()) {
                for(CouponUserPO userPo : userTelPoList) {
                    if(couponUserIdSet.add(userPo.getId()) && DateUtils.isSameDay(now, userPo.getCreateTime())){
                        countTodayReceive++;
                    }
                }
            }
        }
        CouponUserPOExample exampleMac = new CouponUserPOExample();
        CouponUserPOExample.Criteria criteriaMac = exampleMac.createCriteria();
        criteriaMac.andCouponThemeIdEqualTo(sendCouponDTO.getCouponThemeId()).andCompanyIdEqualTo(companyId);
        if(sendCouponDTO.getDeviceMac() != null) {
            criteriaMac.andDeviceMacEqualTo(sendCouponDTO.getDeviceMac());
            List<CouponUserPO> userMacPoList = couponUserDaoWrite.selectByExample(exampleMac);
            if(userMacPoList != null && !userMacPoList.isEmpty()) {
                for(CouponUserPO userPo : userMacPoList) {
                    if(couponUserIdSet.add(userPo.getId()) && DateUtils.isSameDay(now, userPo.getCreateTime())){
                        countTodayReceive++;
                    }
                }
            }
        }
        // The daily limit applies only when it is set; reaching it, not just exceeding it, blocks
        // the send, since this send would be one more.
        if(everyDayLimit != null && everyDayLimit <= countTodayReceive) {
            logger.error("个人每日限领张数达到上限，领券失败");
            throw OdyExceptionFactory.businessException("050093");
        }
        // individualLimit is unboxed here, so a theme without an individual limit raises
        // NullPointerException.
        if(couponUserIdSet.size() >= individualLimit) {
            logger.error("个人总限领张数达到上限，领券失败");
            throw OdyExceptionFactory.businessException("050094");
        }
    }

    private CouponLogArchivePO convert2LogArchivePo(Long id, Long companyId, Long userId, int logArchiveRefTypeTheme, int logArchiveTypeReceive) {
        CouponLogArchivePO logArchivePo = new CouponLogArchivePO();
        logArchivePo.setRefId(id);
        logArchivePo.setIsDeleted(0);
        logArchivePo.setCompanyId(companyId);
        logArchivePo.setOperator(userId);
        logArchivePo.setRefType(logArchiveRefTypeTheme);
        logArchivePo.setLogType(logArchiveTypeReceive);
        return logArchivePo;
    }

    /**
     * Builds a log entry for a middleman send: the theme is the referenced object and the
     * receiving user is the linked object, grouped by batchNo.
     */
    private CouponLogArchivePO convert2LogArchivePo(MiddlemanForSendCouponsDTO middleCoupon, Long operUserId, String batchNo, Long companyId) {
        CouponLogArchivePO logArchivePo = new CouponLogArchivePO();
        logArchivePo.setRefType(0);
        logArchivePo.setRefId(middleCoupon.getCouponThemeId());
        logArchivePo.setLogType(1);
        logArchivePo.setOperator(operUserId);
        logArchivePo.setLinkType(0);
        logArchivePo.setLinkObj(middleCoupon.getUserId());
        logArchivePo.setCompanyId(companyId);
        logArchivePo.setBatchNo(batchNo);

        return logArchivePo;
    }

    /**
     * Returns [start, end] for a new coupon. Method 1 takes fixed dates from the rule type 1
     * config. Method 2 starts now and ends ruleVal days later; with ruleVal 7 and now at 10:00 on
     * the 1st, the end is 10:00 on the 8th. For any other method the list stays empty.
     */
    private List<Date> getCouponTimeRange(CouponThemePO themePo) {
        List<Date> timeRange = new ArrayList<>();
        Date now = new Date();
        // Both bounds are exclusive, so a request at exactly the start or end time is rejected.
        if(now.before(themePo.getEndTime()) && now.after(themePo.getStartTime())) {
            CouponThemeConfigPOExample configPoExample = new CouponThemeConfigPOExample();
            CouponThemeConfigPOExample.Criteria criteria = configPoExample.createCriteria();
            criteria.andCouponThemeIdEqualTo(themePo.getId());
            if(themePo.getEffdateCalcMethod() == 1) {
                criteria.andRuleTypeEqualTo(1);
                List<CouponThemeConfigPO> configPoList = couponThemeConfigDaoWrite.selectByExample(configPoExample);
                if (configPoList == null || configPoList.isEmpty()) {
                    throw OdyExceptionFactory.businessException("050095");
                }
                CouponThemeConfigPO configPo = configPoList.get(0);
                timeRange.add(configPo.getRuleTimeConfig1());
                timeRange.add(configPo.getRuleTimeConfig2());
            }else if(themePo.getEffdateCalcMethod() == 2) {
                criteria.andRuleTypeEqualTo(2);
                List<CouponThemeConfigPO> configPoList = couponThemeConfigDaoWrite.selectByExample(configPoExample);
                if (configPoList == null || configPoList.isEmpty()) {
                    throw OdyExceptionFactory.businessException("050095");
                }
                CouponThemeConfigPO configPo = configPoList.get(0);
                int effectDays = configPo.getRuleVal();
                timeRange.add(now);
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DATE, effectDays);
                timeRange.add(calendar.getTime());
            }
            return timeRange;
        }else{
            throw OdyExceptionFactory.businessException("050096");
        }
    }


    @Plugable
    @Override
    public boolean returnCouponWithTx(CommonInputDTO<CouponReturnInputDto> commonInputDTO) {
        CouponReturnInputDto couponReturnInput = commonInputDTO.getData();
        List<CouponPO> couponPoList;
        if(CollectionUtils.isNotEmpty(couponReturnInput.getCouponIdList())){
            couponPoList = getCouponsById(couponReturnInput.getCouponIdList());
        } else if(CollectionUtils.isNotEmpty(couponReturnInput.getCouponCodeList())) {
            // Codes are matched in their encrypted form, so plain input codes are encrypted first.
            couponPoList = getCouponsByCode(AESPromotionUtil.encryptBatch(couponReturnInput.getCouponCodeList()));
        }else {
            throw OdyExceptionFactory.businessException("050084");
        }
        // A set merges duplicate ids before the return is applied.
        Set<Long> allCouponIds = Sets.newHashSet();
        if(CollectionUtils.isNotEmpty(couponPoList)) {
            for(CouponPO coupon : couponPoList) {
                allCouponIds.add(coupon.getId());
            }
        }

        return returnCoupon(Lists.newArrayList(allCouponIds));
    }
}
