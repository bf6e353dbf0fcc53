// Stand-in for the platform's base persistent object: the id and creation time rows share.
package com.calvatro.application.common.po;

import java.io.Serializable;
import java.util.Date;

public class BasePO implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long id;
    private Date createTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
