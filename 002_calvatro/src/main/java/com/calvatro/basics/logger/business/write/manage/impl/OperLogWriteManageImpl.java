/*
 * Converts synced operation logs into header and detail rows and bulk-inserts them. For each
 * incoming log, a header row is built with a freshly generated id. That id is copied onto every
 * detail row built from the log's detail list, which links the children to their parent. Headers
 * and details are collected across the whole input first, then written with one batch insert per
 * table, headers before details. Company ids on every row come from SystemContext.
 */
package com.calvatro.basics.logger.business.write.manage.impl;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.basics.dao.logger.OperLogDAO;
import com.calvatro.basics.dao.logger.OperLogDetailDAO;
import com.calvatro.basics.logger.business.write.manage.OperLogWriteManage;
import com.calvatro.basics.logger.model.po.OperLogDetailPO;
import com.calvatro.basics.logger.model.po.OperLogPO;
import com.calvatro.basics.logger.model.vo.OpLogDetailVO;
import com.calvatro.basics.logger.model.vo.OpLogVO;
import com.calvatro.basics.remote.merchant.ERPMerchantServiceFacade;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.utils.SEQUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 同步日志接口
 */
@Service("operLogWriteManage")
public class OperLogWriteManageImpl implements OperLogWriteManage {

    private Logger logger = LoggerFactory.getLogger(OperLogWriteManageImpl.class);

    @Resource
    private OperLogDAO operLogDAO;
    @Resource
    private OperLogDetailDAO operLogDetailDAO;

    /**
     * Returns true whenever it completes. When Collections3 reports the list empty, no rows are
     * written and only a log line is emitted. Exceptions from parsing, the merchant lookup or the
     * inserts propagate instead of yielding false.
     */
    @Override
    public Boolean addOpLogWithTx(List<OpLogVO> opLogList) {
        Boolean result = false;
        if (Collections3.isNotEmpty(opLogList)) {
            List<OperLogPO> opLogPoList = new ArrayList();
            List<OperLogDetailPO> operLogDetailPoList = new ArrayList();
            for (OpLogVO opLogVO : opLogList) {
                // The header's generated id is obtained first so that the detail rows built next
                // can carry it.
                Long opId = getOperLogPo(opLogPoList, opLogVO);
                getOpLogDetailPoList(operLogDetailPoList, opLogVO, opId);
            }
            int operLogIdCount = operLogDAO.batchInsert(opLogPoList);
            int operLogDetailIdCount = operLogDetailDAO.batchInsert(operLogDetailPoList);
            logger.info("云中台同步云Pos日志成功，成功oper_log{}条数据，oper_log_detail{}条数据",operLogIdCount,operLogDetailIdCount);
        } else {
            logger.info("日志数据已同步");
        }
        result = true;
        return result;
    }

    /**
     * Appends one detail PO per entry of the log's detail list into the shared accumulator, each
     * pointing at opId.
     */
    private void getOpLogDetailPoList(List<OperLogDetailPO> operLogDetailPoList, OpLogVO opLogVO, Long opId) {
        for(OpLogDetailVO opLogDetailVO : opLogVO.getOpLogDetailList()){
            OperLogDetailPO operLogDetailPo = new OperLogDetailPO();
            operLogDetailPo.setCompanyId(SystemContext.getCompanyId());
            operLogDetailPo.setOpDesc(opLogDetailVO.getOpDesc());
            operLogDetailPo.setOpId(opId);
            operLogDetailPo.setOpObjectId(opLogDetailVO.getOpObjectId());
            // opTime is read as a string of epoch milliseconds. A non-numeric value throws
            // NumberFormatException and aborts the whole call before either insert runs.
            operLogDetailPo.setOpTime(new Date(Long.parseLong(opLogDetailVO.getOpTime())));
            operLogDetailPo.setOpType(Integer.valueOf(opLogDetailVO.getOpType()));
            operLogDetailPo.setOpValue(opLogDetailVO.getOpValue());
            operLogDetailPoList.add(operLogDetailPo);
        }
    }

    /**
     * Builds one header PO, adds it to the accumulator and returns its id for the detail rows.
     */
    private Long getOperLogPo(List<OperLogPO> opLogPoList, OpLogVO opLogVO) {
        Long opId = SEQUtil.getUUID();
        OperLogPO record = new OperLogPO();
        record.setCompanyId(SystemContext.getCompanyId());
        record.setFlowNo(opLogVO.getFlowNo());
        record.setMerchantId(opLogVO.getMerchantId());
        record.setUserId(opLogVO.getUserId());
        // One merchant-name lookup is made per log, even when several logs share a merchant.
        record.setMerchantName(ERPMerchantServiceFacade.getMerchantStoreName(opLogVO.getMerchantId()));
        record.setThirdPartAccCode(opLogVO.getThirdPartAccCode());
        // byteValue keeps only the low eight bits before widening back to int, so 300 would be
        // stored as 44. Only values from -128 to 127 pass through unchanged.
        record.setThirdPartAccType((int) opLogVO.getThirdPartAccType().byteValue());
        record.setSyncTime(new Date());
        record.setTerminalId(opLogVO.getTerminalId());
        record.setId(opId);
        opLogPoList.add(record);
        return opId;
    }
}
