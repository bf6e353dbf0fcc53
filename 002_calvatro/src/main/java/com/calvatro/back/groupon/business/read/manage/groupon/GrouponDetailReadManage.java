/*
 * Declares paged read queries for groupon participation details. One takes a bare Long as its
 * condition and returns pages of GrouponDetailVO. The other takes a PatchGrouponDetailRequestVO
 * condition and returns pages of PatchGrouponDetailVO, both wrapped in the shared pager request
 * and response types.
 */
package com.calvatro.back.groupon.business.read.manage.groupon;

import com.calvatro.basics.patchgroupon.model.vo.GrouponDetailVO;
import com.calvatro.basics.patchgroupon.model.vo.PatchGrouponDetailRequestVO;
import com.calvatro.basics.patchgroupon.model.vo.PatchGrouponDetailVO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;

public interface GrouponDetailReadManage {
    /**
     * 查询会员（lgUserId  Long类型）参与的拼团活动
     *
     * @param pagerRequestVO lgUserId
     * @return
     */
    PagerResponseVO<GrouponDetailVO> queryGrouponDetailList(PagerRequestVO<Long> pagerRequestVO);
    
    /**
     * 根据会员id、拼团活动实例id或者活动主题id或者是商品id，查询所有相关的拼团。
     * @param pagerRequestVO
     * @return
     */
    PagerResponseVO<PatchGrouponDetailVO> queryGrouponDetailListPg(PagerRequestVO<PatchGrouponDetailRequestVO> pagerRequestVO);
}
