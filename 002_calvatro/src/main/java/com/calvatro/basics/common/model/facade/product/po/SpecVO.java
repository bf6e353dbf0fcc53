/*
 * Groups a spec name with the list of treatment entries it holds; the entry type is nested in a
 * response class from another package, so any code that builds or reads a SpecVO needs that class
 * on its classpath.
 */
package com.calvatro.basics.common.model.facade.product.po;

import java.io.Serializable;
import java.util.List;
import ody.soa.product.response.MerchantProductListStoreMerchantProductWithCacheResponse;

/**
 * A specification of a product with the courses of treatment (sub-products) it holds.
 */
public class SpecVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String specName;
    /**
     * Kept by reference: the setter stores the caller's list and the getter returns that same
     * list, so edits through either side are shared.
     */
    private List<MerchantProductListStoreMerchantProductWithCacheResponse.TreatmentVO> treatmentList;

    public String getSpecName() {
        return specName;
    }

    public void setSpecName(String specName) {
        this.specName = specName;
    }

    public List<MerchantProductListStoreMerchantProductWithCacheResponse.TreatmentVO> getTreatmentList() {
        return treatmentList;
    }

    public void setTreatmentList(List<MerchantProductListStoreMerchantProductWithCacheResponse.TreatmentVO> treatmentList) {
        this.treatmentList = treatmentList;
    }
}
