/*
 * Expires lottery wins that were never collected. The job reads a timeout in hours from page
 * configuration, with a default of 72, and finds winning draws in the product award category that
 * are still unreceived and were drawn before that cutoff. It changes their status to expired in
 * batches of 500 and loops until a batch comes back smaller than 500. executeWithTx catches and
 * logs any failure.
 */
package com.calvatro.back.utils.jobtask.manage;

import com.google.common.collect.Lists;
import com.calvatro.basics.lottery.business.constant.LotteryConstant;
import com.calvatro.back.osc.OscPageInfoManage;
import com.calvatro.basics.dao.lottery.LotteryDrawRecordDAO;
import com.calvatro.basics.lottery.model.po.LotteryDrawRecordPO;
import com.calvatro.basics.lottery.model.po.LotteryDrawRecordPOExample;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("lotteryAwardsExpireManage")
public class LotteryAwardsExpireManageImpl implements LotteryAwardsExpireManage, JobTaskExecutor {

    private Logger logger = LogUtils.getLogger(this.getClass());

    @Autowired
    private LotteryDrawRecordDAO lotteryDrawRecordDaoWrite;

    @Autowired
    private OscPageInfoManage oscPageInfoManage;

    @Override
    public void checkAndChangeLotteryAwardsStatus() {
        // NumberUtils.toInt yields 0 when the configured text cannot be parsed, which puts the
        // cutoff at the current time.
        Integer awardsTimeout = NumberUtils.toInt(oscPageInfoManage.getValue("LOTTERY_AWARDS_TIMEOUT", "72"));
        // With the default of 72, a run at noon on day 4 expires draws made before noon on day 1.
        Date alreadyTimeoutDate = DateUtils.addHours(new Date(), awardsTimeout * -1);

        LotteryDrawRecordPOExample example = new LotteryDrawRecordPOExample();
        LotteryDrawRecordPOExample.Criteria criteria = example.createCriteria();
        criteria.andDrawResultEqualTo(LotteryConstant.LOTTERY_DRAW_RESULT_WINNING);
        criteria.andStatusEqualTo(LotteryConstant.DRAW_RECORD_STATUS_UNRECEIVED);
        criteria.andAwardsCategoryEqualTo(LotteryConstant.AWARDS_CATEGORY_PRODUCT);
        criteria.andDrawTimeLessThan(alreadyTimeoutDate);

        // The offset stays 0 for every batch. Rows updated in one pass change status and leave the
        // unreceived filter, so the next select again starts from the remaining rows.
        long perCount = 500L;
        example.setOffset(0);
        example.setRows(Integer.valueOf(String.valueOf(perCount)));
        List<LotteryDrawRecordPO> drawList;
        // With 1,200 matching rows the passes return 500, 500 and 200, and the loop stops after
        // the third. With exactly 500 rows a second pass finds none and stops.
        do {
            // A fresh list on each pass means the size check in the while condition measures only
            // the current batch.
            drawList = Lists.newArrayList();
            this.changeLotteryAwardsStatusWithNewTx(drawList, example);
        } while (!Collections3.isEmpty(drawList) && drawList.size() >= perCount);
    }

    //可能存在数据量太大问题 分批提交
    private void changeLotteryAwardsStatusWithNewTx(List<LotteryDrawRecordPO> drawList, LotteryDrawRecordPOExample example) {
        // Matching records are passed back to the caller by adding them to drawList, which the
        // caller's loop condition reads.
        List<LotteryDrawRecordPO> selectedList = lotteryDrawRecordDaoWrite.selectByExample(example);
        if (Collections3.isNotEmpty(selectedList)) {
            drawList.addAll(selectedList);
            logger.info("过期奖品：drawList={}", drawList);
            List<Long> updateIds = Collections3.extractToList(drawList, "id");

            LotteryDrawRecordPOExample updateExample = new LotteryDrawRecordPOExample();
            LotteryDrawRecordPOExample.Criteria updateCriteria = updateExample.createCriteria();
            updateCriteria.andIdIn(updateIds);
            // Only status is set on the template, so the selective update changes that one column
            // for the listed ids.
            LotteryDrawRecordPO updateRecord = new LotteryDrawRecordPO();
            updateRecord.setStatus(LotteryConstant.DRAW_RECORD_STATUS_ALREADY_EXPIRED);

            lotteryDrawRecordDaoWrite.updateByExampleSelective(updateRecord, updateExample);
        }
    }

    /**
     * Failures are logged through OdyExceptionFactory and the logger, and the end message is
     * logged either way.
     */
    @Override
    public void executeWithTx() {
        logger.info("执行奖品过期定时任务开始——————————————————————————————");
        try {
            checkAndChangeLotteryAwardsStatus();
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            logger.error("执行奖品过期定时任务异常：" + e.getMessage(), e);
        }
        logger.info("执行奖品过期定时任务结束——————————————————————————————");
    }

    /**
     * Prints the time 72 hours after now to standard output. It uses the same DateUtils.addHours
     * call that the cutoff calculation makes with a negated hour count.
     */
    public static void main(String[] args) {
        System.out.println(DateUtils.addHours(new Date(), 72));
    }
}
