/*
 * Finds group-buy instances that should be completed automatically and completes them.
 * executeWithTx narrows the data in three stages. It starts with the themes in effect now, keeps
 * those whose end falls within autoCompleteTime hours of now, and then keeps the instances of
 * those themes that have a paid member and opened more than autoCompleteTime hours before the
 * theme end. Each instance id that remains is completed one by one through
 * PatchGrouponThemeWriteManage. One PATCH_GROUPON_SUCCESS message then goes out for the whole
 * batch.
 */
package com.calvatro.back.utils.jobtask.manage;

import com.calvatro.back.groupon.business.write.manage.groupon.PatchGrouponThemeWriteManage;
import com.calvatro.basics.dao.groupon.PatchGrouponDetailDAO;
import com.calvatro.basics.dao.groupon.PatchGrouponInstDAO;
import com.calvatro.basics.dao.groupon.PatchGrouponThemeDAO;
import com.calvatro.basics.patchgroupon.model.dict.PatchGrouponDetailStatusEnum;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponDetailPO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponDetailPOExample;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponInstPO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponInstPOExample;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponThemePO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponThemePOExample;
import com.calvatro.basics.utils.Collections3;
import com.xxl.job.core.log.XxlJobLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.time.DateUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("autoCompleteGrouponManage")
public class AutoCompleteGrouponManageImpl implements AutoCompleteGrouponManage, JobTaskExecutor {

    @Autowired
    private PatchGrouponThemeDAO patchGrouponThemeDaoRead;
    @Autowired
    private PatchGrouponDetailDAO patchGrouponDetailDaoWrite;
    @Autowired
    private PatchGrouponInstDAO patchGrouponInstDaoWrite;
    @Autowired
    private PatchGrouponThemeWriteManage patchGrouponThemeWriteManage;

    @Override
    public void executeWithTx() {
        // The time is read once so that the theme query and the hour window compare against the
        // same instant.
        Date now = new Date();
        /**
         * 1 查询符合自动成团条件
         * -- a 活动中
         * -- b 设置了 autoCompleteTime
         * 2 比较自动成团的结束时间和当前时间的计算. 比结束时间大,说明当前到结束时间的距离已经小于自动成团的时长. 所以就可以直接进行自动成团了
         * 3 查询出来的结果根据团单上去查看对应的团单有哪些人支付成功的,然后算出支付成功的走成团流程即可
         */

        // 1 活动中的拼团活动.
        List<PatchGrouponThemePO> effectThemes = getEffectThemes(now);
        // If no theme is in effect there is nothing to complete, so the run logs and returns
        // without touching any instance.
        if (Collections3.isEmpty(effectThemes)) {
            XxlJobLogger.log("当前自动成团的查询符合条件的团单列表为空，正常返回");
            return;
        }
        // 2. 查询符合条件的活动
        List<PatchGrouponThemePO> themes = getAutoCompleteThemes(effectThemes, now);
        if (Collections3.isEmpty(themes)) {
            return;
        }

        //3.根据拼团活动, 找到可以参与自动成团的团单的instId
        List<Long> instIds = getEffectInstIdsByThemeIds(themes);
        if (Collections3.isEmpty(instIds)) {
            return;
        }
        //4. 满足条件的团单进行成团流程
        for (Long instId : instIds) {
            patchGrouponThemeWriteManage.forceToCompleteGrouponWithTx(instId);
        }
        if (CollectionUtils.isNotEmpty(instIds)) {
            patchGrouponThemeWriteManage.sendMessageChannels(instIds,"PATCH_GROUPON_SUCCESS");
        }
    }

    /**
     * 根据拼团活动, 找到可以参与自动成团的团单的instId
     */
    private List<Long> getEffectInstIdsByThemeIds(List<PatchGrouponThemePO> themes) {
        // Theme ids feed the detail query, and the id-keyed map is used later to get each
        // instance's end date and autoCompleteTime.
        List<Long> themeIds = Collections3.extractToList(themes, "id");
        Map<Long, PatchGrouponThemePO> themeMap = Collections3.extractToMap(themes, "id");
        PatchGrouponDetailPOExample example = new PatchGrouponDetailPOExample();
        // Only details that count as paid are used: an order code is present, the status is PAY
        // and at least one unit was bought.
        example.createCriteria().andRefPatchGrouponThemeIn(themeIds).andOrderCodeIsNotNull().andStatusEqualTo(PatchGrouponDetailStatusEnum.PAY.getValue()).andBuyNumGreaterThan(0);

        // A Set, so an instance with several paid details is queried once.
        Set<Long> instIds = new HashSet<>();
        // 已支付的参团明细
        List<PatchGrouponDetailPO> details = patchGrouponDetailDaoWrite.selectByExample(example);
        if (Collections3.isEmpty(details)) {
            return null;
        }
        for (PatchGrouponDetailPO patchGrouponDetailPo : details) {
            instIds.add(patchGrouponDetailPo.getRefPatchGrouponInst());
        }
        PatchGrouponInstPOExample instExample = new PatchGrouponInstPOExample();
        // Of the instances that have paid details, only those in status 1 or 2 remain.
        instExample.createCriteria().andIdIn(new ArrayList<>(instIds)).andStatusIn(Arrays.asList(new Integer[]{1, 2}));
        List<PatchGrouponInstPO> effectInsts = patchGrouponInstDaoWrite.selectByExample(instExample);
        if (Collections3.isEmpty(effectInsts)) {
            return null;
        }
        List<Long> finalInstIds = new ArrayList<>();
        for (PatchGrouponInstPO patchGrouponInstPo : effectInsts) {
            PatchGrouponThemePO themePo = themeMap.get(patchGrouponInstPo.getRefPatchGrouponTheme());
            // An instance whose theme is not in the selected batch is skipped.
            if (null != themePo) {
                Date createTime = patchGrouponInstPo.getCreateTime(); // 开团时间
                Date themeEndTime = themePo.getEffEndDate();// 拼团的结束时间
                Integer autoCompleteTime = themePo.getAutoCompleteTime();// 自动成团时长
                if (null != autoCompleteTime) {
                    long gabMills = themeEndTime.getTime() - createTime.getTime();
                    // The hours are turned into milliseconds with long math. With autoCompleteTime
                    // 24 the limit is 86,400,000 ms, so an instance opened 30 hours before the
                    // theme end (108,000,000 ms) is completed.
                    if (gabMills > autoCompleteTime * 60L * 60 * 1000) {//如果 结束时间-开团时间 > 自动成团时长 就走自动成团流程
                        finalInstIds.add(patchGrouponInstPo.getId());
                    }
                }
            }
        }
        return finalInstIds;
    }


    // 符合条件的活动数据
    private List<PatchGrouponThemePO> getAutoCompleteThemes(List<PatchGrouponThemePO> effectThemes, Date now) {
        List<PatchGrouponThemePO> effectNewThemes = new ArrayList<>();
        for (PatchGrouponThemePO theme : effectThemes) {
            Date endDate = theme.getEffEndDate();
            Integer autoCompleteTime = theme.getAutoCompleteTime();
            if (autoCompleteTime == null) {
                XxlJobLogger.log("当前拼团活动id={}设置了自动成团时间为null,这是有问题的", theme.getId());
                return effectNewThemes;
            }
            // The theme qualifies once now plus autoCompleteTime hours passes its end. With 2
            // hours and an end at 18:00, a run at 16:30 gives 18:30, which is after the end, so
            // the theme is selected.
            Date thatEnd = DateUtils.addHours(now, theme.getAutoCompleteTime());//从现在相加成团时间后得到的结束时间
            if (thatEnd.after(endDate)) {//如果thatEnd比endDate晚,则可以自动成团
                effectNewThemes.add(theme);
            }
        }
        return effectNewThemes;
    }

    private List<PatchGrouponThemePO> getEffectThemes(Date now) {
        PatchGrouponThemePOExample example = new PatchGrouponThemePOExample();
        // Status 4, with a start and end that include now on both sides, a set autoCompleteTime,
        // and not deleted.
        example.createCriteria().andStatusEqualTo(4).andEffStartDateLessThanOrEqualTo(now).andEffEndDateGreaterThanOrEqualTo(now).andAutoCompleteTimeIsNotNull().andIsDeletedEqualTo(0);
        return patchGrouponThemeDaoRead.selectByExample(example);
    }
}
