package com.calvatro.basics.dao.mkt;

import com.calvatro.basics.dao.ExampleMapper;
import com.calvatro.basics.internal.model.po.InternalPurchasePO;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPO;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPOExample;
import java.util.List;
import java.util.Map;
import org.apache.ibatis.annotations.Param;

/**
 * Table mkt_theme_config; custom SQL in mapper/mkt/MktThemeConfigDAO.xml.
 */
public interface MktThemeConfigDAO extends ExampleMapper<MktThemeConfigPO, MktThemeConfigPOExample> {
    /**
     * Map keys are read by name in the XML statement, so renaming a key here needs the same change
     * there.
     */
    List<MktThemeConfigPO> selectValueByRefTheme(Map<String, Object> params);

    List<MktThemeConfigPO> selectThemeByValue(@Param("values") List<?> values);

    /** Copies the channel rows (ref type 9) of internal purchase sourceId to the new internal purchase. */
    int copyInternalChannel(@Param("target") InternalPurchasePO target, @Param("sourceId") Long sourceId);

    /** Selective update by example; an empty column list means the non-null fields. */
    default int updateByExampleSelective(MktThemeConfigPO record, MktThemeConfigPOExample example, MktThemeConfigPO.Column... selective) {
        // Resolves to the inherited two-argument method, so this overload never calls itself.
        return updateByExampleSelective(record, example);
    }
}
