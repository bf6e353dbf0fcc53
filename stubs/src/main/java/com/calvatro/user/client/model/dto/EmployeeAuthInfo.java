// Stand-in for the sign-in client's channel rights of an employee.
package com.calvatro.user.client.model.dto;

import java.io.Serializable;
import java.util.List;

public class EmployeeAuthInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<ChannelInfoOutDTO> authChannelList;

    public List<ChannelInfoOutDTO> getAuthChannelList() { return authChannelList; }

    public void setAuthChannelList(List<ChannelInfoOutDTO> authChannelList) { this.authChannelList = authChannelList; }
}
