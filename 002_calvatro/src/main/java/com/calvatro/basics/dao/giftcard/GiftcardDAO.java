package com.calvatro.basics.dao.giftcard;

import com.calvatro.basics.dao.ExampleMapper;
import com.calvatro.basics.giftcard.model.po.GiftcardPO;
import com.calvatro.basics.giftcard.model.po.GiftcardPOExample;
import java.util.List;

/** MyBatis mapper of GiftcardPO; custom SQL in mapper/groupon/GiftcardDAO.xml. */
public interface GiftcardDAO extends ExampleMapper<GiftcardPO, GiftcardPOExample> {
}
