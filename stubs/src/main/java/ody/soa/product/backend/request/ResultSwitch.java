// Stand-in for the remote service model ResultSwitch (request/response of the shop's other services), only the members the callers use.
package ody.soa.product.backend.request;

import ody.soa.SoaSdkBaseModel;

public class ResultSwitch extends SoaSdkBaseModel<ResultSwitch> {
    private boolean queryCategory;
    public boolean isQueryCategory() { return queryCategory; }
    public void setQueryCategory(boolean queryCategory) { this.queryCategory = queryCategory; }
    private boolean queryPrice;
    public boolean isQueryPrice() { return queryPrice; }
    public void setQueryPrice(boolean queryPrice) { this.queryPrice = queryPrice; }
    private Boolean queryBrand;
    public Boolean getQueryBrand() { return queryBrand; }
    public void setQueryBrand(Boolean queryBrand) { this.queryBrand = queryBrand; }
    private Boolean queryCalc;
    public Boolean getQueryCalc() { return queryCalc; }
    public void setQueryCalc(Boolean queryCalc) { this.queryCalc = queryCalc; }
    private Boolean queryExtInfo;
    public Boolean getQueryExtInfo() { return queryExtInfo; }
    public void setQueryExtInfo(Boolean queryExtInfo) { this.queryExtInfo = queryExtInfo; }
    private Boolean querySpu;
    public Boolean getQuerySpu() { return querySpu; }
    public void setQuerySpu(Boolean querySpu) { this.querySpu = querySpu; }
    /** A switch with every optional part of the answer turned off. */
    public static ResultSwitch None() { return new ResultSwitch(); }
}
