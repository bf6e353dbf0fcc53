/*
 * Maps gift pack rows: a read of one pack as a view object, a selective update guarded by status,
 * a lookup by disease center, and two count and list pairs. Each pair shares one input DTO, so a
 * caller can count matches and fetch a page with the same filters.
 */
package com.calvatro.basics.dao.giftpack;

import com.calvatro.basics.giftpack.model.dto.input.GiftPackAndCouponInputDTO;
import com.calvatro.basics.giftpack.model.dto.input.GiftPackInputDTO;
import com.calvatro.basics.giftpack.model.dto.output.GiftPackAndCouponOutputDTO;
import com.calvatro.basics.giftpack.model.dto.output.GiftPackOutputDTO;
import com.calvatro.basics.giftpack.model.po.GiftPackPO;
import com.calvatro.basics.giftpack.model.vo.GiftPackVO;
import java.util.List;
import java.util.Map;
import org.apache.ibatis.annotations.Param;

/**
 * MyBatis mapper of the GiftPackPO rows.
 */
public interface GiftPackDAO {
    GiftPackVO selectByPrimaryKey(@Param("id") Long id);

    /** Selective update of the pack, only while its status is still the given one. */
    int updateByPrimaryKeySelective(@Param("record") GiftPackPO record, @Param("status") Integer status);

    /**
     * Takes the same input as getGiftPackAndCouponList, so the total and the rows agree.
     */
    int getGiftPackAndCouponCount(GiftPackAndCouponInputDTO query);

    List<GiftPackAndCouponOutputDTO> getGiftPackAndCouponList(GiftPackAndCouponInputDTO query);

    List<GiftPackOutputDTO> queryGiftPackListInfo(GiftPackInputDTO query);

    /**
     * Count for the same input as queryGiftPackListInfo.
     */
    int queryGiftPackListInfoCount(GiftPackInputDTO query);

    /**
     * The id is bound as diseaseCenterId for the XML.
     */
    List<GiftPackVO> selectByIdInDiseaseCenterId(@Param("diseaseCenterId") Long diseaseCenterId);
}
