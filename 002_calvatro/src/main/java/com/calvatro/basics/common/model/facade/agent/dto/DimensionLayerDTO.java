/*
 * Bundles an Integer layer with a list of DimensionWithReferObjDTO rules. Nothing here ties layer
 * to the size of the list or to the level numbers in each rule's values, so a reader must not
 * assume they match.
 */
package com.calvatro.basics.common.model.facade.agent.dto;

import java.io.Serializable;
import java.util.List;

/**
 * Commission rules with the number of levels.
 */
public class DimensionLayerDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer layer;
    private List<DimensionWithReferObjDTO> dimensionRules;

    public Integer getLayer() {
        return layer;
    }

    public void setLayer(Integer layer) {
        this.layer = layer;
    }

    public List<DimensionWithReferObjDTO> getDimensionRules() {
        return dimensionRules;
    }

    public void setDimensionRules(List<DimensionWithReferObjDTO> dimensionRules) {
        this.dimensionRules = dimensionRules;
    }
}
