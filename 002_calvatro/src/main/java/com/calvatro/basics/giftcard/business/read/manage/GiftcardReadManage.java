/*
 * Declares two paged gift card queries that use different paging types: one takes a CommonInputDTO
 * and returns PageResult, the other takes the promotion package's PagerRequestVO and returns
 * PagerResponseVO.
 */
package com.calvatro.basics.giftcard.business.read.manage;

import com.calvatro.back.CommonInputDTO;
import com.calvatro.basics.giftcard.model.dto.input.GiftCardInfoInputDTO;
import com.calvatro.basics.giftcard.model.dto.output.GiftCardInfoOutPutDTO;
import com.calvatro.basics.giftcard.model.vo.GiftcardQueryVO;
import com.calvatro.basics.giftcard.model.vo.GiftcardViewVO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;
import com.calvatro.page.PageResult;

public interface GiftcardReadManage {

    PageResult<GiftCardInfoOutPutDTO> getAllGiftCardListByUserId(CommonInputDTO<GiftCardInfoInputDTO> commonInputDTO);

    /**
     * The only method here with a second parameter, the String express.
     */
    public PagerResponseVO<GiftcardViewVO> queryGiftcardPg(PagerRequestVO<GiftcardQueryVO> giftcardQueryPagerRequestVo, String express);

}
