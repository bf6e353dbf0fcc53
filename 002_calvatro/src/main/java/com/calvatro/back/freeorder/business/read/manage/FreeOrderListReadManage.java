/*
 * Declares two free-order list queries that both take FreeOrderListQueryVO as input: one returns a
 * single detail result and the other a paged list of views.
 */
package com.calvatro.back.freeorder.business.read.manage;

import com.calvatro.basics.freeorder.model.vo.FreeOrderListDetailVO;
import com.calvatro.basics.freeorder.model.vo.FreeOrderListQueryVO;
import com.calvatro.basics.freeorder.model.vo.FreeOrderViewVO;
import com.calvatro.page.PageResult;

public interface FreeOrderListReadManage {

    /**
     * Returns one detail object rather than a page.
     */
    FreeOrderListDetailVO queryFreeOrderListDetail(FreeOrderListQueryVO conditionVO);


    PageResult<FreeOrderViewVO> queryFreeOrderList(FreeOrderListQueryVO freeOrderListQueryVO);
}
