/*
 * Declares read operations over internal purchases and members. Most of them take a CommonInputDTO
 * wrapping an input DTO and return a matching output DTO, a list of them or a PageResultVO page. A
 * few instead take plain ids and a channel code, or a request type from the CRM package, and
 * return CRM response types, a BigDecimal or a Boolean. The interface itself keeps no state and
 * imposes no call order.
 */
package com.calvatro.basics.internalpurchase.business.read.manage;

import com.calvatro.back.CommonInputDTO;
import com.calvatro.basics.PageResultVO;
import com.calvatro.basics.internal.model.dto.input.InternalPurchaseCheckStatusInputDto;
import com.calvatro.basics.internal.model.dto.input.InternalPurchaseInputDto;
import com.calvatro.basics.internal.model.dto.input.InternalPurchaseMpIdsInputDto;
import com.calvatro.basics.internal.model.dto.input.InternalPurchasePriceInputDto;
import com.calvatro.basics.internal.model.dto.input.InternalPurchaseProductInputDto;
import com.calvatro.basics.internal.model.dto.input.InternalPurchaseRuleInputDto;
import com.calvatro.basics.internal.model.dto.input.InternalPurchaseThemeInputDto;
import com.calvatro.basics.internal.model.dto.output.InternalPurchaseCheckStatusOutputDto;
import com.calvatro.basics.internal.model.dto.output.InternalPurchaseOutputDto;
import com.calvatro.basics.internal.model.dto.output.InternalPurchasePriceOutputDto;
import com.calvatro.basics.internal.model.dto.output.InternalPurchaseProductOutputDto;
import com.calvatro.basics.internal.model.dto.output.InternalPurchaseRuleOutputDto;
import com.calvatro.basics.internal.model.dto.output.InternalPurchaseThemeOutputDto;
import com.calvatro.basics.internal.model.dto.output.StoreInternalPurchaseDTO;
import java.math.BigDecimal;
import java.util.List;
import ody.soa.crm.request.StoreInternalPurchaseRequest;
import ody.soa.crm.response.GetMemberDetailResponse;
import ody.soa.crm.response.MemberUserGetDetailResponse;

/** Internal purchase rules, prices and members as the order and product pages ask for them. */
public interface InternalPurchaseMemberReadManage {
    /**
     * Takes the mp-ids input type, while getInternalPurchase takes the general input type; both
     * return a list of InternalPurchaseOutputDto.
     */
    List<InternalPurchaseOutputDto> getInternalPurchaseByMpIds(CommonInputDTO<InternalPurchaseMpIdsInputDto> commonMpIdsInputDTO);

    List<InternalPurchaseOutputDto> getInternalPurchase(CommonInputDTO<InternalPurchaseInputDto> commonInputDTO);

    /**
     * Shares both its input and output types with getInternalPurchasePopup, so callers can switch
     * between the two without converting data.
     */
    InternalPurchaseRuleOutputDto getInternalPurchaseRule(CommonInputDTO<InternalPurchaseRuleInputDto> commonInputDTO);

    InternalPurchaseRuleOutputDto getInternalPurchasePopup(CommonInputDTO<InternalPurchaseRuleInputDto> commonInputDTO);

    /**
     * Returns a list of status results for one wrapped input.
     */
    List<InternalPurchaseCheckStatusOutputDto> checkMemberAndInternalPurchaseToOrder(CommonInputDTO<InternalPurchaseCheckStatusInputDto> commonInputDTO);

    InternalPurchasePriceOutputDto getInternalPurchasePrice(CommonInputDTO<InternalPurchasePriceInputDto> commonInputDTO);

    /**
     * Returns a page of products wrapped in PageResultVO, not a plain list.
     */
    PageResultVO<InternalPurchaseProductOutputDto> getInternalPurchaseProduct(CommonInputDTO<InternalPurchaseProductInputDto> commonInputDTO);

    @Deprecated
    MemberUserGetDetailResponse getInternalPurchaseMemberDetail(Long userId, String channelCode);

    GetMemberDetailResponse getMemberDetail(Long userId, String channelCode);

    /**
     * Returns a BigDecimal for the given purchaseIdentityId, platform code and channel code.
     */
    BigDecimal getInternalIdentyLowDiscount(Long purchaseIdentityId, Integer platform, String channelCode);

    /**
     * Returns a Boolean wrapper, not a boolean, so a caller that unboxes the result must allow for
     * null.
     */
    Boolean getIsInPromotion(List<Long> promotionIds, Long internalPurchaseId);

    /**
     * Takes the CRM request type directly, not a CommonInputDTO, and returns
     * StoreInternalPurchaseDTO, whose apply, storeId and identyId are all nullable.
     */
    StoreInternalPurchaseDTO getStoreInternalPurchase(StoreInternalPurchaseRequest data);

    /**
     * Each entry of the returned page is an InternalPurchaseThemeOutputDto that carries store ids
     * as strings.
     */
    PageResultVO<InternalPurchaseThemeOutputDto> queryInternalPurchaseList(CommonInputDTO<InternalPurchaseThemeInputDto> commonInputDTO);
}
