/*
 * Returns the free-order lucky list for an activity. It clamps the requested count and reads a
 * display window in hours from configuration. It then passes the activity id, count, hours and the
 * current company id from SystemContext to FreeOrderActivityDAO.selectFreeOrderList.
 */
package com.calvatro.basics.freeorder.business.read.mange.impl;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.osc.OscPageInfoManage;
import com.calvatro.basics.dao.freeorder.FreeOrderActivityDAO;
import com.calvatro.basics.dao.freeorder.FreeOrderListDAO;
import com.calvatro.basics.freeorder.business.read.mange.FreeOrderReadManage;
import com.calvatro.basics.freeorder.model.vo.FreeOrderLuckyVO;
import com.calvatro.exception.factory.OdyExceptionFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**  
 * 查询免单信息
 *
 */
@Service("freeOrderReadMange")
public class FreeOrderReadMangeImpl implements FreeOrderReadManage {
	
	private Logger logger  = LoggerFactory.getLogger(FreeOrderReadMangeImpl.class);
	
	@Autowired
	FreeOrderListDAO freeOrderListDAO;
	@Autowired
	FreeOrderActivityDAO freeOrderActivityDAO;
	@Autowired
	OscPageInfoManage oscPageInfoManage;
	
	@Override
	public List<FreeOrderLuckyVO> getLuckyList(Long activityId,Integer count) {
		List<FreeOrderLuckyVO> list = null;
		// A null count, or one outside 1 to 100, is replaced with 100.
		if(count == null || count < 1 || count > 100) {
			count = 100;
		}
		String hours=oscPageInfoManage.getValue("FREEORDER_DISPLAY_HOUTS");
		logger.info("display lucky list config hours:{}",hours);
		// Defaults to 72 hours; a parsed value is clamped to 1..720 (30 days), e.g. "0" becomes 1
		// and "1000" becomes 720, while an unparsable value is logged and leaves the default of
		// 72.
		Integer hoursInt=72;
		if(StringUtils.isNotEmpty(hours)) {
			//尝试转成数字
			try {
				hoursInt=Integer.parseInt(hours);
				if(hoursInt<1) {
					hoursInt=1;
				}else if(hoursInt>30*24) {
					hoursInt=30*24;
				}
			}catch (Exception e) {
				OdyExceptionFactory.log(e);
				logger.error("error get FREEORDER_DISPLAY_HOUTS config {}",hours,e);
			}
		}
		Map<String, Object> map = new HashMap<>(3);
		map.put("activityId", activityId);
		map.put("count", count);
		map.put("hours", hoursInt);
		map.put("companyId",SystemContext.getCompanyId());
		list = freeOrderActivityDAO.selectFreeOrderList(map);
		return list;
	}
}
