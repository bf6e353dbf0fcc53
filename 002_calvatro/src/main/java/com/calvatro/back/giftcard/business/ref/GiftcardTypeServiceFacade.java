/*
 * Static helpers for gift card themes. convert2VO maps a theme query DTO to an effective-theme VO
 * and derives how many cards remain. queryGiftcardMerchantProducts returns null.
 */
package com.calvatro.back.giftcard.business.ref;

import com.calvatro.basics.common.model.facade.product.dto.MerchantProductDTO;
import com.calvatro.basics.giftcard.model.dto.output.GiftcardThemeQueryOutputDto;
import com.calvatro.basics.giftcard.model.vo.EffGiftcardThemeVO;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GiftcardTypeServiceFacade {
    private static final int ALL = -1;
    private static final Logger logger = LoggerFactory.getLogger(GiftcardTypeServiceFacade.class);

    /**
     * 数据类型转换
     */
    private static EffGiftcardThemeVO convert2VO(GiftcardThemeQueryOutputDto dto) {
        EffGiftcardThemeVO vo = new EffGiftcardThemeVO();
        vo.setThemeId(dto.getId());
        vo.setThemeTitle(dto.getThemeTitle());
        vo.setTotalLimit(dto.getTotalLimit());
        vo.setDrawedCards(dto.getDrawedCards());
        vo.setCardType(dto.getCardType());
        // A total limit of ALL (-1) means unlimited, so it is passed through unchanged, as it is
        // when drawn is null. Example: a limit of 100 with 30 drawn leaves 70 available.
        if(dto.getDrawedCards() != null && dto.getTotalLimit() != ALL){
            vo.setAvailableCards(dto.getTotalLimit() - dto.getDrawedCards());
        } else{
            vo.setAvailableCards(dto.getTotalLimit());
        }
        return vo;
    }

    public static List<MerchantProductDTO> queryGiftcardMerchantProducts(){
        return null;
    }
}
