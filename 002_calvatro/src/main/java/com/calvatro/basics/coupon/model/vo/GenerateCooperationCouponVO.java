/*
 * Serializable request bean pairing one coupon theme id with a list of channels for cooperation
 * coupon generation. It only holds the data and does no checks.
 */
package com.calvatro.basics.coupon.model.vo;

import com.calvatro.basics.coupon.model.vo.CouponChannelVO;
import java.io.Serializable;
import java.util.List;

public class GenerateCooperationCouponVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long couponThemeId;
    private List<CouponChannelVO> channelList;

    public Long getCouponThemeId() {
        return couponThemeId;
    }

    public void setCouponThemeId(Long couponThemeId) {
        this.couponThemeId = couponThemeId;
    }

    public List<CouponChannelVO> getChannelList() {
        return channelList;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so a null or empty list passes through
     * as given.
     */
    public void setChannelList(List<CouponChannelVO> channelList) {
        this.channelList = channelList;
    }
}
