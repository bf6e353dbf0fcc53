/*
 * Declares the write operations on a free-order activity, each passed as a
 * FreeOrderActivityViewVO: saving it, setting its status, and deleting it.
 */
package com.calvatro.back.freeorder.business.write.manage;

import com.calvatro.basics.freeorder.model.vo.FreeOrderActivityViewVO;

/**
 * 免单活动write接口
 */
public interface FreeOrderActivityWriteManage {
    /**
     * Saves the given activity; it is the only method here that returns a value, a Long.
     */
    Long saveFreeOrderActivityWithTx(FreeOrderActivityViewVO freeOrderActivityViewVO);

    /**
     * 更新活动状态
     *
     * @param freeOrderActivityViewVO
     * @param status                  目标状态
     */
    void updateFreeOrderActivityStatusWithTx(FreeOrderActivityViewVO freeOrderActivityViewVO, int status);

    /**
     * 逻辑删除
     *
     * @param freeOrderActivityViewVO
     */
    void deleteFreeOrderActivityStatusWithTx(FreeOrderActivityViewVO freeOrderActivityViewVO);
}
