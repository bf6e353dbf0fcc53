/*
 * Holds a coupon theme id, a source code, an upload file path and a list of SendUserDTO
 * recipients, with plain accessors and no checks.
 */
package com.calvatro.basics.coupon.model.dto.input;

import java.io.Serializable;
import java.util.List;

public class SendCouponDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * SendUserDTO is in this package, so it needs no import. The list may be null or empty and is
     * kept as the caller's reference.
     */
    private List<SendUserDTO> sendUsers;
    private Long couponThemeId;
    /**
     * Stored as a plain String; nothing here checks that the path exists.
     */
    private String uploadFilePath;
    private Integer source;

    public List<SendUserDTO> getSendUsers() {
        return sendUsers;
    }

    public void setSendUsers(List<SendUserDTO> sendUsers) {
        this.sendUsers = sendUsers;
    }

    public Long getCouponThemeId() {
        return couponThemeId;
    }

    public void setCouponThemeId(Long couponThemeId) {
        this.couponThemeId = couponThemeId;
    }

    public String getUploadFilePath() {
        return uploadFilePath;
    }

    public void setUploadFilePath(String uploadFilePath) {
        this.uploadFilePath = uploadFilePath;
    }

    public Integer getSource() {
        return source;
    }

    public void setSource(Integer source) {
        this.source = source;
    }
}
