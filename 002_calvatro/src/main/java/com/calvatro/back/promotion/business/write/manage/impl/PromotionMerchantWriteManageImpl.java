/*
 * Reads and soft-deletes the merchants linked to a promotion in the promotion-merchant table. Both
 * read methods select the non-deleted rows of one promotion and narrow to a merchant type only
 * when one is given. One returns just the merchant ids and the other the full rows. The rollback
 * method marks chosen merchants of a promotion deleted.
 */
package com.calvatro.back.promotion.business.write.manage.impl;

import com.google.common.collect.Lists;
import com.calvatro.back.promotion.business.write.manage.PromotionMerchantWriteManage;
import com.calvatro.basics.dao.promotion.PromotionMerchantDAO;
import com.calvatro.basics.promotion.model.po.PromotionMerchantPO;
import com.calvatro.basics.promotion.model.po.PromotionMerchantPOExample;
import com.calvatro.basics.utils.Collections3;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 获取参与促销的商家列表服务
 */
@Service("promotionMerchantWriteManage")
public class PromotionMerchantWriteManageImpl implements PromotionMerchantWriteManage {

    @Resource(name = "promotionMerchantDAO")
    PromotionMerchantDAO promotionMerchantDAO;

    /**
     * Returns the merchant ids of the matching rows, or a new empty list instead of the DAO's
     * result when no row matches.
     */
    @Override
    public List<Long> queryPromotionMerchantList(Long promotionId, Integer merchantType){
        List<PromotionMerchantPO> storeMerchantPoList = null;
        PromotionMerchantPOExample example = new PromotionMerchantPOExample();
        PromotionMerchantPOExample.Criteria criteria = example.createCriteria();
        criteria.andPromotionIdEqualTo(promotionId);
        criteria.andIsDeletedEqualTo(0);
        if (merchantType != null) {
            criteria.andMerchantTypeEqualTo(merchantType);
        }
        storeMerchantPoList = promotionMerchantDAO.selectByExample(example);
        if(Collections3.isNotEmpty(storeMerchantPoList)) {
            return Collections3.extractToList(storeMerchantPoList, "merchantId");
        }
        return Lists.newArrayList();
    }

    /**
     * Returns the DAO result as is, with no empty-list substitution, unlike
     * queryPromotionMerchantList.
     */
    @Override
    public List<PromotionMerchantPO> getPromotionMerchants(Long promotionId, Integer merchantType) {
        PromotionMerchantPOExample example = new PromotionMerchantPOExample();
        PromotionMerchantPOExample.Criteria criteria = example.createCriteria();
        criteria.andPromotionIdEqualTo(promotionId);
        criteria.andIsDeletedEqualTo(0);
        if(merchantType != null) {
            criteria.andMerchantTypeEqualTo(merchantType);
        }

        List<PromotionMerchantPO> pos = promotionMerchantDAO.selectByExample(example);
        return pos;
    }

    /**
     * Marks the given merchants of the promotion deleted and stamps updateTime. Only rows still
     * not deleted are touched, so repeating the call changes nothing further, and the updated-row
     * count is not returned.
     */
    @Override
    public void rollBackInsertMerchantListWithTx(Long promotionId, List<Long> merchantIds) {
        PromotionMerchantPO merchantPo = new PromotionMerchantPO();
        merchantPo.setIsDeleted(1);
        merchantPo.setUpdateTime(new Date());
        PromotionMerchantPOExample example = new PromotionMerchantPOExample();
        example.createCriteria().andPromotionIdEqualTo(promotionId).andMerchantIdIn(merchantIds).andIsDeletedEqualTo(0);
        promotionMerchantDAO.updateByExampleSelective(merchantPo,example);
    }
}
