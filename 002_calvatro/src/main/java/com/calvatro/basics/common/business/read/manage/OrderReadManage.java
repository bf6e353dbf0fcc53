/*
 * Declares the order read operations for sharing: share buttons for a list of orders and a client,
 * paged coupon details received through a share code, and share records keyed by string.
 */
package com.calvatro.basics.common.business.read.manage;

import com.calvatro.basics.coupon.model.vo.CouponSharedOutputVO;
import com.calvatro.basics.coupon.model.vo.OrderBtn;
import com.calvatro.basics.mkt.model.po.MktSharedRecordPO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;
import com.calvatro.user.client.model.dto.UserInfo;

import java.util.List;
import java.util.Map;

public interface OrderReadManage {
    /**
     * 查询订单的分享按钮
     *
     * @param list
     * @return
     */
    List<OrderBtn> listOrderBtnOptional(List<String> list, UserInfo client);
    /**
     * Takes only a share code, with no user or paging arguments, and returns coupon share results
     * wrapped in a pager response.
     */
    PagerResponseVO<CouponSharedOutputVO> queryShareReceivedInfo(String shareCode);

    /**
     * 批量查询订单分享记录情况
     * @param orderCodes
     * @return
     */
    Map<String, MktSharedRecordPO> queryUserHaveShareRecord(List<String> orderCodes);
}
