// Stand-in for the sign-in client's member cookie data.
package com.calvatro.user.client.model.dto;

import java.io.Serializable;

public class UserCookie implements Serializable {
    private static final long serialVersionUID = 1L;
    private String sysCode;
    private String ut;

    public String getSysCode() { return sysCode; }

    public void setSysCode(String sysCode) { this.sysCode = sysCode; }

    public String getUt() { return ut; }

    public void setUt(String ut) { this.ut = ut; }
}
