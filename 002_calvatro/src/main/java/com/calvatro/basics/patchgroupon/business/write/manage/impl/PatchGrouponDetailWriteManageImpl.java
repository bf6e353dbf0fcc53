/*
 * Cancels group-buy detail rows and keeps their instance, captain and locked stock consistent.
 * updateGrouponDetailStatusWithTx takes an order code, finds its effective or paid detail, checks
 * that the instance exists and has status 0, 1 or 2, and cancels the detail. Depending on who
 * cancels, it may pass the captain role to the newest remaining member, decrement the instance's
 * joined count for a paid detail, and set the instance to status 6 when no other effective or paid
 * detail remains. Stock is released through PatchGrouponWriteManage. Detail status writes go
 * through a GrouponCache lock keyed by customer id and order code.
 */
package com.calvatro.basics.patchgroupon.business.write.manage.impl;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.dao.groupon.PatchGrouponDetailDAO;
import com.calvatro.basics.dao.groupon.PatchGrouponInstDAO;
import com.calvatro.basics.dao.groupon.PatchGrouponLimitDAO;
import com.calvatro.basics.dao.groupon.PatchGrouponMpDAO;
import com.calvatro.basics.mkt.cache.patchGroupon.GrouponCache;
import com.calvatro.basics.patchgroupon.business.write.manage.PatchGrouponDetailWriteManage;
import com.calvatro.basics.patchgroupon.business.write.manage.PatchGrouponWriteManage;
import com.calvatro.basics.patchgroupon.model.dict.PatchGrouponDetailStatusEnum;
import com.calvatro.basics.patchgroupon.model.dict.PatchGrouponResultCodeDict;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponDetailPO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponDetailPOExample;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponInstPO;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("patchGrouponDetailWriteManage")
public class PatchGrouponDetailWriteManageImpl implements PatchGrouponDetailWriteManage {
    private static final Logger LOGGER = LoggerFactory.getLogger(PatchGrouponDetailWriteManageImpl.class);
    private static final Integer PATCH_GROUPON_TYPE = 1;
    /**
     * Used as the minimum affected-row count: a write that returns fewer than 1 row is treated as
     * failed and raises a business exception.
     */
    private static final int RETRY_TIMES = 1;
    @Resource
    private PatchGrouponDetailDAO patchGrouponDetailDaoWrite;
    @Resource
    private PatchGrouponInstDAO patchGrouponInstDaoWrite;
    @Resource
    private PatchGrouponLimitDAO patchGrouponLimitDaoWrite;
    /**
     * Stock locking and unlocking are delegated to this bean, which is injected by bean name.
     */
    @Resource(name = "patchGrouponWriteManage")
    private PatchGrouponWriteManage patchGrouponWriteManage;
    @Resource
    private PatchGrouponMpDAO patchGrouponMpDAO;
    @Resource
    private PatchGrouponDetailDAO patchGrouponDetailDAO;

    /**
     * Cancels the detail for one order. Returns 0 when no effective or paid detail matches the
     * order code. The captain path for status 3 returns the detail update's row count; the other
     * paths return 1. Missing instances, disallowed instance statuses and failed detail updates
     * throw business exceptions instead of returning.
     */
    @Override
    public int updateGrouponDetailStatusWithTx(String orderCode) {
        int result = 0;
        PatchGrouponDetailPOExample example = new PatchGrouponDetailPOExample();
        // Only EFFECTIVE or PAY details can be cancelled, so an order that is already cancelled
        // matches nothing and returns 0 without an error.
        example.createCriteria().andOrderCodeEqualTo(orderCode).andStatusIn(Arrays.asList(PatchGrouponDetailStatusEnum.EFFECTIVE.getValue(), PatchGrouponDetailStatusEnum.PAY.getValue()));
        List<PatchGrouponDetailPO> cancelDetails = patchGrouponDetailDaoWrite.selectByExample(example);
        if (Collections3.isEmpty(cancelDetails)) {
            LOGGER.info("取消订单查询团单详情列表为空,orderCode={}", orderCode);
            return result;
        }
        // If several rows share the order code, only the first one returned is used and cancelled.
        PatchGrouponDetailPO currentDetail = cancelDetails.get(0);
        Long refThemeId = currentDetail.getRefPatchGrouponTheme();
        Long userId = currentDetail.getCustomerId();
        Long instId = currentDetail.getRefPatchGrouponInst();
        PatchGrouponInstPO instPo = patchGrouponInstDaoWrite.selectByPrimaryKey(instId);
        if (null == instPo) {
            LogUtils.getLogger(this.getClass()).error(PatchGrouponResultCodeDict.GENERATE_PATCH_GROUPON_INSTANCE_NOT_EXIST_EXCEPTION.getMessage());
            throw OdyExceptionFactory.businessException("050190", new Object[0]);
        }
        // 仅以下拼团实例状态允许取消
        if (!Arrays.asList(0, 1, 2).contains(instPo.getStatus())) {
            throw OdyExceptionFactory.businessException("050674", new Object[0]);
        }
        // Read before any write and passed as the expected old status when the instance is
        // cancelled later.
        Integer oldStatus = instPo.getStatus();
        Map<Long, Integer> mpStockMap = new HashMap<>();
        // The captain path is chosen by comparing the detail's customer id with the instance's
        // captain id. A null customer id on the detail would throw NullPointerException here.
        if (userId.equals(instPo.getCatptainId())) {
            //团长下单,团长取消拼团时
            //拼团已结束，则返回库存并更新商品状态为已取消
            if (oldStatus.equals(3)) {
                //更新拼团详情状态
                this.updatePatchGrouponInfo(currentDetail);
                //团长 拼团已结束,更新当前拼团详细状态为已取消
                PatchGrouponDetailPO po = new PatchGrouponDetailPO();
                po.setStatus(PatchGrouponDetailStatusEnum.CANCEL.getValue());
                po.setIsAvailable(0);
                po.setId(currentDetail.getId());
                this.updateCancelPatchGrouponInstByIdAndStatusByDetails(instId, oldStatus, orderCode);
                LOGGER.info("取消团单当前开始返回锁定库存,订单编号={}", orderCode);
                // Releases exactly this detail's quantity. For example, mpId 88 with buyNum 2
                // gives {88=2}.
                mpStockMap.put(currentDetail.getMpId(), currentDetail.getBuyNum());
                //释放库存为购买数量
                patchGrouponWriteManage.unLockMerchantStockWithTx(refThemeId, mpStockMap, userId);
                // Returns the affected-row count of the primary-key update, not a fixed 1.
                return patchGrouponDetailDaoWrite.updateByPrimaryKeySelective(po);
            } else {
                //团长 拼团未结束,更新当前拼团详细状态为已取消
                this.updatePatchGrouponInfo(currentDetail);

                //团变为待成团，需要重新选择一个作为团长
                PatchGrouponDetailPOExample instPOExample = new PatchGrouponDetailPOExample();
                // New-captain candidates are the other non-deleted details of the same instance
                // whose status is not 2, excluding this order.
                instPOExample.createCriteria()
                        .andRefPatchGrouponInstEqualTo(currentDetail.getRefPatchGrouponInst())
                        .andStatusNotEqualTo(2)
                        .andOrderCodeNotEqualTo(orderCode)
                        .andIsDeletedEqualTo(0);
                // Newest join first, so index 0 is the member who joined last.
                instPOExample.setOrderByClause("join_time desc");
                List<PatchGrouponDetailPO> patchGrouponDetails = patchGrouponDetailDAO.selectByExample(instPOExample);
                Long captainId = null;
                // When no other member remains, captainId stays null and is not set on the
                // instance update below.
                if(CollectionUtils.isNotEmpty(patchGrouponDetails)){
                    PatchGrouponDetailPO detailPO = patchGrouponDetails.get(0);
                    //将时间最晚的参团更新为团长
                    PatchGrouponDetailPO updateEntity = new PatchGrouponDetailPO();
                    updateEntity.setId(detailPO.getId());
                    updateEntity.setRoleType(1);
                    updateEntity.setUpdateTime(new Date());
                    updateEntity.setUpdateUserid(userId);
                    captainId = detailPO.getCustomerId();
                    patchGrouponDetailDAO.updateByPrimaryKeySelective(updateEntity);
                }
                mpStockMap.put(currentDetail.getMpId(), currentDetail.getBuyNum());
                if (MapUtils.isNotEmpty(mpStockMap)) {
                    //释放库存为购买数量
                    patchGrouponWriteManage.unLockMerchantStockWithTx(refThemeId, mpStockMap, userId);
                }
                //重新更新拼团实例
                PatchGrouponInstPO keyUpdateEntity = new PatchGrouponInstPO();
                // The joined count drops only for a paid detail, as an in-place decrement.
                if (PatchGrouponDetailStatusEnum.PAY.getValue().equals(currentDetail.getStatus())) {
                    PatchGrouponInstPO modifyInst = new PatchGrouponInstPO();
                    modifyInst.setId(instId);
                    this.delPatchGrouponInstJoinedMembers(modifyInst, 1);
                }
                keyUpdateEntity.setUpdateTime(new Date());
                keyUpdateEntity.setUpdateUserid(userId);
                if(captainId != null){
                    keyUpdateEntity.setCatptainId(captainId);
                }
                keyUpdateEntity.setId(instPo.getId());
                // Sets the instance to status 6 only when no other effective or paid detail
                // remains. It runs before the captain write, and both touch the same instance row.
                this.updateCancelPatchGrouponInstByIdAndStatusByDetails(instId, oldStatus, orderCode);
                // Writes the update user and time, plus the new captain when one was found; fields
                // left unset on keyUpdateEntity are not given values.
                patchGrouponInstDaoWrite.updateByPrimaryKeySelective(keyUpdateEntity);
                // Returns 1 whether or not the instance itself was cancelled.
                return 1;
            }
        } else {
            //团员取消拼团
            this.updatePatchGrouponInfo(currentDetail);
            // A member's leaving lowers the joined count only when the detail was paid and the
            // instance status is not 3.
            if (!instPo.getStatus().equals(3)
                    && PatchGrouponDetailStatusEnum.PAY.getValue().equals(currentDetail.getStatus())) {
                PatchGrouponInstPO modifyInst = new PatchGrouponInstPO();
                modifyInst.setId(instId);
                int updateCount = this.delPatchGrouponInstJoinedMembers(modifyInst, 1);
                // Zero affected rows means the decrement did not apply, so the cancellation stops
                // with an exception.
                if (updateCount < RETRY_TIMES) {
                    LogUtils.getLogger(this.getClass()).error(PatchGrouponResultCodeDict.UPDATE_DETAIL_EXCEPTION.getCode() + ",未更新到数据");
                    throw OdyExceptionFactory.businessException("050191", new Object[0]);
                }
            }
            // After the member leaves, the instance is cancelled only if no other effective or
            // paid detail remains in it.
            this.updateCancelPatchGrouponInstByIdAndStatusByDetails(instId, oldStatus, orderCode);
            mpStockMap.put(currentDetail.getMpId(), currentDetail.getBuyNum());
            //释放库存为购买数量
            patchGrouponWriteManage.unLockMerchantStockWithTx(refThemeId, mpStockMap, userId);
            result = 1;
            return result;
        }
    }

    /**
     * 更新拼团信息状态等
     *
     * @param currentDetail
     */
    private void updatePatchGrouponInfo(PatchGrouponDetailPO currentDetail) {
        LOGGER.info("开始更新");
        //更新拼团详情表中当前自己订单状态
        PatchGrouponDetailPO po = new PatchGrouponDetailPO();
        po.setStatus(PatchGrouponDetailStatusEnum.CANCEL.getValue());
        po.setIsAvailable(0);
        po.setRefPatchGrouponTheme(currentDetail.getRefPatchGrouponTheme());
        po.setMpId(currentDetail.getMpId());
        po.setCustomerId(currentDetail.getCustomerId());
        po.setChannelCode(currentDetail.getChannelCode());
        // po supplies isAvailable=0 to the status update and the customer id used for the lock.
        // The written status is the CANCEL value passed as toStatus.
        int count = this.updatePatchGrouponDetailByIdAndStatusWithTx(currentDetail.getId(), PatchGrouponDetailStatusEnum.CANCEL.getValue(), po);
        if (count <= 0) { //更新拼团详情表，如果影响行数小于1，则表明状态已经被更新
            LogUtils.getLogger(this.getClass()).error("更新拼团订单失败，未更新到数据，id=" + currentDetail.getId());
            throw OdyExceptionFactory.businessException("050191", new Object[0]);
        }

    }

    /**
     * Moves every detail of an instance from statusFrom to statusTo, one locked update per detail.
     * Returns the number of details iterated, not the rows actually changed, and returns 0 when
     * none match.
     */
    @Override
    public int cancelPatchGrouponDetailByInstanceWithTx(Long instanceId, Integer statusFrom, Integer statusTo) {
        LOGGER.info("开始取消拼团详情订单：instanceId={},statusFrom={},statusTo={}", instanceId, statusFrom, statusTo);
        PatchGrouponDetailPOExample ex = new PatchGrouponDetailPOExample();
        ex.createCriteria()
                .andRefPatchGrouponInstEqualTo(instanceId)
                .andStatusEqualTo(statusFrom);
        List<PatchGrouponDetailPO> patchGrouponDetailPoList = patchGrouponDetailDaoWrite.selectByExample(ex);
        if (Collections3.isEmpty(patchGrouponDetailPoList)) {
            LOGGER.error("未查询到符合条件的订单，instId={}, status={}，取消失败", instanceId, statusFrom);
            return 0;
        }
        int i = 0;
        for (PatchGrouponDetailPO po : patchGrouponDetailPoList) {
            po.setBuyNum(-po.getBuyNum());
            this.updatePatchGrouponDetailByIdAndStatusWithTx(po.getId(), statusTo, po);
            i++;
        }
        return i;
    }

    /**
     * Marks the order's first non-deleted detail with payment status 2 and status 2, then releases
     * its bought quantity. The detail's current status is not checked. It throws when no detail
     * exists or when the update touches no row.
     */
    @Override
    public void cancelGrouponOrderStatusWithTx(String orderCode, Long userId) {
        LOGGER.info("开始自动取消未支付的团单,orderCode={},userId={}", orderCode, userId);
        PatchGrouponDetailPOExample detailPOExample = new PatchGrouponDetailPOExample();
        detailPOExample.createCriteria().andOrderCodeEqualTo(orderCode).andIsDeletedEqualTo(0);
        List<PatchGrouponDetailPO> details = patchGrouponDetailDaoWrite.selectByExample(detailPOExample);
        if (CollectionUtils.isEmpty(details)) {
            LOGGER.error("自动取消未支付的团单,拼团团单不存在:orderCode={}", orderCode);
            throw OdyExceptionFactory.businessException("057064", new Object[0]);
        }
        Long id = details.get(0).getId();
        PatchGrouponDetailPO detailPO = new PatchGrouponDetailPO();
        detailPO.setPaymentStatus(2);
        detailPO.setUpdateUserid(userId);
        detailPO.setUpdateTime(new Date());
        detailPO.setStatus(2);
        detailPO.setId(id);
        int res = patchGrouponDetailDaoWrite.updateByPrimaryKeySelective(detailPO);
        if (res < RETRY_TIMES) {
            throw OdyExceptionFactory.businessException("060285", new Object[0]);
        }
        //返回库存
        Long refThemeId = details.get(0).getRefPatchGrouponTheme();
        Map<Long, Integer> releaseStockMap = new HashMap<>();
        // Releases one entry, the detail's product and its buy number. For example, mpId 88 with
        // buyNum 3 gives {88=3}.
        releaseStockMap.put(details.get(0).getMpId(), details.get(0).getBuyNum());
        patchGrouponWriteManage.unLockMerchantStockWithTx(refThemeId, releaseStockMap, userId);

    }

    /**
     * Wraps the plain status update in a GrouponCache lock keyed by customer id and order code. If
     * the lock is not acquired, it returns 0, which callers read as "no row updated". The finally
     * block calls unlock on every exit path, including that early return.
     */
    @Override
    public int updatePatchGrouponDetailByIdAndStatusWithTx(Long id, Integer toStatus, PatchGrouponDetailPO patchGrouponDetailPo) {
        try {
            if (!GrouponCache.lockUpdatePatchGrouponDetail(patchGrouponDetailPo.getCustomerId(), patchGrouponDetailPo.getOrderCode())) {
                LOGGER.error("获取拼团订单详情的分布式锁异常：patch_groupon_detail_db， orderCode={}", patchGrouponDetailPo.getOrderCode());
                return 0;
            }
            return this.updatePatchGrouponDetailByIdAndStatus(id, toStatus, patchGrouponDetailPo);
        } finally {
            GrouponCache.unlockUpdatePatchGrouponDetail(patchGrouponDetailPo.getCustomerId(), patchGrouponDetailPo.getOrderCode());
        }
    }


    /**
     * 订单脱团 减少拼团参团实例中 已参加人次
     *
     * @return
     */
    public int delPatchGrouponInstJoinedMembers(PatchGrouponInstPO patchGrouponInstPo, Integer delJoinedMembers) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", patchGrouponInstPo.getId());
        params.put("delJoinedMembers", delJoinedMembers);
        params.put("companyId", SystemContext.getCompanyId());
        return this.patchGrouponInstDaoWrite.delPatchGrouponInstJoinedMembers(params);
    }

    /**
     * 取消拼团参团实例
     *
     * @param instId
     * @param oldStatus
     * @param newStatus
     * @return
     */
    public int updateCancelPatchGrouponInstByIdAndStatus(Long instId, Integer oldStatus, Integer newStatus) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", instId);
        params.put("oldStatus", oldStatus);
        params.put("newStatus", newStatus);
        params.put("companyId", SystemContext.getCompanyId());
        return this.patchGrouponInstDaoWrite.updateCancelPatchGrouponInstByIdAndStatus(params);
    }


    /**
     * Only id, the target status, isAvailable and the company id reach the DAO; other fields of po
     * are ignored here.
     */
    public int updatePatchGrouponDetailByIdAndStatus(Long id, Integer toStatus, PatchGrouponDetailPO po) {
        Map<String, Object> arg = new HashMap<>();
        arg.put("id", id);
        arg.put("newStatus", toStatus);
        arg.put("isAvailable", po.getIsAvailable());
        arg.put("companyId", SystemContext.getCompanyId());
        return this.patchGrouponDetailDaoWrite.updatePatchGrouponDetailByIdAndStatus(arg);
    }

    /**
     * Sets the instance to status 6 only when no other non-deleted effective or paid detail
     * remains, excluding this order's own detail. For example, if the captain cancels while two
     * members still hold paid details, this returns 0 and leaves the instance status unchanged.
     */
    public int updateCancelPatchGrouponInstByIdAndStatusByDetails(Long instId, Integer oldStatus,String orderCode) {
        PatchGrouponDetailPOExample instPOExample  = new PatchGrouponDetailPOExample();
        instPOExample.createCriteria()
                .andRefPatchGrouponInstEqualTo(instId)
                .andStatusIn(Arrays.asList(PatchGrouponDetailStatusEnum.EFFECTIVE.getValue(),PatchGrouponDetailStatusEnum.PAY.getValue()))
                .andOrderCodeNotEqualTo(orderCode)
                .andIsDeletedEqualTo(0);
        List<PatchGrouponDetailPO> patchGrouponDetails = patchGrouponDetailDAO.selectByExample(instPOExample);

        if(CollectionUtils.isEmpty(patchGrouponDetails)){
            return updateCancelPatchGrouponInstByIdAndStatus(instId, oldStatus, 6);
        }else{
            //仍有其他有效团单，不更新拼团实例状态
            return 0;
        }
    }
}
