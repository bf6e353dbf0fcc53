/*
 * Writes disease centers: inserts a DTO list in one statement, where the SQL sees it as list,
 * deletes by a VO, and deletes subitems by an id list named ids.
 */
package com.calvatro.basics.dao.diseasecenter;

import com.calvatro.basics.coupon.model.dto.DiseaseCenterDTO;
import com.calvatro.basics.diseasecenter.model.vo.DiseaseCenterVO;
import java.util.List;
import org.apache.ibatis.annotations.Param;

/**
 * MyBatis mapper of the DiseaseCenterWrite rows.
 */
public interface DiseaseCenterWriteDAO {
    int deletetDiseaseCenter(DiseaseCenterVO vo);

    int deletetDiseaseCenterSubitem(@Param("ids") List<Long> ids);

    int insertList(@Param("list") List<DiseaseCenterDTO> list);
}
