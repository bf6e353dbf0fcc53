/*
 * Forces groupon instances to complete once they come within a theme's auto-complete window. It
 * first loads themes that are live now (started strictly before now, ending at or after now) with
 * autoCompleteTime above zero, status 4 and not deleted. It then loads those themes' instances
 * with status 1 or 2 that have not expired and are not deleted. Each instance gets a trigger time,
 * measured either from its own launch time or from the theme's end date. Instances past that time
 * are completed one by one, and a single message listing all completed ids is sent at the end.
 */
package com.calvatro.back.utils.jobtask.manage;

import com.alibaba.fastjson.JSON;
import com.calvatro.back.groupon.business.write.manage.groupon.PatchGrouponThemeWriteManage;
import com.calvatro.basics.dao.groupon.PatchGrouponInstDAO;
import com.calvatro.basics.dao.groupon.PatchGrouponThemeDAO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponInstPO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponInstPOExample;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponThemePO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponThemePOExample;
import com.calvatro.common.utils.log.LogUtils;
import com.xxl.job.core.log.XxlJobLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("promotionPatchGrouponInstAutoCompleteManage")
public class PromotionPatchGrouponInstAutoCompleteManageImpl implements PromotionPatchGrouponInstAutoCompleteManage, JobTaskExecutor {

    Logger logger = LogUtils.getLogger(this.getClass());

    @Resource(name = "patchGrouponThemeWriteManage")
    private PatchGrouponThemeWriteManage patchGrouponThemeWriteManage;
    @Autowired
    private PatchGrouponThemeDAO themeDAO;
    @Autowired
    private PatchGrouponInstDAO patchGrouponInstDAO;

    @Override
    public void executeWithTx() {
        XxlJobLogger.log("开始执行自动成团job...");
        //1 查询拼团活动列表开始时间<now  并且 结束时间>=now
        PatchGrouponThemePOExample themePOExample = new PatchGrouponThemePOExample();
        // Each new Date() is evaluated separately. The autoCompleteTime > 0 filter is what lets
        // later code unbox getAutoCompleteTime and always shift the deadline backwards.
        themePOExample.createCriteria().andEffStartDateLessThan(new Date()).andEffEndDateGreaterThanOrEqualTo(new Date()).
                andAutoCompleteTimeGreaterThan(0).andStatusEqualTo(4).andIsDeletedEqualTo(0);

        List<PatchGrouponThemePO> themePOList = themeDAO.selectByExample(themePOExample);
        if (CollectionUtils.isEmpty(themePOList)) {
            XxlJobLogger.log("查询进行中的拼团列表并且设置了字段成团时间的列表为空,job结束...");
            return;
        }
        XxlJobLogger.log("查询符合条件的进行中的拼团活动列表数量={}", themePOList.size());
        // The map gives each instance an O(1) lookup of its theme, and its key set feeds the
        // instance query. Collectors.toMap throws IllegalStateException if two themes share an id.
        Map<Long, PatchGrouponThemePO> themeHourMap = themePOList.stream().collect(Collectors.toMap(PatchGrouponThemePO::getId, Function.identity()));
        //2根据这些拼团活动id列表去查询拼团实例 && status in (1,2) && expire_time>now
        PatchGrouponInstPOExample instPOExample = new PatchGrouponInstPOExample();
        instPOExample.createCriteria().andRefPatchGrouponThemeIn(new ArrayList<>(themeHourMap.keySet()))
                .andStatusIn(Arrays.asList(1,2)).andExpireTimeGreaterThan(new Date())
                .andIsDeletedEqualTo(0);
        List<PatchGrouponInstPO> instPOS = patchGrouponInstDAO.selectByExample(instPOExample);
        if(CollectionUtils.isEmpty(instPOS)){
            XxlJobLogger.log("当前开团中和组团中的团单实例列表为空，job结束");
            return;
        }
        List<Long>instIds=new ArrayList<>();
        // One timestamp, taken after both queries, is used for every trigger comparison, so all
        // instances are judged against the same moment.
        Date now = new Date();
        for(PatchGrouponInstPO instPO:instPOS){
            XxlJobLogger.log("开始处理当前实例id={}",instPO.getId());
            if(themeHourMap.containsKey(instPO.getRefPatchGrouponTheme())){
                PatchGrouponThemePO themePo = themeHourMap.get(instPO.getRefPatchGrouponTheme());
                if(themePo.getTogetherTimeLimit()!=null){
                    // When togetherTimeLimit is set, the instance's own deadline is launchTime
                    // plus that many hours, and the theme end date is ignored.
                    int grouponInstHour = themePo.getTogetherTimeLimit();
                    XxlJobLogger.log("当前团单实例设置了团单时长,instId={},hour={}",instPO.getId(),grouponInstHour);
                    Date launchTime = instPO.getLaunchTime();
                    // DateUtils.addHours rejects a null date with IllegalArgumentException, so an
                    // instance without a launchTime aborts the whole run.
                    Date instEndTime = DateUtils.addHours(launchTime,grouponInstHour);
                    //当前时间晚于团单结束时间减去活动设置的成团小时，那么触发成团
                    int completeHour = themePo.getAutoCompleteTime();
                    // Example: launch at 10:00 with a 24-hour limit gives an end time of 10:00 the
                    // next day. With autoCompleteTime 2 the trigger is 08:00 that day, and any run
                    // after 08:00 completes the instance.
                    Date shouldCompleteTime = DateUtils.addHours(instEndTime,-completeHour);
                    if(now.after(shouldCompleteTime)){
                        XxlJobLogger.log("当前团单实例达到了自动成团时间：instPo={},开始准备自动成团",instPO);
                        // Completion happens per instance as it is found. An exception here leaves
                        // the remaining instances unprocessed and skips the message below.
                        patchGrouponThemeWriteManage.forceToCompleteGrouponWithTx(instPO.getId());
                        instIds.add(instPO.getId());
                    }
                }else{
                    XxlJobLogger.log("当前团单实例尚未设置团单时长:instId={}",instPO.getId());
                    //否则 从拼团活动结束时间 - 成团设置的小时 后触发自动成团
                    int completeHour = themePo.getAutoCompleteTime();
                    Date grouponEndTime = themePo.getEffEndDate();
                    // Without an instance limit, the theme's end date is the deadline. Example:
                    // the theme ends at 20:00 and autoCompleteTime is 3, so instances complete on
                    // any run after 17:00.
                    Date shouldEnd = DateUtils.addHours(grouponEndTime,-completeHour);
                    if(now.after(shouldEnd)){
                        XxlJobLogger.log("当前团单实例达到了活动结束时间的设置,instId={},开始自动成团",instPO.getId());
                        patchGrouponThemeWriteManage.forceToCompleteGrouponWithTx(instPO.getId());
                        instIds.add(instPO.getId());
                    }
                }
            }
        }
        //发送mq通知
        if(CollectionUtils.isNotEmpty(instIds)) {
            // A single notification carries every id completed in this run. It is sent only after
            // all forced completions have returned normally.
            patchGrouponThemeWriteManage.sendMessageChannels(instIds, "PATCH_GROUPON_SUCCESS");
        }
        XxlJobLogger.log("自动成团的job处理结束：一共处理了={},数量={}", JSON.toJSONString(instIds), instIds.size());

    }
}
