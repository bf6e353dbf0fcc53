/*
 * Declares how front-end promotion descriptions are built: one input DTO yields a list of
 * description output DTOs.
 */
package com.calvatro.back.common.business.read.manage;

import com.calvatro.basics.coupon.model.dto.input.FrontDescBuildInputDTO;
import com.calvatro.basics.coupon.model.dto.output.FrontDescBuildOutputDTO;

import java.util.List;

public interface FrontDescReadManage {

    List<FrontDescBuildOutputDTO> buildFrontPromotionDesc(FrontDescBuildInputDTO input);

}
