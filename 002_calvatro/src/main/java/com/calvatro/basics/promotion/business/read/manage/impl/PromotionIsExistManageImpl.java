/*
 * Checks which of the given promotion ids exist by loading their promotion rows through the DAO in
 * one call.
 */
package com.calvatro.basics.promotion.business.read.manage.impl;

import com.calvatro.basics.dao.promotion.PromotionDAO;
import com.calvatro.basics.promotion.business.read.manage.PromotionIsExistManage;
import com.calvatro.basics.promotion.model.po.PromotionPO;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class PromotionIsExistManageImpl implements PromotionIsExistManage {

    @Resource
    private PromotionDAO promotionDAO;

    @Override
    public List<PromotionPO> judgePromotionIsExist(List<Long> promotionIds) {
        // The caller infers existence from which ids come back in the returned rows.
        List<PromotionPO> promotionPOS  = promotionDAO.selectPromotionListById(promotionIds);
        return promotionPOS;
    }
}
