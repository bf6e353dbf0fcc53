/*
 * Reads and updates CutPriceMpPO rows: an update driven by CutPriceMpInputVO, a detail listing
 * into single-output VOs, a lookup by product id and status, and two sale-count statements,
 * updateMpSaleCount and reverseMpSaleCount, each fed a parameter map read by key.
 */
package com.calvatro.basics.dao.cutprice;

import com.calvatro.basics.cut.model.po.CutPriceMpPO;
import com.calvatro.basics.cut.model.po.CutPriceMpPOExample;
import com.calvatro.basics.cut.model.vo.CutPriceMpInputVO;
import com.calvatro.basics.cut.model.vo.CutPriceSingleOutputVO;
import com.calvatro.basics.dao.ExampleMapper;
import java.util.List;
import java.util.Map;

/** MyBatis mapper of CutPriceMpPO; custom SQL in mapper/groupon/CutPriceMpDAO.xml. */
public interface CutPriceMpDAO extends ExampleMapper<CutPriceMpPO, CutPriceMpPOExample> {
    int UpdateCutPriceMP(CutPriceMpInputVO record);

    List<CutPriceSingleOutputVO> mpDetailCutPriceMpList(Map<String, Object> params);

    List<CutPriceMpPO> queryCutPriceMpByMpIdAndStatus(Map<String, Object> params);

    int reverseMpSaleCount(Map<String, Object> params);

    int updateMpSaleCount(Map<String, Object> params);
}
