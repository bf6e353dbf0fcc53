package com.calvatro.basics.dao.giftcard;

import com.calvatro.basics.dao.ExampleMapper;
import com.calvatro.basics.giftcard.model.po.GiftcardThemePO;
import com.calvatro.basics.giftcard.model.po.GiftcardThemePOExample;
import java.util.List;
import org.apache.ibatis.annotations.Param;

/** MyBatis mapper of GiftcardThemePO; custom SQL in mapper/groupon/GiftcardThemeDAO.xml. */
public interface GiftcardThemeDAO extends ExampleMapper<GiftcardThemePO, GiftcardThemePOExample> {
    /** Theme count of the product among effective electronic gift card themes. */
    int countEGiftcardThemePG(@Param("mpId") Long mpId, @Param("companyId") Long companyId);

    /** Adds the drawn cards to the theme while the theme is not in the given status. */
    int updateDrawedCards(@Param("id") Long id, @Param("amount") Integer amount, @Param("companyId") Long companyId, @Param("status") int status);
}
