/*
 * Thin service that asks the promotion DAO for per-mp-id counts and replaces an empty result with
 * a new list.
 */
package com.calvatro.back.promotion.business.write.manage.impl;

import com.calvatro.back.promotion.business.write.manage.PromotionNumberManage;
import com.calvatro.basics.dao.promotion.PromotionDAO;
import com.calvatro.basics.patchgroupon.model.dto.output.PatchGrouponDetailMpCountDTO;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * Registered under the bean name PromotionNumberManage with a capital P, the name any by-name
 * injection must use.
 */
@Service("PromotionNumberManage")
public class PromotionNumberManageImpl implements PromotionNumberManage {

    @Resource(name = "promotionDAO")
    private PromotionDAO promotionDAO;

    /**
     * 统计mpId的个数，查询为空时返回空列表
     */
    @Override
    public List<PatchGrouponDetailMpCountDTO> selectPromotionNumberByMpIdList(List<Long> mpIds) {
        // mpIds is passed to the DAO unchanged, with no null or empty check here.
        List<PatchGrouponDetailMpCountDTO> res = promotionDAO.selectPromotionNumberByMpIds(mpIds);
        // CollectionUtils.isEmpty is true for null as well as for an empty list, so either case
        // yields a new ArrayList.
        return CollectionUtils.isEmpty(res) ? new ArrayList<>() : res;
    }
}
