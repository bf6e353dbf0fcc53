package com.calvatro.basics.patchgroupon.model.dto.output;

import java.io.Serializable;
import java.util.List;
import ody.soa.merchant.response.StoreQueryStoreOrgPageByParamsResponse;

/**
 * One page of store rows. data stays null until setData is called, while code already holds "0"
 * from construction, so a fresh instance reports that code with no data.
 */
public class StorePageResponseDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /** SoaSdk.invoke throws when the store service fails, so a page copied from its answer is a success ("0"). */
    private String code = "0";
    private List<StoreQueryStoreOrgPageByParamsResponse> data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<StoreQueryStoreOrgPageByParamsResponse> getData() {
        return data;
    }

    public void setData(List<StoreQueryStoreOrgPageByParamsResponse> data) {
        this.data = data;
    }
}
