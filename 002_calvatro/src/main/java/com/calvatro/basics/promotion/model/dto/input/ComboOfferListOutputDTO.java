/*
 * Wraps a list of ComboOfferOutputDTO results in one serializable response object; the list starts
 * null and is stored as given.
 */
package com.calvatro.basics.promotion.model.dto.input;

import java.io.Serializable;
import java.util.List;

public class ComboOfferListOutputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<ComboOfferOutputDTO> comboOfferOutputDTOList;

    public List<ComboOfferOutputDTO> getComboOfferOutputDTOList() {
        return comboOfferOutputDTOList;
    }

    public void setComboOfferOutputDTOList(List<ComboOfferOutputDTO> comboOfferOutputDTOList) {
        this.comboOfferOutputDTOList = comboOfferOutputDTOList;
    }

}
