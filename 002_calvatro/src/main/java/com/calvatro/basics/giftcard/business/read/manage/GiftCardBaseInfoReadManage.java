/*
 * Declares the gift card queries: a user's own cards (list, count, detail, recharge records),
 * cards usable at settlement, paged consumption details and a general paged card search. Every
 * method except findGiftCardPage takes its input wrapped in CommonInputDTO.
 */
package com.calvatro.basics.giftcard.business.read.manage;

import com.calvatro.back.CommonInputDTO;
import com.calvatro.basics.PageResultVO;
import com.calvatro.basics.giftcard.model.dto.input.GiftCardInfoInputDTO;
import com.calvatro.basics.giftcard.model.dto.input.GiftCardInputDTO;
import com.calvatro.basics.giftcard.model.dto.input.GiftCardList4SettleInputDTO;
import com.calvatro.basics.giftcard.model.dto.input.GiftCardListRechargeRecordsInputDTO;
import com.calvatro.basics.giftcard.model.dto.output.GiftCardBaseInfoOutputDTO;
import com.calvatro.basics.giftcard.model.dto.output.GiftCardConsumerOutputDTO;
import com.calvatro.basics.giftcard.model.dto.output.GiftCardInfoDTO;
import com.calvatro.basics.giftcard.model.dto.output.GiftCardListOutputDTO;

public interface GiftCardBaseInfoReadManage {

    /* -------------------------- 我的礼品卡 -------------------------- */
    // 我的礼品卡列表
    GiftCardListOutputDTO queryMyGiftCardList(CommonInputDTO<GiftCardInfoInputDTO> input);

    // 礼品卡数
    Integer countMyGiftCardList(CommonInputDTO<Long> input);

    // 我的礼品卡详情
    GiftCardBaseInfoOutputDTO queryMyGiftCard(CommonInputDTO<Long> input);

    // 我的礼品卡充值记录详情
    GiftCardListOutputDTO getMyGiftCardRechargeRecordsList(CommonInputDTO<GiftCardListRechargeRecordsInputDTO> input);

    /**
     * Returns the same GiftCardListOutputDTO as the personal list queries, but takes a
     * settlement-specific input type.
     */
    GiftCardListOutputDTO getAvailableGiftCardList(CommonInputDTO<GiftCardList4SettleInputDTO> input);

    /**
     * Shares its input type with queryMyGiftCardList but returns paged consumer records.
     */
    PageResultVO<GiftCardConsumerOutputDTO> queryGiftCardConsumerDetailById(CommonInputDTO<GiftCardInfoInputDTO> input);

    /**
     * Takes its DTO directly, without the CommonInputDTO wrapper.
     */
    PageResultVO<GiftCardInfoDTO> findGiftCardPage(GiftCardInputDTO giftcardInputDto);

}
