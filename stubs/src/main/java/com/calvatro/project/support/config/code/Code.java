// Stand-in for the platform's code (dictionary entry): code and display name.
package com.calvatro.project.support.config.code;

import java.io.Serializable;

public class Code implements Serializable {
    private static final long serialVersionUID = 1L;
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
