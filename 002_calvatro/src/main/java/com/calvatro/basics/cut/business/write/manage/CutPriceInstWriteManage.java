package com.calvatro.basics.cut.business.write.manage;

import com.calvatro.basics.PageResultVO;
import com.calvatro.basics.cut.model.po.CutPriceInstPO;
import com.calvatro.basics.cut.model.vo.CutPriceInstInputVO;
import com.calvatro.basics.cut.model.vo.CutPriceInstQueryVO;

/**
 * 砍价实例写管理类
 */
public interface CutPriceInstWriteManage {


    /**
     * 新增砍价实例
     * @param inputVO
     * @return
     */
    Long addItemWithTx(CutPriceInstInputVO inputVO);

    /**
     * 更新砍价实例
     * @param inputVO
     * @return
     */
    Integer updateItemWithTx(CutPriceInstInputVO inputVO);

    /**
     * 查询砍价实例
     * @param inputVO
     * @return
     */
    PageResultVO<CutPriceInstPO> findListByInputVO(CutPriceInstQueryVO inputVO);

    /**
     * 查询砍价实例（是否查询结果集，是否查询总记录）
     * @param inputVO
     * @param needList
     * @param needTotal
     * @return
     */
    PageResultVO<CutPriceInstPO> findListByInputVO(CutPriceInstQueryVO inputVO, boolean needList, boolean needTotal);

    /**
     * 变更砍价实例状态根据订单编码
     * @param inputVO
     * @return
     */
    Integer updateStatusByExampleWithTx(CutPriceInstInputVO inputVO);
}
