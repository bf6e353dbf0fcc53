/*
 * Declares two lookups for free-order activities, each returning view objects.
 */
package com.calvatro.back.freeorder.business.read.manage;

import com.calvatro.basics.freeorder.model.vo.FreeOrderActivityQueryVO;
import com.calvatro.basics.freeorder.model.vo.FreeOrderActivityViewVO;
import com.calvatro.page.PageResult;

public interface FreeOrderActivityReadManage {
    public FreeOrderActivityViewVO queryFreeOrderActivityDetailById(Long id);

    /**
     * Takes the filter criteria as one query object and returns the matches wrapped in a
     * PageResult.
     */
    public PageResult<FreeOrderActivityViewVO> queryFreeOrderActivityList(FreeOrderActivityQueryVO freeOrderQueryVO);
}
