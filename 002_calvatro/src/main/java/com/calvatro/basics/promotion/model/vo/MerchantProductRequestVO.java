/*
 * Collects criteria for selecting merchant products: activity and promotion ids, brand and
 * category id lists, a code, merchant ids, a name and a reference type code. Each field is stored
 * as given and none is derived from another.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MerchantProductRequestVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long activityId;
    private Long activityRecordId;
    /**
     * brandIds and categoryIds accept any List and keep the caller's reference, so later changes
     * to that list show through this request.
     */
    private List<Long> brandIds;
    private List<Long> categoryIds;
    private String code;
    /**
     * merchantIds is declared as ArrayList, not List, so the setter rejects at compile time lists
     * such as List.of or Arrays.asList results; callers must wrap them, for example new
     * ArrayList<>(ids).
     */
    private ArrayList<Long> merchantIds;
    private String merchantProductName;
    private Long promotionId;
    private Integer refType;

    public Long getActivityId() {
        return activityId;
    }

    public void setActivityId(Long activityId) {
        this.activityId = activityId;
    }

    public Long getActivityRecordId() {
        return activityRecordId;
    }

    public void setActivityRecordId(Long activityRecordId) {
        this.activityRecordId = activityRecordId;
    }

    public List<Long> getBrandIds() {
        return brandIds;
    }

    public void setBrandIds(List<Long> brandIds) {
        this.brandIds = brandIds;
    }

    public List<Long> getCategoryIds() {
        return categoryIds;
    }

    public void setCategoryIds(List<Long> categoryIds) {
        this.categoryIds = categoryIds;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public ArrayList<Long> getMerchantIds() {
        return merchantIds;
    }

    public void setMerchantIds(ArrayList<Long> merchantIds) {
        this.merchantIds = merchantIds;
    }

    public String getMerchantProductName() {
        return merchantProductName;
    }

    public void setMerchantProductName(String merchantProductName) {
        this.merchantProductName = merchantProductName;
    }

    public Long getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(Long promotionId) {
        this.promotionId = promotionId;
    }

    public Integer getRefType() {
        return refType;
    }

    public void setRefType(Integer refType) {
        this.refType = refType;
    }

}
