/*
 * Reads and writes coupon theme rows. The inherited example calls handle simple criteria, and the
 * declared statements cover Alipay applet batch writes, listings and counts taken as pairs over
 * the same query DTO or map, lookups by id list or activity, and updates of drawn coupons.
 * Map-based methods read their filters by key name.
 */
package com.calvatro.basics.dao.coupon;

import com.calvatro.basics.coupon.model.dto.output.CouponCheckOutputDto;
import com.calvatro.basics.coupon.model.po.AlipayAppletPO;
import com.calvatro.basics.coupon.model.po.CouponThemePO;
import com.calvatro.basics.coupon.model.po.CouponThemePOExample;
import com.calvatro.basics.coupon.model.dto.input.CouponThemeQueryInputDto;
import com.calvatro.basics.coupon.model.vo.CouponForOtherTheme;
import com.calvatro.basics.coupon.model.vo.CouponTheme4ReceiveVO;
import com.calvatro.basics.coupon.model.vo.CouponThemeRefVO;
import com.calvatro.basics.coupon.model.vo.GiftCouponThemeVO;
import com.calvatro.basics.dao.ExampleMapper;
import java.util.List;
import com.calvatro.basics.common.model.facade.product.dto.CouponThemeOutDTO;
import java.util.Map;
import ody.soa.promotion.response.CouponThemeListResponse;
import org.apache.ibatis.annotations.Param;

/**
 * MyBatis mapper of the CouponThemePO rows.
 */
public interface CouponThemeDAO extends ExampleMapper<CouponThemePO, CouponThemePOExample> {
    /**
     * Inserts every AlipayAppletPO in the list in one statement, where the SQL sees it as list,
     * and answers the rows inserted.
     */
    int batchAlipayInsert(@Param("list") List<AlipayAppletPO> list);

    /**
     * Update counterpart of batchAlipayInsert over the same list shape.
     */
    int batchAlipayUpdate(@Param("list") List<AlipayAppletPO> list);

    int countGiftCouponThemes(Map<String, Object> params);

    int countMerchantCouponThemeList(Map<String, Object> params);

    List<CouponThemeListResponse> couponThemeListById(@Param("ids") List<Long> ids);

    List<CouponThemeOutDTO> getCouponThemeConfigByIds(@Param("ids") List<Long> ids);

    List<CouponThemePO> getCouponthemeList(@Param("ids") List<Long> ids);

    List<CouponForOtherTheme> giftGetCouponList(CouponThemeQueryInputDto query);

    int giftGetCouponListCount(CouponThemeQueryInputDto query);

    /**
     * Declared as Long, not long, so no row or a NULL value comes back as null and must be checked
     * before unboxing.
     */
    Long queryCouponAvailableQuantity(Map<String, Object> params);

    /**
     * One row per activity and company: null when none matches, and MyBatis throws when more than
     * one row matches.
     */
    CouponThemePO queryCouponThemeByActivityId(@Param("activityId") String activityId, @Param("companyId") Long companyId);

    List<CouponThemePO> queryCouponThemeByCouponIds(@Param("ids") List<Long> couponIds);

    /**
     * Gives the total that goes with queryCouponThemeList for the same DTO, so both must see
     * identical filters for the page counts to agree.
     */
    int queryCouponThemeCount(CouponThemeQueryInputDto query);

    int queryCouponThemeCountForPlugin(CouponThemeQueryInputDto query);

    List<CouponThemePO> queryCouponThemeList(CouponThemeQueryInputDto query);

    List<CouponForOtherTheme> queryCouponThemeListForPlugin(CouponThemeQueryInputDto query);

    List<CouponCheckOutputDto> queryCreateMerchantIdListbyCouponIds(Map<String, Object> params);

    List<CouponThemePO> queryEffectiveCouponThemes(Map<String, Object> params);

    List<CouponThemePO> queryEffectiveCouponThemesByActivityTimes(Map<String, Object> params);

    List<CouponThemePO> queryEffectiveCouponThemesByConditions(Map<String, Object> params);

    List<CouponThemePO> queryEffectiveCouponThemesByMerchantIsolation(Map<String, Object> params);

    List<Long> queryFirstLoginCouponThemes(Map<String, Object> params);

    List<GiftCouponThemeVO> queryGiftCouponThemes(Map<String, Object> params);

    int queryLotteryCouponCount(Map<String, Object> params);

    List<CouponThemeRefVO> queryLotteryCouponList(Map<String, Object> params);

    List<CouponTheme4ReceiveVO> queryMerchantCouponThemeList(Map<String, Object> params);

    List<Long> queryNeedUpdateIndexCouponThemeList(Map<String, Object> params);

    Integer selectGiftNameCount(@Param("themeTitle") String themeTitle, @Param("id") Long id, @Param("themeTypes") List<Integer> themeTypes);

    int updateAlipayCouponTheme(Map<String, Object> params);

    /**
     * Map-driven update that answers the rows changed, so 0 means no theme met the statement's
     * conditions.
     */
    int updateDrawedCoupons(Map<String, Object> params);

    /** Selective update of the row; the named columns are the ones the caller has set. */
    default int updateByPrimaryKeySelective(CouponThemePO record, CouponThemePO.Column... columns) {
        // Delegates to the single-argument updateByPrimaryKeySelective inherited from
        // ExampleMapper.
        return updateByPrimaryKeySelective(record);
    }
}
