package com.calvatro.back.groupon.business.read.manage.groupon;

import com.calvatro.back.group.model.dto.GrouponInstDTO;
import com.calvatro.basics.patchgroupon.model.vo.GrouponInstVO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;

/**
 * GrouponInstReadManage
 *   拼团活动实例的查询service
 */
public interface GrouponInstReadManage {
    /**
     * 根据条件分页查询拼团实例
     *
     * @param pagerRequestVO 查询条件
     * @return
     * @see GrouponInstDTO
     */
    PagerResponseVO<GrouponInstVO> queryGrouponInstList(PagerRequestVO<GrouponInstDTO> pagerRequestVO);
    
}
