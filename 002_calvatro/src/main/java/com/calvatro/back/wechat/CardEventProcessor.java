/*
 * Handles WeChat card events by event type: when a user takes a card, a coupon is issued to the
 * member and recorded, and when a card review result arrives, the stored sync record is updated.
 * Both paths look up sync records through mktSyncRecordManage. refType 0 marks the card itself,
 * matched on CardId, and refType 1 marks each issued user code, matched on UserCardCode. The card
 * record found for a card id is cached in memory, and its refId and company id are passed to the
 * coupon sender.
 */
package com.calvatro.back.wechat;

import static com.calvatro.back.wechat.WeixinCardParams.cardIdKey;
import static com.calvatro.back.wechat.WeixinCardParams.cardNotPassCheckEvent;
import static com.calvatro.back.wechat.WeixinCardParams.cardPassCheckEvent;
import static com.calvatro.back.wechat.WeixinCardParams.eventKey;
import static com.calvatro.back.wechat.WeixinCardParams.isGiveByFriendKey;
import static com.calvatro.back.wechat.WeixinCardParams.refuseReasonKey;
import static com.calvatro.back.wechat.WeixinCardParams.trueValue;
import static com.calvatro.back.wechat.WeixinCardParams.unionIdKey;
import static com.calvatro.back.wechat.WeixinCardParams.userCardCodeKey;
import static com.calvatro.back.wechat.WeixinCardParams.userGetCardEvent;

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
public class CardEventProcessor implements WeixinEventProcessor {

	private static final Logger log = LoggerFactory.getLogger(CardEventProcessor.class);

	/**
	 * Maps a card id to its refType 0 record. Only found records are stored, so an unknown card id
	 * queries the database on every event, and entries are never removed.
	 */
	private Map<String, MktSyncRecordPO> themeRecordCache = new HashMap<>();

	@Autowired
	private MktSyncRecordManage mktSyncRecordManage;

	@Autowired
	private MktSyncSendCouponManage mktSyncSendCouponManage;

	@Override
	public void process(Map<String, String> params) {

		String eventType = params.get(eventKey);

		// Any event type other than the three handled ones falls through both branches and is
		// ignored.
		if (userGetCardEvent.equals(eventType)) {
			handleCardReceived(params);
		} else if (cardPassCheckEvent.equals(eventType) || cardNotPassCheckEvent.equals(eventType)) {
			handleCardCheck(params);
		}
	}

	// 用户领取
	private void handleCardReceived(Map<String, String> params) {
		String userCardCode = params.get(userCardCodeKey);
		String isGiveByFriend = params.get(isGiveByFriendKey);

		// 如果为送给朋友的领卡，则忽略；
		if (trueValue.equals(isGiveByFriend)) {
			log.info("不支持赠送给朋友，请检查推送到微信的活动设置！");
			return;
		}
		if (StringUtils.isBlank(userCardCode)) {
			log.info("缺少卡券号参数，忽略！");
			return;
		}
		// A saved refType 1 record with this code means the event was already handled. This works
		// because buildCouponSyncRecord writes the same refType, type, typeValue "1" and outRefId
		// that this lookup matches.
		MktSyncRecordPO mktSyncRecord = findRecordByUserCardCode(userCardCode);
		if (mktSyncRecord != null) {
			log.info("微信领券事件重复请求，忽略！");
			return;
		}

		MktSyncRecordPO mktThemeRecord = findThemeRecord(params);

		// 获取不到，说明请求不是由SRP系统创建的卡券
		if (mktThemeRecord == null) {
			return;
		}
		// 设置companyId到context
		SystemContext.setCompanyId(mktThemeRecord.getCompanyId());

		// The record starts with the default refId and status 1. On success refId becomes the
		// issued coupon id; on failure the status becomes 2 and the exception message is kept.
		MktSyncRecordPO needSaveRecord = buildCouponSyncRecord(params, MktConstant.MKT_SYNC_RECORD_REF_ID_DEFAULT, mktThemeRecord.getCompanyId());
		String unionId = params.get(unionIdKey);
		try {
			// 发放券到会员
			Long couponId = mktSyncSendCouponManage.sendCouponByUnionId(unionId, mktThemeRecord.getRefId(), mktThemeRecord.getCompanyId());
			needSaveRecord.setRefId(couponId);
		} catch (Exception e) {
			OdyExceptionFactory.log(e);
			log.error("新增领券同步记录异常：", e);
			needSaveRecord.setMessage(e.getMessage());
			// 出错后，状态为失败！
			needSaveRecord.setStatus(2);
		} finally {
			// Runs in finally so a record is saved whether issuing succeeded or failed, and a
			// repeated event is then caught by the duplicate check either way.
			mktSyncRecordManage.createMktSyncRecordWithTx(needSaveRecord);
		}

	}

	private MktSyncRecordPO findThemeRecord(Map<String, String> params) {
		MktSyncRecordPO mktThemeRecord;
		String cardId;
		// Assigns and tests cardId in one step, so a blank id stops here before the cache is
		// touched.
		if (StringUtils.isBlank(cardId = params.get(cardIdKey))) {
			log.info("缺少cardId参数，忽略！");
			return null;
		}
		mktThemeRecord = themeRecordCache.get(cardId);
		// 从数据库中取
		if (mktThemeRecord == null) {
			mktThemeRecord = findRecordByCardId(cardId);
			// 获取不到，说明请求不是由SRP系统创建的卡券
			if (mktThemeRecord == null) {
				log.info("不是由SRP系统创建的券，忽略！");
				return null;
			}
			// 放入缓存
			themeRecordCache.put(cardId, mktThemeRecord);
		}
		return mktThemeRecord;
	}

	// 卡券审核
	private void handleCardCheck(Map<String, String> params) {
		String cardId = params.get(cardIdKey);
		String eventType = params.get(eventKey);
		// Reads the refType 0 row from the database rather than the cache, so the current retry
		// count is used.
		MktSyncRecordPO mktSyncRecord = findRecordByCardId(cardId);
		if (mktSyncRecord == null) {
			log.info("接收券审核事件时，未查到事件数据：{}", params.toString());
			return;
		}
		MktSyncRecordPO updateRecord = buildUpdateRecord(mktSyncRecord, eventType);
		mktSyncRecordManage.updateMktSyncRecordWithTx(updateRecord);
	}

	/**
	 * Builds the refType 1 record for one user code: outRefId is the UserCardCode, and params
	 * keeps the whole event map as JSON.
	 */
	private MktSyncRecordPO buildCouponSyncRecord(Map<String, String> params, Long couponId, Long companyId) {
		MktSyncRecordPO record = new MktSyncRecordPO();
		record.setCompanyId(companyId);
		record.setRefType(1);
		record.setRefId(couponId);
		record.setType(2);
		record.setTypeValue("1");
		record.setOutRefId(params.get(userCardCodeKey));
		record.setStatus(1);
		record.setRetryTimes(0);
		record.setMessage("SRP系统已进行发券。");
		record.setParams(JSONObject.toJSONString(params));
		return record;
	}

	private MktSyncRecordPO buildUpdateRecord(MktSyncRecordPO mktSyncRecord, String eventType) {
		MktSyncRecordPO updateRecord = new MktSyncRecordPO();
		// The update carries the id of the theme record, so it changes that row.
		updateRecord.setId(mktSyncRecord.getId());
		// Each review event adds one to the count; for example, a stored 0 becomes 1.
		updateRecord.setRetryTimes(mktSyncRecord.getRetryTimes() + 1);
		updateRecord.setUpdateTime(new Date());

		// handleCardCheck only passes pass or not-pass events, so the else branch covers
		// card_not_pass_check and stores status 11.
		if (cardPassCheckEvent.equals(eventType)) {
			updateRecord.setStatus(10);
			updateRecord.setMessage("微信审核通过");
		} else {
			updateRecord.setStatus(11);
			updateRecord.setMessage(refuseReasonKey);
		}
		return updateRecord;
	}

	private MktSyncRecordPO findRecordByUserCardCode(String userCardCode) {
		MktSyncRecordPOExample msrEx = new MktSyncRecordPOExample();
		msrEx.createCriteria().andRefTypeEqualTo(1).andTypeEqualTo(2).andTypeValueEqualTo(trueValue).andOutRefIdEqualTo(userCardCode);
		List<MktSyncRecordPO> mktSyncRecords = mktSyncRecordManage.selectByExample(msrEx);
		// Returns the first match, or null when there is none.
		return Collections3.isEmpty(mktSyncRecords) ? null : mktSyncRecords.get(0);
	}

	private MktSyncRecordPO findRecordByCardId(String cardId) {
		MktSyncRecordPOExample msrEx = new MktSyncRecordPOExample();
		// Same query shape as findRecordByUserCardCode, but with refType 0 and the card id as
		// outRefId.
		msrEx.createCriteria().andRefTypeEqualTo(0).andTypeEqualTo(2).andTypeValueEqualTo(trueValue).andOutRefIdEqualTo(cardId);
		List<MktSyncRecordPO> mktSyncRecords = mktSyncRecordManage.selectByExample(msrEx);
		return Collections3.isEmpty(mktSyncRecords) ? null : mktSyncRecords.get(0);
	}
}
