/*
 * Declares one paged query for promotion payment records; the input DTO is passed directly,
 * without a CommonInputDTO wrapper.
 */
package com.calvatro.basics.promotion.business.read.manage;

import com.calvatro.basics.promotion.model.dto.input.PromotionPaymentRecordInputDTO;
import com.calvatro.basics.promotion.model.po.PromotionPaymentRecordPO;
import com.calvatro.page.PageResult;

public interface PromotionPaymentRecordReadManage {
    PageResult<PromotionPaymentRecordPO> getPromotionPaymentRecordList(PromotionPaymentRecordInputDTO inputDTO);
}
