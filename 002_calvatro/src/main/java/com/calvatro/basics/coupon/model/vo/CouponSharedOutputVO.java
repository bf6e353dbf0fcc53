/*
 * Carries four nullable values, a bindTel string, a createTime Date, an Integer bestHand and a
 * headImage string, each read and written by a plain accessor with no checks.
 */
package com.calvatro.basics.coupon.model.vo;

import java.io.Serializable;
import java.util.Date;

public class CouponSharedOutputVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String bindTel;
    /**
     * The setter keeps the caller's Date instance rather than a copy, so mutating that Date
     * afterwards also changes this object.
     */
    private Date createTime;
    private Integer bestHand;
    private String headImage;

    public String getBindTel() {
        return bindTel;
    }

    public void setBindTel(String bindTel) {
        this.bindTel = bindTel;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Integer getBestHand() {
        return bestHand;
    }

    public void setBestHand(Integer bestHand) {
        this.bestHand = bestHand;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }
}
