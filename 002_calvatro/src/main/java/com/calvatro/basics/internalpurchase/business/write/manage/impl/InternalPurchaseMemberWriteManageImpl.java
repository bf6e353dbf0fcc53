/*
 * Turns one internal purchase rule input into a single popup row and stores it through the popup
 * DAO's batch insert. The company on the row is taken from the current session.
 */
package com.calvatro.basics.internalpurchase.business.write.manage.impl;

import com.google.common.collect.Lists;
import com.calvatro.basics.dao.internal.InternalPurchasePopupDao;
import com.calvatro.basics.internal.model.dto.input.InternalPurchaseRuleInputDto;
import com.calvatro.basics.internal.model.po.InternalPurchasePopupPO;
import com.calvatro.basics.internalpurchase.business.write.manage.InternalPurchaseMemberWriteManage;
import com.calvatro.db.mybatis.BatchInsertParam;
import com.calvatro.project.support.session.SessionHelper;
import com.calvatro.back.CommonInputDTO;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("InternalPurchaseMemberWriteManage")
public class InternalPurchaseMemberWriteManageImpl implements InternalPurchaseMemberWriteManage {

    @Resource
    private InternalPurchasePopupDao internalPurchasePopupDao;

    @Override
    public Integer writeInternalPurchasePopup(CommonInputDTO<InternalPurchaseRuleInputDto> commonInputDTO) {
        // getData is used without a null check, so a wrapper with no data throws a
        // NullPointerException on the next line.
        InternalPurchaseRuleInputDto inputDto = commonInputDTO.getData();
        // The batch insert API takes a list, so the single record is wrapped in a one-element
        // list.
        List<InternalPurchasePopupPO> popupPOList = Lists.newArrayList();
        InternalPurchasePopupPO internalPurchasePopupPO = new InternalPurchasePopupPO();
        internalPurchasePopupPO.setPurchaseMemberId(inputDto.getPurchaseMemberId());
        internalPurchasePopupPO.setChannelCode(inputDto.getChannelCode());
        internalPurchasePopupPO.setUserId(inputDto.getUserId());
        // The company comes from the session helper, not from the input DTO, so the caller cannot
        // choose it.
        internalPurchasePopupPO.setCompanyId(SessionHelper.getCompanyId());
        internalPurchasePopupPO.setIsDeleted(0);
        popupPOList.add(internalPurchasePopupPO);
        // Returns whatever count batchAdd reports for the one-row list, unchanged.
        return internalPurchasePopupDao.batchAdd(new BatchInsertParam(popupPOList));
    }
}
