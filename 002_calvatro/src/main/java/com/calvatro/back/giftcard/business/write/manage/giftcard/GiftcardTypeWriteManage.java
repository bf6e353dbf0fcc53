/*
 * Declares the write operations for gift card types: create, update, submit for audit, record an
 * audit pass or fail, and generate gift cards. Most results come back as a plain Object. The
 * generate method is overloaded three ways, and each overload takes different input and returns a
 * different type.
 */
package com.calvatro.back.giftcard.business.write.manage.giftcard;

import com.calvatro.basics.giftcard.model.dto.input.GiftcardThemeGenerateInputDto;
import com.calvatro.basics.giftcard.model.po.GiftcardPO;
import com.calvatro.basics.giftcard.model.vo.GiftcardBatchGenerateVO;
import com.calvatro.basics.giftcard.model.vo.GiftcardTypeDetailViewVO;
import com.calvatro.basics.giftcard.model.vo.GiftcardTypeStatusVO;

import java.util.List;

public interface GiftcardTypeWriteManage {

    Object createGiftcardTypeWithTx(GiftcardTypeDetailViewVO giftcardType);

    Object updateGiftcardTypeWithTx(GiftcardTypeDetailViewVO giftcardType);

    Object submitAuditGiftcardTypeWithTx(GiftcardTypeDetailViewVO giftcardType);

    /**
     * Audit pass and not-pass take a status VO, while create, update and submit take the full
     * detail VO.
     */
    Object giftcardTypeAuditPassWithTx(GiftcardTypeStatusVO giftcardType);

    Object giftcarTypeAuditNotPassWithTx(GiftcardTypeStatusVO giftcardType);

    Object generateGiftcardsWithTx(GiftcardBatchGenerateVO batchGenerate);

    /**
     * Takes only the theme input and reports the outcome as a boolean.
     */
    boolean generateGiftcardsWithTx(GiftcardThemeGenerateInputDto giftcardThemeGenerate);

    /**
     * Takes the same theme input plus a merchant id and a code, and returns a list of GiftcardPO
     * instead of a flag.
     */
    List<GiftcardPO> generateGiftcardsWithTx(GiftcardThemeGenerateInputDto giftcardThemeGenerate, Long merchantId, Long code);

}
