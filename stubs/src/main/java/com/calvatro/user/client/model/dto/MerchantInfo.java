// Stand-in for the sign-in client's merchant rights of an employee.
package com.calvatro.user.client.model.dto;

import java.io.Serializable;
import java.util.List;

public class MerchantInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<AuthMerchantDTO> authMerchantList;

    public List<AuthMerchantDTO> getAuthMerchantList() { return authMerchantList; }

    public void setAuthMerchantList(List<AuthMerchantDTO> authMerchantList) { this.authMerchantList = authMerchantList; }
}
