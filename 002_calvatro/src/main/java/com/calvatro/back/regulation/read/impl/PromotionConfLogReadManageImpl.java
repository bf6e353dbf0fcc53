/*
 * Serves one page of promotion configuration change-log entries. The total comes from a count
 * query, and the rows come from a list query whose offset is derived from the requested page. Each
 * row is then copied into a view object.
 */
package com.calvatro.back.regulation.read.impl;

import com.calvatro.back.regulation.read.PromotionConfLogReadManage;
import com.calvatro.basics.coupon.model.po.PromotionConfLogPO;
import com.calvatro.basics.coupon.model.vo.PromotionConfLogVO;
import com.calvatro.basics.dao.recipe.PromotionConfLogDAO;
import com.calvatro.basics.patchgroupon.model.dto.input.PromotionConfLogInputDTO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;
import com.calvatro.basics.promotion.business.utils.BeanUtils;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("promotionConfLogReadManage")
public class PromotionConfLogReadManageImpl implements PromotionConfLogReadManage {

    @Autowired
    private PromotionConfLogDAO promotionConfLogDAO;

    @Override
    public PagerResponseVO<PromotionConfLogVO> queryPromotionConfLogList(PagerRequestVO<PromotionConfLogVO> pagerRequestVO) {
        PagerResponseVO<PromotionConfLogVO> pagerResponseVO = new PagerResponseVO();
        // The count query takes no arguments from the request, so the total is the same whichever
        // page is asked for.
        pagerResponseVO.setTotal(promotionConfLogDAO.selectCount());
        PromotionConfLogInputDTO inputDTO = new PromotionConfLogInputDTO();
        inputDTO.setItemsPerPage(pagerRequestVO.getItemsPerPage());
        // The current-page field carries a row offset, not a page number, and pages count from 1:
        // page 3 with 10 items per page gives (3-1)*10 = 20, so rows start after the first 20.
        inputDTO.setCurrentPage((pagerRequestVO.getCurrentPage()-1)*pagerRequestVO.getItemsPerPage());
        List<PromotionConfLogPO> list = promotionConfLogDAO.getPromotionConfLogList(inputDTO);
        List<PromotionConfLogVO> promotionVO=new ArrayList<>();
        // Each persistence row is copied by matching property names into a fresh view object; an
        // empty result gives an empty page list alongside the total.
        for (PromotionConfLogPO e : list) {
            PromotionConfLogVO vo = new PromotionConfLogVO();
            BeanUtils.copyProperties(e, vo);
            promotionVO.add(vo);
        }
        pagerResponseVO.setListObj(promotionVO);
        return pagerResponseVO;
    }
}
