/*
 * Adds nothing to ExampleMapper. Every read and write of payment records goes through its generic
 * example-based methods.
 */
package com.calvatro.basics.dao.promotion;

import com.calvatro.basics.dao.ExampleMapper;
import com.calvatro.basics.promotion.model.po.PromotionPaymentRecordPO;
import com.calvatro.basics.promotion.model.po.PromotionPaymentRecordPOExample;

public interface PromotionPaymentRecordDAO extends ExampleMapper<PromotionPaymentRecordPO, PromotionPaymentRecordPOExample> {

}
