/*
 * Wraps the found MerchantStoreDTO entries in one list field; the getter returns that list itself,
 * which is null until set.
 */
package com.calvatro.basics.common.model.facade.merchant.dto;

import java.io.Serializable;
import java.util.List;

/**
 * Stores found.
 */
public class MerchantStoreOutDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<MerchantStoreDTO> list;

    public List<MerchantStoreDTO> getList() {
        return list;
    }

    public void setList(List<MerchantStoreDTO> list) {
        this.list = list;
    }
}
