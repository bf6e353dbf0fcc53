package com.calvatro.basics.dao.freeorder;

import com.calvatro.basics.dao.ExampleMapper;
import com.calvatro.basics.freeorder.model.po.FreeOrderProcessLogPO;
import com.calvatro.basics.freeorder.model.po.FreeOrderProcessLogPOExample;
import java.util.List;

/** MyBatis mapper of FreeOrderProcessLogPO; custom SQL in mapper/groupon/FreeOrderProcessLogDAO.xml. */
public interface FreeOrderProcessLogDAO extends ExampleMapper<FreeOrderProcessLogPO, FreeOrderProcessLogPOExample> {
}
