/*
 * Query criteria for merchants linked to a promotion. It filters by promotion id, merchant id,
 * name, province code and city code, and it carries paging fields.
 */
package com.calvatro.basics.promotion.model.dto.input;

import java.io.Serializable;

public class PromotionMerchantQueryDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String cityCode;
    /**
     * Paging can be expressed either as currentPage with itemsPerPage or as startItem; this class
     * does not derive one from the other, so the consumer must read whichever form the caller
     * filled.
     */
    private Integer currentPage;
    private Long id;
    private Integer itemsPerPage;
    private String name;
    private Long promotionId;
    private String provinceCode;
    /**
     * Nothing here ties startItem to currentPage. For example, setting currentPage 3 and
     * itemsPerPage 10 leaves startItem null rather than 20.
     */
    private Integer startItem;

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public Integer getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(Integer currentPage) {
        this.currentPage = currentPage;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getItemsPerPage() {
        return itemsPerPage;
    }

    public void setItemsPerPage(Integer itemsPerPage) {
        this.itemsPerPage = itemsPerPage;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(Long promotionId) {
        this.promotionId = promotionId;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public Integer getStartItem() {
        return startItem;
    }

    public void setStartItem(Integer startItem) {
        this.startItem = startItem;
    }

}
