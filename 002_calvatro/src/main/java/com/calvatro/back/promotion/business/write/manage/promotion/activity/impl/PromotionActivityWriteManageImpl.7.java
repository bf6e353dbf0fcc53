package com.calvatro.back.promotion.business.write.manage.promotion.activity.impl;
import com.google.common.collect.Lists;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.CommonInputDTO;
import com.calvatro.back.mkt.model.dto.input.MktThemeConfigInputDto;
import com.calvatro.back.mkt.selection.business.write.manage.MktThemeConfigWriteManage;
import com.calvatro.back.promotion.business.write.manage.promotion.activity.PromotionActivityWriteManage;
import com.calvatro.back.remote.common.OmqRemoteService;
import com.calvatro.basics.common.model.constant.OpLogConstant;
import com.calvatro.basics.dao.promotion.ActivityScheduleDAO;
import com.calvatro.basics.dao.promotion.PromotionDAO;
import com.calvatro.basics.dao.promotion.PromotionExtDAO;
import com.calvatro.basics.dao.promotion.PromotionRuleDAO;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.promotion.model.dict.PromotionResultCodeDict;
import com.calvatro.basics.promotion.model.dto.input.ActivityScheduleDTO;
import com.calvatro.basics.promotion.model.dto.input.ActivityThemeInputDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionInputDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionStatusInputDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionViewDTO;
import com.calvatro.basics.promotion.model.exception.PromotionManageException;
import com.calvatro.basics.promotion.model.po.ActivitySchedulePO;
import com.calvatro.basics.promotion.model.po.PromotionLimitRulePO;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.po.PromotionPOExample;
import com.calvatro.basics.promotion.model.po.PromotionRulePO;
import com.calvatro.basics.promotion.model.vo.PromotionActivityRequestVO;
import com.calvatro.basics.promotion.model.vo.PromotionActivityVO;
import com.calvatro.basics.utils.BeanMapper;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.utils.InputDTOBuilder;
import com.calvatro.basics.utils.SEQUtil;
import com.calvatro.common.context.UserContext;
import com.calvatro.common.utils.datastructure.CollectionUtil;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.soa.InputDTO;
import com.calvatro.user.client.api.UserContainer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.springframework.stereotype.Service;

@Service("promotionActivityWriteManage")
public class PromotionActivityWriteManageImpl implements PromotionActivityWriteManage {

    @Resource(name = "promotionDAO")
    private PromotionDAO promotionDAO;

    @Resource(name = "activityScheduleDAO")
    private ActivityScheduleDAO activityScheduleDAO;


    @Resource
    private OmqRemoteService omqRemoteService;



    @Resource(name = "mktThemeConfigWriteManage")
    private MktThemeConfigWriteManage mktThemeConfigWriteManage;



    @Resource
    private PromotionExtDAO promotionExtDAO;

    @Resource
    private PromotionRuleDAO promotionRuleDAOWrite;


    /**
     * Always returns true. Every failure surfaces as an exception from
     * updatePromotionStatusWithTx.
     */
    private boolean updateActivityStatus(PromotionActivityVO promotionActivityVO) {
        PromotionStatusInputDTO promotionStatusInputDTO = new PromotionStatusInputDTO();
        PromotionActivityRequestVO vo = new PromotionActivityRequestVO();
        vo.setId(promotionActivityVO.getId());
        promotionStatusInputDTO.setPromotionId(promotionActivityVO.getId());
        promotionStatusInputDTO.setStatus(promotionActivityVO.getActivityStatus());
        promotionStatusInputDTO.setRemark(promotionActivityVO.getRemark());
        updatePromotionStatusWithTx(promotionStatusInputDTO);

        return true;
    }

    private void updatePromotionStatusWithTx(PromotionStatusInputDTO promotionStatusInputDTO) {
        Long promotionId = promotionStatusInputDTO.getPromotionId();
        Integer inputStatus = promotionStatusInputDTO.getStatus();
        String remark = promotionStatusInputDTO.getRemark(); // 原因
        //判断并获id所对应的促销的状态,必须是[待提交:0 | 拒绝:3]才能更新为待审核
        Long companyId = SystemContext.getCompanyId();  // 商家id
        PromotionPOExample example = new PromotionPOExample();  // 查询设置的实体类
        PromotionPOExample.Criteria criteria = example.createCriteria();  // 构造查询条件
        // Only available promotions of the caller's company are found. Any other id is reported as
        // not found (050369).
        criteria.andIsAvailableEqualTo(1);
        criteria.andIdEqualTo(promotionId);
        criteria.andCompanyIdEqualTo(companyId);
        List<PromotionPO> list = promotionDAO.selectByExample(example);  // 查询对象
        if (list == null || list.isEmpty()) {
            //查不到促销活动,抛异常
            LogUtils.getLogger(getClass()).error("查不到促销活动,id={},companyId={}", promotionId, companyId);
            throw OdyExceptionFactory.businessException("050369");
        }
        PromotionPO oldPromotion = list.get(0);  // 修改前的对象,获取状态
        // Built once, before the checks, so all three transition branches log and wrap the same
        // code and message.
        PromotionManageException canNotUpdateToInputStatusEx = new PromotionManageException(PromotionResultCodeDict.CAN_NOT_UPDATE_TO_INPUT_STATUS.getCode(), PromotionResultCodeDict.CAN_NOT_UPDATE_TO_INPUT_STATUS.getMessage());
        // Allowed transitions: submit (1) only from 0 or 3, reject (3) only from 1, back to 0 only
        // from 3. Any other target status throws 050123. A null inputStatus fails on unboxing
        // here.
        if (inputStatus == 1) {  // 1 提交
            if (oldPromotion.getStatus() != 0 && oldPromotion.getStatus() != 3) {
                LogUtils.getLogger(getClass()).error(canNotUpdateToInputStatusEx.getMessage() + ",id={},inputStatus={}", promotionId, inputStatus);
                throw OdyExceptionFactory.businessException(canNotUpdateToInputStatusEx, "050014");
            }
        } else if (inputStatus == 3) {
            if (oldPromotion.getStatus() != 1) {
                LogUtils.getLogger(getClass()).error(canNotUpdateToInputStatusEx.getMessage() + ",id={},inputStatus={}", promotionId, inputStatus);
                throw OdyExceptionFactory.businessException(canNotUpdateToInputStatusEx, "050014");
            }
        } else if (inputStatus == 0) {
            if (oldPromotion.getStatus() != 3) {
                LogUtils.getLogger(getClass()).error(canNotUpdateToInputStatusEx.getMessage() + ",id={},inputStatus={}", promotionId, inputStatus);
                throw OdyExceptionFactory.businessException(canNotUpdateToInputStatusEx, "050014");
            }
        } else {
            LogUtils.getLogger(getClass()).error(PromotionResultCodeDict.UNKHOWN_STATUS.getMessage() + ",id={},inputStatus={}", promotionId, inputStatus);
            throw OdyExceptionFactory.businessException("050123");
        }



        //更新
        PromotionPO newPromotion = new PromotionPO();  // 记录日志 修改后的对象
        newPromotion.setStatus(inputStatus);
        newPromotion.setUpdateUserid(UserContainer.getUserInfo().getUserId());
        newPromotion.setRemark(remark);
        newPromotion.setUpdateTime(new Date());
        PromotionPOExample newExample = new PromotionPOExample();  // 查询设置的实体类
        PromotionPOExample.Criteria newCriteria = newExample.createCriteria();  // 构造查询条件
        newCriteria.andIdEqualTo(promotionId);
        newCriteria.andCompanyIdEqualTo(companyId);
        // Optimistic guard: the row is updated only if its status is still the one read above. If
        // another request changed it in between, the count is 0 and the call fails with 050370
        // instead of overwriting that change.
        newCriteria.andStatusEqualTo(oldPromotion.getStatus());
        // Selective update: only the non-null fields set on newPromotion are written. Other
        // columns keep their stored values.
        int count = promotionDAO.updateByExampleSelective(newPromotion, newExample, new PromotionPO.Column[0]);  // 记录修改的数量
        if (count == 0) {
            LogUtils.getLogger(getClass()).error("促销活动更新条数为0,id={},inputStatus={}", promotionId, inputStatus);
            throw OdyExceptionFactory.businessException("050370");
        }
        // 记录日志
        String type = null;
        // Only a change to status 3 sends an operation log (AUDIT). Changes to 0 or 1 are written
        // without a log message.
        if (inputStatus == 3) {
            type = OpLogConstant.OperationType.AUDIT.getDesc();
        }
        if (type != null) {
            omqRemoteService.sendActivityLog(oldPromotion.getPromType(), oldPromotion.getPromTitle(), oldPromotion.getId(), type);
        }
    }


    private Long createPromotionWithTx(PromotionInputDTO promotionInputDTO) {
        Long promotionId = null;
        Long companyId = SystemContext.getCompanyId();  // 商家id
        Long userId = UserContainer.getUserInfo().getUserId();
        // Runs before anything is inserted, so a schedule conflict leaves no partial promotion
        // behind.
        validateRushBuyPromotionTimeRepeat(promotionInputDTO);  // 校验 秒杀 时间重复或冲突
        PromotionPO pRecord = new PromotionPO();
        BeanMapper.copy(promotionInputDTO, pRecord);
        pRecord.setIsAvailable(1);
        pRecord.setStatus(0);
        pRecord.setScheduleStatus(0);
        pRecord.setVersionNo(0);  // 版本号
        pRecord.setCompanyId(companyId);
        pRecord.setCreateUserid(userId);
        pRecord.setIsDeleted(0);
        pRecord.setCreateTime(new Date());
        pRecord.setServerIp(UserContext.getServerIp());
        pRecord.setCreateUsername(UserContainer.getUserInfo().getUsername());
        pRecord.setIsDeleted(0);
        // 设置 规则时间类型
        if (null == promotionInputDTO.getLimitType()) {
            // A missing limit type defaults to 1.
            pRecord.setLimitRuleType(1);
        } else {
            pRecord.setLimitRuleType(promotionInputDTO.getLimitType());
        }
        // 设置 保存 范围
        pRecord.setSelectionRange(promotionInputDTO.getSelectionRange());
        processPromotionType(pRecord, promotionInputDTO); // 处理活动类型
        // 活动规则描述(第二语言)
        pRecord.setRuleDescLan2(promotionInputDTO.getRuleDescLan2());
        // 赠品类的内容类型：按赠送规则设置是否叠加，且不参与秒杀
        if (pRecord.getContentType() == 4 || pRecord.getContentType() == 5 || pRecord.getContentType() == 14) {
            pRecord.setGiftRule(promotionInputDTO.getPromotionGiftRule());
            if (promotionInputDTO.getPromotionGiftRule() == 2) {  //累计赠送   是否叠加  也为  1  是
                pRecord.setIsSuperposition(1);
            } else if (promotionInputDTO.getPromotionGiftRule() == 1){  //整单赠送
                pRecord.setIsSuperposition(0);  //  是否叠加   为  0  否
            }
            //如果是商品赠送的时候秒杀设置为0
            pRecord.setIsSeckill(0);
        }
        List<PromotionRulePO> prRecords = null;
        if (Collections3.isNotEmpty(promotionInputDTO.getPromotionRuleList())) {
            prRecords = BeanMapper.mapList(promotionInputDTO.getPromotionRuleList(), PromotionRulePO.class);  // 层级
        }

        // Payment promotions (type 12) are checked for conflicts before the insert, so a
        // conflicting one is never stored.
        if (new Integer(12).equals(pRecord.getPromType())) {
            // 支付优惠的时间类型同一个商家同一时间内只能有一种
            checkPaymentPromotionConflict(promotionInputDTO, companyId);
        }

        //类型26的促销活动默认为活动中
        if (new Integer(26).equals(pRecord.getPromType())){
            // Overrides the status 0 set above, so it must stay after that line. Type 26 starts at
            // status 4.
            pRecord.setStatus(4);
        }
        // Must come before every rule, schedule, theme and limit write. They all key on the id
        // that this insert fills into pRecord.
        promotionDAO.insert(pRecord);
        promotionId = pRecord.getId();
        //创建活动时候关联主题
        if (Collections3.isNotEmpty(promotionInputDTO.getThemeIdList()) && promotionId > 0) {
            ActivityThemeInputDTO activityTheme = new ActivityThemeInputDTO();
            List<PromotionViewDTO> viewDTOList = Lists.newArrayList();
            PromotionViewDTO viewDTO = new PromotionViewDTO();
            viewDTO.setActivityId(promotionId);
            viewDTO.setPromType(promotionInputDTO.getPromType());
            viewDTO.setActivityType(promotionInputDTO.getPromType());
            viewDTOList.add(viewDTO);
            activityTheme.setThemeIdList(promotionInputDTO.getThemeIdList());
            activityTheme.setPromotionList(viewDTOList);
            InputDTO<ActivityThemeInputDTO> inputDTO = InputDTOBuilder.build(activityTheme);
            CommonInputDTO<ActivityThemeInputDTO> commonInputDTO = null;
            commonInputDTO = CommonInputDTO.commonInputDTO(inputDTO);
            batchsetActivityThemeRelateWithTx(commonInputDTO);
        }

        // Type 15 always gets two fixed rules, levels 1 and 0, each with condition type 4 and
        // content value 1. Type 15 is not in the list below, so that block also runs for it.
        if (promotionInputDTO.getPromType().intValue() == 15) {
            List<PromotionRulePO> promotionRlePos = new ArrayList();
            PromotionRulePO newPromotionRule = new PromotionRulePO();
            newPromotionRule.setPromotionId(promotionId);
            newPromotionRule.setConditionType(4);
            newPromotionRule.setContentType(promotionInputDTO.getContentType());
            newPromotionRule.setLevel(1);
            newPromotionRule.setContentValue(1);
            newPromotionRule.setCompanyId(companyId);
            newPromotionRule.setCreateUserid(userId);
            newPromotionRule.setIsDeleted(0);
            promotionRlePos.add(newPromotionRule);
            PromotionRulePO newPromotionRuleMain = new PromotionRulePO();
            newPromotionRuleMain.setPromotionId(promotionId);
            newPromotionRuleMain.setConditionType(4);
            newPromotionRuleMain.setContentType(promotionInputDTO.getContentType());
            newPromotionRuleMain.setContentValue(1);
            newPromotionRuleMain.setCompanyId(companyId);
            newPromotionRuleMain.setCreateUserid(userId);
            newPromotionRuleMain.setLevel(0);
            newPromotionRuleMain.setIsDeleted(0);
            promotionRlePos.add(newPromotionRuleMain);
            promotionRuleDAOWrite.batchInsert(promotionRlePos);

        }

        // These types get no rules from the block below.
        List<Integer> promTypes = Arrays.asList(1, 5, 6, 7);

        if(!promTypes.contains(promotionInputDTO.getPromType())){
            // Type 4 with content type 4, or type 11, gets a single default rule. Any rule list
            // sent in is ignored for them.
            if ((promotionInputDTO.getPromType().intValue() == 4 && pRecord.getContentType().intValue() == 4) || promotionInputDTO.getPromType().intValue() == 11) {
                PromotionRulePO newPromotionRule = new PromotionRulePO();
                newPromotionRule.setPromotionId(promotionId);
                newPromotionRule.setConditionType(promotionInputDTO.getConditionType());
                newPromotionRule.setContentType(promotionInputDTO.getContentType());
                if(promotionInputDTO.getContentType() == 5){
                    newPromotionRule.setConditionValue(1l);
                }
                newPromotionRule.setGiftShowType(2);
                newPromotionRule.setLevel(1);
                newPromotionRule.setContentValue(1);
                newPromotionRule.setCompanyId(companyId);
                newPromotionRule.setCreateUserid(userId);
                newPromotionRule.setIsDeleted(0);
                promotionRuleDAOWrite.insert(newPromotionRule);
            } else if (Collections3.isNotEmpty(prRecords)) {
                // Continuous sign-in (condition type 3) or type 17 sorts thresholds ascending, all
                // others descending. Levels are then numbered 1, 2, … in that order. If either
                // condition value is null, the pair compares as equal.
                if (Integer.valueOf(3).equals(promotionInputDTO.getConditionType()) || Integer.valueOf(17).equals(promotionInputDTO.getPromType())) {
                    Collections.sort(prRecords, new Comparator<PromotionRulePO>() {
                        @Override
                        public int compare(PromotionRulePO o1, PromotionRulePO o2) {
                            if (o1.getConditionValue() != null && o2.getConditionValue() != null)
                                return o1.getConditionValue().compareTo(o2.getConditionValue());
                            else return 0;
                        }
                    });
                } else {
                    Collections.sort(prRecords, new Comparator<PromotionRulePO>() {
                        @Override
                        public int compare(PromotionRulePO o1, PromotionRulePO o2) {
                            if (o1.getConditionValue() != null && o2.getConditionValue() != null)
                                return o2.getConditionValue().compareTo(o1.getConditionValue());
                            else return 0;
                        }
                    });
                }
                // Sign-in windows are chained: each one starts where the previous one ended. Every
                // end is measured from the promotion start, not from the window start. Example:
                // rules of 3 and 7 days give windows [start, start+3d] and [start+3d, start+7d].
                // The sort above keeps these windows from going backwards.
                Date conditionStartTime = promotionInputDTO.getStartTime();
                int level = 1;
                for (int i = 0; i < prRecords.size(); i++) {
                    PromotionRulePO prRecord = prRecords.get(i);
                    prRecord.setPromotionId(promotionId);
                    prRecord.setCompanyId(companyId);
                    prRecord.setIsDeleted(0);
                    prRecord.setLevel(level++);
                    if (Integer.valueOf(3).equals(promotionInputDTO.getConditionType())) {   // 只有连续签到的活动下，阶梯条件使用 条件时间范围
                        prRecord.setConditionStartTime(conditionStartTime);  // 跟上一条规则的结束日期对应上
                        if (PromotionDict.PROMOTION_RULE_CONDITION_TYPE_UNIT_DAY.equals(prRecord.getConditionValueUnit())) {  // 天
                            // conditionValue must be non-null here. A unit other than day or hour
                            // leaves the copied end time unchanged, and if that is null the
                            // comparison below throws.
                            prRecord.setConditionEndTime(DateUtils.addDays(promotionInputDTO.getStartTime(),Integer.valueOf(prRecord.getConditionValue().intValue())));  // 改变日期
                        } else if (PromotionDict.PROMOTION_RULE_CONDITION_TYPE_UNIT_HOUR.equals(prRecord.getConditionValueUnit())) {
                            prRecord.setConditionEndTime(DateUtils.addHours(promotionInputDTO.getStartTime(), Integer.valueOf(prRecord.getConditionValue().intValue())));
                        }
                        // Every window is capped at the promotion end time.
                        if (prRecord.getConditionEndTime().after(promotionInputDTO.getEndTime())) {  // 当后面的时间超过了活动的结束时间，则使用活动结束时间替换
                            prRecord.setConditionEndTime(promotionInputDTO.getEndTime());
                        }
                        // Applies only inside the sign-in branch. Rules of front type 1007 in
                        // other condition types are left as sent.
                        if(Integer.valueOf(1007).equals(pRecord.getFrontPromotionType())){
                            prRecord.setGiftShowType(2);
                        }
                        conditionStartTime = prRecord.getConditionEndTime();
                    }
                    promotionRuleDAOWrite.insert(prRecord);
                }
            }
        }
        // 保存 秒杀活动 排期数据
        if(promotionInputDTO.getPromType().intValue() == 14){  // 像 正常创建的 秒杀活动、定时抢购、特价抢购 等
            // Each schedule gets a new UUID id and points back to the promotion through
            // refThemeId. batchInsert is called even when the list is empty.
            List<ActivityScheduleDTO> activityScheduleList = promotionInputDTO.getActivityScheduleList();
            List<ActivitySchedulePO> recordList = new ArrayList<>();
            if(!CollectionUtil.isBlank(activityScheduleList)) {
                for(ActivityScheduleDTO activityScheduleDTO : activityScheduleList){
                    ActivitySchedulePO po = BeanMapper.map(activityScheduleDTO, ActivitySchedulePO.class);
                    po.setRefThemeId(promotionId);
                    po.setId(SEQUtil.getUUID());
                    po.setIsDeleted(0);
                    recordList.add(po);
                }
            }
            // 批量插入 排期数据
            activityScheduleDAO.batchInsert(recordList);
        }

        // 保存 主题配置 规则 数据
        List<MktThemeConfigInputDto> mktThemeConfigInputDtoList = convertMktThemeConfig(promotionInputDTO, promotionId, companyId);
        // Theme config rows are written only when the conversion produced some. The conversion
        // must return a list, not null.
        if(!mktThemeConfigInputDtoList.isEmpty()){
            mktThemeConfigWriteManage.insertMktThemeConfig(mktThemeConfigInputDtoList, userId);
        }

        // 保存 限额数据
        if(new Integer(12).equals(promotionInputDTO.getPromType())) {  // 支付优惠
            PromotionLimitRulePO promLimitRule = convertPromotionLimitRulePO(promotionInputDTO, promotionId, companyId);
            if(promLimitRule != null){
                insertWithTx(promLimitRule);
            }
        }


        return promotionId;
    }

    private void validateRushBuyPromotionTimeRepeat(PromotionInputDTO promotionInputDTO) {
        // Only type-14 promotions whose merchant type is not 3 are checked. They are compared
        // against existing type-14 promotions in status 5 or 6.
        if (promotionInputDTO.getPromType().compareTo(Integer.valueOf(14)) == 0) {
            if (!Integer.valueOf(3).equals(promotionInputDTO.getMerchantType())) {
                List<Integer> statusList = new ArrayList<>();
                statusList.add(new Integer(5));
                statusList.add(new Integer(6));
                boolean isTimeRepeat = validatePromotionActivityTimeRepeat(promotionInputDTO, 14, statusList);
                if (isTimeRepeat) {
                    LogUtils.getLogger(getClass()).error("活动时间冲突，请更改活动时间");
                    throw OdyExceptionFactory.businessException("050373");
                }
            }
        }
    }

    /**
     * 此方法为同一个渠道下不能创建同样一段时间的活动
     */
    private boolean validatePromotionActivityTimeRepeat(PromotionInputDTO promotionInputDTO, Integer promType, List<Integer> statusList) {
        List<PromotionPO> listPromotion = getPromotionListByCreateMerchantId(promotionInputDTO.getCreateMerchantId(), promType, statusList, promotionInputDTO.getChannelCodes());
        if (CollectionUtils.isNotEmpty(listPromotion)) {
            for (PromotionPO promotionPO : listPromotion) {
                // Skips the promotion being edited, so it never conflicts with itself. On create
                // the input id is normally absent, so every match counts.
                if (!promotionPO.getId().equals(promotionInputDTO.getPromotionId())) {
                    // Overlap is inclusive at both ends. An existing promotion ending exactly when
                    // the new one starts counts as a conflict. Example: an existing one ending at
                    // 10:00 blocks a new one starting at 10:00.
                    if (!promotionPO.getEndTime().before(promotionInputDTO.getStartTime()) && !promotionPO.getStartTime().after(promotionInputDTO.getEndTime())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    //根据渠道编码查询已创建的活动
    private List<PromotionPO> getPromotionListByCreateMerchantId(Long createMerchantId, Integer promType, List<Integer> statusList, List<String> channelCodes) {
        // These keys must match the parameter names the query reads. Renaming one silently drops
        // that filter.
        Map<String,Object> paramMap = new HashMap();
        paramMap.put("createMerchantId",createMerchantId);
        paramMap.put("promType",promType);
        paramMap.put("statusList",statusList);
        paramMap.put("channelCodes",channelCodes);
        return promotionExtDAO.queryPromotionListByCreateMerchantId(paramMap);
    }

}
