package com.calvatro.basics.dao.giftcard;

import com.calvatro.basics.coupon.model.vo.SoldCardsVO;
import com.calvatro.basics.dao.ExampleMapper;
import com.calvatro.basics.giftcard.model.po.GiftcardAccountItemPO;
import com.calvatro.basics.giftcard.model.po.GiftcardAccountItemPOExample;
import com.calvatro.basics.giftcard.model.vo.GiftcardAccountItemUpdateVO;
import java.util.List;
import java.util.Map;

/** MyBatis mapper of GiftcardAccountItemPO; custom SQL in mapper/groupon/GiftcardAccountItemDAO.xml. */
public interface GiftcardAccountItemDAO extends ExampleMapper<GiftcardAccountItemPO, GiftcardAccountItemPOExample> {
    /**
     * Map keys are read by name in the mapper SQL; answers an empty list, not null, when nothing
     * matches.
     */
    List<SoldCardsVO> countSoldCards(Map<String, Object> params);

    /** Adds the change to the balance unless the balance would fall below zero. */
    int safeUpdateCardBalance(GiftcardAccountItemUpdateVO update);
}
