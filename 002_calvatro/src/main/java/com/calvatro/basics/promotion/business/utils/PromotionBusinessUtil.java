/*
 * Filters promotion ids against their theme configurations and classifies a user for those
 * filters. checkPlatformAndUserScope keeps ids whose configured platforms and user scopes accept
 * the given values, and checkCycleTimeWeeks keeps ids that are active on the current weekday.
 * getUserType produces the customer type that the scope filter expects, using the remote order
 * service with the company id from SystemContext.
 */
package com.calvatro.basics.promotion.business.utils;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.mkt.model.dto.result.MktThemeConfigPlainDto;
import com.calvatro.back.osc.OscPageInfoManage;
import com.calvatro.back.mkt.model.dict.MktConstant;
import com.calvatro.basics.remote.order.OrderReadRemoteService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("promotionBusinessUtil")
public class PromotionBusinessUtil {

    @Autowired
    private OscPageInfoManage oscPageInfoManage;
    @Resource
    private OrderReadRemoteService orderReadRemoteService;

    /**
     * 筛选:使用平台筛选限制，新老客选择限制
     * @param promotionIdList 活动id列表
     * @param mktThemeConfigMap 主题配置map mktPromotionId-mktThemConfig
     * @param platform 平台
     * @param customerType 客户类型 1老客 2新客
     * @return 通过筛选的活动id列表
     */
    public List<Long> checkPlatformAndUserScope(List<Long> promotionIdList, Map<Long, MktThemeConfigPlainDto> mktThemeConfigMap, Integer platform, Integer customerType) {
        List<Long> checkedPromIdList = new ArrayList<>();
        // A null or empty id list yields a new empty list, never null.
        if(CollectionUtils.isEmpty(promotionIdList)) {
            return checkedPromIdList;
        }

        for(Long promId : promotionIdList) {
            // Each id must have an entry in mktThemeConfigMap; a missing entry makes get return
            // null and the call throws a NullPointerException.
            Set<Integer> applicablePlatformList = mktThemeConfigMap.get(promId).getPlatforms();
            Set<Integer> userScopeList = mktThemeConfigMap.get(promId).getUserScopes();

            //平台、客户筛选
            if(( platform == null  || (applicablePlatformList != null && !applicablePlatformList.isEmpty() && applicablePlatformList.contains(platform)) )

                    &&
                    (customerType == null || (userScopeList != null && !userScopeList.isEmpty() && userScopeList.contains(customerType)) )
            ) {
                    checkedPromIdList.add(promId);

            }
        }

        return checkedPromIdList;
    }

    /**
     * 筛选使用时间
     * @param promotionIdList 活动id列表
     * @param mktThemeConfigMap 主题配置map mktPromotionId-getCycleTimeWeeks
     * @return 当前星期可用的活动id列表
     */
    public List<Long> checkCycleTimeWeeks(List<Long> promotionIdList, Map<Long, MktThemeConfigPlainDto> mktThemeConfigMap) {
        List<Long> checkedPromIdList = new ArrayList<>();
        if(CollectionUtils.isEmpty(promotionIdList)) {
            return checkedPromIdList;
        }

        for(Long promId : promotionIdList) {
            Set<Integer> cycleTimeWeeks = mktThemeConfigMap.get(promId).getCycleTimeWeeks();
            // Calendar reports Sunday as 1 through Saturday as 7;
            // MktConstant.CALENDAR_WEEK_2_CYCLE_WEEK maps that number to the numbering used in
            // cycleTimeWeeks.
            Calendar calendar = Calendar.getInstance();//日历对象
            int currWeek =  calendar.get(Calendar.DAY_OF_WEEK);//获取当前日期属于星期
            // A promotion with a null or empty week set is never kept.
            if(cycleTimeWeeks != null && !cycleTimeWeeks.isEmpty() && cycleTimeWeeks.contains(MktConstant.CALENDAR_WEEK_2_CYCLE_WEEK.get(currWeek)) ) {
                checkedPromIdList.add(promId);
            }
        }

        return checkedPromIdList;
    }


    /**
     * 判断是否老客
     * @param userId 用户id
     * @return 1 老客 2新客
     */
    public Integer getUserType(Long userId){
        // Only a remote result of exactly 1 gives 1 (old customer); any other count gives 2 (new
        // customer). A null userId returns null, which checkPlatformAndUserScope treats as no
        // customer filter.
        if(userId!=null){
            // 所属公司下，当前用户有订单，则判定为老客
            return orderReadRemoteService.getOrdersUnderCustomer(userId,SystemContext.getCompanyId()).intValue()==1?1:2;
        }
        return null;
    }

}
