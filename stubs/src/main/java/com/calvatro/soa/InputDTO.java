// Stand-in for the platform's SOA call input: the data with the company and user it is made for.
package com.calvatro.soa;

import java.io.Serializable;

public class InputDTO<T> implements Serializable {
    private static final long serialVersionUID = 1L;
    private T data;
    private Long companyId;
    private Long userid;
    private String username;

    public InputDTO() {
    }

    public InputDTO(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Long getUserid() {
        return userid;
    }

    public void setUserid(Long userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String toString() {
        return "InputDTO{data=" + data + ", companyId=" + companyId + ", userid=" + userid + "}";
    }
}
