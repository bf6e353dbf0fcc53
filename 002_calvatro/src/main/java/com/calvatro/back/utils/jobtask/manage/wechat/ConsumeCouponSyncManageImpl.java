/*
 * Retries WeChat coupon redemption for sync records that failed earlier. executeWithTx loads
 * failed records, fetches one access token, calls the WeChat redeem service for each record and
 * writes back success or failure with the retry count raised by one. A record leaves the retry
 * pool once it succeeds or reaches 40 tries. A failure or exception on one record is recorded and
 * the loop moves on.
 */
package com.calvatro.back.utils.jobtask.manage.wechat;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.back.mkt.common.business.write.manage.MktSyncRecordManage;
import com.calvatro.back.utils.jobtask.manage.JobTaskExecutor;
import com.calvatro.back.wechat.WxCallService;
import com.calvatro.basics.mkt.model.po.MktSyncRecordPO;
import com.calvatro.basics.mkt.model.po.MktSyncRecordPOExample;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.weixin.mp.core.WechatApi;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("consumeCouponSyncManage")
public class ConsumeCouponSyncManageImpl implements JobTaskExecutor {

    private static final Logger LOGGER = LoggerFactory.getLogger(ConsumeCouponSyncManageImpl.class);

    @Autowired
    private MktSyncRecordManage mktSyncRecordManage;
    @Autowired
    private WxCallService weixinCallService;

    @Override
    public void executeWithTx() {
        LOGGER.info("【开始】微信核券补偿任务...");

        List<MktSyncRecordPO> syncRecordList = queryNeedConsumeCouponRecords();
        if (syncRecordList.isEmpty()) {
            LOGGER.info("【结束】未查询到需要核销补偿的微信券，本次任务跳过...");
            return;
        }

        String accessToken = WechatApi.getToken();
        // With no token the task returns before the loop, so no record is touched and no retry
        // count grows.
        if(accessToken == null){
            return;
        }
        for (MktSyncRecordPO record : syncRecordList) {
            try {
                // 调用接口，获取核销结果
                Map<String, String> result = weixinCallService.consumeCoupon(record, accessToken);
                // Only errcode "0" counts as success; any other code, including a missing one,
                // stores errmsg and keeps the record at status 11.
                if ("0".equals(result.get("errcode"))) {
                    updateMktSyncRecord(record, "微信核券成功", true);
                } else {
                    updateMktSyncRecord(record, result.get("errmsg"), false);
                }
                // On errcode 40014 a fresh token is fetched for the remaining records; the current
                // record is already marked failed and is picked up again on a later run.
                if("40014".equals(String.valueOf(result.get("errcode")))){
                    LOGGER.info("刷新osc获取微信token的缓存");
                    accessToken = WechatApi.getToken();
                }
            } catch (Exception e) {
                OdyExceptionFactory.log(e);
                updateMktSyncRecord(record, "【调用微信异常】" + e.getMessage(), false);
            }
        }
        LOGGER.info("【结束】微信核券补偿任务...");
    }

    /**
     * Builds a partial update holding only id, retry count, status, time and message, so other
     * columns keep their stored values. Status 10 drops the record from the next query. Status 11
     * keeps it there until retries reach 40, e.g. retryTimes 39 becomes 40 and no longer matches
     * the less-than-40 filter.
     */
    private void updateMktSyncRecord(MktSyncRecordPO syncRecord, String message, boolean success) {
        MktSyncRecordPO updateRecord = new MktSyncRecordPO();
        updateRecord.setId(syncRecord.getId());
        updateRecord.setRetryTimes(syncRecord.getRetryTimes() + 1); // 重试次数加1
        updateRecord.setStatus(success ? 10 : 11); // 状态更改
        updateRecord.setUpdateTime(new Date());
        updateRecord.setMessage(message);
        mktSyncRecordManage.updateMktSyncRecordWithTx(updateRecord); // 更改同步记录
    }

    private List<MktSyncRecordPO> queryNeedConsumeCouponRecords() {
        MktSyncRecordPOExample msrEx = new MktSyncRecordPOExample();
        MktSyncRecordPOExample.Criteria criteria = msrEx.createCriteria();
        criteria
                .andRefTypeEqualTo(1)
                .andTypeEqualTo(2)
                .andTypeValueEqualTo("1") // 微信
                .andRetryTimesLessThan(40) // 重试次数：40次
                .andStatusEqualTo(11); // 状态：失败
        // Adds the company filter only when TaskUtils has set a company for this run; otherwise
        // failed records of every company are loaded.
        if (SystemContext.getCompanyId() != null) {
            criteria.andCompanyIdEqualTo(SystemContext.getCompanyId());
        }

        List<MktSyncRecordPO> mktSyncRecords = mktSyncRecordManage.selectByExample(msrEx);

        // Returns an empty list instead of null so the caller's isEmpty check cannot fail.
        return Collections3.isEmpty(mktSyncRecords) ? new ArrayList<>() : mktSyncRecords;
    }
}
