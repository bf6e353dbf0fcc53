/*
 * Declares two theme lookups, a paged list and a single detail, both taking the same wrapped
 * GiftcardThemeQueryInputDto.
 */
package com.calvatro.basics.giftcard.business.read.manage;

import com.calvatro.back.CommonInputDTO;
import com.calvatro.basics.giftcard.model.dto.input.GiftcardThemeQueryInputDto;
import com.calvatro.basics.giftcard.model.dto.output.GiftcardThemeOutputDto;
import com.calvatro.page.PageResult;

public interface GiftcardProdRefReadManage {

    PageResult<GiftcardThemeOutputDto> getThemeList(CommonInputDTO<GiftcardThemeQueryInputDto> commonInputDTO);

    /**
     * Same query type as getThemeList, but yields one theme.
     */
    GiftcardThemeOutputDto getThemeDetail(CommonInputDTO<GiftcardThemeQueryInputDto> commonInputDTO);

}
