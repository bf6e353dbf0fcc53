/*
 * Serializable bean holding a gift pack id, a disease center id, a list of DiseaseCenterDTO
 * entries and a list of ids, with plain getters and setters.
 */
package com.calvatro.basics.diseasecenter.model.vo;

import com.calvatro.basics.coupon.model.dto.DiseaseCenterDTO;
import java.io.Serializable;
import java.util.List;

public class DiseaseCenterVO implements Serializable {
    /**
     * Fixed at 1L, so serialized forms stay readable across builds as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private Integer giftPackId;
    private Integer diseaseCenterId;
    private List<DiseaseCenterDTO> diseaseCenterDTOlist;
    private List<Long> ids;

    public Integer getGiftPackId() {
        return giftPackId;
    }

    public void setGiftPackId(Integer giftPackId) {
        this.giftPackId = giftPackId;
    }

    public Integer getDiseaseCenterId() {
        return diseaseCenterId;
    }

    public void setDiseaseCenterId(Integer diseaseCenterId) {
        this.diseaseCenterId = diseaseCenterId;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's changes to it show up in this
     * object.
     */
    public List<DiseaseCenterDTO> getDiseaseCenterDTOlist() {
        return diseaseCenterDTOlist;
    }

    public void setDiseaseCenterDTOlist(List<DiseaseCenterDTO> diseaseCenterDTOlist) {
        this.diseaseCenterDTOlist = diseaseCenterDTOlist;
    }

    /**
     * The ids list is shared the same way: it is handed out and taken in by reference.
     */
    public List<Long> getIds() {
        return ids;
    }

    public void setIds(List<Long> ids) {
        this.ids = ids;
    }
}
