package com.calvatro.basics.dao.giftcard;

import com.calvatro.basics.dao.ExampleMapper;
import com.calvatro.basics.dao.ExampleSqlProvider;
import com.calvatro.basics.giftcard.model.po.GiftcardThemePO;
import com.calvatro.basics.giftcard.model.po.GiftcardThemePOExample;
import java.util.List;
import org.apache.ibatis.annotations.InsertProvider;
import org.apache.ibatis.annotations.Options;
import org.apache.ibatis.annotations.Param;

/** MyBatis mapper of GiftcardThemePO; custom SQL in mapper/groupon/GiftcardThemeDAO.xml. */
public interface GiftcardThemeDAO extends ExampleMapper<GiftcardThemePO, GiftcardThemePOExample> {
    /** Theme count of the product among effective electronic gift card themes. */
    int countEGiftcardThemePG(@Param("mpId") Long mpId, @Param("companyId") Long companyId);

    /** Adds the drawn cards to the theme while the theme is not in the given status. */
    int updateDrawedCards(@Param("id") Long id, @Param("amount") Integer amount, @Param("companyId") Long companyId, @Param("status") int status);

    /**
     * Writes the generated key back into record.id, which insert reads right after.
     */
    @InsertProvider(type = ExampleSqlProvider.class, method = "insert")
    @Options(useGeneratedKeys = true, keyProperty = "id", keyColumn = "id")
    int insertRow(GiftcardThemePO record);

    /** Inserts the theme and answers its new id (GiftcardTypeWriteManageImpl takes the answer as the theme id). */
    @Override
    default int insert(GiftcardThemePO record) {
        // Order matters: getId is only set once insertRow has run. 0 means nothing was inserted,
        // and the id is narrowed by intValue, so it matches only ids up to 2147483647.
        return insertRow(record) > 0 ? record.getId().intValue() : 0;
    }
}
