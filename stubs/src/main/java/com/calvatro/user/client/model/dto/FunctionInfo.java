// Stand-in for the sign-in client's function (menu right) codes of an employee, a comma list (callers test
// contains(code) and hand it on as a String).
package com.calvatro.user.client.model.dto;

import java.io.Serializable;

public class FunctionInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String functionCodes;

    public String getFunctionCodes() { return functionCodes; }

    public void setFunctionCodes(String functionCodes) { this.functionCodes = functionCodes; }
}
