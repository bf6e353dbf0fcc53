/*
 * Builds one front-end promotion description per requested index. Each index gets a new
 * FrontPromotionDescBuilder filled from the shared input, and the builder's text is paired with
 * that index in the output.
 */
package com.calvatro.back.common.business.read.manage.impl;

import com.google.common.collect.Lists;
import com.calvatro.back.common.business.read.manage.FrontDescReadManage;
import com.calvatro.basics.coupon.model.dto.input.FrontDescBuildInputDTO;
import com.calvatro.basics.coupon.model.dto.output.FrontDescBuildOutputDTO;
import com.calvatro.basics.promotion.business.utils.FrontPromotionDescBuilder;
import com.calvatro.basics.utils.BeanMapper;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 前台描述生成类
 *
 */
@Service("frontDescReadManage")
public class FrontDescReadManageImpl implements FrontDescReadManage {


    @Override
    public List<FrontDescBuildOutputDTO> buildFrontPromotionDesc(FrontDescBuildInputDTO input) {
        List<FrontDescBuildOutputDTO> result = Lists.newArrayList();
        // Output follows the order of getIndexList, and an empty index list gives an empty result.
        for (Integer index : input.getIndexList()) {
            FrontDescBuildOutputDTO outputDTO = new FrontDescBuildOutputDTO();
            outputDTO.setIndex(index);
            // A new builder for each index means no builder state carries over from one
            // description to the next.
            FrontPromotionDescBuilder builder = new FrontPromotionDescBuilder();
            builder.setIndex(index);
            builder.setFrontPromotionType(input.getFrontPromotionType());
            builder.setGiftLimit4Multy(input.getGiftLimit4Multy());
            // The bean copy runs after the explicit setters and copies the input's same-named
            // properties onto the builder before getFrontDesc is read.
            BeanMapper.copy(input, builder);
            outputDTO.setDesc(builder.getFrontDesc());
            result.add(outputDTO);
        }
        return result;
    }

}
