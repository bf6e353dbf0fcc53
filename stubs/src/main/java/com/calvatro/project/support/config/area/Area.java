// Stand-in for the platform's administrative area: code, name, level (1 province, 2 city, 3 district) and
// parent code.
package com.calvatro.project.support.config.area;

import java.io.Serializable;

public class Area implements Serializable {
    private static final long serialVersionUID = 1L;
    private Integer code;
    private String name;
    private Integer level;
    private Integer parentCode;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public Integer getParentCode() {
        return parentCode;
    }

    public void setParentCode(Integer parentCode) {
        this.parentCode = parentCode;
    }
}
