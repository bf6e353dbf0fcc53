/*
 * Declares a single read operation that returns, as a list, the share records matching the given
 * input DTO.
 */
package com.calvatro.basics.mkt.business.read.manage;

import com.calvatro.basics.mkt.model.dto.input.MktShareRecordInputDto;
import com.calvatro.basics.mkt.model.po.MktSharedRecordPO;

import java.util.List;

public interface MktShareRecordReadManage {
    List<MktSharedRecordPO> queryShareRecordList(MktShareRecordInputDto shareRecordInputVO);

}
