/*
 * Declares the gift card write operations. Two overloads generate cards inside a transaction and
 * return the created records: one takes a wrapped request and skips theme checks, the other is
 * driven by a theme id and a company id. A third operation voids cards.
 */
package com.calvatro.basics.giftcard.business.write.manage;

import com.calvatro.back.CommonInputDTO;
import com.calvatro.basics.giftcard.model.dto.input.EGiftcardGenerateInputDto;
import com.calvatro.basics.giftcard.model.dto.input.GiftcardThemeGenerateInputDto;
import com.calvatro.basics.giftcard.model.po.GiftcardPO;
import com.calvatro.basics.giftcard.model.vo.GiftcardInvalidVO;

import java.util.List;

/**
 * Callers choose direct or theme-based generation by argument types alone. Voiding returns Object,
 * so the shape of its result is left to implementations.
 */
public interface GiftcardWriteManage {

    /**
     * 生成礼品卡--事务方法(直接生成,不校验主题)
     * @param inputDTO-前端传入参数
     */
    List<GiftcardPO> generateGiftcardsWithTx(CommonInputDTO<EGiftcardGenerateInputDto> inputDTO);

    /**
     * 生成礼品卡--事务方法(通过主题进行生成)
     * @param inputDTO-前端传入参数
     */
    List<GiftcardPO> generateGiftcardsWithTx(GiftcardThemeGenerateInputDto inputDTO, Long themeId,Long companyId);

    /**
     * 作废礼品卡
     */
    Object invalidGiftcard(GiftcardInvalidVO inputVO);

}
