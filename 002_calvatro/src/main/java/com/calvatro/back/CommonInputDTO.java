/*
 * Carries the input of one business call: the data, company and user fields inherited from
 * InputDTO, plus a merchant scope (one id or a list) and two Integer options. The static factory
 * turns a plain InputDTO into this type by copying its data, company id, user id and user name.
 * The four added fields stay null until a caller sets them. A null InputDTO gives null instead of
 * an empty object.
 */
package com.calvatro.back;

import com.calvatro.soa.InputDTO;

import java.util.List;

/**
 * Input of a business call: the SOA input (data, company, user) with the merchant scope and the
 * coupon options some calls read.
 */
public class CommonInputDTO<T> extends InputDTO<T> {
    private static final long serialVersionUID = 1L;

    private Long merchantId;
    private List<Long> merchantIds;
    private Integer couponDeductionType;
    private Integer interfaceSpace;

    public CommonInputDTO() {
    }

    public CommonInputDTO(T data) {
        super(data);
    }

    /** A copy of the SOA input's data, company and user (null for null). */
    public static <T> CommonInputDTO<T> commonInputDTO(InputDTO<T> input) {
        if (input == null) {
            return null;
        }
        // The result starts with merchantId, merchantIds, couponDeductionType and interfaceSpace
        // all null, so a caller that needs merchant scope must set it after this copy.
        CommonInputDTO<T> result = new CommonInputDTO<>(input.getData());
        result.setCompanyId(input.getCompanyId());
        result.setUserid(input.getUserid());
        result.setUsername(input.getUsername());
        return result;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public List<Long> getMerchantIds() {
        return merchantIds;
    }

    public void setMerchantIds(List<Long> merchantIds) {
        this.merchantIds = merchantIds;
    }

    public Integer getCouponDeductionType() {
        return couponDeductionType;
    }

    public void setCouponDeductionType(Integer couponDeductionType) {
        this.couponDeductionType = couponDeductionType;
    }

    public Integer getInterfaceSpace() {
        return interfaceSpace;
    }

    public void setInterfaceSpace(Integer interfaceSpace) {
        this.interfaceSpace = interfaceSpace;
    }

    @Override
    public String toString() {
        // Only data, companyId, userid and merchantId are printed, so logs of this object do not
        // show merchantIds, couponDeductionType, interfaceSpace or username.
        return "CommonInputDTO{data=" + getData() + ", companyId=" + getCompanyId() + ", userid=" + getUserid()
            + ", merchantId=" + merchantId + "}";
    }
}
