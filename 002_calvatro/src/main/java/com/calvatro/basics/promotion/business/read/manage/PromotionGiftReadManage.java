/*
 * Declares read queries about promotion gifts: listing the gifts of promotions, checking merchant
 * products for gift info, listing selectable gifts, fetching gift details and matching chosen gift
 * items against promotions. Every method takes its criteria wrapped in CommonInputDTO and returns
 * either a single output DTO or a list.
 */
package com.calvatro.basics.promotion.business.read.manage;

import com.calvatro.back.CommonInputDTO;
import com.calvatro.basics.promotion.model.dto.input.MPDetailPromotionInputDTO;
import com.calvatro.basics.promotion.model.dto.input.MerchantProductGiftInfoInputDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionGiftInputDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionMatchItemInputDTO;
import com.calvatro.basics.promotion.model.dto.input.SelectionGiftInputDTO;
import com.calvatro.basics.promotion.model.dto.output.MerchantProductGiftInfoDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionGiftOutputDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionMatchItemOutputDTO;
import com.calvatro.basics.promotion.model.dto.output.SelectionGiftOutputDTO;
import com.calvatro.basics.promotion.model.dto.result.PromotionGiftDetailDTO;

import java.util.List;

public interface PromotionGiftReadManage {

    List<PromotionGiftOutputDTO> getPromotionGiftOutputList(CommonInputDTO<PromotionGiftInputDTO> inputDTO);

    /**
     * A single DTO comes back for the whole input, not one per mp id.
     */
    MerchantProductGiftInfoDTO checkAndGetGiftInfoByMpIds(CommonInputDTO<MerchantProductGiftInfoInputDTO> commonInputDTO);

    /**
     * Returns one output DTO that wraps the selectable gifts.
     */
    SelectionGiftOutputDTO getSelectionGiftList(CommonInputDTO<SelectionGiftInputDTO> commonInputDTO);

    /** 获得赠品详情信息 */
    List<PromotionGiftDetailDTO> getGiftDetail(CommonInputDTO<MPDetailPromotionInputDTO> commonInputDTO);

    /**
     * 获取赠品详细信息
     *
     * @param commonInputDTO 促销赠品选择信息
     * @return 赠品列表
     */
    PromotionMatchItemOutputDTO matchPromGift(CommonInputDTO<PromotionMatchItemInputDTO> commonInputDTO);

}
