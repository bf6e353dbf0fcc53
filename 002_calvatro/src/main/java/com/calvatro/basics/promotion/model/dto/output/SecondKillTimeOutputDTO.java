/*
 * Carries one date string paired with a list of SecondKillTimeDTO entries; the setters store
 * whatever references they are given and the getters hand back those same objects.
 */
package com.calvatro.basics.promotion.model.dto.output;

import java.io.Serializable;
import java.util.List;

public class SecondKillTimeOutputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String date;
    private List<SecondKillTimeDTO> times;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<SecondKillTimeDTO> getTimes() {
        return times;
    }

    public void setTimes(List<SecondKillTimeDTO> times) {
        this.times = times;
    }

}
