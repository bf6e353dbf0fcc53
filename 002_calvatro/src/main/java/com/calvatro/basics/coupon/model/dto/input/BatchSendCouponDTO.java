/*
 * Carries a batch coupon send request for one coupon theme. The recipients can be given as an
 * uploaded file, as MobilePhone entries or as user id strings, alongside the operator's id and
 * name, the company, a source and an SMS flag. It is a plain bean, and nothing here decides which
 * recipient source wins when more than one is set.
 */
package com.calvatro.basics.coupon.model.dto.input;

import com.calvatro.back.coupon.business.write.manage.springbatch.MobilePhone;
import java.io.Serializable;
import java.util.List;
import org.springframework.web.multipart.MultipartFile;

public class BatchSendCouponDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Spring's MultipartFile, which holds a file as uploaded in a web request.
     */
    private MultipartFile file;
    private List<MobilePhone> phoneNumbers;
    private List<String> sendUserIds;
    private Long couponThemeId;
    /**
     * Its accessors are getUserid and setUserid, so bean tools see a property named userid, not
     * userId.
     */
    private Long userid;
    private String username;
    private Long companyId;
    private Integer source;
    private Integer smsFlag;

    public MultipartFile getFile() {
        return file;
    }

    public void setFile(MultipartFile file) {
        this.file = file;
    }

    public List<MobilePhone> getPhoneNumbers() {
        return phoneNumbers;
    }

    public void setPhoneNumbers(List<MobilePhone> phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
    }

    public List<String> getSendUserIds() {
        return sendUserIds;
    }

    public void setSendUserIds(List<String> sendUserIds) {
        this.sendUserIds = sendUserIds;
    }

    public Long getCouponThemeId() {
        return couponThemeId;
    }

    public void setCouponThemeId(Long couponThemeId) {
        this.couponThemeId = couponThemeId;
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

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Integer getSource() {
        return source;
    }

    public void setSource(Integer source) {
        this.source = source;
    }

    public Integer getSmsFlag() {
        return smsFlag;
    }

    public void setSmsFlag(Integer smsFlag) {
        this.smsFlag = smsFlag;
    }
}
