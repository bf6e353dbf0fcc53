package com.calvatro.back.promotion.business.write.manage.promotion.activity;

import com.calvatro.back.common.model.vo.UploadResponse;
import com.calvatro.basics.promotion.model.vo.GiftLevelRequestVO;
import com.calvatro.basics.promotion.model.vo.GiftProductResponseVO;
import com.calvatro.basics.promotion.model.vo.PromotionGiftRequestVO;

import java.util.List;

/**
 * 商家赠品写操作层接口
 */
@SuppressWarnings("ALL")
public interface MerchantGiftWriteManage {

    /**
     * 新增赠品频次
     * @param levelRequestVO
     * @return
     */
    Long addGiftLevelWithTx(GiftLevelRequestVO levelRequestVO);

    /**
     * 删除赠品频次
     * @param levelRequestVO
     * @return
     */
    boolean delGiftLevelWithTx(GiftLevelRequestVO levelRequestVO);

    /**
     * 编辑阶梯频次
     * @param promotionGiftRequestVO
     * @return
     */
    boolean updateGiftLevelsWithTx(PromotionGiftRequestVO promotionGiftRequestVO);

    /**
     * 在指定阶梯中添加频次商品
     * @param levelRequestVO
     * @return
     */
    boolean addLevelGiftsWithTx(GiftLevelRequestVO levelRequestVO);

    /**
     * 在指定阶梯中编辑频次商品
     * @param levelRequestVO
     * @return
     */
    boolean updateLevelGiftsWithTx(GiftLevelRequestVO levelRequestVO);

    /**
     * 在指定阶梯中删除频次商品
     * @param itemRequestVO
     * @return
     */
    boolean delLevelGiftsWithTx(GiftProductResponseVO itemRequestVO);

    /**
     * 在指定阶梯中批量导入赠品
     * @param rowList
     * @param promotionGiftRequestVO
     * @return
     */
    UploadResponse importLevelGiftsWithTx(List<List<String>> rowList, GiftLevelRequestVO promotionGiftRequestVO);

}
