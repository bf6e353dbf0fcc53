package com.calvatro.back.promotion.business.write.manage.promotion.activity;

import com.calvatro.basics.promotion.model.dto.input.ActivityThemeInputDTO;
import com.calvatro.basics.promotion.model.vo.ActivityThemeInputVO;

/**
 * 活动主题写操作层接口
 */
@SuppressWarnings("ALL")
public interface ActivityThemeWriteManage {

    /**
     * 更新活动主题信息
     * @param activityThemeInputWithMerchantsVO
     * @return
     */
    Boolean updateActivityThemeInfoWithTx(ActivityThemeInputVO activityThemeInputWithMerchantsVO);

    /**
     * 更新活动主题关联商家
     * @param activityThemeInputWithMerchantsVO
     * @return
     */
    Boolean batchSetActivityThemeRelate(ActivityThemeInputVO activityThemeInputWithMerchantsVO);

    /**
     * 添加活动主题信息
     * @param activityThemeInputWithMerchantsVO
     * @return
     */
    Long addActivityThemeInfoWithTx(ActivityThemeInputVO activityThemeInputWithMerchantsVO);

    /**
     * 新增时设置活动主题关联商家
     * @param activityThemeInputDTO
     * @return
     */
    Boolean batchsetActivityThemeRelateWithTx(ActivityThemeInputDTO activityThemeInputDTO);
}
