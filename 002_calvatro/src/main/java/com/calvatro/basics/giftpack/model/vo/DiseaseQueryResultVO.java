/*
 * Wraps the top level of a disease query as a list of DiseaseQueryThemeResultVO entries, each of
 * which holds its own DiseaseCouponThemeResultVO list. The list is stored and returned by
 * reference with no copy and stays null when never set.
 */
package com.calvatro.basics.giftpack.model.vo;

import com.calvatro.basics.giftpack.model.vo.DiseaseQueryThemeResultVO;
import java.io.Serializable;
import java.util.List;

public class DiseaseQueryResultVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<DiseaseQueryThemeResultVO> queryThemeResultList;

    public List<DiseaseQueryThemeResultVO> getQueryThemeResultList() {
        return queryThemeResultList;
    }

    public void setQueryThemeResultList(List<DiseaseQueryThemeResultVO> queryThemeResultList) {
        this.queryThemeResultList = queryThemeResultList;
    }
}
