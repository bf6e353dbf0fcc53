/*
 * Persistent row for an activity theme: its name, the id of the creating merchant, a deletion flag
 * and an update time. ActivityThemePOExample looks themes up by id list, exact name, creating
 * merchant and deletion flag.
 */
package com.calvatro.basics.promotion.model.po;

import com.calvatro.application.common.po.BasePO;
import java.io.Serializable;
import java.util.Date;

public class ActivityThemePO extends BasePO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long createMerchantId;
    private Integer isDeleted;
    private String themeName;
    /**
     * A mutable Date returned by reference, so edits to the returned object alter this row's
     * value.
     */
    private Date updateTime;

    public Long getCreateMerchantId() {
        return createMerchantId;
    }

    public void setCreateMerchantId(Long createMerchantId) {
        this.createMerchantId = createMerchantId;
    }

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

}
