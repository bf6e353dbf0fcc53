/*
 * Reads disease centers through one DTO type for a count, a listing, a listing by id and a single
 * Integer value. That Integer is null when the statement finds no row.
 */
package com.calvatro.basics.dao.diseasecenter;

import com.calvatro.basics.coupon.model.dto.DiseaseCenterDTO;
import com.calvatro.basics.diseasecenter.model.vo.DiseaseCenterVO;
import java.util.List;

/**
 * MyBatis mapper of the DiseaseCenterRead rows.
 */
public interface DiseaseCenterReadDAO {
    int queryDiseaseCenterCount(DiseaseCenterDTO query);

    List<DiseaseCenterVO> queryDiseaseCenterList(DiseaseCenterDTO query);

    List<DiseaseCenterVO> queryDiseaseCenterListById(DiseaseCenterDTO query);

    Integer queryDiseaseCenterOne(DiseaseCenterDTO query);
}
