/*
 * A serializable holder for a list of store ids kept as strings; the setter stores the given list
 * as it is and the getter hands back that same list, so changes made through either reference show
 * in both.
 */
package com.calvatro.basics.internal.model.dto.output;

import java.io.Serializable;
import java.util.List;

public class InternalPurchaseThemeOutputDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<String> storeIds;

    public List<String> getStoreIds() {
        return storeIds;
    }

    public void setStoreIds(List<String> storeIds) {
        this.storeIds = storeIds;
    }
}
