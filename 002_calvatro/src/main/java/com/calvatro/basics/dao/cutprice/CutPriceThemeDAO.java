/*
 * Pages cut price themes. queryCutPriceThemeCount gives the total, as an Integer that can be null,
 * and queryCutPriceThemeListPage gives the rows; both take the same input DTO, so their filters
 * should match.
 */
package com.calvatro.basics.dao.cutprice;

import com.calvatro.basics.cut.model.dto.CutPriceInputDTO;
import com.calvatro.basics.cut.model.dto.CutPriceOutputDTO;
import com.calvatro.basics.cut.model.po.CutPriceThemePO;
import com.calvatro.basics.cut.model.po.CutPriceThemePOExample;
import com.calvatro.basics.dao.ExampleMapper;
import java.util.List;

/** MyBatis mapper of CutPriceThemePO; custom SQL in mapper/groupon/CutPriceThemeDAO.xml. */
public interface CutPriceThemeDAO extends ExampleMapper<CutPriceThemePO, CutPriceThemePOExample> {
    Integer queryCutPriceThemeCount(CutPriceInputDTO query);

    List<CutPriceOutputDTO> queryCutPriceThemeListPage(CutPriceInputDTO query);
}
