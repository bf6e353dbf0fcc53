/*
 * Implements the selection write operations by delegating each one to the market use-rule write
 * service. The merchant and doctor methods pass their VO straight through and return the service's
 * boolean. The selection methods return an empty string in every case, so callers learn nothing
 * from the value. Of these, initSelectionLimitWithTx first rebuilds its VO into the wrapped input
 * DTO the update call takes, and addSelectionLimit filters out incomplete requests before saving.
 */
package com.calvatro.back.selection.business.write.manage.selection.impl;

import com.calvatro.back.CommonInputDTO;
import com.calvatro.back.mkt.model.dto.input.SelectionLimitInputDto;
import com.calvatro.back.mkt.selection.business.read.manage.MktUseRuleReadManage;
import com.calvatro.back.mkt.selection.business.write.manage.MktUseRuleWriteManage;
import com.calvatro.back.promotion.business.write.manage.promotion.activity.PromotionActivityWriteManage;
import com.calvatro.back.selection.business.write.manage.selection.SelectionWriteManage;
import com.calvatro.basics.mkt.model.vo.MktSelectionAddVO;
import com.calvatro.basics.selection.model.vo.DoctorAddVO;
import com.calvatro.basics.selection.model.vo.MerchantAddVO;
import com.calvatro.basics.selection.model.vo.SelectionLimitUpdateVO;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.utils.InputDTOBuilder;
import com.calvatro.soa.InputDTO;

import java.util.HashMap;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("selectionWriteManage")
public class SelectionWriteManageImpl implements SelectionWriteManage {

    /**
     * Target of every delegated call in this class.
     */
    @Resource(name = "mktUseRuleWriteManage")
    private MktUseRuleWriteManage mktUseRuleWriteManage;

    @Resource(name = "promotionActivityWriteManage")
    private PromotionActivityWriteManage promotionActivityWriteManage;

    @Resource(name = "mktUseRuleReadManage")
    private MktUseRuleReadManage mktUseRuleReadManage;


    @Override
    public Object initSelectionLimitWithTx(SelectionLimitUpdateVO selectionLimitUpdateVO) {
        // Keys 0, 1 and 2 are each sent with value 0; only refType and themeRef come from the VO.
        HashMap<Integer, Integer> ruleLimitMap = new HashMap<>();
        ruleLimitMap.put(0, 0);
        ruleLimitMap.put(1, 0);
        ruleLimitMap.put(2, 0);
        // Built with null data, filled through setData, then wrapped by
        // CommonInputDTO.commonInputDTO into the type that updateSelectionLimitWithTx accepts.
        InputDTO<SelectionLimitInputDto> inputDTO = InputDTOBuilder.build(null);
        SelectionLimitInputDto selectionLimitInputDto = new SelectionLimitInputDto();
        selectionLimitInputDto.setRefType(selectionLimitUpdateVO.getRefType());
        selectionLimitInputDto.setThemeRef(selectionLimitUpdateVO.getThemeRef());
        selectionLimitInputDto.setRuleLimitMap(ruleLimitMap);
        inputDTO.setData(selectionLimitInputDto);
        CommonInputDTO<SelectionLimitInputDto> commonInputDTO = CommonInputDTO.commonInputDTO(inputDTO);
        // Any exception from the update propagates; otherwise its result is dropped and an empty
        // string returned.
        mktUseRuleWriteManage.updateSelectionLimitWithTx(commonInputDTO);
        return "";
    }

    @Override
    public boolean addMerchantList(MerchantAddVO merchantAddVO) {
        return mktUseRuleWriteManage.saveMerchantLimitWithTx(merchantAddVO);
    }

    @Override
    public boolean delMerchantLimit(MerchantAddVO merchantAddVO) {
        return mktUseRuleWriteManage.delMerchantLimitWithTx(merchantAddVO);
    }

    @Override
    public Object addSelectionLimit(MktSelectionAddVO mktSelectionAddVO) {
        // 仅在商品列表非空且活动引用完整时保存
        if (!Collections3.isEmpty(mktSelectionAddVO.getSelectionList()) && mktSelectionAddVO.getThemeRef() != null
                && mktSelectionAddVO.getRefType() != null) {
            // A request with an empty list, or with themeRef or refType missing, makes no service
            // call yet returns the same empty string as a saved one.
            mktUseRuleWriteManage.saveSelectionLimitWithTx(mktSelectionAddVO);
            return "";
        }
        return "";
    }

    @Override
    public Object delSelectionLimit(MktSelectionAddVO mktSelectionAddVO) {
        // No checks here: the VO goes to the service as it is.
        mktUseRuleWriteManage.delSelectionLimitWithTx(mktSelectionAddVO);
        return "";
    }


    @Override
    public boolean addDoctorList(DoctorAddVO doctorAddVO) {
        return mktUseRuleWriteManage.saveDoctorWithTx(doctorAddVO);
    }

    @Override
    public boolean delDoctorLimit(DoctorAddVO doctorAddVO) {
        return mktUseRuleWriteManage.delDoctorLimitWithTx(doctorAddVO);
    }
}
