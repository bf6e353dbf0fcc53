// Stand-in for the sign-in client's store rights of an employee.
package com.calvatro.user.client.model.dto;

import java.io.Serializable;
import java.util.List;

public class StoreInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<AuthStoreDTO> authStoreList;

    public List<AuthStoreDTO> getAuthStoreList() { return authStoreList; }

    public void setAuthStoreList(List<AuthStoreDTO> authStoreList) { this.authStoreList = authStoreList; }
}
