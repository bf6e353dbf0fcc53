/*
 * Declares three read operations: a paged aggregate list built from an InputDTO wrapper, and two
 * lookups keyed by mpId that return a map from each id to its icon texts or to a BigDecimal stock
 * number.
 */
package com.calvatro.basics.promotion.business.read.manage;

import com.calvatro.basics.promotion.model.dto.input.PromotionAggInputDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionAggDTO;
import com.calvatro.page.PageResult;
import com.calvatro.soa.InputDTO;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/**
 * Reads promotions aggregated per product, with icon texts and stock.
 */
public interface PromotionAggManage {

    PageResult<PromotionAggDTO> getPromotionAggList(InputDTO<PromotionAggInputDTO> inputDTO);

    Map<Long, List<String>> getPromotionIconText(List<Long> mpIds,InputDTO<PromotionAggInputDTO> commonInput);

    Map<Long, BigDecimal> getStockNumByMpIds(List<Long> mpIds);
}
