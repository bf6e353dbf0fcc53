/*
 * Declares lookups over cut-price records: fetching one record by ID, paging them, counting them
 * into a single Integer total, and two grouped counts that return lists of result objects.
 */
package com.calvatro.basics.cut.business.read.manage;

import com.calvatro.basics.PageResultVO;
import com.calvatro.basics.cut.model.po.CutPriceRecordPO;
import com.calvatro.basics.cut.model.vo.CutPriceRecordCountResultVO;
import com.calvatro.basics.cut.model.vo.CutPriceRecordInputVO;
import com.calvatro.basics.cut.model.vo.CutPriceRecordQueryVO;
import com.calvatro.basics.cut.model.vo.CutPriceRecordTimesResultVO;
import com.calvatro.basics.cut.model.vo.CutPriceRecordTimesVO;

import java.util.List;

public interface CutPriceRecordReadManage {

    /**
     * 根据ID获取砍价记录
     *
     * @param inputVO
     * @return
     */
    CutPriceRecordPO findById(CutPriceRecordInputVO inputVO);

    /**
     * 查询砍价记录列表
     *
     * @param inputVO
     * @return
     */
    PageResultVO<CutPriceRecordPO> findListByInputVO(CutPriceRecordQueryVO inputVO);

    /**
     * 统计砍价总数,查询砍价记录数量
     *
     * @param inputVO
     * @return
     */
    Integer countByInputVO(CutPriceRecordQueryVO inputVO);

    /**
     * 查询砍价记录次数
     *
     * @param inputVO
     * @return
     */
    List<CutPriceRecordCountResultVO> countRecords(CutPriceRecordCountResultVO inputVO);



    /**
     * Takes a dedicated CutPriceRecordTimesVO and returns CutPriceRecordTimesResultVO rows,
     * whereas countRecords above uses the same CutPriceRecordCountResultVO type as both its input
     * and its result rows.
     */
    List<CutPriceRecordTimesResultVO> cutPriceTotalTimes(CutPriceRecordTimesVO inputVO);
}
