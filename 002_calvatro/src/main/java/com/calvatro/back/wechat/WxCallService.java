package com.calvatro.back.wechat;

import com.calvatro.basics.mkt.model.po.MktSyncRecordPO;

import java.util.Map;

/**
 * 微信会员调用接口
 */
public interface WxCallService {

	/**
	 * 核销
	 * @param syncRecord 核销记录
	 * @param token 微信token
	 * @return result 核销结果
	 */
	Map<String, String> consumeCoupon(MktSyncRecordPO syncRecord, String token);

}
