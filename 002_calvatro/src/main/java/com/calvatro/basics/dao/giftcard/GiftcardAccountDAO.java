package com.calvatro.basics.dao.giftcard;

import com.calvatro.basics.dao.ExampleMapper;
import com.calvatro.basics.dao.ExampleSqlProvider;
import com.calvatro.basics.giftcard.model.po.GiftcardAccountPO;
import com.calvatro.basics.giftcard.model.po.GiftcardAccountPOExample;
import com.calvatro.basics.giftcard.model.vo.GiftcardAccountUpdateVO;
import java.util.List;
import org.apache.ibatis.annotations.InsertProvider;
import org.apache.ibatis.annotations.Options;

/** MyBatis mapper of GiftcardAccountPO; custom SQL in mapper/groupon/GiftcardAccountDAO.xml. */
public interface GiftcardAccountDAO extends ExampleMapper<GiftcardAccountPO, GiftcardAccountPOExample> {
    /** Adds the change to the balance unless the balance would fall below zero. */
    int safeUpdateCardBalance(GiftcardAccountUpdateVO update);

    /**
     * Writes the generated key back into record.id, which insert reads right after.
     */
    @InsertProvider(type = ExampleSqlProvider.class, method = "insert")
    @Options(useGeneratedKeys = true, keyProperty = "id", keyColumn = "id")
    int insertRow(GiftcardAccountPO record);

    /** Inserts the account and answers its new id (the gift card binding takes the answer as the account id). */
    @Override
    default int insert(GiftcardAccountPO record) {
        // insertRow must run first, since it sets the generated id; 0 answers a failed insert, and
        // the id is narrowed by intValue, so it matches only ids up to 2147483647.
        return insertRow(record) > 0 ? record.getId().intValue() : 0;
    }
}
