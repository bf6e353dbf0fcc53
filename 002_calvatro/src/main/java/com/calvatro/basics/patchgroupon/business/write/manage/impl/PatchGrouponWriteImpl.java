/*
 * Runs the write side of group buying: opening a group for a theme, adding member orders to it,
 * applying payment notices, forcing a group to completion, cancelling it, and locking, unlocking
 * or deducting the stock held on the theme's product rows. A group is inserted by
 * issueGrouponInstanceWithTx, which locks the stock named in the request. Each member order then
 * becomes a detail row through createPatchGrouponDetailWithTx, which locks the member's stock
 * unless the member is the captain. A payment notice locks the group row, checks the order and
 * theme, and retries up to five times to raise the joined count and status. On a failed attempt it
 * may move the order to another group or a new one; when the group completes, its stock is
 * deducted. The instance keeps no state of its own besides the injected DAOs and services, so
 * every rule below is carried by the database rows it reads and writes.
 */
package com.calvatro.basics.patchgroupon.business.write.manage.impl;

import com.alibaba.fastjson.JSON;
import com.google.common.base.Joiner;
import com.google.common.collect.Maps;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.CommonInputDTO;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.back.constants.BusinessConstants;
import com.calvatro.back.groupon.business.utils.AutoGenerateUserUtils;
import com.calvatro.back.mkt.selection.business.write.manage.MktThemeConfigWriteManage;
import com.calvatro.basics.common.model.constant.OpLogConstant;
import com.calvatro.back.remote.common.OmqRemoteService;
import com.calvatro.basics.common.model.facade.order.dto.input.PromotionNotifyInputDTO;
import com.calvatro.basics.common.model.facade.order.dto.input.mq.OrderStatusChangeNotifyInputDTO;
import com.calvatro.basics.common.util.AESPromotionUtil;
import com.calvatro.basics.dao.groupon.PatchGrouponDetailDAO;
import com.calvatro.basics.dao.groupon.PatchGrouponInstDAO;
import com.calvatro.basics.dao.groupon.PatchGrouponMpDAO;
import com.calvatro.basics.dao.groupon.PatchGrouponStockLmtDAO;
import com.calvatro.basics.dao.groupon.PatchGrouponThemeDAO;
import com.calvatro.basics.mkt.business.read.manage.MktThemeConfigReadManage;
import com.calvatro.basics.patchgroupon.business.write.manage.PatchGrouponDetailWriteManage;
import com.calvatro.basics.patchgroupon.business.write.manage.PatchGrouponWriteManage;
import com.calvatro.basics.patchgroupon.model.dict.PatchGrouponDetailStatusEnum;
import com.calvatro.basics.patchgroupon.model.dict.PatchGrouponResultCodeDict;
import com.calvatro.basics.patchgroupon.model.dto.input.PatchGrouponDetailInputDTO;
import com.calvatro.basics.patchgroupon.model.dto.input.PatchGrouponInstanceMessageInputDTO;
import com.calvatro.basics.patchgroupon.model.dto.input.PatchGrouponMpInputDTO;
import com.calvatro.basics.patchgroupon.model.dto.input.PatchGrouponSoInputDTO;
import com.calvatro.basics.patchgroupon.model.dto.output.PatchGrouponSoOutputDTO;
import com.calvatro.basics.patchgroupon.model.exception.PatchGrouponManageException;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponDetailPO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponDetailPOExample;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponInstPO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponInstPOExample;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponMpPO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponMpPOExample;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponStockLmtPO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponStockLmtPOExample;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponThemePO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponThemePOExample;
import com.calvatro.basics.promotion.model.dict.PromotionType;
import com.calvatro.basics.remote.order.OrderReadRemoteService;
import com.calvatro.basics.remote.product.ProductInfoRemoteService;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.db.mybatis.BatchUpdateParam;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.basics.promotion.business.utils.BeanUtils;
import com.calvatro.soa.InputDTO;
import com.calvatro.user.client.api.DomainContainer;
import com.xxl.job.core.log.XxlJobLogger;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.time.DateUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Registered under the bean name patchGrouponWriteManage, so callers that inject by that name
 * receive this implementation.
 */
@Service("patchGrouponWriteManage")
public class PatchGrouponWriteImpl implements PatchGrouponWriteManage {

    /**
     * Theme table access, used for reads and for the simple status update in updateByIdWithTx.
     */
    @Resource
    PatchGrouponThemeDAO themeDao;

    /**
     * Stock-limit table access used only for the batch write of sale flags; reads of the same
     * table go through stockLmtQueryDao.
     */
    @Resource
    PatchGrouponStockLmtDAO stockLmtDao;
    /**
     * Theme product table access: stock locking, unlocking, deduction, sale flags and the
     * minimum-price and sales-count queries all go through it.
     */
    @Resource
    PatchGrouponMpDAO mpDao;
    /**
     * Group instance table access, including the row lock taken at the start of a payment notice
     * and the joined-member increment.
     */
    @Resource
    PatchGrouponInstDAO instDao;



    @Resource
    private ProductInfoRemoteService productInfoRemote;
    /**
     * Member detail table access used by the payment path, group switching, order-code collection
     * and stock deduction.
     */
    @Resource
    private PatchGrouponDetailDAO detailDao;

    /**
     * Shared static logger; the scheduled release job writes to XxlJobLogger instead.
     */
    private static Logger logger = LogUtils.getLogger(PatchGrouponWriteImpl.class);

    /**
     * 团单详情写服务
     */
    @Resource(name = "patchGrouponDetailWriteManage")
    private PatchGrouponDetailWriteManage detailWriteManage;



    /**
     * Reads stock-limit rows when sale flags change; writes go through stockLmtDao.
     */
    @Resource
    private PatchGrouponStockLmtDAO stockLmtQueryDao;


    /**
     * Used only for the duplicate order-code check before a member detail is inserted.
     */
    @Resource
    private PatchGrouponDetailDAO detailLookupDao;

    @Resource(name = "mktThemeConfigWriteManage")
    private MktThemeConfigWriteManage  themeConfigWriteManage;
    @Resource(name = "mktThemeConfigReadManage")
    private MktThemeConfigReadManage themeConfigReadManage;
    /**
     * Used only by updateThemeStatus, the status write done by the scheduled release job.
     */
    @Resource
    private PatchGrouponThemeDAO themeStatusDao;

    /**
     * Sends the activity log entry written after a forced completion.
     */
    @Resource
    private  OmqRemoteService omqRemote;

    /**
     * Loads the group in forceToCompleteGrouponWithTx.
     */
    @Autowired
    private PatchGrouponInstDAO instQueryDao;

    /**
     * Counts unpaid details and batch-inserts the generated members in
     * forceToCompleteGrouponWithTx.
     */
    @Autowired
    private PatchGrouponDetailDAO detailCountDao;

    /**
     * Tells the order side that a forced group has completed; only a Boolean.TRUE reply counts as
     * success.
     */
    @Autowired
    private OrderReadRemoteService orderReadRemote;

    /**
     * Writes the status and update time of one theme by primary key and returns the affected row
     * count, 0 when no theme has that id.
     */
    @Override
    public int updateByIdWithTx(Integer status, Long id) {
        // A fresh record keeps every other column null, so the selective update leaves those
        // columns untouched.
        PatchGrouponThemePO record = new PatchGrouponThemePO();
        record.setId(id);
        record.setStatus(status);
        record.setUpdateTime(new Date());
        return themeDao.updateByPrimaryKeySelective(record);
    }



    /**
     * 支付通知
     */
    @Override
    public PatchGrouponSoOutputDTO updatePatchGrouponPaymentStatusWithTx(CommonInputDTO<PatchGrouponSoInputDTO> commonInputDTO) {

        // Returns creation status 1 while the group is still filling, 3 once it has completed, and
        // 2 on the early exits where the notice is refused. A repeat notice for an order already
        // marked paid only reports the current state of its group and writes nothing.
        LogUtils.getLogger(getClass()).info("开始更新团单的支付状态：{}", commonInputDTO.getData());

        // Becomes 3 only in the attempt that completes the group; it stays 1 otherwise.
        int result = 1; //1进行中 3成功
        // 上下文
        Long companyId = commonInputDTO.getCompanyId();
        Long userId = commonInputDTO.getData().getUserId();
        // The group the caller believes the order belongs to; it can be replaced below by the
        // group stored on the detail or by the group the order is moved to.
        Long patchGrouponInstId = commonInputDTO.getData().getPatchGrouponInstID();
        String orderCode = commonInputDTO.getData().getOrderCode();

        // The group row is locked first: a payment into the same group at the same time waits
        // here until it is done, and every read below then sees the members it added.
        instDao.selectByIdForUpdate(patchGrouponInstId);
        // 查询团单信息
        PatchGrouponInstPO patchGrouponInstPo = loadInst(patchGrouponInstId);
        // Assigned only after the duplicate-notice check, from the theme of the group loaded at
        // the start.
        Long patchGrouponThemeId;
        // 查询渠道信息
        String channelCode = patchGrouponInstPo.getChannelCode();
        // A group without a channel code is refused before anything is written, because stock
        // deduction filters theme products by channel.
        if (StringUtils.isEmpty(channelCode)) {
            logger.error("channelCode不能为null");
            throw new PatchGrouponManageException(PatchGrouponResultCodeDict.QUERY_CHANNEL_CODE_EXCEPTION.getCode(), PatchGrouponResultCodeDict.QUERY_CHANNEL_CODE_EXCEPTION.getMessage());
        }

        // 返回增加团id、团状态
        PatchGrouponSoOutputDTO patchGrouponSoOutputDTO = new PatchGrouponSoOutputDTO();
        // Preset to the requested group so every early return still reports a group id.
        patchGrouponSoOutputDTO.setPatchGrouponInstID(patchGrouponInstId);
        // A missing order code cannot match a detail row, so the notice is refused with status 2
        // and nothing is written.
        if (StringUtils.isEmpty(orderCode)) {
            logger.error("订单号不存在,orderCode=" + orderCode);
            patchGrouponSoOutputDTO.setPatchGrouponCreationStatus(2);
            return patchGrouponSoOutputDTO;
        }
        PatchGrouponDetailPO detail;

        // The lookup is scoped by company, order code and the theme of the requested group, not by
        // the group id, so a detail that an earlier notice moved to another group of the same
        // theme is still found.
        PatchGrouponDetailPOExample detailPoExample = new PatchGrouponDetailPOExample();
        detailPoExample.createCriteria()
                .andCompanyIdEqualTo(companyId)
                .andOrderCodeEqualTo(orderCode)
                .andRefPatchGrouponThemeEqualTo(patchGrouponInstPo.getRefPatchGrouponTheme());
        try {
            // Only the first matching detail is used; the code never checks whether more than one
            // row shares the order code within the theme.
            List<PatchGrouponDetailPO> orderDetailList = detailDao.selectByExample(detailPoExample);
            if (Collections3.isEmpty(orderDetailList)) {
                logger.error("根据订单号查询不到团单详情,orderCode=" + orderCode);
                patchGrouponSoOutputDTO.setPatchGrouponCreationStatus(2);
                return patchGrouponSoOutputDTO;
            } else {
                detail = orderDetailList.get(0);
                // Repeat notice for an order already marked paid: the reply reflects the group
                // stored on the detail, and no counts or stock are changed.
                if (PatchGrouponDetailStatusEnum.PAY.getValue().equals(detail.getStatus())) {
                    patchGrouponInstId = detail.getRefPatchGrouponInst();
                    patchGrouponSoOutputDTO.setPatchGrouponInstID(patchGrouponInstId);
                    // This status is read from the group stored on the detail, which can differ
                    // from the one loaded at the start if the order was moved during an earlier
                    // notice.
                    if (loadInst(patchGrouponInstId).getStatus() == 3) {
                        // A completed group also returns every paid order code in it, the same as
                        // the first notice that completed it.
                        patchGrouponSoOutputDTO.setPatchGrouponCreationStatus(3);
                        fillOrderCodes(patchGrouponInstId, patchGrouponSoOutputDTO);
                        return patchGrouponSoOutputDTO;
                    } else {
                        patchGrouponSoOutputDTO.setPatchGrouponCreationStatus(1);
                        return patchGrouponSoOutputDTO;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception in the lookup, including a failed group load, is logged and turned
            // into status 2 instead of being thrown to the caller.
            OdyExceptionFactory.log(e);
            logger.error("根据订单号查询团单异常,orderCode=" + orderCode);
            patchGrouponSoOutputDTO.setPatchGrouponCreationStatus(2);
            return patchGrouponSoOutputDTO;
        }

        patchGrouponThemeId = patchGrouponInstPo.getRefPatchGrouponTheme();
        // loadTheme throws unless the theme exists and has status 4; the date window is then
        // checked separately.
        PatchGrouponThemePO patchGrouponThemePo = loadTheme(patchGrouponThemeId);
        // A theme outside its effective start and end dates refuses the payment with status 2
        // before any group row is changed.
        if (!isThemeEffective(patchGrouponThemePo)) {
            logger.info("支付时，拼团活动已过期"
                    + "  活动ID=" + patchGrouponThemeId
                    + " 订单编号 " + orderCode);
            patchGrouponSoOutputDTO.setPatchGrouponCreationStatus(2);
            return patchGrouponSoOutputDTO;
        }
        // True when the loaded group's status is anything other than 0, 1 or 2, for example 3 or
        // 6; such a group cannot take another member, so the first attempt already moves the order
        // elsewhere.
        boolean needChangeInst = !patchGrouponInstPo.getStatus().equals(0)
                && !patchGrouponInstPo.getStatus().equals(1)
                && !patchGrouponInstPo.getStatus().equals(2);
        //需要更新的团单状态
        Integer patchGrouponInstanceStatus = null;
        // At most five attempts. The first uses the current group unless needChangeInst is set.
        // Attempts 2 to 4 first look for another group of the theme, and attempt 5 always creates
        // a new one.
        int times = 0;
        // Units bought in the group, counted again on every attempt to check the theme's
        // completion-by-quantity limit.
        Integer totalNums = 0;
        boolean success = false;
        while (times < 5) {
            logger.info("开始执行循环：{}", times);
            totalNums = 0;
            times++;
            // Worked case: needChangeInst false and the first update fails. Attempt 2 calls
            // switchToNewInst with times 2, and from then on every attempt uses the group it
            // returns.
            if (times > 1 || (needChangeInst && times == 1)) {
                patchGrouponInstPo = switchToNewInst(detail, patchGrouponThemePo, times);
                patchGrouponInstId = patchGrouponInstPo.getId();
                patchGrouponSoOutputDTO.setPatchGrouponInstID(patchGrouponInstId);
            }
            // Missing counts are read as 0. A group with no total therefore always lands in the
            // over-capacity branch and is skipped.
            long totalMembers = null == patchGrouponInstPo.getTotalMembers() ? 0L : patchGrouponInstPo.getTotalMembers();
            long joinedMembers = null == patchGrouponInstPo.getJoinedMembers() ? 0L : patchGrouponInstPo.getJoinedMembers();
            // The joined count as it would be after this payment, used to choose the new status
            // before the row is written.
            long thisJoinedMembers = joinedMembers + 1L;
            // A selective record: only the fields set below reach the row, so the completion and
            // expiry times stay unchanged unless a branch sets them.
            PatchGrouponInstPO patchGrouponInstPoRecord = new PatchGrouponInstPO();
            patchGrouponInstPoRecord.setId(patchGrouponInstId);
            // 如果是第一个参团人
            Date now = new Date();
            Integer reachNumLimitSwitch = patchGrouponThemePo.getReachNumLimitSwitch();
            Integer reachNumLimitValue = patchGrouponThemePo.getReachNumLimitVlue();
            // The first paying member starts the clock. With time type 1 the expiry is recomputed
            // from now, and the group status becomes 1.
            if (thisJoinedMembers == 1) {
                // 计算过期时间
                if (patchGrouponThemePo.getTogetherTimeType().equals(1)) {
                    Integer togetherTimeLimit = patchGrouponThemePo.getTogetherTimeLimit();
                    // Example: a 24-hour limit with the theme ending in 10 hours gives an expiry
                    // equal to the theme end date.
                    Date expireTime = computeExpireTime(patchGrouponThemePo.getTogetherTimeType(), togetherTimeLimit, patchGrouponThemePo.getEffEndDate());
                    patchGrouponInstPoRecord.setExpireTime(expireTime);
                }
                //首位参团人支付后，团单状态置为1
                patchGrouponInstanceStatus = 1;
            }

            // join人数 == 团总人数 : 更新团状态
            if (thisJoinedMembers == totalMembers) {
                // 更新成团时间
                patchGrouponInstPoRecord.setCompletedTime(now);
                //设置为拼团成功状态
                patchGrouponInstanceStatus = 3;
                // Example with a total of 3: joined 2 gives thisJoinedMembers 3, which equals the
                // total, so the group is completed with status 3. A total of 1 also lands here on
                // the first payment and overrides the status 1 set just above.
                result = 3;
            } else if (thisJoinedMembers < totalMembers) {
                // The first member keeps status 1; any later member who still leaves seats open
                // sets status 2. Example with a total of 3: joined 1 becomes 2, so status 2 and
                // result 1.
                if (thisJoinedMembers != 1) {
                    patchGrouponInstanceStatus = 2;
                }
                result = 1;
            } else {
                // The group would exceed its total, so this attempt writes nothing and the next
                // attempt moves the order to another group. On the fifth attempt the loop ends and
                // the failure exception below is thrown.
                logger.error("参团人数大于总人数 " + " 团单ID=" + patchGrouponInstId + " 订单编号 " + orderCode);
                continue;
            }

            // All details of the current group are read, the moved order included, because
            // switchToNewInst has already updated its group reference.
            PatchGrouponDetailPOExample exampleDetail = new PatchGrouponDetailPOExample();
            exampleDetail.createCriteria()
                    .andCompanyIdEqualTo(companyId)
                    .andRefPatchGrouponInstEqualTo(patchGrouponInstId);
            try {
                List<PatchGrouponDetailPO> details = detailDao.selectByExample(exampleDetail);
                if (Collections3.isEmpty(details)) {
                    logger.error("未查询到任务团订单信息 团单ID=" + patchGrouponInstId + " 订单编号 " + orderCode);
                    patchGrouponSoOutputDTO.setPatchGrouponCreationStatus(2);
                    return patchGrouponSoOutputDTO;
                } else {
                    for (PatchGrouponDetailPO patchGrouponDetailPo :
                            details) {
                        // Counted are every paid detail plus this order's own detail while it is
                        // still in the effective state. Other unpaid orders are left out.
                        if ((PatchGrouponDetailStatusEnum.EFFECTIVE.getValue().equals(patchGrouponDetailPo.getStatus()) && orderCode.equals(patchGrouponDetailPo.getOrderCode()))
                                || PatchGrouponDetailStatusEnum.PAY.getValue().equals(patchGrouponDetailPo.getStatus())) {
                            // A null purchase quantity counts as one unit. Example: paid details
                            // of 4 and null plus this order of 2 give totalNums 7.
                            if (patchGrouponDetailPo.getBuyNum() == null) {
                                totalNums++;
                            } else {
                                totalNums += patchGrouponDetailPo.getBuyNum();
                            }
                        }
                    }
                    // 如果成团达到限制数量--------当前的限制数量逻辑为单团型
                    if (1 == reachNumLimitSwitch && reachNumLimitValue != null && reachNumLimitValue <= totalNums) {
                        // 更新成团时间
                        patchGrouponInstPoRecord.setCompletedTime(now);
                        // With the limit switch set to 1 and a limit value of 7, the 7 units above
                        // complete the group even while seats remain open.
                        patchGrouponInstanceStatus = 3;
                        result = 3;
                    }
                }
            } catch (Exception e) {
                OdyExceptionFactory.log(e);
                logger.error("根据团单查询团订单信息异常 团单ID=" + patchGrouponInstId + " 订单编号 " + orderCode);
                patchGrouponSoOutputDTO.setPatchGrouponCreationStatus(2);
                return patchGrouponSoOutputDTO;
            }

            //单独更行活动的状态进行中、拼团成功
            patchGrouponInstPoRecord.setStatus(patchGrouponInstanceStatus);
            // The status is always set by this point, because each of the branches that reach here
            // assigns it.
            patchGrouponInstPoRecord.setId(patchGrouponInstId);
            patchGrouponInstPoRecord.setUpdateTime(new Date());
            patchGrouponInstPoRecord.setUpdateUserid(userId);
            // Fails when the group already has status 3 or the joined increment changes no row;
            // either case sends control to the next attempt.
            success = updateInstWithMembers(patchGrouponInstPoRecord, 1);
            if (success) {
                break;
            }
        }
        logger.info("团单执行了循环次数：" + times);
        // Five failed attempts raise an exception; the detail row has not been marked paid at this
        // point.
        if (!success) {
            logger.info("团单执行支付通知失败，订单号" + detail.getOrderCode());
            throw new PatchGrouponManageException(PatchGrouponResultCodeDict.UPDATE_PATCH_GROUPON_INST_EXCEPTION.getCode(), PatchGrouponResultCodeDict.UPDATE_PATCH_GROUPON_INST_EXCEPTION.getMessage());
        }
        // The detail is marked paid only after the group update succeeded. It is matched on the
        // group finally used, so the move done by switchToNewInst must already be stored.
        PatchGrouponDetailPO patchGrouponDetailPoRecord = new PatchGrouponDetailPO();
        patchGrouponDetailPoRecord.setPaymentStatus(1);
        patchGrouponDetailPoRecord.setStatus(PatchGrouponDetailStatusEnum.PAY.getValue());
        PatchGrouponDetailPOExample patchGrouponDetailPoExample = new PatchGrouponDetailPOExample();
        PatchGrouponDetailPOExample.Criteria patchGrouponDetailPoExampleCriteria = patchGrouponDetailPoExample.createCriteria();
        patchGrouponDetailPoExampleCriteria.andOrderCodeEqualTo(orderCode);
        // 更新外围表信息
        patchGrouponDetailPoExampleCriteria.andRefPatchGrouponInstEqualTo(patchGrouponInstId).andCompanyIdEqualTo(companyId);
        int res = detailDao.updateByExampleSelective(patchGrouponDetailPoRecord, patchGrouponDetailPoExample);
        // No matching detail row makes the notice fail with a business exception instead of
        // returning a status.
        if (res < 1) {
            logger.error("更新团单详情出现错误：{}", patchGrouponDetailPoRecord);
            throw OdyExceptionFactory.businessException("999999");
        }

        // 成团时扣减商户库存
        if (patchGrouponInstanceStatus.equals(3)) {
            // Stock is deducted only at completion, and covers every paid member of the group.
            deductMpStock(patchGrouponInstId, companyId, patchGrouponThemeId, channelCode, userId);
        }
        // 成团时获取所有订单回传给原始业务系统
        if (result == 3) {
            // Order codes are returned only when this notice completed the group.
            fillOrderCodes(patchGrouponInstId, patchGrouponSoOutputDTO);
        }
        patchGrouponSoOutputDTO.setPatchGrouponCreationStatus(result);
        return patchGrouponSoOutputDTO;
    }

    /**
     * 强制成团
     *
     * @param instId
     */
    @Override
    public void forceToCompleteGrouponWithTx(Long instId) {
        //处理成团的记录
        PatchGrouponInstPO inst = instQueryDao.selectByPrimaryKey(instId);
        // An unknown group id is refused before any check of its members.
        if (inst == null) {
            throw OdyExceptionFactory.businessException("050673");
        }

        //只有成团中和开团中的可以处理
        if (inst.getStatus() != 1 && inst.getStatus() != 2) {
            // Only groups with status 1 or 2 can be forced; completed, cancelled or new groups are
            // refused.
            throw OdyExceptionFactory.businessException("050674");
        }

        //只能处理全员支付或则全员退的
        PatchGrouponDetailPOExample detailPoExample = new PatchGrouponDetailPOExample();
        // Looks for a live detail whose status and payment status are both 0; a single such order
        // blocks the forced completion.
        PatchGrouponDetailPOExample.Criteria criteria = detailPoExample.createCriteria();
        criteria.andRefPatchGrouponInstEqualTo(instId);
        criteria.andIsDeletedEqualTo(0);
        criteria.andPaymentStatusEqualTo(0);
        criteria.andStatusEqualTo(0);

        if (detailCountDao.countByExample(detailPoExample) > 0) {
            throw OdyExceptionFactory.businessException("050675");
        }

        //获得当前参与人数
        int joinMembers = inst.getJoinedMembers() == null ? 0 : inst.getJoinedMembers();
        // The total is unboxed here, so a group must have its total set to be forced.
        int totalMembers = inst.getTotalMembers();

        // Seats still open, filled with generated members. Example: total 5 with 3 joined gives 2
        // generated members.
        int generateNum = totalMembers - joinMembers;

        //生成虚拟订单情况
        List<PatchGrouponDetailPO> details = AutoGenerateUserUtils.generateAttendMembers(generateNum);
        // An empty result from the generator aborts with 050676, and the requested count is passed
        // into the error.
        if (Collections3.isEmpty(details)) {
            throw OdyExceptionFactory.businessException("050676", generateNum);
        }

        // Generated members are tied to the group's theme and channel and get product id -1, so
        // they name no real product.
        for (PatchGrouponDetailPO po : details) {
            po.setRefPatchGrouponInst(instId);
            po.setRefPatchGrouponTheme(inst.getRefPatchGrouponTheme());
            po.setChannelCode(inst.getChannelCode());
            po.setMpId(-1L);
        }

        // The generated members are inserted before the group row is updated.
        detailCountDao.batchInsert(details);


        //更新团的参与人数和团的状态
        PatchGrouponInstPO patchGrouponInstPoRecord = new PatchGrouponInstPO();
        patchGrouponInstPoRecord.setId(instId);
        patchGrouponInstPoRecord.setCompletedTime(new Date());
        // Status 3 and the joined count raised by generateNum are written through the same guarded
        // path as a payment; it does not change the row if the group already has status 3.
        patchGrouponInstPoRecord.setStatus(3);
        // The boolean returned by the update does not stop the steps that follow.
        updateInstWithMembers(patchGrouponInstPoRecord, generateNum);

        //处理扣减库存的操作
        deductMpStock(instId, SystemContext.getCompanyId(), inst.getRefPatchGrouponTheme(), DomainContainer.getChannelCode(), -1L);

        //通知订单处理成团
        InputDTO<PromotionNotifyInputDTO> notify = new InputDTO<>();
        PromotionNotifyInputDTO dto = new PromotionNotifyInputDTO();
        // The order side is addressed by the group id as a string, with type 1 and status 1002 as
        // fixed values.
        dto.setSourceCode(instId.toString());
        dto.setType(1);
        dto.setStatus(1002);

        Boolean flag = orderReadRemote.updatePoolingOrderStatus(dto);
        // A null or false reply throws 050678.
        if (!Boolean.TRUE.equals(flag)) {
            LogUtils.getLogger(getClass()).error("强制成团通知订单处理失败，instId=" + instId);
            throw OdyExceptionFactory.businessException("050678");
        }
        //记录操作日志
        omqRemote.sendActivityLog(PromotionType.PATCH_GROUPON.getType(), "", inst.getId(), OpLogConstant.OperationType.FORCE_GROUPON.getDesc());
    }


    /**
     * 开始切换到新团单
     *
     * @param detail
     * @param patchGrouponThemePo
     * @param times
     * @return
     */
    private PatchGrouponInstPO switchToNewInst(PatchGrouponDetailPO detail, PatchGrouponThemePO patchGrouponThemePo, int times) {
        // Returns the group the order is moved to and stores that move on the detail row. The
        // caller uses the returned group for the rest of the attempt.
        logger.info("开始切换到新团单,detail={},themePo={},times={}", detail, patchGrouponThemePo, times);
        PatchGrouponInstPO po = null;
        // Attempts up to 4 try to reuse a group; the fifth attempt skips the search and always
        // creates one.
        if (times <= 4) {
            /**
             * 当前拼单还在，但是已经成团
             * 查询是否有其他进行中的团
             */
            logger.info("开始切换到新团单小于4次:{}", times);
            // The query receives the attempt number, the order's current group, its theme and its
            // customer; only the first row returned is used.
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("times", times);
            params.put("id", detail.getRefPatchGrouponInst());
            params.put("themeId", detail.getRefPatchGrouponTheme());
            params.put("userId", detail.getCustomerId());
            List<PatchGrouponInstPO> pos = instDao.queryNewInst(params);
            if (Collections3.isNotEmpty(pos)) {
                po = pos.get(0);
            } else {
                // No usable group was found, so a new one is created with the order's product and
                // quantity. Stock is not locked because needLockStock is false.
                Map<Long, Integer> stockMap = new HashMap<>();
                stockMap.put(detail.getMpId(), detail.getBuyNum());
                po = createInst(new Date(), detail.getCustomerId(), detail.getCompanyId(), detail.getChannelCode(),
                        patchGrouponThemePo, stockMap, false);
            }
        } else {
            //新生成团单
            logger.info("开始生成新团单：detail={},times={}", detail, times);
            Map<Long, Integer> stockMap = new HashMap<>();
            stockMap.put(detail.getMpId(), detail.getBuyNum());
            po = createInst(new Date(), detail.getCustomerId(), detail.getCompanyId(), detail.getChannelCode(),
                    patchGrouponThemePo, stockMap, false);
        }

        //更新创建订单中的团Id
        detail.setRefPatchGrouponInst(po.getId());

        //更新订单关联的团单
        PatchGrouponDetailPO updateDetail = new PatchGrouponDetailPO();
        // Only the group reference and audit fields are written. Later notices and the caller's
        // detail queries rely on this stored reference.
        updateDetail.setId(detail.getId());
        updateDetail.setUpdateTime(new Date());
        updateDetail.setUpdateUserid(detail.getCustomerId());
        updateDetail.setRefPatchGrouponInst(detail.getRefPatchGrouponInst());
        detailDao.updateByPrimaryKeySelective(updateDetail);
        logger.info("生成新团单：{}", po);
        return po;
    }

    /**
     * Puts on the reply the order codes of every paid detail in the group that has a non-null
     * code. With none, the reply's order codes are left unchanged.
     */
    public void fillOrderCodes(Long patchGrouponInstId, PatchGrouponSoOutputDTO patchGrouponSoOutputDTO) {
        PatchGrouponDetailPOExample example = new PatchGrouponDetailPOExample();
        example.createCriteria().andRefPatchGrouponInstEqualTo(patchGrouponInstId)
                .andStatusEqualTo(PatchGrouponDetailStatusEnum.PAY.getValue()).andOrderCodeIsNotNull();
        List<PatchGrouponDetailPO> details = detailDao.selectByExample(example);
        if (Collections3.isNotEmpty(details)) {
            // The field is named as a string, so renaming orderCode in the detail class needs this
            // call changed too.
            List<String> orderCodes = Collections3.extractToList(details, "orderCode");
            patchGrouponSoOutputDTO.setOrderCodes(orderCodes);
        }
    }

    /**
     * 成团时，扣减拼团商品的冻结库存
     */
    private void deductMpStock(Long instId, Long companyId, Long themeId, String channelCode, Long userId) {

        // 查询团员订单
        PatchGrouponDetailPOExample exampleDetail = new PatchGrouponDetailPOExample();
        // Only paid details of the group count; a completed group with none raises an exception.
        exampleDetail.createCriteria()
                .andCompanyIdEqualTo(companyId)
                .andRefPatchGrouponInstEqualTo(instId)
                .andStatusEqualTo(PatchGrouponDetailStatusEnum.PAY.getValue());
        List<PatchGrouponDetailPO> detailList = detailDao.selectByExample(exampleDetail);
        if (Collections3.isEmpty(detailList)) {
            logger.error("根据团单id查询不到团员订单" + instId);
            throw new PatchGrouponManageException(PatchGrouponResultCodeDict.QUERY_PATCH_GROUPON_LIMIT_EXCEPTION.getCode(), PatchGrouponResultCodeDict.QUERY_PATCH_GROUPON_LIMIT_EXCEPTION.getMessage());
        }
        // 取团员订单中的商品id
        List<Long> mpIds = Collections3.extractToList(detailList, "mpId");

        // 查询拼团商品
        PatchGrouponMpPOExample example = new PatchGrouponMpPOExample();
        // The channel filter is applied here only when the channel is not blank. The query only
        // checks that at least one theme product exists.
        PatchGrouponMpPOExample.Criteria criteria1 = example.createCriteria().andCompanyIdEqualTo(companyId)
                .andRefPatchGrouponThemeEqualTo(themeId).andMpIdIn(mpIds);
        if (StringUtils.isNotBlank(channelCode)) {
            criteria1.andChannelCodeEqualTo(channelCode);
        }
        List<PatchGrouponMpPO> mpPoList = mpDao.selectByExample(example);
        if (Collections3.isEmpty(mpPoList)) {
            logger.error("根据mpids查询不到拼团商品" + instId);
            throw new PatchGrouponManageException(PatchGrouponResultCodeDict.QUERY_PATCH_GROUPON_LIMIT_EXCEPTION.getCode(), PatchGrouponResultCodeDict.QUERY_PATCH_GROUPON_LIMIT_EXCEPTION.getMessage());
        }

        // Units per product, with a null quantity counted as 1. Example: details for product 7
        // buying 2 and null give 7 mapped to 3.
        Map<Long, Integer> deductDetail = detailList.stream().collect(Collectors.groupingBy(PatchGrouponDetailPO::getMpId, Collectors.summingInt(d -> d.getBuyNum() == null ? 1 : d.getBuyNum())));
        // 扣减在库数量
        PatchGrouponMpPOExample exampleSeries = new PatchGrouponMpPOExample();
        // Unlike the check above, this lookup always filters on the channel, and an empty result
        // throws before any stock is deducted.
        exampleSeries.createCriteria()
                .andCompanyIdEqualTo(companyId)
                .andRefPatchGrouponThemeEqualTo(themeId)
                .andMpIdIn(new ArrayList<>(deductDetail.keySet()))
                .andChannelCodeEqualTo(channelCode);
        List<PatchGrouponMpPO> patchGrouponMps = mpDao.selectByExample(exampleSeries);
        if (Collections3.isEmpty(patchGrouponMps)) {
            logger.error("根据团单id={}扣除库存限制报错，找不到扣减库存对应的商品", instId);
            throw new PatchGrouponManageException(PatchGrouponResultCodeDict.DIRECTLY_SALE_VIRTUAL_STOCK_EXCEPTION.getCode(), PatchGrouponResultCodeDict.DIRECTLY_SALE_VIRTUAL_STOCK_EXCEPTION.getMessage());
        }

        for (Map.Entry<Long, Integer> entry : deductDetail.entrySet()) {
            // One deduction per product with the summed units; the user id is recorded with the
            // change.
            mpDao.deductMpStock(entry.getKey(), entry.getValue(), themeId, userId, new Date());
        }
    }

    /**
     * 取消拼团
     */
    @Override
    public void cancelPatchGrouponInstanceByIdWithTx(InputDTO<PatchGrouponInstanceMessageInputDTO> inputDTO) {
        // 取消拼团
        cancelInstance(inputDTO);
    }

    /**
     * Sets the group to status 6 by primary key, with no check of its current status. It then
     * moves the group's paid details to the cancel state through the detail write service. Stock
     * is not released in this method.
     */
    private void cancelInstance(InputDTO<PatchGrouponInstanceMessageInputDTO> inputDTO) {
        logger.info("取消拼团inst团单：{}", inputDTO);
        // The group id comes from the message's source code.
        Long instanceId = inputDTO.getData().getSourceCode();
        // 更新拼团inst团单信息
        PatchGrouponInstPO patchGrouponInstPoRecord = new PatchGrouponInstPO();
        patchGrouponInstPoRecord.setId(instanceId);
        patchGrouponInstPoRecord.setStatus(6);
        patchGrouponInstPoRecord.setUpdateTime(new Date());
        patchGrouponInstPoRecord.setUpdateUserid(inputDTO.getUserid());
        instDao.updateByPrimaryKeySelective(patchGrouponInstPoRecord);
        // 禁用拼团团员信息
        detailWriteManage.cancelPatchGrouponDetailByInstanceWithTx(instanceId, PatchGrouponDetailStatusEnum.PAY.getValue(), PatchGrouponDetailStatusEnum.CANCEL.getValue());
        logger.info("取消拼团团单inst结束");
    }

    /**
     * 发起拼团
     *
     * @param commonInputDTO
     * @return
     */
    @Override
    public Long issueGrouponInstanceWithTx(CommonInputDTO<PatchGrouponSoInputDTO> commonInputDTO) {
        // Creates a group for the requested theme and returns its generated id, locking the stock
        // named in the request first.
        Date now = new Date();
        PatchGrouponSoInputDTO soInput = commonInputDTO.getData();
        Long userId = soInput.getUserId();
        Long companyId = commonInputDTO.getCompanyId();
        String channelCode = soInput.getChannelCode();
        Long patchGrouponThemeId = soInput.getPatchGrouponThemeID();
        List<PatchGrouponMpInputDTO> mps = soInput.getPatchGrouponMpInputDTOList();
        // Maps product id to sold quantity; a repeated product id keeps the last quantity. Each
        // sold quantity must be non-null because it is unboxed.
        Map<Long, Integer> mpMap = new HashMap<>();
        if (CollectionUtils.isNotEmpty(mps)) {
            for (PatchGrouponMpInputDTO inputDTO : mps) {
                mpMap.put(inputDTO.getMpId(), inputDTO.getSoldNum().intValue());
            }
        }
        //校验拼团主题是否有效
        PatchGrouponThemePOExample themePOExample = new PatchGrouponThemePOExample();
        // The theme must exist and not be deleted; its status and dates are not checked here.
        themePOExample.createCriteria().andIdEqualTo(patchGrouponThemeId).andIsDeletedEqualTo(0);
        List<PatchGrouponThemePO> themes = themeDao.selectByExample(themePOExample);
        if (CollectionUtils.isEmpty(themes)) {
            throw OdyExceptionFactory.businessException("050207");
        }

        // needLockStock is true, so stock is locked when the product map is not empty.
        PatchGrouponInstPO instPo = createInst(now, userId, companyId, channelCode, themes.get(0), mpMap, true);
        return instPo.getId();
    }

    /**
     * Inserts a new group for the theme with status 0 and no members yet, the total taken from the
     * theme and the caller as captain. Callers read the returned id, so the insert must fill in
     * the generated key.
     */
    private PatchGrouponInstPO createInst(Date now, Long userId, Long companyId, String channelCode, PatchGrouponThemePO themePo, Map<Long, Integer> mpStock, boolean needLockStock) {
        //插入拼团inst团单信息表
        PatchGrouponInstPO instPo = new PatchGrouponInstPO();
        instPo.setRefPatchGrouponTheme(themePo.getId());
        instPo.setLaunchTime(now);
        instPo.setStatus(0);
        instPo.setCatptainId(userId);
        instPo.setTotalMembers(themePo.getGroupMembers());
        instPo.setJoinedMembers(0);
        instPo.setCompanyId(companyId);

        // The expiry is set at creation; the first payment recomputes it when the time type is 1.
        instPo.setExpireTime(computeExpireTime(themePo.getTogetherTimeType(),
                themePo.getTogetherTimeLimit(), themePo.getEffEndDate()));
        instPo.setCatptainDiscount(themePo.getCaptainDiscount());
        instPo.setChannelCode(channelCode);
        instPo.setIsDeleted(0);
        instPo.setCreateTime(new Date());
        instPo.setCreateUserid(userId);

        instDao.insert(instPo);
        // Locking happens after the insert, so a locking failure occurs after the group row
        // already exists in the same call.
        if (MapUtils.isNotEmpty(mpStock) && needLockStock) {
            //锁商铺库存
            lockMerchantStockWithTx(themePo.getId(), mpStock, userId);
        }
        return instPo;
    }

    /**
     * 锁商铺库存
     * @param patchGrouponThemeId
     * @param mpIdMap
     * @param userId
     */
    @Override
    public void lockMerchantStockWithTx(Long patchGrouponThemeId, Map<Long, Integer> mpIdMap, Long userId) {
        //获取要锁的mps
        PatchGrouponMpPOExample mpPOExample = new PatchGrouponMpPOExample();
        // Only non-deleted, on-sale theme products for the given ids are fetched, and the lookup
        // only checks that at least one of them exists.
        mpPOExample.createCriteria().andMpIdIn(new ArrayList<>(mpIdMap.keySet())).andRefPatchGrouponThemeEqualTo(patchGrouponThemeId).andIsDeletedEqualTo(0)
                .andCanSaleEqualTo(1);
        List<PatchGrouponMpPO> mps = mpDao.selectByExample(mpPOExample);
        // No matching product at all raises the "theme not bound to products" business error
        // before any stock is locked.
        if (CollectionUtils.isEmpty(mps)) {
            logger.error("拼团活动={}锁定店铺商家库存出现错,商品={}库存不存在", patchGrouponThemeId, mpIdMap.keySet());
            throw OdyExceptionFactory.businessException(BusinessConstants.PATCH_GROUPON_THEME_NOT_BINDING_PRODUCTS.getCode());
        }
        //开始锁库存
        for (Map.Entry<Long, Integer> entry : mpIdMap.entrySet()) {
            logger.info("拼团活动={}开始处理冻结店铺商品entry:mpId={},num={}", patchGrouponThemeId, entry.getKey(), entry.getValue());
            // Each map entry is locked one by one with its quantity, whether or not it was among
            // the rows found above.
            mpDao.lockMerchantStock(patchGrouponThemeId, entry.getKey(), entry.getValue(), userId, new Date());
        }
    }

    @Override
    public List<PatchGrouponMpPO> selectPathGroupMpEnd(){
        // Passes straight through to the DAO query; the rows are the same ones the release job
        // below works on.
        return mpDao.selectPathGroupMpEnd();
    }

    /**
     * 拼团结束后释放多余的店铺商品冻结库存
     */
    @Override
    public void taskUnLockMerchantStockWithTx(){
        // Scheduled release: each theme product row returned is either closed as sold out or has
        // its unused frozen stock released, and its theme is then set to status 5.
        List<PatchGrouponMpPO> listMp=mpDao.selectPathGroupMpEnd();
        XxlJobLogger.log("--------查询拼团结束但状态还在 4：审核通过已生效------：",JSON.toJSONString(listMp));
        if(CollectionUtils.isEmpty(listMp)){
            return;
        }
        for(int i=0;i<listMp.size();i++){
            PatchGrouponMpPO mp=listMp.get(i);
            // Rows without a total limit are skipped entirely.
            if(null==mp||null==mp.getTotalLimit()){
                continue;
            }
            if(null==mp.getSelledItems()){
                mp.setSelledItems(0);
            }
            // Sold exactly the total: nothing is left to release, so only the theme status
            // changes.
            if(mp.getTotalLimit().intValue()==mp.getSelledItems().intValue()){
                //当拼团总数跟累计销售量相等 拼团状态 更改为5 已结束
                updateThemeStatus(mp.getRefPatchGrouponTheme(),5);
            }else if(mp.getTotalLimit()>mp.getSelledItems()+mp.getFreezeQuantity()){
                //当设置的拼团总数 大于 累计销售量 加 冻结库存量 则需要计算之间的数量差 并将数量重新释放冻结
                int releasePatchGrouponNum=mp.getTotalLimit()-mp.getSelledItems()-mp.getFreezeQuantity();
                XxlJobLogger.log("-------当设置的拼团总数大于销售总数是需要释放店铺商品的数量----refPatchGrouponTheme:{}----MpId:{}---releasePatchGrouponNum---:{}：",mp.getRefPatchGrouponTheme(),mp.getMpId(),releasePatchGrouponNum);
                mpDao.unlockMerchantStock(mp.getRefPatchGrouponTheme(), mp.getMpId(), releasePatchGrouponNum, -1L, new Date());
                // A theme with several product rows can have its status written once per row.
                updateThemeStatus(mp.getRefPatchGrouponTheme(),5);
            }
        }
    }




    /**
     * Writes only the status; the update time is not touched, unlike updateByIdWithTx.
     */
    private void updateThemeStatus(Long id,int status){
        XxlJobLogger.log("--------更新拼团活动主题表 状态----id:{}----status:{}---：",id,status);
        PatchGrouponThemePO record = new PatchGrouponThemePO();
        record.setId(id);
        record.setStatus(status);
        themeStatusDao.updateByPrimaryKeySelective(record);
    }


    /**
     * 释放冻结商家库存
     * @param refThemeId
     * @param mpIdMap
     * @param userId
     */
    @Override
    public void unLockMerchantStockWithTx(Long refThemeId, Map<Long, Integer> mpIdMap, Long userId) {
        // Mirrors lockMerchantStockWithTx: the same product check, followed by one unlock call per
        // map entry.
        logger.info("开始释放店铺商家库存:themeId={},stock={}",refThemeId,mpIdMap);
        //获取要释放的mps
        PatchGrouponMpPOExample mpPOExample = new PatchGrouponMpPOExample();
        // Only non-deleted, on-sale products are checked; one match is enough for every entry to
        // be released.
        mpPOExample.createCriteria().andMpIdIn(new ArrayList<>(mpIdMap.keySet())).andRefPatchGrouponThemeEqualTo(refThemeId).andIsDeletedEqualTo(0)
                .andCanSaleEqualTo(1);
        List<PatchGrouponMpPO> mps = mpDao.selectByExample(mpPOExample);
        if (CollectionUtils.isEmpty(mps)) {
            logger.error("拼团活动={}释放店铺商家库存出现错,商品={}库存不存在", refThemeId, mpIdMap.keySet());
            throw OdyExceptionFactory.businessException(BusinessConstants.PATCH_GROUPON_THEME_NOT_BINDING_PRODUCTS.getCode());
        }
        //开始释放库存
        for (Map.Entry<Long, Integer> entry : mpIdMap.entrySet()) {
            mpDao.unlockMerchantStock(refThemeId, entry.getKey(), entry.getValue().intValue(), userId, new Date());
        }
        logger.info("释放店铺商品库存结束,mpId={}",Joiner.on(",").join(mpIdMap.keySet()));
    }

    /**
     * 计算拼团有效结束时间
     * @param togetherTimeType
     * @param togetherTimeLimit
     * @param grouponEndTime
     * @return
     */
    private Date computeExpireTime(Integer togetherTimeType, Integer togetherTimeLimit, Date grouponEndTime) {
        logger.info("开始计算团单结束时间:togetherTimeType={},togetherTimeLimit={},grouponEndTime={}", togetherTimeType, togetherTimeLimit, grouponEndTime);
        // Time type 1 means a window of hours starting now, capped at the theme end. Any other
        // type uses the theme end date.
        if (togetherTimeType == 1) {
            // Example: a limit of 48 hours with the theme ending in 72 hours gives now plus 48
            // hours.
            Date offsetEnd = DateUtils.addHours(new Date(), togetherTimeLimit);
            if (offsetEnd.after(grouponEndTime))
                return grouponEndTime;

            return offsetEnd;
        }
        return grouponEndTime;
    }

    /**
     * 加载当前有效主题信息
     * @param now
     * @param patchGrouponThemeId
     * @return
     */
    private PatchGrouponThemePO loadActiveTheme(Date now, Long patchGrouponThemeId) {
        // Checks a theme at a given moment: it must exist, have status 4, and cover the moment
        // between its start and end dates. A missing start or end date counts as invalid.
        PatchGrouponThemePO themePo = themeDao.selectByPrimaryKey(patchGrouponThemeId);
        if (themePo == null) {
            logger.error("查询不到拼团活动数据 themeID=" + patchGrouponThemeId);
            throw new PatchGrouponManageException(PatchGrouponResultCodeDict.GENERATE_PATCH_GROUPON_NOT_EXIST_EXCEPTION.getCode(), PatchGrouponResultCodeDict.GENERATE_PATCH_GROUPON_NOT_EXIST_EXCEPTION
                    .getMessage());
        }
        Integer status = themePo.getStatus();
        // 未开始， 过期 - 做校验
        if (4 != status) {
            logger.error("拼团活动状态无效 themeID=" + patchGrouponThemeId);
            throw new PatchGrouponManageException(PatchGrouponResultCodeDict.GENERATE_PATCH_GROUPON_STATUS_ERROR_EXCEPTION.getCode(), PatchGrouponResultCodeDict.GENERATE_PATCH_GROUPON_STATUS_ERROR_EXCEPTION.getMessage());
        }
        // 活动已过期
        Date expireTime = themePo.getEffEndDate();
        // The end boundary is inclusive: a moment equal to the end date passes.
        if (expireTime == null || now.after(expireTime)) {
            logger.error("拼团活动已过期 themeID=" + patchGrouponThemeId);
            throw new PatchGrouponManageException(PatchGrouponResultCodeDict.GENERATE_PATCH_GROUPON_EXPIRE_EXCEPTION.getCode(), PatchGrouponResultCodeDict.GENERATE_PATCH_GROUPON_EXPIRE_EXCEPTION.getMessage());
        }
        // 活动未开始
        Date startTime = themePo.getEffStartDate();
        if (startTime == null || now.before(startTime)) {
            logger.error("拼团活动未开始 themeID=" + patchGrouponThemeId);
            throw new PatchGrouponManageException(PatchGrouponResultCodeDict.GENERATE_PATCH_GROUPON_NOT_START_EXCEPTION.getCode(), PatchGrouponResultCodeDict.GENERATE_PATCH_GROUPON_NOT_START_EXCEPTION.getMessage());
        }
        return themePo;
    }

    /**
     * 创建拼团订单
     *
     * @param commonInputDTO
     * @return
     */
    @Override
    public Integer createPatchGrouponDetailWithTx(CommonInputDTO<PatchGrouponSoInputDTO> commonInputDTO) {

        // Inserts a member order for an existing group once the order code is known to be unused
        // and the theme was valid at the join time. Only non-captain members lock their stock
        // here. It returns 1 on success and throws otherwise.
        PatchGrouponSoInputDTO patchGrouponSoInputDTO = commonInputDTO.getData();
        PatchGrouponDetailInputDTO patchGrouponDetail = patchGrouponSoInputDTO.getPatchGrouponDetail();
        // 查询团单信息
        PatchGrouponInstPO instPo = instDao.selectByPrimaryKey(patchGrouponSoInputDTO.getPatchGrouponInstID());
        if (instPo == null) {
            logger.error("查询拼团团单信息异常，instId={}", patchGrouponSoInputDTO.getPatchGrouponInstID());
            throw new PatchGrouponManageException(PatchGrouponResultCodeDict.QUERY_PATCH_GROUPON_INST_EXCEPTION.getCode(), PatchGrouponResultCodeDict.QUERY_PATCH_GROUPON_INST_EXCEPTION.getMessage());
        }
        // The theme comes from the group row, not from the request.
        Long patchGrouponThemeId = instPo.getRefPatchGrouponTheme();
        // 查询渠道信息
        String channelCode = instPo.getChannelCode();
        if (StringUtils.isEmpty(channelCode)) {
            logger.error("channelCode不能为null");
            throw new PatchGrouponManageException(PatchGrouponResultCodeDict.QUERY_CHANNEL_CODE_EXCEPTION.getCode(), PatchGrouponResultCodeDict.QUERY_CHANNEL_CODE_EXCEPTION.getMessage());
        }

        // step 2: 数据完整性校验：重复订单插入
        String orderCode = patchGrouponDetail.getOrderCode();
        PatchGrouponDetailPOExample ex = new PatchGrouponDetailPOExample();
        // The duplicate check uses the order code alone, across every company, theme and group.
        ex.createCriteria().andOrderCodeEqualTo(orderCode);
        List<PatchGrouponDetailPO> list = detailLookupDao.selectByExample(ex);
        if (Collections3.isNotEmpty(list)) {
            logger.error("拼团订单已存在，重复插入， orderCode=" + orderCode);
            throw new PatchGrouponManageException(PatchGrouponResultCodeDict.INSERT_PATCH_GROUPON_DETAIL_REPEATED_EXCEPTION.getCode(), PatchGrouponResultCodeDict.INSERT_PATCH_GROUPON_DETAIL_REPEATED_EXCEPTION.getMessage());
        }

        // step 3: 数据合法性校验：活动有效性校验
        loadActiveTheme(patchGrouponDetail.getJoinTime(), patchGrouponThemeId);
        // 构建团单详情信息
        PatchGrouponDetailPO record = new PatchGrouponDetailPO();
        // The request fields are copied first; the assignments that follow override any copied
        // value for those columns.
        BeanUtils.copyProperties(patchGrouponDetail, record);

        record.setRefPatchGrouponTheme(patchGrouponThemeId);
        record.setRefPatchGrouponInst(patchGrouponSoInputDTO.getPatchGrouponInstID());
        // New details start in the effective state with payment status 0; the payment notice later
        // moves them to the paid state.
        record.setStatus(PatchGrouponDetailStatusEnum.EFFECTIVE.getValue());
        record.setIsAvailable(1);
        record.setPaymentStatus(0);
        record.setCompanyId(SystemContext.getCompanyId());
        // Phone and address are stored AES-encrypted; the plain values are not kept on the record.
        record.setCellPhone(AESPromotionUtil.encrypt(record.getCellPhone()));// AES 加密
        record.setReceiveAddress(AESPromotionUtil.encrypt(record.getReceiveAddress()));// AES 加密
        record.setChannelCode(channelCode);
        record.setIsVirtual(0);
        record.setCreateTime(new Date());

        // Role 1 marks the captain and role 0 any other member, decided by comparing the customer
        // with the group's captain.
        if (instPo.getCatptainId().equals(patchGrouponDetail.getCustomerId())) {
            record.setRoleType(1);
        } else {
            record.setRoleType(0);
        }
        record.setIsDeleted(0);
        detailDao.insert(record);



        // The captain is skipped because issueGrouponInstanceWithTx already locked the product map
        // passed when the group was created.
        if (!instPo.getCatptainId().equals(patchGrouponDetail.getCustomerId())) {
            //团单参团人员需要锁库存
            logger.info("当前是团员参团,需要冻结店铺商品库存：customerId={},instId={}", patchGrouponDetail.getCustomerId(), instPo.getId());
            Map<Long, Integer> mpStockMap = new HashMap<>();
            mpStockMap.put(patchGrouponDetail.getMpId(), patchGrouponDetail.getBuyNum());
            lockMerchantStockWithTx(patchGrouponThemeId, mpStockMap, patchGrouponDetail.getCustomerId());
        }

        return 1; // 创建成功
    }

    /**
     * 查询团单MP
     *
     * @param themeId
     * @param mpId
     * @param channelCode
     * @return
     */
    private PatchGrouponMpPO loadMp(Long themeId, Long mpId, String channelCode) {

        // Returns the first theme product that matches theme, product and channel, and throws
        // 050798 when there is none.
        PatchGrouponMpPOExample ex = new PatchGrouponMpPOExample();
        ex.createCriteria()
                .andRefPatchGrouponThemeEqualTo(themeId)
                .andMpIdEqualTo(mpId)
                .andChannelCodeEqualTo(channelCode);
        List<PatchGrouponMpPO> patchGrouponMpPoList = mpDao.selectByExample(ex);
        if (Collections3.isEmpty(patchGrouponMpPoList)) {
            logger.error("未查询到拼团商品记录，themeId = {}, mpId = {}", themeId, mpId);
            throw OdyExceptionFactory.businessException("050798");
        }
        return patchGrouponMpPoList.get(0);
    }


    /**
     * 当前拼团主题是否可用
     *
     * @param patchGrouponThemePo
     * @return
     */
    private boolean isThemeEffective(PatchGrouponThemePO patchGrouponThemePo) {
        Date now = new Date();
        // Both ends are inclusive; the check uses the current time, not an order's time.
        if (now.before(patchGrouponThemePo.getEffStartDate()) || now.after(patchGrouponThemePo.getEffEndDate())) {
            return false;
        }
        return true;
    }

    /**
     * 加载团实例
     *
     * @param patchGrouponInstId
     * @return
     */
    private PatchGrouponInstPO loadInst(Long patchGrouponInstId) {
        // Throws a business exception for an unknown group id instead of returning null.
        PatchGrouponInstPO patchGrouponInstPo = instDao.selectByPrimaryKey(patchGrouponInstId);
        if (null == patchGrouponInstPo) {
            throw OdyExceptionFactory.businessException(PatchGrouponResultCodeDict.QUERY_PATCH_GROUPON_INST_EXCEPTION.getCode());
        }
        return patchGrouponInstPo;
    }

    /**
     * 查询拼团主题
     *
     * @param patchGrouponThemeId
     * @return
     */
    private PatchGrouponThemePO loadTheme(Long patchGrouponThemeId) {

        // Loads a theme by id and throws unless it exists and is in status 4.
        PatchGrouponThemePO patchGrouponThemePo = themeDao.selectByPrimaryKey(patchGrouponThemeId);
        if (patchGrouponThemePo == null) {
            logger.error("查询不到拼团活动数据 ID=" + patchGrouponThemeId);
            throw new PatchGrouponManageException(PatchGrouponResultCodeDict.QUERY_PATCH_GROUPON_THEME_NOT_FOUND_EXCEPTION.getCode(),
                    PatchGrouponResultCodeDict.QUERY_PATCH_GROUPON_THEME_NOT_FOUND_EXCEPTION.getMessage());
        }

        //主题必须是开团阶段
        if (patchGrouponThemePo.getStatus() != 4) {
            // Themes in any status other than 4 are refused.
            logger.error("当前拼团活动不正确：themePo={}", patchGrouponThemePo);
            throw OdyExceptionFactory.businessException("0570018");
        }

        return patchGrouponThemePo;
    }

    /**
     * 更新拼团实例，成员人数
     *
     * @param patchGrouponInstPo
     * @param addJoinedMembers
     */
    private boolean updateInstWithMembers(PatchGrouponInstPO patchGrouponInstPo, Integer addJoinedMembers) {
        // Applies the status and time changes, then adds members. It returns false if either step
        // changes no row, and the payment loop treats that as a reason to retry with another
        // group.
        logger.info("开始更新团单inst信息:{},addJoinedMembers={}", patchGrouponInstPo, addJoinedMembers);

        PatchGrouponInstPOExample example = new PatchGrouponInstPOExample();
        // The guard on status not 3 means that once a group has completed, a second update loses
        // and matches no row.
        example.createCriteria()
                .andIdEqualTo(patchGrouponInstPo.getId()).andStatusNotEqualTo(3);

        int recordNum = instDao.updateByExampleSelective(patchGrouponInstPo, example);
        if (recordNum == 0) {
            logger.error("更新团单信息异常 ID" + patchGrouponInstPo.getId());
            return false;
        }
        // A null or non-positive count skips the increment, so only the guarded field update runs.
        if (null != addJoinedMembers && addJoinedMembers > 0) {
            // 更新团人数（成团、参团）
            recordNum = addJoinedMembers(patchGrouponInstPo, addJoinedMembers);
            // The DAO increment changed no row, which is logged as a full group; the field update
            // above has already run.
            if (recordNum == 0) {
                logger.error("参团人数已满 团ID" + patchGrouponInstPo.getId());
                return false;
            }
        }
        return true;
    }

    /**
     * 取消拼团订单
     */
    @Override
    public void cancelGrouponOrder(OrderStatusChangeNotifyInputDTO interfaceInvokeLogInputDTO) {
        // Passes the order code and user to the detail write service, which does the cancelling.
        logger.info("开始取消拼团订单：{}", interfaceInvokeLogInputDTO);
        String orderCode = interfaceInvokeLogInputDTO.getOrderCode();
        Long userId = interfaceInvokeLogInputDTO.getUserId();
        detailWriteManage.cancelGrouponOrderStatusWithTx(orderCode, userId);
        logger.info("自动取消拼团详情订单结束...");
    }

    /**
     * 处理消息商品 拼团相关商品的启用停用
     *
     * @param mpIds
     * @param canSale
     */
    @Override
    public void updatePatchGrouponThemeMpSaleStatusWithTx(List<Long> mpIds, Integer canSale) {
        // Sets the sale flag on theme products and stock-limit rows for the given products. Rows
        // of product type 3 bring in a second query.
        logger.info("开始处理消费商品上下架的消息：mpIds={},canSale={}", mpIds, canSale);
        PatchGrouponMpPOExample mpPOExample = new PatchGrouponMpPOExample();
        mpPOExample.createCriteria().andMpIdIn(mpIds).andIsDeletedEqualTo(0);
        List<PatchGrouponMpPO> poList = new ArrayList<>();
        List<PatchGrouponStockLmtPO> lmtPOList = new ArrayList<>();
        PatchGrouponStockLmtPOExample stockLmtPOExample = new PatchGrouponStockLmtPOExample();
        // Stock-limit rows are matched on the merchant product id, the same ids as the mpId list.
        stockLmtPOExample.createCriteria().andMerchantProductIdIn(mpIds).andIsDeletedEqualTo(0);
        List<PatchGrouponStockLmtPO> stockLmtPOS = stockLmtQueryDao.selectByExample(stockLmtPOExample);
        logger.info("查询拼团商品lmt列表结果：{}", stockLmtPOS);
        if (CollectionUtils.isNotEmpty(stockLmtPOS)) {
            List<Long> serialMpIds=null;
            // A second query with the same ids limited to type 3 collects those rows again, and
            // they are added next to the originals.
            if(CollectionUtils.isNotEmpty(serialMpIds=stockLmtPOS.stream().filter(item->3==item.getTypeOfProduct()).map(PatchGrouponStockLmtPO::getMerchantProductId).collect(Collectors.toList()))){
                //存 子商品
                PatchGrouponStockLmtPOExample serialExample = new PatchGrouponStockLmtPOExample();
                serialExample.createCriteria().andMerchantProductIdIn(serialMpIds)
                        .andTypeOfProductEqualTo(3).andIsDeletedEqualTo(0);
                List<PatchGrouponStockLmtPO> serialChildStockLmts = stockLmtQueryDao.selectByExample(serialExample);
                if(CollectionUtils.isNotEmpty(serialChildStockLmts)){
                    lmtPOList.addAll(serialChildStockLmts);
                }
            }
            //存 固化商品 变种商品 普通商品 自身
            lmtPOList.addAll(stockLmtPOS);
        }
        // These rows decide which theme products get the new flag.
        List<PatchGrouponMpPO> mpPOList = mpDao.selectByExample(mpPOExample);
        logger.info("查询拼团mp列表结果={}",mpPOList);
        if (CollectionUtils.isNotEmpty(mpPOList)) {
            List<Long> serialMpIds = null;
            if (CollectionUtils.isNotEmpty(serialMpIds = mpPOList.stream().filter(item -> 3 == item.getTypeOfProduct()).map(PatchGrouponMpPO::getMpId).collect(Collectors.toList()))) {
                //处理 子商品
                PatchGrouponMpPOExample serialMpExample = new PatchGrouponMpPOExample();
                serialMpExample.createCriteria().andMpIdIn(serialMpIds)
                        .andTypeOfProductEqualTo(3).andIsDeletedEqualTo(0);
                List<PatchGrouponMpPO> mpChildren = mpDao.selectByExample(serialMpExample);
                if (CollectionUtils.isNotEmpty(mpChildren)) {
                    poList.addAll(mpChildren);
                }
            }
            //存 固化商品 变种商品 普通商品 自身
            poList.addAll(mpPOList);
        }


        // Keyed by product id, so several rows for one product give a single update entry.
        Map<Long,PatchGrouponMpPO> updateMps=new HashMap<>();
        for (PatchGrouponMpPO mpPO : mpPOList) {
            PatchGrouponMpPO updateEntity = new PatchGrouponMpPO();
            updateEntity.setCanSale(canSale);
            updateEntity.setMpId(mpPO.getMpId());
            // Updates from this message are recorded with user -1.
            updateEntity.setUpdateUserid(-1L);
            updateEntity.setUpdateTime(new Date());
            updateMps.put(mpPO.getMpId(), updateEntity);
        }
        List<PatchGrouponMpPO> updateMpsQ = updateMps.entrySet().stream().map(entry -> entry.getValue()).collect(Collectors.toList());
        // Keyed by merchant product id, so rows added twice above still give a single update
        // entry.
        Map<Long, PatchGrouponStockLmtPO> updateLmts = new HashMap<>();
        for (PatchGrouponStockLmtPO lmtPO : lmtPOList) {
            PatchGrouponStockLmtPO updateStock = new PatchGrouponStockLmtPO();
            updateStock.setCanSale(canSale);
            updateStock.setMerchantProductId(lmtPO.getMerchantProductId());
            updateStock.setUpdateTime(new Date());
            updateStock.setUpdateUserid(-1L);
            updateLmts.put(lmtPO.getMerchantProductId(), updateStock);
        }
        List<PatchGrouponStockLmtPO> updateLmtsQ = updateLmts.entrySet().stream().map(entry -> entry.getValue()).collect(Collectors.toList());
        logger.info("更新列表数量"+updateLmtsQ.size());
        // Each entry writes only the sale flag and audit fields on rows matched by mpId.
        mpDao.batchUpdate(new BatchUpdateParam(updateMpsQ).withUpdateFields("canSale", "updateTime", "updateUserid").eqField("mpId"));
        // Stock-limit rows are matched by merchantProductId and get the same fields.
        stockLmtDao.batchUpdate(new BatchUpdateParam(updateLmtsQ).withUpdateFields("canSale", "updateTime", "updateUserid").eqField("merchantProductId"));
    }

    /**
     * 获取多个活动的最小价格
     *
     * @return
     */
    public List<PatchGrouponMpPO> queryMinPriceMps(List<Long> themeIds, List<Integer> productTypeList, Long merchantId, Long companyId) {
        // The map keys must match the parameter names the mapper query expects.
        Map<String, Object> paramMap = Maps.newHashMap();
        paramMap.put("companyId", companyId);
        paramMap.put("themeIds", themeIds);
        paramMap.put("productTypeList", productTypeList);
        paramMap.put("merchantId", merchantId);
        return mpDao.queryPatchGrouponMPMinxPriceByThemeId(paramMap);
    }

    /**
     * 增加拼团活动的销售量
     */
    public int addSalesCount(Long id, Integer addedSalesCount) {
        // The sales count is passed as an increment, together with the company from the request
        // context.
        Map<String, Object> params = new HashMap<>();
        params.put("ID", id);
        params.put("addedSalesCount", addedSalesCount);
        params.put("companyId", SystemContext.getCompanyId());
        return mpDao.synGrouponLimit(params);
    }

    /**
     * 增加团单的已团人数
     *
     * @param patchGrouponInstPo 团单
     */
    public int addJoinedMembers(PatchGrouponInstPO patchGrouponInstPo, Integer addJoinedMembers) {
        // The company comes from the request context, not from the group row. The returned row
        // count is read by updateInstWithMembers, which treats 0 as a full group.
        Map<String, Object> params = new HashMap<>();
        params.put("id", patchGrouponInstPo.getId());
        params.put("addJoinedMembers", addJoinedMembers);
        params.put("companyId", SystemContext.getCompanyId());
        return instDao.addPatchGrouponInstJoinedMembers(params);
    }

}
