/*
 * Lists the members of one group instance: it loads every non-deleted detail row whose instance
 * reference equals the Long input, in join-time order, and maps each row to a result DTO with
 * phone and address decrypted through AESPromotionUtil. The same example object drives both the
 * row query and the count, so the total matches the filter. No row limit is set, so the list holds
 * every matching row and rowNum numbers them all.
 */
package com.calvatro.basics.patchgroupon.business.read.manage.impl;

import com.google.common.collect.Lists;
import com.calvatro.back.CommonInputDTO;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.common.util.AESPromotionUtil;
import com.calvatro.basics.dao.groupon.PatchGrouponDetailDAO;
import com.calvatro.basics.patchgroupon.business.read.manage.PatchGrouponDetailReadManage;
import com.calvatro.basics.patchgroupon.model.dto.result.PatchGrouponDetailResultDTO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponDetailPO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponDetailPOExample;
import com.calvatro.page.PageResult;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("patchGrouponDetailReadManage")
public class PatchGrouponDetailReadManageImpl implements PatchGrouponDetailReadManage {

    @Resource
    PatchGrouponDetailDAO patchGrouponDetailDaoRead;

    @Override
    public PageResult<PatchGrouponDetailResultDTO> queryGrouponDetailList(
            CommonInputDTO<Long> commonInputDTO) {
        PageResult<PatchGrouponDetailResultDTO> pageResult = new PageResult<PatchGrouponDetailResultDTO>();
        PatchGrouponDetailPOExample detailPoExample = new PatchGrouponDetailPOExample();
        PatchGrouponDetailPOExample.Criteria criteria = detailPoExample.createCriteria();
        criteria.andRefPatchGrouponInstEqualTo(commonInputDTO.getData());
        criteria.andIsDeletedEqualTo(0);
        // No direction is given, so rows come back in ascending join_time order, which is the
        // order rowNum follows below.
        detailPoExample.setOrderByClause(" join_time");
        List<PatchGrouponDetailPO> detailPoList = null;
        int total = 0;
        detailPoList = patchGrouponDetailDaoRead.selectByExample(detailPoExample);
        total = patchGrouponDetailDaoRead.countByExample(detailPoExample);
        //无数据
        if (Collections3.isEmpty(detailPoList)) {
            return pageResult;
        }
        List<PatchGrouponDetailResultDTO> detailResultDtoList = Lists.newArrayList();
        PatchGrouponDetailResultDTO detailResultDTO = null;
        long rowNum = 0L;
        for (PatchGrouponDetailPO detailPo : detailPoList) {
            detailResultDTO = new PatchGrouponDetailResultDTO();
            detailResultDTO.setGrouponDetailId(detailPo.getId());
            // Phone and, below, address are stored encrypted and decrypted row by row; a decrypt
            // failure stops the whole list.
            detailResultDTO.setCellPhone(AESPromotionUtil.decrypt(detailPo.getCellPhone()));
            detailResultDTO.setCustomerId(detailPo.getCustomerId());
            detailResultDTO.setJoinTime(detailPo.getJoinTime());
            detailResultDTO.setOrderCode(detailPo.getOrderCode());
            detailResultDTO.setPaymentType(detailPo.getPaymentType());
            detailResultDTO.setReceiveAddress(AESPromotionUtil.decrypt(detailPo.getReceiveAddress()));
            detailResultDTO.setReceiveMember(detailPo.getReceiveMember());
            detailResultDTO.setStatus(detailPo.getStatus());
            // Pre-increment makes numbering 1-based: the first joiner gets 1, the third gets 3.
            detailResultDTO.setRowNum(++rowNum);
            detailResultDtoList.add(detailResultDTO);
        }
        pageResult.setTotal(total);
        pageResult.setListObj(detailResultDtoList);
        return pageResult;
    }

}
