/*
 * Issues internal coupons for WeChat coupon-claim sync records that are new or failed.
 * executeWithTx loads those records and resolves each record's card id to a coupon theme id with
 * one batch lookup. It then sends a coupon per record by union id. Each record is written back
 * with status 1 and the new coupon id, or status 2 with a message. The retry count rises by one
 * either way, so a record stops being retried after 20 attempts. Errors are caught per record, so
 * one bad record does not stop the rest.
 */
package com.calvatro.back.utils.jobtask.manage.wechat;

import com.google.common.collect.Lists;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.back.mkt.common.business.write.manage.MktSyncRecordManage;
import com.calvatro.back.mkt.coupon.MktSyncSendCouponManage;
import com.calvatro.back.utils.jobtask.manage.JobTaskExecutor;
import com.calvatro.back.wechat.WeixinParamsUtil;
import com.calvatro.basics.mkt.model.po.MktSyncRecordPO;
import com.calvatro.basics.mkt.model.po.MktSyncRecordPOExample;
import com.calvatro.exception.factory.OdyExceptionFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("userGetCouponSyncManage")
public class UserGetCouponSyncManageImpl implements JobTaskExecutor {

    private static final Logger LOGGER = LoggerFactory.getLogger(UserGetCouponSyncManageImpl.class);

    @Autowired
    private MktSyncRecordManage mktSyncRecordManage;
    @Autowired
    private MktSyncSendCouponManage syncSendCouponManage;

    @Override
    public void executeWithTx() {
        LOGGER.info("【开始】微信发券补偿任务...");

        List<MktSyncRecordPO> syncRecordList = queryNeedSendCouponRecords();
        if (syncRecordList.isEmpty()) {
            LOGGER.info("【结束】未查询到需要进行处理的微信券，本次任务跳过...");
            return;
        }

        // The card-to-theme map is built once for the whole batch, so themes are looked up in a
        // single query rather than one per record.
        Map<String, Long> cardThemeMap = queryCardThemeMapByCouponRecordList(syncRecordList);
        for (MktSyncRecordPO syncRecord : syncRecordList) {
            doSendCoupon(syncRecord, cardThemeMap);
        }

        LOGGER.info("【结束】微信发券补偿任务...");
    }

    private void doSendCoupon(MktSyncRecordPO syncRecord, Map<String, Long> cardThemeMap) {
        try {
            Long couponThemeId = cardThemeMap.get(WeixinParamsUtil.getCardId(syncRecord.getParams())); // 优惠券主题
            // 判断是否能找到优惠券
            if (couponThemeId == null) {
                String message = "【数据异常】同步发券的SRP系统时未找到领券记录Id："
                        + syncRecord.getId()
                        + ",对应微信活动创建同步记录。";
                updateMktSyncRecord(syncRecord, null, message);
                LOGGER.error(message);
                return;
            }
            String unionId = WeixinParamsUtil.getUnionId(syncRecord.getParams());

            // The returned id, not the message text, decides the status written by
            // updateMktSyncRecord.
            Long couponId = syncSendCouponManage.sendCouponByUnionId(unionId, couponThemeId, syncRecord.getCompanyId());
            updateMktSyncRecord(syncRecord, couponId, "SRP系统发券成功");
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            // Any exception, including one thrown while parsing params, is stored as a failure so
            // the record is retried on a later run.
            updateMktSyncRecord(syncRecord, null, "【SRP发券异常】" + e.getMessage());
            LOGGER.error("【异常】同步发券的SRP系统时:", e);
        }
    }

    /**
     * Status comes only from couponId: non-null gives 1 and null gives 2. refId is overwritten
     * with couponId, so a failure clears it. Example: a record at retryTimes 19 that fails becomes
     * 20 with status 2 and is no longer matched by the less-than-20 filter.
     */
    private void updateMktSyncRecord(MktSyncRecordPO syncRecord, Long couponId, String message) {
        Integer status = couponId == null ? 2 : 1; // id为空，代表失败
        MktSyncRecordPO updateRecord = new MktSyncRecordPO();
        updateRecord.setId(syncRecord.getId());
        updateRecord.setRefId(couponId); // id 更新
        updateRecord.setRetryTimes(syncRecord.getRetryTimes() + 1); // 重试次数加1
        updateRecord.setStatus(status); // 状态更改
        updateRecord.setUpdateTime(new Date());
        updateRecord.setMessage(message);
        mktSyncRecordManage.updateMktSyncRecordWithTx(updateRecord); // 更改同步记录
    }

    /**
     * 查询未处理的发券同步记录
     */
    private List<MktSyncRecordPO> queryNeedSendCouponRecords() {
        MktSyncRecordPOExample msrEx = new MktSyncRecordPOExample();
        List<Integer> needSendStatusList = Lists.newArrayList(
                0, // 初始态
                2); //失败态
        msrEx.createCriteria()
                .andRefTypeEqualTo(1)
                .andTypeEqualTo(2)
                .andTypeValueEqualTo("1") // 微信
                .andRetryTimesLessThan(20)
                .andStatusIn(needSendStatusList);
        if (SystemContext.getCompanyId() != null) {
            // get(0) is the criteria created just above, so the company condition is ANDed with
            // the others rather than added as an OR branch.
            msrEx.getOredCriteria().get(0).andCompanyIdEqualTo(SystemContext.getCompanyId());
        }

        List<MktSyncRecordPO> mktSyncRecords = mktSyncRecordManage.selectByExample(msrEx);

        return Collections3.isEmpty(mktSyncRecords) ? new ArrayList<>() : mktSyncRecords;
    }

    /**
     * 从参数中取出优惠券所在的外键，返回外键与优惠券主题的内键的对应关系
     */
    private Map<String, Long> queryCardThemeMapByCouponRecordList(List<MktSyncRecordPO> syncRecordList) {
        // A set keeps each card id once, so records sharing a card produce one entry in the IN
        // list.
        Set<String> cardIdSet = new HashSet<>();
        for (MktSyncRecordPO record : syncRecordList) {
            cardIdSet.add(WeixinParamsUtil.getCardId(record.getParams()));
        }

        // 根据优惠券外键取出优惠券内键
        MktSyncRecordPOExample msrEx = new MktSyncRecordPOExample();
        // Theme sync records (ref type 0) hold the WeChat card id in outRefId and the coupon theme
        // id in refId.
        msrEx.createCriteria()
                .andRefTypeEqualTo(0) // 关联类型：优惠券主题
                .andTypeEqualTo(2)
                .andTypeValueEqualTo("1") // 微信
                .andOutRefIdIn(Lists.newArrayList(cardIdSet));

        List<MktSyncRecordPO> mktSyncRecords = mktSyncRecordManage.selectByExample(msrEx);
        Map<String, Long> cardThemeMap = new HashMap<>();
        if (Collections3.isEmpty(mktSyncRecords)) {
            return cardThemeMap;
        }
        for (MktSyncRecordPO record : mktSyncRecords) {
            // If two theme records share the same card id, the one read later wins.
            cardThemeMap.put(record.getOutRefId(), record.getRefId());
        }
        return cardThemeMap;
    }
}
