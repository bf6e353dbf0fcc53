/*
 * Wraps a list of DictionaryViewVO id-and-text entries as one request value; the same list object
 * is stored and returned, and it is null until set.
 */
package com.calvatro.basics.selection.model.vo;

import java.io.Serializable;
import java.util.List;

public class AreaMerchantRequestVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<DictionaryViewVO> regionList;

    public List<DictionaryViewVO> getRegionList() {
        return regionList;
    }

    public void setRegionList(List<DictionaryViewVO> regionList) {
        this.regionList = regionList;
    }

}
