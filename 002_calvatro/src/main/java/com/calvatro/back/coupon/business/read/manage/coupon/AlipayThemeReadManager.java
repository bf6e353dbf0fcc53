package com.calvatro.back.coupon.business.read.manage.coupon;

import com.calvatro.basics.coupon.model.dto.AlipayThemeDTO;
import com.calvatro.basics.coupon.model.vo.AlipayStoreQueryVo;
import com.calvatro.basics.coupon.model.vo.AlipayThemeQueryVO;
import com.calvatro.basics.promotion.model.vo.AlipayActivityStoreVO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;
import com.calvatro.basics.promotion.model.vo.SelectionProductVO;

/**
 * 支付宝卡券活动读操作
 */
public interface AlipayThemeReadManager {
    /**
     * 列表查询
     *
     * @param requestVO
     * @return
     */
    PagerResponseVO<AlipayThemeDTO> listAlipayTheme(PagerRequestVO<AlipayThemeQueryVO> requestVO);

    /**
     * 获取支付宝卡券活动
     *
     * @param id
     */
    AlipayThemeDTO getAlipayThemeDetail(Long id);

    /**
     * 查询指定卡券活动配置mp列表
     *
     * @param requestVO
     * @return
     */
    PagerResponseVO<SelectionProductVO> getAlipayThemeMp(PagerRequestVO<String> requestVO);

    /**
     * 查询指定卡券活动店铺配置列表
     *
     * @param requestVO
     * @return
     */
    PagerResponseVO<AlipayActivityStoreVO> getAlipayThemeStore(PagerRequestVO<AlipayStoreQueryVo> requestVO);


}
