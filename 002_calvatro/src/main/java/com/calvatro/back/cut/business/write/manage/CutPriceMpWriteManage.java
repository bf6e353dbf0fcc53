package com.calvatro.back.cut.business.write.manage;

import com.calvatro.basics.cut.model.vo.CutPriceMpInputVO;
import com.calvatro.basics.cut.model.vo.CutPriceProductReq;

import java.util.List;

/**
 * Write operations for cut-price products; the WithTx suffix marks methods run in a transaction.
 */
public interface CutPriceMpWriteManage {

    /**
     * 校验并且 更新cut 任务状态
     *
     * @return
     */
    Integer checkAndChangeStatusWithTx();

    /**
     * 批量保存砍价商品信息
     * @param cutPriceProductReq 入参
     * @param userId 当前用户ID
     * @return 是否成功
     */
    boolean saveCutPriceProductWithTx(CutPriceProductReq cutPriceProductReq, Long userId);

    /**
     * 编辑砍价商品信息
     * @param cutPriceMpList 入参信息
     * @param userId 当前用户ID
     * @return 是否成功
     */
    boolean batchUpdateCutPriceProductWithTx(List<CutPriceMpInputVO> cutPriceMpList, Long userId);

    /**
     * 批量删除保存砍价商品
     * @param cutPriceMpInputVO 入参
     * @param userId 当前用户ID
     * @return 是否成功
     */

    boolean batchDeleteCutPriceMpWithTx(CutPriceMpInputVO cutPriceMpInputVO, Long userId);

    /**
     * 删除保存砍价商品
     * @param themeId 砍价任务ID
     * @param mpIdList 砍价商品ID集合
     * @return 是否成功
     */
    boolean deleteCutPriceMpWithTx(Long themeId, List<Long> mpIdList);

    /**
     * 追加售卡数量
     *
     * @param mpId
     * @return
     */
    int appendCutPriceMpWithTx(Long mpId);

    /**
     * 编辑砍价售卡限制数量
     * @param id 砍价商品ID
     * @param saleLimitNum 售卡限制数
     * @return 是否成功
     */
    boolean updateSaleLimitWithTx(Long id, Integer saleLimitNum);

    /**
     * 更改砍价活动售卡数量
     * @param id 砍价商品ID
     * @param quantity 售卡数量
     * @return 是否成功
     */
    boolean reverseMpSaleCountWithTx(Long id, Integer quantity);
}
