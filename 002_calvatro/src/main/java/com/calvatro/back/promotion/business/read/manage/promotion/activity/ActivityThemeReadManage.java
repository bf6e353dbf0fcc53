package com.calvatro.back.promotion.business.read.manage.promotion.activity;

import com.calvatro.basics.promotion.model.dto.input.ActivityThemeInputDTO;
import com.calvatro.basics.promotion.model.dto.result.ThemeResultDTO;
import com.calvatro.basics.promotion.model.vo.ActivityThemeInputVO;
import com.calvatro.basics.promotion.model.vo.ActivityThemeVO;
import com.calvatro.basics.promotion.model.vo.ActivityTypeRelateVO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;

import java.util.List;

/**
 * @description 活动标签Manager
 */
public interface ActivityThemeReadManage {


    /**
     * 查询活动标签列表
     * @param pagerRequestVO
     * @return
     */
    public PagerResponseVO<ActivityThemeVO> queryActivityThemeList(PagerRequestVO<ActivityThemeInputVO> pagerRequestVO);

    /**
     * 根据活动id查询标签列表
     * @param inputVO
     * @return
     */
    ActivityTypeRelateVO queryRelateThemeIdListByActivityId(ActivityThemeInputVO inputVO);

    /**
     * 根据活动ID查询关联的标签信息
     * @param inputDTO
     * @return
     */
    List<ThemeResultDTO> queryThemeInfoByPromotionId(ActivityThemeInputDTO inputDTO);

    /**
     * 根据活动id查询标签列表
     * @param inputDTO
     * @return
     */
    List<ActivityThemeVO> queryThemeInfoByActivityId(ActivityThemeInputDTO inputDTO);

    /**
     * 根据活动ID查询关联的标签信息，查询异常时记录日志
     * @param inputDTO
     * @return
     */
    public List<ThemeResultDTO> queryThemeInfoByPromotionId1(ActivityThemeInputDTO inputDTO);

}
