/*
 * Reads and writes gift card turnover rows through the inherited example operations, plus one
 * detail query driven by a map.
 */
package com.calvatro.basics.dao.giftcard;

import com.calvatro.basics.dao.ExampleMapper;
import com.calvatro.basics.giftcard.model.po.GiftcardTurnoverPO;
import com.calvatro.basics.giftcard.model.po.GiftcardTurnoverPOExample;
import java.util.List;
import java.util.Map;

/** MyBatis mapper of GiftcardTurnoverPO; custom SQL in mapper/groupon/GiftcardTurnoverDAO.xml. */
public interface GiftcardTurnoverDAO extends ExampleMapper<GiftcardTurnoverPO, GiftcardTurnoverPOExample> {
    /**
     * The XML statement reads its filters from this map by key name.
     */
    List<GiftcardTurnoverPO> queryGiftcardTurnoverConsumerDetail(Map<String, Object> params);
}
