/*
 * Reads and writes coupon rows. The inherited ExampleMapper calls cover criteria-built selects and
 * updates, while the declared methods run custom statements for batch insert and delete, status
 * changes, counts per status, expiry dates and lookups by code, id or user. Methods taking a Map
 * read their filters by key name, so callers must supply the keys the statement expects.
 */
package com.calvatro.basics.dao.coupon;

import com.calvatro.basics.coupon.model.dto.CouponCountByStatusDTO;
import com.calvatro.basics.coupon.model.dto.input.Coupon4ExpireQueryInputDto;
import com.calvatro.basics.coupon.model.dto.output.Coupon4ExpireQueryOutputDto;
import com.calvatro.basics.coupon.model.dto.output.Coupon4NewMemberDTO;
import com.calvatro.basics.coupon.model.dto.output.Coupon4SoShareDTO;
import com.calvatro.basics.coupon.model.dto.output.CouponThemeRangeDTO;
import com.calvatro.basics.coupon.model.dto.output.MyCouponOutputDTO;
import com.calvatro.basics.coupon.model.po.AlipayAppletPO;
import com.calvatro.basics.coupon.model.po.CouponPO;
import com.calvatro.basics.coupon.model.po.CouponPOExample;
import com.calvatro.basics.coupon.model.vo.CouponTypeQueryVO;
import com.calvatro.basics.coupon.model.vo.CouponTypeViewVO;
import com.calvatro.basics.coupon.model.vo.CouponVO;
import com.calvatro.basics.coupon.model.vo.SendedAndUsedCouponsVO;
import com.calvatro.basics.dao.ExampleMapper;
import com.calvatro.basics.promotion.model.dto.result.CouponInfoDTO;
import java.util.Date;
import java.util.List;
import java.util.Map;
import org.apache.ibatis.annotations.Param;

/**
 * MyBatis mapper of the CouponPO rows.
 */
public interface CouponDAO extends ExampleMapper<CouponPO, CouponPOExample> {
    /**
     * Deletes by coupon code within one company and Alipay user, and answers the rows removed, so
     * 0 means no code matched under that scoping.
     */
    int batchDeleteCoupon(@Param("codes") List<String> codes, @Param("companyId") Long companyId, @Param("alipayUserId") String alipayUserId);

    int batchUpdateStatus(CouponPO po);

    List<CouponCountByStatusDTO> countCouponsByStatus(Map<String, Object> params);

    Integer countInvalidCoupon(Map<String, Object> params);

    List<SendedAndUsedCouponsVO> countSendedAndUsedCoupons(Map<String, Object> params);

    /**
     * Inserts the whole list in one statement, where the SQL sees it as list, and answers the
     * affected row count.
     */
    int generateBatch(@Param("list") List<CouponPO> list);

    /**
     * Answers a list rather than one value, so every matching row is returned and an unmatched
     * code gives an empty list.
     */
    List<Integer> getByCouponCode(@Param("couponCode") String couponCode);

    List<Integer> getByName(@Param("name") String name);

    /**
     * Only a named alias of selectByExample, so the example's criteria apply unchanged.
     */
    default List<CouponPO> getMyCouponPoList(CouponPOExample example) {
        return selectByExample(example);
    }

    /**
     * Single-row lookup: null when no coupon matches, and MyBatis throws if the code, company and
     * user match more than one row.
     */
    CouponPO queryCouponByCouponCode(@Param("couponCode") String couponCode, @Param("companyId") Long companyId, @Param("alipayUserId") String alipayUserId);

    int queryCouponCount2(CouponTypeQueryVO query);

    Integer queryCouponCountByCodesOrUserIds(Map<String, Object> params);

    List<CouponInfoDTO> queryCouponInfoByCodesOrUserIds(Map<String, Object> params);

    List<Coupon4NewMemberDTO> queryCouponList4NewMember(Map<String, Object> params);

    List<CouponTypeViewVO> queryCouponListAndBindInfo2(CouponTypeQueryVO query);

    List<CouponPO> queryCouponListByCouponCode(@Param("codes") List<String> codes, @Param("companyId") Long companyId, @Param("alipayUserId") String alipayUserId);

    List<Coupon4ExpireQueryOutputDto> queryDatesBeforeCouponExpire(Coupon4ExpireQueryInputDto query);

    List<CouponPO> queryInvalidCouponList(Map<String, Object> params);

    Integer queryPersonalCouponCount(CouponTypeQueryVO query);

    List<CouponTypeViewVO> queryPersonalCouponList(CouponTypeQueryVO query);

    List<Coupon4SoShareDTO> querySoShareCoupons(Map<String, Object> params);

    List<MyCouponOutputDTO> queryUserCouponBySource(Map<String, Object> params);

    /**
     * Takes no filter, so the statement alone decides which activity ids come back.
     */
    List<String> selectActivityId();

    List<CouponThemeRangeDTO> selectByIdList(@Param("ids") List<Long> ids);

    List<CouponVO> selectByIdsList(@Param("ids") List<Long> ids);

    List<AlipayAppletPO> selectHomePageActivityId();

    int updateAlipayCouponStatus(CouponPO po);

    /**
     * Answers how many rows the order number touched, and 0 when none.
     */
    int updateByOrderNo(@Param("orderNo") String orderNo);

    /** Selective update by example; the named columns are the ones the caller has set. */
    default int updateByExampleSelective(CouponPO record, CouponPOExample example, CouponPO.Column... columns) {
        // Delegates to the two-argument overload inherited from ExampleMapper.
        return updateByExampleSelective(record, example);
    }
}
