/*
 * Wraps a list of PromotionOrderDTO entries for serialized output. The setter stores the caller's
 * list reference as is, and the field stays null until it is set.
 */
package com.calvatro.basics.promotion.model.dto.output;

import com.calvatro.basics.promotion.model.dto.PromotionOrderDTO;
import java.io.Serializable;
import java.util.List;

public class PromotionMatchItemOutputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<PromotionOrderDTO> promOrderDTOs;

    public List<PromotionOrderDTO> getPromOrderDTOs() {
        return promOrderDTOs;
    }

    public void setPromOrderDTOs(List<PromotionOrderDTO> promOrderDTOs) {
        this.promOrderDTOs = promOrderDTOs;
    }

}
