package com.calvatro.basics.dao.giftcard;

import com.calvatro.basics.dao.ExampleMapper;
import com.calvatro.basics.giftcard.model.po.GiftcardThemeConfigPO;
import com.calvatro.basics.giftcard.model.po.GiftcardThemeConfigPOExample;
import java.util.List;

/** MyBatis mapper of GiftcardThemeConfigPO; custom SQL in mapper/groupon/GiftcardThemeConfigDAO.xml. */
public interface GiftcardThemeConfigDAO extends ExampleMapper<GiftcardThemeConfigPO, GiftcardThemeConfigPOExample> {
}
