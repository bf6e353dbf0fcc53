package com.calvatro.basics.giftpack.model.dto.input;

import java.io.Serializable;

public class GiftPackInputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long companyId;
    private Integer startItem;
    private Integer start;

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Integer getStartItem() {
        return startItem;
    }

    public void setStartItem(Integer startItem) {
        this.startItem = startItem;
    }

    public Integer getStart() {
        return start;
    }

    public void setStart(Integer start) {
        this.start = start;
    }
}
