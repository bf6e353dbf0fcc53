/*
 * Declares one operation that takes a list of OpLogVO entries and returns a Boolean result.
 */
package com.calvatro.basics.logger.business.write.manage;

import com.calvatro.basics.logger.model.vo.OpLogVO;

import java.util.List;

public interface OperLogWriteManage {

    /**
     * 云pos日志
     */
    Boolean addOpLogWithTx(List<OpLogVO> opLogList);
}
