package com.calvatro.basics.patchgroupon.business.read.manage;

import com.calvatro.back.CommonInputDTO;
import com.calvatro.basics.patchgroupon.model.dto.result.PatchGrouponDetailResultDTO;
import com.calvatro.page.PageResult;

/**
 * 拼团详情参与记录查询
 */
public interface PatchGrouponDetailReadManage {

    /**
     * 查询拼团详情
     */
    PageResult<PatchGrouponDetailResultDTO> queryGrouponDetailList(CommonInputDTO<Long> commonInputDTO);

}
