/*
 * Handles the write side of group buying: campaigns (themes), teams (instances), the member order
 * rows on a team (details), per-product stock rows and start-reminder subscriptions. A team is
 * inserted with status 0 by issueGrouponInstanceWithTx or dealChangeInst, and
 * createPatchGrouponDetailWithTx attaches an order to a team, locking stock for plain members. The
 * payment path then moves the team to status 1, 2 or 3, marks the detail paid and, on completion,
 * adds the team's paid quantities to product sales and sends a success message. Stock moves
 * through the theme product rows: lock freezes units, unlock releases them, and synGrouponLimit
 * books sales. Several fields hold separate injections of the same DAO types, and each method uses
 * only some of them.
 */
package com.calvatro.basics.patchgroupon.business.write.manage.impl;

import com.alibaba.fastjson.JSON;
import com.google.common.base.Joiner;
import com.google.common.collect.Maps;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.CommonInputDTO;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.back.constants.BusinessConstants;
import com.calvatro.back.group.model.dto.PatchGrouponMpDTO;
import com.calvatro.back.group.model.exception.PatchGrouponThemeException;
import com.calvatro.back.groupon.business.utils.AutoGenerateUserUtils;
import com.calvatro.back.groupon.business.write.manage.groupon.PatchGrouponThemeWriteManage;
import com.calvatro.back.mkt.selection.business.write.manage.MktThemeConfigWriteManage;
import com.calvatro.basics.common.model.constant.OpLogConstant;
import com.calvatro.back.remote.common.OmqRemoteService;
import com.calvatro.basics.common.model.facade.order.dto.input.PromotionNotifyInputDTO;
import com.calvatro.basics.common.model.facade.order.dto.input.mq.OrderStatusChangeNotifyInputDTO;
import com.calvatro.basics.common.model.facade.product.dto.MerchantProductListByPageOutDTO;
import com.calvatro.basics.common.util.AESPromotionUtil;
import com.calvatro.basics.dao.groupon.PatchGrouponDetailDAO;
import com.calvatro.basics.dao.groupon.PatchGrouponInstDAO;
import com.calvatro.basics.dao.groupon.PatchGrouponMpDAO;
import com.calvatro.basics.dao.groupon.PatchGrouponStockLmtDAO;
import com.calvatro.basics.dao.groupon.PatchGrouponThemeDAO;
import com.calvatro.basics.dao.promotion.PatchGrouponNotifyApplyDAO;
import com.calvatro.basics.mkt.business.read.manage.MktThemeConfigReadManage;
import com.calvatro.basics.patchgroupon.business.write.manage.PatchGrouponDetailWriteManage;
import com.calvatro.basics.patchgroupon.business.write.manage.PatchGrouponWriteManage;
import com.calvatro.basics.patchgroupon.model.dict.PatchGrouponDetailStatusEnum;
import com.calvatro.basics.patchgroupon.model.dict.PatchGrouponNotifyStatusEnum;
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
import com.calvatro.basics.patchgroupon.model.vo.CancelPatchGrouponSubscribeVO;
import com.calvatro.basics.patchgroupon.model.vo.SubscribePatchGrouponThemeInputVO;
import com.calvatro.basics.promotion.model.dict.PromotionType;
import com.calvatro.basics.promotion.model.po.PatchGrouponNotifyApplyPO;
import com.calvatro.basics.promotion.model.po.PatchGrouponNotifyApplyPOExample;
import com.calvatro.basics.remote.order.OrderReadRemoteService;
import com.calvatro.basics.remote.product.ProductInfoRemoteService;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.db.mybatis.BatchUpdateParam;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.basics.promotion.business.utils.BeanUtils;
import com.calvatro.soa.InputDTO;
import com.calvatro.third.sms.service.constants.ChannelCodeEnum;
import com.calvatro.third.sms.service.model.request.SendAppPushRequest;
import com.calvatro.third.sms.service.model.request.SendAssignChannelRequest;
import com.calvatro.third.sms.service.model.request.SendBatchInnerMsgRequest;
import com.calvatro.third.sms.service.model.response.SendAssignChannelResponse;
import com.calvatro.third.sms.service.writer.message.MessageWriteService;
import com.calvatro.user.client.api.MemberContainer;
import com.xxl.job.core.log.XxlJobLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.ouser.UUserRegistrationService;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.time.DateUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 拼团 订单 写入 实现
 */
@Service("patchGrouponWriteManage")
public class PatchGrouponWriteManageImpl implements PatchGrouponWriteManage {

    /**
     * Theme DAO used for reads in the payment, issue and validation paths.
     */
    @Resource
    PatchGrouponThemeDAO patchGrouponThemeDaoWrite;

    /**
     * Stock-limit DAO used to find products to remind about and to batch-update their sale flag.
     */
    @Resource
    PatchGrouponStockLmtDAO patchGrouponStockLmtDaoWrite;

    /**
     * Theme product DAO behind stock locking and unlocking, the end-of-campaign task and most
     * product lookups.
     */
    @Resource
    PatchGrouponMpDAO patchGrouponMpDaoWrite;

    /**
     * Team DAO used for the row lock, inserts, conditional updates and the joined-member
     * increment.
     */
    @Resource
    PatchGrouponInstDAO patchGrouponInstDaoWrite2;

    /**
     * Theme product DAO used only when completed teams book their sales.
     */
    @Autowired
    private PatchGrouponMpDAO patchGrouponMpDAO;

    /**
     * Gives product base data, from which the reminder task takes main picture URLs.
     */
    @Resource
    private ProductInfoRemoteService productInfoRemoteService;

    /**
     * Detail DAO used by the payment path, completed-order lookup, team switching and detail
     * inserts.
     */
    @Resource
    private PatchGrouponDetailDAO patchGrouponDetailDaoWrite2;

    /**
     * The Constant LOGGER.
     */
    private static Logger LOGGER = LogUtils.getLogger(PatchGrouponWriteManageImpl.class);

    /**
     * Receives detail-level cancellation once a team or an order is cancelled.
     */
    @Resource(name = "patchGrouponDetailWriteManage")
    private PatchGrouponDetailWriteManage patchGrouponDetailWriteManage;

    /**
     * Stock-limit DAO used for reads when a product's sale flag changes.
     */
    @Resource
    private PatchGrouponStockLmtDAO stockLmtDAO;

    /**
     * Detail DAO used only for the duplicate order-code check before a new detail is saved.
     */
    @Resource
    private PatchGrouponDetailDAO patchGrouponDetailDaoRead;
    @Resource(name = "mktThemeConfigWriteManage")
    private MktThemeConfigWriteManage mktThemeConfigWriteManage;

    @Resource(name = "mktThemeConfigReadManage")
    private MktThemeConfigReadManage mktThemeConfigReadManage;

    /**
     * Theme DAO used for status writes in the end-of-campaign task and for theme lookups in
     * subscription and detail creation.
     */
    @Resource
    private PatchGrouponThemeDAO patchGrouponThemeDAO;

    /**
     * Receives the operation log written after a forced completion.
     */
    @Resource
    private OmqRemoteService omqRemoteService;

    /**
     * Sends the start reminders over the push and in-site channels.
     */
    @Autowired
    private MessageWriteService messageWriteService;
    @Autowired
    private UUserRegistrationService uUserRegistrationService;

    /**
     * Sends the team-success message once a payment completes a team.
     */
    @Autowired
    private PatchGrouponThemeWriteManage patchGrouponThemeWriteManage;

    /**
     * Team DAO used by forced completion and by the search for running teams when a completed team
     * is joined.
     */
    @Autowired
    private PatchGrouponInstDAO patchGrouponInstDAO;
    /**
     * Detail DAO used by forced completion and by the stock deduction of completed teams.
     */
    @Autowired
    private PatchGrouponDetailDAO patchGrouponDetailDAO;

    /**
     * Tells the order side that a force-completed team has formed.
     */
    @Autowired
    private OrderReadRemoteService orderReadRemoteService;

    /**
     * Stores reminder subscriptions and their trigger status.
     */
    @Autowired
    private PatchGrouponNotifyApplyDAO patchGrouponNotifyApplyDAO;

    /**
     * Sets only id, status and update time on the theme row, because the selective update skips
     * null fields. It returns the number of rows changed, which is 0 when the id does not exist.
     */
    @Override
    public int updateByIdWithTx(Integer status, Long id) {
        PatchGrouponThemePO record = new PatchGrouponThemePO();
        record.setId(id);
        record.setStatus(status);
        record.setUpdateTime(new Date());
        return this.patchGrouponThemeDaoWrite.updateByPrimaryKeySelective(record);
    }

    /**
     * Records a member's payment on a team and returns the outcome in patchGrouponCreationStatus:
     * 1 means the payer opened or joined a team that is not yet full, 2 means the payment was not
     * applied (no order code, no matching detail, lookup error, expired theme or no details on the
     * team), and 3 means the team is now complete, with the paid order codes attached. If the team
     * cannot take the payer, the method tries up to five teams and throws when none accepts the
     * update. A missing channel code also throws.
     */
    @Override
    public PatchGrouponSoOutputDTO updatePatchGrouponPaymentStatusWithTx(CommonInputDTO<PatchGrouponSoInputDTO> commonInputDTO) {
        LogUtils.getLogger(this.getClass()).info("开始更新团单的支付状态：{}", commonInputDTO.getData());
        // The company bounds every detail query below, and the user id is written as the team's
        // updater.
        Long companyId = commonInputDTO.getCompanyId();
        Long userId = commonInputDTO.getData().getUserId();

        Long patchGrouponInstId = commonInputDTO.getData().getPatchGrouponInstID();
        String orderCode = commonInputDTO.getData().getOrderCode();
        // The group row is locked first: a payment into the same group at the same time waits
        // here until it is done, and every read below then sees the members it added.
        this.patchGrouponInstDaoWrite2.selectByIdForUpdate(patchGrouponInstId);
        // The team is read again after the lock, so its status and member counts are current. A
        // missing team throws a business exception.
        PatchGrouponInstPO patchGrouponInstPo = selectPatchGrouponInstById(patchGrouponInstId);
        String channelCode = patchGrouponInstPo.getChannelCode();
        // An empty channel code on the team stops the payment with an exception rather than a
        // status-2 result.
        if (StringUtils.isEmpty(channelCode)) {
            LOGGER.error("channelCode不能为null");
            throw new PatchGrouponManageException(PatchGrouponResultCodeDict.QUERY_CHANNEL_CODE_EXCEPTION.getCode(), PatchGrouponResultCodeDict.QUERY_CHANNEL_CODE_EXCEPTION.getMessage());
        }
        // 支付时，查询该订单是否有重复的支付请求，防止重复支付
        PatchGrouponSoOutputDTO patchGrouponSoOutputDTO = new PatchGrouponSoOutputDTO();
        patchGrouponSoOutputDTO.setPatchGrouponInstID(patchGrouponInstId);
        // A missing order code does not throw. The caller gets status 2 and nothing is written.
        if (StringUtils.isEmpty(orderCode)) {
            LOGGER.error("订单号不存在,orderCode=" + orderCode);
            patchGrouponSoOutputDTO.setPatchGrouponCreationStatus(2);
            return patchGrouponSoOutputDTO;
        }
        // The detail is matched by company, order code and the theme of the given team, so it is
        // found even if it already points at another team of the same theme.
        PatchGrouponDetailPO detail = null;
        PatchGrouponDetailPOExample detailPoExample = new PatchGrouponDetailPOExample();
        // 主题必须相同
        detailPoExample.createCriteria().andCompanyIdEqualTo(companyId).andOrderCodeEqualTo(orderCode).andRefPatchGrouponThemeEqualTo(patchGrouponInstPo.getRefPatchGrouponTheme());
        try {
            List<PatchGrouponDetailPO> orderDetailList = this.patchGrouponDetailDaoWrite2.selectByExample(detailPoExample);
            // Without a detail row there is nothing to mark paid, so the result is 2.
            if (Collections3.isEmpty(orderDetailList)) {
                LOGGER.error("根据订单号查询不到团单详情,orderCode=" + orderCode);
                patchGrouponSoOutputDTO.setPatchGrouponCreationStatus(2);
                return patchGrouponSoOutputDTO;
            }
            // The first matching row is taken, and later rows with the same order code are
            // ignored.
            detail = orderDetailList.get(0);
            // A detail that is already paid makes a repeat notice harmless. The team the detail
            // now points at is reported, as 3 with its paid order codes if that team is complete
            // and as 1 otherwise, and nothing is updated.
            if (PatchGrouponDetailStatusEnum.PAY.getValue().equals(detail.getStatus())) {// 同一个用户的订单重复支付，返回当前支付成功
                patchGrouponInstId = detail.getRefPatchGrouponInst();
                patchGrouponSoOutputDTO.setPatchGrouponInstID(patchGrouponInstId);
                // This checks the status of the team stored on the detail.
                if (selectPatchGrouponInstById(patchGrouponInstId).getStatus() == 3) {// 成团
                    patchGrouponSoOutputDTO.setPatchGrouponCreationStatus(3);
                    getCompletedOrderCodes(patchGrouponInstId, patchGrouponSoOutputDTO);
                    return patchGrouponSoOutputDTO;
                }
                patchGrouponSoOutputDTO.setPatchGrouponCreationStatus(1);
                return patchGrouponSoOutputDTO;
            }
        } catch (Exception e2) {
            OdyExceptionFactory.log(e2);
            LOGGER.error("根据订单号查询团单异常,orderCode=" + orderCode);
            patchGrouponSoOutputDTO.setPatchGrouponCreationStatus(2);
            return patchGrouponSoOutputDTO;
        }
        // Default outcome: the payer joined or opened a team that is still open. It becomes 3 only
        // when a completion rule below fires.
        int result = 1;// 独立开团成功 包括成团
        Long patchGrouponThemeId = patchGrouponInstPo.getRefPatchGrouponTheme();
        // Throws when the theme is missing or its status is not 4, before the date check runs.
        PatchGrouponThemePO patchGrouponThemePo = selectPatchGrouponThemeById(patchGrouponThemeId);
        // The bounds are inclusive, so a payment made exactly at the theme's start or end time
        // still counts as in time.
        if (!checkPathGrouponDateIsEffective(patchGrouponThemePo)) {
            LOGGER.info("支付时，拼团活动已过期  活动ID=" + patchGrouponThemeId + " 订单编号 " + orderCode);
            patchGrouponSoOutputDTO.setPatchGrouponCreationStatus(2);
            return patchGrouponSoOutputDTO;
        }

        // A team whose status is not 0, 1 or 2 (for example 3, complete, or 6, cancelled) cannot
        // take this payer, so the first pass of the loop already moves the detail to another team.
        boolean needChangeInst = !patchGrouponInstPo.getStatus().equals(0)
                && !patchGrouponInstPo.getStatus().equals(1)
                && !patchGrouponInstPo.getStatus().equals(2);

        boolean success = false;
        PatchGrouponInstPO patchGrouponInstPoRecord = null;
        // 当前团队的状态 0-未开团 1-已开团/拼团中 2-已开团/拼团中 3-已拼团 6-已取消
        Integer patchGrouponInstanceStatus = null;
        // Each pass rebuilds totalNums from scratch, so units counted for a rejected team do not
        // carry over to the next one.
        Integer totalNums = 0;
        int times = 0;
        // times is incremented inside the condition below, so it is 1 on the first pass. The first
        // pass switches teams only when needChangeInst is set, and passes 2 to 5 always switch,
        // with dealChangeInst searching on passes up to 4 and creating a fresh team on pass 5.
        while (times < 5) {
            LOGGER.info("开始执行循环：{}", times);
            totalNums = 0;
            // 如果第一次 进来当前的团单状态不正确，则直接换到下一个团单
            if (++times > 1 || (needChangeInst && times == 1)) {
                patchGrouponInstPo = dealChangeInst(detail, patchGrouponThemePo, times);
                patchGrouponInstId = patchGrouponInstPo.getId();
                patchGrouponSoOutputDTO.setPatchGrouponInstID(patchGrouponInstId);
            }

            // Null counts are read as 0. A null total therefore makes thisJoinedMembers exceed it,
            // and the pass moves on to the next team.
            long totalMembers = null == patchGrouponInstPo.getTotalMembers() ? 0 : patchGrouponInstPo.getTotalMembers();
            long joinedMembers = null == patchGrouponInstPo.getJoinedMembers() ? 0 : patchGrouponInstPo.getJoinedMembers();
            // Counts the payer. For a team of 3 with 2 joined, this gives 3 (complete), with 1
            // joined it gives 2 (status 2), and with 0 joined it gives 1 (new team, status 1).
            long thisJoinedMembers = joinedMembers + 1;// 新参团人数
            patchGrouponInstPoRecord = new PatchGrouponInstPO();
            // A fresh record is built on every pass, so fields set for a team that rejected the
            // payer are not written to the next team.
            patchGrouponInstPoRecord.setId(patchGrouponInstId);
            Date now = new Date();
            Integer reachNumLimitSwitch = patchGrouponThemePo.getReachNumLimitSwitch();
            Integer reachNumLimitValue = patchGrouponThemePo.getReachNumLimitVlue();
            // 设置参团人数
            if (thisJoinedMembers == 1) {// 独立开团
                // For a time-limited theme the first payer restarts the team's clock, using the
                // lesser of now plus the limit in hours and the theme end date. Teams of other
                // types keep the expiry set when they were inserted.
                if (patchGrouponThemePo.getTogetherTimeType().equals(1)) {// 限时支付
                    Integer togetherTimeLimit = patchGrouponThemePo.getTogetherTimeLimit();
                    patchGrouponInstPoRecord.setExpireTime(grouponInstEndTime(patchGrouponThemePo.getTogetherTimeType(),togetherTimeLimit, patchGrouponThemePo.getEffEndDate()));// 设置结束时间  拼团成功后，不能设置结束时间
                }
                patchGrouponInstanceStatus = 1;
            }

            // When the payer fills the last place, status 3 overrides the 1 set just above. For a
            // team of size 1 the first payer therefore completes it at once.
            if (thisJoinedMembers == totalMembers) {// 该支付单成功后 拼团成功
                patchGrouponInstPoRecord.setCompletedTime(now);
                patchGrouponInstanceStatus = 3;
                result = 3;
            } else if (thisJoinedMembers >= totalMembers) {// 该支付单成功后，拼团人数大于总拼团人数
                LOGGER.error("参团人数大于总人数  团单ID=" + patchGrouponInstId + " 订单编号 " + orderCode);
                continue;
            } else {// 该支付单成功后，拼团人数小于总拼团人数
                if (thisJoinedMembers != 1) {// 包括参团和独立开团
                    patchGrouponInstanceStatus = 2;
                }
                result = 1;
            }

            PatchGrouponDetailPOExample exampleDetail = new PatchGrouponDetailPOExample();
            // Reads every detail of the candidate team, whatever its status, to total the units
            // bought. After a switch, dealChangeInst has already pointed the payer's detail at the
            // new team, so that detail is included here.
            exampleDetail.createCriteria().andCompanyIdEqualTo(companyId).andRefPatchGrouponInstEqualTo(patchGrouponInstId);
            try {
                List<PatchGrouponDetailPO> details = this.patchGrouponDetailDaoWrite2.selectByExample(exampleDetail);
                // An empty team at this point means not even the payer's own detail was found, so
                // the result is 2.
                if (Collections3.isEmpty(details)) {
                    LOGGER.error("未查询到任务团订单信息 团单ID=" + patchGrouponInstId + " 订单编号 " + orderCode);
                    patchGrouponSoOutputDTO.setPatchGrouponCreationStatus(2);
                    return patchGrouponSoOutputDTO;
                }
                for (PatchGrouponDetailPO patchGrouponDetailPo : details) {
                    // Units count the payer's own detail while it is still unpaid (EFFECTIVE with
                    // this order code) plus every detail already paid, and a null buyNum counts as
                    // 1. Example: paid details buying 2 and null plus this order buying 3 give 2 +
                    // 1 + 3 = 6.
                    if ((PatchGrouponDetailStatusEnum.EFFECTIVE.getValue().equals(patchGrouponDetailPo.getStatus()) && orderCode.equals(patchGrouponDetailPo.getOrderCode())) || PatchGrouponDetailStatusEnum.PAY.getValue().equals(patchGrouponDetailPo.getStatus())) {
                        // 如果购买数量为空，则按1计算
                        if (patchGrouponDetailPo.getBuyNum() == null) {
                            totalNums++;
                        } else {
                            totalNums += patchGrouponDetailPo.getBuyNum();
                        }
                    }
                }
                //判断是否启用拼团达标限制
                if (1 == reachNumLimitSwitch && reachNumLimitValue != null && reachNumLimitValue <= totalNums) { //限制满足，则直接成团
                    patchGrouponInstPoRecord.setCompletedTime(now);
                    patchGrouponInstanceStatus = 3;
                    result = 3;
                }
            } catch (Exception e2) {
                OdyExceptionFactory.log(e2);
                LOGGER.error("根据团单查询团订单信息异常 团单ID=" + patchGrouponInstId + " 订单编号 " + orderCode);
                patchGrouponSoOutputDTO.setPatchGrouponCreationStatus(2);
                return patchGrouponSoOutputDTO;
            }
            // Status is set on every path that reaches this point: 1 for a first member, 2 for a
            // later one and 3 on completion.
            patchGrouponInstPoRecord.setStatus(patchGrouponInstanceStatus);
            patchGrouponInstPoRecord.setId(patchGrouponInstId);
            patchGrouponInstPoRecord.setUpdateTime(new Date());
            patchGrouponInstPoRecord.setUpdateUserid(userId);

            // 更新失败则继续循环
            success = updatePatchGrouponInst(patchGrouponInstPoRecord, 1);
            if (success) {
                break;
            }
        }
        LOGGER.info("团单执行了循环次数：" + times);
        // The loop only runs after a detail was found and its status was not paid, so detail is
        // non-null in the failure message.
        if (!success) {
            LOGGER.info("团单执行支付通知失败，订单号"+detail.getOrderCode());
            throw new PatchGrouponManageException(PatchGrouponResultCodeDict.UPDATE_PATCH_GROUPON_INST_EXCEPTION.getCode(), PatchGrouponResultCodeDict.UPDATE_PATCH_GROUPON_INST_EXCEPTION.getMessage());
        }


        // 更新已支付
        PatchGrouponDetailPO patchGrouponDetailPoRecord = new PatchGrouponDetailPO();
        // Moves the payer's detail to paid on both the payment flag and the status. The match uses
        // the final team id, which is the one dealChangeInst wrote onto the detail.
        patchGrouponDetailPoRecord.setPaymentStatus(1);
        patchGrouponDetailPoRecord.setStatus(PatchGrouponDetailStatusEnum.PAY.getValue());

        PatchGrouponDetailPOExample patchGrouponDetailPoExample = new PatchGrouponDetailPOExample();
        PatchGrouponDetailPOExample.Criteria patchGrouponDetailPoExampleCriteria =
                patchGrouponDetailPoExample.createCriteria();
        patchGrouponDetailPoExampleCriteria.andOrderCodeEqualTo(orderCode).andRefPatchGrouponInstEqualTo(patchGrouponInstId).andCompanyIdEqualTo(companyId);
        int res = patchGrouponDetailDaoWrite2.updateByExampleSelective(patchGrouponDetailPoRecord, patchGrouponDetailPoExample);
        // No matching detail means the team was updated for a detail that is not marked paid, so a
        // business exception is thrown.
        if (res < 1) {
            LOGGER.error("更新团单详情出现错误：{}", patchGrouponDetailPoRecord);
            throw OdyExceptionFactory.businessException("999999");
        }
        // Only a completing payment books sales for the whole team. Teams that are still open
        // change no product counters here.
        if (patchGrouponInstanceStatus.equals(3)) {
            // 团单成功，扣减库存
            deductStockLimitByInstId(patchGrouponInstId, companyId, patchGrouponThemeId);
        }
        // Codes are read after the payer's detail became paid, so the payer's own order code is in
        // the list returned for a completed team.
        if (result == 3) {
            getCompletedOrderCodes(patchGrouponInstId, patchGrouponSoOutputDTO);
        }
        patchGrouponSoOutputDTO.setPatchGrouponCreationStatus(result);
        //如果成团发送消息通知
        if (result == 3) {
            // The success message goes out only after the team, detail and stock updates have all
            // run without throwing.
            patchGrouponThemeWriteManage.sendMessageChannels(Collections.singletonList(patchGrouponInstId), "PATCH_GROUPON_SUCCESS");
        }

        return patchGrouponSoOutputDTO;
    }

    /**
     * 强制成团：用虚拟团员补齐剩余人数
     */
    @Override
    public void forceToCompleteGrouponWithTx(Long instId) {
        // Completes an open team by filling its empty places with generated virtual members. The
        // team must exist and have status 1 or 2, and it must have no unpaid member details;
        // otherwise a business exception with a distinct code is thrown.
        PatchGrouponInstPO inst = patchGrouponInstDAO.selectByPrimaryKey(instId);
        if (inst == null) {
            throw OdyExceptionFactory.businessException("050673");
        }
        if (inst.getStatus() != 1 && inst.getStatus() != 2) {
            throw OdyExceptionFactory.businessException("050674");
        }
        // 存在未支付的团员订单时不允许强制成团
        PatchGrouponDetailPOExample detailPoExample = new PatchGrouponDetailPOExample();
        PatchGrouponDetailPOExample.Criteria criteria = detailPoExample.createCriteria();
        criteria.andRefPatchGrouponInstEqualTo(instId);
        criteria.andIsDeletedEqualTo(0);
        criteria.andPaymentStatusEqualTo(0);
        criteria.andStatusEqualTo(0);
        int total = patchGrouponDetailDAO.countByExample(detailPoExample);
        if (total > 0) {
            throw OdyExceptionFactory.businessException("050675");
        }
        int joinMembers = inst.getJoinedMembers() == null ? 0 : inst.getJoinedMembers();
        int totalMembers = inst.getTotalMembers();
        // For example, a team of 5 with 2 joined members gets 3 generated members, and joined
        // members are set to the total below.
        int generateNum = totalMembers - joinMembers;
        // The generator is asked for exactly the missing count. An empty result throws with that
        // count as an argument.
        List<PatchGrouponDetailPO> details = AutoGenerateUserUtils.generateAttendMembers(generateNum);
        if (Collections3.isEmpty(details)) {
            throw OdyExceptionFactory.businessException("050676", generateNum);
        }
        // Each virtual member is stored as paid, status 2, isVirtual 1, with mpId -1 and creator
        // -1. The mpId of -1 is what deductStockLimitByInstId excludes, so virtual members book no
        // product sales.
        for (PatchGrouponDetailPO patchGrouponDetailPo : details) {
            patchGrouponDetailPo.setRefPatchGrouponInst(instId);
            patchGrouponDetailPo.setRefPatchGrouponTheme(inst.getRefPatchGrouponTheme());
            patchGrouponDetailPo.setChannelCode(inst.getChannelCode());
            patchGrouponDetailPo.setPaymentStatus(1);
            patchGrouponDetailPo.setStatus(2);
            patchGrouponDetailPo.setIsVirtual(1);
            patchGrouponDetailPo.setCreateTime(new Date());
            patchGrouponDetailPo.setCreateUserid(-1L);
            patchGrouponDetailPo.setCompanyId(SystemContext.getCompanyId());
            patchGrouponDetailPo.setRoleType(0);
            patchGrouponDetailPo.setIsAvailable(1);
            patchGrouponDetailPo.setIsDeleted(0);
            patchGrouponDetailPo.setMpId(-1L);
        }
        patchGrouponDetailDAO.batchInsert(details);

        // joinedMembers is set directly to the total, and 0 is passed as the increment so the
        // counter is not raised a second time.
        PatchGrouponInstPO patchGrouponInstPoRecord = new PatchGrouponInstPO();
        patchGrouponInstPoRecord.setId(instId);
        patchGrouponInstPoRecord.setJoinedMembers(totalMembers);
        patchGrouponInstPoRecord.setCompletedTime(new Date());
        patchGrouponInstPoRecord.setStatus(3);
        // The update must succeed before the stock deduction and the order notification follow.
        if (!updatePatchGrouponInst(patchGrouponInstPoRecord, 0)) {
            throw new PatchGrouponManageException(PatchGrouponResultCodeDict.UPDATE_PATCH_GROUPON_INST_EXCEPTION.getCode(), PatchGrouponResultCodeDict.UPDATE_PATCH_GROUPON_INST_EXCEPTION.getMessage());
        }
        // Sales are booked from the real paid details only, and the virtual ones are filtered out
        // by their mpId of -1.
        deductStockLimitByInstId(instId, SystemContext.getCompanyId(), inst.getRefPatchGrouponTheme());

        // 通知订单成团
        PromotionNotifyInputDTO dto = new PromotionNotifyInputDTO();
        // The order side is addressed by the team id as source code, with fixed type 1 and status
        // 1002. A reply that is false or null fails the whole completion with an exception.
        dto.setSourceCode(instId.toString());
        dto.setType(1);
        dto.setStatus(1002);
        Boolean flag = orderReadRemoteService.updatePoolingOrderStatus(dto);
        if (!Boolean.TRUE.equals(flag)) {
            LogUtils.getLogger(this.getClass()).error("强制成团通知订单处理失败，instId=" + instId);
            throw OdyExceptionFactory.businessException("050678");
        }
        omqRemoteService.sendActivityLog(Integer.valueOf(PromotionType.PATCH_GROUPON.getType()), "", inst.getId(), OpLogConstant.OperationType.FORCE_GROUPON.getDesc());
    }

    // 根据 团单 生成新 团单
    private PatchGrouponInstPO dealChangeInst(PatchGrouponDetailPO detail, PatchGrouponThemePO patchGrouponThemePo, int times) {
        // Picks the team a detail moves to when its current team cannot take it. Passes 1 to 4 ask
        // queryNewInst with the pass number, the current team, theme and customer, and take the
        // first row returned; with no row, and always on pass 5, a new team with status 0 is
        // inserted without locking stock. The detail is then pointed at the chosen team both in
        // the database and in memory, so the next pass searches from the new team.
        LOGGER.info("开始切换到新团单,detail={},themePo={},times={}", new Object[]{detail, patchGrouponThemePo, times});
        PatchGrouponInstPO po = null;
        if (times <= 4) {
            LOGGER.info("开始切换到新团单小于4次:{}", times);
            Map<String, Object> params = new HashMap<>();
            params.put("times", times);
            params.put("id", detail.getRefPatchGrouponInst());
            params.put("themeId", detail.getRefPatchGrouponTheme());
            params.put("userId", detail.getCustomerId());

            List<PatchGrouponInstPO> pos = this.patchGrouponInstDaoWrite2.queryNewInst(params);
            if (Collections3.isNotEmpty(pos)) {// 如果有，则取第一条
                po = pos.get(0);
            } else {// 如果没有，则重新new一个
                Map<Long, Integer> stockMap = new HashMap<>();
                stockMap.put(detail.getMpId(), detail.getBuyNum());
                // The stock map holds only the payer's product and quantity, and it is not used
                // for locking because the lock flag is false.
                po = getPatchGrouponInstPO(new Date(), detail.getCustomerId(), detail.getCompanyId(), detail.getChannelCode(), patchGrouponThemePo, stockMap, false);
            }
        } else {// 直接 重新new一个
            LOGGER.info("开始生成新团单：detail={},times={}", detail, times);
            Map<Long, Integer> stockMap = new HashMap<>();
            stockMap.put(detail.getMpId(), detail.getBuyNum());
            po = getPatchGrouponInstPO(new Date(), detail.getCustomerId(), detail.getCompanyId(), detail.getChannelCode(), patchGrouponThemePo, stockMap, false);
        }
        // 更新旧的团单详情
        detail.setRefPatchGrouponInst(po.getId());
        PatchGrouponDetailPO updateDetail = new PatchGrouponDetailPO();
        updateDetail.setId(detail.getId());
        updateDetail.setUpdateTime(new Date());
        updateDetail.setUpdateUserid(detail.getCustomerId());
        updateDetail.setRefPatchGrouponInst(detail.getRefPatchGrouponInst());
        this.patchGrouponDetailDaoWrite2.updateByPrimaryKeySelective(updateDetail);
        LOGGER.info("生成新团单：{}", po);
        return po;
    }

    /**
     * Fills orderCodes with the order codes of the team's paid details that have one. If none
     * match, orderCodes is left untouched rather than set to an empty list.
     */
    public void getCompletedOrderCodes(Long patchGrouponInstId, PatchGrouponSoOutputDTO patchGrouponSoOutputDTO) {
        PatchGrouponDetailPOExample example = new PatchGrouponDetailPOExample();
        example.createCriteria().andRefPatchGrouponInstEqualTo(patchGrouponInstId).andStatusEqualTo(PatchGrouponDetailStatusEnum.PAY.getValue()).andOrderCodeIsNotNull();
        List<PatchGrouponDetailPO> details = this.patchGrouponDetailDaoWrite2.selectByExample(example);
        if (Collections3.isNotEmpty(details)) {
            List<String> orderCodes = Collections3.extractToList(details, "orderCode");
            patchGrouponSoOutputDTO.setOrderCodes(orderCodes);
        }
    }

    /**
     * Books a completed team's sales against the theme's product rows. Paid details with a real
     * product are grouped by mpId and their quantities summed, with null counted as 1. Example: mp
     * 10 buying 2, mp 10 with null, and mp 11 buying 3 give {10: 3, 11: 3}. It throws when there
     * are no such details or none of the products are bound to the theme, and it throws on the
     * first product whose synGrouponLimit changes no row.
     */
    private void deductStockLimitByInstId(Long instId, Long companyId, Long themeId) {
        LOGGER.info("开始扣减团单id={}对应的商品库存,themeId={}", instId, themeId);
        PatchGrouponDetailPOExample exampleDetail = new PatchGrouponDetailPOExample();
        exampleDetail.createCriteria().andCompanyIdEqualTo(companyId).andMpIdNotEqualTo(-1L).andRefPatchGrouponInstEqualTo(instId).andStatusEqualTo(PatchGrouponDetailStatusEnum.PAY.getValue());
        List<PatchGrouponDetailPO> detailList = this.patchGrouponDetailDAO.selectByExample(exampleDetail);
        if (Collections3.isEmpty(detailList)) {
            LogUtils.getLogger(this.getClass()).error("根据团单id查询不到团员订单" + instId);
            throw new PatchGrouponThemeException(PatchGrouponResultCodeDict.QUERY_PATCH_GROUPON_LIMIT_EXCEPTION.getMessage());
        }
        // 根据商品ID 获取购买数量
        Map<Long, Integer> mpStockMap = detailList.stream().collect(Collectors.groupingBy(PatchGrouponDetailPO::getMpId, Collectors.summingInt(d -> d.getBuyNum() == null ? 1 : d.getBuyNum())));
        List<Long> mpIds = Collections3.extractToList(detailList, "mpId");
        PatchGrouponMpPOExample example = new PatchGrouponMpPOExample();
        // This check only needs at least one of the products to be bound to the theme. Each
        // product is still checked on its own by the update count below.
        example.createCriteria().andCompanyIdEqualTo(companyId).andRefPatchGrouponThemeEqualTo(themeId).andMpIdIn(mpIds).andIsDeletedEqualTo(0);
        List<PatchGrouponMpPO> mpPoList = this.patchGrouponMpDAO.selectByExample(example);
        if (Collections3.isEmpty(mpPoList)) {
            LogUtils.getLogger(this.getClass()).error("根据mpIds查询不到拼团商品,团单id={}", instId);
            throw new PatchGrouponThemeException(PatchGrouponResultCodeDict.QUERY_PATCH_GROUPON_LIMIT_EXCEPTION.getMessage());
        }
        for (Map.Entry<Long, Integer> entry : mpStockMap.entrySet()) {
            Map<String, Object> params = new HashMap<>();
            params.put("mpId", entry.getKey());
            params.put("themeId", themeId);
            params.put("addedSalesCount", entry.getValue());
            params.put("companyId", companyId);
            int count = this.patchGrouponMpDAO.synGrouponLimit(params);
            if (count <= 0) {
                LogUtils.getLogger(this.getClass()).error("根据团单id扣除库存限制报错，团内购买的商品已经超量,团单id={}", instId);
                throw new PatchGrouponThemeException(PatchGrouponResultCodeDict.GENERATE_PATCH_GROUPON_NO_ENOUGH_STOCK_EXCEPTION.getMessage());
            }
        }
    }

    /**
     * Cancels a team and its paid details by delegating to the private method.
     */
    @Override
    public void cancelPatchGrouponInstanceByIdWithTx(InputDTO<PatchGrouponInstanceMessageInputDTO> inputDTO) {
        cancelPatchGrouponInstanceById(inputDTO);
    }

    /**
     * The message's source code is taken as the team id. The team gets status 6 through a
     * selective update, and then the detail manager moves the team's details from the paid value
     * to the cancel value.
     */
    private void cancelPatchGrouponInstanceById(InputDTO<PatchGrouponInstanceMessageInputDTO> inputDTO) {
        LOGGER.info("取消拼团inst团单：{}", inputDTO);
        Long instanceId = inputDTO.getData().getSourceCode();
        PatchGrouponInstPO patchGrouponInstPoRecord = new PatchGrouponInstPO();
        patchGrouponInstPoRecord.setId(instanceId);
        patchGrouponInstPoRecord.setStatus(6);
        patchGrouponInstPoRecord.setUpdateTime(new Date());
        patchGrouponInstPoRecord.setUpdateUserid(inputDTO.getUserid());
        this.patchGrouponInstDaoWrite2.updateByPrimaryKeySelective(patchGrouponInstPoRecord);

        this.patchGrouponDetailWriteManage.cancelPatchGrouponDetailByInstanceWithTx(instanceId, PatchGrouponDetailStatusEnum.PAY.getValue(), PatchGrouponDetailStatusEnum.CANCEL.getValue());
        LOGGER.info("取消拼团团单inst结束");
    }

    /**
     * 生成拼团团单并锁定商品库存
     */
    @Override
    public Long issueGrouponInstanceWithTx(CommonInputDTO<PatchGrouponSoInputDTO> commonInputDTO) {
        // Opens a team for a user on a running theme and locks the requested quantities. The theme
        // must have this id, status 4, a start before now and an end after now, and must not be
        // deleted; otherwise code 050207 is thrown. The return value is the id read from the
        // inserted row.
        Date now = new Date();
        PatchGrouponSoInputDTO soInput = commonInputDTO.getData();
        Long userId = soInput.getUserId();
        Long companyId = commonInputDTO.getCompanyId();
        String channelCode = soInput.getChannelCode();
        Long patchGrouponThemeId = soInput.getPatchGrouponThemeID();
        List<PatchGrouponMpInputDTO> mps = soInput.getPatchGrouponMpInputDTOList();
        // Maps each product to its sold quantity. A product listed twice keeps its last quantity,
        // and a null or empty list leaves the map empty, so no stock is locked.
        final Map<Long, Integer> mpMap = new HashMap<>();
        if (CollectionUtils.isNotEmpty(mps)) {
            for (PatchGrouponMpInputDTO inputDTO : mps) {
                mpMap.put(inputDTO.getMpId(), inputDTO.getSoldNum().intValue());
            }
        }

        // 查询生效中的拼团活动
        final PatchGrouponInstPO instPo;
        PatchGrouponThemePOExample themePOExample = new PatchGrouponThemePOExample();
        themePOExample.createCriteria().andIdEqualTo(patchGrouponThemeId).andStatusEqualTo(4).andEffStartDateLessThan(now)
                .andEffEndDateGreaterThan(now) //接收拼团活动的状态和时间段
                .andIsDeletedEqualTo(0);
        List<PatchGrouponThemePO> themes = this.patchGrouponThemeDaoWrite.selectByExample(themePOExample);
        if (CollectionUtils.isEmpty(themes)) {
            throw OdyExceptionFactory.businessException("050207");
        }
        instPo = this.getPatchGrouponInstPO(now, userId, companyId, channelCode, themes.get(0), mpMap, true);

        return instPo.getId();
    }

    /**
     * Builds and inserts a team with status 0 and no joined members. The captain is the given
     * user, the size comes from the theme's groupMembers, and the expiry comes from
     * grouponInstEndTime. Stock is locked only when the flag is true and the map is not empty. The
     * payment path passes false, so switching teams never locks stock again.
     */
    private PatchGrouponInstPO getPatchGrouponInstPO(Date now, Long userId, Long companyId, String channelCode, final PatchGrouponThemePO themePo, Map<Long, Integer> mpStock, boolean needLockStock) {
        // 拼团团单表
        final PatchGrouponInstPO instPo = new PatchGrouponInstPO();
        instPo.setRefPatchGrouponTheme(themePo.getId());
        instPo.setLaunchTime(now);
        instPo.setStatus(0);
        instPo.setCatptainId(userId);
        instPo.setTotalMembers(themePo.getGroupMembers());
        instPo.setJoinedMembers(0);
        instPo.setCompanyId(companyId);
        instPo.setExpireTime(grouponInstEndTime(themePo.getTogetherTimeType(), themePo.getTogetherTimeLimit(), themePo.getEffEndDate()));
        instPo.setCatptainDiscount(themePo.getCaptainDiscount());
        instPo.setChannelCode(channelCode);
        instPo.setIsDeleted(0);
        // 创建时间和创建Id
        instPo.setCreateTime(new Date());
        instPo.setCreateUserid(userId);

        // 插入
        this.patchGrouponInstDaoWrite2.insert(instPo);
        if (MapUtils.isNotEmpty(mpStock) && needLockStock) {
            lockMerchantStockWithTx(themePo.getId(), mpStock, userId);
        }
        return instPo;
    }

    /**
     * 先校验拼团商品，再锁定库存
     */
    @Override
    public void lockMerchantStockWithTx(Long patchGrouponThemeId, Map<Long, Integer> mpIdMap, Long userId) {
        // Freezes quantities on the theme's product rows. It throws when none of the given
        // products is bound to the theme, and then calls lockMerchantStock once for each map entry
        // with the current time and the given user.
        final List<PatchGrouponMpPO> mps;

        PatchGrouponMpPOExample mpPOExample = new PatchGrouponMpPOExample();
        mpPOExample.createCriteria().andMpIdIn(new ArrayList<>(mpIdMap.keySet())).andRefPatchGrouponThemeEqualTo(patchGrouponThemeId).andIsDeletedEqualTo(0);
        mps = this.patchGrouponMpDaoWrite.selectByExample(mpPOExample);

        // 店铺or商家商品不存在则报错
        if (CollectionUtils.isEmpty(mps)) {
            LOGGER.error("拼团活动={}锁定店铺商家库存出现错,商品={}库存不存在", patchGrouponThemeId, mpIdMap.keySet());
            throw OdyExceptionFactory.businessException(BusinessConstants.PATCH_GROUPON_THEME_NOT_BINDING_PRODUCTS.getCode());
        }

        // 锁定拼团商品
        for (Map.Entry<Long, Integer> entry : mpIdMap.entrySet()) {
            LOGGER.info("拼团活动={}开始处理冻结店铺商品entry:mpId={},num={}", new Object[]{patchGrouponThemeId, entry.getKey(), entry.getValue()});
            // patchGroupon_mp 冻结数
            this.patchGrouponMpDaoWrite.lockMerchantStock(patchGrouponThemeId, entry.getKey(), entry.getValue(), userId, new Date());
        }
    }

    @Override
    public List<PatchGrouponMpPO> selectPathGroupMpEnd() {
        return this.patchGrouponMpDaoWrite.selectPathGroupMpEnd();
    }

    /**
     * Closes ended themes, run as a scheduled job. Example for the second case: a limit of 100, 60
     * sold and 10 frozen release 30 units before the theme is set to 5. A limit of 100 with 90
     * sold and 10 frozen matches neither case, so nothing changes. Rows with a null limit are
     * skipped, and a null sold count is treated as 0.
     */
    @Override
    public void taskUnLockMerchantStockWithTx() {
        /*
     * 查询拼团结束但状态还在 4：审核通过已生效
     * 一：销售总数等于拼团总数，更新 主题表状态
     * 二：当设置的拼团总数大于销售总数是需要释放店铺商品的数量
     * */
        List<PatchGrouponMpPO> listMp = patchGrouponMpDaoWrite.selectPathGroupMpEnd();
        XxlJobLogger.log("--------查询拼团结束但状态还在 4：审核通过已生效------：", JSON.toJSONString(listMp));
        if (CollectionUtils.isEmpty(listMp)) {
            return;
        }
/*
* 根据拼团的商品和拼团ID ，修改patch_groupon_theme的状态，
* 1、当patch_groupon_mp的拼团总数==销售总数，根据拼团主题ID修改 拼团主体的状态为 5结束
* 2、当拼团总数>销售总数并且 设置的拼团总数 总数大于【已经销售数量 + 拼团中冻结数量】时这个时候需要释放库存，然后根据拼团主题修改状态为5
* */
        for (int i = 0; i < listMp.size(); i++) {
            PatchGrouponMpPO mp = listMp.get(i);
            if (null != mp && null != mp.getTotalLimit()) {
                if (null == mp.getSelledItems()) {
                    mp.setSelledItems(0);
                }
                if (mp.getTotalLimit().intValue() == mp.getSelledItems().intValue()) {
                    updateByPrimaryKeyByStatus(mp.getRefPatchGrouponTheme(), 5);
                } else if (mp.getTotalLimit().intValue() > (mp.getSelledItems().intValue() + mp.getFreezeQuantity())) {
                    /**
                     * 当设置的拼团总数大于销售总数是需要释放店铺商品的数量
                     * */
                    int releasePatchGrouponNum = mp.getTotalLimit().intValue() - mp.getSelledItems().intValue() - mp.getFreezeQuantity().intValue();
                    XxlJobLogger.log("-------当设置的拼团总数大于销售总数是需要释放店铺商品的数量----refPatchGrouponTheme:{}----MpId:{}---releasePatchGrouponNum---:{}：", mp.getRefPatchGrouponTheme(), mp.getMpId(), releasePatchGrouponNum);
                    // The release is logged as done by user -1, as the job has no acting user.
                    patchGrouponMpDaoWrite.unlockMerchantStock(mp.getRefPatchGrouponTheme(), mp.getMpId(), releasePatchGrouponNum,
                            -1L, new Date());
                    updateByPrimaryKeyByStatus(mp.getRefPatchGrouponTheme(), 5);
                }
            }
        }
    }

    /**
     * Writes only the status on the theme row. The update time is not set, and a theme with
     * several matching products is simply written once for each of them.
     */
    private void updateByPrimaryKeyByStatus(Long id, int status) {
        XxlJobLogger.log("--------更新拼团活动主题表 状态----id:{}----status:{}---：", id, status);
        PatchGrouponThemePO record = new PatchGrouponThemePO();
        record.setId(id);
        record.setStatus(status);
        patchGrouponThemeDAO.updateByPrimaryKeySelective(record);
    }

    /**
     * 释放拼团商品库存
     *
     * @param mpIdMap    <merchantProductId,buyNum>
     */
    @Override
    public void unLockMerchantStockWithTx(Long refThemeId, Map<Long, Integer> mpIdMap, Long userId) {
        // Mirror of the lock step: throws when none of the products is bound to the theme, and
        // otherwise releases each entry's quantity through unlockMerchantStock.
        LOGGER.info("开始释放店铺商家库存:themeId={},stock={}", refThemeId, mpIdMap);
        final List<PatchGrouponMpPO> mps;
        PatchGrouponMpPOExample mpPOExample = new PatchGrouponMpPOExample();
        mpPOExample.createCriteria().andMpIdIn(new ArrayList<>(mpIdMap.keySet())).andRefPatchGrouponThemeEqualTo(refThemeId).andIsDeletedEqualTo(0);
        mps = this.patchGrouponMpDaoWrite.selectByExample(mpPOExample);
        if (CollectionUtils.isEmpty(mps)) {// 如果mp为空，直接报错
            LOGGER.error("拼团活动={}释放店铺商家库存出现错,商品={}库存不存在", refThemeId, mpIdMap.keySet());
            throw OdyExceptionFactory.businessException(BusinessConstants.PATCH_GROUPON_THEME_NOT_BINDING_PRODUCTS.getCode());
        }
        // 处理拼团
        for (Map.Entry<Long, Integer> entry : mpIdMap.entrySet()) {
            this.patchGrouponMpDaoWrite.unlockMerchantStock(refThemeId, entry.getKey(), entry.getValue().intValue(), userId, new Date());
        }
        LOGGER.info("释放店铺商品库存结束,mpId={}", Joiner.on(",").join(mpIdMap.keySet()));
    }

    // 结束时间设置， 时效，则设置时效时间，否则就是活动结束时间
    private Date grouponInstEndTime(Integer togetherTimeType, Integer togetherTimeLimit, Date grouponEndTime) {
        // For time type 1 the team ends at the earlier of now plus the limit in hours and the
        // theme end. Example: with a 24-hour limit at 10:00 and a theme ending at 08:00 the next
        // day, the theme end is used. Other types run until the theme ends.
        LOGGER.info("开始计算团单结束时间:togetherTimeType={},togetherTimeLimit={},grouponEndTime={}", new Object[]{togetherTimeType, togetherTimeLimit, grouponEndTime});
        if (togetherTimeType == 1) {
            Date offsetEnd = DateUtils.addHours(new Date(), togetherTimeLimit);
            if (offsetEnd.after(grouponEndTime)) {
                return grouponEndTime;
            } else {
                return offsetEnd;
            }
        } else {// 直到活动结束
            return grouponEndTime;
        }
    }

    /**
     * Checks, in this order, that the theme exists, that its status is 4, that its end is set and
     * not before now, and that its start is set and not after now. Each failure throws its own
     * code. now is whatever time the caller passes, such as the member's join time.
     */
    private PatchGrouponThemePO getValidateTheme(Date now, Long patchGrouponThemeId) {
        PatchGrouponThemePO themePo = this.patchGrouponThemeDaoWrite.selectByPrimaryKey(patchGrouponThemeId);
        if (themePo == null) {
            LOGGER.error("查询不到拼团活动数据 themeID=" + patchGrouponThemeId);
            throw new PatchGrouponManageException(PatchGrouponResultCodeDict.GENERATE_PATCH_GROUPON_NOT_EXIST_EXCEPTION.getCode(), PatchGrouponResultCodeDict.GENERATE_PATCH_GROUPON_NOT_EXIST_EXCEPTION.getMessage());
        }
        Integer status = themePo.getStatus();
        if (4 != status) {
            LOGGER.error("拼团活动状态无效 themeID=" + patchGrouponThemeId);
            throw new PatchGrouponManageException(PatchGrouponResultCodeDict.GENERATE_PATCH_GROUPON_STATUS_ERROR_EXCEPTION.getCode(), PatchGrouponResultCodeDict.GENERATE_PATCH_GROUPON_STATUS_ERROR_EXCEPTION.getMessage());
        }
        Date expireTime = themePo.getEffEndDate();
        if (expireTime == null || (expireTime != null && now.after(expireTime))) {
            LOGGER.error("拼团活动已过期 themeID=" + patchGrouponThemeId);
            throw new PatchGrouponManageException(PatchGrouponResultCodeDict.GENERATE_PATCH_GROUPON_EXPIRE_EXCEPTION.getCode(), PatchGrouponResultCodeDict.GENERATE_PATCH_GROUPON_EXPIRE_EXCEPTION.getMessage());
        }
        Date startTime = themePo.getEffStartDate();
        if (startTime == null || now.before(startTime)) {
            LOGGER.error("拼团活动未开始 themeID=" + patchGrouponThemeId);
            throw new PatchGrouponManageException(PatchGrouponResultCodeDict.GENERATE_PATCH_GROUPON_NOT_START_EXCEPTION.getCode(), PatchGrouponResultCodeDict.GENERATE_PATCH_GROUPON_NOT_START_EXCEPTION.getMessage());
        }
        return themePo;
    }

    @Override
    public Long createPatchGrouponDetailWithTx(CommonInputDTO<PatchGrouponSoInputDTO> commonInputDTO) {
        final PatchGrouponSoInputDTO patchGrouponSoInputDTO = commonInputDTO.getData();
        PatchGrouponDetailInputDTO patchGrouponDetail = patchGrouponSoInputDTO.getPatchGrouponDetail();
        PatchGrouponInstPO instPo = patchGrouponInstDaoWrite2.selectByPrimaryKey(patchGrouponSoInputDTO.getPatchGrouponInstID());
        if (instPo == null) {
            LOGGER.error("查询拼团团单信息异常，instId={}", patchGrouponSoInputDTO.getPatchGrouponInstID());
            throw new PatchGrouponManageException(PatchGrouponResultCodeDict.QUERY_PATCH_GROUPON_INST_EXCEPTION.getCode(), PatchGrouponResultCodeDict.QUERY_PATCH_GROUPON_INST_EXCEPTION.getMessage());
        }
        Long patchGrouponThemeId = instPo.getRefPatchGrouponTheme();

        String channelCode = instPo.getChannelCode();
        if (StringUtils.isEmpty(channelCode)) {
            LOGGER.error("channelCode不能为null");
            throw new PatchGrouponManageException(PatchGrouponResultCodeDict.QUERY_CHANNEL_CODE_EXCEPTION.getCode(), PatchGrouponResultCodeDict.QUERY_CHANNEL_CODE_EXCEPTION.getMessage());
        }

        String orderCode = patchGrouponDetail.getOrderCode();
        PatchGrouponDetailPOExample ex = new PatchGrouponDetailPOExample();
        // The duplicate check matches on the order code alone, across all companies and themes.
        ex.createCriteria().andOrderCodeEqualTo(orderCode);
        List<PatchGrouponDetailPO> list = patchGrouponDetailDaoRead.selectByExample(ex);
        if (Collections3.isNotEmpty(list)) {
            LOGGER.error("拼团订单已存在，重复插入， orderCode="+orderCode);
            throw new PatchGrouponManageException(PatchGrouponResultCodeDict.INSERT_PATCH_GROUPON_DETAIL_REPEATED_EXCEPTION.getCode(), PatchGrouponResultCodeDict.INSERT_PATCH_GROUPON_DETAIL_REPEATED_EXCEPTION.getMessage());
        }
        List<PatchGrouponMpInputDTO> mpIdOutDTO = patchGrouponSoInputDTO.getPatchGrouponMpInputDTOList();

        this.getValidateTheme(patchGrouponDetail.getJoinTime(), patchGrouponThemeId);
        // 根据团单状态判断扭转团单
        if (instPo.getStatus() == 3) {
            List<Integer> progressingStatus = Arrays.asList(1, 2);
            PatchGrouponInstPOExample instPOExample = new PatchGrouponInstPOExample();
            instPOExample.createCriteria().andRefPatchGrouponThemeEqualTo(instPo.getRefPatchGrouponTheme())
                    .andStatusIn(progressingStatus).andIsDeletedEqualTo(0);
            instPOExample.setOrderByClause("launch_time desc");
            List<PatchGrouponInstPO> instList = patchGrouponInstDAO.selectByExample(instPOExample);

            //如果有进行中的团单，则切换到最新的进行中团单
            if (CollectionUtils.isNotEmpty(instList)) {
                PatchGrouponInstPO newInst = instList.get(0);
                LOGGER.info("创建订单开始切换成新团单:{}", JSON.toJSONString(instList.get(0)));

                //插入团单详情
                savePatchGrouponDetailRecord(patchGrouponDetail, patchGrouponThemeId, newInst.getId(), channelCode, 0);
                return newInst.getId();
            }
            // A new team needs a product to check stock against, so an empty product list throws.
            if (CollectionUtils.isEmpty(mpIdOutDTO)) {
                throw OdyExceptionFactory.businessException("160043");
            }

            //判断商品库存和限购
            PatchGrouponMpInputDTO inputDTO = mpIdOutDTO.get(0);
            PatchGrouponMpPOExample mpPOExample = new PatchGrouponMpPOExample();
            mpPOExample.createCriteria().andRefPatchGrouponThemeEqualTo(instPo.getRefPatchGrouponTheme())
                    .andMpIdEqualTo(inputDTO.getMpId()).andIsDeletedEqualTo(0);
            List<PatchGrouponMpPO> mpList = patchGrouponMpDaoWrite.selectByExample(mpPOExample);
            if (CollectionUtils.isNotEmpty(mpList)) {
                PatchGrouponThemePOExample themePOExample = new PatchGrouponThemePOExample();
                themePOExample.createCriteria()
                        .andIdEqualTo(instPo.getRefPatchGrouponTheme())
                        .andIsDeletedEqualTo(0)
                        .andStatusEqualTo(4)
                        .andEffEndDateGreaterThan(new Date())
                        .andEffStartDateLessThan(new Date());
                List<PatchGrouponThemePO> themePoList = patchGrouponThemeDAO.selectByExample(themePOExample);
                if (CollectionUtils.isEmpty(themePoList)) {
                    throw OdyExceptionFactory.businessException("050207");
                }

                PatchGrouponMpPO patchGrouponMp = mpList.get(0);
                // buyNum is the product's frozen units plus this order's quantity. Example: an
                // individual limit of 100 with 40 sold, 10 frozen, 2 ordered and 3 members gives
                // 60 ≥ 15. A total limit of 50 gives 10 ≥ 2 + 3 = 5, so a new team opens.
                int buyNum = patchGrouponMp.getFreezeQuantity().intValue() + inputDTO.getSoldNum().intValue();
                int merchantNum = patchGrouponMp.getTotalLimit();
                int grouponMembers = themePoList.get(0).getGroupMembers();

                //判断库存和限购
                if (((patchGrouponMp.getIndividualLimit() - patchGrouponMp.getSelledItems()) >= (buyNum + grouponMembers)) && (merchantNum - patchGrouponMp.getSelledItems()) >= (inputDTO.getSoldNum().intValue() + grouponMembers)) {
                    LOGGER.info("创建订单开始自己单独开团:{}", JSON.toJSONString(commonInputDTO));
                    PatchGrouponInstPO record = new PatchGrouponInstPO();
                    record.setCreateTime(new Date());
                    record.setCreateUserid(patchGrouponDetail.getCustomerId());
                    // The new team starts as running with the buyer already counted as its one
                    // member and as captain. The captain discount is fixed at 100.
                    record.setJoinedMembers(1);//新开团
                    int totalMembers = grouponMembers; //新开团的 人数 设置成团数
                    record.setTotalMembers(totalMembers);
                    record.setStatus(1);
                    record.setExpireTime(grouponInstEndTime(themePoList.get(0).getTogetherTimeType(), themePoList.get(0).getTogetherTimeLimit(), themePoList.get(0).getEffEndDate()));
                    record.setCatptainDiscount(100);   //团长折扣
                    record.setIsDeleted(0);
                    record.setCatptainId(patchGrouponDetail.getCustomerId());
                    record.setLaunchTime(new Date());
                    record.setCompanyId(SystemContext.getCompanyId());
                    record.setChannelCode(channelCode);
                    this.patchGrouponInstDaoWrite2.insert(record);

                    // Saved with role 1, so no stock is frozen for the captain here.
                    savePatchGrouponDetailRecord(patchGrouponDetail, patchGrouponThemeId, record.getId(), channelCode, 1);
                    return record.getId();
                }
            }
            //否则返回原团单
            return instPo.getId();
        }

        int roleType = 0;
        if (instPo.getCatptainId().equals(patchGrouponDetail.getCustomerId())) {
            roleType = 1;// 团长
        }
        savePatchGrouponDetailRecord(patchGrouponDetail, patchGrouponThemeId, instPo.getId(), channelCode, roleType);
        return instPo.getId();
    }

    /**
     * Inserts an unpaid, effective, non-virtual detail from the input, with phone and address
     * encrypted by AESPromotionUtil. The theme, team, channel, role, company and source 2 are set
     * after the copy, so they override any copied values. A member (role 0) then freezes the
     * detail's quantity on its product, while a captain freezes nothing here.
     */
    private void savePatchGrouponDetailRecord(PatchGrouponDetailInputDTO patchGrouponDetail, Long patchGrouponThemeId, Long instId, String channelCode, Integer roleType) {
        PatchGrouponDetailPO record = new PatchGrouponDetailPO();
        BeanUtils.copyProperties(patchGrouponDetail, record);
        record.setRefPatchGrouponTheme(patchGrouponThemeId);
        record.setRefPatchGrouponInst(instId);
        record.setStatus(PatchGrouponDetailStatusEnum.EFFECTIVE.getValue());// 有效
        record.setIsAvailable(1);
        record.setPaymentStatus(0);
        record.setCompanyId(SystemContext.getCompanyId());
        record.setCellPhone(AESPromotionUtil.encrypt(record.getCellPhone()));
        record.setReceiveAddress(AESPromotionUtil.encrypt(record.getReceiveAddress()));
        record.setChannelCode(channelCode);
        record.setIsVirtual(0);
        record.setCreateTime(new Date());
        record.setRoleType(roleType);
        record.setIsDeleted(0);
        record.setIsDeleted(0);
        record.setSourceRef(2L);
        record.setCompanyId(SystemContext.getCompanyId());
        record.setPaymentStatus(0);
        patchGrouponDetailDaoWrite2.insert(record);
        if (roleType == 0) { //为团员的话处理库存
            //插入团员订单，处理商品库存
            LOGGER.info("当前是团员参团,需要冻结店铺商品库存：customerId={},instId={}", patchGrouponDetail.getCustomerId(), instId);
            Map<Long, Integer> mpStockMap = new HashMap<>();
            mpStockMap.put(patchGrouponDetail.getMpId(), patchGrouponDetail.getBuyNum());
            lockMerchantStockWithTx(patchGrouponThemeId, mpStockMap, patchGrouponDetail.getCustomerId());
        }
    }

    /*  table patchgroupon_mp */
    private PatchGrouponMpPO getPatchGrouponMpVirtualInfo(Long themeId, Long mpId, String channelCode) {
        // Returns the first theme product row for the theme, product and channel, and throws code
        // 050798 when there is none.
        final PatchGrouponMpPO patchGrouponMp;
        PatchGrouponMpPOExample ex = new PatchGrouponMpPOExample();
        ex.createCriteria().andRefPatchGrouponThemeEqualTo(themeId).andMpIdEqualTo(mpId).andChannelCodeEqualTo(channelCode);
        List<PatchGrouponMpPO> patchGrouponMpPoList = patchGrouponMpDaoWrite.selectByExample(ex);
        if (Collections3.isEmpty(patchGrouponMpPoList)) {
            LOGGER.error("未查询到拼团商品记录，themeId = {}, mpId = {}", themeId, mpId);
            throw OdyExceptionFactory.businessException("050798");
        }
        patchGrouponMp = patchGrouponMpPoList.get(0);
        return patchGrouponMp;
    }

    /**
     * Both bounds are inclusive, so only times strictly before the start or strictly after the end
     * are rejected.
     */
    private boolean checkPathGrouponDateIsEffective(PatchGrouponThemePO patchGrouponThemePo) {
        Date now = new Date();
        if (now.before(patchGrouponThemePo.getEffStartDate()) || now.after(patchGrouponThemePo.getEffEndDate())) {
            return false;
        }
        return true;
    }

    private PatchGrouponInstPO selectPatchGrouponInstById(Long patchGrouponInstId) {
        // Throws a business exception with the team-query code instead of returning null.
        PatchGrouponInstPO patchGrouponInstPo = this.patchGrouponInstDaoWrite2.selectByPrimaryKey(patchGrouponInstId);
        if (null == patchGrouponInstPo) {
            throw OdyExceptionFactory.businessException(PatchGrouponResultCodeDict.QUERY_PATCH_GROUPON_INST_EXCEPTION.getCode());
        }
        return patchGrouponInstPo;
    }

    private PatchGrouponThemePO selectPatchGrouponThemeById(Long patchGrouponThemeId) {
        // Throws one exception for a missing theme and another for any status other than 4.
        PatchGrouponThemePO patchGrouponThemePo = this.patchGrouponThemeDaoWrite.selectByPrimaryKey(patchGrouponThemeId);
        if (patchGrouponThemePo == null) {
            LOGGER.error("查询不到拼团活动数据 ID=" + patchGrouponThemeId);
            throw new PatchGrouponManageException(PatchGrouponResultCodeDict.QUERY_PATCH_GROUPON_THEME_NOT_FOUND_EXCEPTION.getCode(), PatchGrouponResultCodeDict.QUERY_PATCH_GROUPON_THEME_NOT_FOUND_EXCEPTION.getMessage());
        }
        if (patchGrouponThemePo.getStatus() != 4) {
            LOGGER.error("当前拼团活动不正确：themePo={}", patchGrouponThemePo);
            throw OdyExceptionFactory.businessException("0570018");
        }
        return patchGrouponThemePo;
    }

    /**
     * The update matches only a team whose status is not 3, which keeps a completed team from
     * being reopened or overwritten, and 0 rows returns false. A positive increment then raises
     * joined members, and if that changes no row it is treated as a full team and also returns
     * false. A null or zero increment skips that step.
     */
    private boolean updatePatchGrouponInst(PatchGrouponInstPO patchGrouponInstPo, Integer addJoinedMembers) {
        LOGGER.info("开始更新团单inst信息:{},addJoinedMembers={}", patchGrouponInstPo, addJoinedMembers);
        PatchGrouponInstPOExample example = new PatchGrouponInstPOExample();
        example.createCriteria().andIdEqualTo(patchGrouponInstPo.getId()).andStatusNotEqualTo(3);
        int recordNum = this.patchGrouponInstDaoWrite2.updateByExampleSelective(patchGrouponInstPo, example);
        if (recordNum == 0) {
            LOGGER.error("更新团单信息异常 ID" + patchGrouponInstPo.getId());
            return false;
        }
        if ((null != addJoinedMembers) && (addJoinedMembers > 0)) {
            recordNum = addPatchGrouponInstJoinedMembers(patchGrouponInstPo, addJoinedMembers);
            if (recordNum == 0) {
                LOGGER.error("参团人数已满 团ID" + patchGrouponInstPo.getId());
                return false;
            }
        }
        return true;
    }

    /**
     * Takes the order code and user from the order status notice and hands detail cancellation to
     * the detail manager.
     */
    @Override
    public void cancelGrouponOrder(OrderStatusChangeNotifyInputDTO interfaceInvokeLogInputDTO) {
        LOGGER.info("开始取消拼团订单：{}", interfaceInvokeLogInputDTO);
        String orderCode = interfaceInvokeLogInputDTO.getOrderCode();//订单号
        Long userId = interfaceInvokeLogInputDTO.getUserId();
        this.patchGrouponDetailWriteManage.cancelGrouponOrderStatusWithTx(orderCode, userId);
        LOGGER.info("自动取消拼团详情订单结束...");
    }

    /**
     * 订阅拼团活动开始提醒
     * * 接收拼团活动状态 和 时间段，开始时间3分钟内的过滤掉
     */
    @Override
    public boolean subscribePatchGrouponTheme(SubscribePatchGrouponThemeInputVO inputVO) {
        // Subscribes a user to a reminder shortly before a theme starts. Example: for a theme
        // starting at 20:00, a subscription at 19:50 gets a trigger time of 19:57, while one at
        // 19:58 is rejected because the start is not after 20:01. The product must be bound to the
        // theme, and an existing subscription in any state except cancelled blocks a new one. It
        // returns true on success and throws otherwise.
        LOGGER.info("收到用户订阅拼团活动开始提醒的请求：{}", inputVO);
        PatchGrouponThemePOExample themePOExample = new PatchGrouponThemePOExample();
        Date triggerTime = DateUtils.addMinutes(new Date(), 3);
        themePOExample.createCriteria()
                .andIdEqualTo(inputVO.getPatchGrouponId())
                .andStatusEqualTo(4)  //只有生效状态的拼团活动才能订阅
                .andEffStartDateGreaterThan(triggerTime)   // 开始时间大于当前时间3分钟
                .andIsDeletedEqualTo(0);   //主题不被删除
        List<PatchGrouponThemePO> themePOList = patchGrouponThemeDAO.selectByExample(themePOExample);
        if (CollectionUtils.isEmpty(themePOList)) {
            LOGGER.error("当前拼团活动时间范围或者状态不允许订阅开始提醒：{}", inputVO);
            throw OdyExceptionFactory.businessException("189024");
        }
        PatchGrouponThemePO themePO = themePOList.get(0);
        PatchGrouponMpPOExample mpPOExample = new PatchGrouponMpPOExample();
        mpPOExample.createCriteria().andRefPatchGrouponThemeEqualTo(inputVO.getPatchGrouponId()).andMpIdEqualTo(inputVO.getMpId())  //拼团活动和商品的主键Id
                .andIsDeletedEqualTo(0);
        List<PatchGrouponMpPO> mpList = this.patchGrouponMpDaoWrite.selectByExample(mpPOExample);
        if (CollectionUtils.isEmpty(mpList)) {
            LOGGER.error("当前拼团活动关联商品不存在：{}，无法订阅拼团开团提醒", inputVO);
            throw OdyExceptionFactory.businessException("057003");
        }
        // Duplicates are checked by user, theme and product, in any state except cancelled.
        PatchGrouponNotifyApplyPOExample notifyApplyPOExample = new PatchGrouponNotifyApplyPOExample();
        notifyApplyPOExample.createCriteria()
                .andUserIdEqualTo(inputVO.getUserId())
                .andPatchGrouponIdEqualTo(inputVO.getPatchGrouponId())
                .andStatusIn(Arrays.asList(PatchGrouponNotifyStatusEnum.APPLIED_NOT_TRIGGER.getCode(),
                        PatchGrouponNotifyStatusEnum.APPLIED_TRIGGERED_SUCCESS.getCode(),
                        PatchGrouponNotifyStatusEnum.APPLIED_TRIGGERED_FAIL.getCode()))
                .andMpIdEqualTo(inputVO.getMpId())
                .andIsDeletedEqualTo(0);
        List<PatchGrouponNotifyApplyPO> notifyApplyPOList = patchGrouponNotifyApplyDAO.selectByExample(notifyApplyPOExample);
        if (CollectionUtils.isNotEmpty(notifyApplyPOList)) {
            LOGGER.error("当前拼团活动改用户已经订阅过开始提醒,不允许重复订阅");
            throw OdyExceptionFactory.businessException("189026");
        }
        PatchGrouponNotifyApplyPO applyPO = new PatchGrouponNotifyApplyPO();
        applyPO.setUserId(inputVO.getUserId());
        applyPO.setCreateTime(new Date());
        applyPO.setTriggerTime(DateUtils.addMinutes(themePO.getEffStartDate(), -3));
        applyPO.setIsDeleted(0);
        applyPO.setApplyTime(new Date());
        applyPO.setCreateUserid(inputVO.getUserId());
        applyPO.setCompanyId(SystemContext.getCompanyId());
        // The username is left null when no member is in context.
        applyPO.setCreateUsername(MemberContainer.getUserInfo() != null ? MemberContainer.getUserInfo().getUsername() : null);
        applyPO.setStatus(PatchGrouponNotifyStatusEnum.APPLIED_NOT_TRIGGER.getCode());
        applyPO.setMpId(inputVO.getMpId());
        applyPO.setPatchGrouponId(inputVO.getPatchGrouponId());
        applyPO.setNodeCode("PATCH_GROUPON_START_WARN");
        int res = patchGrouponNotifyApplyDAO.insert(applyPO);
        // A failed insert throws the generic code 999999 rather than returning false.
        if (res < 1) {
            throw OdyExceptionFactory.businessException("999999");
        }
        LOGGER.info("处理用户订阅拼团活动的开始提醒结束:{}", inputVO);
        return true;
    }

    /**
     * 触发拼团活动开始提醒
     */
    @Override
    public void triggerStartWarn() {

        // Sends due start reminders. Subscriptions from selectNeedTriggerPage are grouped by
        // product and theme, each group is matched to a stock-limit row, one push and in-site
        // message is sent per row to all of its users, and those users' subscriptions are then
        // marked triggered. Groups with no stock-limit row are left untouched.
        List<PatchGrouponNotifyApplyPO> notifies = patchGrouponNotifyApplyDAO.selectNeedTriggerPage();
        if (CollectionUtils.isEmpty(notifies)) {
            LOGGER.info("当前触发的订阅开始的拼团活动查询为空,正常结束");
            return;
        }
        // The grouping and the containsKey lookup below both rely on PatchGrouponMpDTO's equality
        // over product and theme.
        Map<PatchGrouponMpDTO, List<PatchGrouponNotifyApplyPO>> notifyMap = notifies.stream().collect(Collectors.groupingBy(it -> {
            PatchGrouponMpDTO mpDTO = new PatchGrouponMpDTO();
            mpDTO.setMpId(it.getMpId());
            mpDTO.setPatchGrouponId(it.getPatchGrouponId());
            return mpDTO;
        }, Collectors.toList()));
        Set<PatchGrouponStockLmtPO> mpList = new HashSet<>();
        for (PatchGrouponMpDTO key : notifyMap.keySet()) {
            PatchGrouponStockLmtPOExample mpPOExample = new PatchGrouponStockLmtPOExample();
            mpPOExample.createCriteria().andMerchantProductIdEqualTo(key.getMpId()).andRefPatchGrouponThemeEqualTo(key.getPatchGrouponId()).andIsDeletedEqualTo(0);
            List<PatchGrouponStockLmtPO> mps = patchGrouponStockLmtDaoWrite.selectByExample(mpPOExample);
            if (CollectionUtils.isNotEmpty(mps)) {
                // Only the first stock-limit row of each product and theme is used for the
                // message.
                mpList.add(mps.get(0));
            }
        }
        if (CollectionUtils.isEmpty(mpList)) {
            LOGGER.warn("当前订阅的拼团商品查询不到:{}", JSON.toJSONString(notifies));
            return;
        }

        //查询商品信息
        Map<Long, String> pictureMap = new HashMap<>();
        List<Long> mpIds = mpList.stream().map(PatchGrouponStockLmtPO::getMerchantProductId).collect(Collectors.toList());
        LOGGER.info("开始请求商品查询商品的基本信息:{}", Joiner.on(",").join(mpIds));
        List<MerchantProductListByPageOutDTO> merchantProducts = productInfoRemoteService.queryProductBaseList(mpIds, null);
        LOGGER.info("请求商品查询商品的基本信息结果：{}", JSON.toJSONString(merchantProducts));
        if (CollectionUtils.isNotEmpty(merchantProducts)) {
            // Products without a main picture are dropped, and a repeated id keeps its first URL.
            // A product missing from the map is sent without a productPhoto parameter.
            pictureMap.putAll(merchantProducts.stream().filter(item -> item.getMainPictureUrl() != null).collect(Collectors.toMap(MerchantProductListByPageOutDTO::getId, MerchantProductListByPageOutDTO::getMainPictureUrl, (s1, s2) -> s1)));
        }

        //发送消息
        Map<PatchGrouponMpDTO, List<Long>> triggerMap = new HashMap<>();
        for (PatchGrouponStockLmtPO item : mpList) {
            PatchGrouponMpDTO mpDTO = new PatchGrouponMpDTO();
            mpDTO.setPatchGrouponId(item.getRefPatchGrouponTheme());
            mpDTO.setMpId(item.getMerchantProductId());
            if (notifyMap.containsKey(mpDTO)) {
                List<PatchGrouponNotifyApplyPO> notifyList = notifyMap.get(mpDTO);

                List<Long> userIds = notifyList.stream().map(PatchGrouponNotifyApplyPO::getUserId).collect(Collectors.toList());
                LOGGER.info("开始发送订阅拼团活动开始的消息：活动信息={},用户id={}", JSON.toJSONString(mpDTO), userIds);
                if (CollectionUtils.isEmpty(userIds)) {
                    continue;
                }
                SendAssignChannelRequest sendAssignChannelRequest = new SendAssignChannelRequest();
                //默认目前只开启两种渠道
                sendAssignChannelRequest.setChannelCodes(Arrays.asList(ChannelCodeEnum.APP_PUSH.getCode(), ChannelCodeEnum.INNER.getCode()));

                SendBatchInnerMsgRequest sendBatchInnerMsgRequest = new SendBatchInnerMsgRequest();
                sendBatchInnerMsgRequest.setNodeCode("PATCH_GROUPON_START_WARN");
                // User ids go out as one comma-joined string, and the same string is used as the
                // push register ids.
                sendBatchInnerMsgRequest.setUserId(Joiner.on(",").join(userIds));
                sendBatchInnerMsgRequest.setUserType(5);
                Map<String, Object> templateParams = new HashMap<>();
                templateParams.put("商品标题", item.getMerchantProductName());
                templateParams.put("拼团价", item.getGrouponPrice());
                templateParams.put("patchGrouponId", item.getRefPatchGrouponTheme());
                templateParams.put("mpId", item.getMerchantProductId());
                if (pictureMap.containsKey(item.getMerchantProductId())) {
                    String mainPictureUrl = pictureMap.get(item.getMerchantProductId());
                    templateParams.put("productPhoto", mainPictureUrl);
                }
                sendBatchInnerMsgRequest.setTemplateParams(templateParams);

                SendAppPushRequest sendAppPushRequest = new SendAppPushRequest();
                sendAppPushRequest.setNodeCode("PATCH_GROUPON_START_WARN");
                sendAppPushRequest.setRegisterIds(Joiner.on(",").join(userIds));

                Map<String, Object> params = new HashMap<>();
                params.put("商品标题", item.getMerchantProductName());
                params.put("拼团价", item.getGrouponPrice());

                Map<String, Object> extras = new HashMap<>();
                extras.put("patchGrouponId", item.getRefPatchGrouponTheme());
                extras.put("mpId", item.getMerchantProductId());

                sendAppPushRequest.setExtras(extras);
                sendAppPushRequest.setTemplateParams(params);

                sendAssignChannelRequest.setSendAppPushRequest(sendAppPushRequest);
                sendAssignChannelRequest.setSendSiteInnerRequest(sendBatchInnerMsgRequest);

                LOGGER.info("拼团活动开始提醒开始发送消息：{}", sendBatchInnerMsgRequest);
                // The response is only logged. The group is marked as triggered once the call
                // returns without throwing.
                SendAssignChannelResponse sendAssignChannelResponse = messageWriteService.sendAssignChannel(sendAssignChannelRequest);
                LOGGER.info("拼团活动开始提醒发送消息结束：{}", JSON.toJSONString(sendAssignChannelResponse));
                triggerMap.put(mpDTO, userIds);
            }
        }
        if (MapUtils.isNotEmpty(triggerMap)) {
            for (Map.Entry<PatchGrouponMpDTO, List<Long>> entry : triggerMap.entrySet()) {
                PatchGrouponMpDTO mpDTO = entry.getKey();
                List<Long> userIds = entry.getValue();
                // Marks each sent group's subscriptions as triggered successfully, matched by
                // theme, product and user ids.
                patchGrouponNotifyApplyDAO.updateTriggerStatusByPatchGrouponIdAndMpIdAndUserIds(mpDTO.getPatchGrouponId(), mpDTO.getMpId(), userIds, PatchGrouponNotifyStatusEnum.APPLIED_TRIGGERED_SUCCESS.getCode(), new Date());
            }
        }

    }

    /**
     * Cancels a user's reminder that has not fired yet for a theme and product, and returns the
     * number of rows updated. No such subscription throws code 180922, and an update that changes
     * no row throws code 999999.
     */
    @Override
    public Integer cancelPatchGrouponSubscribeWithTx(CancelPatchGrouponSubscribeVO cancelPatchGrouponSubscribeDTO, Long userId) {
        PatchGrouponNotifyApplyPOExample notifyApplyPOExample = new PatchGrouponNotifyApplyPOExample();
        notifyApplyPOExample.createCriteria().andIsDeletedEqualTo(0)
                .andPatchGrouponIdEqualTo(cancelPatchGrouponSubscribeDTO.getPatchGrouponId())
                .andMpIdEqualTo(cancelPatchGrouponSubscribeDTO.getMpId())
                .andStatusIn(Arrays.asList(PatchGrouponNotifyStatusEnum.APPLIED_NOT_TRIGGER.getCode()))
                .andUserIdEqualTo(userId);
        List<PatchGrouponNotifyApplyPO> notifies = patchGrouponNotifyApplyDAO.selectByExample(notifyApplyPOExample);
        if (CollectionUtils.isEmpty(notifies)) {
            LOGGER.error("当前要取消订阅的记录不存在：{}", cancelPatchGrouponSubscribeDTO);
            throw OdyExceptionFactory.businessException("180922");
        }
        PatchGrouponNotifyApplyPO applyPO = notifies.get(0);
        if (PatchGrouponNotifyStatusEnum.APPLY_CANCELLED.getCode().equals(applyPO.getStatus())) {
            LOGGER.error("当前拼团活动开始提醒已取消，不能重复取消：{}", cancelPatchGrouponSubscribeDTO);
            throw OdyExceptionFactory.businessException("180923");
        }

        Long id = applyPO.getId();
        int res = patchGrouponNotifyApplyDAO.updateTriggerStatus(PatchGrouponNotifyStatusEnum.APPLY_CANCELLED.getCode(), id, new Date(), userId);
        if (res < 1) {
            throw OdyExceptionFactory.businessException("999999");
        }
        return res;
    }

    /**
     * 处理商品上下架的消息
     */
    @Override
    public void updatePatchGrouponThemeMpSaleStatusWithTx(List<Long> mpIds, Integer canSale) {
        // Copies a product's on-sale flag onto every not-deleted theme product row and stock-limit
        // row for the given product ids. Rows of product type 3 are fetched a second time, but the
        // maps below keep one entry per product id.
        LOGGER.info("开始处理消费商品上下架的消息：mpIds={},canSale={}", mpIds, canSale);
        // 把它们修改成对应的canSale

        PatchGrouponMpPOExample mpPOExample = new PatchGrouponMpPOExample();
        mpPOExample.createCriteria().andMpIdIn(mpIds).andIsDeletedEqualTo(0);

        List<PatchGrouponMpPO> poList = new ArrayList<>();
        List<PatchGrouponStockLmtPO> lmtPOList = new ArrayList<>();

        PatchGrouponStockLmtPOExample stockLmtPOExample = new PatchGrouponStockLmtPOExample();
        stockLmtPOExample.createCriteria().andMerchantProductIdIn(mpIds).andIsDeletedEqualTo(0);
        List<PatchGrouponStockLmtPO> stockLmtPOS = this.stockLmtDAO.selectByExample(stockLmtPOExample);
        LOGGER.info("查询拼团商品lmt列表结果：{}", stockLmtPOS);
        if (CollectionUtils.isNotEmpty(stockLmtPOS)) {
            List<Long> serialMpIds = stockLmtPOS.stream().filter(item -> 3 == item.getTypeOfProduct().intValue()).map(PatchGrouponStockLmtPO::getMerchantProductId).collect(Collectors.toList());
            if (CollectionUtils.isNotEmpty(serialMpIds)) {
                PatchGrouponStockLmtPOExample serialExample = new PatchGrouponStockLmtPOExample();
                serialExample.createCriteria().andMerchantProductIdIn(serialMpIds).andTypeOfProductEqualTo(3).andIsDeletedEqualTo(0);
                List<PatchGrouponStockLmtPO> serialChildStockLmts = this.stockLmtDAO.selectByExample(serialExample);
                if (CollectionUtils.isNotEmpty(serialChildStockLmts)) {
                    lmtPOList.addAll(serialChildStockLmts);
                }
            }
            lmtPOList.addAll(stockLmtPOS);
        }

        List<PatchGrouponMpPO> mpPOList = this.patchGrouponMpDaoWrite.selectByExample(mpPOExample);
        LOGGER.info("查询拼团mp列表结果={}", mpPOList);
        if (CollectionUtils.isNotEmpty(mpPOList)) {
            List<Long> serialMpIds = mpPOList.stream().filter(item -> 3 == item.getTypeOfProduct().intValue()).map(PatchGrouponMpPO::getMpId).collect(Collectors.toList());
            if (CollectionUtils.isNotEmpty(serialMpIds)) {
                PatchGrouponMpPOExample serialMpExample = new PatchGrouponMpPOExample();
                serialMpExample.createCriteria().andMpIdIn(serialMpIds).andTypeOfProductEqualTo(3).andIsDeletedEqualTo(0);
                List<PatchGrouponMpPO> mpChildren = this.patchGrouponMpDaoWrite.selectByExample(serialMpExample);
                if (CollectionUtils.isNotEmpty(mpChildren)) {
                    poList.addAll(mpChildren);
                }
            }
            poList.addAll(mpPOList);
        }

        // 更新Mp
        Map<Long, PatchGrouponMpPO> updateMps = new HashMap<>();
        for (PatchGrouponMpPO mpPO : mpPOList) {
            PatchGrouponMpPO updateEntity = new PatchGrouponMpPO();
            updateEntity.setCanSale(canSale);
            updateEntity.setMpId(mpPO.getMpId());
            updateEntity.setUpdateUserid(-1L);
            updateEntity.setUpdateTime(new Date());
            updateMps.put(mpPO.getMpId(), updateEntity);
        }
        List<PatchGrouponMpPO> updateMpsQ = updateMps.entrySet().stream().map(e -> e.getValue()).collect(Collectors.toList());

        // 更新lmt
        Map<Long, PatchGrouponStockLmtPO> updateLmts = new HashMap<>();
        for (PatchGrouponStockLmtPO lmtPO : lmtPOList) {
            PatchGrouponStockLmtPO updateStock = new PatchGrouponStockLmtPO();
            updateStock.setCanSale(canSale);
            updateStock.setMerchantProductId(lmtPO.getMerchantProductId());
            updateStock.setUpdateTime(new Date());
            updateStock.setUpdateUserid(-1L);
            updateLmts.put(lmtPO.getMerchantProductId(), updateStock);
        }
        List<PatchGrouponStockLmtPO> updateLmtsQ = updateLmts.entrySet().stream().map(e -> e.getValue()).collect(Collectors.toList());

        LOGGER.info("更新列表数量" + updateLmtsQ.size());
        // 批量更新
        this.patchGrouponMpDaoWrite.batchUpdate(new BatchUpdateParam(updateMpsQ).withUpdateFields("canSale", "updateTime", "updateUserid").eqField("mpId"));
        this.patchGrouponStockLmtDaoWrite.batchUpdate(new BatchUpdateParam(updateLmtsQ).withUpdateFields("canSale", "updateTime", "updateUserid").eqField("merchantProductId"));
    }

    /**
     * 根据活动id查询商品最小价格
     */
    public List<PatchGrouponMpPO> queryPatchGrouponMpMinxPriceByThemeId(List<Long> themeIds, List<Integer> productTypeList, Long merchantId, Long companyId) {
        // Passes company, theme ids, product types and merchant to the DAO in a map and returns
        // its rows unchanged.
        Map<String, Object> paramMap = Maps.newHashMap();
        paramMap.put("companyId", companyId);
        paramMap.put("themeIds", themeIds);
        paramMap.put("productTypeList", productTypeList);
        paramMap.put("merchantId", merchantId);
        return patchGrouponMpDaoWrite.queryPatchGrouponMPMinxPriceByThemeId(paramMap);
    }

    /**
     * Books addedSalesCount against a theme product row addressed by the key ID within the current
     * company. It returns the number of rows changed.
     */
    public int synGrouponLimit(Long id, Integer addedSalesCount) {
        Map<String, Object> params = new HashMap<>();
        params.put("ID", id);
        params.put("addedSalesCount", addedSalesCount);
        params.put("companyId", SystemContext.getCompanyId());
        return this.patchGrouponMpDaoWrite.synGrouponLimit(params);
    }

    /**
     * Raises a team's joined members by the given amount within the current company from
     * SystemContext. It returns the rows changed, which updatePatchGrouponInst reads as "team
     * full" when 0.
     */
    public int addPatchGrouponInstJoinedMembers(PatchGrouponInstPO patchGrouponInstPo, Integer addJoinedMembers) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", patchGrouponInstPo.getId());
        params.put("addJoinedMembers", addJoinedMembers);
        params.put("companyId", SystemContext.getCompanyId());
        return this.patchGrouponInstDaoWrite2.addPatchGrouponInstJoinedMembers(params);
    }

}
