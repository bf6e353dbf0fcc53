/*
 * Wraps a list of SecondKillTimeOutputDTO entries for serialized output. The setter stores the
 * caller's list as is, and the field stays null until it is set.
 */
package com.calvatro.basics.promotion.model.dto.output;

import java.io.Serializable;
import java.util.List;

public class SecondKillTimeListOutputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<SecondKillTimeOutputDTO> timeList;

    public List<SecondKillTimeOutputDTO> getTimeList() {
        return timeList;
    }

    public void setTimeList(List<SecondKillTimeOutputDTO> timeList) {
        this.timeList = timeList;
    }

}
