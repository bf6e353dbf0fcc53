/*
 * Declares the write contract for the internal purchase popup: it takes a wrapped rule input and
 * returns an Integer count.
 */
package com.calvatro.basics.internalpurchase.business.write.manage;

import com.calvatro.basics.internal.model.dto.input.InternalPurchaseRuleInputDto;
import com.calvatro.back.CommonInputDTO;

/**
 * @description:内部购弹窗 写服务
 */
public interface InternalPurchaseMemberWriteManage {

    Integer writeInternalPurchasePopup(CommonInputDTO<InternalPurchaseRuleInputDto> commonInputDTO);
}
