/*
 * Declares one operation that takes a list of coupon themes, two maps keyed by Long (one to config
 * lists, one to JSON objects) and a page URL string.
 */
package com.calvatro.back.utils.jobtask.manage;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.basics.coupon.model.po.CouponThemeConfigPO;
import com.calvatro.basics.coupon.model.po.CouponThemePO;

import java.util.List;
import java.util.Map;

public interface WxCardCouponSyncManage {


    /**
     * Returns nothing, so results can surface only through side effects or thrown exceptions.
     */
    void syncWxCard(List<CouponThemePO> list,Map<Long, List<CouponThemeConfigPO>> tcMap,Map<Long,JSONObject> jsonMap,String pageUrl);
}
