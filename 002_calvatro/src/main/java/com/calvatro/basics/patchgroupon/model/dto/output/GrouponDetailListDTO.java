/*
 * Pairs a map from Long keys to lists of PatchGrouponDetailPO with a separate list of Long user
 * ids, both stored and returned by reference. Nothing here keeps the id list in step with the
 * map's contents.
 */
package com.calvatro.basics.patchgroupon.model.dto.output;

import com.calvatro.basics.patchgroupon.model.po.PatchGrouponDetailPO;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class GrouponDetailListDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Map<Long, List<PatchGrouponDetailPO>> grouponDetailMap;
    private List<Long> userIds;

    public Map<Long, List<PatchGrouponDetailPO>> getGrouponDetailMap() {
        return grouponDetailMap;
    }

    public void setGrouponDetailMap(Map<Long, List<PatchGrouponDetailPO>> grouponDetailMap) {
        this.grouponDetailMap = grouponDetailMap;
    }

    public List<Long> getUserIds() {
        return userIds;
    }

    public void setUserIds(List<Long> userIds) {
        this.userIds = userIds;
    }
}
