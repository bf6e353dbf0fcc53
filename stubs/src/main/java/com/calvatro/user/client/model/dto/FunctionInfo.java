// Stand-in for the sign-in client's function (menu right) codes of an employee.
package com.calvatro.user.client.model.dto;

import java.io.Serializable;
import java.util.Set;

public class FunctionInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private Set<String> functionCodes;

    public Set<String> getFunctionCodes() { return functionCodes; }

    public void setFunctionCodes(Set<String> functionCodes) { this.functionCodes = functionCodes; }
}
