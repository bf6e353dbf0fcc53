/*
 * Serializable wrapper around a list of LotterySODTO items; the list is kept by reference, not
 * copied, and is null until the setter is called.
 */
package com.calvatro.basics.lottery.model.dto.input;

import java.io.Serializable;
import java.util.List;

public class LotterySOInputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<LotterySODTO> lotterySODTOList;

    public List<LotterySODTO> getLotterySODTOList() {
        return lotterySODTOList;
    }

    public void setLotterySODTOList(List<LotterySODTO> lotterySODTOList) {
        this.lotterySODTOList = lotterySODTOList;
    }
}
