/*
 * Spring service that pages through the coupon themes linked to one gift pack. It copies the pager
 * fields and the obj's giftPackId and couponName into one input DTO. It then asks the DAO for the
 * total count and for the rows with that same DTO, and returns both in a PagerResponseVO.
 */
package com.calvatro.basics.giftpake.business.read.manage.impl;

import com.calvatro.basics.coupon.model.vo.CouponForOtherTheme;
import com.calvatro.basics.dao.giftpack.GiftPackCouponThemeDAO;
import com.calvatro.basics.giftpack.model.dto.GiftPackCouponThemeInputDTO;
import com.calvatro.basics.giftpack.model.vo.GiftPackCouponThemeVO;
import com.calvatro.basics.giftpake.business.read.manage.GiftPackCouponThemeReadManage;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("giftPackCouponThemeReadManage")
public class GiftPackCouponThemeReadManageImpl implements GiftPackCouponThemeReadManage {

    @Autowired
    private  GiftPackCouponThemeDAO giftPackCouponThemeDAO;

    /**
     * The total counts the coupon themes of the pack that match couponName, as the rows do.
     */
    @Override
    public PagerResponseVO<CouponForOtherTheme> queryGiftPackCouponThemeList(PagerRequestVO<GiftPackCouponThemeVO> pagerRequestVO){
        PagerResponseVO<CouponForOtherTheme> pagerResponseVO = new PagerResponseVO<>();
        GiftPackCouponThemeInputDTO inputDTO = new GiftPackCouponThemeInputDTO();
        inputDTO.setItemsPerPage(pagerRequestVO.getItemsPerPage());
        // The request's page is 1-based and is passed on one lower, so page 1 reaches the DAO as
        // 0.
        inputDTO.setCurrentPage((pagerRequestVO.getCurrentPage()-1));
        // getObj() must be non-null here, or this line throws NullPointerException.
        inputDTO.setGiftPackId(pagerRequestVO.getObj().getGiftPackId());
        inputDTO.setCouponName(pagerRequestVO.getObj().getCouponName());
        pagerResponseVO.setTotal(giftPackCouponThemeDAO.queryGiftPackCouponThemeCount(inputDTO));
        List<CouponForOtherTheme> list = giftPackCouponThemeDAO.queryGiftPackCouponThemeList(inputDTO);
        pagerResponseVO.setListObj(list);
        return pagerResponseVO;
    }


}
