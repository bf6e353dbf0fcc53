/*
 * Holds a member level as a string code and a display name; both start null and the accessors
 * store and return them unchanged, with no trimming or checks.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;

public class MemberLevelVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String levelCode;
    private String levelName;

    public String getLevelCode() {
        return levelCode;
    }

    public void setLevelCode(String levelCode) {
        this.levelCode = levelCode;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

}
