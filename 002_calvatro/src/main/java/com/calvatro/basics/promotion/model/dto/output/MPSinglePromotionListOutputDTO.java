/*
 * Wraps one list of SinglePromotionRuleVO entries for serialization.
 */
package com.calvatro.basics.promotion.model.dto.output;

import com.calvatro.basics.promotion.model.vo.SinglePromotionRuleVO;
import java.io.Serializable;
import java.util.List;

public class MPSinglePromotionListOutputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The field is a List even though its name contains Map, so entries are positional and finding
     * one by key needs a scan.
     */
    private List<SinglePromotionRuleVO> mpSinglePromotionMapOutput;

    public List<SinglePromotionRuleVO> getMpSinglePromotionMapOutput() {
        return mpSinglePromotionMapOutput;
    }

    public void setMpSinglePromotionMapOutput(List<SinglePromotionRuleVO> mpSinglePromotionMapOutput) {
        this.mpSinglePromotionMapOutput = mpSinglePromotionMapOutput;
    }

}
