/*
 * Declares read operations for promotion channel settings: paged channel and activity
 * configuration lists, a paged channel lookup, an untyped channel list, and app-code lookup by
 * channel codes.
 */
package com.calvatro.back.promotion.business.read.manage.promotion;

import com.calvatro.back.chanel.mode.AppChannelRequest;
import com.calvatro.back.chanel.mode.AppChannelResp;
import com.calvatro.basics.promotion.model.dto.output.PromotionChannelDTO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PromotionChannelConfigVO;
import com.calvatro.basics.promotion.model.vo.PromotionChannelVO;
import com.calvatro.page.PageResult;

import java.util.List;
import java.util.Map;

public  interface PromotionChannelConfigReadManage {

    /**
     * Takes no filter or paging argument, yet still returns a PageResult.
     */
    PageResult<PromotionChannelConfigVO> getPromotionChannelConfigList();

    PageResult<PromotionChannelConfigVO> getPromotionActivityConfigList(PromotionChannelConfigVO promotionChannelConfigVO);

    PageResult<PromotionChannelDTO> getChannelList(PagerRequestVO<PromotionChannelVO> requestVO);

    /**
     * Rows come back as untyped key-value maps instead of a model class.
     */
    List<Map<String, Object>> getPromotionChannelList();

    /**
     * Takes its channel codes inside a request object and answers with one response object per
     * match.
     */
    List<AppChannelResp> queryAppCodeByChannelCodes(AppChannelRequest appChannelRequest);
}
