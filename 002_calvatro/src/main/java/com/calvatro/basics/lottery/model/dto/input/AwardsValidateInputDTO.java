/*
 * Serializable request wrapper carrying a list of LotteryAwardsInputDTO items; the setter stores
 * the given list by reference and the field is null until set.
 */
package com.calvatro.basics.lottery.model.dto.input;

import java.io.Serializable;
import java.util.List;

public class AwardsValidateInputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<LotteryAwardsInputDTO> lotteryAwardsList;

    public List<LotteryAwardsInputDTO> getLotteryAwardsList() {
        return lotteryAwardsList;
    }

    public void setLotteryAwardsList(List<LotteryAwardsInputDTO> lotteryAwardsList) {
        this.lotteryAwardsList = lotteryAwardsList;
    }
}
