package com.calvatro.back.promotion.business.write.manage;

import com.calvatro.basics.promotion.model.po.PromotionMerchantPO;

import java.util.List;

/**
 * Merchant data of promotions, looked up by company and merchant type. Only the rollback method is
 * transactional.
 */
public interface PromotionMerchantWriteManage {

    /**
     * 查询活动商家id列表
     * @param companyId
     * @param merchantType
     * @return
     */
    List<Long> queryPromotionMerchantList(Long companyId,Integer merchantType);

    /**
     * 根据公司id获取商家信息
     * @param companyId
     * @param merchantType
     * @return
     */
    List<PromotionMerchantPO> getPromotionMerchants(Long companyId, Integer merchantType);


    /**
     * 批量商家id回滚并写入数据库
     * @param companyId
     * @param merchantIds
     */
    void rollBackInsertMerchantListWithTx(Long companyId, List<Long> merchantIds);
}
