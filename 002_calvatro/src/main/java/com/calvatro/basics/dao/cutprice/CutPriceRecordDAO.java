/*
 * Aggregates cut price records. countCutPriceRecord takes its filter in the same VO type whose
 * rows it returns, and cutPriceTotalTimes turns a times query VO into result rows. Both sit
 * alongside the inherited example calls.
 */
package com.calvatro.basics.dao.cutprice;

import com.calvatro.basics.cut.model.po.CutPriceRecordPO;
import com.calvatro.basics.cut.model.po.CutPriceRecordPOExample;
import com.calvatro.basics.cut.model.vo.CutPriceRecordCountResultVO;
import com.calvatro.basics.cut.model.vo.CutPriceRecordTimesResultVO;
import com.calvatro.basics.cut.model.vo.CutPriceRecordTimesVO;
import com.calvatro.basics.dao.ExampleMapper;
import java.util.List;

/** MyBatis mapper of CutPriceRecordPO; custom SQL in mapper/groupon/CutPriceRecordDAO.xml. */
public interface CutPriceRecordDAO extends ExampleMapper<CutPriceRecordPO, CutPriceRecordPOExample> {
    List<CutPriceRecordCountResultVO> countCutPriceRecord(CutPriceRecordCountResultVO query);

    List<CutPriceRecordTimesResultVO> cutPriceTotalTimes(CutPriceRecordTimesVO query);
}
