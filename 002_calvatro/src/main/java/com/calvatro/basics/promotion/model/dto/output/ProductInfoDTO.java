/*
 * Tree node holding an mp id, a price and a list of child nodes of the same ProductInfoDTO type.
 */
package com.calvatro.basics.promotion.model.dto.output;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class ProductInfoDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A leaf may hold null or an empty list here, so code that walks the tree must handle both.
     */
    private List<ProductInfoDTO> childs;
    private Long mpId;
    private BigDecimal price;

    public List<ProductInfoDTO> getChilds() {
        return childs;
    }

    public void setChilds(List<ProductInfoDTO> childs) {
        this.childs = childs;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

}
