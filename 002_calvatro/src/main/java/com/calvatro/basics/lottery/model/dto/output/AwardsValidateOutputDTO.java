/*
 * Serializable response wrapper holding a list of LotteryAwardsOutputDTO results; the list is
 * stored by reference and is null until set.
 */
package com.calvatro.basics.lottery.model.dto.output;

import java.io.Serializable;
import java.util.List;

public class AwardsValidateOutputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<LotteryAwardsOutputDTO> validateResults;

    public List<LotteryAwardsOutputDTO> getValidateResults() {
        return validateResults;
    }

    public void setValidateResults(List<LotteryAwardsOutputDTO> validateResults) {
        this.validateResults = validateResults;
    }
}
