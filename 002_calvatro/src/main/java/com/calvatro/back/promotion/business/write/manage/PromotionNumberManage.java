/*
 * Declares a batch lookup of promotion counts by merchant product.
 */
package com.calvatro.back.promotion.business.write.manage;

import com.calvatro.basics.patchgroupon.model.dto.output.PatchGrouponDetailMpCountDTO;

import java.util.List;

public interface PromotionNumberManage {
    /**
     * Takes a list of product ids and returns count records.
     */
    List<PatchGrouponDetailMpCountDTO> selectPromotionNumberByMpIdList(List<Long> mpIdList);
}
