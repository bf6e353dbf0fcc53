/*
 * Returns fixed results without calling any other system: null share info, false for every SMS,
 * and an empty participant count map.
 */
package com.calvatro.basics.remote.common;

import com.calvatro.basics.common.model.facade.social.dto.ShareCodeOutputDTO;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("socialRemoteService")
public class SocialRemoteService  {
	
	private static final Logger logger = LoggerFactory.getLogger(SocialRemoteService.class);
	
	/**
	 * 根据分享码查询分享信息，当前固定返回null
	 * @param shareCode
	 * @return
	 */
	public ShareCodeOutputDTO queryShareCodeInfo(String shareCode) {
		return null;
    }
	
	/**
     * 发送短信，当前不发送，固定返回false
     * @param userId
     * @param mobile
     * @param nodeCode
     * @param param
     * @return
     */
    public boolean sendSms(Long userId, String mobile, String nodeCode, Map<String, String> param) {
    	// No input affects the result, so callers always see the message as not sent.
    	Boolean isSuccess = false;
    	return isSuccess;
    }
    
    /**
     * 获取参团人数map，当前固定返回空map
     * @param activityId
     * @return
     */
    public Map<Long, Integer> getAppliedNum(Long activityId) {
		// Each call returns a new mutable HashMap that is never filled.
		Map<Long, Integer> result = new HashMap<>();
		return result;
    }
}
