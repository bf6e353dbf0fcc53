/*
 * Contract for handlers that each take one WeChat event as a map of field names to values.
 */
package com.calvatro.back.wechat;

import java.util.Map;

public interface WeixinEventProcessor {

	public void process(Map<String, String> params);

}
