/*
 * Declares the service that links coupons to disease centers. It extends the generic IBaseService
 * with Long keys, CouponDiseaseCenterPO records and CouponDiseaseCenterVO views. On top of that
 * base it adds a paged query, add and delete actions that report success as a primitive boolean, a
 * shared config save step that takes an untyped Object, and removal of a disease limit for a batch
 * of coupon ids.
 */
package com.calvatro.basics.coupon.business.read.manage;

import com.calvatro.basics.coupon.model.dto.CouponDiseaseCenterDTO;
import com.calvatro.basics.coupon.model.po.CouponDiseaseCenterPO;
import com.calvatro.basics.coupon.model.vo.CouponDiseaseCenterVO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;
import com.calvatro.basics.selection.model.vo.DiseaseCenterAddVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

import java.util.List;

public interface CouponDiseaseCenterService extends IBaseService<Long, CouponDiseaseCenterPO, IEntity, CouponDiseaseCenterVO, PageQueryArgs, QueryArgs> {
    /**
     * Pages disease center views filtered by a CouponDiseaseCenterDTO.
     */
    PagerResponseVO<CouponDiseaseCenterVO> queryDiseaseCenterAction(PagerRequestVO<CouponDiseaseCenterDTO> pager);
    /**
     * 删除适用疾病中心
     *
     * @param diseaseCenterAddVo 疾病中心实体
     * @return boolean
     */
    boolean delDiseaseCenterAction(DiseaseCenterAddVO diseaseCenterAddVo);

    /**
     * 适用疾病中心
     *
     * @param diseaseCenterAddVo
     * @return boolean
     */
    boolean addDiseaseCenterAction(DiseaseCenterAddVO diseaseCenterAddVo);

    /**
     * 抽取公共的获取团队人数，和疾病中心不为空
     * @param dto
     */
    <T> void saveThemeConfig(Object dto);
    /**
     * Takes two user ids, loginUserId and userId, along with the coupon id list and an Integer
     * diseaseLimit.
     */
    void delCouponDiseaseLimit(Long loginUserId, List<Long> couponIds, Integer diseaseLimit, Long userId);
}
