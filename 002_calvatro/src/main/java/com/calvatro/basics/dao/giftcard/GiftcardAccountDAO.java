package com.calvatro.basics.dao.giftcard;

import com.calvatro.basics.dao.ExampleMapper;
import com.calvatro.basics.giftcard.model.po.GiftcardAccountPO;
import com.calvatro.basics.giftcard.model.po.GiftcardAccountPOExample;
import com.calvatro.basics.giftcard.model.vo.GiftcardAccountUpdateVO;
import java.util.List;

/** MyBatis mapper of GiftcardAccountPO; custom SQL in mapper/groupon/GiftcardAccountDAO.xml. */
public interface GiftcardAccountDAO extends ExampleMapper<GiftcardAccountPO, GiftcardAccountPOExample> {
    /** Adds the change to the balance unless the balance would fall below zero. */
    int safeUpdateCardBalance(GiftcardAccountUpdateVO update);
}
