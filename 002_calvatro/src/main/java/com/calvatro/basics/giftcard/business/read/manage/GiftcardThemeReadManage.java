/*
 * Declares one lookup that returns a company's merchant products as a List.
 */
package com.calvatro.basics.giftcard.business.read.manage;

import com.calvatro.basics.common.model.facade.search.dto.MerchantProduct;

import java.util.List;

public interface GiftcardThemeReadManage {

    List<MerchantProduct> queryGiftcardMerchantProducts(Long companyId);

}
