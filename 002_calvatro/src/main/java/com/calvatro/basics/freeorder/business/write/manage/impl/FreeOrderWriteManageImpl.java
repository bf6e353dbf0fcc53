/*
 * Moves a free-order record to the refund-success status only when it is currently refunding or
 * tag-failed, and raises a business exception when no row matches.
 */
package com.calvatro.basics.freeorder.business.write.manage.impl;

import com.calvatro.basics.dao.freeorder.FreeOrderListDAO;
import com.calvatro.basics.freeorder.business.utils.FreeOrderListStatusEnum;
import com.calvatro.basics.freeorder.business.write.manage.FreeOrderWriteManage;
import com.calvatro.basics.freeorder.model.dto.FreeOrderListBaseDTO;
import com.calvatro.basics.freeorder.model.po.FreeOrderListPO;
import com.calvatro.basics.freeorder.model.po.FreeOrderListPOExample;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;

import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.springframework.stereotype.Service;

@Service("freeOrderWriteManage")
public class FreeOrderWriteManageImpl implements FreeOrderWriteManage {

    @Resource
    private FreeOrderListDAO freeOrderListDaoWrite;

    private Logger logger = LogUtils.getLogger(getClass());


    @Override
    public void freeOrderRefundSuccessWithTx(FreeOrderListBaseDTO dto) {
        String orderCode = dto.getOrderCode();
        FreeOrderListPOExample example = new FreeOrderListPOExample();
        // 更新状态
        /*
        1：按订单状态更新，即只有“退款中”、“打标失败”的记录才进行此操作。
        2：如果影响条数为0，报错。
         */
        List<Integer> statusList = Arrays.asList(FreeOrderListStatusEnum.REFUNDING.getStatus(), FreeOrderListStatusEnum.TAG_FAILED.getStatus());
        // The status filter makes the update conditional, so a record that is already
        // refund-success, is in any other state, or has an unknown order code matches nothing.
        example.createCriteria()
                .andOrderCodeEqualTo(orderCode)
                .andStatusIn(statusList);
        // Only the status is set on this record, so the selective update changes just that column
        // on the matched rows.
        FreeOrderListPO record = new FreeOrderListPO();
        record.setStatus(FreeOrderListStatusEnum.REFUND_SUCCESS.getStatus());
        int count = 0;
        count = freeOrderListDaoWrite.updateByExampleSelective(record, example);
        // A count of zero covers both a missing order and a disallowed current state, and both log
        // the order code and end in the same business error.
        if (count == 0) {
            logger.error("数据更新条数为0, {}", orderCode);
            throw OdyExceptionFactory.businessException("050188");

        }
    }
}
