/*
 * Loads the promotion type detail config from page config and turns it into maps keyed by
 * promotion type. Each JSON item becomes a string map, gets a default icon when it has none, and
 * is stored under a promType-contentType key, with conditionType appended when present. A non-zero
 * result code gives an empty map.
 */
package com.calvatro.basics.remote.common;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.osc.OscPageInfoManage;
import com.calvatro.basics.common.constant.PromotionServiceConstant;
import com.calvatro.basics.common.model.facade.osc.dto.PageConfigInputDTO;
import com.calvatro.common.utils.object.JsonUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("pageConfigRemoteService")
public class PageConfigRemoteService {
	
	private static final Logger logger = LoggerFactory.getLogger(PageConfigRemoteService.class);
	
	@Autowired
	private OscPageInfoManage oscPageInfoManage;
	
	public static final int FRONTIER_GUIDE_PRODUCTID = 8;
	
	public static final int FRONTIER_TRADE_PRODUCT_ID = 9;
	
	public static final int BACK_PROMOTION_PRODUCT_ID = 10;
	
	/**
	 * Product id put into the request DTO for the promotion config.
	 */
	private static final int PRODUCT_ID_PROMOTION = 10;

	/**
	 * 根据营销类型+营销子类型在page_info 查找依赖数据
	 * @return
	 */
	public Map<String, Map<String, String>> loadPromotionTypeDetailConfig() {
		// The DTO is only built and logged at debug level; the actual lookup below goes to
		// oscPageInfoManage by config key alone.
		PageConfigInputDTO inputDTO = new PageConfigInputDTO();
		inputDTO.setCompanyId(SystemContext.getCompanyId());
		inputDTO.setProductId(PRODUCT_ID_PROMOTION);
		inputDTO.setConfigKey("PROMOTION_TYPE_DETAIL_CONFIG");	
		logger.debug(JsonUtils.objectToJsonString(inputDTO));	
		JSONObject.toJSONString(inputDTO);

		JSONObject configResult = null;
		configResult = oscPageInfoManage.jsonObject("PROMOTION_TYPE_DETAIL_CONFIG");
        // A code of "0" means success; any other code is logged as a warning and the method
        // returns an immutable empty map.
        if ("0".equals(configResult.get("code").toString())) {
        	JSONArray promTypeDetailResult = configResult.getJSONArray("result");
        	Map<String, Map<String, String>> promTypeDetailMap = new HashMap<String, Map<String, String>>();
            Iterator<?> itr = promTypeDetailResult.iterator();
            while (itr.hasNext()) {
            	JSONObject promTypeDetailItem = (JSONObject) itr.next();
            	Iterator<?> nameItr = promTypeDetailItem.keySet().iterator();
            	Map<String, String> tmpMap = new HashMap<String , String>();
            	while (nameItr.hasNext()) {
            		String key = String.valueOf(nameItr.next());
            		// Every item value is cast to String, so each config field must be stored as a
            		// JSON string.
            		String value = (String) promTypeDetailItem.get(key);
            		tmpMap.put(key, value);
            	}
            	
            	// 图标为空或未配置时，按营销类型-前台营销类型取默认图标
            	if((StringUtils.isEmpty(tmpMap.get("iconUrl")) || tmpMap.get("iconUrl").contains("icon_url")) && 
            			tmpMap.get("promType") != null && tmpMap.get("frontPromType") != null) {
            		// A blank icon, or one still holding the "icon_url" text, is replaced from the
            		// defaults; for example, promType 1 with frontPromType 2 looks up "1-2", and a
            		// key with no default stores null.
            		String key = new StringBuilder().append(tmpMap.get("promType"))
            				.append("-").append(tmpMap.get("frontPromType")).toString();
            		tmpMap.put("iconUrl", PromotionServiceConstant.DEFAULT_ICON_URL_MAP.get(key));
            	}
            	
            	// key为营销类型-内容类型，有条件类型时再追加条件类型
            	StringBuffer tempKey = new StringBuffer(tmpMap.get("promType") + "-" + tmpMap.get("contentType"));
            	// For example, promType 1, contentType 3 and conditionType 2 give "1-3-2", and a
            	// blank conditionType gives "1-3"; an item that repeats a key replaces the earlier
            	// one.
            	if (StringUtils.isNotBlank(tmpMap.get("conditionType"))) {
            		tempKey.append("-" + tmpMap.get("conditionType"));
            	}
            	promTypeDetailMap.put(tempKey.toString(), tmpMap);
            }
            return promTypeDetailMap;
        } else {
            logger.warn("pageConfig查询配置返回错误, result={}", JSON.toJSONString(configResult));
        }
        return Collections.emptyMap();
	}
}
