/*
 * Declares the read queries used by CMS pages over promotions, mostly batch lookups over Long id
 * lists that return maps keyed by Long to base info, counts or lists of mp ids. Each call takes a
 * CommonInputDTO wrapper around its ids or criteria. queryPromotionList returns a paged result,
 * and queryStorePromotionIconList takes a plain merchant VO instead of a wrapper.
 */
package com.calvatro.basics.promotion.business.read.manage;

import com.calvatro.back.CommonInputDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionCMSInputDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionInputDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionBaseInfoDTO;
import com.calvatro.basics.promotion.model.vo.MerchantPromotionInputVO;
import com.calvatro.basics.promotion.model.vo.MerchantPromotionOutputVO;
import com.calvatro.page.PageResult;

import java.util.List;
import java.util.Map;

public interface PromotionCMSPageReadManage {
    Map<Long, PromotionBaseInfoDTO> getPromotionBaseInfo(CommonInputDTO<List<Long>> inputDto);
    Map<Long,Long> getPromotionCountByProId(CommonInputDTO<List<Long>> commonInputDTO);
    Map<Long, List<Long>> getMpIdByProId(CommonInputDTO<List<Long>> commonInputDTO);
    Map<Long, List<Long>> getMpIdByProIdAndMpId(CommonInputDTO<PromotionCMSInputDTO> commonInputDTO);
    Map<Long, List<Long>> getMpIdsByProId(CommonInputDTO<PromotionCMSInputDTO> commonInputDTO);
    @Deprecated
    Map<Long, List<String>> getCodeByProIdAndCode(CommonInputDTO<Map<Long,List<String>>> commonInputDTO);
   PageResult<PromotionBaseInfoDTO> queryPromotionList(CommonInputDTO<PromotionInputDTO> commonInputDTO);
    List<MerchantPromotionOutputVO> queryStorePromotionIconList(MerchantPromotionInputVO inputVO);
}
