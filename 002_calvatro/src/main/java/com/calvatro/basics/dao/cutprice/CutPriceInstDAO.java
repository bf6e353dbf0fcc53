package com.calvatro.basics.dao.cutprice;

import com.calvatro.basics.cut.model.po.CutPriceInstPO;
import com.calvatro.basics.cut.model.po.CutPriceInstPOExample;
import com.calvatro.basics.cut.model.vo.CutPriceInstInputVO;
import com.calvatro.basics.dao.ExampleMapper;
import java.util.List;
import java.util.Map;

/** MyBatis mapper of CutPriceInstPO; custom SQL in mapper/groupon/CutPriceInstDAO.xml. */
public interface CutPriceInstDAO extends ExampleMapper<CutPriceInstPO, CutPriceInstPOExample> {
    /**
     * Map keys are read by name in the mapper SQL; a key left out binds as null.
     */
    int countCutPriceInst(Map<String, Object> params);

    /**
     * Answers an empty list, not null, when nothing matches.
     */
    List<CutPriceInstPO> selectCutPriceInst(Map<String, Object> params);

    /** Updates the instance only while it is still being cut (status CREATED, 0). */
    int updateByPrimaryKeyAndStatus(CutPriceInstPO record);
}
