/*
 * Sends coupons for a coupon node: it parses the node's semicolon-separated coupon theme ids,
 * records per-user process node logs under a batch number, then sends one coupon of every theme to
 * each user in the context in batches. Each batch's outcome is written back to those users' log
 * rows through the helper, so one failed batch does not stop the rest.
 */
package com.calvatro.back.mkt.task.business.manage.handler;

import com.google.common.collect.Lists;
import com.calvatro.back.mkt.task.business.manage.ProcessNodeHandler;
import com.calvatro.back.mkt.task.business.manage.common.MktTaskUtils;
import com.calvatro.back.mkt.task.model.ProcessNodeContext;
import com.calvatro.basics.coupon.business.write.manage.CouponWriteManage;
import com.calvatro.basics.coupon.model.dto.input.SendCouponsToAUserDTO;
import com.calvatro.basics.coupon.model.dto.input.SendGroupCouponDTO;
import com.calvatro.basics.mkt.task.model.dict.MktTaskDict;
import com.calvatro.exception.factory.OdyExceptionFactory;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("couponProcessNodeHandler")
public class CouponProcessNodeHandler implements ProcessNodeHandler {

    @Resource(name = "handlerHelper")
    private HandlerHelper handlerHelper;
    @Resource(name = "couponWriteManage")
    private CouponWriteManage couponWriteManage;

    @Override
    public boolean execute(ProcessNodeContext context) {
        String couponThemeIdsStr = context.getProcessNodeValue("couponThemeIds");
        if (couponThemeIdsStr == null) {
            return true;
        }
        // Each segment must parse as a Long; otherwise Long.valueOf throws and the node fails
        // before any coupon is sent.
        String[] couponThemeIds = couponThemeIdsStr.split(";");
        List<Long> couponThemeIdList = Lists.newArrayList();
        if (couponThemeIds.length > 0) {
            for (String couponThemeIdStr : couponThemeIds) {
                Long couponThemeId = Long.valueOf(couponThemeIdStr);
                couponThemeIdList.add(couponThemeId);
            }
        }

        context.setCouponThemeIds(couponThemeIdList);
        // Under compensation no log rows are inserted and the batch number already on the context
        // is reused, so the status updates below hit the existing rows.
        if (!MktTaskDict.TRIGGER_TYPE_COMPENSATE.equals(context.getTriggerType())) {
            // 第一次执行时，加入日志
            String batchNo = MktTaskUtils.getUuid();
            context.setCurrentNodeBatchNo(batchNo);
            handlerHelper.batchInsertProcessNodeLog(context, batchNo);
        }

        List<Long> userIdList = Lists.newArrayList();
        List<SendGroupCouponDTO> sendGroupCouponDtoList = Lists.newArrayList();
        for (int i = 0; i < context.getUserIdList().size(); i++) {
            Long userId = context.getUserIdList().get(i);
            for (Long couponThemeId : couponThemeIdList) {
                SendGroupCouponDTO sendGroupCoupon = new SendGroupCouponDTO();
                sendGroupCoupon.setCouponThemeId(couponThemeId);
                sendGroupCoupon.setCouponCount(1);
                sendGroupCoupon.setUserId(userId);
                sendGroupCouponDtoList.add(sendGroupCoupon);
            }
            userIdList.add(userId);

            // A batch is flushed once it holds 100 or more coupon entries, or at the last user.
            // Since each user adds one entry per theme, a batch can pass 100: with 3 themes it
            // flushes after 34 users at 102 entries. An empty user list sends nothing.
            if (sendGroupCouponDtoList.size() >= 100 || i == context.getUserIdList().size() - 1) {
                try {
                    SendCouponsToAUserDTO inputData = new SendCouponsToAUserDTO();
                    inputData.setSendCouponList(sendGroupCouponDtoList);
                    inputData.setBatchNo(context.getCurrentNodeBatchNo());
                    couponWriteManage.sendCouponsToUser1WithTx(inputData, context.getMktTask().getCreateUserid());
                    handlerHelper.updateSuccessLogStatus(userIdList, context.getCurrentNodeBatchNo());
                } catch (Exception e) {
                    OdyExceptionFactory.log(e);
                    handlerHelper.updateFailLogStatus(userIdList, "发券失败：" + e.getMessage(), context.getCurrentNodeBatchNo());
                }

                // New lists are created because the previous ones were handed to the send call and
                // the log update.
                sendGroupCouponDtoList = Lists.newArrayList();
                userIdList = Lists.newArrayList();
            }

        }

        // Always true, even when batches failed, so the task proceeds.
        return true;
    }

}
