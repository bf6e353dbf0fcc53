/*
 * Sends a template SMS to every user in the context. Sends happen in batches of 100, and each
 * user's outcome is recorded in node logs keyed by a batch number. Normal runs create the batch
 * number and log rows first. Compensate runs instead rebuild the coupon, points and growth values
 * from the node's stored settings. For each batch, users without a record or mobile are marked
 * failed, the rest get an SMS with filled placeholders, and the sent ones are marked successful. A
 * blank template code skips the node.
 */
package com.calvatro.back.mkt.task.business.manage.handler;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calvatro.back.mkt.task.business.manage.ProcessNodeHandler;
import com.calvatro.back.mkt.task.business.manage.common.MktTaskUtils;
import com.calvatro.back.mkt.task.model.ProcessNodeContext;
import com.calvatro.basics.common.model.facade.user.dto.UserOutDTO;
import com.calvatro.basics.coupon.model.po.CouponThemePO;
import com.calvatro.basics.coupon.model.po.CouponThemePOExample;
import com.calvatro.basics.dao.coupon.CouponThemeDAO;
import com.calvatro.basics.mkt.task.model.dict.MktTaskDict;
import com.calvatro.basics.remote.common.SocialRemoteService;
import com.calvatro.basics.remote.user.UserRemoteService;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.soa.common.util.StringUtils;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 发送短信
 *
 */
@Service("smsProcessNodeHandler")
public class SmsProcessNodeHandler implements ProcessNodeHandler {

    private static Logger logger = LoggerFactory.getLogger(SmsProcessNodeHandler.class);
    @Resource(name = "handlerHelper")
    private HandlerHelper handlerHelper;
    @Autowired
    private SocialRemoteService socialRemoteService;
    @Autowired
    private CouponThemeDAO couponThemeDaoRead;
    @Autowired
    private UserRemoteService userRemoteService;

    @Override
    public boolean execute(ProcessNodeContext context) {
        // With no template configured, nothing is sent or logged and the flow continues.
        String messageTemplateCode = context.getProcessNodeValue("messageTemplateCode");
        if (StringUtils.isBlank(messageTemplateCode)) {
            return true;
        }
        // Compensate runs create no new batch number or log rows here, so later log updates use
        // whatever batch number the context already holds.
        if (!MktTaskDict.TRIGGER_TYPE_COMPENSATE.equals(context.getTriggerType())) {
            String batchNo = MktTaskUtils.getUuid();
            context.setCurrentNodeBatchNo(batchNo);
            // 插入节点日志
            handlerHelper.batchInsertProcessNodeLog(context, batchNo);
        }

        if (MktTaskDict.TRIGGER_TYPE_COMPENSATE.equals(context.getTriggerType())) {
            prepareParamValueWhenCompensate(context);
        }

        // 获取优惠券话题标题
        List<String> couponThemeTitleList = getCouponThemeTitleList(context.getCouponThemeIds());

        // 每100个用户生成1个批次
        List<Long> batchUserIdList = Lists.newArrayList();
        // For 250 users, batches of 100, 100 and 50 are sent. The last one is flushed by the i ==
        // size - 1 check. An empty user list sends nothing and still returns true.
        for (int i = 0; i < context.getUserIdList().size(); i++) {
            batchUserIdList.add(context.getUserIdList().get(i));
            if (batchUserIdList.size() >= 100 || i == context.getUserIdList().size() - 1) {
                batchExecute(batchUserIdList, messageTemplateCode, couponThemeTitleList, context);
                // A fresh list is needed because getUserOutDtoMap rewrites the list it is given in
                // place.
                batchUserIdList = Lists.newArrayList();
            }
        }
        return true;
    }

    /**
     * 批量发送
     *
     * @param userIdList
     * @param context
     */
    private void batchExecute(List<Long> userIdList, String messageTemplateCode, List<String> couponThemeTitleList, ProcessNodeContext context) {
        // 获取用户手机号码
        Map<Long, UserOutDTO> userMap = getUserOutDtoMap(userIdList, context);

        // Only users whose sendSms call returns are added. If a call throws, the exception leaves
        // execute and this batch's success update is not reached.
        List<Long> successUserIdList = Lists.newArrayList();
        for (Long userId : userIdList) {
            UserOutDTO userOutDTO = userMap.get(userId);
            if (userOutDTO != null) {
                // Uses the nickname when present, otherwise the mobile number.
                String userName = userOutDTO.getNickname() != null ? userOutDTO.getNickname() : userOutDTO.getMobile();

                Map<String, String> paramMap = Maps.newHashMap();
                paramMap.put("{用户名}", userName);
                if (Collections3.isNotEmpty(context.getCouponThemeIds())) {
                    // The count comes from the coupon theme ids, not from the titles found. It can
                    // be higher when some ids have no matching row.
                    paramMap.put("{优惠券数量}", String.valueOf(context.getCouponThemeIds().size()));
                }
                if (Collections3.isNotEmpty(couponThemeTitleList)) {
                    paramMap.put("{优惠券名称}", getCouponThemeTitleParam(couponThemeTitleList));
                }
                if (context.getPointsSendNum() != null) {
                    paramMap.put("{积分}", String.valueOf(context.getPointsSendNum()));
                }
                if (context.getCommissionSendNum() != null) {
                    paramMap.put("{佣金}", String.valueOf(context.getCommissionSendNum()));
                }
                if (context.getGrowthSendNum() != null) {
                    paramMap.put("{成长值}", String.valueOf(context.getGrowthSendNum()));
                }
                // userIdList has already been cut down to users with a record and a mobile.
                socialRemoteService.sendSms(userId, userOutDTO.getMobile(), messageTemplateCode, paramMap);
                successUserIdList.add(userId);
            }
        }

        // Marks the log rows of the current batch number as successful for these users.
        handlerHelper.updateSuccessLogStatus(successUserIdList, context.getCurrentNodeBatchNo());
    }

    /**
     * 获取优惠券名称列表
     *
     * @param couponThemeIdList
     * @return
     */
    private List<String> getCouponThemeTitleList(List<Long> couponThemeIdList) {
        List<String> result = Lists.newArrayList();
        // No ids means no query and no coupon-name placeholder.
        if (Collections3.isEmpty(couponThemeIdList)) {
            return result;
        }
        List<CouponThemePO> couponThemeList = Lists.newArrayList();
        CouponThemePOExample example = new CouponThemePOExample();
        CouponThemePOExample.Criteria criteria = example.createCriteria();
        criteria.andIdIn(couponThemeIdList);
        try {
            // A query failure is logged and leaves the list empty, so messages go out without the
            // coupon-name placeholder.
            couponThemeList = couponThemeDaoRead.selectByExample(example);
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            logger.error("查询券名称sql异常", e);
        }
        if (Collections3.isNotEmpty(couponThemeList)) {
            result = Collections3.extractToList(couponThemeList, "themeTitle");
        }
        return result;
    }

    /**
     * 获取优惠券名称参数
     *
     * @param couponThemeTitleList
     * @return
     */
    private String getCouponThemeTitleParam(List<String> couponThemeTitleList) {
        // Joins the titles with "、", so ["A", "B", "C"] becomes "A、B、C".
        String couponThemeTitleParam = "";
        for (int i = 0; i < couponThemeTitleList.size(); i++) {
            if (i > 0) {
                couponThemeTitleParam += "、";
            }
            couponThemeTitleParam += couponThemeTitleList.get(i);
        }
        return couponThemeTitleParam;
    }

    /**
     * 获取用户信息
     * 
     * @param userIdList
     * @param context
     * @return
     */
    private Map<Long, UserOutDTO> getUserOutDtoMap(List<Long> userIdList, ProcessNodeContext context) {
        // Starts empty, so on a lookup failure the loop below finds no user.
        Map<Long, UserOutDTO> userMap = Maps.newHashMap();
        try {
            //根据用户id查询用户信息
            List<UserOutDTO> userOutList = userRemoteService.queryUserByIds(userIdList);
            if (Collections3.isNotEmpty(userOutList)) {
                userMap = Collections3.extractToMap(userOutList, "id");
            }
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            // After this, the loop below also marks every user in the batch as failed with the
            // second reason, because the map stays empty.
            handlerHelper.updateFailLogStatus(userIdList, "查询用户失败:" + e.getMessage(), context.getCurrentNodeBatchNo());
        }

        List<Long> successUserIdList = Lists.newArrayList();
        List<Long> failUserIdList = Lists.newArrayList();
        for (Long userId : userIdList) {
            // A user counts as sendable only with both a returned record and a non-null mobile.
            if (userMap.get(userId) != null && userMap.get(userId).getMobile() != null) {
                successUserIdList.add(userId);
            } else {
                failUserIdList.add(userId);
            }
        }

        if (Collections3.isNotEmpty(failUserIdList)) {
            handlerHelper.updateFailLogStatus(failUserIdList, "没有查到用户，或者没有查到手机号",  context.getCurrentNodeBatchNo());
        }
        // Rewrites the caller's list in place so batchExecute iterates only sendable users. The
        // caller must pass a mutable list.
        userIdList.clear();
        userIdList.addAll(successUserIdList);
        return userMap;
    }

    /**
     * 补偿的时候，准备参数值
     *
     * @param context
     */
    private void prepareParamValueWhenCompensate(ProcessNodeContext context) {
        String couponThemeIdsStr = context.getProcessNodeValue("couponThemeIds");
        if (couponThemeIdsStr != null) {
            // The same ";"-separated format as the group ids. Each part goes through Long.valueOf,
            // which throws on a non-numeric part.
            String[] couponThemeIds = couponThemeIdsStr.split(";");
            List<Long> couponThemeIdList = Lists.newArrayList();
            if (couponThemeIds.length > 0) {
                for (String couponThemeIdStr : couponThemeIds) {
                    Long couponThemeId = Long.valueOf(couponThemeIdStr);
                    couponThemeIdList.add(couponThemeId);
                }
            }
            context.setCouponThemeIds(couponThemeIdList);
        }

        String pointsSendNumStr = context.getProcessNodeValue("pointsSendNum");
        if (pointsSendNumStr != null) {
            // Integer.valueOf throws NumberFormatException on a non-numeric value, and that
            // exception leaves execute.
            Integer pointsSendNum = Integer.valueOf(pointsSendNumStr);
            context.setPointsSendNum(pointsSendNum);
        }

        String growthSendNumStr = context.getProcessNodeValue("growthSendNum");
        if (growthSendNumStr != null) {
            Integer growthSendNum = Integer.valueOf(growthSendNumStr);
            context.setGrowthSendNum(growthSendNum);
        }
    }
}
