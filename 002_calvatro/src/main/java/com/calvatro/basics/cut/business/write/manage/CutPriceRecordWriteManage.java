package com.calvatro.basics.cut.business.write.manage;

import com.calvatro.basics.cut.model.vo.CutPriceRecordInputVO;
import com.calvatro.basics.cut.model.vo.CutPriceRecordQueryVO;

/**
 * 砍价记录写管理类
 */
public interface CutPriceRecordWriteManage {
    /**
     * 新增记录
     * @param inputVO
     * @return
     */
    Long addItemWithTx(CutPriceRecordInputVO inputVO);

    /**
     * 根据入参VO查询总数
     * @param inputVO
     * @return
     */
    Integer countByInputVO(CutPriceRecordQueryVO inputVO);
}
