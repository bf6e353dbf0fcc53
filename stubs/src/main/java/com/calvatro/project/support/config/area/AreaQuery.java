// Stand-in for the platform's area query: by codes and/or parent code (unset parts do not filter).
package com.calvatro.project.support.config.area;

import java.io.Serializable;

public class AreaQuery implements Serializable {
    private static final long serialVersionUID = 1L;
    private Integer[] codes;
    private Integer parentCode;

    public Integer[] getCodes() {
        return codes;
    }

    public void setCodes(Integer[] codes) {
        this.codes = codes;
    }

    public Integer getParentCode() {
        return parentCode;
    }

    public void setParentCode(Integer parentCode) {
        this.parentCode = parentCode;
    }
}
