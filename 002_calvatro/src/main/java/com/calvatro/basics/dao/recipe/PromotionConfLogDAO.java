/*
 * Lists, inserts and counts configuration log rows. The list filter comes from the input DTO's
 * properties.
 */
package com.calvatro.basics.dao.recipe;

import com.calvatro.basics.coupon.model.po.PromotionConfLogPO;
import com.calvatro.basics.patchgroupon.model.dto.input.PromotionConfLogInputDTO;
import java.util.List;

/**
 * MyBatis mapper of the PromotionConfLog rows.
 */
public interface PromotionConfLogDAO {
    List<PromotionConfLogPO> getPromotionConfLogList(PromotionConfLogInputDTO query);

    int insertPromotionConfLog(PromotionConfLogPO po);

    /**
     * Takes no parameter; the int comes from the mapped count statement.
     */
    int selectCount();
}
