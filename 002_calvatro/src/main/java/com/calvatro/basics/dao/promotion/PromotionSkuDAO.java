/*
 * Maps promotion SKU rows. On top of ExampleMapper CRUD it adds reads that take input objects
 * whose properties feed the SQL by name. The list and count over PromotionAggInputDTO take the
 * same input, and two reads return extended POs from PromotionSkuInputDTO.
 */
package com.calvatro.basics.dao.promotion;

import com.calvatro.basics.dao.ExampleMapper;
import com.calvatro.basics.promotion.model.dto.input.PromotionAggInputDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionSkuInputDTO;
import com.calvatro.basics.promotion.model.po.PromotionSkuPO;
import com.calvatro.basics.promotion.model.po.PromotionSkuPOExample;
import com.calvatro.basics.promotion.model.po.ext.PromotionSkuPOExt;
import com.calvatro.basics.promotion.model.vo.PromotionSku4CMSVO;
import java.util.List;

public interface PromotionSkuDAO extends ExampleMapper<PromotionSkuPO, PromotionSkuPOExample> {
    List<PromotionSkuPO> getPromotionSku4Size(PromotionSku4CMSVO query);

    List<PromotionSkuPO> getPromotionSkuList(PromotionAggInputDTO input);

    /**
     * Takes the same input type as getPromotionSkuList, so one DTO can serve both the count and
     * the list call.
     */
    int getPromotionSkuListCountByPromtionId(PromotionAggInputDTO input);

    List<PromotionSkuPOExt> getPromotionSkus(PromotionSkuInputDTO input);

    List<PromotionSkuPOExt> getPromotionSkusDocking(PromotionSkuInputDTO input);

    default int updateByExampleSelective(PromotionSkuPO record, PromotionSkuPOExample example, PromotionSkuPO.Column... columns) {
        return updateByExampleSelective(record, example);
    }

    /**
     * The columns array is not passed on; only the record reaches the inherited update.
     */
    default int updateByPrimaryKeySelective(PromotionSkuPO record, PromotionSkuPO.Column... columns) {
        return updateByPrimaryKeySelective(record);
    }

}
