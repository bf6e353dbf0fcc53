/*
 * Bundles two maps keyed by Long, one to a list of MPPreheatOutputDTO entries and one to a single
 * MPPromotionOutputDTO, so several display entries but only one promotion result sit under a key.
 */
package com.calvatro.basics.promotion.model.dto.output;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class MPPromotionListOutputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Map<Long,List<MPPreheatOutputDTO>> mpPreheatMapOutPut;
    /**
     * Map.get returns null both for a missing key and for a key mapped to null, so a null result
     * does not tell the two apart.
     */
    private Map<Long,MPPromotionOutputDTO> mpPromotionMapOutput;

    public Map<Long,List<MPPreheatOutputDTO>> getMpPreheatMapOutPut() {
        return mpPreheatMapOutPut;
    }

    public void setMpPreheatMapOutPut(Map<Long,List<MPPreheatOutputDTO>> mpPreheatMapOutPut) {
        this.mpPreheatMapOutPut = mpPreheatMapOutPut;
    }

    public Map<Long,MPPromotionOutputDTO> getMpPromotionMapOutput() {
        return mpPromotionMapOutput;
    }

    public void setMpPromotionMapOutput(Map<Long,MPPromotionOutputDTO> mpPromotionMapOutput) {
        this.mpPromotionMapOutput = mpPromotionMapOutput;
    }

}
