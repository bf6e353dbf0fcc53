/*
 * Input for share records: a share code, a share type and a list of entity ids held as strings.
 */
package com.calvatro.basics.mkt.model.dto.input;

import java.io.Serializable;
import java.util.List;

public class MktShareRecordInputDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private String shareCode;
    private Integer shareType;
    private List<String> entityIdList;

    public String getShareCode() {
        return shareCode;
    }

    public void setShareCode(String shareCode) {
        this.shareCode = shareCode;
    }

    public Integer getShareType() {
        return shareType;
    }

    public void setShareType(Integer shareType) {
        this.shareType = shareType;
    }

    public List<String> getEntityIdList() {
        return entityIdList;
    }

    /**
     * The list is stored by reference, not copied, so the caller and this object share it. It has
     * the same List<String> shape that MktSharedRecordPOExample.andEntityIdIn takes.
     */
    public void setEntityIdList(List<String> entityIdList) {
        this.entityIdList = entityIdList;
    }
}
