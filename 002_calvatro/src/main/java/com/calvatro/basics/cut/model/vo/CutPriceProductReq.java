/*
 * Wraps a theme id together with a list of CutPriceMpInputVO entries for one request. The list is
 * stored and returned by reference, and nothing here checks that each entry's own refThemeId
 * matches the outer one.
 */
package com.calvatro.basics.cut.model.vo;

import java.io.Serializable;
import java.util.List;

public class CutPriceProductReq implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long refThemeId;
    private List<CutPriceMpInputVO> cutPriceMpInputVOList;

    public Long getRefThemeId() {
        return refThemeId;
    }

    public void setRefThemeId(Long refThemeId) {
        this.refThemeId = refThemeId;
    }

    public List<CutPriceMpInputVO> getCutPriceMpInputVOList() {
        return cutPriceMpInputVOList;
    }

    public void setCutPriceMpInputVOList(List<CutPriceMpInputVO> cutPriceMpInputVOList) {
        this.cutPriceMpInputVOList = cutPriceMpInputVOList;
    }
}
