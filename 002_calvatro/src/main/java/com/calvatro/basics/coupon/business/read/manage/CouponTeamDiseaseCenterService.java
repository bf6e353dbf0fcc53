/*
 * Declares the service that links coupons to doctor-team disease centers. It is built on the
 * generic IBaseService with Long keys, CouponTeamDiseaseCenterPO records and
 * CouponTeamDiseaseCenterVO views. It adds a paged query plus add and delete actions. Unlike the
 * disease center service, these actions return a boxed Boolean, so the type itself allows a null
 * result.
 */
package com.calvatro.basics.coupon.business.read.manage;

import com.calvatro.basics.coupon.model.dto.CouponTeamDiseaseCenterDTO;
import com.calvatro.basics.coupon.model.po.CouponTeamDiseaseCenterPO;
import com.calvatro.basics.coupon.model.vo.CouponTeamDiseaseCenterVO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;
import com.calvatro.basics.selection.model.vo.TeamDiseaseCenterAddVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.model.vo.ObjectResult;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

import java.util.List;

public interface CouponTeamDiseaseCenterService extends IBaseService<Long, CouponTeamDiseaseCenterPO, IEntity, CouponTeamDiseaseCenterVO, PageQueryArgs, QueryArgs> {
    /**
     * Pages team disease center views filtered by a CouponTeamDiseaseCenterDTO.
     */
    PagerResponseVO<CouponTeamDiseaseCenterVO> queryTeamDiseaseCenterAction(PagerRequestVO<CouponTeamDiseaseCenterDTO> pager);

    /**
     * 删除适用医生团队
     *
     * @param teamDiseaseCenterAddVo 团队疾病中心实体
     * @return boolean
     */
    Boolean delTeamDiseaseCenterAction(TeamDiseaseCenterAddVO teamDiseaseCenterAddVo);

    /**
     * @param teamDiseaseCenterAddVo 团队疾病中心实体
     * @return boolean
     */
    Boolean addTeamDiseaseCenterAction(TeamDiseaseCenterAddVO teamDiseaseCenterAddVo);

    /**
     * Takes one disease center id and a list of theme ids, and wraps a String answer in
     * ObjectResult.
     */
    ObjectResult<String> teamDiseaseCenterInfo(Long diseaseCenterId, List<Long> themeIds);
}
