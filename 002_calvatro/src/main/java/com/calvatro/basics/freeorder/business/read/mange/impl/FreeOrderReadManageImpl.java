/*
 * Builds the lucky list for one activity. It normalizes the requested count, then reads an hour
 * window from page configuration, falling back to a default and clamping it to a range. Activity,
 * count, hours and the current company go to one activity DAO query, and that query's result is
 * returned unchanged.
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

@Service("freeOrderReadManage")
public class FreeOrderReadManageImpl implements FreeOrderReadManage {
    private Logger logger = LoggerFactory.getLogger(FreeOrderReadManageImpl.class);

    @Autowired
    FreeOrderListDAO listDAO;

    @Autowired
    FreeOrderActivityDAO activityDAO;

    @Autowired
    OscPageInfoManage oscPageInfoManage;

    @Override
    public List<FreeOrderLuckyVO> getLuckyList(Long activityId, Integer count) {
        List<FreeOrderLuckyVO> list = null;
        // Null, below 1 or above 100 all become 100, so 0 or 150 yield 100 while 50 is kept.
        if(count == null || count < 1 || count > 100) {
            count = 100;
        }

        String hours = oscPageInfoManage.getValue("FREEORDER_DISPLAY_HOUTS");
        logger.info("display lucky list config hours:{}", hours);

        // The 72-hour default stays in effect when the config is empty or unparsable, because
        // parseInt throws before assigning.
        Integer hoursInt = 3 * 24;
        if(StringUtils.isNotEmpty(hours)) {
            try {
                hoursInt = Integer.parseInt(hours);
                // Clamp the parsed value to 1..720 hours: "0" gives 1 and "1000" gives 720.
                if(hoursInt < 1) {
                    hoursInt = 1;
                } else if(hoursInt > 24 * 30) {
                    hoursInt = 24 * 30;
                }
            } catch (Exception e) {
                OdyExceptionFactory.log(e);
                logger.error("error get FREEORDER_DISPLAY_HOUTS config {}", hours, e);
            }
        }
        Map<String, Object> map = new HashMap<>(3);

        map.put("activityId", activityId);
        map.put("count", count);
        map.put("hours", hoursInt);
        // The company id is read from SystemContext at call time and sent alongside the other
        // query filters.
        map.put("companyId", SystemContext.getCompanyId());
        list = activityDAO.selectFreeOrderList(map);
        return list;
    }
}
