/*
 * Declares user-side gift card writes, each meant to run within a transaction. One binds a card to
 * a user from a mobile request and reports the bind status. The other applies a batch of balance
 * changes and returns a success flag.
 */
package com.calvatro.basics.giftcard.business.write.manage;

import com.calvatro.back.CommonInputDTO;
import com.calvatro.basics.giftcard.model.dto.input.GiftCardUpdateBalanceListInputDTO;
import com.calvatro.basics.giftcard.model.dto.input.MyGiftCardInputDTO;
import com.calvatro.basics.giftcard.model.dto.output.GiftCardBindStatusOutputDTO;

/**
 * Both methods take their request wrapped in the shared CommonInputDTO envelope rather than as a
 * bare DTO.
 */
public interface MyGiftCardWriteManage {

    /**
     * 绑定礼品卡--事务方法
     * @param inputVO-移动端绑定参数
     */
    GiftCardBindStatusOutputDTO userBindGiftCardWithTx(CommonInputDTO<MyGiftCardInputDTO> inputVO);

	 /**
     * 礼品卡金额变更--事务方法
     */
    boolean batchUpdateGiftCardBalanceWithTx(CommonInputDTO<GiftCardUpdateBalanceListInputDTO> inputVO);

}
