/*
 * Handles WeChat card event pushes. A user-claims-card event issues a coupon in this system and
 * records it, while card review pass and fail events update the status of the matching theme
 * record. process dispatches on the Event value, and any other event type is ignored. Theme
 * records (refType 0, with the CardId stored in outRefId) and coupon records (refType 1, with the
 * UserCardCode stored in outRefId) share type 2 and typeValue "1" and are told apart by refType.
 */
package com.calvatro.back.wechat;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.back.mkt.common.business.write.manage.MktSyncRecordManage;
import com.calvatro.back.mkt.coupon.MktSyncSendCouponManage;
import com.calvatro.back.mkt.model.dict.MktConstant;
import com.calvatro.basics.mkt.model.po.MktSyncRecordPO;
import com.calvatro.basics.mkt.model.po.MktSyncRecordPOExample;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.soa.common.util.StringUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WeixinCouponEventProcessor  implements WeixinEventProcessor {
    private static final Logger LOGGER = LoggerFactory.getLogger(WeixinCouponEventProcessor.class);

    /**
     * Caches theme records by CardId for the claim flow. Entries are added on the first successful
     * lookup and are never removed, so a cached record stays as it was read. Only its refId and
     * companyId are used afterwards.
     */
    private Map<String, MktSyncRecordPO> cardIdRecordMap = new HashMap<>();

    @Autowired
    private MktSyncRecordManage mktSyncRecordManage;
    @Autowired
    private MktSyncSendCouponManage mktSyncSendCouponManage;

    @Override
    public void process(Map<String, String> params) {
        String eventType = params.get(WeixinParamsUtil.KEY_EVENT);
        if(WeixinParamsUtil.EVENT_USER_GET_CARD.equals(eventType)) {
            // Checks run in this order: friend gifts are rejected first, then a blank code is
            // rejected, and a repeated delivery is skipped before any theme lookup or coupon is
            // sent.
            processUserGetCard(params);
        } else if(WeixinParamsUtil.EVENT_CARD_PASS_CHECK.equals(eventType) || WeixinParamsUtil.EVENT_CARD_NOT_PASS_CHECK.equals(eventType)) {
            processCheckCard(params);
        }
    }

    private void processUserGetCard(Map<String, String> params){
        String userCardCode = params.get(WeixinParamsUtil.KEY_USERCARDCODE);
        String isGiveByFriend = params.get(WeixinParamsUtil.KEY_ISGIVEBYFRIEND);
        if(WeixinParamsUtil.VALUE_ISGIVEBYFRIEND_YES.equals(isGiveByFriend)){
            LOGGER.info("不支持赠送给朋友，请检查推送到微信的活动设置！");
            return;
        }

        if(StringUtils.isBlank(userCardCode)){
            LOGGER.info("缺少卡券号参数，忽略！");
            return;
        }

        // An existing coupon record with this user card code means the event has already been
        // handled, so no second coupon is sent.
        MktSyncRecordPO mktSyncRecord = getMktSyncRecordByCardCode(userCardCode);
        if(mktSyncRecord != null) {
            LOGGER.info("微信领券事件重复请求，忽略！");
            return;
        }

        MktSyncRecordPO mktThemeRecord = getThemeSyncRecordByCardId(params);
        if(mktThemeRecord == null){
            return;
        }

        // The company context is set from the theme record before the coupon send, so the calls
        // that follow run under that company.
        SystemContext.setCompanyId(mktThemeRecord.getCompanyId());

        // The record is built before sending, with the default refId. On success that refId is
        // replaced by the returned coupon id. On failure, status 2 and the exception message
        // replace the defaults.
        MktSyncRecordPO needSaveRecord = buildCreateCouponSyncRecord(params,MktConstant.MKT_SYNC_RECORD_REF_ID_DEFAULT,mktThemeRecord.getCompanyId());

        String unionId = params.get(WeixinParamsUtil.KEY_UNIONID);

        try {
            Long couponId = mktSyncSendCouponManage.sendCouponByUnionId(unionId, mktThemeRecord.getRefId(), mktThemeRecord.getCompanyId());
            needSaveRecord.setRefId(couponId);
        } catch(Exception e) {
            OdyExceptionFactory.log(e);
            LOGGER.error("新增领券同步记录异常：",e);
            needSaveRecord.setMessage(e.getMessage());
            needSaveRecord.setStatus(2);
            return;
        }finally{
            // This runs after both success and the catch's return, so every claim that reaches the
            // send leaves one coupon record behind. The next duplicate check relies on that
            // record.
            mktSyncRecordManage.createMktSyncRecordWithTx(needSaveRecord);
        }
    }

    /**
     * The cache is consulted first and the database second. A CardId that is not found is not
     * cached, so each later event for it queries the database again.
     */
    private MktSyncRecordPO getThemeSyncRecordByCardId(Map<String, String> params) {
        String cardId = params.get(WeixinParamsUtil.KEY_CARDID);
        if(StringUtils.isBlank(cardId)) {
            LOGGER.info("缺少cardId参数，忽略！");
            return null;
        }
        MktSyncRecordPO themeSyncRecord = cardIdRecordMap.get(cardId);
        if(themeSyncRecord == null){
            themeSyncRecord = getSyncThemeRecordByCardId(cardId);
            if(themeSyncRecord == null) {
                LOGGER.info("不是由SRP系统创建的券，忽略！");
                return null;
            }
            cardIdRecordMap.put(cardId,themeSyncRecord);
        }
        return themeSyncRecord;
    }

    private void processCheckCard(Map<String, String> params){
        String cardId = params.get(WeixinParamsUtil.KEY_CARDID);
        String eventType = params.get(WeixinParamsUtil.KEY_EVENT);
        // Review events read the theme record straight from the database, not from
        // cardIdRecordMap.
        MktSyncRecordPO mktSyncRecord = getSyncThemeRecordByCardId(cardId);
        if(mktSyncRecord == null){
            LOGGER.info("接收券审核事件时，未查到事件数据：{}",params.toString());
            return;
        }
        MktSyncRecordPO updateRecord = buildUpdateThemeSyncRecord(mktSyncRecord,eventType);
        // The update record carries the theme record's id with the new status, message, retry
        // count and time, so the selective update by id changes that row.
        mktSyncRecordManage.updateMktSyncRecordWithTx(updateRecord);
    }

    /**
     * The raw event params are stored as JSON. WxCallServiceImpl.consumeCoupon later reads
     * UserCardCode back from them through WeixinParamsUtil.getUserCardCode.
     */
    private MktSyncRecordPO buildCreateCouponSyncRecord(Map<String, String> params, Long couponId,Long companyId) {
        MktSyncRecordPO record = new MktSyncRecordPO();
        record.setCompanyId(companyId);
        record.setRefType(1);
        record.setRefId(couponId);
        record.setType(2);
        record.setTypeValue("1");
        record.setOutRefId(params.get(WeixinParamsUtil.KEY_USERCARDCODE));
        record.setStatus(1);
        record.setRetryTimes(0);
        record.setMessage("SRP系统已进行发券。");
        record.setParams(JSONObject.toJSONString(params));
        return  record;
    }

    private MktSyncRecordPO buildUpdateThemeSyncRecord(MktSyncRecordPO mktSyncRecord,String eventType) {
        MktSyncRecordPO updateRecord = new MktSyncRecordPO();
        updateRecord.setId(mktSyncRecord.getId());
        updateRecord.setRetryTimes(mktSyncRecord.getRetryTimes() + 1);
        updateRecord.setUpdateTime(new Date());
        // A pass event sets status 10. Any other event sets status 11, and process only routes the
        // not-pass event here.
        if(WeixinParamsUtil.EVENT_CARD_PASS_CHECK.equals(eventType)){
            updateRecord.setStatus(10);
            updateRecord.setMessage("微信审核通过");
        } else {
            updateRecord.setStatus(11);
            updateRecord.setMessage(WeixinParamsUtil.KEY_REFUSEREASON);
        }
        return  updateRecord;
    }

    private MktSyncRecordPO getMktSyncRecordByCardCode(String userCardCode) {
        MktSyncRecordPOExample msrEx = new MktSyncRecordPOExample();
        msrEx.createCriteria().andRefTypeEqualTo(1)
                .andTypeEqualTo(2)
                .andTypeValueEqualTo("1")
                .andOutRefIdEqualTo(userCardCode);
        List<MktSyncRecordPO> mktSyncRecords = mktSyncRecordManage.selectByExample(msrEx);
        // If several rows match, only the first one returned is used, and an empty result gives
        // null.
        return Collections3.isEmpty(mktSyncRecords) ? null : mktSyncRecords.get(0);
    }

    private MktSyncRecordPO getSyncThemeRecordByCardId(String cardId) {
        MktSyncRecordPOExample msrEx = new MktSyncRecordPOExample();
        msrEx.createCriteria().andRefTypeEqualTo(0)
                .andTypeEqualTo(2)
                .andTypeValueEqualTo("1")
                .andOutRefIdEqualTo(cardId);
        List<MktSyncRecordPO> mktSyncRecords = mktSyncRecordManage.selectByExample(msrEx);
        return Collections3.isEmpty(mktSyncRecords) ? null : mktSyncRecords.get(0);
    }
}
