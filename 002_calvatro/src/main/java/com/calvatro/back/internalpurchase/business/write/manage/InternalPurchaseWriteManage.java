package com.calvatro.back.internalpurchase.business.write.manage;

import com.calvatro.basics.internal.model.vo.InternalPurchaseVO;

/**
 * Creates, updates, copies and toggles internal purchase activities; the methods ending in WithTx
 * are the ones named for transactional use.
 */
public interface InternalPurchaseWriteManage {

    /**
     * 新增活动
     * @param internalPurchaseVO
     * @return
     */
    Long saveInternalPurchaseWithTx(InternalPurchaseVO internalPurchaseVO);

    /**
     * 内购更新
     * @param internalPurchaseVO
     * @return
     */
    Long updateInternalPurchaseWithTx(InternalPurchaseVO internalPurchaseVO);

    /**
     * 复制活动
     * @param id
     * @return
     */
    Boolean copyInternalPurchaseWithTx(Long id);

    /**
     * 启用活动
     * @param id
     * @return
     */
    Boolean enableInternalPurchase(Long id);

    /**
     * 暂停活动
     * @param id
     * @return
     */
    Boolean disableInternalPurchase(Long id);

}
