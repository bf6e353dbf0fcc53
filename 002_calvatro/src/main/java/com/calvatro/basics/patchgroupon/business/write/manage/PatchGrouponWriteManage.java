package com.calvatro.basics.patchgroupon.business.write.manage;

import com.calvatro.back.CommonInputDTO;
import com.calvatro.basics.common.model.facade.order.dto.input.mq.OrderStatusChangeNotifyInputDTO;
import com.calvatro.basics.patchgroupon.model.dto.input.PatchGrouponInstanceMessageInputDTO;
import com.calvatro.basics.patchgroupon.model.dto.input.PatchGrouponSoInputDTO;
import com.calvatro.basics.patchgroupon.model.dto.output.PatchGrouponSoOutputDTO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponMpPO;
import com.calvatro.basics.patchgroupon.model.vo.CancelPatchGrouponSubscribeVO;
import com.calvatro.basics.patchgroupon.model.vo.SubscribePatchGrouponThemeInputVO;
import com.calvatro.soa.InputDTO;

import java.util.List;
import java.util.Map;

/**
 * 拼团业务处理
 */
public interface PatchGrouponWriteManage {
    /**
     * 更新拼团状态
     *
     * @param itemStatus
     * @param pId
     */
    int updateByIdWithTx(Integer itemStatus, Long pId);

    /**
     * 拼团订单支付状态变更
     *
     * @param inputDTO
     * @return
     */
    PatchGrouponSoOutputDTO updatePatchGrouponPaymentStatusWithTx(CommonInputDTO<PatchGrouponSoInputDTO> inputDTO);

    /**
     * 强制成团
     *
     * @param patchGrouponInstId
     */
    void forceToCompleteGrouponWithTx(Long patchGrouponInstId);


    /**
     * 团失败处理
     *
     * @param inputDTO
     */
    void cancelPatchGrouponInstanceByIdWithTx(InputDTO<PatchGrouponInstanceMessageInputDTO> inputDTO);

    /**
     * 拼团下单成功后开启拼团
     *
     * @param inputDTO
     */
    Long issueGrouponInstanceWithTx(CommonInputDTO<PatchGrouponSoInputDTO> inputDTO);

    /**
     * 加入团
     *
     * @param inputDTO
     */
    Long createPatchGrouponDetailWithTx(CommonInputDTO<PatchGrouponSoInputDTO> inputDTO);

    /**
     * 批量更新拼团主题商品状态
     *
     * @param ids
     * @param saleStatus
     */
    public void updatePatchGrouponThemeMpSaleStatusWithTx(List<Long> ids, Integer saleStatus);

    /**
     * 取消订单
     *
     * @param message
     */
    public void cancelGrouponOrder(OrderStatusChangeNotifyInputDTO message);

    /**
     * 释放鎖定庫存
     *
     * @param patchGrouponThemeId 活動主題
     * @param mpStockMap          商品ID:释放数量
     * @param userId              用户ID
     */
    public void unLockMerchantStockWithTx(Long patchGrouponThemeId, Map<Long, Integer> mpStockMap, Long userId);

    /**
     * 拼團商品鎖定庫存
     *
     * @param patchGrouponThemeId 活動主題ID
     * @param mpId2BuyNumMap      商品ID:主题商品购买数量
     * @param userId              用户ID
     */
    public void lockMerchantStockWithTx(Long patchGrouponThemeId, Map<Long, Integer> mpId2BuyNumMap, Long userId) ;

    /**
     * 查询拼团结束的商品主题
     *
     * @return
     */
    public List<PatchGrouponMpPO> selectPathGroupMpEnd();

    /**
     * 释放拼团锁定库存任务,释放已结束拼团商品的购买数量
     */
    void taskUnLockMerchantStockWithTx();

    /**
     * 订阅团活动主题
     *
     * @param subscribePatchGrouponThemeIn
     * @return
     */
    boolean subscribePatchGrouponTheme(SubscribePatchGrouponThemeInputVO subscribePatchGrouponThemeIn);

    /**
     * 拼团开始预警提醒
     */
    void triggerStartWarn();

    /**
     * 取消拼团订阅
     *
     * @param cancelReceiveVO
     * @param userId
     * @return
     */
    Integer cancelPatchGrouponSubscribeWithTx(CancelPatchGrouponSubscribeVO cancelReceiveVO, Long userId);
}
