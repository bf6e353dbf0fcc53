// Stand-in for the sign-in client's signed-in user (filled from request headers, see SignIn).
package com.calvatro.user.client.model.dto;

import java.io.Serializable;

public class UserInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long id;
    private Long userId;
    private String username;
    private String nickname;
    private String mobile;
    private String headPicUrl;
    private String ut;
    private Long companyId;

    public Long getId() { return id; }

    public void setId(Long id) { this.id = id; }

    public Long getUserId() { return userId; }

    public void setUserId(Long userId) { this.userId = userId; }

    public String getUsername() { return username; }

    public void setUsername(String username) { this.username = username; }

    public String getNickname() { return nickname; }

    public void setNickname(String nickname) { this.nickname = nickname; }

    public String getMobile() { return mobile; }

    public void setMobile(String mobile) { this.mobile = mobile; }

    public String getHeadPicUrl() { return headPicUrl; }

    public void setHeadPicUrl(String headPicUrl) { this.headPicUrl = headPicUrl; }

    public String getUt() { return ut; }

    public void setUt(String ut) { this.ut = ut; }

    public Long getCompanyId() { return companyId; }

    public void setCompanyId(Long companyId) { this.companyId = companyId; }
}
