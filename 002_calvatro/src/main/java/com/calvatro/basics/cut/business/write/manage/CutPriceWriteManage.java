package com.calvatro.basics.cut.business.write.manage;

import com.calvatro.basics.ApiResponse;
import com.calvatro.basics.Entity;
import com.calvatro.basics.cut.model.dto.CutPriceDTO;
import com.calvatro.basics.cut.model.vo.CutPriceInstInputVO;
import com.calvatro.basics.cut.model.vo.CutPriceRecordInputVO;

/**
 * 砍价写管理类
 */
public interface CutPriceWriteManage {
    /**
     * 创建砍价实例
     * @param inputVO
     * @return
     */
    ApiResponse<Entity<Long>> createCutPriceInstWithTx(CutPriceInstInputVO inputVO);

    /**
     * 进行砍价
     * @param inputVO
     * @return
     */
    ApiResponse<Entity<CutPriceDTO>> cutPriceWithTx(CutPriceRecordInputVO inputVO);


    /**
     * 更新砍价实例
     * @param inputVO
     * @return
     */
    Integer updateItemWithTx(CutPriceInstInputVO inputVO);
}
